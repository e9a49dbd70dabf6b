/*
 * Sets the platform id on two Windows 8.1 base-filter rule groups inside every policy of the FIM
 * monitoring-rules policy type. executeQueries resolves the policy type id, lists its policy
 * objects as the system user, reloads each policy settings object by id, rewrites the scor_info
 * platforms value when its group name matches, and saves it. All saves share the inherited
 * connection and are committed once at the end; the finally block rolls back, which discards every
 * save when an exception occurred before the commit.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.migration.work.MigrationWorkBase;
import com.zenrivio.scor.migration.work.PolicyMigrationHelper;
import com.zenrivio.scor.policy.PolicyConstants;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class Windows8PlatformIDPolicyMigration extends MigrationWorkBase
{
    private static final String WINDOWS_8_1_32_BIT_BASE_FILTERS = "Windows 8.1 (32 bit) Base Filters";
    private static final String WINDOWS_8_1_64_BIT_BASE_FILTERS = "Windows 8.1 (64 bit) Base Filters";
    public static final String FEATURE_ID = PolicyConstants.PolicyType.FIM.getFeatureId();
    /**
     * Category and type carry the same label; together with FEATURE_ID they identify the policy
     * type looked up in executeQueries.
     */
    public static final String CATEGORY_ID = "Mon Rules (Windows)";
    public static final String TYPE_ID = "Mon Rules (Windows)";
    private static final Logger logger = Logger.getLogger(Windows8PlatformIDPolicyMigration.class);
    private PolicyObjectService policyObjectService;
    private PolicyTypeService policyTypeService;
    private UserLoader userLoader;

    @Override
    public boolean isExecutionAllowed()
    {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        // Requests waiting for rule group synchronisation, as the throttling policy migration
        // does.
        return true;
    }

    @Override
    public boolean doWork() {
        return executeQueries();
    }

    public boolean executeQueries()
    {
        boolean isSuccess = true;
        try {
            int policyTypeid = PolicyMigrationHelper.getPolicyTypeId(getConnection(), getPolicyTypeService(), FEATURE_ID, CATEGORY_ID, TYPE_ID);

            List<PolicyObject> policyObjects = getPolicyObjectService().getPolicyObjectsByPolicyType(getConnection(), userLoader.getSystemUser(), policyTypeid);
            for (PolicyObject po : policyObjects) {
                // One policy object, matched by its fixed name ignoring case, is left untouched.
                if (po.getName().equalsIgnoreCase("Minimal System Monitoring (McAfee Default)")){
                    continue;
                }
                List<PolicySettings> psoList = getPolicyObjectService().getPolicySettings(getConnection(), userLoader.getSystemUser(), po, null, null);
                for (PolicySettings pso : psoList) {
                    // The list entry is replaced by a fresh load by id before settings are read;
                    // the list from getPolicySettings supplies only the ids.
                    pso = getPolicyObjectService().getPolicySettingsById(getConnection(), userLoader.getSystemUser(), pso.getId(), true);

                    String ruleGroupName = pso.getSetting("scor_info", "group_name");

                    // The constant is the receiver, so a null group name fails both checks instead
                    // of throwing; at most one branch applies because the two names differ.
                    if (WINDOWS_8_1_64_BIT_BASE_FILTERS.equalsIgnoreCase(ruleGroupName)) {
                        logger.debug("changing platform id to " + "WIN8.1_64" +" for rule group: "+ WINDOWS_8_1_64_BIT_BASE_FILTERS +" in policy: " +  po.getName());
                        pso.addSetting("scor_info", "platforms", "WIN8.1_64");
                    }
                    if (WINDOWS_8_1_32_BIT_BASE_FILTERS.equalsIgnoreCase(ruleGroupName )) {
                        logger.debug("changing platform id to " + "WIN8.1" +" for rule group: "+ WINDOWS_8_1_32_BIT_BASE_FILTERS +" in policy: " +  po.getName());
                        pso.addSetting("scor_info", "platforms", "WIN8.1");
                    }
                    // Saves every settings object, matched or not; unmatched ones are written back
                    // with no changes made here.
                    getPolicyObjectService().savePolicySettings(getConnection(), userLoader.getSystemUser(), pso, true, true);
                }
            }
            // The single commit covers all saves; if any save throws first, none of them are
            // committed.
            commitConnection();
        }
        catch (Exception e)
        {
            isSuccess = false;
            logger.error("Exception occurred while executing query.", e);
        }
        finally
        {
            // Runs after success too; after the commit there is nothing pending for the rollback
            // to undo.
            rollbackConnection();
        }
        return isSuccess;
    }

    protected void commitConnection() throws SQLException {
        getConnection().commit();
    }

    protected void rollbackConnection()
    {
        DatabaseUtil.rollback(getConnection());
    }

    @Override
    public void setUserLoader(UserLoader userLoader)
    {
        this.userLoader = userLoader;
    }

    @Override
    public UserLoader getUserLoader()
    {
        return userLoader;
    }

    public void setPolicyTypeService(PolicyTypeService policyTypeService) {
        this.policyTypeService = policyTypeService;
    }

    public PolicyTypeService getPolicyTypeService() {
        return policyTypeService;
    }

    public void setPolicyObjectService(PolicyObjectService policyObjectService) {
        this.policyObjectService = policyObjectService;
    }

    public PolicyObjectService getPolicyObjectService() {
        return policyObjectService;
    }
}
