/*
 * Migrates three Windows AWL options settings into existing policies. Feature, category and type
 * ids are set once on the base class. The two timeout settings go through the inherited
 * executeQueries, with the name filter changed between the runs. The base-OS exclusion list uses
 * custom code instead: it copies a named section from the default-named policy settings into the
 * settings of every other policy object, then adds exclusion settings through the injected
 * PolicyCommonManager. Each step runs even if an earlier one failed, and the overall result is the
 * AND of all three.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.epo.core.EpoPermissionException;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.migration.work.ConfigurationPolicyMigration;
import com.zenrivio.scor.migration.work.PolicyMigrationHelper;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class InventoryAEFConfigurationMigration extends ConfigurationPolicyMigration {
    private static final Logger logger  = Logger.getLogger(InventoryAEFConfigurationMigration.class);
    private PolicyCommonManager policyCommonManager = null;
    
    public InventoryAEFConfigurationMigration() {}
    
    @Override
    public boolean getShouldWaitForRuleGroupSync() {
    
        return true;
    }

    @Override
    public boolean isExecutionAllowed() {
    
        return true;
    }      
    
    @Override
    public boolean doWork() {
        
        /**
         * Following code migrates 
         * 1. InvDiffTimeout
         * 2. PullInvTimeout
         * 3. AEF BaseOS Exclusion list
         */ 
        setFeatureId(PolicyConstants.PolicyType.AWL.getFeatureId());
        // Category and type are set to the same enum value.
        setCategoryId(Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue());
        setTypeId(Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue());
        
        //Migrate InvDiffTimeout
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("InvDiffTimeout");
        logger.debug("migrating InvDiffTimeout");
        // Each step's result is logged, and the method returns true only if every step succeeded.
        boolean isSuccess = executeQueries();
        logger.info("Result of migration of Inventory Diff Timeout: " + isSuccess);
        //Migrate PullInvTimeout
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("PullInvTimeout");
        logger.debug("migrating PullInvTimeout");
        boolean stepSuccess = executeQueries();
        logger.info("Result of migration of Pull Inventory Timeout: " + stepSuccess);
        isSuccess &= stepSuccess;
        //Migrate InvAEF BaseOS Filtering/Exclusion list
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("inv-exclude-base-os-files");
        logger.debug("migrating inv-exclude-base-os-files");
        // migrateInvAEFSettings reads the name filter set just above through the getters, so that
        // setting has to come before this call.
        stepSuccess = migrateInvAEFSettings();
        logger.info("Result of migration of InvAEF base os files exclusion: " + stepSuccess);
        isSuccess &= stepSuccess;
        
        return isSuccess;
    }
    
    
    private boolean migrateInvAEFSettings() {
    
        boolean isSuccess = true;
        try {
            // The policy type id is resolved from the feature, category and type ids set at the
            // start of doWork.
            int policyTypeid = PolicyMigrationHelper.getPolicyTypeId(getConnection(),
                    getPolicyTypeService(), getFeatureId(), getCategoryId(), getTypeId());
            // The default-named settings for this policy type are the source from which the
            // section is copied.
            PolicySettings default_ps = getPolicyObjectService().getPolicySettingsByName(
                    getConnection(), getUserLoader().getSystemUser(), policyTypeid, "McAfee Default",
                    true);
            List<PolicyObject> policyObjects = getPolicyObjectService().getPolicyObjectsByPolicyType(getConnection(),
                    getUserLoader().getSystemUser(), policyTypeid);
            isSuccess = addPolicySettingsIntoPolicyObjects(policyObjects, default_ps,
                    getSettingTypeToMigrate(), getSettingValueToMigrate());
            // The commit runs only after every policy object has been processed; any exception
            // before it makes this step return false and is logged, not rethrown.
            commitConnection();
        } catch (Exception e) {
            isSuccess = false;
            logger.error("Exception occurred while executing query.", e);
        } finally {
            rollbackConnection();
        }
        return isSuccess;
    }

    private boolean addPolicySettingsIntoPolicyObjects(List<PolicyObject> policyObjects,
            PolicySettings fromPolicySetting, String settingTypeToMigrate, String settingValueToMigrate)
            throws Exception {
    
        // An empty or null list returns false, so doWork counts this step as failed.
        if (CommonUtilities.isNullOrEmpty(policyObjects)) {
            logger.warn("No Policy objects received in List");
            return false;
        }

        // The section name is looked up in the source settings for the configured name and value;
        // if none is found, nothing is copied and the step returns false.
        String sectionNameToMigrate = checkAndGetSectionNameToMigrateFrom(fromPolicySetting,
                settingTypeToMigrate, settingValueToMigrate);
        if (CommonUtilities.isNullOrEmpty(sectionNameToMigrate)) {
            logger.warn("No section name exists for configuration with name = " + settingTypeToMigrate
                    + " and value = " + settingValueToMigrate);
            return false;
        }
        for (PolicyObject po : policyObjects) {
            // The default-named object is skipped, so the source settings are not copied into
            // themselves.
            if (po.getName().equals("McAfee Default")) {
                continue;
            }
            List<PolicySettings> psoList = getPolicyObjectService().getPolicySettings(
                    getConnection(), getUserLoader().getSystemUser(), po, null, null);
            for (PolicySettings pso : psoList) {
                // Each entry in the list is reloaded by its id, and the reloaded object is the one
                // that gets changed and saved.
                pso = getPolicyObjectService().getPolicySettingsById(getConnection(),
                        getUserLoader().getSystemUser(), pso.getId(), true);
                migrateSetting(fromPolicySetting, settingTypeToMigrate, settingValueToMigrate,
                        sectionNameToMigrate, pso);
            }
        }
        return true;
    }

    
    private void migrateSetting(PolicySettings fromPolicySetting, String settingTypeToMigrate,
            String settingValueToMigrate, String sectionNameToMigrate, PolicySettings pso)
            throws SQLException, EpoValidateException, EpoPermissionException {
    
        // Settings that already hold the section are left untouched, so running the migration
        // again does not add it twice.
        if (PolicyMigrationHelper.isSectionExistsFor(settingTypeToMigrate, settingValueToMigrate, pso)) {
            logger.warn("Section already exists wth name: " + settingTypeToMigrate + " and value: "
                    + settingValueToMigrate);
        } else {
            addSettingsForSectionNameTo(pso, fromPolicySetting, sectionNameToMigrate);
            logger.debug("Migrating filtering rules associatted with " + settingValueToMigrate);
            // The exclusion settings are numbered one past the highest existing section; for
            // example, a last section of 7 gives 8. This comes after the copy, so the copied
            // section is included in the count.
            int lastSectionNumber = PolicyMigrationHelper
                    .getLastSectionNumber(pso.getSectionNameSet());
            logger.debug("Last section number obtained = " + lastSectionNumber);
            getPolicyCommonManager().createBaseOSInvExclusionPolicySettings(pso, lastSectionNumber + 1);
            // Each settings object is saved on the shared connection; the commit happens once, in
            // migrateInvAEFSettings.
            getPolicyObjectService().savePolicySettings(getConnection(), getUserLoader().getSystemUser(),
                    pso, true, true);
            logger.info("Saved updated  policy setting associated with " + settingValueToMigrate);
        }
    }

    /**
     * @return the policyCommonManager
     */
    public PolicyCommonManager getPolicyCommonManager() {
    
        // Null until it is injected; migrateSetting calls it, so it must be set before doWork
        // runs.
        return policyCommonManager;
    }

    
    /**
     * @param policyCommonManager the policyCommonManager to set
     */
    public void setPolicyCommonManager(PolicyCommonManager policyCommonManager) {
    
        this.policyCommonManager = policyCommonManager;
    }

}
