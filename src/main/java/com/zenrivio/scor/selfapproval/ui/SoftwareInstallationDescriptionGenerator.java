/*
 * Builds a localized description of a software-installation self-approval request. getDescription
 * picks one of three mode methods from the request's mode. Each mode method runs the same four
 * inherited checks in a fixed order, passing the message key for that mode and case, and returns
 * the first non-empty text. When all four checks give empty text the result is an empty string;
 * when the mode is none of enable, observe or self approval the result is null. The twelve key
 * constants form a grid of three modes by four process-name and files-changed cases.
 */
package com.zenrivio.scor.selfapproval.ui;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;

import java.util.Locale;

public class SoftwareInstallationDescriptionGenerator extends AbstractPolicyDiscoveryDescriptionGenerator {
	
	/**
	 * These are the enable-mode keys. The observe keys use the obMode segment and the
	 * self-approval keys use the sa segment, each with the same four case suffixes.
	 */
	private static final String SOFTWARE_INSTALLATION_ENABLE_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED = 
		"scor.policyDiscovery.description.softwareInstallation.enableMode.sameProcessNameAndNullFilesChanged";
	private static final String SOFTWARE_INSTALLATION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED =
		"scor.policyDiscovery.description.softwareInstallation.enableMode.distinctProcessNameAndNullFilesChanged";
	private static final String SOFTWARE_INSTALLATION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED = 
		"scor.policyDiscovery.description.softwareInstallation.enableMode.distinctProcessNameAndSameFilesChanged";
	private static final String SOFTWARE_INSTALLATION_ENABLE_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = 
		"scor.policyDiscovery.description.softwareInstallation.enableMode.sameProcessNameAndDistinctFilesChanged";
	private static final String SOFTWARE_INSTALLATION_OB_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED =
		"scor.policyDiscovery.description.softwareInstallation.obMode.sameProcessNameAndNullFilesChanged";
	private static final String SOFTWARE_INSTALLATION_OB_MODE_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED = 
		"scor.policyDiscovery.description.softwareInstallation.obMode.distinctProcessNameAndSameFilesChanged";
	private static final String SOFTWARE_INSTALLATION_OB_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = 
		"scor.policyDiscovery.description.softwareInstallation.obMode.sameProcessNameAndDistinctFilesChanged";
	private static final String SOFTWARE_INSTALLATION_SA_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED = 
		"scor.policyDiscovery.description.softwareInstallation.sa.sameProcessNameAndNullFilesChanged";
	private static final String SOFTWARE_INSTALLATION_SA_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED = 
		"scor.policyDiscovery.description.softwareInstallation.sa.distinctProcessNameAndSameFilesChanged";
	private static final String SOFTWARE_INSTALLATION_SA_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = 
		"scor.policyDiscovery.description.softwareInstallation.sa.sameProcessNameAndDistinctFilesChanged";
	private static final String SOFTWARE_INSTALLATION_SA_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED = 
		"scor.policyDiscovery.description.softwareInstallation.sa.distinctProcessNameAndNullFilesChanged";
	/**
	 * Although declared last, this key drives the fourth and final observe-mode check, alongside
	 * the other obMode keys.
	 */
	private static final String SOFTWARE_INSTALLATION_OB_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED = 
		"scor.policyDiscovery.description.softwareInstallation.obMode.distinctProcessNameAndNullFilesChanged";
	
	public SoftwareInstallationDescriptionGenerator() {
		super();
	}
	
	@Override
	public String getDescription(SelfApprovalRequest selfApprovalRequest, Locale locale) {
		// Only the three listed modes are handled. Any other mode value falls through to null
		// rather than to an empty string, so callers can tell an unhandled mode from a handled one
		// with no matching case.
		if (RuleDiscoveryConstants.MODE.ENABLE.getValue() == selfApprovalRequest.getMode())
			return getDescriptionForEnableMode(selfApprovalRequest, locale);
		else if (RuleDiscoveryConstants.MODE.OBSERVE.getValue() == selfApprovalRequest.getMode())
			return getDescriptionForObserveMode(selfApprovalRequest, locale);
		else if (RuleDiscoveryConstants.MODE.SELF_APPROVAL.getValue() == selfApprovalRequest.getMode())
			return getDescriptionForSelfApproval(selfApprovalRequest, locale);
		
		return null;
	}

	private String getDescriptionForSelfApproval(
		SelfApprovalRequest approvalRequest, Locale locale) {
		String description;
		// The check order is a priority: same process name with distinct files, then distinct
		// process name with same files, then same process name with null files, then distinct
		// process name with null files. For example, if the first check returns empty and the
		// second returns text, that text is returned and the last two checks never run.
		description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(
			approvalRequest, SOFTWARE_INSTALLATION_SA_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description))
			return description;

		description = checkAndGetDescriptionForDistinctProcessNameAndSameFilesChanged(
			approvalRequest, SOFTWARE_INSTALLATION_SA_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description))
			return description;

		description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(
			approvalRequest, SOFTWARE_INSTALLATION_SA_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description))
			return description;

		description = checkAndGetDistinctProcessNameAndNullFilesChanged(approvalRequest, SOFTWARE_INSTALLATION_SA_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description))
			return description;
		
		// Reached only when every one of the four checks gave empty text.
		return "";
	}

	private String getDescriptionForObserveMode(
		SelfApprovalRequest approvalRequest, Locale locale) {
		String description;
		// Uses the same four-step order as self approval, with observe-mode keys. Changing the
		// order in one mode method but not the others would make the modes pick different cases
		// for the same request.
		description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(
			approvalRequest, SOFTWARE_INSTALLATION_OB_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description))
			return description;

		description = checkAndGetDescriptionForDistinctProcessNameAndSameFilesChanged(
			approvalRequest, SOFTWARE_INSTALLATION_OB_MODE_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description))
			return description;

		description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(
			approvalRequest, SOFTWARE_INSTALLATION_OB_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description))
			return description;

		description = checkAndGetDistinctProcessNameAndNullFilesChanged(approvalRequest, SOFTWARE_INSTALLATION_OB_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description))
			return description;
		
		return "";
	}

	private String getDescriptionForEnableMode(
		SelfApprovalRequest approvalRequest, Locale locale) {
			String description;
			// Enable mode repeats the order of the other two mode methods, passing the enableMode
			// keys.
			description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(
				approvalRequest, SOFTWARE_INSTALLATION_ENABLE_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
			if (CommonUtilities.isNotEmpty(description))
				return description;

			description = checkAndGetDescriptionForDistinctProcessNameAndSameFilesChanged(
				approvalRequest, SOFTWARE_INSTALLATION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED, locale);
			if (CommonUtilities.isNotEmpty(description))
				return description;

			description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(
				approvalRequest, SOFTWARE_INSTALLATION_ENABLE_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
			if (CommonUtilities.isNotEmpty(description))
				return description;

			// This last fallback is the only case the script-execution generator checks at all.
			description = checkAndGetDistinctProcessNameAndNullFilesChanged(approvalRequest, SOFTWARE_INSTALLATION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
			if (CommonUtilities.isNotEmpty(description))
				return description;
			
			return "";
	}

	@Override
	public String getActivityKey() {
		// A message key naming this activity type, separate from the description keys above.
		return "scor.selfapproval.activity.softwareinstallation";
	}
}
