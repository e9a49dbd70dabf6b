/*
 * Supplies the processing thread settings to the shared inventory scheduling check. Limits on
 * pending and scheduled jobs, the chunk limit and the memory share all come from ScorConfig values
 * for processing threads.
 */
package com.zenrivio.scor.inventory.job.manager;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;

import org.apache.log4j.Logger;

public class InventoryProcessingJobManager extends InventoryCommonJobManager {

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
        // The number of processing threads is the cap on jobs scheduled at once.
        return ScorConfig.numberOfInventoryProcessingThreads.get();
    }

    @Override
    protected int getCurrentChunkCountFromConfig() {
        return ScorConfig.currentChunksLimitForInvProcessingThreads.get();
    }

    @Override
    protected void setCurrentChunkCountInConfig(int chunkCount) {
        // A failed config write is only logged, so the shared check carries on with the recompute
        // as if the limit had changed.
        try {
            getConfigLoader().updateConfigParam(
              ScorConfig.currentChunksLimitForInvProcessingThreads.getName(), Integer.toString(chunkCount));
        } catch (Exception e) {
            logger.error("Could not update scor config 'currentChunksLimitForInvProcessingThreads'", e);
        }
    }

    @Override
    protected int getPercentageOfMemoryDedicated() {
        // The processing share of memory; the sync manager uses the rest.
        return ScorConfig.percentageInventoryProcessingMemory.get();
    }
}
