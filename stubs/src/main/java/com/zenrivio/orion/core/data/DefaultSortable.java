package com.zenrivio.orion.core.data;

/** Stand-in for the host's default sort order of a list data source. */
public interface DefaultSortable {

    String getDefaultSortOrder();

    void setDefaultSortOrder(String defaultSortOrder);
}
