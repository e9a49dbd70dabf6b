/*
 * Carries the checked update-window arguments from parsing to execution as a mutable bean. Nothing
 * here validates them, and fields never set stay null or false.
 */
package com.zenrivio.scor.recon;

import java.util.Date;
import java.util.List;

/**
 * The update-window command's arguments once checked: the action, the systems, the time the
 * client task is scheduled for, the workflow id (begin-update only) and whether agents are woken.
 */
public class UpdateWindowCommandInput {

    private String action;

    /**
     * The setter keeps the caller's list reference rather than a copy, so later changes to that
     * list show up here.
     */
    private List<String> systemNames;

    /**
     * A Date is mutable and is kept by reference, so changing the caller's Date after setting it
     * moves the scheduled time held here.
     */
    private Date scheduleTime;

    private String workflowId;

    private boolean wakeupAgent;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<String> getSystemNames() {
        return systemNames;
    }

    public void setSystemNames(List<String> systemNames) {
        this.systemNames = systemNames;
    }

    public Date getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(Date scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public boolean isWakeupAgent() {
        return wakeupAgent;
    }

    public void setWakeupAgent(boolean wakeupAgent) {
        this.wakeupAgent = wakeupAgent;
    }

    @Override
    public String toString() {
        // Prints every field on one line, with the list and the date through their own toString.
        return "UpdateWindowCommandInput [action=" + action + ", systemNames=" + systemNames + ", scheduleTime="
                + scheduleTime + ", workflowId=" + workflowId + ", wakeupAgent=" + wakeupAgent + "]";
    }
}
