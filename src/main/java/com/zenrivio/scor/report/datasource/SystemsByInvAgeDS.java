/*
 * Builds a pie chart of SCOR_VW_INVENTORY_AGE that counts distinct VW_COL_DISTINCT_AGENTGUID
 * values in each VW_COL_AGE_CATEGORY, so each slice is the number of agents in one age bucket. No
 * condition is set, so every row of the view takes part. The finished query goes to the factory
 * for the current user.
 */
package com.zenrivio.scor.report.datasource;

import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryAggregation;
import com.zenrivio.orion.core.query.OrionQueryGrouping;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.scor.customdashboard.chartdatasource.ScorQueryChartDataSource;

public class SystemsByInvAgeDS extends ScorQueryChartDataSource {
	public static final String CHART_TITLE = "scor.dashboard.systemsByInvAge";

	@Override
	public QueryChartDataSource getChartData() throws Exception {

		OrionQuery query = new OrionQuery();
		query.setName(getResource().getString(CHART_TITLE, getUserLocale(getUser())));
		query.setTarget("SCOR_VW_INVENTORY_AGE");
		query.setQueryType("pie.pie");

		OrionQueryAggregation agg = new OrionQueryAggregation("distinct", "SCOR_VW_INVENTORY_AGE.VW_COL_DISTINCT_AGENTGUID", true);
		query.addAggreation(agg);

		OrionQueryGrouping group = new OrionQueryGrouping();
		group.setGroupByColumn("SCOR_VW_INVENTORY_AGE.VW_COL_AGE_CATEGORY");
		// Slices follow ascending category values.
		group.setOrder("asc");
		query.addGrouping(group);

		return getFactory().createQueryChartDataSource(getUser(), query);
	}
}
