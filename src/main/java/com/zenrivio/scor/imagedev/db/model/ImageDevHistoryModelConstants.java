/*
 * Names the history table, its columns and the matching ImageDevHistory property names. A COL_
 * constant and a PROP_ constant with the same suffix refer to the same value, so a change to one
 * side of a pair must be matched on the other.
 */
package com.zenrivio.scor.imagedev.db.model;

public class ImageDevHistoryModelConstants {

	public static final String TABLE_NAME = "SCOR_IMAGE_DEVIATION_HISTORY";
	
	public static final String COL_ID = "ID";
	public static final String COL_GOLD_SYSTEM = "GOLD_SYSTEM_NAME";
	public static final String COL_TARGET_SYSTEM = "TARGET_SYSTEM_NAME";	
	public static final String COL_GOLD_SYSTEM_GROUP_NODE_PATH = "GOLD_SYSTEM_GROUP_NODE_PATH";
	public static final String COL_TARGET_SYSTEM_GROUP_NODE_PATH = "TARGET_SYSTEM_GROUP_NODE_PATH";
	public static final String COL_GOLD_SYSTEM_AGENTGUID = "GOLD_AGENTGUID";
	public static final String COL_TARGET_SYSTEM_AGENTGUID = "TARGET_AGENTGUID";
	public static final String COL_GOLD_SYSTEM_INV_FETCH_TIME = "GOLD_INV_FETCH_TIME";
	public static final String COL_TARGET_SYSTEM_INV_FETCH_TIME = "TARGET_INV_FETCH_TIME";
	/**
	 * The count columns end in _DEVIATIONS while their properties do not;
	 * NUM_EXEC_ALLOWED_DEVIATIONS pairs with numExecAllowedMismatch.
	 */
	public static final String COL_NUM_ADDED = "NUM_ADDED_DEVIATIONS";
	public static final String COL_NUM_DELETED = "NUM_DELETED_DEVIATIONS";
	public static final String COL_NUM_MODIFIED = "NUM_MODIFIED_DEVIATIONS";
	public static final String COL_NUM_EXEC_ALLOWED_MISMATCH = "NUM_EXEC_ALLOWED_DEVIATIONS";
	public static final String COL_IMAGE_DEV_RUN_TIME = "IMAGE_DEV_RUN_TIME";
	/**
	 * This is the only column here with no PROP_ partner and no field in ImageDevHistory.
	 */
	public static final String COL_ROLLUP_TIMESTAMP = "ROLLUP_TIMESTAMP";
	
	/**
	 * Each value spells a field name of ImageDevHistory exactly, with the same case.
	 */
	public static final String PROP_ID = "id";
	public static final String PROP_GOLD_SYSTEM = "goldSystemName";
	public static final String PROP_TARGET_SYSTEM = "targetSystemName";
	public static final String PROP_GOLD_SYSTEM_GROUP_NODE_PATH = "goldSystemGroupNodePath";
	public static final String PROP_TARGET_SYSTEM_GROUP_NODE_PATH = "targetSystemGroupNodePath";
	public static final String PROP_GOLD_SYSTEM_AGENTGUID = "goldAgentGUID";
	public static final String PROP_TARGET_SYSTEM_AGENTGUID = "targetAgentGUID";
	public static final String PROP_GOLD_SYSTEM_INV_FETCH_TIME = "goldInvFetchTime";
	public static final String PROP_TARGET_SYSTEM_INV_FETCH_TIME = "targetInvFetchTime";
	public static final String PROP_NUM_ADDED = "numAdded";
	public static final String PROP_NUM_DELETED = "numDeleted";
	public static final String PROP_NUM_MODIFIED = "numModified";
	public static final String PROP_NUM_EXEC_ALLOWED_MISMATCH = "numExecAllowedMismatch";	
	public static final String PROP_IMAGE_DEV_RUN_TIME = "imageDevRunTime";
	
	/**
	 * actions is a field of ImageDevHistory but has no column constant here.
	 */
	public static final String DISPLAY_PROP_ACTION = "actions";
	/**
	 * This value is a dotted key, not a column or field name.
	 */
	public static final String DISPLAY_PROP_ACTION_VALUE = "scor.imagedev.history.actions.value";
	/**
	 * This value matches no field of ImageDevHistory and no column constant here.
	 */
	public static final String PROP_NUM_DEVIATIONS = "deviations";
}
