/*
 * Decides whether an inventory job can start, given a shared chunk-per-transaction limit and the
 * memory available for it. For each job it checks a per-agent list of jobs refused for low memory.
 * It then takes the largest chunk count among the configured default, the jobs under processing
 * and the new job. If that equals the stored limit, the job is allowed and the agent is marked in
 * progress in the database. Otherwise the limit is raised and thread counts are recomputed. A
 * failed recompute restores the old limit, records an out-of-memory status and warning, and
 * remembers the agent. Subclasses supply where the limit is read and written.
 */
package com.zenrivio.scor.inventory.job.manager;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.job.manager.BaseJobManager;
import com.zenrivio.scor.common.job.manager.JobSchedulingStatus;
import com.zenrivio.scor.common.job.model.Job;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.inventory.db.model.InventoryFetchStatus;
import com.zenrivio.scor.inventory.db.model.SystemProperties;
import com.zenrivio.scor.inventory.job.model.InventoryJob;
import com.zenrivio.scor.inventory.manager.SystemPropertiesManager;
import com.zenrivio.scor.inventory.staging.manager.InventoryScalabilityConfigService;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class InventoryCommonJobManager extends BaseJobManager {

    private static final Logger logger = SCLogger.getLogger();
    private ConfigLoader configLoader;
    private InventoryScalabilityConfigService inventoryScalabilityConfigService;
    private SystemPropertiesManager sysPropsManager;
    // This map holds agent GUIDs which need to be ignored for processing if not enough memory is available
    private Map<String, Integer> ignoreMapOfAgentGUIDs = new HashMap<String, Integer>();

    /**
     * Returns CAN_BE_SCHEDULED only when the limit already fits. A changed limit gives
     * RETRY_MAX_THREAD_COUNT_CHANGED, and a recompute that fails gives CANNOT_PROCESS_LOW_MEMORY.
     */
    @Override
    public JobSchedulingStatus checkIfJobCanBeScheduled(Job jobToProcess) {

        // Jobs that are not inventory jobs skip every chunk and memory check below.
        if (!(jobToProcess instanceof InventoryJob)) {
            // Do not handle this job
            return JobSchedulingStatus.CAN_BE_SCHEDULED;
        }

        InventoryJob job = (InventoryJob) jobToProcess;
        int chunkCountForNewJob = job.getChunksCount();
        String agentGUIDForNewJob = job.getAgentGuid();

        if (ignoreMapOfAgentGUIDs.containsKey(agentGUIDForNewJob)) {
            // The stored value is the chunk count that failed before. If 12 was stored, a job with
            // 12 or more chunks is refused at once. A job with 8 clears the entry and goes through
            // the full check again.
            if (ignoreMapOfAgentGUIDs.get(agentGUIDForNewJob) <= chunkCountForNewJob) {
                logger.debug(job.getJobType().getValue() + " for agentGUID " + jobToProcess.getAgentGuid()
                  + " cannot be scheduled unless JVMx is boosted.");
                return JobSchedulingStatus.CANNOT_PROCESS_LOW_MEMORY;
            } else {
                // Chunk count is reduced now. So remove it and retry
                ignoreMapOfAgentGUIDs.remove(agentGUIDForNewJob);
            }
        }

        // Example: config default 5, the largest job under processing 7, new job 10, so the max is
        // 10. If the stored limit is already 10, the job is allowed; if it is 7, the path below
        // raises it.
        int currentChunkCountInConfig = getCurrentChunkCountFromConfig();
        int maxChunkCount =
          getMaxChunkCountForJobsUnderProcessing(ScorConfig.chunksLimitPerTranxToProcessSCORInventory.get());
        // This keeps the limit at or above the new job's own chunk count, so the limit set below
        // always covers it.
        maxChunkCount = maxChunkCount < chunkCountForNewJob ? chunkCountForNewJob : maxChunkCount;
        if (maxChunkCount == currentChunkCountInConfig) {
            // The agent is marked in progress only on this path, where no config change is needed.
            updateFetchStatus(job.getAgentGuid());
            return JobSchedulingStatus.CAN_BE_SCHEDULED;
        }

        try {
            // Update chunkCount in global config
            boolean isConfigUpdated = false;
            // The new limit is written before the recompute so the recompute sees it; the subclass
            // setters log write errors and do not pass them up.
            setCurrentChunkCountInConfig(maxChunkCount);
            //Recompute thread counts based on what is calculated
            isConfigUpdated = getInventoryScalabilityConfigService().recomputeThreadCounts();
            // False means the recompute could not fit the new limit. The status and warning are
            // recorded, the old limit is restored, and the agent is stored with the chunk count
            // that failed, for the check above.
            if (!isConfigUpdated) {
                logger.error("Out of memory situation might have occured for AgentGUID " + job.getAgentGuid()
                  + " having " + job.getChunksCount() + " chunks.");
                updateDBForStatusAndShowWarning(job, maxChunkCount);
                // Change the chunk limit back
                setCurrentChunkCountInConfig(currentChunkCountInConfig);
                // Add the job to ignoreMapOfAgentGUIDs
                ignoreMapOfAgentGUIDs.put(agentGUIDForNewJob, chunkCountForNewJob);
                return JobSchedulingStatus.CANNOT_PROCESS_LOW_MEMORY;
            }
            // After a successful recompute the job is not started here; the status tells the
            // caller the thread limits changed.
            return JobSchedulingStatus.RETRY_MAX_THREAD_COUNT_CHANGED;
        } catch (Exception e) {
            // Errors from the recompute or the status update also give the retry status, not a
            // refusal.
            logger.error("Error occured while updating configurations", e);
            logger
              .debug("Value being set for 'chunksLimitPerTranxToProcessSCORInventory' = " + maxChunkCount);
            return JobSchedulingStatus.RETRY_MAX_THREAD_COUNT_CHANGED;
        }
    }

    /**
     * Get max chunks that can be processed by inventory thread in one transaction.
     *
     * @return maximum number of chunks
     */
    protected abstract int getCurrentChunkCountFromConfig();

    /**
     * Sets the max chunks that can be processed by inventory thread in one transaction.
     *
     * @param chunkCount the max chunk count
     */
    protected abstract void setCurrentChunkCountInConfig(int chunkCount);

    /**
     * This API returns the percentage of memory dedicated for a particular thread for execution.
     */
    protected abstract int getPercentageOfMemoryDedicated();

    /**
     * Writes only the agent GUID and the in-progress status, then commits on the inherited
     * connection; on any error it rolls back and logs, and does not pass the failure on.
     */
    private void updateFetchStatus(String agentGuid) {
        try {
            SystemProperties sysProp = new SystemProperties();
            sysProp.setAgentGuid(agentGuid);
            sysProp.setInventoryFetchStatus(InventoryFetchStatus.IN_PROGRESS.getValue());
            getSysPropsManager().updateByAgentGUID(sysProp);
            getConnection().commit();
        } catch (Exception e) {
            logger.error("Could not update inventory fetch status for agentgud: " + agentGuid, e);
            DatabaseUtil.rollback(getConnection());
        }
    }

    /**
     * Records the out-of-memory status with the recommended memory and sets the failed-for-memory
     * config flag. Both go in one commit, and an error rolls back both.
     */
    private void updateDBForStatusAndShowWarning(InventoryJob job, int maxChunkCount) {
        String agentGUID = job.getAgentGuid();
        int chunkCount = job.getChunksCount();
        // Takes the larger of the two counts; from the caller, where the max already covers the
        // job's own count, this gives maxChunkCount, e.g. job 10 and max 10 give 10.
        chunkCount = chunkCount > maxChunkCount ? chunkCount : maxChunkCount;
        int recommendedMemory = getInventoryScalabilityConfigService().getRecommendedMemoryForChunks(chunkCount);
        try {
            SystemProperties sysProp = new SystemProperties();
            sysProp.setAgentGuid(agentGUID);
            sysProp.setInventoryFetchStatus(InventoryFetchStatus.FAILED_OUT_OF_MEMORY.getValue());
            sysProp.setMemoryRequired(recommendedMemory);
            getSysPropsManager().updateByAgentGUID(sysProp);
            getConfigLoader().updateConfigParam(
              ScorConfig.inventoryProcessingFailedForMemorySize.getName(), Boolean.toString(true));
            getConnection().commit();
        } catch (Exception e) {
            logger.error("Either inventory fetch status or scor config could not be updated.", e);
            DatabaseUtil.rollback(getConnection());
        }
    }

    /*
     * Tries to find the maximum chunk count of all the jobs under processing
     * and returns the maximum between them and provided 'defaultChunksCount'
     */
    private int getMaxChunkCountForJobsUnderProcessing(int defaultChunksCount) {
        // A null or empty inherited jobsUnderProcessing map yields the default unchanged.
        if (CommonUtilities.isNullOrEmpty(jobsUnderProcessing)) {
            return defaultChunksCount;
        }
        int maxChunkCount = defaultChunksCount;
        for (Map.Entry<String, Job> entry : jobsUnderProcessing.entrySet()) {
            Job job = entry.getValue();
            // Only inventory jobs count; other jobs in the map do not affect the max, and ties
            // keep the earlier value.
            if ((job instanceof InventoryJob)
              && ((InventoryJob) job).getChunksCount() > maxChunkCount) {
                maxChunkCount = ((InventoryJob) job).getChunksCount();
            }
        }
        return maxChunkCount;
    }

    public ConfigLoader getConfigLoader() {
        return configLoader;
    }

    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    public InventoryScalabilityConfigService getInventoryScalabilityConfigService() {
        return inventoryScalabilityConfigService;
    }

    public void setInventoryScalabilityConfigService(InventoryScalabilityConfigService inventoryScalabilityConfigService) {
        this.inventoryScalabilityConfigService = inventoryScalabilityConfigService;
    }

    public SystemPropertiesManager getSysPropsManager() {
        return sysPropsManager;
    }

    public void setSysPropsManager(SystemPropertiesManager sysPropsManager) {
        this.sysPropsManager = sysPropsManager;
    }

}
