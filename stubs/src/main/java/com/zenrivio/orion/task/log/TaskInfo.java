package com.zenrivio.orion.task.log;

/** Stand-in for the host's description of a task about to be logged: its name and its source. */
public class TaskInfo {

    /** Source of commands the command invoker runs. */
    public static final String COMMAND_SOURCE = "core.command";
    /** Source of scheduled server tasks. */
    public static final String SERVER_TASK_SOURCE = "scheduler.serverTask";

    private final String name;
    private final String source;

    /**
     * @param name the task's name as the task log shows it
     * @param source the id of the task source, e.g. {@code scor.internaltask}
     */
    public TaskInfo(String name, String source) {
        this.name = name;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }
}
