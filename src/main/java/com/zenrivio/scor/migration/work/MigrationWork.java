package com.zenrivio.scor.migration.work;

import com.zenrivio.scor.migration.task.MigrationInterface;

/**
 * This interface is used to contain 'work' to be run as part of the DataMigrationTask
 */
public interface MigrationWork extends MigrationInterface {

    /**
     * Before executing the doWork(), check if execution of current migration work is allowed. If it returns true, then
     * only doWork would be executed. If returns false, migration work would be ignored.
     * 
     * @return true if execution of migration work is allowed, false if execution of migration work not allowed.
     */
    boolean isExecutionAllowed();

    /**
     * Performs the actual migration work. 
     *
     * @return true if success or false if the work failed
     */
    boolean doWork();
    
    /**
     *
     * @return The name of the migration work
     */
    String getName();

    /**
     * Does this substep need to wait for Rule Groups to be activated?
     *
     * @return true if waiting should be performed, false otherwise
     */
    boolean waitForRuleGroupSync();


}
