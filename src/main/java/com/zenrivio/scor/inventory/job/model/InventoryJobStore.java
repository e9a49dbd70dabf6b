/*
 * A job store that allows a job to be processed only when no jobs at all are already scheduled,
 * and logs the skip otherwise.
 */
package com.zenrivio.scor.inventory.job.model;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.job.model.JobStore;
import com.zenrivio.scor.common.job.model.JobType;

import java.util.List;

import org.apache.log4j.Logger;

public class InventoryJobStore extends JobStore {
	
	private static final Logger logger = SCLogger.getLogger();
	
	@Override
	protected boolean checkIfJobCanBeProcessed(JobType jobTypeOfGuidToBeProcessed,
			List<JobType> jobTypesOfAlreadyScheduledJobs) {
		// The incoming job's own type is never compared, so an already scheduled job of any type
		// blocks it.
		if(jobTypesOfAlreadyScheduledJobs.isEmpty()) {
			return true;
		}
		logger.debug("job type: " + jobTypesOfAlreadyScheduledJobs + " already in progress..skipping processing for jobtype:" +
				jobTypeOfGuidToBeProcessed);
		return false;
	}
}
