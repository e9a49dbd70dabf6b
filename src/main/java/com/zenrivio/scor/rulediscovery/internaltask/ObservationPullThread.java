/*
 * Scheduled task that drains observation chunks from the partitioned staging data channel. On each
 * run, once migration is complete and shutdown has not begun, one of two paths follows. If
 * observation request generation is enabled, it fetches completed transactions for each partition
 * page by page and hands each one to the pull-thread helper. After that, it deletes the row unless
 * the failure was a database deadlock, and commits. If generation is disabled, it just deletes the
 * OBSERVATIONS chunks for each partition in committed batches. The staging DAO, mapping manager
 * and helper are injected through setters and must be set before runTask.
 */
package com.zenrivio.scor.rulediscovery.internaltask;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.datachannel.DataChannelConstants;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelDAO;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ObservationPullThread extends ScorInternalTask{
	private static final Logger logger = SCLogger.getLogger();
    /**
     * Upper bound on rows removed per delete call when discarding chunks; each batch is committed
     * separately.
     */
    private static final int DATA_CHANNEL_DELETE_BATCH_SIZE = 10000;
    private StagingDataChannelDAO stagingDataChannelDAO = null;
	private RuleDiscoveryPullThreadHelper ruleDiscoveryPullThreadHelper;
    private StagingDataChannelMappingManager stagingDataChannelMappingManager;
	
    
    @Override
	public String getUID() {
		 
		// The UID is the fully qualified class name, so renaming or moving the class changes the
		// task's identity.
		return this.getClass().getName();
	}

	@Override
	public InternalTask.Type getType() {
	
		return InternalTask.Type.TYPE_FIXED_DELAY;
	}

	@Override
	public long getInitialDelay() {
		
		return ScorConfig.observationPullThreadInitialDelayInSeconds.get();
	}

	@Override
	public long getWaitInterval() {
		
		return ScorConfig.observationPullThreadIntervalSeconds.get();
	}

	@Override
	public TimeUnit getTimeUnit() {
	
		return TimeUnit.SECONDS;
	}

	/**
	 * The order of the checks matters: migration, then shutdown, then the generation flag. The
	 * flag decides between discarding the chunks and processing them.
	 */
	@Override
    public void runTask() throws Exception {
        
        if(! ScorConfig.isMigrationComplete.get())
        {
            logger.info("Migration task is running hence not processing Observation transactions");
            return;
        }
        
        if(this.isStopped()) {
            logger.debug("observation pull thread stopping due to plugin shutdown.. returning.");
            return;
        }
        
        if(! ScorConfig.isObservationRequestGenerationEnabled.get()) {
            logger.debug("Observation request generation is not enabled so not processing Observation transactions");
            // Don't process the transactions, just delete the observation chunks from the data channel.
            this.deleteObservationRequestChunksFromDataChannel();
            return;
        }
        
        processCompletedTransactions();
    }

    /**
     * Throws ScorException when the mapping manager reports no partitions. Otherwise it discards
     * chunks one partition at a time and checks for shutdown before each partition, so work on
     * earlier partitions stays committed.
     */
    private void deleteObservationRequestChunksFromDataChannel() throws SQLException
    {
        Set<Integer> allPartitionIds = getStagingDataChannelMappingManager().getAllPartitionIds();
        if(CommonUtilities.isNullOrEmpty(allPartitionIds)) {
            logger.error("Partition Ids are null. Cannot proceed furthur");
            throw new ScorException("Partition Ids are null. Cannot proceed furthur");
        }
        
        for(Integer partitionId : allPartitionIds) {
            if(isStopped()) {
                logger.debug("observation pull task stopping due to plugin shutdown.. returning.");
                return;
            }
            
            
            deleteObservationRequestChunksFromDataChannel(partitionId);
        }
    }
    
    /**
     * Same partition walk as the discard path, but it also stops once generation is disabled
     * mid-run, because isNeedToStopObsPullThread checks both conditions.
     */
    private void processCompletedTransactions() {
        
        
        Set<Integer> allPartitionIds = getStagingDataChannelMappingManager().getAllPartitionIds();
        if(CommonUtilities.isNullOrEmpty(allPartitionIds)) {
            logger.error("Partition Ids are null. Cannot proceed furthur");
            throw new ScorException("Partition Ids are null. Cannot proceed furthur");
        }
        
        for(Integer partitionId : allPartitionIds) {
            
            if (isNeedToStopObsPullThread()) {
                logger.debug("Exiting observation pull thread.");
                return;
            }
            
            processCompletedTransactions(partitionId);
        }
    }
    
    /**
     * Keeps fetching pages of up to numberOfDataChannelTransToProccessInACycle rows for OBSERVE
     * until a fetch comes back empty. Rows are removed as they are processed, so each new fetch
     * sees what remains. A row kept after a deadlock stays in the staging table and can be fetched
     * again.
     */
    private void processCompletedTransactions(int partitionId)
    {
        while(true)
        {
            if (isNeedToStopObsPullThread()) {
                logger.debug("Exiting Observation pull thread.");
                return;
            }
            
            List<DataChannelParam> dataChannelParams = fetchCompletedTransactionsPerHost(ScorConfig.numberOfDataChannelTransToProccessInACycle.get(), RuleDiscoveryConstants.MODE.OBSERVE, partitionId);
            if(ScorUtilities.isNullOrEmpty(dataChannelParams))
            {
                logger.trace("No Observation event to process");
                break;
            }
                       
            for(DataChannelParam dataChannelParam : dataChannelParams)
            {
                
                if (isNeedToStopObsPullThread()) {
                    logger.debug("Exiting the Observation pull thread.");
                    return;
                }
                // Starts true, so a successful run and any non-deadlock failure both delete the
                // row; only a deadlock leaves it in place.
                boolean doDeleteTxn = true;
                try
                {
                	ruleDiscoveryPullThreadHelper.processCompletedDataChannelParam(dataChannelParam, RuleDiscoveryConstants.MODE.OBSERVE);
                }
                catch(Exception ex)
                {
                        if(JDBCExceptionHandler.isDBDeadlockError(ex)) {
                                doDeleteTxn = false;
                        }

                        logger.error("An exception occurred in processing entry for datachannel.", ex);
                        // Rolls back the failed processing before the finally block, so the later
                        // delete and commit do not include any partial work.
                        DatabaseUtil.rollback(getConnection());
                }
                finally
                {
                    if(doDeleteTxn)
                    {
                        logger.debug("Removing one processed Policy Discovery/Observation chunk");
                        this.deleteDataChannelParam(dataChannelParam, partitionId);
                    }

                    // Commits after every row, whether it was deleted or not, so each row's
                    // outcome is durable on its own.
                    commitCurrentConnection();
                }
            }
                       
            
        }
    }
    
    /**
     * Returns true on shutdown or when generation has been turned off; it is checked before each
     * partition, each fetch and each row.
     */
    private boolean isNeedToStopObsPullThread() 
    {
        if(isStopped()) {
            logger.debug("Solidcore plugin is shutting down, so Observation Pull Thread to be stopped.");
            return true;
        } else if(! ScorConfig.isObservationRequestGenerationEnabled.get()) {
            logger.debug("Observation request generation has been disabled. so Observation Pull Thread to be stopped.");
            return true;
        }
        
        return false;
    }
    
    /**
     * Deletes in batches of DATA_CHANNEL_DELETE_BATCH_SIZE and commits after each batch, stopping
     * when a batch deletes nothing or on shutdown. For 25000 rows the batches remove 10000, 10000,
     * 5000 and then 0, so four calls, and 25000 is logged.
     */
    private void deleteObservationRequestChunksFromDataChannel(int partitionId) throws SQLException
    {
        int batchSize = ObservationPullThread.DATA_CHANNEL_DELETE_BATCH_SIZE;
        long deletedRows = 0;

        while(true)
        {
            // If this process is stopped due to plugins shutdown just exit.
            if(isStopped()) {
                logger.debug("The plugin is shuting down, so exiting observation pull task.");
                break;
            }

            // Delete the chunks in a loop with a batch size of 'batchSize'.
            int rowsDeletedInBatch = this.getStagingDataChannelDAO().deleteChunksWithDataType(DataChannelConstants.DATA_CHANNEL_DATA_TYPE.OBSERVATIONS.getValue(), batchSize, partitionId);
            this.getConnection().commit();
            if(rowsDeletedInBatch == 0) {
                break;
            }

            deletedRows += rowsDeletedInBatch;
        }

        if(deletedRows > 0) {
            logger.warn("Deleted " + deletedRows + " SCORDiag rows");
        }
    }
    
    /**
     * Deletes only this row's id within the given partition.
     */
    private void deleteDataChannelParam(DataChannelParam dataChannelParam, int partitionId) {
        this.getStagingDataChannelDAO().deleteByIds(Arrays.asList(dataChannelParam.getId()), partitionId);
    }
    
    /**
     * Filters by the mode's data type; for OBSERVE that is "SCORObservation", the same value
     * ENABLE carries.
     */
    private List<DataChannelParam> fetchCompletedTransactionsPerHost(int numberOfRecordsToFetch, RuleDiscoveryConstants.MODE mode, int partitionId)
    {
        return this.getStagingDataChannelDAO().getCompletedTxnDetailsPerHost(numberOfRecordsToFetch, mode.getDataType(), partitionId);
    }

        public StagingDataChannelDAO getStagingDataChannelDAO() {
            return stagingDataChannelDAO;
        }

        public void setStagingDataChannelDAO(
                        StagingDataChannelDAO stagingDataChannelDAO) {
            this.stagingDataChannelDAO = stagingDataChannelDAO;
        }

	public RuleDiscoveryPullThreadHelper getRuleDiscoveryPullThreadHelper() {
		return ruleDiscoveryPullThreadHelper;
	}

	public void setRuleDiscoveryPullThreadHelper(
			RuleDiscoveryPullThreadHelper ruleDiscoveryPullThreadHelper) {
		this.ruleDiscoveryPullThreadHelper = ruleDiscoveryPullThreadHelper;
	}

	public StagingDataChannelMappingManager getStagingDataChannelMappingManager() {
		return stagingDataChannelMappingManager;
	}

	public void setStagingDataChannelMappingManager(
			StagingDataChannelMappingManager stagingDataChannelMappingManager) {
		this.stagingDataChannelMappingManager = stagingDataChannelMappingManager;
	}
	

}
