/*
 * Turns an application execution request into a localized HTML description. getDescription selects
 * a helper by mode, and each helper formats its own resource key through the inherited
 * distinct-process, no-files check. The generator handles only requests whose activity code is
 * listed under getActivityKey, as checked by the inherited equalsActivityFor.
 */
package com.zenrivio.scor.selfapproval.ui;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;

import java.util.Locale;

/*
 * Builds policy discovery descriptions for application execution activities.
 */
public class ApplicationExecutionDescriptionGenerator extends AbstractPolicyDiscoveryDescriptionGenerator {

    /**
     * Each key is a three-argument pattern. In self-approval it takes bold binary name, bold
     * process name and italic mode; in the other modes the first two are swapped.
     */
    private static final String APPLICATION_EXECUTION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.applicationExecution.enableMode.distinctProcessNameAndNullFilesChanged";
    private static final String APPLICATION_EXECUTION_OB_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.applicationExecution.obMode.distinctProcessNameAndNullFilesChanged";
    private static final String APPLICATION_EXECUTION_SA_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.applicationExecution.sa.distinctProcessNameAndNullFilesChanged";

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
        // Modes are compared as raw values against the MODE constants. Any other value falls
        // through to null rather than an empty string.
        if (RuleDiscoveryConstants.MODE.ENABLE.getValue() == selfApprovalRequest.getMode()) {
            return getDescriptionForEnableMode(selfApprovalRequest, locale);
        } else if(RuleDiscoveryConstants.MODE.OBSERVE.getValue() == selfApprovalRequest.getMode()) {
            return getDescriptionForObserveMode(selfApprovalRequest, locale);
        } else if(RuleDiscoveryConstants.MODE.SELF_APPROVAL.getValue() == selfApprovalRequest.getMode()) {
            return getDescriptionForSelfApproval(selfApprovalRequest, locale);
        }
        return null;
    }

    private String getDescriptionForSelfApproval(final SelfApprovalRequest selfApprovalRequest, final Locale locale) {
        // This returns null unless the parent process name is non-empty, files changed is null or
        // empty, and the binary path differs from the parent process name, ignoring case.
        String description = checkAndGetDistinctProcessNameAndNullFilesChanged(selfApprovalRequest, APPLICATION_EXECUTION_SA_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
        if (CommonUtilities.isNotEmpty(description)) {
            return description;
        }
        return "";
    }

    public String getDescriptionForObserveMode(final SelfApprovalRequest selfApprovalRequest, final Locale locale) {
        // For example, an OBSERVE request whose parent process path differs from its binary path
        // and which records no files changed gets {bold process base name, bold binary base name,
        // italic localized mode}. The same request with a binary path equal to the parent process
        // name gets an empty string.
        String description = checkAndGetDistinctProcessNameAndNullFilesChanged(selfApprovalRequest, APPLICATION_EXECUTION_OB_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
        if (CommonUtilities.isNotEmpty(description)) {
            return description;
        }
        return "";
    }

    private String getDescriptionForEnableMode(final SelfApprovalRequest selfApprovalRequest, final Locale locale) {
        // The enable key gets the same argument order as the observe key. Only self-approval puts
        // the binary name first.
        String description = checkAndGetDistinctProcessNameAndNullFilesChanged(selfApprovalRequest, APPLICATION_EXECUTION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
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
        // This key is resolved by equalsActivityFor into the list of activity codes this generator
        // accepts.
        return "scor.selfapproval.activity.applicationexecution";
    }

}
