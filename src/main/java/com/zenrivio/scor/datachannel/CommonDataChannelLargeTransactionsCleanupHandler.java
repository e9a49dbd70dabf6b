/*
 * Deletes, for one data type and partition at a time, chunks the staging manager selects against a
 * per-transaction chunk limit. The deletion runs in batches until one comes back empty or short,
 * or shutdown is requested. The limit is parsed on each batch from a config parameter whose name
 * is injected. Each batch is committed before the listener for the data type is told about it.
 * init and every doCleanup pass validate the data type and parameter name.
 */
package com.zenrivio.scor.datachannel;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.Initialize;
import com.zenrivio.scor.datachannel.cleanup.listener.StagingDataChannelCleanupListener;
import com.zenrivio.scor.datachannel.cleanup.listener.factories.LargeTransactionsCleanupListenerFactory;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.exception.ScorException;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class CommonDataChannelLargeTransactionsCleanupHandler extends AbstractDataChannelCleanupHandler implements Initialize {
	private static final Logger logger = SCLogger.getLogger();
	private String chunksLimitPerTranxPropertyName;
	private LargeTransactionsCleanupListenerFactory listenerFactory; 
	private ConfigLoader configLoader;
	
	@Override
	public void init() {
		validateProperties();
	}
	
	@Override
	protected void validateProperties() {
		// getDataType() must be non-null here, or this check throws a NullPointerException instead
		// of a ScorException.
		if (!DataChannelConstants.DATA_CHANNEL_DATA_TYPE.isValid(getDataType().getValue())) {
			throw new ScorException(" Proper data type is not set. Data type : " + getDataType());
		}
		if (CommonUtilities.isNullOrEmpty(getChunksLimitPerTranxPropertyName())) {
			throw new ScorException(" Chunks limit per tranx is not set ");
		}
	}

	@Override
	protected void cleanup(final int partitionId) throws Exception, SQLException, InterruptedException {
		while(true) {
			if (isStopped()) {
				logger.debug(this.getClass().getName() + " Stopping during plugin shutdown.. returning.");
				break;
			}
			
			logger.trace("Performing delete for data type : " + getDataType().getValue());
			// The chunk limit is reread and parsed for each batch, so a config change takes effect
			// on the next batch.
			final List<DataChannelParam> deletedDataChannelParams = getStagingDataChannelManager().deleteLargeTxnChunksFor(getDataType(), 
																											getMaxChunkLimit(), getMaxBatchSizeToDelete(), partitionId);
			if (CommonUtilities.isNullOrEmpty(deletedDataChannelParams)) {
				logger.trace("Skipping as no more large transactions exist in DB");
				break;
			}
			// The commit comes before notification, so a failing listener cannot undo this batch's
			// deletion.
			getConnection().commit();
			notifyListenersAfterBatchDelettion(deletedDataChannelParams);
			logger.debug("Deletion of large chunks is successful");
			// A batch equal to the batch size, such as 500 of 500, repeats the loop. Anything
			// smaller ends it.
			if (!(getMaxBatchSizeToDelete() <= deletedDataChannelParams.size())) {
				break;
			}
		}
	}
	
	private void notifyListenersAfterBatchDelettion(final List<DataChannelParam> deletedDataChannelParams) {
		if (null == getListenerFactory()) {
			return;
		}
		final StagingDataChannelCleanupListener listener = getListenerFactory().getListerner(getDataType());
		if (null == listener) {
			return;
		}
		listener.afterBatchDeletion(deletedDataChannelParams);
	}
	
	private int getMaxChunkLimit(){
		final String chunkLimitConfig = getCommonConfigLoader().getConfigParamFor(getChunksLimitPerTranxPropertyName()).getValue();
		// A value such as "25" yields 25. A non-numeric value throws NumberFormatException, which
		// aborts the pass through doCleanup.
		return Integer.parseInt(chunkLimitConfig);
	}
	
	public void setChunksLimitPerTranxPropertyName(final String chunksLimitPerTranxPropertyName) {
		this.chunksLimitPerTranxPropertyName = chunksLimitPerTranxPropertyName;
	}

	public String getChunksLimitPerTranxPropertyName() {
		return this.chunksLimitPerTranxPropertyName;
	}

	public void setListenerFactory(final LargeTransactionsCleanupListenerFactory listenerFactory) {
		this.listenerFactory = listenerFactory;
	}

	public LargeTransactionsCleanupListenerFactory getListenerFactory() {
		return listenerFactory;
	}

	public ConfigLoader getConfigLoader() {
		return configLoader;
	}

	public void setConfigLoader(final ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}
}
