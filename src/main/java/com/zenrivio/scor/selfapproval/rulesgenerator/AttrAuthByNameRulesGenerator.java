/*
 * Builds allow or ban rules by file name for a grouped request: admin-approved requests become
 * Allow entries and banned ones become Ban entries in the policy's binaries list. The paths come
 * from the helper, capped by a configured count. Each non-empty path yields one entry, numbered so
 * that entries from the same request get different names. Entries equal to one already in the list
 * are skipped, and any other action adds nothing.
 */
package com.zenrivio.scor.selfapproval.rulesgenerator;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalRuleType;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is responsible for building rules for authorize by name for dll injection and process hijack events
 */
public class AttrAuthByNameRulesGenerator extends AbstractRulesGenerator {

    private static final Logger logger = SCLogger.getLogger();


    @Override
    public void populateRules(SelfApprovalRule selfApprovalRule, SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction, ApplicationControlPolicyVO policyVO, SelfApprovalGroupedRequest approvalRequest) {
        // The null check comes before the action checks, so even an action that would add nothing
        // fails on a null policy.
        if (policyVO == null) {
            throw new ScorException("Could not apply attr authorize by name " +
                    "Rules to policy for grouped request with checksum: " + approvalRequest.getChecksum());
        }

        // Admin is tested before banned, so if both were true the rule would be an Allow.
        if (selfApprovalRequestAction.isAdmin()) {
            String action = "Allow";
            addRuleAsAllowBanByName(approvalRequest, policyVO, action);
        } else if (selfApprovalRequestAction.isBanned()) {
            String action = "Ban";
            addRuleAsAllowBanByName(approvalRequest, policyVO, action);
        }
    }

    /**
     * Returns without touching the policy when the helper gives no paths, so the binaries list is
     * not created in that case.
     */
    public void addRuleAsAllowBanByName(SelfApprovalGroupedRequest selfApprovalGroupedRequest, ApplicationControlPolicyVO policyVO, String action) {
        List<String> binaryPathsForThisChecksum = getTopNBinaryPathsFor(selfApprovalGroupedRequest);
        if(CommonUtilities.isNullOrEmpty(binaryPathsForThisChecksum)) {
            logger.info("No paths found. Skipping attr by name rule creation for request with checksum " +
                        selfApprovalGroupedRequest.getChecksum());
            return;
        }

        // Creates the list lazily so the add below never meets a null list.
        if (policyVO.getBinaries() == null) {
            policyVO.setBinaries(new ArrayList<AllowBanBinaryVO>());
        }

        // Empty paths skip the increment through continue, while skipped duplicates still advance
        // it. For paths ["a", "", "b"], "a" gets counter 1 and "b" gets counter 2.
        int counter = 1;  // A counter used to append _1, _2, _3 etc to the rule name
        for (String path : binaryPathsForThisChecksum) {
            if (CommonUtilities.isNullOrEmpty(path)) {
                logger.debug("Null or empty path found for attr authorize by name. No rule created.");
                continue;
            }

            // insert the counter after "AUTO_" in the tag, e.g. "AUTO_" becomes "AUTO_1_"
            String ruleName = "policyDiscovery_" + RuleGroupUtil.getRuleNameForBinary(selfApprovalGroupedRequest.getFileName());
            // The base name comes from the request's file name, not the path, so every entry of
            // one request starts from the same text. String.replace swaps every "AUTO_"
            // occurrence, and a name without it stays unchanged, leaving all entries with the same
            // name.
            ruleName = ruleName.replace("AUTO_", "AUTO_" + counter + "_");  // Make tag as denoted above
            AllowBanBinaryVO allowBanBinaryVO = new AllowBanBinaryVO(ruleName, action, "File Name", path);

            // Need to also check for (and ignore) duplicates
            List<AllowBanBinaryVO> binariesList = policyVO.getBinaries();
            // Whether two entries count as equal depends on how AllowBanBinaryVO defines equals.
            if (binariesList.contains(allowBanBinaryVO)) {
                logger.info("Skipping attr by name rule creation for path: " +
                        path + " as similar rule already exists.");
            } else {
                binariesList.add(allowBanBinaryVO);
            }

            ++counter;
        }
    }

    /**
     * The path limit is read from configuration on each call. The request id together with the
     * ATTR_AUTH_BY_NAME type selects which stored paths the helper ranks.
     */
    private List<String> getTopNBinaryPathsFor(SelfApprovalGroupedRequest selfApprovalgroupedRequest) {
        int requestId = selfApprovalgroupedRequest.getId();
        int numberOfPaths = ScorConfig.ruleDiscoveryUpdaterByNameNumberOfPaths.get();

        return getRulesGeneratorHelper().getTopNBinaryPathsForRuleProperties(numberOfPaths,
                                                                             requestId,
                                                                             SelfApprovalRuleType.ATTR_AUTH_BY_NAME.getSelfApprovalRuleType());
    }



}
