/*
 * Migrates named settings of the AWL_OPTIONS_WINDOWS policy category for one feature. doWork first
 * sets the feature, category and type ids held by ConfigurationPolicyMigration. It then handles
 * nine setting names one after another and stops at the first failure, so later settings stay
 * untouched once one fails. The first two names go through turnOffReputation, which copies a
 * section from the default policy settings into the policy named "My Default". The other seven go
 * through the inherited executeQueries. Before each step, setSettingTypeToMigrate and
 * setSettingValueToMigrate are called, so those setters must precede the action they configure.
 */
package com.zenrivio.scor.migration.work.r701;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.migration.work.ConfigurationPolicyMigration;
import com.zenrivio.scor.policy.PolicyConstants;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class MigrateTIEAndGTIReputation extends ConfigurationPolicyMigration {
    private static final Logger logger = Logger.getLogger(MigrateTIEAndGTIReputation.class);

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
        setFeatureId(PolicyConstants.PolicyType.AWL.getFeatureId());
        // Category and type are both set from the same enum value.
        setCategoryId(Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue());
        setTypeId(Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue());

        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("tie-reputation");
        logger.debug("migrating tie-reputation");
        // Each step is followed by an early return on false, so the order of steps is also the
        // order in which a failure cuts the migration short.
        boolean isSuccess = turnOffReputation("tie-reputation");
        logger.info("Result of migration of TIE Status: " + isSuccess);
        if (!isSuccess) {
            return isSuccess;
        }

        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("gti-reputation");
        logger.debug("migrating gti-reputation");
        isSuccess = turnOffReputation("gti-reputation");
        logger.info("Result of migration of GTI Status: " + isSuccess);
        if (!isSuccess) {
            return isSuccess;
        }

        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("AllowBinariesByReputation");
        logger.debug("migrating AllowBinariesByReputation");
        // executeQueries takes no arguments. Between its calls, only the setting value set two
        // lines above changes, so reordering or dropping those setters changes which setting is
        // migrated.
        isSuccess = executeQueries();
        logger.info("Result of migration of Allow Files : " + isSuccess);
        if (!isSuccess) {
            return isSuccess;
        }

        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("BlockBinariesByReputation");
        logger.debug("migrating BlockBinariesByReputation");
        isSuccess = executeQueries();
        logger.info("Result of migration of Block Files : " + isSuccess);
        if (!isSuccess) {
            return isSuccess;
        }

        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("IsATDSubmissionAllowed");
        logger.debug("migrating IsATDSubmissionAllowed");
        isSuccess = executeQueries();
        logger.info("Result of migration of ATD Submission Allowed: " + isSuccess);
        if (!isSuccess) {
            return isSuccess;
        }

        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("AllowReputationLevel");
        logger.debug("migrating AllowReputationLevel");
        isSuccess = executeQueries();
        logger.info("Result of migration of Allowed Reputation Level: " + isSuccess);
        if (!isSuccess) {
            return isSuccess;
        }
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("BlockReputationLevel");
        logger.debug("migrating BlockReputationLevel");
        isSuccess = executeQueries();
        logger.info("Result of migration of Block Reputation Level: " + isSuccess);
        if (!isSuccess) {
            return isSuccess;
        }
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("ATDReputationLevel");
        logger.debug("migrating ATDReputationLevel");
        isSuccess = executeQueries();
        logger.info("Result of migration of ATD reputation Level: " + isSuccess);
        if (!isSuccess) {
            return isSuccess;
        }
        setSettingTypeToMigrate("name");
        setSettingValueToMigrate("ATDFileSizeLimit");
        logger.debug("migrating ATDFileSizeLimit");
        isSuccess = executeQueries();
        logger.info("Result of migration of ATD File Size Limit: " + isSuccess);
        if (!isSuccess) {
            return isSuccess;
        }

        // Reached only after all nine steps returned true, so the result here is always true.
        return isSuccess;
    }

    /**
     * Resolves the policy type id and its default settings, then looks for the default section
     * whose "name" setting equals reputationName. If no such section is found, no policy is
     * changed, but the commit still runs and the result is true. Otherwise, for each policy object
     * named "My Default", every one of its settings objects gets all settings of that default
     * section. They are written into the section that getSectionNameToAddTo picks and then saved.
     */
    private boolean turnOffReputation(String reputationName) {
        boolean isSuccess = true;
        logger.debug("migrating " + reputationName);
        try {
            int policyTypeid = getPolicyTypeById();
            PolicySettings default_ps = getDefaultPolicySettingsFor(policyTypeid);
            String sectionNameToMigrate = checkAndGetSectionNameToMigrateFrom(default_ps, "name", reputationName);
            if (CommonUtilities.isNotEmpty(sectionNameToMigrate)) {
                List<PolicyObject> policyObjects = getAllPolicyObjectsFor(policyTypeid);
                for (PolicyObject po : policyObjects) {
                    // The match is exact and case-sensitive. A null name would throw here, which
                    // the catch turns into a false result.
                    if (!po.getName().equals("My Default"))
                        continue;

                    List<PolicySettings> psoList = getPolicySettings(po);
                    for (PolicySettings pso : psoList) {
                        // Each settings object is reloaded by id before settings are added and
                        // saved.
                        pso = getPolicySettingById(pso);
                        Set<String> settingNamesFromGivenPS = default_ps.getSettingNamesForSection(sectionNameToMigrate);
                        String nextSectionNameToAddSettings = getSectionNameToAddTo(pso, sectionNameToMigrate);
                        for (String settingName : settingNamesFromGivenPS) {
                            String settingValue = default_ps.getSetting(sectionNameToMigrate, settingName);
                            // The status setting is always written as "0", whatever the default
                            // holds. Every other setting keeps the default's value.
                            if ("status".equals(settingName)) {
                                pso.addSetting(nextSectionNameToAddSettings, settingName, "0");
                            } else {
                                pso.addSetting(nextSectionNameToAddSettings, settingName, settingValue);
                            }
                        }
                        savePolicySettings(pso);
                    }
                }
            }
            // Skipped when anything above throws, so a failure leaves no commit from this call.
            commitConnection();
        } catch (Exception e) {
            isSuccess = false;
            logger.error("Exception occurred while executing query.", e);
        } finally {
            // rollbackConnection runs on every path: after the commit on success, and instead of
            // it on failure.
            rollbackConnection();
        }
        return isSuccess;
    }
}
