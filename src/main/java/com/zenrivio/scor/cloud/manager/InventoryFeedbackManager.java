package com.zenrivio.scor.cloud.manager;

import com.zenrivio.scor.cloud.feedback.model.FeedbackInventoryItem;

import java.util.List;

/**
 * Inventory feedback manager
 *
 */
public interface InventoryFeedbackManager extends CloudFeedbackManager
{
    /**
     * Get the inventory list to be sent to cloud
     *
     * @param fromBinaryId the minimum scor binary id of the set to be retrieved.
     * @param batchSize the size of batch to be retrieved.
     * @param getSystemInfo whether to get host count or not.
     * @return list of inventories
     */
    public List<FeedbackInventoryItem> getFeedbackInventory(int fromBinaryId, int batchSize, boolean getSystemInfo);
}
