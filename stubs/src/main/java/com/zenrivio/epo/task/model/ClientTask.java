package com.zenrivio.epo.task.model;

/**
 * Stand-in for the host's client task (a row of EPOTaskObjects): a named task of a task type with
 * its settings. An unsaved task has object id 0.
 */
public class ClientTask {

    private int taskObjectId;
    private String name;
    private String description;
    private int ownerId;
    private int flags;
    private boolean readOnly;
    private ClientTaskType taskType;
    private ClientTaskSettings taskSettings = new ClientTaskSettings();

    public int getTaskObjectId() {
        return taskObjectId;
    }

    public void setTaskObjectId(int taskObjectId) {
        this.taskObjectId = taskObjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The id of the user who owns the task. */
    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public ClientTaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(ClientTaskType taskType) {
        this.taskType = taskType;
    }

    public ClientTaskSettings getTaskSettings() {
        return taskSettings;
    }

    public void setTaskSettings(ClientTaskSettings taskSettings) {
        this.taskSettings = taskSettings;
    }
}
