/*
 * Schedules the missed-notification sync as a fixed-delay internal task measured in minutes, with
 * its initial delay and wait interval read from ScorConfig. Each run invokes the sync command by
 * its constant name, as the task's user, through the injected CommandInvoker and logs what the
 * command returns.
 */
package com.zenrivio.scor.reputation.tie.internaltask;

import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.reputation.tie.TieConstants;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class SyncMissedTIENotificationsInternalTask extends ScorInternalTask {

	private static final Logger logger = SCLogger.getLogger();
	private CommandInvoker commandInvoker = null;

	public long getInitialDelay() {
		return ScorConfig.tieSyncMissedNotificationsInternalTaskIntialDelayInMinutes.get();
	}

	public TimeUnit getTimeUnit() {
		return TimeUnit.MINUTES;
	}

	public InternalTask.Type getType() {
		return InternalTask.Type.TYPE_FIXED_DELAY;
	}

	@Override
	public String getUID() {
		// The fully qualified class name serves as the UID, so it stays the same for every
		// instance of this class.
		return this.getClass().getName();
	}

	public long getWaitInterval() {
		return ScorConfig.tieSyncMissedNotificationsInternalTaskWaitIntervalInMinutes.get();
	}

	@Override
	public void runTask() throws Exception {
		logger.debug("Going to invoke SyncMissedTIENotifications command.");

		// The sync command returns "Success" even when it skipped work for a missing DXL
		// connection or a held lock, so the logged output does not show whether a sync ran.
		Object commandOutput = this.getCommandInvoker().invoke(TieConstants.SYNC_MISSED_TIE_NOTIFICATIONS_COMMAND,
				this.getUser());

		logger.info("SyncMissedNotifications Command output: " + commandOutput);
	}

	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}

}
