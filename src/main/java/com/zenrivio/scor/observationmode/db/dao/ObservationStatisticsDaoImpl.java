/*
 * Reads, counts and deletes SCOR_OBSERVATION_STATISTICS rows, and builds ranked aggregate queries
 * over SCOR_OBSERVATIONS whose rows are mapped into ObservationStatistics objects. Most public
 * methods ask the nested query helper for SQL text or a where clause, log it at debug level, run
 * it on the base DAO's connection, and turn any SQLException into a Scor exception through
 * JDBCExceptionHandler. The aggregate queries alias their output to PARENT_PROCESS_NAME,
 * BINARY_NAME, OBSERVATION_TYPE and COUNT so the statistics mapper can fill objects from them, and
 * put 'NA' in any dimension a query does not group by. Time filters collapse to "(1=1)" when the
 * limit is zero.
 */
package com.zenrivio.scor.observationmode.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants.ACTION_TAKEN;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class ObservationStatisticsDaoImpl extends
		CommonBaseDAOImpl<ObservationStatistics> implements
		ObservationStatisticsDao {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Registers the shared statistics mapper with the base DAO; the getMapper() and
	 * getWherePrepared calls below rely on it.
	 */
	public ObservationStatisticsDaoImpl() {
		super(ObservationStatisticsMapper.getMapper());
	}

	/**
	 * Returns at most maxCount statistics rows for the given action, highest COUNT first; maxCount
	 * is inlined into a TOP clause rather than bound as a parameter.
	 */
	@Override
	public List<ObservationStatistics> getTopObservationStatisticsByActionTaken(
			int maxCount, ACTION_TAKEN action) {
		try {
			String queryForTopObservationStatistics = ObservationStatisticsQueryUtil
					.getTopObservationStatisticsByActionTakenQuery(maxCount,
							action.getValue());
			logger.debug("fetching top " + maxCount
					+ " observation statistics by query: "
					+ queryForTopObservationStatistics);

			List<ObservationStatistics> topObservationStatistics = getMapper()
					.getByQuery(getConnection(),
							queryForTopObservationStatistics,
							ObservationStatistics.class, 1, -1);
			logger.debug("fetched top observation statistics: "
					+ topObservationStatistics);
			return topObservationStatistics;
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * The action value is bound to the single placeholder in the helper's where clause; the
	 * deleted row count is only logged, not returned.
	 */
	@Override
	public void deleteObservationStatisticsByActionTaken(ACTION_TAKEN action) {

		String whereClauseForDeletion = ObservationStatisticsQueryUtil
				.getDeleteObservationStatisticsByActionTakenWhereClause();
		logger.debug("deleting stale " + action
				+ " observation statistics by query: "
				+ whereClauseForDeletion);
		int deletedRows = ScorDatabaseUtils.deleteWherePrepared(
				getConnection(), "SCOR_OBSERVATION_STATISTICS", whereClauseForDeletion,
				new Object[] { action.getValue() });
		logger.debug("deleted " + deletedRows + " observation statistics");
	}

	/**
	 * Ranks parent/child binary pairs of PROCESS_CREATED observations inside the time window,
	 * keeping only pairs seen more than minObsPerHostPerBinary times per distinct host; a
	 * timeLimitInDays of zero means no time filter.
	 */
	@Override
	public List<ObservationStatistics> getTopProcessCreatedObservationStatisticsForTimeLimit(
			int maxCount, int timeLimitInDays, int minObsPerHostPerBinary) {
		String query = ObservationStatisticsQueryUtil
				.getTopProcessCreatedObservationStatisticsQuery(maxCount,
						timeLimitInDays, minObsPerHostPerBinary);
		logger.debug("fetching observation statistics for pending process created observation by query: "
				+ query);
		try {
			return ScorDatabaseUtils.getByQuery(getConnection(), query, getMapper());
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}

	}

	/**
	 * Ranks parent processes by how many child observations of the given types point at them; the
	 * types are placed in an IN list built by ScorDatabaseUtils.
	 */
	@Override
	public List<ObservationStatistics> getTopParentObservationStatisticsForTimeLimit(
			int maxCount, int timeLimitInDays, List<String> observationTypes) {
		String query = ObservationStatisticsQueryUtil
				.getTopParentObservationStatisticsForTimeLimitQuery(maxCount,
						timeLimitInDays, observationTypes);
		logger.debug("fetching parent observation statistics for pending observations by query: "
				+ query);
		try {
			return ScorDatabaseUtils.getByQuery(getConnection(), query, getMapper());
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Ranks PROCESS_CREATED binaries whose PARENT_AUTO_ID matches no observation row, meaning the
	 * process has no recorded parent, using the same per-host threshold as the paired query.
	 */
	@Override
	public List<ObservationStatistics> getTopOrphanOrTopLevelProcessCreatedObservationStatisticsForTimeLimit(
			int maxCount, int timeLimitInDays, int minObsPerHostPerBinary) {
		String query = ObservationStatisticsQueryUtil
				.getTopOrphanOrTopLevelProcessCreatedObservationStatisticsForTimeLimitQuery(
						maxCount, timeLimitInDays, minObsPerHostPerBinary);
		logger.debug("fetching orphan/top level process created observation statistics for pending observations by query: "
				+ query);
		try {
			return ScorDatabaseUtils.getByQuery(getConnection(), query, getMapper());
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Ranks binary and type pairs for every type except PROCESS_CREATED and
	 * ACTX_INSTALL_PREVENTED, which have their own queries, with no per-host threshold.
	 */
	@Override
	public List<ObservationStatistics> getTopNonPCAndNonActXObservationStatisticsForTimeLimit(
			int maxCount, int timeLimitInDays) {
		String query = ObservationStatisticsQueryUtil
				.getTopNonPCAndNonActXObservationStatisticsForTimeLimitQuery(
						maxCount, timeLimitInDays);
		logger.debug("fetching top non process created observation statistics for pending observations by query: "
				+ query);
		try {
			return ScorDatabaseUtils.getByQuery(getConnection(), query, getMapper());
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Uses the inherited parameterized lookup, so the action value is bound rather than
	 * concatenated; no SQLException is caught here.
	 */
	@Override
	public List<ObservationStatistics> getObservationStatisticsForActionTaken(
			ACTION_TAKEN action) {
		return getWherePrepared("ACTION_TAKEN = ? ",
				new Object[] { action.getValue() });
	}

	/**
	 * Counts rows whose ACTION_TAKEN equals the bound value and returns the single integer result.
	 */
	@Override
	public int getCount(ACTION_TAKEN actionTaken) {
		String query = "select count(1) from SCOR_OBSERVATION_STATISTICS"
				+ " where ACTION_TAKEN = ? ";

		try {
			return ScorDatabaseUtils.getIntResult(getConnection(), query,
					new Object[] { actionTaken.getValue() });
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Ranks ActiveX controls whose installation was prevented, counted per ActiveX name.
	 */
	@Override
	public List<ObservationStatistics> getActiveXObservationStatisticsForTimeLimit(
			int maxCount, int timeLimitInDays) {
		String query = ObservationStatisticsQueryUtil
				.getActiveXObservationStatisticsForTimeLimitQuery(maxCount,
						timeLimitInDays);
		logger.debug("fetching top actx observation statistics for pending observations by query: "
				+ query);
		try {
			return ScorDatabaseUtils.getByQuery(getConnection(), query, getMapper());
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Returns statistics already acted on (approved, excluded, or marked for exclusion or approval
	 * and purge) whose LAST_MODIFIED_UTC falls within the last timeLimitInMins minutes. The empty
	 * parameter array matches a where clause with no placeholders.
	 */
	@Override
	public List<ObservationStatistics> getProcessedObservationStatistics(
			int timeLimitInMins) {
		String whereClause = ObservationStatisticsQueryUtil
				.getProcessedObservationStatisticsWhereQuery(timeLimitInMins);
		logger.debug("fetching processed observation statistics by where clause: "
				+ whereClause);
		try {
			return getMapper()
					.getWherePrepared(getConnection(), whereClause,
					new Object[] {});
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Builds the SQL text for the DAO; numbers are concatenated straight into the text, and time
	 * restrictions always come from the two time clause helpers at the end.
	 */
	private static class ObservationStatisticsQueryUtil {

		public static String getProcessedObservationStatisticsWhereQuery(
				int timeLimitInMins) {
			String timeRestriction = getTimeClauseBySubtractingTimeUnitInMin(
					timeLimitInMins, "SCOR_OBSERVATION_STATISTICS", "LAST_MODIFIED_UTC");

			String inClauseForActionTaken = ScorDatabaseUtils
					.prepareInClauseForInts(Arrays.asList(new Integer[] {
							ACTION_TAKEN.APPROVED.getValue(),
							ACTION_TAKEN.EXCLUDED.getValue(),
							ACTION_TAKEN.MARKED_FOR_EXCLUSION_AND_PURGE
									.getValue(),
							ACTION_TAKEN.MARKED_FOR_APPROVAL_AND_PURGE
									.getValue() }));

			return "ACTION_TAKEN" + " in " + inClauseForActionTaken + " AND "
					+ timeRestriction;
		}

		/**
		 * Example: maxCount 10 and action value 2 give SELECT TOP 10 * FROM
		 * SCOR_OBSERVATION_STATISTICS WHERE ACTION_TAKEN=2, followed by ORDER BY COUNT and the
		 * descending sort order constant.
		 */
		public static String getTopObservationStatisticsByActionTakenQuery(
				int maxCount, int actionTakenValue) {
			String query = "SELECT TOP " + maxCount + " * FROM SCOR_OBSERVATION_STATISTICS"
					+ " WHERE ";
			query += "ACTION_TAKEN" + "=" + actionTakenValue;
			query += " ORDER BY " + "COUNT" + " " + DatabaseMapper.SortOrder.DESC;
			return query;
		}

		/**
		 * Only observations with a non-null CERTIFICATE are counted, and ACTIVEX_NAME is reported
		 * under the BINARY_NAME alias so the mapper can read it.
		 */
		public static String getActiveXObservationStatisticsForTimeLimitQuery(
				int maxCount, int timeLimitInDays) {
			String timeRestriction = getTimeClause(timeLimitInDays);
			String query = "SELECT TOP " + maxCount + " 'NA' PARENT_PROCESS_NAME"
					+ ", ACTIVEX_NAME BINARY_NAME";
			query += ", 'ACTX_INSTALL_PREVENTED' OBSERVATION_TYPE"
					+ ", COUNT(*) as COUNT";
			query += " from SCOR_OBSERVATIONS";
			query += " WHERE OBSERVATION_TYPE = 'ACTX_INSTALL_PREVENTED'";
			query += " AND CERTIFICATE"
					+ " IS NOT NULL AND " + timeRestriction;
			query += " group by ACTIVEX_NAME";
			query += " order by count(*) desc";
			return query;
		}

		public static String getTopNonPCAndNonActXObservationStatisticsForTimeLimitQuery(
				int maxCount, int timeLimitInDays) {
			// ActiveX observations are excluded from this query
			String timeRestriction = getTimeClause(timeLimitInDays);
			String query = "SELECT TOP " + maxCount + " 'NA' PARENT_PROCESS_NAME"
					+ ", BINARY_NAME BINARY_NAME";
			query += ", OBSERVATION_TYPE OBSERVATION_TYPE"
					+ ", COUNT(*) as COUNT";
			query += " from SCOR_OBSERVATIONS";
			query += " WHERE OBSERVATION_TYPE <> 'PROCESS_CREATED'";

			query += " AND OBSERVATION_TYPE <> 'ACTX_INSTALL_PREVENTED'";

			query += " AND " + timeRestriction;

			query += " group by BINARY_NAME,OBSERVATION_TYPE";
			query += " order by count(*) desc";
			return query;
		}

		/**
		 * The left join on PARENT_AUTO_ID keeps T1 rows only when no T2 row matches (T2.AUTO_ID is
		 * null). The time clause is qualified with T1 because both aliases name the same table, so
		 * a bare RECEIVED_UTC would be ambiguous. Example: with 4 distinct hosts and a threshold
		 * of 3, a binary needs more than 12 observations to be returned.
		 */
		public static String getTopOrphanOrTopLevelProcessCreatedObservationStatisticsForTimeLimitQuery(
				int maxCount, int timeLimitInDays, int minObsCountPerHostPerBinary) {
			String timeRestriction = getTimeClauseBySubtractingTimeUnitInDays(
					timeLimitInDays, "T1", null);
			String query = "SELECT TOP " + maxCount + " 'NA' PARENT_PROCESS_NAME"
					+ ", T1.BINARY_NAME BINARY_NAME";
			query += ", T1.OBSERVATION_TYPE OBSERVATION_TYPE"
					+ ", count(*) as COUNT";
			query += " from SCOR_OBSERVATIONS T1 ";
			query += " LEFT OUTER JOIN SCOR_OBSERVATIONS T2 ";
			query += " on (T1.PARENT_AUTO_ID = T2.AUTO_ID)";
			query += " WHERE T1.OBSERVATION_TYPE='PROCESS_CREATED' and ";
			query += " T2.AUTO_ID is null and  "
					+ timeRestriction;
			query += " GROUP BY T1.BINARY_NAME, T1.OBSERVATION_TYPE";
			query += " HAVING count(*) > (count(DISTINCT T1.AGENTGUID) * "
					+ minObsCountPerHostPerBinary + ") ORDER BY count(*) desc";
			return query;
		}

		/**
		 * The inner query counts filtered observations per PARENT_AUTO_ID; the outer query joins
		 * each count to its parent row and sums the counts per parent binary name, so parents
		 * sharing a name are merged. Children whose parent row is absent drop out of the inner
		 * join.
		 */
		public static String getTopParentObservationStatisticsForTimeLimitQuery(
				int maxCount, int timeLimitInDays,
				List<String> observationTypes) {
			String inClauseForObservationTypes = ScorDatabaseUtils
					.prepareInClauseForStrings(observationTypes);
			String timeRestriction = getTimeClause(timeLimitInDays);

			String query = "SELECT TOP " + maxCount + " T2.BINARY_NAME"
					+ " PARENT_PROCESS_NAME";
			query += ", 'NA' BINARY_NAME, 'NA' OBSERVATION_TYPE"
					+ ", sum(T1.C) as COUNT";

			query += " from SCOR_OBSERVATIONS T2 ";
			query += " inner join (select PARENT_AUTO_ID"
					+ ", COUNT(*) C from SCOR_OBSERVATIONS";
			query += " where OBSERVATION_TYPE in "
					+ inClauseForObservationTypes;
			query += " and " + timeRestriction;
			query += " group by PARENT_AUTO_ID) T1 ";
			query += " on (T1.PARENT_AUTO_ID = T2.AUTO_ID)";
			query += " group by T2.BINARY_NAME"
					+ " order by sum(T1.C) desc";
			return query;
		}

		/**
		 * The inner query counts PROCESS_CREATED rows per binary, type, parent and host; the outer
		 * query joins each group to its parent row and regroups by parent binary and child binary.
		 * Example: 2 distinct hosts and a threshold of 5 require a summed count above 10.
		 */
		public static String getTopProcessCreatedObservationStatisticsQuery(
				int maxCount, int timeLimitInDays, int minObsPerHostPerBinary) {
			String timeRestriction = getTimeClause(timeLimitInDays);
			String query = "SELECT TOP " + maxCount + " T2.BINARY_NAME"
					+ " PARENT_PROCESS_NAME";
			query += ", T1.BINARY_NAME BINARY_NAME";
			query += ", T1.OBSERVATION_TYPE OBSERVATION_TYPE"
					+ ", sum(T1.C) as 'COUNT'";

			query += " from SCOR_OBSERVATIONS T2 ";
			query += " inner join (select BINARY_NAME,OBSERVATION_TYPE";
			query += ",PARENT_AUTO_ID,AGENTGUID";
			query += ", COUNT(*) C from SCOR_OBSERVATIONS";
			query += " where OBSERVATION_TYPE='PROCESS_CREATED'";
			query += " and " + timeRestriction;
			query += " group by BINARY_NAME,OBSERVATION_TYPE";
			query += ",PARENT_AUTO_ID,AGENTGUID) T1";
			query += " on (T1.PARENT_AUTO_ID = T2.AUTO_ID)";
			query += " group by T2.BINARY_NAME, T1.BINARY_NAME"
					+ ", T1.OBSERVATION_TYPE";
			query += " having sum(T1.C) > (count(distinct T1.AGENTGUID) * "
					+ minObsPerHostPerBinary + ") order by sum(T1.C) desc";
			return query;
		}

		private static String getTimeClause(int timeLimitInDays) {
			return getTimeClauseBySubtractingTimeUnitInDays(timeLimitInDays,
					null, null);
		}

		/**
		 * The column defaults to RECEIVED_UTC and is prefixed with "tableName." when a table name
		 * is given. Example: 7, "T1", null gives T1.RECEIVED_UTC > DATEADD(DAY, -7, GETUTCDATE()).
		 * A limit of zero returns "(1=1)", which keeps the surrounding AND chain valid while
		 * filtering nothing.
		 */
		private static String getTimeClauseBySubtractingTimeUnitInDays(
				int timeLimitInDays, String tableName, String columnName) {
			String timeRestriction = "(1=1)";
			String tableQualifier = "";
			String tableColumnName = "RECEIVED_UTC";
			if (CommonUtilities.isNotEmpty(tableName)) {
				tableQualifier = tableName + ".";
			}
			if (CommonUtilities.isNotEmpty(columnName)) {
				tableColumnName = columnName;
			}
			if (timeLimitInDays != 00) {
				timeRestriction = tableQualifier + tableColumnName
						+ " > DATEADD(DAY, " + (-timeLimitInDays)
						+ ", GETUTCDATE())";
			}
			return timeRestriction;
		}

		/**
		 * Minute-based twin of the day helper with the same defaults and zero handling. Example:
		 * 30, "SCOR_OBSERVATION_STATISTICS", "LAST_MODIFIED_UTC" gives
		 * SCOR_OBSERVATION_STATISTICS.LAST_MODIFIED_UTC > DATEADD(minute, -30, GETUTCDATE()).
		 */
		private static String getTimeClauseBySubtractingTimeUnitInMin(
				int timeLimitInMin, String tableName, String columnName) {
			String timeRestriction = "(1=1)";
			String tableQualifier = "";
			String tableColumnName = "RECEIVED_UTC";
			if (CommonUtilities.isNotEmpty(tableName)) {
				tableQualifier = tableName + ".";
			}
			if (CommonUtilities.isNotEmpty(columnName)) {
				tableColumnName = columnName;
			}
			if (timeLimitInMin != 00) {
				timeRestriction = tableQualifier + tableColumnName
						+ " > DATEADD(minute, " + (-timeLimitInMin)
						+ ", GETUTCDATE())";
			}
			return timeRestriction;
		}

		/**
		 * Holds exactly one placeholder, which the delete caller binds to the action value.
		 */
		public static String getDeleteObservationStatisticsByActionTakenWhereClause() {
			return "ACTION_TAKEN" + " = ? ";
		}

	}

}
