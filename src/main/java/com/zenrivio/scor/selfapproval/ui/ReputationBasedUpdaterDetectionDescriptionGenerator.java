/*
 * Builds the description for reputation-based-updater requests. It chooses a key sequence by the
 * request's mode and returns the first inherited check result that passes
 * CommonUtilities.isNotEmpty. Every mode runs three checks in one order: the
 * same-process/distinct-files helper, then the distinct-process/same-files helper, then the
 * same-process/null-files helper, each given a mode-specific key. Several constants hold identical
 * key text, so enable and observe modes can resolve to the same message. An unrecognized mode
 * returns null, and a recognized mode with no matching case returns the empty string.
 */
package com.zenrivio.scor.selfapproval.ui;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;

import java.util.Locale;

public class ReputationBasedUpdaterDetectionDescriptionGenerator extends AbstractPolicyDiscoveryDescriptionGenerator {
	/**
	 * This enable-mode key and the observe-mode key below hold the same text, so both modes pass
	 * identical keys to the null-files check.
	 */
	private static final String REP_BASED_UPDATER_DETECTION_ENABLE_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.repBasedUpdater.sameProcessNameAndNullFilesChanged";
	private static final String REP_BASED_UPDATER_DETECTION_OB_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.repBasedUpdater.sameProcessNameAndNullFilesChanged";
	/**
	 * The enable and observe keys carry no mode segment in their text, while the self-approval
	 * keys below carry an sa segment.
	 */
	private static final String REP_BASED_UPDATER_DETECTION_OB_MODE_DISTINCT_PROCESS_NAME_AND_FILES_CHANGED = "scor.policyDiscovery.description.repBasedUpdater.distinctProcessNameAndFilesChanged";
	
	private static final String REP_BASED_UPDATER_DETECTION_SA_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED = "scor.policyDiscovery.description.repBasedUpdater.sa.sameProcessNameAndNullFilesChanged";
	private static final String REP_BASED_UPDATER_DETECTION_SA_DISTINCT_PROCESS_NAME_AND_FILES_CHANGED = "scor.policyDiscovery.description.repBasedUpdater.sa.distinctProcessNameAndFilesChanged";
	private static final String REP_BASED_UPDATER_DETECTION_SA_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = "scor.policyDiscovery.description.repBasedUpdater.sa.sameProcessNameAndDistinctFilesChanged";
	/**
	 * The observe and enable keys for the same-process/distinct-files name also share one text.
	 */
	private static final String REP_BASED_UPDATER_DETECTION_OB_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = "scor.policyDiscovery.description.repBasedUpdater.sameProcessNameAndDistinctFilesChanged";
	private static final String REP_BASED_UPDATER_DETECTION_ENABLE_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED = "scor.policyDiscovery.description.repBasedUpdater.sameProcessNameAndDistinctFilesChanged";
	/**
	 * Only enable mode has a constant with this name. Observe mode passes its
	 * same-process/distinct-files constant to the distinct-process/same-files check instead.
	 */
	private static final String REP_BASED_UPDATER_DETECTION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED = "scor.policyDiscovery.description.repBasedUpdater.distinctProcessNameAndSameFilesChanged";

	@Override
	public String getDescription(SelfApprovalRequest selfApprovalRequest,
			Locale locale) {
		
		// The mode is matched against each RuleDiscoveryConstants.MODE value in turn; any other
		// value skips all checks and yields null.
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
	 * Checks run in a fixed priority order. If more than one could yield text, only the earliest
	 * is shown, so reordering these calls changes the displayed message even when every key stays
	 * the same.
	 */
	private String getDescriptionForSelfApproval(SelfApprovalRequest approvalRequest, Locale locale) {
		String description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(approvalRequest, REP_BASED_UPDATER_DETECTION_SA_DISTINCT_PROCESS_NAME_AND_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		description = checkAndGetDescriptionForDistinctProcessNameAndSameFilesChanged(approvalRequest, REP_BASED_UPDATER_DETECTION_SA_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;
		
		description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(approvalRequest, REP_BASED_UPDATER_DETECTION_SA_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;
		
		// All three checks gave nothing; empty text rather than null tells callers the mode was
		// recognized.
		return "";
	}
	
	/**
	 * Same three-check sequence as self-approval, with the observe-mode constants passed as they
	 * stand.
	 */
	private String getDescriptionForObserveMode(
			SelfApprovalRequest approvalRequest, Locale locale) {

		String description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(approvalRequest, REP_BASED_UPDATER_DETECTION_OB_MODE_DISTINCT_PROCESS_NAME_AND_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		description = checkAndGetDescriptionForDistinctProcessNameAndSameFilesChanged(approvalRequest, REP_BASED_UPDATER_DETECTION_OB_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;
		
		description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(approvalRequest, REP_BASED_UPDATER_DETECTION_OB_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		// No observe-mode case matched, so the empty string is returned rather than null.
		return "";
	}

	/**
	 * Same sequence again with the enable-mode constants. Its null-files check uses the same key
	 * text as observe mode's, so that case reads the same in both modes.
	 */
	private String getDescriptionForEnableMode(
			SelfApprovalRequest approvalRequest, Locale locale) {

		String description = checkAndGetDescriptionForSameProcessNameAndDistinctFilesChanged(approvalRequest, REP_BASED_UPDATER_DETECTION_ENABLE_MODE_SAME_PROCESS_NAME_AND_DISTINCT_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		description = checkAndGetDescriptionForDistinctProcessNameAndSameFilesChanged(approvalRequest, REP_BASED_UPDATER_DETECTION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_SAME_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;
		
		description = checkAndGetDescriptionForSameProcessNameAndNullFilesChanged(approvalRequest, REP_BASED_UPDATER_DETECTION_ENABLE_MODE_SAME_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description)) return description;

		// No enable-mode case matched; the empty string keeps this apart from the null returned
		// for an unknown mode.
		return "";
	}

	/**
	 * Activity key that identifies this generator's activity, separate from the description keys
	 * above.
	 */
	@Override
	public String getActivityKey() {
		return "scor.selfapproval.activity.reputationbasedupdater";
	}
}
