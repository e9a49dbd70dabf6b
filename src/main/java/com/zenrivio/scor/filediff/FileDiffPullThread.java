/*
 * Scheduled task that turns file-diff data, which arrives in chunks on a data channel, into stored
 * file revisions. Each run first purges expired incomplete transactions, but only when the channel
 * holds no more rows than a configured limit. It then takes a bounded batch of completed
 * transactions. For each one it loads the chunks in sequence order, builds compressed file data
 * and persists revisions through FileDiffManager. It deletes the processed chunks, commits, and
 * only then dispatches one event per revision. Both the manager and the dispatcher must be
 * injected through their setters before the first run.
 */
package com.zenrivio.scor.filediff;

import com.zenrivio.orion.response.event.EventDispatcher;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.filediff.ars.event.FileDiffEvent;
import com.zenrivio.scor.filediff.db.model.FileDiffDataChannelParam;
import com.zenrivio.scor.filediff.db.model.FileRevision;
import com.zenrivio.scor.filediff.manager.FileDiffManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class FileDiffPullThread extends ScorInternalTask {
    
	private static final Logger logger = Logger.getLogger(FileDiffPullThread.class);
	
	/**
	 * Injected through setFileDiffManager; every database step of the task goes through it.
	 */
	private FileDiffManager fileDiffManager;
	    
    /**
     * Event dispatcher
     */
    private EventDispatcher dispatcher = null;
    
    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.InternalTask#runTask()
     */
    @Override
    public void runTask() throws  Exception {
        // Checked before any database work, so a stopped plugin costs no queries.
        if(isStopped()) {
        	logger.debug("file diff pull thread stopping due to plugin shutdown.. returning.");
		    return;
		}
        logger.debug("Filediff pull thread started");
        
        // A full channel skips the purge for this run and goes straight to processing completed
        // transactions.
        int dataChannelDataCount = getTotalDataChannelRecordsCount();
        
        //to delete the incomplete transaction chunks after the configured time
        if (dataChannelDataCount <= ScorConfig.fileDiffMaxDataForDeleteIncompleteExpired.get()) {
            // Committed at once, so the purge is not undone by a later failure in this run.
            int deletedRecords = deleteIncompleteExpiredTxnChunks();
            getScorConnectionFactory().commitCurrentConnection();
            logger.debug("Number of records deleted from File diff data channel : " + deletedRecords);
        } else {
            logger.debug("Skipping deletion of incomplete expired chunks as total data in data channel is: " + dataChannelDataCount 
                + " which is greater than " + ScorConfig.fileDiffMaxDataForDeleteIncompleteExpired.get());
        }
        persistAndCleanItemsForCompletedTxns();
        logger.debug("Filediff pull thread finished");
        // Commits any work still open after the loop.
        getScorConnectionFactory().commitCurrentConnection();
    }

    /**
     * Returns the total number of data channel records
     * 
     * @return
     */
    private int getTotalDataChannelRecordsCount() {
        return getFileDiffManager().getTotalDataChannelRecordsCount();
    }

    /**
     * Gets the completed transaction details
     * Gets all the records associated with the completed transaction from the data channel
     * Gets all the prev revisions associated with file infos and creates the differentials and stores in file revisions
     * Deletes the records that are processed from the data channel
     * Dispatches a file-diff event for each persisted file revision
     */
    private void persistAndCleanItemsForCompletedTxns() {
        // The config value limits how many completed transactions one cycle handles; the rest wait
        // for the next run.
        List<FileDiffDataChannelParam> completedTxnsByFile = getFileDiffManager()
                .getCompletedTxnDetailsPerFile(ScorConfig.fileDiffMaxNumTransLimitPerCycle.get());
        for (FileDiffDataChannelParam txnByFile : completedTxnsByFile) {
            // To make java pull stop when plugin is stopped/disabled
            if(isStopped()) {
        		logger.debug("file diff pull thread stopping due to plugin shutdown.. returning.");
        		return;
        	}
            // Stays null if the failure happens before the chunks load. In that case
            // checkAndClearDataChannelRecords deletes nothing.
            List<FileDiffDataChannelParam> allOrderedChunks = null;
            boolean doDeleteTxnForHost = true;
            try {
                String agentGUID = txnByFile.getAgentguid();
                String txnId = txnByFile.getTransactionId();
                int totalChunks = txnByFile.getTotalChunks();
                logger.debug("Working on file diff for Agentguid:" + agentGUID + "| Txn Id:" + txnId);
                // The sequence order matters because the file data is rebuilt by joining the
                // chunks in this order.
                allOrderedChunks = getFileDiffManager()
                        .getAllChunksOrderedBySeqNum(agentGUID, txnId, totalChunks);
                logger.debug("Total Chunks:" + allOrderedChunks.size());
                byte[] compressedFileData = getCompressedFileData(allOrderedChunks);
                // The first chunk supplies the transaction's metadata to the manager; the list
                // must not be empty.
                List<FileRevision> fileRevisions = getFileDiffManager()
                        .persistFileDiffDataAndGetRevisions(allOrderedChunks.get(0),
                                compressedFileData);

                // The chunks are deleted in the same transaction as the persisted revisions, so
                // one commit stores the revisions and removes their sources together.
                getFileDiffManager().clearFileDiffDataChannel(allOrderedChunks);
                getScorConnectionFactory().commitCurrentConnection();

                logger.debug("Transaction successful hence committing connection");
                // Dispatch an event for each persisted file revision
                if (CommonUtilities.isNotEmpty(fileRevisions)) {
                    for (FileRevision fileRevision : fileRevisions) {
                        dispatachFileDiffEvent(fileRevision);
                    }
                    logger.debug("File-diff events dispatched for file revisions");
                }
            } catch (Exception ex) {
                // A deadlock leaves the chunks in the data channel instead of purging them. Any
                // other failure deletes them.
                if(JDBCExceptionHandler.isDBDeadlockError(ex)) {
                    //A deadlock exception Occurred hence doDeleteTxnForHost needs to be false 
                    doDeleteTxnForHost = false;
                }
                logger.error("An error occurred while processing file-diff xml chunks ", ex);
                // Rolling back first drops the partial work, so the cleanup that follows runs in a
                // transaction of its own.
                getScorConnectionFactory().rollbackCurrentConnection();
                checkAndClearDataChannelRecords(allOrderedChunks, doDeleteTxnForHost);
            } finally {
                // To roll back if any error occurs and to release any locks
                getScorConnectionFactory().rollbackCurrentConnection();
            }
        }

    }

    /**
     * @param allOrderedChunks
     */
    private void checkAndClearDataChannelRecords(List<FileDiffDataChannelParam> allOrderedChunks, boolean doDeleteTxnForHost) {
        // All three conditions must hold: chunks were loaded, a connection exists, and the failure
        // was not a deadlock. Otherwise nothing is deleted. A ScorException during the delete is
        // logged and rolled back rather than thrown.
        try {
            if (CommonUtilities.isNotEmpty(allOrderedChunks) && getConnection() != null && doDeleteTxnForHost) {
                getFileDiffManager().clearFileDiffDataChannel(allOrderedChunks);
                getScorConnectionFactory().commitCurrentConnection();
                logger.debug("Cleaning of Datachannel records is successful hence committing connection");
            }
        } catch (ScorException e) {
            logger.error("An error occurred while deleting DataChannel records ", e);
            getScorConnectionFactory().rollbackCurrentConnection();
        }
    }

    /**
     * @param persistedRevision
     */
    private void dispatachFileDiffEvent(FileRevision persistedRevision) {
        // The event carries the revision's agent GUID, system name, file path and repository id.
        // The dispatcher field starts null, so setDispatcher must have been called first.
        FileDiffEvent event = new FileDiffEvent(persistedRevision.getAgentguid(),
                persistedRevision.getSystemName(), persistedRevision.getFilePath(),
                persistedRevision.getReposId());
        dispatcher.dispatch(event);
        logger.debug("Dispatched file-diff event " + event);

    }

    /**
     * Assemble XML chunks at first, decode if the contents are base 64 encoded and compress it
     * 
     * @param allOrderedChunks
     * @return
     */
    private byte[] getCompressedFileData(List<FileDiffDataChannelParam> allOrderedChunks) {
        // Two paths lead to the data. Some event types need data from the previous revision: for
        // those, the latest stored revision's bytes are returned unchanged, or a compressed empty
        // string if there is no revision. Otherwise the chunks are joined in order, encoded as
        // UTF-8, decoded from base64 and compressed.
        FileDiffDataChannelParam firstChunk = allOrderedChunks.get(0);
        FileRevision latestRevision = null;
        if (FileDiffUtils.fetchDataFromPrevRevision(firstChunk.getEventType())) {
            latestRevision = fileDiffManager.getLatestFileRevision(firstChunk.getAgentguid(),
                    firstChunk.getFilePath());
            if (latestRevision == null) {
                return FileDiffUtils.compress("".getBytes(FileDiffUtils.charsetUtf8));
            }
            return latestRevision.getFiledata();
        }
        String fileData = FileDiffUtils.assembleFileDataFromChunks(allOrderedChunks);
        byte[] fileDataInBytes = fileData.getBytes(FileDiffUtils.charsetUtf8);
        byte[] fileDataDecoded = FileDiffUtils.decodeAsBase64(fileDataInBytes);
        return FileDiffUtils.compress(fileDataDecoded);
    }

    /**
     * Delete the incomplete transaction chunks after the configured expiration time
     * 
     * @return
     */
    private int deleteIncompleteExpiredTxnChunks() {
        // The configured value is in minutes; the manager returns how many rows it deleted.
        return getFileDiffManager().deleteIncompleteExpiredTxnChunks(
                ScorConfig.minutesToPurgeExpiredFileDiffXMLChunk.get());
    }

    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.InternalTask#getInitialDelay()
     */
    @Override
    public long getInitialDelay() {
        // Measured in the unit from getTimeUnit, which is seconds.
        return ScorConfig.fileDiffPullThreadInitialDelayInSeconds.get();
    }

    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.InternalTask#getTimeUnit()
     */
    @Override
    public TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    @Override
    protected Boolean isPooledConnection() {
        // Asks for a dedicated, non-pooled connection. The task commits and rolls back that
        // connection itself many times per run.
        return Boolean.FALSE;
    }

    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.InternalTask#getType()
     */
    @Override
    public InternalTask.Type getType() {
        // A fixed-delay schedule, with the gap given by getWaitInterval in seconds.
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }
    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.InternalTask#getUID()
     */
    @Override
    public String getUID() {
        // Fixed task identifier.
        return "FileDiffPullThread";
    }
    
    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.InternalTask#getWaitInterval()
     */
    @Override
    public long getWaitInterval() {
        return ScorConfig.fileDiffPullThreadIntervalSeconds.get();
    }

	/**
	 * @return the fileDiffManager
	 */
	public FileDiffManager getFileDiffManager() {
		return fileDiffManager;
	}

	/**
	 * @param fileDiffManager the fileDiffManager to set
	 */
	public void setFileDiffManager(FileDiffManager fileDiffManager) {
		this.fileDiffManager = fileDiffManager;
	}
	public void setDispatcher(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
    public EventDispatcher getDispatcher() {
        return dispatcher;
    }

}
