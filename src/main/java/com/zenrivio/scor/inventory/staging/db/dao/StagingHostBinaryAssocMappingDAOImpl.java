/*
 * Reads and updates the per-agent rows of SCOR_STAGING_HOST_BINARY_ASSOC_MAPPING, which hold an
 * agent's partition and the times its host–binary associations were last fetched, updated and
 * synced. Lookup by GUID goes through the inherited getWherePrepared and the shared MAPPER. The
 * sync-eligibility query is hand-written JDBC that joins the association table and counts rows per
 * mapping. The three update methods each set one timestamp by GUID. The sync query compares
 * LAST_UPDATE_TIME with LAST_SYNC_TIME, so those writes decide which agents it returns.
 * SQLExceptions are converted to ScorException through JDBCExceptionHandler.
 */
package com.zenrivio.scor.inventory.staging.db.dao;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.staging.db.model.StagingHostBinaryAssocMapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StagingHostBinaryAssocMappingDAOImpl extends CommonBaseDAOImpl<StagingHostBinaryAssocMapping>
                                                  implements StagingHostBinaryAssocMappingDAO {

    private static final Logger logger =  SCLogger.getLogger();

    public StagingHostBinaryAssocMappingDAOImpl() {
        // Inherited generic queries such as getWherePrepared use this mapper to turn rows into
        // StagingHostBinaryAssocMapping objects.
        super(StagingHostBinaryAssocMappingMapper.MAPPER);
    }

    @Override
    public StagingHostBinaryAssocMapping getByAgentGUID(final String agentGUID) {

        // The GUID is bound as a parameter rather than concatenated into the condition.
        String wherePrepared = "AGENTGUID = ? ";

        List<StagingHostBinaryAssocMapping> mappingList = getWherePrepared(wherePrepared,
                                                                           new Object[] { agentGUID });

        // A GUID with no mapping row yields null, so callers must check for it.
        if (mappingList.isEmpty()) {
            return null;
        }

        else if (mappingList.size() > 1) {
            // Each GUID is expected to have at most one mapping row. With more than one, the
            // method logs and throws instead of returning either row.
            logger.error("Two mappings recieved from StagingHostBinaryAssocMapping db for agentguid: "
                         + agentGUID);
            throw new ScorException("Two mappings recieved from db. Only one row should be returned for mapping corresponding to agentguid: "
                                    + agentGUID);
        }

        else {
            return mappingList.get(0);
        }
    }



    @Override
    public Map <StagingHostBinaryAssocMapping, Integer> getMappingsForAgentGuidsEligibleForSync() {

        // The inner join keeps only mappings with at least one association row of the same
        // partition and GUID. count(*) then counts those rows per mapping. A mapping qualifies if
        // it was updated at or after its last sync, or updated but never synced. For example,
        // update 10:05 with sync 10:00 qualifies, and equal times qualify too. Update 09:55 with
        // sync 10:00 is excluded. A null update time is always excluded.
        String query = " select MAP.ID, MAP.AGENTGUID, MAP.PARTITION_ID, MAP.LAST_FETCH_TIME, MAP.LAST_SYNC_TIME, MAP.LAST_UPDATE_TIME, count(*) AS ASSOC_COUNT" +
        		" from SCOR_STAGING_HOST_BINARY_ASSOC_MAPPING MAP INNER JOIN SCOR_STAGING_HOST_BINARY_ASSOC ASSOC on  (ASSOC.PARTITION_ID = MAP.PARTITION_ID AND ASSOC.AGENTGUID = MAP.AGENTGUID" +
        		" AND (MAP.LAST_UPDATE_TIME >= MAP.LAST_SYNC_TIME OR ( MAP.LAST_UPDATE_TIME IS NOT NULL AND MAP.LAST_SYNC_TIME IS NULL )))" +
        		"  group by MAP.ID, MAP.AGENTGUID, MAP.PARTITION_ID, MAP.LAST_FETCH_TIME, MAP.LAST_SYNC_TIME, MAP.LAST_UPDATE_TIME";

        PreparedStatement ps = null;
        ResultSet rs = null;

        Map<StagingHostBinaryAssocMapping, Integer> assocMappingToAssocCountsMap =
                                   new HashMap<StagingHostBinaryAssocMapping, Integer>();
        try {
            ps = getConnection().prepareStatement(query);
            rs = ps.executeQuery();

            while(rs.next()) {
                // The mapping is built by hand because the row also carries ASSOC_COUNT, which
                // MAPPER's column list does not cover.
                StagingHostBinaryAssocMapping mapping = new StagingHostBinaryAssocMapping();
                mapping.setId(rs.getInt("ID"));
                mapping.setAgentGuid(rs.getString("AGENTGUID"));
                mapping.setLastFetchTime(rs.getTimestamp("LAST_FETCH_TIME"));
                mapping.setLastSyncTime(rs.getTimestamp("LAST_SYNC_TIME"));
                mapping.setLastUpdateTime(rs.getTimestamp("LAST_UPDATE_TIME"));
                mapping.setPartitionId(rs.getInt("PARTITION_ID"));
                // The inner join means this count is at least 1 for every returned mapping.
                final int assocCount = rs.getInt("ASSOC_COUNT");

                logger.debug("Staging Host Binary Asoc Mapping to be synch ( Assoc Count ["
                             + assocCount + "]) : " + mapping.toString());
                assocMappingToAssocCountsMap.put(mapping, assocCount);
            }
             // When no mapping qualifies, the map is empty, never null.
             return assocMappingToAssocCountsMap;
        }

        catch(SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        finally {
            // The result set is closed before its statement. The connection from getConnection is
            // left open.
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }
    }


    @Override
    public void updateLastSyncTime(final String agentGuid, final Timestamp syncTime) {

        // Every row with this GUID is updated. Under the one-row-per-GUID rule enforced by
        // getByAgentGUID, that is a single row.
        String query = "UPDATE SCOR_STAGING_HOST_BINARY_ASSOC_MAPPING SET LAST_SYNC_TIME = ? WHERE AGENTGUID = ?";

        try {
            // The timestamp is bound as a formatted string. MAPPER reads this column back as a
            // TimestampColumn with Constants.TIMEZONE_UTC.
            String syncTimeUTC = ScorDatabaseUtils.formatForDatabase(syncTime);
            ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query,
                                            new Object[] { syncTimeUTC, agentGuid });
        }
        catch (SQLException e) {
            logger.error("error updating sync time for mapping with id: " + agentGuid, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }

    }


    @Override
    public void updateLastFetchTime(final String agentGuid, final Timestamp fetchTime) {

        // The eligibility query does not filter on LAST_FETCH_TIME; it only returns it.
        String query = "UPDATE SCOR_STAGING_HOST_BINARY_ASSOC_MAPPING SET LAST_FETCH_TIME = ? WHERE AGENTGUID = ?";

        try {
            String fetchTimeUTC = ScorDatabaseUtils.formatForDatabase(fetchTime);
            ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query,
                                            new Object[] { fetchTimeUTC, agentGuid });
        }
        catch (SQLException e) {
            logger.error("error updating fetch time for mapping with id: " + agentGuid, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }


    @Override
    public void updateLastUpdateTime(final String agentGuid, final Timestamp updateTime) {

        // Writing a LAST_UPDATE_TIME at or after LAST_SYNC_TIME makes this agent eligible on the
        // next getMappingsForAgentGuidsEligibleForSync call, provided it has association rows.
        String query = "UPDATE SCOR_STAGING_HOST_BINARY_ASSOC_MAPPING SET LAST_UPDATE_TIME = ? WHERE AGENTGUID = ?";

        try {
            String updateTimeUTC = ScorDatabaseUtils.formatForDatabase(updateTime);
            ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query,
                                            new Object[] { updateTimeUTC, agentGuid });
        }
        catch (SQLException e) {
            logger.error("error updating lastUpdateTime for mapping with id: " + agentGuid, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public List<String> getAgentGuidsForStaleMappings() { 
    	logger.debug("Executing query to fetch agentGuids for which systems have been deleted from ePOLeafNode.");

    	// Selects mapping GUIDs that have no EPOLeafNode row with an equal AgentGUID.
    	String query = "Select SCOR_STAGING_HOST_BINARY_ASSOC_MAPPING.AGENTGUID FROM SCOR_STAGING_HOST_BINARY_ASSOC_MAPPING" +
    				   " WHERE  NOT EXISTS (SELECT 1 FROM EPOLeafNode WHERE EPOLeafNode.AgentGUID = SCOR_STAGING_HOST_BINARY_ASSOC_MAPPING.AGENTGUID)";
    	try {
    		// The query has no placeholders, so an empty parameter array is passed.
    		return ScorDatabaseUtils.getStringResults(getConnection(), query, new Object[0]);
    	} catch (SQLException e) {
    		throw JDBCExceptionHandler.convertToScorException(e);
    	}
    }
}
