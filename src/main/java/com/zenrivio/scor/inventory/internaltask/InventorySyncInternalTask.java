/*
 * Turns staging host-binary association mappings that are eligible for sync into inventory sync
 * jobs and hands them to the JobManager. A run stops early if migration is not complete, if the
 * task has been stopped, or if the job manager reports it cannot take more jobs. Only after those
 * checks does it query the staging manager for a map from each mapping to its association count.
 * Every entry becomes one job for the mapping's agent GUID, with a chunk count derived from that
 * count. The jobs are shuffled and passed as a set in a single call, and the delays come from
 * ScorConfig in seconds.
 */
package com.zenrivio.scor.inventory.internaltask;

import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.common.job.manager.JobManager;
import com.zenrivio.scor.common.job.model.Job;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.inventory.job.InventoryJobFactory;
import com.zenrivio.scor.inventory.job.model.InventoryJob;
import com.zenrivio.scor.inventory.staging.db.model.StagingHostBinaryAssocMapping;
import com.zenrivio.scor.inventory.staging.manager.StagingHostBinaryAssocMappingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * This class is responsible to create inventory sync jobs for hostBinaryAssoc mappings eligible for sync.
 */
public class InventorySyncInternalTask extends ScorInternalTask {

		private final static Logger logger = SCLogger.getLogger();

        private JobManager jobManager;

        private StagingHostBinaryAssocMappingManager stagingHostBinaryAssocMappingManager;

        @Override
        public void runTask() {
                if (!ScorConfig.isMigrationComplete.get()) {
                        logger.info("Migration task is running hence not sync inventory transactions");
                        return;
                }

                if (isStopped()) {
                    logger.debug("inventory sync internal task stopping due to plugin shutdown.. returning.");
                    return;
                }

                logger.debug("Inventory sync started");
                syncInventory();
                logger.debug("Inventory sync finished");
        }

        private void syncInventory() {
                // Capacity is checked before the staging query, so no mappings are fetched on a
                // run whose jobs could not be accepted.
                if (!getJobManager().canMoreJobsBeProcessed()) {
                        logger.debug("Inventory sync job manager is busy, no more jobs can be processed");
                        return;
                }

                Map<StagingHostBinaryAssocMapping, Integer> mappingsForAgentGuidsEligibleForSync = getStagingHostBinaryAssocMappingManager()
                                .getMappingsForAgentGuidsEligibleForSync();

                // A null map is treated like an empty one and ends the run with no jobs added.
                if (CommonUtilities.isNullOrEmpty(mappingsForAgentGuidsEligibleForSync)) {
                        logger.debug("no guids found to sync.");
                        return;
                }

                logger.debug("found mappings for sync: " + mappingsForAgentGuidsEligibleForSync.size());

                List<Job> jobsToSync = new ArrayList<Job>();
                for (Map.Entry<StagingHostBinaryAssocMapping, Integer> entry : mappingsForAgentGuidsEligibleForSync.entrySet()) {
                		// Stopping mid-loop returns without calling the job manager, so the jobs
                		// built so far in this run are dropped rather than partly submitted.
                		if (isStopped()) {
                			logger.debug("inventory sync internal task stopping due to plugin shutdown.. returning.");
                			return;
                		}

                        StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping = entry.getKey();
                        // The map value is unboxed here, so a null association count would throw a
                        // NullPointerException.
                        int chunksCount = getChunksCountFrom(entry.getValue());

                        InventoryJob inventorySyncJob = InventoryJobFactory.createInventorySyncJob(
                                        stagingHostBinaryAssocMapping.getAgentGuid(), chunksCount, true);
                        jobsToSync.add(inventorySyncJob);
                }

                Collections.shuffle(jobsToSync);
                // Copying into a HashSet merges jobs that are equal by Job's equals, and the whole
                // set is submitted in one call.
                getJobManager().addJobsForProcessing(new HashSet<Job>(jobsToSync));
        }

        // one chunk per 60 associations
        private int getChunksCountFrom(int assocCount) {
                // Integer division rounds down: 59 associations give 0 chunks, 60 give 1, and 179
                // give 2.
                return (assocCount / 60);
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.zenrivio.scor.common.AbstractBasePluginAwareTask#getInitialDelay()
         */
        @Override
        public long getInitialDelay() {
                return ScorConfig.inventorySyncThreadInitialDelayInSeconds.get().longValue();
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.zenrivio.scor.common.AbstractBasePluginAwareTask#getTimeUnit()
         */
        @Override
        public TimeUnit getTimeUnit() {
                return (TimeUnit.SECONDS);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.zenrivio.scor.common.AbstractBasePluginAwareTask#getType()
         */
        @Override
        public Type getType() {
                return InternalTask.Type.TYPE_FIXED_DELAY;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.zenrivio.scor.common.AbstractBasePluginAwareTask#getUID()
         */
        @Override
        public String getUID() {
                // A fixed string rather than the class name, so the UID stays the same if the
                // class is renamed or moved.
                return "InventorySyncInternalThread";
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.zenrivio.scor.common.AbstractBasePluginAwareTask#getWaitInterval()
         */
        @Override
        public long getWaitInterval() {
                // Counted in seconds per getTimeUnit, and read from ScorConfig at each call rather
                // than cached in a field.
                return ScorConfig.inventorySyncThreadIntervalSeconds.get().longValue();
        }

        /**
         * @return the jobManager
         */
        public JobManager getJobManager() {
                return jobManager;
        }

        /**
         * @param jobManager
         *                the jobManager to set
         */
        public void setJobManager(JobManager jobManager) {
                // Must be set before the first run that passes the migration and stop checks,
                // since syncInventory calls it without a null check.
                this.jobManager = jobManager;
        }

        /**
         * @return the stagingHostBinaryAssocMappingManager
         */
        public StagingHostBinaryAssocMappingManager getStagingHostBinaryAssocMappingManager() {
                return stagingHostBinaryAssocMappingManager;
        }

        /**
         * @param stagingHostBinaryAssocMappingManager
         *                the stagingHostBinaryAssocMappingManager to set
         */
        public void setStagingHostBinaryAssocMappingManager(
                        StagingHostBinaryAssocMappingManager stagingHostBinaryAssocMappingManager) {
                // Like the job manager, this must be injected before the first run that gets past
                // the capacity check, or the mapping lookup throws a NullPointerException.
                this.stagingHostBinaryAssocMappingManager = stagingHostBinaryAssocMappingManager;
        }

}
