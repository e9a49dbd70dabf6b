/*
 * Maps each data channel data type to its large-transactions cleanup listener. getListerner
 * returns the matching map entry as the general listener interface, or null when the type has no
 * entry.
 */
package com.zenrivio.scor.datachannel.cleanup.listener.factories;

import com.zenrivio.scor.datachannel.DataChannelConstants;
import com.zenrivio.scor.datachannel.cleanup.listener.BaseLargeTransactionsCleanupListener;
import com.zenrivio.scor.datachannel.cleanup.listener.StagingDataChannelCleanupListener;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a factory which hold the map of specific data type with their listeners
 * for transactions exceeding max chunk limit.
 *
 */
public class LargeTransactionsCleanupListenerFactory implements StagingDataChannelCleanupListnersFactory {

	/**
	 * Starts empty, so every lookup returns null until listeners are added or a map is set.
	 */
	private Map<DataChannelConstants.DATA_CHANNEL_DATA_TYPE, BaseLargeTransactionsCleanupListener> dataTypeToListenerMap=new HashMap<DataChannelConstants.DATA_CHANNEL_DATA_TYPE, BaseLargeTransactionsCleanupListener>();
	
	@Override
	public StagingDataChannelCleanupListener getListerner(
			DataChannelConstants.DATA_CHANNEL_DATA_TYPE scorDataType) {
		return dataTypeToListenerMap.get(scorDataType);
	}

	public void setDataTypeToListenerMap(
			Map<DataChannelConstants.DATA_CHANNEL_DATA_TYPE, BaseLargeTransactionsCleanupListener> dataTypeToListenerMap) {
		// Keeps the given map rather than a copy, so later changes to it affect lookups.
		this.dataTypeToListenerMap = dataTypeToListenerMap;
	}

	public Map<DataChannelConstants.DATA_CHANNEL_DATA_TYPE, BaseLargeTransactionsCleanupListener> getDataTypeToListenerMap() {
		// Returns the live map, so callers can add listeners to it directly.
		return dataTypeToListenerMap;
	}
}
