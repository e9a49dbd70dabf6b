/*
 * Copies each inventory binary's cloud data into binary reputation rows, then reshapes the schema
 * so those columns are gone. doWork returns at once when the old columns are already dropped.
 * Otherwise, while the old index still exists, migrateInvCloudDataToBR pages through binaries in
 * batches sized by config. For each batch it has the helper add or find reputation rows and fill
 * reputation ids, writes the ids back through the binary manager, saves the batch's last id to
 * config and commits. Indexes, columns and views are handled after that, with commits in between,
 * so a rerun skips batches whose last id was already saved.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.manager.InventoryBinaryManager;
import com.zenrivio.scor.migration.work.MigrationWorkBase;
import com.zenrivio.scor.reputation.vo.InventoryBinaryMigrationVO;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This migration class persists the cloud data of Inventory binaries into the binary reputation 
 * table and then drops those columns from the binary table.
 *
 */

public class InventoryBinaryToReputationMigration extends MigrationWorkBase
{
    private static final Logger logger = Logger.getLogger(InventoryBinaryToReputationMigration.class);
    /**
     * Injected through its setter; only the batch step uses this instance, and every other helper
     * step is a static call.
     */
    private InventoryBinaryToReputationMigrationHelper inventoryBinaryToReputationMigrationHelper;
    private InventoryBinaryManager inventoryBinaryManager;    

    public InventoryBinaryManager getInventoryBinaryManager()
    {
        return inventoryBinaryManager;
    }

    public void setInventoryBinaryManager(InventoryBinaryManager inventoryBinaryManager)
    {
        this.inventoryBinaryManager = inventoryBinaryManager;
    }

    public InventoryBinaryToReputationMigrationHelper getInventoryBinaryToReputationMigrationHelper()
    {
        return inventoryBinaryToReputationMigrationHelper;
    }

    public void setInventoryBinaryToReputationMigrationHelper(
            InventoryBinaryToReputationMigrationHelper inventoryBinaryToReputationMigrationHelper)
    {
        this.inventoryBinaryToReputationMigrationHelper = inventoryBinaryToReputationMigrationHelper;
    }

    @Override
    public boolean isExecutionAllowed()
    {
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
        logger.debug("Starting migration of columns from Inventory Binary to Binary Reputation");
        // Once the old columns are gone the run counts as done and returns true without touching
        // indexes or views again.
        if(InventoryBinaryToReputationMigrationHelper.checkOldColumnsDeleted(getConnection())){
            logger.debug("Migration is already done.");
            return true;
        }
        //If old index exists, cloud data columns in SCOR_INV_BINARIES still have to be migrated.
        if(InventoryBinaryToReputationMigrationHelper.isOldIndexExist(getConnection())){   
            migrateInvCloudDataToBR();
        }
        // The index, column and view steps run whether or not any data was copied, so a run that
        // stopped after the data pass still finishes the schema change.
        InventoryBinaryToReputationMigrationHelper.dropIndexes(getConnection());
        ScorDatabaseUtils.commitConnection(getConnection());
        InventoryBinaryToReputationMigrationHelper.createNewIndexes(getConnection());
        ScorDatabaseUtils.commitConnection(getConnection());
        
        InventoryBinaryToReputationMigrationHelper.dropColumns(getConnection());
        ScorDatabaseUtils.commitConnection(getConnection());

        InventoryBinaryToReputationMigrationHelper.refreshViews(getConnection());
        logger.debug("Completed migration of columns from Inventory Binary to Binary Reputation");
        return true;
    }

    private void migrateInvCloudDataToBR() {
        // The batch size is read once. The cursor below is reread from config on every pass, so
        // each pass depends on updateLastProcessedBinaryId having stored the previous batch's last
        // id.
        int batchSize = ScorConfig.binaryReputationMigrationBatchSize.get();
        while(true) {
            int lastProcessedBinaryId = ScorConfig.binaryReputationMigrationLastProcessedBinaryId.get();
            List<InventoryBinaryMigrationVO> inventoryBinaryMigrationVOList = 
                    InventoryBinaryToReputationMigrationHelper.getNextBatch(getConnection(), batchSize, lastProcessedBinaryId);
            // Ending on the first empty batch also covers a table with no binaries at all.
            if(inventoryBinaryMigrationVOList.isEmpty()) {
                logger.debug("All files in SCOR_INV_BINARIES have reputation id populated or there are no binaries.");
                break;
            }
            // The id of the last element becomes the new cursor, so the order in which
            // getNextBatch returns rows decides where the next pass starts.
            lastProcessedBinaryId = inventoryBinaryMigrationVOList.get(inventoryBinaryMigrationVOList.size()-1).getId();
            
            logger.debug("Going to process list of InventoryBinaryMigrationVO. Count = " + inventoryBinaryMigrationVOList.size());
            getInventoryBinaryToReputationMigrationHelper().checkAndAddBinaryReputationAndFillReputationIds(
                                            inventoryBinaryMigrationVOList, getConnection());
            logger.debug("Going to add/update reputation ids for binaries into SCOR_INV_BINARIES");
            getInventoryBinaryManager().updateBinaryReputationIdInBinariesFor(inventoryBinaryMigrationVOList);
            // The cursor is saved before the batch's database work is committed.
            updateLastProcessedBinaryId(lastProcessedBinaryId);
            ScorDatabaseUtils.commitConnection(getConnection());
        }
    }

    private void updateLastProcessedBinaryId(Integer lastProcessedBinaryId){
        try{
            // Any failure is logged and rethrown as ScorException, which ends the loop before that
            // batch's commit.
            getConfigLoader().updateConfigParam(ScorConfig.binaryReputationMigrationLastProcessedBinaryId.getName(), lastProcessedBinaryId.toString());
        }
        catch(Exception e){
           logger.error("Error in saving last read binary id value into config", e);
           throw new ScorException(e);
        }
        
    }
}
