/*
 * Reads staging rows from SCOR_STAGING_DATA_CHANNEL that make up complete transactions. A
 * transaction is complete when the count of its stored rows equals its largest total_chunks. Three
 * SQL templates hold @-marked fragments, which each method replaces with the partition, data type,
 * row limit and delay. The resulting text then runs through the identity-column mapper given to
 * the base class. One method instead binds its values to a prepared statement and builds an
 * agent-to-chunk-count map itself, and every SQLException becomes a ScorException.
 */
package com.zenrivio.scor.datachannel.staging.db.dao;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.exception.JDBCExceptionHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StagingDataChannelIdentityDAOImpl extends CommonBaseDAOImpl<DataChannelParam> implements StagingDataChannelIdentityDAO {

	/**
	 * These fragments are found by plain text or regex matching, so each template must contain
	 * them exactly as written here; none contains a regex metacharacter.
	 */
	private static final String DATA_TYPE_FRAG = "@data_type";
	private static final String PARTITION_ID_FRAG = "@PARTITION_ID";
	private static final String MAX_NUM_TRANS_LIMIT = "@MAX_NUM_TRANS_LIMIT@";
	private static final String DELAY_INTERVAL_FRAG = "@DELAY_INTERVAL@";
	private static final String MAX_CHUNKS_LIMIT_PER_TRANS_FRAG = "@MAX_CHUNKS_LIMIT_PER_TRANS@";

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Returns up to the limit of complete transactions per agent, transaction and machine. Each
	 * must have no more chunks than the per-transaction limit, and its newest row must be older
	 * than the delay in seconds; the oldest detection comes first. With total_chunks 4, four rows,
	 * chunk limit 10, delay 60 and a last row 90 seconds old, the transaction is returned; with
	 * three rows it is not.
	 */
	public static final String TOP_N_CompletedListings_SQL ="SELECT top (@MAX_NUM_TRANS_LIMIT@) agentguid, transaction_id, machine_name "
			+ "FROM SCOR_STAGING_DATA_CHANNEL "
			+ "WHERE partition_id = " + PARTITION_ID_FRAG + " and data_type = '" + DATA_TYPE_FRAG + "' "
			+ "GROUP BY agentguid, transaction_id, machine_name "
			+ "HAVING\tcount(*) = max(total_chunks) AND count(*) <= " + MAX_CHUNKS_LIMIT_PER_TRANS_FRAG + " "
			+ "AND (DATEDIFF(s,MAX(receivedutc), GETUTCDATE()) > " + DELAY_INTERVAL_FRAG + " ) "
			+ "ORDER BY MIN(detected_utc) ASC";

	/**
	 * Applies the same completeness test without machine name, chunk limit or delay, and with no
	 * ORDER BY, so the database decides which transactions fill the TOP limit.
	 */
	public static final String CompletedListings_SQL= "SELECT TOP (@MAX_NUM_TRANS_LIMIT@) agentguid, transaction_id "
			+ "FROM  SCOR_STAGING_DATA_CHANNEL "
			+ "WHERE data_type = '" + DATA_TYPE_FRAG + "'  and partition_id = " + PARTITION_ID_FRAG + " "
			+ "GROUP BY agentguid, transaction_id "
			+ "HAVING\tcount(*) = max(total_chunks)";

	/**
	 * Matches transactions with at least one anchored command-response row, whatever their chunk
	 * count; the data type is fixed here, so only the partition and limit get replaced.
	 */
	public static final String TxnHavingAnchoredResponse_SQL= "SELECT top (@MAX_NUM_TRANS_LIMIT@) agentguid, transaction_id "
			+ "FROM  SCOR_STAGING_DATA_CHANNEL "
			+ "WHERE partition_id = " + PARTITION_ID_FRAG + " and data_type = 'SCORCommandResponse'  and ANCHORED='Y' "
					+ "GROUP BY agentguid, transaction_id ";

	public StagingDataChannelIdentityDAOImpl() {
		super(StagingDataChannelMapper.getMapperForIdentityColumns());
	}

	@Override
	public List<DataChannelParam> getAnchoredCommandResponses(int partitionId, int maxTransactionLimit) {
		try {
			// Both values are printed ints, so the replacement text holds nothing that replaceAll
			// treats specially.
			String query = TxnHavingAnchoredResponse_SQL.replaceAll(PARTITION_ID_FRAG, String.valueOf(partitionId));
	    	query = query.replaceAll(MAX_NUM_TRANS_LIMIT, String.valueOf(maxTransactionLimit));
			return getMapper().getByQuery(getConnection(), query);
		} catch(SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public List<DataChannelParam> getCompletedTxnDetailsPerHost(final String dataType, final int partitionId, final int maxTransactionLimit) {
		// the data type is placed inside a quoted SQL literal, so single quotes are doubled
		String query = CompletedListings_SQL.replace(DATA_TYPE_FRAG, dataType.replace("'", "''"));
		query = query.replaceAll(PARTITION_ID_FRAG, String.valueOf(partitionId));
    	query = query.replaceAll(MAX_NUM_TRANS_LIMIT, String.valueOf(maxTransactionLimit));
    	try {
			return getMapper().getByQuery(getConnection(), query);
    	}catch(SQLException e) {
    		throw JDBCExceptionHandler.convertToScorException(e);
    	}
	}

	@Override
	public Map<String, Integer> getCompletedAgentGuids(String dataType, int partitionId) {
		// The inner query keeps each complete transaction with its chunk count, and the outer one
		// reduces these to one row per agent with its largest count. An agent with complete
		// transactions of 3 and 5 chunks yields one entry mapping it to 5.
		String query = "select completedTxns.agentguid, max(completedTxns.max_chunk_count) as TOTAL_CHUNK_COUNT "
				+ "from (select agentguid, transaction_id, max(total_chunks) as max_chunk_count "
				+ "FROM SCOR_STAGING_DATA_CHANNEL "
				+ "WHERE partition_id = ?  and data_type = ?  "
				+ "GROUP BY agentguid, transaction_id  "
				+ "HAVING\tcount(*) = max(total_chunks) ) completedTxns "
				+ "group by completedTxns.agentguid";
		PreparedStatement ps = null;
		ResultSet rs = null;
		Map<String, Integer> agentGuidToTotalChunksMap = new HashMap<>();
    	try {
    		ps = getConnection().prepareStatement(query);
    		ps.setInt(1, partitionId);
    		ps.setString(2, dataType);
    		rs = ps.executeQuery();
    		while(rs.next()) {
    			String agentGuid = rs.getString("AGENTGUID");
    			int totalChunks = rs.getInt("TOTAL_CHUNK_COUNT");
    			agentGuidToTotalChunksMap.put(agentGuid, totalChunks);
    		}
		}catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			// Only the result set and statement are closed here, in that order; the connection
			// from getConnection() is left open.
			ScorDatabaseUtils.close(rs);
			ScorDatabaseUtils.close(ps);
		}
    	return agentGuidToTotalChunksMap;
	}

	@Override
	public List<DataChannelParam> getTopNCompletedChunksForAgentGuid(final String dataType, final String maxNoOfChunksPerHost, final String chunksLimitPerTrans,
			final String dataChannelDelay, final int partitionId) {

		// the data type is placed inside a quoted SQL literal, so single quotes are doubled
		final String query = TOP_N_CompletedListings_SQL.replace(DATA_TYPE_FRAG, dataType.replace("'", "''")).
        		replace(PARTITION_ID_FRAG, String.valueOf(partitionId)).
        		replace(MAX_NUM_TRANS_LIMIT, toSqlInteger(maxNoOfChunksPerHost)).
        		replace(DELAY_INTERVAL_FRAG, toSqlInteger(dataChannelDelay)).
        		replace(MAX_CHUNKS_LIMIT_PER_TRANS_FRAG, toSqlInteger(chunksLimitPerTrans));

		try {
			logger.trace("fetching completed transactions for : dataType: " + dataType + " and partitionId: "
					+ partitionId);
			return getMapper().getByQuery(getConnection(), query);
		} catch (SQLException e) {
			logger.error("unable to fetch completed transactions for : dataType: " + dataType + " and partitionId: "
					+ partitionId, e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Trims and parses the text as an int, then prints it back, so only an optional minus sign and
	 * digits reach the SQL. For example, " 25 " becomes "25", "25x" throws NumberFormatException,
	 * and null throws NullPointerException, all before any query runs.
	 */
	private static String toSqlInteger(final String value) {
		return String.valueOf(Integer.parseInt(value.trim()));
	}
	

}
