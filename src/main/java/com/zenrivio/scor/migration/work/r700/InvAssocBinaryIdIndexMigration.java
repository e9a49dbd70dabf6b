/*
 * Rebuilds the index SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID on
 * SCOR_HOST_BINARY_ASSOC so it is keyed on BINARY_ID and includes the agent GUID, the feedback
 * flag columns and BINARY_ADDITION_TIME. doWork first asks the system catalog whether the index
 * already includes BINARY_ADDITION_TIME and stops if it does. Otherwise it drops and recreates the
 * index, committing after each statement. SQL errors are converted and rethrown rather than
 * returned as false.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class InvAssocBinaryIdIndexMigration extends MigrationWorkBase {
    private static final Logger logger = SCLogger.getLogger();

    @Override
    public boolean isExecutionAllowed () {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return false;
    }

    @Override
    public boolean doWork () {
        try {
            // BINARY_ADDITION_TIME is the marker: an index of this name that lacks it as an
            // included column is treated as the old form and rebuilt.
            if (isIndexAlreadyMigrated()) {
                logger.info("The index for Binaryid has already been migrated. So not going to update the index again.");
                return true;
            }

            // The drop must come first, because the create statement skips itself while an index
            // of that name still exists on the table.
            dropIndexForBinaryId();
            createIndexForBinaryId();

        } catch (SQLException e) {
            logger.error("An error occurred while updating index SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID",e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return true;
    }

    private void dropIndexForBinaryId() throws SQLException {
        String dropIndex = "[dbo].[SCOR_DROP_INDEX_PROC] [SCOR_HOST_BINARY_ASSOC], SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID;";
        logger.debug("Going to drop index SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID on BINARY_ID with feedback columns.");
        executeQuery(dropIndex);
        logger.debug("Completed dropping index SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID on BINARY_ID with feedback columns.");
    }

    private void createIndexForBinaryId() throws SQLException {
        // The existence check is scoped to this table, so a same-named index on another table does
        // not block creation.
        String createIndex =
                        "if (dbo.SCOR_CHECK_INDEX_EXISTS_IN_TABLE('SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID', '[dbo].[SCOR_HOST_BINARY_ASSOC]') = 0) "
                + " CREATE INDEX"
                + " SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID "
                + " ON [dbo].[SCOR_HOST_BINARY_ASSOC] ([BINARY_ID] ASC)"
                + " INCLUDE ([AGENTGUID],[IS_SYSTEM_FILE], [IS_UPDATER],  [EXECUTION_STATUS], [IS_ALLOWED_BY_CHECKSUM], [IS_ALLOWED_BY_CERT], [IS_SOLIDIFIED], [BINARY_ADDITION_TIME]); ";
        logger.debug("Going to create index SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID on BINARY_ID with feedback columns.");
        executeQuery(createIndex);
        logger.debug("Completed creating index SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID on BINARY_ID with feedback columns.");
    }

    private void executeQuery(String query) throws SQLException {
        DatabaseUtil.executeUpdate(getConnection(), query);
        // Commits through the connection factory's current connection, making the drop durable
        // before the create runs.
        getScorConnectionFactory().commitCurrentConnection();
    }

    /**
     * Returns true only when the query finds a row joining the named index to an included column
     * called BINARY_ADDITION_TIME on this table. An SQLException is logged and treated as not
     * migrated, which sends doWork down the drop-and-recreate path. The result set and statement
     * are closed in finally.
     */
    private boolean isIndexAlreadyMigrated() {
        String query = "select 1 from sys.indexes as i "
                     + "inner join sys.index_columns as ic on i.index_id = ic.index_id and i.object_id = ic.object_id "
                     + "inner join sys.columns as c on ic.object_id = c.object_id and ic.column_id = c.column_id "
                     + "where i.object_id = object_id('scor_host_binary_assoc') "
                     + "and i.name = 'SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID' "
                     + "and ic.is_included_column = 1 and c.name = 'BINARY_ADDITION_TIME'";

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = getConnection().prepareStatement(query);
            rs = ps.executeQuery();
            return rs.next();
        } catch (SQLException e) {
            logger.error("An sql exception occurred while checking if the index for BinaryId has already been migrated.", e);
        } finally {
            ScorDatabaseUtils.close(rs, ps);
        }
        return false;
    }
}
