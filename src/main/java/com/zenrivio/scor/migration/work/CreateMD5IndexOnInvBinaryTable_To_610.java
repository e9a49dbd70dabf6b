/*
 * Adds an index on the BINARY_MD5 column of the inventory binaries table, guarded by
 * SCOR_CHECK_INDEX_EXISTS so that a rerun skips it. The statement runs on the inherited connection
 * and is committed straight away. A rollback follows whatever the outcome.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.orion.core.db.base.DatabaseUtil;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This class migrates the work to add index on md5 column of Inventory Binaries table.
 */
public class CreateMD5IndexOnInvBinaryTable_To_610 extends MigrationWorkBase {
    
    private static final Logger logger = Logger.getLogger(CreateMD5IndexOnInvBinaryTable_To_610.class);
    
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
        
        // An SQLException becomes false. Other exceptions propagate after the finally block.
        try {    
            createIndexOnBinaryMD5();
        } catch (SQLException e) {
            isSuccess = false;
            logger.error("SQL exception occurred while executing query.", e);
        } finally {
        	// After a successful commit this rollback has nothing to undo. On failure it discards
        	// the uncommitted statement.
        	rollbackConnection();
        }
        
        return isSuccess;
    }
    
    private void createIndexOnBinaryMD5() throws SQLException {
        String query = " if (dbo.SCOR_CHECK_INDEX_EXISTS(" + "'SCOR_INV_BINARIES_BINARY_MD5' ) = 0) " + " create index SCOR_INV_BINARIES_BINARY_MD5 " +
        		"on [dbo].[SCOR_INV_BINARIES] (BINARY_MD5);";
        DatabaseUtil.executeUpdate(getConnection(), query);
        commitConnection();
        logger.info("Index created successfully on Inventory Binary MD5.");
    }
    
    private void commitConnection() throws SQLException {
        getConnection().commit();
    }
    
	private void rollbackConnection() {
		DatabaseUtil.rollback(getConnection());
	}

}
