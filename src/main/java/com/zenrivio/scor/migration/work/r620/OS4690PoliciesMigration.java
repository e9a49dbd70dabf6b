/*
 * Deletes the policies that match the fixed featureId, categoryId and typeId through the injected
 * PolicyCommonManager, then commits and logs how many were removed. The manager must be set before
 * doWork runs. getShouldWaitForRuleGroupSync returns true for this step.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.migration.work.MigrationWorkBase;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class OS4690PoliciesMigration extends MigrationWorkBase {

	private static final Logger logger = Logger.getLogger(OS4690PoliciesMigration.class);
	private PolicyCommonManager policyCommonManager = null;
	private final static String featureId = "SCOR_FIM";
	private final static String categoryId = "Mon Rules (OS4690)";
	private final static String typeId = "Mon Rules (OS4690)";
	
	public OS4690PoliciesMigration() {
	    super();
	}
	
	@Override
	public boolean getShouldWaitForRuleGroupSync() {
		return true;
	}

	@Override
	public boolean doWork() {
		logger.info("Removal for OS4690 policies is started.");
		int numPoliciesDeleted = getPolicyCommonManager().removePolicies(featureId, categoryId, typeId);
		commitConnection();
		// A count of zero or below is logged as nothing found. doWork still returns true either
		// way.
		if (numPoliciesDeleted <= 0) {
			logger.debug("No matching deprecated platform OS4690 policies found to delete.");
		} else {
			logger.debug("Deleted " + numPoliciesDeleted + " policies for deprecated platform OS4690.");
		}
		logger.info("Removal for OS4690 policies is completed.");
		return true;
	}

	public PolicyCommonManager getPolicyCommonManager() {
		return policyCommonManager;
	}
	
	public void setPolicyCommonManager(PolicyCommonManager policyCommonManager) {
		this.policyCommonManager = policyCommonManager;
	}

	private void rollbackConnection() {
		DatabaseUtil.rollback(getConnection());
	}

	/**
	 * On a failed commit, the deletions are rolled back and the converted exception is thrown. In
	 * that case doWork throws instead of returning a result.
	 */
	private void commitConnection() {
		try {
			getConnection().commit();
		} catch (SQLException e) {
			logger.error("Error in committing connection.", e);
			rollbackConnection();
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public boolean isExecutionAllowed() {
		return true;
	}
}
