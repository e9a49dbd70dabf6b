/*
 * Contract for reading, inserting and deleting rows of the staging data channel table, with
 * DataChannelParam as the row type shared with CommonBaseDAO. Every method except addBatch takes a
 * partitionId, so callers scope each call to one partition; addBatch receives only the chunk list.
 */
package com.zenrivio.scor.datachannel.staging.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;

import java.sql.Timestamp;
import java.util.List;

/**
 * Data Access Objects for the staging data channel table
 */

public interface StagingDataChannelDAO extends CommonBaseDAO<DataChannelParam> {

    List<DataChannelParam> getAllChunksOrdered(String agentGUID, String transactionId, int partitionId);

    /**
     * The expiry interval is passed as a String, like the interval argument of the cleanup DAO's
     * expired-chunk queries.
     */
    void deleteIncompleteExpiredDataChannelChunks(final String expiryInterval, final String dataType, int partitionId);

    List<DataChannelParam> getDataChannelsNotPresentInCommandResponse(int partitionId, int maxRemediationRows);
    
    List<DataChannelParam> getCompletedTxnDetailsPerHost(String dataType, int partitionId);
    
    /**
     * Overload of the two-argument form that adds a numberOfRecords argument ahead of dataType.
     */
    List<DataChannelParam> getCompletedTxnDetailsPerHost(int numberOfRecords, final String dataType, int partitionId);

    void delete(final String agentGUID, final String transactionId, final String dataType, int partitionId);
    
    void deleteDataChannelsForGuidAndTransId(final String agentGUID, final String transactionId, int partitionId);

    Timestamp getMinDetectedUTCByAgentGuidAndTransactionId(String agentGUID, String transactionID,
            int partitionId);
    
    void deleteTransactionsOnExceedingMaxSizeLimit(final String dataType, final int maxChunkLimit, int partitionId);
    
    /**
     * Unlike the other deletes, this returns an int result to the caller.
     */
    int deleteChunksWithDataType(final String dataType, final int maxBatchSizeToDelete, final int partitionId);

    List<DataChannelParam> getTopNCompletedChunksForAgentGuid(final String agentGUID, final String dataType,
            final int topN, final int partitionId);

    /**
     * The only method without a partitionId argument; it takes the chunks as one list.
     */
    void addBatch(List<DataChannelParam> dataChannelChunks);

    void deleteByIds(List<Integer> autoIds, int partitionId);
    
    List<String> getAgentGuidsHavingDataInSDCFor(List<String> agentGUIDs, int partitionId);

}
