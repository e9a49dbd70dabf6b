/*
 * Defines the contract each statistics kind fulfils. Each kind matches raw observations to a
 * statistic, counts and deletes them, and fills in a suggestion. It also builds exclusion or
 * suggestion rules into a caller-supplied list, driven by a running rule index.
 */
package com.zenrivio.scor.observationmode.statistics;

import com.zenrivio.scor.observationmode.action.ObservationStatsActions;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;

import java.util.List;

public interface ObservationStatisticInterface {

	public int deleteObservations(ObservationStatistics observationStatistic, int maxNumToDelete);
	
	/**
	 * Returns the rule index to use next; the implementations in this package append one exclusion
	 * and return index + 1.
	 */
	public int createExclusionRulesForObservationStat(ObservationStatistics observationStatistic, List<RuleGroupRule> rules, int ruleGroupId,int index);

	public int getObservationsCount(ObservationStatistics observationStatistic);

	public void fillSuggestion(ObservationStatistics observationStatistic, int timeLimitInDays);
	
	public String getMessageForExclusion(ObservationStatistics obStat, ObservationStatsActions action);

	/**
	 * @throws ScorException if problem is detected during verification
	 * @return returns the confirmation message to be shown.
	 */
	public String getMessageForApproval(ObservationStatistics observationStatistic, ObservationStatsActions observationStatsActions);

	public boolean match(ObservationStatistics observationStatistic, Observation observation);

	/**
	 * Assumes that getMessageForApproval has already been called to perform pre-condition checks.
	 */
	public int createSuggestionRules(ObservationStatistics observationStatistic,
			List<RuleGroupRule> rules, int ruleGroupId, int index);
}
