/*
 * Migrates host-binary association rows from SCOR_HOST_BINARY_ASSOC, which stores each binary path
 * as text, into a temporary table that stores an integer BINARY_PATH_ID instead, then swaps the
 * temporary table in under the original name. isMigrationRequired detects whether the text column
 * still exists. A caller pages through old rows with getNextBatch, resolves or creates path ids
 * with checkAndCreateBinaryPaths, stamps them onto the rows with fillAssocsWithBinaryPathIds and
 * writes them with insertAssocsIntoTempAssocTable. Index helpers drop and create named indexes,
 * and dropOldTableAndCreateConstraintAndRenameTempAssocTable finishes by dropping the old table,
 * adding the foreign key and renaming. All methods are static and share only the two mappers and
 * the logger, and each SQLException is logged and rethrown in converted form.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.inventory.db.dao.BinaryPathsDAO;
import com.zenrivio.scor.inventory.db.model.BinaryPath;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

@SuppressWarnings("squid:S1118")
public class InventoryAssocTableMigrationHelper {

    /**
     * Table name the temp mapper writes to; callers that pass a table name to
     * checkAndCreateTempAssocTable, createIndexes or the final rename must pass this same name, or
     * inserted rows land in a different table than the one that gets renamed.
     */
    private static final String ASSOC_TEMP_TABLE_NAME = "SCOR_HOST_BINARY_ASSOC_TEMP";

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Reads rows of the original table, including the BINARY_PATH text column; its column list
     * matches the SELECT in getNextBatch, so every selected column has a property to land in.
     */
    public static final DatabaseMapper<InventoryHostBinaryAssoc> mapperForOlderAssocTable
            = new DatabaseMapper<>(InventoryHostBinaryAssoc.class, "SCOR_HOST_BINARY_ASSOC",
            new DatabaseMapper.Column[]{
                    new DatabaseMapper.LongObjectColumn("ID", "id", 9),
                    new DatabaseMapper.StringColumn("BINARY_PATH", "binaryPath", 0),
                    new DatabaseMapper.BooleanColumn("EXECUTION_STATUS", "executionStatus", 0),
                    new DatabaseMapper.TimestampColumn("FETCH_TIME", "fetchTime", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.TimestampColumn("INV_TIME", "fileInvTime", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.TimestampColumn("BINARY_ADDITION_TIME", "binaryAdditionTime", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.IntegerColumn("IS_ALLOWED_BY_CHECKSUM", "isAllowedByChecksum", 0),
                    new DatabaseMapper.BooleanColumn("IS_ALLOWED_BY_CERT", "isAllowedByCert", 0),
                    new DatabaseMapper.IntegerColumn("IS_ALLOWED_BY_NAME", "isAllowedByName", 0),
                    new DatabaseMapper.BooleanColumn("IS_ALLOWED_BY_TRUSTED_PATH", "isAllowedByTrustedPath", 0),
                    new DatabaseMapper.IntegerColumn("IS_SOLIDIFIED", "isSolidified", 0),
                    new DatabaseMapper.BooleanColumn("IS_UPDATER", "isUpdater", 0),
                    new DatabaseMapper.BooleanColumn("IS_SYSTEM_FILE", "isSystemFile", 0),
                    new DatabaseMapper.IntegerColumn("BINARY_ID", "binaryId", 0),
                    new DatabaseMapper.StringColumn("AGENTGUID", "agentGuid", 0)
            }
    );

    /**
     * Writes migrated rows to the temp table with the same columns as the old mapper, except that
     * BINARY_PATH is replaced by BINARY_PATH_ID, so only the path id is stored and not the text.
     * ROLLUP_TIMESTAMP is not listed because SQL Server fills rowversion columns itself.
     */
    public static final DatabaseMapper<InventoryHostBinaryAssoc> mapperForTempAssocTable
            = new DatabaseMapper<>(InventoryHostBinaryAssoc.class, ASSOC_TEMP_TABLE_NAME,
            new DatabaseMapper.Column[]{
                    new DatabaseMapper.LongObjectColumn("ID", "id", 9),
                    new DatabaseMapper.BooleanColumn("EXECUTION_STATUS", "executionStatus", 0),
                    new DatabaseMapper.TimestampColumn("FETCH_TIME", "fetchTime", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.TimestampColumn("INV_TIME", "fileInvTime", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.TimestampColumn("BINARY_ADDITION_TIME", "binaryAdditionTime", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.IntegerColumn("IS_ALLOWED_BY_CHECKSUM", "isAllowedByChecksum", 0),
                    new DatabaseMapper.BooleanColumn("IS_ALLOWED_BY_CERT", "isAllowedByCert", 0),
                    new DatabaseMapper.IntegerColumn("IS_ALLOWED_BY_NAME", "isAllowedByName", 0),
                    new DatabaseMapper.BooleanColumn("IS_ALLOWED_BY_TRUSTED_PATH", "isAllowedByTrustedPath", 0),
                    new DatabaseMapper.IntegerColumn("IS_SOLIDIFIED", "isSolidified", 0),
                    new DatabaseMapper.BooleanColumn("IS_UPDATER", "isUpdater", 0),
                    new DatabaseMapper.BooleanColumn("IS_SYSTEM_FILE", "isSystemFile", 0),
                    new DatabaseMapper.IntegerColumn("BINARY_ID", "binaryId", 0),
                    new DatabaseMapper.StringColumn("AGENTGUID", "agentGuid", 0),
                    new DatabaseMapper.IntegerColumn("BINARY_PATH_ID", "binaryPathId", 0)
            }
    );

    /**
     * checks whether assoc table migration is required. This checking is simply
     * based on the presence of the binary path column
     *
     * @param conn
     * @return boolean
     */
    public static boolean isMigrationRequired(Connection conn) {

        String tblName = "SCOR_HOST_BINARY_ASSOC";
        String binPathColName = "BINARY_PATH";
        int assocTableExists = 0;
        int pathColumnExists  = 0;
        try {
            // Both checks run before either result is examined; only a result of exactly 1 counts
            // as present, and any other value counts as absent.
            assocTableExists = ScorDatabaseUtils.getIntResult(conn, "SELECT dbo.SCOR_CHECK_TABLE_EXISTS ('" + tblName + "')");
            pathColumnExists = ScorDatabaseUtils.getIntResult(conn, "SELECT dbo.SCOR_CHECK_COLUMN_EXISTS ('" + tblName + "','" + binPathColName + "')");
            // A missing ASSOC table means there is nothing to migrate, since no BINARY_PATH column
            // can exist.
            if(assocTableExists != 1 ) {
                // ASSOC table doesn't even exists
                return false;
            }
            // Once the migration has renamed the temp table into place, the table under this name
            // has no BINARY_PATH column, so a repeated run stops here.
            if(pathColumnExists != 1 ) {
                // binary path column already gone
                return false;
            }
        } catch (SQLException e) {
            // wrap & throw the exception
            logger.error("Error in finding presence of binary path column in ASSOC table", e);
            // A failed check is not treated as meaning no migration is needed; the caller gets the
            // converted exception instead.
            throw JDBCExceptionHandler.convertToScorException(e);
        }

        return true;
    }


    /**
     * Keyset paging over the old table: returns up to batchLimit rows whose ID exceeds
     * lastReadRecordId, in ascending ID order, so the caller passes the largest ID of the previous
     * batch to get the next one. For example, with batchLimit 500 and lastReadRecordId 0 it
     * returns IDs 1 to 500 if they are contiguous, and the next call with 500 continues from 501.
     * lastReadRecordId must not be null, because setLong unboxes it.
     */
    public static List<InventoryHostBinaryAssoc> getNextBatch(Connection conn, int batchLimit, Long lastReadRecordId) {

        logger.debug("Fetching next batch of (" + batchLimit + ") ASSOC records with id > " + lastReadRecordId);

        // batchLimit is concatenated into the TOP clause rather than bound, while the ID boundary
        // is bound as the only parameter.
        final String getTopNRecordsSQL = new StringBuilder("")
                                        .append(" select top (").append(batchLimit)
                                        .append(") ID, BINARY_PATH, EXECUTION_STATUS, FETCH_TIME ")
                                        .append(" , INV_TIME, BINARY_ADDITION_TIME, IS_ALLOWED_BY_CHECKSUM, IS_ALLOWED_BY_CERT, ")
                                        .append(" IS_ALLOWED_BY_NAME, IS_ALLOWED_BY_TRUSTED_PATH, IS_SOLIDIFIED, IS_UPDATER, ")
                                        .append(" IS_SYSTEM_FILE, BINARY_ID, AGENTGUID from [SCOR_HOST_BINARY_ASSOC] ")
                                        .append(" WHERE ID >  ? order by ID asc ").toString();
        PreparedStatement ps = null;
        List<InventoryHostBinaryAssoc> assocList = null;
        try {
            ps = conn.prepareStatement(getTopNRecordsSQL);
            ps.setLong(1, lastReadRecordId);

            assocList = mapperForOlderAssocTable.getByQuery(conn, ps);
        } catch (SQLException e) {
            logger.error("Error in fetching Binary Paths for migration", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            // The statement is closed whether the query succeeded or threw.
            ScorDatabaseUtils.close(ps);
        }
        return assocList;
    }


    /**
     * Returns a map from every distinct binary path in assocList to its path id, creating path
     * rows that do not exist yet. Example: five assocs sharing three distinct paths, two of them
     * already stored, give a first lookup of 2 entries, a list of 1 new BinaryPath, one batch
     * insert, and a second lookup returning all 3 ids, which are merged into the first map.
     */
    public static Map<String, Integer> checkAndCreateBinaryPaths(BinaryPathsDAO binaryPathsDAO, List<InventoryHostBinaryAssoc> assocList) {

        // Duplicate paths collapse here, so each path is looked up and inserted at most once per
        // batch.
        Set<String> distinctBinaryPaths = new HashSet<>();
        for (InventoryHostBinaryAssoc assoc : assocList) {
            distinctBinaryPaths.add(assoc.getBinaryPath());
        }

        Map<String, Integer> invBinaryPathsMap = binaryPathsDAO.getPathEntriesFor(distinctBinaryPaths);

        // The initial capacity is the number of distinct paths the first lookup did not find.
        List<BinaryPath> tobeAddedBinaryPaths = new ArrayList<>(distinctBinaryPaths.size() - invBinaryPathsMap.size());
        for (String pathStr : distinctBinaryPaths) {
            if(!invBinaryPathsMap.containsKey(pathStr)) {
                tobeAddedBinaryPaths.add(new BinaryPath(pathStr));
            }
        }
        binaryPathsDAO.addBatch(tobeAddedBinaryPaths);
        // The ids of the newly added rows come from this fresh lookup of all the paths, not from
        // addBatch; putAll keeps the entries already found and adds the new ones.
        invBinaryPathsMap.putAll(binaryPathsDAO.getPathEntriesFor(distinctBinaryPaths));
        return invBinaryPathsMap;
    }

    /**
     * it updates the assoc records with binary path id based on the map
     * content
     * @param assocList
     * @param invBinaryPathsMap
     */
    public static void fillAssocsWithBinaryPathIds(List<InventoryHostBinaryAssoc> assocList, Map<String, Integer> invBinaryPathsMap) {
        // Expects the map that checkAndCreateBinaryPaths built for this same list; a path missing
        // from the map sets a null id, which the NOT NULL BINARY_PATH_ID column of the temp table
        // would refuse on insert.
        for (InventoryHostBinaryAssoc assoc : assocList) {
            String pathStr = assoc.getBinaryPath();
            Integer binaryPathId = invBinaryPathsMap.get(pathStr);
            assoc.setBinaryPathId(binaryPathId);
        }
    }


    // it drops indexes from the existing assoc table
    public static void dropIndexes(Connection conn, String hostBinaryAssocTableName) {
        logger.debug("Dropping indexes on " + hostBinaryAssocTableName);
        try {
            // Each drop goes through executeQuery, which commits after every statement, so if a
            // later drop fails, the earlier drops stay committed.
            dropIndexOnAgentGuid(conn, hostBinaryAssocTableName);
            dropIndexForFeedback(conn, hostBinaryAssocTableName);
            dropIndexOnBinaryPath(conn, hostBinaryAssocTableName);
        } catch (SQLException e) {
            logger.error("Error in dropping indexes on " + hostBinaryAssocTableName, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    private static void dropIndexOnAgentGuid(Connection conn, String hostBinaryAssocTableName) throws SQLException {
        // SCOR_DROP_INDEX_PROC receives the bracketed table name and the index name as its two
        // arguments.
        final String dropIndex = "[dbo].[SCOR_DROP_INDEX_PROC] [" + hostBinaryAssocTableName + "], SCOR_IDX_SCOR_HOST_BINARY_ASSOC_AGENTGUID_INCLUDE_BINARY_ID";
        logger.debug("Going to drop index SCOR_IDX_SCOR_HOST_BINARY_ASSOC_AGENTGUID_INCLUDE_BINARY_ID on AGENT_GUID.");
        executeQuery(conn, dropIndex);
        logger.debug("Completed dropping index SCOR_IDX_SCOR_HOST_BINARY_ASSOC_AGENTGUID_INCLUDE_BINARY_ID on AGENT_GUID.");
    }

    // index on BINARY_ID with feedback columns
    private static void dropIndexForFeedback(Connection conn, String hostBinaryAssocTableName) throws SQLException {
        final String dropIndex = "[dbo].[SCOR_DROP_INDEX_PROC] [" + hostBinaryAssocTableName + "], SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID;";
        logger.debug("Going to drop index SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID on BINARY_ID with feedback columns.");
        executeQuery(conn, dropIndex);
        logger.debug("Completed dropping index SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID on BINARY_ID with feedback columns.");
    }

    // index on BINARY_PATH_ID
    private static void dropIndexOnBinaryPath(Connection conn, String hostBinaryAssocTableName) throws SQLException {
        final String dropIndex = "[dbo].[SCOR_DROP_INDEX_PROC] [" + hostBinaryAssocTableName + "], SCOR_HOST_BINARY_ASSOC_BINARY_PATH_ID;";
        logger.debug("Going to drop index SCOR_HOST_BINARY_ASSOC_BINARY_PATH_ID on BINARY_PATH_ID.");
        executeQuery(conn, dropIndex);
        logger.debug("Completed dropping index SCOR_HOST_BINARY_ASSOC_BINARY_PATH_ID on BINARY_PATH_ID.");
    }


    // it creates indexes on the new assoc table
    public static void createIndexes(Connection conn, String tempAssocTableName) {
        logger.debug("Adding indexes on " + tempAssocTableName);
        try {
            // Each create is guarded by an existence check and committed on its own, so a rerun
            // after a partial failure skips indexes already built and creates the rest.
            createIndexOnAgentGuid(conn, tempAssocTableName);
            createIndexForFeedback(conn, tempAssocTableName);
            createIndexOnBinaryPath(conn, tempAssocTableName);
            createIndexOnFetchTime(conn, tempAssocTableName);
        } catch (SQLException e) {
            logger.error("Error in adding indexes on " + tempAssocTableName, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Adds a foreign key from AGENTGUID to SCOR_INV_SYSTEM_PROPERTIES with cascading delete and
     * update, so removing or rekeying a system-properties row removes or rekeys its association
     * rows. It issues no commit; the final commit in the combined drop-and-rename method covers
     * it.
     */
    private static void addForeignKeyConstraint(Connection conn, String tempAssocTableName) {
        final String sql = new StringBuilder()
                .append("if not exists ( select 1 from sys.key_constraints ")
                .append(" where parent_object_id = object_id('[dbo].")
                .append(tempAssocTableName)
                .append("')").append(" AND TYPE = 'FK' and name = 'SCOR_ASSOC_SYSTEM_PROPERTIES'").append(" )")
                .append(" BEGIN")
                .append(" ALTER TABLE [dbo].[").append(tempAssocTableName).append("]")
                .append(" ADD CONSTRAINT SCOR_ASSOC_SYSTEM_PROPERTIES")
                .append(" FOREIGN KEY (AGENTGUID) REFERENCES [dbo].[SCOR_INV_SYSTEM_PROPERTIES]")
                .append(" ON DELETE CASCADE ON UPDATE CASCADE;")
                .append(" END;").toString();

        try {
            logger.debug("Going to create foreign-key constraint SCOR_ASSOC_SYSTEM_PROPERTIES on " + tempAssocTableName + " table.");
            DatabaseUtil.executeUpdate(conn, sql);
        } catch (SQLException e) {
            logger.error("Error in creating foreign-key constraint SCOR_ASSOC_SYSTEM_PROPERTIES on " + tempAssocTableName + " table.", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    private static void createIndexOnAgentGuid(Connection conn, String tempAssocTableName) throws SQLException {
        // The index is created only when SCOR_CHECK_INDEX_EXISTS_IN_TABLE returns 0 for this
        // table, so an existing index of the same name is left as it is.
        final String createIndex = new StringBuilder()
                .append("if (dbo.SCOR_CHECK_INDEX_EXISTS_IN_TABLE('SCOR_IDX_SCOR_HOST_BINARY_ASSOC_AGENTGUID_INCLUDE_BINARY_ID', '[dbo].[")
                .append(tempAssocTableName).append("]') = 0) ")
                .append(" CREATE NONCLUSTERED INDEX [SCOR_IDX_SCOR_HOST_BINARY_ASSOC_AGENTGUID_INCLUDE_BINARY_ID]")
                .append(" ON [dbo].[").append(tempAssocTableName).append("] ([AGENTGUID])")
                .append(" INCLUDE ([BINARY_ID]);").toString();
        logger.debug("Going to create index SCOR_IDX_SCOR_HOST_BINARY_ASSOC_AGENTGUID_INCLUDE_BINARY_ID on AGENT_GUID.");
        executeQuery(conn, createIndex);
        logger.debug("Completed creating index SCOR_IDX_SCOR_HOST_BINARY_ASSOC_AGENTGUID_INCLUDE_BINARY_ID on AGENT_GUID.");
    }

    // index on BINARY_ID with feedback columns
    @SuppressFBWarnings(value = "SQL_NONCONSTANT_STRING_PASSED_TO_EXECUTE")
    private static void createIndexForFeedback(Connection conn, String tempAssocTableName) throws SQLException {
        // Keys on BINARY_ID and carries AGENTGUID and the feedback flag columns as included
        // columns, so queries filtered by binary that read only these columns can be answered from
        // the index alone.
        final String createIndex = new StringBuilder()
                .append("if (dbo.SCOR_CHECK_INDEX_EXISTS_IN_TABLE('SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID', '[dbo].[")
                .append(tempAssocTableName).append("]') = 0) ")
                .append(" CREATE INDEX SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID ")
                .append(" ON [dbo].").append(tempAssocTableName)
                .append(" ([BINARY_ID] ASC) INCLUDE ([AGENTGUID],[IS_SYSTEM_FILE], [IS_UPDATER], ")
                .append(" [EXECUTION_STATUS], [IS_ALLOWED_BY_CHECKSUM], [IS_ALLOWED_BY_CERT], [IS_SOLIDIFIED]); ")
                .toString();
        logger.debug("Going to create index SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID on BINARY_ID with feedback columns.");
        executeQuery(conn, createIndex);
        logger.debug("Completed creating index SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID on BINARY_ID with feedback columns.");
    }

    // index on BINARY_PATH_ID
    private static void createIndexOnBinaryPath(Connection conn, String tempAssocTableName) throws SQLException {
        final String createIndex = new StringBuilder()
                .append("if (dbo.SCOR_CHECK_INDEX_EXISTS_IN_TABLE('SCOR_HOST_BINARY_ASSOC_BINARY_PATH_ID', '[dbo].[")
                .append(tempAssocTableName).append("]') = 0) ")
                .append(" CREATE NONCLUSTERED INDEX [SCOR_HOST_BINARY_ASSOC_BINARY_PATH_ID] ON [dbo].[")
                .append(tempAssocTableName).append("] ([BINARY_PATH_ID]);").toString();
        logger.debug("Going to create index SCOR_HOST_BINARY_ASSOC_BINARY_PATH_ID on BINARY_PATH_ID.");
        executeQuery(conn, createIndex);
        logger.debug("Completed creating index SCOR_HOST_BINARY_ASSOC_BINARY_PATH_ID on BINARY_PATH_ID.");
    }

    // index on FETCH_TIME
    private static void createIndexOnFetchTime(Connection conn, String tempAssocTableName) throws SQLException {
        // Keys on FETCH_TIME and includes AGENTGUID, guarded by the same existence check as the
        // other indexes.
        final String createIndex = new StringBuilder()
                .append("if (dbo.SCOR_CHECK_INDEX_EXISTS_IN_TABLE('SCOR_HOST_BINARY_ASSOC_FETCH_TIME', '[dbo].[")
                .append(tempAssocTableName).append("]') = 0) ")
                .append(" CREATE NONCLUSTERED INDEX [SCOR_HOST_BINARY_ASSOC_FETCH_TIME] ON [dbo].[")
                .append(tempAssocTableName).append("] ([FETCH_TIME])")
                .append(" INCLUDE ([AGENTGUID]);").toString();
        logger.debug("Going to create index SCOR_HOST_BINARY_ASSOC_FETCH_TIME on FETCH_TIME.");
        executeQuery(conn, createIndex);
        logger.debug("Completed creating index SCOR_HOST_BINARY_ASSOC_FETCH_TIME on FETCH_TIME.");
    }

    /**
     * Commits right after the statement, so every index created or dropped through here is durable
     * on its own and does not wait for the final commit of the table swap.
     */
    private static void executeQuery(Connection conn, String query) throws SQLException {
        DatabaseUtil.executeUpdate(conn, query);
        ScorDatabaseUtils.commitConnection(conn);
    }


    @SuppressFBWarnings(value = "SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
    public static void checkAndCreateTempAssocTable(Connection connection, String tempAssocTableName) {
        // Creates the temp table only when no user table with that name exists, so calling again
        // keeps any rows already inserted. ID is an IDENTITY column, FETCH_TIME defaults to the
        // current UTC time, ROLLUP_TIMESTAMP is a rowversion the server maintains, and
        // BINARY_PATH_ID, which replaces the old text path, is NOT NULL.
        final String checkAndSCreateTableSql = new StringBuilder()
                .append("if not exists (select 1 from dbo.sysobjects where id = object_id(N'[dbo].[")
                    .append(tempAssocTableName)
                    .append("]') and OBJECTPROPERTY(id, N'IsUserTable') = 1)")
                .append(" BEGIN ")
                .append(" CREATE TABLE [dbo].[").append(tempAssocTableName).append("](")
                .append(" [ID] [bigint] IDENTITY(1,1) NOT NULL,")
                .append(" [EXECUTION_STATUS] bit  NOT NULL,")
                .append(" [FETCH_TIME] smalldatetime DEFAULT getutcdate() NOT NULL,")
                .append(" [INV_TIME] datetime,")
                .append(" [BINARY_ADDITION_TIME] datetime,")
                .append(" [IS_ALLOWED_BY_CHECKSUM] tinyint  NOT NULL,") //  0 - false, 1 - true, 2 - Not Sure
                .append(" [IS_ALLOWED_BY_CERT] bit NOT NULL,")
                .append(" [IS_ALLOWED_BY_NAME] tinyint NOT NULL,")
                .append(" [IS_ALLOWED_BY_TRUSTED_PATH] bit NOT NULL,")
                .append(" [IS_SOLIDIFIED] tinyint NOT NULL,")
                .append(" [IS_UPDATER] bit NOT NULL,")
                .append(" [IS_SYSTEM_FILE] bit NOT NULL,")
                .append(" [BINARY_ID] int NOT NULL,")
                .append(" [AGENTGUID] uniqueidentifier NOT NULL,")
                .append(" [ROLLUP_TIMESTAMP] rowversion NOT NULL,")
                .append(" [BINARY_PATH_ID] int NOT NULL,")
                .append(" primary key (ID)")
                .append(" )")
                .append(" END")
                .toString();

        try {
            logger.debug("Going to create Temp ASSOC table.");
            ScorDatabaseUtils.executeQuery(connection, checkAndSCreateTableSql);
        } catch(SQLException ex) {
            logger.error("Error in creating Temp ASSOC table", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }

    }

    public static void testDummy() {

    }

    /**
     * Batch-inserts through the temp mapper, which has a column for binaryPathId but none for
     * binaryPath, so fillAssocsWithBinaryPathIds must have run on the list first. No commit is
     * issued here.
     */
    public static void insertAssocsIntoTempAssocTable(Connection connection, List<InventoryHostBinaryAssoc> assocList) {
        try {
            logger.debug("Going to insert " + assocList.size() + " migrated ASSOC records into Temp ASSOC table");
            mapperForTempAssocTable.addBatch(connection, assocList);
        } catch(SQLException ex) {
            logger.error("Error in inserting migrated ASSOC records into Temp ASSOC table", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }

    }

    /**
     * Drops the original table through SCOR_DROP_TABLE without committing; this must happen before
     * the rename, because the temp table takes over this name.
     */
    public static void dropOldAssocTable(Connection conn) {
        String assocTable = "SCOR_HOST_BINARY_ASSOC";
        final String sqlQuery = "[dbo].[SCOR_DROP_TABLE] [" + assocTable + "];";
        try {
            logger.debug("Going to drop old ASSOC table as part of migration.");
            DatabaseUtil.executeUpdate(conn, sqlQuery);
        } catch(SQLException e) {
            logger.error("Error in dropping old ASSOC table as part of migration.", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @SuppressFBWarnings(value="SQL_NONCONSTANT_STRING_PASSED_TO_EXECUTE")
    public static void renameTempAssocTable(Connection connection, String tempAssocTableName) {
        // Calls sp_rename with the temp name and the original name; the renamed table has no
        // BINARY_PATH column, which is what makes isMigrationRequired return false afterwards.
        final String sqlQuery = new StringBuilder().append("sp_rename ")
                .append(tempAssocTableName)
                .append(", ")
                .append("SCOR_HOST_BINARY_ASSOC").toString();

        try {
            logger.debug("Going to rename Temp ASSOC table");
            DatabaseUtil.executeUpdate(connection, sqlQuery);
        } catch(SQLException ex) {
            logger.error("Error in renaming Temp ASSOC table", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
    }

    /**
     * Order matters: the old table is dropped first to free its name, the foreign key is added
     * while the table still has its temp name, and only then is the table renamed. None of the
     * three calls commits on its own, so the single commit at the end makes them durable together;
     * if any of them throws, the commit is skipped and the statements stay uncommitted on the
     * connection.
     */
    public static void dropOldTableAndCreateConstraintAndRenameTempAssocTable(Connection connection, String tempAssocTableName) {
        dropOldAssocTable(connection);
        addForeignKeyConstraint(connection, tempAssocTableName);
        renameTempAssocTable(connection, tempAssocTableName);
        // commit to database
        ScorDatabaseUtils.commitConnection(connection);
    }
}
