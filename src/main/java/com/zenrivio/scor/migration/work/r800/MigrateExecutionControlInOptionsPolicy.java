/*
 * Runs three setting migrations one after another in the AWL Options Windows policy: the
 * "execution-control" setting by name, then the end user notification events
 * PREVENTED_FILE_EXECUTION and BLOCKED_PROCESS_INTERACTIVE_MODE by event name. Feature, category
 * and type ids are set once on the inherited state, and only the setting type and value change
 * before each executeQueries call. The task always may run and waits for rule group sync.
 */
package com.zenrivio.scor.migration.work.r800;

import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.migration.work.ConfigurationPolicyMigration;
import com.zenrivio.scor.policy.PolicyConstants;

import org.apache.log4j.Logger;

/**
 * This migration task migrates the end user notification settings for the
 * execution-control setting in the AWL Options windows policy. It also migrates the EUN
 * settings for PREVENTED_FILE_EXECUTION and BLOCKED_PROCESS_INTERACTIVE_MODE, stopping
 * at the first step that fails.
 *
 */
public class MigrateExecutionControlInOptionsPolicy extends ConfigurationPolicyMigration{

	private static final Logger logger = Logger.getLogger(MigrateExecutionControlInOptionsPolicy.class);

	public MigrateExecutionControlInOptionsPolicy() {
		super();
	}

	@Override
	public boolean isExecutionAllowed() {
		return true;
	}

	@Override
	public boolean getShouldWaitForRuleGroupSync() {
		return true;
	}

	@Override
	public boolean doWork() {

		// These ids are set once and stay in place for all three executeQueries calls below.
		this.setFeatureId(PolicyConstants.PolicyType.AWL.getFeatureId());
		this.setCategoryId(Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue());
		this.setTypeId(Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue());

		this.setSettingTypeToMigrate("name");
		this.setSettingValueToMigrate("execution-control");
		logger.info("Going to migrate execution-control for AWL Options Policy.");
		boolean isSuccess = executeQueries();
		logger.info("Result of migration of execution-control for AWL Options Policy: " + isSuccess);

		// A false result returns at once, so the later event migrations are skipped.
		if (!isSuccess) {
			return isSuccess;
		}

		this.setSettingTypeToMigrate("event_name");
		this.setSettingValueToMigrate("PREVENTED_FILE_EXECUTION");
		logger.info("Going to migrate EUN for PREVENTED_FILE_EXECUTION in AWL Options Policy.");
		isSuccess = executeQueries();
		logger.info("Result of migration of EUN for PREVENTED_FILE_EXECUTION in AWL Options Policy: " + isSuccess);

		if (!isSuccess) {
			return isSuccess;
		}

		this.setSettingTypeToMigrate("event_name");
		this.setSettingValueToMigrate("BLOCKED_PROCESS_INTERACTIVE_MODE");
		logger.info("Going to migrate EUN for BLOCKED_PROCESS_INTERACTIVE_MODE in AWL Options Policy.");
		isSuccess = executeQueries();
		logger.info("Result of migration of EUN for BLOCKED_PROCESS_INTERACTIVE_MODE in AWL Options Policy: " + isSuccess);

		// Reaching this line means both earlier steps succeeded, so the task result is that of the
		// last migration.
		return isSuccess;
	}

}
