/*
 * Records, for each agent GUID, the job types currently scheduled, and lets a subclass decide
 * whether a new type may join the types already present. add registers a type and reports whether
 * it was accepted; remove unregisters one and drops the GUID once its list is empty. Both methods
 * are synchronized, so the per-GUID ArrayLists are changed only under the store's lock.
 */
package com.zenrivio.scor.common.job.model;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public abstract class JobStore
{
	private Map<String, List<JobType>> agentGuidToScheduledJobTypesMap = new ConcurrentHashMap<>();
	private static final Logger logger = SCLogger.getLogger();

	/**
	 * The first type for a GUID is always accepted without consulting checkIfJobCanBeProcessed;
	 * the same type can be stored twice if the subclass allows it.
	 */
	public synchronized boolean add(String agentGuid, JobType jobTypeOfJobToBeScheduled)
	{
		List<JobType> jobTypesOfAlreadyScheduledJobs = agentGuidToScheduledJobTypesMap.get(agentGuid);
		
		if (CommonUtilities.isNullOrEmpty(jobTypesOfAlreadyScheduledJobs))
		{
			jobTypesOfAlreadyScheduledJobs = new ArrayList<JobType>();
			jobTypesOfAlreadyScheduledJobs.add(jobTypeOfJobToBeScheduled);
			
			agentGuidToScheduledJobTypesMap.put(agentGuid, jobTypesOfAlreadyScheduledJobs);
			
			return true;
		}
		
		boolean canJobBeProcessed = checkIfJobCanBeProcessed(jobTypeOfJobToBeScheduled,jobTypesOfAlreadyScheduledJobs);
		
		if (canJobBeProcessed)
		{
			jobTypesOfAlreadyScheduledJobs.add(jobTypeOfJobToBeScheduled);
			agentGuidToScheduledJobTypesMap.put(agentGuid, jobTypesOfAlreadyScheduledJobs);
			
			return true;
		}
		
		logger.debug("another job already in progress for guid: " + agentGuid + " skipping "
				+ jobTypeOfJobToBeScheduled.getValue());
		
		return false;
	}

	protected abstract boolean checkIfJobCanBeProcessed(JobType jobTypeOfJobToBeScheduled, List<JobType> jobTypesOfAlreadyScheduledJobs);

	/**
	 * List.remove drops only the first equal entry, so a type added twice needs two removes; an
	 * unknown GUID is a no-op.
	 */
	public synchronized void remove(String agentGuid, JobType jobType)
	{
		List<JobType> jobTypes = agentGuidToScheduledJobTypesMap.get(agentGuid);
		
		if (CommonUtilities.isNullOrEmpty(jobTypes))
		{
			return;
		}
		
		jobTypes.remove(jobType);
		
		if (jobTypes.isEmpty())
		{
			agentGuidToScheduledJobTypesMap.remove(agentGuid);
		}
	}
}
