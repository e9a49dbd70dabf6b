/*
 * Adds two nonclustered indexes for lookups by binary: one on SCOR_HOST_BINARY_ASSOC keyed on
 * BINARY_ID, and one on SCOR_STAGING_HOST_BINARY_ASSOC keyed on ID with BINARY_ID and
 * BINARY_PATH_ID included. doWork builds the host table index first, then the staging one. For
 * staging it asks a database function whether partitioning is supported and picks either the
 * partition-scheme form or the plain form of the same index. Each statement carries its own
 * existence check in SQL and is committed separately, so a rerun skips indexes already present,
 * and a failure on staging leaves the host index in place.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

public class CreateIndexesOnHostBinaryAndStagingHostBinaryAssocOfBinaryID extends MigrationWorkBase {
    private static final Logger logger = Logger.getLogger(CreateIndexesOnHostBinaryAndStagingHostBinaryAssocOfBinaryID.class);

    private Resource resource;

    @Override
    public boolean isExecutionAllowed() {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return false;
    }

    @Override
    public boolean doWork() {
        // Any exception is caught here and reported as false rather than propagated, including the
        // runtime exception the partition check throws.
        try {
            createIndexOnHostBinaryAssoc();
            createIndexOnStagingBinaryAssoc();
            return true;
        } catch (Exception e) {
            logger.error("Error occurred while creating Host Binary Assoc or Staging host binary index.", e);
            return false;
        }
    }

    private void createIndexOnStagingBinaryAssoc() throws Exception {
        // Both branches create the index under the same name, so whichever form runs first is the
        // one that stays on later runs.
        if (isIsPartitioningSupported(getConnection())) {
            createPartitionedIndexOnStagingBinaryAssoc();
        }
        else {
            createNonPartitionedIndexOnStagingBinaryAssoc();
        }
    }

    private void createIndexOnHostBinaryAssoc() throws SQLException {

        String query = " if (dbo.SCOR_CHECK_INDEX_EXISTS('SCOR_IDX_SCOR_HOST_BINARY_ASSOC_BINARY_ID') = 0) "
                     + "CREATE NONCLUSTERED INDEX [SCOR_IDX_SCOR_HOST_BINARY_ASSOC_BINARY_ID] " +
                                     "ON [dbo].[SCOR_HOST_BINARY_ASSOC] ([BINARY_ID]);";

        executeQuery(query);

        logger.info("Successfully created index SCOR_IDX_SCOR_HOST_BINARY_ASSOC_BINARY_ID on SCOR_HOST_BINARY_ASSOC table");

    }


    /**
     * Building the index on the staging partition scheme by PARTITION_ID keeps it aligned with the
     * partitioned table; this path runs only when the partitioning function returns 1.
     */
    private void createPartitionedIndexOnStagingBinaryAssoc() throws SQLException {

        String query = " if (dbo.SCOR_CHECK_INDEX_EXISTS('SCOR_STAGING_HOST_ASSOC_IDX_ID_BINARY_ID_PATH_ID') = 0) " +
                " CREATE NONCLUSTERED INDEX [SCOR_STAGING_HOST_ASSOC_IDX_ID_BINARY_ID_PATH_ID] " +
                "ON [dbo].[SCOR_STAGING_HOST_BINARY_ASSOC] " +
                "(ID ASC) " +
                "INCLUDE (BINARY_ID, BINARY_PATH_ID) " +
                "ON [SCOR_STAGING_HOST_BINARY_ASSOC_PARTITION_SCHEME](PARTITION_ID);";

        executeQuery(query);

        logger.info("Successfully created index SCOR_STAGING_HOST_ASSOC_IDX_ID_BINARY_ID_PATH_ID on SCOR_HOST_BINARY_ASSOC table");

    }

    private void createNonPartitionedIndexOnStagingBinaryAssoc() throws SQLException {
        String query = " if (dbo.SCOR_CHECK_INDEX_EXISTS('SCOR_STAGING_HOST_ASSOC_IDX_ID_BINARY_ID_PATH_ID') = 0) " +
                " CREATE NONCLUSTERED INDEX [SCOR_STAGING_HOST_ASSOC_IDX_ID_BINARY_ID_PATH_ID] " +
                "ON [dbo].[SCOR_STAGING_HOST_BINARY_ASSOC] " +
                "(ID ASC) " +
                "INCLUDE (BINARY_ID, BINARY_PATH_ID);";

        executeQuery(query);

        logger.info("Successfully created index SCOR_STAGING_HOST_ASSOC_IDX_ID_BINARY_ID_PATH_ID on SCOR_STAGING_HOST_BINARY_ASSOC table");

    }

    /**
     * Calls the scalar function with an INTEGER out parameter. Only the value 1 counts as
     * supported; any other value, 0 included, gives false. An SQLException is logged and rethrown
     * in converted form rather than treated as unsupported. The statement is closed in finally
     * whether or not the call succeeded.
     */
    private static boolean isIsPartitioningSupported(Connection conn) {
        boolean isPartitioningAvailable = false;
        CallableStatement proc = null;
        try {
            proc = conn.prepareCall("{? = call dbo.SCOR_FN_IS_PARTITIONING_SUPPORTED() }");
            proc.registerOutParameter(1, Types.INTEGER);
            proc.execute();
            int isIsPartitioningSupported = proc.getInt(1);
            if(isIsPartitioningSupported == 1){
                isPartitioningAvailable = true;
            }
        } catch (SQLException e) {
            logger.error("Exception occurred while checking for isIsPartitioningSupported ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(proc);
        }
        return isPartitioningAvailable;
    }

    @Override
    public Resource getResource() {
        return resource;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Commits right after each statement, so every index creation is durable before the next step
     * starts.
     */
    private void executeQuery(String query) throws SQLException {
        DatabaseUtil.executeUpdate(getConnection(), query);
        commitConnection();
    }

    private void commitConnection() throws SQLException {
        getConnection().commit();
    }
}
