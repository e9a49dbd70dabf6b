package com.zenrivio.scor.inventory.internaltask;

import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.common.job.manager.JobManager;
import com.zenrivio.scor.common.job.model.Job;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelIdentityDAO;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.job.InventoryJobFactory;
import com.zenrivio.scor.inventory.job.model.InventoryJob;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * This class is responsible to find agent guids with completed inventory transactions in staging tables
 * and hand inventory processing jobs for them to the job manager.
 * It will be of type fixed delay which will repeat after every Thread pause period
 */
public class InventoryPullInternalTask extends ScorInternalTask {

	private static final Logger logger = Logger
			.getLogger(InventoryPullInternalTask.class);

	private StagingDataChannelIdentityDAO stagingDataChannelIdentityDao;

	private JobManager jobManager;

	private StagingDataChannelMappingManager stagingDataChannelMappingManager;

	@Override
	public void runTask() {
		if (!ScorConfig.isMigrationComplete.get()) {
			logger.info("Migration task is running hence not processing inventory transactions");
			return;
		}

		if (isStopped()) {
			logger.debug("inventory pull internal task stopping due to plugin shutdown.. returning.");
			return;
		}

		logger.debug("Inventory pull started");
		processAllHostsWithCompletedInvTxns();
		logger.debug("Inventory pull finished");
	}

	private void processAllHostsWithCompletedInvTxns() {
		// Returns early when the job manager is full, so no staging rows are read that could not
		// be queued.
		if (!getJobManager().canMoreJobsBeProcessed()) {
			logger.debug("Inventory processing job manager is busy, no more jobs can be processed");
			return;
		}

		// An empty or null partition set is treated as a configuration error and thrown, not
		// skipped.
		Set<Integer> allPartitionIds = stagingDataChannelMappingManager.getAllPartitionIds();
		if (CommonUtilities.isNullOrEmpty(allPartitionIds)) {
			logger.error("Partition Ids are null. Cannot proceed furthur");
			throw new ScorException("Partition Ids are null. Cannot proceed furthur");
		}

		List<Job> allJobsToProcess = new ArrayList<Job>();

		for (Integer partitionId : allPartitionIds) {

			// Checked once per partition so a shutdown stops the pull between partitions; jobs
			// already gathered are dropped, not queued.
			if (isStopped()) {
				logger.debug("inventory pull internal task stopping due to plugin shutdown.. returning.");
				return;
			}

			// Returns null when a partition has no completed transactions or fails to load, and
			// isNotEmpty skips that case.
			Set<Job> jobsForProcessing = getAllHostsWithCompletedInvTxns(partitionId);

			if(CommonUtilities.isNotEmpty(jobsForProcessing)) {
				allJobsToProcess.addAll(jobsForProcessing);
			}
		}

		//if there are no jobs to process then return from here
		if(allJobsToProcess.isEmpty()) {
			return;
		}

		// Shuffling varies which guids are queued first across runs; the HashSet then removes
		// duplicate jobs.
		Collections.shuffle(allJobsToProcess);
		getJobManager().addJobsForProcessing(new HashSet<Job>(allJobsToProcess));
	}

	/**
	 * Method pulls agent guids from staging tables into memory and creates inventory processing jobs for them
	 *
	 * @param partitionId
	 */
	private Set<Job> getAllHostsWithCompletedInvTxns(int partitionId) {
		try {
			// Maps each agent guid to the number of completed chunks it has in this partition.
			Map<String, Integer> guidsToTotalChunksMapForCompletedTrans = getHostsAndChunksCountForCompletedTransactions(partitionId);

			if (CommonUtilities.isNullOrEmpty(guidsToTotalChunksMapForCompletedTrans)) {
				logger.trace("No systems found having completed inventory transactions");
				return null;
			}

			Set<Job> jobsForProcessing = createInventoryProcessingJobsFor(guidsToTotalChunksMapForCompletedTrans);

			// The map is cleared once the jobs are built, since it is not used again.
			guidsToTotalChunksMapForCompletedTrans.clear();

			return jobsForProcessing;
		} catch (Exception e) {
			logger.error("Error in processing inventory.", e);
		}

		return null;
	}

	/**
	 * Method creates jobs for input agent guids and return set of jobs
	 *
	 * @param agentGuidsToChunksCount
	 * @return
	 */
	private Set<Job> createInventoryProcessingJobsFor(
			Map<String, Integer> agentGuidsToChunksCount) {

		Set<Job> jobs = new HashSet<Job>();

		for (Map.Entry<String, Integer> guidToCountEntry : agentGuidsToChunksCount
				.entrySet()) {
			String agentGuid = guidToCountEntry.getKey();
			int chunksCount = guidToCountEntry.getValue();

			InventoryJob job = InventoryJobFactory
					.createInventoryProcessingJob(agentGuid, chunksCount, true);
			jobs.add(job);
		}

		return jobs;
	}

	/**
	 * Method returns a map of agentGuids and their transactions count grouped by agent guid
	 *
	 * @param partitionId
	 * @return
	 */
	private Map<String, Integer> getHostsAndChunksCountForCompletedTransactions(
			int partitionId) {
		// Only the "SCORInventory" data channel is searched for completed guids.
		return getStagingDataChannelIdentityDao().getCompletedAgentGuids(
				"SCORInventory", partitionId);
	}

	/**
	 * Method overrides get transaction Isolation level
	 */
	@Override
	protected int getTransactionIsolationLevel() {
		// read uncommitted
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.zenrivio.scor.common.AbstractBasePluginAwareTask#getInitialDelay()
	 */
	@Override
	public long getInitialDelay() {
		return ScorConfig.inventoryPullThreadInitialDelayInSeconds.get().longValue();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.zenrivio.scor.common.AbstractBasePluginAwareTask#getTimeUnit()
	 */
	@Override
	public TimeUnit getTimeUnit() {
		return (TimeUnit.SECONDS);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.zenrivio.scor.common.AbstractBasePluginAwareTask#getType()
	 */
	@Override
	public Type getType() {
		return InternalTask.Type.TYPE_FIXED_DELAY;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.zenrivio.scor.common.AbstractBasePluginAwareTask#getUID()
	 */
	@Override
	public String getUID() {
		return "InvPullThread";
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.zenrivio.scor.common.AbstractBasePluginAwareTask#getWaitInterval()
	 */
	@Override
	public long getWaitInterval() {
		return ScorConfig.inventoryPullThreadIntervalSeconds.get().longValue();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenrivio.scor.common.ScorInternalTask#isPooledConnection()
	 */
	@Override
	protected Boolean isPooledConnection() {
		// Asks the base task for a connection outside the pool.
		return Boolean.FALSE;
	}

	/**
	 * @return the stagingDataChannelIdentityDao
	 */
	public StagingDataChannelIdentityDAO getStagingDataChannelIdentityDao() {
		return stagingDataChannelIdentityDao;
	}

	/**
	 * @param stagingDataChannelIdentityDao
	 *            the stagingDataChannelIdentityDao to set
	 */
	public void setStagingDataChannelIdentityDao(
			StagingDataChannelIdentityDAO stagingDataChannelIdentityDao) {
		this.stagingDataChannelIdentityDao = stagingDataChannelIdentityDao;
	}

	/**
	 * @return the jobManager
	 */
	public JobManager getJobManager() {
		return jobManager;
	}

	/**
	 * @param jobManager
	 *            the jobManager to set
	 */
	public void setJobManager(JobManager jobManager) {
		this.jobManager = jobManager;
	}

	public StagingDataChannelMappingManager getStagingDataChannelMappingManager() {
		return stagingDataChannelMappingManager;
	}

	public void setStagingDataChannelMappingManager(
			StagingDataChannelMappingManager stagingDataChannelMappingManager) {
		this.stagingDataChannelMappingManager = stagingDataChannelMappingManager;
	}

}
