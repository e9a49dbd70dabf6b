/*
 * Holds the shared keys and two lookup enums for the data channel: the request parameter name and
 * its "all" value, the default delete batch size, resource keys for the cleanup and throttling
 * commands and their audit messages, and the inventory data type string.
 * DATA_CHANNEL_CONGESTION_STATUS maps a numeric level to a congestion state and its display key.
 * DATA_CHANNEL_DATA_TYPE maps data type strings to enum constants and checks whether a string is a
 * known data type.
 */
package com.zenrivio.scor.datachannel;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;

public class DataChannelConstants {
	public static final String DATA_TYPES = "dataType";

	public static final String ALL_DATA_TYPES = "all";
	
	public static final int DEFAULT_DATA_CHANNEL_DELETE_BATCH_SIZE = 10000;

	public static final String KEY_DATA_CHANNEL_CLEANUP_COMMAND_DISPLAY_NAME = "scor.command.dataChannelCleanup.displayName";
	public static final String KEY_DATA_CHANNEL_CLEANUP_COMMAND_DESCRIPTION = "scor.command.dataChannelCleanup.description";
	public static final String AUDIT_RESOURCE_KEY_DATA_CHANNEL_CLEANUP_SUCCESS = "scor.command.dataChannelCleanup.success.audit";
	public static final String AUDIT_RESOURCE_KEY_DATA_CHANNEL_CLEANUP_FAILURE = "scor.command.dataChannelCleanup.failure.audit";
	public static final String AUDIT_RESOURCE_KEY_DATA_CHANNEL_CLEANUP_ACTION = "scor.command.dataChannelCleanup.action.audit";

	public static final String AUDIT_RESOURCE_KEY_DATA_CHANNEL_THROTTLING_SUCCESS = "scor.command.dataChannelThrottling.success.audit";
	public static final String AUDIT_RESOURCE_KEY_DATA_CHANNEL_THROTTLING_FAILURE = "scor.command.dataChannelThrottling.failure.audit";
	public static final String AUDIT_RESOURCE_KEY_DATA_CHANNEL_THROTTLING_DATA_DELETED = "scor.command.dataChannelThrottling.dataDeleted.audit";
	public static final String AUDIT_RESOURCE_KEY_DATA_CHANNEL_THROTTLING_ACTION = "scor.command.dataChannelThrottling.action.audit";
	public static final String KEY_DATA_CHANNEL_THROTTLING_COMMAND_DISPLAY_NAME = "scor.command.dataChannelThrottling.displayName";
	public static final String KEY_DATA_CHANNEL_THROTTLING_COMMAND_DESCRIPTION = "scor.command.dataChannelThrottling.description";

	/* constants for data channel operations */
	public static final String DATA_CHANNEL_INV_DATA_TYPE = "SCORInventory";

	/**
	 * Levels 0 to 3 rise in severity, and RESOLVED uses the separate value 100 so it never falls
	 * inside that range.
	 */
	public static enum DATA_CHANNEL_CONGESTION_STATUS {
		NO_CONGESTION(0, "scor.datachannel.congestion.level.nocongestion"), LOW(1,
				"scor.datachannel.congestion.level.low"), MEDIUM(2, "scor.datachannel.congestion.level.medium"), HIGH(
				3, "scor.datachannel.congestion.level.high"), RESOLVED(100,
				"scor.datachannel.congestion.level.resolved");

		private final int statusValue;
		private final String displayKey;

		private DATA_CHANNEL_CONGESTION_STATUS(int statusValue, String displayKey) {
			this.statusValue = statusValue;
			this.displayKey = displayKey;
		}

		/**
		 * An exact match on any constant wins, so 100 gives RESOLVED. Any other value above HIGH's
		 * 3 becomes HIGH, so 50 gives HIGH. Anything else becomes NO_CONGESTION, so -1 gives
		 * NO_CONGESTION.
		 */
		public static DATA_CHANNEL_CONGESTION_STATUS getCongestionStatusForStatusValue(int StatusValue) {
			for (DATA_CHANNEL_CONGESTION_STATUS congestion_STATUS : DATA_CHANNEL_CONGESTION_STATUS.values()) {
				if (congestion_STATUS.getStatusValue() == StatusValue) {
					return congestion_STATUS;
				}
			}
			if (StatusValue > HIGH.getStatusValue()) {
				return HIGH;
			}
			return NO_CONGESTION;
		}

		public int getStatusValue() {
			return statusValue;
		}

		public String getDisplayKey() {
			return displayKey;
		}

	}

	public static final String SCOR_DATATYPE_RESOURCE_PREFIX = "scor.datatype.";

	public static enum DATA_CHANNEL_DATA_TYPE {
		/**
		 * SELF_APPROVAL and OBSERVATIONS take their strings from RuleDiscoveryConstants.MODE, and
		 * ALL uses the "all" value of ALL_DATA_TYPES.
		 */
		INVENTORY(DATA_CHANNEL_INV_DATA_TYPE), COMMAND_RESPONSE("SCORCommandResponse"), DIAG("SCORDiag"), SELF_APPROVAL(
				RuleDiscoveryConstants.MODE.SELF_APPROVAL.getDataType()), OBSERVATIONS(
				RuleDiscoveryConstants.MODE.OBSERVE.getDataType()), ALL(DataChannelConstants.ALL_DATA_TYPES);

		private final String value;

		private DATA_CHANNEL_DATA_TYPE(String dataTypeValue) {
			this.value = dataTypeValue;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Checks if given data type is valid type or not.
		 * 
		 * @param dataType
		 *            - data type value want to validate.
		 */
		public static boolean isValid(String dataType) {
			// Valid exactly when getByValue finds a constant, so "all" counts as valid because it
			// matches ALL.
			DATA_CHANNEL_DATA_TYPE dataTypeEnum = getByValue(dataType);
			if (dataTypeEnum == null) {
				return false;
			}
			return true;
		}

		/**
		 * Gives data channel enum of data type with value = 'dataType' param passed
		 * @param dataType - data channel data type value, compared ignoring case.
		 */
		public static DATA_CHANNEL_DATA_TYPE getByValue(String dataType) {
			// A value that is blank after trimming returns null without scanning the constants.
			String DataTypeTrimmedVal = dataType.trim();
			if (CommonUtilities.isNullOrEmpty(DataTypeTrimmedVal)) {
				return null;
			}
			// Scans the constants in declaration order and returns the first whose value equals
			// the argument ignoring case, so "scorinventory" gives INVENTORY. Returns null when
			// nothing matches.
			for (DATA_CHANNEL_DATA_TYPE dataTypeEnum : DATA_CHANNEL_DATA_TYPE.values()) {
				if (dataTypeEnum.getValue().equalsIgnoreCase(dataType)) {
					return dataTypeEnum;
				}
			}
			return null;
		}
	}

}
