/*
 * Serves batches of inventory feedback items read through the binary DAO, starting at a given
 * binary id and capped by a batch size. With getSystemInfo set, it reads items with host counts
 * and passes the list to CloudUtil with the file-path removal pattern before returning it.
 * Otherwise it reads items without host counts and returns them as the DAO gave them. The DAOs
 * arrive through setters and must be set before any read.
 */
package com.zenrivio.scor.cloud.manager;

import com.zenrivio.scor.cloud.CloudConstants;
import com.zenrivio.scor.cloud.feedback.model.FeedbackInventoryItem;
import com.zenrivio.scor.cloud.util.CloudUtil;
import com.zenrivio.scor.inventory.db.dao.InventoryBinaryDAO;
import com.zenrivio.scor.inventory.db.dao.InventoryHostBinaryAssocDAO;

import java.util.List;

/**
 * Inventory feedback manager default impl
 *
 */
public class InventoryFeedbackManagerImpl extends CloudFeedbackManagerImpl implements
        InventoryFeedbackManager
{
    /** Reference to {@link InventoryBinaryDAO} */
    private InventoryBinaryDAO inventoryBinaryDAO;
    
    /** Reference to {@link InventoryHostBinaryAssocDAO} */
    private InventoryHostBinaryAssocDAO inventoryHostBinaryAssocDAO;

    /**
     * {@inheritDoc}
     */
    public List<FeedbackInventoryItem> getFeedbackInventory(int fromBinaryId, int batchSize, boolean getSystemInfo)
    {
    	List<FeedbackInventoryItem> feedbackInventoryItems = null;
        if(getSystemInfo)
        {
        	feedbackInventoryItems = inventoryBinaryDAO.getFeedbackInventoryItems(fromBinaryId, batchSize);
   
        	// Only the host-count path is filtered, and the same list object is returned after
        	// CloudUtil has handled it.
        	filterPIAInfo(feedbackInventoryItems);
        	
        }
        else
        {
        	feedbackInventoryItems = inventoryBinaryDAO.getFeedbackInventoryItemsWithoutHostCount(fromBinaryId, batchSize);
        }
        return feedbackInventoryItems;
    }
    
    private void filterPIAInfo(List<FeedbackInventoryItem> feedbackInventoryItems){
    	
    	CloudUtil.filterPIAInfoFromInvFeedback(feedbackInventoryItems, CloudConstants.FILE_PATH_PIA_REMOVAL_REGEX);
    }
    
    /**
     * Makes the same DAO call as the else branch of getFeedbackInventory, so these items never
     * pass through the file-path filter.
     */
    public List<FeedbackInventoryItem> getFeedbackInventoryWithoutHostCount(int fromBinaryId, int batchSize){
    	return inventoryBinaryDAO.getFeedbackInventoryItemsWithoutHostCount(fromBinaryId, batchSize);
    }

	public void setInventoryBinaryDAO(InventoryBinaryDAO inventoryBinaryDAO) {
		this.inventoryBinaryDAO = inventoryBinaryDAO;
	}

	public InventoryBinaryDAO getInventoryBinaryDAO() {
		return inventoryBinaryDAO;
	}

	public InventoryHostBinaryAssocDAO getInventoryHostBinaryAssocDAO() {
		return inventoryHostBinaryAssocDAO;
	}

	public void setInventoryHostBinaryAssocDAO(
			InventoryHostBinaryAssocDAO inventoryHostBinaryAssocDAO) {
		this.inventoryHostBinaryAssocDAO = inventoryHostBinaryAssocDAO;
	}

}
