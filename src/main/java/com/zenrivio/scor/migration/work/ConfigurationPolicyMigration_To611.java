/*
 * Runs the inherited section copy twice: first for the section whose name setting is
 * FileDiffAttrOnlyTypes, then, only if that succeeded, for FileDiffMaxFiles.
 */
package com.zenrivio.scor.migration.work;

import org.apache.log4j.Logger;

public class ConfigurationPolicyMigration_To611 extends ConfigurationPolicyMigration {

	private static final Logger logger = Logger.getLogger(ConfigurationPolicyMigration_To611.class);

	@Override
	public boolean getShouldWaitForRuleGroupSync() {
		return true;
	}

	@Override
	public boolean doWork() {

		setSettingTypeToMigrate("name");
		setSettingValueToMigrate("FileDiffAttrOnlyTypes");
		
		logger.debug("migrating FileDiffAttrOnlyTypes");
		boolean isSuccess = executeQueries();
		
		// Each executeQueries call commits on its own, so a failure in the second pass leaves the
		// first pass committed, and only the returned result reports the failure.
		if(isSuccess) {
			logger.debug("migration of setting FileDiffAttrOnlyTypes successful");
			setSettingTypeToMigrate("name");
			setSettingValueToMigrate("FileDiffMaxFiles");
			logger.debug("migrating FileDiffMaxFiles");
			isSuccess = executeQueries();
		}
		
		return isSuccess;
	}

	@Override
	public boolean isExecutionAllowed() {
		return true;
	}
}
