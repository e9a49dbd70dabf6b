/*
 * Runs the inherited configuration policy migration with the setting type "name" and the value
 * "InvDiffConfig". Execution is always allowed, and the work asks to wait for rule group sync.
 */
package com.zenrivio.scor.migration.work;

import org.apache.log4j.Logger;

/**
 * This class migrates the policy name setting to InvDiffConfig
 */
public class ConfigurationPolicyMigration_To_613 extends ConfigurationPolicyMigration {
    
    private static final Logger logger = Logger.getLogger(ConfigurationPolicyMigration_To_613.class);
    
    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return true;
    }

    @Override
    public boolean doWork() {
        
        // Both settings are stored before executeQueries is called, and its result is passed back
        // unchanged.
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("InvDiffConfig");
        logger.warn("migrating InvDiffConfig");
        
        return executeQueries();
    }

    @Override
    public boolean isExecutionAllowed() {
        return true;
    }
}
