/*
 * Declares three column mappings over the one SCOR_STAGING_DATA_CHANNEL table, each binding column
 * names to DataChannelParam properties, and returns each through a static getter. The full mapping
 * covers every column, including DATA and COMPRESSED_DATA; the second leaves those two out, and
 * the third holds only the four identity columns. Each mapping is a static final instance built
 * once when the class loads, so every caller of a getter shares the same object.
 */
package com.zenrivio.scor.datachannel.staging.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;

/**
 * The three column arrays are written out separately and their size arguments already differ, so a
 * table column that is added or renamed must be changed in each mapping that lists it.
 * TRANSACTION_ID, for example, is 1024 in the full and identity mappings but 255 in the one
 * without data.
 */
public class StagingDataChannelMapper {

	/* Maps every column of the staging table, including the data and compressed data.
	 */
	public static final DatabaseMapper<DataChannelParam> stagingDataChannelMapper = new DatabaseMapper<DataChannelParam>(
			DataChannelParam.class,
			"SCOR_STAGING_DATA_CHANNEL",
			new DatabaseMapper.Column[] {new DatabaseMapper.IntColumn("ID", "id", 11),
					new DatabaseMapper.StringColumn("AGENTGUID", "agentGUID", 0, 1024),
					new DatabaseMapper.StringColumn("TRANSACTION_ID","transId", 0, 1024),
					new DatabaseMapper.IntColumn("SEQ_NO","seq", 0),
					new DatabaseMapper.StringColumn("DATA","data", 0, 1024 * 1024 *1024),
					new DatabaseMapper.IntColumn("TOTAL_CHUNKS","totalChunks", 0),
					new DatabaseMapper.StringColumn("DATA_TYPE","evtType", 0, Integer.MIN_VALUE),
					new DatabaseMapper.TimestampColumn("RECEIVEDUTC", "receivedUTC", 0,Constants.TIMEZONE_UTC),
					new DatabaseMapper.StringColumn("TASK_NAME","taskName", 0, 1024),
					new DatabaseMapper.StringColumn("TASK_ID","taskId", 0, 1024),
					new DatabaseMapper.StringColumn("ANCHORED","anchored", 0, 1),
					new DatabaseMapper.StringColumn("COMMAND_EXECUTED","commandExecuted", 0, 1024),
					new DatabaseMapper.IntColumn("COMMAND_RETURN_CODE","commandReturnCode", 0),
					new DatabaseMapper.TimestampColumn("DETECTED_UTC", "detectedUTC", 0, Constants.TIMEZONE_UTC),
					new DatabaseMapper.StringColumn("MACHINE_NAME","machineName", 0, 255),
					new DatabaseMapper.BlobColumn("COMPRESSED_DATA","compressedData", 0),
					new DatabaseMapper.IntegerColumn("COMPRESSION_TYPE", "compressionType", 0),
					new DatabaseMapper.StringColumn("COMPRESSION_ALGO", "compressionAlgo", 0, 50),
					new DatabaseMapper.IntegerColumn("PARTITION_ID", "partitionId", 0)
			} );

	/* Maps the staging table without the DATA and COMPRESSED_DATA columns.
	 */
	public static final DatabaseMapper<DataChannelParam> stagingDataChannelMapperWithoutDataPart = new DatabaseMapper<DataChannelParam>(
			DataChannelParam.class,
			"SCOR_STAGING_DATA_CHANNEL",
			new DatabaseMapper.Column[] {
					new DatabaseMapper.IntColumn("ID", "id", 11),
					new DatabaseMapper.StringColumn("AGENTGUID", "agentGUID", 0, 1024),
					new DatabaseMapper.StringColumn("TRANSACTION_ID","transId", 0, 255),
					new DatabaseMapper.StringColumn("DATA_TYPE","evtType", 0, 255),
					new DatabaseMapper.IntColumn("SEQ_NO","seq", 0),
					new DatabaseMapper.IntColumn("TOTAL_CHUNKS","totalChunks", 0),
					new DatabaseMapper.TimestampColumn("RECEIVEDUTC", "receivedUTC", 0,Constants.TIMEZONE_UTC),
					new DatabaseMapper.StringColumn("TASK_NAME","taskName", 0, 512),
					new DatabaseMapper.StringColumn("TASK_ID","taskId", 0, 255),
					new DatabaseMapper.StringColumn("ANCHORED","anchored", 0, 1),
					new DatabaseMapper.StringColumn("COMMAND_EXECUTED","commandExecuted", 0, 255),
					new DatabaseMapper.IntColumn("COMMAND_RETURN_CODE","commandReturnCode", 0),
					new DatabaseMapper.TimestampColumn("DETECTED_UTC", "detectedUTC", 0, Constants.TIMEZONE_UTC),
					new DatabaseMapper.StringColumn("MACHINE_NAME","machineName", 0, 255),
					new DatabaseMapper.IntegerColumn("COMPRESSION_TYPE", "compressionType", 0),
					new DatabaseMapper.StringColumn("COMPRESSION_ALGO", "compressionAlgo", 0, 50),
					new DatabaseMapper.IntegerColumn("PARTITION_ID", "partitionId", 0)
			} );

	/* Maps only the identifying columns: agentguid, transaction id, machine name and partition id.
	 */
	public static final DatabaseMapper<DataChannelParam> stagingDataChannelMapperForIdentityColumns = new DatabaseMapper<DataChannelParam>(
			DataChannelParam.class,
			"SCOR_STAGING_DATA_CHANNEL",
			new DatabaseMapper.Column[] {
					new DatabaseMapper.StringColumn("AGENTGUID", "agentGUID", 2, 1024),
					new DatabaseMapper.StringColumn("TRANSACTION_ID","transId", 0, 1024),
					new DatabaseMapper.StringColumn("MACHINE_NAME","machineName", 0, 255),
					new DatabaseMapper.IntegerColumn("PARTITION_ID", "partitionId", 0)
			} );

	/**
	 * Returns the only one of the three mappings that includes DATA and COMPRESSED_DATA.
	 */
	public static DatabaseMapper<DataChannelParam> getMapper() {
		return stagingDataChannelMapper;
	}


	/**
	 * StagingDataChannelThrottlingDAOImpl passes this mapping to its base class, so the payload
	 * columns stay out of what that DAO maps.
	 */
	public static DatabaseMapper<DataChannelParam> getMapperWithoutDataPart() {
		return stagingDataChannelMapperWithoutDataPart;
	}


	/**
	 * This method returns a DatabaseMapper for the identity columns - AGENTGUID, TRANSACTION_ID, MACHINE_NAME, PARTITION_ID
	 */
	public static DatabaseMapper<DataChannelParam> getMapperForIdentityColumns() {
		// StagingDataChannelIdentityDAOImpl passes this mapping to its base class, and its queries
		// select only some of these four columns.
		return stagingDataChannelMapperForIdentityColumns;
	}

}
