package com.zenrivio.scor.recon;

/**
 * What the delete-task action did with one client task id. A result counts as a success until the
 * command marks it failed.
 */
public class UpdateWindowDeleteTaskResult {

    /**
     * Integer, so a result can exist before its id is known; an unset id prints as "null".
     */
    private Integer taskId;

    private boolean success = true;

    private String message;

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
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

    @Override
    public String toString() {
        // UpdateWindowResult cuts the leading "[" off this text, so it must stay the first
        // character.
        return "[taskId=" + taskId + ", success=" + success + ", message=" + message + "]";
    }
}
