/*
 * Invokes the command that clears stale SDC mappings, as a fixed-delay internal task counted in
 * hours. Like the other data channel tasks, it skips a run during migration or after a stop. It
 * passes an empty parameter map and wraps the invoke and the commit in try/finally, so the
 * connection is rolled back on every exit from that block.
 */
package com.zenrivio.scor.datachannel.internalTask;

import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class SDCStaleMappingCleanupInternalTask extends ScorInternalTask {

    private final static Logger logger = SCLogger.getLogger();

    private CommandInvoker commandInvoker;

    @Override
    public void runTask() throws Exception {

        // Check if migration is complete or not.
        // If it is not complete then return from there.
        if(!ScorConfig.isMigrationComplete.get()) {
            logger.info("Migration task is running hence not doing SDC stale mappings clean up");
            return;
        }

        if (isStopped()) {
            logger.debug("SDC stale mapping cleanup task stopping due to plugin shutdown.. returning.");
            return;
        }

        // Left empty: unlike the cleanup and throttling tasks, no dataType entry is sent to the
        // command.
        Map<String, Object> params = new HashMap<String, Object>();

        try {
            logger.debug("Invoking SDC stale mappings cleanup command");
            this.commandInvoker.invoke("scor.stagingDatachannel.staleSdcMappingsCleanUpCommand", params, getUser());
            getConnection().commit();
        } finally {
            // Runs on success and on failure. After a successful commit there is nothing left to
            // undo; after an exception it discards whatever the command wrote before it failed.
            getConnection().rollback();
        }
    }

    public long getInitialDelay() {
        return ScorConfig.SDCStaleMappingCleanupInternalTaskIntialDelayInHours.get();
    }

    public TimeUnit getTimeUnit() {
        return TimeUnit.HOURS;
    }

    public InternalTask.Type getType() {
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    @Override
    public String getUID() {
        return "SDCStaleMappingCleanupTask";
    }

    public long getWaitInterval() {
        return ScorConfig.SDCStaleMappingCleanupInternalTaskIntervalInHours.get();
    }

    public void setCommandInvoker(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }
}
