/*
 * Periodically fetches due asynchronous jobs from the database and passes them to their handlers,
 * grouped by job context and job type. For each configured context/type pair, runTask asks the DAO
 * for eligible jobs and keeps those whose next attempt time has passed. It then lets the handler
 * from the job factory process them. Afterwards, jobs returned as not failed are deleted, expired
 * ones are deleted, and the rest are rescheduled and saved before the connection is committed. The
 * DAO, the factory and the context/type map come through setters and must be set before the
 * scheduler runs the task.
 */
package com.zenrivio.scor.reputation.internaltask;

import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.async.AsyncJobHandler;
import com.zenrivio.scor.async.job.AsyncJobFactory;
import com.zenrivio.scor.async.job.ScorAsyncJobConstants.JOB_CONTEXT;
import com.zenrivio.scor.async.job.ScorAsyncJobConstants.JOB_TYPE;
import com.zenrivio.scor.async.job.db.dao.ScorAsyncJobDAO;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ProcessAsyncJobsTask extends ScorInternalTask {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Map of Job-Context and Job-Type which this internal task is going to process.
	 */
	private Map<JOB_CONTEXT, List<JOB_TYPE>> jobTypesToProcess;

	/**
	 * ScorAsyncJobDAO to fetch eligible jobs for processing
	 */
	private ScorAsyncJobDAO scorAsyncJobDAO;
	
	/**
	 * Supplies the handler for each context/type pair; runTask casts what it returns to
	 * AsyncJobHandler.
	 */
	private AsyncJobFactory asyncJobFactory;

	public long getInitialDelay() {
		return ScorConfig.processAsyncJobsInitialDelayInSeconds.get();
	}

	public long getWaitInterval() {
		return ScorConfig.processAsyncJobsTaskWaitIntervalSeconds.get();
	}

	public TimeUnit getTimeUnit() {
		return TimeUnit.SECONDS;
	}

	public InternalTask.Type getType() {
		return InternalTask.Type.TYPE_FIXED_DELAY;
	}

	@Override
	public String getUID() {
		return this.getClass().getName();
	}

	@Override
	public void runTask() throws Exception {
		logger.debug("Started Internal task: " + getUID());
		// An unset or empty map means there is nothing to process, so the run ends without
		// touching the database.
		if (CommonUtilities.isNullOrEmpty(getJobTypesToProcess())) {
			logger.info("No handler registred with internal task " + getUID());
			return;
		}
		// One timestamp, taken once per run, is the DAO cut-off for every pair.
		Date currentDate = getCurrentDate();
		for (Entry<JOB_CONTEXT, List<JOB_TYPE>> entry : getJobTypesToProcess().entrySet()) {
			JOB_CONTEXT jobContext = entry.getKey();
			for (JOB_TYPE jobType : entry.getValue()) {
				List<ScorAsyncJob> jobsForJobType = getScorAsyncJobDAO().getEligibleJobs(jobContext, jobType,
						currentDate);
				if (CommonUtilities.isNullOrEmpty(jobsForJobType)) {
					logger.debug("No job available for jobContext = " + jobContext + ", jobType = " + jobType
							+ " and executionTime < " + currentDate);
					continue;
				}
				logger.debug(jobsForJobType.size() + " jobs are available for jobContext = " + jobContext
						+ ", jobType = " + jobType + " and executionTime < " + currentDate);
				logger.trace("Jobs available are : " + jobsForJobType);				
				// The DAO result is filtered again by next attempt time; the original list is then
				// cleared and dropped because only the filtered copy is used below.
				List<ScorAsyncJob> jobsToBeProcessed = getJobsForWhichNextAttempTimeHasReached(jobsForJobType);				
				jobsForJobType.clear();//No longer needed
				jobsForJobType = null;				
				AsyncJobHandler jobHandlerForJobType = (AsyncJobHandler) getAsyncJobFactory().getJobHandlerFor(jobContext, jobType);
				// Starts empty so that, if the handler refuses the pair or throws, the cleanup in
				// finally finds nothing to delete or reschedule, and the jobs stay as they are in
				// the database for a later run.
				List<ScorAsyncJob> processedJobs = new ArrayList<ScorAsyncJob>();
				try {					
					if (jobHandlerForJobType.canHandleJobsFor(jobContext, jobType)) {
						processedJobs = jobHandlerForJobType.handle(jobsToBeProcessed);
					}
				} catch (Exception ex) {
					logger.error("Error occurred while processing jobs for Job-Type : " + jobType
							+ " and Job-Context : " + jobContext, ex);
				} finally {
					// Order matters: each step removes the jobs it handled from processedJobs.
					// After successful and expired jobs are deleted, only failed, unexpired jobs
					// remain to be rescheduled, and the commit then persists these changes.
					deleteSuccessfulJobsFrom(processedJobs);
					deleteExpiredJobs(processedJobs);
					updateNextAttemptTimeInFailedJobs(processedJobs);
					commitCurrentConnection();
				}				
			}
		}
	}

	private List<ScorAsyncJob> getJobsForWhichNextAttempTimeHasReached(List<ScorAsyncJob> jobsForJobType) {
		List<ScorAsyncJob> jobsToBeProcessed = new ArrayList<ScorAsyncJob>();
		for (ScorAsyncJob job : jobsForJobType) {
			// The clock is read again for each job, and before is strict, so a job due exactly at
			// that instant waits for a later run.
			if(job.getNextAttemptUTC().before(getCurrentDate())){
				logger.trace("Next attempt time has reached for job : "+job);
				jobsToBeProcessed.add(job);
			}else{
				logger.trace("Next attempt time has not reached for job : "+job);
			}
		}
		return jobsToBeProcessed;
	}

	private void deleteExpiredJobs(List<ScorAsyncJob> processedJobs) {
		List<ScorAsyncJob> expiredJobs = new ArrayList<ScorAsyncJob>();
		for (ScorAsyncJob job: processedJobs) {
			// A job with no expiry never expires here; a job whose expiry passed an hour ago is
			// deleted even though the handler reported it as failed.
			if(job.getJobExpiryUTC() != null && new Date().after(job.getJobExpiryUTC())) {
				logger.info("The job has expired. Job expiry UTC = " + job.getJobExpiryUTC());
				expiredJobs.add(job);
			}
		}
		deleteJobs(expiredJobs);
		processedJobs.removeAll(expiredJobs);
	}

	private void updateNextAttemptTimeInFailedJobs(List<ScorAsyncJob> processedJobs) {		
		if (CommonUtilities.isNullOrEmpty(processedJobs)) {
			return;
		}
		for (ScorAsyncJob processedJob : processedJobs) {
			// The next attempt counts from now, not from the previous attempt time: an interval of
			// 300 seconds gives now plus 300,000 milliseconds, and the long literal keeps the
			// product from overflowing int.
			Timestamp nextAttemptUTC = new Timestamp(System.currentTimeMillis()+(processedJob.getAttemptIntervalSeconds()*1000L));
			processedJob.setNextAttemptUTC(nextAttemptUTC);
		}
		getScorAsyncJobDAO().addOrUpdateBatch(processedJobs);
	}

	private void deleteJobs(List<ScorAsyncJob> jobs) {
		getScorAsyncJobDAO().delete(jobs);
	}

	private void deleteSuccessfulJobsFrom(List<ScorAsyncJob> processedJobs) {
		if (CommonUtilities.isNullOrEmpty(processedJobs)) {
			return;
		}
		List<ScorAsyncJob> successfulJobs = new ArrayList<ScorAsyncJob>();
		for (ScorAsyncJob jobAfterProcessing : processedJobs) {
			// Any returned job without the failed flag counts as a success and is deleted.
			if (!jobAfterProcessing.isFailed()) {
				successfulJobs.add(jobAfterProcessing);
			}
		}
		logger.trace("Deleting successfully jobs = "+successfulJobs);
		deleteJobs(successfulJobs);
		processedJobs.removeAll(successfulJobs);
	}

	/**
	 * @return current date
	 */
	private Date getCurrentDate() {
		return new Date();
	}

	public ScorAsyncJobDAO getScorAsyncJobDAO() {
		return scorAsyncJobDAO;
	}

	public void setScorAsyncJobDAO(ScorAsyncJobDAO scorAsyncJobDAO) {
		this.scorAsyncJobDAO = scorAsyncJobDAO;
	}

	/** {@inheritDoc} */
	@Override
	public boolean waitForMigrationCompletion() {
		return true;
	}

	public Map<JOB_CONTEXT, List<JOB_TYPE>> getJobTypesToProcess() {
		return jobTypesToProcess;
	}

	public void setJobTypesToProcess(Map<JOB_CONTEXT, List<JOB_TYPE>> jobTypesToProcess) {
		this.jobTypesToProcess = jobTypesToProcess;
	}

	public AsyncJobFactory getAsyncJobFactory() {
		return asyncJobFactory;
	}

	public void setAsyncJobFactory(AsyncJobFactory asyncJobFactory) {
		this.asyncJobFactory = asyncJobFactory;
	}
	
}
