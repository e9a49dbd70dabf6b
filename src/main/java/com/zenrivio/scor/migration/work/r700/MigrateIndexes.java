/*
 * Brings database indexes to a target state during upgrade: it adds an index on EVENT_INFO_ID of
 * SCOR_EVENT_DATA_FIELD_MAPPING and one on TARGET_BINARY_ID of
 * SCOR_IMAGE_DEVIATION_HISTORY_DETAILS, then removes SCOR_FD_FILE_INFO_AGENTGUID from
 * SCOR_FD_FILE_INFO. Each step first asks the database function SCOR_CHECK_INDEX_EXISTS_IN_TABLE
 * whether the index is present, so a rerun only does what is still missing. Every DDL statement
 * goes through executeQuery, which commits right after it, so each finished step persists even if
 * a later one fails.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 
 * Migrations to create new indexes and to delete old indexes. The new indexes should be created before dropping old ones.
 *
 */
public class MigrateIndexes extends MigrationWorkBase {

	private static final Logger logger = SCLogger.getLogger();

	@Override
	public boolean isExecutionAllowed() {
		return true;
	}

	@Override
	public boolean getShouldWaitForRuleGroupSync() {
		return false;
	}

	/**
	 * Runs both creates before the drop. Each create runs only when its check reports the index
	 * absent. The drop runs only when SCOR_FD_FILE_INFO_AGENTGUID is reported present, and
	 * dropIndexOnEventDataFieldMapping checks that again itself. Whenever the method returns
	 * normally, it returns true.
	 */
	@Override
	public boolean doWork() {
		logger.debug("Starting creation and deletion of index");
		try {
			if (!isNewIndexCreatedEventDataFieldMapping(getConnection())) {
				createIndexOnEventDataFieldMapping(getConnection());
			}
			if (!isNewIndexCreatedOnImageDeviationHistoryDetails(getConnection())){
				createIndexOnImageDeviationHistoryDetails(getConnection());
			}
			if(isNewIndexCreatedOnFDFileInfo(getConnection())){
				dropIndexOnEventDataFieldMapping(getConnection());
			}
		} catch (SQLException e) {
			// The helpers rethrow SQLException as the result of
			// JDBCExceptionHandler.convertToScorException, which must be unchecked since the check
			// methods declare no throws. Those failures pass this catch and leave doWork before
			// the commit below, while work that executeQuery already committed stays.
			logger.error("Exception occured in during creation and deletion of indexes",e);
		}
		// Commits whatever is still pending on the connection; each index statement was already
		// committed on its own.
		ScorDatabaseUtils.commitConnection(getConnection());
		logger.debug("Completed creation and deletion of index");
		return true;
	}

	
	/**
	 * Returns true only when the check function yields exactly 1; 0 or any other value is read as
	 * absent. A query failure is logged and rethrown as the converted exception rather than
	 * reported as false.
	 */
	public static boolean isNewIndexCreatedOnFDFileInfo(
			Connection conn) {
		final String query = "SELECT [dbo].[SCOR_CHECK_INDEX_EXISTS_IN_TABLE] ('SCOR_FD_FILE_INFO_AGENTGUID', '[SCOR_FD_FILE_INFO]')";
		int doesExist;
		try {
			doesExist = ScorDatabaseUtils.getIntResult(conn, query);
		} catch (SQLException e) {
			logger.error("Error checking existence of new index SCOR_FD_FILE_INFO_AGENTGUID",e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		if(doesExist == 1){
			logger.debug("New index SCOR_FD_FILE_INFO_AGENTGUID exists.");
			return true;
		} else {
			logger.debug("New index SCOR_FD_FILE_INFO_AGENTGUID does not exist.");
			return false;
		}
	}
	public static boolean isNewIndexCreatedOnImageDeviationHistoryDetails(
			Connection conn) {
		final String query = "SELECT [dbo].[SCOR_CHECK_INDEX_EXISTS_IN_TABLE] ('SCOR_IMAGE_DEVIATION_HISTORY_DETAILS_TARGET_BINARY_ID', '[SCOR_IMAGE_DEVIATION_HISTORY_DETAILS]')";
		int doesExist;
		try {
			doesExist = ScorDatabaseUtils.getIntResult(conn, query);
		} catch (SQLException e) {
			logger.error("Error checking existence of new index SCOR_IMAGE_DEVIATION_HISTORY_DETAILS_TARGET_BINARY_ID",e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		if(doesExist == 1){
			logger.debug("New index SCOR_IMAGE_DEVIATION_HISTORY_DETAILS_TARGET_BINARY_ID exists.");
			return true;
		} else {
			logger.debug("New index SCOR_IMAGE_DEVIATION_HISTORY_DETAILS_TARGET_BINARY_ID does not exist.");
			return false;
		}
	}

	public static boolean isNewIndexCreatedEventDataFieldMapping(
			Connection conn) {

		final String query = "SELECT [dbo].[SCOR_CHECK_INDEX_EXISTS_IN_TABLE] ('SCOR_EVENT_DATA_FIELD_MAPPING_EVENT_INFO_ID', '[SCOR_EVENT_DATA_FIELD_MAPPING]')";

		int doesExist;
		try {
			doesExist = ScorDatabaseUtils.getIntResult(conn, query);
		} catch (SQLException e) {
			logger.error("Error checking existence of new index SCOR_EVENT_DATA_FIELD_MAPPING_EVENT_INFO_ID",e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}

		if (doesExist == 1) {
			logger.debug("New index SCOR_EVENT_DATA_FIELD_MAPPING_EVENT_INFO_ID exists.");
			return true;
		} else {
			logger.debug("New index SCOR_EVENT_DATA_FIELD_MAPPING_EVENT_INFO_ID does not exist.");
			return false;
		}
	}

	private static void createIndexOnImageDeviationHistoryDetails(
			Connection conn) throws SQLException {
		// The T-SQL IF repeats the existence test inside the statement, so running it when the
		// index already exists does nothing instead of failing on a duplicate name.
		final String createIndex = "if (dbo.SCOR_CHECK_INDEX_EXISTS_IN_TABLE('SCOR_IMAGE_DEVIATION_HISTORY_DETAILS_TARGET_BINARY_ID', '[dbo].[SCOR_IMAGE_DEVIATION_HISTORY_DETAILS]') = 0) "
				+ " CREATE NONCLUSTERED INDEX [SCOR_IMAGE_DEVIATION_HISTORY_DETAILS_TARGET_BINARY_ID] ON [dbo].[SCOR_IMAGE_DEVIATION_HISTORY_DETAILS] ([TARGET_BINARY_ID] ASC);";
		try {
			logger.debug("Going to create index SCOR_IMAGE_DEVIATION_HISTORY_DETAILS_TARGET_BINARY_ID on TARGET_BINARY_ID.");
			executeQuery(conn, createIndex);
			logger.debug("Completed creating index SCOR_IMAGE_DEVIATION_HISTORY_DETAILS_TARGET_BINARY_ID on TARGET_BINARY_ID.");
		} catch (SQLException e) {
			logger.error(
					"Error creating index SCOR_IMAGE_DEVIATION_HISTORY_DETAILS_TARGET_BINARY_ID on TARGET_BINARY_ID.",
					e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	private static void createIndexOnEventDataFieldMapping(
			Connection conn) throws SQLException {
		// Same guarded form as the other create; a plain CREATE INDEX is nonclustered by default
		// in SQL Server.
		final String createIndex = "if (dbo.SCOR_CHECK_INDEX_EXISTS_IN_TABLE('SCOR_EVENT_DATA_FIELD_MAPPING_EVENT_INFO_ID', '[dbo].[SCOR_EVENT_DATA_FIELD_MAPPING]') = 0) "
				+ " CREATE INDEX [SCOR_EVENT_DATA_FIELD_MAPPING_EVENT_INFO_ID] ON [dbo].[SCOR_EVENT_DATA_FIELD_MAPPING] ([EVENT_INFO_ID]);";
		try {
			logger.debug("Going to create index SCOR_EVENT_DATA_FIELD_MAPPING_EVENT_INFO_ID on EVENT_INFO_ID.");
			executeQuery(conn, createIndex);
			logger.debug("Completed creating index SCOR_EVENT_DATA_FIELD_MAPPING_EVENT_INFO_ID on EVENT_INFO_ID.");
		} catch (SQLException e) {
			logger.error(
					"Error creating index SCOR_EVENT_DATA_FIELD_MAPPING_EVENT_INFO_ID on EVENT_INFO_ID.",
					e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Checks for SCOR_FD_FILE_INFO_AGENTGUID again before dropping, so calling it when the index
	 * is already gone only logs and returns.
	 */
	private static void dropIndexOnEventDataFieldMapping(Connection conn)
			throws SQLException {
		logger.debug("Dropping indexes on SCOR_FD_FILE_INFO");
		if (isNewIndexCreatedOnFDFileInfo(conn)) {
			try {
				// Calls the drop procedure with the table and index names as arguments; without
				// EXEC, SQL Server accepts a procedure call only as the first statement of a
				// batch, which it is here.
				final String dropIndex = "[dbo].[SCOR_DROP_INDEX_PROC] [SCOR_FD_FILE_INFO],  SCOR_FD_FILE_INFO_AGENTGUID ;";
				logger.debug("Going to drop index SCOR_FD_FILE_INFO_AGENTGUID");
				executeQuery(conn, dropIndex);
				logger.debug("Completed dropping index SCOR_FD_FILE_INFO_AGENTGUID");
			} catch (SQLException e) {
				logger.error(
						"Error in dropping indexes SCOR_FD_FILE_INFO_AGENTGUID on SCOR_FD_FILE_INFO",
						e);
				throw JDBCExceptionHandler.convertToScorException(e);
			}
			logger.debug("Successfully dropped index onSCOR_FD_FILE_INFO");
		} else
			logger.debug("Not found indexes SCOR_FD_FILE_INFO_AGENTGUID on SCOR_FD_FILE_INFO");
	}
	
	/**
	 * Runs one statement and commits at once, so each create and drop is durable by itself and is
	 * not rolled back by a later failure.
	 */
	private static void executeQuery(Connection conn, String query)
			throws SQLException {
		DatabaseUtil.executeUpdate(conn, query);
		ScorDatabaseUtils.commitConnection(conn);
	}

}
