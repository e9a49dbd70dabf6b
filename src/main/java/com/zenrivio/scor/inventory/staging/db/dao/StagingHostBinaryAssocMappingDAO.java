package com.zenrivio.scor.inventory.staging.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.inventory.staging.db.model.StagingHostBinaryAssocMapping;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * Purpose: A Staging Host Binary Assoc mapping DAO. A mapping is essentially an intermediate entity
 * that guides host assoc push for a given machine.
 * 
 */
public interface StagingHostBinaryAssocMappingDAO extends CommonBaseDAO<StagingHostBinaryAssocMapping> {

    /**
     * Returns the <code> StagingHostBinaryAssocMapping </code> related to the given
     * <code> agentGuid </code>
     * 
     * @param agentGUID
     * @return
     */
    public StagingHostBinaryAssocMapping getByAgentGUID(String agentGUID);

    /**
     * Gets a Map of <code>StagingHostBinaryAssocMapping</code> -> <code>Integer</code>
     * for <code>agentGuid</code>s eligible for sync of staging host binary associations.
     * 
     * @return
     */
    public Map<StagingHostBinaryAssocMapping, Integer> getMappingsForAgentGuidsEligibleForSync();

    /**
     * Updates the last sync time for the given <code> agentGuid </code>
     * 
     * @param nodeGuid
     * @param lastSyncTime
     */
    public void updateLastSyncTime(String nodeGuid, Timestamp lastSyncTime);

    /**
     * Updates the last fetch time for the given <code> agentGuid </code>
     * 
     * @param nodeGuid
     * @param lastFetchTime
     */
    public void updateLastFetchTime(String nodeGuid, Timestamp lastFetchTime);

    /**
     * Updates the last Update time for the given <code> agentGuid </code>
     * 
     * @param agentGuid
     * @param lastUpdateTime
     */
    public void updateLastUpdateTime(String agentGuid, Timestamp lastUpdateTime);

    /**
     * Returns a list of <code>agentGuid</code>s for which <code> StagingHostBinaryAssocMapping
     * association </code> needs to be revisited.
     * 
     * @return
     */
    public List<String> getAgentGuidsForStaleMappings();

}
