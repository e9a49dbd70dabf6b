/*
 * Turns an approved ActiveX request into a publisher rule on the policy, but only when the action
 * is allow by publisher; any other action leaves the policy untouched. The publisher is first
 * saved or looked up from the grouped request's certificate, and then the rule's own certificate
 * must be present before the rule is added.
 */
package com.zenrivio.scor.selfapproval.rulesgenerator;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import org.apache.log4j.Logger;

/**
 * This class is responsible for activex cert publisher rule
 */
public class ActivexCertRulesGenerator extends  AbstractRulesGenerator {
    private static final Logger logger = SCLogger.getLogger();
    @Override
    public void populateRules(SelfApprovalRule selfApprovalRule, SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction,ApplicationControlPolicyVO policyVO,SelfApprovalGroupedRequest approvalRequest) {
        if(selfApprovalRequestAction.isAllowByPublisher()){
            // This runs before the rule certificate check below, so a rule with no certificate
            // still has its publisher stored before the exception. If the manager returns no
            // publisher, -1 is passed on to the rule unchanged.
            int publisherId = savePublisherAndGetIdFrom(approvalRequest);
            if (CommonUtilities.isNullOrEmpty(selfApprovalRule.getCertificate())) {
                logger.error("Empty or null certificate in rule, unable to create allo by publisher rule for activex request with checksum:" +  approvalRequest.getChecksum());
                throw new ScorException(" Certificate info is missing for rule with checksum" + selfApprovalRule.getChecksum());
            }
            SelfApprovalRequestUtil.addPublisherRuleToPolicyVO(selfApprovalRule, policyVO, publisherId);
            logger.debug("Created a publisher rule for approvalRequest=" + approvalRequest + "selfApprovalRule=" + selfApprovalRule+" selfApprovalRequestAction="+selfApprovalRequestAction);
        }

    }
}
