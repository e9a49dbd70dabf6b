package com.zenrivio.scor.migration.work.r800;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.inventory.db.model.InventoryFetchStatus;
import com.zenrivio.scor.inventory.db.model.SystemProperties;
import com.zenrivio.scor.inventory.manager.SystemPropertiesManager;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This is a migration Task to move over data to new column added to System
 * properties table, which keeps track of inventory fetch operations status.
 *
 *
 */
public class MigrateSystemPropertiesToAddFetchStatus extends MigrationWorkBase {

	private static final Logger logger = SCLogger.getLogger();
	private SystemPropertiesManager sysPropManger;

	@Override
	public boolean isExecutionAllowed() {
		return true;
	}

	@Override
	public boolean getShouldWaitForRuleGroupSync() {
		return false;
	}

	@Override
	public boolean doWork() {

		// Any exception while loading or updating turns into a false result instead of
		// propagating.
		boolean success = true;
		try{

			// get all the system properties and mark the fetch status as successful where a fetch time exists
			List<SystemProperties> sysPropsFromDb = getSysPropManger().getAllSysProperties();
			for(SystemProperties sysProp : sysPropsFromDb){
				// Only rows with a fetch time are marked SUCCESSFUL; the others keep their current
				// status but are still sent in the batch.
				if(sysProp.getInvFetchTime() != null){
					sysProp.setInventoryFetchStatus(InventoryFetchStatus.SUCCESSFUL.getValue());
				}
			}

			//batch update
			getSysPropManger().updateBatch(sysPropsFromDb);

		}
		catch(Exception e){
			logger.error("Error migrating new column to System Properties table ", e);
			success = false;
		}

		return success;
	}

	public SystemPropertiesManager getSysPropManger() {
		return sysPropManger;
	}

	public void setSysPropManger(SystemPropertiesManager sysPropManger) {
		this.sysPropManger = sysPropManger;
	}

}
