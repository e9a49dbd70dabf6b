package com.zenrivio.orion.core.data;

/** Stand-in for the host's sorting of a list data source (order 0 ascending, 1 descending). */
public interface Sortable {

    String getSortColumn();

    int getSortOrder();

    void setSortColumn(String column, int order);

    /** The properties the rows can be sorted by (none by default). */
    default String[] getSortableColumns() {
        return new String[0];
    }
}
