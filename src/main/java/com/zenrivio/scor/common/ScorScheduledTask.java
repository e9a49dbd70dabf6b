package com.zenrivio.scor.common;

/**
 * Contract for a scheduled task that can report whether it is running and be asked to stop.
 */
public interface ScorScheduledTask {

    /**
     * @return true if this task is running 
     */
    public boolean isRunning();
    
    /**
     * terminate this task
     */
    public void stopTask();
}
