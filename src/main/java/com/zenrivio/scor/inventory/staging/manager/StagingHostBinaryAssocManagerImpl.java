/*
 * Implements the staging association operations by handing each call straight to one of two DAOs.
 * Inventory-item reads go to StagingInventoryDAO; batch inserts, deletes, copies and GUID lookups
 * go to StagingHostBinaryAssocDAO. It adds no caching, validation or exception handling of its
 * own. Both DAOs must be injected through the setters before any call.
 */
package com.zenrivio.scor.inventory.staging.manager;

import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;
import com.zenrivio.scor.inventory.db.model.InventoryItem;
import com.zenrivio.scor.inventory.staging.db.dao.StagingHostBinaryAssocDAO;
import com.zenrivio.scor.inventory.staging.db.dao.StagingInventoryDAO;

import java.util.List;
import java.util.Set;

public class StagingHostBinaryAssocManagerImpl extends CommonBaseManager implements StagingHostBinaryAssocManager {
	
	private StagingInventoryDAO stagingInventoryDAO;
	private StagingHostBinaryAssocDAO stagingHostBinaryAssocDAO;
	
	@Override
	public List<InventoryItem> getShortInventory(String agentGuid, Integer partitionId) {
		// Reads go to the inventory DAO rather than the association DAO.
		return getStagingInventoryDAO().getShortInventory(agentGuid, partitionId);
	}
	
	@Override
	public void addBatch(List<InventoryHostBinaryAssoc> inventoryHostBinaryAssocs) {
		getStagingHostBinaryAssocDAO().addBatch(inventoryHostBinaryAssocs);
	}
	
	/**
	 * The other methods go through these getters rather than the fields, so a subclass overriding
	 * them changes which DAO receives the calls.
	 */
	public StagingInventoryDAO getStagingInventoryDAO() {
		return stagingInventoryDAO;
	}
	public void setStagingInventoryDAO(StagingInventoryDAO stagingInventoryDAO) {
		this.stagingInventoryDAO = stagingInventoryDAO;
	}

	public StagingHostBinaryAssocDAO getStagingHostBinaryAssocDAO() {
		return stagingHostBinaryAssocDAO;
	}

	public void setStagingHostBinaryAssocDAO(StagingHostBinaryAssocDAO stagingHostBinaryAssocDAO) {
		this.stagingHostBinaryAssocDAO = stagingHostBinaryAssocDAO;
	}

	@Override
	public void deleteByAgentGuid(String agentGuid, Integer partitionId) {
		getStagingHostBinaryAssocDAO().deleteByAgentGuid(agentGuid,partitionId);
	}

	@Override
	public List<InventoryItem> getInventoryItemsByPath(String agentGUID, 
			Integer partitionId, List<String> binaryPaths) {
		return getStagingInventoryDAO().getInventoryItemsByPath(agentGUID, partitionId, binaryPaths);
	}

	@Override
	public void deleteByIds(List<Long> ids, int partitionId) {
		getStagingHostBinaryAssocDAO().deleteByIds(ids, partitionId);
	}

	@Override
	public void copyDataToStagingHostBinaryAssocFromHostBinaryAssocFor(String agentGuid, int partitionId) {
		// The DAO method is spelled "copyDatato", with a lowercase "t", unlike this interface
		// method.
		getStagingHostBinaryAssocDAO().copyDatatoStagingHostBinaryAssocFromHostBinaryAssocFor(
				agentGuid, partitionId);
	}

	@Override
	public Set<String> getAgentGUIDsFor(int appId) {
		return getStagingHostBinaryAssocDAO().getAgentGUIDsFor(appId);
	}

	@Override
	public int deleteStagingHostAssocsByAppId(final int applicationId, final int limit) {
		// Maps to the DAO's deleteBatchByAppId and passes its int result through unchanged.
		return getStagingHostBinaryAssocDAO().deleteBatchByAppId(applicationId, limit);
	}

}
