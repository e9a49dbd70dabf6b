package com.zenrivio.scor.rulediscovery.ruleEngine;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants.SelfApprovalRequestAction;
import com.zenrivio.scor.selfapproval.SelfApprovalRuleType;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;
import com.zenrivio.scor.selfapproval.rulesFilter.RulesFilter;
import com.zenrivio.scor.selfapproval.rulesgenerator.RulesGenerator;
import com.zenrivio.scor.selfapproval.rulesgenerator.RulesGeneratorHelper;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.util.List;
import java.util.Map;

/**
 * Base for the rule engines. The generator map and helper are injected through the setters and
 * must be set before populateRules or generateRules runs, since both are read without a null
 * check.
 */
public abstract class AbstractRulesEngine implements RulesEngine{

	private Map<SelfApprovalRuleType, RulesGenerator> rulesGeneratorMap;
	private RulesGeneratorHelper rulesGeneratorHelper;
	
	/**
	 * 
	 * @param selectedRequestAction
	 * @param statusFilter
	 * @param approvalRequest
	 * @param listOfRules
	 * @return Map of policies as per the rule status selected action. Key is the action and value is the RuleDiscoveryAppControlPolicyVO. 
	 */
	public abstract Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> generateRules(SelfApprovalRequestAction selectedRequestAction,
			String statusFilter, SelfApprovalGroupedRequest approvalRequest,
			List<SelfApprovalRule> listOfRules);
	
	public void setRulesGeneratorMap(Map<SelfApprovalRuleType, RulesGenerator> map) {
		this.rulesGeneratorMap = map;
	}

	public Map<SelfApprovalRuleType, RulesGenerator> getRulesGeneratorMap() {
		return rulesGeneratorMap;
	}

	public void setRulesGeneratorHelper(RulesGeneratorHelper rulesGeneratorHelper) {
		this.rulesGeneratorHelper = rulesGeneratorHelper;
	}

	public RulesGeneratorHelper getRulesGeneratorHelper() {
		return rulesGeneratorHelper;
	}

	/**
	 * populateRules
	 * - Iterate through the list of rules; for allow by publisher actions, populate the certificate of a rule if it is missing.
	 * - Since the list can contain rules of different rule types for a single grouped request, the RulesGenerator
	 * mapped to each rule type is called to populate the rule into the RuleDiscoveryAppControlPolicyVO.
	 * Rules whose type has no RulesGenerator are skipped.
	 * 
	 * @param listOfRules
	 * @param selfApprovalRequestAction
	 * @param applicationControlPolicyVO
	 * @param approvalRequest
	 */	
	public void populateRules(List<SelfApprovalRule> listOfRules, SelfApprovalRequestAction selfApprovalRequestAction,
			RuleDiscoveryAppControlPolicyVO applicationControlPolicyVO, SelfApprovalGroupedRequest approvalRequest) {

		// The same rule list and the same rule objects are passed once per action, so a
		// certificate filled in here stays on the rule for every later action in the same run.
		for (SelfApprovalRule selfApprovalRule : listOfRules) {
			// The certificate is looked up only for allow-by-publisher actions and only when the
			// rule has none, so a certificate already on a rule is never replaced.
			if (selfApprovalRequestAction.isAllowByPublisher() && selfApprovalRule.getCertificate() == null) {
				getRulesGeneratorHelper().populateCertInRule(selfApprovalRule);
			}
			SelfApprovalRuleType selfApprovalRuleType = selfApprovalRule.getSelfApprovalRuleType();
			// Lookup is by the rule's own type, so one list can mix types; a type with no
			// generator in the map is skipped without any error or log entry.
			RulesGenerator rulesGenerator = getRulesGeneratorMap().get(selfApprovalRuleType);
			if(rulesGenerator!=null){
				rulesGenerator.populateRules(selfApprovalRule, selfApprovalRequestAction, applicationControlPolicyVO, approvalRequest);
			}
			
		}
	}

	/**
	 * filterRules
	 *  - Apply all the rule filters to the rules in the policy VO.
	 * @param applicationControlPolicyVO
	 */
	public void filterRules(RuleDiscoveryAppControlPolicyVO applicationControlPolicyVO) {
		// The filters run in the order the list holds them, and each one changes the policy VO in
		// place, so a later filter sees the output of the earlier ones.
		List<RulesFilter> listOfRulesFilters = SelfApprovalRequestUtil.getAllRulesFilter();
		for (RulesFilter rulesFilter : listOfRulesFilters) {
			rulesFilter.filterRules(applicationControlPolicyVO);
		}
	}
	
	/**
	 * populateRulesPageTabsVisibilityMap
	 * This is a common method for marking each rule type that has rules in the policy VO
	 * as supported, so that the matching rules page tab is shown. 
	 * 
	 * @param ruleDiscoveryAppControlPolicyVO
	 */
	public void populateRulesPageTabsVisibilityMap(RuleDiscoveryAppControlPolicyVO ruleDiscoveryAppControlPolicyVO) {	
		
		// Entries are only ever set to true here; a key that is absent or set earlier is never
		// cleared, so a tab stays visible even if its list later becomes empty.
		if(CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getPublishers())) {
			ruleDiscoveryAppControlPolicyVO.getRuleTypeSupportedMap().put("publishers", true); 
		}
		if(CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getBinaries())) {
			ruleDiscoveryAppControlPolicyVO.getRuleTypeSupportedMap().put("binaries", true);
		}
		if(CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getUpdaters())) {
			ruleDiscoveryAppControlPolicyVO.getRuleTypeSupportedMap().put("updaters", true);
		}
		if(CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getApps())) {
			ruleDiscoveryAppControlPolicyVO.getRuleTypeSupportedMap().put("apps", true);
		}
		if(CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getAttributes())) {
			ruleDiscoveryAppControlPolicyVO.getRuleTypeSupportedMap().put("attributes", true);
		}
		if(CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getTrustedDirectories())) {
			ruleDiscoveryAppControlPolicyVO.getRuleTypeSupportedMap().put("trustedDirectories", true);
		}
		if(CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getTrustedGroups())) {
			ruleDiscoveryAppControlPolicyVO.getRuleTypeSupportedMap().put("trustedGroups", true);
		}
		if(CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getTrustedUsers())) {
			ruleDiscoveryAppControlPolicyVO.getRuleTypeSupportedMap().put("trustedUsers", true);
		}
		if(CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getAdvanced())) {
			ruleDiscoveryAppControlPolicyVO.getRuleTypeSupportedMap().put("advanced", true);
		}
		if(CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getExecControlVOs())) {
			ruleDiscoveryAppControlPolicyVO.getRuleTypeSupportedMap().put("execControl", true);
		}
	}

	/**
	 * isAllowTypeRulesCreated
	 * 	This is a common method for checking whether the ALLOW rules
	 * have been populated or not inside the policy VO object.   
	 * @param ruleDiscoveryAppControlPolicyVO
	 */
	public boolean isAllowTypeRulesCreated(RuleDiscoveryAppControlPolicyVO ruleDiscoveryAppControlPolicyVO) {

		// Publishers, attributes, trusted groups, trusted users and advanced rules are not counted
		// here, so a policy holding only those is treated as having no allow rules.
		if (CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getBinaries()))
			return true;
		if (CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getUpdaters()))
			return true;
		if (CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getApps()))
			return true;
		if (CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getTrustedDirectories()))
			return true;
		if (CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getExecControlVOs()))
			return true;
		return false;
	}

	/**
	 * isBanTypeRulesCreated
	 * This is a common method for checking whether the ban rules
	 * have been populated or not inside the policy VO object.
	 * @param ruleDiscoveryAppControlPolicyVO
	 */
	public boolean isBanTypeRulesCreated(RuleDiscoveryAppControlPolicyVO ruleDiscoveryAppControlPolicyVO) {
		// Only binaries are counted as ban rules; any other rule type in a ban policy does not
		// make it count.
		if(CommonUtilities.isNotEmpty(ruleDiscoveryAppControlPolicyVO.getBinaries())){
			return true;
		}
		return false;
	}
}
