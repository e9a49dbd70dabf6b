package com.zenrivio.orion.core.cmd;

/**
 * Stand-in for the host's logger of a running task: writes messages and the status of its
 * task-log entry (status 10 running, 0 succeeded, 1 failed, 2 stopped).
 */
public interface SchedulableLogger {

    void writeMessage(int messageType, String message);

    void updateStatus(int status);
}
