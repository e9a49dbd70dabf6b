/*
 * Periodic inventory cleanup run as a ScorCommand. It first purges inventory for agent GUIDs that
 * are either listed as deleted systems or tied to stale staging mappings. It then deletes the
 * binaries the DAO reports as deletable, deletes applications left with no binaries, and refreshes
 * trust levels of surviving applications that lost a binary. Finally it deletes stale binary paths
 * in batches. Every database step runs under the inventory feature write lock and commits per
 * chunk or round, so work done before a stop or failure stays committed, and the binaries actually
 * deleted are announced through an internal event.
 */
package com.zenrivio.scor.inventory.command;

import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.internalevent.manager.InternalEventManager;
import com.zenrivio.scor.inventory.db.dao.BinaryPathsDAO;
import com.zenrivio.scor.inventory.db.dao.InventoryApplicationDAO;
import com.zenrivio.scor.inventory.db.dao.InventoryBinaryDAO;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.db.model.InventoryBinaryCleanupItem;
import com.zenrivio.scor.inventory.manager.SystemPropertiesManager;
import com.zenrivio.scor.inventory.staging.db.model.StagingHostBinaryAssocMapping;
import com.zenrivio.scor.inventory.staging.manager.StagingHostBinaryAssocManager;
import com.zenrivio.scor.inventory.staging.manager.StagingHostBinaryAssocMappingManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class InventoryCleanUpCommand extends ScorCommand{
	

	private static final Logger logger = SCLogger.getLogger();
	
	/**
	 * These collaborators are private and assigned only through the setters below, so each must be
	 * set before invokeTask runs.
	 */
	private InventoryBinaryDAO inventoryBinaryDAO;
	private InventoryApplicationDAO inventoryApplicationDAO;
	private StagingHostBinaryAssocMappingManager stagingHostBinaryAssocMappingManager;
	private StagingHostBinaryAssocManager stagingHostBinaryAssocManager;
	private SystemPropertiesManager systemPropertiesManager;
	private BinaryPathsDAO binaryPathsDAO;
	private InternalEventManager internalEventManager;
	
	@Override
	public Object invokeTask() throws Exception {
		// A stop requested before the run returns null without touching the database; a run that
		// starts returns TRUE even if a later stop cuts it short.
		if(isStopped()){
			logger.debug("request recieved for stopping inventory cleanup command.. returning.");
			return null;
		}
		logger.info("Invoked Inventory Clean Up Command.");
		doInventoryCleanUp();		
		return Boolean.TRUE;
	}


	@Override
	public boolean authorizeUser() throws URISyntaxException {
		// Only a non-null user accepted by CommonAuthUtilities.isEpoAdmin may run the cleanup; an
		// absent user is refused.
		if (getUser() != null &&
				CommonAuthUtilities.isEpoAdmin(getUser())){
			return true;
		}
		return false;
	}	
	
    /*
     * Remove inventory of stale agent guids
     * Get deletable binaries and remove from database
     * Remove application with no binaries
     * Update trust level of applications which were having binary that we have deleted
     * Remove stale binary paths
     */
	public void doInventoryCleanUp() {	
		logger.debug("Inventory CleanUp Begins");
		List<InventoryBinaryCleanupItem> deletedBinaries; 
		// A failure purging stale agent inventory is rethrown, which skips every later step,
		// including binary, app and path cleanup and the deletion event.
		try{
			deleteInventoryForStaleAgentGuids();
		} catch(ScorException e){
			logger.error("An error occured while deleting stale inventory agent guids.",e);
			throw e;
		}
		deletedBinaries = null;
		// Binary and app failures are only logged so path cleanup still runs. If the binary step
		// throws, deletedBinaries stays null and no event is raised; if only the app step throws,
		// the binaries already deleted are still announced.
		try{
			deletedBinaries = doInventoryBinaryCleanup();
			doInventoryAppsCleanup(deletedBinaries);
		} catch(ScorException e){
			logger.error("An error occured while deleting stale inventory files and apps.",e);
		}
		try{
			deleteStaleBinaryPaths();
		} catch(ScorException e){
			logger.error("An error occured while doing cleanup of binary paths.",e);
		}
		// The event is raised only for binaries actually deleted, even if a stop cut binary
		// deletion short.
		if(CommonUtilities.isNotEmpty(deletedBinaries))
			getInternalEventManager().raiseInvBinaryDeletedEvent(convertToInventoryBinary(deletedBinaries));
		logger.debug("Inventory CleanUp Ends");
	}

	//remove any applications with no binaries
	//update trust levels for all applications who had their binary deleted
	private void doInventoryAppsCleanup(List<InventoryBinaryCleanupItem> deleteCandidateBinaryList) {
		List<Integer> affectedCandidateAppIdList = new ArrayList<Integer>();
		// Returning here skips both app deletion and trust updates, while the caller still
		// announces the binaries deleted earlier.
		if(isStopped()){
			logger.debug("request recieved for stopping inventory cleanup command.. returning.");
			return;
		}
		// Collects each distinct non-null application id of the deleted binaries; for example app
		// ids 7, 7, null, 9 give [7, 9].
		if (null != deleteCandidateBinaryList) {
			for (InventoryBinaryCleanupItem delBinary : deleteCandidateBinaryList) {
				if(null != delBinary.getAppId() && !affectedCandidateAppIdList.contains(delBinary.getAppId()))
					affectedCandidateAppIdList.add(delBinary.getAppId());
			}
		}

		try {
			ScorFeatureLocks.INVENTORY_FEATURE_LOCK.aquireWriteLock();
			// Candidates come from the database, not from the deleted binaries, so any app with no
			// binaries is removed, whether or not this run emptied it.
			List<InventoryApplication> deleteCandidateAppList = getInventoryApplicationDAO().getAppsWithNoBinaries();
			int deleteCandidateAppListSize = deleteCandidateAppList.size();
			// Deletes in chunks of 1000 with a commit after each; 2500 apps give chunks [0,1000),
			// [1000,2000) and [2000,2500). There is no stop check between these chunks.
			for(int beginCounter = 0; beginCounter < deleteCandidateAppListSize; beginCounter += 1000){
				int endCounter = (deleteCandidateAppListSize > beginCounter + 1000) ? 
								 beginCounter + 1000 : deleteCandidateAppListSize;
				List<InventoryApplication> deletableApplicationList = deleteCandidateAppList.subList(beginCounter, endCounter);	
				getInventoryApplicationDAO().delete(deletableApplicationList);
				getScorConnectionFactory().commitCurrentConnection();
			}
			// Apps just deleted are dropped from the affected ids first, so only surviving apps
			// that lost a binary get a trust update, which has its own commit.
			updateAppTrustLevel(getUpdateTrustLevelAppIdList(affectedCandidateAppIdList,deleteCandidateAppList));
			getScorConnectionFactory().commitCurrentConnection();
		} finally {
			ScorFeatureLocks.INVENTORY_FEATURE_LOCK.releaseWriteLock();
		}	
	}
	//remove all deletable binaries
	//return the list of binaries which were removed
	private List<InventoryBinaryCleanupItem> doInventoryBinaryCleanup() {
		// Null is returned on an early stop, and the caller treats null as nothing deleted.
		List<InventoryBinaryCleanupItem> deleteCandidateBinaryList = null;
		if(isStopped()){
			logger.debug("request recieved for stoppping inventory cleanup command.. returning.");
			return deleteCandidateBinaryList;
		}
		try {
			ScorFeatureLocks.INVENTORY_FEATURE_LOCK.aquireWriteLock();
			// The candidate list is fetched once under the write lock, then deleted in chunks of
			// 1000, committing each chunk.
			deleteCandidateBinaryList = getInventoryBinaryDAO().getDeletableBinaries();
			int delCandBinaryListSize = deleteCandidateBinaryList.size();
			for(int beginCounter = 0; beginCounter < delCandBinaryListSize; beginCounter += 1000){
				// A stop between chunks returns only the chunks already deleted.
				if(isStopped()){
					logger.debug("request recieved for stoppping inventory cleanup command.. returning.");
					// With 2500 candidates and a stop seen before the third chunk, subList(0,
					// 2000) is returned, so app cleanup and the event see only the 2000 binaries
					// really deleted.
					return deleteCandidateBinaryList.subList(0, beginCounter);
				}
				int endCounter = (delCandBinaryListSize > beginCounter + 1000) ? 
								 beginCounter + 1000 : delCandBinaryListSize;
				List<InventoryBinaryCleanupItem> deletableBinaryList = deleteCandidateBinaryList.subList(beginCounter, endCounter);
				// The DAO delete takes InventoryBinary objects, so each chunk is converted first.
				List<InventoryBinary> binaryList = convertToInventoryBinary(deletableBinaryList);	
				getInventoryBinaryDAO().delete(binaryList);
				getScorConnectionFactory().commitCurrentConnection();
			}			
			return deleteCandidateBinaryList;
		} finally {
			ScorFeatureLocks.INVENTORY_FEATURE_LOCK.releaseWriteLock();
		}
	}
	
	private void deleteStaleBinaryPaths(){
		int batchSize;
		int totalNumberOfPathsDeleted = 0;
		// Repeats fetch, delete and commit rounds, releasing the lock between rounds, until a
		// round returns fewer ids than the batch size; with a batch size of 500 and 1200 stale
		// paths the rounds delete 500, 500 and 200, then stop.
		do{
			if(isStopped()){
				logger.debug("request recieved for stopping inventory cleanup command.. returning.");
				return;
			}
			// The batch size is reread from configuration each round, so a change applies at the
			// next round.
			batchSize = ScorConfig.binaryPathCleanupBatchSize.get();
			List<Integer> staleBinaryPathIds = null;
			try{
				ScorFeatureLocks.INVENTORY_FEATURE_LOCK.aquireWriteLock();
				staleBinaryPathIds = getBinaryPathsDAO().getStaleBinaryPathIds(batchSize);
				getBinaryPathsDAO().deleteByIds(staleBinaryPathIds);
				getScorConnectionFactory().commitCurrentConnection();
			}finally{
				ScorFeatureLocks.INVENTORY_FEATURE_LOCK.releaseWriteLock();
			}
			totalNumberOfPathsDeleted += staleBinaryPathIds.size();
			logger.debug("Deleted " + staleBinaryPathIds.size() + " binary paths.");
			if(staleBinaryPathIds.size() < batchSize){
				break;
			}
		} while(true);
		logger.info("Stale binary paths cleanup complete. Total number of binary paths deleted = " + totalNumberOfPathsDeleted);
	}
	
	private void deleteInventoryForStaleAgentGuids(){
		Set<String> staleAgentGuidsToDelete = getStaleAgentGuids();
		if(CommonUtilities.isNullOrEmpty(staleAgentGuidsToDelete)){
			logger.info("No stale agent guid to delete inventory.");
			return;
		}
		logger.debug("Number of stale agent guids for cleanup = " + staleAgentGuidsToDelete.size());
		
		// Each GUID gets its own lock and commit, so a stop between GUIDs leaves earlier ones
		// fully removed and later ones untouched.
		for(String agentGuid: staleAgentGuidsToDelete){
			if(isStopped()){
				logger.debug("request recieved for stopping inventory cleanup command.. returning.");
				return;
			}
			
			logger.debug("Deleting inventory for Agentguid: " + agentGuid);
			try{
				ScorFeatureLocks.INVENTORY_FEATURE_LOCK.aquireWriteLock();
				systemPropertiesManager.removeDeletedSystem(agentGuid);
				cleanupSagingHostAssocMappingAndData(agentGuid);
				getScorConnectionFactory().commitCurrentConnection();
			}finally{
				ScorFeatureLocks.INVENTORY_FEATURE_LOCK.releaseWriteLock();
			}
			logger.debug("Deleted inventory for Agentguid: " + agentGuid);
		}	
	}
	
	private Set<String> getStaleAgentGuids(){
		List<String> deletedSystemList = systemPropertiesManager.getDeletedSystemList();
		List<String> staleStagingHostAssocGuids = getStagingHostBinaryAssocMappingManager().getAgentGuidsForStaleMappings();
		
		// The HashSet merges both sources, so a GUID that is both a deleted system and in a stale
		// mapping is cleaned only once.
		Set<String> cumulativeSystemGuidsToDelete = new HashSet<String>();
		cumulativeSystemGuidsToDelete.addAll(deletedSystemList);
		cumulativeSystemGuidsToDelete.addAll(staleStagingHostAssocGuids);
		
		return cumulativeSystemGuidsToDelete;
	}
	
	private void cleanupSagingHostAssocMappingAndData(String agentGuid){
		// Without a mapping for this GUID, nothing in staging is deleted for it.
		StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping = getStagingHostBinaryAssocMappingManager().
										getStagingHostBinaryAssocMappingFor(agentGuid, false);
		
		if(stagingHostBinaryAssocMapping == null){
			logger.info("No staging host assoc mapping exists for agentGuid = " + agentGuid);
			return;
		}
		
		// Staging rows are deleted by the mapping's GUID and partition id before the mapping
		// itself is removed, all inside the caller's lock and commit.
		getStagingHostBinaryAssocManager().deleteByAgentGuid(stagingHostBinaryAssocMapping.getAgentGuid(), 
										stagingHostBinaryAssocMapping.getPartitionId());
		
		getStagingHostBinaryAssocMappingManager().removeStagingHostBinaryAssocMappingFor(stagingHostBinaryAssocMapping.getAgentGuid());
	}	
	
	/*
	 * This method converts List<InventoryBinaryCleanupItem> to List<InventoryBinary>
	 */
	private List<InventoryBinary> convertToInventoryBinary(List<InventoryBinaryCleanupItem> binaryCleanItemList){
		// Only the id and app id are copied into new InventoryBinary objects, and their other
		// fields are left unset; the result feeds both the DAO delete and the deletion event.
		List<InventoryBinary> binaryList = new ArrayList<InventoryBinary>();
		for(InventoryBinaryCleanupItem inventoryBinary: binaryCleanItemList){
			InventoryBinary invBinary = new InventoryBinary();
			invBinary.setId(inventoryBinary.getId());
			invBinary.setAppId(inventoryBinary.getAppId());
			binaryList.add(invBinary);
		}		
		return binaryList;
	}	
	
	public void updateAppTrustLevel(Collection<Integer> appIds) {
		// Within doInventoryAppsCleanup this runs under the write lock and is committed by that
		// method.
		getInventoryApplicationDAO().updateAppTrustLevel(appIds, true);
	}	

	public String getDescription() {
		return ScorUtilities.getMsg(getResource(), getLocale(), "scor.inventory.command.CleanUp.description");
	}

	@Override
	public String getDisplayName() {
		return ScorUtilities.getMsg(getResource(), getLocale(), "scor.inventory.command.CleanUp.displayname");
	}
	/*
	 * Get those apps whose trust level has to be update which have not been already deleted
	 */
	private List<Integer> getUpdateTrustLevelAppIdList(List<Integer> affectedAppIdList, List<InventoryApplication> delAppList) {
		// Mutates and returns the caller's list rather than a copy.
		for(InventoryApplication app : delAppList){
			affectedAppIdList.remove(app.getId());
		}
		return affectedAppIdList;
	}

	public InventoryBinaryDAO getInventoryBinaryDAO() {
		return inventoryBinaryDAO;
	}

	public void setInventoryBinaryDAO(InventoryBinaryDAO inventoryBinaryDAO) {
		this.inventoryBinaryDAO = inventoryBinaryDAO;
	}

	public InventoryApplicationDAO getInventoryApplicationDAO() {
		return inventoryApplicationDAO;
	}

	public void setInventoryApplicationDAO(
			InventoryApplicationDAO inventoryApplicationDAO) {
		this.inventoryApplicationDAO = inventoryApplicationDAO;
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

	public void setSystemPropertiesManager(
			SystemPropertiesManager systemPropertiesManager) {
		this.systemPropertiesManager = systemPropertiesManager;
	}

	public InternalEventManager getInternalEventManager() {
		return internalEventManager;
	}

	public void setInternalEventManager(InternalEventManager internalEventManager) {
		this.internalEventManager = internalEventManager;
	}

	public StagingHostBinaryAssocManager getStagingHostBinaryAssocManager() {
		return stagingHostBinaryAssocManager;
	}

	public void setStagingHostBinaryAssocManager(
			StagingHostBinaryAssocManager stagingHostBinaryAssocManager) {
		this.stagingHostBinaryAssocManager = stagingHostBinaryAssocManager;
	}


	public BinaryPathsDAO getBinaryPathsDAO() {
		return binaryPathsDAO;
	}


	public void setBinaryPathsDAO(BinaryPathsDAO binaryPathsDAO) {
		this.binaryPathsDAO = binaryPathsDAO;
	}
}
