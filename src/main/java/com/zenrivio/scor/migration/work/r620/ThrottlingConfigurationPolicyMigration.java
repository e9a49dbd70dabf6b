/*
 * Migrates nine throttling-related policy settings by reusing the inherited
 * ConfigurationPolicyMigration query run. For each setting, doWork selects it by name through the
 * two setters, calls executeQueries and logs the outcome. The order is fixed, and the first false
 * result ends the method at once, so settings later in the list are left unmigrated while earlier
 * ones stay migrated. It declares that it waits for rule group synchronisation.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.scor.migration.work.ConfigurationPolicyMigration;

import org.apache.log4j.Logger;

public class ThrottlingConfigurationPolicyMigration extends ConfigurationPolicyMigration
{
    private static final Logger logger = Logger.getLogger(ThrottlingConfigurationPolicyMigration.class);

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        // Unlike the config and index migrations, this work asks to wait for rule group sync.
        return  true;
    }

    @Override
    public boolean isExecutionAllowed() {
        return true;
    }

    @Override
    public boolean doWork()
    {
        // The setting type and value are set again before every executeQueries call, so each run
        // targets exactly one named setting; the type stays "name" throughout.
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("throttle");
        logger.debug("migrating throttle");
        boolean isSuccess = executeQueries();
        logger.info("Result of migration of feature Throttle Status: " + isSuccess);
        
        // The early return keeps later settings from running after a failure; for example, if
        // throttle-ob fails, its six successors are never attempted.
        if(!isSuccess){
        	return isSuccess;
        }
        
        
    	setSettingTypeToMigrate("name");
        setSettingValueToMigrate("throttle-evt");
        logger.debug("migrating throttle-evt");
		isSuccess = executeQueries();
        logger.info("Result of migration of feature Event Throttle Status: " + isSuccess);
        
        if(!isSuccess){
        	return isSuccess;
        }
        
    	setSettingTypeToMigrate("name");
        setSettingValueToMigrate("throttle-ob");
        logger.debug("migrating throttle-ob");
		isSuccess = executeQueries();
        logger.info("Result of migration of feature Observation Throttle: " + isSuccess);
        
        if(!isSuccess){
        	return isSuccess;
        }
        
    	setSettingTypeToMigrate("name");
        setSettingValueToMigrate("throttle-inv");
        logger.debug("migrating throttle-inv");
		isSuccess = executeQueries();
        logger.info("Result of migration of feature Inv Diff Throttle: " + isSuccess);
        
        if(!isSuccess){
        	return isSuccess;
        }
        
    	// The next five entries follow the same set, run, check pattern with threshold and
    	// cache-size setting names.
    	setSettingTypeToMigrate("name");
        setSettingValueToMigrate("AgentEventsThresholdOnWakeup");
        logger.debug("migrating AgentEventsThresholdOnWakeup");
		isSuccess = executeQueries();
        logger.info("Result of migration of Event Throttle limit: " + isSuccess);
        
        if(!isSuccess){
        	return isSuccess;
        }
        
    	setSettingTypeToMigrate("name");
        setSettingValueToMigrate("SupplierCacheSizeOnWakeup");
        logger.debug("migrating SupplierCacheSizeOnWakeup");
		isSuccess = executeQueries();
        logger.info("Result of migration of Event Throttling Cache size: " + isSuccess);
        
        if(!isSuccess){
        	return isSuccess;
        }
        
    	setSettingTypeToMigrate("name");
        setSettingValueToMigrate("InvDiffAgentEventsThreshold");
        logger.debug("migrating InvDiffAgentEventsThreshold");
		isSuccess = executeQueries();
        logger.info("Result of migration of Inv diff Throttle limit: " + isSuccess);
        
        if(!isSuccess){
        	return isSuccess;
        }
        
    	setSettingTypeToMigrate("name");
        setSettingValueToMigrate("ObAgentEventsThresholdOnWakeup");
        logger.debug("migrating ObAgentEventsThresholdOnWakeup");
		isSuccess = executeQueries();
        logger.info("Result of migration of Policy discovery Throttle limit: " + isSuccess);
        
        if(!isSuccess){
        	return isSuccess;
        }
        
    	setSettingTypeToMigrate("name");
        setSettingValueToMigrate("ObSupplierCacheSizeOnWakeup");
        logger.debug("migrating ObSupplierCacheSizeOnWakeup");
		isSuccess = executeQueries();
        logger.info("Result of migration of Policy discovery Cache size: " + isSuccess);
        
        if(!isSuccess){
        	return isSuccess;
        }      
		
		// Reached only when all nine runs returned true, so this always returns true.
		return isSuccess;
	}
}
