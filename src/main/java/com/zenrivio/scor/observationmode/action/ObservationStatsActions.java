/*
 * Backs the observation statistics page with servlet actions: one forwards to the statistics
 * table, two return JSON confirmation messages for a single statistic, three act on that
 * statistic, one turns observation generation back on and one forwards to the suggestion page.
 * Most row actions look the statistic up through the injected manager by the integer request
 * parameter "autoId", while the suggestion forward reads "UIDs". The message and action methods
 * act only while the statistic's action-taken value is PENDING. Once a rule is added, the action
 * moves the statistic to a MARKED_FOR_..._AND_PURGE value, so later calls for that row do nothing.
 */
package com.zenrivio.scor.observationmode.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.common.log.AuditLogable;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.ObservationStatisticsUtil;
import com.zenrivio.scor.observationmode.ObservationThrottlingHelper;
import com.zenrivio.scor.observationmode.datasource.ObservationStatsDS;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.manager.ObservationStatisticsManager;
import com.zenrivio.scor.observationmode.manager.ObservationUtil;
import com.zenrivio.scor.observationmode.statistics.ObservationStatisticInterface;
import com.zenrivio.scor.observationmode.ui.cr.ObservationStatsCR;
import com.zenrivio.scor.observationmode.ui.vo.ObsBinaryUnitVO;

import java.lang.reflect.Type;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ObservationStatsActions extends ScorAction {

	/**
	 * Returned by getDS for the statistics table; it stays null until the setter injects it.
	 */
	private ObservationStatsDS observationStatsDS = null;
	/**
	 * Used by every row-level action for lookup, handler resolution, rule addition and state
	 * change, so it must be injected before any of them runs.
	 */
	private ObservationStatisticsManager obsStatsManager = null;
	private ObservationThrottlingHelper observationThrottlingHelper;
	private final static Logger logger = Logger
			.getLogger(ObservationStatsActions.class);

  	@ScorActionResponse(responseType = Forward.class)
  	@License(featureURI = "scor.awl.observation.tab")
  	@ConnectionScope(fromPool = true, isolationLevel = Connection.TRANSACTION_READ_UNCOMMITTED)
    public Response executeShowObservationStats(HttpServletRequest request,
            HttpServletResponse response) {
        // The attribute names are passed through as given; getDS and getCR below ignore their
        // argument and always supply this class's data source and a new ObservationStatsCR.
        setDSAndCR("scor_observationStatsDataSourceAttr", "scor_observatonStatsCellRendererAttr");
        return new Forward("SOLIDCORE_META",
                "/observationmode/showObservationStats.jsp");

    }

	/**
	 * Builds a JSON map for the exclusion dialog with three keys. For a PENDING statistic it holds
	 * the handler's confirmation text, a critical-process warning that may be empty, and "true".
	 * Otherwise it holds the already-taken message, an empty warning and "false". An unknown
	 * autoId throws INTERNAL_ERROR.
	 */
	@ScorActionResponse(responseType = ScorBeanResponse.class)
	@License(featureURI = "scor.awl.observation.tab")
	@ConnectionScope
	public Response executeGetMessageForExclusion(HttpServletRequest request,
			HttpServletResponse response) {

		int autoId = getAutoIdFromRequest(request);
		ObservationStatistics obsStats = obsStatsManager
				.getObservationStatisticById(autoId);
		if (obsStats == null) {
			throw new ScorException(
					"The observaton statistics for the autoid " + autoId
							+ " does not exist in database.",
					ScorReturnCodes.INTERNAL_ERROR);
		}
		// The flag is kept as the text "true" or "false" because the result map holds only
		// strings.
		String actionNeeded = "";
		String exclusionMessage = "";
		String messageForGenericProcesses = "";
		if (obsStats.getActionTaken() == ObservationStatisticsConstants.ACTION_TAKEN.PENDING
				.getValue()) {
			actionNeeded = "true";
			exclusionMessage = getMessageForExclusion(obsStats);
			messageForGenericProcesses = checkForGenericProcessAndGetMessage(obsStats);
		} else {
			actionNeeded = "false";
			exclusionMessage = getHTMLEscapedLocalizedMessage("scor.observationstats.action.alreadyTaken");
		}
		Result<Map<String, String>> result = new Result<Map<String, String>>();
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put(
				"scorConfirmationMessage",
				exclusionMessage);
		resultMap.put(
				"scorCriticalProcessExclusionWarning",
				messageForGenericProcesses);
		resultMap.put(
				"scorActionNeeded",
				actionNeeded);
		result.setResult(resultMap);
		// The anonymous TypeToken subclass keeps the full generic type, so the serialized result
		// keeps its Map<String, String> type parameters.
		Type resultType = new TypeToken<Result<Map<String, String>>>() {
		}.getType();
		return prepareResponse(result, resultType);
	}

	@ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
	@License(featureURI = "scor.awl.observation.tab")
	@ConnectionScope
	public Response executeEnableObservationGeneration(
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// Stop-observation rules are removed for the user's organisation on the current connection
		// before the generation flag is set to true.
		getObservationThrottlingHelper()
				.removeStopObRulesFromMyOrganisation(getConnection(), getUser());
		
		getObservationThrottlingHelper().updateIsObservationGenerationEnabled(
				true);
		// The redirect goes back to the observations page, with the user's security token
		// parameter appended to the URL.
		return new Redirect(
			"navigateToObservationsPage.do"	+ CommonUtilities.getSecTokenParamLq(getUser()));
	}

	/**
	 * Same flow as the exclusion message but with two keys and no critical-process warning; the
	 * keys carry an "Approve" prefix so they do not clash with the exclusion keys.
	 */
	@ScorActionResponse(responseType = ScorBeanResponse.class)
	@License(featureURI = "scor.awl.observation.tab")
	@ConnectionScope
	public Response executeGetMessageForApproval(HttpServletRequest request,
			HttpServletResponse response) {

		int autoId = getAutoIdFromRequest(request);
		ObservationStatistics obsStats = obsStatsManager
				.getObservationStatisticById(autoId);
		// This runs before the null check, so a missing row is logged as "null" before the
		// exception is thrown.
		logger.debug(" getting approval message for " + obsStats);
		if (obsStats == null) {
			throw new ScorException(
					"The observaton statistics for the autoid " + autoId
							+ " does not exist in database.",
					ScorReturnCodes.INTERNAL_ERROR);
		}
		String actionNeeded = "";
		String approvalMessage = "";
		if (obsStats.getActionTaken() == ObservationStatisticsConstants.ACTION_TAKEN.PENDING
				.getValue()) {
			actionNeeded = "true";
			approvalMessage = getApprovalMessage(obsStats);
		} else {
			actionNeeded = "false";
			approvalMessage = getHTMLEscapedLocalizedMessage("scor.observationstats.action.alreadyTaken");
		}
		Result<Map<String, String>> result = new Result<Map<String, String>>();
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put(
				"scorApproveConfirmationMessage",
				approvalMessage);
		resultMap.put(
				"scorApproveActionNeeded",
				actionNeeded);
		result.setResult(resultMap);
		Type type = new TypeToken<Result<Map<String,String>>>() {}.getType();
		return prepareResponse(result, type);
	}

	/**
	 * Resolves the type-specific handler for the statistic and lets it build the text, passing
	 * this action along. An unrecognised type makes the manager return null, which is turned into
	 * a ScorException.
	 */
	private String getApprovalMessage(ObservationStatistics obsStats) {
		ObservationStatisticInterface observationStatisticsType = obsStatsManager
				.getObservationStatisticsInterface(obsStats);
		if (null == observationStatisticsType) {
			throw new ScorException(
					"Wrong observation statistics type encountered...");
		}
		return observationStatisticsType.getMessageForApproval(obsStats, this);
	}

	private String checkForGenericProcessAndGetMessage(
			ObservationStatistics obsStats) {

		// Because of short-circuit evaluation, isCriticalProcess is only called for a non-empty
		// binary name.
		boolean criticalBinary = !(ObservationStatisticsUtil
				.isEmpty(obsStats.getBinaryName()))
				&& ObservationUtil.isCriticalProcess(
						obsStats.getBinaryName());
		// The warning is returned only when both tests hold. For example, a critical binary whose
		// observation type is "process_created" matches, since the comparison ignores case. A
		// non-critical binary, or any other observation type, gives the empty string.
		if (criticalBinary
				&& "PROCESS_CREATED".equalsIgnoreCase(obsStats.getObservationType())) {
			return getHTMLEscapedLocalizedMessage(
					"scor.observationstats.excludeGenericProcessWarning",
					obsStats.getBinaryName());
		}
		return "";

	}

	private String getMessageForExclusion(ObservationStatistics obsStats) {
		ObservationStatisticInterface observationStatisticsType = obsStatsManager
				.getObservationStatisticsInterface(obsStats);
		if (null == observationStatisticsType) {
			throw new ScorException(
					"Wrong observation statistics type encountered...");
		}
		return observationStatisticsType.getMessageForExclusion(obsStats, this);
	}

	/**
	 * Parses the "autoId" parameter. A missing parameter reaches Integer.parseInt as null, which
	 * throws NumberFormatException, so it fails like "12a" with VALIDATION_FAILURE. The initial -1
	 * is therefore never returned.
	 */
	private int getAutoIdFromRequest(HttpServletRequest request) {
		String autoIdStr = request
				.getParameter("autoId");
		int autoId = -1;
		try {
			autoId = Integer.parseInt(autoIdStr);
		} catch (NumberFormatException e) {
			throw new ScorException("Incorrect Input for autoId", e,
					ScorReturnCodes.VALIDATION_FAILURE);
		}
		return autoId;
	}

	/**
	 * Same parsing as getAutoIdFromRequest but reads "UIDs", so it accepts exactly one integer; a
	 * value such as "3,4" fails validation.
	 */
	private int getAutoIdForActionFromRequest(HttpServletRequest request) {
		String autoIdStr = request
				.getParameter("UIDs");
		int autoId = -1;
		try {
			autoId = Integer.parseInt(autoIdStr);
		} catch (NumberFormatException e) {
			throw new ScorException("Incorrect Input for autoId", e,
					ScorReturnCodes.VALIDATION_FAILURE);
		}
		return autoId;
	}

	/**
	 * Excludes one statistic. A missing or non-PENDING row returns plain success, so repeated
	 * clicks are harmless. If the exclusion rule is added and synced, the action commits, writes
	 * the audit entry and marks the row MARKED_FOR_EXCLUSION_AND_PURGE. Otherwise the result
	 * carries SYNC_POLICY_ERROR and the row stays PENDING, so the action can be retried.
	 */
	@ScorActionResponse(responseType = ScorBeanResponse.class)
	@License(featureURI = "scor.awl.observation.tab")
	@ConnectionScope(fromPool = true)
	@AuditLogable
	public Response excludeObservationsUsingStats(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Result<String> result = new Result<String>();
		int autoId = getAutoIdFromRequest(request);
		ObservationStatistics obsStats = obsStatsManager
				.getObservationStatisticById(autoId);

		if (obsStats == null
				|| obsStats.getActionTaken() != ObservationStatisticsConstants.ACTION_TAKEN.PENDING
						.getValue()) {
			return ScorBeanResponse.success();
		}

		// The manager takes a list, so the single statistic is wrapped in a one-element list.
		List<ObservationStatistics> obsStatsList = new ArrayList<ObservationStatistics>();
		obsStatsList.add(obsStats);

		boolean addedAndSyncedWithPolicy = obsStatsManager
				.addExclusionRuleToGlobalRuleGroup(obsStatsList);
		if (addedAndSyncedWithPolicy) {
			logger.debug("adding observation exclusion rules to policy successfully");
			// The commit makes the added rule durable before the audit entry and the state change,
			// which both run after it.
			getConnection().commit();
			logger.debug("added observation exclusion rules to policy successfully");
			// Audit arguments, in order: binary name, observation type, parent process name and
			// the fixed rule group name.
			Object[] msgValues = new Object[] { obsStats.getBinaryName(),
					obsStats.getObservationType(),
					obsStats.getParentProcessName(),
					"Global Observation Rules (Deprecated)"

			};
			writeToAuditLog(true, 2,
					"scor.obStat.processObservationsStatistics.audit.exclude.action",
					msgValues);
			obsStatsManager
					.changeObservationStatisticAction(
							autoId,
							ObservationStatisticsConstants.ACTION_TAKEN.MARKED_FOR_EXCLUSION_AND_PURGE);
			logger.debug("Changed action taken to "
					+ ObservationStatisticsConstants.ACTION_TAKEN.MARKED_FOR_EXCLUSION_AND_PURGE
					+ " for Observation statistics " + obsStats);
		} else {
			logger.error("Could update rule group "
					+ "Global Observation Rules (Deprecated)"
					+ " with filter rules of observation statistics "
					+ obsStats);
			result.setError(getResource(), getLocale(),
					ScorReturnCodes.SYNC_POLICY_ERROR, new Object[0]);
		}

		Type listType = new TypeToken<Result<String>>() {
		}.getType();
		return new ScorBeanResponse(result, listType);
	}

	/**
	 * Mirrors excludeObservationsUsingStats, but adds a suggestion rule instead of an exclusion
	 * rule and marks the row MARKED_FOR_APPROVAL_AND_PURGE. A failed sync likewise leaves the row
	 * PENDING with SYNC_POLICY_ERROR in the result.
	 */
	@ScorActionResponse(responseType = ScorBeanResponse.class)
	@License(featureURI = "scor.awl.observation.tab")
	@ConnectionScope(fromPool = true)
	@AuditLogable
	public Response approveObservationStat(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Result<String> result = new Result<String>();
		int autoId = getAutoIdFromRequest(request);
		ObservationStatistics obsStats = obsStatsManager
				.getObservationStatisticById(autoId);
		logger.debug("Observation statistics for auto id " + autoId + " is "
				+ obsStats);
		if (obsStats == null
				|| obsStats.getActionTaken() != ObservationStatisticsConstants.ACTION_TAKEN.PENDING
						.getValue()) {
			return ScorBeanResponse.success();
		}

		List<ObservationStatistics> obsStatsList = new ArrayList<ObservationStatistics>();
		obsStatsList.add(obsStats);

		boolean addedAndSyncedWithPolicy = obsStatsManager
				.addSuggestionRuleToGlobalRuleGroup(obsStatsList);
		if (addedAndSyncedWithPolicy) {
			logger.debug("adding observation suggestion rules to policy successfully");
			getConnection().commit();
			logger.debug("added observation suggestion rules to policy successfully");
			Object[] msgValues = new Object[] { obsStats.getBinaryName(),
					obsStats.getObservationType(),
					obsStats.getParentProcessName(),
					"Global Observation Rules (Deprecated)" };
			writeToAuditLog(true, 2,
					"scor.obStat.processObservationsStatistics.audit.approve.action",
					msgValues);
			obsStatsManager
					.changeObservationStatisticAction(
							autoId,
							ObservationStatisticsConstants.ACTION_TAKEN.MARKED_FOR_APPROVAL_AND_PURGE);
			logger.debug("Changed action taken to "
					+ ObservationStatisticsConstants.ACTION_TAKEN.MARKED_FOR_APPROVAL_AND_PURGE
					+ " for Observation statistics " + obsStats);
		} else {
			logger.error("Could update rule group "
					+ "Global Observation Rules (Deprecated)"
					+ " with approval rules of observation statistics "
					+ obsStats);
			result.setError(getResource(), getLocale(),
					ScorReturnCodes.SYNC_POLICY_ERROR, new Object[0]);
		}

		Type listType = new TypeToken<Result<String>>() {
		}.getType();
		return new ScorBeanResponse(result, listType);
	}

	/**
	 * Approves a custom statistic without adding a rule, committing or writing an audit entry;
	 * only the PENDING row's action-taken value changes, and success is returned in every case.
	 */
	@ScorActionResponse(responseType = ScorBeanResponse.class)
	@License(featureURI = "scor.awl.observation.tab")
	@ConnectionScope(fromPool = true)
	public Response approveCustomObservationStat(HttpServletRequest request,
			HttpServletResponse response) {
		int autoId = getAutoIdFromRequest(request);
		ObservationStatistics obsStats = obsStatsManager
				.getObservationStatisticById(autoId);
		logger.debug("Observation statistics for auto id " + autoId + " is "
				+ obsStats);
		if (obsStats == null
				|| obsStats.getActionTaken() != ObservationStatisticsConstants.ACTION_TAKEN.PENDING
						.getValue()) {
			return ScorBeanResponse.success();
		}
		
		obsStatsManager
		.changeObservationStatisticAction(
				autoId,
				ObservationStatisticsConstants.ACTION_TAKEN.MARKED_FOR_APPROVAL_AND_PURGE);
		logger.debug("Changed action taken to "
				+ ObservationStatisticsConstants.ACTION_TAKEN.MARKED_FOR_APPROVAL_AND_PURGE
				+ " for Observation statistics " + obsStats);
		
		return ScorBeanResponse.success();
	}
	
	/**
	 * Reads the id from "UIDs" and has no PENDING check. It converts the statistic into an
	 * ObsBinaryUnitVO, serializes it to JSON with Gson, and forwards to /showSuggestions.do with
	 * that JSON and the row's details as request attributes.
	 */
	@ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    @ConnectionScope(fromPool = false)
    public Response executeShowObservationStatsSuggestion(HttpServletRequest request,
            HttpServletResponse response) throws Exception{
		
		int autoId = getAutoIdForActionFromRequest(request);
		ObservationStatistics observationStatistics = obsStatsManager
				.getObservationStatisticById(autoId);
		logger.debug("Observation statistics for auto id " + autoId + " is "
				+ observationStatistics);
		ObsBinaryUnitVO binaryInfoVo = ObservationStatisticsUtil
				.getBinaryInfoVOFromObservationStatistics(observationStatistics);
		logger.debug(binaryInfoVo);
		Type type = new TypeToken<ObsBinaryUnitVO>() {
		}.getType();
		Gson gson = new Gson();
		String binaryInfoVoStr = gson.toJson(binaryInfoVo, type);
		// Marks the request as coming from the statistics page and passes along the JSON, the
		// suggestion text and the row's autoId.
		request.setAttribute(ObservationStatisticsConstants.REQ_ATTR_FROM_STATE_PAGE, true);
		request.setAttribute("obsBinaryInfoVO", binaryInfoVoStr);
		request.setAttribute("obsSuggestionValue", observationStatistics.getSuggestion());
		request.setAttribute(ObservationStatisticsConstants.REQ_ATTR_OBSERVATION_STAT_AUTOID, observationStatistics.getAutoId());
        return ActionResponse.forward("SOLIDCORE_META",
                "/showSuggestions.do");
    }
	
	public ObservationStatsDS getObservationStatsDS() {
		return observationStatsDS;
	}

	public void setObservationStatsDS(ObservationStatsDS observationStatsDS) {
		this.observationStatsDS = observationStatsDS;
	}

	public ObservationStatisticsManager getObsStatsManager() {
		return obsStatsManager;
	}

	public void setObsStatsManager(
			ObservationStatisticsManager obsStatsManager) {
		this.obsStatsManager = obsStatsManager;
	}

	/**
	 * Ignores dsAttr and always returns the injected data source.
	 */
	@Override
	protected ListDataSource<ObservationStatistics> getDS(
			    String dsAttr) {
	        return getObservationStatsDS();
	}

	/**
	 * Ignores crAttr and builds a new renderer on each call, using the current resource bundle and
	 * locale.
	 */
	protected TableCellRenderer getCR(String crAttr) {
	        return new ObservationStatsCR(getResource(), getLocale());
	}

	/**
	 * Delegates unchanged to the superclass. The message helpers above call it, and they pass this
	 * action to the statistic handlers.
	 */
	@Override
	public String getHTMLEscapedLocalizedMessage(String displayKey,
			Object... messageValues) {
		return super.getHTMLEscapedLocalizedMessage(displayKey, messageValues);
	}

	public ObservationThrottlingHelper getObservationThrottlingHelper() {
		return observationThrottlingHelper;
	}

	public void setObservationThrottlingHelper(
			ObservationThrottlingHelper observationThrottlingHelper) {
		this.observationThrottlingHelper = observationThrottlingHelper;
	}

}
