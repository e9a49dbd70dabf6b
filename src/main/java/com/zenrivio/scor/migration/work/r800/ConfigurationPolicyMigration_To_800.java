/*
 * Migrates the setting whose type is "type" and value is "local-cli-lock" by setting both on the
 * inherited migration state and returning the result of the inherited executeQueries; the task is
 * always allowed to run and asks to wait for rule group sync.
 */
package com.zenrivio.scor.migration.work.r800;

import com.zenrivio.scor.migration.work.ConfigurationPolicyMigration;
import com.zenrivio.scor.migration.work.ConfigurationPolicyMigration_To_613;

import org.apache.log4j.Logger;

/**
 * Migrates the local-cli-lock setting.
 *
 */

public class ConfigurationPolicyMigration_To_800 extends ConfigurationPolicyMigration {

	private static final Logger logger = Logger.getLogger(ConfigurationPolicyMigration_To_613.class);

	@Override
	public boolean getShouldWaitForRuleGroupSync() {
		return true;
	}

	@Override
	public boolean isExecutionAllowed() {
		return true;
	}

	@Override
	public boolean doWork() {

		// Both setters run before executeQueries so that the query run targets this setting.
		this.setSettingTypeToMigrate("type");
		this.setSettingValueToMigrate("local-cli-lock");
		logger.warn("migrating local-cli-lock");
		return executeQueries();

	}
}
