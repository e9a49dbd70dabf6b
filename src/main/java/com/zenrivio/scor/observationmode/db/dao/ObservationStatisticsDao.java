/*
 * Declares the reads, counts and deletes over ObservationStatistics, on top of the common DAO.
 * Most methods return at most a given limit of entries, chosen by action taken or by kind of
 * observation within a window of days. Others fetch, count or delete every entry carrying a given
 * action.
 */
package com.zenrivio.scor.observationmode.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants.ACTION_TAKEN;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;

import java.util.List;

public interface ObservationStatisticsDao 
extends CommonBaseDAO<ObservationStatistics> {
    List<ObservationStatistics> getTopObservationStatisticsByActionTaken(int limit, ACTION_TAKEN action);

    void deleteObservationStatisticsByActionTaken(ACTION_TAKEN acTakenToBeDeleted);

    /**
     * Takes a row limit, a window in days and a minimum number of observations per host per
     * binary; the orphan or top-level variant below takes the same three.
     */
    List<ObservationStatistics> getTopProcessCreatedObservationStatisticsForTimeLimit(int limit, int timeAmountInDays, int minObsPerHostPerBinary);

    /**
     * Unlike the process-created variants, this narrows by a list of observation types instead of
     * a per-host minimum.
     */
    List<ObservationStatistics> getTopParentObservationStatisticsForTimeLimit(int limit, int timeAmountInDays, List<String> observationTypes);

    List<ObservationStatistics> getTopOrphanOrTopLevelProcessCreatedObservationStatisticsForTimeLimit(int limit, int timeDaysLimit, int minObsPerHostPerBinary);

    List<ObservationStatistics> getTopNonPCAndNonActXObservationStatisticsForTimeLimit(int limit, int timeLimit);

    List<ObservationStatistics> getObservationStatisticsForActionTaken(ACTION_TAKEN actionToBeTaken);

    /**
     * Counts the entries with the given action, the same set that
     * getObservationStatisticsForActionTaken returns as a list.
     */
    int getCount(ACTION_TAKEN actionToBeTaken);

    List<ObservationStatistics> getActiveXObservationStatisticsForTimeLimit(int limit, int timeDaysLimit);

	/**
	 * Returns the statistics entries that have already been processed, modified within the last
	 * timeLimitInMins minutes.
	 */
	List<ObservationStatistics> getProcessedObservationStatistics(int timeLimitInMins);

}
