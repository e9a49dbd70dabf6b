/*
 * Holds the throttling state for one data channel data type. It has three flags (congestion
 * detected, throttling condition reached, data deleted), all false on construction. It also has a
 * string-keyed map for extra details, such as an entry under PARTITION_IDS_LIST.
 */
package com.zenrivio.scor.datachannel;

import java.util.HashMap;
import java.util.Map;

public class ThrottlingInfo {

	private DataChannelConstants.DATA_CHANNEL_DATA_TYPE dataChannelDataType;

	/**
	 * Starts as an empty HashMap. The getter returns this live map, so entries a caller adds show
	 * up in this object.
	 */
	private Map<String, Object> throttlingInfo = new HashMap<String, Object>();

	private boolean iscongestionDetected = false;

	private boolean isThrottlingConditionReached = false;

	private boolean isDataDeleted =false;

	/**
	 * Key string for an entry in the throttlingInfo map.
	 */
	public static final String PARTITION_IDS_LIST = "partition_ids_list";
	
	public DataChannelConstants.DATA_CHANNEL_DATA_TYPE getDataChannelDataType() {
		return dataChannelDataType;
	}

	public void setDataChannelDataType(DataChannelConstants.DATA_CHANNEL_DATA_TYPE dataChannelDataType) {
		this.dataChannelDataType = dataChannelDataType;
	}

	public Map<String, Object> getThrottlingInfo() {
		return throttlingInfo;
	}

	public void setThrottlingInfo(Map<String, Object> throttlingInfo) {
		// Keeps the given reference rather than a copy. Passing null makes getThrottlingInfo
		// return null.
		this.throttlingInfo = throttlingInfo;
	}

	public boolean isCongestionDetected() {
		return iscongestionDetected;
	}

	public void setCongestionDetected(boolean iscongestionDetected) {
		this.iscongestionDetected = iscongestionDetected;
	}

	public boolean isThrottlingConditionReached() {
		return isThrottlingConditionReached;
	}

	public void setThrottlingConditionReached(boolean isThrottlingConditionReached) {
		this.isThrottlingConditionReached = isThrottlingConditionReached;
	}

	public boolean isDataDeleted() {
		return isDataDeleted;
	}

	public void setDataDeleted(boolean isDataDeleted) {
		this.isDataDeleted = isDataDeleted;
	}
}
