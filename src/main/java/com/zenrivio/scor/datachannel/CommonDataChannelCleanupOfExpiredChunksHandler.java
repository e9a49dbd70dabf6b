/*
 * Purges expired staging chunks for a single configured data type, partition by partition, in
 * batches. Every type loses expired incomplete chunks. INVENTORY also loses complete chunks older
 * than a configured minute count. Each batch is handed to a listener, looked up per data type,
 * before it is committed. init validates the settings once at startup, and doCleanup validates
 * them again on every pass. The expiry minutes come from a config parameter whose name is
 * injected, and the value is reread for each batch.
 */
package com.zenrivio.scor.datachannel;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.Initialize;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.datachannel.cleanup.listener.StagingDataChannelCleanupListener;
import com.zenrivio.scor.datachannel.cleanup.listener.factories.IncompleteExpiredChunksCleanupFactory;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.exception.ScorException;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class CommonDataChannelCleanupOfExpiredChunksHandler extends AbstractDataChannelCleanupHandler implements Initialize{
	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Holds the name of a config parameter, not the minute value. The value is looked up through
	 * the common config loader.
	 */
	private String expiryChunksInMinPropertyName;
	/**
	 * Optional. With no factory, or no listener for the data type, batches are deleted without
	 * notification.
	 */
	private IncompleteExpiredChunksCleanupFactory listenerFactory;

	@Override
	public void init() {
		validateProperties();
	}
	
	@Override
	protected void validateProperties() {
		// The data type must be set before init, or getDataType().getValue() fails with a
		// NullPointerException.
		if(!DataChannelConstants.DATA_CHANNEL_DATA_TYPE.isValid(getDataType().getValue()))
			throw new ScorException(" Proper data type is not set. Data type : " + getDataType());
		if (CommonUtilities.isNullOrEmpty(getExpiryChunksInMinPropertyName())) {
			throw new ScorException(" Expiry chunk time limit is not set ");
		}
	}

	@Override
	protected void cleanup(final int partitionId) throws Exception, SQLException, InterruptedException {
		// The incomplete chunks are always purged first. The INVENTORY pass then runs on the same
		// partition.
		deleteIncompleteExpiredChunksFor(partitionId);
		
		if(DataChannelConstants.DATA_CHANNEL_DATA_TYPE.INVENTORY == getDataType()) {
			deleteCompleteExpiredChunksForInventory(partitionId);
		}
	}

	private void deleteIncompleteExpiredChunksFor(final int partitionId) throws Exception, SQLException {	
		while(true) { 
			if (isStopped()) {
				logger.debug(this.getClass().getName() + " Stopping during plugin shutdown.. returning.");
				break;
			}
			
			// The expiry minutes reach the manager as the raw config string, without parsing here.
			final List<DataChannelParam> deletedDataChannelParams = getStagingDataChannelManager()
					.deleteIncompleteExpiredChunks(getDataType(), getExpiryChunksInMinutues(), getMaxBatchSizeToDelete(), partitionId); 
			if (CommonUtilities.isNullOrEmpty(deletedDataChannelParams)) { 
				logger.trace("Skipping as no more incomplete expired data exist in DB"); 
				break; 
			}
			// The listener runs while the batch is still uncommitted. If it throws, the exception
			// leaves cleanup and the doCleanup finally block rolls the batch back.
			notifyListenersAfterBatchDeletion(deletedDataChannelParams); 
			getConnection().commit(); 
			logger.debug("Deletion of incomplete expired chunks is successful"); 
			// A full batch, for example 500 of 500, means more rows may remain, so the loop
			// continues. A short one, such as 120, ends it.
			if ( !(getMaxBatchSizeToDelete() <= deletedDataChannelParams.size())){
				break;
			}
		}
	}
	
	private void deleteCompleteExpiredChunksForInventory(final int partitionId) throws Exception, SQLException {
		while(true) {
			if (isStopped()) {
				logger.debug(this.getClass().getName() + " Stopping during plugin shutdown.. returning.");
				break;
			}
			
			// Both limits are read for each batch, so config changes apply mid-pass. The minute
			// value is turned into a string by concatenation, so 60 becomes "60".
			final int minutesToPurgeLargeInventory = ScorConfig.minutesToPurgeExpiredCompleteInventoryXMLChunk.get();
			final int maxChunkCount = ScorConfig.chunksLimitPerTranxToProcessSCORInventory.get();
			
			final List<DataChannelParam> deletedDataChannelParams = getStagingDataChannelManager().
																		deleteCompleteExpiredChunks(getDataType(), minutesToPurgeLargeInventory + "", 
																									getMaxBatchSizeToDelete(), partitionId, maxChunkCount);
			if (CommonUtilities.isNullOrEmpty(deletedDataChannelParams)) {
				logger.trace("Skipping as no more complete expired data(large transaction) exist in DB");
				break;
			}
			notifyListenersAfterBatchDeletion(deletedDataChannelParams);
			getConnection().commit();
			logger.debug("Deletion of complete expired chunks(large transaction) is successful");
			// Same stop rule as the incomplete-chunk loop: only a full batch triggers another
			// round.
			if ( !(getMaxBatchSizeToDelete() <= deletedDataChannelParams.size())){
				break;
			}
		}
	}
	
	/**
	 * Shared by both delete loops, so the listener sees complete and incomplete deletions alike.
	 */
	private void notifyListenersAfterBatchDeletion(final List<DataChannelParam> deletedDataChannelParams) {
		if (null == getListenerFactory()) {
			return;
		}
		final StagingDataChannelCleanupListener listener = getListenerFactory().getListerner(getDataType());
		if (null == listener) { 
			return;
		}
		listener.afterBatchDeletion(deletedDataChannelParams);
	}

	private String getExpiryChunksInMinutues(){ 
		// Looks up the parameter named by the injected property name on every call and returns its
		// value unparsed.
		return getCommonConfigLoader().getConfigParamFor(getExpiryChunksInMinPropertyName()).getValue(); 
	}
	
	public void setExpiryChunksInMinPropertyName(final String expiryChunksInMinPropertyName) {
		this.expiryChunksInMinPropertyName = expiryChunksInMinPropertyName;
	}

	public String getExpiryChunksInMinPropertyName() {
		return this.expiryChunksInMinPropertyName;
	}

	public void setListenerFactory(final IncompleteExpiredChunksCleanupFactory listenerFactory) {
		this.listenerFactory = listenerFactory;
	}

	public IncompleteExpiredChunksCleanupFactory getListenerFactory() {
		return this.listenerFactory;
	}

}
