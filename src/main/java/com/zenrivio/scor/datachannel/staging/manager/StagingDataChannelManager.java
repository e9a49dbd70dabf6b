/*
 * Declares the operations on the staging data channel table, each scoped to a single partition id:
 * finding rows that are expired, over a per-transaction chunk limit or duplicated, deleting rows
 * by auto id, filtering agent GUIDs by whether they have staged rows, and throttling checks. The
 * delete* methods return the rows they selected rather than a count.
 */
package com.zenrivio.scor.datachannel.staging.manager;

import com.zenrivio.scor.datachannel.DataChannelConstants;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;

import java.util.List;

public interface StagingDataChannelManager {

    List<DataChannelParam> getSDCParamsOfIncompleteExpiredChunkFor(String dataType, String expiryIntervalInMinutes,
            int maxBatchSizeToDelete, int partitionId);

    List<Integer> getAutoIdsFor(String dataType, String agentGUID, String transId, int partitionId);

    void delete(List<Integer> autoIdsToBeDeleted, int partitionId);

    List<DataChannelParam> getTransactionsOnExceedingMaxSizeLimit(String dataType, int maxChunkLimit, int partitionId);

    List<DataChannelParam> deleteLargeTxnChunksFor(DataChannelConstants.DATA_CHANNEL_DATA_TYPE dataType, int maxChunkLimtPerTxn,
            int batchSizeToDelete, int partitionId) throws Exception;

    List<DataChannelParam> deleteIncompleteExpiredChunks(DataChannelConstants.DATA_CHANNEL_DATA_TYPE dataType, String expiryChunksInMinutues,
            int batchSizeToDelete, int partitionId) throws Exception;
    
    List<DataChannelParam> getDuplicateChunkParamsToDelete(int partitionId, int maxBatchSizeToDelete);

    List<DataChannelParam> deleteDuplicateChunks(int partitionId, int maxBatchSizeToDelete) throws Exception;
    
    /**
     * Despite its name, partitionIds is one partition id; the shown implementation returns the
     * given GUIDs that have no rows in it, or an empty list for null or empty input.
     */
    List<String> filterAgentGuidsHavingDataInSDC(List<String> agentGUIDs, int partitionIds);
    
    List<Integer> getAutoIdsValidForThrottlingFor(String dataType, Integer partitionId, int throttlingParamaterInMinutes);
    
    boolean checkForThrottlingConditionFor(String dataType, Integer partitionId, int throttlingParamaterInMinutes);
    
    String getAgentGuidWithOldestRecordsFor(String dataType, Integer partitionId);

    List<DataChannelParam> deleteCompleteExpiredChunks(DataChannelConstants.DATA_CHANNEL_DATA_TYPE dataType, 
    						String expiryChunksInMinutues, 
    						int batchSizeToDelete, 
    						int partitionId, 
    						int maxChunkCount) 
    		throws Exception;

}
