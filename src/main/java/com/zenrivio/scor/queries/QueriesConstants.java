/*
 * Shared string constants; QueriesDS reports the query name column defined here as its sort
 * column.
 */
package com.zenrivio.scor.queries;

/**
 * 
 * Various constants 
 * 
 */
public class QueriesConstants {

    public static final String QUERY_DATASOURCE_ATTR         = "scor-queriesDatasourceAttr";

    public static final String COL_QUERY_NAME                = "Name";
    public static final String PROP_QUERY_NAME               = "name";
}
