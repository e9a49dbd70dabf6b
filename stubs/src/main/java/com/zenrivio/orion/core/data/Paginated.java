package com.zenrivio.orion.core.data;

/** Stand-in for the host's paging of a list data source (start index 0-based, -1 rows for all). */
public interface Paginated {

    int getStartIndex();

    void setStartIndex(int startIndex);

    int getNumRowsPerPage() throws Exception;

    void setNumRowsPerPage(int numRowsPerPage);
}
