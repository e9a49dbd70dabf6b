package com.zenrivio.scor.selfapproval.rulesgenerator;

import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;

/**
 * Implementations mutate the passed policy in place and must throw rather than silently skip when
 * the policy is null, as both generators shown do.
 */
public interface RulesGenerator {
  
  /**
   * This method populates the rules for given self approval request
   * into the given policy.
   * @param selfApprovalRule
   * @param selfApprovalRequestAction
   * @param policyObject
   * @param approvalRequest
   */
  public void populateRules(SelfApprovalRule selfApprovalRule, SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction,ApplicationControlPolicyVO policyObject, SelfApprovalGroupedRequest approvalRequest);

}
