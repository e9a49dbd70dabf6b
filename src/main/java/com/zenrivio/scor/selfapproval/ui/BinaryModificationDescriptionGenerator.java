/*
 * Builds the localized description text for a binary-modification request. It first picks a set of
 * message keys by the request's mode, then runs a fixed series of condition checks inherited from
 * AbstractPolicyDiscoveryDescriptionGenerator. Each check receives the request, one candidate key
 * and the locale, and the first result that passes CommonUtilities.isNotEmpty becomes the
 * description. Enable, observe and self-approval modes each have their own keys, and self-approval
 * runs one more check than the other two. The class also reports the activity key for this
 * activity.
 */
package com.zenrivio.scor.selfapproval.ui;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;

import java.util.Locale;

public class BinaryModificationDescriptionGenerator extends AbstractPolicyDiscoveryDescriptionGenerator {
	/**
	 * Keys are passed as they stand to the inherited checks, and each constant here is used by
	 * exactly one check in one mode method.
	 */
	private static final String BINARY_MODIFICATION_ENABLE_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.binaryModifiation.enableMode.sameProcessNameAndNullFilesChanged";
	private static final String BINARY_MODIFICATION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED = "scor.policyDiscovery.description.binaryModifiation.enableMode.distinctProcessNameAndSameFilesChanged";
	private static final String BINARY_MODIFICATION_OB_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.binaryModifiation.obMode.sameProcessNameAndNullFilesChanged";
	private static final String BINARY_MODIFICATION_OB_MODE_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED = "scor.policyDiscovery.description.binaryModifiation.obMode.distinctProcessNameAndSameFilesChanged";
	
	/**
	 * Self-approval keys; only this mode has a key for the distinct-process/null-files case.
	 */
	private static final String BINARY_MODIFICATION_SA_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.binaryModifiation.sa.sameProcessNameAndNullFilesChanged";
	private static final String BINARY_MODIFICATION_SA_SAME_PROCESS_NAME_AND_FILES_CHANGED_AS_BINARY = "scor.policyDiscovery.description.binaryModifiation.sa.sameProcessNameAndFilesChangedAsBinary";
	private static final String BINARY_MODIFICATION_SA_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.binaryModifiation.sa.distinctProcessNameAndNullFilesChanged";
	private static final String BINARY_MODIFICATION_SA_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED = "scor.policyDiscovery.description.binaryModifiation.sa.distinctProcessNameAndSameFilesChanged";
	private static final String BINARY_MODIFICATION_SA_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = "scor.policyDiscovery.description.binaryModifiation.sa.sameProcessNameAndDistinctFilesChanged";
	
	private static final String BINARY_MODIFICATION_OB_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = "scor.policyDiscovery.description.binaryModifiation.obMode.sameProcessNameAndDistinctFilesChanged";
	
	private static final String BINARY_MODIFICATION_ENABLE_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = "scor.policyDiscovery.description.binaryModifiation.enableMode.sameProcessNameAndDistinctFilesChanged";
	private static final String BINARY_MODIFICATION_ENABLE_MODE_SAME_PROCESS_NAME_AND_FILES_CHANGED_AS_BINARY = "scor.policyDiscovery.description.binaryModifiation.enableMode.sameProcessNameAndFilesChangedAsBinary";
	private static final String BINARY_MODIFICATION_OB_SAME_PROCESS_NAME_AND_FILES_CHANGED_AS_BINARY = "scor.policyDiscovery.description.binaryModifiation.obMode.sameProcessNameAndFilesChangedAsBinary";

	@Override
	public String getDescription(SelfApprovalRequest selfApprovalRequest,
			Locale locale) {
		
		// The mode is compared with each RuleDiscoveryConstants.MODE value in turn. An unmatched
		// mode falls through to null, while a matched mode whose checks all fail yields the empty
		// string, so callers can tell the two apart.
		if (RuleDiscoveryConstants.MODE.ENABLE.getValue() == selfApprovalRequest.getMode()) {
			return getDescriptionForEnableMode(selfApprovalRequest, locale);
		} else if (RuleDiscoveryConstants.MODE.OBSERVE.getValue() == selfApprovalRequest.getMode()) {
			return getDescriptionForObserveMode(selfApprovalRequest, locale);
		} else if (RuleDiscoveryConstants.MODE.SELF_APPROVAL.getValue() == selfApprovalRequest.getMode()) {
			return getDescriptionForSelfApproval(selfApprovalRequest, locale);
		}
		
		return null;
	}

	/**
	 * Runs five checks in order and returns the first non-empty result. The order sets priority:
	 * if more than one check could produce text, only the earliest is shown, so the
	 * same-process/distinct-files key wins over the same-process/files-as-binary key.
	 */
	private String getDescriptionForSelfApproval(
			SelfApprovalRequest approvalRequest, Locale locale) {

		String description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(approvalRequest, BINARY_MODIFICATION_SA_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		description = checkAndGetDescriptionForDistinctProcessNameAndSameFilesChanged(approvalRequest, BINARY_MODIFICATION_SA_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;
		
		description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(approvalRequest, BINARY_MODIFICATION_SA_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		// Only self-approval mode tries the distinct-process/null-files case; enable and observe
		// skip it.
		description = checkAndGetDistinctProcessNameAndNullFilesChanged(approvalRequest, BINARY_MODIFICATION_SA_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		description = checkAndGetDescriptionForSameProcessNameAndFilesChangedAsBinary(approvalRequest, BINARY_MODIFICATION_SA_SAME_PROCESS_NAME_AND_FILES_CHANGED_AS_BINARY, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		// None of the five checks gave text; the empty string rather than null marks a recognized
		// mode with no matching case.
		return "";
	}

	/**
	 * Same order as self-approval minus the distinct-process/null-files check, using the
	 * observe-mode keys, so four checks run here.
	 */
	private String getDescriptionForObserveMode(
			SelfApprovalRequest approvalRequest, Locale locale) {
		
		String description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(approvalRequest, BINARY_MODIFICATION_OB_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		description = checkAndGetDescriptionForDistinctProcessNameAndSameFilesChanged(approvalRequest, BINARY_MODIFICATION_OB_MODE_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;
		
		description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(approvalRequest, BINARY_MODIFICATION_OB_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;
		
		description = checkAndGetDescriptionForSameProcessNameAndFilesChangedAsBinary(approvalRequest, BINARY_MODIFICATION_OB_SAME_PROCESS_NAME_AND_FILES_CHANGED_AS_BINARY, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		return "";
	}

	/**
	 * Mirrors the observe-mode sequence step for step with the enable-mode keys; if one sequence
	 * is reordered, the other stays as it is unless changed too.
	 */
	private String getDescriptionForEnableMode(
			SelfApprovalRequest approvalRequest, Locale locale) {

		String description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(approvalRequest, BINARY_MODIFICATION_ENABLE_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		description = checkAndGetDescriptionForDistinctProcessNameAndSameFilesChanged(approvalRequest, BINARY_MODIFICATION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;
		
		description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(approvalRequest, BINARY_MODIFICATION_ENABLE_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		description = checkAndGetDescriptionForSameProcessNameAndFilesChangedAsBinary(approvalRequest, BINARY_MODIFICATION_ENABLE_MODE_SAME_PROCESS_NAME_AND_FILES_CHANGED_AS_BINARY, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		// Any result that fails isNotEmpty, including from the last check, is replaced by the
		// empty string here.
		return "";
	}

	/**
	 * BoottimeBinaryModificationDescriptionGenerator overrides only this method, so it reuses all
	 * of the description logic above under another key.
	 */
	@Override
	public String getActivityKey() {
		return "scor.selfapproval.activity.binaryModification";
	}
}
