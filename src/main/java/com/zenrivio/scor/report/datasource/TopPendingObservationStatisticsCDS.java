/*
 * Builds a grouped bar chart of pending observation statistics from SCOR_OBSERVATION_STATISTICS.
 * It applies valueOf to COUNT for each AUTO_ID and keeps only rows whose ACTION_TAKEN equals the
 * PENDING value. It orders the table by COUNT and limits the grouping to ten entries. The factory
 * then creates the data source for the current user.
 */
package com.zenrivio.scor.report.datasource;

import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryAggregation;
import com.zenrivio.orion.core.query.OrionQueryGrouping;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.scor.customdashboard.chartdatasource.ScorQueryChartDataSource;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;

public class TopPendingObservationStatisticsCDS extends ScorQueryChartDataSource {
	
	private static final long serialVersionUID = 1L;
	
	private static final int MAX_LIMIT = 10;
	
	public static final String CHART_TITLE = "scor.observationStatistics.topPendingObservations.chartTitle";

	public static final String Y_AXIS_LABEL = "observationStatistics.topPendingObservations.yAxisLabel";
	
	public static final String X_AXIS_LABEL = "observationStatistics.topPendingObservations.xAxisLabel";
				
	@Override
	public QueryChartDataSource getChartData() throws Exception {

		OrionQuery query = new OrionQuery();
		query.setName(getResource().getString(CHART_TITLE, getUserLocale(getUser())));
		query.setTarget("SCOR_OBSERVATION_STATISTICS");
		query.setQueryType("bar.groupedbar");

		// Bar values come from the COUNT column through valueOf, not from a distinct count of rows
		// like the other charts.
		OrionQueryAggregation agg = new OrionQueryAggregation("valueOf", "SCOR_OBSERVATION_STATISTICS.COUNT", false);
        query.addAggreation(agg);

        OrionQueryGrouping groupByAutoIds = new OrionQueryGrouping();
        groupByAutoIds.setGroupByColumn("SCOR_OBSERVATION_STATISTICS.AUTO_ID");
        groupByAutoIds.setOrder("desc");
        // At most ten AUTO_ID groups; which ten are kept follows from this descending order and
        // the COUNT table ordering below.
        groupByAutoIds.setLimitCount(MAX_LIMIT);
        query.addGrouping(groupByAutoIds);

        String actionTakenCol = "SCOR_OBSERVATION_STATISTICS.ACTION_TAKEN";
        String orderByColumn = "SCOR_OBSERVATION_STATISTICS.COUNT";
        // Orders by the plain COUNT column, without a .count suffix, to match the valueOf
        // aggregate on that column.
        query.getTableData().setTableOrderByColumns(orderByColumn);
        
        // The PENDING value is appended as text, so the condition holds exactly what getValue
        // returns.
        query.setCondition("(where ( eq " + actionTakenCol + " " + ObservationStatisticsConstants.ACTION_TAKEN.PENDING.getValue() + " ) )");

		return getFactory().createQueryChartDataSource(getUser(), query);
	}

}
