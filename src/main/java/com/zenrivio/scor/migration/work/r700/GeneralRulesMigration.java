/*
 * Migrates general exclusion rule policies to per-rule sections and moves always-authorized or
 * always-unauthorized sections into a newly created AWL rules policy. For each policy setting id
 * it loads the policy object and settings, skips missing settings and the policy with the fixed
 * default name, and adds sections numbered after the current highest suffix. When any section
 * carries an auth or unauth flag, one AWL policy is created for that source policy. Its name is
 * the source name plus a localized suffix, its category follows the source platform, and it is
 * saved and committed before the rewritten source policy.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.migration.work.MigrationWorkBase;
import com.zenrivio.scor.migration.work.PolicyMigrationHelper;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class GeneralRulesMigration extends MigrationWorkBase {
	
	private static final Logger logger = Logger.getLogger(GeneralRulesMigration.class);
	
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
		logger.info("Migrating for General Exclusion rules policy Start");
		try {
			List<Integer> policySettingIds = policyCommonManager.getPolicySettingIdsForExclusionGeneralRules();
			if(CommonUtilities.isNullOrEmpty(policySettingIds)){
				logger.info("No need to migrate  any General Exclusion rules policy");
				return true;
			}
			for(Integer policySettingId : policySettingIds){
				PolicyObject po=policyCommonManager.getPolicyObjectByPoSettingId(policySettingId);
				PolicySettings policySetting = policyCommonManager.getPolicySettingValuesById(policySettingId);
				// po is used here for its name, so the policy object lookup must return non-null
				// for every listed id.
				if (policySetting == null || "McAfee Default".equals(po.getName())) {
					continue;
				}
				int maxSectionNameSuffix=PolicyMigrationHelper.getMaxSectionSuffixFromPolicySetting(policySetting);
				if(maxSectionNameSuffix>0) {
					// The policy name is passed through so a new AWL policy can be named after its
					// source.
					PolicySettings ps=migrationExclusionGeneralRulesPolicySetting(policySetting,maxSectionNameSuffix+1,po.getName());
					policyCommonManager.savePolicySettingForMigration(ps, po);
					getConnection().commit();
				}
			}
		}
		catch(Exception ex) {
			logger.error("Exception occurred while performing General Exclusion Rule policy migration", ex);
			return false;
		}
		finally{
			DatabaseUtil.rollback(getConnection());
			logger.info("General Exclusion Rule Policy migration has successfully completed");
		}
		return true;
	}

	public PolicyCommonManager getPolicyCommonManager() {
		return policyCommonManager;
	}

	public void setPolicyCommonManager(PolicyCommonManager policyCommonManager) {
		this.policyCommonManager = policyCommonManager;
	}
	
	/**
	 * Walks every section except scor_info and hands each one to the helper twice. The first call
	 * moves auth/unauth rules into the AWL template, tracking that policy's own suffix from 1. The
	 * second splits the section into per-rule options numbered from _maxSectionSuffix. Additions
	 * and deletions collect in two scratch settings and are merged back by getOriginalSetting; the
	 * modified input object is what gets returned.
	 */
	public PolicySettings migrationExclusionGeneralRulesPolicySetting(PolicySettings policySetting, int _maxSectionSuffix, String poName) {
		int maxSectionSuffix = _maxSectionSuffix;
		boolean isAwlPolicyCreated=false;
		Set<String> sectionNames = policySetting.getSectionNameSet();
		PolicySettings policySettingToAdd = new PolicySettings();
		PolicySettings policySettingToDelete = new PolicySettings();
		PolicySettings psOfBlankTemplate=null;
		PolicyObject poOfNewAWLPolicy=null;
		int maxSectionSuffixForAWLPolicy=1;
		for (String sectionName : sectionNames) {
			if (sectionName.equalsIgnoreCase("scor_info")) {
				continue;
			}
			if ("true".equalsIgnoreCase(policySetting.getSetting(sectionName,"always_auth")) || "true".equalsIgnoreCase(policySetting.getSetting(sectionName,"always_unauth"))) {
				// The flag and the null check together limit creation to one AWL policy per source
				// policy, however many sections are flagged.
				if(!isAwlPolicyCreated) {
					if(psOfBlankTemplate==null) {
						String categoryType=getPolicyCategoryForNewPolicy(policySetting);
						String newPolicyName=createNewAwLPolicyName(poName);
						poOfNewAWLPolicy=getPolicyCommonManager().createNewAWLPolicyForGeneralPolicy(newPolicyName, newPolicyName, categoryType);
						Collection<PolicySettings> psList=poOfNewAWLPolicy.getPolicySettingsList();
						// If the new policy has no settings yet, an empty settings object becomes
						// the template the helper fills.
						if(CommonUtilities.isNullOrEmpty(psList)) {
							psOfBlankTemplate=new PolicySettings();
						}
						else {
							psOfBlankTemplate=psList.iterator().next();
						}
					}
					isAwlPolicyCreated=true;
				}
			}
			// This runs for every section, flagged or not, and psOfBlankTemplate stays null until
			// the first flagged section creates the AWL policy.
			maxSectionSuffixForAWLPolicy = PolicyMigrationHelper.migrateAllowBanRuleToBinary(sectionName,policySetting, maxSectionSuffixForAWLPolicy, psOfBlankTemplate, policySettingToDelete);
			maxSectionSuffix = PolicyMigrationHelper.createPerRuleOptionFromSection(sectionName,policySetting, maxSectionSuffix, policySettingToAdd, policySettingToDelete, true);
		}
		PolicyMigrationHelper.getOriginalSetting(policySetting, policySettingToAdd, policySettingToDelete);
		
		// persist Auth/Unauth here
		if(isAwlPolicyCreated) {
			persistPolicyForAuthUnauth(psOfBlankTemplate, poOfNewAWLPolicy);
		}
		
		return policySetting;
	}
	
	/**
	 * Saves and commits the new AWL policy; failures are logged and rethrown, so the caller
	 * does not save the source policy.
	 */
	public void persistPolicyForAuthUnauth(PolicySettings pso,PolicyObject po) {
		logger.info("Migrating New AWL Policy Start");
		try {
			policyCommonManager.savePolicySettingForMigration(pso, po);
			getConnection().commit();
		}
		catch(Exception ex) {
			logger.error("Exception occurred while adding  AWL General Exclusion Rule policy", ex);
			throw new IllegalStateException("Adding AWL General Exclusion Rule policy failed", ex);
		}
		finally{
			DatabaseUtil.rollback(getConnection());
			logger.info("New AWL Rule Policy has added successfully");
		}
	}
	
	/**
	 * Appends the localized string for key scor.policy.general.migrated.name, in the current
	 * locale, to the source policy name.
	 */
	public String createNewAwLPolicyName(String poName) {
		return poName+getResource().getString(
				"scor.policy.general.migrated.name", getLocale());
	}
	
	/**
	 * Maps the platforms value in scor_info to the Windows or Unix AWL rules category, matching
	 * case-insensitively. Any other value, null included, is returned unchanged as the category.
	 */
	public static String getPolicyCategoryForNewPolicy(PolicySettings policySetting){
		
		String categoryType= policySetting.getSetting("scor_info", "platforms");
		
		if(PolicyConstants.POLICY_OS.WIN.getValue().equalsIgnoreCase(categoryType)){
			categoryType=Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_RULES_WINDOWS.getValue();
		}
		else if(PolicyConstants.POLICY_OS.UNIX.getValue().equalsIgnoreCase(categoryType)){
			categoryType=Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_RULES_UNIX.getValue();
		}
		return categoryType;
	}
	
}
