/*
 * Moves reputation data from common binary information rows into binary reputation, then finishes
 * the schema change by creating new indexes and dropping the old columns. doWork reads progress
 * from the schema itself: dropped columns mean the whole job is done, and an existing new index
 * means the data copy already finished, so only the index and drop steps run. The copy runs in
 * batches after a last-processed binary id kept in config.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.migration.work.MigrationWorkBase;
import com.zenrivio.scor.reputation.vo.SAReputationMigrationVO;

import java.util.List;

import org.apache.log4j.Logger;

public class SAToReputationMigration extends MigrationWorkBase
{

    private static final Logger logger = Logger.getLogger(SAToReputationMigration.class);
    /**
     * Injected helper, used only for the instance call that adds binary reputations; the other
     * helper calls are static.
     */
    private SAToReputationMigrationHelper saToReputationMigrationHelper;

    public SAToReputationMigrationHelper getSaToReputationMigrationHelper()
    {
        return saToReputationMigrationHelper;
    }

    public void setSaToReputationMigrationHelper(SAToReputationMigrationHelper saToReputationMigrationHelper)
    {
        this.saToReputationMigrationHelper = saToReputationMigrationHelper;
    }

    @Override
    public boolean isExecutionAllowed()
    {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync()
    {
        return false;
    }

    @Override
    public boolean doWork()
    //This will move SCOR_COMMON_BINARY_INFO data to binary reputation. It will 
    //also update reputation id (binary reputation id) in SCOR_COMMON_BINARY_INFO and SCOR_SA_GROUPED_REQUEST tables
    {
        logger.debug("Starting migration of columns from Common Binary Info to Binary Reputation");
        // Dropping the columns is the last step, so finding them gone means an earlier run
        // completed.
        if (SAToReputationMigrationHelper.isOldColumnsDeleted(getConnection()))
        {
            logger.debug("Migration is already done.");
            return true;
        }
        // Indexes are created only after the copy loop returns, so their presence means the copy
        // finished and is not repeated.
        if (!SAToReputationMigrationHelper.isNewIndexCreated(getConnection()))
        {
            logger.debug("Starting migrateSAReputationDataToBR");
            migrateSAReputationDataToBR();
        }
        //Create new indexes and drop old columns
        SAToReputationMigrationHelper.createNewIndexes(getConnection());
        // Committing the indexes before the drop means a failure while dropping leaves them in
        // place, and the next run skips the copy.
        ScorDatabaseUtils.commitConnection(getConnection());
        SAToReputationMigrationHelper.dropColumns(getConnection());
        ScorDatabaseUtils.commitConnection(getConnection());
        logger.debug("Completed migration of columns from Common Binary Info to Binary Reputation");
        return true;
    }

    private void migrateSAReputationDataToBR()
    {
        int batchSize = ScorConfig.saToReputationMigrationBatchSize.get();
        while (true)
        {
            // The resume point is read from config at the start of each pass; the local variable
            // only carries the new value to updateLastProcessedBinaryId.
            int lastProcessedBinaryId = ScorConfig.saToReputationMigrationLastProcessedBinaryId.get();
            List<SAReputationMigrationVO> saBinaryReputationInfoMigrationVOList = SAToReputationMigrationHelper
                    .getNextBatch(getConnection(), batchSize, lastProcessedBinaryId);
            if (saBinaryReputationInfoMigrationVOList.isEmpty())
            {
                logger.debug("All files in SCOR_COMMON_BINARY_INFO have reputation id populated or there are no files.");
                break;
            }
            else
            {
                // The last row's id becomes the new resume point, which treats the batch as
                // ordered by ascending id.
                lastProcessedBinaryId = saBinaryReputationInfoMigrationVOList
                        .get(saBinaryReputationInfoMigrationVOList.size() - 1).getId();
            }
            logger.debug("Going to process list of SAReputationMigrationVO. Count = "
                    + saBinaryReputationInfoMigrationVOList.size());
            getSaToReputationMigrationHelper().checkAndAddBinaryReputationAndFillReputationIds(
                    saBinaryReputationInfoMigrationVOList, getConnection());

            logger.debug("Going to add/update reputation ids for files into SCOR_COMMON_BINARY_INFO and SCOR_SA_GROUPED_REQUEST");
            SAToReputationMigrationHelper.updateReputationIdInSelfApprovalFor(getConnection(),
                    saBinaryReputationInfoMigrationVOList);
            // The resume point is saved before this batch is committed.
            updateLastProcessedBinaryId(lastProcessedBinaryId);
            ScorDatabaseUtils.commitConnection(getConnection());
        }
    }

    /**
     * A failure to save the position is logged and rethrown as ScorException, ending the copy loop
     * before that batch's commit.
     */
    private void updateLastProcessedBinaryId(Integer lastProcessedBinaryId)
    {
        try
        {
            getConfigLoader().updateConfigParam(ScorConfig.saToReputationMigrationLastProcessedBinaryId.getName(),
                    lastProcessedBinaryId.toString());
        }
        catch (Exception e)
        {
            logger.error("Error in saving last read binary id value into config", e);
            throw new ScorException(e);
        }
    }
}
