/*
 * Scheduled task that drains completed self-approval staging records one partition at a time.
 * runTask does nothing until migration is complete and nothing while stopped. Otherwise it asks
 * the mapping manager for every partition id and, for each partition, repeatedly fetches a batch
 * of completed SELF_APPROVAL records. Each record goes to the shared rule-discovery helper, is
 * then deleted, and the task's connection is committed. The DAO, helper and mapping manager are
 * injected through setters and must be set before the first run.
 */
package com.zenrivio.scor.selfapproval.internaltask;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelDAO;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants.MODE;
import com.zenrivio.scor.rulediscovery.internaltask.RuleDiscoveryPullThreadHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * This class is the Self Approval scheduled internal task, which
 * pickups a self approval event and does required processing.
 */
public class SelfApprovalPullThread extends ScorInternalTask
{
    private final static Logger logger = SCLogger.getLogger();

    /**
     * Starts as null and is used directly by the fetch and delete helpers, so it must be injected
     * first.
     */
    private StagingDataChannelDAO stagingDataChannelDAO = null;

    private RuleDiscoveryPullThreadHelper ruleDiscoveryPullThreadHelper;

    private StagingDataChannelMappingManager stagingDataChannelMappingManager;

    @Override
    public String getUID()
    {
        return this.getClass().getName();
    }

    @Override
    public InternalTask.Type getType()
    {
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    @Override
    public long getInitialDelay()
    {
        // Read from configuration each time it is asked for, and interpreted in the unit returned
        // by getTimeUnit, seconds.
        return ((int) ScorConfig.selfApprovalPullThreadInitialDelaySeconds.get());
    }

    @Override
    public long getWaitInterval()
    {
        return ((int) ScorConfig.selfApprovalPullThreadIntervalSeconds.get());
    }

    @Override
    public TimeUnit getTimeUnit()
    {
        return TimeUnit.SECONDS;
    }

    @Override
    public void runTask() throws Exception
    {
        // The migration check comes before the stop check, and neither path touches any partition.
        if(!ScorConfig.isMigrationComplete.get()){
            logger.info("Migration task is running hence not processing Self-Approval transactions");
            return;
        }

        if (isStopped())
        {
            logger.debug("self approval pull task stopping due to plugin shutdown.. returning.");
            return;
        }
        processCompletedTransactions();
    }

    /**
     * Method to process Self Approval events.
     */
    private void processCompletedTransactions()
    {
        Set<Integer> allPartitionIds = getStagingDataChannelMappingManager().getAllPartitionIds();
        // A missing or empty partition set is thrown out of runTask as a ScorException rather than
        // skipped quietly.
        if (CommonUtilities.isNullOrEmpty(allPartitionIds))
        {
            logger.error("Partition Ids are null. Cannot proceed furthur");
            throw new ScorException("Partition Ids are null. Cannot proceed furthur");
        }
        for (Integer partitionId : allPartitionIds)
        {

            // Checked between partitions, so a stop leaves the remaining partitions untouched.
            if (isStopped())
            {
                logger.debug("self approval pull task stopping due to plugin shutdown.. returning.");
                return;
            }
            processCompletedTransactions(partitionId);
        }
    }

    private void processCompletedTransactions(int partitionId)
    {
        List<DataChannelParam> dataChannels = null;
        do
        {
            if (isStopped())
            {
                logger.debug("self approval pull task stopping due to plugin shutdown.. returning.");
                return;
            }
            // The batch size comes from configuration on each pass, and the loop condition
            // compares against the same setting.
            dataChannels = fetchCompletedTransactionsPerHost(
                    ScorConfig.numberOfDataChannelTransToProccessInACycle.get(), MODE.SELF_APPROVAL, partitionId);
            if (ScorUtilities.isNullOrEmpty(dataChannels))
            {
                logger.trace("No Self Approval event to process.");
                return;
            }

            for (DataChannelParam dataChannelParam : dataChannels)
            {

                if (isStopped())
                {
                    logger.debug("The plugin is shutting down, so stopping the self approval pull task.");
                    // This leaves only the for loop. If the batch was full, the do-while repeats
                    // and the isStopped check at its top returns. Records not reached stay in
                    // staging because they were never deleted.
                    break;
                }

                // Defaults to deleting, so a record whose processing fails for any reason other
                // than a database deadlock is removed and not fetched again. A deadlocked record
                // is kept and comes back in a later fetch.
                boolean doDeleteTxn = true;
                try
                {
                    getRuleDiscoveryPullThreadHelper().processCompletedDataChannelParam(dataChannelParam,
                            MODE.SELF_APPROVAL);
                }
                catch (Exception ex)
                {
                    if (JDBCExceptionHandler.isDBDeadlockError(ex))
                    {
                        doDeleteTxn = false;
                    }
                    logger.error("An exception occurred in processing entry for datachannel.", ex);
                    // Rolling back undoes the helper's partial work before the finally block
                    // deletes and commits.
                    DatabaseUtil.rollback(getConnection());
                }
                finally
                {
                    if (doDeleteTxn)
                    {
                        logger.debug("Removing one processed Policy Discovery/self approval chunk");
                        deleteDataChannelParam(dataChannelParam, partitionId);
                    }
                    // Commits after both success and failure, so each record's processing and its
                    // deletion are committed together, one record at a time.
                    commitCurrentConnection();
                }
            }
        }
        while (dataChannels.size() >= ScorConfig.numberOfDataChannelTransToProccessInACycle.get());
    }

    private void deleteDataChannelParam(DataChannelParam dataChannelParam, int partitionId)
    {
        // Deletes a single record, wrapped as a one-element id list, within the same partition it
        // was fetched from.
        stagingDataChannelDAO.deleteByIds(Arrays.asList(dataChannelParam.getId()), partitionId);
    }

    /**
     * Fetches completed stagingDataChannel Param
     *
     * @param numberOfRecordsToFetch
     * @param mode : RULE_DISCOVERY / SELF_APPROVAL
     * @param partitionId
     * @return List<DataChannelParam> containing completed staggingDataChanParam
     */
    private List<DataChannelParam> fetchCompletedTransactionsPerHost(int numberOfRecordsToFetch, MODE mode,
            int partitionId)
    {
        // Converts the mode to its data type so that only records of that type are requested for
        // this partition, along with the batch size.
        return stagingDataChannelDAO.getCompletedTxnDetailsPerHost(numberOfRecordsToFetch, mode.getDataType(), partitionId);
    }

    public StagingDataChannelDAO getStagingDataChannelDAO()
    {
        return stagingDataChannelDAO;
    }

    public void setStagingDataChannelDAO(StagingDataChannelDAO stagingDataChannelDAO)
    {
        this.stagingDataChannelDAO = stagingDataChannelDAO;
    }

    public RuleDiscoveryPullThreadHelper getRuleDiscoveryPullThreadHelper()
    {
        return ruleDiscoveryPullThreadHelper;
    }

    public void setRuleDiscoveryPullThreadHelper(RuleDiscoveryPullThreadHelper ruleDiscoveryPullThreadHelper)
    {
        this.ruleDiscoveryPullThreadHelper = ruleDiscoveryPullThreadHelper;
    }



    public StagingDataChannelMappingManager getStagingDataChannelMappingManager() {
        return stagingDataChannelMappingManager;
    }

    public void setStagingDataChannelMappingManager(StagingDataChannelMappingManager stagingDataChannelMappingManager) {
        this.stagingDataChannelMappingManager = stagingDataChannelMappingManager;
    }
}
