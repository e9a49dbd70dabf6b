/*
 * Implements alert storage over SCOR_ALERTS using the shared AlertMapper. Dismissal loads the
 * target rows, sets dismissed to 1 on each and saves them back in one batch. Paging splices the
 * caller's where clause into a ROW_NUMBER subquery and filters on RowNum outside it. SQLExceptions
 * from the mapper are converted to the project's exception type through JDBCExceptionHandler.
 */
package com.zenrivio.scor.alert.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.alert.db.model.Alert;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AlertDAOImpl extends CommonBaseDAOImpl<Alert> implements  AlertDAO {
	private static final Logger logger = Logger.getLogger(AlertDAOImpl.class);

	/**
	 * Placeholder in GET_ALERTS_QUERY that getAlerts replaces with the caller's where clause.
	 */
	private static final String REPLACE_WHERE_FRAG = "@Where@";
	private static final String SPACE = " ";

	public static final String DISMISS_ALERTS_WHERE_CLAUSE = " ALERT_ID IN";
	/**
	 * The inner query numbers rows by ALERT_TIMESTAMP descending, so RowNum windows always follow
	 * that order, whatever ORDER BY is appended later.
	 */
	public static final String GET_ALERTS_QUERY = "SELECT ALERT_ID,ALERT_MESSAGE,ALERT_TIMESTAMP,SEVERITY,DISMISSED"
			+ " FROM  ( SELECT ROW_NUMBER() OVER (ORDER BY ALERT_TIMESTAMP DESC) AS RowNum,"
			+ "ALERT_ID,ALERT_MESSAGE,ALERT_TIMESTAMP,SEVERITY,DISMISSED"
			+ " FROM SCOR_ALERTS WHERE " + REPLACE_WHERE_FRAG + " ) AS TempTable";

	public AlertDAOImpl() {
		super(AlertMapper.getMapper());
	}

	@Override
	public void dismissAlerts(String uids, boolean shouldRemoveAllAlerts) {
		logger.debug("Should we remove all alerts:" + shouldRemoveAllAlerts);

		List<Alert> alerts = null;
		if(shouldRemoveAllAlerts) {
			// Removing all alerts loads every row that is still undismissed.
			alerts = getWherePrepared("DISMISSED= ? ", new Object[] { 0 });
		} else {
			// The comma-separated ids become one Integer object per id. The IN clause is sized to
			// that count, so each id binds to its own placeholder.
			Object[] uidIntArr = CommonUtilities.commaSepStringToIntObjArray(uids);
			alerts = getWherePrepared(DISMISS_ALERTS_WHERE_CLAUSE
					+ ScorDatabaseUtils.prepareInClause(uidIntArr.length), uidIntArr);
		}
		Iterator<Alert> itr = alerts.iterator();
		while (itr.hasNext()) {
			Alert alert = itr.next();
			alert.setDismissed(1);
		}

		// Only the loaded rows are written back, each with dismissed set to 1. Ids that match no
		// row have no effect.
		addOrUpdate(alerts);
		logger.debug("Alert Dismissal successful");
	}

	@Override
	public List<Alert> getAlerts(String whereClause, String sortCol, DatabaseMapper.SortOrder sortOrder,
			int startIdx, int fetchSize, Object... args) {
		int endIdx = startIdx + fetchSize;
		String query = GET_ALERTS_QUERY;
		query = query.replace(REPLACE_WHERE_FRAG, whereClause);

		// -1 means no row limit
		if (fetchSize != -1) {
			// The window is half-open. For example, startIdx 1 and fetchSize 25 give endIdx 26, so
			// RowNum 1 to 25 is returned, which is 25 rows.
			query = query + " WHERE RowNum >= " + startIdx + " AND RowNum < " + endIdx;
		}

		logger.debug("Alerts retrieving... from " + startIdx + " to " + endIdx);

		try {
			// The ORDER BY is appended after the RowNum filter. The args bind to the placeholders
			// inside the spliced where clause.
			return getMapper().getByQueryPrepared(getConnection(), query + makeOrderBy(sortCol,sortOrder), Alert.class,
					1, -1, args);
		} catch(SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			logger.debug("Alerts retrieved from " + startIdx + " to " + endIdx);
		}
	}

	@Override
	public int getAlertsSize(String whereClause, Object... args) {
		// The count uses the same where clause and args as getAlerts but ignores the row window,
		// so it gives the total across all pages.
		int noOfRows = countRows("SCOR_ALERTS",
				whereClause, args);
		logger.debug("number of rows returned:" + noOfRows);

		return noOfRows;
	}

	private static String makeOrderBy(String sortCol, DatabaseMapper.SortOrder sortOrder) {
		if (sortCol == null)
			return "";
		// A null column adds no ORDER BY. Any sort order other than ASC, including null, sorts
		// descending.
		return SPACE + "order by " + sortCol
				+ ((sortOrder == DatabaseMapper.SortOrder.ASC) ? " asc" : " desc");
	}
	
	@Override
	public void addOrUpdate(List<Alert> objs) {
		try {
			// Wraps the mapper's batch add-or-update and converts any SQLException.
			getMapper().addOrUpdateBatch(getConnection(), objs);
		} catch(SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
}
