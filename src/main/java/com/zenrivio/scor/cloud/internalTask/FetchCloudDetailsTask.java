/*
 * Runs a scheduled job that fetches file reputation details from the cloud in batches of hashes
 * and passes them to reputation consumers. runTask returns early unless migration is complete,
 * cloud syncing is enabled and a cloud registered server exists. It then takes the global
 * cloud-sync lock, optionally wipes the stored cloud details, and calls performSync. performSync
 * asks the subclass for due hashes from each binary source, queries the cloud, converts the reply
 * and hands it to every consumer, committing after each one. Cloud call outcomes update the task
 * log and config flags, so a success after failures is logged once and repeated failures are
 * logged at most once a day.
 */
package com.zenrivio.scor.cloud.internalTask;

import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.orion.rs.shared.ServerRegistry;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.cloud.CloudConstants;
import com.zenrivio.scor.cloud.CloudException;
import com.zenrivio.scor.cloud.CloudService;
import com.zenrivio.scor.cloud.service.BinarySourceForGTISync;
import com.zenrivio.scor.cloud.service.vo.CloudHashResponseDetail;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.reputation.gti.GTIFileReputationConsumer;
import com.zenrivio.scor.reputation.gti.GTIUtils;
import com.zenrivio.scor.reputation.gti.vo.GTIBinaryReputationVO;
import com.zenrivio.scor.reputation.manager.ReputationManager;

import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Subclasses choose which hashes are due and supply the scheduling members. The injected
 * collaborators are used without null checks, so they must be set before runTask is called.
 */
public abstract class FetchCloudDetailsTask extends ScorInternalTask {
    private InventoryManager      inventoryManager;
    
    private ReputationManager     reputationManager;
    private CloudService          cloudService;
    private ConfigLoader          configLoader  = null;
    private ServerRegistry        serverRegistry  = null;
    private List<BinarySourceForGTISync> binarySourcesForGTISync  = null;
    /**
     * Every consumer receives each converted batch in list order. The list is iterated without a
     * null check.
     */
    private List<GTIFileReputationConsumer> gtiFileReputationConsumers;

    private static final Logger   logger        = Logger
                                                .getLogger(FetchCloudDetailsTask.class);

    public CloudService getCloudService() {
        return cloudService;
    }

    public void setCloudService(CloudService cloudService) {
        this.cloudService = cloudService;
    }

    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }

    public void setInventoryManager(InventoryManager inventoryManager) {
        this.inventoryManager = inventoryManager;
    }

    public InternalTask.Type getType() {
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    public void runTask() throws Exception {
        
        logger.debug("Started Fetch Cloud Details Task.");
        
        // Each gate only logs and returns, without touching the database, so nothing happens until
        // the next scheduled run.
        if (!ScorConfig.isMigrationComplete.get()) {
            logger.debug("The migration is not complete. The GTI syncing will start only after migration is complete.");
            return;
        }
        
        if (!ScorConfig.enableInventorySyncingFromCloud.get()) {
            logger.debug("Syncing of inventory from cloud is disabled. Please go to Server Settings --> Solidcore and enable it.");
            return;
        }

        if (!isCloudAddedAsRegisteredServer()) {
            logger.debug("Cloud has not been added as registered server. So will not sync data from cloud.");
            return;
        }

        // Both subclasses run this same method under one shared static lock, so a new-hash sync
        // and a TTL sync never overlap, and neither can overlap the reset.
        synchronized (CloudConstants.cloudSyncingGlobalLock) {
            // The certificate flag is committed first, the binary details are then cleared, and
            // the reset flag is cleared and committed last. If anything throws before the last
            // step, the flag stays true and the next run repeats the whole reset.
            if (ScorConfig.cloudDoFreshResyncOfAllBinaries.get()) {
                //Update the config for certificates re-syncing
                getConfigLoader().updateConfigParam(
                        ScorConfig.doFreshGTISyncingOfAllCertificates.getName(),
                        String.valueOf(true));
                commitCurrentConnection();
                
                //make binary cloud detail columns null
                setCloudDetailsOfBinaryToNull();
                
                //make do fresh binary syncing false
                getConfigLoader().updateConfigParam(
                        ScorConfig.cloudDoFreshResyncOfAllBinaries.getName(),
                        String.valueOf(false));
                commitCurrentConnection();
            }
            
            performSync();
        }

        logger.debug("Exiting Fetch Cloud Details Task.");
    }

    /**
     * Clears GTI scores, then app trust levels, in chunks of 50000 rows. Each chunk is committed
     * while its feature lock is held, so the lock is only held for one chunk at a time.
     */
    private void setCloudDetailsOfBinaryToNull() {
        
        //the batch size to work in
        int numberOfRecordsUpdateInOneCommit = 50000;
        
        int numberOfRowsUpdated;
        // The loop continues while a chunk comes back full. For example, 120000 rows take calls
        // returning 50000, 50000 and 20000, then stop. Exactly 100000 rows take one extra call
        // that returns 0.
        do {
            numberOfRowsUpdated = 0;
            synchronized (ScorFeatureLocks.BINARY_REPUTATION_UPDATE_LOCK) {
                numberOfRowsUpdated = getReputationManager()
                        .setGTIScoresToNull(numberOfRecordsUpdateInOneCommit);
                commitCurrentConnection();
            }
            
        } while (numberOfRowsUpdated >= numberOfRecordsUpdateInOneCommit);
        
        int numberOfAppTrustRowsUpdated;
        do {
            numberOfAppTrustRowsUpdated = 0;
            synchronized (ScorFeatureLocks.INV_COMMON_DATA_LOCK) {
                numberOfAppTrustRowsUpdated = getInventoryManager()
                        .updateAppTrustLevelToNull(
                                numberOfRecordsUpdateInOneCommit);
                commitCurrentConnection();
            }
            
        } while (numberOfAppTrustRowsUpdated >= numberOfRecordsUpdateInOneCommit);
    }

    /**
     * A null or empty source list only logs. For each source, one Date is taken before its loop,
     * so every batch for that source uses the same timestamp.
     */
    private void performSync() throws Exception {
        
        if(CommonUtilities.isNullOrEmpty(getBinarySourcesForGTISync())){
            logger.info("No file source configured for GTI syncing.");
            return;
        }
        
        for (final BinarySourceForGTISync binarySource : getBinarySourcesForGTISync()) {
            logger.debug("Going to do syncing for files from binary source: "+binarySource.getSource());
            
            Date currentDate = new Date();
            do {
                // These checks run before every batch and use return rather than break, so
                // disabling syncing or stopping the task abandons the remaining sources too.
                if(!ScorConfig.enableInventorySyncingFromCloud.get()){
                    logger.debug("Syncing of inventory from cloud is disabled. Please go to Server Settings --> Solidcore and enable it.");
                    return;
                }
                
                if (isStopped()) {
                    logger.info("GTI syncing thread should be stopped, as ePO is shuting down the plugin.");
                    return;
                }

                Set<String> hashes = getHashesToFetchDetailsFromCloud(
                        currentDate, ScorConfig.inventorySyncBatch.get(),
                        binarySource);

                // A source's loop ends on an empty batch, on a null or empty cloud reply, or on a
                // short batch. A CloudException shows up here only as a null reply, because
                // getReputationFromGTIFor catches it.
                if (CommonUtilities.isNullOrEmpty(hashes)) {
                    logger.debug("No Hashes left in Database to be synced for file source: "+binarySource.getSource());
                    break;
                } else {
                    int numberOfHashesFetchedFromDB = hashes.size();
                    logger.debug("Number of hashes found in DB is :"+numberOfHashesFetchedFromDB);
                    CloudHashResponseDetail cloudHashResponseDetail = getReputationFromGTIFor(hashes);
                    if (cloudHashResponseDetail == null
                            || cloudHashResponseDetail.isEmpty()) {
                        logger.debug("the reputations received from GTI is either NULL or Empty");
                        break;
                    }

                    logger.debug("Number of hashes response received is :"+cloudHashResponseDetail.getCloudBinaryDetailSet().size());
                    List<GTIBinaryReputationVO> gtiBinaryReputationVOs = GTIUtils
                            .getGTIRestBinaryReputationVOsUsing(
                                    cloudHashResponseDetail, hashes);

                    consumeGTIReputations(gtiBinaryReputationVOs);
                    
                    //check whether to continue or not.
                    if(numberOfHashesFetchedFromDB <ScorConfig.inventorySyncBatch.get()){
                        logger.debug("Number of hashes fetched from DB: "+numberOfHashesFetchedFromDB+" is lesser than batch size: "+ScorConfig.inventorySyncBatch.get()+". So, Exiting the syncing for binary source "+binarySource.getSource());
                        break;
                    }
                    
                }
            } while (true);
        }
    }

    /**
     * The commit after each consumer keeps that consumer's updates even if a later one throws. The
     * exception still propagates and aborts performSync, and the finally block logs the elapsed
     * time either way.
     */
    private void consumeGTIReputations(List<GTIBinaryReputationVO> gtiBinaryReputationVOs) 
        throws Exception {
        long t1 = System.currentTimeMillis();
        try {
            for (GTIFileReputationConsumer gtiFileReputationConsumer : 
                gtiFileReputationConsumers) {
                gtiFileReputationConsumer.consumeGTIFileReputation(gtiBinaryReputationVOs);
                getConnection().commit();
            }
        } finally {
            long t2 = System.currentTimeMillis();
            logger.debug("Time taken to update cloud specific details of hashes into database = " 
                + (t2 - t1) + " milliseconds.");
        }
    }

    public abstract Set<String> getHashesToFetchDetailsFromCloud(
            Date sbTimestamp, int batchSize, BinarySourceForGTISync binaryGTISyncHandler);

    /**
     * Having any server of type "scor.cloudServerType" is enough. The raw cast relies on
     * getServersOfType returning RegisteredServer elements.
     */
    private boolean isCloudAddedAsRegisteredServer() throws SQLException {
        List<RegisteredServer> regServerList = (List) getServerRegistry()
                .getServersOfType(getConnection(),
                        "scor.cloudServerType");
        if (CommonUtilities.isNullOrEmpty(regServerList)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only a CloudException is caught: it is logged and recorded in the task log, and null is
     * returned, which performSync treats as the end of that source. Any other exception propagates
     * to runTask. A successful call may also record a success in the task log before returning.
     */
    private CloudHashResponseDetail getReputationFromGTIFor(Set<String> hashes) throws Exception{
        if(logger.isDebugEnabled()){
            logger.debug("Going to fetch hash details from Cloud. Number of hashes = "+hashes.size()+". Hashes: "+hashes);
        }
        
        long t1 = System.currentTimeMillis();
        CloudHashResponseDetail cloudHashResponseDetail = null;
        try {
            cloudHashResponseDetail = getCloudService().getStatusFromCloud(
                    hashes, 1, 0);
            updateTaskLogWithSuccessIfNeeded();
        } catch (CloudException e) {
            updateTaskLogWithFailureIfNeeded(e);
            logger.error(
                    "Exception occurred while fetching hash details from Cloud.",
                    e);
        }
        long t2 = System.currentTimeMillis();
        
        if(logger.isDebugEnabled()){
            logger.debug("Time taken in fetcing details from Cloud = "+(t2-t1)+" milliseconds.");
        }

        return cloudHashResponseDetail;
    }

    /**
     * A success message is written only when the stored flag says the previous call failed. A run
     * of successes therefore adds one message, and it flips the flag back to true.
     */
    private void updateTaskLogWithSuccessIfNeeded() throws Exception {
        if (ScorConfig.isLastCommunicationToCloudSuccessful.get()) {
            // last communication to cloud was success.
            return;
        }

        logSuccess();
    }

    /**
     * A failure is logged when the previous call succeeded, or when more than 86400000 ms (24
     * hours) have passed since the last failure was logged. For example, with the last failure
     * logged at T, a failure at T+3h is skipped and one at T+25h is logged. logFailure resets that
     * time.
     */
    private void updateTaskLogWithFailureIfNeeded(CloudException e) throws Exception {
        if (ScorConfig.isLastCommunicationToCloudSuccessful.get()) {
            // last communication to cloud was success.
            logFailure(e);
            return;
        }

        if (getCurrentTimeMillis() > ScorConfig.lastLogTimeOfCloudCommunicationFailure.get()
                + 86400000L) {
            // Last failure log was one day ago.
            logFailure(e);
            return;
        }
    }
    
    /**
     * The commit persists the flag change, so a task that restarts does not repeat the success
     * message.
     */
    private void logSuccess() throws Exception{
        String message = getResource()
                .getString(
                        "scor.cloud.internaltask.FetchBinaryDetailFromCloud.successInCommunication",
                        getServerLocale());
        addMessageToTaskLog(message, 6);

        // Update the config that last communication to cloud was success.
        getConfigLoader().updateConfigParam(
                ScorConfig.isLastCommunicationToCloudSuccessful.getName(),
                String.valueOf(true));
        
        commitCurrentConnection();
    }

    /**
     * Records the failure in the task log and task status, then stores the failed-state flag and
     * the log time used by the one-day throttle. The final commit persists both.
     */
    private void logFailure(Exception e) throws Exception {
        // Log the communication failure
        String key = null;
        // Uses getCause() for both the message key and the text, falling back to the exception
        // itself for the text when there is no cause.
        if (e.getCause() instanceof UnknownHostException) {
            key = "scor.cloud.internaltask.FetchBinaryDetailFromCloud.unknownHostError";
        } else {
            key = "scor.cloud.internaltask.FetchBinaryDetailFromCloud.unknownError";
        }
        String message = getResource().formatString(key, getServerLocale(),
                new Object[]{(e.getCause() != null ? e.getCause() : e).getMessage()});
        addMessageToTaskLog(message, 1);
        updateTaskLogStatus(1);

        // Update the config that last communication to cloud was not success.
        getConfigLoader().updateConfigParam(
                ScorConfig.isLastCommunicationToCloudSuccessful.getName(),
                String.valueOf(false));

        // Update the config for last update time of log which contains
        // communication failure.
        getConfigLoader()
                .updateConfigParam(
                        ScorConfig.lastLogTimeOfCloudCommunicationFailure
                                .getName(),
                        String.valueOf(getCurrentTimeMillis()));

        commitCurrentConnection();
    }

    private long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    protected String getLocalizedTaskName() {
        return (getResource().getString(
                "scor.cloud.internaltask.FetchBinaryDetailFromCloud",
                getServerLocale()));
    }

    public ConfigLoader getConfigLoader() {
        return configLoader;
    }

    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    public ServerRegistry getServerRegistry() {
        return serverRegistry;
    }

    public void setServerRegistry(ServerRegistry serverRegistry) {
        this.serverRegistry = serverRegistry;
    }

    @Override
    protected int getTransactionIsolationLevel() {
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    public List<BinarySourceForGTISync> getBinarySourcesForGTISync() {
        return binarySourcesForGTISync;
    }

    public void setBinarySourcesForGTISync(List<BinarySourceForGTISync> binarySourcesForGTISync) {
        this.binarySourcesForGTISync = binarySourcesForGTISync;
    }

    public void setGtiFileReputationConsumers(
            List<GTIFileReputationConsumer> gtiFileReputationConsumers) {
        this.gtiFileReputationConsumers = gtiFileReputationConsumers;
    }
    
    public List<GTIFileReputationConsumer> getGtiFileReputationConsumers() {
        return gtiFileReputationConsumers;
    }

    public ReputationManager getReputationManager() {
        return reputationManager;
    }

    public void setReputationManager(ReputationManager reputationManager) {
        this.reputationManager = reputationManager;
    }
}
