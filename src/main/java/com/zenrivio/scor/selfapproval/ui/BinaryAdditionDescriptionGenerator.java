/*
 * Builds localized HTML descriptions of binary additions for requests whose activity codes are
 * listed under the key from getActivityKey. getDescription chooses a helper by mode. Each helper
 * tries three inherited checks in a fixed order, passing each one its own resource key. It returns
 * the first non-empty text, or an empty string when no check matches.
 */
package com.zenrivio.scor.selfapproval.ui;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;

import java.util.Locale;

/*
 * Builds policy discovery descriptions for binary additions made during
 * potential updater execution.
 */
public class BinaryAdditionDescriptionGenerator extends AbstractPolicyDiscoveryDescriptionGenerator {

    /**
     * There are three keys per mode, one for each check a helper tries. Each key's pattern must
     * accept the arguments that its check supplies.
     */
    private static final String BINARY_ADDITION_ENABLE_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.binaryAddition.enableMode.sameProcessNameAndNullFilesChanged";
    private static final String BINARY_ADDITION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_FILES_CHANGED = "scor.policyDiscovery.description.binaryAddition.enableMode.distinctProcessNameAndFilesChanged";
    private static final String BINARY_ADDITION_OB_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.binaryAddition.obMode.sameProcessNameAndNullFilesChanged";
    private static final String BINARY_ADDITION_OB_MODE_DISTINCT_PROCESS_NAME_AND_FILES_CHANGED = "scor.policyDiscovery.description.binaryAddition.obMode.distinctProcessNameAndFilesChanged";
    private static final String BINARY_ADDITION_SA_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.binaryAddition.sa.sameProcessNameAndNullFilesChanged";
    private static final String BINARY_ADDITION_SA_DISTINCT_PROCESS_NAME_AND_FILES_CHANGED = "scor.policyDiscovery.description.binaryAddition.sa.distinctProcessNameAndFilesChanged";
    private static final String BINARY_ADDITION_SA_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = "scor.policyDiscovery.description.binaryAddition.sa.sameProcessNameAndDistinctFilesChanged";
    private static final String BINARY_ADDITION_OB_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = "scor.policyDiscovery.description.binaryAddition.obMode.sameProcessNameAndDistinctFilesChanged";
    private static final String BINARY_ADDITION_ENABLE_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = "scor.policyDiscovery.description.binaryAddition.enableMode.sameProcessNameAndDistinctFilesChanged";

    /*
     * (non-Javadoc)
     * 
     * @see com.zenrivio.scor.selfapproval.ui.PolicyDiscoveryDescriptionGenerator#
     * getDescription
     * (com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest,
     * java.util.Locale)
     */
    @Override
    public String getDescription(final SelfApprovalRequest selfApprovalRequest, final Locale locale) {
        // A mode outside ENABLE, OBSERVE and SELF_APPROVAL returns null; a known mode with no
        // matching check returns an empty string.
        if (RuleDiscoveryConstants.MODE.ENABLE.getValue() == selfApprovalRequest.getMode()) {
            return getDescriptionForEnableMode(selfApprovalRequest, locale);
        } else if (RuleDiscoveryConstants.MODE.OBSERVE.getValue() == selfApprovalRequest.getMode()) {
            return getDescriptionForObserveMode(selfApprovalRequest, locale);
        } else if (RuleDiscoveryConstants.MODE.SELF_APPROVAL.getValue() == selfApprovalRequest.getMode()) {
            return getDescriptionForSelfApproval(selfApprovalRequest, locale);
        }
        return null;
    }

    private String getDescriptionForSelfApproval(final SelfApprovalRequest approvalRequest, final Locale locale) {

        // This matches when the parent process name and files changed are both present, the binary
        // path equals the parent process name, and the binary path differs from files changed, all
        // ignoring case. In self-approval it formats {bold file, bold binary, italic mode}.
        String description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(
                approvalRequest, BINARY_ADDITION_SA_DISTINCT_PROCESS_NAME_AND_FILES_CHANGED, locale);
        if (CommonUtilities.isNotEmpty(description)) {
            return description;
        }

        // This matches when both values are present, the binary path differs from the parent
        // process name, and it equals files changed. It always formats {bold file, bold process
        // name, italic mode}, whatever the mode.
        description = checkAndGetDescriptionForDistinctProcessNameAndSameFilesChanged(
                approvalRequest,
                BINARY_ADDITION_SA_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
        if (CommonUtilities.isNotEmpty(description)) {
            return description;
        }

        // This matches when files changed is null or empty and the parent process name equals the
        // binary path. It formats {bold binary, italic mode}. The three conditions are mutually
        // exclusive, so the order changes only how many checks run.
        description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(approvalRequest, BINARY_ADDITION_SA_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
        if (CommonUtilities.isNotEmpty(description)) {
            return description;
        }

        // Reached, for example, when a binary path differs from both a non-empty files changed and
        // the parent process name, when all three are equal, or when the parent process name is
        // empty.
        return "";
    }

    private String getDescriptionForObserveMode(final SelfApprovalRequest approvalRequest, final Locale locale) {

        // The checks are the same as in self-approval but use observe keys. Outside self-approval
        // the first check puts the binary name before the file name.
        String description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(
                approvalRequest, BINARY_ADDITION_OB_MODE_DISTINCT_PROCESS_NAME_AND_FILES_CHANGED, locale);
        if (CommonUtilities.isNotEmpty(description)) {
            return description;
        }

        description = checkAndGetDescriptionForDistinctProcessNameAndSameFilesChanged(
                approvalRequest,
                BINARY_ADDITION_OB_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
        if (CommonUtilities.isNotEmpty(description)) {
            return description;
        }

        description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(
                approvalRequest,
                BINARY_ADDITION_OB_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
        if (CommonUtilities.isNotEmpty(description)) {
            return description;
        }

        return "";
    }

    private String getDescriptionForEnableMode(final SelfApprovalRequest approvalRequest, final Locale locale) {

        // The enable helper repeats the observe sequence with enable keys, so its argument order
        // matches observe mode, not self-approval.
        String description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(
                approvalRequest, BINARY_ADDITION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_FILES_CHANGED, locale);
        if (CommonUtilities.isNotEmpty(description)) {
            return description;
        }

        description = checkAndGetDescriptionForDistinctProcessNameAndSameFilesChanged(
                approvalRequest,
                BINARY_ADDITION_ENABLE_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
        if (CommonUtilities.isNotEmpty(description)) {
            return description;
        }

        description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(
                approvalRequest, BINARY_ADDITION_ENABLE_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
        if (CommonUtilities.isNotEmpty(description)) {
            return description;
        }

        return "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenrivio.scor.selfapproval.ui.PolicyDiscoveryDescriptionGenerator#
     * getActivityKey()
     */
    @Override
    public String getActivityKey() {
        // equalsActivityFor uses this key to pick the activity codes handled here.
        return "scor.selfapproval.activity.potentialupdaterexecution";
    }

}
