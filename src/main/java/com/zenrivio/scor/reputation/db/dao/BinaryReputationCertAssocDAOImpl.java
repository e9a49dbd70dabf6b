/*
 * Reads and writes binary reputation to certificate association rows through
 * BinaryReputationCertAssocMapper. Both lookups first strip null ids from the caller's collection.
 * They then hand a copy to a BatchExecuter whose callback builds a parameterised IN clause per
 * batch and appends the fetched rows to one shared result list. The batch insert first drops, in
 * place, every association whose binaryReputationId is null. SQL failures are logged and rethrown
 * as ScorException, so callers handle no checked exceptions.
 */
package com.zenrivio.scor.reputation.db.dao;

import com.zenrivio.scor.common.BatchExecuter;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reputation.db.model.BinaryReputationCertAssoc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.BeanPredicate;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.functors.NotNullPredicate;
import org.apache.log4j.Logger;

public class BinaryReputationCertAssocDAOImpl extends CommonBaseDAOImpl<BinaryReputationCertAssoc>
    implements BinaryReputationCertAssocDAO
{

    private static final Logger logger = SCLogger.getLogger();

    public BinaryReputationCertAssocDAOImpl()
    {
        // All queries and inserts go through the table and column mapping defined by
        // BinaryReputationCertAssocMapper.MAPPER.
        super(BinaryReputationCertAssocMapper.MAPPER);
    }

    @Override
    public List<BinaryReputationCertAssoc> getMatchingBinaryReputationCertAssocsFor(
        List<Integer> reputationIds)
    {

        // Declared final so the anonymous executor can append to it; it collects the rows of every
        // batch and stays empty when no ids remain.
        final List<BinaryReputationCertAssoc> binaryReputationCertAssocs =
            new ArrayList<BinaryReputationCertAssoc>();
        try
        {
            // Removes every null element from the caller's list itself, so the list must be
            // mutable; a null or unmodifiable list throws here and is wrapped by the generic catch
            // below.
            reputationIds.removeAll(Collections.singleton(null));
            // If only nulls were given, no query runs and an empty list is returned.
            if (CommonUtilities.isNotEmpty(reputationIds))
            {
                // The ids are copied into a new list before batching, and the configured JDBC
                // parameter batch size is passed alongside.
                BatchExecuter<Integer> batchExecuter = new BatchExecuter<Integer>(
                    new ArrayList<Integer>(reputationIds), ScorConfig.jdbcParametersBatchSize.get()) {

                    @Override
                    public void executeInABatch(List<Integer> paramsForBatch) throws SQLException
                    {
                        // The placeholder count follows the size of this batch, so a batch of 3
                        // ids yields an IN clause for 3 parameters, bound from params below.
                        String whereClause =
                            "BINARY_REPUTATION_ID in "
                                + ScorDatabaseUtils.prepareInClause(paramsForBatch.size());

                        List<Object> params = new ArrayList<Object>();
                        params.addAll(paramsForBatch);
                        logger.debug("Getting Matching Binary Reputation Cert Assoc for : "
                            + params.toString());
                        // Each batch's rows are appended, so the returned list holds the results
                        // of all batches in the order they ran.
                        binaryReputationCertAssocs.addAll(getMapper().getWherePrepared(
                            getConnection(), whereClause, params.toArray()));
                    }
                };
                batchExecuter.execute();
            }
        }
        catch (SQLException ex)
        {
            logger.error("Error while fetching assocs for reputation ids by batch", ex);
            // SQL failures from any batch are converted by JDBCExceptionHandler, and rows already
            // gathered by earlier batches are not returned.
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
        catch (Exception ex)
        {
            // Any other failure, such as a null input list, is wrapped in a ScorException with the
            // same message.
            logger.error("Error while fetching assocs for reputation ids by batch", ex);
            throw new ScorException("Error while fetching assocs for reputation ids by batch", ex);
        }
        return binaryReputationCertAssocs;

    }

    @Override
    public void addBatch(List<BinaryReputationCertAssoc> binaryReputationCertAssoc)
    {
        try
        {
            logger.debug("Filtering BinaryReputationCertAssoc with NULL as ID");
            // Keeps only associations whose binaryReputationId property is non-null. For example,
            // 5 rows with 2 null ids leave 3 to insert.
            BeanPredicate beanPredicate =
                new BeanPredicate("binaryReputationId", NotNullPredicate.getInstance());
            // CollectionUtils.filter removes the rejected rows from the caller's own list, so the
            // caller sees the filtered list afterwards.
            CollectionUtils.filter(binaryReputationCertAssoc, beanPredicate);
            getMapper().addBatch(getConnection(), binaryReputationCertAssoc);
        }
        catch (SQLException e)
        {
            logger.error("Error while adding batch of binary reputation to certificate assocs", e);
            // Only SQLException is caught here, and it is wrapped directly rather than passed
            // through JDBCExceptionHandler as in the lookups.
            throw new ScorException(
                "Error while adding batch of binary reputation to certificate assocs", e);
        }

    }

    @Override
    public List<BinaryReputationCertAssoc> getBinaryReputationCertAssocsForCertificateIds(
        Set<Integer> certificateIds)
    {
        final List<BinaryReputationCertAssoc> binaryReputationCertAssocs =
            new ArrayList<BinaryReputationCertAssoc>();
        // This runs before the try block, so a null set throws its exception unwrapped, unlike the
        // reputation id lookup.
        certificateIds.removeAll(Collections.singleton(null));
        // An empty set, or one that held only null, returns the empty list without touching the
        // database.
        if (CommonUtilities.isNullOrEmpty(certificateIds))
        {
            return binaryReputationCertAssocs;
        }
        try
        {
            // Same batching as the reputation id lookup, but matched on CERT_ID, with each batch
            // appending into the shared result list.
            BatchExecuter<Integer> batchExecuter = new BatchExecuter<Integer>(
                new ArrayList<Integer>(certificateIds), ScorConfig.jdbcParametersBatchSize.get()) {

                @Override
                public void executeInABatch(List<Integer> paramsForBatch) throws SQLException
                {
                    String whereClause =
                        "CERT_ID in " + ScorDatabaseUtils.prepareInClause(paramsForBatch.size());

                    List<Object> params = new ArrayList<Object>();
                    params.addAll(paramsForBatch);
                    logger.debug("Getting Binary Reputation Cert Assoc for Certificate Ids : "
                        + params.toString());
                    binaryReputationCertAssocs.addAll(getMapper().getWherePrepared(getConnection(),
                        whereClause, params.toArray()));
                }
            };
            batchExecuter.execute();
        }
        catch (SQLException ex)
        {
            logger.error("Error while fetching assocs for certificate ids by batch", ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
        catch (Exception ex)
        {
            // Non-SQL failures are wrapped in a ScorException without being logged here.
            throw new ScorException("Error while fetching assocs for certificate ids by batch", ex);
        }
        return binaryReputationCertAssocs;

    }
}
