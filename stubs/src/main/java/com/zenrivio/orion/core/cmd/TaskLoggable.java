package com.zenrivio.orion.core.cmd;

/**
 * Stand-in for the host's marker of commands that write to the task log: before such a command
 * runs, the invoker (or scheduler) opens a task-log entry named {@link #getDetailLogName()} and
 * hands the command its {@link SchedulableLogger}.
 */
public interface TaskLoggable {

    void setLogger(SchedulableLogger logger);

    String getDetailLogName();
}
