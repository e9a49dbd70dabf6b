/*
 * Moves the reputation settings of the AWL Windows options category forward during an upgrade.
 * doWork sets the feature, category and type ids once. For each setting name it then sets a
 * ("name", value) criterion and runs the inherited executeQueries, returning false at the first
 * step that fails. The AllowBinariesByReputation section does not go through executeQueries.
 * migrateIsAllowBinariesByReputation copies that section from the default policy settings into
 * every policy setting that lacks it, then commits once.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.migration.work.ConfigurationPolicyMigration;
import com.zenrivio.scor.migration.work.PolicyMigrationHelper;
import com.zenrivio.scor.policy.PolicyConstants;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Migrates the reputation related settings of the AWL Windows options policy.
 *
 */
public class ReputationPolicyMigration extends ConfigurationPolicyMigration {

    private static final Logger logger = Logger.getLogger(ReputationPolicyMigration.class);

    /**
     * Allows execution with no condition attached.
     */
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
        // Initialize feature ID, category ID, setting name and setting value type for TIE Status
        setFeatureId(PolicyConstants.PolicyType.AWL.getFeatureId());
        // Category id and type id both get the same AWL_OPTIONS_WINDOWS value.
        setCategoryId(Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue());
        setTypeId(Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue());
        // executeQueries takes no arguments, so it works from the criterion stored by these two
        // setters. Each block below overwrites the value before calling it again, which means only
        // the most recently set pair is migrated.
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("tie-reputation");
        logger.debug("migrating tie-reputation");
        boolean isSuccess = executeQueries();
        logger.info("Result of migration of TIE Status: " + isSuccess);

        // Any failed step returns false at once and skips the steps after it. For example, if
        // gti-reputation fails, AllowBinariesByReputation and the six settings after it are not
        // migrated.
        if (!isSuccess) {
            return isSuccess;
        }

        // Initialize setting name and setting value type for GTI Status
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("gti-reputation");
        logger.debug("migrating gti-reputation");
        isSuccess = executeQueries();
        logger.info("Result of migration of GTI Status: " + isSuccess);

        if (!isSuccess) {
            return isSuccess;
        }

        //Migrate is allow binary by reputation section if it exist
        isSuccess = migrateIsAllowBinariesByReputation();
        logger.info("Result of migration of Allow Files : " + isSuccess);

        if (!isSuccess) {
            return isSuccess;
        }

        // Initialize setting name and setting value type for Block Executable Files
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("BlockBinariesByReputation");
        logger.debug("migrating BlockBinariesByReputation");
        isSuccess = executeQueries();
        logger.info("Result of migration of Block Files : " + isSuccess);

        if (!isSuccess) {
            return isSuccess;
        }

        // Initialize ATD status
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("IsATDSubmissionAllowed");
        logger.debug("migrating IsATDSubmissionAllowed");
        isSuccess = executeQueries();
        logger.info("Result of migration of ATD Submission Allowed: " + isSuccess);

        if (!isSuccess) {
            return isSuccess;
        }

        // Initialize Reputation Level
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("AllowReputationLevel");
        logger.debug("migrating AllowReputationLevel");
        isSuccess = executeQueries();
        logger.info("Result of migration of Allowed Reputation Level: " + isSuccess);

        if (!isSuccess) {
            return isSuccess;
        }

        // Initialize Reputation Level
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("BlockReputationLevel");
        logger.debug("migrating BlockReputationLevel");
        isSuccess = executeQueries();
        logger.info("Result of migration of Block Reputation Level: " + isSuccess);

        if (!isSuccess) {
            return isSuccess;
        }

        // Initialize Reputation Level
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("ATDReputationLevel");
        logger.debug("migrating ATDReputationLevel");
        isSuccess = executeQueries();
        logger.info("Result of migration of ATD reputation Level: " + isSuccess);

        if (!isSuccess) {
            return isSuccess;
        }
        // Initialize ATD file size limit
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("ATDFileSizeLimit");
        logger.debug("migrating ATDFileSizeLimit");
        isSuccess = executeQueries();
        logger.info("Result of migration of ATD File Size Limit: " + isSuccess);

        if (!isSuccess) {
            return isSuccess;
        }

        // Reaching this point means all nine steps above returned true.
        return isSuccess;
    }

    /**
     * Looks up the section holding name=AllowBinariesByReputation in the default policy settings
     * of the policy type. If no such section exists, nothing is copied and the method still
     * commits and returns true. Otherwise, each policy setting of each policy object gets a copy
     * of that section when it has none. Any exception makes the result false.
     */
    private boolean migrateIsAllowBinariesByReputation() {
        boolean isSuccess = true;
        logger.debug("migrating AllowBinariesByReputation");
        try {
            final int policyTypeid = getPolicyTypeById();

            final PolicySettings default_ps = getDefaultPolicySettingsFor(policyTypeid);
            final String sectionNameToMigrate =
                    checkAndGetSectionNameToMigrateFrom(default_ps, "name", "AllowBinariesByReputation");
            if (CommonUtilities.isNotEmpty(sectionNameToMigrate)) {
                final List<PolicyObject> policyObjects = getAllPolicyObjectsFor(policyTypeid);

                for (PolicyObject po : policyObjects) {

                    // The policy object with this fixed name is left unchanged. A null name would
                    // throw here and make the method return false through the catch.
                    if ((po.getName()).equals("McAfee Default")) {
                        continue;
                    }
                    final List<PolicySettings> psoList = getPolicySettings(po);

                    for (PolicySettings pso : psoList) {

                        // The list entry is replaced by the setting loaded by its id. The section
                        // check, the added settings and the save all act on this reloaded object.
                        pso = getPolicySettingById(pso);
                        // Settings that already have a section with name AllowBinariesByReputation
                        // are not touched, so existing choices are kept.
                        if (!PolicyMigrationHelper.isSectionExistsFor("name",
                                "AllowBinariesByReputation", pso)) {

                            final Set<String> settingNamesFromGivenPS =
                                    default_ps.getSettingNamesForSection(sectionNameToMigrate);

                            // The copied settings go into the section name returned for this
                            // policy setting, not necessarily the default's section name.
                            final String nextSectionNameToAddSettings = getSectionNameToAddTo(pso, sectionNameToMigrate);

                            for (final String settingName : settingNamesFromGivenPS) {

                                final String settingValue =
                                        default_ps.getSetting(sectionNameToMigrate, settingName);
                                // "value" is always written as "0"; every other setting keeps the
                                // default's value. For example, default
                                // {name=AllowBinariesByReputation, value=1} becomes
                                // {name=AllowBinariesByReputation, value=0} in the target section.
                                if ("value".equals(settingName)) {
                                    pso.addSetting(nextSectionNameToAddSettings, settingName, "0");
                                } else {
                                    pso.addSetting(nextSectionNameToAddSettings, settingName, settingValue);
                                }
                            }

                            savePolicySettings(pso);
                        }
                    }
                }
            }

            // A single commit covers the saves from every policy object in the loop. An exception
            // anywhere before this line skips the commit.
            commitConnection();

        } catch (Exception e) {
            // Any exception, including one caused by a null result from the lookups, turns the
            // result into false, which stops doWork.
            isSuccess = false;
            logger.error("Exception occurred while executing query.", e);
        } finally {
            rollbackConnection();
        }
        return isSuccess;
    }

}
