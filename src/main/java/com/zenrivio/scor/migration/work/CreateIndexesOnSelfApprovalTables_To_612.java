/*
 * Creates four indexes for self approval, each guarded by SCOR_CHECK_INDEX_EXISTS. Two are on
 * grouped request id: one on the request table, which also covers approval status, and one on the
 * rules table. The other two are on binary info id, one on each table. doWork runs them in a fixed
 * order through executeQuery, which commits after each statement. When one fails, the later ones
 * are skipped and the earlier ones stay. The resource field is only held for the overridden
 * accessors.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.core.util.resource.Resource;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This class creates indexes on the self approval request and rule tables.
 */
public class CreateIndexesOnSelfApprovalTables_To_612 extends MigrationWorkBase {

    private static final Logger logger = Logger.getLogger(CreateIndexesOnSelfApprovalTables_To_612.class);
    /**
     * Set and returned through getResource and setResource only. None of the index methods read
     * it.
     */
    private Resource resource;

    @Override
    public boolean isExecutionAllowed() {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync()
    {
        return false;
    }

    @Override
    public boolean doWork() 
    {
        // Order: request grouped id, rule grouped id, request binary id, rule binary id. Any
        // exception, not only SQLException, ends the sequence with false, and nothing here rolls
        // back.
        try {
        	createIndexOnReqTableGroupedReqIdAndStatus();
        	createIndexOnRuleTableGroupedReqId();
        	createIndexOnRequestTableBinaryInfoId();
        	createIndexOnRuleTableBinaryInfoId();
        	return true;
        } catch (Exception e){
        	logger.error("Error occurred while creating self approval indexes.",e);
        	return false;
        }
    }  
    
    private void createIndexOnReqTableGroupedReqIdAndStatus() throws SQLException {
        String query = " if (dbo.SCOR_CHECK_INDEX_EXISTS('SCOR_SA_REQUEST_GR_REQ_ID_STATUS') = 0) "+
        		" CREATE INDEX [SCOR_SA_REQUEST_GR_REQ_ID_STATUS] ON [dbo].[SCOR_SA_REQUEST] " +
        		"([GROUPED_REQ_ID] ASC, [APPROVAL_STATUS] ASC);"; 
        executeQuery(query);
        logger.info("Successfully created index SCOR_SA_REQUEST_GR_REQ_ID_STATUS on request table");
    }
    
    private void createIndexOnRuleTableGroupedReqId() throws SQLException {
        // INCLUDE keeps the listed rule columns in the index leaf pages. A lookup by grouped
        // request id can then read them without touching the base table.
        String query = " if (dbo.SCOR_CHECK_INDEX_EXISTS('SCOR_SA_RULE_GROUPED_REQ_ID') = 0) "+
        		" CREATE INDEX [SCOR_SA_RULE_GROUPED_REQ_ID] ON [dbo].[SCOR_SA_RULES] ([GROUPED_REQ_ID] ASC) " +
    			"INCLUDE ( [AUTO_ID],[EVENT_TYPE],[SA_ACTION],[CHECKSUM],[BINARY_INFO_ID],[BINARY_PATH],[IS_NETWORK_PATH]);";
        executeQuery(query);
        logger.info("Successfully created index SCOR_SA_RULE_GROUPED_REQ_ID on rule table");
    }
    
    private void createIndexOnRuleTableBinaryInfoId() throws SQLException {
        String query = " if (dbo.SCOR_CHECK_INDEX_EXISTS('SCOR_SA_RULES_BINARY_INFO_ID') = 0) " +
        		" create index SCOR_SA_RULES_BINARY_INFO_ID on [dbo].[SCOR_SA_RULES] (BINARY_INFO_ID);";
        executeQuery(query);
        logger.info("Successfully created index SCOR_SA_RULES_BINARY_INFO_ID on rule table");
    }
    
    private void createIndexOnRequestTableBinaryInfoId() throws SQLException {
        String query = " if (dbo.SCOR_CHECK_INDEX_EXISTS('SCOR_SA_REQUEST_BINARY_INFO_ID') = 0) " +
        		" create index SCOR_SA_REQUEST_BINARY_INFO_ID on [dbo].[SCOR_SA_REQUEST] (BINARY_INFO_ID);";
        executeQuery(query);
        logger.info("Successfully created index SCOR_SA_REQUEST_BINARY_INFO_ID on request table");
    }
    
	@Override
	public Resource getResource() {
        return resource;
    }
    
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    
    /**
     * Runs one statement and commits it at once. If the update throws, the commit is skipped and
     * the exception goes up to doWork.
     */
    private void executeQuery(String query) throws SQLException {
    	DatabaseUtil.executeUpdate(getConnection(), query);
    	commitConnection();
    }
    
    private void commitConnection() throws SQLException {
        getConnection().commit();
    }
}
