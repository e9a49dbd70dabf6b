/*
 * Manages StagingHostBinaryAssocMapping records per agent GUID. Going by the overload's comment,
 * these records live both in memory and in the database. Lookups come in three forms: a database
 * form, a plain form, and a form that can create a missing mapping. Removal works by one GUID or
 * by a list. Separate update methods each set a single timestamp, and reloadMapping refreshes the
 * whole set.
 */
package com.zenrivio.scor.inventory.staging.manager;

import com.zenrivio.scor.inventory.staging.StagingHostBinaryAssocBucket;
import com.zenrivio.scor.inventory.staging.db.model.StagingHostBinaryAssocMapping;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface StagingHostBinaryAssocMappingManager {
	StagingHostBinaryAssocMapping getStagingHostBinaryAssocMappingFromDbFor(final String agentGuid);

	/**
	 * The boolean reports the outcome of removing the listed GUIDs as a group.
	 */
	boolean removeStagingHostBinaryAssocMappingFor(final List<String> agentGuids);
	
	boolean removeStagingHostBinaryAssocMappingFor(final String agentGuid);
	
	StagingHostBinaryAssocMapping getStagingHostBinaryAssocMappingFor(final String agentGuid);
	
	/**
	 * createMappingIfNotExist creates a mapping when neither memory nor the database holds one.
	 */
	StagingHostBinaryAssocMapping getStagingHostBinaryAssocMappingFor(final String agentGuid,
			final boolean createMappingIfNotExist);
	
	Set<Integer> getAllPartitionIds();
	
	List<StagingHostBinaryAssocBucket> getAllStagingHostBinaryAssocBuckets();

	void addOrUpdate(StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping);
	
	/**
	 * Returns mappings as keys, and mapping equality rests on the agent GUID alone.
	 */
	Map<StagingHostBinaryAssocMapping, Integer> getMappingsForAgentGuidsEligibleForSync();
	
	void updateLastFetchTimeInMappingFor(final String agentGUID, final Timestamp currentTimestamp);
	
	/**
	 * Takes only the GUID, so the reset is keyed per agent just as the lookups are.
	 */
	void resetMappingAfterPurge(final String agentGuid);
	
	void updateLastSyncTimeInMappingFor(final String agentGUID, final Timestamp lastSyncedTime);
	
	void updateLastUpdateTimeInMappingFor(final String agentGUID, final Timestamp updateTime);
	
	List<String> getAgentGuidsForStaleMappings();
	
	void reloadMapping();
}
