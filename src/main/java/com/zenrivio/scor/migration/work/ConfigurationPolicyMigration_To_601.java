/*
 * Runs the inherited configuration policy migration with the setting type "event_name" and the
 * value VASR_VIOLATION_DETECTED. Execution is always allowed, and the work asks to wait for rule
 * group sync.
 */
package com.zenrivio.scor.migration.work;

import org.apache.log4j.Logger;

/**
 * This class migrates event_name to VASR_VIOLATION_DETECTED
 */
public class ConfigurationPolicyMigration_To_601 extends ConfigurationPolicyMigration {

    private static final Logger logger = Logger.getLogger(ConfigurationPolicyMigration_To611.class);
    public static final String EVENT_NAME = "VASR_VIOLATION_DETECTED";

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return true;
    }

    @Override
    public boolean doWork() {

        // The type and value are set first, so they are in place when the inherited executeQueries
        // runs. Its boolean result becomes the outcome of the work.
        setSettingTypeToMigrate("event_name");
        setSettingValueToMigrate(EVENT_NAME);
        logger.warn("migrating event_name");
        
        return executeQueries();
    }

    @Override
    public boolean isExecutionAllowed() {
        return true;
    }
}
