/*
 * After a batch of staging rows is deleted, writes one server task log entry for each system over
 * the configured inventory chunk limit. Messages and task names are localized through the
 * inherited Resource. Each entry is opened, written and closed under the system user from the
 * inherited UserLoader. The task log writer, resource and user loader must all be set first.
 */
package com.zenrivio.scor.datachannel.cleanup.listener;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.staging.StagingDataChannelUtil;

import java.util.List;
import java.util.Locale;
import com.zenrivio.scor.servertask.tasksource.ScorInternalTaskTaskSource;

public class InventoryLargeTransactionsCleanupListener extends
		BaseLargeTransactionsCleanupListener {

	@Override
	public void afterBatchDeletion(List<DataChannelParam> batchDataParams) {
		// Only systems whose chunk count is above the configured inventory limit are reported.
		List<String> deletedSystems = StagingDataChannelUtil.getSystemNamesWithLargeChunkCountFrom(
				batchDataParams, ScorConfig.chunksLimitPerTranxToProcessSCORInventory.get());

		// The chunk limit is read from ScorConfig on each call, so a changed setting applies to
		// the next batch.
		writeToServerTaskLog(deletedSystems);
	}

	/**
	 * method add message for each systemName into Orion Console's server task logs.
	 * @param deletedSystems
	 */
	private void writeToServerTaskLog(List<String> deletedSystems) {
		// A null or empty list writes nothing.
		if(CommonUtilities.isNullOrEmpty(deletedSystems))
			return;

		for (String systemName : deletedSystems) {
			String logMessage = getResource().formatString(
					"scor.inventory.pull.failed.maxChunksLimit", Locale.getDefault(), new Object[] { systemName });

			// Message type 1 is passed for every system.
			addMessageToTaskLog(logMessage, 1, systemName);
		}
	}

	public void addMessageToTaskLog(String logMessage,int msgType, String systemName) {
		// The task name is localized per system, so each system gets its own task log entry.
		TaskInfo taskInfo = new TaskInfo(getLocalizedTaskName(systemName),
				ScorInternalTaskTaskSource.SCOR_INTERNAL_TASK_TASK_SOURCE_ID);
		// The entry must be started before addMessage, and closed after it.
		TaskLogEntry logEntry = getTaskLogWriter().startNewEntry(taskInfo,
				1, getUser());
		getTaskLogWriter().addMessage(logEntry, msgType, logMessage);
		getTaskLogWriter().closeEntry(logEntry);
	}

	protected String getLocalizedTaskName(String systemName) {
		return getResource().formatString("scor.solidcore.pull.inventory",
				Locale.getDefault(), new Object[] { systemName });
	}

	public OrionUser getUser() {
		// Entries are written as the system user, not as a console user.
		return getUserLoader().getSystemUser();
	}
}
