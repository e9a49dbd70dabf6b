package com.zenrivio.scor.observationmode.statistics;

import com.zenrivio.scor.awl.helper.UpdaterHelper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.event.db.model.EventInfo;
import com.zenrivio.scor.exception.ScorException;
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
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Observation statistics keyed by a parent process name. Suggestions for it are updater rules, and
 * critical processes never get one.
 */
public class ParentProcessObservationStatistics extends
		AbstractObservationStatistics {

	private static final Logger logger = SCLogger.getLogger();

	@Override
	public int deleteObservations(ObservationStatistics observationStatistic,
			int maxNumToDelete) {
		// Only observations whose type is in the parent-process type set and whose process matches
		// are removed, up to maxNumToDelete.
		return getObservationModeManager().deleteObservations(
				observationStatistic.getParentProcessName(),
				ObservationStatisticsConstants.OBSERVATION_TYPE_FOR_PARENT_PROCESS,
				maxNumToDelete);
	}

	/**
	 * timeLimitInDays is not used here. A non-critical parent always gets the updater suggestion,
	 * and a critical parent keeps whatever suggestion it already had.
	 */
	@Override
	public void fillSuggestion(ObservationStatistics observationStatistic,
			int timeLimitInDays) {
		// if process is critical, don't set suggesstion, else set updater
		if (!ObservationUtil.isCriticalProcess(observationStatistic
				.getParentProcessName())) {
			observationStatistic
					.setSuggestion(ObservationStatisticsConstants.SUGGESTION.UPDATER
							.getValue());
			logger.debug("set suggestion "
					+ ObservationStatisticsConstants.SUGGESTION.UPDATER
					+ " in observation statistics " + observationStatistic);
		}
	}

	@Override
	public int getObservationsCount(ObservationStatistics observationStatistic) {
		return getObservationModeManager().getCountForObservations(
				observationStatistic.getParentProcessName(),
				ObservationStatisticsConstants.OBSERVATION_TYPE_FOR_PARENT_PROCESS);
	}

	/**
	 * Writes one exclusion rule per event type, so the returned index is index plus the number of
	 * types. For example, an index of 10 returns 15.
	 */
	@Override
	public int createExclusionRulesForObservationStat(
			ObservationStatistics observationStatistic,
			List<RuleGroupRule> rules, int ruleGroupId, int index) {
		// Generage AEF vos
		int ruleIndex = index;
		List<MonAefItemVO> aefItemVOs = new ArrayList<MonAefItemVO>();

		// to exclude the obenvation for parent process, we have do exclude them for all types
		final List<String> observationTypes = Arrays.asList(
				"FILE_CREATED", "FILE_MODIFIED", "FILE_DELETED", "EXECUTION_DENIED", "WRITE_DENIED");
		
		// One process item is shared by all five rules. It is added again on each pass because the
		// list is cleared.
		MonAefItemVO aefItemVOForParent = new MonAefItemVO(
				"Process", "equals", observationStatistic.getParentProcessName());
		
		for (String type : observationTypes) {
			// Each of these type names must resolve to an EventInfo, or the display key lookup
			// fails.
			EventInfo eventInfo = getEventManager().getEventInfoFor(type);
			MonAefItemVO aefItemVOForObType = new MonAefItemVO(
					"Event",
					"equals",
					eventInfo.getEvtDisplayKey());
			aefItemVOs.add(aefItemVOForObType);
			aefItemVOs.add(aefItemVOForParent);
			addRulesToRuleGroupFromAefVos(rules, ruleGroupId, ruleIndex,
					aefItemVOs);
			// Each rule must hold only its own event item and the parent item, so the list is
			// emptied before the next type.
			aefItemVOs.clear();//clear for next iteration
			ruleIndex++;
		}
		return ruleIndex;
	}

	@Override
	public String getMessageForExclusion(ObservationStatistics obStat,
			ObservationStatsActions action) {
		return action
				.getHTMLEscapedLocalizedMessage(
						"scor.observationstats.excludeObservationsForParent",
						obStat.getParentProcessName());
	}

	@Override
	public boolean match(ObservationStatistics observationStatistic,
			Observation observation) {
		String statParentProcessName = observationStatistic
				.getParentProcessName();
		// The stat name is checked for null first so that a stat without a parent never matches.
		// The process name comparison is case-sensitive, unlike the binary match used for orphan
		// processes.
		if (ObservationStatisticsConstants.OBSERVATION_TYPE_FOR_PARENT_PROCESS
				.contains(observation.getObservationType())
				&& statParentProcessName != null
				&& statParentProcessName.equals(observation.getProcessName())) {
			return true;
		}
		return false;
	}

	@Override
	public int createSuggestionRules(
			ObservationStatistics observationStatistic,
			List<RuleGroupRule> rules, int ruleGroupId, int index) {
		// For a critical parent, no rules are added and the caller gets the index back unchanged.
		int ruleIndex = index;
		// check whether the parent process is a critical process
		// if yes, then return
		boolean isParentCriticalProcess = ObservationUtil
				.isCriticalProcess(observationStatistic.getParentProcessName());
		if (isParentCriticalProcess) {
			logger.error("Can not create rules for critical parent process "
					+ observationStatistic.getParentProcessName());
			return ruleIndex;
		}
		
		UpdaterUnitVO updaterUnitVO = new UpdaterUnitVO();
		updaterUnitVO.setInherit("true");
		updaterUnitVO.setLibraryParent("");
		updaterUnitVO.setLog("true");
		updaterUnitVO.setTypeValue("none");
		updaterUnitVO
				.setBinaryPath(observationStatistic.getParentProcessName());
		// The tag is built from the base name of the path, so two parents with the same file name
		// in different folders get the same tag.
		updaterUnitVO.setTag(ObservationStatisticsUtil.createTag(CommonUtilities
				.getBaseNameFromFullPath(observationStatistic
						.getParentProcessName()), "U"));

		List<RuleGroupRule> newRulesForSuggestion = UpdaterHelper
				.getPolicyRules(updaterUnitVO, ruleGroupId, ruleIndex);

		rules.addAll(newRulesForSuggestion);
		// The index is returned unchanged even when rules were added, so the caller's numbering
		// does not advance past them.
		return ruleIndex;
	}

	@Override
	public String getMessageForApproval(
			ObservationStatistics observationStatistic,
			ObservationStatsActions observationStatsActions) {
		// This check matches the one in createSuggestionRules. Approval of a critical parent is
		// refused with an exception before any message is built.
		boolean isParentCriticalProcess = ObservationUtil
				.isCriticalProcess(observationStatistic.getParentProcessName());
		if (isParentCriticalProcess) {
			throw new ScorException(
					"Can not create rules for critical parent process "
							+ observationStatistic.getParentProcessName(),
					ScorReturnCodes.CRITICAL_PROCESS_AS_UPDATER);
		}
		return observationStatsActions
				.getHTMLEscapedLocalizedMessage(
						"scor.observationstats.approveObservationsForParent",
						observationStatistic.getParentProcessName());
	}

}
