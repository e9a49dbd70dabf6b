/*
 * Reads and maintains rows of the SCOR_COMMON_BINARY_INFO table through JDBC, implementing the
 * BinaryInformationDAO contract. Lookups by id, checksum and publisher go through the full-row
 * mapper from BinaryInformationMapper. Reputation reads and updates use its narrower reputation
 * mapper, and the hash and cleanup queries are hand-written prepared statements. Every query
 * method takes its connection from getConnection and rethrows any SQLException as the exception
 * JDBCExceptionHandler.convertToScorException returns. Lists of ids or checksums become IN clauses
 * with one placeholder per value.
 */
package com.zenrivio.scor.common.db.dao;

import com.zenrivio.scor.common.BatchExecuter;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.model.BinaryInformation;
import com.zenrivio.scor.common.db.model.BinaryReputationInfo;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reputation.vo.BinaryHashVO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class BinaryInformationDAOImpl extends CommonBaseDAOImpl<BinaryInformation> implements BinaryInformationDAO {

    // Logger
    private static final Logger logger = SCLogger.getLogger();

    public BinaryInformationDAOImpl() {
        // Hands the full-row SCOR_COMMON_BINARY_INFO mapper to the base class; the getMapper calls
        // in the lookups below work with this mapper.
        super(BinaryInformationMapper.getMapper());
    }


    @Override
    public List<BinaryInformation> getByIds(List<Integer> listOfBinaryIds) {
        List<BinaryInformation> ret = new ArrayList<BinaryInformation>();
        // Null or empty ids return an empty, mutable list and skip the query, but the case is
        // still logged at error level.
        if (CommonUtilities.isNullOrEmpty(listOfBinaryIds)) {
            logger.error("binary info not fetched due to null or empty ids");
            return ret;
        }
        // The clause has one placeholder per id, and the ids array passed next binds them in list
        // order. For ids [4, 9] the clause is sized for two values.
        String wherePrepared = getWhereClauseForBinaryInfoIds(listOfBinaryIds);
        try {
            List<BinaryInformation> requests =
            getMapper().getWherePrepared(getConnection(), wherePrepared,
                                                                                listOfBinaryIds.toArray());
            // A null result from the mapper is treated like no rows, so callers get a non-null
            // list.
            if (requests != null) {
              ret.addAll(requests);
            }
            return ret;
        } catch (SQLException e) {
            logger.error("Error while getting file info for ids: " + listOfBinaryIds, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    private String getWhereClauseForBinaryInfoIds(List<Integer> binaryInfoIds) {
        return "AUTO_ID in " + ScorDatabaseUtils.prepareInClause(binaryInfoIds.size());
    }

    @Override
    public BinaryInformation getBinaryByChecksum(String checksum) {
        List<BinaryInformation> request = null;
        String whereClause = "BINARY_SHA1 = ?";
        try {
            request= getMapper().getWherePreparedNoJoin(getConnection(), whereClause, new Object[]{checksum});
            // No match yields null. When several rows share the checksum, only the first one
            // returned is used.
            if (CommonUtilities.isNullOrEmpty(request)) {
                return null;
            } else {
                return request.get(0);
            }
        } catch (SQLException e) {
            logger.error("Error while fetching checksum info :", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }


    @Override
    public int cleanupCommonBinaryInfo(int maxBinaryInfosToDelete) {
        int numBinaryInfosDeleted = 0;
        PreparedStatement ps = null;
        try {
            String queryToCleanupCommonBinaryInfo = getQueryToCleanupCommonBinaryInfo();
            ps = getConnection().prepareStatement(queryToCleanupCommonBinaryInfo);
            ps.setInt(1, maxBinaryInfosToDelete);
            // executeUpdate returns the affected row count. With a limit of 500 and 120
            // unreferenced rows, the method returns 120.
            numBinaryInfosDeleted = ps.executeUpdate();
            logger.debug("Number of common binary info(s) deleted : " + numBinaryInfosDeleted);
        } catch (SQLException e) {
            logger.error("error while doing cleanup of common binary info table ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(ps);
        }
        return numBinaryInfosDeleted;
    }

    private String getQueryToCleanupCommonBinaryInfo() {
        // DELETE TOP(?) removes at most the bound number of rows, in no guaranteed order, from the
        // rows whose AUTO_ID is referenced by neither SCOR_SA_REQUEST nor SCOR_SA_RULES. Callers
        // can repeat the call to clear the table in bounded chunks.
        return "delete top(?) from SCOR_COMMON_BINARY_INFO where AUTO_ID not in (" +
               "  SELECT BINARY_INFO_ID FROM SCOR_SA_REQUEST UNION" +
               "  SELECT BINARY_INFO_ID FROM SCOR_SA_RULES )";
    }

    @Override
    public List<BinaryHashVO> getBinaryHashesWithNullReputation(int batchSize) {
        List<BinaryHashVO> checksumInfoList = new ArrayList<BinaryHashVO>();
        // TOP(?) caps the rows at batchSize, with no ORDER BY. A row keeps matching until its
        // BINARY_REPUTATION_ID is set, so repeated calls can return the same rows.
        String sqlQuery = "SELECT TOP(?) BINARY_SHA1, BINARY_MD5, BINARY_SHA256 " +
                          "from SCOR_COMMON_BINARY_INFO" +
                          " where BINARY_REPUTATION_ID IS NULL";
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // The inner try converts an SQLException, and the outer finally closes the result set
            // and statement even when that conversion throws.
            try {
                ps = getConnection().prepareStatement(sqlQuery);
                ps.setInt(1, batchSize);
                rs = ps.executeQuery();
                while (rs.next()) {
                    BinaryHashVO checksumInfo = new BinaryHashVO();
                    checksumInfo.setBinarySHA1(rs.getString("BINARY_SHA1"));
                    checksumInfo.setBinaryMD5(rs.getString("BINARY_MD5"));
                    // The SHA-256 column is stored in the VO's binarySHA2 property.
                    checksumInfo.setBinarySHA2(rs.getString("BINARY_SHA256"));
                    checksumInfoList.add(checksumInfo);
                }
                return checksumInfoList;
            } catch (SQLException e) {
                throw JDBCExceptionHandler.convertToScorException(e);
            }
        } finally {
            ScorDatabaseUtils.close(rs, ps);
        }
    }

    @Override
    public List<BinaryReputationInfo> getBinaryReputationInfoForHashes(Set<String> checksums) {
        List<BinaryReputationInfo> binaryTrustInfos = new ArrayList<BinaryReputationInfo>();
        if(CommonUtilities.isNullOrEmpty(checksums)) {
            return binaryTrustInfos;
        }
        // Copying the set to a list allows index-based slicing. Batches follow the set's iteration
        // order.
        List<String> sha1List = new ArrayList<String>(checksums);
        final int jdbcBatchSize = 1900;
        // Checksums are queried 1900 at a time, with the last batch end clipped to the list size.
        // For 4000 checksums the batches are [0,1900), [1900,3800) and [3800,4000).
        for(int i = 0; i < sha1List.size(); i+=jdbcBatchSize) {
            int batchStart = i; //inclusive
            int batchEnd = i + jdbcBatchSize; //exclusive
            if(batchEnd > sha1List.size()) {
                batchEnd = sha1List.size();
            }
            List<String> sha1Batch = sha1List.subList(batchStart, batchEnd);
            String query = "select AUTO_ID, BINARY_SHA1, BINARY_REPUTATION_ID from SCOR_COMMON_BINARY_INFO" +
                           " where BINARY_SHA1 in " + ScorDatabaseUtils.prepareInClause(sha1Batch.size());
            PreparedStatement ps = null;
            try {
                ps = getConnection().prepareStatement(query);
                // JDBC parameter indexes start at 1, so placeholder index takes list element
                // index-1.
                for(int index = 1; index <= sha1Batch.size(); index++) {
                    ps.setString(index, sha1Batch.get(index-1));
                }
                // Rows from each batch are appended, so the result can be in a different order
                // than the input. It holds only checksums that exist in the table.
                binaryTrustInfos.addAll(BinaryInformationMapper.getReputationInfoMapper().getByQuery(getConnection(), ps));
            } catch (SQLException e) {
                throw JDBCExceptionHandler.convertToScorException(e);
            } finally {
                // Each batch's statement is closed before the next batch is prepared.
                ScorDatabaseUtils.close(ps);
            }
        }
        return binaryTrustInfos;
    }
    
    @Override
    public void updateBinaryReputationInfos(List<BinaryReputationInfo> binaryReputationInfos) {
        try {
            // The whole list goes in one batch call through the reputation mapper, whose columns
            // are AUTO_ID, BINARY_SHA1 and BINARY_REPUTATION_ID.
            BinaryInformationMapper.getReputationInfoMapper().updateByIdentityBatch(getConnection(), binaryReputationInfos);
        } catch (SQLException e) {
            logger.error("Unabe to update reputation ids in binary information table", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public List<BinaryInformation> getByPublisherIds(List<Integer> publisherIds) {
        final List<BinaryInformation> binaryInformations = new ArrayList<BinaryInformation>();
        // Unlike getByIds, a null or empty input returns quietly without logging.
        if (CommonUtilities.isNullOrEmpty(publisherIds)) {
            return binaryInformations;
        }
       try {
           // The ids are copied and passed to BatchExecuter together with the configured
           // jdbcParametersBatchSize. Each executeInABatch call builds an IN clause sized to its
           // own group and appends the matching rows to the shared final list.
           BatchExecuter<Integer> batchExecuter = new BatchExecuter<Integer>(new ArrayList<Integer>(publisherIds),
                  ScorConfig.jdbcParametersBatchSize.get()) {
                      @Override
                      public void executeInABatch(List<Integer> paramsForBatch) throws SQLException {
                          String whereClause = "PUBLISHER_ID IN " + ScorDatabaseUtils.prepareInClause(paramsForBatch.size());
                          List<Object> params = new ArrayList<Object>();
                          params.addAll(paramsForBatch);
                          binaryInformations.addAll(getMapper().getWherePrepared(getConnection(), whereClause, params.toArray()));
                      }
        };
        batchExecuter.execute();
        }
        catch (SQLException ex) {
            logger.error("Error while getting file informations by Batch", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        } 
        catch (Exception ex) {
            throw new ScorException("Error while getting file information by Batch", ex);
        }
        return binaryInformations;
    }
    
}
