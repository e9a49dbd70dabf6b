/*
 * Produces the description for a memory-protection-violation request. Enable and observe modes
 * each try a single inherited same-process/null-files check with their own key. Self-approval mode
 * gets an empty description without any check.
 */
package com.zenrivio.scor.selfapproval.ui;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;

import java.util.Locale;

public class MemoryProtectionViolationDescriptionGenerator extends AbstractPolicyDiscoveryDescriptionGenerator {
	private static final String MEMORY_PROTECTION_VIOLATION_ENABLE_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.memoryProtectionViolation.enableMode.sameProcessNameAndNullFilesChanged";
	private static final String MEMORY_PROTECTION_VIOLATION_OB_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.memoryProtectionViolation.obMode.sameProcessNameAndNullFilesChanged";

	/**
	 * Self-approval returns empty text without running a check, while an unrecognized mode returns
	 * null, so the two results stay distinguishable to callers.
	 */
	@Override
	public String getDescription(SelfApprovalRequest selfApprovalRequest, Locale locale) {
		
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
	 * Only one check runs. Its result is returned when it passes isNotEmpty; any other result is
	 * replaced by the empty string, so this method never returns a value that fails that test.
	 */
	private String getDescriptionForObserveMode(
			SelfApprovalRequest approvalRequest, Locale locale) {

		String description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(approvalRequest, MEMORY_PROTECTION_VIOLATION_OB_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		return "";
	}
	
	/**
	 * Same single check as observe mode, differing only in the enable-mode key it passes.
	 */
	private String getDescriptionForEnableMode(
			SelfApprovalRequest approvalRequest, Locale locale) {

		String description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(approvalRequest, MEMORY_PROTECTION_VIOLATION_ENABLE_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		return "";
	}

	@Override
	public String getActivityKey() {
		return "scor.selfapproval.activity.memoryprotectionviolation";
	}
}
