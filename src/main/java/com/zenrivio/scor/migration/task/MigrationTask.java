package com.zenrivio.scor.migration.task;

/**
 * 
 * This bean is responsible for executing migration steps to migrate up to a particular Security Center version.
 * 
 *
 */
public interface MigrationTask extends MigrationInterface{

    /**
     * Decides from the two configured versions whether this task takes part in the current
     * upgrade.
     */
    public boolean isMigrationAllowed(String upgradeFrom, String upgradeTo);
    /**
     * Returns false on failure, which stops the remaining tasks.
     */
    public boolean execute();

}
