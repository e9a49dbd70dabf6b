/*
 * Reads, purges and counts data-channel rows through the full FileDiffDataChannelParamMapper. SQL
 * failures are logged, converted by JDBCExceptionHandler and thrown. A ScorException from the
 * purge passes up unchanged.
 */
package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.filediff.db.model.FileDiffDataChannelParam;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * DAO implementation of SCOR_FD_DATA_CHANNEL table for Data channel.
 */

public class FileDiffDataChannelParamDAOImpl extends CommonBaseDAOImpl<FileDiffDataChannelParam> implements FileDiffDataChannelParamDAO {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Default constructor.
	 * Passes the mapper corresponding to {@link FileDiffDataChannelParam} to super.
	 * 
	 */
	public FileDiffDataChannelParamDAOImpl() {
		super(FileDiffDataChannelParamMapper.MAPPER);
	}

	@Override
	public List<FileDiffDataChannelParam> getAllChunksOrderedBySeqNum(String agentGUID,
			String transactionId, int totalChunks) {
		// TOP is applied after ORDER BY, so only the lowest SEQ_NO rows are kept. For example,
		// with totalChunks 3 and four stored rows, the rows with the three smallest SEQ_NO values
		// are returned in that order.
		String query = new StringBuilder().append("select top ").append(totalChunks).
					append(" * from ").append("SCOR_FD_DATA_CHANNEL").
					append(" where ").
					append("AGENTGUID").append(" = ? ").append("AND ").append("TRANSACTION_ID").append(" = ? "). 
					append(" ORDER BY ").append("SEQ_NO").toString();
		try {
			// The array binds to the two ? markers in order: agent GUID, then transaction ID.
			return getMapper().getByQueryPrepared(getConnection(), query, FileDiffDataChannelParam.class, 1, -1, new Object[] {agentGUID,
					transactionId});
		} catch (SQLException e) {
			logger.error( "Failed to get all chinks for agentGUID=" + agentGUID + " transactionId=" + transactionId, e);
			throw JDBCExceptionHandler.convertToScorException(e);	
		}
		
	}

	@Override
	public int deleteIncompleteExpiredTxnChunks(int expiryIntervalInMinutes) {		
		// The correlated subquery groups the outer row's agent and transaction. The row is deleted
		// when that group's newest RECEIVED_UTC is more than the given minutes before the current
		// UTC time and its row count differs from its max TOTAL_CHUNKS. For example, with an
		// interval of 60, two of three chunks last received 90 minutes ago are both deleted. A
		// complete transaction is kept however old it is.
		String whereClause = " EXISTS " +
				"(SELECT dc.agentguid, dc.transaction_id FROM SCOR_FD_DATA_CHANNEL as dc " +
				"WHERE dc.agentguid = SCOR_FD_DATA_CHANNEL.agentguid " +
				"AND dc.transaction_id = SCOR_FD_DATA_CHANNEL.transaction_id " +
				"GROUP BY agentguid, transaction_id " +
				"HAVING (DATEDIFF(mi,MAX(received_utc), GETUTCDATE()) > ? ) " +
				"AND (count(*) <> max(total_chunks))" +
				")";
		try {
			return ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_FD_DATA_CHANNEL", whereClause, new Object[] {expiryIntervalInMinutes});								
		}catch(ScorException e ){
			throw e;
		}	   
	}
	
	@Override
	public int getTotalDataChannelRecordsCount() {
		try {
	    	// Counts every row of the mapper's table, with no filter.
	    	return getMapper().countRows(getConnection());
		} catch (SQLException e) {
	    	logger.error("Failed to get total count from File Diff Data channel", e);
	    	throw JDBCExceptionHandler.convertToScorException(e);	
	     }	
	}

}
