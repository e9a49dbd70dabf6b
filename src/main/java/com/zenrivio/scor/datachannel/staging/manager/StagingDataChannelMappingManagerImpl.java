package com.zenrivio.scor.datachannel.staging.manager;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.Initialize;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.datachannel.staging.StagingDataChannelUtil;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDatachannelMappingDAO;
import com.zenrivio.scor.datachannel.staging.model.StagingDataChannelBucket;
import com.zenrivio.scor.datachannel.staging.model.StagingDataChannelMapping;
import com.zenrivio.scor.exception.ScorException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Manager class to help in providing or making/ managing mapping of agent guid and partition id.
 * Bootstraps and load the data by loading data from db. The data loaded from bd are cached in memory with maps screated
 * for data in various format, so that need data head can be covered.
 * The DB data is loaded during startup and put on cache. Any new mapping is also put on db and cached in memory.
 * 
 */
public class StagingDataChannelMappingManagerImpl extends CommonBaseManager implements StagingDataChannelMappingManager,
        Initialize {
    //mapping of agent guid to datachannel object.
    private Map<String, StagingDataChannelMapping> agentGuidToStagingDCMapping;
    //mapping of bucket id to the bucket object.
    private Map<Integer, StagingDataChannelBucket> stagingDcBucketIdToBucketMapping;
    //mapping of partition id to the bucket ids available, a partition id is a single bucket id..but can be mapped to one or more bucket ids.
    //here there is a one to one mapping of partitionid and bucketid.
    private Map<Integer, Integer> stagingDcPartitionIdToBucketIdMapping;
    private StagingDatachannelMappingDAO stagingDataChannelMappingDAO;
    private StagingDataChannelBucket currentBucket;
    private static final int FIRST_BUCKET_ID = 1;
    private static final Logger logger = Logger.getLogger(StagingDataChannelMappingManagerImpl.class);

    /**
     * Rebuilds all three maps from scratch on every call, so reloadMapping discards any mapping
     * held only in memory; the bucket maps must be filled before the DB mappings are loaded.
     */
    public synchronized void init() {
        try {
            agentGuidToStagingDCMapping = new ConcurrentHashMap<String, StagingDataChannelMapping>();
            stagingDcBucketIdToBucketMapping = new HashMap<Integer, StagingDataChannelBucket>();
            stagingDcPartitionIdToBucketIdMapping = new HashMap<Integer, Integer>();

            // The configured bucket count sizes both bucket maps and is also the wrap limit in
            // decideCurrentBucket, so it must not change between init and later lookups.
            int numberOfBuckets = ScorConfig.numberOfStagingDCBuckets.get();
            StagingDataChannelUtil.populateStagingDCBucketIdToBucketMapping(stagingDcBucketIdToBucketMapping,
                    numberOfBuckets);
            StagingDataChannelUtil.populateStagingDCPartitionIdToBucketIdMapping(
                    stagingDcPartitionIdToBucketIdMapping, numberOfBuckets);
            populateAgentGuidToStagingDcMappingFromDb();
        }
        catch (Exception ex) {
            logger.error("Error while initialising StagingDataChannelMappingManager.", ex);
            throw new ScorException("Error while initialising StagingDataChannelMappingManager.", ex);
        }

    }

    private void populateAgentGuidToStagingDcMappingFromDb() {
        List<StagingDataChannelMapping> stagingDataChannelMappingsFromDb = loadStagingDcMappingsFromDb();
        // An empty or absent DB result leaves the in-memory cache empty rather than failing.
        if (CommonUtilities.isNotEmpty(stagingDataChannelMappingsFromDb)) {
            StagingDataChannelUtil.populateAgentGuidToDCMapping(agentGuidToStagingDCMapping,
                    stagingDataChannelMappingsFromDb);
        }
    }

    private List<StagingDataChannelMapping> loadStagingDcMappingsFromDb() {
        return getStagingDataChannelMappingDAO().getAll();
    }

    /**
     * Method to get the mapping object byt agent guid.
     * The logic is to load the data frfom local cache based on the guid,
     * if the data is not available in the local cache, then data is load from db based on agent guid and put on local cache,
     * If data is not available in db, then a new entry for guid is created in db and in cache also.
     */
    @Override
    public synchronized StagingDataChannelMapping getStagingDataChannelMappingFor(String agentGuid) {
        StagingDataChannelMapping stagingDataChannelMapping = agentGuidToStagingDCMapping.get(agentGuid);
        if (stagingDataChannelMapping != null) {
            logger.debug("mapping found for agenttguid: " + agentGuid);
            return stagingDataChannelMapping;
        }

        StagingDataChannelMapping stagingDataChannelMappingFromDb = getStagingDataChannelMappingFromDbFor(agentGuid);
        if (stagingDataChannelMappingFromDb != null) {
            logger.debug("mapping exists in db but not in memory..adding mapping in memory also for agentguid: "
                    + agentGuid);
            agentGuidToStagingDCMapping.put(agentGuid, stagingDataChannelMappingFromDb);
            return stagingDataChannelMappingFromDb;
        }

        // Only a guid found in neither memory nor DB advances the bucket rotation, so existing
        // agents keep their partition.
        decideCurrentBucket();
        insertGuidToStagingDcMappingInDbAndMemory(agentGuid, currentBucket);

        // Returns null when the insert was rolled back, because the mapping is put in memory only
        // after a successful commit.
        return agentGuidToStagingDCMapping.get(agentGuid);
    }

    //inserts/adds data in both db and memory.
    private void insertGuidToStagingDcMappingInDbAndMemory(String agentGuid,
            StagingDataChannelBucket stagingDataChannelBucket) {
        try {
            StagingDataChannelMapping stagingDataChannelMapping = new StagingDataChannelMapping(agentGuid,
                    stagingDataChannelBucket.getPartitionId());
            logger.debug("adding mapping in db and memory for agentguid: " + agentGuid + "mapping: "
                    + stagingDataChannelMapping);

            // The row is committed before caching so memory never holds a mapping that is absent
            // from the DB.
            getStagingDataChannelMappingDAO().addOrUpdate(stagingDataChannelMapping);
            commitConnection();

            agentGuidToStagingDCMapping.put(agentGuid, stagingDataChannelMapping);
        }
        catch (SQLException e) {
            logger.error("failed to create mapping for " + agentGuid, e);
            // The SQLException is logged and swallowed; callers see the failure only as a null
            // mapping.
            rollbackConnection();
        }
    }

    /**
     * Method to decide bucket in 1 ,2, 3,4 ,1,.. order.
     */
    private synchronized void decideCurrentBucket() {
        // The first assignment after construction or startup always goes to bucket 1; e.g. with 4
        // buckets the order is 1, 2, 3, 4, 1.
        if (currentBucket == null) {
            currentBucket = stagingDcBucketIdToBucketMapping.get(FIRST_BUCKET_ID);
        } else {
            int nextBucketId = currentBucket.getBucketId() + 1;
            // Wraps once the id exceeds the configured count; e.g. count 4 and current 4 gives
            // next id 5, reset to 1.
            if (nextBucketId > ScorConfig.numberOfStagingDCBuckets.get()) {
                nextBucketId = 1;
            }
            currentBucket = stagingDcBucketIdToBucketMapping.get(nextBucketId);
        }
        logger.debug("currentbucket: " + currentBucket);
    }

    private void commitConnection() throws SQLException {
        getConnection().commit();
    }

    private void rollbackConnection() {
        DatabaseUtil.rollback(getConnection());
    }

    public StagingDatachannelMappingDAO getStagingDataChannelMappingDAO() {
        return stagingDataChannelMappingDAO;
    }

    public void setStagingDataChannelMappingDAO(StagingDatachannelMappingDAO stagingDataChannelMappingDAO) {
        this.stagingDataChannelMappingDAO = stagingDataChannelMappingDAO;
    }

    @Override
    public StagingDataChannelMapping getStagingDataChannelMappingFromDbFor(String agentGuid) {
        return getStagingDataChannelMappingDAO().getByAgentGUID(agentGuid);
    }

    @Override
    public synchronized boolean removeStagingDataChannelMappingFor(List<String> agentGuids) {
        if (CommonUtilities.isNullOrEmpty(agentGuids)) {
            logger.debug("empty list of guids obtained..no action taken");
            return false;
        }

        // Individual failures are ignored; true only means the list was non-empty.
        for (String agentGuid : agentGuids) {
            removeStagingDataChannelMappingFor(agentGuid);
        }

        return true;
    }

    @Override
    public synchronized boolean removeStagingDataChannelMappingFor(String agentGuid) {
        // This lookup creates and persists a new mapping when none exists, so removing an unknown
        // guid first inserts it and then deletes it.
        StagingDataChannelMapping stagingDataChannelMapping = getStagingDataChannelMappingFor(agentGuid);
        if (stagingDataChannelMapping == null) {
            logger.debug("Mapping not removed as no mapping exists for the agentguid: " + agentGuid);
            return false;
        }
        boolean isDeleteSuccess = getStagingDataChannelMappingDAO().delete(stagingDataChannelMapping.getId());
        if (!isDeleteSuccess) {
            logger.debug("unable to delete mapping for for the agentguid: " + agentGuid);
            return false;
        }
        // The cache entry is dropped only after the DB delete succeeds, keeping memory no newer
        // than the DB.
        agentGuidToStagingDCMapping.remove(agentGuid);
        logger.debug("deleted mapping in db and memory for agentguid: " + agentGuid + "mapping: "
                + stagingDataChannelMapping);

        return true;
    }

    @Override
    public Set<Integer> getAllPartitionIds() {
        // Returns the live key set of a HashMap that init replaces, so callers may see a stale set
        // after a reload.
        return stagingDcPartitionIdToBucketIdMapping.keySet();
    }

    @Override
    public synchronized List<StagingDataChannelBucket> getAllDataChannelBuckets() {
        return new ArrayList<StagingDataChannelBucket>(stagingDcBucketIdToBucketMapping.values());
    }

    @Override
    public List<StagingDataChannelMapping> getStaleMappingObjects() {
        return getStagingDataChannelMappingDAO().getStaleMappingObjects();
    }

    @Override
    public void reloadMapping() {
        init();
    }
}
