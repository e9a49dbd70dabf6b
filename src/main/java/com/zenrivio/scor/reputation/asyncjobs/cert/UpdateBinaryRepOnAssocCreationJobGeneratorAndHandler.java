/*
 * Batches pending jobs that each carry a JSON set of binary reputation ids whose certificate
 * associations were just created. It then asks the file reputation consumer to recompute effective
 * reputation for all of those ids in one call. The context and type accepted by canHandleJobsFor
 * match what getJobContext and getJobType report. A failure of that single call marks every job in
 * the batch as failed.
 */
package com.zenrivio.scor.reputation.asyncjobs.cert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.scor.async.job.AbstractAsyncJobGeneratorAndHandler;
import com.zenrivio.scor.async.job.ScorAsyncJobConstants.JOB_CONTEXT;
import com.zenrivio.scor.async.job.ScorAsyncJobConstants.JOB_TYPE;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.reputation.consumers.CommonFileReputationConsumer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class UpdateBinaryRepOnAssocCreationJobGeneratorAndHandler extends
        AbstractAsyncJobGeneratorAndHandler<Set<Integer>> {

    private CommonFileReputationConsumer commonFileReputationConsumer;
    private static final Logger logger = SCLogger.getLogger();

    @Override
    public JOB_TYPE getJobType() {
        return JOB_TYPE.UPDATE_BINARY_REPUTATION_ON_ASSOC_CREATION;
    }

    @Override
    public int getRetrialIntervalInSeconds() {
        // The retry interval is fixed at ten seconds here rather than read from configuration.
        return 10;
    }

    @Override
    public Timestamp getJobExpiryTime() {
        return new Timestamp(System.currentTimeMillis() + 86400000);// 24 hours
                                                                    // job's are
                                                                    // valid.
    }

    @Override
    public boolean canHandleJobsFor(JOB_CONTEXT context, JOB_TYPE type) {
        return JOB_CONTEXT.BINARY_REP_CERT_ASSOC_CREATED.equals(context) &&
                JOB_TYPE.UPDATE_BINARY_REPUTATION_ON_ASSOC_CREATION.equals(type);
    }

    @Override
    public List<ScorAsyncJob> handle(List<ScorAsyncJob> jobs) {
        // A set merges ids shared between jobs, so jobs carrying [1,2] and [2,3] lead to one
        // recompute over {1,2,3}.
        Set<Integer> binaryReputationIdsForWhichNewAssocsAreCreated = new HashSet<Integer>();
        List<ScorAsyncJob> asyncJobs = new ArrayList<>();
        for (ScorAsyncJob job : jobs) {
            final String jsonData = job.getContextData();
            logger.trace("Printing json data to be parsed: " + jsonData);
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds a Set of Integer rather
            // than a raw collection.
            Type dataType = new TypeToken<Set<Integer>>() {
            }.getType();
            Set<Integer> reputationChangeVOs = gson.fromJson(jsonData, dataType);

            binaryReputationIdsForWhichNewAssocsAreCreated.addAll(reputationChangeVOs);
        }

        // When no ids were collected, this returns a new empty list instead of the jobs passed in,
        // and the consumer is not called.
        if (CommonUtilities.isNullOrEmpty(binaryReputationIdsForWhichNewAssocsAreCreated)) {
            logger.info("No binary reputation ids found to process.");
            return asyncJobs;
        }

        // All jobs share this one call, so they succeed or fail together.
        try {
            getCommonFileReputationConsumer().recomputeAndUpdateEffectiveReputationUsing(
                    binaryReputationIdsForWhichNewAssocsAreCreated);
        } catch (Exception e) {
            logger.error("Error occurred while recomputing effective reputation using"
                    + " reputation ids for which new assocs have been created", e);

            for (ScorAsyncJob job : jobs) {
                job.setFailed(true);
            }
        }

        // The same job objects are returned, carrying the failed flag when the recompute threw.
        return jobs;
    }

    @Override
    public JOB_CONTEXT getJobContext() {
        return JOB_CONTEXT.BINARY_REP_CERT_ASSOC_CREATED;
    }

    /**
     * The consumer is supplied through the setter and must be present before handle runs, as
     * handle calls it without a null check.
     */
    public CommonFileReputationConsumer getCommonFileReputationConsumer() {
        return commonFileReputationConsumer;
    }

    public void setCommonFileReputationConsumer(CommonFileReputationConsumer commonFileReputationConsumer) {
        this.commonFileReputationConsumer = commonFileReputationConsumer;
    }

}
