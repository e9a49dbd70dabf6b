/*
 * Upgrades stored configuration values through the injected ConfigManager, then initialises the
 * inventory scalability service. doWork renames two chunk-limit configs, merges the shipped
 * default of the known-process list into whatever the user configured, and pushes the defaults of
 * three throughput thresholds under a GREATER_THAN condition, all in one fixed order. Any
 * exception stops the sequence at that step and turns the result into false; steps already applied
 * are not undone here.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.ScorConfigAction;
import com.zenrivio.scor.config.ScorConfigCondition;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.inventory.staging.manager.InventoryScalabilityConfigService;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import org.apache.log4j.Logger;

public class ScorConfigMigration extends MigrationWorkBase
{
    private static final Logger logger = SCLogger.getLogger();
    /**
     * Injected through the setter; doWork dereferences it without a null check, so a missing
     * injection surfaces as a caught exception and a false result.
     */
    private ConfigManager configManager;
    private InventoryScalabilityConfigService inventoryScalabilityConfigService;

    public ConfigManager getConfigManager()
    {
        return configManager;
    }

    public void setConfigManager(ConfigManager configManager)
    {
        this.configManager = configManager;
    }

    @Override
    public boolean isExecutionAllowed()
    {
        // Runs unconditionally; no version or state check gates this migration.
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        // Declares that this work does not wait for rule group synchronisation.
        return false;
    }

    @Override
    public boolean doWork()
    {
        // Stays true only if every step below completes without throwing.
        boolean performOperations = true;

        try
        {
            logger.debug("Migrating configs 'chunksLimitPerTranxToProcessDiag' to 'chunksLimitPerTranxToProcessSCORDiag' and 'chunksLimitPerTranxToProcessInventory' to 'chunksLimitPerTranxToProcessSCORInventory'");
            // Each old name is migrated to its new name containing SCOR, with the GREATER_THAN
            // condition and REPLACE action handed to the ConfigManager.
            configManager.migrateConfig("chunksLimitPerTranxToProcessDiag", "chunksLimitPerTranxToProcessSCORDiag", ScorConfigCondition.GREATER_THAN, ScorConfigAction.REPLACE);
            configManager.migrateConfig("chunksLimitPerTranxToProcessInventory", "chunksLimitPerTranxToProcessSCORInventory", ScorConfigCondition.GREATER_THAN, ScorConfigAction.REPLACE);
            logger.debug("Config migration performed successfully.");

            // Most of the configs need be set with latest files. but not this one. For this one,
            // we need to read users configured data and append latest data to the user configured data.
            // So definitely this is a special case.
            logger.debug("Merging user specified values of config 'windowsKnownProcesses' with default values.");
            Config configForKnownProcessList = configManager.getConfigFor("windowsKnownProcesses");
            // Name and default value both come from the same fetched Config; if the lookup returns
            // null, the dereference throws and doWork returns false.
            configManager.updateConfigValue(configForKnownProcessList.getName(),configForKnownProcessList.getDefaultValue(),ScorConfigCondition.NO_OPERATION,ScorConfigAction.MERGE);

            Config configForNumberOfDataChannelTransToProcessInACycle = configManager.getConfigFor(ScorConfig.numberOfDataChannelTransToProccessInACycle.getName());
            // These three configs follow one pattern: their own default value, the GREATER_THAN
            // condition and the REPLACE action, applied one after another in this order.
            configManager.updateConfigValue(configForNumberOfDataChannelTransToProcessInACycle.getName(), configForNumberOfDataChannelTransToProcessInACycle.getDefaultValue(), ScorConfigCondition.GREATER_THAN, ScorConfigAction.REPLACE);

            Config configForObservationCountInADayThreshold = configManager.getConfigFor(ScorConfig.observationCountInADayThreshold.getName());
            configManager.updateConfigValue(configForObservationCountInADayThreshold.getName(), configForObservationCountInADayThreshold.getDefaultValue(), ScorConfigCondition.GREATER_THAN, ScorConfigAction.REPLACE);

            Config configForObservationRequestCountInADayThreshold = configManager.getConfigFor(ScorConfig.observationRequestCountInADayThreshold.getName());
            configManager.updateConfigValue(configForObservationRequestCountInADayThreshold.getName(), configForObservationRequestCountInADayThreshold.getDefaultValue(), ScorConfigCondition.GREATER_THAN, ScorConfigAction.REPLACE);

            // Reached only after all config updates succeed, since any earlier exception jumps
            // straight to the catch.
            getInventoryScalabilityConfigService().init();
        }
        catch (Exception e)
        {
            logger.error("Error migrating config to 6.2.0", e);
            // Failure is reported through the return value rather than rethrown.
            performOperations = false;
        }
        return  performOperations;
    }

    public InventoryScalabilityConfigService getInventoryScalabilityConfigService() {
        return inventoryScalabilityConfigService;
    }

    public void setInventoryScalabilityConfigService(InventoryScalabilityConfigService inventoryScalabilityConfigService) {
        this.inventoryScalabilityConfigService = inventoryScalabilityConfigService;
    }
}
