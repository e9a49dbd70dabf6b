/*
 * Migrates the configuration policy setting whose name is InvDiffConfig2: it sets the base class's
 * name/value filter, runs the inherited executeQueries and returns that result directly.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.scor.migration.work.ConfigurationPolicyMigration;

import org.apache.log4j.Logger;

public class InvDiffConfigurationPolicyMigration extends ConfigurationPolicyMigration {
    private static final Logger logger  = Logger.getLogger(InvDiffConfigurationPolicyMigration.class);

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
    
        return true;
    }

    @Override
    public boolean doWork() {
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("InvDiffConfig2");
        logger.warn("migrating InvDiffConfig2");
        return executeQueries();
    }

    @Override
    public boolean isExecutionAllowed() {
    
        return true;
    }
}
