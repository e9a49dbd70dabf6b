/*
 * After a batch of staging data channel rows is deleted, marks the command response of each
 * affected transaction as failed. It first reduces the batch to a set of transactions. It then
 * calls the injected CommandResponseManager once for each agent GUID and transaction id pair.
 */
package com.zenrivio.scor.datachannel.cleanup.listener;

import com.zenrivio.scor.cmdresponse.manager.CommandResponseManager;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.db.model.DataChannelTransactionVO;
import com.zenrivio.scor.datachannel.staging.StagingDataChannelUtil;

import java.util.List;
import java.util.Set;

public class CmdResponseIncompleteExpiryChunksCleanupListener extends BaseIncompleteExpiryChunksCleanupListener {

	private CommandResponseManager commandResponseManager;

	@Override
	public void afterBatchDeletion(List<DataChannelParam> batchDataParams) {
		// The Set collapses rows that belong to the same transaction, as far as
		// DataChannelTransactionVO equality groups them.
		Set<DataChannelTransactionVO> deletedTransactions = StagingDataChannelUtil.getDistinctTransactionsFrom(batchDataParams);

		for (DataChannelTransactionVO dataChannelTransactionVO : deletedTransactions) {
			// The manager must be set first; with a non-empty batch a null manager throws
			// NullPointerException here.
			getCommandResponseManager().markCommandResponseToFailedFor(dataChannelTransactionVO.getAgentGuid(), dataChannelTransactionVO.getTransactionId());
		}
	}

	public void setCommandResponseManager(CommandResponseManager commandResponseManager) {
		this.commandResponseManager = commandResponseManager;
	}

	public CommandResponseManager getCommandResponseManager() {
		return commandResponseManager;
	}
}
