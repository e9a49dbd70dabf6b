/*
 * Implements the binary manager by forwarding every call unchanged to the injected
 * InventoryBinaryDAO. It adds no validation, caching or commit of its own. The DAO must be set
 * through setInventoryBinaryDAO before any call, because each method reads it through the getter.
 */
package com.zenrivio.scor.inventory.manager;

import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.inventory.db.dao.InventoryBinaryDAO;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.ui.vo.InventoryBinaryKeyVO;
import com.zenrivio.scor.reputation.vo.InventoryBinaryMigrationVO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class InventoryBinaryManagerImpl extends CommonBaseManager implements InventoryBinaryManager {
	/**
	 * The DAO is null until the setter runs, and every method dereferences it.
	 */
	private InventoryBinaryDAO inventoryBinaryDAO;
	@Override
	public Map<InventoryBinaryKeyVO, InventoryBinary> getBinariesForBinaryKeys(Set<InventoryBinaryKeyVO> binaryKeys) {
		// The one-argument lookup calls the DAO's one-argument overload; it does not call the
		// flagged overload with a default value.
		return getInventoryBinaryDAO().getBinariesForBinaryKeys(binaryKeys);
	}

	@Override
	public Map<InventoryBinaryKeyVO, InventoryBinary> getBinariesForBinaryKeys(Set<InventoryBinaryKeyVO> binaryKeys, boolean withNoLock) {
		return getInventoryBinaryDAO().getBinariesForBinaryKeys(binaryKeys, withNoLock);
	}

	/**
	 * @return the inventoryBinaryDAO
	 */
	public InventoryBinaryDAO getInventoryBinaryDAO() {
		return inventoryBinaryDAO;
	}

	/**
	 * @param inventoryBinaryDAO the inventoryBinaryDAO to set
	 */
	public void setInventoryBinaryDAO(InventoryBinaryDAO inventoryBinaryDAO) {
		this.inventoryBinaryDAO = inventoryBinaryDAO;
	}

	@Override
	public void addBatch(List<InventoryBinary> inventoryBinaries) {
		getInventoryBinaryDAO().addBatch(inventoryBinaries);
		
	}

	@Override
	public void updateBatch(List<InventoryBinary> inventoryBinaries) {
		getInventoryBinaryDAO().updateBatch(inventoryBinaries);
		
	}

	@Override
	public void showHideBinariesById(List<Integer> binaryIds, boolean doHide) {
		// doHide chooses whether all of the given IDs are hidden or shown, in a single call.
		getInventoryBinaryDAO().showHideBinariesById(binaryIds, doHide);
		
	}

	@Override
	public void updateAppIdsAndChangedData(List<InventoryBinary> binariesToBeUpdated) {
		getInventoryBinaryDAO().updateAppIdsAndChangedData(binariesToBeUpdated);
	}

	@Override
	public void updateBinaryReputationIdInBinariesFor(
			List<InventoryBinaryMigrationVO> reputationMigrationList) {
		// The method names differ here: the reputation migration list goes to the DAO's
		// updateMigrationVOBatch.
		getInventoryBinaryDAO().updateMigrationVOBatch(reputationMigrationList);
	}
}
