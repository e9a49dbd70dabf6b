/*
 * Deletes the FIM policy type whose category and type text IDs are both "Mon Rules (OS4690)", if
 * it exists. It looks the type up through the injected PolicyTypeService on the migration's
 * connection and returns true when none is found. Otherwise it deletes the type by id and commits.
 * Any exception is logged and gives false.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.epo.policy.model.PolicyType;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import org.apache.log4j.Logger;

public class RemoveOS4690PolicyTypeMigration extends MigrationWorkBase {

	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Injected through the setter and must be set before doWork; a null service fails inside the
	 * try and returns false.
	 */
	private PolicyTypeService policyTypeService;
	private UserLoader userLoader;
	private static final String FEATURE_ID_FIM = "SCOR_FIM";
	private static final String CATEGORY_ID_OS4690 = "Mon Rules (OS4690)";
	private static final String TYPE_ID_OS4690 = "Mon Rules (OS4690)";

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

		logger.info("Started migration to remove OS4690 policy type.");
		try {
			// Check if the policy type exists.
			final PolicyType policyType = this.getPolicyTypeService()
					.getPolicyTypeByTextID(getConnection(), FEATURE_ID_FIM,
							CATEGORY_ID_OS4690, TYPE_ID_OS4690);

			if (policyType == null) {
				logger.info("Policy type with featurId: " + FEATURE_ID_FIM
						+ ", categoryId: " + CATEGORY_ID_OS4690 + ", typeId: "
						+ TYPE_ID_OS4690 + " does not exist.");
				logger.info("Exiting OS4690 migragration.");
				return true;
			}

			// Delete it.
			logger.debug("Going to delete policy type for OS4690.");
			this.getPolicyTypeService().deletePolicyType(getConnection(),
					policyType.getId());
			// The commit must come before the finally rollback, which would otherwise undo the
			// delete; the rollback runs on every path, including the early return.
			ScorDatabaseUtils.commitConnection(getConnection());
			logger.info("Deleted the policy type for OS4690.");
		} catch (Exception e) {
			logger.error(
					"An exception occurred while doing migration to remove OS4690 policy type.",
					e);
			return false;
		} finally {
			DatabaseUtil.rollback(getConnection());
		}

		return true;
	}

	public PolicyTypeService getPolicyTypeService() {
		return policyTypeService;
	}

	public void setPolicyTypeService(PolicyTypeService policyTypeService) {
		this.policyTypeService = policyTypeService;
	}

	/**
	 * Overrides the base accessors with this class's own field; doWork does not read it.
	 */
	@Override
	public UserLoader getUserLoader() {
		return userLoader;
	}

	@Override
	public void setUserLoader(UserLoader userLoader) {
		this.userLoader = userLoader;
	}
}
