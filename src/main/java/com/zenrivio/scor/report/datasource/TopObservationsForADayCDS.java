/*
 * Builds a bar chart of at most ten file base names from SCOR_VW_OBSERVATION, using a default
 * aggregation. The condition keeps rows that are pending approval, detected within the last day
 * and marked as root. The grouping on BASE_NAME runs in descending order with the limit applied
 * before the factory builds the data source.
 */
package com.zenrivio.scor.report.datasource;

import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryAggregation;
import com.zenrivio.orion.core.query.OrionQueryGrouping;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.scor.customdashboard.chartdatasource.ScorQueryChartDataSource;

public class TopObservationsForADayCDS extends ScorQueryChartDataSource {

	private static final long serialVersionUID = 1L;

	private static final int MAX_LIMIT = 10;

	public static final String CHART_TITLE = "scor.observationDashboard.topObservationsForADay";

	/**
	 * 24*60*60*1000 = 86,400,000, which fits in an int. The value is concatenated into the
	 * condition as the millisecond window for newerThan.
	 */
	private static final int MILISECONDS_IN_A_DAY = 24 * 60 * 60 * 1000;

	private static final int APPROVAL_STATUS_PENDING = 0;

	 private static final String IS_ROOT = "1";
	
	@Override
	public QueryChartDataSource getChartData() throws Exception {

		OrionQuery query = new OrionQuery();
		query.setName(getResource().getString(CHART_TITLE, getUserLocale(getUser())));
		query.setTarget("SCOR_VW_OBSERVATION");
		query.setQueryType("bar.bar");

		// The no-argument aggregation is used as is, so the measure comes from
		// OrionQueryAggregation's own defaults.
		OrionQueryAggregation agg = new OrionQueryAggregation();
		query.addAggreation(agg);

		String baseName="SCOR_VW_OBSERVATION.BASE_NAME";
		String detectedUTC = "SCOR_VW_OBSERVATION.DETECTED_UTC";
		String approvalStatus = "SCOR_VW_OBSERVATION.APPROVAL_STATUS";
		String isRoot = "SCOR_VW_OBSERVATION.IS_ROOT";
		
		OrionQueryGrouping group = new OrionQueryGrouping();
		group.setGroupByColumn(baseName);
		group.setOrder("desc");
		group.setLimitCount(MAX_LIMIT);
		query.addGrouping(group);

		// Add condition on which files are Pending, detected within the last day, Root files
		String cond = "( where ( and " +
				"(and ( eq " + approvalStatus + " " + APPROVAL_STATUS_PENDING 
					+") ( newerThan "+ detectedUTC + " " + MILISECONDS_IN_A_DAY + ")) " +
						"(eq "+ isRoot + " " + IS_ROOT +")" +"))";
		query.setCondition(cond);

		return getFactory().createQueryChartDataSource(getUser(), query);
	}

}
