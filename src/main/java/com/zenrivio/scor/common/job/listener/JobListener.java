package com.zenrivio.scor.common.job.listener;

import com.zenrivio.orion.core.cmd.AsyncCommandInfo;

/**
 * Lifecycle callbacks for one agent job: scheduled, then started, then either completed or
 * terminated.
 */
public interface JobListener {

    /**
     * if job is scheduled successfully for processing of agent
     * 
     * @param agentGuid
     * @param asyncCommandInfo
     */
    public void jobScheduled(String agentGuid, AsyncCommandInfo asyncCommandInfo);

    /**
     * if job is started on async thread
     * 
     * @param agentGuid
     */
    public void jobStarted(String agentGuid);

    /**
     * if the processing of the job is over
     * @param agentGuid
     */
    public void jobCompleted(String agentGuid);

    /**
     * If the processing for the job is terminated due to any exception
     * @param agentGuid
     */
    public void jobTerminated(String agentGuid);
}
