/*
 * Stores and loads detailed certificate rows through the common base DAO, bound to the detailed
 * mapper. Inserts go to the mapper in one batch call. Lookups by id are run in groups by a batch
 * executer, and each group becomes one prepared IN query whose rows are appended to a shared
 * result list. Each SQL failure is logged and rethrown as an unchecked ScorException.
 */
package com.zenrivio.scor.cert.db.dao;

import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.common.BatchExecuter;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class CertificateDetailedDAOImpl extends CommonBaseDAOImpl<CertificateDetailed> implements CertificateDetailedDAO {

	private static final Logger logger = SCLogger.getLogger();

	public CertificateDetailedDAOImpl() {
		// Binds this DAO to the detailed column set, the one that includes PEM.
		super(CertificateMapper.DETAILED_MAPPER);
	}

    @Override
    public void addBatch(List<CertificateDetailed> certsToBeAdded) {
        try{
            // The SQLException is logged and then wrapped, so the caller gets an unchecked
            // ScorException that carries the cause.
            getMapper().addBatch(getConnection(), certsToBeAdded);
        }catch (SQLException e) {
            logger.error("An error occured while adding new certificates", e);
            throw new ScorException("An error occured while adding new certificates", e);
        }
    }

    @Override
    public List<CertificateDetailed> getCertificatesFor(final Set<Integer> certificateIds) {
        final List<CertificateDetailed> certificates = new ArrayList<>();
        // A null or empty set returns an empty list without touching the database.
        if(CommonUtilities.isNullOrEmpty(certificateIds)){
           return certificates; 
        }
        try {
                BatchExecuter<Integer> batchExecuter = new BatchExecuter<Integer>(
                        new ArrayList<Integer>(certificateIds),
                        ScorConfig.jdbcParametersBatchSize.get()) {
                    @Override
                    public void executeInABatch(
                            List<Integer> paramsForBatch) throws SQLException {
                        // The clause is built from the group's size only; the ids themselves are
                        // bound as parameters from params, in list order.
                        String whereClause = "ID in "+ScorDatabaseUtils.prepareInClause(paramsForBatch.size());
                        List<Object> params = new ArrayList<Object>();
                        params.addAll(paramsForBatch);
                        // Each group's rows are appended to the list captured from the enclosing
                        // method, so once execute returns the result holds the rows from every
                        // group.
                        certificates.addAll(getMapper().getWherePrepared(getConnection(), whereClause, params.toArray()));
                    }
                };
                batchExecuter.execute();
                return certificates;
            }
            catch (SQLException ex) {
                logger.error("Error while getting certificates by Batch", ex);
                throw JDBCExceptionHandler.convertToScorException(ex);
            }catch(Exception ex){
                throw new ScorException("Error while getting certificates by Batch",ex);
            }
		
	}
}
