/*
 * Rewrites one stored numeric threshold during migration through the injected ConfigManager. When
 * a write happens, it then re-initialises the injected ConfigLoader. Both collaborators arrive
 * through setters and must be set before doWork runs. A missing entry counts as success. Any
 * exception, including one from parsing a non-numeric value, is logged and turned into a false
 * result instead of propagating.
 */
package com.zenrivio.scor.migration.work.r701;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfigAction;
import com.zenrivio.scor.config.ScorConfigCondition;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.migration.work.MigrationWorkBase;
import com.zenrivio.scor.reputation.ReputationConstants;

import org.apache.log4j.Logger;

/**
 * Migrates the configuration "thresholdTrustLevelToRaiseThreatEvent": if its value is not a malicious trust level
 * (value >= UNKNOWN), it is replaced with MOST_LIKELY_MALICIOUS.
 */
public class MigrateConfigTrustLevelToRaiseThreatEvent extends MigrationWorkBase {
    private static final Logger logger = SCLogger.getLogger();

    private ConfigManager configManager;

    private ConfigLoader configLoader;

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public ConfigLoader getConfigLoader() {
        return configLoader;
    }

    @Override
    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    @Override
    public boolean isExecutionAllowed() {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return false;
    }

    @Override
    public boolean doWork() {
        boolean success = true;

        try {
            logger.debug("Migrating config 'thresholdTrustLevelToRaiseThreatEvent' to 3 malicious trust level values");
            Config oldConfig = configManager.getConfigFor("thresholdTrustLevelToRaiseThreatEvent");
            if (oldConfig == null) {
                logger.debug("Couldn't find 'thresholdTrustLevelToRaiseThreatEvent' config");
                // Returning true here means an absent entry is not treated as an error, and
                // nothing is written.
                return true;
            }
            // get the old reputation value
            Integer reputationCode = Integer.parseInt(oldConfig.getValue());
            // if not a malicious level, replace it with MOST_LIKELY_MALICIOUS
            if (reputationCode >= ReputationConstants.REPUTATION.UNKNOWN.getCode()) {
                reputationCode = ReputationConstants.REPUTATION.MOST_LIKELY_MALICIOUS.getCode();
                getConfigManager().updateConfigValue("thresholdTrustLevelToRaiseThreatEvent",
                    String.valueOf(reputationCode), ScorConfigCondition.NO_OPERATION, ScorConfigAction.REPLACE);
                logger.debug("Config 'thresholdTrustLevelToRaiseThreatEvent' is migrated to reputation level " + reputationCode);
                // Runs only after a value was written, so the branch that changes nothing also
                // does no reload.
                getConfigLoader().init();
            } else {
                logger.debug("No need to migrate 'thresholdTrustLevelToRaiseThreatEvent' config because it"
                        + " is already malicious trust level " + reputationCode);
            }
        } catch (Exception e) {
            logger.error("Error migrating config thresholdTrustLevelToRaiseThreatEvent ", e);
            success = false;
        }
        return success;
    }

}
