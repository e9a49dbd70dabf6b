package com.zenrivio.scor.common;

import com.zenrivio.scor.datachannel.DataChannelConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide locks, one per feature, shared by purge and data-channel import code.
 */
public class ScorFeatureLocks
{
    public final static ScorFeatureLock STAGING_DATA_CHANNEL_FEATURE_LOCK = new ScorFeatureLock("Staging Data Channel");
    public final static Object INV_COMMON_DATA_LOCK = new Object();
    public final static Object INV_BINARY_PATH_DATA_LOCK = new Object();
    public final static Object INV_HOST_BASED_COMMAND_PROCESSING_LOCK = new Object();
    public final static Object BINARY_REPUTATION_INSERT_LOCK = new Object();
    public final static Object BINARY_REPUTATION_UPDATE_LOCK = new Object();
    public final static Object CERT_REPUTATION_INSERT_LOCK = new Object();
    public final static ScorFeatureLock INVENTORY_FEATURE_LOCK = new ScorFeatureLock("Inventory");
    public final static ScorFeatureLock OBSERVATION_FEATURE_LOCK = new ScorFeatureLock("Observation");
    public final static ScorFeatureLock POLICY_DISCOVERY_FEATURE_LOCK = new ScorFeatureLock("Policy Discovery");
    public final static ScorFeatureLock COMMAND_RESPONSE_FEATURE_LOCK = new ScorFeatureLock("Command Response");
    public final static ScorFeatureLock MIGRATION_TASK_LOCK = new ScorFeatureLock("Migration");

    /**
     * Lock guarding content update installation.
     */
    public final static Lock CONTENT_UPDATE_LOCK = new ReentrantLock();

    /**
     * Lock guarding inventory data processing.
     */
    public final static Lock CPE_INVENTORY_PROCESS_LOCK = new ReentrantLock();
    /**
     * Maps scor property id purge flags to scor feature locks.
     * If a scor property id purge is enabled, make sure to lock 'that' feature
     * before purging made to that feature related tables.
     */
    public static final Map<String, ScorFeatureLock> PURGE_FEATURE_LOCK_MAP;

    static
    {
        Map<String, ScorFeatureLock> TEMP_PURGE_FEATURE_LOCK_MAP = new HashMap<String, ScorFeatureLock>();

        // Keys are property ids for purge flags; a flag with no entry here gets no lock.
        TEMP_PURGE_FEATURE_LOCK_MAP.put("scor.id.purge.feature.inventory", INVENTORY_FEATURE_LOCK); // inventory feature lock
        TEMP_PURGE_FEATURE_LOCK_MAP.put("scor.id.purge.feature.observationmode", OBSERVATION_FEATURE_LOCK);  // observation feature lock
        TEMP_PURGE_FEATURE_LOCK_MAP.put("scor.id.purge.feature.policyDiscovery", POLICY_DISCOVERY_FEATURE_LOCK);  // policyDiscovery feature lock

        // Wrapped as unmodifiable so the shared map cannot be changed after class load.
        PURGE_FEATURE_LOCK_MAP = Collections.unmodifiableMap(TEMP_PURGE_FEATURE_LOCK_MAP);
    }


    /**
     * Maps Data type to feature locks.
     * If a feature (at a time only 1 feature) is import before that import must acquire
     * corresponding locks.
     */
    public static final Map<String, ScorFeatureLock> DATA_CHANNEL_LOCK_MAP;
    static
    {
        Map<String, ScorFeatureLock> TEMP_DATA_CHANNEL_LOCK_MAP = new HashMap<String, ScorFeatureLock>();

        TEMP_DATA_CHANNEL_LOCK_MAP.put(DataChannelConstants.DATA_CHANNEL_DATA_TYPE.INVENTORY.getValue(), INVENTORY_FEATURE_LOCK); // inventory feature lock
        TEMP_DATA_CHANNEL_LOCK_MAP.put(DataChannelConstants.DATA_CHANNEL_DATA_TYPE.DIAG.getValue(), OBSERVATION_FEATURE_LOCK);  // observation feature lock
        TEMP_DATA_CHANNEL_LOCK_MAP.put(DataChannelConstants.DATA_CHANNEL_DATA_TYPE.OBSERVATIONS.getValue(), POLICY_DISCOVERY_FEATURE_LOCK);  // policyDiscovery feature lock
        // Observation and self-approval imports share one lock, so they never run at the same
        // time.
        TEMP_DATA_CHANNEL_LOCK_MAP.put(DataChannelConstants.DATA_CHANNEL_DATA_TYPE.SELF_APPROVAL.getValue(), POLICY_DISCOVERY_FEATURE_LOCK);  // policyDiscovery feature lock
        TEMP_DATA_CHANNEL_LOCK_MAP.put(DataChannelConstants.DATA_CHANNEL_DATA_TYPE.COMMAND_RESPONSE.getValue(), COMMAND_RESPONSE_FEATURE_LOCK);

        // Data types with no entry here have no lock to acquire.
        DATA_CHANNEL_LOCK_MAP = Collections.unmodifiableMap(TEMP_DATA_CHANNEL_LOCK_MAP);
    }
}
