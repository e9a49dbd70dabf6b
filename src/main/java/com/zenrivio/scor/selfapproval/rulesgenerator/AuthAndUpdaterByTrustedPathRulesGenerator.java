/*
 * Produces trusted-directory entries for rule discovery. It either adds them to an existing policy
 * or, through the static method, builds a fresh policy keyed by action. For a request, the helper
 * supplies network paths and each becomes one entry. The Include or Exclude action follows admin
 * or banned, and the updater flag follows the rule type. The static method uses no instance state
 * and builds a single Include updater entry from a passed-in map.
 */
package com.zenrivio.scor.selfapproval.rulesgenerator;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.TrustedDirectoriesVO;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rules generation for Rule Discovery
 */
public class AuthAndUpdaterByTrustedPathRulesGenerator extends AbstractRulesGenerator {


    @Override
    public void populateRules(SelfApprovalRule selfApprovalRule, SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction, ApplicationControlPolicyVO policyVO, SelfApprovalGroupedRequest approvalRequest) {
        //trusted directory for this request in approvals page
        if (policyVO == null) {
            // Raised before any paths are fetched, whatever the action.
            throw new ScorException("Could not apply Trusted directory " +
                    "Rules to policy for request with checksum: " + approvalRequest.getChecksum());
        }
        addAsTrustedDirectoryRule(selfApprovalRule, approvalRequest, policyVO, selfApprovalRequestAction);
    }

    private void addAsTrustedDirectoryRule(SelfApprovalRule selfApprovalRule, SelfApprovalGroupedRequest approvalRequest,
                                           ApplicationControlPolicyVO policyVO, SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction) {
        List<String> topTwoNetworkPathsForThisChecksum = getTopTwoNetworkPathsFor(approvalRequest);
        if (CommonUtilities.isNullOrEmpty(topTwoNetworkPathsForThisChecksum)) {
            // With no paths, the policy is left as it was and its trusted-directory list is not
            // created.
            return;
        }

        if (policyVO.getTrustedDirectories() == null) {
            policyVO.setTrustedDirectories(new ArrayList<TrustedDirectoriesVO>());
        }

        for (String path : topTwoNetworkPathsForThisChecksum) {
            TrustedDirectoriesVO trustedDirectoryVO = new TrustedDirectoriesVO();
            trustedDirectoryVO.setPath(path);
            // If the action is neither admin nor banned, the entry is still added with no action
            // set.
            if (selfApprovalRequestAction.isAdmin()) {
                trustedDirectoryVO.setAction("Include");
            } else if (selfApprovalRequestAction.isBanned()) {
                trustedDirectoryVO.setAction("Exclude");
            }

            // The updater flag is stored as the text "true" or "false", not as a boolean.
            if (selfApprovalRule.getSelfApprovalRuleType().isUpdaterTypeRule()) {
                trustedDirectoryVO.setUpdater("true");
            } else {
                trustedDirectoryVO.setUpdater("false");
            }
            // No duplicate check is made; the same path seen twice adds two entries.
            policyVO.getTrustedDirectories().add(trustedDirectoryVO);
        }

    }

    /**
     * How many paths come back is decided by the helper.
     */
    private List<String> getTopTwoNetworkPathsFor(SelfApprovalGroupedRequest approvalRequest) {
        return getRulesGeneratorHelper().getTopTwoNetworkPathsForRuleProperties(approvalRequest);
    }

    /**
     * Only the "inputPath" key of extraParams is read. A non-empty map without that key yields an
     * entry whose path is null.
     */
    public static Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> generateRuleForTrustedNetworkPath(SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction,
                                                                                                             Map<String, Object> extraParams) {

        // An empty map gives back an empty map rather than null, so callers can iterate the result
        // without a null check.
        if (extraParams.isEmpty()) {
            // no relevant info passed to generate rule
            return new HashMap<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO>();
        }
        TrustedDirectoriesVO trustedDirectoryVO = new TrustedDirectoriesVO();
        trustedDirectoryVO.setPath((String) extraParams.get("inputPath"));
        trustedDirectoryVO.setAction("Include");
        trustedDirectoryVO.setUpdater("true");

        RuleDiscoveryAppControlPolicyVO newRuleDiscoveryAppControlPolicyVO = new RuleDiscoveryAppControlPolicyVO();

        // Creates the new VO's list here if its constructor left it null.
        if(newRuleDiscoveryAppControlPolicyVO.getTrustedDirectories()==null) {
            newRuleDiscoveryAppControlPolicyVO.setTrustedDirectories(new ArrayList<TrustedDirectoriesVO>());
        }
        newRuleDiscoveryAppControlPolicyVO.getTrustedDirectories().add(trustedDirectoryVO);

        Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToRuleDiscoveryPolicyVOMap = new HashMap<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO>();
        // The returned map always holds exactly one entry, keyed by the action passed in.
        actionToRuleDiscoveryPolicyVOMap.put(selfApprovalRequestAction, newRuleDiscoveryAppControlPolicyVO);

        return actionToRuleDiscoveryPolicyVOMap;
    }

}
