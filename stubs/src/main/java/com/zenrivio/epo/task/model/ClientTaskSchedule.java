package com.zenrivio.epo.task.model;

/**
 * Stand-in for the host's schedule of a client task assignment (stored with the assignment in
 * EPOTaskAssignments). The start is local time text {@code yyyy-MM-dd'T'HH:mm:ss} (GMT when
 * {@link #isGmtTime()}).
 */
public class ClientTaskSchedule {

    private boolean enabled;
    private int schedType;
    private String startDateTime;
    private boolean gmtTime;
    private int stopAfterRunningMinutes;
    private boolean randomizationEnabled;
    private boolean runIfMissed;
    private int runIfMissedDelayMinutes;
    private int repeatOption;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The kind of schedule (e.g. 3 = run once). */
    public int getSchedType() {
        return schedType;
    }

    public void setSchedType(int schedType) {
        this.schedType = schedType;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public boolean isGmtTime() {
        return gmtTime;
    }

    public void setGmtTime(boolean gmtTime) {
        this.gmtTime = gmtTime;
    }

    public int getStopAfterRunningMinutes() {
        return stopAfterRunningMinutes;
    }

    public void setStopAfterRunningMinutes(int minutes) {
        this.stopAfterRunningMinutes = minutes;
    }

    public boolean isRandomizationEnabled() {
        return randomizationEnabled;
    }

    public void setRandomizationEnabled(boolean randomizationEnabled) {
        this.randomizationEnabled = randomizationEnabled;
    }

    public boolean isRunIfMissed() {
        return runIfMissed;
    }

    public void setRunIfMissed(boolean runIfMissed) {
        this.runIfMissed = runIfMissed;
    }

    public int getRunIfMissedDelayMinutes() {
        return runIfMissedDelayMinutes;
    }

    public void setRunIfMissedDelayMinutes(int minutes) {
        this.runIfMissedDelayMinutes = minutes;
    }

    /** How the task repeats (-1 = not at all). */
    public int getRepeatOption() {
        return repeatOption;
    }

    public void setRepeatOption(int repeatOption) {
        this.repeatOption = repeatOption;
    }
}
