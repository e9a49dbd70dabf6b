package com.zenrivio.scor.inventory.staging.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;

import java.util.List;
import java.util.Set;

/**
 * Purpose: Interface for StagingHostBinaryAssoc.
 * 
 */
public interface StagingHostBinaryAssocDAO extends CommonBaseDAO<InventoryHostBinaryAssoc> {

    /**
     * insert multiple inventory records into the database in a batch.
     * @param hostItems
     */
    public void addBatch(List<InventoryHostBinaryAssoc> hostItems);

    /**
     * delete by agentGUID.
     * @param agentGUID
     */
    public int deleteByAgentGuid(String agentGUID, int partitionID);

    /**
     * delete by ids.
     * @param uids
     */
    public void deleteByIds(List<Long> uids, int partitionId);

    /**
     * Copies all rows for given agentGUID and partitionId to staging host binary assoc table
     * @param agentGUID
     * @param partitionId
     */
    public void copyDatatoStagingHostBinaryAssocFromHostBinaryAssocFor(String agentGUID, int partitionId);

    /**
     * Deletes a batch of staging host binary assoc rows whose binaries belong to the given appId
     * @param appId
     * @param batchSize
     * @return no of records deleted from the staging host binary assoc table
     */
    public int deleteBatchByAppId(Integer appId, Integer batchSize);

    /**
     * Gets count
     * @param appId
     * @return no of records from scor_stagingHostbinaryassoc
     */
    public int getCountFor(int appId);

    /**
     * Return set of agentGuids
     * @param appId
     * @return
     */
    public Set<String> getAgentGUIDsFor(int appId);
}
