package com.zenrivio.scor.taskcleanup.db.model;

import java.sql.Timestamp;

/**
 * An entry of the client-task clean-up registry (SCOR_TASK_CLEANUP_REGISTRY): a client task that
 * the plug-in created, the key of the class that owns it and when it started. The task id, the
 * owning class key and the start time are mandatory; the id is given by the database.
 */
public class TaskCleanUp
{
    private int       id;
    private int       taskId;
    private String    owningClassKey;
    private Timestamp taskStartTime;

    /**
     * Empty so a stored row can be mapped in through the setters.
     */
    public TaskCleanUp()
    {
    }

    /**
     * For a new registry entry. The id is left at 0 because the database gives the real one.
     */
    public TaskCleanUp(int taskId, String owningClassKey, Timestamp taskStartTime)
    {
        this.taskId = taskId;
        this.owningClassKey = owningClassKey;
        this.taskStartTime = taskStartTime;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getTaskId()
    {
        return taskId;
    }

    public void setTaskId(int taskId)
    {
        this.taskId = taskId;
    }

    public String getOwningClassKey()
    {
        return owningClassKey;
    }

    public void setOwningClassKey(String owningClassKey)
    {
        this.owningClassKey = owningClassKey;
    }

    public Timestamp getTaskStartTime()
    {
        return taskStartTime;
    }

    public void setTaskStartTime(Timestamp taskStartTime)
    {
        this.taskStartTime = taskStartTime;
    }

    @Override
    public String toString()
    {
        // Lists every field. The id shows 0 for an entry that is not yet stored.
        return "TaskCleanUp [id=" + id + ", taskId=" + taskId + ", owningClassKey=" + owningClassKey
                + ", taskStartTime=" + taskStartTime + "]";
    }
}
