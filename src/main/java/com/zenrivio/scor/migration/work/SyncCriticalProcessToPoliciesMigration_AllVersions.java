/*
 * Makes one call on the injected PolicyCommonManager that syncs the additional hidden settings
 * into the options policy, passing null as its argument, and then commits. Any exception is logged
 * and makes doWork return false. The PolicyCommonManager must be set before doWork runs.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;

import org.apache.log4j.Logger;

/**
 * Syncs the critical processes from the additional hidden settings to the options policies.
 */

public class SyncCriticalProcessToPoliciesMigration_AllVersions extends MigrationWorkBase {
    
    private static final Logger logger = SCLogger.getLogger();  
    private PolicyCommonManager policyManager;
    
    @Override
    public boolean doWork() {
        boolean ret = true;
        try {
            logger.info("Starting to sync critical processes to policies");
            getPolicyManager().syncAdditionalHiddenSettingsToOptionsPolicy(null);
            // The commit comes before the finally rollback, so the rollback only has work to
            // discard when the sync call threw.
            this.getConnection().commit();
        }
        catch (Exception e) {
            ret = false;
            logger.error("Failed to sync the critical processes to policies", e);
        } finally {
            DatabaseUtil.rollback(this.getConnection()); 
        }
        return ret;
    }

    /**
     * This migration runs for all versions.
     */
    @Override
    public boolean isExecutionAllowed() {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return true;
    }

    public PolicyCommonManager getPolicyManager() {
        return policyManager;
    }

    public void setPolicyManager(PolicyCommonManager policyManager) {
        this.policyManager = policyManager;
    }
}
