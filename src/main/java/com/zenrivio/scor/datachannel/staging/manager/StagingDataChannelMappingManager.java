package com.zenrivio.scor.datachannel.staging.manager;

import com.zenrivio.scor.datachannel.staging.model.StagingDataChannelBucket;
import com.zenrivio.scor.datachannel.staging.model.StagingDataChannelMapping;

import java.util.List;
import java.util.Set;

/**
 * Interface for staging data channel mapping manager
 */
public interface StagingDataChannelMappingManager {

    /**
     * Reads the mapping straight from the database, unlike getStagingDataChannelMappingFor.
     */
    public StagingDataChannelMapping getStagingDataChannelMappingFromDbFor(String agentGUID);

    public boolean removeStagingDataChannelMappingFor(List<String> agentGuidstoBeDeleted);

    public boolean removeStagingDataChannelMappingFor(String agentGuidstoBeDeleted);

    /**
     * Get actual mapping for staging data channel
     */
    public StagingDataChannelMapping getStagingDataChannelMappingFor(String agentGUID);

    /**
     * Get all partition ids
     */
    public Set<Integer> getAllPartitionIds();

    /**
     * Get all data channel buckets
     */
    public List<StagingDataChannelBucket> getAllDataChannelBuckets();

    public List<StagingDataChannelMapping> getStaleMappingObjects();

    /**
     * Rebuilds the mappings that lookups read from.
     */
    public void reloadMapping();

}
