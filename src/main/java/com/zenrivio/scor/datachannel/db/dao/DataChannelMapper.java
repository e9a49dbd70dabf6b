/*
 * Binds each SCOR_DATA_CHANNEL column to a DataChannelParam property by name. The result is one
 * shared mapper instance that the DAO uses to read and delete rows.
 */
package com.zenrivio.scor.datachannel.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;

public class DataChannelMapper {

	/**
	 * Each entry pairs a column name with the bean property it fills, in the same order as the
	 * DAO's SELECT list. The count, currentUTC, maxUTC and partitionId properties have no column
	 * here, so rows read through this mapper leave them at their default values.
	 */
	public static final DatabaseMapper<DataChannelParam> dataChannelMapper = new DatabaseMapper<DataChannelParam>(
			DataChannelParam.class, "SCOR_DATA_CHANNEL", new DatabaseMapper.Column[] {

			new DatabaseMapper.IntColumn("ID", "id", 11),

			new DatabaseMapper.StringColumn("AGENTGUID", "agentGUID", 0, 1024),

			new DatabaseMapper.StringColumn("TRANSACTION_ID", "transId", 0, 1024),

			new DatabaseMapper.IntColumn("SEQ_NO", "seq", 0),

			new DatabaseMapper.StringColumn("DATA", "data", 0, 1073741824),

			new DatabaseMapper.IntColumn("TOTAL_CHUNKS", "totalChunks", 0),

			new DatabaseMapper.StringColumn("DATA_TYPE", "evtType", 0, Integer.MIN_VALUE),

			new DatabaseMapper.TimestampColumn("RECEIVEDUTC", "receivedUTC", 0, Constants.TIMEZONE_UTC),

			new DatabaseMapper.StringColumn("TASK_NAME", "taskName", 0, 1024), 

			new DatabaseMapper.StringColumn("TASK_ID", "taskId", 0, 1024),

			new DatabaseMapper.StringColumn("ANCHORED", "anchored", 0, 1),

			new DatabaseMapper.StringColumn("COMMAND_EXECUTED", "commandExecuted", 0, 1024),

			new DatabaseMapper.IntColumn("COMMAND_RETURN_CODE", "commandReturnCode", 0),

			new DatabaseMapper.TimestampColumn("DETECTED_UTC", "detectedUTC", 0, Constants.TIMEZONE_UTC),

			new DatabaseMapper.StringColumn("MACHINE_NAME", "machineName", 0, 255),
			
			new DatabaseMapper.BlobColumn("COMPRESSED_DATA", "compressedData", 0),

			new DatabaseMapper.IntegerColumn("COMPRESSION_TYPE", "compressionType", 0),

			new DatabaseMapper.StringColumn("COMPRESSION_ALGO", "compressionAlgo", 0, 50) });

	/**
	 * Returns the same static instance on every call, so all callers share one mapper.
	 */
	public static DatabaseMapper<DataChannelParam> getMapper() {
		return dataChannelMapper;
	}
}
