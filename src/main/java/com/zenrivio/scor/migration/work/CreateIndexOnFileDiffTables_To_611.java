/*
 * Adds two indexes to the file diff tables. One goes on the data channel table over agent GUID,
 * detected time, sequence number and transaction id, and the other goes on the event type of the
 * file repository table. doWork runs both statements in that order on the inherited connection and
 * commits after each one. If the second statement fails, the first index stays. Each statement
 * tests SCOR_CHECK_INDEX_EXISTS first, so a rerun skips an index that is already there.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.orion.core.db.base.DatabaseUtil;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This class migrates the work to add index on file diff tables.
 */
public class CreateIndexOnFileDiffTables_To_611 extends MigrationWorkBase {
    
    private static final Logger logger = Logger.getLogger(CreateIndexOnFileDiffTables_To_611.class);
    
    @Override
    public boolean isExecutionAllowed() {
        return true;
    }
    
    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return false;
    }

    @Override
    public boolean doWork() {
        return executeQueries();
    }
    
    private boolean executeQueries() {
        boolean isSuccess = true;
        
        // Only SQLException is turned into false. Any other exception passes to the caller once
        // the finally block has run.
        try {    
            createIndexOnFileDiffDataChannel();
            createIndexOnFileReposEventType();
        } catch (SQLException e) {
            isSuccess = false;
            logger.error("SQL exception occurred while executing query.", e);
        } finally {
        	// The rollback runs on success too. After a commit it has nothing left to undo. On
        	// failure it discards the statement that was never committed.
        	rollbackConnection();
        }
        
        return isSuccess;
    }
    
    private void createIndexOnFileDiffDataChannel() throws SQLException {
        // The index is created only when the existence check returns 0.
        String query = " if (dbo.SCOR_CHECK_INDEX_EXISTS(" + "'SCOR_FD_DATACHANNEL_COV_AG_DU_SN_TI' ) = 0) " + " create nonclustered index SCOR_FD_DATACHANNEL_COV_AG_DU_SN_TI " +
        		"on [dbo].[SCOR_FD_DATA_CHANNEL] ([AGENTGUID], [DETECTED_UTC], [SEQ_NO], [TRANSACTION_ID]);";
        DatabaseUtil.executeUpdate(getConnection(), query);
        commitConnection();
        logger.info("Index created successfully on file diff data channel agentguid.");
    }
    
    private void createIndexOnFileReposEventType() throws SQLException {
        String query = " if (dbo.SCOR_CHECK_INDEX_EXISTS(" + "'SCOR_FD_FILE_REPOS_EVENT_TYPE' ) = 0) " + " create index SCOR_FD_FILE_REPOS_EVENT_TYPE " +
        		"on [dbo].[SCOR_FD_FILE_REPOS] (EVENT_TYPE);";
        DatabaseUtil.executeUpdate(getConnection(), query);
        commitConnection();
        logger.info("Index created successfully on file diff file repos on event type.");
    }
    
    private void commitConnection() throws SQLException {
        getConnection().commit();
    }
    
	private void rollbackConnection() {
		DatabaseUtil.rollback(getConnection());
	}

}
