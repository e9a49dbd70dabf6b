/*
 * Migrates per-binary cloud and custom trust data from the SCOR_INV_BINARIES table into binary
 * reputation records, then removes the old columns and indexes from that table. getNextBatch reads
 * rows that have no BINARY_REPUTATION_ID, in ascending BINARY_ID order.
 * checkAndAddBinaryReputationAndFillReputationIds then inserts any missing reputations through the
 * injected ReputationManager and writes the resulting ids back into the batch objects. Column
 * drops and index creations are wrapped in existence checks, and checkOldColumnsDeleted and
 * isOldIndexExist report the current state of the old columns and the old index. Every DDL
 * statement is committed on its own through executeQuery, so a failure part way leaves the earlier
 * schema changes in place.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.reputation.BinaryEffectiveReputationAndSourceCalculator;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.reputation.ScoreToReputationConvertor;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.manager.ReputationManager;
import com.zenrivio.scor.reputation.vo.InventoryBinaryMigrationVO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Migration of data to new schema that has binary-related info removed
 *
 */
public class InventoryBinaryToReputationMigrationHelper {

    /**
     * Shared by the static and instance methods. Schema failures are logged at error before being
     * converted, while per-record problems in the batch methods are only logged at debug.
     */
    private static final Logger logger = SCLogger.getLogger();
    /**
     * Set through setReputationManager. checkAndAddBinaryReputationAndFillReputationIds calls
     * getReputationManager up to three times, so this must be set before that method runs or the
     * first call fails with a NullPointerException.
     */
    private ReputationManager reputationManager;

    /** SCOR_INV_BINARIES table name */
    public static final String BINARIES_TABLE = "SCOR_INV_BINARIES";

    /** Table columns */
    public static final String BINARY_ID = "BINARY_ID";
    public static final String COL_BINARY_SHA1 = "BINARY_SHA1";
    public static final String COL_BINARY_MD5 = "BINARY_MD5";
    /**
     * The eight columns from CLOUD_TRUST_SCORE to IS_CUSTOM_TRUST_LEVEL_OVERRIDDEN are the ones
     * checkOldColumnsDeleted checks and dropColumns removes; BINARY_ID, BINARY_SHA1, BINARY_MD5
     * and BINARY_REPUTATION_ID are not touched by either.
     */
    public static final String COL_CLOUD_TRUST_SCORE = "CLOUD_TRUST_SCORE";
    public static final String COL_CLOUD_TRUST_LEVEL = "CLOUD_TRUST_LEVEL";
    public static final String COL_CLOUD_CLASSIFICATION = "CLOUD_CLASSIFICATION";
    public static final String COL_CUSTOM_TRUST_LEVEL = "CUSTOM_TRUST_LEVEL";
    public static final String COL_CLOUD_IS_INSTALLER = "CLOUD_IS_INSTALLER";
    public static final String COL_CLOUD_IS_SYSTEM_FILE = "CLOUD_IS_SYSTEM_FILE";
    public static final String COL_CLOUD_TTL_EXPIRY_UTC = "CLOUD_TTL_EXPIRY_UTC";
    public static final String COL_IS_CUSTOM_TRUST_LEVEL_OVERRIDDEN = "IS_CUSTOM_TRUST_LEVEL_OVERRIDDEN";
    /**
     * getNextBatch selects only rows where this column IS NULL; the mapper pairs it with the
     * reputationId property that the batch method fills in.
     */
    public static final String COL_REPUTATION_ID = "BINARY_REPUTATION_ID";

    /** Properties of InventoryBinaryMigrationVO */
    public static final String PROP_ID = "id";
    /**
     * These names must match bean properties of InventoryBinaryMigrationVO, since the mapper pairs
     * each table column with one of them by name.
     */
    public static final String PROP_BINARY_SHA1 = "sha1";
    public static final String PROP_BINARY_MD5 = "md5";
    public static final String PROP_GTI_SCORE_MAPPED = "gtiScoreMapped";
    public static final String PROP_GTI_TRUST_LEVEL = "gtiTrustLevel";
    public static final String PROP_GTI_CLASSIFICATION = "gtiClassification";
    /**
     * The VO property macEtl carries the CUSTOM_TRUST_LEVEL value; populateBinaryReputationfromVO
     * converts it with ScoreToReputationConvertor only when the row is marked as overridden.
     */
    public static final String PROP_MAC_ETL = "macEtl";
    public static final String PROP_IS_INSTALLER = "isInstaller";
    public static final String PROP_IS_SYSTEM_FILE = "isSystemFile";
    public static final String PROP_GTI_TTL_EXPIRY_TIME = "gtiTtlExpiryTime";
    public static final String PROP_IS_CUSTOM_TRUST_LEVEL_OVERRIDEN = "customTrustLevelOverriden";
    public static final String PROP_REPUTATION_ID = "reputationId";

    /**
     * Database mapper for File reputation migration
     */
    public static final DatabaseMapper<InventoryBinaryMigrationVO> mapperForReputationMigration =
            new DatabaseMapper<>(
                    InventoryBinaryMigrationVO.class,
                    BINARIES_TABLE,
                    new DatabaseMapper.Column[] {
                    // Column in table      Name in VO                Data type/length
                    new DatabaseMapper.IntegerColumn(    BINARY_ID,                PROP_ID,                      11  ),
                    new DatabaseMapper.StringColumn(     COL_BINARY_SHA1,          PROP_BINARY_SHA1,              0           ),
                    new DatabaseMapper.StringColumn(     COL_BINARY_MD5,           PROP_BINARY_MD5,               0           ),
                    new DatabaseMapper.IntegerColumn(    COL_CLOUD_TRUST_SCORE,    PROP_GTI_SCORE_MAPPED,        0),
                    new DatabaseMapper.IntegerColumn(    COL_CLOUD_TRUST_LEVEL,    PROP_GTI_TRUST_LEVEL,         0),
                    new DatabaseMapper.StringColumn(     COL_CLOUD_CLASSIFICATION, PROP_GTI_CLASSIFICATION,       0           ),
                    new DatabaseMapper.IntegerColumn(    COL_CUSTOM_TRUST_LEVEL,   PROP_MAC_ETL,                 0              ),
                    new DatabaseMapper.BooleanObjectColumn(  COL_CLOUD_IS_INSTALLER,   PROP_IS_INSTALLER,           0           ),
                    new DatabaseMapper.BooleanObjectColumn(  COL_CLOUD_IS_SYSTEM_FILE, PROP_IS_SYSTEM_FILE,         0           ),
                    new DatabaseMapper.TimestampColumn(  COL_CLOUD_TTL_EXPIRY_UTC, PROP_GTI_TTL_EXPIRY_TIME,      0,          Constants.TIMEZONE_UTC),
                    new DatabaseMapper.BooleanColumn(    COL_IS_CUSTOM_TRUST_LEVEL_OVERRIDDEN, PROP_IS_CUSTOM_TRUST_LEVEL_OVERRIDEN, 0 ),
                    new DatabaseMapper.IntegerColumn(    COL_REPUTATION_ID,        PROP_REPUTATION_ID,           0 )
                    }
            );

    /**
     * Check if all the deprecated columns are deleted.
     * Returns true if all deprecated columns are deleted, false if any column is not deleted.
     * @param conn  Connection
     * @return boolean
     */
    public static boolean checkOldColumnsDeleted(Connection conn){
        // The first check assigns rather than combines, so the false start value never decides the
        // result. The &= operator does not short-circuit, so every column is checked and each one
        // still present is logged by isColumnDeleted. For example, if only CLOUD_TTL_EXPIRY_UTC
        // remains, the result is false and just that column is logged.
        boolean isDeleted = false;
        try {
            isDeleted = isColumnDeleted(conn, COL_CLOUD_TRUST_SCORE) ;
            isDeleted &= isColumnDeleted(conn, COL_CLOUD_TRUST_LEVEL) ;
            isDeleted &= isColumnDeleted(conn, COL_CLOUD_CLASSIFICATION);
            isDeleted &= isColumnDeleted(conn, COL_CUSTOM_TRUST_LEVEL);
            isDeleted &= isColumnDeleted(conn, COL_CLOUD_IS_INSTALLER);
            isDeleted &= isColumnDeleted(conn, COL_CLOUD_IS_SYSTEM_FILE);
            isDeleted &= isColumnDeleted(conn, COL_CLOUD_TTL_EXPIRY_UTC);
            isDeleted &= isColumnDeleted(conn, COL_IS_CUSTOM_TRUST_LEVEL_OVERRIDDEN);
        } catch (SQLException ex) {
            // An SQLException stops the check at the failing column and is rethrown as the
            // converted exception instead of being reported as false.
            logger.error("Error checking existence of old columns in SCOR_INV_BINARIES", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
        return isDeleted;
    }

    /**
     * Fetches the next batch of Inventory binary records that have no BINARY_REPUTATION_ID yet,
     * ordered by BINARY_ID and starting after the last processed one.
     * @param conn Connection
     * @param batchLimit Batch size for every iteration
     * @param lastProcessedBinaryId BINARY_ID of the last processed record
     * @return list of InventoryBinaryMigrationVO
     */
    public static List<InventoryBinaryMigrationVO> getNextBatch(Connection conn, int batchLimit, int lastProcessedBinaryId) {
        logger.debug("Fetching next batch of (" + batchLimit + ") SCOR_INV_BIANRIES records after Binary_id = "+ lastProcessedBinaryId);

        // Builds a SQL Server TOP query; batchLimit is an int appended into the text, while the
        // BINARY_ID bound is set as a parameter. For batchLimit 500 and lastProcessedBinaryId 1200
        // it reads up to 500 rows with a null reputation id and BINARY_ID of 1201 or higher,
        // lowest id first.
        StringBuilder getTopNRecordsSQL = new StringBuilder(" select top (")
        .append(batchLimit).append(") ");
        getTopNRecordsSQL.append(BINARY_ID).append(", ");
        getTopNRecordsSQL.append(COL_BINARY_SHA1).append(", ");
        getTopNRecordsSQL.append(COL_BINARY_MD5).append(", ");
        getTopNRecordsSQL.append(COL_CLOUD_TRUST_SCORE).append(", ");
        getTopNRecordsSQL.append(COL_CLOUD_TRUST_LEVEL).append(", ");
        getTopNRecordsSQL.append(COL_CLOUD_CLASSIFICATION).append(", ");
        getTopNRecordsSQL.append(COL_CUSTOM_TRUST_LEVEL).append(", ");
        getTopNRecordsSQL.append(COL_CLOUD_IS_INSTALLER).append(", ");
        getTopNRecordsSQL.append(COL_CLOUD_IS_SYSTEM_FILE).append(", ");
        getTopNRecordsSQL.append(COL_CLOUD_TTL_EXPIRY_UTC).append(", ");
        getTopNRecordsSQL.append(COL_IS_CUSTOM_TRUST_LEVEL_OVERRIDDEN).append(", ");
        getTopNRecordsSQL.append(COL_REPUTATION_ID).append(" from [");
        getTopNRecordsSQL.append(BINARIES_TABLE).append("] WHERE ");
        // Both conditions matter: batch objects whose SHA-1 fails validation get no reputation id,
        // so if such rows stay null in the table, only the BINARY_ID > ? bound moves past them.
        // Ascending order keeps the last row of a batch the highest id, so it can serve as the
        // next lastProcessedBinaryId.
        getTopNRecordsSQL.append(BINARY_ID).append(" > ? AND ");
        getTopNRecordsSQL.append(COL_REPUTATION_ID).append(" IS NULL order by ");
        getTopNRecordsSQL.append(BINARY_ID).append(" asc ");

        PreparedStatement ps = null;
        List<InventoryBinaryMigrationVO> binRepMigrationVOList;

        try{
            ps = conn.prepareStatement(getTopNRecordsSQL.toString());
            ps.setInt(1, lastProcessedBinaryId);
            // The select list matches the mapper's columns one for one, so the mapper can fill
            // every property of each InventoryBinaryMigrationVO.
            binRepMigrationVOList = mapperForReputationMigration.getByQuery(conn, ps);
        } catch (SQLException e) {
            logger.error("Error in fetching file reputation details from SCOR_INV_BINARIES for migration", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }finally{
            // The statement is closed in finally whether the fetch succeeded or failed.
            ScorDatabaseUtils.close(ps);
        }
        return binRepMigrationVOList;

    }

    /**
     * Checks the validity of all the records in the batch and fill the sha-1 to Id map for all the valid records from
     * SCOR_BINARIES_REPUTATION table. If no record found in SCOR_BINARIES_REPUTATION for the eligible records,
     * inserts new records to SCOR_BINARIES_REPUTATION table.
     * Then fills all the binary reputation id in binary reputation migration vo's.
     * @param binaryMigrationVOList List of InventoryBinaryMigrationVO
     * @param conn Connection
     */
    public void checkAndAddBinaryReputationAndFillReputationIds(List<InventoryBinaryMigrationVO> binaryMigrationVOList,
                                                                                    Connection conn){
        // All SHA-1s of the batch are looked up in one call; the loop below reads the returned map
        // with the lowercased SHA-1 as key.
        Set<String> sha1sToQuery = ReputationUtil.getSha1sFrom(binaryMigrationVOList);

        logger.debug("Getting SHA-1 to ReputationId map for all binaries without a reputation id in SCOR_INV_BINARIES. Count = " + sha1sToQuery.size());
        // This map first holds ids already in the database and later also the ids of reputations
        // inserted here; after the putAll below it is the only source for the write-back loop.
        Map<String, Integer> sha1ToReputationIdMapFromDB = getReputationManager().getSha1ToReputationIdFor(sha1sToQuery);

        List<BinaryReputation> reputationListToInsert = new ArrayList<BinaryReputation>();
        // Reuse the set to collect SHA1s of reputations that have to be inserted
        sha1sToQuery.clear();

        for (InventoryBinaryMigrationVO binaryMigrationVO : binaryMigrationVOList)   {
            try {
                // A null SHA-1 throws here and an invalid one is skipped below; either way the
                // record is not queued. Exceptions from populateBinaryReputationfromVO are caught
                // the same way, logged at debug, and only skip that record.
                String sha1 = binaryMigrationVO.getSha1();
                String sha1LowerCase = sha1.toLowerCase();
                Integer reputationId = sha1ToReputationIdMapFromDB.get(sha1LowerCase);
                // A record is queued only when the database has no reputation for it and it has
                // not already been queued in this batch. The dedup check uses the lowercased SHA-1.
                if (reputationId == null && !sha1sToQuery.contains(sha1LowerCase)){
                    if(CommonUtilities.isValidSHA1(sha1)) {
                        BinaryReputation binaryReputation = new BinaryReputation();
                        populateBinaryReputationfromVO(binaryReputation, binaryMigrationVO);
                        // Example: two records whose SHA-1 differs only in letter case yield one
                        // inserted reputation, because the set holds the lowercased value, and
                        // both later receive the same id.
                        reputationListToInsert.add(binaryReputation);
                        sha1sToQuery.add(sha1LowerCase);
                    }
                }
            }
            catch(Exception e){
                // The loop continues with the next record, so one bad row does not stop the batch.
                logger.debug("Exception Inventory in binaryMigrationVO "+e);
            }
        }

        if(reputationListToInsert.isEmpty()){
            logger.debug("No new File Reputation discovered to be inserted. Count = " + reputationListToInsert.size());
        }else{
            logger.debug("Going to insert list of new File Reputation. Count = " + reputationListToInsert.size());
            // The new reputations are committed on conn before the read-back lookup below runs.
            getReputationManager().addOrUpdateBatch(reputationListToInsert);
            ScorDatabaseUtils.commitConnection(conn);
        }

        // Get mapping for all new entries
        logger.debug("Getting SHA-1 to ReputationId map for new reputation entries. Count = " + sha1sToQuery.size());
        // Only SHA-1s queued in this batch are queried again; if nothing was inserted the set is
        // empty after the clear above.
        Map<String, Integer> sha1ToReputationIdMapNewReputations = getReputationManager().getSha1ToReputationIdFor(sha1sToQuery);
        // Add mapping for all new entries to main map
        sha1ToReputationIdMapFromDB.putAll(sha1ToReputationIdMapNewReputations);
        // Now all entries are available in sha1ToReputationIdMapFromDB map

        logger.trace("Map of SHA-1 to Reputation Id from SCOR_BINARY_REPUTATION - " + sha1ToReputationIdMapFromDB);

        for (InventoryBinaryMigrationVO binaryMigrationVO : binaryMigrationVOList)   {
            // Only records with a valid SHA-1 receive an id. Their SHA-1 and MD5 are lowercased
            // first, so the key matches the map and the batch objects carry lowercase hashes
            // afterwards. A valid SHA-1 missing from the map, for example because its insert
            // failed, gets null.
            if(CommonUtilities.isValidSHA1(binaryMigrationVO.getSha1())){
                convertSha1AndMd5ToLowerCaseFor(binaryMigrationVO);
                Integer reputationId = sha1ToReputationIdMapFromDB.get(binaryMigrationVO.getSha1());
                binaryMigrationVO.setReputationId(reputationId);
            }
        }

    }

    /**
     * Populate a BinaryReputation object from the values in InventoryBinaryMigrationVO object
     * @param binaryReputation valid BinaryReputation object
     * @param migrationVO InventoryBinaryMigrationVO object generated from the SCOR_INV_BINARIES data
     */
    public static void populateBinaryReputationfromVO(BinaryReputation binaryReputation, InventoryBinaryMigrationVO migrationVO){

        try{
            // The SHA-1 is lowercased without validation here; in this class the method is only
            // reached for records whose SHA-1 passed isValidSHA1. An MD5 that fails isValidMD5 is
            // stored as null instead of being copied.
            binaryReputation.setSha1(migrationVO.getSha1().toLowerCase());
            if(CommonUtilities.isValidMD5(migrationVO.getMd5())) {
                binaryReputation.setMd5(migrationVO.getMd5().toLowerCase());
            }else {
                binaryReputation.setMd5(null);
            }
            // The MACC trust level is carried over only when it is present and the row is marked
            // overridden; otherwise macEtl is not set here.
            if (migrationVO.getMacEtl() != null && migrationVO.isCustomTrustLevelOverriden()) {
                binaryReputation.setMacEtl(ScoreToReputationConvertor.getReputationForMACEtl(migrationVO.getMacEtl()).getCode());
            }
            binaryReputation.setGtiScoreMapped(migrationVO.getGtiScoreMapped());
            binaryReputation.setGtiClassification(migrationVO.getGtiClassification());
            binaryReputation.setGtiIsSystemFile(migrationVO.getIsSystemFile());
            binaryReputation.setGtiIsInstaller(migrationVO.getIsInstaller());
            binaryReputation.setGtiTtlExpiryUtc(migrationVO.getGtiTtlExpiryTime());
            // Every migrated reputation is stamped with GTI as last trust source and INVENTORY as
            // first MACC feature source.
            binaryReputation.setLastUpdateTrustSource(ReputationUtil.REPUTATION_SOURCE.GTI);
            binaryReputation.setFirstMACCFeatureSource(ReputationConstants.FIRST_MACC_FEATURE_SOURCE.INVENTORY);
            // Both calculators run last, after all copied fields are on binaryReputation, with the
            // GTI trust level computed before the effective reputation and reason.
            BinaryEffectiveReputationAndSourceCalculator.computeAndSetGTITrustLevelUsing(binaryReputation);
            BinaryEffectiveReputationAndSourceCalculator.computeAndSetEffectiveReputationAndReasonUsing(binaryReputation);
        }
        catch(Exception e){
            logger.debug("Exception in populateBinaryReputationfromVO "+e);
            // Rethrown after a debug log, so checkAndAddBinaryReputationAndFillReputationIds skips
            // this record. The method declares no checked exceptions, so only unchecked ones can
            // reach this rethrow.
            throw e;
        }
    }

    public ReputationManager getReputationManager() {
        return reputationManager;
    }

    /**
     * Setter injection point for the manager used by the batch method.
     */
    public void setReputationManager(ReputationManager reputationManager) {
        this.reputationManager = reputationManager;
    }

    @SuppressFBWarnings(value = "SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
    private static boolean isColumnDeleted(Connection conn, String column) throws SQLException {
        // Inverts the existence test: the query returns 1 when the column is absent, so 1 means
        // deleted. The column name is concatenated into the text; in this class it comes only from
        // the column constants.
        String query = "if(dbo.SCOR_CHECK_COLUMN_EXISTS ('SCOR_INV_BINARIES', '"+ column+"') = 1) select 0 else select 1";
        int doesExist = ScorDatabaseUtils.getIntResult(conn, query);
        // Any value other than 1 counts as not deleted.
        if(doesExist == 1){
            return true;
        }else {
            logger.debug("This column is not deleted - "+column);
            return false;
        }
    }

    /**
     * This method is to check whether an old index exists or not.
     * This index is to be deleted.
     * @param conn Connection
     * @return boolean
     */
    public static boolean isOldIndexExist(Connection conn) {
        // Unlike isColumnDeleted, this function's result is used directly: 1 means the index is
        // present.
        String query = "SELECT [dbo].[SCOR_CHECK_INDEX_EXISTS_IN_TABLE] ('SCOR_IDX_INV_BINARIES_BINARY_SHA1_INCLUDE_BASE_NAME_APP_ID_IS_CTL_OVERRDN', '[SCOR_INV_BINARIES]')";
        int doesExist;
        try {
            doesExist = ScorDatabaseUtils.getIntResult(conn, query);
        } catch (SQLException e) {
            logger.error("Error checking existence of old index in SCOR_INV_BINARIES", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        if(doesExist == 1){
            logger.debug("Old index SCOR_IDX_INV_BINARIES_BINARY_SHA1_INCLUDE_BASE_NAME_APP_ID_IS_CTL_OVERRDN exists.");
            return true;
        }else {
            logger.debug("Old index SCOR_IDX_INV_BINARIES_BINARY_SHA1_INCLUDE_BASE_NAME_APP_ID_IS_CTL_OVERRDN does not exist.");
            return false;
        }
    }

    /**
     * Convert all the Sha1 and Md5 in binaryMigrationVO to lower char.
     * @param binaryMigrationVO InventoryBinaryMigrationVO
     */
    private void convertSha1AndMd5ToLowerCaseFor(InventoryBinaryMigrationVO binaryMigrationVO) {
        try{
            // A null SHA-1 throws here before the MD5 is touched; the exception is logged at debug
            // and swallowed. A null or empty MD5 is left as it is.
            binaryMigrationVO.setSha1(binaryMigrationVO.getSha1().toLowerCase());
            String md5 = binaryMigrationVO.getMd5();
            if(CommonUtilities.isNotEmpty(md5)){
                binaryMigrationVO.setMd5(binaryMigrationVO.getMd5().toLowerCase());
            }
        }   catch(Exception e){
            logger.debug("Exception Sha1 in binaryMigrationVO "+e);
        }
    }

    /**
     * Drop column after checking if the column has been dropped or not
     * @param conn Connection
     * @param column Column name to drop
     * @throws SQLException
     */
    @SuppressFBWarnings(value = "SQL_NONCONSTANT_STRING_PASSED_TO_EXECUTE")
    private static void checkAndDropColumn(Connection conn, String column) throws SQLException {

        logger.debug("Dropping column " + column + " from SCOR_INV_BINARIES");
        // The ALTER runs only when the column still exists, so calling this for a column that is
        // already gone does nothing and dropColumns can be run again.
        String sqlQueryCheckAndDropCol = new StringBuilder()
                .append("if (dbo.SCOR_CHECK_COLUMN_EXISTS ('SCOR_INV_BINARIES', '")
                .append(column).append("') = 1) ")
                .append("ALTER TABLE [dbo].[SCOR_INV_BINARIES] ")
                .append("DROP COLUMN [" ).append(column).append("];").toString();

        // Committed right away by executeQuery, so each dropped column stays dropped even if a
        // later column fails.
        executeQuery(conn, sqlQueryCheckAndDropCol);
        logger.debug("Successfully dropped column " + column + " from SCOR_INV_BINARIES");
    }

    /**
     * Check for any default constraints on the columns we need to drop and drop any constraints if there are any.
     * @param conn Connection
     * @throws SQLException
     */
    private static void dropDefaultConstraintsOnColumns(Connection conn) throws SQLException {

        PreparedStatement ps = null;
        ResultSet rs = null;
        try{
            // find all the default constraints present for the columns we need to drop
            String getConstraints = " select dc.name from sys.default_constraints dc " +
                    "join sys.columns c on c.default_object_id = dc.object_id " +
                    " where dc.parent_object_id = object_id('scor_inv_binaries') " +
                    "and c.name in (N'CLOUD_TRUST_LEVEL'  , N'CUSTOM_TRUST_LEVEL', N'CLOUD_IS_SYSTEM_FILE'  , " +
                    "N'CLOUD_IS_INSTALLER' , N'IS_CUSTOM_TRUST_LEVEL_OVERRIDDEN') " ;

            ps = conn.prepareStatement(getConstraints);
            rs = ps.executeQuery();
            List<String> constraintList = new ArrayList<String>();

            // All names are collected into a list before any ALTER statement runs.
            while(rs.next()){
                constraintList.add(rs.getString(1));
            }

            for (String constraint : constraintList){
                // The constraint name comes from sys.default_constraints and is bracket-quoted.
                String dropQuery = "ALTER TABLE SCOR_INV_BINARIES DROP CONSTRAINT [" + constraint + "]" ;
                executeQuery(conn, dropQuery );
            }

        }
        catch (SQLException e) {
            logger.debug("Error dropping default constraints");
            // The SQLException is converted here, so failures in this step do not reach the
            // SQLException handler in dropColumns.
            throw JDBCExceptionHandler.convertToScorException(e);
        }finally{
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }
    }

    /**
     * Creates all three indexes required for Inventory Binary table.
     * @param conn Connection
     */
    public static void createNewIndexes(Connection conn) {
        logger.debug("Creating indexes on  SCOR_INV_BINARIES");
        try{
            // Each creation first requires SCOR_CHECK_INDEX_EXISTS_IN_TABLE to return 0, so
            // existing indexes are left alone; the first failure stops the remaining ones.
            createIndexOnBinarySHA1(conn);
            createIndexOnAppId(conn);
            createIndexOnBinaryReputationId(conn);

        } catch (SQLException e) {
            logger.error("Error creating indexes on SCOR_INV_BINARIES", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }

    }

    private static void createIndexOnBinarySHA1(Connection conn) throws SQLException{
        // The new SHA-1 index has the old index's name without the _IS_CTL_OVERRDN suffix and
        // carries BINARY_BASE_NAME and APP_ID as included columns.
        String createIndex = "if (dbo.SCOR_CHECK_INDEX_EXISTS_IN_TABLE('SCOR_IDX_INV_BINARIES_BINARY_SHA1_INCLUDE_BASE_NAME_APP_ID', '[dbo].[SCOR_INV_BINARIES]') = 0) " +
                " CREATE NONCLUSTERED INDEX [SCOR_IDX_INV_BINARIES_BINARY_SHA1_INCLUDE_BASE_NAME_APP_ID] ON [dbo].[SCOR_INV_BINARIES] " +
                "([BINARY_SHA1]) INCLUDE ([BINARY_BASE_NAME],[APP_ID]);" ;
        logger.debug("Going to create index SCOR_IDX_INV_BINARIES_BINARY_SHA1_INCLUDE_BASE_NAME_APP_ID on BINARY_SHA1.");
        executeQuery(conn, createIndex);
        logger.debug("Completed creating index SCOR_IDX_INV_BINARIES_BINARY_SHA1_INCLUDE_BASE_NAME_APP_ID on BINARY_SHA1.");
    }

    private static void createIndexOnAppId(Connection conn) throws SQLException{
        String createIndex = "if (dbo.SCOR_CHECK_INDEX_EXISTS_IN_TABLE('SCOR_IDX_INV_BINARIES_APP_ID', '[dbo].[SCOR_INV_BINARIES]') = 0) " +
                " CREATE NONCLUSTERED INDEX [SCOR_IDX_INV_BINARIES_APP_ID] ON [dbo].[SCOR_INV_BINARIES] " +
                "([APP_ID]);" ;
        logger.debug("Going to create index SCOR_IDX_INV_BINARIES_APP_ID on APP_ID.");
        executeQuery(conn, createIndex);
        logger.debug("Completed creating index SCOR_IDX_INV_BINARIES_APP_ID on APP_ID.");
    }

    private static void createIndexOnBinaryReputationId(Connection conn) throws SQLException{
        // Indexes the column that getNextBatch filters on with IS NULL.
        String createIndex = "if (dbo.SCOR_CHECK_INDEX_EXISTS_IN_TABLE('SCOR_IDX_INV_BINARIES_REPUTATION_ID', '[dbo].[SCOR_INV_BINARIES]') = 0) " +
                " CREATE NONCLUSTERED INDEX [SCOR_IDX_INV_BINARIES_REPUTATION_ID] ON [dbo].[SCOR_INV_BINARIES] " +
                "([BINARY_REPUTATION_ID]);";
        logger.debug("Going to create index SCOR_IDX_INV_BINARIES_REPUTATION_ID on BINARY_REPUTATION_ID.");
        executeQuery(conn, createIndex);
        logger.debug("Completed creating index SCOR_IDX_INV_BINARIES_REPUTATION_ID on BINARY_REPUTATION_ID.");
    }

    /**
     * This method is to drop all the old indexes on SCOR_INV_BINARIES table.
     * @param conn Connection
     */
    public static void dropIndexes(Connection conn) {
        logger.debug("Dropping indexes on SCOR_INV_BINARIES");
        try{
            // Each drop goes through the SCOR_DROP_INDEX_PROC procedure and is committed
            // separately, in the order shown; a failure leaves the earlier indexes dropped and the
            // later ones in place.
            String dropIndex_1 = "[dbo].[SCOR_DROP_INDEX_PROC] [SCOR_INV_BINARIES], SCOR_IDX_INV_BINARIES_BINARY_SHA1_INCLUDE_BASE_NAME_APP_ID_IS_CTL_OVERRDN";
            logger.debug("Going to drop index SCOR_IDX_INV_BINARIES_BINARY_SHA1_INCLUDE_BASE_NAME_APP_ID_IS_CTL_OVERRDN.");
            executeQuery(conn, dropIndex_1);
            logger.debug("Completed dropping index SCOR_IDX_INV_BINARIES_BINARY_SHA1_INCLUDE_BASE_NAME_APP_ID_IS_CTL_OVERRDN.");

            String dropIndex_2 = "[dbo].[SCOR_DROP_INDEX_PROC] [SCOR_INV_BINARIES], SCOR_IDX_INV_BINARIES_APP_ID_INCLUDE_CUSTOM_TRUST_LEVEL";
            logger.debug("Going to drop index SCOR_IDX_INV_BINARIES_APP_ID_INCLUDE_CUSTOM_TRUST_LEVEL.");
            executeQuery(conn, dropIndex_2);
            logger.debug("Completed dropping index SCOR_IDX_INV_BINARIES_APP_ID_INCLUDE_CUSTOM_TRUST_LEVEL.");

            String dropIndex_3 = "[dbo].[SCOR_DROP_INDEX_PROC] [SCOR_INV_BINARIES], SCOR_INV_BINARIES_CUSTOM_TRUST_LEVEL";
            logger.debug("Going to drop index SCOR_INV_BINARIES_CUSTOM_TRUST_LEVEL.");
            executeQuery(conn, dropIndex_3);
            logger.debug("Completed dropping index SCOR_INV_BINARIES_CUSTOM_TRUST_LEVEL.");
        } catch (SQLException e) {
            logger.error("Error in dropping indexes on SCOR_INV_BINARIES", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * This method is to drop all the deprecated columns from SCOR_INV_BINARIES table.
     * Columns that have already been dropped are skipped.
     * @param conn Connection
     */
    public static void dropColumns(Connection conn){
        logger.debug("Dropping columns from  SCOR_INV_BINARIES");
        try{
            // Default constraints must go before the columns they are bound to; reversing these
            // steps makes DROP COLUMN fail for the constrained columns.
            dropDefaultConstraintsOnColumns(conn);
            // The same eight columns that checkOldColumnsDeleted inspects, each guarded so that
            // columns already dropped are skipped.
            checkAndDropColumn(conn, COL_CLOUD_TRUST_SCORE) ;
            checkAndDropColumn(conn, COL_CLOUD_TRUST_LEVEL);
            checkAndDropColumn(conn, COL_CLOUD_CLASSIFICATION);
            checkAndDropColumn(conn, COL_CUSTOM_TRUST_LEVEL);
            checkAndDropColumn(conn, COL_CLOUD_IS_INSTALLER);
            checkAndDropColumn(conn, COL_CLOUD_IS_SYSTEM_FILE);
            checkAndDropColumn(conn, COL_CLOUD_TTL_EXPIRY_UTC);
            checkAndDropColumn(conn, COL_IS_CUSTOM_TRUST_LEVEL_OVERRIDDEN);
        } catch (SQLException e) {
            logger.error("Error dropping columns from SCOR_INV_BINARIES", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Execute a query and commit the connection.
     * @param conn Connection
     * @param query Query to be executed
     * @throws SQLException
     */
    private static void executeQuery(Connection conn, String query) throws SQLException{
        // Commits after every statement, so the schema steps in this class are not atomic as a
        // group.
        DatabaseUtil.executeUpdate(conn, query);
        ScorDatabaseUtils.commitConnection(conn);
    }

    // Placeholder method without behaviour.
    public static void testDummy(){
    }

    /**
     * Refresh view SCOR_VW_INV_BINARIES view.
     * @param connection Connection
     */
    public static void refreshViews(Connection connection) {
        // sp_refreshview updates the stored metadata of a non-schema-bound view to match the
        // current columns of its base tables, which matters after columns have been dropped from
        // SCOR_INV_BINARIES.
        String query = "sp_refreshview 'SCOR_VW_INV_BINARIES'";
        logger.debug("Refreshing SCOR_VW_INV_BINARIES view.");
        try {
            executeQuery(connection, query);
        } catch (SQLException e) {
            logger.error("Error refreshing view SCOR_VW_INV_BINARIES ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        logger.debug("Completed refreshing SCOR_VW_INV_BINARIES view.");
    }
}
