/*
 * Holds the shared pieces of the rule group service: argument checks that throw ScorException, an
 * edit-permission check against the owner rows stored for a group, audit log writing, and command
 * calls that push rule group changes to policies and AD groups. DAOs, the command invoker, the
 * resource bundle, the locale service and the audit writer are injected through setters and read
 * back through getters. Ownership is kept as (group id, user id) association rows, where user id 0
 * stands for all global admins. addAssociationOf writes that row for every new group, and
 * populateOwnersInRuleGroups expands it into the matching admin users.
 */
package com.zenrivio.scor.rulegroup.service;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.audit.AuditLogWriter;
import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.rulegroup.db.dao.RuleGroupDAO;
import com.zenrivio.scor.rulegroup.db.dao.RuleGroupRuleDAO;
import com.zenrivio.scor.rulegroup.db.dao.RuleGroupUserAssocDAO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupUserAssoc;
import com.zenrivio.scor.rulegroup.util.RuleGroupFactory;
import com.zenrivio.scor.rulegroup.util.RuleGroupOperationType;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class RuleGroupServiceBase {
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Pseudo user id used in association rows to grant every global admin access to a group. It is
     * matched against stored ids both when owners are added and when owners are read back.
     */
    public static final int GLOBAL_ADMINS_ID                                        = 0;

    /**
     * Stays null until injected. writeRuleGroupSaveAuditLog checks for null and silently skips
     * logging, but writeAuditLog calls it directly.
     */
    private AuditLogWriter auditLogWriter = null;
    private Resource resource = null;

    private RuleGroupDAO ruleGroupDAO;
    private RuleGroupRuleDAO ruleGroupRuleDAO;
    private RuleGroupUserAssocDAO ruleGroupUserAssocDAO;
    private RuleGroupFactory ruleGroupFactory;
    private ScorConnectionUtil scorConnectionUtil;
    private CommandInvoker commandInvoker;

    /**
     * Read by getServerLocale for every localized audit message, so it must be injected before
     * audit entries are written.
     */
    private LocaleService localeService = null;

    public LocaleService getLocaleService() {
        return localeService;
    }

    public void setLocaleService(LocaleService localeService) {
        this.localeService = localeService;
    }

    /**
     * Returns the server locale from the locale service.
     * @return Server locale
     */
    protected Locale getServerLocale() {
        return getLocaleService().resolveLocale();
    }

    /**
     * Id carried by a rule group that has no stored row yet. isNewRuleGroup tests for it, and the
     * rename sync resets any id below 1 to it.
     */
    private static final int RULE_GROUPS_ID_ZERO = 0;

    protected void validateUser(OrionUser user) {
        if (user == null) {
            throw new ScorException("User cannot be null!", CommonReturnCodes.VALIDATION_FAILURE);
        }
    }

    protected void validateRuleGroup(RuleGroup group) {
        if (group == null) {
            throw new ScorException("Invalid rule group object", CommonReturnCodes.VALIDATION_FAILURE);
        }
    }

    /**
     * Null or empty names fail first. The reserved-name test trims and ignores case, so " my RULES
     * " is also rejected, with its own return code rather than VALIDATION_FAILURE.
     */
    protected void validateRuleGroupName(String ruleGroupName) {
        if (CommonUtilities.isNullOrEmpty(ruleGroupName)) {
            throw new ScorException("Invalid rule group name name", CommonReturnCodes.VALIDATION_FAILURE);
        }
        if ("My Rules".equalsIgnoreCase(ruleGroupName.trim())) {
            throw new ScorException("My Rules group name is reserved", ScorReturnCodes.RULE_GROUP_RESERVED_GROUP_NAME);
        }
    }

    protected void validateUserEditPermissionOnRuleGroup(OrionUser user, RuleGroup group) {
        validateUserEditPermissionOnRuleGroup(user, group.getId());
    }

    /**
     * Global admins pass without any DB lookup. Everyone else must appear among the owner ids
     * stored for the group; for example, user 7 may edit group 40 only if a (40, 7) association
     * row exists.
     */
    protected void validateUserEditPermissionOnRuleGroup(OrionUser user,
                                                         int ruleGroupId) {
        // global administrators can edit any group
        if (CommonAuthUtilities.isEpoAdmin(user)) {
            logger.debug("Global admin is modifying rule group with ID " + ruleGroupId);
            return;
        }
        List<RuleGroupUserAssoc> assocsOfRuleGroup = getRuleGroupUserAssocDAO().getAssociationsForRuleGroupID(ruleGroupId);
        List<Integer> ownerIdsOfRuleGroup = RuleGroupUtil.getOwnerIdsFromRuleGroupUserAssocs(assocsOfRuleGroup);
        if (!ownerIdsOfRuleGroup.contains(user.getId())) {
            throw new ScorException(user.getName() + " User is not authorized to modify rule group with ID  " + ruleGroupId, ScorReturnCodes.NOT_AUTHORIZED_FOR_ACTION_ERROR);
        }
    }

    protected void validateRuleGroupIsEditable(RuleGroup group) {
        // Boolean.parseBoolean yields true only for "true" in any case, so a null or any other
        // value leaves the group editable.
        if (Boolean.parseBoolean(group.getReadOnly())) {
            throw new ScorException("Rule group '" + group.getGroupName() + "' is read-only");
        }
    }

    protected void validateRuleGroupIsEditable(int ruleGroupId) {
        // The read-only flag is taken from the stored row for this id, not from an object the
        // caller may have changed.
        RuleGroup group = getRuleGroupDAO().getById(ruleGroupId);
        validateRuleGroupIsEditable(group);
    }

    protected void writeAuditLog(OrionUser user, String commandKey,
                                        String commandName, int priority, String message, boolean success,
                                        String result, Timestamp startTime, Timestamp endTime) {
        // The result argument is not copied into the audit data; only the fields set below reach
        // the writer.
        AuditLogWriterData auditData = new AuditLogWriterData();
        auditData.setUser(user);
        auditData.setCmdKey(commandKey);
        auditData.setCmdName(commandName);
        auditData.setPriority(priority);
        auditData.setMessage(message);
        auditData.setSuccess(success);
        auditData.setStartTime(startTime);
        auditData.setEndTime(endTime);
        // Any exception from the writer propagates to the caller here; only
        // writeRuleGroupSaveAuditLog catches it.
        getAuditLogWriter().writeAuditLogEntry(auditData);
        logger.info("Successfully wrote auditData to AuditLog");
    }

    /**
     * Runs RuleGroupSyncCommand synchronously with the operation type and the group id as a
     * string, and returns the command's boolean result. A CommandException is logged and turned
     * into false, so callers learn of failure only through the return value.
     */
    protected boolean syncRuleGroupToPolicies(OrionUser owner, int ruleGrpId, RuleGroupOperationType ruleGrpOperationType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", ruleGrpOperationType);
        params.put("groupId", "" + ruleGrpId);
        boolean ret = false;
        try {
            ret =  (boolean) getCommandInvoker().invoke("scor.rulegroup.command.RuleGroupSyncCommand", params, owner);
        } catch (CommandException e) {
            logger.error("failed to perform group sync for type=" + ruleGrpOperationType + " group id=" + ruleGrpId, e);
            ret = false;
        }
        return ret;
    }

    /**
     * waitFlag is sent as the string "true" or "false", while ruleGroupHasChanges is sent as a
     * Boolean. syncFlag picks the blocking invoke or invokeAsync. The result is true unless the
     * invoker itself throws CommandException, so with the async path only a failure raised while
     * submitting the command shows up as false.
     */
    protected boolean syncAdGroups(OrionUser owner, boolean waitFlag, boolean syncFlag, String cmdType,
                              List<Integer> ruleGrpIds, boolean ruleGroupHasChanges){
        String wait = "false";
        if (waitFlag) {
                wait = "true";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("cmdType", cmdType);
        // All ids travel in one string built by CommonUtilities.toCSV, not as a list.
        params.put("ruleGroupIds", "" + CommonUtilities.toCSV(ruleGrpIds));
        params.put("waitForLock", wait);
        params.put("ruleGroupHasChanges", ruleGroupHasChanges);
        boolean ret = true;
        try {
            if(syncFlag)
                getCommandInvoker().invoke("scor.cmd.syncADGroups", params, owner);
            else
                getCommandInvoker().invokeAsync("scor.cmd.syncADGroups", params, owner);
        } catch (CommandException e) {
            logger.error("Failed to perform AD group sync for the parameters waitForPrevAdSyncCompletion=" +
                    waitFlag + " syncInvocation=" + syncFlag + " syncCmdType=" + cmdType + " ruleGrpIds=" + ruleGrpIds, e);
            ret = false;
        }
        return ret;
    }

    //Syncs AD groups for the given rule groups, synchronously or asynchronously
    protected boolean syncAdGroupsForRuleGroups(OrionUser owner, List<Integer> ruleGrpIds, boolean waitFlag,
                                           boolean syncFlag, boolean isRuleGroupUpdate){
        // Fixes the AD sync command type to "syncForRuleGroup" and passes isRuleGroupUpdate
        // through as ruleGroupHasChanges.
        return syncAdGroups(owner, waitFlag, syncFlag, "syncForRuleGroup", ruleGrpIds,
                                                                                        isRuleGroupUpdate);
    }

    protected boolean changeRuleGroupNameInPoliciesAssociations(OrionUser owner, RuleGroup ruleGroup, String newRuleGroupName) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", RuleGroupOperationType.RENAME_RULE_GROUP);
        // A group with id 1 or more is identified by its id alone. For any other id, the caller's
        // object is changed to id 0 and sent whole, so the command can work from the object
        // instead of a stored row.
        if(validateRuleGroupID(ruleGroup)) {
            params.put("groupId", "" + ruleGroup.getId());
        }
        else{
            //Group has no valid DB id
            ruleGroup.setId(RULE_GROUPS_ID_ZERO);
            params.put("groupId", "" + ruleGroup.getId());
            params.put("ruleGroup", ruleGroup); //Passing the whole rule group object in such case
        }
        params.put("newRuleGroupName", newRuleGroupName);
        boolean ret = false;
        try {
            ret =  (boolean) getCommandInvoker().invoke("scor.rulegroup.command.RuleGroupSyncCommand", params, owner);
        } catch (CommandException e) {
            logger.error("failed to rename rule group : " + ruleGroup.getGroupName() +
                                        " to : " + newRuleGroupName, e);
            ret = false;
        }
        return ret;
    }

    /**
     * An admin creator gets only the id-0 row, because admins already reach the group through it.
     * Anyone else gets a personal row plus the id-0 row; for example, user 12 creating group 40
     * yields (40, 12) and (40, 0).
     */
    protected void addAssociationOf(OrionUser orionUser, int groupId) {
        if (CommonAuthUtilities.isEpoAdmin(orionUser)) {
            getRuleGroupUserAssocDAO().addAssocationOf(groupId, GLOBAL_ADMINS_ID);
        } else {
            getRuleGroupUserAssocDAO().addAssocationOf(groupId, orionUser.getId());
            // "global admins" is "user id" 0. These have access to all rule groups.
            getRuleGroupUserAssocDAO().addAssocationOf(groupId, GLOBAL_ADMINS_ID);
        }
    }

    /**
     * Returns without writing when no audit writer is set. Any failure while looking up text,
     * formatting or writing is logged and swallowed, so the caller never sees an audit error.
     */
    protected void writeRuleGroupSaveAuditLog(OrionUser owner, boolean wasModified,
                                              String commandNameKey, String msgKey, Object...msgArgs) {
        if (getAuditLogWriter() == null) {
            return;
        }
        try {
            // The display name and message are localized to the server locale, while the
            // untranslated key is stored as the command key.
            String commandName = getResource().getString(commandNameKey, getServerLocale());
            String message = getResource().formatString(msgKey, getServerLocale(), msgArgs);

            Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
            // Uses one timestamp for both start and end, priority 1, and records wasModified as
            // the success flag.
            writeAuditLog(owner, commandNameKey, commandName, 1, message,
                          wasModified, "", timeStamp, timeStamp);
        }
        catch (Exception e) {
            logger.error("Failed to write audit log entry or notify update.", e);
        }
    }

    /**
     * Queries associations once for all group ids and loads all Orion users once, then matches
     * them in memory. The groups are changed in place; a group with no association rows is skipped
     * and keeps whatever owners it already had.
     */
    protected void populateOwnersInRuleGroups(List<RuleGroup> ruleGroups) {
        logger.info("Populating owners in rule groups " + ruleGroups);
        Map<Integer, RuleGroup> ruleGroupIdToRuleGroupMap = RuleGroupUtil.createRuleGroupIdToRuleGroupMapFrom(ruleGroups);
        List<RuleGroupUserAssoc> ruleGroupUserAssocs = getRuleGroupUserAssocDAO().getAssociationsFor(ruleGroupIdToRuleGroupMap.keySet());
        Map<Integer, Set<Integer>> ruleGroupIdToUserIdsMap = RuleGroupUtil.createRuleGroupIdToUserIdsMapUsing(ruleGroupUserAssocs);
        Map<Integer, OrionUser> userIdToOrionUser = getUserIdToOrionUserMap();
        for (Map.Entry<Integer, RuleGroup> entry : ruleGroupIdToRuleGroupMap.entrySet()) {
            RuleGroup ruleGroup = entry.getValue();
            Set<Integer> userIdsForRuleGroupId = ruleGroupIdToUserIdsMap.get(entry.getKey());
            logger.info("User ids associated with ruleGroup id " + ruleGroup.getId() + " are " + userIdsForRuleGroupId);
            if (CommonUtilities.isNullOrEmpty(userIdsForRuleGroupId)) {
                logger.info("User ID list is empty for rule group ID : " + ruleGroup.getId());
                continue;
            }

            for (Integer userId : userIdsForRuleGroupId) {
                // Id 0 expands into every qualifying admin user. Ids with no loaded user are
                // skipped without error, so a stale association row does not fail the call.
                if (userId == GLOBAL_ADMINS_ID) {
                    logger.info("Populating global admins to rule group");
                    ruleGroup.addOwners(getAllAdminUsers(userIdToOrionUser));
                }
                else if (userIdToOrionUser.containsKey(userId)) {
                    logger.info("Adding owner " + userIdToOrionUser.get(userId).getDisplayName() + " to rule group: " + ruleGroup);
                    ruleGroup.addOwner(userIdToOrionUser.get(userId));
                }
            }
        }
    }

    /**
     * Only users that are admin, visible and interactive count as global admin owners; other users
     * in the map are ignored.
     */
    private Set<OrionUser> getAllAdminUsers(Map<Integer, OrionUser> userIdToOrionUser) {
        Collection<OrionUser> orionUsers = userIdToOrionUser.values();
        Set<OrionUser> adminUsers  = new HashSet<OrionUser>();
        for (OrionUser orionUser : orionUsers) {
            if (orionUser.getAdmin() && orionUser.isVisible() && orionUser.isInteractive()) {
                adminUsers.add(orionUser);
            }
        }
        return adminUsers;
    }

    private Map<Integer, OrionUser> getUserIdToOrionUserMap() {
        Map<Integer, OrionUser> userIdToOrionUserMap = new HashMap<Integer, OrionUser>();
        try {
            // Any failure while loading users, not just a checked one, is wrapped in a
            // ScorException, so callers see a single exception type.
            List<OrionUser> orionUsers = getUserLoader().getAll(false);
            for (OrionUser orionUser : orionUsers) {
                userIdToOrionUserMap.put(orionUser.getId(), orionUser);
            }
        } catch (Exception e) {
            throw new ScorException("Error while getting list of orion users ", e);
        }

        return userIdToOrionUserMap;
    }

    /**
     * Replaces the rules held by the group with the stored rules for its id; no merge with rules
     * already in the object takes place.
     */
    protected void populateGroupWithRules(RuleGroup group) {
        logger.debug("Populating rule group with id = " + group.getId() + " with rules");
        List<RuleGroupRule> rules = getRuleGroupRuleDAO().getRules(group.getId());
        group.setRules(rules);
    }

    /**
     * Only id 0 counts as new. A group with id -1 is therefore not new here, yet
     * validateRuleGroupID still rejects it as invalid.
     */
    protected boolean isNewRuleGroup(RuleGroup ruleGroup) {
        if (ruleGroup.getId() == RULE_GROUPS_ID_ZERO) {
            logger.debug("Rule group " + ruleGroup + " is new");
            return true;
        }
        return false;
    }

    //Only ids of 1 or more are treated as valid rule group ids
    private boolean validateRuleGroupID(RuleGroup ruleGroup) {
        if (ruleGroup.getId() >= 1) {
            return true;
        }
        logger.error("Rule group validation failed for rule group " + ruleGroup);
        return false;
    }

    /**
     * Fetched from OrionCore on each call rather than injected like the DAOs, but it is protected,
     * so a subclass can return another loader.
     */
    protected UserLoader getUserLoader() {
        return OrionCore.getUserLoader();
    }

    public void setAuditLogWriter(AuditLogWriter auditLogWriter) {
        this.auditLogWriter = auditLogWriter;
    }

    public AuditLogWriter getAuditLogWriter() {
        return auditLogWriter;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public Resource getResource() {
        return resource;
    }

    public void setRuleGroupDAO(RuleGroupDAO ruleGroupDAO) {
        this.ruleGroupDAO = ruleGroupDAO;
    }

    public RuleGroupDAO getRuleGroupDAO() {
        return ruleGroupDAO;
    }

    public void setRuleGroupRuleDAO(RuleGroupRuleDAO ruleGroupRuleDAO) {
        this.ruleGroupRuleDAO = ruleGroupRuleDAO;
    }

    public RuleGroupRuleDAO getRuleGroupRuleDAO() {
        return ruleGroupRuleDAO;
    }

    public void setRuleGroupUserAssocDAO(RuleGroupUserAssocDAO ruleGroupUserAssocDAO) {
        this.ruleGroupUserAssocDAO = ruleGroupUserAssocDAO;
    }

    public RuleGroupUserAssocDAO getRuleGroupUserAssocDAO() {
        return ruleGroupUserAssocDAO;
    }

    public void setRuleGroupFactory(RuleGroupFactory ruleGroupFactory) {
        this.ruleGroupFactory = ruleGroupFactory;
    }

    public RuleGroupFactory getRuleGroupFactory() {
        return ruleGroupFactory;
    }

    public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
        this.scorConnectionUtil = scorConnectionUtil;
    }

    public ScorConnectionUtil getScorConnectionUtil() {
        return scorConnectionUtil;
    }

    public void setCommandInvoker(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    public CommandInvoker getCommandInvoker() {
        return this.commandInvoker;
    }

}
