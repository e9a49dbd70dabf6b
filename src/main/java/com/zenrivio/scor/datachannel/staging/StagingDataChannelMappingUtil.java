package com.zenrivio.scor.datachannel.staging;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.datachannel.staging.model.StagingDataChannelMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups staging data channel mappings by partition id. Both methods return a new mutable map and
 * never return null.
 */
public class StagingDataChannelMappingUtil {

    /**
     * Parses the input list and returns an StagingDataChannelMapping list for
     * every possible partition Id [key].
     * 
     * @param stagingDataChannelMappings
     * @return mappings grouped by partition Id
     */
    public static Map<Integer, List<StagingDataChannelMapping>> getPartitionIdToSDCMappingsFrom(List<StagingDataChannelMapping> stagingDataChannelMappings) {
        Map<Integer, List<StagingDataChannelMapping>> sdcMappingByParitionIdMap = new HashMap<Integer, List<StagingDataChannelMapping>>();
        // A null or empty input yields an empty map rather than null, so callers can iterate
        // without checks.
        if (CommonUtilities.isNullOrEmpty(stagingDataChannelMappings)) {
            return sdcMappingByParitionIdMap;
        }
        // Input order is kept within each partition's list, and duplicate mappings are added
        // again, not merged.
        for (StagingDataChannelMapping stagingDataChannelMapping : stagingDataChannelMappings) {
            // for every single sdc mapping, get its partitionId
            int partitionId = stagingDataChannelMapping.getPartitionId();

            // now check whether we already have this partition Id in the map
            List<StagingDataChannelMapping> sdcMappingsForParitionId = sdcMappingByParitionIdMap.get(partitionId);

            // is this first time?
            if (sdcMappingsForParitionId == null) {
                // create a new list and add to the map
                sdcMappingsForParitionId = new ArrayList<StagingDataChannelMapping>();
                sdcMappingByParitionIdMap.put(partitionId, sdcMappingsForParitionId);
            }
            // add the current sdc mapping to the list identified by the
            // partitionId
            sdcMappingsForParitionId.add(stagingDataChannelMapping);
        }

        return sdcMappingByParitionIdMap;
    }

    /**
     * Parses the input list and returns an agent GUID list for every possible
     * partition Id [key].
     * 
     * @param stagingDataChannelMappings
     * @return agent GUIDs grouped by partition Id
     */
    public static Map<Integer, List<String>> getPartitionIdToAgentGuidsMapFrom(List<StagingDataChannelMapping> stagingDataChannelMappings) {
        // Same grouping as the mapping version, but only the agent GUIDs are stored; a GUID
        // appearing twice in a partition is listed twice.
        Map<Integer, List<String>> agentGuidsByPartitionIdMap = new HashMap<Integer, List<String>>();
        // A null or empty input yields an empty map.
        if (CommonUtilities.isNullOrEmpty(stagingDataChannelMappings)) {
            return agentGuidsByPartitionIdMap;
        }
        for (StagingDataChannelMapping stagingDataChannelMapping : stagingDataChannelMappings) {
            // for every single sdc mapping, get its partitionId
            int partitionId = stagingDataChannelMapping.getPartitionId();

            // now check whether we already have this partition Id in the map
            List<String> agentGuidsForParitionId = agentGuidsByPartitionIdMap.get(partitionId);

            // is this first time?
            if (agentGuidsForParitionId == null) {
                // create a new list and add to the map
                agentGuidsForParitionId = new ArrayList<String>();
                agentGuidsByPartitionIdMap.put(partitionId, agentGuidsForParitionId);
            }
            // add the agent GUID of the current sdc mapping to the list
            // identified by the partitionId
            agentGuidsForParitionId.add(stagingDataChannelMapping.getAgentGuid());
        }

        return agentGuidsByPartitionIdMap;
    }
}
