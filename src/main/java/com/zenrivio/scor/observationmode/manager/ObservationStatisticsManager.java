package com.zenrivio.scor.observationmode.manager;

import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.statistics.ObservationStatisticInterface;

import java.util.List;

/**
 * 
 * interface to handle and populate the {@link ObservationStatistics}
 *
 */
public interface ObservationStatisticsManager {
	
	/**
	 * gets top pending {@link ObservationStatistics}
	 * @param numTopObservations number of {@link ObservationStatistics} records to be returned
	 * @return list of top {@link ObservationStatistics}
	 */
	List<ObservationStatistics> getTopPendingObservationStatistics(int numTopObservations);
	
	/**
	 * populates the top observation statistics
	 * @param limit count of the observations to be included
	 * @param timeLimit constant to decide the time limit of input observations
	 */
	void populateTopObservationStatistics(int limit, ObservationStatisticsConstants.TIME_LIMIT timeLimit);
	
	/**
	 * deletes the stale pending observation statistics
	 */
	void deleteStalePendingObservationStatistics();
	
	/**
	 * gets the list of observation statistics based on the action taken
	 * @param actionTaken the action taken
	 * @return list of {@link ObservationStatistics}
	 */
	List<ObservationStatistics> getObservationStatisticsForActionTaken(ObservationStatisticsConstants.ACTION_TAKEN actionTaken);
	
	/**
	 * changes observation statistics's action
	 * @param observationStatistic {@link ObservationStatistics} object
	 * @param actionTaken action
	 */
	void changeObservationStatisticAction(ObservationStatistics observationStatistic, ObservationStatisticsConstants.ACTION_TAKEN actionTaken);
	
	/**
	 * changes observation statistics's action
	 * @param id {@link ObservationStatistics}'s id
	 * @param actionTaken action
	 */
	void changeObservationStatisticAction(int id, ObservationStatisticsConstants.ACTION_TAKEN actionTaken);
	
	/**
	 * gets {@link ObservationStatistics} based on its id
	 * @param id {@link ObservationStatistics}'s id
	 * @return {@link ObservationStatistics} object
	 */
	ObservationStatistics getObservationStatisticById(int id);
	
	/**
	 * gets count of {@link ObservationStatistics} based on the action taken
	 * @param actionTaken the action taken
	 * @return count
	 */
	int getCountOfObservationStats(ObservationStatisticsConstants.ACTION_TAKEN actionTaken);
	
	/**
	 * adds the list of {@link ObservationStatistics} to Global Rule group as exclusion rules
	 * @param exclusionObservationStatsList list of {@link ObservationStatistics}
	 * @return true/false
	 */
	boolean addExclusionRuleToGlobalRuleGroup(List<ObservationStatistics> exclusionObservationStatsList);
	
	/**
	 * adds the list of {@link ObservationStatistics} to Global Rule group as suggestion rules
	 * @param suggestionObservationStatsList list of {@link ObservationStatistics}
	 * @return true/false
	 */
	boolean addSuggestionRuleToGlobalRuleGroup(List<ObservationStatistics> suggestionObservationStatsList);
	
	/**
	 * deletes the related observations
	 * @param observationStatistics {@link ObservationStatistics} object
	 * @param maxNumToDelete max number to delete at a time
	 * @return count of the deleted observations
	 */
	int deleteRelatedObservations(ObservationStatistics observationStatistics, int maxNumToDelete);
	
	/**
	 * 
	 * gets the count of the related observations
	 * @param observationStatistics {@link ObservationStatistics} object
	 * @return count of the related observations
	 */
	int getCountOfRelatedObservations(ObservationStatistics observationStatistics);
	
	/**
	 * get the observation statistics interface to perform some operation on a specific observation statistic
	 * @param observationStatistics {@link ObservationStatistics} object
	 * @return the {@link ObservationStatisticInterface} for the statistic
	 */
	ObservationStatisticInterface getObservationStatisticsInterface(ObservationStatistics observationStatistics);
}
