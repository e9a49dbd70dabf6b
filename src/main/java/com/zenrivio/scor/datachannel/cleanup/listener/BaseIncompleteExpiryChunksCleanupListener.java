/*
 * Makes afterBatchDeletion abstract again, so each incomplete-expiry-chunks listener must write
 * its own handling.
 */
package com.zenrivio.scor.datachannel.cleanup.listener;

import com.zenrivio.scor.datachannel.db.model.DataChannelParam;

import java.util.List;

public abstract class BaseIncompleteExpiryChunksCleanupListener implements StagingDataChannelCleanupListener {

	@Override
	public abstract void afterBatchDeletion(List<DataChannelParam> batchDataParams);
}
