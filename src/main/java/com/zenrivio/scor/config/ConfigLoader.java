package com.zenrivio.scor.config;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.config.db.dao.ConfigDAO;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The settings cache over the SCOR_CONFIG table. init() loads every row through the config DAO;
 * lookups are served from memory, and every update writes the row on the caller's current
 * connection, commits it and then refreshes the cached entry.
 * <p>
 * Lookups hand out copies of the cached rows, so a caller that changes a returned Config (for
 * example to validate a licence key before saving it) never changes what ScorConfig reads; only
 * updateConfigParam and resetToDefaultValue change the cache.
 * <p>
 * The most recently initialised loader is the one ScorConfig reads through.
 */
public class ConfigLoader implements Initialize {

	private static final Logger logger = Logger.getLogger(ConfigLoader.class);

	/**
	 * The loader that ScorConfig entries read from; set by init().
	 */
	private static volatile ConfigLoader currentLoader;

	/**
	 * Must be set before init() or any update; every load and store goes through it.
	 */
	private ConfigDAO configDAO;

	/**
	 * Optional: runs the initial load as the system user on a connection of its own when init() is
	 * called on a thread that has no connection bound (the plug-in's start).
	 */
	private ScorCommonExecutor scorCommonExecutor;

	/**
	 * Config rows by name, in table order. The map is never changed once published: a reload or an
	 * update publishes a new map, so readers need no lock.
	 */
	private volatile Map<String, Config> configParams = Collections.emptyMap();

	/**
	 * Returns the loader that ScorConfig entries read from, or null before any loader has been
	 * initialised.
	 */
	static ConfigLoader getCurrentLoader() {
		return currentLoader;
	}

	/**
	 * (Re)loads every row of SCOR_CONFIG into the cache. Used at start-up and after rows are added,
	 * renamed or deleted outside the loader.
	 */
	@Override
	public void init() {
		// Published before the load, so ScorConfig reads through this loader even if the load
		// fails. A fresh loader's map is empty until then, so get() returns defaults in the
		// meantime.
		currentLoader = this;
		try {
			List<Config> configs;
			// A thread that already has a connection always uses it, even when an executor is set.
			if (getConfigDAO().getConnection() == null && getScorCommonExecutor() != null) {
				// No connection on this thread: borrow one as the system user for the load.
				configs = loadAllWithOwnConnection();
			} else {
				configs = getConfigDAO().getAll();
			}
			Map<String, Config> loaded = new LinkedHashMap<String, Config>();
			for (Config config : configs) {
				// For duplicate names the later row's value wins, but the entry keeps the first
				// row's position in the map.
				loaded.put(config.getName(), config);
			}
			// This is the same lock store() holds, so a reload waits until an update has finished
			// publishing.
			synchronized (this) {
				configParams = Collections.unmodifiableMap(loaded);
			}
			logger.info("Loaded " + loaded.size() + " config parameters from SCOR_CONFIG.");
		} catch (ScorException e) {
			logger.error("Unable to load config parameters from SCOR_CONFIG.", e);
			// A ScorException is rethrown as it is, so its return code survives. On any failure
			// the previously published map stays in place.
			throw e;
		} catch (Exception e) {
			logger.error("Unable to load config parameters from SCOR_CONFIG.", e);
			throw new ScorException("Unable to load config parameters", e);
		}
	}

	@SuppressWarnings("unchecked")
	private List<Config> loadAllWithOwnConnection() throws Exception {
		return (List<Config>) getScorCommonExecutor().execute(new ScorCommonExecutorWork() {

			@Override
			public Object doWork() throws Exception {
				return getConfigDAO().getAll();
			}
		}, OrionCore.getUserLoader().getSystemUser(), Integer.valueOf(-1));
	}

	/**
	 * Returns copies of all cached config rows, in table order.
	 */
	public List<Config> getAllConfigParams() {
		// Each row is copied, so changes made by callers never reach the cache.
		List<Config> result = new ArrayList<Config>();
		for (Config config : configParams.values()) {
			result.add(copyOf(config));
		}
		return result;
	}

	/**
	 * Returns a copy of the cached row with the given name, or null when there is no such config.
	 */
	public Config getConfigParamFor(String name) {
		// A null name is refused here, so a row with a null name can be seen only through
		// getAllConfigParams.
		if (name == null) {
			return null;
		}
		Config config = configParams.get(name);
		return config == null ? null : copyOf(config);
	}

	/**
	 * Returns copies of the cached rows whose name starts with the given prefix (for example the
	 * content update files stored as "CUFile_&lt;file name&gt;"), in table order.
	 */
	public List<Config> getConfigParamsStartWith(String prefix) {
		List<Config> result = new ArrayList<Config>();
		for (Config config : configParams.values()) {
			// An empty prefix matches every row that has a name. Rows with a null name never
			// match.
			if (config.getName() != null && config.getName().startsWith(prefix)) {
				result.add(copyOf(config));
			}
		}
		return result;
	}

	/**
	 * Stores a new value for the named config, on the caller's current connection, and updates the
	 * cache. Only the value changes; context, type, default and flags stay as stored.
	 *
	 * @throws ScorException
	 *             with ERROR_INVALID_SCOR_CONFIG_NAME when no config has that name
	 */
	public void updateConfigParam(String name, String value) {
		// An unknown name throws in withValue, before anything is written.
		List<Config> configs = new ArrayList<Config>();
		configs.add(withValue(name, value));
		store(configs);
	}

	/**
	 * Stores the values of the given configs (looked up by name) in one batch and updates the cache.
	 * Only the values are taken from the given objects.
	 *
	 * @throws ScorException
	 *             with ERROR_INVALID_SCOR_CONFIG_NAME when one of the names is unknown; nothing is
	 *             stored then
	 */
	public void updateConfigParam(List<Config> configs) {
		if (configs == null || configs.isEmpty()) {
			return;
		}
		// Every name is checked before store() is called. Duplicate names in the list are all
		// written, and the cache ends up with the last one.
		List<Config> toStore = new ArrayList<Config>();
		for (Config config : configs) {
			toStore.add(withValue(config.getName(), config.getValue()));
		}
		store(toStore);
	}

	/**
	 * Sets the named config back to its stored default value.
	 *
	 * @throws ScorException
	 *             with ERROR_INVALID_SCOR_CONFIG_NAME when no config has that name
	 */
	public void resetToDefaultValue(String name) {
		Config config = getCachedConfig(name);
		updateConfigParam(name, config.getDefaultValue());
	}

	private Config withValue(String name, String value) {
		// The value is set on a copy, so the cached row stays as it was if the write or the commit
		// fails.
		Config config = copyOf(getCachedConfig(name));
		config.setValue(value);
		return config;
	}

	private Config getCachedConfig(String name) {
		Config config = name == null ? null : configParams.get(name);
		if (config == null) {
			throw new ScorException("Invalid config name: " + name, ScorReturnCodes.ERROR_INVALID_SCOR_CONFIG_NAME);
		}
		return config;
	}

	/**
	 * Writes and commits the rows, then publishes them in a new cache map. Writers are serialised so
	 * that two updates cannot lose each other's cache entries.
	 */
	private synchronized void store(List<Config> configs) {
		// Runs on the caller's current connection. A thread with no connection fails at the
		// commit.
		getConfigDAO().updateBatch(configs);
		try {
			// This commit also commits any other work the caller has pending on the same
			// connection.
			getConfigDAO().getConnection().commit();
		} catch (SQLException e) {
			// The cache is not touched when the commit fails.
			throw JDBCExceptionHandler.convertToScorException(e);
		}

		// Copied from the published map, so concurrent readers never see a half-built map. Names
		// are known to exist, so the order stays the same.
		Map<String, Config> updated = new LinkedHashMap<String, Config>(configParams);
		for (Config config : configs) {
			updated.put(config.getName(), config);
			logger.debug("Config parameter " + config.getName() + " updated.");
		}
		// Published only after the commit, so the cache never shows a value the database has not
		// stored.
		configParams = Collections.unmodifiableMap(updated);
	}

	private static Config copyOf(Config config) {
		// Lookups and updates rely on clone() to keep callers' objects apart from the cached ones.
		return (Config) config.clone();
	}

	public ConfigDAO getConfigDAO() {
		return configDAO;
	}

	public void setConfigDAO(ConfigDAO configDAO) {
		this.configDAO = configDAO;
	}

	public ScorCommonExecutor getScorCommonExecutor() {
		return scorCommonExecutor;
	}

	public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
		this.scorCommonExecutor = scorCommonExecutor;
	}
}
