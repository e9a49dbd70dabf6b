package com.zenrivio.scor.datachannel.staging.db.dao;

import com.zenrivio.scor.datachannel.db.model.DataChannelParam;

import java.util.List;

/**
 * DAO for all the cleanup job related operations
 */
public interface StagingDataChannelCleanupDAO {
	
	/**
	 * The expiry interval is counted in minutes.
	 */
	public List<DataChannelParam> getSDCParamsOfIncompleteExpiredChunkFor(String dataType, String expiryIntervalInMinutes, int maxBatchSizeToDelete, int partitionId);
	
	/**
	 * Transactions of the data type in the partition are selected when they have more than
	 * maxChunkLimit chunks.
	 */
	public List<DataChannelParam> getTransactionsOnExceedingMaxSizeLimit(String dataType, int maxChunkLimit, int partitionId);
	
	public List<Integer> getAutoIdsFor(String dataType, String agentGUID, String transId, int partitionId);
	
	/**
	 * Transactions are selected when their newest chunk is older than the interval in minutes and
	 * they declare more than maxChunkCount chunks.
	 */
	public List<DataChannelParam> getSDCParamsOfCompleteExpiredChunkFor(String dataType, String expiryIntervalInMinutes, int maxBatchSizeToDelete, int partitionId, int maxChunkCount);
	
	/**
	 * Works on one partition at a time, returning at most maxBatchSizeToDelete rows.
	 */
	public List<DataChannelParam> getDuplicateChunksIdsToDelete(int partitionId, int maxBatchSizeToDelete);
}
