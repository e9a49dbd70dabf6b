/*
 * Reads and removes SCOR_DATA_CHANNEL rows through the shared DataChannelMapper, using a
 * connection supplied by the base DAO. Each method logs any SQLException and rethrows it as the
 * result of JDBCExceptionHandler.convertToScorException, so callers never handle checked SQL
 * errors.
 */
package com.zenrivio.scor.datachannel.db.dao;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.exception.JDBCExceptionHandler;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class DataChannelDAOImpl extends CommonBaseDAOImpl<DataChannelParam> implements DataChannelDAO {

	/**
	 * Placeholder inside the query template that is replaced by the requested row count.
	 */
	private static final String NUMBER_OF_RECORDS_FRAG = "NUMBER_OF_RECORDS";
	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Lists the columns in the same order as DataChannelMapper declares them. Rows with an ID of
	 * zero or less are excluded.
	 */
	private static final String GET_TOP_N_ITEMS_FROM_DATA_CHANNEL = "SELECT TOP(NUMBER_OF_RECORDS) "
																+ "ID, "
																+ "AGENTGUID, "
																+ "TRANSACTION_ID, "
																+ "SEQ_NO, "
																+ "DATA, "
																+ "TOTAL_CHUNKS, "
																+ "DATA_TYPE, "
																+ "RECEIVEDUTC, "
																+ "TASK_NAME, "
																+ "TASK_ID, "
																+ "ANCHORED, "
																+ "COMMAND_EXECUTED, "
																+ "COMMAND_RETURN_CODE, "
																+ "DETECTED_UTC, "
																+ "MACHINE_NAME, "
																+ "COMPRESSED_DATA, "
																+ "COMPRESSION_TYPE, "
																+ "COMPRESSION_ALGO  FROM SCOR_DATA_CHANNEL  WHERE ID > 0";

	public DataChannelDAOImpl() {
		super(DataChannelMapper.getMapper());
	}

	@Override
	public List<DataChannelParam> getTopNItemsFromDataChannel(int numberOfRecords) {

		// replaceAll treats the placeholder as a regular expression and swaps in the number as
		// text, so 500 yields a query beginning "SELECT TOP(500) ID, ...".
		String query = GET_TOP_N_ITEMS_FROM_DATA_CHANNEL.replaceAll(NUMBER_OF_RECORDS_FRAG, String.valueOf(numberOfRecords));
		try {
			return getMapper().getByQuery(getConnection(), query);
		} catch (SQLException e) {
			logger.error("error in fetching items from data channel", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public void deleteByIdBatch(List<DataChannelParam> paramListFromDataChannel) {
		try {
			// Passes the whole list to the mapper's batch delete in a single call rather than
			// deleting row by row.
			getMapper().deleteByIdBatch(getConnection(), paramListFromDataChannel);
			
		} catch (SQLException e) {
			logger.error("error in deleting items from data channel", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public boolean isUncompressedDataPresentInDataChannel() {
		// The outer select returns one row holding 1 when any row has a null or zero
		// COMPRESSION_TYPE, and no rows otherwise.
		String query = "select 1 where exists (select top(1) ID from SCOR_DATA_CHANNEL where COMPRESSION_TYPE is null or COMPRESSION_TYPE = 0)";
		try {
			List<Integer> idList = ScorDatabaseUtils.getIntResults(getConnection(), query);
			// A non-empty result therefore means at least one uncompressed row exists.
			return CommonUtilities.isNotEmpty(idList);
		} catch (SQLException e) {
			logger.error("Error in finding if there is an uncompressed data in SCOR_DATA_CHANNEL.", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
}
