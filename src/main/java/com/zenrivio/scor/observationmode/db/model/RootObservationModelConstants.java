/*
 * Property names for root observation records; no column names or table name are defined alongside
 * them, unlike the other model constant classes.
 */
package com.zenrivio.scor.observationmode.db.model;

public class RootObservationModelConstants {
	public static final String PROP_ID="id";
	public static final String PROP_NOTIFICATION_TIME="notificationTime";
	public static final String PROP_HOST_NAME="hostName";
	public static final String PROP_GROUP_NAME="groupName";
	public static final String PROP_BINARY_NAME="binaryName";
	public static final String PROP_OBSERVATION_TYPE="observationType";
	public static final String PROP_APPROVAL_STATUS="approvalStatus";
	public static final String PROP_REMARKS="remarks";
	public static final String PROP_ACTIONS="actions";
	public static final String PROP_USER_NAME="userName";
	public static final String PROP_PARENT_NAME="parentName";
	public static final String PROP_PUBLISHER="publisher";
	/**
	 * The value ends in "Int", so it differs from what the constant name alone suggests.
	 */
	public static final String PROP_CUSTOM_TRUST_LEVEL="customTrustLevelInt";
}
