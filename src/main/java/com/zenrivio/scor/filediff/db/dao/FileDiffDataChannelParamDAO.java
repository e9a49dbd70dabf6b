/*
 * Declares data-channel operations: reading one transaction's chunks in sequence order, purging
 * stale incomplete transactions, and counting all rows.
 */
package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.filediff.db.model.FileDiffDataChannelParam;

import java.util.List;

public interface FileDiffDataChannelParamDAO extends CommonBaseDAO<FileDiffDataChannelParam> {

	/**
	 * totalChunks caps how many rows come back.
	 */
	List<FileDiffDataChannelParam> getAllChunksOrderedBySeqNum(String agentGUID,
			String transactionId, int totalChunks);
	
	int deleteIncompleteExpiredTxnChunks(int expiryIntervalInMinutes);

	/**
	 * Returns the count of all the records from SCOR_FD_DATA_CHANNEL table.
	 */
	int getTotalDataChannelRecordsCount();

}
