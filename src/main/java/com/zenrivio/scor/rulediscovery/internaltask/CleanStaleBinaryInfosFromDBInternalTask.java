/*
 * Scheduled task that, once migration is complete, asks the command invoker to run the stale
 * binary-info cleanup command and then commits the task's connection. It runs with a fixed delay
 * whose initial delay and interval come from ScorConfig and are measured in days. The command
 * invoker is injected through its setter and must be set before the task runs.
 */
package com.zenrivio.scor.rulediscovery.internaltask;

import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class CleanStaleBinaryInfosFromDBInternalTask extends ScorInternalTask {

	private static final Logger logger = SCLogger.getLogger();
	private CommandInvoker commandInvoker;

	/**
	 * Checks migration first, then shutdown, so neither state leads to the cleanup command. The
	 * commit only follows a call to invoke that does not throw; if invoke throws, the exception
	 * leaves runTask without a commit.
	 */
	public void runTask() throws Exception {
		
	        if(! ScorConfig.isMigrationComplete.get())
	        {
	            logger.info("Migration task is running hence not processing cleanup for stale binary infos");
	            return;
	        }

		if(this.isStopped()) {
			logger.debug("CleanStaleBinaryInfosFromDBInternalTask stopping due to plugin shutdown.. returning.");
			return;
		}

		logger.debug("Invoking cleanup command to delete stale binary infos from DB");
		this.commandInvoker.invoke("scor.cmd.CleanupBinaryInfoCommand", this.getUser());
		this.getConnection().commit();
	}

	/**
	 * Read in the unit from getTimeUnit, so a configured value of 1 means one day.
	 */
	public long getInitialDelay() {
		
		return ScorConfig.cleanStaleBinaryInfosFromDBInitialDelayInDays.get();
	}

	public TimeUnit getTimeUnit() {
		return TimeUnit.DAYS;
	}

	public InternalTask.Type getType() {
		return InternalTask.Type.TYPE_FIXED_DELAY;
	}

	public String getUID() {
		return "scorCleanStaleBinaryInfosFromDBTask";
	}

	/**
	 * Also in days; with TYPE_FIXED_DELAY the scheduler waits this long after one run before
	 * starting the next.
	 */
	public long getWaitInterval() {
		return ScorConfig.cleanStaleBinaryInfosFromDBWaitingIntervalInDays.get();
	}

	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}

	public CommandInvoker getCommandInvoker(){
		return this.commandInvoker;
	}
}
