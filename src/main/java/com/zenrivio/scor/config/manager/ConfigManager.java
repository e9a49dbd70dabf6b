package com.zenrivio.scor.config.manager;

import com.zenrivio.scor.config.ScorConfigAction;
import com.zenrivio.scor.config.ScorConfigCondition;
import com.zenrivio.scor.config.db.model.Config;

import java.util.List;

/**
 * Reads go through the cached loader; writes either update it or reload it afterwards.
 */
public interface ConfigManager {

	/**
	 * Returns all properties as collection
	 * 
	 */
	List<Config> getAllConfigs();

	/**
	 * Updates the value of the given config.
	 * 
	 * @param config
	 *            config object carrying the name and new value
	 * @throws Exception
	 */
	void updateConfig(Config config) throws Exception;

	/**
	 * Updates the given list of configs.
	 * 
	 * @param configParams
	 *            collection of config objects
	 * @throws Exception
	 */
	void updateConfigs(List<Config> configParams) throws Exception;
	
	/**
	 * Gets config by specific property name
	 * 
	 * @param paramName
	 * @return Config
	 */
	Config getConfigFor(String paramName);
	
	/**
	 * Delete the property with given name
	 * @param configName
	 */
	void deleteConfig(String configName);
	
	/**
	 * Renames old config name to new config name and retains all other attributes.
	 * @param oldConfigName
	 * @param newConfigName
	 * @throws Exception
	 */
	void renameConfig(String oldConfigName, String newConfigName) throws Exception;

	/**
	 * Returns config by property name.
	 * @param name name of property
	 * @return config
	 */
	Config getByName(String name);
	
	/**
	 * Updates the config value based on conditions specified using the parameters.
	 * <br> This method should be used for any single updates of config item.
	 * This will automatically update config and sync with DB.
	 * <br> This updates the config directly by the config name.
	 * <br> Uses the new value.
	 * @param configName
	 * @param newValue
	 * @param condition Condition
	 * @param action Action
	 * @throws Exception
	 */
	void updateConfigValue(String configName, String newValue, ScorConfigCondition condition, ScorConfigAction action) throws Exception;

	/**
	 * Conditionally migrates one config to another.
	 * <br> This Api is generically used to conditionally replace the old config with new.
	 * <br> It is not a direct copy of configs.
	 * <br> Uses old value to migrate on new config.
	 * @param oldConfigName
	 * @param newConfigName
	 * @param condition Condition
	 * @param action Action
	 * @throws Exception
	 */
	void migrateConfig(String oldConfigName, String newConfigName, ScorConfigCondition condition, ScorConfigAction action) throws Exception;
	
	/**
	 * Generic interface for adding configs to SCOR.
	 * <br> Updates the config if one with the same name already exists.
	 * @param context
	 * @param name
	 * @param value
	 * @param type
	 * @param defaultValue
	 * @param editable
	 * @param viewable
	 */
	void addConfig(String context, String name, String value, String type, String defaultValue, String editable, String viewable);
}
