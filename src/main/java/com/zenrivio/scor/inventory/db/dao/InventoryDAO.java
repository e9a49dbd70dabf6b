package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.inventory.db.model.InventoryItem;

import java.util.List;

public interface InventoryDAO extends CommonBaseDAO<InventoryItem> {

	public List<InventoryItem> getShortInventory(String agentGUID);

	public List<InventoryItem> getInventoryItemsByPath(String agentGUID, List<String> binaryPaths);

	/**
	 * Result may be null when the path has no reputation data.
	 */
	public Integer getLowestReputationForBinary(String binaryPath);
}
