/*
 * Holds inventory configuration values with defaults: base OS files excluded, plus a pull timeout
 * and a diff timeout, both in seconds.
 */
package com.zenrivio.scor.policy.ui.vo;

/**
 * InvAef configuration Information
 */
public class InvAefConfigVO {

    private boolean excludeBaseOSFiles = true;

    /**
     * 604800 is 7 × 24 × 3600 seconds. The setters accept any long, including zero or a negative
     * value, without checking.
     */
    private long invPullTimeOutInSeconds = 604800l; //1 week

    /**
     * 10800 is 3 × 3600 seconds.
     */
    private long invdiffTimeoutInSeconds = 10800l; //3 hours

    public boolean isExcludeBaseOSFiles() {
        return excludeBaseOSFiles;
    }

    public void setExcludeBaseOSFiles(boolean excludeBaseOSFiles) {
        this.excludeBaseOSFiles = excludeBaseOSFiles;
    }

    public long getInvPullTimeOutInSeconds() {
        return invPullTimeOutInSeconds;
    }

    public void setInvPullTimeOutInSeconds(long invPullTimeOutInSeconds) {
        this.invPullTimeOutInSeconds = invPullTimeOutInSeconds;
    }

    public long getInvdiffTimeoutInSeconds() {
        return invdiffTimeoutInSeconds;
    }

    public void setInvdiffTimeoutInSeconds(long invdiffTimeoutInSeconds) {
        this.invdiffTimeoutInSeconds = invdiffTimeoutInSeconds;
    }
}
