package com.zenrivio.scor.inventory.job.internaltask;

import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.job.internalTask.ScorJobSchedulerInternalTask;
import com.zenrivio.scor.config.ScorConfig;

import java.util.concurrent.TimeUnit;

/**
 * Scheduler task that drives inventory sync jobs; its timing uses the sync interval setting, kept
 * apart from the processing setting.
 */
public class InventorySyncJobSchedulerInternalTask extends ScorJobSchedulerInternalTask {

    /**
     * Returns the unique task identifier for this task
     */
    @Override
    public String getUID() {
        return "InventorySyncJobSchedulerThread";
    }

    /**
     * Returns the Type of task. The Type defines the shape of the task's timeline as well as whether or not the task is queued upon each scheduled event
     **/
    public InternalTask.Type getType() {
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    /**
     * Returns the initial delay at which the task starts.
     **/
    public long getInitialDelay() {
        return 0;
    }

    /**
     * Returns the first interval to determine when this task is run.
     **/
    public long getWaitInterval() {
        // The config value is read in seconds; a value of 60 means the task waits one minute.
        return ScorConfig.inventorySyncJobSchedulerInternalTaskIntervalSeconds.get().intValue();
    }

    /**
     * Returns the unit of time to consider the interval above with respect to. E.g TimeUnit.HOURS etc
     **/
    public TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    @Override
    protected long getWaitTimeoutForNextJobFetch() {
        // Uses the same setting as the wait interval, so changing that one value moves both
        // timings.
        return ScorConfig.inventorySyncJobSchedulerInternalTaskIntervalSeconds.get().intValue();
    }
}
