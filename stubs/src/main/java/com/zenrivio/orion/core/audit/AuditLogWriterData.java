package com.zenrivio.orion.core.audit;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.util.resource.Resource;

import java.sql.Timestamp;

/** Stand-in for the host's audit-log entry about to be written. */
public class AuditLogWriterData {

    private OrionUser user;
    private String cmdKey;
    private String cmdName;
    private String message;
    private int priority;
    private boolean success;
    private Timestamp startTime;
    private Timestamp endTime;
    private Resource resource;

    public AuditLogWriterData() {
    }

    /** An entry for the command with the key, run by the user; the resource localizes its texts. */
    public AuditLogWriterData(String cmdKey, OrionUser user, Resource resource) {
        this.cmdKey = cmdKey;
        this.user = user;
        this.resource = resource;
    }

    /** The current time. */
    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    public OrionUser getUser() {
        return user;
    }

    public void setUser(OrionUser user) {
        this.user = user;
    }

    public String getCmdKey() {
        return cmdKey;
    }

    public void setCmdKey(String cmdKey) {
        this.cmdKey = cmdKey;
    }

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    public Resource getResource() {
        return resource;
    }
}
