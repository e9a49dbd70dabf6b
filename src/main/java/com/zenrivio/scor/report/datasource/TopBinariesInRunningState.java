/*
 * Builds a bar chart of at most five binaries that run on the most systems while having a low
 * reputation. The query groups SCOR_VW_INVENTORY by BINARY_ID and counts distinct AGENTGUID per
 * binary. It keeps rows whose EFFECTIVE_LEVEL is at or below the MIGHT_BE_MALICIOUS code and whose
 * EXECUTION_STATUS is the ALLOW ordinal. It sorts by that count before the factory builds the data
 * source.
 */
package com.zenrivio.scor.report.datasource;

import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryAggregation;
import com.zenrivio.orion.core.query.OrionQueryGrouping;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.scor.customdashboard.chartdatasource.ScorQueryChartDataSource;
import com.zenrivio.scor.report.ReportConstants;
import com.zenrivio.scor.reputation.ReputationConstants;

public class TopBinariesInRunningState extends ScorQueryChartDataSource {

	/**
	 * Caps the bars; the descending grouping keeps this many binaries.
	 */
	private static final int MAX_LIMIT = 5;

	public static final String CHART_TITLE = "scor.cloudDashboard.topBadBinariesInRunningState";

	public static final String Y_AXIS_LABEL = "scor.topBadBinariesInRunningState.yAxisLabel";

	public static final String COLUMN_KEY = "scor.topBadBinariesInRunningState.binaries";

	@Override
	public QueryChartDataSource getChartData() throws Exception {

		OrionQuery query = new OrionQuery();
		query.setName(getResource().getString(CHART_TITLE, getUserLocale(getUser())));
		query.setTarget("SCOR_VW_INVENTORY");
		query.setQueryType("bar.bar");

		OrionQueryAggregation agg = new OrionQueryAggregation("distinct", "SCOR_VW_INVENTORY.AGENTGUID", true);
		query.addAggreation(agg);

		OrionQueryGrouping group = new OrionQueryGrouping();
		group.setGroupByColumn("SCOR_VW_INVENTORY.BINARY_ID");
		group.setOrder("desc");
		group.setLimitCount(MAX_LIMIT);
		query.addGrouping(group);

		String binaryTrustLevelCol = "SCOR_VW_INVENTORY.EFFECTIVE_LEVEL";
		String executionStatusCol = "SCOR_VW_INVENTORY.EXECUTION_STATUS";

		// le keeps every level up to and including the MIGHT_BE_MALICIOUS code, so the result
		// depends on how reputation codes are ordered. ALLOW is written as an enum ordinal, so
		// reordering the EXECUTION_STATUS constants changes which rows match.
		String filter = "(where ( and " + "(le " + binaryTrustLevelCol
				+ " " + ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode() + " )"
				+ "(eq " + executionStatusCol
				+ " " + ReportConstants.EXECUTION_STATUS.ALLOW.ordinal() + " )"
				+ " ))";
		query.setCondition(filter);

		// Order the list based on the defined order column
		String orderByColumn = "SCOR_VW_INVENTORY.AGENTGUID.count";
		// The .count suffix names the distinct-AGENTGUID aggregate, so binaries are ranked by the
		// number of systems, not by a raw column.
		query.getTableData().setTableOrderByColumns(orderByColumn);

		return getFactory().createQueryChartDataSource(getUser(), query);
	}

}
