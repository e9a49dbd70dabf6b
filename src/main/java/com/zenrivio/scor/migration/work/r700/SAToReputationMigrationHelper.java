/*
 * Migrates binary reputation data out of SCOR_COMMON_BINARY_INFO into SCOR_BINARY_REPUTATION and
 * then reshapes the schema. getNextBatch reads rows that still have no BINARY_REPUTATION_ID, in
 * ascending AUTO_ID order. checkAndAddBinaryReputationAndFillReputationIds inserts or updates
 * reputation rows for their SHA-1s and writes the resulting reputation ids back into the same VOs.
 * updateReputationIdInSelfApprovalFor then stores those ids in SCOR_COMMON_BINARY_INFO and
 * SCOR_SA_GROUPED_REQUEST. The schema helpers drop the old trust columns with their default
 * constraints, create reputation-id indexes and report whether either step has already happened.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.BatchExecuter;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.manager.ReputationManager;
import com.zenrivio.scor.reputation.vo.SAReputationMigrationVO;
import com.zenrivio.scor.selfapproval.db.dao.SelfApprovalGroupedRequestMapper;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class SAToReputationMigrationHelper {

    private static final Logger logger = SCLogger.getLogger();
	/**
	 * Injected through the setter and used only by
	 * checkAndAddBinaryReputationAndFillReputationIds, so it must be set before that method is
	 * called.
	 */
	private ReputationManager reputationManager;
	
    public ReputationManager getReputationManager() {
		return reputationManager;
	}

	public void setReputationManager(ReputationManager reputationManager) {
		this.reputationManager = reputationManager;
	}
    
    /**
     * Property names on SAReputationMigrationVO that the two mappers below bind to table columns.
     */
    public static final String PROP_ID = "id";
    public static final String PROP_BINARY_SHA1 = "binarySHA1";
    public static final String PROP_BINARY_MD5 = "binaryMD5";
    public static final String PROP_REPUTATION_ID = "reputationId";
    public static final String PROP_FIRST_MACC_FEATURE_SOURCE = "firstMACCFeatureSource";

    /**
     * Maps SCOR_COMMON_BINARY_INFO columns onto SAReputationMigrationVO; it reads rows in
     * getNextBatch and writes reputation ids back in updateReputationIdInSelfApprovalFor.
     */
    public static final DatabaseMapper<SAReputationMigrationVO> CommonBinaryInfoMapper = new DatabaseMapper<>(SAReputationMigrationVO.class, "SCOR_COMMON_BINARY_INFO",
            new DatabaseMapper.Column[]{
                    new DatabaseMapper.IntegerColumn("AUTO_ID", PROP_ID, 11),
                    new DatabaseMapper.StringColumn("BINARY_SHA1", PROP_BINARY_SHA1, 0),
                    new DatabaseMapper.StringColumn("BINARY_MD5", PROP_BINARY_MD5, 0),
                    new DatabaseMapper.IntegerColumn("BINARY_REPUTATION_ID", PROP_REPUTATION_ID, 0)});

    /**
     * Maps SCOR_BINARY_REPUTATION onto the same VO type, so one VO shape can carry a row from
     * either table.
     */
    public static final DatabaseMapper<SAReputationMigrationVO> ReputationMigrationMapper = new DatabaseMapper<>(SAReputationMigrationVO.class, "SCOR_BINARY_REPUTATION",
            new DatabaseMapper.Column[]{
                new DatabaseMapper.IntegerColumn("AUTO_ID", PROP_ID, 11),
                new DatabaseMapper.StringColumn("SHA1", PROP_BINARY_SHA1, 0),
                new DatabaseMapper.StringColumn("MD5", PROP_BINARY_MD5, 0), 
                new DatabaseMapper.IntegerColumn("FIRST_MACC_FEATURE_SOURCE", PROP_FIRST_MACC_FEATURE_SOURCE, 0)});

    /**
     * Returns true only when neither CLOUD_TTL_EXPIRY_UTC nor CUSTOM_TRUST_LEVEL is still present
     * in SCOR_COMMON_BINARY_INFO; an SQLException is logged and rethrown as a ScorException.
     */
    public static boolean isOldColumnsDeleted(Connection conn) {

        boolean isDeleted = true; // which means the expectation is true
        try {
            // confirm that data is migrated already
            isDeleted = isColumnDeleted(conn, "CLOUD_TTL_EXPIRY_UTC");
            // isColumnDeleted is evaluated before the &&, so the second column is still checked
            // and logged when the first one is already present.
            isDeleted = isColumnDeleted(conn, "CUSTOM_TRUST_LEVEL") && isDeleted;
        } catch (SQLException ex) {
            logger.error("Error checking existence of old columns in SCOR_COMMON_BINARY_INFO", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }

        return isDeleted;
    }

    @SuppressFBWarnings(value = { "SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING" })
    private static boolean isColumnDeleted(Connection conn, String column) throws SQLException {
        // The T-SQL yields 1 when the column exists and 0 otherwise, so getIntResult returns that
        // flag.
        String query = "if(dbo.SCOR_CHECK_COLUMN_EXISTS ('SCOR_COMMON_BINARY_INFO', '" + column + "') = 1) select 1 else select 0";
        int doesExist = ScorDatabaseUtils.getIntResult(conn, query, new Object[]{});
        // Only a 0 result counts as deleted; any other value is reported as still present.
        if (doesExist == 0) {
            return true;
        }
        logger.debug("This column is not deleted - " + column);
        return false;
    }

    public static boolean isNewIndexCreated(Connection conn) {

        // The database function is expected to return 1 when the named index exists on the table.
        String query = "SELECT [dbo].[SCOR_CHECK_INDEX_EXISTS_IN_TABLE] ('SCOR_IDX_COMMON_BINARY_INFO_REPUTATION_ID', '[SCOR_COMMON_BINARY_INFO]')";
        int doesExist;

        try {
            doesExist = ScorDatabaseUtils.getIntResult(conn, query, new Object[] {});
        } catch (SQLException e) {
            logger.error("Error checking existence of new index in SCOR_COMMON_BINARY_INFO", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }

        // Only 1 is treated as existing; 0 or any other value reports the index as missing.
        if (doesExist == 1) {
            logger.debug("New index SCOR_IDX_COMMON_BINARY_INFO_REPUTATION_ID exists.");
            return true;
        } else {
            logger.debug("New index SCOR_IDX_COMMON_BINARY_INFO_REPUTATION_ID does not exist.");
            return false;
        }
    }

    /**
     * Returns up to batchLimit rows whose AUTO_ID is greater than lastProcessedBinaryId and whose
     * BINARY_REPUTATION_ID is null, ordered by AUTO_ID so the caller can pass the last id as the
     * next cursor.
     */
    public static List<SAReputationMigrationVO> getNextBatch(Connection conn, int batchLimit, int lastProcessedBinaryId) {
        logger.debug("Fetching next batch of (" + batchLimit + ") " + "SCOR_COMMON_BINARY_INFO" + " records after Binary_id = " + lastProcessedBinaryId);

        // batchLimit is placed directly into TOP while the cursor id is bound; for example, 500
        // and 1200 select the first 500 unmigrated rows with AUTO_ID above 1200.
        String getTopNRecordsSQL = " select top (" + batchLimit + ") " + "AUTO_ID" + ", " + "BINARY_SHA1" + ", " + "BINARY_MD5" + " from ["
                + "SCOR_COMMON_BINARY_INFO" + "]" + " WHERE " + "AUTO_ID" + " > ? AND " + "BINARY_REPUTATION_ID" + " IS NULL order by " + "AUTO_ID" + " asc ";

        PreparedStatement ps = null;
        List<SAReputationMigrationVO> saRepMigrationVOList = null;

        try {
            ps = conn.prepareStatement(getTopNRecordsSQL);

            ps.setInt(1, lastProcessedBinaryId);
            saRepMigrationVOList = CommonBinaryInfoMapper.getByQuery(conn, ps);

        } catch (SQLException e) {
            logger.error("Error in fetching file reputation details from SCOR_COMMON_BINARY_INFO for migration", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            // The statement is closed in finally whether the mapper succeeds or throws.
            ScorDatabaseUtils.close(ps);
        }

        return saRepMigrationVOList;
    }

	/**
	 * Works in two passes over the batch: first it builds the reputation rows to insert or update,
	 * then it sets each VO's reputationId from a SHA-1 lookup. Example: rows 7 and 9 both carry
	 * the same valid SHA-1; row 7 adds one reputation, row 9 is skipped as a duplicate, and the
	 * second pass gives both rows the same id.
	 */
	public void checkAndAddBinaryReputationAndFillReputationIds(
			List<SAReputationMigrationVO> binaryMigrationVOList, Connection conn) {

		 // Only SHA-1s that pass isValidSHA1 are collected, still in their original case.
		 Set<String> sha1sToQuery = getSha1sFrom(binaryMigrationVOList);
		 
         // Get map of SHA-1 to ReputationId from SCOR_BINARY_REPUTATION
         logger.debug("Getting SHA-1 to ReputationId map for all files without a reputation id in SCOR_COMMON_BINARY_INFO. Count = "+sha1sToQuery.size());
         
         // Ids of reputations that already exist, which are merged with the ids of newly written
         // rows further down.
         Map<String, Integer> sha1ToReputationIdMapFromDB = getReputationManager().getSha1ToReputationIdFor(sha1sToQuery);
         logger.debug("sha1ToReputationIdMapFromDB size:"+sha1ToReputationIdMapFromDB.size());
         // The full existing reputation rows are loaded so that an existing row is updated rather
         // than duplicated.
         List<SAReputationMigrationVO> binaryReputationsFromDB = getBinaryReputationForSHA1s(conn, sha1sToQuery);
         logger.debug("binaryReputationsFromDB size:"+binaryReputationsFromDB.size());
         
         // Map of SHA-1 to existing file reputation
         Map<String, SAReputationMigrationVO> SHA1ToBRMap = getSHA1ToBRMap(binaryReputationsFromDB);
         
         // Debug dump of the lookup map; any exception here is swallowed so that logging cannot
         // abort the migration.
         try {
        	 logger.debug("SHA1ToBRMap size "+ SHA1ToBRMap.size());
        	 Set<Map.Entry<String,SAReputationMigrationVO>> sha1ToBREntries = SHA1ToBRMap.entrySet();
        	 for(Map.Entry<String,SAReputationMigrationVO> entry:sha1ToBREntries)
        	 {
        		 logger.debug("Key : "+entry.getKey()+ " Value : "+entry.getValue());
        	 }
         }catch(Exception e) {
        	 logger.debug("SHA1ToBRMap Exception "+e);
         }
         
         List<SAReputationMigrationVO> reputationListToInsert= new ArrayList<>();
         // The set is reused from here on as the SHA-1s handled in this batch, which drives both
         // de-duplication and the later id lookup.
         sha1sToQuery.clear();
         
         for (SAReputationMigrationVO saBinaryMigrationVO: binaryMigrationVOList) {
        	 // A failure on one VO, such as a null SHA-1 throwing at toLowerCase, is logged at
        	 // debug level and only that VO is skipped.
        	 try {
        		 
        		 logger.debug("Step 1: Get Binary ="+saBinaryMigrationVO.getBinarySHA1());
        		 String sha1= saBinaryMigrationVO.getBinarySHA1();
        		 String sha1LowerCase= sha1.toLowerCase();
        		 logger.debug("Step 2: Sha1 LowCase ="+sha1LowerCase);
     	    	 // A SHA-1 that repeats within the batch is turned into a reputation row only
     	    	 // once.
     	    	 if(!sha1sToQuery.contains(sha1) && CommonUtilities.isValidSHA1(sha1)) {
     	    		 // The lookup uses the lowercased SHA-1, matching the lowercase form that
     	    		 // populateBinaryReputationfromBinaryInfo writes.
     	    		 SAReputationMigrationVO binaryReputation = SHA1ToBRMap.get(sha1LowerCase);
     	    		 logger.debug("Step 3: binaryReputation is null?="+binaryReputation);
     	    		 
     	             // A SHA-1 with no existing reputation row gets a fresh VO, which
     	             // addOrUpdateBatch then stores as a new row.
     	             if (binaryReputation == null) {
     	            	 logger.debug("Step 4: Create new binaryReputation");
     	                 binaryReputation = new SAReputationMigrationVO();
     	             }
     	             populateBinaryReputationfromBinaryInfo(binaryReputation, saBinaryMigrationVO);
     	             reputationListToInsert.add(binaryReputation);
     	             sha1sToQuery.add(sha1);
     	    	 }
        	 }catch(Exception e) {
        		 logger.debug("Exception in saBinaryMigrationVO "+e);
        	 }
        	 
         }
         
         // When nothing qualifies, no database write or commit happens.
         if (reputationListToInsert.isEmpty()) {
             logger.debug("No new File Reputation discovered to be inserted. Count = " + reputationListToInsert.size());
         } 
         else {
             logger.debug("Going to insert list of new File Reputation. Count = " + reputationListToInsert.size());

             // Add them into reputation table
             addOrUpdateReputaionsInDb(conn, reputationListToInsert);
         }
         
         logger.debug("Getting SHA-1 to Reputation Id map for newly processed SHA1 from SCOR_COMMON_BINARY_INFO. Count = " + sha1sToQuery.size());
         // The lookup is repeated for the SHA-1s just written so that newly inserted rows
         // contribute their generated ids.
         Map<String, Integer> sha1ToReputationIdMapNewBinaryInfo = getReputationManager().getSha1ToReputationIdFor(sha1sToQuery);

         // Where both maps share a key, the id from the fresh lookup replaces the earlier one.
         sha1ToReputationIdMapFromDB.putAll(sha1ToReputationIdMapNewBinaryInfo);
        
         logger.trace("Map of SHA-1 to Reputation Id from SCOR_BINARY_REPUTATION - " + sha1ToReputationIdMapFromDB);

         // VOs with a null or invalid SHA-1 are left unchanged, so their reputationId keeps
         // whatever value it already had.
         for (SAReputationMigrationVO binaryMigrationVO : binaryMigrationVOList) {
             if (binaryMigrationVO.getBinarySHA1() != null && CommonUtilities.isValidSHA1(binaryMigrationVO.getBinarySHA1())) {
                 convertSha1AndMd5ToLowerCaseFor(binaryMigrationVO);
                 // populate reputation id in migration VO
                 Integer reputationId = sha1ToReputationIdMapFromDB.get(binaryMigrationVO.getBinarySHA1());
                 binaryMigrationVO.setReputationId(reputationId);
             }
         }
	}
    
    /**
     * Lowercases the SHA-1, which must be non-null, and the MD5 only when it is non-empty.
     */
    private void convertSha1AndMd5ToLowerCaseFor(SAReputationMigrationVO binaryMigrationVO) {
        binaryMigrationVO.setBinarySHA1(binaryMigrationVO.getBinarySHA1().toLowerCase());
        String md5 = binaryMigrationVO.getBinaryMD5();
        if (CommonUtilities.isNotEmpty(md5))
            binaryMigrationVO.setBinaryMD5((binaryMigrationVO.getBinaryMD5()).toLowerCase());
    }
    
    /**
     * addOrUpdateBatch decides per VO whether to insert or update; the commit in finally runs
     * whether or not the batch fails, and any SQLException is then rethrown as a ScorException.
     */
    private void addOrUpdateReputaionsInDb(Connection conn, List<SAReputationMigrationVO> reputationListToInsert) {
        try {
            ReputationMigrationMapper.addOrUpdateBatch(conn, reputationListToInsert);
        } catch (SQLException e) {
            logger.error("Error in adding/updating file reputation details from SCOR_COMMON_BINARY_INFO for migration", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.commitConnection(conn);
        }
    }
    
    /**
     * Loads SCOR_BINARY_REPUTATION rows whose SHA1 column is in the given set, splitting the set
     * through BatchExecuter using the configured jdbcParametersBatchSize; an empty or null set
     * returns an empty list without querying.
     */
    public List<SAReputationMigrationVO> getBinaryReputationForSHA1s(final Connection con, Set<String> sha1s) {

        final List<SAReputationMigrationVO> reputations = new ArrayList<>();

        try {

            if (CommonUtilities.isNotEmpty(sha1s)) {
                logger.debug("Total number of SHA-1s for which File Reputations are to be fetched = " + sha1s.size());
                BatchExecuter<String> batchExecuter = new BatchExecuter<String>(new ArrayList<>(sha1s), ScorConfig.jdbcParametersBatchSize.get()) {

                    @Override
                    public void executeInABatch(List<String> paramsForBatch) throws SQLException {
                        logger.debug("Fetching BinaryReputations for number of SHA-1s = " + paramsForBatch.size());
                        // Each chunk builds an IN clause sized to its own parameter count, so the
                        // statement always matches the number of values bound to it.
                        String wherePrepared = "SHA1" + " IN " + ScorDatabaseUtils.prepareInClause(paramsForBatch.size());
                        List<Object> params = new ArrayList<>();
                        params.addAll(paramsForBatch);
                        // Results from every chunk accumulate in the shared final list that the
                        // method returns after execute.
                        reputations.addAll(ReputationMigrationMapper.getWherePrepared(con, wherePrepared, params.toArray()));
                    }
                };

                batchExecuter.execute();

                return reputations;
            } else {
                return new ArrayList<>();
            }

        } catch (SQLException ex) {
            logger.error("Error while getting file reputations by Batch", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        } catch (Exception ex) {
            logger.error("Error while getting file reputations by Batch", ex);
            throw new ScorException("Error while getting file reputations by Batch", ex);
        }
    }
    
    /**
     * Keys are the SHA1 values as stored in SCOR_BINARY_REPUTATION; if two rows share a SHA-1, the
     * later one wins.
     */
    private Map<String, SAReputationMigrationVO> getSHA1ToBRMap(List<SAReputationMigrationVO> binaryreputationList) {
		 // Create a map of SHA-1 to BinaryReputation for easy lookup
        Map<String, SAReputationMigrationVO> mapOfSHA1ToBR = new HashMap<>();
        for (SAReputationMigrationVO br : binaryreputationList) {
            mapOfSHA1ToBR.put(br.getBinarySHA1(), br);
        }

		return mapOfSHA1ToBR;
	}

	private Set<String> getSha1sFrom(
			List<SAReputationMigrationVO> binaryReputationMigrationVOs) {

    	Set<String> sha1s = new HashSet<>();

        // A null or empty list returns an empty set.
        if (CommonUtilities.isNullOrEmpty(binaryReputationMigrationVOs))
            return sha1s;

        for (SAReputationMigrationVO binaryReputationMigrationVO : binaryReputationMigrationVOs) {
            String sha1 = binaryReputationMigrationVO.getBinarySHA1();
            if (CommonUtilities.isValidSHA1(sha1))
                sha1s.add(sha1);
            else {
                logger.trace("Discarding invalid SHA-1 - " + sha1);
            }
        }

        return sha1s;
	}

	/**
	 * Writes the filled VOs back to SCOR_COMMON_BINARY_INFO first and then to the grouped
	 * self-approval requests that point at the same binary info ids; an SQLException from either
	 * step is rethrown as a ScorException.
	 */
	public static void updateReputationIdInSelfApprovalFor(Connection conn, List<SAReputationMigrationVO> reputationMigrationList) {
        try {
        	logger.debug("Going to update reputation ids in SCOR_COMMON_BINARY_INFO");
            CommonBinaryInfoMapper.updateBatch(conn, reputationMigrationList);
            
            logger.debug("Going to update reputation ids in SCOR_SA_GROUPED_REQUEST");
            updateReputationIdInGroupedRequests(conn, reputationMigrationList);
            
        } catch (SQLException e) {
        	logger.debug("Error updating reputation ids in SCOR_COMMON_BINARY_INFO or SCOR_SA_GROUPED_REQUEST.");
			throw JDBCExceptionHandler.convertToScorException(e);
		}
    }
	
	/**
	 * Loads the grouped requests referencing the batch's AUTO_IDs, sets their reputation fields in
	 * memory and updates them in one batch.
	 */
	private static void updateReputationIdInGroupedRequests(Connection conn, List<SAReputationMigrationVO> reputationMigrationList) throws SQLException {
		Set<Integer> binaryInfoIds = getBinaryInfoIdsFrom(reputationMigrationList);
		logger.debug("binaryInfoIds size"+binaryInfoIds.size());
		List<SelfApprovalGroupedRequest> saGroupedRequestList = getSAReputationInfoBy(binaryInfoIds, conn);
		logger.debug("saGroupedRequestList size"+saGroupedRequestList.size());
		polulateReputationInfoFrom(reputationMigrationList, saGroupedRequestList);
		SelfApprovalGroupedRequestMapper.getMapper().updateBatch(conn, saGroupedRequestList);
	}
	
	/**
	 * Duplicate ids collapse in the set, so each binary info id is queried once.
	 */
	private static Set<Integer> getBinaryInfoIdsFrom(List<SAReputationMigrationVO> reputationMigrationList) {
		Set<Integer> binaryInfoIds = new HashSet<Integer>();
		for (SAReputationMigrationVO vo : reputationMigrationList) {
			binaryInfoIds.add(vo.getId());
		}
		return binaryInfoIds;
	}
	
	/**
	 * Network requests and VOs with a null SHA-1 are skipped; every other request whose
	 * BINARY_INFO_ID matches gets the VO's reputationId, even when that id is null, and a
	 * lowercased checksum.
	 */
	private static void polulateReputationInfoFrom(List<SAReputationMigrationVO> reputationMigrationList, List<SelfApprovalGroupedRequest> saGroupedRequestList) {
		Map<Integer, SAReputationMigrationVO> binaryInfoIdToReputationIdMap = getBinaryInfoIdToBRMap(reputationMigrationList);
		for (SelfApprovalGroupedRequest saGroupedRequest : saGroupedRequestList) {
			Integer binaryInfoId = saGroupedRequest.getBinaryInfoId();
			SAReputationMigrationVO reputationInfo = binaryInfoIdToReputationIdMap.get(binaryInfoId);
			if (reputationInfo != null
					&& (!SelfApprovalRequestUtil.isTheRequestFromNetwork(saGroupedRequest)&&reputationInfo.getBinarySHA1()!=null)) {
				saGroupedRequest.setBinaryReputationId(reputationInfo.getReputationId());
				saGroupedRequest.setChecksum(reputationInfo.getBinarySHA1().toLowerCase());
			}		
		}
	}
	
	/**
	 * Keyed by AUTO_ID; a duplicate id keeps the last VO in the list.
	 */
	private static Map<Integer, SAReputationMigrationVO> getBinaryInfoIdToBRMap(List<SAReputationMigrationVO> binaryreputationList) {
		    // Create a map of Binary Info Id to reputation info for easy lookup
		    Map<Integer, SAReputationMigrationVO> binaryInfoIdToReputationIdMap = new HashMap<>();
		    for (SAReputationMigrationVO br : binaryreputationList) {
		    	binaryInfoIdToReputationIdMap.put(br.getId(), br);
		    }
		
		    return binaryInfoIdToReputationIdMap;	
	}
	
	/**
	 * Same chunked IN-clause pattern as getBinaryReputationForSHA1s, here matching
	 * SCOR_SA_GROUPED_REQUEST.BINARY_INFO_ID; an empty or null set returns an empty list.
	 */
	public static List<SelfApprovalGroupedRequest> getSAReputationInfoBy(Set<Integer> binaryInfoIds, Connection conn) {

		final List<SelfApprovalGroupedRequest> saGroupedRequestList = new ArrayList<>();

		try {

			if (CommonUtilities.isNotEmpty(binaryInfoIds)) {
				logger.debug("Total number of BinarayInfoIds for which SA Reputation Info is to be fetched = " + binaryInfoIds.size());

				// Convert Set to List for batch execution
				BatchExecuter<Integer> batchExecuter = new BatchExecuter<Integer>(new ArrayList<>(binaryInfoIds), ScorConfig.jdbcParametersBatchSize.get()) {

					@Override
					public void executeInABatch(List<Integer> paramsForBatch) throws SQLException {
						logger.debug("Fetching SA Reputation Info for number of BinaryInfoIds = " + paramsForBatch.size());
						String wherePrepared = "SCOR_SA_GROUPED_REQUEST.BINARY_INFO_ID" + " IN " + ScorDatabaseUtils.prepareInClause(paramsForBatch.size());
						List<Object> params = new ArrayList<>();
						params.addAll(paramsForBatch);
						saGroupedRequestList.addAll(SelfApprovalGroupedRequestMapper.getMapper().getWherePrepared(conn, wherePrepared, params.toArray()));
					}
				};

				batchExecuter.execute();

				return saGroupedRequestList;
			} else {
				return new ArrayList<SelfApprovalGroupedRequest>();
			}

		} catch (SQLException ex) {
			logger.error("Error while getting SA Reputation Info by Batch", ex);
			throw JDBCExceptionHandler.convertToScorException(ex);
		} catch (Exception ex) {
			logger.error("Error while getting SA Reputation Info by Batch", ex);
			throw new ScorException("Error while getting SA Reputation Info by Batch", ex);
		}
	}
	
	/**
	 * Copies the info row's SHA-1 in lowercase, which requires a non-null SHA-1, and fills in the
	 * MD5 only when the reputation has none yet.
	 */
	public static void populateBinaryReputationfromBinaryInfo(SAReputationMigrationVO binaryReputation, SAReputationMigrationVO binaryInfo) {
        binaryReputation.setBinarySHA1(binaryInfo.getBinarySHA1().toLowerCase());

        if (null == binaryReputation.getBinaryMD5()) {
            // An MD5 that fails isValidMD5 is stored as null rather than copied.
            if (CommonUtilities.isValidMD5(binaryInfo.getBinaryMD5())) {
                binaryReputation.setBinaryMD5(binaryInfo.getBinaryMD5().toLowerCase());
            } else {
                logger.debug("Invalid md5 found " + binaryInfo.getBinaryMD5());
                binaryReputation.setBinaryMD5(null);
            }
        }
        // A DEFAULT first-feature source is promoted to POLICY_DISCOVERY while any other value is
        // kept; getFirstMACCFeatureSource must be non-null, so in the batch loop a null value
        // throws and that VO is skipped.
        if (ReputationConstants.FIRST_MACC_FEATURE_SOURCE.DEFAULT.getDbValue() == binaryReputation.getFirstMACCFeatureSource().intValue()) {
            binaryReputation.setFirstMACCFeatureSource(ReputationConstants.FIRST_MACC_FEATURE_SOURCE.POLICY_DISCOVERY);
        }

    }
	
    /**
     * Default constraints are dropped before their columns because SQL Server refuses to drop a
     * column that a default constraint still depends on.
     */
    public static void dropColumns(Connection conn) {
        logger.debug("Dropping columns from  SCOR_COMMON_BINARY_INFO and SCOR_SA_GROUPED_REQUEST.");
        try {
            dropDefaultConstraintsOnColumns(conn, "SCOR_COMMON_BINARY_INFO");
            dropDefaultConstraintsOnColumns(conn, "SCOR_SA_GROUPED_REQUEST");

            // Each drop is guarded by an existence check, so running this again after a partial
            // run is harmless.
            checkAndDropColumn(conn, "SCOR_COMMON_BINARY_INFO", "CUSTOM_TRUST_LEVEL");
            checkAndDropColumn(conn, "SCOR_COMMON_BINARY_INFO", "CLOUD_TTL_EXPIRY_UTC");

            checkAndDropColumn(conn, "SCOR_SA_GROUPED_REQUEST", "TRUST_LEVEL");
        } catch (SQLException e) {
            logger.error("Error dropping columns from SCOR_COMMON_BINARY_INFO and SCOR_SA_GROUPED_REQUEST", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @SuppressFBWarnings(value = { "SQL_NONCONSTANT_STRING_PASSED_TO_EXECUTE" })
    private static void checkAndDropColumn(Connection conn, String table, String column) throws SQLException {
        logger.debug("Dropping column " + column + " from " + table);

        // The statement drops the column only if SCOR_CHECK_COLUMN_EXISTS reports it present, and
        // executeQuery commits it immediately.
        String sqlQueryCheckAndDropCol = "if (dbo.SCOR_CHECK_COLUMN_EXISTS ('" + table + "', '" + column + "') = 1) " + "ALTER TABLE [dbo].[" + table + "] " + "DROP COLUMN [" + column + "];";

        executeQuery(conn, sqlQueryCheckAndDropCol);
        logger.debug("Successfully dropped column " + column + " from " + table);
    }
    
    private static void dropDefaultConstraintsOnColumns(Connection conn, String table) throws SQLException {

        // To generate the alter table query
        PreparedStatement ps = null;
        ResultSet rs = null;
        String getConstraints = null;
        try {

            // Only these two table names get a constraint query, each limited to the single column
            // that is dropped later: CUSTOM_TRUST_LEVEL or TRUST_LEVEL.
            if ("SCOR_COMMON_BINARY_INFO".equals(table))
                getConstraints = " select dc.name from sys.default_constraints dc join sys.columns c on c.default_object_id = dc.object_id  where dc.parent_object_id = object_id('SCOR_COMMON_BINARY_INFO') and c.name in (N'"
                        + "CUSTOM_TRUST_LEVEL" + "') ";
            else if ("SCOR_SA_GROUPED_REQUEST".equals(table))
                getConstraints = " select dc.name from sys.default_constraints dc join sys.columns c on c.default_object_id = dc.object_id  where dc.parent_object_id = object_id('SCOR_SA_GROUPED_REQUEST') and c.name in (N'"
                        + "TRUST_LEVEL" + "') ";

            ps = conn.prepareStatement(getConstraints);
            rs = ps.executeQuery();
            // Constraint names are read in full first, and only then is each one dropped in its
            // own committed statement.
            List<String> constraintList = new ArrayList<>();
            while (rs.next()) {
                constraintList.add(rs.getString(1));
            }
            // Drop all the constraints on the table now
            for (String constraint : constraintList) {
                // The constraint name is wrapped in square brackets as a quoted identifier.
                String dropQuery = "ALTER TABLE " + table + " DROP CONSTRAINT [" + constraint + "]";
                executeQuery(conn, dropQuery);
            }

        } catch (SQLException e) {
            logger.debug("Error dropping default constraints on table " + table);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }
    }

	/**
	 * The SCOR_COMMON_BINARY_INFO index is created before the SCOR_SA_GROUPED_REQUEST one; if the
	 * first fails, the second is not attempted.
	 */
	public static void createNewIndexes(Connection conn) {

		logger.debug("Creating reputation indexes on  SCOR_COMMON_BINARY_INFO & SCOR_SA_GROUPED_REQUEST");

		try {
			createIndexOnBinaryReputationId_CBI(conn);
			createIndexOnBinaryReputationId_SAGR(conn);

		} catch (SQLException e) {
			logger.error("Error creating reputation indexes on SCOR_COMMON_BINARY_INFO & SCOR_SA_GROUPED_REQUEST", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

    private static void createIndexOnBinaryReputationId_CBI(Connection conn) throws SQLException {

        // CREATE INDEX runs only when SCOR_CHECK_INDEX_EXISTS_IN_TABLE returns 0, so an existing
        // index is left alone.
        String createIndex = "if (dbo.SCOR_CHECK_INDEX_EXISTS_IN_TABLE('SCOR_IDX_COMMON_BINARY_INFO_REPUTATION_ID', '[dbo].[SCOR_COMMON_BINARY_INFO]') = 0) "
                + " CREATE NONCLUSTERED INDEX [SCOR_IDX_COMMON_BINARY_INFO_REPUTATION_ID] ON [dbo].[SCOR_COMMON_BINARY_INFO] ([BINARY_REPUTATION_ID]);";

        logger.debug("Going to create index SCOR_IDX_COMMON_BINARY_INFO_REPUTATION_ID on BINARY_REPUTATION_ID.");

        executeQuery(conn, createIndex);

        logger.debug("Completed creating index SCOR_IDX_COMMON_BINARY_INFO_REPUTATION_ID on BINARY_REPUTATION_ID.");
    }
    
    private static void createIndexOnBinaryReputationId_SAGR(Connection conn) throws SQLException {

        // The same existence guard is applied to the index on the grouped request table's
        // BINARY_REPUTATION_ID.
        String createIndex = "if (dbo.SCOR_CHECK_INDEX_EXISTS_IN_TABLE('SCOR_IDX_SCOR_SA_GROUPED_REQUEST_REPUTATION_ID', '[dbo].[SCOR_SA_GROUPED_REQUEST]') = 0) "
                + " CREATE NONCLUSTERED INDEX [SCOR_IDX_SCOR_SA_GROUPED_REQUEST_REPUTATION_ID] ON [dbo].[SCOR_SA_GROUPED_REQUEST] ([BINARY_REPUTATION_ID]);";

        logger.debug("Going to create index SCOR_IDX_SCOR_SA_GROUPED_REQUEST_REPUTATION_ID on BINARY_REPUTATION_ID.");

        executeQuery(conn, createIndex);

        logger.debug("Completed creating index SCOR_IDX_SCOR_SA_GROUPED_REQUEST_REPUTATION_ID on BINARY_REPUTATION_ID.");
    }

    /**
     * Every schema statement is committed straight after execution, so each change is kept even if
     * a later step fails.
     */
    private static void executeQuery(Connection conn, String query) throws SQLException {
        DatabaseUtil.executeUpdate(conn, query);
        ScorDatabaseUtils.commitConnection(conn);
    }

    // --------------Begin Dummy Code----------------//
    public static void testDummy() {
    }
    // --------------End Dummy Code----------------//
}
