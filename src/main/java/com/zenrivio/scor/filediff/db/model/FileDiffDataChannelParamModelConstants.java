/*
 * Holds the table, column and property names for SCOR_FD_DATA_CHANNEL. Its columns include file
 * data, metadata, a sequence number and a total chunk count, kept per agent and transaction
 * alongside event details. COL_ constants name database columns and PROP_ constants name the
 * matching model properties, so mapping code can pair them.
 */
package com.zenrivio.scor.filediff.db.model;

/**
 * Gives the details of the constants used in holding the data channel params
 */
public class FileDiffDataChannelParamModelConstants {

	
	public static final String TABLE_NAME = "SCOR_FD_DATA_CHANNEL";

	/**
	 * Column and property names do not follow one spelling rule: FILE_NAME_PATH pairs with
	 * filePath and DETECTED_UTC with detectedutc. Each pair has to be kept in step by hand.
	 */
	public static final String COL_ID = "ID";
	public static final String COL_AGENTGUID = "AGENTGUID";
	public static final String COL_TRANSACTION_ID = "TRANSACTION_ID";
	public static final String COL_SEQ_NO = "SEQ_NO";
	public static final String COL_TOTAL_CHUNKS = "TOTAL_CHUNKS";
	public static final String COL_FILE_DATA = "FILE_DATA";
	public static final String COL_META_DATA = "META_DATA";
	public static final String COL_FIRST_EVT_SEQ_NO = "FIRST_EVT_SEQ_NO";
	public static final String COL_LAST_EVT_SEQ_NO = "LAST_EVT_SEQ_NO";
	public static final String COL_FILE_NAME_PATH = "FILE_NAME_PATH";
	public static final String COL_OLD_FILE_NAME = "OLD_FILE_NAME";
	public static final String COL_NEW_FILE_NAME = "NEW_FILE_NAME";
	public static final String COL_EVENT_TYPE = "EVENT_TYPE";
	public static final String COL_FILE_STATUS = "FILE_STATUS";
	public static final String COL_DETECTED_UTC = "DETECTED_UTC";
	public static final String COL_RECEIVEDUTC = "RECEIVED_UTC";
	public static final String COL_MODIFIED_BY = "MODIFIED_BY";
	public static final String COL_PROGRAM = "PROGRAM";
	public static final String COL_WORKFLOW_ID = "WORKFLOW_ID";
	public static final String COL_FILE_ENCODING = "FILE_ENCODING";

	// Join
	public static final String COL_TABLE_AGENTGUID = TABLE_NAME + "." + COL_AGENTGUID;
	/**
	 * Qualified with the table name for queries that join another table. A bare AGENTGUID would be
	 * ambiguous against SCOR_FD_FILE_INFO, which has a column of the same name.
	 */
	public static final String COL_TABLE_TRANSACTION_ID = TABLE_NAME + "." + COL_TRANSACTION_ID;

	public static final String PROP_ID = "id";
	public static final String PROP_AGENTGUID = "agentguid";
	public static final String PROP_TRANSACTION_ID = "transactionId";
	public static final String PROP_SEQ_NO = "seqNo";
	public static final String PROP_TOTAL_CHUNKS = "totalChunks";
	public static final String PROP_FILE_DATA = "fileData";
	public static final String PROP_META_DATA = "metaData";
	public static final String PROP_FIRST_EVT_SEQ_NO = "firstEvtSeqNo";
	public static final String PROP_LAST_EVT_SEQ_NO = "lastEvtSeqNo";
	public static final String PROP_FILE_NAME_PATH = "filePath";
	public static final String PROP_OLD_FILE_NAME = "oldFileName";
	public static final String PROP_NEW_FILE_NAME = "newFileName";
	public static final String PROP_EVENT_TYPE = "eventType";
	public static final String PROP_FILE_STATUS = "fileStatus";
	public static final String PROP_DETECTED_UTC = "detectedutc";
	public static final String PROP_RECEIVEDUTC = "receivedutc";
	public static final String PROP_MODIFIED_BY = "modifiedBy";
	public static final String PROP_PROGRAM = "program";
	public static final String PROP_WORKFLOW_ID = "workflowId";
	public static final String PROP_FILE_ENCODING = "fileEncoding";
}
