/*
 * Runs one host-based job for an agent as a command. invokeTask first registers the agent GUID and
 * job type in the shared JobStore, then skips the work if that registration is refused or the
 * command was stopped. Otherwise it calls the subclass doWork, either directly or under a global
 * lock when parallel processing is switched off. The listener hears jobStarted just before doWork
 * and jobCompleted on every exit path, and the store entry is removed only when this call added
 * it.
 */
package com.zenrivio.scor.common.job.command;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.job.listener.JobListener;
import com.zenrivio.scor.common.job.model.JobStore;
import com.zenrivio.scor.common.job.model.JobType;
import com.zenrivio.scor.config.ScorConfig;

import org.apache.log4j.Logger;

public abstract class HostBasedAsyncCommand extends ScorCommand {
    private JobListener jobListener;
    private String agentGuid;
    private JobStore jobStore;
    private JobType jobType;
    private static final Logger logger = SCLogger.getLogger();

    @Override
    public Object invokeTask() throws Exception {
        // Registration happens before the try block so that the finally clause knows whether this
        // call owns the store entry.
        boolean canJobBeProcessed = checkAndAddJobInJobStore();
        Object o = null;
        try {
            if(!canJobBeProcessed){
                logger.debug("jobtype: "+ getJobType()+"cannot be processed for agentguid: "+ getAgentGuid()+ "as another job for this guid is already under processing");
                return null;
            }                
            if(isStopped()){
                logger.debug("request recieved for stopping command.. returning.");
                return null;
            }
            if(ScorConfig.isParallelThreadsAllowedForInventoryProcessingAndSync.get()){
                return startWork();
            }else{
                // With parallel threads disabled, every command sharing this lock runs doWork one
                // at a time; with them enabled the result is returned directly and the finally
                // clause still runs.
                synchronized (ScorFeatureLocks.INV_HOST_BASED_COMMAND_PROCESSING_LOCK) {
                    o = startWork();
                }
            }           
        }finally{
            // Only a call whose add succeeded removes the entry, so a call whose add was refused
            // cannot clear the entry of the job that is still running.
            if(canJobBeProcessed){
                removeJobFromJobStore();
            }
            // This runs even for a refused or stopped job, so a listener may receive jobCompleted
            // without a preceding jobStarted.
            processingCompleted();
        }      
        return o;
    }

    private Object startWork() throws Exception{
        processingStarted();
        return doWork();
    }

    private void removeJobFromJobStore() {
        jobStore.remove(getAgentGuid(), getJobType());
    }

    private boolean checkAndAddJobInJobStore() {
        return jobStore.add(getAgentGuid(), getJobType());
    }

    protected abstract Object doWork() throws Exception;

    private void processingCompleted() {
        if(getJobListener()!=null){
            getJobListener().jobCompleted(getAgentGuid());
        }
    }

    private void processingStarted() {
        if(getJobListener()!=null){
            getJobListener().jobStarted(getAgentGuid());
        }
    }

    public JobListener getJobListener() {
        return jobListener;
    }

    public void setJobListener(JobListener jobListener) {
        this.jobListener = jobListener;
    }

    public String getAgentGuid() {
        return agentGuid;
    }

    public void setAgentGuid(String agentGuid) {
        this.agentGuid = agentGuid;
    }

    public JobStore getJobStore() {
        return jobStore;
    }

    public void setJobStore(JobStore jobStore) {
        this.jobStore = jobStore;
    }

    public JobType getJobType() {
        return jobType;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }
}
