/*
 * Produces a pie chart of SCOR_VW_INVENTORY that counts distinct APP_ID values for each
 * APP_CUSTOM_TRUST_LEVEL. getChartData builds an OrionQuery with a title, target, chart type,
 * aggregation, grouping and condition. It then passes the query with the current user to the
 * factory, which returns the chart data source.
 */
package com.zenrivio.scor.report.datasource;

import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryAggregation;
import com.zenrivio.orion.core.query.OrionQueryGrouping;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.scor.customdashboard.chartdatasource.ScorQueryChartDataSource;

public class AppBasedOnEnterpriseScoreCDS extends ScorQueryChartDataSource {

	private static final long serialVersionUID = 1L;

	public static final String CHART_TITLE = "scor.cloudDashboard.appBasedEnterpriseTrustLevel";

	@Override
	public QueryChartDataSource getChartData() throws Exception {

		OrionQuery query = new OrionQuery();
		query.setName(getResource().getString(CHART_TITLE, getUserLocale(getUser())));
		query.setTarget("SCOR_VW_INVENTORY");
		query.setQueryType("pie.pie");

		// Counting distinct application IDs means an app recorded on many systems adds one to its
		// trust-level slice, not one per row.
		OrionQueryAggregation agg = new OrionQueryAggregation("distinct", "SCOR_VW_INVENTORY.APP_ID", true);
		query.addAggreation(agg);

		OrionQueryGrouping group = new OrionQueryGrouping();
		group.setGroupByColumn("SCOR_VW_INVENTORY.APP_CUSTOM_TRUST_LEVEL");
		group.setOrder("asc");
		query.addGrouping(group);

		String trustLevelColumn = "SCOR_VW_INVENTORY.APP_CUSTOM_TRUST_LEVEL";
		// Rows with no custom trust level are dropped, so those apps appear in no slice.
		String cond = "(where (isNotNull " + trustLevelColumn + " ))";
		query.setCondition(cond);

		return getFactory().createQueryChartDataSource(getUser(), query);
	}

}
