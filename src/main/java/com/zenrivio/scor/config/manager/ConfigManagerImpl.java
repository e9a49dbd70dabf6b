/*
 * Manages config entries by reading through the injected ConfigLoader and writing through the
 * injected ConfigDAO or the loader's update methods. After each insert or delete through the DAO
 * it calls configLoader.init() so later reads see the change; getByName alone skips the loader and
 * queries the DAO. Conditional updates and migrations compare numeric values with
 * checkForCondition, then replace, append or merge comma-separated values before writing back.
 * Rename and migrate write the new config first and delete the old one last.
 */
package com.zenrivio.scor.config.manager;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfigAction;
import com.zenrivio.scor.config.ScorConfigCondition;
import com.zenrivio.scor.config.ScorConfigConstants;
import com.zenrivio.scor.config.db.dao.ConfigDAO;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.exception.ScorException;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ConfigManagerImpl extends CommonBaseManager implements ConfigManager {
	
	private static final Logger logger = SCLogger.getLogger();
	

	/**
	 * Both collaborators are set only through the setters and have no null check, so they must be
	 * injected before any other method runs.
	 */
	private ConfigLoader configLoader = null;
	private ConfigDAO configDAO;
	
	public ConfigLoader getConfigLoader() {
		return configLoader;
	}

	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}

	public ConfigDAO getConfigDAO() {
		return configDAO;
	}

	public void setConfigDAO(ConfigDAO configDAO) {
		this.configDAO = configDAO;
	}
	
	@Override
	public List<Config> getAllConfigs() {
		return configLoader.getAllConfigParams();
	}

	@Override
	public void updateConfig(Config config) throws Exception {
		// Only the name and value reach the loader; the passed config's other fields are not used.
		configLoader.updateConfigParam(config.getName(), config.getValue());
	}

	@Override
	public void updateConfigs(List<Config> configParams) throws Exception {
		configLoader.updateConfigParam(configParams);
	}
	
	@Override
	public Config getConfigFor(String paramName) {
		return configLoader.getConfigParamFor(paramName);
	}
	
	@Override
	public void deleteConfig(String configName) {
		// Existence is checked against the loader, not the table.
		Config config = getConfigFor(configName);
		if (config == null) {
			logger.warn("skipping delete config as Config with name " + configName + " does not exist.");
			return;
		}
		
		getConfigDAO().deleteByName(configName);
		configLoader.init();
	}
	
	@Override
	public void renameConfig(String oldConfigName, String newConfigName) throws Exception {
		// Null, empty or identical names log a warning and return without changing anything.
		if (CommonUtilities.isNullOrEmpty(oldConfigName) || CommonUtilities.isNullOrEmpty(newConfigName)) {
			logger.warn("[Rename Config]: Config name cannot be null or empty.");
			return;
		}
		
		if (oldConfigName.equals(newConfigName)) {
			logger.warn("[Rename Config]: Old and new config names are same.");
			return;
		}
		
		Config oldConfig = getConfigFor(oldConfigName);
		if (oldConfig == null) {
			logger.warn("Skipping rename as Old Config with name: " + oldConfigName + " does not exist.");
			return;
		}
		
		Config config = getNewConfigObjectFromExistingConfig(newConfigName, oldConfig);
		
		// If the new name already exists, only its value is overwritten with the old config's
		// value, through updateConfig.
		try {
			// Adding the config to DB and then updating memory
			if (configLoader.getConfigParamFor(newConfigName) == null) {
				getConfigDAO().addConfig(config);
			} else {
				updateConfig(config);
			}
			configLoader.init();
		} catch (Exception e) {
			logger.error("Error adding config with name: " + newConfigName + " " + e.getMessage());
			throw new ScorException(e);
		}

		// This runs only after the new name is stored and the loader re-initialized; if that step
		// throws, the old config is kept.
		deleteConfig(oldConfigName);
	}
	
	@Override
	public void updateConfigValue(String configName, String newValue, ScorConfigCondition condition,
			ScorConfigAction action) throws Exception{
		// An empty string is accepted as a value and only null is rejected. Both guards log and
		// return without throwing.
		if (CommonUtilities.isNullOrEmpty(configName)
				|| newValue == null) {
			logger.warn("Config name  cannot be null or empty and config value cannot be null.");
			return;
		}
		
		Config config = getConfigFor(configName);
		if (config == null) {
			logger.warn("[Update Config]: Config with name: " + configName + " does not exist.");
			return;
		}

		// A false result means a numeric condition failed and nothing is written; otherwise config
		// already holds the changed value. For example, current 5, new 10, GREATER_THAN and
		// REPLACE give 10 > 5, so the value becomes 10.
		boolean conditionalUpdateSuccess = performConditionalUpdateOnValues(config, newValue, condition, action);
		if (!conditionalUpdateSuccess) {
			return;
		}
		
		try {
			updateConfig(config);
		} catch (Exception e) {
			logger.error("Error in updating config.");
			throw new ScorException(e);
		}
	}

	
	@Override
	public void migrateConfig(String oldConfigName, String newConfigName, ScorConfigCondition condition,
			ScorConfigAction action) throws Exception {
		if (CommonUtilities.isNullOrEmpty(oldConfigName)
				|| CommonUtilities.isNullOrEmpty(newConfigName)) {
			logger.warn("Config name(s) cannot be null or empty.");
			return;
		}
		
		Config oldConfig = getConfigFor(oldConfigName);
		Config newConfig = getConfigFor(newConfigName);
		// Both names must exist in the loader; a missing one is only logged at info level.
		if (oldConfig == null || newConfig == null) {
			logger.info("Skipping migration from " + oldConfigName + " to " + newConfigName + " as one of the config does not exist.");
			return;
		}
		
		// The old value is compared against the new config's current value; for non-numeric types
		// the action is always applied.
		performConditionalMigrationOnValues(newConfig, oldConfig.getValue(), condition, action);
		
		try {
			updateConfig(newConfig);
		} catch (Exception e) {
			logger.error("Error in updating config.");
			throw new ScorException(e);
		}
		
		// This goes through deleteConfig, which also re-initializes the loader.
		deleteConfig(oldConfigName);
		return;
	}
	
	@Override
	public void addConfig(String context, String name, String value, String type, String defaultValue, String editable, String viewable) {
		Config newConfig = new Config(context, name, value, type, defaultValue, editable, viewable);

		try {
			// A new name is inserted through the DAO. An existing name gets only its value updated
			// through the loader. The loader is re-initialized in both cases.
			if (configLoader.getConfigParamFor(name) == null) {
				getConfigDAO().addConfig(newConfig);
			} else {
				updateConfig(newConfig);
			}
			configLoader.init();
		} catch (Exception e) {
			logger.error("Error adding config with name: " + newConfig + " " + e.getMessage());
			throw new ScorException(e);
		}
	}

	/**
	 * Turns both values into sets and writes back their union, so duplicates drop out: a,b merged
	 * with b,c holds a, b and c once each. An empty value changes nothing.
	 */
	private void mergeConfigValue(Config config, String value) {
		if(CommonUtilities.isNotEmpty(value)){
			Set<String> propList = CommonUtilities.commaSepStringToSet(config.getValue());
			Set<String> valueToMerge = CommonUtilities.commaSepStringToSet(value);
			
			propList.addAll(valueToMerge);
			
			config.setValue(CommonUtilities.toCSV(propList));
		}
	}
	
	/**
	 * Adds a comma and the value at the end without removing duplicates: a,b appended with b gives
	 * a,b,b. An empty value is ignored.
	 */
	private void appendConfigValue(Config config, String value) {
		if(CommonUtilities.isNotEmpty(value)){
			StringBuilder str = new StringBuilder(config.getValue());
			str.append(ScorConfigConstants.SCOR_CONFIG_VALUE_SEPARATOR_COMMA).append(value);
			config.setValue(str.toString());
		}
	}
	
	/**
	 * Callers pass the incoming value first and the current value second. GREATER_THAN needs
	 * value1 > value2 and LESS_THAN needs value1 < value2, while NO_OPERATION or null passes.
	 * Equal values fail both comparisons: 5 against 5 gives false.
	 */
	private boolean checkForCondition(double value1, double value2, ScorConfigCondition condition) {
		if (ScorConfigCondition.GREATER_THAN.equals(condition)) {
			if (value1 > value2) {
				return true;
			} else {
				return false;
			}
		} else if (ScorConfigCondition.LESS_THAN.equals(condition)) {
			if (value1 < value2) {
				return true;
			} else {
				return false;
			}
		} 
		
		return true;
	}
	
	private void performConditionalMigrationOnValues(Config configToUpdate, String oldConfigValue, ScorConfigCondition condition,
		ScorConfigAction action) {
		// For example, a NUMBER config at 3 with old value 7 and GREATER_THAN gives 7 > 3, so the
		// action applies with 7.
		boolean performUpdateInNewConfig = true;
		String type = configToUpdate.getType();
		
		if (ScorConfigConstants.SCOR_CONFIG_TYPE_NUMBER.equalsIgnoreCase(type)
				|| ScorConfigConstants.SCOR_CONFIG_TYPE_DECIMAL.equalsIgnoreCase(type)) {
			// Non-numeric text in either value makes parseDouble throw NumberFormatException. For
			// other types the flag stays true, so the action is applied.
			performUpdateInNewConfig = checkForCondition(Double.parseDouble(oldConfigValue), Double.parseDouble(configToUpdate.getValue()), condition);
		}
		
		if (performUpdateInNewConfig) {
			performAction(configToUpdate, oldConfigValue, action);
		}
	}
	
	private boolean performConditionalUpdateOnValues(Config configToUpdate, String newValue, ScorConfigCondition condition,
			ScorConfigAction action){
		
		// Defaults to true, so non-numeric types always take the action, as in migration.
		boolean performConditionalUpdate = true;
		String type = configToUpdate.getType();
		
		if (ScorConfigConstants.SCOR_CONFIG_TYPE_NUMBER.equalsIgnoreCase(type)
				|| ScorConfigConstants.SCOR_CONFIG_TYPE_DECIMAL.equalsIgnoreCase(type)) {
			performConditionalUpdate = checkForCondition(Double.parseDouble(newValue), Double.parseDouble(configToUpdate.getValue()), condition);
		}
		
		if (!performConditionalUpdate) {
			logger.info("Update for config: " + configToUpdate.getName() + " will not be performed as conditions were not satisfied.");
			return false;
		}
		
		performAction(configToUpdate, newValue, action);
		return performConditionalUpdate;
	}
	
	/**
	 * A null action matches no branch and leaves the value as it was. REPLACE writes the value
	 * even when it is empty.
	 */
	private void performAction(Config config, String value, ScorConfigAction action) {
		if (ScorConfigAction.REPLACE.equals(action)) {
			config.setValue(value);
		} else if (ScorConfigAction.APPEND.equals(action)) {
			appendConfigValue(config, value);
		} else if (ScorConfigAction.MERGE.equals(action)) {
			mergeConfigValue(config, value);
		}
	}

	/**
	 * Only the name is set on the clone; the other attributes come from oldConfig.
	 */
	private Config getNewConfigObjectFromExistingConfig(String newConfigName, Config oldConfig) {
		Config config = (Config)oldConfig.clone();
		config.setName(newConfigName);
		return config;
	}
	
	
	@Override
	public Config getByName(String name) {
		// Reads straight from the table through the DAO, so it can see rows the loader has not
		// reloaded yet. It returns null when none match.
		return getConfigDAO().getByName(name);
	}
	
}
