/*
 * Runs the inventory purge. Agent GUIDs are read with the caller's select SQL, then each agent
 * with a staging mapping has its staging binary associations deleted and its mapping reset.
 * Finally, the system properties rows chosen by that same SQL are deleted, and that delete's count
 * is returned.
 */
package com.zenrivio.scor.purge.manager;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.inventory.manager.SystemPropertiesManager;
import com.zenrivio.scor.inventory.staging.db.model.StagingHostBinaryAssocMapping;
import com.zenrivio.scor.inventory.staging.manager.StagingHostBinaryAssocManager;
import com.zenrivio.scor.inventory.staging.manager.StagingHostBinaryAssocMappingManager;
import com.zenrivio.scor.purge.ui.vo.PurgeFeatureConfig;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Given a sql for deletion, this class purges the corresponding system properties records. For each selected agent it
 * first deletes the staging host binary associations and resets the staging host binary assoc mapping.
 */

public class InventoryPurgeHandler implements PurgeHandler {
	private static final Logger logger = SCLogger.getLogger();
	private SystemPropertiesManager systemPropertiesManager = null;
	private StagingHostBinaryAssocManager stagingHostBinaryAssocManager = null;
	private StagingHostBinaryAssocMappingManager stagingHostBinaryAssocMappingManager = null;

	@Override
	public int purgeData(PurgeFeatureConfig purgeFeatureConfig, String sqlToSelectIdsForDeletion) {
		// Both a non-empty SQL and a non-null config are required, otherwise nothing is touched
		// and 0 is returned. The config is only checked for null and is not otherwise read here.
		if (!CommonUtilities.isNullOrEmpty(sqlToSelectIdsForDeletion) && purgeFeatureConfig != null) {
			// The GUIDs are read before any delete, while the rows the SQL selects still exist,
			// because the same SQL is run again for the final delete.
			List<String> agentGuids = getSystemPropertiesManager().getAgentGUIDsBySQL(sqlToSelectIdsForDeletion);
			if (CommonUtilities.isNullOrEmpty(agentGuids)) {
				logger.info("No system to purge.");
				return 0;
			} else {
				for (String agentGUID : agentGuids) {
					StagingHostBinaryAssocMapping stagingHostAssocMapping = getStagingHostBinaryAssocMappingManager()
							.getStagingHostBinaryAssocMappingFromDbFor(agentGUID);
					// An agent without a staging mapping is skipped for staging cleanup only, and
					// its system properties rows are still deleted below.
					if (stagingHostAssocMapping == null) {
						logger.debug("No staging host assoc mapping found for agentGUID = " + agentGUID);
						continue;
					} else {
						// The delete uses the GUID and partition id stored in the mapping, not the
						// GUID from the loop. The mapping is reset only after its associations are
						// gone.
						getStagingHostBinaryAssocManager().deleteByAgentGuid(stagingHostAssocMapping.getAgentGuid(),
								stagingHostAssocMapping.getPartitionId());
						getStagingHostBinaryAssocMappingManager().resetMappingAfterPurge(
								stagingHostAssocMapping.getAgentGuid());
					}
				}

				// Only system properties deletions are counted. Staging rows removed above do not
				// add to the returned number.
				return getSystemPropertiesManager().deleteBySelectIDsSQL(sqlToSelectIdsForDeletion);
			}
		} else {
			logger.warn("Null/Empty purgeConfig and selectSQL.");
			return 0;
		}
	}

	public StagingHostBinaryAssocMappingManager getStagingHostBinaryAssocMappingManager() {
		return stagingHostBinaryAssocMappingManager;
	}

	public void setStagingHostBinaryAssocMappingManager(
			StagingHostBinaryAssocMappingManager stagingHostBinaryAssocMappingManager) {
		this.stagingHostBinaryAssocMappingManager = stagingHostBinaryAssocMappingManager;
	}

	public SystemPropertiesManager getSystemPropertiesManager() {
		return systemPropertiesManager;
	}

	public void setSystemPropertiesManager(SystemPropertiesManager systemPropertiesManager) {
		this.systemPropertiesManager = systemPropertiesManager;
	}

	public StagingHostBinaryAssocManager getStagingHostBinaryAssocManager() {
		return stagingHostBinaryAssocManager;
	}

	public void setStagingHostBinaryAssocManager(StagingHostBinaryAssocManager stagingHostBinaryAssocManager) {
		this.stagingHostBinaryAssocManager = stagingHostBinaryAssocManager;
	}
}
