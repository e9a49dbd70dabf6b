/*
 * Applies config-level upgrade steps in a fixed order. It converts the old trust-score threshold
 * into a reputation-level threshold and updates the inventory cleanup initial delay and interval.
 * It then re-registers the inventory cleanup internal task, re-initializes the ConfigLoader and
 * deletes a fixed list of HIPS-related configs. All steps share one try block in doWork, so the
 * first exception skips every remaining step and makes doWork return false, while steps that
 * committed earlier stay committed.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.orion.scheduler.InternalTaskEngine;
import com.zenrivio.orion.scheduler.engine.EngineException;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.ScorConfigAction;
import com.zenrivio.scor.config.ScorConfigCondition;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.inventory.internaltask.InventoryCleanUpInternalTask;
import com.zenrivio.scor.migration.work.MigrationWorkBase;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ScoreToReputationConvertor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class performs specific migration at config level, to 7.0.0.
 */
public class ScorConfigMigration extends MigrationWorkBase
{

    private final static Logger logger = SCLogger.getLogger();

    /*Utility to manage the configs*/
    private ConfigManager configManager;
    /**
     * Held here, with the base accessors overridden, so getConfigLoader returns the loader set
     * through this class's setter.
     */
    private ConfigLoader configLoader;
    
    private InternalTaskEngine internalTaskEngine;
    /**
     * The task instance added back to the engine after the old one is removed by name.
     */
    private InventoryCleanUpInternalTask invCleanupInternalTask;

    public ConfigManager getConfigManager()
    {
        return configManager;
    }

    public void setConfigManager(ConfigManager configManager)
    {
        this.configManager = configManager;
    }

    @Override
    public ConfigLoader getConfigLoader()
    {
        return configLoader;
    }

    @Override
    public void setConfigLoader(ConfigLoader configLoader)
    {
        this.configLoader = configLoader;
    }

    @Override
    public boolean isExecutionAllowed()
    {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync()
    {
        return false;
    }

    @Override
    public boolean doWork()
    {
        boolean success = true;
        try
        {
            logger.debug("Migrating config 'cloudThresholdTrustscoreToRaiseThreatEvent' to 'thresholdTrustLevelToRaiseThreatEvent'");
            Config oldConfig = configManager.getConfigFor("cloudThresholdTrustscoreToRaiseThreatEvent");
            // A missing old config skips only the conversion; the cleanup, task and HIPS
            // steps below still run.
            if (oldConfig == null) {
                logger.debug("Couldn't find 'cloudThresholdTrustscoreToRaiseThreatEvent' config");
            } else {
            // The old value must parse as an integer; a non-numeric value throws
            // NumberFormatException, which the catch below turns into a false result before any
            // later step runs. The score is converted to a reputation level and stored as that
            // level's code.
            ReputationConstants.REPUTATION reputation = ScoreToReputationConvertor.getReputationForGTIScore(Integer.parseInt(oldConfig.getValue()));
            // The new key is written before the old one is deleted, so a failure between the two
            // leaves both keys rather than neither.
            getConfigManager().updateConfigValue("thresholdTrustLevelToRaiseThreatEvent", String.valueOf(reputation.getCode()), ScorConfigCondition.NO_OPERATION, ScorConfigAction.REPLACE);
            getConfigManager().deleteConfig("cloudThresholdTrustscoreToRaiseThreatEvent");
            }

            // The cleanup configs are updated and committed before the task is re-registered and
            // before ConfigLoader.init runs.
            updateInvCleanupWaitInterval();
            registerUpdatedInvCleanupInternalTask();
            getConfigLoader().init();
            removeHipsConfigurations();
        }
        catch (Exception e)
        {
			// Any exception from the steps above ends here with a false result; nothing is
			// rethrown.
			logger.error("Error migrating config to 7.0.0", e);
			success = false;
        }
        return success;
    }

        
    /**
     * Removes the task registered as "InvCleanUpThread", adds the injected task in its place, then
     * commits the current connection; if the removal throws, the add is never reached.
     */
    private void registerUpdatedInvCleanupInternalTask() throws EngineException
    {
		getInternalTaskEngine().removeInternalTask("InvCleanUpThread");
        logger.info("Unregistered the Inventory Cleanup Internal task.");
		getInternalTaskEngine().addInternalTask(invCleanupInternalTask);
        logger.info("Registered the Inventory Cleanup Internal task.");
        getScorConnectionFactory().commitCurrentConnection();
	}

    /**
     * For both settings the config row is fetched only to read its default value, which is passed
     * with GREATER_THAN and REPLACE to updateConfigValue. If getConfigFor returns null,
     * getDefaultValue throws NullPointerException and doWork returns false. Both updates are
     * committed together at the end.
     */
    private void updateInvCleanupWaitInterval() throws Exception
    {
        Config invCleanupInitialDelayOldConfig = configManager.getConfigFor(ScorConfig.inventoryCleanUpThreadInitialDelaySeconds.getName());
        getConfigManager().updateConfigValue(ScorConfig.inventoryCleanUpThreadInitialDelaySeconds.getName(), invCleanupInitialDelayOldConfig.getDefaultValue(), ScorConfigCondition.GREATER_THAN, ScorConfigAction.REPLACE);

        Config invCleanupWaitIntervalOldConfig = configManager.getConfigFor(ScorConfig.inventoryCleanUpThreadIntervalSeconds.getName());
        getConfigManager().updateConfigValue(ScorConfig.inventoryCleanUpThreadIntervalSeconds.getName(), invCleanupWaitIntervalOldConfig.getDefaultValue(), ScorConfigCondition.GREATER_THAN, ScorConfigAction.REPLACE);

        getScorConnectionFactory().commitCurrentConnection();
        logger.info("Updated the config for Inventory Cleanup task initial delay and wait interval.");
    }
    
    /**
     * Deletes each name in list order.
     */
    private void removeHipsConfigurations()
    {
        List<String> hipsConfigurationNames = getHipsConfigurationNamesToRemove();
        for (String configName : hipsConfigurationNames)
        {
        	//delete config
        	getConfigManager().deleteConfig(configName);
        }
    }

    /**
     * Builds a new list of 15 config names on each call; besides the hips-prefixed keys it holds
     * popularBrowsersListForExclusionInHips, isHIPSIntegrationEnabled, thresholdRiskLevel and
     * noOfEventsToFetchForHipsEventDispatcher.
     */
    private List<String> getHipsConfigurationNamesToRemove()
    {
    	List<String> configurationNames = new ArrayList<String>();
    	configurationNames.add("hipsCatalogRuleName");
    	configurationNames.add("hipsExecutableCountLimit");
    	configurationNames.add("hipsMajorVersionSupported");
    	configurationNames.add("hipsMcafeeThreatInformationPageAddress");
    	configurationNames.add("hipsSandboxedStatusFlag");
    	configurationNames.add("hipsThresholdLimitEventLastSentTime");
    	configurationNames.add("hipsDataSyncWaitIntervalSeconds");
    	configurationNames.add("hipsDataSyncInitialDelaySeconds");
    	configurationNames.add("popularBrowsersListForExclusionInHips");
    	configurationNames.add("isHIPSIntegrationEnabled");
    	configurationNames.add("thresholdRiskLevel");
    	configurationNames.add("hipsEventPollerIntervalSeconds");
    	configurationNames.add("hipsEventPollerInitialDelaySeconds");
    	configurationNames.add("hipsDispatchEventIndex");
    	configurationNames.add("noOfEventsToFetchForHipsEventDispatcher");
    	return configurationNames;
    }

    public InternalTaskEngine getInternalTaskEngine()
    {
        return internalTaskEngine;
    }

    public void setInternalTaskEngine(InternalTaskEngine internalTaskEngine)
    {
        this.internalTaskEngine = internalTaskEngine;
    }

    public InventoryCleanUpInternalTask getInvCleanupInternalTask()
    {
        return invCleanupInternalTask;
    }

    public void setInvCleanupInternalTask(InventoryCleanUpInternalTask invCleanupInternalTask)
    {
        this.invCleanupInternalTask = invCleanupInternalTask;
    }
}
