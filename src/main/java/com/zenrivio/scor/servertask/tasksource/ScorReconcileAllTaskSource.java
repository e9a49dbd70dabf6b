/*
 * Answers the four TaskSource callbacks for the SCOR reconcile-all source with constants: no entry
 * can be cancelled, cancelling one reports failure, cancel-all returns null, and no entries depend
 * on any plugin.
 */
package com.zenrivio.scor.servertask.tasksource;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.tasksource.CancelAllTasksResult;
import com.zenrivio.orion.task.tasksource.TaskSource;

import java.util.ArrayList;
import java.util.Collection;

public class ScorReconcileAllTaskSource extends TaskSource {
	
	public static final String SCOR_RECONCILE_ALL_TASK_SOURCE_ID = "scor.reconcileAll";

	@Override
	public boolean canCancelByTaskLogEntry(TaskLogEntry entry, OrionUser user) {
		return false;
	}

	@Override
	public CancelAllTasksResult cancelAllRunningParentTasks(OrionUser user) {
		return null;
	}

	@Override
	public boolean cancelByTaskLogEntry(TaskLogEntry entry, OrionUser user) {
		// Returns false for every entry and user, and nothing is stopped.
		return false;
	}

	@Override
	public Collection<TaskLogEntry> getEntriesDependentUponPlugin(String plugin, OrionUser user) {
		return new ArrayList<TaskLogEntry>();
	}

}
