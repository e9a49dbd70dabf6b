/*
 * Adds an index on SCOR_DATA_CHANNEL.COMPRESSION_TYPE. doWork calls createIndexOnCompressionType,
 * which builds a guarded T-SQL statement and passes it to executeQuery, which runs it on the
 * inherited connection and commits; any failure is logged and returned as false.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ScorDataChannelCompressionTypeIndexMigration extends  MigrationWorkBase {
    private static final Logger logger = Logger.getLogger(ScorDataChannelCompressionTypeIndexMigration.class);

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
        boolean isSuccess = true;
        try {
            createIndexOnCompressionType();
        } catch (Exception e) {
            logger.error("An error occurred while creating index on column COMPRESSION_TYPE.", e);
            isSuccess = false;
        }
        return isSuccess;
    }

    private void createIndexOnCompressionType() throws SQLException {
        // The sysindexes existence check makes the statement a no-op when the index is already
        // present, so a rerun does not fail on a duplicate name.
        String createIndex = "if not exists (select name from sysindexes where name = 'SCOR_DATA_CHANNEL_IDX_COMPRESSION_TYPE')  " +
                "CREATE INDEX [SCOR_DATA_CHANNEL_IDX_COMPRESSION_TYPE] ON [dbo].[SCOR_DATA_CHANNEL] ([COMPRESSION_TYPE]);";
        executeQuery(createIndex);
        logger.info("Index SCOR_DATA_CHANNEL_IDX_COMPRESSION_TYPE created successfully on COMPRESSION_TYPE on SCOR_DATA_CHANNEL table.");
    }

    private void executeQuery(String query) throws SQLException {
        DatabaseUtil.executeUpdate(getConnection(),query);
        // Commits explicitly on the shared connection, so the index creation does not depend on
        // the connection's commit mode.
        commitConnection();
    }

    private void commitConnection() throws SQLException {
        getConnection().commit();
    }

}
