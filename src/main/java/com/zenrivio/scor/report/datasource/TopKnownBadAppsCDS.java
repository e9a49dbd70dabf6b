/*
 * Builds a bar chart of the five applications found on the most systems, among those whose custom
 * trust level equals the BAD code. It groups SCOR_VW_INVENTORY by APP_ID, counts distinct
 * AGENTGUID per app, filters on APP_CUSTOM_TRUST_LEVEL and orders by the count. The query then
 * goes to the factory for the current user.
 */
package com.zenrivio.scor.report.datasource;

import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryAggregation;
import com.zenrivio.orion.core.query.OrionQueryGrouping;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.scor.customdashboard.chartdatasource.ScorQueryChartDataSource;
import com.zenrivio.scor.inventory.InventoryConstants;

public class TopKnownBadAppsCDS extends ScorQueryChartDataSource {

	private static final long serialVersionUID = 1L;

	private static final int MAX_LIMIT = 5;

	public static final String CHART_TITLE = "scor.cloudDashboard.topKnownBadApps";

	public static final String Y_AXIS_LABEL = "scor.topKnownBadApps.yAxisLabel";

	public static final String COLUMN_KEY = "scor.topKnownBadApps.applications";

	@Override
	public QueryChartDataSource getChartData() throws Exception {

		OrionQuery query = new OrionQuery();
		query.setName(getResource().getString(CHART_TITLE, getUserLocale(getUser())));
		query.setTarget("SCOR_VW_INVENTORY");
		query.setQueryType("bar.bar");

		// Counting distinct agents makes each bar the number of systems that hold the app, not the
		// number of inventory rows.
		OrionQueryAggregation agg = new OrionQueryAggregation("distinct", "SCOR_VW_INVENTORY.AGENTGUID", true);
		query.addAggreation(agg);

		OrionQueryGrouping group = new OrionQueryGrouping();
		group.setGroupByColumn("SCOR_VW_INVENTORY.APP_ID");
		group.setOrder("desc");
		group.setLimitCount(MAX_LIMIT);
		query.addGrouping(group);

		// eq matches the BAD code only; every other trust level is left out.
		String cond = "(where (eq SCOR_VW_INVENTORY.APP_CUSTOM_TRUST_LEVEL "
				+ InventoryConstants.TRUST_LEVEL.BAD.getCode() + " ))";
		query.setCondition(cond);

		// Order the list based on the defined order column
		String orderByColumn = "SCOR_VW_INVENTORY.AGENTGUID.count";
		query.getTableData().setTableOrderByColumns(orderByColumn);

		return getFactory().createQueryChartDataSource(getUser(), query);
	}

}
