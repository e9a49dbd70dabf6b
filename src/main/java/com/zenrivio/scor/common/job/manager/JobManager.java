/*
 * Contract for queuing jobs per agent: check capacity, queue jobs, take batches or run one job
 * directly, then report each job's lifecycle by agent GUID.
 */
package com.zenrivio.scor.common.job.manager;

import com.zenrivio.orion.core.cmd.AsyncCommandInfo;
import com.zenrivio.scor.common.job.model.Job;

import java.util.Set;

public interface JobManager{
	boolean canMoreJobsBeProcessed();
	
	void addJobsForProcessing(Set<Job> jobsToScheduled);
	
	void runJob(Job job);
	
	Set<Job> getJobsForProcessing();
	
	void jobScheduled(String agentGuid, AsyncCommandInfo asyncCommandInfo);
	
	void jobStarted(String agentGuid);
	
	void jobCompleted(String agentGuid);
	
	void jobTerminated(String agentGuid);
}
