package com.zenrivio.scor.rulediscovery.ruleEngine;

import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants.SelfApprovalRequestAction;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;

import java.util.List;
import java.util.Map;

/**
 * RulesEngine
 * - Interface for the RulesEngine.
 *
 */

public interface RulesEngine {

	/**
	 * generateRules
	 * @param approvalRequestAction
	 * @param ruleStatusFilter
	 * @param approvalGroupedRequest
	 * @param listOfRules
	 * @return Map of action to policy VO
	 */
	public Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> generateRules(
			SelfApprovalRequestAction approvalRequestAction, String ruleStatusFilter,
			SelfApprovalGroupedRequest approvalGroupedRequest,List<SelfApprovalRule> listOfRules);
}
