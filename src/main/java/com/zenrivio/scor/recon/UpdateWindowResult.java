package com.zenrivio.scor.recon;

/**
 * What a begin-update or end-update did for one named system: the client task id it got (-1 when
 * none) and why not. A system counts as a success until the command marks it failed.
 */
public class UpdateWindowResult extends UpdateWindowDeleteTaskResult {

    private String system;

    private String action;

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        // Drops the parent's leading "[" to make one list, e.g. "[system=a, action=b, taskId=5,
        // success=true, message=null]".
        return "[system=" + system + ", action=" + action + ", " + super.toString().substring(1);
    }
}
