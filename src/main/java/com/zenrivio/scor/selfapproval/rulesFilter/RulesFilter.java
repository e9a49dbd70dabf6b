package com.zenrivio.scor.selfapproval.rulesFilter;

import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;

/**
 * Self approval filter interface which may be implemented to filter the rules
 * of a request.
 * 
 */
public interface RulesFilter {
	/**
	 * Filter the incoming rules to remove any anomalies. For example: duplicate
	 * or overlapping rules.
	 * 
	 * @param applicationControlPolicyVO
	 *            rules sent by agent for approval.
	 */
	public void filterRules(ApplicationControlPolicyVO applicationControlPolicyVO);
}
