/*
 * Variant of the reputation-change task that treats each loaded list of jobs as one unit instead
 * of handling it job by job. The changes from all the jobs are parsed together and passed to the
 * listener in one call. Any leftovers go into a single new job built by the listener, then every
 * old job is deleted in one DAO call and the work is committed once. It starts 120 seconds after
 * scheduling and repeats at a configured interval.
 */
package com.zenrivio.scor.reputation.internaltask;

import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.reputation.listeners.AsyncJobBasedBinaryReputationChangeListener;
import com.zenrivio.scor.reputation.vo.BinaryReputationChangeVO;

import java.util.List;

import org.apache.log4j.Logger;

public class GenerateServerTaskLogOnReputationChangeInternalTask extends BRChangeScorAsyncJobInternalTask {

    private static final Logger logger = SCLogger.getLogger();

    public long getInitialDelay() {
        return 120; // wait two minutes before running this module for the first time..
    }

    public long getWaitInterval() {
        return ScorConfig.generateServerTaskLogOnBRChangeInternalTaskWaitIntervalSeconds.get().intValue();
    }

    @Override
    public void handleJobs(AsyncJobBasedBinaryReputationChangeListener jobHandler, List<ScorAsyncJob> asyncJobs) {

        // Unlike the base version there is no per-job retry or expiry check: leftovers move to a
        // new job and the original jobs are removed even when changes remain.
        List<BinaryReputationChangeVO> reputationChangeVOs = this.convertToVOs(asyncJobs);

        List<BinaryReputationChangeVO> reputationChangeVOsNotYetProcessed = this.processVOs(reputationChangeVOs,
                jobHandler);

        if (CommonUtilities.isNotEmpty(reputationChangeVOsNotYetProcessed)) {
            logger.warn("Some repuation changes are still unprocessed.");
            logger.warn("Number of repuation changes still unprocessed = " + reputationChangeVOsNotYetProcessed.size());

            ScorAsyncJob newJob = jobHandler.generateJobFor(reputationChangeVOsNotYetProcessed);

            this.addOrUpdateJob(newJob);

            logger.warn("Submitting new job for unprocessed repuation changes." + newJob);
        }

        // The new job is saved before the old ones are deleted, and both steps are committed
        // together by the single commit below.
        logger.info("Deleting " + asyncJobs.size() + " old jobs of repuation changes.");
        deleteJobs(asyncJobs);
        commitCurrentConnection();
    }

    private void deleteJobs(List<ScorAsyncJob> asyncJobs) {
        this.getScorAsyncJobDAO().delete(asyncJobs);
    }

}
