/*
 * Implements the statistics strategy for PROCESS_CREATED observations keyed by a parent process
 * and the binary it created. fillSuggestion sets NO_SUGGESTION when both are critical processes.
 * It sets UPDATER when the manager's check for the pair within the time limit returns true. The
 * updater rule and the approval message both target the parent, or the child binary when only the
 * parent is critical. When both are critical, approval throws and createSuggestionRules logs and
 * adds nothing. Counting, deletion and exclusion rules use parent, binary and type together.
 */
package com.zenrivio.scor.observationmode.statistics;

import com.zenrivio.scor.awl.helper.UpdaterHelper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.event.db.model.EventInfo;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.ObservationModeHelper;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants.SUGGESTION;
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
 * This class is an implementation of {@link ObservationStatisticInterface} for the
 * statistics  having parent process name and binary name. 
 * This is valid only for PROCESS_CREATED type observation.
 */
public class ParentProcessCreatedObservationStatistics extends AbstractObservationStatistics{

	private final static Logger logger = SCLogger.getLogger();

	/**
	 * Passes parent, binary and type to the manager as the deletion key, capped at maxNumToDelete.
	 */
	@Override
	public int deleteObservations(ObservationStatistics observationStatistic, int maxNumToDelete) {
		return getObservationModeManager().deleteObservations(
				observationStatistic.getParentProcessName(), 
				observationStatistic.getBinaryName(), 
				observationStatistic.getObservationType(), 
				maxNumToDelete);
	}
	
	@Override
	public void fillSuggestion(ObservationStatistics observationStatistic, int timeLimitInDays) {
		addSuggestionForProcessCreatedWithParentObservation(observationStatistic, timeLimitInDays);

	}

	/**
	 * There are three outcomes. Both critical gives NO_SUGGESTION; otherwise UPDATER is set when
	 * hasNonProcessCreatedObservaion returns true for the pair and timeLimitInDays; else the
	 * suggestion is left as it was. A critical parent with a non-critical child still reaches the
	 * manager check.
	 */
	private void addSuggestionForProcessCreatedWithParentObservation(ObservationStatistics observationStatistics, int timeLimitInDays) {
		String binaryName = observationStatistics.getBinaryName();
		String parentName = observationStatistics.getParentProcessName();
		
		boolean isGenericBinary = ObservationUtil.isCriticalProcess(binaryName);
		boolean isGenericParent = ObservationUtil.isCriticalProcess(parentName);
		
		if (isGenericBinary && isGenericParent) {
			logger.debug("No suggesstion since parent and child both are critical, parent = " + parentName + " file = " + binaryName);
			observationStatistics.setSuggestion(SUGGESTION.NO_SUGGESTION.getValue());
		} else if(getObservationModeManager().hasNonProcessCreatedObservaion(binaryName, parentName, timeLimitInDays) ){
			logger.debug("Setting updater sugesstion for parent = " + parentName + " file = " + binaryName + " observation type = " + observationStatistics.getObservationType());
			observationStatistics.setSuggestion(SUGGESTION.UPDATER.getValue());;
		}
	}
	
	@Override
	public int getObservationsCount(ObservationStatistics observationStatistic) {
		return getObservationModeManager().getCountForObservations(
				observationStatistic.getParentProcessName(),
				observationStatistic.getBinaryName(),
				observationStatistic.getObservationType());
	}
	
	/**
	 * Three AEF conditions form one exclusion: the event display key, the process equal to the
	 * parent, and the file equal to the binary. The method returns index + 1.
	 */
	@Override
	public int createExclusionRulesForObservationStat(
			ObservationStatistics observationStatistic, List<RuleGroupRule> rules, int ruleGroupId, int index) 
	{
		List<MonAefItemVO> aefItemVOs = new ArrayList<MonAefItemVO>();
		
		EventInfo eventInfo = getEventManager().getEventInfoFor(observationStatistic.getObservationType());
		MonAefItemVO aefItemVO = new MonAefItemVO("Event", "equals", eventInfo.getEvtDisplayKey());
		aefItemVOs.add(aefItemVO);
		
		aefItemVO = new MonAefItemVO("Process", "equals", observationStatistic.getParentProcessName());
		aefItemVOs.add(aefItemVO);
		
		aefItemVO = new MonAefItemVO("File", "equals", observationStatistic.getBinaryName());
		aefItemVOs.add(aefItemVO);
		
		addRulesToRuleGroupFromAefVos(rules, ruleGroupId, index, aefItemVOs);
		
		return index + 1;
	}

	@Override
	public String getMessageForExclusion(ObservationStatistics obStat, ObservationStatsActions action) {
		return action
				.getHTMLEscapedLocalizedMessage(
						"scor.observationstats.excludeObservationsForParentAndChild",
						ObservationModeHelper
								.getObservationTypeDisplayString(obStat,
										action.getResource(), action
												.getLocale()), obStat
								.getBinaryName(), obStat
								.getParentProcessName());
	}
	/**
	 * Only PROCESS_CREATED observations can match. The observation's process name is compared with
	 * the statistic's parent name, and both it and the binary must be equal case-sensitively; null
	 * statistic fields never match.
	 */
	@Override
	public boolean match(ObservationStatistics observationStatistic, Observation observation) {
		if("PROCESS_CREATED".equals(observation.getObservationType())) {
			String obBinary = observation.getBinaryName();
			String obParent = observation.getProcessName();
			String statBinaryName = observationStatistic.getBinaryName();
			String statParentProcessName = observationStatistic.getParentProcessName();
			
			if (statBinaryName != null && statBinaryName.equals(obBinary)
					&& statParentProcessName != null && statParentProcessName.equals(obParent)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Refuses only when both parent and binary are critical, logging and leaving rules unchanged.
	 * The returned index always equals the incoming one.
	 */
	@Override
	public int createSuggestionRules(ObservationStatistics observationStatistic, List<RuleGroupRule> rules, 
			int ruleGroupId,int index) 
	{
		int ruleIndex = index;
		
		boolean isParentCriticalProcess = ObservationUtil.isCriticalProcess(observationStatistic.getParentProcessName());
		boolean isBinaryCriticalProcess = ObservationUtil.isCriticalProcess(observationStatistic.getBinaryName());
		if(isParentCriticalProcess && isBinaryCriticalProcess) {
			logger.error("Can not create rules for critical parent process "
					+ observationStatistic.getParentProcessName()
					+" and critical binary "
					+ observationStatistic.getBinaryName());
			return ruleIndex;
		}
		
		
		// These fixed settings apply to every updater rule built here: inherit and log on, type
		// none, and an empty library parent.
		UpdaterUnitVO updaterUnitVO = new UpdaterUnitVO();
		updaterUnitVO.setInherit("true");
		updaterUnitVO.setLibraryParent("");
		updaterUnitVO.setLog("true");
		updaterUnitVO.setTypeValue("none");

		// The updater target is the parent unless the parent is critical, in which case the child
		// binary becomes the updater. For a critical parent and child /opt/tools/upd, the binary
		// path is /opt/tools/upd and the tag is built from its base name with the "U" marker.
		if(isParentCriticalProcess) {
			updaterUnitVO.setBinaryPath(observationStatistic.getBinaryName());
			updaterUnitVO.setTag(
					ObservationStatisticsUtil.createTag(
							CommonUtilities.getBaseNameFromFullPath(observationStatistic.getBinaryName()), 
							"U"));
		} else {
			updaterUnitVO.setBinaryPath(observationStatistic.getParentProcessName());
			updaterUnitVO.setTag(
					ObservationStatisticsUtil.createTag(
							CommonUtilities.getBaseNameFromFullPath(observationStatistic.getParentProcessName()), 
							"U"));
		}
		List<RuleGroupRule> newRulesForSuggestion = UpdaterHelper.getPolicyRules(updaterUnitVO, ruleGroupId, ruleIndex);
		rules.addAll(newRulesForSuggestion);
		return ruleIndex;
	}
	
	@Override
	public String getMessageForApproval(ObservationStatistics observationStatistic,
			ObservationStatsActions observationStatsActions)
	{
		// Throws CRITICAL_PROCESS_AS_UPDATER in the case createSuggestionRules refuses. It then
		// names the same process that becomes the updater target, so the confirmation describes
		// the rule that will be created.
		boolean isParentCriticalProcess = ObservationUtil.isCriticalProcess(observationStatistic.getParentProcessName());
		boolean isBinaryCriticalProcess = ObservationUtil.isCriticalProcess(observationStatistic.getBinaryName());
		if( isParentCriticalProcess && isBinaryCriticalProcess) {
			throw new ScorException("Can not create Updater rules for critical parent process "
					+ observationStatistic.getParentProcessName()
					+" and critical binary " 
					+ observationStatistic.getBinaryName(), 
					ScorReturnCodes.CRITICAL_PROCESS_AS_UPDATER);
		}
		String process = "";
		if(isParentCriticalProcess) {
			process = observationStatistic.getBinaryName();
		} else {
			process = observationStatistic.getParentProcessName();
		}
		return observationStatsActions.getHTMLEscapedLocalizedMessage(
				"scor.observationstats.approveObservationsForParentAndChild"
				,process);
	}
	
}
