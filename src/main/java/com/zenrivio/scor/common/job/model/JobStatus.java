/*
 * Lifecycle states of a job as the job manager tracks it.
 */
package com.zenrivio.scor.common.job.model;

public enum JobStatus
{
	CREATED,
		
	SCHEDULED,
	
	STARTED,
	
	COMPLETED,
	
	TERMINATED,
}
