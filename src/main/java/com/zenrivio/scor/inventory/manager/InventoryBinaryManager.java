/*
 * A contract for looking up inventory binaries by binary key objects, adding and updating them in
 * batches, hiding or showing them by ID, and updating their application IDs and reputation IDs.
 */
package com.zenrivio.scor.inventory.manager;

import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.ui.vo.InventoryBinaryKeyVO;
import com.zenrivio.scor.reputation.vo.InventoryBinaryMigrationVO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface InventoryBinaryManager {
	
	Map<InventoryBinaryKeyVO, InventoryBinary> getBinariesForBinaryKeys(Set<InventoryBinaryKeyVO> binaryKeys);

	/**
	 * The same lookup with a flag to read without locks; the one-argument form leaves that choice
	 * to its implementation.
	 */
	Map<InventoryBinaryKeyVO, InventoryBinary> getBinariesForBinaryKeys(Set<InventoryBinaryKeyVO> binaryKeys, boolean withNoLock);

	void addBatch(List<InventoryBinary> inventoryBinaries);
	
	void updateBatch(List<InventoryBinary> inventoryBinaries);

	void showHideBinariesById(List<Integer> binaryIds, boolean doHide);

	void updateAppIdsAndChangedData(List<InventoryBinary> binariesToBeUpdated);

	void updateBinaryReputationIdInBinariesFor(
			List<InventoryBinaryMigrationVO> reputationMigrationList);
}
