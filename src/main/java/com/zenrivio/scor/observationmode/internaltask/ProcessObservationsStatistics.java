/*
 * Runs as a fixed-delay scheduled task that finishes observation statistics marked either for
 * exclusion and purge or for approval and purge. For each marked statistic it deletes the related
 * observations in bounded batches under the observation feature write lock, committing each batch.
 * It then changes the statistic's action to EXCLUDED or APPROVED and commits. All exclusions are
 * handled before any approvals. Timing comes from config and is read as seconds.
 */
package com.zenrivio.scor.observationmode.internaltask;

import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.manager.ObservationModeManager;
import com.zenrivio.scor.observationmode.manager.ObservationStatisticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ProcessObservationsStatistics extends ScorInternalTask {

    private ObservationStatisticsManager observationStatisticsManager;
    private ObservationModeManager observationModeManager;
    private static final Logger logger = Logger.getLogger(ProcessObservationsStatistics.class);



    @Override
    public void runTask() throws Exception {
        logger.debug("started to process observation statistics");

        // Both lists are fetched before any deletion, so statistics marked while the run is in
        // progress wait for the next run.
        List<ObservationStatistics> observationsMarkedForExclusion = getMarkedForExclusionObservations();
        List<ObservationStatistics> observationsMarkedForApproval = getMarkedForApprovalObservations();

        // The run returns early only when both lists are empty. If just one is empty, the other is
        // still processed and the empty one logs a size of 0.
        if (CommonUtilities.isNullOrEmpty(observationsMarkedForExclusion)
                && CommonUtilities.isNullOrEmpty(observationsMarkedForApproval)) {
            logger.debug("No observation is marked for exclusion in db.");
            return;
        }

        logger.debug("No of observations statistics marked for exclusion " + observationsMarkedForExclusion.size());
        if (CommonUtilities.isNotEmpty(observationsMarkedForExclusion)) {
            deleteObservationsAndChangeActionTaken(observationsMarkedForExclusion,
                    ObservationStatisticsConstants.ACTION_TAKEN.EXCLUDED);
        }

        logger.debug("No of observations statistics marked for approval " + observationsMarkedForApproval.size());
        if (CommonUtilities.isNotEmpty(observationsMarkedForApproval)) {
            deleteObservationsAndChangeActionTaken(observationsMarkedForApproval,
                    ObservationStatisticsConstants.ACTION_TAKEN.APPROVED);
        }

        logger.debug("completed processing of observation statistics");
    }


    /**
     * If a batch throws, the exception leaves this method before the action is changed. The
     * statistic keeps its marked action and is selected again on the next run, and any statistics
     * after it in the list are not reached.
     */
    private void deleteObservationsAndChangeActionTaken(List<ObservationStatistics> observationStatistics,
            ObservationStatisticsConstants.ACTION_TAKEN action) {
        for (ObservationStatistics observationStatistic : observationStatistics) {
            logger.debug("deleting related observations for observation statistics " + observationStatistic);
            int totalDeleted = 0;
            int recordsDeleted = 0;
            // Repeats until a batch deletes nothing. With 2500 related rows and a batch limit of
            // 1000, the calls delete 1000, 1000, 500 and then 0, so there are four calls and
            // totalDeleted is 2500.
            do {
                try {
                    // The write lock is held for one batch at a time and released between batches,
                    // so other holders of the observation lock can get in between batches of a
                    // large purge.
                    ScorFeatureLocks.OBSERVATION_FEATURE_LOCK.aquireWriteLock();
                    recordsDeleted = getObservationStatisticsManager().deleteRelatedObservations(
                            observationStatistic,
                            ScorConfig.maxNumberOfRecordsToPurgeFromScorObservations.get());
                    // Committing before the finally block keeps each successful batch. The
                    // rollback that follows then only discards work from a batch that threw before
                    // its commit.
                    getScorConnectionFactory().commitCurrentConnection();
                    totalDeleted += recordsDeleted;
                } finally {
                    ScorFeatureLocks.OBSERVATION_FEATURE_LOCK.releaseWriteLock();
                    // The rollback runs after the lock is released and also on success, where it
                    // has nothing left to undo.
                    getScorConnectionFactory().rollbackCurrentConnection();
                }

            } while (recordsDeleted > 0);

            logger.debug("total records deleted from SCOR_OBSERVATIONS are " + totalDeleted);
            logger.debug("deleted related observations for observation statistics " + observationStatistic);
            logger.debug("changing status to " + action + " for observation statistics = " + observationStatistic);
            // The action change and its commit happen outside the feature lock, and only after the
            // delete loop has returned 0.
            getObservationStatisticsManager().changeObservationStatisticAction(observationStatistic, action);
            getScorConnectionFactory().commitCurrentConnection();
            logger.debug("changed status to " + action + " for observation statistics = " + observationStatistic);
        }
    }

    /**
     * Copies the manager's result into a new list, so the caller gets a list it can read even if
     * the manager reuses its own.
     */
    private List<ObservationStatistics> getMarkedForExclusionObservations() {
        List<ObservationStatistics> observationStatistics = new ArrayList<ObservationStatistics>();
        observationStatistics
                .addAll(getObservationStatisticsManager()
                        .getObservationStatisticsForActionTaken(
                                ObservationStatisticsConstants.ACTION_TAKEN.MARKED_FOR_EXCLUSION_AND_PURGE));
        return observationStatistics;
    }

    private List<ObservationStatistics> getMarkedForApprovalObservations() {
        List<ObservationStatistics> observationStatistics = new ArrayList<ObservationStatistics>();
        observationStatistics
                .addAll(getObservationStatisticsManager()
                        .getObservationStatisticsForActionTaken(
                                ObservationStatisticsConstants.ACTION_TAKEN.MARKED_FOR_APPROVAL_AND_PURGE));
        return observationStatistics;
    }

    /**
     * Returns seconds, matching getTimeUnit, and is used together with getWaitInterval.
     */
    public long getInitialDelay() {
        return ScorConfig.processObservationStatisticsInitialDelayInSeconds.get();
    }

    public TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    public InternalTask.Type getType() {
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    @Override
    public String getUID() {
        return "scor.observations.performActionOnObservationsStatsThread";
    }

    public long getWaitInterval() {
        return ScorConfig.processObservationStatisticsIntervalInSeconds.get();
    }

    public void setObservationStatisticsManager(ObservationStatisticsManager observationStatisticsManager) {
        this.observationStatisticsManager = observationStatisticsManager;
    }

    public ObservationStatisticsManager getObservationStatisticsManager() {
        return observationStatisticsManager;
    }


    public void setObservationModeManager(ObservationModeManager observationModeManager) {
        this.observationModeManager = observationModeManager;
    }


    public ObservationModeManager getObservationModeManager() {
        return observationModeManager;
    }

}
