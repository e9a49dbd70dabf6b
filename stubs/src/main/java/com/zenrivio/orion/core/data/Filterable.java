package com.zenrivio.orion.core.data;

import java.util.Collections;
import java.util.List;

/** Stand-in for the host's filter choice of a list data source: the filters offered and the one chosen. */
public interface Filterable {

    /** The chosen filter, or null. */
    default DataSourceFilter getFilter() {
        return null;
    }

    /** The filters offered. */
    default List<DataSourceFilter> getFilters() {
        return Collections.emptyList();
    }

    /** Chooses a filter by id. */
    void setFilter(String filterId);
}
