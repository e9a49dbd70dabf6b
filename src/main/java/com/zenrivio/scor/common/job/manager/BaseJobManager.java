/*
 * Tracks one job per agent GUID in two maps: jobsToBeProcessed holds queued asynchronous jobs, and
 * jobsUnderProcessing holds jobs that have been handed out or are running. Callers queue jobs with
 * addJobsForProcessing, and getJobsForProcessing then moves as many as the scheduled-job limit
 * allows from the queue into processing. runJob instead moves one job straight into processing and
 * submits it through the CommandScheduler. The lifecycle callbacks update a job's status and
 * release finished GUIDs, and doJobCleanup drops jobs whose command handle is done or cancelled.
 * Every access to the maps in this class happens under the instance lock.
 */
package com.zenrivio.scor.common.job.manager;

import com.zenrivio.orion.core.cmd.AsyncCommandInfo;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.job.model.Job;
import com.zenrivio.scor.common.job.model.JobStatus;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.exception.ScorException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class BaseJobManager extends CommonBaseManager implements JobManager
{
	private static final int DEFAULT_JOB_EXPIRY_TIME = 1800000;
	private static final int DEFAULT_JOB_CLEANUP_INTERVAL_TIME = 600000;
	
	private static final Logger logger = SCLogger.getLogger();
	
	/**
	 * Queued jobs keyed by agent GUID; queuing a second job for the same GUID replaces the first.
	 */
	protected Map<String, Job> jobsToBeProcessed = new HashMap<>();
	
	/**
	 * Jobs handed out or running, keyed by agent GUID; a GUID present here blocks both queuing and
	 * runJob for that agent.
	 */
	protected Map<String, Job> jobsUnderProcessing = new HashMap<>();
	
	/**
	 * Must be set through setCommandScheduler before runJob is called, since runJob calls it
	 * without a null check.
	 */
	private CommandScheduler commandScheduler;
	
	protected long getJobExpiryTime(){
		return DEFAULT_JOB_EXPIRY_TIME;
	}
	
	protected long getJobCleanupInterval(){
		return DEFAULT_JOB_CLEANUP_INTERVAL_TIME;
	}
	
	protected abstract int getMaxNumberOfPendingJobs();
	
	protected abstract int getMaxNumberOfScheduledJobs();
	
	/**
	 * Counts only queued jobs, not running ones; with a pending limit of 10 and 10 jobs queued,
	 * this returns false.
	 */
	@Override
	public synchronized boolean canMoreJobsBeProcessed()
	{
		logger.debug(" MaxNumberOfPendingJobs: "+getMaxNumberOfPendingJobs()+", Number of pending jobs: "+jobsToBeProcessed.size());
		if(jobsToBeProcessed.size() < getMaxNumberOfPendingJobs()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * A null or empty set changes nothing; a synchronous job throws part way through, leaving the
	 * jobs before it in the set already queued.
	 */
	@Override
	public synchronized void addJobsForProcessing(Set<Job> jobs)
	{
		if (CommonUtilities.isNullOrEmpty(jobs))
		{
			logger.debug("no jobs recieved for processing. so no jobs added for processing.");
			return;
		}
		
		for (Job job : jobs)
		{
			checkAndAddJobForProcessing(job);
		}
	}

	/**
	 * The GUID check and the move from queue to processing happen together under the lock, but the
	 * scheduler call runs outside it, so other manager methods are not blocked while the command
	 * is submitted.
	 */
	@Override
	public void runJob(Job job)
	{
		synchronized (this)
		{
			// Unlike queuing, which silently skips a busy GUID, a direct run for a busy GUID
			// throws.
			if (jobsUnderProcessing.containsKey(job.getAgentGuid()))
			{
				logger.info(job + " already under processign with job-id "
						+ jobsUnderProcessing.get(job.getAgentGuid()).getJobId() + ", can not process");
				
				throw new ScorException(ScorReturnCodes.INV_PROCESSING_ALREADY_IN_RUN_FOR_HOST);
			}
			
			jobsUnderProcessing.put(job.getAgentGuid(), job);
			
			// Removing the queued copy keeps getJobsForProcessing from handing the same job out
			// again.
			jobsToBeProcessed.remove(job.getAgentGuid());
		}
		
		AsyncCommandInfo asyncCommandInfo = null;
		try
		{
			asyncCommandInfo = getCommandScheduler().scheduleCommandFor(job, null, getUser());
			// A synchronous job has already run and gets no handle, so jobScheduled drops it from
			// jobsUnderProcessing; an asynchronous one keeps its handle there until its command is
			// done (see doJobCleanup).
			jobScheduled(job.getAgentGuid(), asyncCommandInfo);
		}
		catch (CommandException e)
		{
			logger.error("failed to run command for upload inventory");
			// The finally block still runs after this, so the job leaves processing with status
			// COMPLETED.
			throw new ScorException("failed to run command for upload inventory", e);
		}
		finally
		{
			// Runs on success and on failure, and is a no-op once jobScheduled has already removed
			// the GUID; a job whose command still runs in the background is left under processing.
			if (asyncCommandInfo == null)
			{
				logger.debug("Job:" + job.getJobId() + " for agent guid completed");
				jobCompleted(job.getAgentGuid());
			}
		}
	}

	/**
	 * Entries without a handle stay, since they are jobs handed out or being run whose
	 * jobScheduled call has not arrived yet; entries whose handle is done or cancelled are removed
	 * without any status change, and iterator.remove avoids a ConcurrentModificationException.
	 */
	private synchronized void doJobCleanup()
	{
		Iterator<Map.Entry<String, Job>> iterator = jobsUnderProcessing.entrySet().iterator();
		
		while(iterator.hasNext()){
			Map.Entry<String, Job> item = iterator.next();
			AsyncCommandInfo asyncCommandInfo = item.getValue().getAsyncCommandInfo();
			if (asyncCommandInfo == null){
				continue;
			}else if (asyncCommandInfo.isDone() || asyncCommandInfo.isCancelled()){
				iterator.remove();
			}
		}
	}

	/**
	 * A job for a busy GUID is not kept anywhere, so the caller has to queue it again later.
	 */
	private synchronized void checkAndAddJobForProcessing(Job job)
	{
		if (!job.isAsync())
		{
			logger.error("job for guid: " + job.getAgentGuid() + " with id: " + job.getJobId()
					+ " is a synchronous job. It cannot be added for scheduling.");
			throw new ScorException("job for guid: " + job.getAgentGuid() + " with id: " + job.getJobId()
					+ " is a synchronous job. It cannot be added for scheduling.");
		}
		
		if(jobsUnderProcessing.containsKey(job.getAgentGuid())){
			logger.debug(job + " already under processign with job-id "
					+ jobsUnderProcessing.get(job.getAgentGuid()).getJobId() + ", skipping for now");
			
			return;
		}

		jobsToBeProcessed.put(job.getAgentGuid(), job);
	}

	@SuppressFBWarnings("WMI_WRONG_MAP_ITERATOR")
	@Override
	public synchronized Set<Job> getJobsForProcessing()
	{
		// Cleanup runs first so that finished asynchronous jobs free their slots before capacity
		// is counted.
		doJobCleanup();
		
		Set<Job> jobstoProcess = new HashSet<>();
		
		if(jobsToBeProcessed.isEmpty()){
			return jobstoProcess;
		}
		
		int numberOfJobsCanBeScheduled = getMaxNumberOfScheduledJobs();
		int currentNumberOfJobsUnderProcessing = jobsUnderProcessing.size();
		
		// Hands out at most the scheduled limit minus the jobs already under processing, counted
		// once before the loop; with a limit of 5 and 3 running, i takes the values 5 and 4, so at
		// most 2 jobs. A pass that drops a job also uses up a slot.
		for(int i = numberOfJobsCanBeScheduled;i > currentNumberOfJobsUnderProcessing && !jobsToBeProcessed.isEmpty();i--){
			// Takes whichever GUID HashMap iteration yields first, which is not insertion order.
			String guidToProcess = jobsToBeProcessed.keySet().iterator().next();
			Job jobToProcess = jobsToBeProcessed.get(guidToProcess);
			JobSchedulingStatus jobSchedulingStatus = checkIfJobCanBeScheduled(jobToProcess);
			
			// Restarts the whole selection, which reads both limits again; jobs already picked in
			// this call remain under processing, and addAll merges them with the recursive result.
			if(jobSchedulingStatus == JobSchedulingStatus.RETRY_MAX_THREAD_COUNT_CHANGED){
				jobstoProcess.addAll(getJobsForProcessing());
				return jobstoProcess;
			}else if(jobSchedulingStatus  == JobSchedulingStatus.CANNOT_PROCESS_LOW_MEMORY){
				// The job is dropped from the queue and not returned, so it runs only if queued
				// again.
				jobsToBeProcessed.remove(guidToProcess);
			}else{
				jobstoProcess.add(jobToProcess);
				
				// The job has no async handle yet, so doJobCleanup keeps it until jobScheduled
				// stores one.
				jobsUnderProcessing.put(guidToProcess, jobToProcess);
				
				jobsToBeProcessed.remove(guidToProcess);
			}
		}
		
		return jobstoProcess;
	}
	
	/**
	 * By default every job may be scheduled; an override can return the retry or low-memory status
	 * to change the loop above.
	 */
	public JobSchedulingStatus checkIfJobCanBeScheduled(Job jobToProcess){
		return JobSchedulingStatus.CAN_BE_SCHEDULED;
	}

	/**
	 * An unknown GUID is ignored. A null or cancelled handle terminates the job and a handle that
	 * is already done completes it, both releasing the GUID; otherwise the handle is stored so
	 * that doJobCleanup can release the job later.
	 */
	@Override
	public synchronized void jobScheduled(String agentGuid, AsyncCommandInfo asyncCommandInfo)
	{
		Job jobToProcess = jobsUnderProcessing.get(agentGuid);
		
		if(jobToProcess == null){
			return;
		}
		
		if (asyncCommandInfo == null || asyncCommandInfo.isCancelled())
		{
			logger.trace("asyncCommandInfo is null or job is cancelled for agentguid: "+agentGuid
					+". Associated jobId: "+jobToProcess.getJobId());
			
			jobTerminated(agentGuid);
		}
		else
		{
			if(asyncCommandInfo.isDone()){
				logger.trace("job is already completed for agentguid: "+agentGuid
						+". Associated jobId: "+jobToProcess.getJobId());
				jobCompleted(agentGuid);
			}else{
				jobToProcess.setAsyncCommandInfo(asyncCommandInfo);
				jobToProcess.setJobStatus(JobStatus.SCHEDULED);
				
				logger.trace("Job scheduled for agentguid: "+agentGuid
						+". Associated jobId: "+jobToProcess.getJobId());
			}
		}
	}

	/**
	 * Only the status changes, and the GUID stays under processing.
	 */
	@Override
	public synchronized void jobStarted(String agentGuid)
	{
		Job jobToProcess = jobsUnderProcessing.get(agentGuid);
		
		if(jobToProcess == null){
			return;
		}
		
		jobToProcess.setJobStatus(JobStatus.STARTED);
		
		logger.debug("Job started for agentguid: "+agentGuid
				+". Associated jobId: "+jobToProcess.getJobId());
	}

	/**
	 * A second call for the same GUID finds nothing and returns, so repeated completion is
	 * harmless.
	 */
	@Override
	public synchronized void jobCompleted(String agentGuid)
	{
		Job jobToProcess = jobsUnderProcessing.get(agentGuid);
		
		if(jobToProcess == null){
			return;
		}
		
		jobToProcess.setJobStatus(JobStatus.COMPLETED);
		
		jobsUnderProcessing.remove(agentGuid);
		
		logger.debug("Job completed for agentguid: "+agentGuid
				+". Associated jobId: "+jobToProcess.getJobId());
	}

	/**
	 * Identical to jobCompleted except for the TERMINATED status.
	 */
	@Override
	public synchronized void jobTerminated(String agentGuid)
	{
		Job jobToProcess = jobsUnderProcessing.get(agentGuid);
		
		if(jobToProcess == null){
			return;
		}
		
		jobToProcess.setJobStatus(JobStatus.TERMINATED);
		
		jobsUnderProcessing.remove(agentGuid);
		
		logger.debug("Job terminated for agentguid: "+agentGuid
				+". Associated jobId: "+jobToProcess.getJobId());
	}

	public CommandScheduler getCommandScheduler() {
		return commandScheduler;
	}

	public void setCommandScheduler(CommandScheduler commandScheduler) {
		this.commandScheduler = commandScheduler;
	}
}
