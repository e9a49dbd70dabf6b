/*
 * Keeps an in-memory cache of per-agent staging mappings, each tying an agent GUID to the
 * partition id of a bucket, backed by a DAO. init builds fresh bucket and partition maps from the
 * configured bucket count, then loads every stored mapping into the cache. A lookup checks the
 * cache, then the database, and can create a new mapping on the next bucket in round-robin order.
 * Removal deletes the row first and evicts the cache entry only on success. Most public methods
 * are synchronized on the instance, so the cache and the current bucket change under one lock;
 * timestamp updates and several queries pass straight to the DAO.
 */
package com.zenrivio.scor.inventory.staging.manager;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.Initialize;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.staging.StagingHostBinaryAssocBucket;
import com.zenrivio.scor.inventory.staging.StagingHostBinaryAssocUtil;
import com.zenrivio.scor.inventory.staging.db.dao.StagingHostBinaryAssocMappingDAO;
import com.zenrivio.scor.inventory.staging.db.model.StagingHostBinaryAssocMapping;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class StagingHostBinaryAssocMappingManagerImpl extends CommonBaseManager implements StagingHostBinaryAssocMappingManager, Initialize {
	
	/**
	 * Replaced by a new map on every init, so a reload drops cached entries that no longer exist
	 * in the database.
	 */
	private Map<String, StagingHostBinaryAssocMapping> agentGuidToStagingHBAMapping;
	private Map<Integer, StagingHostBinaryAssocBucket> stagingHBABucketIdToBucketMapping;
	/**
	 * Its keys are what getAllPartitionIds exposes; both bucket maps are filled by the utility
	 * from the same bucket count.
	 */
	private Map<Integer, Integer> stagingHBAPartitionIdToBucketIdMapping;
	
	private StagingHostBinaryAssocMappingDAO stagingHostBinaryAssocMappingDAO;
	
	/**
	 * Last bucket handed to a new mapping; null until the first creation and not reset by init, so
	 * round-robin resumes where it stopped after a reload.
	 */
	private StagingHostBinaryAssocBucket currentBucket;
	
	private static final int FIRST_BUCKET_ID = 1;

	private static final Logger logger = SCLogger.getLogger();	
	
	/**
	 * The maps must exist before the database load, which fills agentGuidToStagingHBAMapping; any
	 * failure is logged and rethrown as ScorException, leaving whatever maps were already
	 * replaced.
	 */
	public synchronized void init() {
		try{
			agentGuidToStagingHBAMapping = new ConcurrentHashMap<String, StagingHostBinaryAssocMapping>();
			stagingHBABucketIdToBucketMapping = new HashMap<Integer, StagingHostBinaryAssocBucket>();
			stagingHBAPartitionIdToBucketIdMapping = new HashMap<Integer, Integer>();
			Integer numberOfBuckets = ScorConfig.numberOfStagingHBABuckets.get();
			StagingHostBinaryAssocUtil.populateStagingHBABucketIdToBucketMapping(stagingHBABucketIdToBucketMapping, numberOfBuckets);
			StagingHostBinaryAssocUtil.populateStagingHBAPartitionIdToBucketIdMapping(stagingHBAPartitionIdToBucketIdMapping, numberOfBuckets);
			populateAgentGuidToStagingHBAMappingFromDb();
		}catch(Exception ex){
			logger.error("Error while initialising StagingHostBinaryAssocMappingManager.", ex);
			throw new ScorException("Error while initialising StagingHostBinaryAssocMappingManager.", ex);
		}
	}
	
	private void populateAgentGuidToStagingHBAMappingFromDb()	{
		List<StagingHostBinaryAssocMapping> stagingHostBinaryAssocMappingsFromDb = loadStagingHBAMappingsFromDb();
		
		// A null or empty result leaves the freshly created cache empty.
		if(CommonUtilities.isNotEmpty(stagingHostBinaryAssocMappingsFromDb))	{
			StagingHostBinaryAssocUtil.populateAgentGuidToStagingHBAMapping(agentGuidToStagingHBAMapping, stagingHostBinaryAssocMappingsFromDb);
		}
	}

	private List<StagingHostBinaryAssocMapping> loadStagingHBAMappingsFromDb() {
		return getStagingHostBinaryAssocMappingDAO().getAll();

	}
	
	@Override
	public synchronized StagingHostBinaryAssocMapping getStagingHostBinaryAssocMappingFor(String agentGuid){
		return getStagingHostBinaryAssocMappingFor(agentGuid,true);
	}

	@Override
	public synchronized StagingHostBinaryAssocMapping getStagingHostBinaryAssocMappingFor(String agentGuid, boolean createMappingIfNotExist){
		// Cache hit returns at once; a database hit is copied into the cache so the next call
		// stays in memory.
		StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping = agentGuidToStagingHBAMapping.get(agentGuid);
		if(stagingHostBinaryAssocMapping != null){
			logger.debug("mapping found for agentguid: " + agentGuid );
			return stagingHostBinaryAssocMapping;
		}
		StagingHostBinaryAssocMapping stagingHostBinaryAssocMappingFromDb = getStagingHostBinaryAssocMappingFromDbFor(agentGuid);
		if(stagingHostBinaryAssocMappingFromDb != null){
			logger.debug("mapping exists in db but not in memory..adding mapping in memory also for agentguid: " + agentGuid );
			agentGuidToStagingHBAMapping.put(agentGuid, stagingHostBinaryAssocMappingFromDb);
			return stagingHostBinaryAssocMappingFromDb;
		}

		// With createMappingIfNotExist false and no row anywhere, the final get returns null.
		if (createMappingIfNotExist) {
			// Advances before inserting, so with 3 buckets successive new agents land in buckets
			// 1, 2, 3, 1.
			decideCurrentBucket();
			insertGuidToStagingHBAMappingInDbAndMemory(agentGuid, currentBucket);		
		}
		// Also null when the insert failed, although the round-robin has already moved on.
		return agentGuidToStagingHBAMapping.get(agentGuid);
	}

	private void insertGuidToStagingHBAMappingInDbAndMemory(String agentGuid, StagingHostBinaryAssocBucket stagingHostBinaryAssocBucket) {
		try {
			// Only the bucket's partition id is stored in the mapping, not the bucket id.
			StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping = new StagingHostBinaryAssocMapping(agentGuid, stagingHostBinaryAssocBucket.getPartitionId());
			getStagingHostBinaryAssocMappingDAO().addOrUpdate(stagingHostBinaryAssocMapping);
			// Committed before the cache put, so the cache gains the entry only after the row is
			// committed.
			commitConnection();
			agentGuidToStagingHBAMapping.put(agentGuid, stagingHostBinaryAssocMapping);
			logger.debug("added mapping in db and memory for agentguid: " + agentGuid + "mapping: " + stagingHostBinaryAssocMapping );

		} catch (SQLException e) {
			// The SQLException is swallowed here; the caller sees it only as a null result.
			logger.error("failed to create stagingHostBinaryAssocMapping for " + agentGuid, e);
		} finally{
			// Runs on every path; after a successful commit there is no pending work from this
			// method left to undo.
			rollbackConnection();
		}
	}

	// Round-robin over the buckets, wrapping back to the first one.
	private synchronized void decideCurrentBucket() {
		// The very first assignment always goes to bucket 1.
		if(currentBucket == null){
			currentBucket = stagingHBABucketIdToBucketMapping.get(FIRST_BUCKET_ID);
		} else {
			// The limit is read from config on each call, e.g. with 4 buckets and current id 4, 5
			// exceeds 4 and wraps to 1.
			int nextBucketId = currentBucket.getBucketId() + 1;
			if(nextBucketId > ScorConfig.numberOfStagingHBABuckets.get()) {
				nextBucketId = FIRST_BUCKET_ID;
			}
			currentBucket = stagingHBABucketIdToBucketMapping.get(nextBucketId);
		}
	}

	private void commitConnection() throws SQLException {
		// Uses the connection supplied by CommonBaseManager, the same one the DAO write is
		// expected to run on.
		getConnection().commit();		
	}

	private void rollbackConnection() {
		DatabaseUtil.rollback(getConnection());
	}
	

	@Override
	public StagingHostBinaryAssocMapping getStagingHostBinaryAssocMappingFromDbFor(String agentGuid) {
		return getStagingHostBinaryAssocMappingDAO().getByAgentGUID(agentGuid);
	}

	@Override
	public synchronized boolean removeStagingHostBinaryAssocMappingFor(List<String> agentGuids) {
        // Returns true for any non-empty list, even if some individual removals return false.
        if (CommonUtilities.isNullOrEmpty(agentGuids)) {
        	logger.debug("empty list of guids obtained..no action taken");
            return false;
        }		
        for (String agentGuid : agentGuids) {
			removeStagingHostBinaryAssocMappingFor(agentGuid);
		}
		return true;
	}		
	
	@Override
	public synchronized boolean removeStagingHostBinaryAssocMappingFor(String agentGuid) {
		// Passing false means removal never creates a mapping; a row found only in the database is
		// cached just before being deleted.
		StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping = getStagingHostBinaryAssocMappingFor(agentGuid, false);
		if(stagingHostBinaryAssocMapping == null){
			logger.debug("Mapping not removed as no mapping exists for the agentguid: " + agentGuid );
			return false;
		}
		boolean isDeleteSuccess = getStagingHostBinaryAssocMappingDAO().delete(stagingHostBinaryAssocMapping.getId());
		// A failed delete leaves both the row and the cache entry in place.
		if(! isDeleteSuccess){
			logger.debug("unable to delete mapping for for the agentguid: " + agentGuid );
			return false;
		}
		agentGuidToStagingHBAMapping.remove(agentGuid);
		return true;
	}

	@Override
	public Set<Integer> getAllPartitionIds() {
		// Returns the live key set of the current map, not a copy; it refers to the old map after
		// a reload.
		return stagingHBAPartitionIdToBucketIdMapping.keySet();
	}

	@Override
	public synchronized List<StagingHostBinaryAssocBucket> getAllStagingHostBinaryAssocBuckets() {
		// A copy, so callers cannot change the bucket map through it.
		return new ArrayList<StagingHostBinaryAssocBucket>(stagingHBABucketIdToBucketMapping.values());
	}


	@Override
	public void addOrUpdate(StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping) {
		getStagingHostBinaryAssocMappingDAO().addOrUpdate(stagingHostBinaryAssocMapping);		
	}

	@Override
	public void updateLastSyncTimeInMappingFor(String agentGuid, Timestamp syncTime) {
		// Writes only to the database; the cached mapping object keeps its old timestamp.
		getStagingHostBinaryAssocMappingDAO().updateLastSyncTime(agentGuid, syncTime);
	}

	@Override
	public void updateLastUpdateTimeInMappingFor(String agentGuid, Timestamp updateTime) {
		getStagingHostBinaryAssocMappingDAO().updateLastUpdateTime(agentGuid, updateTime);
	}

	@Override
	public Map<StagingHostBinaryAssocMapping, Integer> getMappingsForAgentGuidsEligibleForSync() {
		return getStagingHostBinaryAssocMappingDAO().getMappingsForAgentGuidsEligibleForSync();
	}
	
	@Override
	public synchronized void updateLastFetchTimeInMappingFor(String agentGUID, Timestamp detectedUtc) {
		// Like the other timestamp updates, this leaves the cached object unchanged.
		getStagingHostBinaryAssocMappingDAO().updateLastFetchTime(agentGUID, detectedUtc);
	}


	public StagingHostBinaryAssocMappingDAO getStagingHostBinaryAssocMappingDAO() {
		return stagingHostBinaryAssocMappingDAO;
	}

	public void setStagingHostBinaryAssocMappingDAO(StagingHostBinaryAssocMappingDAO stagingHostBinaryAssocMappingDAO) {
		this.stagingHostBinaryAssocMappingDAO = stagingHostBinaryAssocMappingDAO;
	}

	@Override
	public synchronized void resetMappingAfterPurge(String agentGUID) {
		if (agentGUID == null) {
			logger.debug("null agentGUID to be reset after purge.");
			return;
		}
		
		// Unlike the lookup path, a missing mapping is never created here; absence in both cache
		// and database just returns.
		StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping = agentGuidToStagingHBAMapping.get(agentGUID);

		if (stagingHostBinaryAssocMapping == null) {
			logger.debug("No mapping in cache for agentguid " + agentGUID + " going to load from DB");
			stagingHostBinaryAssocMapping = getStagingHostBinaryAssocMappingFromDbFor(agentGUID);

			if (stagingHostBinaryAssocMapping == null) {
				logger.debug("The mapping is not present in DB : " + agentGUID);
				return;
			}

			agentGuidToStagingHBAMapping.put(agentGUID, stagingHostBinaryAssocMapping);
		}

		// All three timestamps are cleared on the cached object itself, so cache and database
		// agree after the write below.
		stagingHostBinaryAssocMapping.setLastFetchTime(null);
		stagingHostBinaryAssocMapping.setLastUpdateTime(null);
		stagingHostBinaryAssocMapping.setLastSyncTime(null);

		getStagingHostBinaryAssocMappingDAO().addOrUpdate(stagingHostBinaryAssocMapping);

	}
	
	@Override
	public List<String> getAgentGuidsForStaleMappings() {
		 return getStagingHostBinaryAssocMappingDAO().getAgentGuidsForStaleMappings();
	}

	@Override
	public void reloadMapping() {
		// Rebuilds all three maps and reloads mappings from the database; currentBucket is kept.
		init();
	}

}
