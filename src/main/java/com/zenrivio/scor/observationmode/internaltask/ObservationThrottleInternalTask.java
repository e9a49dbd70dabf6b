/*
 * Runs as a fixed-delay scheduled task that counts recent observations and, when the count is
 * above a configured daily threshold, turns observation generation off. runTask does the shutdown
 * only when isObservationThresholdExceeded returns true. The shutdown saves the disabled flag,
 * records the current max auto id, adds stop rules for the user's organization and then raises an
 * event naming the agent GUID that has the max auto id. Each database step is committed on its
 * own. The initial delay and the interval both come from config and are read as minutes.
 */
package com.zenrivio.scor.observationmode.internaltask;

import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.observationmode.ObservationThrottlingHelper;
import com.zenrivio.scor.observationmode.manager.ObservationModeManager;
import com.zenrivio.scor.observationmode.manager.TimeLimit;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ObservationThrottleInternalTask extends ScorInternalTask {

    private static final Logger logger = Logger.getLogger(ObservationThrottleInternalTask.class);

    private ObservationModeManager observationModeManager;
    private ObservationThrottlingHelper observationThrottlingHelper;

    @Override
    public void runTask() throws Exception {
        logger.debug("Observation Throttle task started");
        // When the count is at or below the threshold, the run only logs and nothing in the
        // database changes.
        if (isObservationThresholdExceeded()) {
            handleObservationThresholdExceeded();
        }
        logger.debug("Observation Throttle task completed");
    }

    //we are committing connection here itself to ensure that no matter what happens in future
    //this flag will be saved over in the db and observation generation from the servers is stopped
    private void handleObservationThresholdExceeded() throws Exception {
        logger.debug("Stopping the Observation Generation");
        observationThrottlingHelper.updateIsObservationGenerationEnabled(false);
        getConnection().commit();
        // The helper stores the max auto id at the moment of shutdown as the last checked value.
        // The count check reads a config value of that name as the lower auto id bound on later
        // runs.
        int maxAutoId = getObservationModeManager().getMaxAutoId();
        observationThrottlingHelper.updateLastCheckedMaxAutoId(maxAutoId);
        getConnection().commit();
        // Because each step commits separately, a failure from here on leaves the disabled flag
        // and the checkpoint already saved.
        observationThrottlingHelper.addStopObRulesToMyOrganization(getConnection(), getUser());
        getConnection().commit();
        // The event is raised after all three commits, so it is sent only when the earlier steps
        // have gone through without an exception.
        observationThrottlingHelper.raiseDisabledEpoEvent(observationModeManager.getAgentGUIDHavingMaxAutoId());
        logger.warn("Stopped the Observation Generation");
    }

    private boolean isObservationThresholdExceeded() throws Exception {
        int lastCheckedObservationTableMaxAutoId = ScorConfig.lastCheckedMaxObservationAutoId.get();
        int observationsCountInLastDay = getObservationModeManager().getObservationsCountByTimeLimit(
                TimeLimit.LAST_DAY, lastCheckedObservationTableMaxAutoId);
        Integer obsCountInADayCutOffThreshold = ScorConfig.observationCountInADayThreshold.get();
        // The comparison is strict. With a threshold of 1000, a count of 1000 does not trip the
        // cutoff and a count of 1001 does. The Integer threshold is unboxed here.
        if(observationsCountInLastDay > obsCountInADayCutOffThreshold) {
            logger.warn("Observation Count cutoff: "+ observationsCountInLastDay + " threshold: "
                    + obsCountInADayCutOffThreshold + " has been exceeded:");
            return true;
        }
        return false;
    }

    /**
     * Returns minutes because getTimeUnit returns MINUTES for both this value and getWaitInterval.
     */
    public long getInitialDelay() {
        return ScorConfig.obsThrottlingInitialDelayMinutes.get();
    }

    public TimeUnit getTimeUnit() {
        return TimeUnit.MINUTES;
    }

    /**
     * Fixed delay means the interval is counted from the end of one run to the start of the next.
     */
    public InternalTask.Type getType() {
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    @Override
    public String getUID() {
        return "scor.observationThrottlingThread";
    }

    public long getWaitInterval() {
        return ScorConfig.obsThrottlingThreadIntervalMinutes.get();
    }

    public ObservationModeManager getObservationModeManager() {
        return observationModeManager;
    }

    public void setObservationModeManager(ObservationModeManager observationModeManager) {
        this.observationModeManager = observationModeManager;
    }

    public ObservationThrottlingHelper getObservationThrottlingHelper() {
        return observationThrottlingHelper;
    }

    public void setObservationThrottlingHelper(ObservationThrottlingHelper observationThrottlingHelper) {
        this.observationThrottlingHelper = observationThrottlingHelper;
    }

}
