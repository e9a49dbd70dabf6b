/*
 * Gives fixed answers to the four TaskSource callbacks for SCOR internal tasks: cancel-all yields
 * null, single cancels and cancel checks are false, and plugin dependents are a fresh empty list
 * on each call.
 */
package com.zenrivio.scor.servertask.tasksource;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.tasksource.CancelAllTasksResult;
import com.zenrivio.orion.task.tasksource.TaskSource;

import java.util.ArrayList;
import java.util.Collection;

public class ScorInternalTaskTaskSource extends TaskSource {
	
	public static final String SCOR_INTERNAL_TASK_TASK_SOURCE_ID = "scor.internaltask";

	@Override
	public CancelAllTasksResult cancelAllRunningParentTasks(OrionUser user) {
		return null;
	}

	@Override
	public boolean cancelByTaskLogEntry(TaskLogEntry entry, OrionUser user) {
		return false;
	}

	@Override
	public boolean canCancelByTaskLogEntry(TaskLogEntry entry, OrionUser user) {
		return false;
	}

	@Override
	public Collection<TaskLogEntry> getEntriesDependentUponPlugin(String plugin, OrionUser user) {
		// A new mutable list is built on each call, so a caller that adds to it does not affect
		// later calls.
		return new ArrayList<TaskLogEntry>();
	}
}
