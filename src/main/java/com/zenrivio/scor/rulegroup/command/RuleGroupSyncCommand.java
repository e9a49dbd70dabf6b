/*
 * Pushes changes to a rule group out to every policy settings record that references it, or
 * deletes, renames or refreshes those records. invokeTask checks that a type and, except for a
 * full sync, a group id are set, then dispatches to a private method under a lock on the class.
 * Each path finds the matching policy settings rows through getPSList's query on scor_info section
 * values, reloads each one through PolicyObjectService, then rewrites and saves it or deletes it.
 * Before invoking, callers set the type, a group id or rule group object, the RuleGroupManager and
 * the PolicyObjectService. A static shutdown flag is checked inside the loops so a long run can
 * stop early and return FALSE.
 */
package com.zenrivio.scor.rulegroup.command;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.orion.core.cmd.remote.RemoteInvocationSensitive;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.PolicyHelper;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupOperationType;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Remote invocation is allowed for this command; the outcome is returned as a Boolean from
 * invokeTask rather than thrown.
 */
public class RuleGroupSyncCommand extends ScorCommand implements RemoteInvocationSensitive {

    private static final Logger logger = SCLogger.getLogger();

    // It holds the action to be taken.
    // It is used internally to decide
    // which operation is to be performed.
    private RuleGroupOperationType type = null;

    // This is the id of the group against which
    // the operation will be performed; -1 when not set.
    private int groupId = -1;

    /**
     * When true, syncGroup commits the current connection after each policy is refreshed, so
     * finished policies are committed one by one instead of all at the end; the delete and rename
     * paths never read it.
     */
    private boolean commitConnectionAfterEachPolicy = false;

    /**
     * Read only by the rename path; the empty default is written as the group name if the caller
     * never sets it.
     */
    private String newRuleGroupName = "";

    /**
     * Fallback used by DELETE and RENAME when the group id is not positive; see
     * getRuleGroupMetaUsingProvidedInputs for the resolution order.
     */
    private RuleGroup ruleGroup;

    private RuleGroupManager ruleGroupManager;

    private PolicyObjectService policyObjectService;

    /**
     * Static, so one call to setShutdownPlugin affects every instance and every running loop;
     * volatile so a loop thread sees the change on its next iteration.
     */
    private volatile static boolean isShutdownPlugin = false;

    @Override
    public boolean authorizeUser() throws URISyntaxException {
        // Authorization is delegated entirely to ScorUtilities, checked against the user on this
        // command.
        return ScorUtilities.isUserAnyPolicyAdmin(user);
    }

    @Override
    public Object invokeTask() throws Exception {

        if (type == null) {
            logger.error("invoke called without setting action type");
            return Boolean.FALSE;
        }

        // Only SYNC_ALL_GROUPS may run without a group id. A groupId of 0 passes this check, and
        // DELETE and RENAME then fall back to the ruleGroup object because their lookup requires
        // an id above zero.
        if (groupId == -1 && type != RuleGroupOperationType.SYNC_ALL_GROUPS) {
            logger.error("group id is not set");
            return Boolean.FALSE;
        }

        Boolean ret = Boolean.FALSE;

        // only one sync operation runs at a time.
        synchronized (RuleGroupSyncCommand.class) {
            // The switch runs inside a lock on the class object, so operations from every instance
            // in this JVM run one after another, including a long full sync.
            switch (type) {
                case EDIT:
                    logger.debug("Starting syncing of Rule group with id " + groupId);
                    ret = syncSingleGroup();
                    logger.debug("Completed syncing of Rule group with id " + groupId);
                    break;
                case DELETE:
                    logger.debug("Starting deletion of Rule group with id " + groupId);
                    ret = deleteGroup();
                    logger.debug("Completed deletion of Rule group with id " + groupId);
                    break;
                case SYNC_ALL_GROUPS:
                    logger.debug("Starting syncing of all Rule group");
                    ret = syncAllGroups();
                    logger.debug("Completed syncing of all Rule group");
                    break;
                case RENAME_RULE_GROUP:
                    logger.debug("Starting renaming of Rule group with id " + groupId);
                    // Passes the group id and the optional rule group object; the rename resolves
                    // which of the two to use.
                    ret = renameRuleGroupInPolicies(getGroupId(), getRuleGroup());
                    logger.debug("Completed renaming of Rule group with id " + groupId);
                    break;
                default:
                    logger.error("group sync called for invalid type=" + type);
                    ret = Boolean.FALSE;
                    break;
            }
        }
        return ret;
    }

    private Boolean renameRuleGroupInPolicies(int ruleGroupId, RuleGroup ruleGroupMetaInfo) {
        // May return a freshly loaded group or the caller's own object, which the loop below then
        // modifies.
        RuleGroup ruleGroupMetaInfoObj = getRuleGroupMetaUsingProvidedInputs(ruleGroupId, ruleGroupMetaInfo);

        if (ruleGroupMetaInfoObj == null) {
            logger.error("group to be renamed is null");
            return Boolean.FALSE;
        }

        logger.debug("Renaming Rule group name: " + ruleGroupMetaInfoObj.getGroupName() + " rule group id: " + groupId + " to " + getNewRuleGroupName());

        List<PolicySettings> psList = null;
        try {
            // The query runs before the name is changed, so it finds policies still carrying the
            // old group name; the object's read-only flag picks which query shape is used.
            psList = getPSList(getConnection(), ruleGroupMetaInfoObj);
        } catch (SQLException e) {
            logger.error("failed to get ps list", e);
            return Boolean.FALSE;
        }

        if (psList == null) {
            logger.info("No PS found for group: " + ruleGroupMetaInfoObj.getGroupName());
        } else {
            for (PolicySettings ps : psList) {
                if (isShutdownPlugin) {
                    logger.info("Exiting as plugin is shutting down.");
                    return Boolean.FALSE;
                }
                logger.debug(ruleGroupMetaInfoObj.toString() + " for psId: " + ps.getId());
                PolicySettings detailedPolicySettingsObj = null;
                try {
                    detailedPolicySettingsObj = getPolicyObjectService().getPolicySettingsById(getConnection(), getUser(), ps.getId(), true);

                    if (detailedPolicySettingsObj != null) {
                        // The same group object is reused for every policy, so platform is
                        // overwritten with each policy's own value before that policy's info
                        // section is rebuilt.
                        String platform = detailedPolicySettingsObj.getSetting("scor_info", "platforms");
                        ruleGroupMetaInfoObj.setPlatform(platform);

                        ruleGroupMetaInfoObj.setReadOnly(Boolean.TRUE.toString());
                        logger.debug("Preparing Policy Setting object for " + detailedPolicySettingsObj.getId() + " " + detailedPolicySettingsObj.getName());

                        // The old scor_info section holds the old group name.
                        // Remove the old section and add a new section with the updated value.
                        PolicyHelper.removePolicyInfoSection(detailedPolicySettingsObj);
                        // From the second policy on the name is already the new one; setting it
                        // again leaves it unchanged.
                        ruleGroupMetaInfoObj.setGroupName(getNewRuleGroupName());
                        PolicyGroupVO vo = RuleGroup.toVO(ruleGroupMetaInfoObj);
                        PolicyHelper.addPolicyInfoSection(detailedPolicySettingsObj, vo);

                        logger.debug("Saving Policy settings object for" + detailedPolicySettingsObj.getId() + detailedPolicySettingsObj.getName());
                        getPolicyObjectService().savePolicySettings(getConnection(), getUser(), detailedPolicySettingsObj, true, true);
                        logger.debug("Saved Policy settings object for" + detailedPolicySettingsObj.getId() + " " + detailedPolicySettingsObj.getName());
                    } else {
                        logger.info("PolicySettings with id: " + ps.getId() + " was null");
                        // A missing policy ends the whole rename with FALSE; policies earlier in
                        // the loop have already been passed to savePolicySettings.
                        return Boolean.FALSE;
                    }

                } catch (Exception e) {
                    logger.error("error while renaming rule group in policy", e);
                    return Boolean.FALSE;
                }
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Resolution order: a positive ruleGroupId is looked up in the manager; otherwise a null
     * object gives null, an object with a positive id is reloaded by that id, and any other object
     * is used as passed. Example: ruleGroupId 0 with an object whose id is 7 returns
     * getRuleGroup(7).
     */
    private RuleGroup getRuleGroupMetaUsingProvidedInputs(int ruleGroupId, RuleGroup ruleGroupMetaInfo) {
        // Stays null; it is returned only when no object was provided.
        RuleGroup grp = null;
        if (ruleGroupId > 0) {
            return getRuleGroupManager().getRuleGroup(ruleGroupId);
        } else {
            logger.info("Rule group Id is not provided hence using Rule group object");
            if (ruleGroupMetaInfo == null) {
                logger.error("Rule group object is not provided ");
                return grp;
            }
            if (ruleGroupMetaInfo.getId() > 0) {
                return getRuleGroupManager().getRuleGroup(ruleGroupMetaInfo.getId());
            } else {
                return ruleGroupMetaInfo;
            }
        }
    }

    /**
     * A null list from the manager counts as nothing to sync and returns TRUE; the first group
     * that fails stops the run with FALSE, leaving later groups unsynced.
     */
    private Boolean syncAllGroups() {
        List<RuleGroup> grpList = getRuleGroupManager().getAllRuleGroupDetailed();

        if (grpList != null) {
            for (RuleGroup grp : grpList) {
                if (isShutdownPlugin) {
                    logger.info("Exit from sync all groups loop during plugin shutdown.");
                    return Boolean.FALSE;
                }
                Boolean syncGroupStatus = syncGroup(grp);
                // syncGroup returns FALSE only for a null group, a failed query or shutdown;
                // per-policy refresh failures do not reach this check.
                if (!syncGroupStatus) {
                    logger.error("error while syncing group " + grp.toString());
                    return Boolean.FALSE;
                }
            }
        }

        return Boolean.TRUE;
    }

    private Boolean syncSingleGroup() {
        // Loads the group by the groupId field; if the manager returns null, syncGroup reports
        // FALSE.
        RuleGroup grp = getRuleGroupManager().getRuleGroupDetailed(groupId);
        return syncGroup(grp);
    }

    private Boolean syncGroup(RuleGroup grp) {
        if (grp == null) {
            logger.error("group to be synced is null");
            return Boolean.FALSE;
        }

        // Logs the groupId field, which is still -1 when called from syncAllGroups.
        logger.debug("Syncing Rule group name: " + grp.getGroupName() + " rule group id: " + groupId);

        List<PolicySettings> psList = null;
        try {
            psList = getPSList(getConnection(), grp);
        } catch (SQLException e) {
            logger.error("failed to get ps list", e);
            return Boolean.FALSE;
        }

        // getPSList returns null only when the connection or the group is null, and the group was
        // checked above, so this branch means there is no connection.
        if (psList == null) {
            logger.info("No PS found to sync for group: " + grp.getGroupName());
        } else {
            for (PolicySettings ps : psList) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Sync of policy with id " + ps.getId() + " and with name " + ps.getName() + " is started");
                }
                if (isShutdownPlugin) {
                    logger.info("Exit from sync policy settings for a group loop during plugin shutdown.");
                    return Boolean.FALSE;
                }
                // The Boolean from refreshPolicy is not checked, so a policy that fails to refresh
                // is logged and the loop moves on to the next one.
                refreshPolicy(grp, ps.getId());
                commitConnectionIfNecessary();
                if (logger.isDebugEnabled()) {
                    logger.debug("Sync of policy with id " + ps.getId() + " and with name " + ps.getName() + " is completed");
                }

            }
        }
        return Boolean.TRUE;

    }

    /**
     * Called after each refresh in syncGroup; it commits only when the caller has enabled
     * per-policy commits.
     */
    private void commitConnectionIfNecessary() {
        if (getCommitConnectionAfterEachPolicy()) {
            commitCurrentConnection();
        }
    }

    private Boolean deleteGroup() {

        // DELETE needs either a resolvable id or a rule group object; otherwise it returns FALSE.
        RuleGroup group = getRuleGroupMetaUsingProvidedInputs(groupId, ruleGroup);
        if (group == null) {
            logger.error("group to be deleted is null");
            return Boolean.FALSE;
        }
        logger.debug("Deleting Rule group with name " + group.getGroupName() + " " + groupId);

        // get a list of all policy settings which point to this group.
        List<PolicySettings> psList = null;
        try {
            psList = getPSList(getConnection(), group);
        } catch (SQLException e) {
            logger.error("failed to get pslist", e);
            return Boolean.FALSE;
        }

        // No referencing policies, or a null list, counts as a successful delete.
        if (CommonUtilities.isNullOrEmpty(psList)) {
            return Boolean.TRUE;
        }

        for (PolicySettings ps : psList) {
            logger.debug("deleting PSO: " + ps.getName());
            try {
                // Each policy settings record found is deleted; the first failure returns FALSE
                // and the remaining records are left in place.
                getPolicyObjectService().deletePolicySettings(getConnection(), user, ps, true);
            } catch (Exception e) {
                logger.error("error deleting policy settings ", e);
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Rebuilds one policy from the group. The platforms value is read before clearSections so it
     * comes from the stored policy; it is then carried into preparePolicySetting on the group
     * object, which is changed as a side effect.
     */
    private Boolean refreshPolicy(RuleGroup grp, int psId) {
        logger.debug(grp.toString() + " for psId: " + psId);

        PolicySettings pso = null;
        try {
            pso = getPolicyObjectService().getPolicySettingsById(getConnection(), getUser(), psId, true);

            if (pso == null) {
                logger.info("PolicySettings with id: " + psId + " was null");
                return Boolean.FALSE;
            }

            String platform = pso.getSetting("scor_info", "platforms");
            grp.setPlatform(platform);
            logger.debug("Clearing section in Policy Setting object for " + pso.getId() + " " + pso.getName());
            // All sections are cleared so the saved policy holds only what preparePolicySetting
            // writes from the group.
            pso.clearSections();
            logger.debug("Preparing Policy Setting object for " + pso.getId() + " " + pso.getName());
            PolicyHelper.preparePolicySetting(grp, pso);
            logger.debug("Saving Policy settings object for" + pso.getId() + pso.getName());
            getPolicyObjectService().savePolicySettings(getConnection(), user, pso, true, true);
            logger.debug("Saved Policy settings object for" + pso.getId() + " " + pso.getName());
        } catch (Exception e) {

            logger.error("error while refreshing policy", e);
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    /**
     * Returns lightweight PolicySettings built from the main table columns only, with no section
     * values; callers reload full objects by id before editing. Returns null if the connection or
     * group is null, and otherwise a list that is empty when no rows match.
     */
    private static List<PolicySettings> getPSList(Connection conn, RuleGroup group) throws SQLException {
        if (conn == null || group == null) {
            return null;
        }

        PreparedStatement ps = null;
        ResultSet rs = null;

        List<PolicySettings> list = new ArrayList<PolicySettings>();

        try {
            String sql = "";
            // A null read-only value compares false here and selects the three-way join. Read-only
            // groups match on group_name and group_type only; others must also match platforms.
            if ("true".equalsIgnoreCase(group.getReadOnly())) {
                sql = "select * from dbo.EPOPolicySettings " +
                        "where PolicySettingsId in  " +
                        "(select A.PolicySettingsId from dbo.EPOPolicySettingValues A  " +
                        "inner JOIN dbo.EPOPolicySettingValues B on A.PolicySettingsId = B.PolicySettingsId  " +
                        "where A.SectionName = 'scor_info'  " +
                        "and B.SectionName = 'scor_info'  " +
                        "and A.SettingName = 'group_name' and A.SettingValue = ?  " +
                        "and B.SettingName = 'group_type' and B.SettingValue = ? )";

                ps = conn.prepareStatement(sql);
                ps.setString(1, group.getGroupName());
                ps.setString(2, group.getType());
            } else {
                sql = "select * from dbo.EPOPolicySettings " +
                        "where PolicySettingsId in  " +
                        "(select A.PolicySettingsId from dbo.EPOPolicySettingValues A  " +
                        "inner JOIN dbo.EPOPolicySettingValues B on A.PolicySettingsId = B.PolicySettingsId  " +
                        "inner JOIN dbo.EPOPolicySettingValues C on B.PolicySettingsId = C.PolicySettingsId  " +
                        "where A.SectionName = 'scor_info'  " +
                        "and B.SectionName = 'scor_info'  " +
                        "and C.SectionName = 'scor_info'  " +
                        "and A.SettingName = 'group_name' and A.SettingValue = ?  " +
                        "and B.SettingName = 'group_type' and B.SettingValue = ?  " +
                        "and C.SettingName = 'platforms' and C.SettingValue = ?)";
                ps = conn.prepareStatement(sql);
                ps.setString(1, group.getGroupName());
                ps.setString(2, group.getType());
                // If the group's platform is null, the SQL comparison with NULL matches no rows,
                // so the list comes back empty.
                ps.setString(3, group.getPlatform());
            }
            logger.debug("Query to get psList: " + sql);
            rs = ps.executeQuery();

            while (rs.next()) {
                // Each row becomes a stub carrying id, type, name, the two params and the
                // timestamp bytes.
                int psid = rs.getInt("PolicySettingsID");
                logger.debug("Policy setting Id: " + psid);
                int tid = rs.getInt("TypeID");
                String name = rs.getString("Name");
                int paramInt = rs.getInt("ParamInt");
                String paramStr = rs.getString("ParamStr");
                byte[] timestamp = rs.getBytes("TheTimestamp");

                PolicySettings pso = new PolicySettings();
                pso.setId(psid);
                pso.setTypeID(tid);
                pso.setName(name);
                pso.setParamInt(paramInt);
                pso.setParamStr(paramStr);
                pso.setTimestamp(timestamp);
                list.add(pso);
            }
        } finally {
            // The result set and statement are closed even when the query throws; the connection
            // is left open for the caller.
            ScorDatabaseUtils.close(rs, ps);
        }

        return list;
    }

    public String getDescription() {
        return ScorUtilities.getMsg(getResource(), getLocale(), "scor.command.ruleGroupSync.description");
    }

    @Override
    public String getDisplayName() {
        return ScorUtilities.getMsg(getResource(), getLocale(), "scor.command.ruleGroupSync.displayName");
    }

    // the passed locale is ignored
    @Override
    public void setLocale(Locale locale) {
        // intentionally left blank
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Part of RemoteInvocationSensitive; this command always permits remote calls.
     */
    public boolean isRemoteInvocationAllowed() {
        return true;
    }

    /**
     * Nothing in this class sets the flag back to false, so once set every later run stops at the
     * first loop check.
     */
    public static void setShutdownPlugin(boolean isShutdownPlugin) {
        RuleGroupSyncCommand.isShutdownPlugin = isShutdownPlugin;
    }

    public RuleGroupManager getRuleGroupManager() {
        return this.ruleGroupManager;
    }

    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
        this.ruleGroupManager = ruleGroupManager;
    }

    public RuleGroupOperationType getType() {
        return this.type;
    }

    public void setType(RuleGroupOperationType type) {
        this.type = type;
    }

    /**
     * Returns the enum constant's name, or null before a type is set.
     */
    public String getSyncType() {
        if (type == null) {
            return null;
        }
        return type.name();
    }

    /**
     * Parses the string through RuleGroupOperationType.get; an unknown value throws a
     * ScorException whose localized message lists the accepted values, and the current type is
     * left unchanged.
     */
    public void setSyncType(String syncType) {
        logger.debug("Sync type=" + syncType);

        RuleGroupOperationType operationType = RuleGroupOperationType.get(syncType);

        if (operationType == null) {
            logger.error("Invalid value of the parameter syncType=" + syncType);
            String possibleValues = RuleGroupOperationType.getPossibleValuesStr();
            String errorMsg = getResource().formatString("scor.command.ruleGroupSync.error.invalidSyncType", getLocale(), new Object[]{possibleValues});

            throw new ScorException(errorMsg);
        }

        setType(operationType);

        logger.debug("Operation type = " + operationType.toString());
    }

    /**
     * Read by commitConnectionIfNecessary on each policy during a sync.
     */
    public boolean getCommitConnectionAfterEachPolicy() {
        return commitConnectionAfterEachPolicy;
    }

    public void setCommitConnectionAfterEachPolicy(boolean commitConnectionAfterEachPolicy) {
        this.commitConnectionAfterEachPolicy = commitConnectionAfterEachPolicy;
    }

    public void setNewRuleGroupName(String newRuleGroupName) {
        this.newRuleGroupName = newRuleGroupName;
    }

    public String getNewRuleGroupName() {
        return this.newRuleGroupName;
    }

    public void setRuleGroup(RuleGroup ruleGroup) {
        this.ruleGroup = ruleGroup;
    }

    public RuleGroup getRuleGroup() {
        return this.ruleGroup;
    }

    /**
     * Required by every path that loads, saves or deletes policy settings; the getter returns it
     * as set, with no default.
     */
    public void setPolicyObjectService(PolicyObjectService policyObjectService) {
        this.policyObjectService = policyObjectService;
    }

    public PolicyObjectService getPolicyObjectService() {
        return policyObjectService;
    }
}
