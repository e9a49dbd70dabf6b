/*
 * Scheduled base task that drains stored asynchronous jobs holding binary reputation changes and
 * hands them to each registered listener. For every listener it counts the jobs eligible at one
 * fixed instant. It then either loads them all at once or, when the count reaches the configured
 * batch size, walks the id range in windows. Each job's JSON context is parsed into change objects
 * and passed to the listener; the job is then deleted on full success, or else rewritten with the
 * leftovers and rescheduled, or dropped once expired. The DAO and listener list are injected
 * through setters before runTask runs, and each job's outcome is committed on its own.
 */
package com.zenrivio.scor.reputation.internaltask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.async.job.db.dao.ScorAsyncJobDAO;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.reputation.listeners.AsyncJobBasedBinaryReputationChangeListener;
import com.zenrivio.scor.reputation.vo.BinaryReputationChangeVO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public abstract class BRChangeScorAsyncJobInternalTask extends ScorInternalTask {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Listeners whose reputation change jobs are processed by this task.
     */
    private List<AsyncJobBasedBinaryReputationChangeListener> jobHandlers = null;

    private ScorAsyncJobDAO scorAsyncJobDAO;

    /**
     * By default the task waits for migration completion before picking the
     * reputation changes to process; subclasses can override this.
     */
    @Override
    public boolean waitForMigrationCompletion() {
        return true;
    }

    public TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    public InternalTask.Type getType() {
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    /**
     * The UID of the internal task is its class name.
     */
    @Override
    public String getUID() {
        // The runtime class name gives every concrete subclass its own identifier even though this
        // method is defined once here.
        return this.getClass().getName();
    }

    @Override
    public void runTask() throws Exception {

        logger.debug("Started Internal task: " + getUID());

        // Returns before touching the DAO when no listener is set, so a task without listeners
        // does no database work.
        if (CommonUtilities.isNullOrEmpty(jobHandlers)) {
            logger.info("No handler registred with internal task " + getUID());
            return;
        }

        // get the current date.
        Date currentDate = getCurrentDate();
        // The counts are doubles so that count divided by batch size below is not truncated and
        // Math.ceil can round a partial batch up; currentDate, taken once just above, gives every
        // listener the same cutoff for counts, id bounds and job queries.
        double countIds = 0;
        int maxId = 0;
        int endBetweenValue = 0;
        int initialBetweenValue = 0;
        double countIterations = 0;
        double numberOfJobsToProcessInBatch = 0;
        double step = 0;

        for (AsyncJobBasedBinaryReputationChangeListener jobHandler : jobHandlers) {

            //get number of jobs before process all jobs
            countIds = this.getScorAsyncJobDAO().getCountRowsToEligibleJobs(jobHandler.getJobContext(), jobHandler.getJobType(), currentDate);
            // The batch size is read afresh for each listener rather than once per run.
            numberOfJobsToProcessInBatch = ScorConfig.processAsyncJobsNumberOfJobsToProcess.get().intValue();
            // A listener with no eligible job is skipped without any further query.
            if (countIds == 0) {
                logger.debug("No job available for jobContext = " + jobHandler.getJobContext().name()
                        + ", jobType = " +jobHandler.getJobType().name()+ " and executionTime < " + currentDate);
                continue;
            }
            logger.debug("CountIds: " + countIds);

            List<ScorAsyncJob> asyncJobs = null;

            //if number of jobs is lower than my constant
            if (countIds < numberOfJobsToProcessInBatch){
                //get jobs without "between" clause
                asyncJobs = this.getScorAsyncJobDAO().getEligibleJobs(jobHandler.getJobContext(), jobHandler.getJobType(), currentDate);
                // Below the batch size all eligible jobs are handled as one list; a count exactly
                // equal to the batch size already takes the windowed path.
                this.handleJobs(jobHandler, asyncJobs);

            } else {
                //if number of jobs is higher the my constant
                // there will be many "betweens"
                maxId = this.getScorAsyncJobDAO().getMaxIdEligibleJobs(jobHandler.getJobContext(), jobHandler.getJobType(), currentDate);
                // The windows span from the smallest to the largest eligible id, so the spread of
                // ids, not the job count, sets each window's width.
                initialBetweenValue = this.getScorAsyncJobDAO().getMinIdEligibleJobs(jobHandler.getJobContext(), jobHandler.getJobType(), currentDate);
                //number of iterations
                countIterations = Math.ceil(countIds / numberOfJobsToProcessInBatch);

                // Worked example: 250 jobs, batch 100 and ids 1000 to 1500 give ceil(2.5) = 3
                // iterations and a step of 500 / 3 = 166.67; the floor of 1 keeps the loop
                // advancing when the id span is smaller than the iteration count.
                step = Math.max(1, ((maxId - initialBetweenValue) / countIterations));
                endBetweenValue = initialBetweenValue;

                // Continuing the example, truncating each sum to int gives window ends 1166, 1332,
                // 1498 and 1664, so four windows run rather than three; the loop stops once an end
                // reaches maxId, and each window starts at the previous window's end.
                while (endBetweenValue < maxId){
                    endBetweenValue = (int) (endBetweenValue + step);
                    logger.debug("Initial Value to between: " +  initialBetweenValue + " Final Value to between: " +  endBetweenValue);
                    asyncJobs = this.getScorAsyncJobDAO().getEligibleJobsWithBetween(jobHandler.getJobContext(), jobHandler.getJobType(), currentDate, initialBetweenValue, endBetweenValue);
                    initialBetweenValue = endBetweenValue;
                    this.handleJobs(jobHandler, asyncJobs);
                }

            }

        }

    }

    private Date getCurrentDate() {
        return new Date();
    }

    /**
     * Processes jobs one at a time: a fully handled job is deleted, any other is rescheduled or
     * dropped, and the connection is committed after each job so earlier outcomes are already
     * stored if a later step throws.
     */
    protected void handleJobs(AsyncJobBasedBinaryReputationChangeListener jobHandler, List<ScorAsyncJob> asyncJobs) {

        for (ScorAsyncJob scorAsyncJob : asyncJobs) {
            boolean success = handleJob(jobHandler, scorAsyncJob);

            if (success) {
                logger.trace("successfully performed job " + scorAsyncJob);
                deleteJob(scorAsyncJob);
            } else {
                logger.trace("couldn't perform the job successfully. Job: " + scorAsyncJob
                        + ". Will retry after some time.");
                updateNextAttemptStatus(scorAsyncJob);
            }

            commitCurrentConnection();
        }

    }

    /**
     * Returns true only when the listener leaves nothing unprocessed; a null job, a leftover list
     * or any exception gives false, which sends the job to updateNextAttemptStatus.
     */
    private boolean handleJob(AsyncJobBasedBinaryReputationChangeListener jobHandler, ScorAsyncJob scorAsyncJob) {

        if (scorAsyncJob == null) {
            return false;
        }

        boolean success = false;
        try {
            List<BinaryReputationChangeVO> reputationChangeVOs = convertToVOs(scorAsyncJob);

            List<BinaryReputationChangeVO> reputationChangeVOsNotYetProcessed = processVOs(reputationChangeVOs,
                    jobHandler);

            if (CommonUtilities.isNotEmpty(reputationChangeVOsNotYetProcessed)) {
                // Rewrites the job's context data in memory with only the leftovers, so the next
                // attempt retries just those; the change is saved when updateNextAttemptStatus
                // calls addOrUpdate.
                updateScorAsyncJobForUnprocessedVOs(scorAsyncJob, reputationChangeVOsNotYetProcessed);
                success = false;
            } else {
                success = true;
            }

        } catch (Exception e) {
            // On an exception the job keeps its original context data, so the next attempt replays
            // every change it held.
            logger.error("Exception in raising events for File Reputation Change.", e);
            success = false;
        }

        return success;
    }

    /**
     * A null or empty input returns a new empty list without calling the listener, and callers
     * treat that as fully processed; otherwise whatever the listener returns is the set still to
     * retry.
     */
    protected List<BinaryReputationChangeVO> processVOs(List<BinaryReputationChangeVO> reputationChangeVOs,
            AsyncJobBasedBinaryReputationChangeListener jobHandler) {
        if (CommonUtilities.isNullOrEmpty(reputationChangeVOs)) {
            logger.info("No reputation change VOs to process.");
            return new ArrayList<>();
        }

        List<BinaryReputationChangeVO> reputationChangeVOsNotYetProcessed = jobHandler
                .reputationChanged(reputationChangeVOs);
        if (CommonUtilities.isNullOrEmpty(reputationChangeVOsNotYetProcessed)) {
            logger.debug("All reputation changes have been processed.");
        }
        return reputationChangeVOsNotYetProcessed;
    }

    private void updateScorAsyncJobForUnprocessedVOs(ScorAsyncJob scorAsyncJob,
            List<BinaryReputationChangeVO> reputationChangeVOsNotYetProcessed) {

        logger.info("Some repuation changes are still unprocessed.");
        // keep only the distinct VOs still not processed in the job
        List<BinaryReputationChangeVO> uniqueVOs = this.removeDuplicates(reputationChangeVOsNotYetProcessed);

        logger.info("Number of repuation changes still unprocessed = " + uniqueVOs.size());

        // The deduplicated leftovers are stored back as a JSON array, the same shape
        // convertToVOs(ScorAsyncJob) parses on the next attempt.
        Gson gson = new Gson();
        String dataYetToProcess = gson.toJson(uniqueVOs);

        scorAsyncJob.setContextData(dataYetToProcess);

    }

    /**
     * Concatenates the parsed changes of all given jobs in list order, for callers that handle a
     * whole batch together.
     */
    protected List<BinaryReputationChangeVO> convertToVOs(List<ScorAsyncJob> scorAsyncJobList) {

        List<BinaryReputationChangeVO> reputationChangeVOs = new ArrayList<>();

        for (ScorAsyncJob job : scorAsyncJobList) {
            reputationChangeVOs.addAll(convertToVOs(job));
        }

        return reputationChangeVOs;
    }

    /**
     * parses the json data of scorasyncjob to obtain the list of
     * {@link BinaryReputationChangeVO}
     */
    protected List<BinaryReputationChangeVO> convertToVOs(ScorAsyncJob scorAsyncJob) {

        String jsonData = scorAsyncJob.getContextData();
        logger.trace("Printing json data to be parsed: " + jsonData);

        Gson gson = new Gson();
        // The TypeToken keeps the generic element type at run time so Gson builds
        // BinaryReputationChangeVO objects rather than untyped maps; Gson returns null for null or
        // empty JSON.
        java.lang.reflect.Type dataType = new TypeToken<List<BinaryReputationChangeVO>>() {
        }.getType();

        return gson.fromJson(jsonData, dataType);
    }

    private List<BinaryReputationChangeVO> removeDuplicates(
            List<BinaryReputationChangeVO> reputationChangeVOsNotYetProcessed) {

        // Null or empty input is handed back as it is rather than copied.
        if (CommonUtilities.isNullOrEmpty(reputationChangeVOsNotYetProcessed)) {
            return reputationChangeVOsNotYetProcessed;
        }

        // Duplicates are found through BinaryReputationChangeVO's equals and hashCode, and the
        // returned list follows HashSet iteration order, not the original order.
        Set<BinaryReputationChangeVO> reputationChangeVOSet = new HashSet<>();

        reputationChangeVOSet.addAll(reputationChangeVOsNotYetProcessed);

        List<BinaryReputationChangeVO> reputationChangeVOList = new ArrayList<>();

        reputationChangeVOList.addAll(reputationChangeVOSet);

        return reputationChangeVOList;
    }

    private void updateNextAttemptStatus(ScorAsyncJob scorAsyncJob) {

        if (scorAsyncJob == null) {
            return;
        }

        // An expired job is deleted instead of rescheduled, discarding any changes still in it; a
        // job with a null expiry is never treated as expired here.
        if (scorAsyncJob.getJobExpiryUTC() != null && new Date().after(scorAsyncJob.getJobExpiryUTC())) {
            logger.info("The job for jon type " + scorAsyncJob.getJobType() + " has expired. Job expiry UTC = "
                    + scorAsyncJob.getJobExpiryUTC());
            deleteJob(scorAsyncJob); // clean up repuations change
            return;
        }

        // Multiplying by 1000L makes the arithmetic long so large intervals do not overflow int;
        // an interval of 300 seconds puts the next attempt 300000 ms from now.
        Timestamp nextAttemptUTC = new Timestamp(
                System.currentTimeMillis() + scorAsyncJob.getAttemptIntervalSeconds().intValue() * 1000L);

        scorAsyncJob.setNextAttemptUTC(nextAttemptUTC);

        // Persists both the new attempt time and any context data rewritten by handleJob.
        addOrUpdateJob(scorAsyncJob);
    }

    protected void addOrUpdateJob(ScorAsyncJob scorAsyncJob) {
        if (scorAsyncJob == null) {
            return;
        }
        this.getScorAsyncJobDAO().addOrUpdate(scorAsyncJob);
    }

    protected void deleteJob(ScorAsyncJob scorAsyncJob) {
        if (scorAsyncJob == null) {
            return;
        }
        // Deletes by the job's id narrowed to int.
        this.getScorAsyncJobDAO().delete(scorAsyncJob.getId().intValue());
    }

    public List<AsyncJobBasedBinaryReputationChangeListener> getJobHandlers() {
        return jobHandlers;
    }

    public void setJobHandlers(List<AsyncJobBasedBinaryReputationChangeListener> jobHandlers) {
        this.jobHandlers = jobHandlers;
    }

    public ScorAsyncJobDAO getScorAsyncJobDAO() {
        return scorAsyncJobDAO;
    }

    public void setScorAsyncJobDAO(ScorAsyncJobDAO scorAsyncJobDAO) {
        this.scorAsyncJobDAO = scorAsyncJobDAO;
    }

}
