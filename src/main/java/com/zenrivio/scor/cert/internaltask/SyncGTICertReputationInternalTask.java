package com.zenrivio.scor.cert.internaltask;

import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.cert.CertificateConstants;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Internal task for syncing Certificate reputations of the background thread.
 */
public class SyncGTICertReputationInternalTask extends ScorInternalTask {

	/**
	 * Scheduled task that invokes the GTI certificate reputation sync command at a fixed delay,
	 * measured in seconds.
	 */
	private static final Logger logger = Logger.getLogger(SyncGTICertReputationInternalTask.class);

	private CommandInvoker commandInvoker = null;

	public long getInitialDelay() {
		// Read from config on each call, so a change to the setting applies the next time the
		// scheduler asks.
		return ScorConfig.certReputationGTISyncingInitialDelaySeconds.get();
	}

	public TimeUnit getTimeUnit() {
		return TimeUnit.SECONDS;
	}

	public InternalTask.Type getType() {
		// With a fixed delay, the next run is timed from the end of the previous one, so runs do
		// not overlap.
		return InternalTask.Type.TYPE_FIXED_DELAY;
	}

	@Override
	public String getUID() {
		// The class name serves as the UID, so renaming or moving the class changes the task's
		// identity.
		return getClass().getName();
	}

	public long getWaitInterval() {
		return ScorConfig.certReputationGTISyncingIntervalSeconds.get();
	}

	/**
	 * The two guard checks return without error, so the scheduler still runs the task again after
	 * the next interval.
	 */
	@Override
	public void runTask() throws Exception {

		/*
		 * Check if the migration task is running. If it is running, we cant
		 * start the task. So, just output a message and return
		 */
		if (!ScorConfig.isMigrationComplete.get()) {
			logger.info("Migration task is running, hence not going to sync cert reputation now.");
			return;
		}

		// If this property is not enabled, then dont sync the reputations
		if (!ScorConfig.enableInventorySyncingFromCloud.get()) {
			logger.debug("Syncing of reputations with GTI is disabled. Please go to Server Settings --> Solidcore and enable it.");
			return;
		}
		logger.info("Started task " + getUID() + " to fetch reputation of certificates.");
		Map<String, String> params = new HashMap<String, String>();
		// Runs with an empty parameter map; the command name must match the registered command id
		// exactly.
		Object commandOutput = getCommandInvoker().invoke(CertificateConstants.SYNC_GTI_CERT_REPUTATION_COMMAND, params, getUser());
		logger.info("Completed cert reputation syncing. Cert reputation GTI syncing command output: " + commandOutput);
	}

	/**
	 * @return the commandInvoker
	 */
	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	/**
	 * @param commandInvoker
	 *            the commandInvoker to set
	 */
	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}
}
