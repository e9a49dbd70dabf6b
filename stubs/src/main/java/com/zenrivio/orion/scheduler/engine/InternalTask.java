package com.zenrivio.orion.scheduler.engine;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host's internal task: a job of a plug-in that the {@link
 * com.zenrivio.orion.scheduler.InternalTaskEngine} runs over and over, first after the initial
 * delay, then every wait interval (both in the task's time unit), with a fixed delay between the
 * end of a run and the start of the next, or at a fixed rate.
 */
public interface InternalTask extends Runnable {

    /** How the runs follow one another. */
    enum Type {
        TYPE_FIXED_DELAY, TYPE_FIXED_RATE
    }

    /** The task's unique id in the engine. */
    String getUID();

    Type getType();

    long getInitialDelay();

    /** The delay (or period) between runs; 0 or less: the task runs once. */
    long getWaitInterval();

    TimeUnit getTimeUnit();

    /** Asks the task to stop (it is removed from the engine, or the host shuts down). */
    void stop();
}
