/*
 * Configuration-policy migration that is always allowed to run, reports that it should wait for
 * rule-group sync, and does only the inherited section copy.
 */
package com.zenrivio.scor.migration.work;

public class BaseConfigurationPolicyMigration extends ConfigurationPolicyMigration {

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
		return executeQueries();
	}
}
