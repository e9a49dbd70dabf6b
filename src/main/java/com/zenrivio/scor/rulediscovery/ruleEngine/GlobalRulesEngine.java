package com.zenrivio.scor.rulediscovery.ruleEngine;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants.SelfApprovalRequestAction;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Builds a single policy for the caller's chosen action, with no checks based on event type,
 * certificate or memory protection.
 */
public class GlobalRulesEngine extends AbstractRulesEngine {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * generateRules
	 * This method generates the policy of a grouped request for the selected action.
	 * The rule filters are applied only when there is more than one rule.
	 * For allow actions, the checksums of all the rules are added to the policy.
	 * 
	 * @param selectedRequestAction
	 * @param selectedStatusFilter
	 * @param selfApprovalGroupedRequest
	 * @param listOfRules
	 * @return Map of policies as per the selected action. Key is the action and value is the RuleDiscoveryAppControlPolicyVO.
	 * 
	 * There will be only ONE entry in the returned map, or none if there are no rules.
	 * 
	 */
	@Override
	public Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> generateRules(SelfApprovalRequestAction selectedRequestAction,
			String selectedStatusFilter, SelfApprovalGroupedRequest selfApprovalGroupedRequest,
			List<SelfApprovalRule> listOfRules) {

        // Map of action to policy object
        Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToPolicyVoMap = new HashMap<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO>();
		// When the list is null or empty the map comes back empty and never holds an entry for the
		// selected action.
		if(CommonUtilities.isNullOrEmpty(listOfRules)) {
			logger.error("No rules found for generation of policy rules for grouped request with id: "
					+ selfApprovalGroupedRequest.getId() + "..returning empty rules map");
			return actionToPolicyVoMap;
		}
		
		RuleDiscoveryAppControlPolicyVO ruleDiscoveryApplicationControlPolicyVO = new RuleDiscoveryAppControlPolicyVO();
		//passing selectedRequestAction so it will return corresponding policy based on action parameter.
		populateRules(listOfRules, selectedRequestAction, ruleDiscoveryApplicationControlPolicyVO, selfApprovalGroupedRequest);
		// Checksums are gathered from every rule in the input list, before filtering, so rules
		// that a filter removes still have their checksums in the policy.
		if(selectedRequestAction.isAllowedByAnyType()){
			populateListOfChecksumsInVO(listOfRules, ruleDiscoveryApplicationControlPolicyVO);
		}
		
		// With a single rule the filters are skipped, so that one rule always reaches the policy
		// as the generator produced it.
		if(listOfRules.size()>1){
			filterRules(ruleDiscoveryApplicationControlPolicyVO);
		}
		actionToPolicyVoMap.put(selectedRequestAction, ruleDiscoveryApplicationControlPolicyVO);
		logger.debug("selectedStatusFilter: "+ selectedStatusFilter);
		return actionToPolicyVoMap;
	}

	private void populateListOfChecksumsInVO(List<SelfApprovalRule> listOfRules, RuleDiscoveryAppControlPolicyVO ruleDiscoveryApplicationControlPolicyVO) {
		for (SelfApprovalRule selfApprovalRule : listOfRules) {
			// Every rule adds its checksum, so the set gets one entry per rule, not one per
			// distinct value, if it is a list. A null checksum still reaches toUpperCase, while
			// the 256 value is added only when it is not empty.
			ruleDiscoveryApplicationControlPolicyVO.getAllChecksumsFromAllowTypeRules().add(CommonUtilities.toUpperCase(selfApprovalRule.getChecksum()));
			if(CommonUtilities.isNotEmpty(selfApprovalRule.getChecksum256())) {
				ruleDiscoveryApplicationControlPolicyVO.getAllChecksums256FromAllowTypeRules().add(CommonUtilities.toUpperCase(selfApprovalRule.getChecksum256()));
			}
		}
	}	
}
