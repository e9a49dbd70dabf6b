/*
 * Adapts stored query definitions when a column is replaced: oldColumn becomes newColumn in
 * summary aggregations, group-by columns and column lists. Condition expressions are handed to
 * MigrateTrustLevelInSexp, which also rewrites comparisons on the old values. Each hook reports
 * true only when it changed something.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.orion.core.query.OrionQueryAggregation;
import com.zenrivio.orion.core.query.OrionQueryGrouping;
import com.zenrivio.orion.core.query.migrate.BaseQueryTransformation;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class MigrateQueriesContainingTrustLevelColumn extends
		BaseQueryTransformation {

	private static final Logger logger = SCLogger.getLogger();
	private final String oldColumn;
	private final String newColumn;

	/**
	 * Both names must be non-blank; the checked value is what gets stored.
	 */
	public MigrateQueriesContainingTrustLevelColumn(String oldColumn, String newColumn) {
		this.newColumn = CommonUtilities.checkAndThrowIfBlank(newColumn, "newColumn");
		this.oldColumn = CommonUtilities.checkAndThrowIfBlank(oldColumn, "oldColumn");
	}

	@Override
	protected boolean migrateSummaryAggregation(OrionQueryAggregation aggregation) {
		// Matching here is exact and case-sensitive, unlike the case-insensitive prop match in
		// MigrateTrustLevelInSexp.
		if (oldColumn.equals(aggregation.getColumn())) {
			aggregation.setColumn(newColumn);
			return true;
		} else
			return false;
	}

	@Override
	protected boolean migrateQueryGrouping(OrionQueryGrouping grouping) {
		if (oldColumn.equals(grouping.getGroupByColumn())) {
			grouping.setGroupByColumn(newColumn);
			return true;
		} else
			return false;
	}

	@Override
	protected boolean migrateColumns(List<String> columns, ColumnContext context) {
		// replaceAll swaps every element equal to oldColumn in place and returns true if at least
		// one was replaced; a null list counts as unchanged.
		if (columns != null)
			return Collections.replaceAll(columns, oldColumn, newColumn);
		else
			return false;
	}


	@Override
	protected boolean migrateSexp(Sexp sexp, SexpContext context) {
		if (!SexpContext.CONDITION.equals(context)){
			return false;
		}
		boolean changed = false;
		// Creates a new helper on each call because it keeps an ancestor stack while walking; any
		// exception from it is logged and the call reports false.
		MigrateTrustLevelInSexp util = new MigrateTrustLevelInSexp();
		try {
			changed = util.migrateTrustLevel(sexp, oldColumn, newColumn);
		} catch (Exception e) {
			logger.error("error", e);
		}
		
		return changed;
	}

}
