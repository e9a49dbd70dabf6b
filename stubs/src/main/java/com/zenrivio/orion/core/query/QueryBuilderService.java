package com.zenrivio.orion.core.query;

/** Stand-in for the host's query builder service: hands out new query builders. */
public class QueryBuilderService {

    public QueryBuilder createQueryBuilder() {
        return new QueryBuilder();
    }
}
