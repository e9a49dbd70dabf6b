package com.zenrivio.scor.listener;

import com.zenrivio.scor.common.SCLogger;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;

/**
 * This is a Spring bean which Spring calls when the plugin is stopped.
 */
public class ScorExtensionLifecycleListener implements DisposableBean {
    /**
     * Volatile so that a stop requested from the shutdown thread is seen by worker threads polling
     * isStopped().
     */
    private volatile boolean stopped;

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Use this to set a flag that indicates the plugin has been requested to stop.
     */
    public void stop(){
        stopped = true;
    }

    /**
     * Use this to check the flag that indicates the plugin has been requested to stop, so that a long-running task can abort quickly.
     *
     * @return True if the plugin has been requested to stop.
     */
    public boolean isStopped(){
        return stopped;
    }

    @Override
    public void destroy() throws Exception {
        logger.info("Destroy called for " + this.getClass().getName() + " at plugin shutdown.");
        // Only raises the flag; running tasks must poll isStopped() to abort.
        this.stop();
    }
}
