/*
 * Lists the column names of the SCOR_STAGING_HOST_BINARY_ASSOC_MAPPING table, and beside them the
 * matching field names of StagingHostBinaryAssocMapping. Each COL_ constant has a PROP_
 * counterpart.
 */
package com.zenrivio.scor.inventory.staging.db.model;

public class StagingHostBinaryAssocMappingModelConstants {
	
	public static final String TABLE_NAME = "SCOR_STAGING_HOST_BINARY_ASSOC_MAPPING";
	
	public static final String COL_AGENTGUID = "AGENTGUID";
	public static final String COL_AUTO_ID = "ID";	
	public static final String COL_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
	public static final String COL_LAST_SYNC_TIME = "LAST_SYNC_TIME";
	public static final String COL_LAST_FETCH_TIME = "LAST_FETCH_TIME";
	public static final String COL_PARTITION_ID = "PARTITION_ID";
	
	/**
	 * These values spell the model's field names exactly, so renaming a field in
	 * StagingHostBinaryAssocMapping means changing the matching constant here.
	 */
	public static final String PROP_AGENTGUID = "agentGuid";
	public static final String PROP_AUTO_ID = "id";
	public static final String PROP_LAST_UPDATE_TIME = "lastUpdateTime";
	public static final String PROP_LAST_SYNC_TIME = "lastSyncTime";
	public static final String PROP_LAST_FETCH_TIME = "lastFetchTime";
	public static final String PROP_PARTITION_ID = "partitionId";

}
