package com.zenrivio.scor.datachannel.cleanup.listener.factories;

import com.zenrivio.scor.datachannel.DataChannelConstants;
import com.zenrivio.scor.datachannel.cleanup.listener.StagingDataChannelCleanupListener;

/**
 * This is an interface for all the factory classes for clean up task
 * eg: IncompleteExpiredChunksCleanupFactory for handling actions after deletion in incomplete chunks
 * cleanup task. 
 *
 */
public interface StagingDataChannelCleanupListnersFactory {
	
	/**
	 * Implementations may return null when no listener is registered for the data type.
	 */
	public StagingDataChannelCleanupListener getListerner(DataChannelConstants.DATA_CHANNEL_DATA_TYPE scorDataType);
}
