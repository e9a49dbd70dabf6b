/*
 * Rewrites exclusion-rule policy settings during upgrade. For each setting id the policy manager
 * reports, it loads the settings and skips any that are missing. When PolicyMigrationHelper finds
 * a section suffix above 0, it builds migrated settings from that suffix plus 1 and saves them
 * against the setting's policy object, committing each one. The first exception ends the loop and
 * makes doWork return false, while settings saved before it stay committed.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.migration.work.MigrationWorkBase;
import com.zenrivio.scor.migration.work.PolicyMigrationHelper;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;

import java.util.List;

import org.apache.log4j.Logger;

public class MyRulePolicyMigration extends MigrationWorkBase {

	private static final Logger logger = Logger
			.getLogger(MyRulePolicyMigration.class);

	/**
	 * Injected through the setter, and doWork needs it set; a null manager fails inside the try
	 * and returns false.
	 */
	private PolicyCommonManager policyCommonManager;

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
		logger.info("Migrating for My rule policy Start");
		PolicySettings policySetting;
		try {
			List<Integer> policySettingIds = policyCommonManager
					.getPolicySettingIdsForExclusionRules();

			if (CommonUtilities.isNullOrEmpty(policySettingIds)) {
				logger.info("No need to migrate  any policy");
				// Returning here still runs the finally block, so the rollback and the completion
				// log also happen when nothing is migrated.
				return true;
			}
			int maxSectionNameSuffix = 0;
			for (Integer policySettingId : policySettingIds) {

				policySetting = policyCommonManager
						.getPolicySettingValuesById(policySettingId);
				if (policySetting == null)
					continue;
				maxSectionNameSuffix = PolicyMigrationHelper
						.getMaxSectionSuffixFromPolicySetting(policySetting);

				// Example: a highest suffix of 3 passes 4 to migrationExclusionPolicySetting; a
				// suffix of 0 leaves the setting untouched.
				if (maxSectionNameSuffix > 0) {
					PolicySettings ps = PolicyMigrationHelper
							.migrationExclusionPolicySetting(policySetting,
									maxSectionNameSuffix + 1, false);
					PolicyObject po = policyCommonManager
							.getPolicyObjectByPoSettingId(policySettingId);
					policyCommonManager.savePolicySettings(ps, po);
					// Committing before the next setting keeps the finally rollback from undoing
					// this save.
					getConnection().commit();
				}
			}
		} catch (Exception ex) {
			logger.error(
					"Exception occurred while performing My Rule policy migration",
					ex);
			// Errors are logged and reported as failure. The finally block rolls back only
			// uncommitted work and always logs completion.
			return false;
		} finally {
			DatabaseUtil.rollback(getConnection());
			logger.info("My Rule Policy migration has successfully completed");
		}
		return true;
	}

	public PolicyCommonManager getPolicyCommonManager() {
		return policyCommonManager;
	}

	public void setPolicyCommonManager(PolicyCommonManager policyCommonManager) {
		this.policyCommonManager = policyCommonManager;
	}

}
