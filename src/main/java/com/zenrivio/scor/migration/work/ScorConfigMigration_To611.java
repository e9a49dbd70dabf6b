/*
 * Carries two AD group sync settings, stored under old names in the "general" config context, over
 * to their new ScorConfig parameters, then deletes the old rows. doWork looks up both old rows
 * through the injected ConfigDAO, writes values through the injected ConfigLoader, deletes
 * whichever old rows were found in one call, and commits. A missing old row is treated as already
 * migrated, so a run after a successful one finds nothing to do and succeeds. Both ConfigDAO and
 * ConfigLoader must be set before doWork runs.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.db.dao.ConfigDAO;
import com.zenrivio.scor.config.db.model.Config;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ScorConfigMigration_To611 extends MigrationWorkBase {
    private static final Logger logger = Logger.getLogger(ScorConfigMigration_To611.class);
    private ConfigLoader configLoader = null;
    private ConfigDAO configDAO = null;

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
        boolean isSuccess = true;

        // This is the old names of properties.
        String oldAdGroupSyncWaitIntervalPropName = "adGroupSyncTaskWaitInterval";
        String oldAdGroupSyncInitialDelayPropName = "adGroupSyncTaskInitialDelay";
        Config oldConfigAdGroupSyncTaskInterval = null;
        Config oldConfigAdGroupSyncTaskInitialDelay = null;

        try {
            /*
             * Copy values from old configs to new configs
             *  and delete the old Configs from db.
             */
            List<Config> configsToDelete = new ArrayList<Config>();
            oldConfigAdGroupSyncTaskInterval = getConfigDAO().getByNameAndContext(oldAdGroupSyncWaitIntervalPropName,
                    "general");
            oldConfigAdGroupSyncTaskInitialDelay = getConfigDAO().getByNameAndContext(
                    oldAdGroupSyncInitialDelayPropName, "general");

            if ( null == oldConfigAdGroupSyncTaskInterval ) {
                // configs have already been deleted.  Nothing to do.
                logger.info("Config param name " + oldAdGroupSyncWaitIntervalPropName
                        + " has already been deleted.");
            }
            else {
                logger.debug("Old config setting for " + oldAdGroupSyncWaitIntervalPropName + ": "
                        + oldConfigAdGroupSyncTaskInterval.getValue());

                // Integer.parseInt throws NumberFormatException on a non-numeric value. The
                // general catch then reports failure, and the finally rollback discards the
                // uncommitted changes.
                int oldAdGroupSyncIntervalInSec = Integer
                        .parseInt(oldConfigAdGroupSyncTaskInterval.getValue());
                // Only an old interval longer than one day (86400 seconds) is copied. Example:
                // 90000 is copied as "90000", while 3600 leaves the new parameter unchanged. In
                // both cases the old row is still queued for deletion.
                if (oldAdGroupSyncIntervalInSec > 24 * 60 * 60) {
                    configLoader.updateConfigParam(ScorConfig.adGroupSyncTaskWaitIntervalInSeconds.getName(),
                            oldAdGroupSyncIntervalInSec + "");
                }

                configsToDelete.add(oldConfigAdGroupSyncTaskInterval);
            }

            if ( null == oldConfigAdGroupSyncTaskInitialDelay ) {
                // configs have already been deleted.  Nothing to do.
                logger.info("Config param name " + oldAdGroupSyncInitialDelayPropName
                        + " has already been deleted.");
            }
            else {
                logger.debug("Old config setting for " + oldAdGroupSyncInitialDelayPropName + ": "
                        + oldConfigAdGroupSyncTaskInitialDelay.getValue());
                // The initial delay is copied as its raw string, with no parsing or range check.
                configLoader.updateConfigParam(ScorConfig.adGroupSyncTaskInitialDelayInSeconds.getName(),
                        oldConfigAdGroupSyncTaskInitialDelay.getValue());
                configsToDelete.add(oldConfigAdGroupSyncTaskInitialDelay);
            }

            if (CommonUtilities.isNotEmpty(configsToDelete)) {
                this.getConfigDAO().delete(configsToDelete);
            }

            this.getConnection().commit();
        } catch (SQLException e) {
            isSuccess = false;
            logger.error("An SQL exception occurred while updating config for"
                    + " adGroupSyncTaskWaitIntervalInSeconds using old settings.", e);
        } catch (Exception e) {
            isSuccess = false;
            logger.error("An exception occurred while updating config for"
                    + " adGroupSyncTaskWaitIntervalInSeconds using old settings.", e);
        } finally {
            DatabaseUtil.rollback(this.getConnection());
        }

        return isSuccess;
    }

    @Override
    public ConfigLoader getConfigLoader() {
        return configLoader;
    }

    @Override
    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    public ConfigDAO getConfigDAO() {
        return configDAO;
    }

    public void setConfigDAO(ConfigDAO configDAO) {
        this.configDAO = configDAO;
    }

}
