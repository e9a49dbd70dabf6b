package com.zenrivio.scor.inventory.job.internaltask;

import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.job.internalTask.ScorJobSchedulerInternalTask;
import com.zenrivio.scor.config.ScorConfig;

import java.util.concurrent.TimeUnit;

/**
 * Scheduler task that drives inventory processing jobs; timing comes from one config value, read
 * on every call.
 */
public class InventoryProcessingJobSchedulerInternalTask extends ScorJobSchedulerInternalTask {

    /**
     * Returns the unique task identifier for this task
     */
    @Override
    public String getUID() {
        return "InventoryProcessingSchedulerThread";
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
        // The config value is in seconds; a value of 30 means a 30 second interval.
        return ScorConfig.inventoryProcessingJobSchedulerInternalTaskIntervalSeconds.get().intValue();
    }

    /**
     * Returns the unit of time to consider the interval above with respect to. E.g TimeUnit.HOURS etc
     **/
    public TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    @Override
    protected long getWaitTimeoutForNextJobFetch() {
        // Uses the same setting as the scheduling interval, so the wait for the next job fetch
        // always matches the run interval.
        return ScorConfig.inventoryProcessingJobSchedulerInternalTaskIntervalSeconds.get().intValue();
    }
}
