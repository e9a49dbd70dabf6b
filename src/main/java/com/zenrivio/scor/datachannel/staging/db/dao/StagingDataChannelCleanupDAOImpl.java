/*
 * Selects rows of SCOR_STAGING_DATA_CHANNEL that cleanup jobs act on: duplicate chunks, chunks of
 * expired transactions that are incomplete or exceed a chunk limit, and transactions with too many
 * chunks. Each method starts from a SQL template whose @-tokens are replaced textually with
 * String.replaceAll, then prepares it on the connection from CommonBaseDAOImpl, binding data_type
 * as a ? parameter where one exists. Most rows are mapped by the mapper given to the superclass
 * constructor. SQLExceptions are logged and rethrown through JDBCExceptionHandler, and statements
 * are closed in finally blocks.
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
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class StagingDataChannelCleanupDAOImpl extends CommonBaseDAOImpl<DataChannelParam> implements
        StagingDataChannelCleanupDAO {
    
    private static final Logger logger = SCLogger.getLogger();
    
    /**
     * Tokens spliced into the SQL templates below; every occurrence is replaced with the caller's
     * value before the statement is prepared, so none may be left in a query.
     */
    private static final String PARTITION_ID_FRAG = "@PARTITION_ID";
    private static final String DATA_TYPE_FRAG = "@data_type";
    private static final String EXPIRY_INTERVAL_FRAG = "@EXPIRY_INTERVAL";
    private static final String MAX_BATCH_SIZE_FRAG = "@MAX_BATCH_SIZE";
    private static final String MAX_CHUNK_LIMIT_FRAG = "@MAX_CHUNK_LIMIT";

    
    /**
     * TOP(n) prefix shared by the fetch methods; it names only metadata columns and no data
     * column, pairing with getMapperWithoutDataPart in the constructor. No ORDER BY follows, so
     * which n rows come back is up to the database.
     */
    private static final String selectAllTopNColumnsExceptDataColumnsOnSDC =
             "select Top("+MAX_BATCH_SIZE_FRAG+") "
                    + "SCOR_STAGING_DATA_CHANNEL.ID, SCOR_STAGING_DATA_CHANNEL.AGENTGUID, SCOR_STAGING_DATA_CHANNEL.TRANSACTION_ID, SCOR_STAGING_DATA_CHANNEL.DATA_TYPE, SCOR_STAGING_DATA_CHANNEL.SEQ_NO, SCOR_STAGING_DATA_CHANNEL.TOTAL_CHUNKS, SCOR_STAGING_DATA_CHANNEL.RECEIVEDUTC,  SCOR_STAGING_DATA_CHANNEL.TASK_NAME, SCOR_STAGING_DATA_CHANNEL.TASK_ID, SCOR_STAGING_DATA_CHANNEL.ANCHORED, SCOR_STAGING_DATA_CHANNEL.COMMAND_EXECUTED, SCOR_STAGING_DATA_CHANNEL.COMMAND_RETURN_CODE, SCOR_STAGING_DATA_CHANNEL.DETECTED_UTC, SCOR_STAGING_DATA_CHANNEL.MACHINE_NAME, SCOR_STAGING_DATA_CHANNEL.COMPRESSION_TYPE, SCOR_STAGING_DATA_CHANNEL.COMPRESSION_ALGO, SCOR_STAGING_DATA_CHANNEL.PARTITION_ID "
                    + " from "
                    + "SCOR_STAGING_DATA_CHANNEL";
    
    /**
     * Correlated EXISTS: an outer row qualifies when its (agentguid, transaction_id) group in the
     * partition and data type last received a chunk more than the expiry interval in minutes ago
     * and holds a different number of rows than max(total_chunks). Example: total_chunks 5, 3
     * rows, newest 90 minutes old, interval 60, gives 90 > 60 and 3 <> 5, so all 3 rows match.
     */
    private static final String WhereClauseOfIncompleteExpiredTxnChunks_SQL =
            " EXISTS (SELECT dc.agentguid, dc.transaction_id FROM SCOR_STAGING_DATA_CHANNEL as dc WHERE dc.partition_id = "+PARTITION_ID_FRAG+" AND dc.agentguid = SCOR_STAGING_DATA_CHANNEL.agentguid AND dc.transaction_id = SCOR_STAGING_DATA_CHANNEL.transaction_id AND dc.data_type = '"+DATA_TYPE_FRAG+"' GROUP BY agentguid, transaction_id HAVING "
                    + "(DATEDIFF(mi,MAX(receivedutc), GETUTCDATE()) > "+EXPIRY_INTERVAL_FRAG+" ) "
                    + "AND (count(*) <> max(total_chunks)))";
    
    /**
     * Same grouping as the incomplete case, but the group matches once expired when its declared
     * max(total_chunks) exceeds the chunk limit, however many rows arrived. Example: total_chunks
     * 200, limit 100, last chunk 90 minutes old, interval 60, so every row of that transaction
     * matches.
     */
    private static final String WhereClauseOfCompleteExpiredTxnChunks_SQL =
            " EXISTS (SELECT dc.agentguid, dc.transaction_id FROM SCOR_STAGING_DATA_CHANNEL as dc WHERE dc.partition_id = "+PARTITION_ID_FRAG+" AND dc.agentguid = SCOR_STAGING_DATA_CHANNEL.agentguid AND dc.transaction_id = SCOR_STAGING_DATA_CHANNEL.transaction_id AND dc.data_type = '"+DATA_TYPE_FRAG+"' GROUP BY agentguid, transaction_id HAVING "
                    + "(DATEDIFF(mi,MAX(receivedutc), GETUTCDATE()) > "+EXPIRY_INTERVAL_FRAG+" ) "
                    + "AND (max(total_chunks) > "+MAX_CHUNK_LIMIT_FRAG+"))";
    
    /**
     * getMapper() in every fetch method returns this mapper, so mapped objects carry no data part.
     */
    public StagingDataChannelCleanupDAOImpl() {
        super(StagingDataChannelMapper.getMapperWithoutDataPart());
    }

    @Override
    public List<DataChannelParam> getDuplicateChunksIdsToDelete(int partitionId, int maxBatchSizeToDelete) {
        // replaceAll swaps each occurrence, so the partition id lands in both the grouping
        // subquery and the join condition.
        final String query = getDuplicateChunkIdsToDeleteSQL()
                .replaceAll(MAX_BATCH_SIZE_FRAG, maxBatchSizeToDelete+"")
                .replaceAll(PARTITION_ID_FRAG, ""+partitionId);
        PreparedStatement ps = null;
        try
        {
            // No ? placeholders remain; all values are already inlined in the text.
            ps = this.getConnection().prepareStatement(query);
            logger.debug("fetching duplicate autoIds from : partition: "+partitionId);
            return getMapper().getByQuery(getConnection(), ps);
        } catch (SQLException e)
        {
            logger.error("unable to fetch duplicate autoIds from : partition: "+partitionId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally
        {
            ScorDatabaseUtils.close(ps);
        }
    }
    
    private String getDuplicateChunkIdsToDeleteSQL(){
        // Anchored rows are left out both when counting duplicates and from the returned rows, so
        // an anchored copy neither makes a group duplicate nor is returned. NOLOCK reads run
        // without waiting on row locks, so counts may reflect uncommitted inserts.
        return selectAllTopNColumnsExceptDataColumnsOnSDC + " WITH (NOLOCK)" 
                + " inner join "
                + "( select max(id) MAX_ID, "
                + "AGENTGUID, "
                + "TRANSACTION_ID, "
                + "SEQ_NO "
                + "from SCOR_STAGING_DATA_CHANNEL WITH (NOLOCK) "
                + "where PARTITION_ID = "+PARTITION_ID_FRAG+" and ANCHORED != 'Y' "
                + "group by AGENTGUID, TRANSACTION_ID, SEQ_NO having COUNT(*) > 1) "
                + "DUPLICATE_CHUNKS_RESULT "
                + "\ton SCOR_STAGING_DATA_CHANNEL.AGENTGUID = DUPLICATE_CHUNKS_RESULT.AGENTGUID "
                + "and SCOR_STAGING_DATA_CHANNEL.TRANSACTION_ID = DUPLICATE_CHUNKS_RESULT.TRANSACTION_ID "
                + " and SCOR_STAGING_DATA_CHANNEL.SEQ_NO = DUPLICATE_CHUNKS_RESULT.SEQ_NO and SCOR_STAGING_DATA_CHANNEL.PARTITION_ID = "+PARTITION_ID_FRAG+" "
                + " and SCOR_STAGING_DATA_CHANNEL.ID != DUPLICATE_CHUNKS_RESULT.MAX_ID"
                + " and SCOR_STAGING_DATA_CHANNEL.ANCHORED != 'Y'";
        
    }
    
    @Override
    public List<Integer> getAutoIdsFor(final String dataType, final String agentGUID, final String transId,int partitionId) {
        // Three ? markers bound in order dataType, agentGUID, transId; the partition id is
        // concatenated as a number.
        String whereClause = " data_type = ? and "
                +" agentguid "+" = ? and transaction_id = ? and partition_id =  " 
                +partitionId+" " ;
        final String selectAutoIdsSQL = "select ID from " + 
                "SCOR_STAGING_DATA_CHANNEL"
                + " WITH (NOLOCK)" + " where " + whereClause + " ";
        try
        {
            logger.debug("fetching autoIds of for : dataType: "+dataType+" : AgentGUID "+agentGUID+" : Transaction ID "+transId);
            // getIntResults takes the SQL and bind values together and returns the ID column as
            // integers.
            return ScorDatabaseUtils.getIntResults(this.getConnection(), selectAutoIdsSQL, 
                    new Object[] {dataType,agentGUID,transId});
        } catch (SQLException e)
        {
            logger.error("unable to fetch autoIds of for : dataType: "+dataType+" : AgentGUID "+agentGUID+" : Transaction ID "+transId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }
    
    @Override
    public List<DataChannelParam> getSDCParamsOfIncompleteExpiredChunkFor(final String dataType,
            final String expiryIntervalInMinutes, final int maxBatchSizeToDelete,
            final int partitionId) {
        // The subquery holds data type and partition as literals, so the only ? is the one
        // appended below for the outer filter.
        String whereClause = WhereClauseOfIncompleteExpiredTxnChunks_SQL;
        whereClause = whereClause.replaceAll(EXPIRY_INTERVAL_FRAG,expiryIntervalInMinutes);
        whereClause = whereClause.replaceAll(DATA_TYPE_FRAG,dataType);
        whereClause = whereClause.replaceAll(PARTITION_ID_FRAG,String.valueOf(partitionId));
        // Restricts the outer rows to the same partition and data type as the subquery, so rows of
        // other data types in a matching transaction are not returned.
        whereClause += " and partition_id = " +partitionId+" and data_type = ?";
        // expiryIntervalInMinutes goes into the SQL as given, so it must read as a number for the
        // DATEDIFF comparison; the TOP limit may split one transaction's rows across calls.
        final String query = selectAllTopNColumnsExceptDataColumnsOnSDC
                .replaceAll(MAX_BATCH_SIZE_FRAG,maxBatchSizeToDelete+"")
                + " where "
                + whereClause + " ";
                
        PreparedStatement ps = null;
        try
        {
            ps = this.getConnection().prepareStatement(query);
            // Binds the single outer data_type parameter appended to the where clause.
            ps.setString(1,dataType);
            logger.debug("fetching data-channel-params of incomplete expired chunks for :"
                    + " dataType: "+dataType);
            return getMapper().getByQuery(getConnection(), ps);
        } catch (SQLException e)
        {
            logger.error("unable to fetch data-channel-params of incomplete expired chunks for parameters: dataType: "
                    +dataType, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally
        {
            ScorDatabaseUtils.close(ps);
        }
    }
    
    
    @Override
    public List<DataChannelParam> getSDCParamsOfCompleteExpiredChunkFor(final String dataType,
            final String expiryIntervalInMinutes,
            final int maxBatchSizeToDelete,
            final int partitionId,
            final int maxChunkCount) {
        // The chunk limit is replaced first, then interval, data type and partition; no token is a
        // prefix of another, so the order does not change the result.
        String whereClause = WhereClauseOfCompleteExpiredTxnChunks_SQL;
        whereClause = whereClause.replaceAll(MAX_CHUNK_LIMIT_FRAG, maxChunkCount+"");
        whereClause = whereClause.replaceAll(EXPIRY_INTERVAL_FRAG,expiryIntervalInMinutes);
        whereClause = whereClause.replaceAll(DATA_TYPE_FRAG,dataType);
        whereClause = whereClause.replaceAll(PARTITION_ID_FRAG,String.valueOf(partitionId));
        // Same outer filter as the incomplete-chunk query, binding data_type as the only
        // parameter.
        whereClause += " and partition_id = " +partitionId+" and data_type = ?";
        final String query = selectAllTopNColumnsExceptDataColumnsOnSDC
                .replaceAll(MAX_BATCH_SIZE_FRAG,maxBatchSizeToDelete+"")
                + " where "
                + whereClause + " ";
                
        PreparedStatement ps = null;
        try
        {
            ps = this.getConnection().prepareStatement(query);
            ps.setString(1,dataType);
            logger.debug("Fetching data-channel-params of complete expired chunks for :"
                    + " dataType: "+dataType);
            return getMapper().getByQuery(getConnection(), ps);
        } catch (SQLException e)
        {
            logger.error("Unable to fetch data-channel-params of complete expired chunks for parameters: dataType: "
                    +dataType, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally
        {
            ScorDatabaseUtils.close(ps);
        }
    }


    /*
     * Select details of distinct agentguid & transaction_ids whose chunk count exceeds the max threshold
     */
    @Override
    public List<DataChannelParam> getTransactionsOnExceedingMaxSizeLimit(String dataType, int maxChunkLimit,
            int partitionId) {

        // Matches (agentguid, transaction_id) pairs by comparing agentguid as nvarchar
        // concatenated with transaction_id against the pairs whose row count exceeds
        // maxChunkLimit. Example: limit 100, a transaction with 101 chunks matches, one with 100
        // does not.
        String whereClause = "(convert(nvarchar(100), agentguid)+transaction_id) in "
                + "(select (convert(nvarchar(100), agentguid)+transaction_id) from "+"SCOR_STAGING_DATA_CHANNEL"
                + " where partition_id = " + partitionId+ " and data_type = ? group by agentguid,transaction_id having count(*) > "+maxChunkLimit+" )";

        // DISTINCT yields one entry per agent, transaction and machine name, so a transaction
        // whose chunks carry two machine names gives two entries; unlike the other fetches it
        // reads only these three columns, with no TOP limit.
        final String query = "select distinct AGENTGUID, TRANSACTION_ID, MACHINE_NAME from " + 
                "SCOR_STAGING_DATA_CHANNEL"
                + " where partition_id = " + partitionId+ " and " + whereClause + " ";
                
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<DataChannelParam> dataChannelParams = new ArrayList<DataChannelParam>();
        try
        {
            ps = this.getConnection().prepareStatement(query);
            // The ? sits inside the grouping subquery, the only bound parameter.
            ps.setString(1,dataType);
            rs = ps.executeQuery();
            // Columns are read by position, in the select order AGENTGUID, TRANSACTION_ID,
            // MACHINE_NAME; other fields of each object are left as constructed.
            while (rs.next())
            {
                DataChannelParam dataChannelParam = new DataChannelParam();
                dataChannelParam.setAgentGUID(rs.getString(1));
                dataChannelParam.setTransId(rs.getString(2));
                dataChannelParam.setMachineName(rs.getString(3));
                dataChannelParams.add(dataChannelParam);
            }
        }
        catch (SQLException e)
        {
            logger.debug("unable to fetch data-channel-params of large transactions for : "
                    +"dataType: "+dataType, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        finally
        {
            // Result set and statement are closed together; the list is returned only after the
            // finally block completes without an exception.
            ScorDatabaseUtils.close(rs,ps);
        }
        return dataChannelParams;
    }

}
