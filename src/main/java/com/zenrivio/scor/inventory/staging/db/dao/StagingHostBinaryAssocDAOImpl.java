/*
 * Reads and writes the SCOR_STAGING_HOST_BINARY_ASSOC table, taking the generic operations from
 * CommonBaseDAOImpl bound to the staging mapper. Rows come in through batched inserts or through
 * an INSERT ... SELECT that copies one agent's rows from SCOR_HOST_BINARY_ASSOC and stamps them
 * with a partition id. Rows go out by agent and partition, by id list, or in capped batches per
 * application. One shared FROM clause keeps the delete, the agent lookup and the count on the same
 * set of rows. Every SQLException is turned into a ScorException through JDBCExceptionHandler. The
 * bracketed names and DELETE TOP are SQL Server syntax.
 */
package com.zenrivio.scor.inventory.staging.db.dao;

import com.zenrivio.scor.common.BatchExecuter;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Purpose: DAO implementation for StagingHostBinaryAssoc.
 */
public class StagingHostBinaryAssocDAOImpl extends CommonBaseDAOImpl<InventoryHostBinaryAssoc> implements
        StagingHostBinaryAssocDAO {

    /**
     * Selects staging rows whose binary belongs to one application, matched through the join on
     * BINARY_ID. The single placeholder is the application id. Because the join is inner, the
     * APP_ID test in the ON clause filters just as a WHERE would. Callers prepend either DELETE
     * TOP or SELECT AGENTGUID, or pass it on as is for counting.
     */
    private final static String FROM_SQL_TO_GET_ASSOCS_FOR_APP_ID = "FROM SCOR_STAGING_HOST_BINARY_ASSOC WHERE ID IN (SELECT ID FROM SCOR_STAGING_HOST_BINARY_ASSOC INNER JOIN SCOR_INV_BINARIES ON (SCOR_STAGING_HOST_BINARY_ASSOC.BINARY_ID = SCOR_INV_BINARIES.BINARY_ID)  AND SCOR_INV_BINARIES.APP_ID =?)";
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Binding the base DAO to the staging mapper makes every getMapper() call below use this
     * table's columns and joins.
     */
    public StagingHostBinaryAssocDAOImpl() {
        super(StagingHostBinaryAssocMappers.getStagingHostBinaryAssocMapper());
    }

    @Override
    public void addBatch(List<InventoryHostBinaryAssoc> hostItems) {
        try {
            // executeInABatch writes whichever list BatchExecuter passes to it, using the mapper's
            // batch insert on the current connection. The size limit comes from the configured
            // JDBC insert batch size.
            BatchExecuter<InventoryHostBinaryAssoc> batchExecuter = new BatchExecuter<InventoryHostBinaryAssoc>(
                    hostItems, ScorConfig.jdbcBatchSizeForInsert.get()) {
                @Override
                public void executeInABatch(List<InventoryHostBinaryAssoc> paramsForBatch) throws SQLException {
                    getMapper().addBatch(getConnection(), paramsForBatch);
                }
            };

            batchExecuter.execute();
        } catch (SQLException ex) {
            logger.error("Error Inserting staging inventory assoc items by Batch", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        } catch (Exception ex) {
            logger.error("Error Inserting staging inventory assoc items by Batch", ex);
            throw new ScorException("Error Inserting staging inventory assoc items by Batch", ex);
        }
    }

    @Override
    public int deleteByAgentGuid(String agentGUID, int partitionId) {
        // A null or empty guid returns 0 without touching the database.
        if (CommonUtilities.isNullOrEmpty(agentGUID)) {
            logger.debug("agentGUID is null or empty.");
            return 0;
        }

        // The partition id goes in as an integer literal, and only the guid is bound. For example,
        // partition 4 gives "PARTITION_ID = 4 and AGENTGUID = ?".
        String whereClause = "PARTITION_ID = " + partitionId + " and " + "AGENTGUID"
                + " = ?";
        try {
            return getMapper().deleteWherePrepared(getConnection(), whereClause, agentGUID);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public void deleteByIds(List<Long> uids, int partitionId) {

        // A null or empty list returns at once, so an empty batch is never prepared.
        if (CommonUtilities.isNullOrEmpty(uids)) {
            logger.debug("No assoc for deletion for partition " + partitionId);
            return;
        }

        PreparedStatement stmt = null;
        try {
            // Only parameter 1 is bound for each id, so the appended partition and user-filter
            // clauses must add no placeholders. The base delete SQL's first placeholder has to be
            // the unique id.
            String sql = getMapper().getDeleteByUniqueIdSql();
            sql += " and " + " partition_id = " + partitionId;
            sql += " and " + getFilterByUserClause();
            // Each element is unboxed into the long loop variable, so the list must hold no null
            // ids.
            Long[] ids = new Long[uids.size()];
            uids.toArray(ids);
            stmt = getConnection().prepareStatement(sql);
            for (long id : ids) {
                stmt.setLong(1, id);
                stmt.addBatch();
            }
            // All ids run as one JDBC batch on a single statement. The finally block closes that
            // statement whether or not the batch fails.
            stmt.executeBatch();
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(stmt);
        }

    }

    @Override
    public void copyDatatoStagingHostBinaryAssocFromHostBinaryAssocFor(String agentGUID, int partitionId) {
        try {
            // The argument order must match the placeholders: the partition id first, as a string
            // (7 becomes "7"), then the agent guid.
            String query = getQueryToInsertDataToStagingHostAssocFromHostAssoc();
            ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query, partitionId + "", agentGUID);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * The INSERT column list and the SELECT list line up position for position. The first
     * placeholder sits where PARTITION_ID is selected, so every copied row gets the caller's
     * partition. Every row of SCOR_HOST_BINARY_ASSOC for the agent is copied.
     */
    private String getQueryToInsertDataToStagingHostAssocFromHostAssoc() {
        String query = "INSERT INTO [SCOR_STAGING_HOST_BINARY_ASSOC] "
                + "([EXECUTION_STATUS],[FETCH_TIME],[INV_TIME],[BINARY_ADDITION_TIME],[IS_ALLOWED_BY_CHECKSUM],"
                + "[IS_ALLOWED_BY_CERT],[IS_ALLOWED_BY_NAME],[IS_ALLOWED_BY_TRUSTED_PATH],[IS_SOLIDIFIED],[IS_UPDATER],"
                + "[IS_SYSTEM_FILE],[BINARY_ID],[AGENTGUID],[BINARY_PATH_ID],[PARTITION_ID]) "
                + "select EXECUTION_STATUS,FETCH_TIME,INV_TIME,BINARY_ADDITION_TIME,IS_ALLOWED_BY_CHECKSUM,"
                + "IS_ALLOWED_BY_CERT,IS_ALLOWED_BY_NAME,IS_ALLOWED_BY_TRUSTED_PATH,IS_SOLIDIFIED,IS_UPDATER,"
                + "IS_SYSTEM_FILE,BINARY_ID,AGENTGUID,BINARY_PATH_ID, ? "
                + "FROM SCOR_HOST_BINARY_ASSOC where AGENTGUID = ?";
        return query;
    }

    @Override
    public int deleteBatchByAppId(Integer appId, Integer batchSize) {
        // A null appId returns 0 without running SQL.
        if (appId == null) {
            logger.info("Value of appID is null so cannot perform deletion ");
            return 0;
        }
        // The batch size is concatenated into TOP, while the app id stays bound. For example, 500
        // gives "DELETE TOP( 500 ) FROM ...". The returned count is the number of rows deleted, at
        // most batchSize.
        String queryString = "DELETE TOP( " + batchSize + " ) " + FROM_SQL_TO_GET_ASSOCS_FOR_APP_ID;
        PreparedStatement ps = null;
        try {
            ps = getConnection().prepareStatement(queryString);
            ps.setInt(1, appId);
            return ps.executeUpdate();
        } catch (SQLException ex) {
            throw JDBCExceptionHandler.convertToScorException(ex);
        } finally {
            ScorDatabaseUtils.close(ps);
        }
    }

    @Override
    public Set<String> getAgentGUIDsFor(int appId) {
        // Returning a Set collapses the repeats that occur when an agent has several binaries of
        // the same application.
        String queryString = " SELECT AGENTGUID " + FROM_SQL_TO_GET_ASSOCS_FOR_APP_ID;
        return ScorDatabaseUtils.getStringSet(getConnection(), queryString, appId);
    }

    @Override
    public int getCountFor(int appId) {
        try {
            // Only the FROM clause is passed, with appId bound to its single placeholder, so the
            // count covers the same rows the delete and lookup use.
            return ScorDatabaseUtils.countRowsPreparedQuery(getConnection(), FROM_SQL_TO_GET_ASSOCS_FOR_APP_ID, appId);
        } catch (SQLException ex) {
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
    }

}
