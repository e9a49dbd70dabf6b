package com.zenrivio.orion.core.data;

/** Stand-in for the host's filter choice of a list data source. */
public abstract class DataSourceFilter {

    /** The id the filter is chosen by. */
    public abstract String getId();

    /** The display name (the id by default). */
    public String getName() {
        return getId();
    }
}
