package com.zenrivio.scor.datachannel.staging.db.dao;

import com.zenrivio.scor.datachannel.db.model.DataChannelParam;

import java.util.List;

/**
 * DAO for all the cleanup job related operations
 */
public interface StagingDataChannelCleanupDAO {
	
	/**
	 * Expiry parameters are counted in days.
	 */
	public List<DataChannelParam> getSDCParamsOfIncompleteExpiredChunkFor(String evtType, String agentGUID, int partitionId, int expiryTimeInDays);
	
	/**
	 * Transactions are selected per event type when they exceed maxSize within the day-based
	 * expiry window.
	 */
	public List<DataChannelParam> getTransactionsOnExceedingMaxSizeLimit(String evtType, int maxSize, int expiryTimeInDays);
	
	public List<Integer> getAutoIdsFor(String evtType, String agentGUID, String TransId, int partitionId);
	
	/**
	 * totalChunks is passed alongside the completion window to identify chunk sets considered
	 * complete.
	 */
	public List<DataChannelParam> getSDCParamsOfCompleteExpiredChunkFor(String evtType, String agentGUID, int partitionId, int completionTimeInDays, int totalChunks);
	
	/**
	 * Works on one partition at a time, with expiry measured in days.
	 */
	public List<DataChannelParam> getDuplicateChunksIdsToDelete(int partitionId, int expiryTimeInDays);
}
