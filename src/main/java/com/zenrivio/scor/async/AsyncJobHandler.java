package com.zenrivio.scor.async;

import com.zenrivio.scor.async.job.ScorAsyncJobConstants;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;

import java.util.List;

/**
 * Implementations are picked by context and job type, then given batches of jobs of that pairing.
 */
public interface AsyncJobHandler {
    /**
     * Whether the handler is capable of handling the jobs for a specified context and job type.
     * @param context JOB_CONTEXT to be checked
     * @param jobType Job type
     * @return {@code true} if the context can be handled, {@code false} otherwise.
     */
    boolean canHandleJobsFor(ScorAsyncJobConstants.JOB_CONTEXT context, ScorAsyncJobConstants.JOB_TYPE jobType);

    /**
     * Processes a batch of jobs and returns the successfully processed jobs.
     * @param jobs List of jobs to be processed
     *
     * @return List of jobs successfully processed.
     */
    List<ScorAsyncJob> handle(List<ScorAsyncJob> jobs);
}
