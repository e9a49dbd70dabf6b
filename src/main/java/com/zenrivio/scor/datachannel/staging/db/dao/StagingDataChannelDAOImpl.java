/*
 * Reads, prunes and writes the SCOR_STAGING_DATA_CHANNEL table, where each row is one chunk of a
 * transaction keyed by agent GUID, transaction id, data type and partition. The SQL templates
 * carry @-style tokens that each method fills in with String.replaceAll before running the query.
 * User values are then bound as prepared-statement parameters. Row mapping, batch inserts and
 * connections come from the inherited mapper and CommonBaseDAOImpl. Most queries treat a
 * transaction as complete when its row count equals MAX(total_chunks).
 */
package com.zenrivio.scor.datachannel.staging.db.dao;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.exception.JDBCExceptionHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <h3> Represents STAGING_DATA_CHANNEL Table</h3>
 */


public class StagingDataChannelDAOImpl extends CommonBaseDAOImpl<DataChannelParam> implements
        StagingDataChannelDAO {

    /**
     * Placeholder tokens that the methods replace inside the SQL templates; each must occur only
     * where a substituted value belongs.
     */
    private static final String                    DATA_TYPE_FRAG = "@data_type";
    private static final String                    EXPIRY_INTERVAL_FRAG = "@EXPIRY_INTERVAL";
    private static final String                    PARTITION_ID_FRAG = "@PARTITION_ID";
    private static final String                    CMDRESPONSE_CHUNKS_LIMIT = "@cmdresp_chunks_limit";

    private static final Logger                    logger         = SCLogger.getLogger();

    /**
     * Correlated EXISTS used as a DELETE filter: it matches outer rows whose agent GUID and
     * transaction id form a group, in the given partition and data type, whose newest receivedutc
     * is more than the expiry interval in minutes old and whose row count differs from
     * MAX(total_chunks). For example, 2 of 5 chunks with the last one received 90 minutes ago, at
     * an interval of 60, match.
     */
    private static final String                    WhereClauseOfIncompleteExpiredTxnChunks_SQL = " EXISTS "
                                                                       + "(SELECT dc.agentguid, dc.transaction_id "
                                                                       + "FROM SCOR_STAGING_DATA_CHANNEL as dc "
                                                                       + "WHERE dc.partition_id = "
                                                                       + PARTITION_ID_FRAG
                                                                       + " AND dc.agentguid = SCOR_STAGING_DATA_CHANNEL.agentguid "
                                                                       + "AND dc.transaction_id = SCOR_STAGING_DATA_CHANNEL.transaction_id AND dc.data_type = '"
                                                                       + DATA_TYPE_FRAG
                                                                       + "' "
                                                                       + "GROUP BY agentguid, transaction_id HAVING "
                                                                       + "(DATEDIFF(mi,MAX(receivedutc), GETUTCDATE()) > "
                                                                       + EXPIRY_INTERVAL_FRAG
                                                                       + " ) "
                                                                       + "AND (count(*) <> max(total_chunks)))";

    /**
     * Builds one synthetic row per SCORCommandResponse transaction in the partition that has no
     * SCOR_COMMAND_RESPONSE row for the same transaction and agent. ID and DETECTED_UTC are taken
     * as the group minimum, COMMAND_EXECUTED and PARTITION_ID as the maximum, and the remaining
     * columns are constants. TOP caps the number of transactions returned.
     */
    private static final String                    TxnNotInCommandResponseTable_SQL = "SELECT  TOP (" + CMDRESPONSE_CHUNKS_LIMIT + ")"
                                                                        + " min(sdc.ID) as ID, sdc.AGENTGUID as AGENTGUID, sdc.TRANSACTION_ID as TRANSACTION_ID, 0 as SEQ_NO,"
                                                                        + " '' as DATA , 0 as TOTAL_CHUNKS, 'CommandResponse' as DATA_TYPE, null as RECEIVEDUTC, sdc.TASK_NAME as TASK_NAME ,"
                                                                        + " sdc.TASK_ID as TASK_ID, 'N' ANCHORED , max(sdc.COMMAND_EXECUTED) as COMMAND_EXECUTED,"
                                                                        + " 0 as COMMAND_RETURN_CODE , min(sdc.DETECTED_UTC) as DETECTED_UTC, sdc.MACHINE_NAME,"
                                                                        + " '' as COMPRESSED_DATA, 0 as COMPRESSION_TYPE," + " '' as COMPRESSION_ALGO, max(PARTITION_ID) as PARTITION_ID "
                                                                        + " FROM SCOR_STAGING_DATA_CHANNEL sdc "
                                                                        + " where sdc.partition_id = "+PARTITION_ID_FRAG
                                                                        + "  and sdc.data_type = 'SCORCommandResponse' "
                                                                        + "and  NOT EXISTS (SELECT 1 from SCOR_COMMAND_RESPONSE cmd where "
                                                                        + "cmd.TRANSACTION_ID = sdc.TRANSACTION_ID and cmd.AGENTGUID = sdc.AGENTGUID) "
                                                                        + "  group by sdc.TRANSACTION_ID,  sdc.AGENTGUID, sdc.TASK_ID, sdc.TASK_NAME, sdc.TRANSACTION_ID, sdc.MACHINE_NAME";


    /**
     * Returns one row per agent, transaction and machine whose chunk count equals
     * MAX(total_chunks). For example, 3 rows with total_chunks 3 count as complete, but 2 such
     * rows do not.
     */
    private static final String                    GET_DISTINCT_COMPLETED_TXN_DETAILS_PER_HOST_SQL = "SELECT agentguid, transaction_id, machine_name "
                                                                       + "FROM SCOR_STAGING_DATA_CHANNEL "
                                                                       + "WHERE partition_id = "+PARTITION_ID_FRAG+" AND data_type = '"
                                                                       + DATA_TYPE_FRAG + "'"
                                                                       + " GROUP BY agentguid, transaction_id, machine_name HAVING\tcount(*) = max(total_chunks)";

    /**
     * Unlike the other tokens, this one has no leading '@'.
     */
    private static final String                    NUMBER_OF_RECORDS_FRAG = "NUMBER_OF_RECORDS";

    /**
     * Selects raw chunk rows of one data type in the partition, oldest DETECTED_UTC first, up to
     * the TOP limit; the query itself applies no completeness test.
     */
    private static final String                    GET_GIVEN_NUMBER_OF_DISTINCT_COMPLETED_TXN_DETAILS_PER_HOST_SQL = 
                                                                         "SELECT TOP(" + NUMBER_OF_RECORDS_FRAG + ") ID, AGENTGUID, TRANSACTION_ID, SEQ_NO, "
                                                                       + "DATA, TOTAL_CHUNKS, DATA_TYPE, RECEIVEDUTC, TASK_NAME, "
                                                                       + "TASK_ID, ANCHORED, COMMAND_EXECUTED, COMMAND_RETURN_CODE, "
                                                                       + "DETECTED_UTC, MACHINE_NAME, COMPRESSED_DATA, COMPRESSION_TYPE, "
                                                                       + "COMPRESSION_ALGO "
                                                                       + " FROM SCOR_STAGING_DATA_CHANNEL "
                                                                       + " WHERE partition_id = "+PARTITION_ID_FRAG+" AND DATA_TYPE = '"
                                                                       + DATA_TYPE_FRAG + "'"
                                                                       + " ORDER BY DETECTED_UTC ASC";

    /** Creates a new instance of this class and sets mapper for mapping bean
     * to table columns
     */
    public StagingDataChannelDAOImpl() {
        // The mapper passed here is the one that getMapper() returns, so all row mapping and batch
        // inserts in this class go through it.
        super(StagingDataChannelMapper.getMapper());
    }

    /**
     * {@inheritDoc}
     */
    public List<DataChannelParam> getAllChunksOrdered(String agentGUID, String transactionId, int partitionId) {
        // Only partitionId is concatenated into the SQL; the GUID and transaction id bind to the
        // two placeholders, in that order. Ordering by seq_no returns the chunks in sequence
        // order.
        String whereClause = "partition_id = " + partitionId + " and agentguid = ? and transaction_id = ? ORDER BY seq_no";
        try {
            return getMapper().getWherePrepared(getConnection(), whereClause, new Object[] { agentGUID, transactionId });
        } catch (SQLException e) {
            // SQLException is converted to the unchecked ScorException type, which every catch in
            // this class does.
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void deleteIncompleteExpiredDataChannelChunks(String expiryIntervalInMinutes, String dataType, int partitionId) {

        // get the where clause, set the variable values and delete
        String whereClause1 = WhereClauseOfIncompleteExpiredTxnChunks_SQL.replaceAll(EXPIRY_INTERVAL_FRAG,
                expiryIntervalInMinutes);
        // The three substitutions are independent of one another, so their order does not change
        // the resulting clause.
        String whereClause2 = whereClause1.replaceAll(DATA_TYPE_FRAG, dataType);
        String whereClause3 = whereClause2.replaceAll(PARTITION_ID_FRAG, String.valueOf(partitionId));

        // An empty parameter array is passed because every value has already been substituted into
        // the clause text.
        ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_STAGING_DATA_CHANNEL", whereClause3, new Object[0]);
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public List<DataChannelParam> getCompletedTxnDetailsPerHost(String dataType, int partitionId) {
        // dataType is inserted inside the quotes that the template already provides, so the caller
        // passes it without quotes.
        String query = GET_DISTINCT_COMPLETED_TXN_DETAILS_PER_HOST_SQL.replaceAll(DATA_TYPE_FRAG, dataType);
        query = query.replaceAll(PARTITION_ID_FRAG, String.valueOf(partitionId));
        try {
            return getMapper().getByQuery(getConnection(), query);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<DataChannelParam> getCompletedTxnDetailsPerHost(int numberOfRecords, String dataType, int partitionId) {
        // The row limit is substituted first, then the data type, then the partition, and the
        // resulting SQL runs with no bound parameters.
        String query = GET_GIVEN_NUMBER_OF_DISTINCT_COMPLETED_TXN_DETAILS_PER_HOST_SQL.replaceAll(NUMBER_OF_RECORDS_FRAG,
                String.valueOf(numberOfRecords));
        query = query.replaceAll(DATA_TYPE_FRAG, dataType);
        query = query.replaceAll(PARTITION_ID_FRAG, String.valueOf(partitionId));
        try {
            return getMapper().getByQuery(getConnection(), query);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }


    /**
     * {@inheritDoc}
     */
    public void delete(String agentguid, String txnId, String type, int partitionId) {
        // Deletes every chunk of a single transaction for the given data type; the partition is
        // literal text and the other three values are bound in order.
        String whereClause = "PARTITION_ID = " + partitionId + " AND AGENTGUID = ? AND TRANSACTION_ID = ? AND DATA_TYPE = ?";
        ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_STAGING_DATA_CHANNEL", whereClause, new Object[] { agentguid, txnId, type });
    }

    /**
     * {@inheritDoc}
     */
    public List<DataChannelParam> getDataChannelsNotPresentInCommandResponse(int partitionId, int maxTransactionLimit){

        try {
            // The partition and the TOP limit are both substituted as text; a maxTransactionLimit
            // of 0 gives TOP (0), which returns no rows.
            String query = TxnNotInCommandResponseTable_SQL.replaceAll(PARTITION_ID_FRAG, String.valueOf(partitionId));
            query = query.replaceAll(CMDRESPONSE_CHUNKS_LIMIT,String.valueOf(maxTransactionLimit));
            return getMapper().getByQuery(getConnection(), query);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void deleteDataChannelsForGuidAndTransId(String agentGUID, String transId, int partitionId) {
        String whereClause =  "PARTITION_ID = " + partitionId + " AND AGENTGUID = ? and TRANSACTION_ID = ?";
        // Unlike delete(), this has no data-type filter, so it removes the transaction's chunks of
        // every type in the partition.
        int deleted = ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_STAGING_DATA_CHANNEL", whereClause, new Object[] { agentGUID, transId });
        logger.debug("Deleted STAGING_DATA_CHANNER_TABLE_NAME rows ( agentGUID = " + agentGUID + " transId=" + transId + " ) : " + deleted );
    }


    /**
     * {@inheritDoc}
     */
    public Timestamp getMinDetectedUTCByAgentGuidAndTransactionId(String agentGuid, String transactionId, int partitionId) {

        // The minimum spans all data types for the agent and transaction in the partition.
        String sql = "select min(DETECTED_UTC) from SCOR_STAGING_DATA_CHANNEL where PARTITION_ID = " + partitionId +
                     " AND AGENTGUID = ? and TRANSACTION_ID = ?";

        return ScorDatabaseUtils.getTimeStampResult(getConnection(), sql, new Object[] {agentGuid, transactionId});
    }

    /**
     * {@inheritDoc}
     */
    public void deleteTransactionsOnExceedingMaxSizeLimit(String dataChannelDataType, int maxChunks, int partitionId) {
        // Uses the agent GUID, converted to nvarchar, concatenated with the transaction id as a
        // single key. Every outer row whose key belongs to a group with more than maxChunks rows
        // of the given type in the partition is deleted. For example, with maxChunks 100, a
        // transaction holding 101 rows of that type is removed entirely.
        String whereClause = "(convert(nvarchar(100), agentguid)+transaction_id) in "    +
                             "(select (convert(nvarchar(100), agentguid)+transaction_id) "    +
                             "from SCOR_STAGING_DATA_CHANNEL "    +
                             "where partition_id = "+partitionId+" and data_type = ? group by " +
                             "agentguid,transaction_id having count(*) > ? )" ;

        logger.debug("executing delete on SCOR_STAGING_DATA_CHANNEL with where = " + whereClause);

        // The data type and maxChunks bind to the two placeholders in the subquery, in the order
        // they appear.
        int deletedRows = ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_STAGING_DATA_CHANNEL",
                 whereClause, new Object[] { dataChannelDataType, maxChunks });

        // A warning is logged only when something was actually deleted.
        if (deletedRows > 0)
            logger.warn("deleted " + deletedRows + " rows from SCOR_STAGING_DATA_CHANNEL with data_type = "    +
                        dataChannelDataType + " and maxchunks = " + maxChunks);

    }

    /**
     * {@inheritDoc}
     */
    public int deleteChunksWithDataType(String dataChannelDataType, int maxNoOfRowsToDeleteInOneBatch, int partitionId) {

        // Removes at most maxNoOfRowsToDeleteInOneBatch rows per call. The returned count falls
        // below the limit, and reaches 0, once fewer matching rows remain.
        String deleteTopQuery = "delete TOP (" + maxNoOfRowsToDeleteInOneBatch + ") from "    + "SCOR_STAGING_DATA_CHANNEL"
                + " where PARTITION_ID = " + partitionId + " and DATA_TYPE = ? ";

        int rowsDeletedInThisBatch = 0;
        try {
            rowsDeletedInThisBatch = ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), deleteTopQuery,
                    new Object[] { dataChannelDataType });
            if (rowsDeletedInThisBatch > 0)
                logger.warn("Deleted " + rowsDeletedInThisBatch + " rows from "     +
                        "SCOR_STAGING_DATA_CHANNEL" + " with DATA_TYPE="    + dataChannelDataType);

            return rowsDeletedInThisBatch;
        } catch (SQLException e) {
            logger.error("Deletion of " + maxNoOfRowsToDeleteInOneBatch + " having DATA_TYPE= "    + dataChannelDataType + " failed. ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<DataChannelParam> getTopNCompletedChunksForAgentGuid(String agentguid, String dataType, int maxNoOfChunksPerHost, int partitionId) {

        // The placeholders bind in textual order: the TOP count, the outer agent GUID, the inner
        // agent GUID and the data type. The data type filters only the subquery that selects
        // complete transactions, so the outer rows of those transactions may be of any type.
        String query = "select top (?) ID, AGENTGUID, TRANSACTION_ID, SEQ_NO,"
                     + " DATA, TOTAL_CHUNKS, DATA_TYPE, RECEIVEDUTC, TASK_NAME, "
                     + " TASK_ID, ANCHORED, COMMAND_EXECUTED, COMMAND_RETURN_CODE, "
                     + " DETECTED_UTC, MACHINE_NAME, COMPRESSED_DATA, COMPRESSION_TYPE, COMPRESSION_ALGO, PARTITION_ID "
                     + " from SCOR_STAGING_DATA_CHANNEL where partition_id = "+PARTITION_ID_FRAG+" and agentguid = ? "
                     + " and transaction_id in (select transaction_id FROM SCOR_STAGING_DATA_CHANNEL "
                     + " WHERE partition_id = "+PARTITION_ID_FRAG+" and agentguid = ? and data_type = ? GROUP BY transaction_id "
                     + " HAVING\tcount(*) = max(total_chunks))" ;

        // The token appears twice, and replaceAll fills in both occurrences.
        query = query.replaceAll(PARTITION_ID_FRAG, String.valueOf(partitionId));
        PreparedStatement ps = null;
        try {
            ps = getConnection().prepareStatement(query);
            ps.setInt(1, maxNoOfChunksPerHost);
            ps.setString(2, agentguid);
            ps.setString(3, agentguid);
            ps.setString(4, dataType);

            // The statement is closed in the finally block after the mapper has read its results.
            return getMapper().getByQuery(getConnection(), ps);

        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(ps);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addBatch(List<DataChannelParam> dcParamList) {
        // Null or empty input returns without touching the database, so the error log below can
        // always read element 0.
        if(CommonUtilities.isNullOrEmpty(dcParamList)) {
          logger.info("empty values received..not adding batch");
          return;
        }
        try {
            getMapper().addBatch(getConnection(), dcParamList);
        } catch (SQLException e) {
            logger.error("unable to add batch for agentguid: "+dcParamList.get(0).getAgentGUID(), e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteByIds(List<Integer> ids, int partitionId) {
        PreparedStatement stmt = null;
        try {
            // The mapper's delete-by-id SQL is extended with a literal partition filter and the
            // user filter clause. Its first placeholder is bound once per id, so the list becomes
            // one JDBC batch sent by a single executeBatch.
            String sql = this.getMapper().getDeleteByUniqueIdSql();
            sql += " and  partition_id = " + partitionId;
            sql += " and " + getFilterByUserClause();
            Integer[] uids = new Integer[ids.size()];
            ids.toArray(uids);
            stmt = getConnection().prepareStatement(sql);
            logger.debug("StagingDataChannel Delete by IDs " + sql);
            for (int uid : uids) {
                stmt.setInt(1, uid);
                stmt.addBatch();
            }

            stmt.executeBatch();

        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(stmt);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getAgentGuidsHavingDataInSDCFor(List<String> agentGUIDs, int partitionId) {
        // Null or empty input returns null rather than an empty list.
        List<String> agentGuidsWithDataInSDC = new ArrayList<String>();
        if(CommonUtilities.isNullOrEmpty(agentGUIDs)) {
        	return null;
        }
		String query = " SELECT DISTINCT AGENTGUID FROM SCOR_STAGING_DATA_CHANNEL where PARTITION_ID = " + partitionId ;
		// The GUIDs are split into full batches of jdbcParametersBatchSize, followed by one
		// remainder batch. With 250 GUIDs and a size of 100, the loop covers indexes 0–99 and
		// 100–199, and the remainder covers 200–249.
		int iterations = agentGUIDs.size()/ScorConfig.jdbcParametersBatchSize.get();
		int currentIndex = 0;
		try {
			for(int i = 0; i<iterations; i++) {
				List<String> batchedAgentGuids = agentGUIDs.subList(currentIndex, currentIndex + ScorConfig.jdbcParametersBatchSize.get());
                agentGuidsWithDataInSDC.addAll(filterAgentGuidsForQuery(query, batchedAgentGuids));
                currentIndex += ScorConfig.jdbcParametersBatchSize.get();
            }
			//flush off the remaining
			List<String> batchedAgentGuids = agentGUIDs.subList(currentIndex, agentGUIDs.size());
			if(CommonUtilities.isNotEmpty(batchedAgentGuids)) {
                agentGuidsWithDataInSDC.addAll(filterAgentGuidsForQuery(query, batchedAgentGuids));
            }
		} catch (SQLException e) {
			logger.error("unable to fetch duplicate autoIds from : partition: "+partitionId, e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		// Results are the concatenation of the per-batch DISTINCT lists, so a GUID appears more
		// than once only if it was passed in more than one batch.
		return agentGuidsWithDataInSDC;
    }

    /**
     * Appends an IN list with one placeholder per GUID to the base query and binds the GUIDs in
     * list order.
     */
    private List<String> filterAgentGuidsForQuery(String query, List<String> batchedAgentGuids) throws SQLException {
        String queryWithAgentGuidsInClause = query + " AND AGENTGUID IN " +
                ScorDatabaseUtils.prepareInClause(batchedAgentGuids.size());
        List<String> agentGuidsInSDC = ScorDatabaseUtils.getStringResults(getConnection(),
                queryWithAgentGuidsInClause, batchedAgentGuids.toArray(new Object[batchedAgentGuids.size()]));
        return agentGuidsInSDC;
    }
}
