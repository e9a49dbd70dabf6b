/*
 * Runs one version step of a migration. MigrationUtil decides whether the migrateTo version falls
 * within the upgrade range. If it does, execute runs the works in index order, looking each up by
 * the string keys "0", "1" and so on up to the map size. Each work gets the logger, locale and
 * user, is skipped if not allowed, waits for rule group sync and then does its work. The first
 * failed sync or work ends the loop. Messages go to the server task log, localized through the
 * Resource, with start and finish keys that subclasses may override.
 */
package com.zenrivio.scor.migration.task;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.SchedulableLogger;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.migration.MigrationConstants;
import com.zenrivio.scor.migration.MigrationUtil;
import com.zenrivio.scor.migration.work.MigrationWork;

import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * This class is base for any migration task. It takes list of migration work as input, and executes in serial manner.
 * If one of the work is unsuccessful, then execution stops here. 
 *
 */
public class MigrationTaskImpl implements MigrationTask{

    private static final Logger logger = Logger.getLogger(MigrationTaskImpl.class);
    
    /**
     * Keys must be the strings "0" to size-1 with no gaps, because execute looks works up by index
     * and uses each result directly.
     */
    private Map<String, MigrationWork> migrationWorks;

    private String migrateTo;

    /**
     * Must be set before execute runs, because every server-task log write formats its message
     * through this resource.
     */
    private Resource resource;

    private SchedulableLogger taskLogger;

    private Locale locale;

    private OrionUser user;

    @Override
    public boolean isMigrationAllowed(String upgradeFrom, String upgradeTo) {
        boolean isMigrationAllowed = MigrationUtil.isMigrationAllowed(upgradeFrom, upgradeTo, migrateTo);
        if(!isMigrationAllowed){
            logger.info("Migration to version " + migrateTo + " not allowed ");
        }
        return isMigrationAllowed;
    }

    @Override
    public boolean execute() {

        boolean isSuccess = true;

        logger.info("Started migration task.Migrate to version : " + migrateTo);

        logTaskStarted();
        
        // Step count increases only for works whose execution is allowed
        int migrationStepCount = 0;

        // Counts by index, not by map iteration: a size of 3 looks up "0", "1" and "2".
        for (int i = 0; i < migrationWorks.size(); i++) {
            String key = i + "";
            MigrationWork migrationWork = migrationWorks.get(key);
            migrationWork.setTaskLogger(taskLogger);
            migrationWork.setLocale(locale);
            migrationWork.setUser(user);
            // A skipped work writes no log entry and leaves isSuccess unchanged.
            boolean isExecutionAllowed = migrationWork.isExecutionAllowed();
            if (isExecutionAllowed) {
                migrationStepCount++;                
                writeToServerTaskLog(MigrationConstants.MIGRATION_WORK_STARTED,
                        migrationStepCount, migrationWork.getName());
                // Rule group sync is awaited before doWork. A failed sync fails the whole task
                // without running that work.
                boolean ruleGroupSyncSuccess = migrationWork.waitForRuleGroupSync();
                if(!ruleGroupSyncSuccess){
                    isSuccess = ruleGroupSyncSuccess;
                    logger.error("Rule group sync has been failed, so failing the migration task.");
                    writeToServerTaskLog(MigrationConstants.MIGRATION_TASK_UNSUCCESSFUL_RULE_GROUP_SYNC);
                    break;
                }
                // isSuccess is overwritten for each work and the loop breaks on false. True at the
                // end means every allowed work succeeded, and it is also true when no work was
                // allowed.
                isSuccess = migrationWork.doWork();
                if (!isSuccess) {
                    logger.error("Migration work having name " + migrationWork.getName() + " unsuccessful");
                    writeToServerTaskLog(MigrationConstants.MIGRATION_WORK_UNSUCCESSFUL,
                            migrationStepCount);
                    break;
                }
                logger.info("Migration work having name " + migrationWork.getName() + " successful");
                writeToServerTaskLog(MigrationConstants.MIGRATION_WORK_SUCCESSFUL,
                        migrationStepCount);
            }
        }
        // The finish message is written on every path, including after a break.
        logTaskFinished(isSuccess);
        writeToServerTaskLog("\n\n\n");
        return isSuccess;
    }

    private void logTaskFinished(boolean isSuccess) {
        if (isSuccess) {
            logger.info("Migration task :" + "Migrate to version " + migrateTo + " successful");
            writeToServerTaskLog(getTaskFinishedSuccesssfullyResourceKey(), migrateTo);
        } else {
            logger.error("Migration task :" + "Migrate to version " + migrateTo + " unsuccessful");
            writeToServerTaskLog(getTaskFinishedUnsuccessfullyResourceKey(), migrateTo);
        }
    }

    private void logTaskStarted() {
        writeToServerTaskLog(getTaskStartedResourceKey(), migrateTo);
    }

    /**
     * These three keys are hooks. MigrationTaskCommonToAll overrides them so its start and finish
     * messages use its own resource keys.
     */
    protected String getTaskStartedResourceKey() {
        return MigrationConstants.MIGRATION_TASK_STARTED;
    }
    
    protected String getTaskFinishedUnsuccessfullyResourceKey(){
        return MigrationConstants.MIGRATION_TASK_UNSUCCESSFUL;
    }
    
    protected String getTaskFinishedSuccesssfullyResourceKey(){
        return MigrationConstants.MIGRATION_TASK_SUCCESSFUL;
    }
    
    @Override
    public void setTaskLogger(SchedulableLogger taskLogger) {
        this.taskLogger = taskLogger;
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    @Override
    public void setUser(OrionUser user) {
        this.user = user;
    }

    public SchedulableLogger getTaskLogger() {
        return taskLogger;
    }

    public String getMigrateTo() {
        return migrateTo;
    }

    public void setMigrateTo(String migrateTo) {
        this.migrateTo = migrateTo;
    }

    public Locale getLocale() {
        return locale;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public OrionUser getUser() {
        return user;
    }

    public Map<String, MigrationWork> getMigrationWorks() {
        return migrationWorks;
    }

    public void setMigrationWorks(
            Map<String, MigrationWork> migrationWorks) {
        this.migrationWorks = migrationWorks;
    }

    /**
     * Formats the key with the values for the task's locale and writes the result to the task
     * logger. The resource, locale and logger must all be set first.
     */
    private void writeToServerTaskLog(String displayKey, Object... messageValues) {
        String localizedMessage = getResource().formatHtmlString(displayKey,
                getLocale(), messageValues);
        getTaskLogger().writeMessage(3, localizedMessage);
    }
}
