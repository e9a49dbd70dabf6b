/*
 * Collects the outcome of a delete-task run as a mutable bean. Overall success is never derived
 * from the per-task results here, so whoever fills it in must set both consistently.
 */
package com.zenrivio.scor.recon;

import java.util.List;

/**
 * The answer of the update-window command's delete-task action: overall success, a message and
 * one result per task id.
 */
public class UpdateWindowDeleteCommandResponse {

    private String action;

    /**
     * Starts true, so a response that nobody marks failed reports success.
     */
    private boolean success = true;

    private String message;

    private List<UpdateWindowDeleteTaskResult> results;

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

    public List<UpdateWindowDeleteTaskResult> getResults() {
        return results;
    }

    public void setResults(List<UpdateWindowDeleteTaskResult> results) {
        this.results = results;
    }

    @Override
    public String toString() {
        // Prints without the class name, and each task result through its own toString, as in
        // "[action=..., success=true, message=..., results=[...]]".
        return "[action=" + action + ", success=" + success + ", message=" + message + ", results=" + results + "]";
    }
}
