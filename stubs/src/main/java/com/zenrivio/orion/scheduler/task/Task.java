package com.zenrivio.orion.scheduler.task;

import com.zenrivio.orion.scheduler.chainable.CommandChain;

import java.util.Date;

/**
 * Stand-in for the host's server task: a named command chain with a schedule, kept by the
 * {@link com.zenrivio.orion.scheduler.service.ScheduledTaskManager} in the host table
 * {@code OrionSchedulerTask}.
 */
public class Task {

    private int id;
    private String name;
    private String description;
    private String uniqueKey;
    private boolean enabled = true;
    private Schedule schedule = new Schedule();
    private Date startDate;
    private CommandChain commandChain;
    private Integer ownerId;
    private Date lastRun;

    /** The row id; 0 for a task not saved yet. */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /** A key that plug-ins find their own tasks by. */
    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule == null ? new Schedule() : schedule;
    }

    /** The schedule does not fire before this date (null: at once). */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public CommandChain getCommandChain() {
        return commandChain;
    }

    public void setCommandChain(CommandChain commandChain) {
        this.commandChain = commandChain;
    }

    /** The user who saved the task; it runs as that user. */
    public Integer getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public Date getLastRun() {
        return lastRun;
    }

    public void setLastRun(Date lastRun) {
        this.lastRun = lastRun;
    }

    @Override
    public String toString() {
        return "Task[" + id + ", " + name + ", " + schedule + ", " + commandChain + "]";
    }
}
