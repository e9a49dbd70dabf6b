/*
 * Defines listing, paged fetch, counting, deleting and adding of observation filters, where
 * filters are built from observations and their parent observations.
 */
package com.zenrivio.scor.observationmode.manager;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.ObservationFilter;

import java.util.List;

public interface ObservationFilterManager {

    List<ObservationFilter> getAllFilters();

    int getObservationFilterCount();

    List<ObservationFilter> getFilters(int vPage, int numRowsToDisplay, String columnNameToSort,
            DatabaseMapper.SortOrder sortOrder);

    void deleteFilters(int[] observationFilters);

    /**
     * The two lists are paired by position, so the parent at index i belongs to the observation at
     * index i and may be null.
     */
    void addFiltersForObservations(List<Observation> observations, List<Observation> parentObservations);
}
