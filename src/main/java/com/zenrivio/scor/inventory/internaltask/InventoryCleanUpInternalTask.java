/*
 * Periodically runs the inventory cleanup command through the injected CommandInvoker, under the
 * task's user and with an empty parameter map. Each run first checks that migration is complete
 * and that the task has not been stopped, and does nothing otherwise. The initial delay and
 * interval are read from ScorConfig on each call and are counted in seconds.
 */
package com.zenrivio.scor.inventory.internaltask;

import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * This internal task periodically invokes the inventory cleanup command.
 */
public class InventoryCleanUpInternalTask extends ScorInternalTask {

        private CommandInvoker commandInvoker;

		private final static Logger logger = SCLogger.getLogger();

        /**
         * getUID returns this fixed string instead of the class name, so the scheduler identity
         * does not change if the class is renamed or moved.
         */
        public final static String INV_CLEANUP_INTERNAL_TASK_UID = "InvCleanUpThread";

        @Override
        public void runTask() throws Exception {
				if (!ScorConfig.isMigrationComplete.get()) {
						logger.info("Migration task is running hence not processing inventory cleanup transactions");
						return;
				}

				if (isStopped()) {
					logger.debug("inventory cleanup internal task stopping due to plugin shutdown.. returning.");
					return;
				}

                // The command is named by this string and given an empty map, built fresh on each
                // run.
                Map<String, String> params = new HashMap<String, String>();
                getCommandInvoker().invoke("scor.inventory.command.InventoryCleanUpCommand", params, this.getUser());
        }


        @Override
        public TimeUnit getTimeUnit() {
                return TimeUnit.SECONDS;
        }


        @Override
        public String getUID() {
                return INV_CLEANUP_INTERNAL_TASK_UID;
        }


        @Override
        public Type getType() {
                return InternalTask.Type.TYPE_FIXED_DELAY;
        }


        @Override
        public long getInitialDelay() {
                return ScorConfig.inventoryCleanUpThreadInitialDelaySeconds.get().longValue();
        }


        @Override
        public long getWaitInterval() {
                return ScorConfig.inventoryCleanUpThreadIntervalSeconds.get().longValue();
        }

        public CommandInvoker getCommandInvoker() {
                return commandInvoker;
        }

        /**
         * Must be set before the first run that passes both checks; while it is null, runTask
         * fails with a NullPointerException at the invoke call.
         */
        public void setCommandInvoker(CommandInvoker commandInvoker) {
                this.commandInvoker = commandInvoker;
        }

}
