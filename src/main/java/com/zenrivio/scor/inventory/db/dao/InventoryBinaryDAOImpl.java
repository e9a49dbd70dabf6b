/*
 * Reads and writes inventory file rows in the SCOR_INV_BINARIES table of a SQL Server database
 * over plain JDBC, using the connection and the InventoryBinaryMapper.MAPPER that
 * CommonBaseDAOImpl supplies. Most reads left-join the binary reputation, certificate and
 * certificate reputation tables so each row carries its trust data. Lookups by SHA-1 and base name
 * go through a session temp table: it is created with the main table's collations, filled in
 * batches, joined and then dropped. UI list, id and count queries are assembled from an
 * InvCriteria where clause and switch to a path-bearing view when the clause names the path
 * column. The full-row list adds a getFilterByUserClause condition on AGENTGUID only for non-admin
 * users, while the id and count queries always add it. Other queries page feedback items by binary
 * id or split id and SHA-1 lists into IN clauses of at most 1900 parameters, and most methods turn
 * a SQLException into a ScorException through JDBCExceptionHandler.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.scor.cloud.feedback.BinaryAvailabilityVO;
import com.zenrivio.scor.cloud.feedback.model.FeedbackInventoryItem;
import com.zenrivio.scor.common.BatchExecuter;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.db.model.InventoryBinaryCleanupItem;
import com.zenrivio.scor.inventory.db.model.InventoryEmbeddedApplication;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;
import com.zenrivio.scor.inventory.ui.vo.InventoryBinaryKeyVO;
import com.zenrivio.scor.migration.work.r700.InventoryBinaryToReputationMigrationHelper;
import com.zenrivio.scor.reputation.vo.InventoryBinaryMigrationVO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The DAO Implementation Class for Scor Inventory
 */

public class InventoryBinaryDAOImpl extends CommonBaseDAOImpl<InventoryBinary> implements InventoryBinaryDAO {


    private static final Logger logger = Logger.getLogger(InventoryBinaryDAOImpl.class);
    /**
     * Alias given to MIN(MAC_ETL) in both feedback queries and the name each one reads back
     * through getInt, so the SQL text and the reader stay aligned as long as both use this
     * constant.
     */
    private static final String COL_CUSTOM_TRUST_LEVEL = "CUSTOM_TRUST_LEVEL";

    /**
     * Passes the mapper object to the parent class.
     */
    public InventoryBinaryDAOImpl() {
        // Registers InventoryBinaryMapper.MAPPER with the base class; every getMapper() call below
        // and the inherited getWherePrepared and countRows work through it.
        super(InventoryBinaryMapper.MAPPER);
    }

    /**
     * Delegates with withNoLock false, so the lookup reads SCOR_INV_BINARIES with the default
     * locking.
     */
    @Override
    public Map<InventoryBinaryKeyVO, InventoryBinary> getBinariesForBinaryKeys(Set<InventoryBinaryKeyVO> binaryKeys) {
        return getBinariesForBinaryKeys(binaryKeys, false);
    }

    /**
     * Resolves many (SHA-1, base name) pairs in one round trip by writing the keys into a session
     * temp table and joining it against SCOR_INV_BINARIES, instead of building one large IN
     * clause. The result maps each found key to its row; keys with no row are absent, so callers
     * must expect null when looking a key up.
     */
    @Override
    public Map<InventoryBinaryKeyVO, InventoryBinary> getBinariesForBinaryKeys(Set<InventoryBinaryKeyVO> binaryKeys,
            boolean withNoLock) {

        // Built empty up front and filled in place by fetchMatchingBinariesFromInvTable.
        Map<InventoryBinaryKeyVO, InventoryBinary> invBinMap = new HashMap<InventoryBinaryKeyVO, InventoryBinary>();
        // An empty key set returns the empty map before any temp table is created, so no database
        // work happens in that case.
        if (binaryKeys.isEmpty()) {
            return invBinMap;
        }

        // The '#' prefix makes this a SQL Server local temp table, visible only to the session
        // that created it, so concurrent requests on other connections each get their own table
        // under the same name.
        String TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS = "[tempdb].[dbo].[#SCOR_TEMP_INV_BINARY_KEYS]";

        // Create temporary table to select binaryID's based on matching keys.
        try {
            // The order is fixed: the table must exist before the insert, and the inserted keys
            // must be committed before the join reads them. The finally block drops the table
            // whether or not a step failed, so a later call on the same session finds no leftover
            // table.
            createTempTable(TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS);
            insertBinaryKeysToTempTable(binaryKeys, TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS);
            fetchMatchingBinariesFromInvTable(invBinMap, TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS, withNoLock);
        } catch (SQLException e) {
            // A SQLException from any of the three steps surfaces as a ScorException; the drop in
            // finally still runs before it propagates.
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            // If the drop itself throws, its ScorException leaves the finally block and takes the
            // place of any exception raised in the try.
            dropTempTable(TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS);
        }
        return invBinMap;

    }

    /**
     * Compare with temp table and fetches all Matched Binaries from SCOR_INV_BINARIES
     *
     * @param invBinMap
     * @param TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS
     * @throws SQLException
     */
    private void fetchMatchingBinariesFromInvTable(Map<InventoryBinaryKeyVO, InventoryBinary> invBinMap,
            String TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS, boolean withNoLock)
            throws SQLException {

        PreparedStatement psToFetchBinaries = null;
        ResultSet rsToFetchBinaries = null;
        // Stays empty unless NOLOCK is requested; the same text is spliced after both table
        // aliases in the subquery.
        String tableHint = "";

        // WITH (NOLOCK) lets SQL Server read without taking shared locks, so the lookup does not
        // wait on writers but may see rows that are not yet committed.
        if (withNoLock) {
            tableHint = " WITH (NOLOCK) ";
        }
        try {
            // Temp table rows are joined to SCOR_INV_BINARIES on both SHA-1 and base name, and the
            // matching ids feed an IN subquery, so the mapper's normal select can return full
            // InventoryBinary rows. A key whose SHA-1 matches a stored row but whose base name
            // differs returns nothing; comparisons use the collations copied in createTempTable.
            String whereClause = "BINARY_ID IN ( SELECT IB.BINARY_ID FROM "
                    + TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS + " STIS "
                    + tableHint + " INNER JOIN " + "SCOR_INV_BINARIES"
                    + " IB " + tableHint + " ON STIS." + "BINARY_SHA1"
                    + " = IB." + "BINARY_SHA1"
                    + " AND STIS." + "BINARY_BASE_NAME"
                    + " = IB." + "BINARY_BASE_NAME" + ")";
            logger.debug(" Fetching Matched Binaries from Temp Table SQL Query: "
                    + getMapper().getSelectSql(true) + " where " + whereClause);
            List<InventoryBinary> invBinaries = (List<InventoryBinary>) getMapper()
                    .getWherePrepared(getConnection(), whereClause);

            // No match leaves the caller's map untouched, so it stays empty.
            if (CommonUtilities.isNullOrEmpty(invBinaries)) {
                logger.debug(" No Binaries matches to Fetch ");
                return;
            }

            for (InventoryBinary binary : invBinaries) {
                // Keys are rebuilt from the stored SHA-1 and base name, so the map holds the
                // database's spelling of each value rather than the caller's.
                invBinMap.put(new InventoryBinaryKeyVO(binary.getBinarySHA1(), binary.getBinaryBaseName()), binary);
                logger.debug(" Fetching new Binary from Temp table:  sha1:" + binary.getBinarySHA1() + " name:"
                        + binary.getBinaryBaseName());
            }

        } finally {
            ScorDatabaseUtils.close(rsToFetchBinaries, psToFetchBinaries);
        }

    }

    /**
     * Inserts the SHA1 and base name of each binary key into the temp table.
     *
     * @param binaryKeys
     * @param TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS
     * @throws SQLException
     */
    private void insertBinaryKeysToTempTable(Set<InventoryBinaryKeyVO> binaryKeys,
            String TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS) throws SQLException {

        PreparedStatement psToInsertBinaryKeys = null;
        try {

            // One prepared INSERT is reused for every key; only its two parameters change per row.
            psToInsertBinaryKeys = getConnection().prepareStatement(
                    "INSERT INTO " + TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS + "("
                            + "BINARY_SHA1" + ","
                            + "BINARY_BASE_NAME" + ")"
                            + " VALUES (?, ?)");

            // Keys are sent to the server at most 10,000 at a time, which bounds the size of each
            // JDBC batch.
            int batchSize = 10000;

            Iterator<InventoryBinaryKeyVO> binaryKeysIterator = binaryKeys.iterator();
            int i = 0;
            while (binaryKeysIterator.hasNext()) {
                InventoryBinaryKeyVO key = binaryKeysIterator.next();
                psToInsertBinaryKeys.setString(1, key.getBinarySha1());
                psToInsertBinaryKeys.setString(2, key.getBinaryBaseName());
                psToInsertBinaryKeys.addBatch();
                // Flushes on every full batch and after the final key; i is the zero-based index
                // of the current key. Example: 25,000 keys flush after the 10,000th, 20,000th and
                // 25,000th key, three executeBatch calls; 3 keys flush once, after the third.
                if ((i + 1) % batchSize == 0 || (i + 1) == binaryKeys.size()) {
                    psToInsertBinaryKeys.executeBatch();
                    psToInsertBinaryKeys.clearBatch();
                }
                i++;
            }
            // commit ends whatever transaction is open on this connection, so any earlier
            // uncommitted work on the same connection is committed together with these inserts.
            getConnection().commit();

        } finally {
            // The commit runs only after every batch succeeded; the statement is closed on every
            // path.
            ScorDatabaseUtils.close(psToInsertBinaryKeys);
        }

    }

    /**
     * This method is going to create a temp table with similar columns for Binary SHA1 and Binary name as
     * SCOR_INV_BINARIES table.
     *
     * @param TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS
     * @throws SQLException
     */
    private void createTempTable(String TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS) throws SQLException {

        Statement sToCreateTempTable = null;
        try {
            // Collations are read first because they are spliced into the CREATE TABLE text. Temp
            // tables otherwise take tempdb's default collation, and giving the temp columns the
            // same collations as SCOR_INV_BINARIES lets the later equality join compare them
            // without a collation conflict.
            Map<String, String> scorInvBinariesTableCollationMap = this.getScorInvBinariesTableCollation();
            sToCreateTempTable = getConnection().createStatement();
            // Drops any table of the same name left in this session before creating it, so a prior
            // call whose drop did not run cannot make CREATE TABLE fail. Both columns are declared
            // not null (varchar(40) for SHA-1, nvarchar(256) for base name), so a key with a null
            // field makes the insert step fail.
            sToCreateTempTable.execute("if exists (select 1 from [tempdb].[dbo].[sysobjects] where id = object_id(N'"
                    + TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS + "') and xtype = 'U')" + " BEGIN "
                    + " DROP TABLE " + TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS + " END" +
                    " CREATE TABLE " + TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS + " ("

                    + "BINARY_SHA1" + " varchar(40) collate "
                    + scorInvBinariesTableCollationMap.get("BINARY_SHA1")
                    + " not null"
                    + ","
                    + "BINARY_BASE_NAME" + " nvarchar(256) collate "
                    + scorInvBinariesTableCollationMap.get("BINARY_BASE_NAME")
                    + " not null"
                    + ")");
        } catch (NullPointerException e) {
            // A NullPointerException here is logged and swallowed, and the method returns
            // normally, so the caller goes on to the insert step. A SQLException is not caught
            // here and reaches getBinariesForBinaryKeys.
            logger.error("Null Pointer Exception while getting "
                    + "COL_BINARY_SHA1 or COL_BINARY_BASE_NAME collation.", e);
            return;
        } finally {
            ScorDatabaseUtils.close(sToCreateTempTable);
        }

    }

    /**
     * Returns a map from column name to collation name for BINARY_SHA1 and BINARY_BASE_NAME of
     * SCOR_INV_BINARIES, read from sys.columns joined to sys.tables. The table is matched by name
     * only, without a schema. A column that is not found is absent from the map, so get returns
     * null for it.
     */
    private Map<String, String> getScorInvBinariesTableCollation() throws SQLException {

        Statement ps = null;
        ResultSet rs = null;
        Map<String, String> collationMap = new HashMap<String, String>();
        final String query = "SELECT c.name Column_Name, Collation_Name "
                + " FROM sys.columns c inner " +
                "join sys.tables t on c.object_id = t.object_id " +
                "\twhere t.name=\'SCOR_INV_BINARIES\' and " +
                "(c.name=\'BINARY_BASE_NAME\' or " +
                "c.name=\'BINARY_SHA1\')";

        try {
            ps = this.getConnection().createStatement();
            logger.debug("Going to execute query to get collation" + query);
            rs = ps.executeQuery(query.toString());

            // Keys are the column names exactly as the catalog returns them, and createTempTable
            // looks them up by those literal names.
            while (rs.next()) {
                String columnName = rs.getString("Column_Name");
                String collationName = rs.getString("Collation_Name");
                collationMap.put(columnName, collationName);
            }
            return collationMap;
        } finally {
            // The result set and the statement are both closed on every path, the result set
            // first.
            CommonUtilities.closeResultSet(rs);
            CommonUtilities.closeStatement(ps);
        }

    }

    /**
     * Drops the temp table if it exists.
     *
     * @param TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS
     */
    private void dropTempTable(String TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS) {
        {
            // The same exists-check as in createTempTable makes the drop do nothing when the table
            // was never created, for example when the create step failed.
            Statement sToDropTempTable = null;
            try {
                sToDropTempTable = getConnection().createStatement();
                sToDropTempTable
                        .execute("if exists (select 1 from [tempdb].[dbo].[sysobjects] where id = object_id" +
                                "(N'"
                                + TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS + "') and xtype = 'U')"
                                + " BEGIN "
                                + " DROP TABLE "
                                + TEMP_TABLE_NAME_FOR_INV_BINARY_KEYS
                                + " END");
            } catch (SQLException e) {
                // Converted rather than declared, because this runs from a finally block in a
                // method that does not declare SQLException.
                throw JDBCExceptionHandler.convertToScorException(e);
            } finally {
                ScorDatabaseUtils.close(sToDropTempTable);
            }

        }
    }

    @Override
    public void addBatch(List<InventoryBinary> binaries) {
        try {
            // BatchExecuter receives the whole list and the insert batch size from
            // ScorConfig.jdbcBatchSizeForInsert. Its executeInABatch callback, overridden here,
            // inserts each sublist it is handed through the mapper's addBatch on this DAO's
            // connection.
            BatchExecuter<InventoryBinary> batchExecuter = new BatchExecuter<InventoryBinary>(binaries,
                    ScorConfig.jdbcBatchSizeForInsert.get()) {

                @Override
                public void executeInABatch(List<InventoryBinary> paramsForBatch) throws SQLException {
                    getMapper().addBatch(getConnection(), paramsForBatch);
                }
            };
            batchExecuter.execute();
        } catch (SQLException ex) {
            // A SQLException goes through JDBCExceptionHandler, and any other exception is wrapped
            // in a plain ScorException with the same message, so callers see a ScorException in
            // both cases.
            logger.error("Error while Inserting inv files by Batch", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        } catch (Exception ex) {
            logger.error("Error while Inserting inv files by Batch", ex);
            throw new ScorException("Error while Inserting inv files by Batch", ex);
        }
    }

    /**
     * Selects binary columns plus reputation and certificate data. The LEFT JOINs keep binaries
     * that have no reputation row, whose reputation and certificate columns then come back null.
     * The whole tail of the statement comes from invCriteria.getWhereClause() and is appended as
     * is.
     */
    @Override
    public List<InventoryBinary> getBinariesForAppId(InvCriteria invCriteria) {
        String query =
                "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID,SCOR_INV_BINARIES.BINARY_EMBED_NAME,SCOR_INV_BINARIES"
                        + ".BINARY_EMBED_VERSION,SCOR_INV_BINARIES.BINARY_EMBED_APP_NAME,SCOR_INV_BINARIES"
                        + ".BINARY_EMBED_APP_VERSION,SCOR_INV_BINARIES.BINARY_EMBED_APP_VENDOR,SCOR_INV_BINARIES"
                        + ".BINARY_BASE_NAME,"
                        + "SCOR_INV_BINARIES.BINARY_SHA1,SCOR_INV_BINARIES.BINARY_SHA256,SCOR_INV_BINARIES"
                        + ".BINARY_MD5,"
                        + "SCOR_INV_BINARIES.BINARY_SIZE,SCOR_INV_BINARIES.BINARY_TYPE,SCOR_INV_BINARIES"
                        + ".IS_INSTALLER,SCOR_INV_BINARIES.HAS_CERTS,SCOR_INV_BINARIES.FIRST_SEEN_TIME,SCOR_INV_BINARIES"
                        + ".FIRST_SEEN_HOST,SCOR_INV_BINARIES.APP_ID,SCOR_INV_BINARIES.HIDDEN, SCOR_INV_BINARIES"
                        + ".BINARY_REPUTATION_ID, SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED, "
                        + "SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL,"
                        + "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL, SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL_REASON,"
                        + "SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION, SCOR_BINARY_REPUTATION.GTI_IS_INSTALLER, "
                        + "SCOR_BINARY_REPUTATION.GTI_IS_SYSTEM_FILE, SCOR_BINARY_REPUTATION.GTI_TTL_EXPIRY_UTC, "
                        + "SCOR_BINARY_REPUTATION.CERT_ID, SCOR_BINARY_REPUTATION.MAC_ETL, "
                        + "SCOR_CERTIFICATE.SUBJECT, SCOR_CERT_REPUTATION.EFFECTIVE_REPUTATION "
                        + "FROM  SCOR_INV_BINARIES  "
                        + "LEFT JOIN SCOR_BINARY_REPUTATION "
                        + "ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID "
                        + "LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID "
                        + "LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION"
                        + ".AUTO_ID "

                        + invCriteria.getWhereClause();

        try {
            // Paging applies only when both startIdx and fetchSize are set; if either is null,
            // every matching row is returned in one list.
            if ((invCriteria.getStartIdx() == null) || (invCriteria.getFetchSize() == null)) {
                return getMapper().getByQuery(getConnection(), query);
            } else {

                return getMapper().getByQuery(getConnection(), query, invCriteria.getStartIdx().intValue(),
                        invCriteria.getFetchSize().intValue());
            }
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public List<InventoryBinary> getBinariesForBinaryIds(final List<Integer> binaryIds) {
        // prepareInClause generates one placeholder per id, and the ids are bound in list order.
        // Example: ids [7, 9, 12] give three placeholders bound to 7, 9 and 12.
        Object[] binaryIdArray = binaryIds.toArray();
        final String wherePrepared = "BINARY_ID"
                + " in " + ScorDatabaseUtils.prepareInClause(binaryIds.size());
        return getWherePrepared(wherePrepared, binaryIdArray);
    }

    @Override
    public int getBinariesCountForAppId(InvCriteria invCriteria) {
        // Counts through the mapper's countRows using invCriteria.getWhereFragment(), not the full
        // joined query used by getBinariesForAppId.
        final String whereClause = invCriteria.getWhereFragment();

        try {
            return getMapper().countRows(getConnection(), whereClause);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public InventoryBinary getBinaryDetailsForBinaryId(final int binaryId) {
        try {
            return (InventoryBinary) getMapper().getByUniqueId(getConnection(), binaryId, false);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public int getBinaryCountForAppId(final Integer appId) {
        // Counts SCOR_INV_BINARIES rows whose APP_ID equals appId, through the inherited countRows
        // with appId as a bound parameter.
        final String whereClause = "APP_ID" + " = ?";
        return countRows("SCOR_INV_BINARIES", whereClause, new Object[]{appId});
    }

    @Override
    public boolean doesBinaryExistForRepId(final Integer repId) {
        // SELECT 1 with no aggregate; the answer is whether the first rs.next() finds a row, so
        // rows beyond the first are never read.
        final String query = "SELECT 1 FROM " + "SCOR_INV_BINARIES"
                + " WHERE " + "BINARY_REPUTATION_ID" + " = ?";

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = getConnection().prepareStatement(query);
            // setInt unboxes repId, so a null repId throws NullPointerException before the query
            // runs.
            ps.setInt(1, repId);
            rs = ps.executeQuery();
            return rs.next();
        } catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs, ps);
        }
    }

    @Override
    public List<InventoryBinary> getBinaries(InvCriteria crt) {

        // The query text depends on the user's role and on whether the criteria touch the path
        // column; getBinariesQueryBasedOnCriteria makes that choice.
        final String query = getBinariesQueryBasedOnCriteria(crt);
        List<InventoryBinary> binaries = null;

        try {
            // Paging applies only when both startIdx and fetchSize are present; otherwise all
            // matching rows are fetched.
            if ((crt.getStartIdx() != null) && (crt.getFetchSize() != null)) {
                binaries = getMapper().getByQuery(getConnection(), query, crt.getStartIdx().intValue(),
                        crt.getFetchSize().intValue());
            } else {
                binaries = getMapper().getByQuery(getConnection(), query);
            }
        } catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return binaries;
    }

    /**
     * Builds one of four queries that share the same select list and joins: admin or not, crossed
     * with whether the criteria refer to [SCOR_HOST_BINARY_ASSOC].[BINARY_PATH]. The non-admin
     * queries add an AGENTGUID subquery, so they start from the clause without ORDER BY and append
     * crt.getOrderBy() last, after their extra AND.
     */
    private String getBinariesQueryBasedOnCriteria(final InvCriteria crt) {
        String query = "";
        // For a user that CommonAuthUtilities.isEpoAdmin accepts, no per-user condition is added
        // and crt.getWhereClause() is used whole.
        if (CommonAuthUtilities.isEpoAdmin(getUser())) {
            final String whereClause = crt.getWhereClause();

            // Only the bracketed form [SCOR_HOST_BINARY_ASSOC].[BINARY_PATH] triggers the switch;
            // the check is a plain substring test on the clause text.
            if (whereClause.contains("[" + "SCOR_HOST_BINARY_ASSOC" + "].["
                    + "BINARY_PATH" + "]")) {
                // replaceAll swaps every occurrence of the table name in the clause, not only the
                // path column. All of the clause's references to that table then point at
                // SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH, the source joined in the query below.
                String replacedWhereClause =
                        whereClause.replaceAll("SCOR_HOST_BINARY_ASSOC",
                                "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH");

                // The host association join goes to the path view so the rewritten clause
                // resolves. DISTINCT collapses the repeated rows produced when one binary is
                // linked to many hosts.
                query = "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID,SCOR_INV_BINARIES.BINARY_EMBED_NAME,"
                        + "SCOR_INV_BINARIES.BINARY_EMBED_VERSION,SCOR_INV_BINARIES.BINARY_EMBED_APP_NAME,"
                        + "SCOR_INV_BINARIES.BINARY_EMBED_APP_VERSION,SCOR_INV_BINARIES.BINARY_EMBED_APP_VENDOR,"
                        + "SCOR_INV_BINARIES.BINARY_BASE_NAME,SCOR_INV_BINARIES.BINARY_SHA1,"
                        + "SCOR_INV_BINARIES.BINARY_SHA256,SCOR_INV_BINARIES.BINARY_MD5,SCOR_INV_BINARIES.BINARY_SIZE,"
                        + "SCOR_INV_BINARIES.BINARY_TYPE,SCOR_INV_BINARIES.IS_INSTALLER,"
                        + "SCOR_INV_BINARIES.HAS_CERTS,SCOR_INV_BINARIES.FIRST_SEEN_TIME,"
                        + "SCOR_INV_BINARIES.FIRST_SEEN_HOST,SCOR_INV_BINARIES.APP_ID,SCOR_INV_BINARIES.HIDDEN, "
                        + "SCOR_INV_BINARIES.BINARY_REPUTATION_ID, SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED, "
                        + "SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL,"
                        + "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL, SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL_REASON,"
                        + "SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION, "
                        + "SCOR_BINARY_REPUTATION.GTI_IS_INSTALLER, SCOR_BINARY_REPUTATION.GTI_IS_SYSTEM_FILE, "
                        + "SCOR_BINARY_REPUTATION.GTI_TTL_EXPIRY_UTC, SCOR_BINARY_REPUTATION.CERT_ID, "
                        + "SCOR_BINARY_REPUTATION.MAC_ETL, SCOR_CERTIFICATE.SUBJECT, SCOR_CERT_REPUTATION"
                        + ".EFFECTIVE_REPUTATION "
                        + "FROM  SCOR_INV_BINARIES "
                        + "LEFT JOIN SCOR_INV_APPS ON SCOR_INV_BINARIES.APP_ID  = SCOR_INV_APPS.APP_ID "
                        + "LEFT JOIN SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH ON SCOR_INV_BINARIES.BINARY_ID = " +
                        "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH.BINARY_ID "
                        + "LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = " +
                        "SCOR_BINARY_REPUTATION.AUTO_ID "
                        + "LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID "
                        + "LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = " +
                        "SCOR_CERT_REPUTATION.AUTO_ID "


                        + replacedWhereClause;
            } else {

                // Admin branch without a path filter: joins SCOR_HOST_BINARY_ASSOC directly and
                // appends the criteria clause unchanged.
                query = "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID,SCOR_INV_BINARIES.BINARY_EMBED_NAME,"
                        + "SCOR_INV_BINARIES.BINARY_EMBED_VERSION,SCOR_INV_BINARIES.BINARY_EMBED_APP_NAME,"
                        + "SCOR_INV_BINARIES.BINARY_EMBED_APP_VERSION,SCOR_INV_BINARIES.BINARY_EMBED_APP_VENDOR,"
                        + "SCOR_INV_BINARIES.BINARY_BASE_NAME,SCOR_INV_BINARIES.BINARY_SHA1,"
                        + "SCOR_INV_BINARIES.BINARY_SHA256,SCOR_INV_BINARIES.BINARY_MD5,SCOR_INV_BINARIES.BINARY_SIZE,"
                        + "SCOR_INV_BINARIES.BINARY_TYPE,SCOR_INV_BINARIES.IS_INSTALLER,SCOR_INV_BINARIES.HAS_CERTS,"
                        + "SCOR_INV_BINARIES.FIRST_SEEN_TIME,SCOR_INV_BINARIES.FIRST_SEEN_HOST,SCOR_INV_BINARIES"
                        + ".APP_ID,"
                        + "SCOR_INV_BINARIES.HIDDEN, "
                        + "SCOR_INV_BINARIES.BINARY_REPUTATION_ID, SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED, "
                        + "SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL,"
                        + "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL, SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL_REASON,"
                        + "SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION, "
                        + "SCOR_BINARY_REPUTATION.GTI_IS_INSTALLER, SCOR_BINARY_REPUTATION.GTI_IS_SYSTEM_FILE, "
                        + "SCOR_BINARY_REPUTATION.GTI_TTL_EXPIRY_UTC, SCOR_BINARY_REPUTATION.CERT_ID, "
                        + "SCOR_BINARY_REPUTATION.MAC_ETL, "
                        + "SCOR_CERTIFICATE.SUBJECT, SCOR_CERT_REPUTATION.EFFECTIVE_REPUTATION "
                        + "FROM  SCOR_INV_BINARIES "
                        + "LEFT JOIN SCOR_INV_APPS ON SCOR_INV_BINARIES.APP_ID  = SCOR_INV_APPS.APP_ID "
                        + "LEFT JOIN SCOR_HOST_BINARY_ASSOC ON SCOR_INV_BINARIES.BINARY_ID = SCOR_HOST_BINARY_ASSOC"
                        + ".BINARY_ID "
                        + "LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = " +
                        "SCOR_BINARY_REPUTATION.AUTO_ID"
                        + " LEFT JOIN SCOR_CERTIFICATE " +
                        "ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID "
                        + "LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = " +
                        "SCOR_CERT_REPUTATION.AUTO_ID "


                        + whereClause;
            }
        } else {
            // Non-admin users get the clause without ORDER BY, so the AGENTGUID condition can
            // follow it and the ordering can be put back at the very end.
            final String whereClause = crt.getWhereClauseWithNoOrderBy();

            if (whereClause.contains("[" + "SCOR_HOST_BINARY_ASSOC" + "].["
                    + "BINARY_PATH" + "]")) {
                String replacedWhereClause =
                        whereClause.replaceAll("SCOR_HOST_BINARY_ASSOC",
                                "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH");

                // Keeps only binaries whose BINARY_ID appears in the path view for an AGENTGUID
                // selected by getFilterByUserClause on that view. The subquery is joined on with
                // AND, so the criteria clause must already contain a WHERE for the statement to
                // parse.
                query = "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID,SCOR_INV_BINARIES.BINARY_EMBED_NAME,"
                        + "SCOR_INV_BINARIES.BINARY_EMBED_VERSION,SCOR_INV_BINARIES.BINARY_EMBED_APP_NAME,"
                        + "SCOR_INV_BINARIES.BINARY_EMBED_APP_VERSION,SCOR_INV_BINARIES.BINARY_EMBED_APP_VENDOR,"
                        + "SCOR_INV_BINARIES.BINARY_BASE_NAME,SCOR_INV_BINARIES.BINARY_SHA1,"
                        + "SCOR_INV_BINARIES.BINARY_SHA256,SCOR_INV_BINARIES.BINARY_MD5,SCOR_INV_BINARIES.BINARY_SIZE,"
                        + "SCOR_INV_BINARIES.BINARY_TYPE,SCOR_INV_BINARIES.IS_INSTALLER,SCOR_INV_BINARIES.HAS_CERTS,"
                        + "SCOR_INV_BINARIES.FIRST_SEEN_TIME,SCOR_INV_BINARIES.FIRST_SEEN_HOST,SCOR_INV_BINARIES"
                        + ".APP_ID,"
                        + "SCOR_INV_BINARIES.HIDDEN, "
                        + "SCOR_INV_BINARIES.BINARY_REPUTATION_ID, SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED, "
                        + "SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL,"
                        + "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL, SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL_REASON,"
                        + "SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION, "
                        + "SCOR_BINARY_REPUTATION.GTI_IS_INSTALLER, SCOR_BINARY_REPUTATION.GTI_IS_SYSTEM_FILE, "
                        + "SCOR_BINARY_REPUTATION.GTI_TTL_EXPIRY_UTC, SCOR_BINARY_REPUTATION.CERT_ID, "
                        + "SCOR_BINARY_REPUTATION.MAC_ETL, SCOR_CERTIFICATE.SUBJECT, SCOR_CERT_REPUTATION"
                        + ".EFFECTIVE_REPUTATION "
                        + "FROM  SCOR_INV_BINARIES "
                        + "LEFT JOIN SCOR_INV_APPS ON SCOR_INV_BINARIES.APP_ID  = SCOR_INV_APPS.APP_ID "
                        + "LEFT JOIN SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH "
                        + "ON SCOR_INV_BINARIES.BINARY_ID = SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH" + ".BINARY_ID "
                        + "LEFT JOIN SCOR_BINARY_REPUTATION " +
                        "ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID "
                        + "LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID "
                        + "LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = " +
                        "SCOR_CERT_REPUTATION.AUTO_ID "


                        + replacedWhereClause
                        + " AND "
                        + "SCOR_INV_BINARIES.BINARY_ID"
                        + " "
                        + "IN (SELECT DISTINCT "
                        + "BINARY_ID"
                        + " from "
                        + "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH"
                        + " where" + " "
                        + "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH"
                        + "." + "AGENTGUID" + " "
                        + "IN (select distinct " + "AGENTGUID" + " from "
                        + "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH" + " " + "where "
                        + getFilterByUserClause("SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH",
                        "AGENTGUID") + ")) " + crt.getOrderBy();
            } else {
                // Same restriction as the path branch, expressed against SCOR_HOST_BINARY_ASSOC
                // itself. getFilterByUserClause gets that table name, so the condition is built
                // for the same table the subquery reads.
                query = "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID,SCOR_INV_BINARIES.BINARY_EMBED_NAME,"
                        + "SCOR_INV_BINARIES.BINARY_EMBED_VERSION,SCOR_INV_BINARIES.BINARY_EMBED_APP_NAME,"
                        + "SCOR_INV_BINARIES.BINARY_EMBED_APP_VERSION,SCOR_INV_BINARIES.BINARY_EMBED_APP_VENDOR,"
                        + "SCOR_INV_BINARIES.BINARY_BASE_NAME,SCOR_INV_BINARIES.BINARY_SHA1,"
                        + "SCOR_INV_BINARIES.BINARY_SHA256,SCOR_INV_BINARIES.BINARY_MD5,SCOR_INV_BINARIES.BINARY_SIZE,"
                        + "SCOR_INV_BINARIES.BINARY_TYPE,SCOR_INV_BINARIES.IS_INSTALLER,SCOR_INV_BINARIES.HAS_CERTS,"
                        + "SCOR_INV_BINARIES.FIRST_SEEN_TIME,SCOR_INV_BINARIES.FIRST_SEEN_HOST,SCOR_INV_BINARIES"
                        + ".APP_ID,"
                        + "SCOR_INV_BINARIES.HIDDEN, "
                        + "SCOR_INV_BINARIES.BINARY_REPUTATION_ID, SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED, "
                        + "SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL,"
                        + "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL, SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL_REASON,"
                        + "SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION, "
                        + "SCOR_BINARY_REPUTATION.GTI_IS_INSTALLER, SCOR_BINARY_REPUTATION.GTI_IS_SYSTEM_FILE, "
                        + "SCOR_BINARY_REPUTATION.GTI_TTL_EXPIRY_UTC, SCOR_BINARY_REPUTATION.CERT_ID, "
                        + "SCOR_BINARY_REPUTATION.MAC_ETL, SCOR_CERTIFICATE.SUBJECT, SCOR_CERT_REPUTATION" +
                        ".EFFECTIVE_REPUTATION "
                        + "FROM  SCOR_INV_BINARIES "
                        + "LEFT JOIN SCOR_INV_APPS ON SCOR_INV_BINARIES.APP_ID  = SCOR_INV_APPS.APP_ID "
                        + "LEFT JOIN SCOR_HOST_BINARY_ASSOC ON SCOR_INV_BINARIES.BINARY_ID = SCOR_HOST_BINARY_ASSOC"
                        + ".BINARY_ID "
                        + "LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = " +
                        "SCOR_BINARY_REPUTATION.AUTO_ID "
                        + "LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID "
                        + "LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = " +
                        "SCOR_CERT_REPUTATION.AUTO_ID "


                        + whereClause
                        + " AND "
                        + "SCOR_INV_BINARIES.BINARY_ID"
                        + " "
                        + "IN (SELECT DISTINCT "
                        + "BINARY_ID"
                        + " from "
                        + "SCOR_HOST_BINARY_ASSOC"
                        + " where"
                        + " "
                        + "SCOR_HOST_BINARY_ASSOC"
                        + "."
                        + "AGENTGUID"
                        + " "
                        + "IN (select distinct "
                        + "AGENTGUID"
                        + " from "
                        + "SCOR_HOST_BINARY_ASSOC"
                        + " "
                        + "where "
                        + getFilterByUserClause("SCOR_HOST_BINARY_ASSOC",
                        "AGENTGUID") + ")) " + crt.getOrderBy();
            }
        }

        logger.debug("Executing query: " + query);
        return query;
    }

    @Override
    public List<Integer> getAllBinaryUIDs(final InvCriteria crt) {

        // Uses the criteria-driven id query. executePreparedUIDsQuery gets no parameters to bind,
        // and its ids are copied into a new list.
        final String query = getBinaryIdsQueryBasedOnCriteria(crt);
        logger.debug("Executing query: " + query);
        List<Integer> binaryUids = new ArrayList<Integer>();
        try {
            binaryUids.addAll(ScorDatabaseUtils.executePreparedUIDsQuery(getConnection(), query));
        } catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return binaryUids;
    }

    /**
     * Builds the id-only form of the list query. Unlike getBinariesQueryBasedOnCriteria it has no
     * admin branch: the getFilterByUserClause condition on AGENTGUID is appended for every caller,
     * directly with AND rather than through a subquery, followed by crt.getOrderBy().
     */
    private String getBinaryIdsQueryBasedOnCriteria(final InvCriteria crt) {
        String query = "";
        final String whereClause = crt.getWhereClauseWithNoOrderBy();

        if (whereClause.contains("[" + "SCOR_HOST_BINARY_ASSOC" + "].["
                + "BINARY_PATH" + "]")) {
            // Same path-column rewrite as the list query, so the joined view and the clause name
            // the same source.
            String replacedWhereClause =
                    whereClause.replaceAll("SCOR_HOST_BINARY_ASSOC",
                            "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH");

            query = "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID "
                    + "FROM  SCOR_INV_BINARIES "
                    + "LEFT JOIN SCOR_INV_APPS ON SCOR_INV_BINARIES.APP_ID  = SCOR_INV_APPS.APP_ID "
                    + "LEFT JOIN SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH ON SCOR_INV_BINARIES.BINARY_ID = " +
                    "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH.BINARY_ID "
                    + "LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = " +
                    "SCOR_BINARY_REPUTATION.AUTO_ID "
                    + "LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID "
                    + "LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = " +
                    "SCOR_CERT_REPUTATION.AUTO_ID "


                    + replacedWhereClause
                    + " AND "
                    + getFilterByUserClause("SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH",
                    "AGENTGUID") + " " + crt.getOrderBy();
        } else {
            query = "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID "
                    + "FROM  SCOR_INV_BINARIES "
                    + "LEFT JOIN SCOR_INV_APPS ON SCOR_INV_BINARIES.APP_ID  = SCOR_INV_APPS.APP_ID "
                    + "LEFT JOIN SCOR_HOST_BINARY_ASSOC ON SCOR_INV_BINARIES.BINARY_ID = SCOR_HOST_BINARY_ASSOC" +
                    ".BINARY_ID "
                    + "LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = " +
                    "SCOR_BINARY_REPUTATION.AUTO_ID "
                    + "LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID "
                    + "LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = " +
                    "SCOR_CERT_REPUTATION.AUTO_ID "

                    + whereClause
                    + " AND "
                    + getFilterByUserClause("SCOR_HOST_BINARY_ASSOC",
                    "AGENTGUID") + " " + crt.getOrderBy();

        }
        logger.debug("getBinaryIdsQueryBasedOnCriteria: " + query);
        return query;
    }

    @Override
    public int getBinariesCount(final InvCriteria crt) {
        // The count comes from a single query whose text follows the same path-column rule as the
        // id query.
        final String query = getBinariesCountQueryBasedOnCriteria(crt);
        int binariesCount = 0;
        try {
            binariesCount = ScorDatabaseUtils.executePreparedIntQuery(getConnection(), query);
        } catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return binariesCount;
    }

    /**
     * Counts with SELECT COUNT(*) over a derived table of SELECT DISTINCT BINARY_ID, so a binary
     * joined to three hosts adds 1 to the count, not 3. The clause without ORDER BY is used
     * because the clause sits inside the derived table, where SQL Server does not accept ORDER BY
     * without TOP.
     */
    private String getBinariesCountQueryBasedOnCriteria(final InvCriteria crt) {

        final String whereClause = crt.getWhereClauseWithNoOrderBy();
        final String query;
        if (whereClause.contains("[" + "SCOR_HOST_BINARY_ASSOC" + "].["
                + "BINARY_PATH" + "]")) {
            String replacedWhereClause =
                    whereClause.replaceAll("SCOR_HOST_BINARY_ASSOC",
                            "SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH");

            // The derived table gets the alias BINARY_COUNT because SQL Server requires an alias
            // for a subquery in FROM.
            query = "SELECT COUNT(*) "
                    + "FROM ( "
                    + "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID "
                    + "FROM  SCOR_INV_BINARIES "
                    + "LEFT JOIN SCOR_INV_APPS ON SCOR_INV_BINARIES.APP_ID  = SCOR_INV_APPS.APP_ID "
                    + "LEFT JOIN SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH " +
                    "ON SCOR_INV_BINARIES.BINARY_ID = SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH.BINARY_ID "
                    + "LEFT JOIN SCOR_BINARY_REPUTATION " +
                    "ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID "
                    + "LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID "
                    + "LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = " +
                    "SCOR_CERT_REPUTATION.AUTO_ID "


                    + replacedWhereClause
                    + " AND "
                    + getFilterByUserClause("SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH",
                    "AGENTGUID") + ") AS BINARY_COUNT";
        } else {
            // Non-path variant. It differs only in joining SCOR_HOST_BINARY_ASSOC and filtering on
            // that table's AGENTGUID.
            query = "SELECT COUNT(*) "
                    + "FROM ( "
                    + "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID "
                    + "FROM  SCOR_INV_BINARIES "
                    + "LEFT JOIN SCOR_INV_APPS ON SCOR_INV_BINARIES.APP_ID  = SCOR_INV_APPS.APP_ID "
                    + "LEFT JOIN SCOR_HOST_BINARY_ASSOC ON SCOR_INV_BINARIES.BINARY_ID = SCOR_HOST_BINARY_ASSOC" +
                    ".BINARY_ID "
                    + "LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = " +
                    "SCOR_BINARY_REPUTATION.AUTO_ID "
                    + "LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID "
                    + "LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = " +
                    "SCOR_CERT_REPUTATION.AUTO_ID "

                    + whereClause
                    + " AND "
                    + getFilterByUserClause("SCOR_HOST_BINARY_ASSOC",
                    "AGENTGUID") + " " + ") AS BINARY_COUNT";
        }
        logger.debug("getBinariesCountQueryBasedOnCriteria: " + query);
        return query;
    }

    /**
     * Sends the whole list to the mapper's updateBatch in one call on this DAO's connection.
     */
    @Override
    public void updateBatch(final List<InventoryBinary> binaryList) {
        try {
            getMapper().updateBatch(getConnection(), binaryList);
        } catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Finds one binary with the given SHA-1 among rows that pass the AGENTGUID filter. The inner
     * TOP 1 has no ORDER BY, so when several rows share the SHA-1 the database decides which one
     * is returned. The with(index(...)) hint makes SQL Server use the named index on
     * SCOR_HOST_BINARY_ASSOC for the join.
     */
    @Override
    public InventoryBinary getTopBinaryForSha1(final String sha1) {
        final String whereClauseFilterByUser = getFilterByUserClause("SCOR_HOST_BINARY_ASSOC",
                "AGENTGUID");
        final String wherePrepared = "BINARY_ID" + " IN (SELECT TOP 1 " +
                "SCOR_INV_BINARIES" + "." + "BINARY_ID" + " FROM "
                +
                "SCOR_INV_BINARIES" + " LEFT JOIN " +
                "SCOR_HOST_BINARY_ASSOC" +
                " with(index(" + "SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID" +
                "))  ON " + "SCOR_INV_BINARIES" + "." + "BINARY_ID" + " = " +
                "SCOR_HOST_BINARY_ASSOC" + "." + "BINARY_ID" +
                "  WHERE " + "BINARY_SHA1" + " = ? and " + whereClauseFilterByUser + ")";
        InventoryBinary invBinary = null;
        try {
            final List<InventoryBinary> binaries = getMapper().getWherePrepared(getConnection(),
                    wherePrepared, sha1);
            // The IN subquery yields at most one id, so the list holds zero or one element; zero
            // elements give the caller null.
            if (CommonUtilities.isNotEmpty(binaries)) {
                invBinary = binaries.get(0);
            }
        } catch (final SQLException e) {
            // The SHA-1 is logged before conversion so the failing lookup can be identified.
            logger.error("Exception while fetching the file for SHA-1=" + sha1);
            throw JDBCExceptionHandler.convertToScorException(e);

        }
        return invBinary;
    }

    /**
     * Same as getTopBinaryForSha1 but matches BINARY_SHA256; the result is null when no row passes
     * the filter.
     */
    @Override
    public InventoryBinary getTopBinaryForSha256(final String sha256) {
        final String whereClauseFilterByUser = getFilterByUserClause("SCOR_HOST_BINARY_ASSOC",
                "AGENTGUID");
        final String wherePrepared = "BINARY_ID" + " IN (SELECT TOP 1 "
                + "SCOR_INV_BINARIES" + "." + "BINARY_ID" +
                " FROM "
                + "SCOR_INV_BINARIES" + " LEFT JOIN " +
                "SCOR_HOST_BINARY_ASSOC" +
                " with(index(" + "SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID" +
                "))  ON " +
                "SCOR_INV_BINARIES" + "." + "BINARY_ID" +
                " = " + "SCOR_HOST_BINARY_ASSOC" + "." + "BINARY_ID" +
                "  WHERE " + "BINARY_SHA256" + " = ? and " + whereClauseFilterByUser + ")";
        InventoryBinary invBinary = null;
        try {
            final List<InventoryBinary> binaries = getMapper().getWherePrepared(getConnection(),
                    wherePrepared, sha256);
            if (CommonUtilities.isNotEmpty(binaries)) {
                invBinary = binaries.get(0);
            }
        } catch (final SQLException e) {
            logger.error("Exception while fetching the file for SHA-256 = " + sha256);
            throw JDBCExceptionHandler.convertToScorException(e);

        }
        return invBinary;
    }

    /**
     * Returns one page of grouped feedback items with host statistics. The inner query groups
     * binaries with BINARY_ID at or above fromBinaryId by hash, name, version, vendor, flags and
     * trust columns. It keeps the first batchSize groups by MAX(BINARY_ID) ascending, and the
     * outer join adds per-SHA-1 counts from SCOR_VW_BINARY_HOST_STATS. Because the page is ordered
     * by MAX_BINARY_ID, the last item's value marks how far this page reached.
     */
    @Override
    public List<FeedbackInventoryItem> getFeedbackInventoryItems(final int fromBinaryId,
            final int batchSize) {
        // The CASE falls back to the group's MAX(BINARY_BASE_NAME) when the embedded name is null
        // or empty, so such items still carry a name. The filter keeps rows with no mapped score
        // and drops rows whose GTI_SCORE_MAPPED is 5 while EFFECTIVE_LEVEL_REASON is 1. The INNER
        // JOIN to the stats view drops groups whose SHA-1 has no stats row.
        String query = " select * from (select top (?) BINARY_SHA1, BINARY_MD5,"
                + "case when (BINARY_EMBED_NAME IS NULL OR BINARY_EMBED_NAME=\'\') "
                + "then MAX(BINARY_BASE_NAME) "
                + "else BINARY_EMBED_NAME end as BINARY_EMBED_NAME,  "
                + "BINARY_EMBED_VERSION, BINARY_SIZE, MAX(BINARY_TYPE) BINARY_TYPE, "
                + "BINARY_EMBED_APP_VENDOR,  BINARY_EMBED_APP_NAME, BINARY_EMBED_APP_VERSION, "
                + "HAS_CERTS, IS_INSTALLER, "
                + "MIN(MAC_ETL) " + COL_CUSTOM_TRUST_LEVEL + ",  "
                + "EFFECTIVE_LEVEL, TIE_ETL_SCORE_ACTUAL, GTI_TRUST_LEVEL, ATD_SCORE_ACTUAL, GTI_CLASSIFICATION,  "
                + "MAX(BINARY_ID) MAX_BINARY_ID from SCOR_INV_BINARIES  "
                + "inner join SCOR_BINARY_REPUTATION "
                + "on SCOR_INV_BINARIES.BINARY_REPUTATION_ID=SCOR_BINARY_REPUTATION.AUTO_ID  "
                + "where BINARY_ID >= ? AND "
                + "(GTI_SCORE_MAPPED IS NULL OR (GTI_SCORE_MAPPED <> 5 OR EFFECTIVE_LEVEL_REASON <> 1))  "
                + "group by BINARY_SHA1, BINARY_MD5, BINARY_EMBED_NAME, BINARY_EMBED_VERSION, "
                + "BINARY_SIZE, BINARY_TYPE, BINARY_EMBED_APP_VENDOR,  BINARY_EMBED_APP_NAME, "
                + "BINARY_EMBED_APP_VERSION, HAS_CERTS, IS_INSTALLER, EFFECTIVE_LEVEL, TIE_ETL_SCORE_ACTUAL, "
                + "GTI_TRUST_LEVEL, ATD_SCORE_ACTUAL, GTI_CLASSIFICATION "
                + "order by MAX(BINARY_ID) asc) SB_TEMP  "
                + "inner join SCOR_VW_BINARY_HOST_STATS SBHS  "
                + "on SB_TEMP.BINARY_SHA1 = SBHS.BINARY_SHA1 "
                + "ORDER BY MAX_BINARY_ID ASC";


        PreparedStatement ps = null;
        ResultSet rs = null;
        List<FeedbackInventoryItem> feedbackInventoryItems = new ArrayList<FeedbackInventoryItem>();
        try {
            ps = getConnection().prepareStatement(query);
            // Parameters are bound in the order they appear in the text: first the TOP count, then
            // the lower bound on BINARY_ID. Example: batchSize 500 and fromBinaryId 1001 return at
            // most 500 groups, each built only from rows with BINARY_ID 1001 or higher.
            ps.setInt(1, batchSize);
            ps.setInt(2, fromBinaryId);

            rs = ps.executeQuery();

            while (rs.next()) {
                FeedbackInventoryItem feedbackInventoryItem = new FeedbackInventoryItem();
                feedbackInventoryItem.setBinarySha1(rs.getString("BINARY_SHA1"));
                feedbackInventoryItem.setBinaryMD5(rs.getString("BINARY_MD5"));
                // The count columns and BINARY_PATH are not in the inner select; they come from
                // the stats view through the outer select *.
                feedbackInventoryItem.setAllowByCertCount(rs.getInt("ALLOWED_BY_CERT_COUNT"));
                feedbackInventoryItem.setAllowByChecksumCount(rs.getInt("ALLOWED_BY_CHECKSUM_COUNT"));
                feedbackInventoryItem.setBanByChecksumCount(rs.getInt("BAN_BY_CHECKSUM_COUNT"));
                feedbackInventoryItem.setBinaryBaseName(rs.getString("BINARY_EMBED_NAME"));
                feedbackInventoryItem.setCompanyName(rs.getString
                        ("BINARY_EMBED_APP_VENDOR"));
                feedbackInventoryItem.setExecAllowedCount(rs.getInt("EXEC_ALLOWED_COUNT"));
                feedbackInventoryItem.setHasCerts(rs.getBoolean("HAS_CERTS"));
                feedbackInventoryItem.setInstaller(rs.getBoolean("IS_INSTALLER"));
                feedbackInventoryItem.setIsSystemFileCount(rs.getInt("SYSTEM_FILE_COUNT"));
                feedbackInventoryItem.setIsUpdaterCount(rs.getInt("UPDATER_COUNT"));
                feedbackInventoryItem.setMaxBinaryId(rs.getInt("MAX_BINARY_ID"));
                feedbackInventoryItem.setNodeCount(rs.getInt("NODE_COUNT"));
                feedbackInventoryItem.setProductName(rs.getString
                        ("BINARY_EMBED_APP_NAME"));
                feedbackInventoryItem.setProductVersion(rs.getString
                        ("BINARY_EMBED_APP_VERSION"));
                feedbackInventoryItem.setSize(rs.getLong("BINARY_SIZE"));
                feedbackInventoryItem.setSolidifiedCount(rs.getInt("SOLIFIED_COUNT"));
                feedbackInventoryItem.setType(rs.getString("BINARY_TYPE"));
                feedbackInventoryItem.setVersion(rs.getString
                        ("BINARY_EMBED_VERSION"));
                feedbackInventoryItem.setFilePath(rs.getString("BINARY_PATH"));
                // getInt and getBoolean return 0 and false for SQL NULL, so a NULL trust level,
                // count or flag reaches the item as 0 or false rather than null.
                feedbackInventoryItem.setMacTrustLevel(rs.getInt(COL_CUSTOM_TRUST_LEVEL));
                feedbackInventoryItem.setTieETL(rs.getInt("TIE_ETL_SCORE_ACTUAL"));
                feedbackInventoryItem.setGtiTrustLevel(rs.getInt("GTI_TRUST_LEVEL"));
                feedbackInventoryItem.setAtdTrustLevel(rs.getInt("ATD_SCORE_ACTUAL"));
                feedbackInventoryItem
                        .setEffectiveTrustLevel(rs.getInt("EFFECTIVE_LEVEL"));
                feedbackInventoryItem
                        .setGtiClassification(rs.getString("GTI_CLASSIFICATION"));
                feedbackInventoryItems.add(feedbackInventoryItem);
            }

        } catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs, ps);
        }
        return feedbackInventoryItems;
    }

    /**
     * Same grouping, filter and ordering as getFeedbackInventoryItems, but without the join to
     * SCOR_VW_BINARY_HOST_STATS. Groups are therefore not dropped for lacking host statistics, and
     * the count fields and file path stay unset on each item.
     */
    @Override
    public List<FeedbackInventoryItem> getFeedbackInventoryItemsWithoutHostCount(int fromBinaryId, int batchCount) {
        String query = "select top(?) BINARY_SHA1, BINARY_MD5" +
                ",case when (BINARY_EMBED_NAME IS NULL OR BINARY_EMBED_NAME=\'\') " +
                "then MAX(BINARY_BASE_NAME) else BINARY_EMBED_NAME end as BINARY_EMBED_NAME, " +
                " BINARY_EMBED_VERSION, " +
                "BINARY_SIZE, MAX(BINARY_TYPE) " +
                "BINARY_TYPE, BINARY_EMBED_APP_VENDOR, " +
                "BINARY_EMBED_APP_NAME,  BINARY_EMBED_APP_VERSION, " +
                "HAS_CERTS, IS_INSTALLER, " +
                "MIN(MAC_ETL) " + COL_CUSTOM_TRUST_LEVEL + ", " +
                " EFFECTIVE_LEVEL, TIE_ETL_SCORE_ACTUAL, " +
                "GTI_TRUST_LEVEL, ATD_SCORE_ACTUAL, " +
                "GTI_CLASSIFICATION, " +
                " MAX(BINARY_ID) MAX_BINARY_ID " +
                " FROM SCOR_INV_BINARIES inner join SCOR_BINARY_REPUTATION" +
                " on SCOR_INV_BINARIES.BINARY_REPUTATION_ID=" +
                "SCOR_BINARY_REPUTATION.AUTO_ID " +
                " WHERE BINARY_ID >= ? AND " +
                "(GTI_SCORE_MAPPED IS NULL OR " +
                "(GTI_SCORE_MAPPED <> 5 OR " +
                "EFFECTIVE_LEVEL_REASON <> 1)) " +
                " GROUP BY BINARY_SHA1, BINARY_MD5, " +
                "BINARY_EMBED_NAME, BINARY_EMBED_VERSION, " +
                "BINARY_SIZE, BINARY_TYPE, " +
                "BINARY_EMBED_APP_VENDOR, " +
                " BINARY_EMBED_APP_NAME, BINARY_EMBED_APP_VERSION, HAS_CERTS, " +
                "IS_INSTALLER, EFFECTIVE_LEVEL, " +
                "TIE_ETL_SCORE_ACTUAL, GTI_TRUST_LEVEL, " +
                "ATD_SCORE_ACTUAL, GTI_CLASSIFICATION" +
                " order by MAX(BINARY_ID) asc ";
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<FeedbackInventoryItem> feedbackInventoryItems = new ArrayList<FeedbackInventoryItem>();
        try {
            ps = getConnection().prepareStatement(query);
            // batchCount binds the TOP limit and fromBinaryId binds the BINARY_ID lower bound, in
            // that order.
            ps.setInt(1, batchCount);
            ps.setInt(2, fromBinaryId);

            rs = ps.executeQuery();

            while (rs.next()) {
                FeedbackInventoryItem feedbackInventoryItem = new FeedbackInventoryItem();
                feedbackInventoryItem.setBinarySha1(rs.getString("BINARY_SHA1"));
                feedbackInventoryItem.setBinaryMD5(rs.getString("BINARY_MD5"));
                feedbackInventoryItem.setBinaryBaseName(rs.getString("BINARY_EMBED_NAME"));
                feedbackInventoryItem.setCompanyName(rs.getString
                        ("BINARY_EMBED_APP_VENDOR"));
                feedbackInventoryItem.setHasCerts(rs.getBoolean("HAS_CERTS"));
                feedbackInventoryItem.setInstaller(rs.getBoolean("IS_INSTALLER"));
                feedbackInventoryItem.setMaxBinaryId(rs.getInt("MAX_BINARY_ID"));
                feedbackInventoryItem.setProductName(rs.getString
                        ("BINARY_EMBED_APP_NAME"));
                feedbackInventoryItem.setProductVersion(rs.getString
                        ("BINARY_EMBED_APP_VERSION"));
                feedbackInventoryItem.setSize(rs.getLong("BINARY_SIZE"));
                feedbackInventoryItem.setType(rs.getString("BINARY_TYPE"));
                feedbackInventoryItem.setVersion(rs.getString
                        ("BINARY_EMBED_VERSION"));
                feedbackInventoryItem.setMacTrustLevel(rs.getInt(COL_CUSTOM_TRUST_LEVEL));
                feedbackInventoryItem.setTieETL(rs.getInt("TIE_ETL_SCORE_ACTUAL"));
                feedbackInventoryItem
                        .setGtiTrustLevel(rs.getInt("GTI_TRUST_LEVEL"));
                feedbackInventoryItem.setAtdTrustLevel(rs.getInt("ATD_SCORE_ACTUAL"));
                feedbackInventoryItem
                        .setGtiClassification(rs.getString("GTI_CLASSIFICATION"));
                feedbackInventoryItem
                        .setEffectiveTrustLevel(rs.getInt("EFFECTIVE_LEVEL"));
                feedbackInventoryItems.add(feedbackInventoryItem);
            }

        } catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs, ps);
        }
        return feedbackInventoryItems;
    }

    /**
     * Selects cleanup candidates: binaries whose id appears in none of SCOR_HOST_BINARY_ASSOC,
     * SCOR_STAGING_HOST_BINARY_ASSOC, or the GOLD_BINARY_ID and TARGET_BINARY_ID columns of
     * SCOR_IMAGE_DEVIATION_HISTORY_DETAILS. Rows are read with InventoryBinaryCleanupMapper.MAPPER
     * rather than this DAO's mapper, so they come back as InventoryBinaryCleanupItem.
     */
    @Override
    public List<InventoryBinaryCleanupItem> getDeletableBinaries() {
        final String whereClause =
                "BINARY_ID" + " not in ((select distinct("
                        + "BINARY_ID"
                        + ") from " + "SCOR_HOST_BINARY_ASSOC" + ")"
                        + " union "
                        + "(select distinct(" + "BINARY_ID" + ") from "
                        + "SCOR_STAGING_HOST_BINARY_ASSOC" + ")"
                        + " union " + "(SELECT distinct(" +
                        "GOLD_BINARY_ID" + ") " +
                        "FROM "
                        + "SCOR_IMAGE_DEVIATION_HISTORY_DETAILS" + ")"
                        + " union " + "(SELECT distinct(" +
                        "TARGET_BINARY_ID" + ") " +
                        "FROM "
                        + "SCOR_IMAGE_DEVIATION_HISTORY_DETAILS" + ")"
                        + ")";

        logger.debug("Executing query to retrieve  files with " +
                "No host and no entry in scor_image_deviation_history_details");
        try {
            final List<InventoryBinaryCleanupItem> deleteCandidateBinaryList =
                    InventoryBinaryCleanupMapper.MAPPER.getWherePrepared(getConnection(),
                            whereClause);
            return deleteCandidateBinaryList;
        } catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);

        }

    }

    @Override
    public int getNumberOfBinariesInInventory() {
        try {
            // Counts every row of the mapper's table, with no where clause.
            return getMapper().countRows(getConnection());
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }

    }

    @Override
    public boolean isInventoryEmpty() {
        // TOP(1) reads at most one id, which answers emptiness without counting the whole table;
        // no row means empty.
        final String query = "SELECT TOP(1) " + "BINARY_ID" + " FROM " +
                "SCOR_INV_BINARIES";
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = getConnection().prepareStatement(query);
            rs = ps.executeQuery();
            return !rs.next();
        } catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs, ps);
        }
    }

    @Override
    public List<BinaryAvailabilityVO> getBinaryAvailabilityByType() {

        final List<BinaryAvailabilityVO> binaryAvailabilitybyTypes = new ArrayList<BinaryAvailabilityVO>();
        // Each row of SCOR_VW_BINARY_AVAILABILITY_BY_TYPE becomes one BinaryAvailabilityVO, in the
        // order the view returns them, and a NULL count becomes 0 through getInt.
        final String query = "SELECT BINARY_TYPE, KNOWN_GOOD_BAD, KNOWN_UNKNOWN, NOT_KNOWN_TO_CLOUD "
                + "FROM " + "SCOR_VW_BINARY_AVAILABILITY_BY_TYPE";

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = getConnection().prepareStatement(query);
            rs = ps.executeQuery();
            while (rs.next()) {
                final BinaryAvailabilityVO binaryAvailability = new BinaryAvailabilityVO();
                binaryAvailability.setBinaryType(rs.getString("BINARY_TYPE"));
                binaryAvailability.setKnownGoodOrBadCount(rs.getInt("KNOWN_GOOD_BAD"));
                binaryAvailability.setKnownUnknownCount(rs.getInt("KNOWN_UNKNOWN"));
                binaryAvailability.setNotKnownToCloudCount(rs.getInt("NOT_KNOWN_TO_CLOUD"));

                binaryAvailabilitybyTypes.add(binaryAvailability);
            }
        } catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs, ps);
        }
        return binaryAvailabilitybyTypes;
    }

    /**
     * Collects the distinct SHA-1 values of the given ids, querying 1900 ids at a time so each
     * statement stays under SQL Server's limit of 2100 parameters per request. A HashSet merges
     * duplicates across batches, so the returned list has no repeats and no set order. An empty
     * list runs no query and returns an empty list.
     */
    @Override
    public List<String> getUniqueSha1sForBinaryIds(List<Integer> binaryIdList) {

        Set<String> uniqueSha1Set = new HashSet<String>();
        int numTotalSha1s = binaryIdList.size();
        final int maxBatchSize = 1900;
        int batchStart = 0;

        while (batchStart < numTotalSha1s) {

            // Example: 4,000 ids run three queries over positions 0 to 1899, 1900 to 3799 and 3800
            // to 3999, with the last end clipped to the list size.
            int batchEnd = batchStart + maxBatchSize;
            if (batchEnd > numTotalSha1s) {
                batchEnd = numTotalSha1s;
            }

            // subList is a view over binaryIdList, so the caller's list must not change
            // structurally while this loop runs.
            final List<Integer> subList = binaryIdList.subList(batchStart, batchEnd);

            final String sqlQueryPrepared = "SELECT DISTINCT (" + "BINARY_SHA1" +
                    ") FROM " + "SCOR_INV_BINARIES" +
                    " WHERE " + "BINARY_ID" + " IN " +
                    ScorDatabaseUtils.prepareInClause(subList.size());

            try {
                // getStringResults binds the sublist values to the IN placeholders in order.
                List<String> sha1List = ScorDatabaseUtils.getStringResults(getConnection(), sqlQueryPrepared,
                        subList.toArray(new Object[subList.size()]));
                uniqueSha1Set.addAll(sha1List);
                // batchStart advances only after a batch succeeds; a failure throws out of the
                // loop, so no partial result is returned.
                batchStart = batchStart + maxBatchSize;
            } catch (final SQLException e) {
                throw JDBCExceptionHandler.convertToScorException(e);
            }
        }

        return new ArrayList<String>(uniqueSha1Set);
    }

    @Override
    public int updateETLForSha1s(List<String> sha1List, int trustLevel) {
        return 0;
    }

    /**
     * Returns the distinct non-null APP_ID values of binaries whose SHA-1 is in the list. Null or
     * empty input returns an empty list without running a query.
     */
    @Override
    public List<Integer> getAppIdsForSha1s(final List<String> sha1List) {

        if (CommonUtilities.isNullOrEmpty(sha1List)) {
            return new ArrayList<Integer>();
        }

        Set<Integer> appIdSet = new HashSet<Integer>();

        // Queried in batches to keep the number of prepared statement parameters per query bounded.
        final int maxBatchSize = 1900;
        int i = 0;

        while (i < sha1List.size()) {

            final int batchStart = i;
            // batchEnd is clipped to the list size. Example: 2,000 SHA-1s give batches [0, 1900)
            // and [1900, 2000).
            final int batchEnd = ((batchStart + maxBatchSize) > sha1List.size()) ? sha1List.size() :
                    batchStart + maxBatchSize;

            final List<String> sha1Batch = sha1List.subList(batchStart, batchEnd);

            // APP_ID IS NOT NULL keeps nulls out of the result, and the Set drops app ids repeated
            // across batches.
            final String sqlQueryPrepared = "SELECT DISTINCT " + "APP_ID"
                    + " FROM " + "SCOR_INV_BINARIES"
                    + " WHERE " + "BINARY_SHA1" + " IN " +
                    ScorDatabaseUtils.prepareInClause(sha1Batch.size())
                    + " AND " + "APP_ID" + " IS NOT NULL";

            try {
                appIdSet.addAll(ScorDatabaseUtils.executePreparedUIDsQuery(getConnection(), sqlQueryPrepared, sha1Batch
                        .toArray(new Object[sha1Batch.size()])));
            } catch (final SQLException e) {
                throw JDBCExceptionHandler.convertToScorException(e);
            }

            // Advancing by maxBatchSize rather than by the batch length is enough, because only
            // the last batch can be shorter and the loop ends after it.
            i = i + maxBatchSize;
        }

        return new ArrayList<Integer>(appIdSet);
    }

    /**
     * Returns the APP_NAME of one app linked to a binary with this MD5. It returns an empty string
     * when the MD5 is blank or when no binary with that MD5 has a matching app. Because of the
     * INNER JOIN, binaries without an APP_ID never contribute.
     */
    @Override
    public String getAppNameForMd5(final String binaryMd5) {
        String appName = "";

        if (StringUtils.isBlank(binaryMd5)) {
            return appName;
        }

        // TOP 1 without ORDER BY: if several apps match, the database decides which name comes
        // back, and the read loop below runs at most once.
        final String sql = " SELECT TOP 1 " + "SCOR_INV_APPS" + "." +
                "APP_NAME"
                + " FROM " + "SCOR_INV_BINARIES"
                + " INNER JOIN " + "SCOR_INV_APPS" + " ON " +
                "SCOR_INV_BINARIES" + "." + "APP_ID" + " = " +
                "SCOR_INV_APPS" + "." + "APP_ID"
                + " WHERE " + "SCOR_INV_BINARIES" + "." + "BINARY_MD5"
                + " = " + "?";

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = getConnection().prepareStatement(sql);
            ps.setString(1, binaryMd5);
            rs = ps.executeQuery();
            while (rs.next()) {
                appName = rs.getString("APP_NAME");
            }
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }

        return appName;
    }

    /**
     * Loads only id, SHA-1, base name and embedded app name for each id, 1900 ids per query. Rows
     * are appended in the order each batch returns them, so the result need not follow the input
     * order, and ids with no row are skipped.
     */
    @Override
    public List<InventoryBinaryBaseInfo> getBinaryBaseInfos(final List<Integer> binaryIdList) {

        List<InventoryBinaryBaseInfo> invBinaries = new ArrayList<InventoryBinaryBaseInfo>();

        if (CommonUtilities.isNullOrEmpty(binaryIdList)) {
            return invBinaries;
        }

        final int maxBatchSize = 1900;

        // Steps 1900 at a time. Example: 1,900 ids run exactly one query, while 1,901 ids run two,
        // the second with a single placeholder.
        for (int i = 0; i < binaryIdList.size(); i = i + maxBatchSize) {

            final int batchStart = i;
            final int batchEnd = ((batchStart + maxBatchSize) > binaryIdList.size()) ? binaryIdList.size() :
                    batchStart + maxBatchSize;

            final List<Integer> idBatch = binaryIdList.subList(batchStart, batchEnd);

            final String sqlQuery = "select "
                    + " " + "BINARY_ID" + ","
                    + " " + "BINARY_SHA1" + ","
                    + " " + "BINARY_BASE_NAME" + ","
                    + " " + "BINARY_EMBED_APP_NAME" + " "
                    + "FROM " + "SCOR_INV_BINARIES" + " "
                    + "WHERE " + "BINARY_ID"
                    + " IN " + ScorDatabaseUtils.prepareInClause(idBatch.size());

            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                ps = getConnection().prepareStatement(sqlQuery);
                for (int idx = 0; idx < idBatch.size(); idx++) {
                    // JDBC parameters are 1-based, hence idx + 1. idBatch.get(idx) is unboxed, so
                    // a null id throws NullPointerException.
                    ps.setInt(idx + 1, idBatch.get(idx));
                }
                rs = ps.executeQuery();
                while (rs.next()) {
                    final InventoryBinaryBaseInfo invBinaryBaseInfo = new InventoryBinaryBaseInfo();
                    invBinaryBaseInfo.setId(rs.getInt("BINARY_ID"));
                    invBinaryBaseInfo.setSha1(rs.getString("BINARY_SHA1"));
                    invBinaryBaseInfo.setBaseName(rs.getString("BINARY_BASE_NAME"));
                    invBinaryBaseInfo.setEmbeddedAppName(rs.getString("BINARY_EMBED_APP_NAME"));
                    invBinaries.add(invBinaryBaseInfo);
                }
            } catch (final SQLException e) {
                throw JDBCExceptionHandler.convertToScorException(e);
            } finally {
                ScorDatabaseUtils.close(rs, ps);
            }
        }

        return invBinaries;
    }

    /**
     * Lists the distinct (embedded app name, version, vendor) triples among binaries of the given
     * app, most frequent first. Each group is ranked by how many of its binaries have a non-null
     * BINARY_EMBED_APP_NAME, in descending order.
     */
    @Override
    public List<InventoryEmbeddedApplication> getEmbeddedApplicationsFor(int appIdOfDisplayedApp) {

        final String sqlQuery = "select " + "BINARY_EMBED_APP_NAME" + ", "
                + "BINARY_EMBED_APP_VERSION" + ", "
                + "BINARY_EMBED_APP_VENDOR" + " "
                + "from " + "SCOR_INV_BINARIES" + " "
                + "where " + "APP_ID"
                + " = ? "
                + " group by " + "BINARY_EMBED_APP_NAME" + ", "
                + "BINARY_EMBED_APP_VERSION" + ", "
                + "BINARY_EMBED_APP_VENDOR" + " "
                + "order by count(" + "BINARY_EMBED_APP_NAME" + ") desc";

        List<InventoryEmbeddedApplication> embeddedApplications = new ArrayList<InventoryEmbeddedApplication>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = getConnection().prepareStatement(sqlQuery);
            ps.setInt(1, appIdOfDisplayedApp);
            rs = ps.executeQuery();
            while (rs.next()) {
                final String embedAppName = rs.getString("BINARY_EMBED_APP_NAME");
                final String embedAppVersion = rs.getString("BINARY_EMBED_APP_VERSION");
                final String embedAppVendor = rs.getString("BINARY_EMBED_APP_VENDOR");
                // Each row becomes one InventoryEmbeddedApplication. Any of the three values may
                // be null, since GROUP BY gathers nulls into a group of their own.
                final InventoryEmbeddedApplication embeddedApplication =
                        new InventoryEmbeddedApplication(embedAppName, embedAppVersion, embedAppVendor);
                embeddedApplications.add(embeddedApplication);
            }
        } catch (final SQLException e) {
            logger.error("An exception occured while getting Embedded Applications for app Id : " + appIdOfDisplayedApp);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs, ps);
        }

        return embeddedApplications;
    }

    /**
     * Sets HIDDEN on every binary of the app. Only the two literals chosen from doHide are ever
     * spliced into the SQL text, and the app id is bound as a parameter.
     */
    @Override
    public void showHideBinariesFor(int appId, boolean doHide) {
        String valueToSet = doHide ? "1" : "0"; // 0: false, 1: true (SQL)
        String queryStmt = "UPDATE " + "SCOR_INV_BINARIES" + " SET " + "HIDDEN"
                + " = " + valueToSet + " WHERE " + "APP_ID" + " = ? ";
        PreparedStatement pstmt = null;

        try {
            pstmt = getConnection().prepareStatement(queryStmt);
            pstmt.setInt(1, appId);
            // The number of updated rows is not returned; an app with no binaries updates nothing
            // and raises no error.
            pstmt.executeUpdate();
        } catch (SQLException ex) {
            throw JDBCExceptionHandler.convertToScorException(ex);
        } finally {
            ScorDatabaseUtils.close(pstmt);
        }
    }

    /**
     * Sets HIDDEN for the listed ids in batches of 1900, each batch its own UPDATE through
     * executeUpdatePreparedQuery. A failure stops the loop at that batch, after the earlier
     * batches have already been executed.
     */
    @Override
    public void showHideBinariesById(final List<Integer> binaryIds, boolean doHide) {

        int numTotalIds = binaryIds.size();
        String valueToSet = doHide ? "1" : "0"; // 0: false, 1: true (SQL)

        final int maxBatchSize = 1900;
        int batchStart = 0;
        while (batchStart < numTotalIds) {

            int batchEnd = batchStart + maxBatchSize;
            if (batchEnd > numTotalIds) {
                batchEnd = numTotalIds;
            }

            final List<Integer> subList = binaryIds.subList(batchStart, batchEnd);
            // Only the placeholder count changes between batches; the last batch may be shorter.
            final String queryStmt = new StringBuilder()
                    .append("UPDATE ").append("SCOR_INV_BINARIES")
                    .append(" SET ").append("HIDDEN").append(" = ").append(valueToSet)
                    .append(" WHERE ").append("BINARY_ID").append(" IN ")
                    .append(ScorDatabaseUtils.prepareInClause(subList.size())).toString();

            try {
                ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), queryStmt,
                        subList.toArray(new Object[subList.size()]));
            } catch (final SQLException e) {
                throw JDBCExceptionHandler.convertToScorException(e);
            }

            batchStart += maxBatchSize;
        }
    }

    @Override
    public void updateAppIdsAndChangedData(final List<InventoryBinary> binariesToBeUpdated) {
        try {
            // Uses InventoryBinaryMapper.mapperToUpdateAppIdAndChangedData instead of the DAO's
            // default mapper, so the batch writes through that mapper. The error is logged with
            // its cause before conversion.
            InventoryBinaryMapper.mapperToUpdateAppIdAndChangedData.updateBatch(getConnection(), binariesToBeUpdated);
        } catch (final SQLException e) {
            logger.error("An error occurred while updating appIds of files.", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public void updateMigrationVOBatch(final List<InventoryBinaryMigrationVO> reputationMigrationList) {
        try {
            // Writes through the mapper held by InventoryBinaryToReputationMigrationHelper, on
            // this DAO's connection.
            InventoryBinaryToReputationMigrationHelper.mapperForReputationMigration
                    .updateBatch(getConnection(), reputationMigrationList);
        } catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Always reports that user filtering applies to this DAO.
     */
    protected boolean isFilterByUser() {
        return true;
    }

    /**
     * Both overrides shown return the always-true predicate ' 1=1 ', so SQL that splices them
     * after WHERE or AND still parses and keeps every row.
     */
    @Override
    protected String getFilterByUserClause() {
        return " 1=1 ";
    }

    /**
     * Ignores agentGuidColName and returns the same always-true predicate as the no-argument form.
     */
    @Override
    protected String getFilterByUserClause(final String agentGuidColName) {
        return " 1=1 ";
    }
}
