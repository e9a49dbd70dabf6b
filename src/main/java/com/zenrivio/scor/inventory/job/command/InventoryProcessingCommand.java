/*
 * Applies one host's software inventory to the staging host-binary association tables. The input
 * is either an item list set on the command or completed inventory chunks read from the host's
 * data channel partition. Chunks are read in bounded batches under the inventory feature read
 * lock. Each batch is grouped by transaction and parsed, then reduced to the most recent full
 * inventory plus one merged diff, and both are passed to persistInventory. That method compares
 * the input with the staged rows to build add and delete lists. New binaries, paths, reputations
 * and certificates are resolved or created before the association rows are batch inserted. After
 * each batch the processed chunk rows are deleted unless the run was stopped or deadlocked, the
 * host's fetch status is updated and the connection is committed.
 */
package com.zenrivio.scor.inventory.job.command;

import com.zenrivio.epo.core.model.EPOComputerProperties;
import com.zenrivio.scor.cert.CertificateConstants;
import com.zenrivio.scor.cert.CertificateCreationHelper;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.job.command.HostBasedAsyncCommand;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;
import com.zenrivio.scor.datachannel.staging.model.StagingDataChannelMapping;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.inventory.InventoryDiffCalculator;
import com.zenrivio.scor.inventory.InventoryProcessingDataVO;
import com.zenrivio.scor.inventory.InventoryPullInternalTaskHelper;
import com.zenrivio.scor.inventory.InventoryType;
import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.inventory.db.model.BinaryPath;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.db.model.InventoryFetchStatus;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;
import com.zenrivio.scor.inventory.db.model.InventoryItem;
import com.zenrivio.scor.inventory.db.model.SystemProperties;
import com.zenrivio.scor.inventory.manager.InventoryApplicationManager;
import com.zenrivio.scor.inventory.manager.InventoryManagerHelper;
import com.zenrivio.scor.inventory.manager.SystemPropertiesManager;
import com.zenrivio.scor.inventory.staging.db.model.StagingHostBinaryAssocMapping;
import com.zenrivio.scor.inventory.staging.manager.StagingHostBinaryAssocManager;
import com.zenrivio.scor.inventory.staging.manager.StagingHostBinaryAssocMappingManager;
import com.zenrivio.scor.inventory.ui.vo.InventoryBinaryKeyVO;
import com.zenrivio.scor.normalization.manager.NormalizationService;
import com.zenrivio.scor.reputation.BinaryReputationToCertAssocCreationHelper;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationSyncHelper;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.reputation.db.model.BinaryReputationCertAssoc;
import com.zenrivio.scor.reputation.vo.BinaryHashVO;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;

import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Support processing of pull inventory items from data channel as well as inventory items which come from an
 * external source.
 *
 */
public class InventoryProcessingCommand extends HostBasedAsyncCommand {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * When this is set and holds a non-empty item list, doWork applies it directly and never reads
     * the data channel.
     */
    private InventoryProcessingDataVO inventoryProcessingDataVO;

    /**
     * Fallback used by getMaxBatchSize when maxBatchSize is zero. It caps how many binary paths go
     * into one staging lookup in getInvItemsFromDBForInvItemsInXML.
     */
    public static final int MAX_BATCH_SIZE = 1000;

    /**
     * Configured number of binary paths per staging query; zero means MAX_BATCH_SIZE is used
     * instead.
     */
    private int maxBatchSize;

    private InventoryPullInternalTaskHelper inventoryPullInternalTaskHelper;

    private SystemTreeManager systemTreeManager;

    private SystemPropertiesManager systemPropertiesManager;

    private InventoryApplicationManager inventoryApplicationManager;

    private StagingDataChannelMappingManager stagingDataChannelMappingManager;

    private StagingHostBinaryAssocMappingManager stagingHostBinaryAssocMappingManager;

    private StagingHostBinaryAssocManager stagingHostBinaryAssocManager;

    private InventoryCommonDataHelper inventoryCommonDataHelper;

    private NormalizationService normalizationService;

    private ReputationSyncHelper reputationSyncHelper;

    private CertificateCreationHelper certificateCreationHelper;

    private BinaryReputationToCertAssocCreationHelper binaryReputationToCertAssocCreationHelper;

    /**
     * Passed unchanged to the completed-chunk query, so each pass of the data channel loop loads
     * at most this many chunks; no default is applied when it is zero.
     */
    private int maxChunksToBeLoadedForProcessing;

    /**
     * performs work handed by the common executor
     */
    @Override
    protected Object doWork() throws Exception {

        logger.debug("Going to perform Inventory Processing for AgentGuid: " + getAgentGuid());
        try {
            // An item list supplied on the command takes precedence. A null VO or an empty list
            // falls through to draining the data channel for the same agent.
            if ((getInventoryProcessingDataVO() != null) && CommonUtilities.isNotEmpty(getInventoryProcessingDataVO().getInvItems())) {
                return processInventoryFromExternalSource(getAgentGuid(), getInventoryProcessingDataVO());
            }
            else {
                return processInventoryFromDataChannel(getAgentGuid());
            }
        }
        catch (Exception e) {
            // Only the agent is logged here and the same exception is rethrown, so the executor
            // running the command still receives the original failure.
            logger.error("An exception occurred while Inventory Processing for AgentGuid: " + getAgentGuid());
            throw e;
        }
    }

    /**
     * processes the inventory items from external source.
     */
    private Object processInventoryFromExternalSource(String agentGuid, InventoryProcessingDataVO inventoryProcessingDataVO) {

        // A stop requested before any work returns null without touching the database.
        if (isStopped()) {
            logger.debug("request recieved for stopping inventory processing command.. returning.");
            return null;
        }
        // The processing status returned by persistInventory is dropped, and this path performs no
        // commit or fetch-status update of its own.
        processInventoryItems(agentGuid, inventoryProcessingDataVO);
        return null;
    }

    /**
     * fetch inventory items from datachannel and process them
     *
     * @param agentGuid
     */
    private Object processInventoryFromDataChannel(String agentGuid) throws Exception {

        // Each pass takes the lock, loads up to getMaxChunksToBeLoadedForProcessing completed
        // chunks and commits them inside processCompletedChunks. A large backlog is therefore
        // drained in bounded, separately committed batches until no chunks remain or a stop is
        // requested.
        while (true) {

            if (isStopped()) {
                logger.debug("request recieved for stopping inventory processing command.. returning.");
                return null;
            }

            try {
                // The read lock is released in the finally block on every pass, including the
                // early returns, so it is never held across two batches.
                ScorFeatureLocks.INVENTORY_FEATURE_LOCK.aquireReadLock();
                // The host's data channel mapping supplies the partition id used both to read the
                // chunks and later to delete them.
                StagingDataChannelMapping stagingDataChannelMapping = getStagingDataChannelMappingManager().getStagingDataChannelMappingFor(agentGuid);

                List<DataChannelParam> invChunks = getInventoryPullInternalTaskHelper().getCompletedChunksForSystem(agentGuid, "SCORInventory",
                        getMaxChunksToBeLoadedForProcessing(), stagingDataChannelMapping.getPartitionId());

                // A null or empty result is the normal exit once every completed chunk for the
                // host has been processed.
                if (CommonUtilities.isNullOrEmpty(invChunks)) {
                    logger.debug("No more completed chunks for agentguid: " + agentGuid);
                    return null;
                }

                processCompletedChunks(agentGuid, stagingDataChannelMapping.getPartitionId(), invChunks);
            }
            finally {
                ScorFeatureLocks.INVENTORY_FEATURE_LOCK.releaseReadLock();
            }
        }
    }

    /**
     * executes the inventory processing algorithm
     *
     * @param agentGuid
     * @param partitionId
     * @param invChunks
     * @throws Exception
     */
    private void processCompletedChunks(String agentGuid, Integer partitionId, List<DataChannelParam> invChunks) throws Exception {

        //set this variable to false when the plugin is shutting down or a DB deadlock occurred,
        //so that the data channel items are kept for a later run
        boolean doDeleteTxnForHost = true;

        // This starts as COMPLETED, so a stop before persisting still reports a completed status
        // to updateInvFetchStatusUsing in the finally block.
        InventoryConstants.INV_PROCESSING_STATUS processingStatus = InventoryConstants.INV_PROCESSING_STATUS.COMPLETED;

        // The ids are taken before invChunks is cleared below, because the finally block needs
        // them to delete exactly the rows fetched in this batch.
        List<Integer> dataChannelIdsToBeDeletedForFetchedItems = getInventoryPullInternalTaskHelper().getDataChannelIdsToBeDeleted(invChunks);
        try {

            //Prepare map of txnId -> dataChannelParams for the list
            //of dataChannelParams passed in the argument.
            //These dataChannelParams have data chunks of  the inventory xml

            Map<String, List<DataChannelParam>> txnIdDataChannelParamsMap = getInventoryPullInternalTaskHelper().getTxnIdDataChannelItemsMap(invChunks);

            //Help garbage collector by clearing invChunks
            invChunks.clear();

            // The return value is not used, so any removal of incomplete transactions acts on the
            // map in place before parsing.
            getInventoryPullInternalTaskHelper().removeIncompleteTransactions(txnIdDataChannelParamsMap);

            List<InventoryProcessingDataVO> inventoryProcessingDataVOs = getInventoryPullInternalTaskHelper()
                    .parseAndConvertToInventoryProcessingDataVO(agentGuid, txnIdDataChannelParamsMap);

            // One full inventory is chosen from the parsed transactions, and only the diffs later
            // than it are kept and merged into a single diff VO. persistInventoryItems then
            // applies the full one first and the merged diff after it.
            InventoryProcessingDataVO mostRecentFullInvVO = getInventoryPullInternalTaskHelper()
                    .getMostRecentFullInventoryTransaction(agentGuid, inventoryProcessingDataVOs);

            List<InventoryProcessingDataVO> inventoryDiffVOs = getInventoryPullInternalTaskHelper()
                    .getInvDiffsLaterThanLatestPull(mostRecentFullInvVO, inventoryProcessingDataVOs);

            InventoryProcessingDataVO inventoryDiffVO = getInventoryPullInternalTaskHelper().combineAllDiffs(inventoryDiffVOs);

            // The stop check comes after parsing but before any write. Clearing doDeleteTxnForHost
            // keeps the chunk rows, so the same transactions are read again on a later run.
            if (isStopped()) {
                logger.debug("The plugin is going to shutdown. So exiting the inventory proessing.");
                doDeleteTxnForHost = false;
                return;
            }

            // This holds the status of the last VO applied, or COMPLETED_EMPTY when neither VO
            // carries items.
            processingStatus = persistInventoryItems(agentGuid, mostRecentFullInvVO, inventoryDiffVO);

        } catch (Exception ex) {
            // A deadlock keeps the chunk rows so the batch can be retried. Any other failure still
            // deletes them in the finally block, so that input is not read again and only the
            // FAILED status records it.
            if (JDBCExceptionHandler.isDBDeadlockError(ex)) {
                doDeleteTxnForHost = false;
            }
            logger.error("Error occurred while processing inventory xml chunks ", ex);
            processingStatus = InventoryConstants.INV_PROCESSING_STATUS.FAILED;
            // The rollback discards this batch's partial inventory writes, so after a failure the
            // row deletions and status update in the finally block are all that get committed.
            rollBackCurrentConnection();
        } finally {

            // The deletion, the status update and the commit run on every exit path, including the
            // stop return and the exception path.
            if(doDeleteTxnForHost) {

                getInventoryPullInternalTaskHelper().deleteProcessedItems(dataChannelIdsToBeDeletedForFetchedItems, partitionId);

                logger.debug("Removed " + dataChannelIdsToBeDeletedForFetchedItems.size() + " processed data channel items");
            }

            updateInvFetchStatusUsing(processingStatus, agentGuid);

            // This commit makes the batch's inventory writes, the chunk row deletions and the
            // fetch status durable together.
            commitCurrentConnection();

            logger.debug("Completed persisting inventory items for agentguid: " + agentGuid);
        }

    }

    /**
     * Only an IN_PROGRESS status is changed. It becomes NOT_FETCHED when the host has no recorded
     * fetch time and this batch did not end COMPLETED, and SUCCESSFUL otherwise. For example,
     * FAILED with an existing fetch time gives SUCCESSFUL, while COMPLETED_EMPTY with no fetch
     * time gives NOT_FETCHED. The record is written back whichever branch was taken.
     */
    private void updateInvFetchStatusUsing(InventoryConstants.INV_PROCESSING_STATUS processingStatus, String agentGuid) {

        SystemProperties invSystemProperties = getSystemPropertiesManager().getSystemProperties(agentGuid);

        //Update the inventory fetch status while the fetch is still marked as in progress.
        if ((invSystemProperties != null) && InventoryFetchStatus.IN_PROGRESS.getValue() == invSystemProperties
                .getInventoryFetchStatus()) {

            if ((invSystemProperties.getInvFetchTime() == null) && (processingStatus != InventoryConstants.INV_PROCESSING_STATUS.COMPLETED)) {
                invSystemProperties.setInventoryFetchStatus(InventoryFetchStatus.NOT_FETCHED.getValue());
            }
            else {
                invSystemProperties.setInventoryFetchStatus(InventoryFetchStatus.SUCCESSFUL.getValue());
            }
        }
        getSystemPropertiesManager().updateByAgentGUID(invSystemProperties);
    }

    /**
     * The full inventory goes first so that the diff is compared against staged rows the full one
     * has just rewritten. The diff's status replaces the full one's, and COMPLETED_EMPTY is
     * returned when both are null or empty.
     */
    private InventoryConstants.INV_PROCESSING_STATUS persistInventoryItems(String agentGuid, InventoryProcessingDataVO mostRecentFullInvVO, InventoryProcessingDataVO inventoryDiffVO) {
        InventoryConstants.INV_PROCESSING_STATUS processingStatus = InventoryConstants.INV_PROCESSING_STATUS.COMPLETED_EMPTY;
        if ((mostRecentFullInvVO != null) && CommonUtilities.isNotEmpty(mostRecentFullInvVO.getInvItems())) {


            logger.debug("Processing " + mostRecentFullInvVO.getInvItems().size() + " pull inventory items" +
                            " for agentguid " + agentGuid + " and txn id: " +
                            mostRecentFullInvVO.getTransactionId());

            processingStatus = processInventoryItems(agentGuid, mostRecentFullInvVO);
        }

        if ((inventoryDiffVO != null) && CommonUtilities.isNotEmpty(inventoryDiffVO.getInvItems())) {

            logger.debug("Processing " + inventoryDiffVO.getInvItems().size() + " diff inventory items" +
                    " for agentguid " + agentGuid + " and txn id: " +
                    inventoryDiffVO.getTransactionId());

            processingStatus = processInventoryItems(agentGuid, inventoryDiffVO);

        }
        return processingStatus;
    }

    /**
     * Both the external-source path and the data channel path reach persistInventory through this
     * method.
     */
    private InventoryConstants.INV_PROCESSING_STATUS processInventoryItems(String agentGuid, InventoryProcessingDataVO inventoryDataVoToBeProcessed) {
        InventoryConstants.INV_PROCESSING_STATUS invProcessingStatus = persistInventory(agentGuid, inventoryDataVoToBeProcessed);
        return invProcessingStatus;
    }

    /**
     * processes the inventory items from data channel
     * @param agentGUID
     * @param inventoryDataToBeProcessed
     * @return INV_PROCESSING_STATUS
     */
    public InventoryConstants.INV_PROCESSING_STATUS persistInventory(final String agentGUID, final InventoryProcessingDataVO inventoryDataToBeProcessed) {

        // An empty item list counts as COMPLETED without reading the staging mapping or changing
        // any fetch or update time.
        if (CommonUtilities.isNullOrEmpty(inventoryDataToBeProcessed.getInvItems())) {
            return InventoryConstants.INV_PROCESSING_STATUS.COMPLETED;
        }

        // The stored mapping is preferred. When none exists, the manager provides a mapping for
        // the agent, and its partition id is used for every staging read, insert and delete below.
        StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping = getStagingHostBinaryAssocMappingManager().getStagingHostBinaryAssocMappingFromDbFor(agentGUID);

        if ((stagingHostBinaryAssocMapping == null)) {
            //No mapping stored in the DB yet for this agentguid

            stagingHostBinaryAssocMapping = getStagingHostBinaryAssocMappingManager().getStagingHostBinaryAssocMappingFor(agentGUID);

        }

        // A null last fetch time means staging holds no base full inventory for this host yet.
        final Timestamp lastInvFetchTimeFromDB = stagingHostBinaryAssocMapping.getLastFetchTime();

        logger.debug("AgentGUID: "+agentGUID+" and txn id: "+inventoryDataToBeProcessed.getTransactionId()+" Last inventory update time from SHBA: " + (lastInvFetchTimeFromDB));

        final SystemProperties invSystemProperties = getSystemPropertiesManager().getSystemProperties(agentGUID);

        logger.info("Checking if base inventory is present for AgentGUID: "+agentGUID+" lastInvFetchTimefromDB = "+lastInvFetchTimeFromDB
                +" invSystemProperties = "+invSystemProperties);


        // Staging has no base inventory, but system properties record an earlier fetch. The host's
        // rows are copied from the host association table into staging and committed, and the
        // method is run again on the same input. The rerun now finds a last fetch time and skips
        // this branch, while this call returns COMPLETED itself.
        if ((lastInvFetchTimeFromDB == null) && (invSystemProperties != null) && (invSystemProperties.getInvFetchTime() != null)) {

            logger.info("No base inventory present in staging table for AgentGUID: "+agentGUID+" (invSystemProperties.getInvFetchTime = "+invSystemProperties.getInvFetchTime()+") copying inv from host assoc table.");

            copyInventoryDataFromHostAssocToStagingHostAssoc(stagingHostBinaryAssocMapping, invSystemProperties);

            /**
             * recall the persistInventory method after copying inventory information from host assoc to staging host assoc
             */
            persistInventory(agentGUID, inventoryDataToBeProcessed);
            return InventoryConstants.INV_PROCESSING_STATUS.COMPLETED;
        }

        // The input's detection time is compared with the staged last fetch time in
        // isIgnoreInventory and may become the new last fetch time.
        Timestamp invTimeFromInputData = inventoryDataToBeProcessed.getDetectedUTC();

        logger.debug("AgentGUID: "+agentGUID+" and txn id: "+inventoryDataToBeProcessed.getTransactionId()+" Max Inventory Update Time: " + (invTimeFromInputData));

        // The type selects both the ignore rule and which diff branch runs below.
        InventoryType inventoryType = inventoryDataToBeProcessed.getInventoryType();

        //check if Inventory needs to be processed or ignored
        if (isIgnoreInventory(inventoryType, lastInvFetchTimeFromDB, invTimeFromInputData)) {

            logger.info("Inventory Process for AgentGUID: "+agentGUID+" is IGNORED, check previous log lines.");

            // Ignored input writes nothing and leaves both staging times untouched.
            return InventoryConstants.INV_PROCESSING_STATUS.COMPLETED_IGNORE;
        }

        List<InventoryItem> invItemsFromXml = inventoryDataToBeProcessed.getInvItems();

        logger.debug("AgentGUID: "+agentGUID+" and txn id: "+inventoryDataToBeProcessed.getTransactionId()+" Total inventory items from xml:" + invItemsFromXml.size());

        //Set the first seen host to the inventory items from input collection
        populateFirstSeenHostField(agentGUID, invItemsFromXml);

        // InventoryDiffCalculator fills these two lists: addList holds items to insert as new
        // association rows, and delList holds staged rows to remove. The input items were stamped
        // with the host name just before, so added items carry it.
        List<InventoryItem> addList = new ArrayList<InventoryItem>();
        List<InventoryItem> delList = new ArrayList<InventoryItem>();
        // This stays empty for a DIFF with neither a delete nor a modify action. It also seeds the
        // SHA-1 to reputation id map below, so for a DIFF only the staged rows of touched paths
        // contribute.
        List<InventoryItem> invItemsFromDb = new ArrayList<InventoryItem>();

        // For FULL input the host's entire staged inventory is compared with the input, with case
        // sensitivity passed as false, so staged paths absent from the input can end up in
        // delList.
        if (InventoryType.FULL.equals(inventoryType)) {

            invItemsFromDb = getFullInventoryFromDB(agentGUID, stagingHostBinaryAssocMapping.getPartitionId());

            InventoryDiffCalculator.calculateDiff(inventoryType, false, invItemsFromDb, invItemsFromXml, addList, delList);

        }
        // For DIFF input only the paths named in the input are read back from staging. Case
        // sensitivity comes from the host OS, with the first item's path used only when the OS
        // lookup fails. The input is then reduced to one item per path before grouping.
        if (InventoryType.DIFF.equals(inventoryType)) {
            //Find out if binary path is case sensitive

            boolean isCaseSensitive = isCaseSensitive(agentGUID, invItemsFromXml.get(0).getBinaryPath());

            //Get the distinct set of bianry path from the inventory items
            //And choose last set of inventory items for each distinct binary path
            List<InventoryItem> invItemsToProcess = getLastestInvItemForEachBinaryPathFrom(
                    invItemsFromXml, isCaseSensitive);

            // The reduced items are grouped by action string. The loop handles only delete and
            // modify, so other keys produce no staging reads and no changes.
            Map<String, List<InventoryItem>> invItemsMappedByAction = InventoryUtil.getInvItemsMappedByAction(invItemsToProcess);

            for (String action : invItemsMappedByAction.keySet()) {

                // For delete, the staged rows of these paths are diffed against an empty input, so
                // matching staged rows go to delList and nothing is added.
                if ("delete".equalsIgnoreCase(action)) {

                    invItemsFromDb = getInvItemsFromDBForInvItemsInXML(agentGUID, stagingHostBinaryAssocMapping.getPartitionId(), invItemsMappedByAction.get("delete"));

                    InventoryDiffCalculator.calculateDiff(inventoryType, isCaseSensitive, invItemsFromDb, new ArrayList<InventoryItem>(), addList, delList);

                }
                else if("modify".equalsIgnoreCase(action)) {

                    // For modify, the staged rows of these paths and the new items both go to the
                    // calculator, which fills addList and delList for them.
                    invItemsFromDb = getInvItemsFromDBForInvItemsInXML(agentGUID, stagingHostBinaryAssocMapping.getPartitionId(), invItemsMappedByAction.get("modify"));

                    InventoryDiffCalculator.calculateDiff(inventoryType, isCaseSensitive, invItemsFromDb, invItemsMappedByAction.get("modify"), addList, delList);
                }
            }
        }

        // This runs before the inserts, while invItemsFromDb still holds the staged rows read
        // above.
        InventoryUtil.populateSha1ToReputationIdMapFrom(invItemsFromDb, inventoryDataToBeProcessed);

        // One timestamp stamps every inserted association row and also becomes the mapping's last
        // update time, so the two agree.
        final Timestamp inventoryUpdateTimeAtEPO = new Timestamp(System.currentTimeMillis());

        // New rows must carry the host's partition id before insertion; the delete below uses the
        // same id.
        setPartitionIdToInventoryAddList(addList, stagingHostBinaryAssocMapping.getPartitionId());

        // Certificates are stored first so that their ids are already in the VO when
        // insertInventoryItemsInDb creates binary reputation to certificate associations.
        checkAndAddCertificatesInDbAndPopulateMapIn(inventoryDataToBeProcessed);

        insertInventoryItemsInDb(inventoryDataToBeProcessed, addList, agentGUID, inventoryUpdateTimeAtEPO);

        // Rows are removed by association id within the host's partition.
        deleteInventoryItemsInDb(delList, stagingHostBinaryAssocMapping.getPartitionId());

        logger.debug("AgentGUID: "+agentGUID+" Total items Deleted are: " + delList.size());

        //For inventory type diff, The last inventory fetch time must be unchanged as it represents last pulled full inventory time
        if (!InventoryType.DIFF.equals(inventoryType)) {
            //Update the last fetch time
            Timestamp lastInvFetchTime  = calculateLastInventoryFetchTime(lastInvFetchTimeFromDB, invTimeFromInputData);

            logger.debug("AgentGUID: "+agentGUID+" and txn id: "+inventoryDataToBeProcessed.getTransactionId()+" lastInvFetchTime :" + lastInvFetchTime);

            // The in-memory mapping and the database row both get the new time. For example, a
            // staged 10:00 with input 10:05 gives 10:05. An input of 09:55 was already ignored for
            // FULL, so this time only moves forward or stays the same.
            stagingHostBinaryAssocMapping.setLastFetchTime(lastInvFetchTime);
            getStagingHostBinaryAssocMappingManager().updateLastFetchTimeInMappingFor(agentGUID,lastInvFetchTime);
        }

        //Update the last update time
        stagingHostBinaryAssocMapping.setLastUpdateTime(inventoryUpdateTimeAtEPO);

        // This runs for DIFF too, so the update time tracks the latest change applied while the
        // fetch time tracks the latest full inventory.
        getStagingHostBinaryAssocMappingManager().updateLastUpdateTimeInMappingFor(agentGUID, inventoryUpdateTimeAtEPO);


        return InventoryConstants.INV_PROCESSING_STATUS.COMPLETED;

    }

    /**
     * The VO's certificate map is replaced by a hash-to-id map that later steps read. The
     * certificate objects are cleared and nulled to free memory, so they are no longer available
     * after this call.
     */
    private void checkAndAddCertificatesInDbAndPopulateMapIn(InventoryProcessingDataVO inventoryDataToBeProcessed) {
        if (!inventoryDataToBeProcessed.hasCertificates()) {
            logger.trace("No certificates found for inventory items from host: "+inventoryDataToBeProcessed.getAgentGuid());
            return;
        }

        Map<String, Certificate> certificateHashToCertificate = inventoryDataToBeProcessed.getCertificateHashToCertificate();

        Map<String, Integer> certificateHashToId = getCertificateCreationHelper().checkAndAddCertificatesAndReputationEntryInDb(certificateHashToCertificate);

        inventoryDataToBeProcessed.setCertificateHashToId(certificateHashToId);

        //garbage collection
        inventoryDataToBeProcessed.getCertificateHashToCertificate().clear();
        inventoryDataToBeProcessed.setCertificateHashToCertificate(null);
    }

    /**
     * The items are changed in place; only the add list needs the partition id before insertion.
     */
    private void setPartitionIdToInventoryAddList(List<InventoryItem> addList, Integer partitionId) {

        for (InventoryItem invItem : addList) {
            invItem.setPartitionId(partitionId);
        }
    }

    /**
     * This seeds staging for a host whose base inventory exists only in the host association
     * table. It copies the rows into the mapping's partition, takes the last fetch time from
     * system properties, sets the last sync and update times to now, and saves the mapping. The
     * commit at the end lets the rerun of persistInventory see both the copied rows and the
     * non-null fetch time.
     */
    private void copyInventoryDataFromHostAssocToStagingHostAssoc(StagingHostBinaryAssocMapping stagingHostBinaryAssocMapping, SystemProperties invSystemProperties) {

        String agentGuid = invSystemProperties.getAgentGuid();

        int partitionId = stagingHostBinaryAssocMapping.getPartitionId();

        getStagingHostBinaryAssocManager().copyDataToStagingHostBinaryAssocFromHostBinaryAssocFor(agentGuid, partitionId);

        //copy inv fetch time from SystemProperties
        stagingHostBinaryAssocMapping.setLastFetchTime(invSystemProperties.getInvFetchTime());

        //copy last update and last sync time as current system time
        final Timestamp currentTime = new Timestamp(System.currentTimeMillis());

        stagingHostBinaryAssocMapping.setLastSyncTime(currentTime);

        stagingHostBinaryAssocMapping.setLastUpdateTime(currentTime);

        getStagingHostBinaryAssocMappingManager().addOrUpdate(stagingHostBinaryAssocMapping);

        //Make the data visible for other DB Connections.
        getScorConnectionFactory().commitCurrentConnection();
    }

    /**
     * Returns true if the give inventory needs to be ignored else false.
     *
     * @param inventoryType
     * @param lastInvFetchTimeInDB
     * @param invTimeFromInputData
     * @return boolean
     */
    private boolean isIgnoreInventory(InventoryType inventoryType, Timestamp lastInvFetchTimeInDB, Timestamp invTimeFromInputData) {

        // A FULL inventory older than the staged last fetch time is stale. Because after() is
        // strict, equal times are processed: with 10:00 staged, input at 09:59 is ignored and
        // input at 10:00 is applied.
        if (InventoryType.FULL.equals(inventoryType) && (lastInvFetchTimeInDB != null) && lastInvFetchTimeInDB.after(invTimeFromInputData)) {

            logger.error("lastInvFetchTimeInDB > invTimeFromInputData, ignoring inventory");

            return true;
        }

        // A DIFF needs a staged base inventory to apply to, so with no last fetch time the diff is
        // dropped and nothing is written.
        if (InventoryType.DIFF.equals(inventoryType) && (lastInvFetchTimeInDB == null)) {

            logger.error("base inventory of the host is not present, ignoring inventory diff");

            return true;
        }

        return false;
    }

    /**
     * Sets the host details for the binary inventory items
     *
     * @param agentGuid
     * @param invItems
     */
    private void populateFirstSeenHostField(String agentGuid, List<InventoryItem> invItems) {

        // Empty input or an unknown host leaves the items unchanged, and processing goes on
        // without a first-seen host name.
        if (CommonUtilities.isNullOrEmpty(invItems)) {
            logger.info("No inventory items in input for setting FirstSeenHost field.");

            return;
        }

        // The fully qualified type avoids a clash with java.lang.System, which this class uses for
        // currentTimeMillis.
        com.zenrivio.scor.systemtree.db.model.System system = getSystemTreeManager().getSystemForAgentGuid(agentGuid);
        if (system == null) {
            logger.error("Could not find host for the agentguid = " + agentGuid);
            return;
        }

        for (InventoryItem inventoryItem : invItems) {
            inventoryItem.setFirstSeenHost(system.getSystemName());
        }
    }

    /**
     * Get the inventory information from DB in the form of List
     *
     * @param agentGUID
     * @param partitionId
     * @return List <InventoryItem>
     */
    private List<InventoryItem> getFullInventoryFromDB(final String agentGUID, final Integer partitionId) {
        List<InventoryItem> invItemsFromDb = null;
        try {
            // The staging read runs through the common executor with this command's connection and
            // user. A checked exception is wrapped in a RuntimeException with its cause kept, and
            // a runtime exception is rethrown as is.
            invItemsFromDb = (List<InventoryItem>) getScorCommonExecutor().execute(
                    new ScorCommonExecutorWork() {
                        @Override
                        public Object doWork() throws Exception {
                            return getStagingHostBinaryAssocManager().getShortInventory(agentGUID, partitionId);
                        }

                    },
                    getConnection(), getUser(), Integer.valueOf(1)
            );
            logger.info("Total inventory items from DB:" + invItemsFromDb.size());

        }
        catch (Exception e) {
            logger.error("Error while getting full Inventory from DB ", e);
            throw (e instanceof RuntimeException) ? (RuntimeException) e : new RuntimeException("Error while getting full Inventory from DB", e);
        }
        return invItemsFromDb;
    }

    /**
     * Returns if the binary path for an inventory item of the agentGUID is case sensitive.
     * to retrieve platform information, EPOComputerProperties table is checked for the agentGUID specified
     * isCaseSensitive = true , if os type is not windows.
     * isCaseSensitive = false, if os type is windows.
     * in case when run-time exception occurs in the above retrieval process,
     *      then return isCaseSensitive = true, if no back-slash present in binary path string
     *                                  false, other wise
     * @param agentGUID
     * @param binaryPath
     * @return boolean - true for case sensitive.
     */
    private boolean isCaseSensitive(final String agentGUID, String binaryPath) {

        // get os type for the agent guid specified using system tree manager
        try {
            EPOComputerProperties computerProperties = getSystemTreeManager().getOSPropertiesForAgentGUID(agentGUID);
            String osType = computerProperties.getOSType();

            // Any OS type not starting with "win", in any letter case, counts as case-sensitive.
            // For example, "Linux" gives true and "WINDOWS" gives false.
            if (!osType.toLowerCase().startsWith("win")) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            logger.warn("Exception occured while fetching the Computer properties for agentGUID: " + agentGUID, e);

            //Safe side binary path comparison
            if (binaryPath.contains("\\")) {
                return false;
            }
            else {
                return true;
            }
        }
    }

    /**
     * To ensure that there is only one set of entry in StagingHostBinaryAssoc table for a binary path associated with the host.
     * This method segregates the binary paths from the collection of InventoryItems specified in invItemsFromXml,
     * by choosing the last inventory entry for each binary path.
     * Hence returns a set of inventory items
     *
     * @param invItemsFromXml
     * @return List<InventoryItem>
     */
    private List<InventoryItem> getLastestInvItemForEachBinaryPathFrom(List<InventoryItem> invItemsFromXml,
                                                                       boolean isCaseSensitive) {

        // The grouping honours isCaseSensitive, and the last element of each group is kept, giving
        // one item per path. The output follows the map's iteration order rather than the input
        // order.
        Map<String, List<InventoryItem>> invItemMappedByBinaryPath = InventoryUtil.getInvItemsForBinaryPath(invItemsFromXml, isCaseSensitive);
        List<InventoryItem> invItemsToProcess = new ArrayList<InventoryItem>();

        if (invItemMappedByBinaryPath.isEmpty()) {
            return invItemsToProcess;
        }

        for (List<InventoryItem> inventoryItem : invItemMappedByBinaryPath.values()) {
            invItemsToProcess.add(inventoryItem.get(inventoryItem.size() - 1));
        }

        return invItemsToProcess;
    }

    /**
     * Get the inventory items information from DB for the inventory items specified in invItemsFromXml.
     *
     * @param agentGUID
     * @param invItemsFromXml
     * @return List <InventoryItem>
     */
    public List<InventoryItem> getInvItemsFromDBForInvItemsInXML(final String agentGUID, final Integer partitionId, List<InventoryItem> invItemsFromXml) {

        // The distinct paths are queried in full batches of getMaxBatchSize plus one remainder
        // call. With a batch size of 1000 and 2500 paths, iterations is 2, covering indexes 0-999
        // and 1000-1999, and the final call takes 2000-2499. With exactly 2000 paths, the final
        // call gets an empty sublist.
        final List<String> binaryPaths = InventoryUtil.getDistinctBinaryPathsFromInventoryItems(invItemsFromXml);
        List<InventoryItem> invItemsFromDb = new ArrayList<InventoryItem>();

        // No paths means no query, and an empty list is returned.
        if (CommonUtilities.isNullOrEmpty(binaryPaths)) {
            return invItemsFromDb;
        }

        final int iterations = binaryPaths.size() / getMaxBatchSize();
        try {
            // All batches run inside one executor call on the command's connection and user, and
            // their results are concatenated in batch order.
            List<InventoryItem> finalInvItemsFromDb = (List<InventoryItem>) getScorCommonExecutor().execute(
                    new ScorCommonExecutorWork() {
                        @Override
                        public Object doWork() throws Exception {
                            int currentIndex = 0;
                            List<InventoryItem> invItemsFromDb = new ArrayList<InventoryItem>();
                            for (int i = 0; i < iterations; i++) {
                                invItemsFromDb.addAll(getStagingHostBinaryAssocManager().getInventoryItemsByPath(agentGUID, partitionId, binaryPaths.subList(currentIndex, currentIndex + getMaxBatchSize())));
                                currentIndex = currentIndex + getMaxBatchSize();
                            }
                            invItemsFromDb.addAll(getStagingHostBinaryAssocManager().getInventoryItemsByPath(agentGUID, partitionId, binaryPaths.subList(currentIndex, binaryPaths.size())));

                            return invItemsFromDb;
                        }

                    },
                    getConnection(), getUser(), Integer.valueOf(1)
            );

            return finalInvItemsFromDb;

        }
        catch (Exception e) {
            logger.error("Error while getting Inventory Items from DB for Inventory Items in xml ", e);
            // As in getFullInventoryFromDB, a checked failure is wrapped so that callers see only
            // unchecked exceptions.
            throw (e instanceof RuntimeException) ? (RuntimeException) e : new RuntimeException("Error while getting Inventory Items from DB for Inventory Items in xml", e);
        }
    }


    /**
     * This returns the later of the two times, or the input time when the staged time is null or
     * equal. For example, staged 10:05 with input 10:00 keeps 10:05, and a null staged time gives
     * the input time.
     */
    private Timestamp calculateLastInventoryFetchTime(Timestamp lastInvFetchTime, Timestamp maxInvUpdateTimeFromInputData) {
        if ((lastInvFetchTime != null) && lastInvFetchTime.after(maxInvUpdateTimeFromInputData)) {
            return lastInvFetchTime;
        }

        if ((lastInvFetchTime != null) && maxInvUpdateTimeFromInputData.after(lastInvFetchTime)) {
            return maxInvUpdateTimeFromInputData;
        }

        return maxInvUpdateTimeFromInputData;
    }

    /**
     * Bulk insert inventoryItems and associations into corresponding inventory tables.
     *
     * @param insertList
     * @param agentGUID
     * @param inventoryUpdateTimeAtEPO
     */
    public void insertInventoryItemsInDb(final InventoryProcessingDataVO inventoryDataToBeProcessed, final List<InventoryItem> insertList, final String agentGUID, final Timestamp inventoryUpdateTimeAtEPO) {

        Set<InventoryBinaryKeyVO> binaryKeysForInsertItems = new HashSet<InventoryBinaryKeyVO>();

        Set<String> binaryPathsForInsertItems = new HashSet<String>();

        // Distinct binary keys (SHA-1 plus base name) and paths are collected so that each binary
        // and path is looked up once, however many items share it.
        for (int i = 0; i < insertList.size(); i++) {
            InventoryItem invItem = insertList.get(i);
            InventoryBinaryKeyVO binaryKey = new InventoryBinaryKeyVO(invItem.getBinarySha1(), invItem.getBinaryBaseName());

            binaryKeysForInsertItems.add(binaryKey);

            binaryPathsForInsertItems.add(invItem.getBinaryPath());
        }

        Map<InventoryBinaryKeyVO, InventoryBinary> mapOfBinariesFromDB = getInventoryCommonDataHelper().getBinariesForBinaryKeys(
                binaryKeysForInsertItems);

        Map<String, Integer> mapOfBinaryPathsFromDB = getInventoryCommonDataHelper().getPathEntriesFor(
                binaryPathsForInsertItems);
        Map<String, BinaryPath> mapOfPathsToBeInserted = new HashMap<String, BinaryPath>();
        Map<InventoryBinaryKeyVO, InventoryBinary> mapOfBinariesToBeInserted = new HashMap<InventoryBinaryKeyVO, InventoryBinary>();

        // These helpers give ids to items whose path or binary already exists, and fill the two
        // to-be-inserted maps with the rest.
        InventoryManagerHelper.addBinaryPathIdToInventoryItemFromDatabase(
                mapOfBinaryPathsFromDB,
                insertList,
                mapOfPathsToBeInserted);

        InventoryManagerHelper.addBinaryIdToInventoryItemFromDatabaseBinary(
                mapOfBinariesFromDB,
                insertList,
                mapOfBinariesToBeInserted);

        logger.debug("insertInventoryItemsInDb: Total tobeAdded binaries as extracted from (tobeAdded+tobeModified) binaries list: " + mapOfBinariesToBeInserted.size());

        // Reputations are checked or created only for binaries new to the database; binaries read
        // from the database already carry their reputation id.
        Map<String, Integer> binarySha1ToReputationID = checkAndCreateBinaryReputationsFor(mapOfBinariesToBeInserted);

        // The combined map covers both existing and new binaries, with new entries winning on the
        // same SHA-1. It overwrites the VO's SHA-1 to reputation id map for the certificate
        // association step below.
        Map<String, Integer> combinedBinarySha1ToReputationID = combineAllBinarySha1ToReputationIdsFrom(new ArrayList<InventoryBinary>(mapOfBinariesFromDB.values()), binarySha1ToReputationID);
        inventoryDataToBeProcessed.setBinaryHashToReputationId(combinedBinarySha1ToReputationID);

        // Reputation ids must be on the new binaries before insertCommonData writes them.
        InventoryUtil.fillReputationIdsInInventoryBinaries(mapOfBinariesToBeInserted, binarySha1ToReputationID);

        // Once inserted, the new binaries and paths have ids, which are copied onto the items.
        // This must happen before toHostBinaryAssoc builds the rows below.
        getInventoryCommonDataHelper().insertCommonData(mapOfBinariesToBeInserted, mapOfPathsToBeInserted);
        InventoryManagerHelper.addBinaryIdToInventoryItemFromNewlyAddedBinaries(mapOfBinariesToBeInserted, insertList);
        InventoryManagerHelper.addBinaryPathIdToInventoryItemFromNewlyAddedBinaryPaths(mapOfPathsToBeInserted, insertList);

        logger.debug("insertInventoryItemsInDb: Updated binary Ids from DB into (tobeAdded+tobeModified)binaries (count=" + insertList.size()+")");

        // This step relies on the combined reputation map set above and on the certificate ids
        // stored earlier in persistInventory.
        checkAndAddBinaryRepToCertAssocsFor(inventoryDataToBeProcessed);

        // The set collapses associations that are equal under InventoryHostBinaryAssoc's equality
        // before the batch insert.
        Set<InventoryHostBinaryAssoc> assocsToBeInserted = new HashSet<InventoryHostBinaryAssoc>();

        for (InventoryItem item : insertList) {
            item.setUpdateTime(inventoryUpdateTimeAtEPO);

            InventoryHostBinaryAssoc assoc = item.toHostBinaryAssoc();

            assocsToBeInserted.add(assoc);
        }

        // This step and the MD5/SHA-256 update scan every item in the VO, not only insertList.
        updateAppsInBinaries(inventoryDataToBeProcessed);

        updateMD5AndSHA256InBinaryReputationTable(inventoryDataToBeProcessed);

        insertInventoryAssocsInDb(new ArrayList<InventoryHostBinaryAssoc>(assocsToBeInserted));

        logger.debug("AgentGUID: "+agentGUID+" Total new items inserted are:"+assocsToBeInserted.size());

        // The lookup maps are freed here. insertList is still needed to build the SHA-1 grouping,
        // whose keys drive the first-seen feature update and bad binary event.
        binaryKeysForInsertItems.clear();
        mapOfBinariesFromDB.clear();
        mapOfBinariesToBeInserted.clear();

        // Following line creates a map of binary sha1 and list of inventory items
        Map<String, List<InventoryItem>> sha1ToInventoryItems = InventoryUtil.convertToMapWithSha1Key(insertList);

        //Setting FirstMACC Related features
        getReputationSyncHelper().updateFirstMACFeatureSourceAndRaiseBadBinaryEvent(sha1ToInventoryItems.keySet(), ReputationConstants.FIRST_MACC_FEATURE_SOURCE.INVENTORY);
    }

    /**
     * Check if there are any certificates for the binaries to be inserted in the inventory processing cycle.
     * If certs are present then,
     *  create binary reputation to certificate assocs for binaries whose reputation id and certificate id are known.
     * @param inventoryDataToBeProcessed
     */
    private void checkAndAddBinaryRepToCertAssocsFor(InventoryProcessingDataVO inventoryDataToBeProcessed) {
        // One association is built per pair of item and certificate hash, for items flagged with
        // certificate mappings. Every item in the VO is scanned, not only new ones. A pair is
        // skipped when its binary SHA-1 has no reputation id in memory, or when its certificate id
        // is missing or 0.
        Map<String, Integer> certificateHashToId = inventoryDataToBeProcessed.getCertificateHashToId();
        if (CommonUtilities.isNullOrEmpty(certificateHashToId)) {
            logger.trace("Not creating binary rep to certificate assocs as no certificates exist for invventory for host: " + inventoryDataToBeProcessed.getAgentGuid());
            return;
        }

        Map<String, Integer> binaryHashToReputationId = inventoryDataToBeProcessed.getBinaryHashToReputationId();

        List<BinaryReputationCertAssoc> binaryReputationCertAssocs = new ArrayList<BinaryReputationCertAssoc>();
        for (InventoryItem inventoryItem : inventoryDataToBeProcessed.getInvItems()) {
            if (!inventoryItem.isCertificateMappingExists()) {
                continue;
            }

            Map<String, CertificateConstants.CERT_SIGNING_TYPE> fileCertHashToSigningTypes = inventoryItem.getFileCertHashToSigningType();
            String binarySha1 = inventoryItem.getBinarySha1();

            for (Map.Entry<String, CertificateConstants.CERT_SIGNING_TYPE> certHashToCertType : fileCertHashToSigningTypes.entrySet()) {
                String certHash = certHashToCertType.getKey();

                if (!binaryHashToReputationId.containsKey(binarySha1)) {
                    logger.error("Not creating assoc as matching reputation id entries not found in memory for file SHA-1"+binarySha1);
                    continue;
                }

                // A certificate id of 0 is treated the same as a missing one.
                if(certificateHashToId.get(certHash) == null || certificateHashToId.get(certHash) == 0 ) {
                    logger.error("Not creating assoc as matching Certificate details do not exist for cert hash: " + certHash+" and binaryHash: "+binarySha1);
                    continue;
                }

                BinaryReputationCertAssoc binaryReputationCertAssoc = new BinaryReputationCertAssoc(binaryHashToReputationId.get(binarySha1),
                        certificateHashToId.get(certHash), certHashToCertType.getValue().getCode());

                logger.debug("Adding BinaryReputationCertAssoc:  binaryReputationID="+binaryReputationCertAssoc.getBinaryReputationId()+" certID="+binaryReputationCertAssoc.getCertId()+" signingType="+binaryReputationCertAssoc.getSigningType());

                binaryReputationCertAssocs.add(binaryReputationCertAssoc);
            }
        }

        // All reputation ids from the combined map are passed along with the new associations.
        getBinaryReputationToCertAssocCreationHelper().checkAndCreateAssocsFor(binaryReputationCertAssocs, new ArrayList<Integer>(binaryHashToReputationId.values()));
    }


    /**
     * To combine following into one set
     *  1. New and existing binary reputation's sha1 vs reputation ids
     *  2. and Clean(non-dirty) inventory binaries into one Map
     * @param inventoryBinaries
     * @param binarySha1ToReputationID
     * @return
     */
    private Map<String, Integer> combineAllBinarySha1ToReputationIdsFrom(List<InventoryBinary> inventoryBinaries, Map<String, Integer> binarySha1ToReputationID) {
        // Database binaries are entered first, and putAll then lets the reputation ids from this
        // run override any entry with the same SHA-1.
        Map<String, Integer> combinedBinarySha1ToReputationIds = new HashMap<String, Integer>();

        for (InventoryBinary inventoryBinary : inventoryBinaries) {
            combinedBinarySha1ToReputationIds.put(inventoryBinary.getBinarySHA1(), inventoryBinary.getBinaryReputationId());
        }
        combinedBinarySha1ToReputationIds.putAll(binarySha1ToReputationID);
        return combinedBinarySha1ToReputationIds;
    }


    /**
     * Update MD5 and SHA256 for only those inventory items which are eligible to be updated
     * as per InventoryItem.isBinaryToBeUpdated().
     * @param inventoryDataToBeProcessed
     */
    private void updateMD5AndSHA256InBinaryReputationTable(InventoryProcessingDataVO inventoryDataToBeProcessed) {
        // Only items flagged by isBinaryToBeUpdated are converted. The sync helper is called even
        // when the resulting set is empty.
        List<InventoryBinary> binariesToBeUpdatedForMD5And256 = new ArrayList<InventoryBinary>();

        for (InventoryItem inventoryItem : inventoryDataToBeProcessed.getInvItems()) {
            if(inventoryItem.isBinaryToBeUpdated()) {
                binariesToBeUpdatedForMD5And256.add(inventoryItem.toInventoryBinary());
            }
        }

        Set<BinaryHashVO> binaryHashVos = ReputationUtil.convertToBinaryHashVos(binariesToBeUpdatedForMD5And256);

        getReputationSyncHelper().updateMD5AndSHA256InBinaryReputationFor(binaryHashVos);
    }


    /**
     * Find and create reputations for binaries which is not present as dirty binaries.
     * @param mapOfBinariesToBeInserted
     * @return
     */
    private Map<String, Integer> checkAndCreateBinaryReputationsFor(Map<InventoryBinaryKeyVO, InventoryBinary> mapOfBinariesToBeInserted) {
        // The returned map goes from SHA-1 to reputation id and is combined with the database
        // binaries by combineAllBinarySha1ToReputationIdsFrom.
        List<InventoryBinary> inventoryBinariesToBeAdded = new ArrayList<InventoryBinary>(mapOfBinariesToBeInserted.values());

        Set<BinaryHashVO> binaryHashVosFromBinariesToBeInserted = ReputationUtil.convertToBinaryHashVos(inventoryBinariesToBeAdded);

        return getReputationSyncHelper().checkAndCreateBinaryReputationsFor(binaryHashVosFromBinariesToBeInserted, ReputationConstants.FIRST_MACC_FEATURE_SOURCE.INVENTORY);
    }

    /**
     * Update (normalize and store) the applications from input inventory xml in batch.
     * @param inventoryDataToBeProcessed Inventory information in the from of collection and received as part of input.
     */
    private void updateAppsInBinaries(InventoryProcessingDataVO inventoryDataToBeProcessed) {

            // Each item's application is normalized in place before the helper writes applications
            // for the whole VO. Delete entries of a DIFF are skipped, as are items whose binary id
            // is still 0.
            for (InventoryItem inventoryItem : inventoryDataToBeProcessed.getInvItems()) {
                String action = inventoryItem.getAction();

                //ignore inventory binaries whose action is set to "delete"
                if (InventoryType.DIFF.equals(inventoryDataToBeProcessed.getInventoryType())
                        && "delete".equalsIgnoreCase(action)) {
                    continue;
                }

                int binaryId = inventoryItem.getBinaryId();
                if (binaryId == 0) continue;

                InventoryApplication applicationFromXml = inventoryItem.getApplicationFromXml();

                if ((applicationFromXml != null) && !CommonUtilities.isNullOrEmpty(applicationFromXml.getName())) {
                    getNormalizationService().normalizeApplication(inventoryItem.getApplicationFromXml());
                }
            }

        getInventoryCommonDataHelper().updateAppsInBinaries(inventoryDataToBeProcessed);
    }


    /**
     * Insert InventoryHostBinaryAssoc to the DB
     *
     * @param insertItems
     */
    protected void insertInventoryAssocsInDb(List<InventoryHostBinaryAssoc> insertItems) {
        // The whole list goes to staging in one batch call; the caller has already collapsed equal
        // associations.
        getStagingHostBinaryAssocManager().addBatch(insertItems);
    }

    /**
     * Removes all the InventoryHostBinaryAssoc passed in the argument
     *
     * @param delList
     */
    public void deleteInventoryItemsInDb(List<InventoryItem> delList, int partitionId) {

        // A null or empty list makes no delete call.
        if (CommonUtilities.isNullOrEmpty(delList)) {
            return;
        }

        // Rows are deleted by their staged association ids, so delList items must come from
        // staging reads such as those in persistInventory.
        List<Long> uids = InventoryUtil.getHostBinaryAssocIdListFrom(delList);
        getStagingHostBinaryAssocManager().deleteByIds(uids, partitionId);

    }


    public InventoryPullInternalTaskHelper getInventoryPullInternalTaskHelper() {
        return inventoryPullInternalTaskHelper;
    }

    public void setInventoryPullInternalTaskHelper(
            InventoryPullInternalTaskHelper inventoryPullInternalTaskHelper) {
        this.inventoryPullInternalTaskHelper = inventoryPullInternalTaskHelper;
    }

    public String getDescription() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public boolean authorizeUser() throws URISyntaxException {
        // The only check is that a user is set on the command.
        if(user == null) {
            return false;
        }
        else {
            return true;
        }
    }

    public SystemTreeManager getSystemTreeManager() {
        return systemTreeManager;
    }

    public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
        this.systemTreeManager = systemTreeManager;
    }

    public SystemPropertiesManager getSystemPropertiesManager() {
        return systemPropertiesManager;
    }

    public void setSystemPropertiesManager(SystemPropertiesManager systemPropertiesManager) {
        this.systemPropertiesManager = systemPropertiesManager;
    }

    public void setMaxBatchSize(int maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }

    public int getMaxBatchSize() {

        // Zero falls back to MAX_BATCH_SIZE. For example, a configured 500 returns 500, while 0
        // returns 1000.
        if (CommonUtilities.isNullOrZero(maxBatchSize)) {
            return MAX_BATCH_SIZE;
        }

        return maxBatchSize;
    }

    public InventoryProcessingDataVO getInventoryProcessingDataVO() {
        return inventoryProcessingDataVO;
    }

    public void setInventoryProcessingDataVO(InventoryProcessingDataVO inventoryProcessingDataVO) {
        this.inventoryProcessingDataVO = inventoryProcessingDataVO;
    }

    public StagingDataChannelMappingManager getStagingDataChannelMappingManager() {
        return stagingDataChannelMappingManager;
    }

    public void setStagingDataChannelMappingManager(StagingDataChannelMappingManager stagingDataChannelMappingManager) {
        this.stagingDataChannelMappingManager = stagingDataChannelMappingManager;
    }

    public StagingHostBinaryAssocMappingManager getStagingHostBinaryAssocMappingManager() {
        return stagingHostBinaryAssocMappingManager;
    }

    public void setStagingHostBinaryAssocMappingManager(StagingHostBinaryAssocMappingManager stagingHostBinaryAssocMappingManager) {
        this.stagingHostBinaryAssocMappingManager = stagingHostBinaryAssocMappingManager;
    }

    public StagingHostBinaryAssocManager getStagingHostBinaryAssocManager() {
        return stagingHostBinaryAssocManager;
    }

    public void setStagingHostBinaryAssocManager(StagingHostBinaryAssocManager stagingHostBinaryAssocManager) {
        this.stagingHostBinaryAssocManager = stagingHostBinaryAssocManager;
    }

    public InventoryApplicationManager getInventoryApplicationManager() {
        return inventoryApplicationManager;
    }

    public void setInventoryApplicationManager(InventoryApplicationManager inventoryApplicationManager) {
        this.inventoryApplicationManager = inventoryApplicationManager;
    }

    public InventoryCommonDataHelper getInventoryCommonDataHelper() {
        return inventoryCommonDataHelper;
    }

    public void setInventoryCommonDataHelper(InventoryCommonDataHelper inventoryCommonDataHelper) {
        this.inventoryCommonDataHelper = inventoryCommonDataHelper;
    }

    public NormalizationService getNormalizationService() {
        return normalizationService;
    }

    public void setNormalizationService(NormalizationService normalizationService) {
        this.normalizationService = normalizationService;
    }

    public ReputationSyncHelper getReputationSyncHelper() {
        return reputationSyncHelper;
    }

    public void setReputationSyncHelper(ReputationSyncHelper reputationSyncHelper) {
        this.reputationSyncHelper = reputationSyncHelper;
    }

    public CertificateCreationHelper getCertificateCreationHelper() {
        return certificateCreationHelper;
    }

    public void setCertificateCreationHelper(CertificateCreationHelper certificateCreationHelper) {
        this.certificateCreationHelper = certificateCreationHelper;
    }

    public BinaryReputationToCertAssocCreationHelper getBinaryReputationToCertAssocCreationHelper() {
        return binaryReputationToCertAssocCreationHelper;
    }

    public void setBinaryReputationToCertAssocCreationHelper(BinaryReputationToCertAssocCreationHelper binaryReputationToCertAssocCreationHelper) {
        this.binaryReputationToCertAssocCreationHelper = binaryReputationToCertAssocCreationHelper;
    }

    public int getMaxChunksToBeLoadedForProcessing() {
        return maxChunksToBeLoadedForProcessing;
    }

    public void setMaxChunksToBeLoadedForProcessing(int maxChunksToBeLoadedForProcessing) {
        this.maxChunksToBeLoadedForProcessing = maxChunksToBeLoadedForProcessing;
    }
}
