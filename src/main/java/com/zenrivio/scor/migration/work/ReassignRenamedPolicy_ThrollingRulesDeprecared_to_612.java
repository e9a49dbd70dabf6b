/*
 * Migration task that moves the assignments of the "Observation Throttling Rules" policy object
 * onto the "Throttling Rules (Deprecated)" policy object and then deletes the old object. doWork
 * runs performMigration, commits and returns true; on any exception it logs, rolls back the
 * connection and returns false.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReassignRenamedPolicy_ThrollingRulesDeprecared_to_612 extends MigrationWorkBase {
    private static final Logger logger = SCLogger.getLogger();
    private PolicyCommonManager policyCommonManager;
    private static final String OLD_OBS_TROTTLING_POLICY_NAME = "Observation Throttling Rules";

    @Override
    public boolean isExecutionAllowed()
    {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync()
    {
        // Returning true makes the inherited waitForRuleGroupSync poll the
        // isRuleGroupSyncCompleted config value instead of returning true at once.
        return true;
    }

    @Override
    public boolean doWork() {
        logger.debug("Going to Upgrade Observation Throttling Rules Policy to Throttling Rules (Deprecated) Policy.");
        try {
            performMigration();
            getConnection().commit();
            return true;
        } catch (Exception e) {
            // The rollback only undoes work since the last commit, so steps already committed
            // inside performMigration stay in place.
            logger.error("An error occurred while performing migration task: " + this.getClass().getName(), e);
            DatabaseUtil.rollback(this.getConnection());
            return false;
        }
    }

    private void performMigration() throws SQLException {
        PolicyObject poForOldObsTrottling = getPolicyCommonManager().getAWLPolicyObject(OLD_OBS_TROTTLING_POLICY_NAME);
        // If either policy is missing, the method returns without changes and doWork still reports
        // success.
        if (poForOldObsTrottling == null ) {
            logger.info ("Policy " + OLD_OBS_TROTTLING_POLICY_NAME + " does not exist.");
            return;
        }

        PolicyObject poForDeprecatedObsThrottling = getPolicyCommonManager().getAWLPolicyObject("Throttling Rules (Deprecated)");
        if (poForDeprecatedObsThrottling == null ) {
            logger.info ("Policy Throttling Rules (Deprecated) does not exist.");
            return;
        }

        // Assignments are copied and committed before the old policy is deleted, so a failure in
        // the delete step leaves the copied assignments in place.
        getPolicyCommonManager().copyPolicyAssignments(poForOldObsTrottling, poForDeprecatedObsThrottling);
        getConnection().commit();

        getPolicyCommonManager().deletePolicyObject(poForOldObsTrottling);
        getConnection().commit();
    }

    public PolicyCommonManager getPolicyCommonManager() {
        return policyCommonManager;
    }

    public void setPolicyCommonManager(PolicyCommonManager policyCommonManager) {
        this.policyCommonManager = policyCommonManager;
    }
}
