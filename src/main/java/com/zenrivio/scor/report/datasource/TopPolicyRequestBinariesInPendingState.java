/*
 * Builds a bar chart of at most ten object names that have self-approval requests pending in
 * SCOR_VW_SCOR_SA_REQUEST. It groups on OBJECT_NAME in descending order with the default
 * aggregation. The only condition is that APPROVAL_STATUS equals the PENDING status code. The
 * query then goes to the factory for the current user.
 */
package com.zenrivio.scor.report.datasource;

import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryAggregation;
import com.zenrivio.orion.core.query.OrionQueryGrouping;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.scor.customdashboard.chartdatasource.ScorQueryChartDataSource;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;

public class TopPolicyRequestBinariesInPendingState extends ScorQueryChartDataSource {

	private static final long serialVersionUID = 1L;

	private static final int MAX_LIMIT = 10;

	public static final String CHART_TITLE = "scor.observationDashboard.topPolicyRequestBinariesInPendingForAWeek";

	public static final String Y_AXIS_LABEL = "scor.topPolicyRequestBinariesInPendingForAWeek.yAxisLabel";
	
	public static final String X_AXIS_LABEL = "scor.topPolicyRequestBinariesInPendingForAWeek.xAxisLabel";

	 /**
	  * Read once at class load from SA_APPROVAL_STATUS.PENDING, so the condition follows that
	  * enum's code and not a literal.
	  */
	 private static final int APPROVAL_STATUS_PENDING =
	 SelfApprovalConstants.SA_APPROVAL_STATUS.PENDING.getSaStatusCode();
	
	/**
	 * Used as the query target. The column names below repeat it in full and must stay in step
	 * with it.
	 */
	private static final String SQUID_TABLE_NAME = "SCOR_VW_SCOR_SA_REQUEST";
	
	@Override
	public QueryChartDataSource getChartData() throws Exception {

		OrionQuery query = new OrionQuery();
		query.setName(getResource().getString(CHART_TITLE, getUserLocale(getUser())));
		query.setTarget(SQUID_TABLE_NAME);
		query.setQueryType("bar.bar");

		OrionQueryAggregation agg = new OrionQueryAggregation();
		query.addAggreation(agg);

		String baseName="SCOR_VW_SCOR_SA_REQUEST.OBJECT_NAME";
		String approvalStatus = "SCOR_VW_SCOR_SA_REQUEST.APPROVAL_STATUS";
		
		OrionQueryGrouping group = new OrionQueryGrouping();
		group.setGroupByColumn(baseName);
		group.setOrder("desc");
		group.setLimitCount(MAX_LIMIT);
		query.addGrouping(group);

		// Add condition on which files are Pending
		String cond = "( where ( eq " + approvalStatus + " " + APPROVAL_STATUS_PENDING + "))"; 
		query.setCondition(cond);

		return getFactory().createQueryChartDataSource(getUser(), query);
	}

}
