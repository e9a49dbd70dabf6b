/*
 * Chooses the description for execution-from-network requests. Enable and observe modes each run
 * two inherited checks, same-process/distinct-files and distinct-process/null-files, but in
 * opposite order. Each returns the first result that passes CommonUtilities.isNotEmpty.
 * Self-approval mode gets empty text, and an unknown mode gets null.
 */
package com.zenrivio.scor.selfapproval.ui;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;

import java.util.Locale;

public class NetworkPathExecutionDescriptionGenerator extends AbstractPolicyDiscoveryDescriptionGenerator {
	/**
	 * Keys are paired by mode and case, and each constant is passed to exactly one check.
	 */
	private static final String NW_PATH_EXECUTION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.nwPathExecution.enableMode.distinctProcessNameAndNullFilesChanged";
	private static final String NW_PATH_EXECUTION_OB_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.nwPathExecution.obMode.distinctProcessNameAndNullFilesChanged";
	
	private static final String NW_PATH_EXECUTION_ENABLE_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = "scor.policyDiscovery.description.nwPathExecution.enableMode.sameProcessNameAndDistinctFilesChanged";
	private static final String NW_PATH_EXECUTION_OB_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = "scor.policyDiscovery.description.nwPathExecution.obMode.sameProcessNameAndDistinctFilesChanged";

	@Override
	public String getDescription(SelfApprovalRequest selfApprovalRequest,
			Locale locale) {
		
		if (RuleDiscoveryConstants.MODE.ENABLE.getValue() == selfApprovalRequest.getMode()) {
			return getDescriptionForEnableMode(selfApprovalRequest, locale);
		} else if (RuleDiscoveryConstants.MODE.OBSERVE.getValue() == selfApprovalRequest.getMode()) {
			return getDescriptionForObserveMode(selfApprovalRequest, locale);
		} else if (RuleDiscoveryConstants.MODE.SELF_APPROVAL.getValue() == selfApprovalRequest.getMode()) {
			return "";
		}
		
		return null;
	}

	/**
	 * Observe mode tries distinct-process/null-files first. When both checks could yield text, the
	 * observe description therefore comes from that case, whereas enable mode prefers
	 * same-process/distinct-files.
	 */
	private String getDescriptionForObserveMode(
			SelfApprovalRequest approvalRequest, Locale locale) {

		String description = checkAndGetDistinctProcessNameAndNullFilesChanged(approvalRequest, NW_PATH_EXECUTION_OB_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(approvalRequest, NW_PATH_EXECUTION_OB_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		// Neither check produced text; an empty string marks a recognized mode with no matching
		// case, unlike the null returned for an unknown mode.
		return "";
	}

	/**
	 * Enable order is the reverse of observe order, so an edit to one sequence does not carry over
	 * to the other.
	 */
	private String getDescriptionForEnableMode(
			SelfApprovalRequest approvalRequest, Locale locale) {

		String description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(approvalRequest, NW_PATH_EXECUTION_ENABLE_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		description = checkAndGetDistinctProcessNameAndNullFilesChanged(approvalRequest, NW_PATH_EXECUTION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		return "";
	}

	@Override
	public String getActivityKey() {
		return "scor.selfapproval.activity.applicationexecutionfromnetwork";
	}
}
