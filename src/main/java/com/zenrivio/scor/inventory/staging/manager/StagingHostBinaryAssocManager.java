/*
 * Defines the operations on staging host–binary association rows. They are keyed by agent GUID or
 * application id, and most also take the partition number of the staging row.
 */
package com.zenrivio.scor.inventory.staging.manager;

import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;
import com.zenrivio.scor.inventory.db.model.InventoryItem;

import java.util.List;
import java.util.Set;

public interface StagingHostBinaryAssocManager {

	List<InventoryItem> getShortInventory(String agentGuid, Integer partitionId);

	void addBatch(List<InventoryHostBinaryAssoc> inventoryHostBinaryAssocs);

	public void deleteByAgentGuid(String agentGuid, Integer partitionId);

	public List<InventoryItem> getInventoryItemsByPath(String agentGUID, Integer partitionId, List<String> binaryPaths);

	/**
	 * Takes the partition as a primitive int here, while the GUID-based delete takes an Integer.
	 */
	public void deleteByIds(List<Long> ids, int partitionId);

	public void copyDataToStagingHostBinaryAssocFromHostBinaryAssocFor(String agentGUID, int partitionId);
	
	public Set<String> getAgentGUIDsFor(int appId);
	
	/**
	 * The limit caps one deletion pass; the int result is the count the implementation returns for
	 * that pass.
	 */
	public int deleteStagingHostAssocsByAppId(final int applicationId, final int limit);
}
