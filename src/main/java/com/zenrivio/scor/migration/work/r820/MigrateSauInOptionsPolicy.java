/*
 * Migrates the "sau" setting of the AWL Options Windows policy by setting the feature, category
 * and type ids and the setting type and value on the inherited state, then returning the result of
 * executeQueries. The task always may run and waits for rule group sync.
 */
package com.zenrivio.scor.migration.work.r820;

import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.migration.work.ConfigurationPolicyMigration;
import com.zenrivio.scor.policy.PolicyConstants;

import org.apache.log4j.Logger;

/**
 * This migration migrates the sau setting in the AWL Options windows policy.
 *
 */
public class MigrateSauInOptionsPolicy extends ConfigurationPolicyMigration {

    private static final Logger logger = Logger.getLogger(MigrateSauInOptionsPolicy.class);

    @Override
    public boolean isExecutionAllowed() {
        return true;
    }

    @Override
    protected boolean getShouldWaitForRuleGroupSync() {
        return true;
    }

    @Override
    public boolean doWork() {
        logger.debug("Starting work task from MigrateSauInOptionsPolicy");

        // Category and type ids both take the same AWL_OPTIONS_WINDOWS value, and all ids are set
        // before executeQueries runs.
        this.setFeatureId(PolicyConstants.PolicyType.AWL.getFeatureId());
        this.setCategoryId(Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue());
        this.setTypeId(Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue());

        this.setSettingTypeToMigrate("name");
        this.setSettingValueToMigrate("sau");
        logger.info("Going to migrate sau for AWL Options Policy.");
        boolean isSuccess = executeQueries();
        logger.info("Result of migration of sau for AWL Options Policy: " + isSuccess);

        return isSuccess;
    }
}
