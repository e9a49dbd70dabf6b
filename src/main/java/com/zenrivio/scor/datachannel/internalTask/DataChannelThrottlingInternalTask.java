/*
 * Runs the data channel throttling command for all data types as a fixed-delay internal task. A
 * run returns early while migration is incomplete or once the task is stopped. Otherwise it passes
 * a parameter map to the injected CommandInvoker with the task's user, then commits the task's
 * connection. Initial delay and interval come from ScorConfig and are counted in minutes, not the
 * seconds the cleanup task uses.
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

public class DataChannelThrottlingInternalTask extends ScorInternalTask {

    private final static Logger logger = SCLogger.getLogger();

    private CommandInvoker commandInvoker;

    @Override
    public void runTask() throws Exception {

        // Check if migration is complete or not.
        // If it is not complete then return from there.
        if(!ScorConfig.isMigrationComplete.get()) {
            logger.info("Migration task is running hence not doing data channel throttling");
            return;
        }

        if (isStopped()) {
            logger.debug("Data Channel throttling internal task stopping during plugin shutdown.. returning.");
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        // Same single parameter the cleanup task sends: the command receives "all" rather than one
        // specific data type.
        params.put("dataType", "all");
        logger.debug("Invoking data channel throttling command");
        this.commandInvoker.invoke(
                "scor.datachannel.command.DataChannelThrottlingCommand",
                params, getUser());
        // Reached only if invoke did not throw; unlike the cleanup task, no completion message is
        // logged afterwards.
        getConnection().commit();
    }

    /**
     * Read as minutes because getTimeUnit returns MINUTES, so a configured 30 means half an hour.
     */
    public long getInitialDelay() {
        return ScorConfig.dataChannelThrottlingInternalTaskInitialDelayInMinutes.get();
    }

    public TimeUnit getTimeUnit() {
        return TimeUnit.MINUTES;
    }

    @Override
    protected int getTransactionIsolationLevel() {
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    public InternalTask.Type getType() {
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    @Override
    public String getUID() {
        return "DataChannelThrottlingTask";
    }

    public long getWaitInterval() {
        return ScorConfig.dataChannelThrottlingInternalTaskIntervalInMinutes.get();
    }

    public void setCommandInvoker(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }
}
