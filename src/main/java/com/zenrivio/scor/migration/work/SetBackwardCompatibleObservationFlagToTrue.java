/*
 * Sets the backward compatible observation config flag to true through the injected ConfigLoader
 * and commits. The flag is logged as read from ScorConfig before and after the write. The write
 * does not depend on the current value, so each successful run leaves the stored value as "true".
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;

import org.apache.log4j.Logger;

public class SetBackwardCompatibleObservationFlagToTrue extends MigrationWorkBase {

    private static final Logger logger = Logger.getLogger(SetBackwardCompatibleObservationFlagToTrue.class);
        
    private ConfigLoader configLoader;
    
    /**
     * 
     * @return  always true, so the flag is set on every run
     */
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
        logger.info("Started migration of backward compatible observation flag");
        logger.info("Current value of backward compatible observation flag: " + ScorConfig.isBackwardCompatibleObservationEnabled.get());
        try {
            // Boolean.TRUE.toString() gives the string "true", which is the value written to the
            // parameter. Any exception is logged and makes doWork return false, and the finally
            // rollback discards uncommitted work.
            configLoader.updateConfigParam(ScorConfig.isBackwardCompatibleObservationEnabled.getName(), Boolean.TRUE.toString());
            this.getConnection().commit();
            logger.info("Updated value of backward compatible observation flag: " + ScorConfig.isBackwardCompatibleObservationEnabled.get());
        }
        catch (Exception e) {
            logger.error("Exception in updating value of backward compatible observation flag: ", e);
            return false;
        } finally {
            DatabaseUtil.rollback(this.getConnection()); 
        }
        return true;
    }
    
    @Override
    public ConfigLoader getConfigLoader() {
        return configLoader;
    }

    @Override
    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

}
