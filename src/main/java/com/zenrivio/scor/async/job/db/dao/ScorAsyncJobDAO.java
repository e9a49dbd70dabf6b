package com.zenrivio.scor.async.job.db.dao;

import com.zenrivio.scor.async.job.ScorAsyncJobConstants;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;

import java.util.Date;
import java.util.List;

public interface ScorAsyncJobDAO extends CommonBaseDAO<ScorAsyncJob> {

    /**
     * Fetches the list of eligible async jobs for the given context and job type.
     * @param jobContext JOB_CONTEXT
     * @param jobType JOB_TYPE
     * @return List<ScorAsyncJob> eligible jobs
     */
    List<ScorAsyncJob> getEligibleJobs(ScorAsyncJobConstants.JOB_CONTEXT jobContext, ScorAsyncJobConstants.JOB_TYPE jobType, Date jobExecutionTime);

    /**
     * This returns the eligible jobs whose id lies in minParam..maxParam, inclusive at both ends,
     * ordered by id. It lets callers page through the range found by the min and max id queries.
     */
    List<ScorAsyncJob> getEligibleJobsWithBetween(ScorAsyncJobConstants.JOB_CONTEXT jobContext, ScorAsyncJobConstants.JOB_TYPE jobType, Date jobExecutionTime, int minParam, int maxParam);

    /**
     * Fetches the minimal id of eligible jobs for the given context and job type.
     *
     * @param jobContext JOB_CONTEXT
     * @param jobType JOB_TYPE
     * @return int eligible minimal job id
     */
    int getMinIdEligibleJobs(ScorAsyncJobConstants.JOB_CONTEXT jobContext, ScorAsyncJobConstants.JOB_TYPE jobType, Date jobExecutionTime);

    /**
     * Fetches the maximum id of eligible jobs for the given context and job type.
     *
     * @param jobContext JOB_CONTEXT
     * @param jobType JOB_TYPE
     * @return int eligible maximum job id
     */
    int getMaxIdEligibleJobs(ScorAsyncJobConstants.JOB_CONTEXT jobContext, ScorAsyncJobConstants.JOB_TYPE jobType, Date jobExecutionTime);

    /**
     * Fetches the count of jobs for the given context and job type.
     *
     * @param jobContext JOB_CONTEXT
     * @param jobType JOB_TYPE
     * @return int count of eligible jobs
     */
    int getCountRowsToEligibleJobs(ScorAsyncJobConstants.JOB_CONTEXT jobContext, ScorAsyncJobConstants.JOB_TYPE jobType, Date jobExecutionTime);
}
