/*
 * Scheduled fixed-delay task that turns chunks staged in partitioned data channels into
 * CommandResponse records. On each run, unless migration is incomplete or the task has been
 * stopped, it walks every partition. First it creates in-progress responses for data channels the
 * manager reports as absent from the command responses. Then it assembles completed transactions
 * from their chunks and removes the chunks it used. Both phases fetch batches of up to
 * cmdResponseNumberOfTxnToProcessInACycle items under the command-response write lock. On a
 * failure the work is rolled back, and unless the error is a database deadlock the transaction's
 * staged chunks are deleted.
 */
package com.zenrivio.scor.cmdresponse.internaltask;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.cmdresponse.db.model.CommandResponse;
import com.zenrivio.scor.cmdresponse.manager.CommandResponseManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class PullCommandResponseInternalTask extends ScorInternalTask {

	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Both managers are injected through setters and must be set before runTask, because they are
	 * used without null checks.
	 */
	private CommandResponseManager commandResponseManager = null;
	private StagingDataChannelMappingManager stagingDataChannelMappingManager;

	@Override
	public void runTask() {
		// Every exception ends here and is only logged, so none escapes runTask.
		try {				
			if (!ScorConfig.isMigrationComplete.get()) {
				logger.info("Migration task is running hence not processing Command-Response transactions");
				return;
			}

			if (isStopped()) {
				logger.debug("PullCommandResponseInternalTask task stopping during plugin shutdown.. returning.");
				return;
			}
			processCommandResponses();
		}
		catch(Exception ex){
			logger.error("Error in command response pull thread.", ex);
		}

	}

	private void processCommandResponses() {
		// Finding no partitions is treated as an error; the ScorException thrown here is caught
		// and logged by runTask.
		Set<Integer> allPartitionIds = getStagingDataChannelMappingManager().getAllPartitionIds();
		if (CommonUtilities.isNullOrEmpty(allPartitionIds)) {
			logger.error("Partition Ids are null. Cannot proceed furthur");
			throw new ScorException("Partition Ids are null. Cannot proceed further");
		}
		for(Integer partitionId : allPartitionIds) {
			if (isStopped()) {
				logger.debug("PullCommandResponseInternalTask task stopping during plugin shutdown.. returning.");
				return;
			}
			// For each partition, in-progress records are created before completed transactions
			// are assembled from the same partition.
			addInprogressCommandResponses(partitionId);
			persistItemsForCompletedTxns(partitionId);
			
		}
	}

	@Override
	protected Boolean isPooledConnection() {
		return Boolean.FALSE;
	}

	private void addInprogressCommandResponses(int partitionId) {
		// Fetches and processes batches until a fetch comes back empty or a stop is requested.
		while(true) {
			if (isStopped()) {
				logger.debug("PullCommandResponseInternalTask task stopping during plugin shutdown.. returning.");
				return;
			}

			List<DataChannelParam> paramsList = getCommandResponseManager().getDataChannelsNotPresentInCommandResponse(partitionId, ScorConfig.cmdResponseNumberOfTxnToProcessInACycle.get());
			if (ScorUtilities.isNullOrEmpty(paramsList)) {
				logger.trace("No command response to process for partition id: "+partitionId);
				return;
			}
			
			// The finally block commits and releases the write lock even when processing throws,
			// so the lock is not left held.
			try {
				ScorFeatureLocks.COMMAND_RESPONSE_FEATURE_LOCK.aquireWriteLock();
				addInprogressCommandResponses(paramsList, getUserLoader().getSystemUser(), partitionId);
			} finally {
				commitCurrentConnection();
				ScorFeatureLocks.COMMAND_RESPONSE_FEATURE_LOCK.releaseWriteLock();
			}
		}
	}
	
	/**
	 * Each item is committed on its own in the finally block, so a failure rolls back only that
	 * item's work.
	 */
	private void addInprogressCommandResponses(List<DataChannelParam> paramList, OrionUser orionUser, int partitionId) {
		for(DataChannelParam dcParam : paramList) {
			try {
				getCommandResponseManager().persistInprogressCommandResponse(dcParam, orionUser);
			} catch (Exception e) {
				logger.error("An exception occurred while creating CommandResponse object from data channel. agentGuid = "
						+ dcParam.getAgentGUID() + " transactionId: " + dcParam.getTransId(), e);
				// Rolls back first; unless the error was a deadlock, the transaction's staged
				// chunks are then deleted, and the commit in finally makes that delete stick. On a
				// deadlock the chunks stay staged for a later pass.
				DatabaseUtil.rollback(getConnection());
				if(!JDBCExceptionHandler.isDBDeadlockError(e)) {
					getCommandResponseManager().deleteDataChannelsForGuidAndTransId(dcParam.getAgentGUID(), dcParam.getTransId(), partitionId);
				}
			} finally {
				commitCurrentConnection();
			}
		}
	}
	
	/**
	 * Loads the transaction's chunks, drops duplicate sequence numbers, saves the rest as one
	 * response and commits. It then deletes either every staged chunk of the transaction or only
	 * the anchored ones, and commits again.
	 */
	private void persistCumulativeCommandResponseForAgent(String agentGUID, String tid, int partitionId)  {
		long startPersistCmdChunks = System.currentTimeMillis();
		List<DataChannelParam> dataChannalParams = getCommandResponseManager().getDataChannelsOrderedBySeqNo(agentGUID, tid, partitionId);
		if (ScorUtilities.isNullOrEmpty(dataChannalParams)) {
			logger.warn("No data found in datachannel for transaction - "+tid+" on host - "+agentGUID);
			return;
		}
		List<DataChannelParam> dataChannalParamsAfterDuplicateChunkFiltering = getDataChannalParamsAfterDuplicateChunkFiltering(dataChannalParams);

		//persist command responses
		int commandExecutionStatus = getCommandResponseManager()
				.saveCommandResponseTransaction(dataChannalParamsAfterDuplicateChunkFiltering, getUserLoader().getSystemUser());
		commitCurrentConnection();

		// For any status other than COMMAND_RESPONSE_COMPLETED, the non-anchored chunks stay in
		// staging.
		if (commandExecutionStatus == CommandResponse.COMMAND_RESPONSE_COMPLETED) {
			//delete all command response chunks
			getCommandResponseManager().deleteDataChannelsForGuidAndTransId(agentGUID, tid, partitionId);
		}
		else { //otherwise delete only the anchored chunks
			// Ids are taken from the unfiltered list, so anchored duplicates dropped by the
			// filtering are deleted as well.
			List<Integer> autoIds = getIdsOfAnchoredDataChannelParams(dataChannalParams);
			getCommandResponseManager().deleteStagingDataChannelParams(autoIds, partitionId);
		}
		
		commitCurrentConnection();

		if(!dataChannalParams.isEmpty()) {
			long endPersistCmdChunks = System.currentTimeMillis();
			logger.debug("Time to persist Command Response for agentguid: "+agentGUID
					+" and transaction "+tid+" is: "+(endPersistCmdChunks - startPersistCmdChunks)+" milliseconds");
		}
	}

	private List<Integer> getIdsOfAnchoredDataChannelParams(List<DataChannelParam> dataChannelParamsAfterDuplicateChunksFiltering) {
		List<Integer> anchoredIds = new ArrayList<Integer>();
		for(DataChannelParam dataChannelParam : dataChannelParamsAfterDuplicateChunksFiltering) {
			// The comparison ignores case, so "y" also counts as anchored.
			if("Y".equalsIgnoreCase(dataChannelParam.getAnchored())) {
				anchoredIds.add(dataChannelParam.getId());
			}
		}
		
		return anchoredIds;
	}

	/**
	 * Keeps one chunk per sequence number, the one with the latest detectedUTC; when timestamps
	 * are equal, the chunk seen first is kept. For example, seq 1 at t1, seq 1 at a later t2, and
	 * seq 2 give two chunks: seq 1 at t2 and seq 2.
	 */
	private List<DataChannelParam> getDataChannalParamsAfterDuplicateChunkFiltering(List<DataChannelParam> dataChannelParams) {
		Map<Integer, DataChannelParam> seqNoToDataChannelParamMap = new HashMap<Integer, DataChannelParam>();
		for(DataChannelParam dataChannelParam : dataChannelParams) {
			int seqNo = dataChannelParam.getSeq();
			DataChannelParam dataChannelParamFromMap = seqNoToDataChannelParamMap.get(seqNo);
			if(dataChannelParamFromMap == null) {
				seqNoToDataChannelParamMap.put(seqNo, dataChannelParam);
			} else {
				if(dataChannelParam.getDetectedUTC().after(dataChannelParamFromMap.getDetectedUTC())) {
					seqNoToDataChannelParamMap.put(seqNo, dataChannelParam);
				}
			}
		}
		
		return new ArrayList<DataChannelParam>(seqNoToDataChannelParamMap.values());
	}

	private void persistItemsForCompletedTxns(int partitionId) {
		while(true) {
			if (isStopped()) {
				logger.debug("PullCommandResponseInternalTask task stopping during plugin shutdown.. returning.");
				return;
			}

			List<DataChannelParam> paramList = getCommandResponseManager().
					getCompletedDataChannelsForCommandResponse(partitionId, ScorConfig.cmdResponseNumberOfTxnToProcessInACycle.get());

			if (CommonUtilities.isNullOrEmpty(paramList)) {
				logger.trace("No data found for partitionID: "+partitionId);
				return;
			}
			
			// The write lock is held for the whole batch, and returning on a stop inside the loop
			// still releases it through finally. The commits happen inside
			// persistCumulativeCommandResponseForAgent.
			try {
				ScorFeatureLocks.COMMAND_RESPONSE_FEATURE_LOCK.aquireWriteLock();

				for(DataChannelParam dcParam : paramList) {

					if (isStopped()) {
						logger.debug("PullCommandResponseInternalTask task stopping during plugin shutdown.. returning.");
						return;
					}
					String agentGUID = dcParam.getAgentGUID();
					String tid = dcParam.getTransId();
					try {
						persistCumulativeCommandResponseForAgent(agentGUID, tid, partitionId);
						logger.debug("Completed persisting Command Response for agentguid: "+agentGUID);
					} catch (Exception ex) {
						// A deadlock leaves the chunks staged so they are fetched again. Any other
						// error deletes them, which keeps a failing transaction from being picked
						// up on every cycle.
						DatabaseUtil.rollback(getConnection());

						if(!JDBCExceptionHandler.isDBDeadlockError(ex)) {
							/*
							 * Delete the group of DataChannel chunks from the staging table unless the failure was a deadlock.
							 */
							getCommandResponseManager().
							deleteDataChannelsForGuidAndTransId(agentGUID, tid, partitionId);
							commitCurrentConnection();
							logger.debug("Removed one processed command response chunk");
						}//else (deadlock) do nothing

						logger.error("An exception occurred while persisting Cummulative Command Response for agentGuid: " + agentGUID + ", transactionId: " + tid, ex);
					}
				}
			} finally {
				ScorFeatureLocks.COMMAND_RESPONSE_FEATURE_LOCK.releaseWriteLock();
			}
		}
	}

	/**
	 * Read from ScorConfig on each call and expressed in the unit returned by getTimeUnit, which
	 * is seconds.
	 */
	public long getInitialDelay() {
		return ScorConfig.cmdResponsePullThreadInitialDelayInSeconds.get();//Initial Waittime
	}

	public TimeUnit getTimeUnit() {
		return TimeUnit.SECONDS;
	}

	/**
	 * Together with getWaitInterval and getTimeUnit, this sets the gap between runs to
	 * cmdResponsePullThreadIntervalSeconds seconds.
	 */
	public InternalTask.Type getType() {
		return InternalTask.Type.TYPE_FIXED_DELAY;
	}

	@Override
	public String getUID() {
		return "commandResponsePullThread";
	}

	public long getWaitInterval() {
		return ScorConfig.cmdResponsePullThreadIntervalSeconds.get();
	}

	public CommandResponseManager getCommandResponseManager() {
		return commandResponseManager;
	}

	public void setCommandResponseManager(CommandResponseManager commandResponseManager) {
		this.commandResponseManager = commandResponseManager;
	}

	public StagingDataChannelMappingManager getStagingDataChannelMappingManager() {
		return stagingDataChannelMappingManager;
	}

	public void setStagingDataChannelMappingManager(StagingDataChannelMappingManager stagingDataChannelMappingManager) {
		this.stagingDataChannelMappingManager = stagingDataChannelMappingManager;
	}
}
