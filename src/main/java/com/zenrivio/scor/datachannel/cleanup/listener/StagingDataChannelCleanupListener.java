package com.zenrivio.scor.datachannel.cleanup.listener;

import com.zenrivio.scor.datachannel.db.model.DataChannelParam;

import java.util.List;

public interface StagingDataChannelCleanupListener  {
	/**
	 * Action performed after current batch deletion in cleanup task.
	 */
	public void afterBatchDeletion(List<DataChannelParam> batchDataParams);

}
