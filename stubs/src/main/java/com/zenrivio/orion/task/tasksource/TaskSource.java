package com.zenrivio.orion.task.tasksource;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.task.log.TaskLogEntry;

import java.util.Collection;

import org.springframework.beans.factory.ListableBeanFactory;

/**
 * Stand-in for the host's task source: the part of a plug-in that owns the task-log entries of
 * one source id and can cancel their tasks. A plug-in registers it as a bean named by that id.
 */
public abstract class TaskSource {

    public abstract boolean canCancelByTaskLogEntry(TaskLogEntry entry, OrionUser user);

    public abstract boolean cancelByTaskLogEntry(TaskLogEntry entry, OrionUser user);

    public abstract CancelAllTasksResult cancelAllRunningParentTasks(OrionUser user);

    /** The entries whose tasks depend on the plug-in. */
    public abstract Collection<TaskLogEntry> getEntriesDependentUponPlugin(String plugin, OrionUser user);

    /** The task log's lookup of an entry's source: the plug-in's task source registered (a bean) under its id, else null. */
    public static TaskSource forEntry(ListableBeanFactory plugin, TaskLogEntry entry) {
        return plugin.getBeansOfType(TaskSource.class).get(entry.getSource());
    }
}
