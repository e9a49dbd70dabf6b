/*
 * Runs the data channel cleanup command for all data types as a scheduled internal task. Each run
 * returns early if migration is not complete or the task has been stopped. Otherwise it invokes
 * the cleanup command through the injected CommandInvoker with the task's user, then commits the
 * task's connection. The schedule is fixed-delay, and both the initial delay and the wait interval
 * come from ScorConfig in seconds.
 */
package com.zenrivio.scor.datachannel.internalTask;

import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class DataChannelCleanupInternalTask extends ScorInternalTask {

    private final static Logger logger = SCLogger.getLogger();

    private CommandInvoker commandInvoker;

    @Override
    public void runTask() throws Exception {

        // Check if migration is complete or not.
        // If it is not complete then return from there.
        if(!ScorConfig.isMigrationComplete.get()) {
            logger.info("Migration task is running hence not doing data channel clean up");
            return;
        }

        // Checked only after the migration flag, so during migration a stopped task still logs the
        // migration message and returns.
        if (isStopped()) {
            logger.debug("Data Channel cleanup internal task stopping during plugin shutdown.. returning.");
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dataType", "all");
        logger.debug("Invoking data channel cleanup command");
        this.commandInvoker.invoke(
                "scor.datachannel.command.DataChannelCleanUpCommand",
                params, getUser());
        // Commit runs only when invoke returns normally; an exception from the command skips it
        // and leaves runTask.
        getConnection().commit();
        logger.debug("Invoking data channel cleanup command Completed");
    }

    public long getInitialDelay() {
        return ScorConfig.dataChannelCleanupInternalTaskInitialDelayInSeconds.get();
    }

    public TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    /**
     * READ_UNCOMMITTED lets this task's reads see rows that other transactions have not yet
     * committed.
     */
    @Override
    protected int getTransactionIsolationLevel() {
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    public InternalTask.Type getType() {
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    @Override
    public String getUID() {
        return "DataChannelCleanupTask";
    }

    public long getWaitInterval() {
        return ScorConfig.dataChannelCleanupInternalTaskIntervalInSeconds.get();
    }

    /**
     * Must be set before the first run, because runTask calls the invoker with no null check.
     */
    public void setCommandInvoker(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }
}
