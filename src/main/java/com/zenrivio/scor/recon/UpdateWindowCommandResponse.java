package com.zenrivio.scor.recon;

import java.util.List;

/**
 * The answer of the update-window command's begin-update and end-update actions: overall success,
 * a message, the client task id (-1 when none was created) and one result per system.
 */
public class UpdateWindowCommandResponse {

    private String action;

    /**
     * True until set, so a response with no failure recorded reports success.
     */
    private boolean success = true;

    private String message;

    /**
     * 0 until set; a response with no task needs -1 set explicitly.
     */
    private int taskId;

    /**
     * Null until set, not an empty list.
     */
    private List<UpdateWindowResult> results;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public List<UpdateWindowResult> getResults() {
        return results;
    }

    public void setResults(List<UpdateWindowResult> results) {
        this.results = results;
    }

    @Override
    public String toString() {
        // No class name in the text; results print through their own toString.
        return "[action=" + action + ", success=" + success + ", message=" + message + ", taskId=" + taskId
                + ", results=" + results + "]";
    }
}
