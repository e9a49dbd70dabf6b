/*
 * Drains jobs from a JobManager in rounds. Each round fetches the jobs ready for processing, asks
 * the CommandScheduler to schedule a command for each, and reports each outcome to the JobListener
 * as scheduled or terminated. Between rounds the thread waits on the listener's monitor, so a
 * listener that calls notifyAll, as BaseJobListener does on completion or termination, cuts the
 * wait short. The loop ends when a fetch returns no jobs or the task is stopped.
 */
package com.zenrivio.scor.common.job.internalTask;

import com.zenrivio.orion.core.cmd.AsyncCommandInfo;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.common.job.listener.JobListener;
import com.zenrivio.scor.common.job.manager.CommandScheduler;
import com.zenrivio.scor.common.job.manager.JobManager;
import com.zenrivio.scor.common.job.model.Job;

import java.sql.Connection;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class ScorJobSchedulerInternalTask extends ScorInternalTask {
    private static final Logger logger = SCLogger.getLogger();
    private JobManager jobManager;
    private JobListener jobListener;
    private CommandScheduler commandScheduler;

    @Override
    public void runTask() throws Exception {
        processJobs();
    }

    private void processJobs() throws InterruptedException {
        // Stop is checked before each fetch and before each job; a stop seen inside the for loop
        // still leads to one wait before this check ends the loop.
        while (true && !isStopped()) {
            Set<Job> jobsToProcess = getJobManager().getJobsForProcessing();
            if (jobsToProcess.isEmpty()) {
                break;
            }
            for (Job jobToProcess : jobsToProcess) {
                if (isStopped()) {
                    break;
                }
                String agentGuid = jobToProcess.getAgentGuid();
                try {
                    AsyncCommandInfo commandInfo = scheduleCommandForJob(jobToProcess);
                    getJobListener().jobScheduled(agentGuid, commandInfo);
                } catch (Exception e) {
                    getJobListener().jobTerminated(agentGuid);
                    logger.error("unable to schedule job of type: " + jobToProcess.getJobType() + " for agentGuid - "+ jobToProcess.getAgentGuid(), e);
                }
            }
            // Object.wait requires holding the monitor, hence the synchronized block; a timeout of
            // 0 waits until some thread notifies this listener.
            synchronized(jobListener){
                jobListener.wait(getWaitTimeoutForNextJobFetch());
            }
        }
    }

    protected AsyncCommandInfo scheduleCommandForJob(Job jobToProcess) throws CommandException {
        return getCommandScheduler().scheduleCommandFor(jobToProcess, getJobListener(), getUser());
    }

    protected abstract long getWaitTimeoutForNextJobFetch();

    /**
     * Reads in this task can see changes from other transactions that are not yet committed.
     */
    @Override
    protected int getTransactionIsolationLevel() {
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    public JobListener getJobListener() {
        return jobListener;
    }

    public void setJobListener(JobListener jobListener) {
        this.jobListener = jobListener;
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public void setJobManager(JobManager jobManager) {
        this.jobManager = jobManager;
    }

    public CommandScheduler getCommandScheduler() {
        return commandScheduler;
    }

    public void setCommandScheduler(CommandScheduler commandScheduler) {
        this.commandScheduler = commandScheduler;
    }
}
