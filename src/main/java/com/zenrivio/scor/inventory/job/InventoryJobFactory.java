/*
 * Builds inventory jobs for one agent: each factory method creates the job, sets its type, derives
 * the job id from that type, then sets the async flag and either a chunk count or upload data.
 */
package com.zenrivio.scor.inventory.job;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.job.model.JobType;
import com.zenrivio.scor.inventory.InventoryProcessingDataVO;
import com.zenrivio.scor.inventory.job.model.InventoryJob;
import com.zenrivio.scor.inventory.job.model.InventoryUploadJob;

/**
 * 
 * This factory class to create InventoryJobs
 * 
 * 
 */
public class InventoryJobFactory
{

    public static InventoryJob createInventoryProcessingJob(String agentGuid, int chunksCount, boolean isAsync)
    {
	InventoryJob job = new InventoryJob(agentGuid);
	job.setJobType(JobType.INVENTORY_PROCESSING_JOB);
	// The type must be set first, because createJobId reads it into the id.
	job.setJobId(createJobId(job));
	job.setChunksCount(chunksCount);
	job.setAsync(isAsync);
	return job;
    }

    /**
     * Same steps as the processing job; only the job type differs.
     */
    public static InventoryJob createInventorySyncJob(String agentGuid, int chunksCount, boolean isAsync)
    {
	InventoryJob job = new InventoryJob(agentGuid);
	job.setJobType(JobType.INVENTORY_SYNC_JOB);
	job.setJobId(createJobId(job));
	job.setChunksCount(chunksCount);
	job.setAsync(isAsync);
	return job;
    }

    public static InventoryUploadJob createInventoryUploadJob(String agentGuid, boolean isAsync,
	    InventoryProcessingDataVO inventoryProcessingDataVO)
    {
	InventoryUploadJob job = new InventoryUploadJob(agentGuid);
	job.setJobType(JobType.INVENTORY_UPLOAD_JOB);
	job.setJobId(createJobId(job));
	job.setAsync(isAsync);
	// Setting the last update time same as detected time
	job.setLastUpdateTime(inventoryProcessingDataVO.getDetectedUTC());
	job.setInventoryProcessingDataVO(inventoryProcessingDataVO);
	return job;
    }

    private static String createJobId(InventoryJob job)
    {
	// The id is the job type's string form, a fresh UUID, a colon and the agent GUID, so two jobs
	// for the same agent and type still get distinct ids.
	return job.getJobType() + CommonUtilities.generateUUID() + ":" + job.getAgentGuid();

    }

}
