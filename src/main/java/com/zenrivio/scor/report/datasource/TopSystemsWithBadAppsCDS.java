/*
 * Builds a grouped bar chart of the five systems that hold the most distinct low-reputation
 * binaries. It groups SCOR_VW_INVENTORY by AGENTGUID and counts distinct BINARY_ID per system. It
 * keeps rows whose EFFECTIVE_LEVEL is at or below the MIGHT_BE_MALICIOUS code and orders the table
 * by that count. The query then goes to the factory for the current user.
 */
package com.zenrivio.scor.report.datasource;

import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryAggregation;
import com.zenrivio.orion.core.query.OrionQueryGrouping;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.scor.customdashboard.chartdatasource.ScorQueryChartDataSource;
import com.zenrivio.scor.reputation.ReputationConstants;

public class TopSystemsWithBadAppsCDS extends ScorQueryChartDataSource {

	private static final long serialVersionUID = 1L;

	// Maximum records to be shown in the chart
	private static final int MAX_LIMIT = 5;

	public static final String CHART_TITLE = "scor.cloudDashboard.topSystemsWithBadApps";

	public static final String X_AXIS_LABEL = "scor.topSystemsWithBadApps.xAxisLabel";
	
	public static final String Y_AXIS_LABEL = "scor.topSystemsWithBadApps.yAxisLabel";

	@Override
	public QueryChartDataSource getChartData() throws Exception {

		OrionQuery query = new OrionQuery();
		query.setName(getResource().getString(CHART_TITLE, getUserLocale(getUser())));
		query.setTarget("SCOR_VW_INVENTORY");
		query.setQueryType("bar.groupedbar");

		// Because BINARY_ID is counted distinct, a binary listed several times on one system adds
		// only one to that system's bar.
		OrionQueryAggregation agg = new OrionQueryAggregation("distinct", "SCOR_VW_INVENTORY.BINARY_ID", true);
		query.addAggreation(agg);

		OrionQueryGrouping groupByAgentGuid = new OrionQueryGrouping();
		groupByAgentGuid.setGroupByColumn("SCOR_VW_INVENTORY.AGENTGUID");
		groupByAgentGuid.setOrder("desc");
		groupByAgentGuid.setLimitCount(MAX_LIMIT);
		query.addGrouping(groupByAgentGuid);

		String binCustomTrustLevelCol = "SCOR_VW_INVENTORY.EFFECTIVE_LEVEL";
		
		// The .count suffix refers to the distinct-BINARY_ID aggregate, so systems are ranked by
		// how many such binaries they hold.
		String orderByColumn = "SCOR_VW_INVENTORY.BINARY_ID.count";
		query.getTableData().setTableOrderByColumns(orderByColumn);

		// le with the MIGHT_BE_MALICIOUS code takes that level and every lower code; the grouping
		// limit then keeps five systems.
		query.setCondition("(where ( le " + binCustomTrustLevelCol + " " + ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode() + " ) )");
		
		return getFactory().createQueryChartDataSource(getUser(), query);
	}

}
