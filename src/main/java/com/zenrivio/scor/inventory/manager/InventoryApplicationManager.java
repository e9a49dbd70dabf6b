package com.zenrivio.scor.inventory.manager;

import com.zenrivio.scor.inventory.db.model.InventoryApplication;

import java.util.List;
import java.util.Set;

/**
 * This interface contains the methods related to operations of Application
 */
public interface InventoryApplicationManager {

	/**
	 * Looks up applications by their names.
	 */
	List<InventoryApplication> getAppsByNames(Set<String> appNames);

	void addOrUpdate(InventoryApplication application);

	/**
	 * Sets the reputation-sync flag on the given application ids.
	 */
	void updateAppReputationSyncStatus(List<Integer> appIds, boolean flag);

	/**
	 * Pushes pending application reputation changes until none remain.
	 */
	void updateAppReputation();

}
