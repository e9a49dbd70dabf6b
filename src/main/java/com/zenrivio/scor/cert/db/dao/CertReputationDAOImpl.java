/*
 * Reads and writes SCOR_CERT_REPUTATION rows over JDBC: lookups by certificate hash, public key
 * hash or AUTO_ID, choosing public keys whose GTI data is missing or expired, adding rows in bulk,
 * clearing GTI data a chunk at a time, and paging through AUTO_ID and public key pairs. Lookups
 * that take a set of values go through a BatchExecuter whose executeInABatch builds an IN clause
 * sized to the values it is given and adds results into a collection created by the enclosing
 * method. Connections come from the base class's getConnection(), and SQL failures are turned into
 * ScorException through JDBCExceptionHandler.
 */
package com.zenrivio.scor.cert.db.dao;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.common.BatchExecuter;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.db.dao.CertInfoMapper;
import com.zenrivio.scor.reputation.db.model.CertInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class CertReputationDAOImpl extends CommonBaseDAOImpl<CertReputation>
        implements CertReputationDAO {
    private static final Logger logger = SCLogger.getLogger();

    public CertReputationDAOImpl() {
        // Registering the full column mapping makes every getMapper() call below read and write
        // all reputation columns except the two attribute text columns.
        super(CertReputationMapper.MAPPER);
    }

    /**
     * Returns a map from lower-cased CERT_HASH to AUTO_ID holding only the hashes found in the
     * table, so a caller can see which hashes still need a row.
     */
    @Override
    public Map<String, Integer> getCertHashToReputationIdFor(
            final Set<String> certificateHashes) {
        final Map<String, Integer> certHashToReputationID = new HashMap<>();

        // Null or empty input returns an empty map without touching the database.
        if (CommonUtilities.isNullOrEmpty(certificateHashes)) {
            return certHashToReputationID;
        }

        // BatchExecuter works on a list, so the set is copied into one here.
        final List<String> sha1List = new ArrayList<>(certificateHashes);

        String query = "select AUTO_ID, CERT_HASH from SCOR_CERT_REPUTATION where CERT_HASH in ";

        try {
            BatchExecuter<String> batchExecuter = new BatchExecuter<String>(
                    sha1List,
                    ScorConfig.jdbcParametersBatchSize.get()) {
                @Override
                public void executeInABatch(List<String> paramsForBatch)
                        throws SQLException {
                    String inClause = ScorDatabaseUtils
                            .prepareInClause(paramsForBatch.size());
                    // The placeholder list is built from this batch's size, so a short last batch
                    // still gets exactly one placeholder per value.
                    String batchQuery = new StringBuilder(
                            "select AUTO_ID, CERT_HASH from SCOR_CERT_REPUTATION where CERT_HASH in ")
                                    .append(inClause).toString();

                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    try {
                        ps = getConnection().prepareStatement(batchQuery);
                        // JDBC parameters are numbered from 1 while the list starts at 0, so value
                        // index-1 binds to placeholder index.
                        for (int index = 1; index <= paramsForBatch
                                .size(); index++) {
                            ps.setString(index,
                                    paramsForBatch.get(index - 1));
                        }
                        rs = ps.executeQuery();
                        while (rs.next()) {
                            String sha1 = rs.getString("CERT_HASH");
                            Integer autoId = rs.getInt("AUTO_ID");
                            // Keys are lower-cased, so a hash stored as ABC1 is returned under
                            // abc1 and callers must look up lower-case keys; two stored hashes
                            // that differ only in case share one key, and the later row wins.
                            certHashToReputationID
                                    .put(CommonUtilities.toLowerCase(sha1),
                                            autoId);
                        }
                    } catch (SQLException e) {
                        logger.error(
                                "Error while getting certificate reputations by Batch",
                                e);
                        throw JDBCExceptionHandler.convertToScorException(e);
                    } finally {
                        ScorDatabaseUtils.close(rs, ps);
                    }
                }

            };
            // Any failure, including the ScorException thrown inside a batch, reaches the catch
            // below and is wrapped in a new ScorException.
            batchExecuter.execute();
        } catch (Exception ex) {
            logger.error("Error while getting certificate reputations by Batch",
                    ex);
            throw new ScorException(
                    "Error while getting certificate reputations by Batch", ex);
        }

        return certHashToReputationID;
    }

    /**
     * Loads full reputation rows whose PUBLIC_KEY_HASH is in the given set; several rows can share
     * one public key, so the list may be longer than the input set.
     */
    @Override
    public List<CertReputation> getCertificateReputationsForPubKeyHashes(
            Set<String> pubKeyHashes) {
        List<CertReputation> certReputations = new ArrayList<>();
        try {
            // Null or empty input skips the query and returns an empty list.
            if (CommonUtilities.isNotEmpty(pubKeyHashes)) {
                BatchExecuter<String> batchExecuter = new BatchExecuter<String>(
                        new ArrayList<String>(pubKeyHashes),
                        ScorConfig.jdbcParametersBatchSize.get()) {

                    @Override
                    public void executeInABatch(List<String> paramsForBatch)
                            throws SQLException {
                        String whereClause = "PUBLIC_KEY_HASH IN "
                                + ScorDatabaseUtils
                                        .prepareInClause(paramsForBatch.size());
                        List<Object> params = new ArrayList<>();
                        params.addAll(paramsForBatch);
                        // Each batch's rows are appended to the shared list, so the result is the
                        // union of all batches in batch order.
                        certReputations.addAll(getMapper().getWherePrepared(
                                getConnection(), whereClause,
                                params.toArray()));
                    }
                };
                batchExecuter.execute();
            }
        } catch (SQLException ex) {
            logger.error("Error while getting certificate reputation by Batch",
                    ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        } catch (Exception ex) {
            throw new ScorException(
                    "Error while getting certificate reputation by Batch", ex);
        }

        return certReputations;
    }

    
    /**
     * Loads full reputation rows whose CERT_HASH is in the given set, batch by batch; null or
     * empty input returns an empty list at once.
     */
    @Override
	public List<CertReputation> getCertificateReputationsForCertHashes( final Set<String> certSHA1s) {
        List<CertReputation> certReputations = new ArrayList<>();

        if (CommonUtilities.isNullOrEmpty(certSHA1s)) {
            return certReputations;
        }

        try {
        	BatchExecuter<String> batchExecuter = new BatchExecuter<String>(
                    new ArrayList<String>(certSHA1s),
                    ScorConfig.jdbcParametersBatchSize.get()) {
        		
                    protected void executeInABatch(List<String> paramsForBatch)
                        throws Exception {
                    	
                        final String whereClause = "CERT_HASH IN " + ScorDatabaseUtils.prepareInClause(paramsForBatch.size());
                        List<Object> params = new ArrayList<>();
                        params.addAll(paramsForBatch);
                        // Values are compared exactly as passed, without the lower-casing used for
                        // the keys of getCertHashToReputationIdFor.
                        final List<CertReputation> certReputationBatch = getMapper().getWherePrepared(getConnection(), whereClause, params.toArray());                        
                        certReputations.addAll(certReputationBatch);
                    }
                };
                batchExecuter.execute();
            } catch (SQLException e) {
                logger.error("Error while getting certificate reputation by batch executer.", e);
                throw JDBCExceptionHandler.convertToScorException(e);
            } catch (Exception e) {
                throw new ScorException("An exception occurred while getting certificate reputation using Batch Executer.", e);
            }
			return certReputations;
	}
    
    
    /**
     * Picks up to batchSize distinct public key hashes from rows whose GTI expiry is NULL or not
     * later than ttlExpiryTime; ttlExpiryTime must not be null because getTime() is called on it.
     */
    @Override
    public Set<String> getEligiblePubKeySHA1sForGTISync(int batchSize, Date ttlExpiryTime) {
        Set<String> pubKeySHA1s = new HashSet<>();

        // TOP(?) is applied after DISTINCT, so batchSize limits distinct keys, not rows; with no
        // ORDER BY, which keys come back when more are eligible is left to the database.
        String query = "select distinct top(?) PUBLIC_KEY_HASH from SCOR_CERT_REPUTATION where GTI_TTL_EXPIRY_UTC is null or GTI_TTL_EXPIRY_UTC <= ?";

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = getConnection().prepareStatement(query);
            ps.setInt(1, batchSize);
            // The UTC calendar makes the bound match GTI_TTL_EXPIRY_UTC, which the mapper also
            // reads in UTC.
            ps.setTimestamp(2, new Timestamp(ttlExpiryTime.getTime()), CommonUtilities.getUtcCalendar());
            rs = ps.executeQuery();

            while (rs.next()) {
                String pubKeySHA1 = rs
                        .getString("PUBLIC_KEY_HASH");
                pubKeySHA1s.add(pubKeySHA1);
            }
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs, ps);
        }

        return pubKeySHA1s;
    }

    /**
     * Inserts every given entity through the mapper in one call; SQL errors are converted to
     * ScorException.
     */
    @Override
    public void addBatch(List<CertReputation> certificateReputations) {
        try {
            getMapper().addBatch(getConnection(), certificateReputations);
        } catch (SQLException e) {
            logger.error("An error ocured while creating certificate reputations", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Loads full reputation rows by AUTO_ID, one IN clause per batch; null or empty input returns
     * an empty list.
     */
    @Override
    public List<CertReputation> getCertificateReputationsFor(
            Set<Integer> certificateReputationIds) {
        final List<CertReputation> certificateReputations = new ArrayList<>();

        if (CommonUtilities.isNullOrEmpty(certificateReputationIds)) {
            return certificateReputations;
        }

        try {
            final BatchExecuter<Integer> batchExecuter = new BatchExecuter<Integer>(
                    new ArrayList<Integer>(certificateReputationIds),
                    ScorConfig.jdbcParametersBatchSize.get()) {

                @Override
                public void executeInABatch(List<Integer> paramsForBatch)
                        throws SQLException {
                    String whereClause = "AUTO_ID in " + ScorDatabaseUtils
                                    .prepareInClause(paramsForBatch.size());
                    List<Object> params = new ArrayList<>();
                    params.addAll(paramsForBatch);
                    certificateReputations.addAll(getMapper()
                            .getWherePrepared(getConnection(), whereClause,
                                    params.toArray()));
                }
            };
            batchExecuter.execute();
            return certificateReputations;
        } catch (SQLException ex) {
            logger.error("Error while Inserting inv files by Batch", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        } catch (Exception ex) {
            logger.error("Error while Inserting inv files by Batch", ex);
            throw new ScorException(
                    "Error while Inserting inv binaries by Batch", ex);
        }
    }

    /**
     * Returns the first row whose CERT_HASH equals sha1 exactly, or null when none matches.
     */
    @Override
    public CertReputation getByCertHash(String sha1) {
        String wherePrepared = "CERT_HASH = ? ";
        List<CertReputation> certificateReputations;
        try {
            certificateReputations = getMapper().getWherePrepared(
                    getConnection(), wherePrepared,
                    new Object[] { sha1 });
        } catch (SQLException e) {
            logger.error("An exception occurred while fetching certificate reputation for SHA-1 " + sha1);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        if (CommonUtilities.isNotEmpty(certificateReputations)) {
            return certificateReputations.get(0);
        }

        return null;
    }

    /**
     * Clears the GTI score, reputation, expiry and last GTI update time of up to batchSize rows,
     * and sets effective reputation to UNKNOWN with reason NOT_SYNCHRONIZED.
     */
    @Override
    public int setCertReputationToNull(int batchSize) {
		// Only rows with a non-null expiry match, and the update sets that expiry to NULL, so each
		// call touches new rows; calling again until it returns 0 resets the whole table.
		String query = new StringBuilder()
				.append("UPDATE TOP(?) SCOR_CERT_REPUTATION SET GTI_REPUTATION = NULL, GTI_SCORE = NULL, GTI_TTL_EXPIRY_UTC = NULL, LAST_UPDATE_TIME_GTI_UTC = NULL, EFFECTIVE_REPUTATION = ")
						.append(ReputationConstants.REPUTATION.UNKNOWN.getCode()).append(", ")
						.append("EFFECTIVE_REPUTATION_REASON").append(" = ")
						.append(ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.NOT_SYNCHRONIZED.getReasonValue()).append(" WHERE ")
						.append("GTI_TTL_EXPIRY_UTC").append(" IS NOT NULL ").toString();
		try {
			// Returns the count reported by the update, which is at most batchSize.
			return ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query, new Object[] { batchSize });
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

    /**
     * Pages through AUTO_ID and PUBLIC_KEY_HASH pairs in AUTO_ID order: pass the last AUTO_ID of
     * the previous page, so with batchSize 3 and autoId 100 rows 101, 105 and 107 may come back
     * and the next call passes 107.
     */
    @Override
	public List<CertInfo> getCertInfoAfterAutoId(int autoId, int batchSize) {
		String sqlQuery = "SELECT TOP(?) AUTO_ID, PUBLIC_KEY_HASH from SCOR_CERT_REPUTATION where AUTO_ID > ? order by AUTO_ID";
        PreparedStatement ps = null;
        try {
            ps = getConnection().prepareStatement(sqlQuery);
            ps.setInt(1, batchSize);
            ps.setInt(2, autoId);
            return CertInfoMapper.MAPPER.getByQuery(getConnection(), ps);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
        	// Only the statement is closed here; the mapper's getByQuery is handed the statement
        	// and runs it.
        	ScorDatabaseUtils.close(ps);
        }
	}	
}
