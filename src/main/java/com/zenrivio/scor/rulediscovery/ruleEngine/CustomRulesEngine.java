package com.zenrivio.scor.rulediscovery.ruleEngine;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants.SelfApprovalRequestAction;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CustomRulesEngine extends AbstractRulesEngine{
    private static final Logger logger = SCLogger.getLogger();
    /** 
     * generateRules
     * This method generates the policies of a grouped request.
     * It applies the rule filters on the rules and prepares the policies.
     * 
     * @param approvalRequestAction
     * @param selectedRuleStatusFilter
     * @param approvalRequest
     * @param listOfRules
     * @return Map of policies. Key is the action and value is the RuleDiscoveryAppControlPolicyVO.
     * 
     *  Depending on the grouped request, the map can hold entries for ALLOW_CUSTOM, BAN_CUSTOM,
     *  ALLOW_PUBLISHER_CUSTOM and BYPASS_MEMORY_PROTECTION_CUSTOM. It is empty if there are no rules.
     */
	@Override
	public Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> generateRules(SelfApprovalRequestAction approvalRequestAction,
			String selectedRuleStatusFilter, SelfApprovalGroupedRequest approvalRequest,
			List<SelfApprovalRule> listOfRules) {

		// Map of action to policy object
        Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToPolicyVoMap = new HashMap<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO>();
			
		// A null or empty list returns before any certificate lookup or event type query, so the
		// grouped request is left untouched; the request itself must not be null, because its id
		// goes into the log message.
		if(CommonUtilities.isNullOrEmpty(listOfRules)) {
			logger.error("No rules found for generation of policy rules for grouped request with id: "
					+ approvalRequest.getId() + "..returning empty rules map");
			return actionToPolicyVoMap;
		}
		
		// The status codes only decide which event type is picked; they do not remove rules from
		// the list handed to the generators.
		List<Integer> listOfStatusCodeForStatusFilter = SelfApprovalRequestUtil.getStatusCodesFromString(selectedRuleStatusFilter);
		
		// Getting the event type of the grouped request for the selected status codes.
		String mostOccuringVttCode = getRulesGeneratorHelper().getEventTypeForGroupedRequest(approvalRequest.getId(), listOfStatusCodeForStatusFilter);
		// Checking if Allow type and Ban type rules can be generated or not, depending on the event type.
		checkAndPutRulesForAllowBanBinaryInMap(approvalRequest, mostOccuringVttCode, listOfRules, actionToPolicyVoMap);
		
		//Checking if publisher rules can be generated or not.
		checkAndPutRulesForAllowByPublisherInMap(approvalRequest, listOfRules, actionToPolicyVoMap);
		
		// Checking if bypass memory protection rules can be generated or not.
		checkAndPutRulesForBypassMemoryProtectionInMap(approvalRequest, listOfRules, actionToPolicyVoMap);
		
		return actionToPolicyVoMap;
	}
	
	/**
	 * The memory protection policy is added whenever the request is flagged as a violation, even
	 * if filtering leaves it with no rules, unlike the allow and ban policies. getIsMPViolation is
	 * unboxed into a boolean here.
	 */
	private void checkAndPutRulesForBypassMemoryProtectionInMap(SelfApprovalGroupedRequest approvalRequest,
			List<SelfApprovalRule> listOfRules, Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToPolicyVoMap) {

		/*
		 * Checking whether the grouped request is of MP, if yes then only creating the rules for MP bypass.
		 */
		boolean isBypassMemoryProtectionActionAllowed = approvalRequest.getIsMPViolation();

		if(isBypassMemoryProtectionActionAllowed) {
			RuleDiscoveryAppControlPolicyVO bypassMemoryProtectionAppControlPolicyVO = new RuleDiscoveryAppControlPolicyVO();
			populateRules(listOfRules, SelfApprovalRequestAction.BYPASS_MEMORY_PROTECTION_CUSTOM, bypassMemoryProtectionAppControlPolicyVO, approvalRequest);
			filterRules(bypassMemoryProtectionAppControlPolicyVO);
			populateRulesPageTabsVisibilityMap(bypassMemoryProtectionAppControlPolicyVO);
			actionToPolicyVoMap.put(SelfApprovalRequestAction.BYPASS_MEMORY_PROTECTION_CUSTOM, bypassMemoryProtectionAppControlPolicyVO);
		}	
	}

	/**
	 * Allow and ban are decided together from one event type check. Each policy is then added on
	 * its own, and only if it still has rules after filtering, so the map may hold one, both or
	 * neither.
	 */
	private void checkAndPutRulesForAllowBanBinaryInMap(SelfApprovalGroupedRequest approvalRequest, String mostOccurringVttCode,
			List<SelfApprovalRule> listOfRules, Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToPolicyVoMap) {

		/*
		 * Checking the event type and then making decision whether to create allow and ban policies.
		 * Storing the decision in a boolean.
		 */
		boolean isAllowBanBinaryActionsAllowed = approvalRequest.isAllowBanBinaryActionsApplicable(mostOccurringVttCode);
		/*
		 * Populating the rules in the VO objects and filtering them only if allow and ban actions are applicable
		 */
		if(isAllowBanBinaryActionsAllowed) {
			RuleDiscoveryAppControlPolicyVO allowBinaryAppControlPolicyVO = new RuleDiscoveryAppControlPolicyVO();
			RuleDiscoveryAppControlPolicyVO banBinaryAppControlPolicyVO = new RuleDiscoveryAppControlPolicyVO();
			// Both populate calls walk the same rule objects, so any change a generator makes to a
			// rule during the allow pass is already there for the ban pass.
			populateRules(listOfRules, SelfApprovalRequestAction.ALLOW_CUSTOM, allowBinaryAppControlPolicyVO, approvalRequest);
			populateRules(listOfRules, SelfApprovalRequestAction.BAN_CUSTOM, banBinaryAppControlPolicyVO, approvalRequest);
			
			// Applying the relevant filters
			filterRules(allowBinaryAppControlPolicyVO);
			filterRules(banBinaryAppControlPolicyVO);

			// Checking if the policy contains at least one of the ALLOW type rules
			if(isAllowTypeRulesCreated(allowBinaryAppControlPolicyVO)) {
				// The tab map is filled only after filtering, so it reflects the rules that were
				// kept, not the ones first generated.
				populateRulesPageTabsVisibilityMap(allowBinaryAppControlPolicyVO);
				actionToPolicyVoMap.put(SelfApprovalRequestAction.ALLOW_CUSTOM, allowBinaryAppControlPolicyVO);
			}
			// Checking if any of the ban rule is generated
			if (isBanTypeRulesCreated(banBinaryAppControlPolicyVO)) {
				populateRulesPageTabsVisibilityMap(banBinaryAppControlPolicyVO);
				actionToPolicyVoMap.put(SelfApprovalRequestAction.BAN_CUSTOM, banBinaryAppControlPolicyVO);
			}
		}

	}

	/**
	 * This runs after the allow and ban step, so a certificate added to the request here is not
	 * yet present while those policies are built.
	 */
	private void checkAndPutRulesForAllowByPublisherInMap(SelfApprovalGroupedRequest approvalRequest,
			List<SelfApprovalRule> listOfRules, Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToPolicyVoMap) {
		/*
		 * Populating certificate in grouped request, if missing.
		 */
		if (CommonUtilities.isNullOrEmpty(approvalRequest.getCertificate())) {
			// The certificate is fetched only when the request has none, and this happens before
			// the suitability check, which can then take the fetched value into account.
			getRulesGeneratorHelper().populateCertInRequest(approvalRequest);
		}
		// Determining whether to generate the publisher rules or not for the grouped request. 
		boolean isAllowByPublisher = SelfApprovalRequestUtil.isGroupedRequestSuitableForAllowByPublisherAction(approvalRequest);
		/*
		 * Populating the rules in the VO object and filtering them only if publisher rules can be generated
		 */
		if (isAllowByPublisher) {
			RuleDiscoveryAppControlPolicyVO allowByPublisherAppControlPolicyVO = new RuleDiscoveryAppControlPolicyVO();
			populateRules(listOfRules, SelfApprovalRequestAction.ALLOW_PUBLISHER_CUSTOM, allowByPublisherAppControlPolicyVO,
					approvalRequest);
			filterRules(allowByPublisherAppControlPolicyVO);
			populateRulesPageTabsVisibilityMap(allowByPublisherAppControlPolicyVO);
			actionToPolicyVoMap.put(SelfApprovalRequestAction.ALLOW_PUBLISHER_CUSTOM, allowByPublisherAppControlPolicyVO);

		}
	}	

}
