/*
 * Supplies the sync thread settings to the shared inventory scheduling check, with its own thread
 * count and chunk limit keys. It shares the pending-job limit with the processing manager.
 */
package com.zenrivio.scor.inventory.job.manager;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;

import org.apache.log4j.Logger;

public class InventorySyncJobManager extends InventoryCommonJobManager {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Returns the maximum number of pending jobs
     */
    @Override
    protected int getMaxNumberOfPendingJobs() {
        return ScorConfig.maxNumberOfPendingJobs.get();
    }

    /**
     * Returns the maximum number of scheduled jobs
     */
    @Override
    protected int getMaxNumberOfScheduledJobs() {
        // The number of sync threads is the cap on jobs scheduled at once.
        return ScorConfig.numberOfInventorySyncThreads.get();
    }

    @Override
    protected int getCurrentChunkCountFromConfig() {
        return ScorConfig.currentChunksLimitForInvSyncThreads.get();
    }

    @Override
    protected void setCurrentChunkCountInConfig(int chunkCount) {
        // As in the processing manager, a failed write is logged and not passed to the shared
        // check.
        try {
            getConfigLoader().updateConfigParam(
              ScorConfig.currentChunksLimitForInvSyncThreads.getName(), Integer.toString(chunkCount));
        } catch (Exception e) {
            logger.error("Could not update scor config 'currentChunksLimitForInvSyncThreads'", e);
        }
    }

    @Override
    protected int getPercentageOfMemoryDedicated() {
        // Sync takes what processing leaves: with processing at 70 percent, sync gets 100 - 70 =
        // 30 percent.
        return 100 - ScorConfig.percentageInventoryProcessingMemory.get().intValue();
    }
}
