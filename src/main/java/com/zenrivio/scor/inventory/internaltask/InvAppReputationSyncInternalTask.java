package com.zenrivio.scor.inventory.internaltask;

import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.inventory.manager.InventoryApplicationManager;

import java.util.concurrent.TimeUnit;

/**
 * This class is responsible to get application reputation updates for the inventory
 *
 */
public class InvAppReputationSyncInternalTask extends ScorInternalTask {

    private InventoryApplicationManager inventoryApplicationManager;

	@Override
	public long getInitialDelay() {
		// The config value is an Integer, widened to long; the delay is in seconds because
		// getTimeUnit returns SECONDS.
		return ScorConfig.invAppReputationSyncInitialDelayInSeconds.get().longValue();
	}

	@Override
	public TimeUnit getTimeUnit() {
		return TimeUnit.SECONDS;
	}

	@Override
	public Type getType() {
		return InternalTask.Type.TYPE_FIXED_DELAY;
	}

	@Override
	public String getUID() {
		return this.getClass().getName();
	}

	@Override
	public long getWaitInterval() {
		return ScorConfig.invAppReputationSyncWaitIntervalInSeconds.get().longValue();
	}


	@Override
	public void runTask() throws Exception {
		// This task runs no migration or isStopped check of its own, unlike the other inventory
		// tasks.
		getInventoryApplicationManager().updateAppReputation();
	}

	public InventoryApplicationManager getInventoryApplicationManager() {
		return inventoryApplicationManager;
	}

	public void setInventoryApplicationManager(
			InventoryApplicationManager inventoryApplicationManager) {
		this.inventoryApplicationManager = inventoryApplicationManager;
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.ScorInternalTask#waitForMigrationCompletion()
	 */
	@Override
	public boolean waitForMigrationCompletion() {
		// Returning true asks the base task to hold this task back until migration has completed.
		return true;
	}

}
