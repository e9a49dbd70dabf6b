/*
 * Plain string constants naming two database tables, their upper-case column names, and camel-case
 * property names. Many columns have a matching property, as COL_PARTITION_ID "PARTITION_ID" pairs
 * with PROP_PARTITION_ID "partitionId".
 */
package com.zenrivio.scor.datachannel;

public class DataChannelModelConstants {
	/**
	 * Both tables share the column constants below. Each table name is the same text with or
	 * without the STAGING part.
	 */
	public static final String DATA_CHANNEL_TABLE_NAME = "SCOR_DATA_CHANNEL";
	public static final String STAGING_DATA_CHANNEL_TABLE_NAME = "SCOR_STAGING_DATA_CHANNEL";
	public static final String COL_ID = "ID";
	public static final String COL_AGENTGUID = "AGENTGUID";
	public static final String COL_TRANSACTION_ID = "TRANSACTION_ID";
	public static final String COL_SEQ_NO = "SEQ_NO";
	public static final String COL_DATA = "DATA";
	public static final String COL_DATA_TYPE = "DATA_TYPE";
	public static final String COL_TOTAL_CHUNKS = "TOTAL_CHUNKS";
	public static final String COL_PARTITION_ID = "PARTITION_ID";
	
	/**
	 * These three compression columns have property counterparts in PROP_COMPRESSION_ALGO,
	 * PROP_COMPRESSION_TYPE and PROP_COMPRESSED_DATA.
	 */
	public static final String COL_COMPRESSION_ALGO = "COMPRESSION_ALGO";
	public static final String COL_COMPRESSION_TYPE = "COMPRESSION_TYPE";
	
	public static final String COL_COMPRESSED_DATA = "COMPRESSED_DATA";
	
	public static final String COL_MACHINE_NAME="MACHINE_NAME";
	public static final String COL_DETECTED_UTC="DETECTED_UTC";
	public static final String COL_COMMAND_RETURN_CODE="COMMAND_RETURN_CODE";
	public static final String COL_COMMAND_EXECUTED="COMMAND_EXECUTED";
	public static final String COL_ANCHORED="ANCHORED";
	public static final String COL_TASK_ID="TASK_ID";
	public static final String COL_TASK_NAME="TASK_NAME";
	
	public static final String COL_RECEIVEDUTC="RECEIVEDUTC";
	
	
	/**
	 * The property names are camel case and the column names upper case, so the two sets cannot be
	 * swapped for each other.
	 */
	public static final String PROP_PARTITION_ID = "partitionId";
	public static final String PROP_COMPRESSION_ALGO = "compressionAlgo";
	public static final String PROP_COMPRESSION_TYPE = "compressionType";
	public static final String PROP_COMPRESSED_DATA = "compressedData";
	
	public static final String PROP_MACHINE_NAME="machineName";
	public static final String PROP_DETECTED_UTC="detectedUTC";
	public static final String PROP_COMMAND_RETURN_CODE="commandReturnCode";
	public static final String PROP_COMMAND_EXECUTED="commandExecuted";
	public static final String PROP_ANCHORED="anchored";
	public static final String PROP_TASK_ID="taskId";
	public static final String PROP_TASK_NAME="taskName";
	
	/**
	 * These property names have no column constant of the same spelling above, and PROP_EVT_TYPE
	 * has no column counterpart in this file.
	 */
	public static final String PROP_RECEIVED_UTC="receivedUTC";
	public static final String PROP_EVT_TYPE="evtType";
	public static final String PROP_TOTAL_CHUNKS="totalChunks";
	public static final String PROP_DATA="data";
	public static final String PROP_SEQ="seq";
	public static final String PROP_TRANS_ID="transId";
	public static final String PROP_AGENT_GUID = "agentGUID";
	public static final String PROP_ID = "id";
}
