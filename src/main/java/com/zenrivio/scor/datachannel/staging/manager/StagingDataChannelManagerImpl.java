/*
 * Implements the staging data channel operations by delegating to three DAOs: the cleanup DAO
 * finds expired, oversized or duplicate rows, the throttling DAO answers throttling queries, and
 * the main staging DAO deletes rows by id and finds agents with staged rows. Each delete* method
 * follows one pattern: query candidate rows for a single partition, return early when none come
 * back, collect auto ids and pass them to delete, which ignores null or empty lists. The DAOs are
 * set through setters, and each must be set before the methods that use it are called.
 */
package com.zenrivio.scor.datachannel.staging.manager;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.datachannel.DataChannelConstants;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.staging.StagingDataChannelUtil;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelCleanupDAO;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelDAO;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelIdentityDAO;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelThrottlingDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * implementation class to perform all action on staging data channel table.
 */
public class StagingDataChannelManagerImpl extends CommonBaseManager implements StagingDataChannelManager {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Used for the actual deletes by id and for finding which agent GUIDs have rows in a
     * partition.
     */
    private StagingDataChannelDAO stagingDataChannelDAO;

    private StagingDataChannelIdentityDAO stagingDataChannelIdentityDAO;
    
    /**
     * Source of the candidate rows for every cleanup query: expired chunks, transactions over the
     * chunk limit, duplicates, and the auto ids of one transaction.
     */
    private StagingDataChannelCleanupDAO stagingDataChannelCleanupDAO;
    
    /**
     * Backs the three throttling methods at the end of the class.
     */
    private StagingDataChannelThrottlingDAO stagingDataChannelThrottlingDAO;
    
    /*
     * (non-Javadoc)
     * @see com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelManager#getAutoIdsFor(java.lang.String,
     * java.lang.String, java.lang.String, int)
     */
    @Override
    public List<Integer> getAutoIdsFor(String dataType, String agentGUID, String transId, int partitionId) {
        // Looks up auto ids by data type, agent GUID and transaction id in the partition;
        // deleteLargeTxnChunksFor uses this to gather the rows of each oversized transaction.
        return getStagingDataChannelCleanupDAO().getAutoIdsFor(dataType, agentGUID, transId, partitionId);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelManager#getSDCParamsOfIncompleteExpiredChunkFor(
     * java .lang.String, java.lang.String, int, int)
     */
    @Override
    public List<DataChannelParam> getSDCParamsOfIncompleteExpiredChunkFor(String dataType,
            String expiryIntervalInMinutes, int maxBatchSizeToDelete, int partitionId) {
        return getStagingDataChannelCleanupDAO().getSDCParamsOfIncompleteExpiredChunkFor(dataType, expiryIntervalInMinutes,
                maxBatchSizeToDelete, partitionId);
    }

    /*
     * (non-Javadoc)
     * @see com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelManager#delete(java.util.List, int)
     */
    @Override
    public void delete(List<Integer> autoIdToBeDeleted, int partitionId) {
        // Guards every delete path: a null or empty id list returns without calling the DAO, so an
        // empty batch never reaches the database.
        if (CommonUtilities.isNullOrEmpty(autoIdToBeDeleted)) {
            logger.debug("Deletion can't be performed as AutoIdList is either NULL or empty");
            return;
        } else {
            getStagingDataChannelDAO().deleteByIds(autoIdToBeDeleted, partitionId);
        }

    }

    /*
     * (non-Javadoc)
     * @see com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelManager#getTransactionsOnExceedingMaxSizeLimit(
     * java.lang.String, int, int)
     */
    @Override
    public List<DataChannelParam> getTransactionsOnExceedingMaxSizeLimit(String dataType, int maxChunkLimit,
            int partitionId) {
        return getStagingDataChannelCleanupDAO().getTransactionsOnExceedingMaxSizeLimit(dataType, maxChunkLimit,
                partitionId);
    }

    /*
     * (non-Javadoc)
     * @see com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelManager#deleteLargeTxnChunksFor(com.zenrivio.scor.
     * datachannel.DataChannelConstants.DATA_CHANNEL_DATA_TYPE, int, int, int)
     */
    @Override
    public List<DataChannelParam> deleteLargeTxnChunksFor(DataChannelConstants.DATA_CHANNEL_DATA_TYPE dataType,
            int maxChunkLimtPerTxn,
            int batchSizeToDelete, int partitionId) throws Exception {

        // Rows returned here are only read for their agent GUID, transaction id and machine name;
        // their own ids are not deleted directly, the auto ids are looked up per transaction
        // instead.
        List<DataChannelParam> dataChannelParams = getTransactionsOnExceedingMaxSizeLimit(dataType.getValue(), maxChunkLimtPerTxn, partitionId);
        List<Integer> autoIdsToBeDeleted = new ArrayList<Integer>();
        // A null result is returned as null, not as an empty list, so callers must handle both.
        if (CommonUtilities.isNullOrEmpty(dataChannelParams)) {
            return dataChannelParams; //Early Exit point
        }

        for (DataChannelParam dataChannelParam : dataChannelParams) {
            // The batch limit is checked only after a whole transaction's ids are added, so the
            // delete can exceed batchSizeToDelete: with a limit of 100 and transactions of 60 and
            // 70 ids, the first gives 60 and continues, the second raises it to 130 and breaks,
            // and all 130 ids are deleted.
            autoIdsToBeDeleted.addAll(getAutoIdsFor(dataType.getValue(), dataChannelParam.getAgentGUID(), dataChannelParam.getTransId(), partitionId));
            if (autoIdsToBeDeleted.size() >= batchSizeToDelete) {
                break; // Batch size reached
            }
            // Logged only for transactions that left the total below the limit; the transaction
            // that triggers the break is deleted without this warning.
            logger.warn("Maximum chunk limit reached for " + dataType.getValue() + " data type on system "
                    + dataChannelParam.getMachineName() + " with agentguid: " + dataChannelParam.getAgentGUID());
        }
        // Skipped when every lookup returned no ids; delete would also ignore an empty list.
        if (!autoIdsToBeDeleted.isEmpty()) {
            logger.debug("Performing delete on " + autoIdsToBeDeleted.size() + " autoIds");
            logger.trace("Performing delete on " + autoIdsToBeDeleted + " autoIds");
            delete(autoIdsToBeDeleted, partitionId);
        }
        // Returns the full list from the size-limit query, including transactions after the break
        // whose chunks were not deleted in this call.
        return dataChannelParams;
    }

    /*
     * (non-Javadoc)
     * @see com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelManager#deleteIncompleteExpiredChunks(com.zenrivio.scor.
     * datachannel .DataChannelConstants.DATA_CHANNEL_DATA_TYPE, java.lang.String, int, int)
     */
    @Override
    public List<DataChannelParam> deleteIncompleteExpiredChunks(DataChannelConstants.DATA_CHANNEL_DATA_TYPE dataType,
            String expiryChunksInMinutues, int batchSizeToDelete,
            int partitionId) throws Exception {

        // batchSizeToDelete is passed to the query as its maximum batch size, the only limit this
        // method applies.
        List<DataChannelParam> dataChanelParamsToBeDeleted = getSDCParamsOfIncompleteExpiredChunkFor(dataType.getValue(),
                expiryChunksInMinutues, batchSizeToDelete, partitionId);
        // Null or empty results are returned unchanged, with nothing deleted.
        if (CommonUtilities.isNullOrEmpty(dataChanelParamsToBeDeleted)) {
            return dataChanelParamsToBeDeleted;// Early exit point.

        }
        logger.debug("Performing delete on " + dataChanelParamsToBeDeleted.size() + " autoIds");
        logger.trace("Performing delete on " + dataChanelParamsToBeDeleted + " autoIds");

        // Ids come from the selected rows themselves, not from a per-transaction lookup as in
        // deleteLargeTxnChunksFor.
        List<Integer> autoIdsToBeDeleted = StagingDataChannelUtil.getIdsFrom(dataChanelParamsToBeDeleted);
        delete(autoIdsToBeDeleted, partitionId);
        logger.debug("Deletion successful");
        return dataChanelParamsToBeDeleted;

    }
    /* (non-Javadoc)
     * @see com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelManager#deleteCompleteExpiredChunks(com.zenrivio.scor.datachannel.DataChannelConstants.DATA_CHANNEL_DATA_TYPE, java.lang.String, int, int, int)
     */
    @Override
    public List<DataChannelParam> deleteCompleteExpiredChunks(DataChannelConstants.DATA_CHANNEL_DATA_TYPE dataType,
            String expiryChunksInMinutues, int batchSizeToDelete,
            int partitionId, int maxChunkCount) throws Exception {

        // Calls the cleanup DAO directly rather than through an interface query method and adds
        // maxChunkCount to the query; the rest mirrors deleteIncompleteExpiredChunks.
        List<DataChannelParam> dataChanelParamsToBeDeleted = getStagingDataChannelCleanupDAO().getSDCParamsOfCompleteExpiredChunkFor(dataType.getValue(),
                expiryChunksInMinutues, batchSizeToDelete, partitionId, maxChunkCount);
        if (CommonUtilities.isNullOrEmpty(dataChanelParamsToBeDeleted)) {
        	
            return dataChanelParamsToBeDeleted;// Early exit point.

        }
        
        logger.debug("Performing delete on " + dataChanelParamsToBeDeleted.size() + " autoIds");
        logger.trace("Performing delete on " + dataChanelParamsToBeDeleted + " autoIds");
        List<Integer> autoIdsToBeDeleted = StagingDataChannelUtil.getIdsFrom(dataChanelParamsToBeDeleted);
        
        delete(autoIdsToBeDeleted, partitionId);        
        logger.debug("Deletion successful");
        return dataChanelParamsToBeDeleted;

    }

    /**
     * @return the stagingDataChannelDAO
     */
    public StagingDataChannelDAO getStagingDataChannelDAO() {
        return stagingDataChannelDAO;
    }

    /**
     * @param stagingDataChannelDAO the stagingDataChannelDAO to set
     */
    public void setStagingDataChannelDAO(StagingDataChannelDAO stagingDataChannelDAO) {
        this.stagingDataChannelDAO = stagingDataChannelDAO;
    }

    /**
     * @return the stagingDataChannelIdentityDAO
     */
    public StagingDataChannelIdentityDAO getStagingDataChannelIdentityDAO() {
        return stagingDataChannelIdentityDAO;
    }

    /**
     * @param stagingDataChannelIdentityDAO the stagingDataChannelIdentityDAO to set
     */
    public void setStagingDataChannelIdentityDAO(StagingDataChannelIdentityDAO stagingDataChannelIdentityDAO) {
        this.stagingDataChannelIdentityDAO = stagingDataChannelIdentityDAO;
    }

    /**
     * Same pattern as the expired-chunk deletes: the duplicate rows picked by
     * getDuplicateChunkParamsToDelete are deleted by their own ids and then returned.
     */
    @Override
    public List<DataChannelParam> deleteDuplicateChunks(int partitionId, int maxBatchSizeToDelete) throws Exception {

        List<DataChannelParam> dataChannelParams = getDuplicateChunkParamsToDelete(partitionId, maxBatchSizeToDelete);
        if (CommonUtilities.isNullOrEmpty(dataChannelParams)) {
            return dataChannelParams; // Early exit point.
        }

        List<Integer> autoIdsToBeDeleted = StagingDataChannelUtil.getIdsFrom(dataChannelParams);
        logger.debug("Performing delete on " + autoIdsToBeDeleted.size() + " autoIds");
        logger.trace("Performing delete on " + autoIdsToBeDeleted + " autoIds");
        delete(autoIdsToBeDeleted, partitionId);
        logger.debug("Deletion successful");
        return dataChannelParams;
    }

  

    @Override
    public List<DataChannelParam> getDuplicateChunkParamsToDelete(int partitionId, int maxBatchSizeToDelete) {
        // The DAO method is named for ids but returns whole rows, which deleteDuplicateChunks
        // reduces to ids.
        return getStagingDataChannelCleanupDAO().getDuplicateChunksIdsToDelete(partitionId, maxBatchSizeToDelete);
    }

    public void setStagingDataChannelCleanupDAO(StagingDataChannelCleanupDAO stagingDataChannelCleanupDAO) {
        this.stagingDataChannelCleanupDAO = stagingDataChannelCleanupDAO;
    }

    public StagingDataChannelCleanupDAO getStagingDataChannelCleanupDAO() {
        return stagingDataChannelCleanupDAO;
    }

    /**
     * @return the stagingDataChannelThrottlingDAO
     */
    public StagingDataChannelThrottlingDAO getStagingDataChannelThrottlingDAO() {
        return stagingDataChannelThrottlingDAO;
    }

    /**
     * @param stagingDataChannelThrottlingDAO the stagingDataChannelThrottlingDAO to set
     */
    public void setStagingDataChannelThrottlingDAO(StagingDataChannelThrottlingDAO stagingDataChannelThrottlingDAO) {
        this.stagingDataChannelThrottlingDAO = stagingDataChannelThrottlingDAO;
    }

    /*
     * (non-Javadoc)
     * @see com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelManager#filterAgentGuidsHavingDataInSDC(java.util.List, int)
     */
    @Override
    public List<String> filterAgentGuidsHavingDataInSDC(List<String> agentGUIDs, int partitionIds) {
        // Null or empty input returns a new empty list without querying the DAO.
        if(CommonUtilities.isNullOrEmpty(agentGUIDs)) return new ArrayList<String>();
        // Works on a copy so the caller's list is not changed by removeAll below.
        List<String> agentGuidsWithNoDataInSDC = new ArrayList<String>();
        agentGuidsWithNoDataInSDC.addAll(agentGUIDs);

        List<String> agentGuidsWithDataInSDC = getStagingDataChannelDAO().getAgentGuidsHavingDataInSDCFor(agentGUIDs, partitionIds);
        // removeAll drops every occurrence and keeps the order of the rest: input [a, b, a] with a
        // found in the partition gives [b].
        agentGuidsWithNoDataInSDC.removeAll(agentGuidsWithDataInSDC);
        return agentGuidsWithNoDataInSDC;
    }
    
    
    @Override
    public List<Integer> getAutoIdsValidForThrottlingFor(String dataType, Integer partitionId,
            int throttlingParamaterInMinutes) {
        // The partition id and the window in minutes go to the throttling DAO unchanged.
        return getStagingDataChannelThrottlingDAO().getAutoIdsValidForThrottlingFor(dataType, partitionId,
                throttlingParamaterInMinutes);
    }

    @Override
    public boolean checkForThrottlingConditionFor(String dataType, Integer partitionId,
            int throttlingParameterInMinutes) {
        // Returns the throttling DAO's answer on whether this data type and partition reached the
        // throttling condition for the given window.
        return getStagingDataChannelThrottlingDAO().isThrottlingConditionReachedFor(dataType, partitionId,
                throttlingParameterInMinutes);
    }

    @Override
    public String getAgentGuidWithOldestRecordsFor(String dataType, Integer partitionId) {
        return getStagingDataChannelThrottlingDAO().getAgentGuidWithOldestRecordsFor(dataType, partitionId);
    }
}
