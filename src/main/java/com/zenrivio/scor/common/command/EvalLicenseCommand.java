package com.zenrivio.scor.common.command;

import com.zenrivio.orion.core.cert.Obfuscator;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.serversettings.manager.LicenseValidationResult;
import com.zenrivio.scor.serversettings.manager.ServerSettingsManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Applies an evaluation license when no license is present, renews the expiry of an existing one,
 * and records the outcome in the server task log.
 */
public class EvalLicenseCommand extends ScorCommand {
	/**
	 * Logger object
	 */
	private static final Logger logger = SCLogger.getLogger();

	/**
	 * ServerSetting manager object to persist the parameters
	 */
	private ServerSettingsManager serverSettingsManager = null;

	/**
	 * Config manager
	 */
	private ConfigManager configManager = null;

	private Obfuscator obfuscator;

	/**
	 * The task log writer
	 */
	private TaskLogWriter taskLogWriter = null;

	/**
	 * The task log entry
	 */
	private TaskLogEntry taskLogEntry = null;

	/**
	 * Set to 0 on success and 1 on failure before being written to the task log entry.
	 */
	private int taskStatus = -1;

	/**
	 * Obfuscated trial license for integrity Control.
	 */
	private static final String OBFUSCATED_EVAL_LICENSE_INTEGRITY_CONTROL = "miFkNc4DmcmMmNMxBCztza3ZEZ2o7cojdUTv95CiUtA=";
	
	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.ScorCommand#getDescription()
	 */
	@Override
	public String getDescription() {
		return getResource().formatString(
				"scor.common.command.EvalLicenseCommand",
				getLocale(), new Object[0]);
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.ScorCommand#getDisplayName()
	 */
	@Override
	public String getDisplayName() {
		return getResource().formatString(
				"scor.common.command.EvalLicenseCommand",
				getLocale(), new Object[0]);
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.ScorCommand#invokeTask()
	 */
	@Override
	public Object invokeTask() throws Exception {

		logger.info("Invoked Apply Trail License key Command.");

		LicenseValidationResult evalLicense = getExistingLicenseType();

		boolean isEvalLicenseAddedOrUpdated = false;

		// An existing evaluation license only has its expiry renewed; a normal license leaves
		// everything untouched, with no task log entry.
		if( evalLicense.isEvalLicensePresent() ){
			isEvalLicenseAddedOrUpdated = true;
			writeMessageToServerTaskLog("scor.command.evalTrailLicense.updateTrialLicense") ;
		}else if (!evalLicense.isNormalLicensePresent()){
			applyTrailLicenseKey();
			isEvalLicenseAddedOrUpdated = true;
			writeMessageToServerTaskLog("scor.command.evalTrailLicense.trailLicenseApplied") ;
		}
		
		if (isEvalLicenseAddedOrUpdated) {
			// get parameter from DB to extract evalPeriod
			Config licenseContextConfig = getConfigManager().getByName(
					ScorConfig.evalLicensePeriodInDays.getName());

			// update expiry time in millis in DB
			updateExpiryTimeAndDate(licenseContextConfig);

			// Completion is logged as success even when applyTrailLicenseKey returned early after
			// writing its own failure status.
			completeServerTaskLog(true);
		}
		return true;
	}

	/**
	 * This method will update the expiry time config parameter with a new
	 * value based on License key expiry period and current time.
	 * 
	 * @param licenseContextConfig
	 * @return
	 * @throws Exception
	 */
	private boolean updateExpiryTimeAndDate(Config licenseContextConfig)
			throws Exception {
		boolean isUpdateSuccessful = true;

		// list of parameters to updated in DB
		List<Config> configParamList = new ArrayList<Config>();

		// The period comes from the config's default value, not its current value, and must parse
		// as an integer.
		long evalLicenseExpiryTimeInMillis = getEvalLicenseExpTime(Integer
				.parseInt(licenseContextConfig.getDefaultValue()));

		String evalLicenseExpiryConfigName = ScorConfig.evalLicenseExpiryInMillis
				.getName();
		addToConfigParamList(configParamList, evalLicenseExpiryConfigName,
				evalLicenseExpiryTimeInMillis + "");

		// update expiryTime in DB
		getConfigManager().updateConfigs(configParamList);

		return isUpdateSuccessful;
	}

	/**
	 * 
	 * @param configParamList
	 * @param paramName
	 * @param value
	 */
	private void addToConfigParamList(List<Config> configParamList,
			String paramName, String value) {

		// getConfigFor must return a non-null Config for the name, or setValue throws.
		Config configParam = configManager.getConfigFor(paramName);
		configParam.setValue(value);
		configParamList.add(configParam);
		logger.debug("Added parameter " + paramName + " with value " + value
				+ " for updating in DB");
	}

	/**
	 * Computes exptime of configured eval license from current time and returns
	 * in millisecs format
	 * 
	 * @param evalPeriodInDays
	 * @return
	 */
	private long getEvalLicenseExpTime(int evalPeriodInDays) {
		// The long literals keep the product from overflowing int, e.g. 30 days = 2,592,000,000
		// ms, above Integer.MAX_VALUE.
		long evalPeriodInMillis = evalPeriodInDays * 24L * 60L * 60L * 1000L;
		return System.currentTimeMillis() + evalPeriodInMillis;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zenrivio.orion.core.cmd.Command#authorizeUser()
	 */
	@Override
	public boolean authorizeUser() throws URISyntaxException {
		if (getUser() != null) {
			if (CommonAuthUtilities.isEpoAdmin(getUser())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Validates the existing license configurations, skipping features
	 * which have no config
	 */
	private LicenseValidationResult getExistingLicenseType() {
		// Features with no config row are left out, so the result reflects only the licenses that
		// are configured.
		String[] featuresList = {
				ScorConfig.applicationControlLicenseKey.getName(),
				ScorConfig.changeControlLicenseKey.getName(),
				ScorConfig.integrityControlLicenseKey.getName() };

		List<Config> licenseConfigList = new ArrayList<Config>();
		
		for (String featureName : featuresList) {
			Config featureLicenseConfig = getConfigManager().getConfigFor(
					featureName);
			if (featureLicenseConfig != null) {
				licenseConfigList.add(featureLicenseConfig);
			}
		}
		return getServerSettingsManager().validateLicenses(licenseConfigList);
	}

	/**
	 * 
	 * @throws Exception
	 */
	private void applyTrailLicenseKey() throws Exception {

		List<Config> params = new ArrayList<Config>();

		String featureLicenceName = ScorConfig.integrityControlLicenseKey
				.getName();
		String featureLicenceKey = getObfuscator().unobfuscate(
				OBFUSCATED_EVAL_LICENSE_INTEGRITY_CONTROL);

		logger.info("key = " + featureLicenceName);
		Config setting = getConfigManager().getConfigFor(featureLicenceName);

		// A missing setting or an identical value skips the update and marks the task as failed in
		// the log.
		if( setting == null 
		|| featureLicenceKey.equals(setting.getValue()) ) {
			logger.debug("Will not update the value of parameter "
					+ featureLicenceName + " in DB.");
			completeServerTaskLog(false) ;
			return ;
		} 
		
		setting.setValue(featureLicenceKey);
		params.add(setting);
		LicenseValidationResult  validationResult = getServerSettingsManager().validateLicenses(
					params);
		// An invalid key returns without persisting and without any task log message.
		if( !validationResult.isLicensesValid()){
			return ;
		}

		logger.info("Trail license of" + featureLicenceName + "key applied");

		// persist in database
		getConfigManager().updateConfigs(params);

		logger.debug("Updated server settings parameters in DB.");
		
	}

	private void completeServerTaskLog(Boolean taskResult) {

		// A null taskResult is passed to CommonUtilities.isTrue and lands in the failure branch
		// unless that method treats null as true.
		if (CommonUtilities.isTrue(taskResult)) {
			taskStatus = 0;
			// Ready to close the entry.
			getTaskLogWriter().closeEntry(getTaskLogEntry());
		} else {
			writeToServerTaskLog(
					"scor.command.evalTrailLicense.failure",
					1);
			taskStatus = 1;

		}
		// update the status of the task log. This will update the status of the
		// row that was created when task started
		getTaskLogWriter().updateStatus(getTaskLogEntry(), taskStatus);

	}

	/**
	 * Writes arguments to task log where this will be saved in DB asynchronous.
	 * 
	 * @param key
	 * @param params
	 */
	private void writeMessageToServerTaskLog(String key, Object... params) {

		// get the locale-specific message to log
		String message = getResource()
				.formatString(key, Locale.getDefault(), params);

		// add the message as information message which will be recorded as text
		// in database and will be used to retrieve task log
		getTaskLogWriter().addMessage(getTaskLogEntry(),
				6, message);

	}

	/**
	 * Gets the task log entry
	 * 
	 * @return The task log entry
	 */
	private TaskLogEntry getTaskLogEntry() {

		// The entry is created lazily on first use, so every message and status update in one run
		// goes to the same entry.
		if (taskLogEntry == null) {
			// get the task name from the resource
			String taskName = getResource().formatString(
					"scor.command.evalTrailLicense.taskName",
					Locale.getDefault(), new Object[0]);

			TaskInfo taskInfo = new TaskInfo(taskName,
					"scor.internaltask");

			// create the task entry and save it
			taskLogEntry = getTaskLogWriter().startNewEntry(taskInfo,
					10, getUser());
		}
		return taskLogEntry;
	}

	/**
	 * Write to task log, if Task Log Entry is open.
	 * 
	 * @param key
	 * @param logType
	 * @param params
	 */
	public void writeToServerTaskLog(String key, int logType,
			Object... params) {

		// get the locale-specific message to log
		String message = getResource()
				.formatString(key, Locale.getDefault(), params);

		// add the message with the given log type which will be recorded as text
		// in database and will be used to retrieve task log
		getTaskLogWriter().addMessage(getTaskLogEntry(), logType, message);
	}

	public ServerSettingsManager getServerSettingsManager() {
		return serverSettingsManager;
	}

	public void setServerSettingsManager(
			ServerSettingsManager serverSettingsManager) {
		this.serverSettingsManager = serverSettingsManager;
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public Obfuscator getObfuscator() {
		return obfuscator;
	}

	public void setObfuscator(Obfuscator obfuscator) {
		this.obfuscator = obfuscator;
	}

	public TaskLogWriter getTaskLogWriter() {
		return taskLogWriter;
	}

	public void setTaskLogWriter(TaskLogWriter taskLogWriter) {
		this.taskLogWriter = taskLogWriter;
	}

}
