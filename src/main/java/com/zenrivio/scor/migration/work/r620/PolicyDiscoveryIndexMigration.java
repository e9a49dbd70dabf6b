/*
 * Creates three indexes if they are missing: one on SCOR_COMMON_BINARY_INFO.BINARY_SHA1 and two on
 * SCOR_SA_REQUEST. Each CREATE checks for an existing index first and is committed on its own, so
 * a rerun skips indexes that are already there. Any SQLException makes the step return false, with
 * the indexes built before it kept.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class PolicyDiscoveryIndexMigration extends MigrationWorkBase {

    private static final Logger logger = Logger.getLogger(PolicyDiscoveryIndexMigration.class);

    public PolicyDiscoveryIndexMigration() {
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
     * The three indexes are built in a fixed order. The first SQLException skips the rest, and
     * finally rolls back only uncommitted work.
     */
    private boolean executeQueries() {
        boolean isSuccess = true;
		try {
			createIndexOnCommonBinaryInfoTable();
			createIndexOnPolicyDiscoveryRequestTableAgentGuidCol();
			createIndexOnApprovalStatus();			
		} catch (SQLException e) {
			isSuccess=false;
			logger.error("SQL exception occurred while executing query.", e);
		}finally {
			getScorConnectionFactory().rollbackCurrentConnection(); 
		}
		return isSuccess;
	}
    
  
    
    private void createIndexOnApprovalStatus() throws SQLException {
		// Composite key on DETECTED_UTC then APPROVAL_STATUS, with four columns carried in
		// INCLUDE. It is created only when SCOR_CHECK_INDEX_EXISTS returns 0.
		String createIndex = " if (dbo.SCOR_CHECK_INDEX_EXISTS('SCOR_SA_REQUEST_DETECTED_UTC_STATUS' ) = 0) "
			+ " CREATE INDEX [SCOR_SA_REQUEST_DETECTED_UTC_STATUS] ON [dbo].[SCOR_SA_REQUEST]"
			+ " ([DETECTED_UTC], [APPROVAL_STATUS]) INCLUDE ([AGENTGUID],[GROUPED_REQ_ID],[BINARY_BASE_NAME],[ACTIVITY]);";
        executeQuery(createIndex);
        logger.info("Index SCOR_SA_REQUEST_DETECTED_UTC_STATUS created successfully on "
                + "APPROVAL_STATUS and DETECTED_UTC column on SCOR_SA_REQUEST table.");
    }

	private void createIndexOnPolicyDiscoveryRequestTableAgentGuidCol() throws SQLException {
		String createIndex = " if (dbo.SCOR_CHECK_INDEX_EXISTS('SCOR_SA_REQUEST_AGENTGUID' ) = 0) "
			+ " CREATE INDEX [SCOR_SA_REQUEST_AGENTGUID] ON [dbo].[SCOR_SA_REQUEST] ([AGENTGUID]) INCLUDE ([GROUPED_REQ_ID]);";
        executeQuery(createIndex);
        logger.info("Index SCOR_SA_REQUEST_AGENTGUID created successfully on AGENTGUID"
                + " column on SCOR_SA_REQUEST table.");
    }

	private void createIndexOnCommonBinaryInfoTable() throws SQLException {
		// This guard looks the index name up in sysindexes instead of calling
		// SCOR_CHECK_INDEX_EXISTS. Either way, an index that already exists is not created again.
		String createIndex = "if not exists (select name from sysindexes where name = 'SCOR_IDX_COMMON_BINARY_INFO_BINARY_SHA1') "
			+ " CREATE INDEX [SCOR_IDX_COMMON_BINARY_INFO_BINARY_SHA1] ON [dbo].[SCOR_COMMON_BINARY_INFO] ([BINARY_SHA1]);";
        executeQuery(createIndex);
        logger.info("Index SCOR_IDX_COMMON_BINARY_INFO_BINARY_SHA1 created successfully on BINARY_SHA1"
                + " on SCOR_COMMON_BINARY_INFO table.");
    }
    
	/**
	 * Each update is committed at once, so an index survives a failure in a later statement.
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
