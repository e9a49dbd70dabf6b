package com.zenrivio.orion.task.log;

import java.sql.Timestamp;

/** Stand-in for the host's task-log entry: a row of the host table {@code OrionTaskLogTask}. */
public class TaskLogEntry {

    public static final int STATUS_SUCCEEDED = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_RUNNING = 10;

    private final int id;
    private final String name;
    private final String source;
    private final Integer userId;
    private final Timestamp startDate;
    private volatile Timestamp endDate;
    private volatile int status;

    TaskLogEntry(int id, String name, String source, Integer userId, Timestamp startDate, Timestamp endDate,
            int status) {
        this.id = id;
        this.name = name;
        this.source = source;
        this.userId = userId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public Integer getUserId() {
        return userId;
    }

    public Timestamp getStartDate() {
        return startDate;
    }

    /** Null while the entry is open. */
    public Timestamp getEndDate() {
        return endDate;
    }

    void setEndDate(Timestamp endDate) {
        this.endDate = endDate;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "TaskLogEntry[" + id + ", " + name + ", status " + status + "]";
    }
}
