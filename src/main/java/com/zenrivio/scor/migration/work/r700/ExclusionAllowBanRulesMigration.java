/*
 * Rewrites each exclusion policy setting returned by the policy manager into the per-rule section
 * layout through PolicyMigrationHelper, saving and committing one policy at a time. Settings that
 * are missing, or whose highest section suffix is 0 or less, are left untouched. The work asks to
 * wait for rule group sync before running.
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

public class ExclusionAllowBanRulesMigration extends MigrationWorkBase {
	
	
	private static final Logger logger = Logger.getLogger(ExclusionAllowBanRulesMigration.class);
	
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
		logger.info("Migrating for Allow Ban rule policy Start");
		try {
			List<Integer> policySettingIds = policyCommonManager.getPolicySettingIdsForExclusionRules();
			// A null or empty id list counts as success, so the run finishes with nothing changed.
			if(CommonUtilities.isNullOrEmpty(policySettingIds)){
				logger.info("No need to migrate  any policy");
				return true;
			}
			for(Integer policySettingId : policySettingIds){
				PolicySettings policySetting = policyCommonManager.getPolicySettingValuesById(policySettingId);
				if (policySetting == null) {
					continue;
				}
				int maxSectionNameSuffix=PolicyMigrationHelper.getMaxSectionSuffixFromPolicySetting(policySetting);
				// New sections are numbered from the current maximum plus one. For example, a
				// setting whose largest suffix is 4 gets new sections starting at 5, so existing
				// section names are not reused.
				if(maxSectionNameSuffix>0) {
					PolicySettings ps=PolicyMigrationHelper.migrationExclusionPolicySetting(policySetting,maxSectionNameSuffix+1,true);
					PolicyObject po=policyCommonManager.getPolicyObjectByPoSettingId(policySettingId);
					policyCommonManager.savePolicySettings(ps, po);
					// Committing per policy means policies already saved stay migrated if a later
					// one throws.
					getConnection().commit();
				}
			}
		}
		catch(Exception ex) {
			logger.error("Exception occurred while performing My Rule policy migration", ex);
			return false;
		}
		finally{
			// The rollback in finally discards any uncommitted work left on the shared connection,
			// on both the success path and the failure path.
			DatabaseUtil.rollback(getConnection());
			logger.info("Allow Ban Rule Policy migration has successfully completed");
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
