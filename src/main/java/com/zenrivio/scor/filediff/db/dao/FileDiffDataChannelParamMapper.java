/*
 * Defines the full mapping between the data-channel table and FileDiffDataChannelParam, pairing
 * each column with the field it fills. FileDiffDataChannelParamDAOImpl uses it to read chunks with
 * a select-all query and to count rows.
 */
package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.filediff.db.model.FileDiffDataChannelParam;

/**
 * Mapper class for FileDiffDataChannelParam
 *
 */
public class FileDiffDataChannelParamMapper {

	/**
	 * DETECTED_UTC and RECEIVED_UTC are mapped with Constants.TIMEZONE_UTC. DETECTED_UTC orders
	 * the identity query, and RECEIVED_UTC drives the expiry purge. FIRST_EVT_SEQ_NO and
	 * LAST_EVT_SEQ_NO use LongObjectColumn, while the other numeric columns use IntegerColumn.
	 * FileDiffDataChannelIdentityParamMapper maps the same table with only AGENTGUID,
	 * TRANSACTION_ID and TOTAL_CHUNKS, so renaming one of those columns means changing both
	 * mappers and the hand-written SQL in both DAOs.
	 */
	public static final DatabaseMapper<FileDiffDataChannelParam> MAPPER = new DatabaseMapper(FileDiffDataChannelParam.class, 
																	"SCOR_FD_DATA_CHANNEL",
																	new DatabaseMapper.Column[] {
																	new DatabaseMapper.IntegerColumn("ID", "id", 9),
																	new DatabaseMapper.StringColumn("AGENTGUID", "agentguid", 0,  1024),
																	new DatabaseMapper.StringColumn("TRANSACTION_ID", "transactionId", 0, 256),
																	new DatabaseMapper.IntegerColumn("SEQ_NO", "seqNo", 0),
																	new DatabaseMapper.IntegerColumn("TOTAL_CHUNKS", "totalChunks", 0),
																	new DatabaseMapper.StringColumn("FILE_DATA", "fileData",  0),
																	new DatabaseMapper.StringColumn("META_DATA", "metaData",  0),
																	new DatabaseMapper.LongObjectColumn("FIRST_EVT_SEQ_NO", "firstEvtSeqNo",  0),
																	new DatabaseMapper.LongObjectColumn("LAST_EVT_SEQ_NO", "lastEvtSeqNo",  0),
																	new DatabaseMapper.StringColumn( "FILE_NAME_PATH", "filePath", 0, 4000),
																	new DatabaseMapper.StringColumn( "OLD_FILE_NAME", "oldFileName", 0, 4000),
																	new DatabaseMapper.StringColumn( "NEW_FILE_NAME", "newFileName", 0, 4000),
																	new DatabaseMapper.StringColumn( "EVENT_TYPE", "eventType", 0, 256),
																	new DatabaseMapper.IntegerColumn( "FILE_STATUS", "fileStatus", 0),
																	new DatabaseMapper.TimestampColumn( "DETECTED_UTC", "detectedutc", 8, Constants.TIMEZONE_UTC), 
																	new DatabaseMapper.TimestampColumn( "RECEIVED_UTC", "receivedutc",  8, Constants.TIMEZONE_UTC),
																	new DatabaseMapper.StringColumn( "MODIFIED_BY", "modifiedBy", 0, 512),
																	new DatabaseMapper.StringColumn( "PROGRAM", "program", 0, 4000),
																	new DatabaseMapper.StringColumn( "WORKFLOW_ID", "workflowId", 0, 256),
																	new DatabaseMapper.StringColumn( "FILE_ENCODING", "fileEncoding", 0, 256)
																	});
}
