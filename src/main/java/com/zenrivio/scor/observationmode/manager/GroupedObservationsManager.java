package com.zenrivio.scor.observationmode.manager;

import com.zenrivio.scor.observationmode.db.model.GroupedObservations;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;

import java.util.List;

/**
 * Read access to observations grouped for a single observation statistic.
 */
public interface GroupedObservationsManager {

    /**
     * Returns one page of grouped observations; the total count is fetched
     * separately through getGroupedObservationsCountForObStat.
     * 
     * @param observationStatistics
     * @param index
     * @param numRowsPerPage
     */
    List<GroupedObservations> getGroupedObservationsForObStat(ObservationStatistics observationStatistics,
            int index, int numRowsPerPage);

    /**
     * Counts every grouped row for the statistic, across all pages.
     */
    int getGroupedObservationsCountForObStat(ObservationStatistics observationStatistics);

}
