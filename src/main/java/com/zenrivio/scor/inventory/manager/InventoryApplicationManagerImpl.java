/*
 * Passes application lookups, saves and sync status updates straight to the injected DAO, and runs
 * a reputation sync loop. On each pass the loop holds the shared inventory data lock while it
 * fetches the application IDs that are pending sync. It then recomputes their trust level, marks
 * them as synced and commits the connection. The loop repeats until a fetch returns nothing.
 */
package com.zenrivio.scor.inventory.manager;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.inventory.db.dao.InventoryApplicationDAO;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This is an implementation class to have a focused and transactional method to
 * update and get InvApplications
 */
public class InventoryApplicationManagerImpl extends CommonBaseManager implements
		InventoryApplicationManager {
	private static final Logger logger = Logger
			.getLogger(InventoryApplicationManagerImpl.class);

	private InventoryApplicationDAO inventoryApplicationDAO = null;

	@Override
	public List<InventoryApplication> getAppsByNames(Set<String> appNames) {
		return getInventoryApplicationDAO().getAppsByNames(appNames);
	}

	/**
	 * @return the inventoryApplicationDAO
	 */
	public InventoryApplicationDAO getInventoryApplicationDAO() {
		return inventoryApplicationDAO;
	}

	/**
	 * @param inventoryApplicationDAO
	 *            the inventoryApplicationDAO to set
	 */
	public void setInventoryApplicationDAO(
			InventoryApplicationDAO inventoryApplicationDAO) {
		this.inventoryApplicationDAO = inventoryApplicationDAO;
	}

	@Override
	public void addOrUpdate(InventoryApplication application) {
		getInventoryApplicationDAO().addOrUpdate(application);
	}

	@Override
	public void updateAppReputationSyncStatus(List<Integer> appIdList,
			boolean isAppReputationSynced) {
		getInventoryApplicationDAO().updateAppReputationSyncStatus(appIdList,
				isAppReputationSynced);
	}

	@Override
	public void updateAppReputation() {
		try {
			// The loop exits only when a fetch returns null or empty, or when an SQLException is
			// thrown. Marking each batch as synced before the commit is what keeps later fetches
			// from returning the same IDs.
			while (true) {
				// The lock is taken and released once per batch, so other holders of the lock can
				// run between batches.
				synchronized (ScorFeatureLocks.INV_COMMON_DATA_LOCK) {
					List<Integer> appIdsToBeSynced = getInventoryApplicationDAO()
							.getAppIdsToBeSynced();

					if (CommonUtilities.isNullOrEmpty(appIdsToBeSynced)) {
						logger.debug("No appd-id to sync");
						break;
					}

					getInventoryApplicationDAO().updateAppTrustLevel(
							appIdsToBeSynced, false);

					updateAppReputationSyncStatus(appIdsToBeSynced, true);

					getConnection().commit();
				}
			}
		} catch (SQLException e) {
			// An SQLException ends the whole loop; batches committed earlier stay committed.
			logger.error("Error while updating app reputation  ", e);
		}
	}

}
