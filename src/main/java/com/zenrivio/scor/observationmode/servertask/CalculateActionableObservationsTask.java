/*
 * Server task that, when backward-compatible observation mode is enabled, asks the injected
 * statistics manager to populate the top observation statistics for a configured time window and
 * then commits. invokeTask keeps runs from overlapping with a static lock and flag shared by every
 * instance, then delegates to execute. execute maps the configured day count to a time limit
 * before calling the manager. The manager and the interval are set through setters and must be in
 * place before invocation, because execute dereferences the manager without a null check.
 */
package com.zenrivio.scor.observationmode.servertask;

import com.zenrivio.scor.common.ScorServerTask;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.manager.ObservationStatisticsManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.Connection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class CalculateActionableObservationsTask extends ScorServerTask {

    /**
     * Defaults to 0, which getTimeLimit treats the same as seven days.
     */
    private int timeIntervalInDays = 0;
    private ObservationStatisticsManager obsStatisticsManager = null;
    /**
     * Both fields are static, so the guard spans every instance of the task; isRunning is read and
     * written only while holding lock.
     */
    private static Lock lock = new ReentrantLock();
    private static boolean isRunning = false;    
    private static final Logger logger = Logger.getLogger(CalculateActionableObservationsTask.class);   

    public String getDescription() {
        return getLocalizedMessage("scor.observationmode.calculateactionableobservations.servertask.description");
    }

    @Override
    public String getDisplayName() {
        return getLocalizedMessage("scor.observationmode.calculateactionableobservations.servertask.displayname");
    }
    
    public String getConfigURI() {
        return ("/configActionableObservationsTask.do");
    }

    public String getSummaryURI() {
        return ("/summaryActionableObservationsTask.do");
    }

    /**
     * Progress is not tracked, so the reported value stays at zero.
     */
    public double getPercentComplete() {
        return (0.0);
    }

    @Override
    protected String getFeatureLicenseUrl() {
        return null;
    }

   
    public String getDetailLogName() {
        return getLocalizedMessage("scor.observationmode.calculateactionableobservations.servertask.detaillogname");
    }  

    public int getPriority() {
        return 2;
    }   
    
    @Override
    protected int getTransactionIsolationLevel() {
        // Statistics are computed under read-uncommitted isolation, so they may include rows that
        // other transactions have not yet committed.
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    /**
     * The lock and the running flag are static so that only one instance of this task runs at a time.
     */
    @Override
    @SuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    public Object invokeTask() throws Exception {
        // When the feature flag is off, the task returns false without touching the lock or the
        // running flag.
        if (!ScorConfig.isBackwardCompatibleObservationEnabled.get()) {
            return false;
        }

        lock.lock();
        // A concurrent second invocation releases the lock, records the failure in the server task
        // log and status, and returns false without running execute.
        if (isRunning) {
            lock.unlock();
            logger.warn("Failed this invocation because another instance of this task is already running...");
            writeToServerTaskLog(1,
                    "scor.observationmode.calculateactionableobservations.servertask.failOnAlreadyRunningMsg",
                    new Object[0]);
            getTaskLogger().updateStatus(1);
            return false;
        } else {
            isRunning = true;
        }
        // The lock is not held while execute runs; only the flag keeps other invocations out.
        lock.unlock();

        try {
            return execute();
        } finally {
            // Clearing the flag in finally lets the next invocation run even when execute throws.
            lock.lock();
            isRunning = false;
            lock.unlock();
        }
    }

    public Object execute() {
        // For example, an interval of 15 yields LAST15DAYS, while 10 yields LAST7DAYS.
        ObservationStatisticsConstants.TIME_LIMIT timeLimit = getTimeLimit(timeIntervalInDays);
        getObsStatisticsManager().populateTopObservationStatistics(
                ScorConfig.numberOfActionableObservationsToCalculate.get(), timeLimit);
        // Commits on the task's current connection before logging success, so the completion
        // message follows the commit.
        commitCurrentConnection();
        logger.debug("completed calculation of Most Actionable Observations.");
        writeToServerTaskLog("scor.observationmode.calculateactionableobservations.servertask.completed");
        return "SUCCESS";
    }

    /**
     * Only the exact values 1, 2, 7, 15, 30 and 9999 are mapped; 9999 selects all time, and any
     * other value, including 0 or negatives, selects the last seven days.
     */
    private ObservationStatisticsConstants.TIME_LIMIT getTimeLimit(int timeInterval) {
        switch (timeInterval) {
        case 1:
            return ObservationStatisticsConstants.TIME_LIMIT.LAST1DAY;

        case 2:
            return ObservationStatisticsConstants.TIME_LIMIT.LAST2DAYS;

        case 7:
            return ObservationStatisticsConstants.TIME_LIMIT.LAST7DAYS;

        case 15:
            return ObservationStatisticsConstants.TIME_LIMIT.LAST15DAYS;

        case 30:
            return ObservationStatisticsConstants.TIME_LIMIT.LAST30DAYS;

        case 9999:
            return ObservationStatisticsConstants.TIME_LIMIT.ALL;

        default:
            return ObservationStatisticsConstants.TIME_LIMIT.LAST7DAYS;
        }
    }

    public int getTimeIntervalInDays() {
        return timeIntervalInDays;
    }

    public void setTimeIntervalInDays(int timeIntervalInDays) {
        this.timeIntervalInDays = timeIntervalInDays;
    }

    public ObservationStatisticsManager getObsStatisticsManager() {
        return obsStatisticsManager;
    }

    public void setObsStatisticsManager(ObservationStatisticsManager obsStatisticsManager) {
        this.obsStatisticsManager = obsStatisticsManager;
    }

    @Override
    public boolean isWaitForMigrationCompletion() {
        return false;
    }
}
