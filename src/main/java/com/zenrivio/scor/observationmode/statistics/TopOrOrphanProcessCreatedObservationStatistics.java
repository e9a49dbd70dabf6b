package com.zenrivio.scor.observationmode.statistics;

import com.zenrivio.scor.awl.helper.UpdaterHelper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.event.db.model.EventInfo;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.ObservationModeHelper;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.ObservationStatisticsUtil;
import com.zenrivio.scor.observationmode.action.ObservationStatsActions;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.manager.ObservationUtil;
import com.zenrivio.scor.policy.ui.vo.MonAefItemVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Statistics for process-created observations keyed by binary name. A binary qualifies for an
 * updater suggestion only when it also has other kinds of observations.
 */
public class TopOrOrphanProcessCreatedObservationStatistics extends
		AbstractObservationStatistics {

	private static final Logger logger = SCLogger.getLogger();

	@Override
	public int deleteObservations(ObservationStatistics observationStatistic,
			int maxNumToDelete) {
		return getObservationModeManager()
				.deleteOrphanProcessCreatedObservations(
						observationStatistic.getBinaryName(), maxNumToDelete);
	}

	@Override
	public void fillSuggestion(ObservationStatistics observationStatistic,
			int timeLimitInDays) {
		addSuggestionForOrphanOrTopProcessCreatedObservation(
				observationStatistic, timeLimitInDays);
	}

	/**
	 * The checks run in this order: a critical binary always gets no suggestion, even if other
	 * observations exist. Only then is the manager asked about non-process-created observations
	 * within the time limit.
	 */
	private void addSuggestionForOrphanOrTopProcessCreatedObservation(
			ObservationStatistics observationStatistics, int timeLimitInDays) {

		String binaryName = observationStatistics.getBinaryName();

		boolean isGenericBinary = ObservationUtil
				.isCriticalProcess(binaryName);
		if (isGenericBinary) {
			logger.debug("No suggesstion since file is critical, binary = "
					+ binaryName);
			observationStatistics
					.setSuggestion(ObservationStatisticsConstants.SUGGESTION.NO_SUGGESTION
							.getValue());
		} else if (getObservationModeManager().hasNonProcessCreatedObservaion(
				binaryName, timeLimitInDays)) {
			// Suggest updater
			logger.debug("Setting updater sugesstion for file = " + binaryName
					+ " observation type = "
					+ observationStatistics.getObservationType());
			observationStatistics
					.setSuggestion(ObservationStatisticsConstants.SUGGESTION.UPDATER
							.getValue());

		} else {
			// This branch means the binary only created processes within the time limit, which is
			// not enough reason to make it an updater.
			logger.debug("No suggesstion since file does not have any violation in tree for file = "
					+ binaryName);
			observationStatistics
					.setSuggestion(ObservationStatisticsConstants.SUGGESTION.NO_SUGGESTION
							.getValue());
		}
	}

	@Override
	public int getObservationsCount(ObservationStatistics observationStatistic) {
		return getObservationModeManager().getCountForOrphanProcessCreatedObservations(
				observationStatistic.getBinaryName());
	}

	/**
	 * Writes exactly one rule that pairs the statistic's own event type with the binary file, so
	 * the next free index is index plus one.
	 */
	@Override
	public int createExclusionRulesForObservationStat(
			ObservationStatistics observationStatistic,
			List<RuleGroupRule> rules, int ruleGroupId, int index) {
		List<MonAefItemVO> aefItemVOs = new ArrayList<MonAefItemVO>();
		// The lookup uses the statistic's stored observation type, not a fixed list. An unknown
		// type yields no EventInfo to read a key from.
		EventInfo eventInfo = getEventManager().getEventInfoFor(
				observationStatistic.getObservationType());

		MonAefItemVO aefItemVO = new MonAefItemVO("Event", "equals",
				eventInfo.getEvtDisplayKey());
		aefItemVOs.add(aefItemVO);

		aefItemVO = new MonAefItemVO("File",
				"equals",
				observationStatistic.getBinaryName());
		aefItemVOs.add(aefItemVO);

		addRulesToRuleGroupFromAefVos(rules, ruleGroupId, index, aefItemVOs);
		return index + 1;
	}

	@Override
	public String getMessageForExclusion(ObservationStatistics obStat,
			ObservationStatsActions action) {
		return action
				.getHTMLEscapedLocalizedMessage(
						"scor.observationstats.excludeObservationsForBinary",
						ObservationModeHelper.getObservationTypeDisplayString(
								obStat, action.getResource(),
								action.getLocale()), obStat.getBinaryName());
	}

	@Override
	public boolean match(ObservationStatistics observationStatistic,
			Observation observation) {
		// Only PROCESS_CREATED observations can match. Binary names are compared ignoring case,
		// and a null stat binary never matches.
		if ("PROCESS_CREATED".equals(observation.getObservationType())) {
			String obBinary = observation.getBinaryName();
			String statBinaryName = observationStatistic.getBinaryName();
			if (statBinaryName != null
					&& statBinaryName.equalsIgnoreCase(obBinary)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int createSuggestionRules(
			ObservationStatistics observationStatistic,
			List<RuleGroupRule> rules, int ruleGroupId, int index) {
		// A critical binary produces no rules, and the index is returned unchanged.
		int ruleIndex = index;
		// check whether the binary is a critical process
		// if yes, then return
		boolean isBinaryCriticalProcess = ObservationUtil
				.isCriticalProcess(observationStatistic.getBinaryName());
		if (isBinaryCriticalProcess) {
			logger.error("Can not create rules for critical file "
					+ observationStatistic.getBinaryName());
			return ruleIndex;
		}
		
		UpdaterUnitVO updaterUnitVO = new UpdaterUnitVO();
		updaterUnitVO.setInherit("true");
		updaterUnitVO.setLibraryParent("");
		updaterUnitVO.setLog("true");
		updaterUnitVO.setTypeValue("none");
		updaterUnitVO.setBinaryPath(observationStatistic.getBinaryName());
		// The tag uses only the file name from the binary path, with a "U" marker.
		updaterUnitVO.setTag(ObservationStatisticsUtil.createTag(CommonUtilities
				.getBaseNameFromFullPath(observationStatistic.getBinaryName()), "U"));

		List<RuleGroupRule> newRulesForSuggestion = UpdaterHelper
				.getPolicyRules(updaterUnitVO, ruleGroupId, ruleIndex);

		rules.addAll(newRulesForSuggestion);
		// The returned index does not count the rules just added, so callers must not rely on it
		// to skip past them.
		return ruleIndex;
	}

	@Override
	public String getMessageForApproval(ObservationStatistics observationStatistic,
			ObservationStatsActions observationStatsActions) {
		// Mirrors the guard in createSuggestionRules. A critical binary is refused with a
		// CRITICAL_PROCESS_AS_UPDATER error before any message is produced.
		boolean isBinaryCriticalProcess = ObservationUtil.isCriticalProcess(observationStatistic
				.getBinaryName());
		if (isBinaryCriticalProcess) {
			throw new ScorException("Can not create rules for critical binary "
					+ observationStatistic.getBinaryName(),
					ScorReturnCodes.CRITICAL_PROCESS_AS_UPDATER);
		}
		return observationStatsActions
				.getHTMLEscapedLocalizedMessage(
						"scor.observationstats.approveObservationsForOrphanProcessCreated",
						observationStatistic.getBinaryName());
	}

}
