/*
 * Rebuilds the host-binary association table through a temporary table, in batches that can be
 * resumed. Once the helper confirms the migration is needed, doWork creates the temp table. It
 * then loops: it reads the next batch of association rows after the last processed id kept in
 * config, creates or looks up binary-path rows, fills in their ids, inserts the batch into the
 * temp table, saves the new last id and commits. Because the cursor lives in config and is saved
 * with each batch, a restart resumes after the last committed batch. At the end the old table's
 * indexes are dropped, the temp table is indexed and given the constraint, and it replaces the old
 * table.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.ScorVersionUtil;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.dao.BinaryPathsDAO;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class InventoryAssocTableMigration extends MigrationWorkBase {
    
    private static final Logger   logger              = Logger.getLogger(InventoryAssocTableMigration.class); 
    private static final String tempAssocTableName = "SCOR_HOST_BINARY_ASSOC_TEMP";
    private BinaryPathsDAO  binaryPathsDAO;
    private ConfigLoader  configLoader;
    
    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return false;
    }

    @Override
    public boolean doWork() {
        boolean success = true;
        // If the helper reports that no migration is needed, the method returns true without
        // creating or changing any table.
        if(InventoryAssocTableMigrationHelper.isMigrationRequired(getConnection()) == false){
            logger.info("Migration of ASSOC table is not required.");
            return success;
        }
        logger.info("Starting migration of ASSOC table.");
        //create temp assoc table SCOR_HOST_BINARY_ASSOC_TEMP in DB
        InventoryAssocTableMigrationHelper.checkAndCreateTempAssocTable(getConnection(), tempAssocTableName);
        // Table creation is committed before any batch is copied into the table.
        ScorDatabaseUtils.commitConnection(getConnection());
        logger.info("Created Temp ASSOC table.");
        while(true){
            // Each round takes its start point from config rather than from the local variable, so
            // the next fetch depends on the value saved through updateLastProcessedAssocId.
            Long lastProcessedAssocId = ScorConfig.inventoryAssocTableMigrationLastProcessedAssocId.get(); //last processed assoc-id, kept in config
            Integer assocBatchLimit = getAssocTransferBatchSize();
            List<InventoryHostBinaryAssoc> assocList = InventoryAssocTableMigrationHelper.getNextBatch(getConnection(), assocBatchLimit, lastProcessedAssocId);
            if(ScorUtilities.isNullOrEmpty(assocList)){
                logger.info("Processed all ASSOC records for migration");
                break;
            }
            logger.debug("Fetched next batch (" + assocBatchLimit + ") ASSOC records with assoc-id > " + lastProcessedAssocId);
            Map<String, Integer> invBinaryPathsMap = InventoryAssocTableMigrationHelper.checkAndCreateBinaryPaths(getBinaryPathsDAO(),assocList); // check and create lookup tables
            // New binary-path rows are committed before association rows that refer to them are
            // inserted.
            ScorDatabaseUtils.commitConnection(getConnection());
            logger.debug("Created new entries in Binary-Path table for migrated paths.");
            InventoryAssocTableMigrationHelper.fillAssocsWithBinaryPathIds(assocList,invBinaryPathsMap);
            InventoryAssocTableMigrationHelper.insertAssocsIntoTempAssocTable(getConnection(), assocList);
            // The last element becomes the new cursor; this holds when getNextBatch returns rows
            // in ascending id order.
            lastProcessedAssocId = assocList.get(assocList.size()-1).getId();
            updateLastProcessedAssocId(lastProcessedAssocId);
            // The temp-table rows and the advanced cursor are committed together at the end of
            // each round.
            ScorDatabaseUtils.commitConnection(getConnection());
            logger.debug("Inserted migrated ASSOC records into Temp ASSOC table.");
            logger.debug("Updated last processed assoc-Id as: " + lastProcessedAssocId);
        }
        //drop indexes of the original assoc table, index the temp table and replace the original with it
        InventoryAssocTableMigrationHelper.dropIndexes(getConnection(), "SCOR_HOST_BINARY_ASSOC");
        InventoryAssocTableMigrationHelper.createIndexes(getConnection(), getTempAssocTableName());
        logger.info("Successfully created indexes on Temp ASSOC table.");
        InventoryAssocTableMigrationHelper.dropOldTableAndCreateConstraintAndRenameTempAssocTable(getConnection(), getTempAssocTableName());
        logger.info("Completed dropping old ASSOC table, putting foreign-key constraint and renaming Temp ASSOC table to final ASSOC table.");
        logger.info("Migration of ASSOC table is complete.");
        return success;
    }

    private Integer getAssocTransferBatchSize() {

        // On older versions the configured size is halved with integer division, for example 1000
        // becomes 500, and a setting of 1 becomes 0.
        if (ScorVersionUtil.isEpoVersionGreaterThanEqualTo5_0()){ 
            //retain actual batch size for ePO 5.0 and above
            return ScorConfig.inventoryAssocTableMigrationBatchSize.get();
        } 
        else {
            //in case of legacy, make batch size equal to half
            return ScorConfig.inventoryAssocTableMigrationBatchSize.get() / 2;
        }
    }

    private void updateLastProcessedAssocId(Long lastProcessedAssocId) {

        try {
            // The cursor is stored as the decimal string of the id; a failure is wrapped in a
            // ScorException and thrown, which stops the loop before that round's final commit.
            getConfigLoader().updateConfigParam(ScorConfig.inventoryAssocTableMigrationLastProcessedAssocId.getName(), lastProcessedAssocId.toString());
        } catch (Exception e) {
            logger.error("Error in saving last read assoc-id value into config",e);
            throw new ScorException(e);
        }
        
    }

    @Override
    public boolean isExecutionAllowed() {
        return true;
    }

    

    public BinaryPathsDAO getBinaryPathsDAO() {
        
        return binaryPathsDAO;
    }

    
    public void setBinaryPathsDAO(BinaryPathsDAO binaryPathsDAO) {
        
        this.binaryPathsDAO = binaryPathsDAO;
    }
    
    @Override
    public ConfigLoader getConfigLoader() {
    
        // Overrides the base accessor to return this class's own injected field, which
        // updateLastProcessedAssocId uses.
        return configLoader;
    }
    
    @Override
    public void setConfigLoader(ConfigLoader configLoader) {
    
        this.configLoader = configLoader;
    }
    
    /**
     * Static, so it returns the same fixed table name that doWork passes to the helper.
     */
    public static String getTempAssocTableName() {
        
        return tempAssocTableName;
    }


}
