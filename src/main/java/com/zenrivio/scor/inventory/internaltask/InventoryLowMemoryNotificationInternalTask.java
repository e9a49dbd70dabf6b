package com.zenrivio.scor.inventory.internaltask;

import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.inventory.db.model.InventoryFetchStatus;
import com.zenrivio.scor.inventory.db.model.SystemProperties;
import com.zenrivio.scor.inventory.manager.SystemPropertiesManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * This internal task checks if inventory processing of any ePO failed for lack of memory
 * and sets the SCOR config param "inventoryProcessingFailedForMemorySize" accordingly.
 *
 * This low memory case flag will be reverted back to false automatically once no such failure remains.
 */
public class InventoryLowMemoryNotificationInternalTask extends ScorInternalTask {

	private final static Logger logger = SCLogger.getLogger();

	private SystemPropertiesManager sysPropertiesManager;

	private ConfigLoader configLoader;

	/**
	 * In milliseconds, because getTimeUnit returns MILLISECONDS: 10 * 60 * 1000 = 600000 ms, which
	 * is 10 minutes.
	 */
	private static final long WAIT_INTERVAL = 10 * 60 * 1000; // 10 minutes

	/**
	 * 5 * 60 * 1000 = 300000 ms, which is 5 minutes after start.
	 */
	private static final long INITIAL_DELAY = 5 * 60 * 1000; // 5 minutes


    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.AbstractInternalTask#runTask()
     */
    @Override
    public void runTask() throws Exception {
		// The flag is written on every run, true or false, so it clears itself once no system is
		// still marked as failed for lack of memory.
		if (isAnyInventoryProcessingFailed()) {
			getConfigLoader().updateConfigParam(
					ScorConfig.inventoryProcessingFailedForMemorySize.getName(),
					Boolean.toString(true));
			logger.debug("Updating 'inventoryProcessingFailedForMemorySize' config to true.");

		}
		else {
			getConfigLoader().updateConfigParam(
					ScorConfig.inventoryProcessingFailedForMemorySize.getName(),
					Boolean.toString(false));
			logger.debug("Reverting 'inventoryProcessingFailedForMemorySize' config to false.");
		}
	}

    /**
     * This method gets all sysProperties from database and checks if any one has inventory fetch status as FAILED_OUT_OF_MEMORY
     * @return boolean
     */
    private boolean isAnyInventoryProcessingFailed() {
        // Loads every system's properties on each run, and one FAILED_OUT_OF_MEMORY row is enough
        // to set the flag.
        List<SystemProperties> sysProps = getSysPropertiesManager().getAllSysProperties();
        for (SystemProperties sysProp : sysProps) {
            // The constant is boxed to an Integer and compared with equals, so a null fetch status
            // counts as not failed and causes no unboxing error.
            if(new Integer(InventoryFetchStatus.FAILED_OUT_OF_MEMORY.getValue()).equals(sysProp.getInventoryFetchStatus())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the sysPropertiesManager
     */
    public SystemPropertiesManager getSysPropertiesManager() {
        return sysPropertiesManager;
    }

    /**
     * @param sysPropertiesManager the sysPropertiesManager to set
     */
    public void setSysPropertiesManager(SystemPropertiesManager sysPropertiesManager) {
        this.sysPropertiesManager = sysPropertiesManager;
    }

    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.AbstractInternalTask#getTimeUnit()
     */
    @Override
    public TimeUnit getTimeUnit() {
        // Must stay MILLISECONDS to match the units of WAIT_INTERVAL and INITIAL_DELAY.
        return (TimeUnit.MILLISECONDS);
    }

    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.AbstractInternalTask#getType()
     */
    @Override
    public Type getType() {
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.AbstractInternalTask#getUID()
     */
    @Override
    public String getUID() {
        return (this.getClass().getName());
    }

    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.AbstractInternalTask#getInitialDelay()
     */
    @Override
    public long getInitialDelay() {
        return InventoryLowMemoryNotificationInternalTask.INITIAL_DELAY;
    }

    /* (non-Javadoc)
     * @see com.zenrivio.orion.scheduler.engine.AbstractInternalTask#getWaitInterval()
     */
    @Override
    public long getWaitInterval() {
        return InventoryLowMemoryNotificationInternalTask.WAIT_INTERVAL;
    }

	/**
	 * @return the configLoader
	 */
	public ConfigLoader getConfigLoader() {
		return configLoader;
	}

	/**
	 * @param configLoader the configLoader to set
	 */
	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}

}
