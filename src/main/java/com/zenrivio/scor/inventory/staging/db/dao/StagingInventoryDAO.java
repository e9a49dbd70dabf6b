package com.zenrivio.scor.inventory.staging.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.inventory.db.model.InventoryItem;

import java.util.List;

/**
 * Read access to an agent's staged inventory, joined with binary and reputation data.
 */
public interface StagingInventoryDAO extends CommonBaseDAO<InventoryItem> {

    /**
     * 
     * @param agentGuid
     *            Guid of the agent for which inventory needs to be fetched
     * @param partitionID
     *            Partition id of the agent for which inventory needs to be
     *            fetched
     * @return Inventory items of the agent
     */
    public List<InventoryItem> getShortInventory(String agentGuid,
                                                 Integer partitionID);

    /**
     * 
     * @param agentGuid
     *            Guid of the agent for which inventory needs to be fetched
     * @param partitionID
     *            Partition id of the agent for which inventory needs to be
     *            fetched
     * @return Inventory Items of the binaries
     */
    public List<InventoryItem> getInventoryItemsByPath(String agentGuid,
                                                       Integer partitionID,
                                                       List<String> binaryPaths);

}
