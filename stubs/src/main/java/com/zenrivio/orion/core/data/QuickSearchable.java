package com.zenrivio.orion.core.data;

/** Stand-in for the host's quick search of a list data source. */
public interface QuickSearchable {

    default String getSearchString() {
        return null;
    }

    default void setSearchString(String search) {
    }
}
