/*
 * Answers the four TaskSource callbacks with fixed values for SCOR command tasks: nothing can be
 * cancelled, cancel attempts report false, and no task log entry is reported as depending on any
 * plugin.
 */
package com.zenrivio.scor.servertask.tasksource;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.tasksource.CancelAllTasksResult;
import com.zenrivio.orion.task.tasksource.TaskSource;

import java.util.ArrayList;
import java.util.Collection;

public class ScorCommandTaskSource extends TaskSource {
	public static final String RESOURCE_KEY_SCOR_COMMAND_TASK_SOURCE_ID = "scor.command";

	@Override
	public boolean canCancelByTaskLogEntry(TaskLogEntry entry, OrionUser user) {
		return false;
	}

	@Override
	public CancelAllTasksResult cancelAllRunningParentTasks(OrionUser user) {
		// Returns null instead of a CancelAllTasksResult, so callers get no result object.
		return null;
	}

	@Override
	public boolean cancelByTaskLogEntry(TaskLogEntry entry, OrionUser user) {
		return false;
	}

	@Override
	public Collection<TaskLogEntry> getEntriesDependentUponPlugin(String plugin, OrionUser user) {
		return new ArrayList<TaskLogEntry>();
	}

}
