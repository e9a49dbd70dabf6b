package com.zenrivio.orion.core.data;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.QueryChartDataSource;

/** Stand-in for the host's factory of chart data sources for chart queries. */
public class QueryDataSourceFactory {

    public QueryChartDataSource createQueryChartDataSource(OrionUser user, OrionQuery query) {
        return new QueryChartDataSource(user, query);
    }
}
