package com.zenrivio.scor.inventory.job.command;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.job.command.HostBasedAsyncCommand;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.event.internaltask.BinaryInfo;
import com.zenrivio.scor.event.internaltask.EventGeneratorTask;
import com.zenrivio.scor.inventory.InventoryDiffCalculator;
import com.zenrivio.scor.inventory.InventoryType;
import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.inventory.db.dao.InventoryHostBinaryAssocDAO;
import com.zenrivio.scor.inventory.db.model.InventoryFetchStatus;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;
import com.zenrivio.scor.inventory.db.model.InventoryItem;
import com.zenrivio.scor.inventory.db.model.SystemProperties;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.inventory.manager.SystemPropertiesManager;
import com.zenrivio.scor.inventory.staging.db.model.StagingHostBinaryAssocMapping;
import com.zenrivio.scor.inventory.staging.manager.StagingHostBinaryAssocManager;
import com.zenrivio.scor.inventory.staging.manager.StagingHostBinaryAssocMappingManager;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class InventorySyncCommand extends HostBasedAsyncCommand {
 
	public InventorySyncCommand() {
		super();
	}
 
	private static final Logger logger = SCLogger.getLogger();
 
	private InventoryManager inventoryManager;
 
	private StagingHostBinaryAssocManager stagingHostBinaryAssocManager;
 
	private InventoryHostBinaryAssocDAO inventoryHostBinaryAssocDAO;

	private SystemPropertiesManager systemPropertiesManager;
	
	private SystemTreeManager systemTreeManager;

	private StagingHostBinaryAssocMappingManager stagingHostBinaryAssocMappingManager;
 
	// Lock object used during writes to the inventory association data table.
	private static final Object INV_ASSOC_DATA_LOCK = new Object();

	@Override
	protected Object doWork() throws Exception {
		logger.debug("Going to perform Inventory Syncing for AgentGuid: " + getAgentGuid());
		try {
			// The read lock is taken inside the try, so the finally block always releases it; if
			// acquisition itself throws, the release still runs.
			ScorFeatureLocks.INVENTORY_FEATURE_LOCK.aquireReadLock();
 
			syncStagingAssocTableToHostBinaryAssocTable();
 
			return null;
		} catch (Exception ex) {
			logger.error("An exception occurred while Inventory Syncing for AgentGuid: " + getAgentGuid());
			throw ex;
		} finally {
			ScorFeatureLocks.INVENTORY_FEATURE_LOCK.releaseReadLock();
			// The listener is told the agent is complete whether the sync returned early, finished
			// or threw, so the agent is never left marked as in progress.
			if (null != getJobListener()) {
                                // Mark this AgentGUID as complete
                                getJobListener().jobCompleted(getAgentGuid());
                        }

		}
	}
 
	public Object syncStagingAssocTableToHostBinaryAssocTable() throws Exception {
		// 1. Get staging Assoc Mapping Entry
		StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping = getStagingHostBinaryAssocMappingManager().getStagingHostBinaryAssocMappingFromDbFor(getAgentGuid());
 
		// 2. If no mapping entry exists return True.
		if (null == stagingHostBinaryAssocMapping) {
			logger.debug("Ignoring inventory sync as no inventory mapping available for agentguid: " + getAgentGuid());
			return true;
		}

		// 3. If last inventory sync time is not null and is after last inventory change time
		//    (both available in staging assoc mapping table), there is nothing to sync.
		if (null != stagingHostBinaryAssocMapping.getLastSyncTime()
				&& stagingHostBinaryAssocMapping.getLastSyncTime().after(stagingHostBinaryAssocMapping.getLastUpdateTime())) {
			return true;
		}
 
		// Last inventory fetch times from staging assoc mapping and from assoc table
		Timestamp lastInvFetchTimeInStagingAssoc = stagingHostBinaryAssocMapping.getLastFetchTime();
 
		Timestamp lastInvFetchTimeInAssoc = getInventoryManager().getLastInventoryFetchTimeForAgent(getAgentGuid());
 
		// 4. Create an entry in INV_SYSTEM_PROPERTIES for this agentguid if it doesn't exist
		checkAndCreateSystemPropertiesEntryFor(getAgentGuid());
 
		logger.debug("syncing for guid: " + getAgentGuid() + "lastInvFetchTimeInStagingAssoc: " + lastInvFetchTimeInStagingAssoc + " lastInvFetchTimeInAssocDB: " + lastInvFetchTimeInAssoc);
		List<InventoryItem> addList = new ArrayList<InventoryItem>();
		List<InventoryItem> delList = new ArrayList<InventoryItem>();
 
		// 5. Get inventory from assoc table
		// 6. Get inventory from staging assoc table
		List<InventoryItem> fullInventoryFromAssoc = null;
		List<InventoryItem> invItemsFromStagingAssoc = null;
		// setting isolation level temporarily to read uncommitted while reading data from 2 tables
		Integer defaultTransactionIsolationLevelBackup =-1;//placeholder value
		try{
			// Read uncommitted is set only for the two reads below, so the main and staging tables
			// are read without waiting on other writers' locks; the finally block restores the
			// previous level even if a read fails.
			defaultTransactionIsolationLevelBackup = ScorDatabaseUtils.changeTransactionIsolationLevel(this.getScorConnectionFactory().getCurrentConnection(), Connection.TRANSACTION_READ_UNCOMMITTED);	

			fullInventoryFromAssoc = getFullInventoryFromMainAssocTable(getAgentGuid());
			invItemsFromStagingAssoc = getStagingHostBinaryAssocManager().getShortInventory(getAgentGuid(), stagingHostBinaryAssocMapping.getPartitionId());
		}finally{
			// revert back to original level
			ScorDatabaseUtils.changeTransactionIsolationLevel(this.getScorConnectionFactory().getCurrentConnection(), defaultTransactionIsolationLevelBackup);				
		}
		// 6. Check if engine is shutting down or scheduled command instance is obsolete
		if (isStopped()) {
			logger.debug("The plugin is shutting down or command has been canceled. Stopping Inventory syncing.");
			return true;
		}
 
		// One timestamp is shared by the fetch time, the update time of added rows and the
		// mapping's sync time, so all three line up; it is after the mapping's update time, so
		// step 3 skips the next run unless staging changes again.
		Timestamp inventorySyncTime = new Timestamp(System.currentTimeMillis());
		updateLastFetchTimeInSystemPropertiesFor(getAgentGuid(), inventorySyncTime);	
		// 7. If inventory not empty invoke diff calculator
		if (CommonUtilities.isNotEmpty(invItemsFromStagingAssoc)) {
			// put agentGuid to each invItemsFromStagingAssoc
			for(InventoryItem invItem: invItemsFromStagingAssoc) {  invItem.setAgentGuid(getAgentGuid()); }
			InventoryDiffCalculator.calculateDiff(InventoryType.FULL, false, fullInventoryFromAssoc, invItemsFromStagingAssoc, addList, delList);
			// The source lists are cleared only after the diff has filled addList and delList,
			// which the rest of the sync still uses.
			fullInventoryFromAssoc.clear();
			invItemsFromStagingAssoc.clear();
			logger.debug("Inventory sync: In memory list cleared to avoid long memory hold.");

			// 8. Insert new items and delete old items in assoc table
			// 9. Update lastsynctime in mapping table
			logger.debug("inserting items in assoc table for guid " + getAgentGuid());
			updateInventoryAndRaiseEvents(stagingHostBinaryAssocMapping,addList,delList,inventorySyncTime);
		} else {

			// If inventory is empty then we need to update synctime.
			updateSyncTimeInMappingTableFor(stagingHostBinaryAssocMapping, inventorySyncTime);

			this.commitCurrentConnection();

		}
		return true;
	}
 
	/**
	 * Commits straight after the insert, so the later fetch-time update in
	 * updateLastFetchTimeInSystemPropertiesFor finds the row.
	 */
	private void checkAndCreateSystemPropertiesEntryFor(String agentGuid) {
		// Add a system property entry for the agent if none exists yet.
		SystemProperties systemProperties = getSystemPropertiesManager().getSystemProperties(agentGuid);
 
		if (CommonUtilities.isNotNull(systemProperties)) {
			logger.debug("In checkAndCreateSystemPropertiesEntryFor, systemProperties exists, inv fetch status from inv system properties: "
							+ systemProperties.getInventoryFetchStatus());
		} else {
			getSystemPropertiesManager().add(new SystemProperties(agentGuid, null));
			this.commitCurrentConnection();
			logger.debug("Added entry in INV_SYSTEM_PROPERTIES for agent guid: " + agentGuid);
		}
	}
 
	private void updateInventoryAndRaiseEvents(StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping, List<InventoryItem> addList, List<InventoryItem> delList, Timestamp inventorySyncTime) {
		// insert/delete entries from assoc table
		Set<InventoryItem> itemsForEvents = new HashSet<InventoryItem>();
		// The static lock serialises the insert, delete, sync-time update and commit across all
		// instances in this JVM, so two agents' syncs never interleave writes to the association
		// table.
		synchronized (INV_ASSOC_DATA_LOCK) {
			updateInventoryAssocTableWith(addList, delList, inventorySyncTime);
			updateSyncTimeInMappingTableFor(stagingHostBinaryAssocMapping, inventorySyncTime);
			// commit the changes in mapping table
			this.commitCurrentConnection();
		}
		// Events are chosen and raised outside the lock, after the table changes are committed, so
		// event creation never holds up other agents' writes.
		determineItemsForRaisingEvents(addList, delList, itemsForEvents);
		raiseEpoEvents(itemsForEvents, getAgentGuid());
		// Commits whatever event creation wrote on the current connection.
		this.commitCurrentConnection();
	}
 
	private void updateSyncTimeInMappingTableFor(StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping, Timestamp inventorySyncTime) {
		stagingHostBinaryAssocMapping.setLastSyncTime(inventorySyncTime);
		getStagingHostBinaryAssocMappingManager().updateLastSyncTimeInMappingFor(stagingHostBinaryAssocMapping.getAgentGuid(),stagingHostBinaryAssocMapping.getLastSyncTime());
	}
 
	/**
	 * Does nothing if no properties row exists; after checkAndCreateSystemPropertiesEntryFor there
	 * normally is one. A sync marks the fetch as successful and resets memory required to 0.
	 */
	private void updateLastFetchTimeInSystemPropertiesFor(String agentGuid, Timestamp inventorySyncTime) {
		SystemProperties systemProperties = getSystemPropertiesManager().getSystemProperties(agentGuid);

		if(null != systemProperties) {
			systemProperties.setInvFetchTime(inventorySyncTime);
			systemProperties.setMemoryRequired(0);
			systemProperties.setInventoryFetchStatus(InventoryFetchStatus.SUCCESSFUL.getValue());
			getSystemPropertiesManager().addOrUpdate(systemProperties);
		}
	}
 
	/**
	 * The reputation source is looked up by enum name; an effective level reason that matches no
	 * constant throws IllegalArgumentException and no events are raised for the batch.
	 */
	public void raiseEpoEvents(Collection<InventoryItem> items, String agentGuid) {
		List<BinaryInfo> binaryInfos = new ArrayList<BinaryInfo>();
		for (InventoryItem item : items) {
			BinaryInfo binaryInfo = new BinaryInfo();
			binaryInfo.setClassification(item.getBinaryCloudClassification());
			binaryInfo.setSha1(item.getBinarySha1());
			binaryInfo.setAgentGUID(agentGuid);
			binaryInfo.setBinaryPath(item.getBinaryPath());
			binaryInfo.setReputationInt(item.getBinaryCustomTrustLevel());
			binaryInfo.setReputationSource(ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON
					.valueOf(item.getEffectiveLevelReason()));
			binaryInfos.add(binaryInfo);
		}
		EventGeneratorTask.createEvents(binaryInfos);
	}
 
	/**
	 * Gets the full inventory from inventory host binary association table.
	 * 
	 * @param agentGuid
	 *            the agent guid
	 * @return the full inventory from main assoc table
	 */
	private List<InventoryItem> getFullInventoryFromMainAssocTable(String agentGuid) {
		return getInventoryManager().getFullInventoryFromDB(agentGuid);
	}
 
	/**
	 * This method updates add/delete items in associations DB.
	 * 
	 * @param addList
	 *            the add list
	 * @param delList
	 *            the del list
	 * @param inventorySyncTime
	 *            the update time set on added items
	 */
	private void updateInventoryAssocTableWith(List<InventoryItem> addList, List<InventoryItem> delList, Timestamp inventorySyncTime) {
		// an added item matching a deleted item on base name and sha1 keeps the deleted entry's binary id
		for (InventoryItem modifiedItem : addList) {
			for (InventoryItem deletedItem : delList) {
				if (modifiedItem.getBinaryBaseName().equals(deletedItem.getBinaryBaseName())
						&& modifiedItem.getBinarySha1().equals(deletedItem.getBinarySha1())) {
					modifiedItem.setBinaryId(deletedItem.getBinaryId());
				}
			}
		}
		// insert items in db from add list
		insertInventoryItemsInDb(addList, inventorySyncTime);
		logger.debug("AgentGUID: " + getAgentGuid() + " Total new items inserted are:" + addList.size());
		// delete items in db from delete list
		deleteInventoryItems(delList, getAgentGuid());
		logger.debug("AgentGUID: " + getAgentGuid() + " Total items Deleted are:" + delList.size());
		
	}
  	

	/**
	 * Items are stamped with the sync time first. Ids are cleared so the database assigns new
	 * ones, and the set drops associations that compare equal, so duplicates in addList are
	 * inserted once.
	 */
	private void insertInventoryItemsInDb(List<InventoryItem> addList, Timestamp inventorySyncTime) {
		Set<InventoryHostBinaryAssoc> assocsToBeInserted = new HashSet<InventoryHostBinaryAssoc>();
		for (InventoryItem item : addList) {
			item.setUpdateTime(inventorySyncTime);
			
			InventoryHostBinaryAssoc assoc = item.toHostBinaryAssoc();
			assoc.setId(null);
			assocsToBeInserted.add(assoc);
		}
		getInventoryHostBinaryAssocDAO().addBatch(new ArrayList<InventoryHostBinaryAssoc>(assocsToBeInserted));
	}
 
	/**
	 * Determines items for raising EPO events. An added item matching a deleted item on base name and sha1
	 * is collected when it is event raisable for the configured trust level threshold.
	 * 
	 * @param addList
	 *            the add list
	 * @param delList
	 *            the del list
	 * @param itemsForEvents
	 *            the items for events
	 */
	private void determineItemsForRaisingEvents(List<InventoryItem> addList, List<InventoryItem> delList, Collection<InventoryItem> itemsForEvents) {
		// A null config value would throw NullPointerException on unboxing.
		int trustLevelThresholdForEvents = ScorConfig.thresholdTrustLevelToRaiseThreatEvent.get();
 
		for (InventoryItem modifiedItem : addList) {
			for (InventoryItem deletedItem : delList) {
				// An item in both lists with the same base name and sha1 is a modified binary
				// rather than a new one; every matching deleted entry is checked, so with several
				// matches the last one's binary id and trust values win.
				if (modifiedItem.getBinaryBaseName().equals(deletedItem.getBinaryBaseName())
						&& modifiedItem.getBinarySha1().equals(deletedItem.getBinarySha1())) {
					// retain the deleted entry's binary id
					modifiedItem.setBinaryId(deletedItem.getBinaryId());
					if (InventoryUtil.isModifiedItemEpoEventRaisable(deletedItem, modifiedItem, trustLevelThresholdForEvents)) {
						// keep the trust values of the deleted entry for the event
						modifiedItem.setBinaryCloudTrustLevel(deletedItem.getBinaryCloudTrustLevel());
						modifiedItem.setBinaryCloudTrustScore(deletedItem.getBinaryCloudTrustScore());
						modifiedItem.setBinaryCustomTrustLevel(deletedItem.getBinaryCustomTrustLevel());
						modifiedItem.setBinaryCloudClassification(deletedItem.getBinaryCloudClassification());
						itemsForEvents.add(modifiedItem);
						logger.trace("raiseEvents: added item: " + modifiedItem);
					}
				}
			}
		}
	}
 
	/**
	 * Deletes the given items from inventory host binary association table.
	 * 
	 * @param delList
	 *            the del list
	 * @param agentGuid
	 *            the agent guid
	 */
	private void deleteInventoryItems(List<InventoryItem> delList,String agentGuid) {
		getInventoryManager().deleteInventoryItemsInDb(delList,agentGuid);
	}
 
	/**
	 * Gets the inventory manager.
	 * 
	 * @return the inventory manager
	 */
	public InventoryManager getInventoryManager() {
		return inventoryManager;
	}
 
	/**
	 * Sets the inventory manager.
	 * 
	 * @param inventoryManager
	 *            the new inventory manager
	 */
	public void setInventoryManager(InventoryManager inventoryManager) {
		this.inventoryManager = inventoryManager;
	}
 
	/**
	 * Gets the inventory host binary assoc dao.
	 * 
	 * @return the inventory host binary assoc dao
	 */
	public InventoryHostBinaryAssocDAO getInventoryHostBinaryAssocDAO() {
		return inventoryHostBinaryAssocDAO;
	}
 
	/**
	 * Sets the inventory host binary assoc dao.
	 * 
	 * @param inventoryHostBinaryAssocDAO
	 *            the new inventory host binary assoc dao
	 */
	public void setInventoryHostBinaryAssocDAO(InventoryHostBinaryAssocDAO inventoryHostBinaryAssocDAO) {
		this.inventoryHostBinaryAssocDAO = inventoryHostBinaryAssocDAO;
	}
 
	/**
	 * @return the systemPropertiesManager
	 */
	public SystemPropertiesManager getSystemPropertiesManager() {
		return systemPropertiesManager;
	}
 
	/**
	 * @param systemPropertiesManager
	 *            the systemPropertiesManager to set
	 */
	public void setSystemPropertiesManager(SystemPropertiesManager systemPropertiesManager) {
		this.systemPropertiesManager = systemPropertiesManager;
	}
 
	@Override
	public boolean authorizeUser() throws URISyntaxException {
		// Always true, so this command never rejects a caller.
		return true;
	}
 
	public String getDescription() {
		return null;
	}
 
	@Override
	public String getDisplayName() {
		return null;
	}
 
	public StagingHostBinaryAssocMappingManager getStagingHostBinaryAssocMappingManager() {
		return stagingHostBinaryAssocMappingManager;
	}
 
	public void setStagingHostBinaryAssocMappingManager(StagingHostBinaryAssocMappingManager stagingHostBinaryAssocMappingManager) {
		this.stagingHostBinaryAssocMappingManager = stagingHostBinaryAssocMappingManager;
	}
 
	/**
	 * Gets the staging host binary assoc manager.
	 * 
	 * @return the staging host binary assoc manager
	 */
	public StagingHostBinaryAssocManager getStagingHostBinaryAssocManager() {
		return stagingHostBinaryAssocManager;
	}
 
	/**
	 * Sets the staging host binary assoc manager.
	 * 
	 * @param stagingHostBinaryAssocManager
	 *            the new staging host binary assoc manager
	 */
	public void setStagingHostBinaryAssocManager(
			StagingHostBinaryAssocManager stagingHostBinaryAssocManager) {
		this.stagingHostBinaryAssocManager = stagingHostBinaryAssocManager;
	}
 
	public SystemTreeManager getSystemTreeManager() {
		return systemTreeManager;
	}
 
	public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
		this.systemTreeManager = systemTreeManager;
	}
 
 
}
