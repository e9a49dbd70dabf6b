package com.zenrivio.orion.core.query;

/** Stand-in for the host's data source backed by a query. */
public interface QueryDataSource {

    QueryExecutor getQueryBuilder();
}
