/*
 * Runs every migration task held in the task store, in ascending key order, and records the
 * outcome in configuration. invokeTask lets only one run happen at a time through a class-wide
 * flag, holds the migration write lock for the whole run, and calls doMigration. doMigration does
 * nothing if the completion flag is already set. Otherwise it clears the failed flag, reads the
 * from and to versions, gives each task the logger, locale and user, and runs only the tasks that
 * accept that version range. It stops at the first failed task, and throws on failure instead of
 * returning false.
 */
package com.zenrivio.scor.migration.servertask;

import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorServerTask;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.migration.MigrationConstants;
import com.zenrivio.scor.migration.task.MigrationTask;
import com.zenrivio.scor.migration.task.MigrationTaskStore;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Server task that migrates data from the version being upgraded from to the
 * version being upgraded to.
 * All the feature specific migration tasks will be invoked from here.
 *
 */
public class MigrationServerTask extends ScorServerTask {

    private static final Logger logger = Logger
            .getLogger(MigrationServerTask.class);

    private MigrationTaskStore migrationTaskStore;

    /**
     * Static, so it is shared by every instance. It is tested and set under the class monitor and
     * cleared in invokeTask's finally block.
     */
    private static boolean isRunning = false;

    private int totalTasksCount = 0;

    /**
     * Together with totalTasksCount, this gives the progress reported by getPercentComplete.
     */
    private int executedTaskCount = 0;

    private ConfigLoader configLoader;

    public String getDescription() {
        return getLocalizedMessage(MigrationConstants.MIGRATION_TASK_DESCRIPTION);
    }

    @Override
    public String getDisplayName() {
        return getLocalizedMessage(MigrationConstants.MIGRATION_TASK_NAME);
    }

    /**
     * invokes all the steps required to migrate data.
     */
    @Override
    public Object invokeTask() throws Exception {   
        Object status = null;
        // Test and set happen under one class-wide monitor, so two concurrent calls cannot both
        // see false and start.
        synchronized (MigrationServerTask.class) {
            if (isRunning) {
                logger
                        .error("Another instance of migration server task is already running.");
                writeToServerTaskLog(MigrationConstants.MIGRATION_ALREADY_EXECUTING);
                // Thrown before the try block, so this call does not clear isRunning, which still
                // belongs to the run already in progress.
                throw new Exception(
                        "Another instance of migration server task is already running.");
            }
            isRunning = true;
        }
        try {
            logger.info("Going to qcquire write lock for migration.");
            // The lock is held across the whole migration and released in finally, including when
            // doMigration throws.
            ScorFeatureLocks.MIGRATION_TASK_LOCK.aquireWriteLock();
            status = doMigration();
        } finally {
            logger.info("Going to release write lock for migration.");
            ScorFeatureLocks.MIGRATION_TASK_LOCK.releaseWriteLock();
            isRunning = false;
        }
        return status;
    }

    private Object doMigration() throws Exception {
        logger.info("Migration server task started.");
        boolean isSuccess = true;
        String upgradeFrom = null;
        String upgradeTo = null;
        try {
            // Returns true without changing any flags or counters; invokeTask still releases the
            // lock.
            boolean isMigrationComplete = ScorConfig.isMigrationComplete.get();
            if (isMigrationComplete) {
                logger
                        .info("Migration server task has already completed successfully.");
                writeToServerTaskLog(MigrationConstants.MIGRATION_ALREADY_COMPLETED);
                return true;
            }
            // The return value is ignored, so a failed config write here does not stop the
            // migration.
            setMigrationFailedStatus(false);
            upgradeFrom = ScorConfig.upgradeFromVersion.get();
            logger.info("Upgrade from version : " + upgradeFrom);
            upgradeTo = ScorConfig.upgradeToVersion.get();
            logger.info("Upgrade to version : " + upgradeTo);
            Map<Integer, MigrationTask> migrationTaskMap = migrationTaskStore
                    .getMigrationTaskMap();
            totalTasksCount = migrationTaskMap.size();
            // A TreeSet sorts the integer keys, so tasks run in key order whatever the map's own
            // order is: keys {3, 1, 2} run as 1, 2, 3.
            SortedSet<Integer> sortedKeySet = new TreeSet<Integer>(
                    migrationTaskMap.keySet());
            for (Integer key : sortedKeySet) {
                MigrationTask migrationTask = migrationTaskMap.get(key);
                // The logger, locale and user are passed to the task before it is asked whether it
                // applies and before it executes.
                migrationTask.setTaskLogger(getTaskLogger());
                migrationTask.setLocale(getLocale());
                migrationTask.setUser(getUser());
                boolean isMigrationAllowed = migrationTask.isMigrationAllowed(
                        upgradeFrom, upgradeTo);
                if (isMigrationAllowed) {
                    isSuccess = migrationTask.execute();
                    if (!isSuccess) {
                        // The loop breaks before the counter is increased, so the failing task is
                        // not counted. With 4 tasks and the third failing, executedTaskCount ends
                        // at 2 and progress at 0.5.
                        break;
                    }
                }
                // Skipped tasks are counted too, so progress reaches 1.0 once every task has been
                // visited.
                executedTaskCount++;
            }
            if (isSuccess) {
                // The completion flag is written only when every task succeeded. If that write
                // fails, the run counts as unsuccessful, but the failed flag is not set on this
                // path.
                isSuccess = setMigrationCompleteStatus(isSuccess);
            }
        } catch (Exception e) {
            // Any exception, including one from a task or a config read, marks the run as failed
            // and sets the failed flag.
            isSuccess = false;
            setMigrationFailedStatus(true);
            logger.error("Migration failed ", e);
        }
        if (isSuccess) {
            logger.info("Migration server task successful");
            writeToServerTaskLog(MigrationConstants.MIGRATION_SERVER_TASK_SUCCESSFUL,
                    upgradeFrom, upgradeTo);
            return isSuccess;
        } else {
            logger.info("Migration server task unsuccessful");
            writeToServerTaskLog(MigrationConstants.MIGRATION_SERVER_TASK_UNSUCCESSFUL,
                    upgradeFrom, upgradeTo);
            throw new Exception("Migration server task unsuccessful");
        }
    }

    /**
     * Stores the flag as the string "true" or "false". Returns false instead of throwing when the
     * config update fails.
     */
    private boolean setMigrationFailedStatus(boolean status) {
        boolean isSuccess = true;
        try {
            getConfigLoader().updateConfigParam(ScorConfig.isMigrationFailed.getName(),
                    Boolean.toString(status));
        } catch (Exception e) {
            isSuccess = false;
            logger
                    .error(
                            "Exception occurred while setting migration failed status ",
                            e);
        }
        return isSuccess;
    }

    /**
     * Like setMigrationFailedStatus, but also writes a message to the server task log when the
     * update fails.
     */
    private boolean setMigrationCompleteStatus(boolean isMigrationComplete) {
        boolean isSuccess = true;
        try {
            getConfigLoader().updateConfigParam(ScorConfig.isMigrationComplete.getName(),
                    Boolean.toString(isMigrationComplete));
        } catch (Exception e) {
            isSuccess = false;
            logger.error(
                    "Exception occurred while setting migration complete status ",
                    e);
            writeToServerTaskLog(MigrationConstants.MIGRATION_COMPLETE_STATUS);
        }
        return isSuccess;
    }

    public int getPriority() {
        return 1;
    }

    public String getConfigURI() {
        return "/migrationConfig.do";
    }

    public String getSummaryURI() {
        return "/migrationSummary.do";
    }

    @Override
    protected String getFeatureLicenseUrl() {
        return null;
    }

    /**
     * Returns a fraction between 0 and 1, not a percentage: 3 of 4 tasks gives 0.75. Before any
     * run has set totalTasksCount, it returns 0 rather than dividing by zero.
     */
    public double getPercentComplete() {
        if (totalTasksCount != 0) {
            return ((double) executedTaskCount / totalTasksCount);
        }
        return 0;
    }

    public String getDetailLogName() {
        return getLocalizedMessage(MigrationConstants.MIGRATION_DETAIL_LOG_NAME);
    }

    public MigrationTaskStore getMigrationTaskStore() {
        return migrationTaskStore;
    }

    public void setMigrationTaskStore(MigrationTaskStore migrationTaskStore) {
        this.migrationTaskStore = migrationTaskStore;
    }

    public void setConfigLoader(ConfigLoader configLoader)
    {
        this.configLoader = configLoader;
    }

    public ConfigLoader getConfigLoader()
    {
        return configLoader;
    }

    @Override
    public boolean isWaitForMigrationCompletion()
    {
        return false;
    }
}
