/*
 * Builds a localized description of a script-execution self-approval request by choosing a message
 * key from the request's mode and passing it to the inherited distinct-process-name,
 * null-files-changed check. getDescription dispatches on three modes: enable, observe and self
 * approval. Each mode method makes that one check and returns its text when it is non-empty, or an
 * empty string otherwise. A mode matching none of the three yields null, so callers get null for
 * an unhandled mode but an empty string for a handled mode with no matching case.
 */
package com.zenrivio.scor.selfapproval.ui;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;

import java.util.Locale;

public class ScriptExecutionDescriptionGenerator extends AbstractPolicyDiscoveryDescriptionGenerator {

	/**
	 * One key per mode. The three keys differ only in the segment after scriptExecution, so the
	 * mode methods share their logic and vary only in which constant they pass.
	 */
	private static final String SCRIPT_EXECUTION_SA_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED =
		"scor.policyDiscovery.description.scriptExecution.sa.distinctProcessNameAndNullFilesChanged";	

	private static final String SCRIPT_EXECUTION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED =
		"scor.policyDiscovery.description.scriptExecution.enableMode.distinctProcessNameAndNullFilesChanged";

	private static final String SCRIPT_EXECUTION_OBSERVE_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED =
		"scor.policyDiscovery.description.scriptExecution.obMode.distinctProcessNameAndNullFilesChanged";


	public ScriptExecutionDescriptionGenerator(){
		super();
	}

	@Override
	public String getDescription(SelfApprovalRequest selfApprovalRequest, Locale locale) {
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
		// The inherited check receives the request and this mode's key. Any non-empty text is
		// returned as is; otherwise the method falls back to an empty string.
		description = checkAndGetDistinctProcessNameAndNullFilesChanged(approvalRequest, SCRIPT_EXECUTION_SA_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description))
			return description;

		return "";
	}
	
	private String getDescriptionForObserveMode(
		SelfApprovalRequest approvalRequest, Locale locale) {
		String description;
		description = checkAndGetDistinctProcessNameAndNullFilesChanged(approvalRequest, SCRIPT_EXECUTION_OBSERVE_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description))
			return description;

		return "";
	}

	private String getDescriptionForEnableMode(
		SelfApprovalRequest approvalRequest, Locale locale) {
		String description;
		description = checkAndGetDistinctProcessNameAndNullFilesChanged(approvalRequest, SCRIPT_EXECUTION_ENABLE_MODE_DISTINCT_PROCESS_NAME_AND_NULL_FILES_CHANGED, locale);
		if (CommonUtilities.isNotEmpty(description))
			return description;

		return "";
	}

	@Override
	public String getActivityKey() {
		return "scor.selfapproval.activity.scriptexecution";
	}




}
