/*
 * Adds checksum-based allow or ban entries for a rule to the policy's binaries list. For allow by
 * publisher, a publisher rule is tried first; if one is created or already present, nothing else
 * is added. Otherwise the request falls back to an Allow checksum entry. Past that point a SHA-1
 * entry is always added, followed by a SHA-256 entry when that checksum is present.
 */
package com.zenrivio.scor.selfapproval.rulesgenerator;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;

import java.util.ArrayList;

/**
 * This class is responsible for creating auth by checksum rule
 */
public class AuthByChecksumRulesGenerator extends AbstractRulesGenerator {


    @Override
    public void populateRules(SelfApprovalRule selfApprovalRule, SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction, ApplicationControlPolicyVO policyVO, SelfApprovalGroupedRequest approvalRequest) {
        if (policyVO == null) {
            throw new ScorException("Could not apply auth by checksum " +
                    "Rules to policy for grouped request with checksum: " + approvalRequest.getChecksum());
        }
        String sha1 = selfApprovalRule.getChecksum();
        String sha256 = selfApprovalRule.getChecksum256();
        if (selfApprovalRequestAction.isAllowByPublisher()) {
            // A true result means a publisher rule now covers this binary, so no checksum entry is
            // added.
            if (isPublisherRuleAlreadyPresentOrCreated(selfApprovalRule, policyVO, approvalRequest))
                return;
        }

        String ruleName = "policyDiscovery_" + RuleGroupUtil.getRuleNameForBinary(selfApprovalRule.getBinaryBaseName());
        // If no branch below matches, the entries are added with a null action.
        String action = null;
        if (policyVO.getBinaries() == null) {
            policyVO.setBinaries(new ArrayList<AllowBanBinaryVO>());
        }
        // Allow by publisher reaches this point only when no publisher rule applied, so it falls
        // back to an Allow by checksum.
        if (selfApprovalRequestAction.isAdmin() || selfApprovalRequestAction.isAllowByPublisher())  {
	  action = "Allow";

	}
	else if (selfApprovalRequestAction.isBanned()) {
	  action = "Ban";
	}
        // The SHA-1 value is added without an emptiness check, unlike SHA-256 below.
        AllowBanBinaryVO allowBanBinaryVO = new AllowBanBinaryVO(ruleName, action, "Checksum", sha1);
        policyVO.getBinaries().add(allowBanBinaryVO);
        if (CommonUtilities.isNotEmpty(sha256)) {
        	// The "_sha-256" suffix keeps this entry's name apart from the SHA-1 entry built from
        	// the same base name.
        	String ruleNameforSHA256 = "policyDiscovery_" + RuleGroupUtil.getRuleNameForBinary(selfApprovalRule.getBinaryBaseName())+"_sha-256";
        	AllowBanBinaryVO allowBanBinaryVOforSHA256 = new AllowBanBinaryVO(ruleNameforSHA256, action, "Checksum256", sha256);
        	policyVO.getBinaries().add(allowBanBinaryVOforSHA256);
        }
    }
}
