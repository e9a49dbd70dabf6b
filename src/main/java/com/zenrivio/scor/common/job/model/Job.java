package com.zenrivio.scor.common.job.model;

import com.zenrivio.orion.core.cmd.AsyncCommandInfo;

import java.sql.Timestamp;

/**
 * A unit of work for one agent (system), run by a job manager as a command. A job starts in
 * status CREATED; the manager moves it on and, once its command is scheduled, keeps the
 * command's AsyncCommandInfo on it.
 */
public class Job
{
	/**
	 * Final, so a job stays tied to one agent. The manager sets the other fields after the job is
	 * created.
	 */
	private final String agentGuid;
	
	private String jobId;
	
	private JobType jobType;
	
	/**
	 * Only asynchronous jobs may be queued for the scheduler; a synchronous one runs at once.
	 */
	private boolean async;
	
	/**
	 * Every job starts as CREATED, and only setJobStatus changes it.
	 */
	private JobStatus jobStatus = JobStatus.CREATED;
	
	/**
	 * Null until the manager schedules the job's command.
	 */
	private AsyncCommandInfo asyncCommandInfo;
	
	/**
	 * Time of the data the job works on, for example the detection time of an uploaded inventory.
	 */
	private Timestamp lastUpdateTime;
	
	public Job(String agentGuid)
	{
		this.agentGuid = agentGuid;
	}
	
	public String getAgentGuid()
	{
		return agentGuid;
	}
	
	public String getJobId()
	{
		return jobId;
	}
	
	public void setJobId(String jobId)
	{
		this.jobId = jobId;
	}
	
	public JobType getJobType()
	{
		return jobType;
	}
	
	public void setJobType(JobType jobType)
	{
		this.jobType = jobType;
	}
	
	public boolean isAsync()
	{
		return async;
	}
	
	public void setAsync(boolean async)
	{
		this.async = async;
	}
	
	public void setJobStatus(JobStatus jobStatus)
	{
		this.jobStatus = jobStatus;
	}
	
	public AsyncCommandInfo getAsyncCommandInfo()
	{
		return asyncCommandInfo;
	}
	
	public void setAsyncCommandInfo(AsyncCommandInfo asyncCommandInfo)
	{
		this.asyncCommandInfo = asyncCommandInfo;
	}
	
	public void setLastUpdateTime(Timestamp lastUpdateTime)
	{
		this.lastUpdateTime = lastUpdateTime;
	}
	
	@Override
	public String toString()
	{
		// async and lastUpdateTime are left out. jobType prints as the constant name, not
		// getValue.
		return "Job[id=" + jobId + ", type=" + jobType + ", agentGuid=" + agentGuid + ", status=" + jobStatus + "]";
	}
}
