/*
 * Adds two indexes to SCOR_INV_BINARIES that carry extra INCLUDE columns, and drops the indexes
 * named SCOR_INV_BINARIES_BINARY_SHA1 and SCOR_INV_BINARIES_APP_ID. Each statement is committed on
 * its own, so a failure partway leaves the earlier statements applied. The final rollback only
 * discards work that was never committed.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class InventorySchemaMigration extends MigrationWorkBase {

    private static final Logger logger = Logger.getLogger(InventorySchemaMigration.class);

    public InventorySchemaMigration() {
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return false;
    }

    @Override
    public boolean doWork() {
        return executeQueries();
    }

    /**
     * Runs the BINARY_SHA1 pair first, then the APP_ID pair. The first SQLException skips all
     * remaining statements and makes the result false. Other exceptions are not caught here, but
     * the rollback in finally still runs before they propagate.
     */
    private boolean executeQueries() {
        boolean isSuccess = true;
		try {
			alterIndexOnSha1InInvBinaryTable();
			alterIndexOnAppIdInInvBinaryTable();
		} catch (SQLException e) {
			isSuccess=false;
			logger.error("SQL exception occurred while executing query.", e);
		}finally {
			getScorConnectionFactory().rollbackCurrentConnection(); 
		}
		return isSuccess;
	}
    
  
    
    /**
     * Creates the new index before dropping the old one, so APP_ID stays indexed between the two
     * committed statements.
     */
    private void alterIndexOnAppIdInInvBinaryTable() throws SQLException {
    	
		// The CREATE runs only when SCOR_CHECK_INDEX_EXISTS returns 0, so a rerun after a partial
		// failure skips an index that already exists instead of failing on it.
		String createIndex = " if (dbo.SCOR_CHECK_INDEX_EXISTS('SCOR_IDX_INV_BINARIES_APP_ID_INCLUDE_CUSTOM_TRUST_LEVEL' ) = 0) \t            CREATE INDEX SCOR_IDX_INV_BINARIES_APP_ID_INCLUDE_CUSTOM_TRUST_LEVEL  ON dbo.SCOR_INV_BINARIES (APP_ID) INCLUDE (CUSTOM_TRUST_LEVEL); ";
		executeQuery(createIndex);
		logger.info(
				"Index SCOR_IDX_INV_BINARIES_APP_ID_INCLUDE_CUSTOM_TRUST_LEVEL created successfully on APP_ID includes [CUSTOM_TRUST_LEVEL] column on SCOR_INV_BINARIES table.");

		// Calls the database's drop-index procedure with the table name and the index name.
		String dropIndex = "dbo.SCOR_DROP_INDEX_PROC 'SCOR_INV_BINARIES', 'SCOR_INV_BINARIES_APP_ID';";
		executeQuery(dropIndex);
		logger.info("Index SCOR_INV_BINARIES_APP_ID dropped successfully on BINARY_SHA1 on SCOR_INV_BINARIES table.");
	}

    
    private void alterIndexOnSha1InInvBinaryTable() throws SQLException {
    	
		String createIndex = " if (dbo.SCOR_CHECK_INDEX_EXISTS('SCOR_IDX_INV_BINARIES_BINARY_SHA1_INCLUDE_BASE_NAME_APP_ID_IS_CTL_OVERRDN' ) = 0) \t            CREATE INDEX SCOR_IDX_INV_BINARIES_BINARY_SHA1_INCLUDE_BASE_NAME_APP_ID_IS_CTL_OVERRDN  ON dbo.SCOR_INV_BINARIES ([BINARY_SHA1]) INCLUDE ([BINARY_BASE_NAME], [APP_ID], [IS_CUSTOM_TRUST_LEVEL_OVERRIDDEN]); ";
		executeQuery(createIndex);
		logger.info(
				"Index SCOR_IDX_INV_BINARIES_BINARY_SHA1_INCLUDE_BASE_NAME_APP_ID_IS_CTL_OVERRDN created successfully on BINARY_SHA1 includes [BINARY_BASE_NAME], [APP_ID], [IS_CUSTOM_TRUST_LEVEL_OVERRIDDEN] columns on SCOR_INV_BINARIES table.");

		String dropIndex = "dbo.SCOR_DROP_INDEX_PROC 'SCOR_INV_BINARIES', 'SCOR_INV_BINARIES_BINARY_SHA1';";
		executeQuery(dropIndex);
		logger.info("Index SCOR_INV_BINARIES_BINARY_SHA1 dropped successfully on BINARY_SHA1 on SCOR_INV_BINARIES table.");
	}
    
	/**
	 * Commits right after each statement, which is what makes every index change permanent on its
	 * own.
	 */
	private void executeQuery(String query) throws SQLException {
		DatabaseUtil.executeUpdate(getConnection(), query);
		getScorConnectionFactory().commitCurrentConnection();
	}
    
    @Override
	public boolean isExecutionAllowed() {
		return true;
	}
}
