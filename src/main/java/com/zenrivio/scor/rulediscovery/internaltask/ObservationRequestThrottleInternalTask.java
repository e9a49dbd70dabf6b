package com.zenrivio.scor.rulediscovery.internaltask;

import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.observationmode.manager.TimeLimit;
import com.zenrivio.scor.selfapproval.manager.SelfApprovalRequestManager;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * The Class ObservationRequestThrottleInternalTask periodically checks whether
 * the observation request sent by all the agents in last 24 hours has crossed a
 * threshold. If that is the case, then it stops the observation request generation
 * and assigns the observation stop rules to My Organization.
 */
public class ObservationRequestThrottleInternalTask extends
        ScorInternalTask {

    /** The logger. */
    private static final Logger logger = Logger.getLogger(ObservationRequestThrottleInternalTask.class);
    
    /** The self approval request manager. */
    private SelfApprovalRequestManager selfApprovalRequestManager;
    
    /** The observation request throttling helper. */
    private ObservationRequestThrottlingHelper observationRequestThrottlingHelper;

    @Override
    public void runTask() throws Exception {
        logger.debug("Observation Request Throttle task started");
        if(isObservationThresholdExceeded()) {
            handleObservationThresholdExceeded();
        }
        logger.debug("Observation Request Throttle task completed");
    }

    /**
     * Handle observation threshold exceeded.
     */
	private void handleObservationThresholdExceeded() throws Exception {
		logger.debug("Stopping the Observation Request Generation");
		//1)  Update config flag isObservationRequestGenerationEnabled to false 
		getObservationRequestThrottlingHelper().updateIsObservationGenerationEnabled(false);
		// Commit the disabled flag on its own first, so observation generation stays off even if a
		// later step throws.
		getConnection().commit();
		//2)  Update the config with the max AutoID from Observation request table.
		int maxAutoId = getSelfApprovalRequestManager().getMaxAutoIdForObservation();			
		getObservationRequestThrottlingHelper().updateLastCheckedMaxAutoId(maxAutoId);
		// Committed separately so that the baseline is saved even when assigning the policy below
		// fails.
		getConnection().commit();
		
		//3)  Add OB stop rules to the organisation.
	    getObservationRequestThrottlingHelper().addStopObRulesToMyOrganization(getConnection(), getUser());
	    // The policy assignment is committed before the event is raised, so a failure while
	    // raising the event cannot roll it back.
	    getConnection().commit();
	    //4) Raise EPO event. 
	    getObservationRequestThrottlingHelper().raiseDisabledEpoEvent(selfApprovalRequestManager.getAgentGUIDHavingMaxAutoId());
	    logger.warn("Stopped the Observation Request Generation");
	}

    /**
     * Checks if is observation threshold exceeded.
     * 
     * The LastCheckedMaxObservationRequestAutoId is used to count only the records
     * after the last completed threshold check.
     * 
     * @return true, if is observation threshold exceeded
     * @throws Exception            - Generic Exception
     */
    private boolean isObservationThresholdExceeded() throws Exception {
        
        // Read on every run rather than cached, because the baseline changes each time the
        // threshold is crossed. A missing or non-numeric value gives the setting's default.
        int lastCheckedObservationTableMaxAutoId = ScorConfig.lastCheckedMaxObservationRequestAutoId.get();
        // Counts only rows from the last day whose auto id is above the baseline. For example,
        // with a baseline of 500, rows 501 to 800 give a count of 300.
        int observationsCountInLastDay = getSelfApprovalRequestManager().getObservationsCountByTimeLimit(TimeLimit.LAST_DAY,
                                                                                                         lastCheckedObservationTableMaxAutoId);
        // Query the threshold from config.
        Integer obsCountInADayCutOffThreshold = ScorConfig.observationRequestCountInADayThreshold.get();
        // The comparison is strictly greater than: a count equal to the threshold does not stop
        // generation.
        if(observationsCountInLastDay > obsCountInADayCutOffThreshold) {
            logger.warn("Observation Count cutoff: " + observationsCountInLastDay + " threshold: " 
                    + obsCountInADayCutOffThreshold + " has been exceeded:");
            return true;
        }
        return false;
    }

    /**
     * The delay before the first run, in the minutes returned by getTimeUnit.
     */
    public long getInitialDelay() {
        return ScorConfig.obsRequestThrottlingInitialDelayMinutes.get();
    }

    public TimeUnit getTimeUnit() {
        return TimeUnit.MINUTES;
    }

    public InternalTask.Type getType() {
        // With a fixed delay, the wait interval is measured from the end of one run to the start
        // of the next, so two runs of this task never overlap.
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    @Override
    public String getUID() {
        // The scheduler's identity for this task; renaming it makes the task a different one.
        return "scor.observationRequestThrottlingThread";
    }

    /**
     * Gets the wait interval.
     * 
     * @return the wait interval
     */
    public long getWaitInterval() {
        // The number of minutes between the end of one run and the start of the next, read from
        // config.
        return ScorConfig.obsRequestThrottlingThreadIntervalMinutes.get();
    }

    /**
     * Gets the self approval request manager.
     * 
     * @return the self approval request manager
     */
    public SelfApprovalRequestManager getSelfApprovalRequestManager() {
        return selfApprovalRequestManager;
    }

    /**
     * Sets the self approval request manager.
     * 
     * @param selfApprovalRequestManager the new self approval request manager
     */
    public void setSelfApprovalRequestManager(
            SelfApprovalRequestManager selfApprovalRequestManager) {
        this.selfApprovalRequestManager = selfApprovalRequestManager;
    }

    /**
     * Gets the observation request throttling helper.
     * 
     * @return the observation request throttling helper
     */
    public ObservationRequestThrottlingHelper getObservationRequestThrottlingHelper() {
        return observationRequestThrottlingHelper;
    }

    /**
     * Sets the observation request throttling helper.
     * 
     * @param observationRequestThrottlingHelper the new observation request throttling helper
     */
    public void setObservationRequestThrottlingHelper(
            ObservationRequestThrottlingHelper observationRequestThrottlingHelper) {
        this.observationRequestThrottlingHelper = observationRequestThrottlingHelper;
    } 

}
