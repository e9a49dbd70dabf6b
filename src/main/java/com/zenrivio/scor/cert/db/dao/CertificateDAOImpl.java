/*
 * Reads and writes SCOR_CERTIFICATE rows over JDBC: maps certificate hashes to IDs, loads
 * certificates by ID, finds certificate IDs from reputation IDs, adds certificates in bulk and
 * loads publisher certificates tied to a grouped request. Set-based methods hand their values to a
 * BatchExecuter whose executeInABatch builds an IN clause for each batch and adds into a
 * collection created by the enclosing method. The publisher lookups use the detailed mapper with a
 * subquery over the request or rule tables, and SQL failures become ScorException.
 */
package com.zenrivio.scor.cert.db.dao;

import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.common.BatchExecuter;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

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

public class CertificateDAOImpl extends CommonBaseDAOImpl<Certificate>
        implements CertificateDAO {
    private static final Logger logger = SCLogger.getLogger();
    
    public CertificateDAOImpl() {
        super(CertificateMapper.MAPPER);
    }

    /**
     * Returns a map from lower-cased CERT_HASH to certificate ID for the hashes found; null or
     * empty input returns an empty map without a query.
     */
    @Override
    public Map<String, Integer> getCertHashToIdFor(
            Set<String> certificateHashes) {
        final Map<String, Integer> certHashToID = new HashMap<>();

        if (CommonUtilities.isNullOrEmpty(certificateHashes)) {
            return certHashToID;
        }

        final List<String> sha1List = new ArrayList<>(certificateHashes);

        String query = "select ID, CERT_HASH from SCOR_CERTIFICATE where CERT_HASH in ";
        
        try {
            BatchExecuter<String> batchExecuter = new BatchExecuter<String>(sha1List,
                    ScorConfig.jdbcParametersBatchSize.get()) {
                @Override
                public void executeInABatch(List<String> paramsForBatch)
                        throws SQLException {
                    String inClause = ScorDatabaseUtils.prepareInClause(paramsForBatch.size());
                    // The IN clause is sized to this batch, so each value gets one placeholder
                    // even in a short last batch.
                    String batchQuery = new StringBuilder("select ID, CERT_HASH from SCOR_CERTIFICATE where CERT_HASH in ").append(inClause).toString();

                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    try {
                        ps = getConnection().prepareStatement(batchQuery);
                        // Placeholders are 1-based and the list 0-based, hence get(index - 1).
                        for (int index = 1; index <= paramsForBatch
                                .size(); index++) {
                            ps.setString(index, paramsForBatch.get(index - 1));
                        }
                        rs = ps.executeQuery();
                        while (rs.next()) {
                            String sha1 = rs.getString("CERT_HASH");
                            Integer autoId = rs.getInt("ID");
                            // Keys are lower-cased, so callers must look up lower-case hashes;
                            // rows whose hashes differ only in case collapse to one entry, with
                            // the later row winning.
                            certHashToID.put(CommonUtilities.toLowerCase(sha1), autoId);
                        }
                    } catch (SQLException e) {
                        logger.error("Error while getting certificates by Batch", e);
                        throw JDBCExceptionHandler.convertToScorException(e);
                    } finally {
                        ScorDatabaseUtils.close(rs, ps);
                    }
                }

            };
            // Failures inside a batch, including the converted ScorException, are caught below and
            // wrapped again in a ScorException.
            batchExecuter.execute();
        } catch (Exception ex) {
            logger.error("Error while getting certificates by Batch", ex);
            throw new ScorException("Error while getting certificates by Batch", ex);
        }

        return certHashToID;
    }

    /**
     * Inserts all given certificates through the mapper; an SQLException is wrapped directly in
     * ScorException rather than passed through JDBCExceptionHandler.
     */
    @Override
    public void addBatch(List<Certificate> certsToBeAdded) {
        try {
            getMapper().addBatch(getConnection(), certsToBeAdded);
        } catch (SQLException e) {
            logger.error("An error occured while adding new certificates", e);
            throw new ScorException(
                    "An error occured while adding new certificates", e);
        }
    }

    /**
     * Loads full certificate rows by ID, batch by batch, appending each batch to one list; null or
     * empty input returns an empty list.
     */
    @Override
    public List<Certificate> getCertificatesFor(Set<Integer> certificateIds) {
        final List<Certificate> certificates = new ArrayList<>();

        if (CommonUtilities.isNullOrEmpty(certificateIds)) {
            return certificates;
        }

        try {
            final BatchExecuter<Integer> batchExecuter = new BatchExecuter<Integer>(
                    new ArrayList<Integer>(certificateIds),
                    ScorConfig.jdbcParametersBatchSize.get()) {

                @Override
                public void executeInABatch(List<Integer> paramsForBatch)
                        throws SQLException {
                    String whereClause = "ID in " + ScorDatabaseUtils
                            .prepareInClause(paramsForBatch.size());
                    List<Object> params = new ArrayList<>();
                    params.addAll(paramsForBatch);
                    certificates.addAll(getMapper().getWherePrepared(
                            getConnection(), whereClause, params.toArray()));
                }
            };
            batchExecuter.execute();
            return certificates;
        } catch (SQLException ex) {
            logger.error("Error while getting certificates by Batch", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        } catch (Exception ex) {
            throw new ScorException("Error while getting certificates by Batch", ex);
        }
    }

    /**
     * Finds IDs of certificates whose CERT_REPUTATION_ID is in the given set, linking reputation
     * rows back to certificates; several certificates may share one reputation ID, and the set
     * merges repeated IDs.
     */
    @Override
    public Set<Integer> getCertificateIdsFor(Set<Integer> certificateReputationIds) {
        final Set<Integer> certificates = new HashSet<>();

        if (CommonUtilities.isNullOrEmpty(certificateReputationIds)) {
            return certificates;
        }

        try {
            final BatchExecuter<Integer> batchExecuter = new BatchExecuter<Integer>(
                    new ArrayList<Integer>(certificateReputationIds),
                    ScorConfig.jdbcParametersBatchSize.get()) {

                @Override
                public void executeInABatch(List<Integer> paramsForBatch)
                        throws SQLException {
                    String query = "SELECT ID FROM SCOR_CERTIFICATE WHERE CERT_REPUTATION_ID IN "
                            + ScorDatabaseUtils.prepareInClause(paramsForBatch.size());
                    List<Object> params = new ArrayList<>();
                    params.addAll(paramsForBatch);

                    // Results of every batch go into the same set, so the return value covers all
                    // batches.
                    certificates.addAll(ScorDatabaseUtils.getIntResults(getConnection(), query, params.toArray()));
                }
            };
            batchExecuter.execute();
            return certificates;
        } catch (SQLException ex) {
            logger.error("Error while getting certificates by Batch", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        } catch (Exception ex) {
            throw new ScorException("Error while getting certificates by Batch", ex);
        }
    }
 

	/**
	 * Loads detailed certificate rows whose ID is the publisher_id of a binary that a request in
	 * the given grouped request points to, through the join of scor_sa_request and
	 * scor_common_binary_info.
	 */
	@Override
	public List<CertificateDetailed> getPublisherInfoForRequest( int groupedReqId) {
		List<CertificateDetailed> ret = new ArrayList<>();
		String whereClause = " id in (Select publisher_id from scor_sa_request join scor_common_binary_info on scor_sa_request.binary_info_id=scor_common_binary_info.auto_id where grouped_req_id= ?)";

		try {
			List<CertificateDetailed> rules = CertificateMapper.DETAILED_MAPPER.getWherePrepared(getConnection(),
					whereClause, new Object[] { groupedReqId });
			// A null result from the mapper becomes an empty list, so callers always get a list.
			if (rules != null) {
				ret.addAll(rules);
			}
			return ret;
		} catch (SQLException e) {
			logger.error("Error while fetching publishers for grouped request id:" + groupedReqId, e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}

	}

	/**
	 * Same lookup as getPublisherInfoForRequest but through scor_sa_rules, giving the publishers
	 * of the binaries that rules in the grouped request refer to.
	 */
	@Override
	public List<CertificateDetailed> getPublisherInfoForRule(int groupedReqId) {
		List<CertificateDetailed> ret = new ArrayList<>();
		String whereClause = " id in (Select publisher_id  from scor_sa_rules join scor_common_binary_info on scor_sa_rules.binary_info_id=scor_common_binary_info.auto_id where grouped_req_id= ?)";

		try {
			List<CertificateDetailed> rules = CertificateMapper.DETAILED_MAPPER.getWherePrepared(getConnection(),
					whereClause, new Object[] { groupedReqId });
			if (rules != null) {
				ret.addAll(rules);
			}
			return ret;
		} catch (SQLException e) {
			logger.error("Error while fetching publishers for grouped request id:" + groupedReqId, e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}

	}
	
	/**
	 * Delegates to the base class's identity lookup for the given certificate.
	 */
	@Override
    public Certificate getByInstance(Certificate certificate) { 
		return getByIdentityInstance(certificate);
	}
	
}
