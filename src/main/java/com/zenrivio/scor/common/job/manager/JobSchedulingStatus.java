package com.zenrivio.scor.common.job.manager;

/**
 * Answer of a job manager on whether a queued job may be scheduled now.
 */
public enum JobSchedulingStatus
{
	/**
	 * The job can be scheduled.
	 */
	CAN_BE_SCHEDULED,
	
	/**
	 * The job is dropped from the queue because too little memory is free to process it.
	 */
	CANNOT_PROCESS_LOW_MEMORY,
	
	/**
	 * The allowed number of scheduled jobs has changed; the selection of jobs is started again.
	 */
	RETRY_MAX_THREAD_COUNT_CHANGED
}
