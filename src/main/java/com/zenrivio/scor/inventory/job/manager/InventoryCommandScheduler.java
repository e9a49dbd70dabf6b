/*
 * Turns an inventory job into a named command call on the injected CommandInvoker. The job type
 * selects one of three builders. Each builder puts the agent GUID, the listener and the job type
 * into a parameter map, plus one item for its own job kind. The processing and upload builders
 * both call the same processing command: processing jobs pass a chunk limit, and upload jobs pass
 * a data object. The invoker must be set through setCommandInvoker before any job is scheduled.
 */
package com.zenrivio.scor.inventory.job.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.AsyncCommandInfo;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.job.listener.JobListener;
import com.zenrivio.scor.common.job.manager.CommandScheduler;
import com.zenrivio.scor.common.job.model.Job;
import com.zenrivio.scor.inventory.job.model.InventoryJob;
import com.zenrivio.scor.inventory.job.model.InventoryUploadJob;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class InventoryCommandScheduler implements CommandScheduler {

    /**
     * Injected through the setter below; every builder calls through it, so scheduling before it
     * is set fails on a null reference.
     */
    private CommandInvoker commandInvoker;
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Schedules the command for the given job
     */
    @Override
    public AsyncCommandInfo scheduleCommandFor(Job job, JobListener jobListener, OrionUser user) throws CommandException {
        // The job type alone picks the builder, and each builder then casts the job to its
        // subclass, so a job whose type and class do not match fails with a ClassCastException.
        switch (job.getJobType()) {
            case INVENTORY_PROCESSING_JOB:
                return scheduleInventoryProcessingCommand(job, jobListener, user);
            case INVENTORY_SYNC_JOB:
                return scheduleInventorySyncCommand(job, jobListener, user);
            case INVENTORY_UPLOAD_JOB:
                return scheduleInventoryUploadCommand(job, jobListener, user);
            // Any other job type returns null without calling a command, the same result the
            // synchronous upload path gives.
            default:
                return null;
        }
    }

    /*
     * Schedules command to execute the inventory processing 
     */
    private AsyncCommandInfo scheduleInventoryProcessingCommand(Job job, JobListener jobListener, OrionUser user) throws CommandException {
        InventoryJob inventoryJob = (InventoryJob) job;
        String agentGuid = job.getAgentGuid();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("agentGuid", agentGuid);
        params.put("jobListener", jobListener);
        params.put("jobType", job.getJobType());
        // The job's chunk count is passed on as the upper limit of chunks the command loads, so a
        // job with 8 chunks sends 8.
        params.put("maxChunksToBeLoadedForProcessing", inventoryJob.getChunksCount());
        String invProcessingCommand = "scor.cmd.inventoryProcessingCommand";
        return getCommandInvoker().invokeAsync(invProcessingCommand, params, user);
    }

    private AsyncCommandInfo scheduleInventorySyncCommand(Job job, JobListener jobListener, OrionUser user) throws CommandException {
        String agentGuid = job.getAgentGuid();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("agentGuid", agentGuid);
        params.put("jobListener", jobListener);
        params.put("jobType", job.getJobType());
        return getCommandInvoker().invokeAsync("scor.cmd.invSyncCommand", params, user);
    }

    private AsyncCommandInfo scheduleInventoryUploadCommand(Job job, JobListener jobListener, OrionUser user) throws CommandException {
        InventoryUploadJob inventoryUploadJob = (InventoryUploadJob) job;
        String agentGuid = inventoryUploadJob.getAgentGuid();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("agentGuid", agentGuid);
        params.put("jobListener", jobListener);
        params.put("jobType", job.getJobType());
        // Upload jobs carry their data object to the command instead of a chunk limit; the command
        // name is the same as for processing jobs.
        params.put("inventoryProcessingDataVO",
          inventoryUploadJob.getInventoryProcessingDataVO());
        String invProcessingCommand = "scor.cmd.inventoryProcessingCommand";
        // For a synchronous job, invoke is called instead of invokeAsync, so there is no
        // AsyncCommandInfo and null is returned after the call; exceptions from invoke still pass
        // up as CommandException.
        if (job.isAsync()) {
            logger.debug("invoking async command for job with id:"+job.getJobId()+" and agentguid: "+job.getAgentGuid()+"and job type: "+job.getJobType());
            return getCommandInvoker().invokeAsync(invProcessingCommand, params, user);
        } else {
            logger.debug("invoking sync command for job with id:"+job.getJobId()+" and agentguid: "+job.getAgentGuid());
            getCommandInvoker().invoke(invProcessingCommand, params, user);
            return null;
        }
    }

    public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }

    public void setCommandInvoker(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }
}
