/*
 * Submits a job's command for a user; runJob passes a null listener and treats a null returned
 * handle as a job that has already finished.
 */
package com.zenrivio.scor.common.job.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.AsyncCommandInfo;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.scor.common.job.listener.JobListener;
import com.zenrivio.scor.common.job.model.Job;

public interface CommandScheduler
{
	AsyncCommandInfo scheduleCommandFor(Job job, JobListener listener, OrionUser user) throws CommandException;
}
