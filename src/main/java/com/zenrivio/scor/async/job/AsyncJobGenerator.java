package com.zenrivio.scor.async.job;

import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;

import java.sql.Timestamp;

public interface AsyncJobGenerator<T> {
    /**
     * Returns the job type of the jobs this generator creates.
     * @return ScorAsyncJobConstants.JOB_TYPE for the specified generator
     */
    ScorAsyncJobConstants.JOB_TYPE getJobType();

    /**
     * The name of this constant is stored in the CONTEXT column, so renaming a constant orphans
     * rows that already exist.
     */
    ScorAsyncJobConstants.JOB_CONTEXT getJobContext();

    /**
     * This is copied into ATTEMPT_INTERVAL_SECONDS on each new job.
     */
    int getRetrialIntervalInSeconds();

    /**
     * This is copied as given into JOB_EXPIRY_UTC on each new job.
     */
    Timestamp getJobExpiryTime();

    ScorAsyncJob generateJobFor(T data);
}
