/*
 * Holds the table name, three column names and three matching property names for stored mappings
 * of agent GUID to partition ID.
 */
package com.zenrivio.scor.datachannel.staging.model;

public class StagingDataChannelMappingModelConstants {

	public static final String TABLE_NAME = "SCOR_STAGING_DATA_CHANNEL_MAPPING";

	public static final String COL_AUTO_ID = "ID";

	public static final String COL_AGENTGUID = "AGENTGUID";

	public static final String COL_PARTITION_ID = "PARTITION_ID";

	public static final String PROP_AUTO_ID = "id";

	public static final String PROP_AGENTGUID = "agentGuid";

	public static final String PROP_PARTITION_ID = "partitionId";

}
