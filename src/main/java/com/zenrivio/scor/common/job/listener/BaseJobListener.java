/*
 * Forwards each job lifecycle event to the JobManager. On completion or termination it also sets
 * isFree and calls notifyAll on itself, waking any thread waiting on this listener's monitor, such
 * as the scheduler loop between fetch rounds.
 */
package com.zenrivio.scor.common.job.listener;

import com.zenrivio.orion.core.cmd.AsyncCommandInfo;
import com.zenrivio.scor.common.job.manager.JobManager;

public class BaseJobListener implements JobListener{
    private JobManager jobManager;
    private Boolean isFree = false;

    @Override
    public void jobScheduled(String agentGuid, AsyncCommandInfo asyncCommandInfo) {
        getJobManager().jobScheduled(agentGuid, asyncCommandInfo);
    }

    @Override
    public void jobStarted(String agentGuid) {
        getJobManager().jobStarted(agentGuid);
    }

    @Override
    public void jobCompleted(String agentGuid) {
        getJobManager().jobCompleted(agentGuid);
        // isFree is written inside the same monitor that notifyAll requires, so a waiter woken
        // here sees the update.
        synchronized (this) {
            isFree = true;
            notifyAll();
        }
    }

    @Override
    public void jobTerminated(String agentGuid) {
        getJobManager().jobTerminated(agentGuid);
        synchronized (this) {
            isFree = true;
            notifyAll();
        }
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public void setJobManager(JobManager jobManager) {
        this.jobManager = jobManager;
    }

    public Boolean getIsFree() {
        return isFree;
    }
}
