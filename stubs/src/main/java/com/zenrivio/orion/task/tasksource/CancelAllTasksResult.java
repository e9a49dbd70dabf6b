package com.zenrivio.orion.task.tasksource;

/** Stand-in for the host's result of cancelling the running tasks of a task source. */
public class CancelAllTasksResult {

    private final int cancelled;
    private final int failed;

    public CancelAllTasksResult(int cancelled, int failed) {
        this.cancelled = cancelled;
        this.failed = failed;
    }

    public int getCancelled() {
        return cancelled;
    }

    public int getFailed() {
        return failed;
    }
}
