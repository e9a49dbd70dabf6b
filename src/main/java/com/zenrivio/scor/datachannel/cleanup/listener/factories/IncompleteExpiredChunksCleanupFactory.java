package com.zenrivio.scor.datachannel.cleanup.listener.factories;

import com.zenrivio.scor.datachannel.DataChannelConstants;
import com.zenrivio.scor.datachannel.cleanup.listener.StagingDataChannelCleanupListener;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a factory which hold the map of specific data type with their listeners for incomplete expired chunks cleanup
 * task in staging community.
 *
 */
public class IncompleteExpiredChunksCleanupFactory implements StagingDataChannelCleanupListnersFactory {
	
	private Map<DataChannelConstants.DATA_CHANNEL_DATA_TYPE, StagingDataChannelCleanupListener> dataTypeToListenerMap=new HashMap<DataChannelConstants.DATA_CHANNEL_DATA_TYPE, StagingDataChannelCleanupListener>();
	
	/**
	 * Gets the listener based on the specified data type
	 * @param scorDataType
	 * @return StagingDataChannelCleanupListener.
	 */
	@Override
	public StagingDataChannelCleanupListener getListerner(
			DataChannelConstants.DATA_CHANNEL_DATA_TYPE scorDataType) {
		
		// Returns null for a data type with no listener registered; callers must handle that.
		return getDataTypeToListenerMap().get(scorDataType);
	}

	public void setDataTypeToListenerMap(
			Map<DataChannelConstants.DATA_CHANNEL_DATA_TYPE, StagingDataChannelCleanupListener> dataTypeToListenerMap) {
		this.dataTypeToListenerMap = dataTypeToListenerMap;
	}

	public Map<DataChannelConstants.DATA_CHANNEL_DATA_TYPE, StagingDataChannelCleanupListener> getDataTypeToListenerMap() {
		return dataTypeToListenerMap;
	}	
}
