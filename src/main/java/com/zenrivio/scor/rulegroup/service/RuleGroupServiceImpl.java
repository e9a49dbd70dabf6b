/*
 * Manages rule groups on top of the base class's DAOs and validators: reading, creating, editing,
 * duplicating, renaming and deleting groups and their rules. The write methods run the group,
 * editability, user and edit-permission checks before any DAO call. Edits that change rules can
 * then sync the group to policies and to trusted Active Directory groups. addOrUpdateRuleGroup
 * either rewrites all rules or, inside a shared lock, compares the incoming group with the stored
 * one and writes only the rules that differ. Renames go to policy associations first, then the
 * group row, then to parameters of scheduled server tasks that still name the old group.
 */
package com.zenrivio.scor.rulegroup.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.util.NameCollisionException;
import com.zenrivio.orion.scheduler.chainable.CommandChain;
import com.zenrivio.orion.scheduler.service.ScheduledTaskManager;
import com.zenrivio.orion.scheduler.task.Task;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.filediff.ui.vo.FileDiffReportServerTaskVO;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.CCPolicyDetailedVO;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.ui.vo.RuleGroupVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupOperationType;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.rulegroup.util.RuleGroupsInterface;
import com.zenrivio.scor.trusteduser.TrustedGroupUtil;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Joins the base class's DAO getters, validators and sync helpers with three collaborators set
 * through setters; in this class the user loader, command invoker and task manager are used only
 * when renaming a group inside scheduled server tasks.
 */
public class RuleGroupServiceImpl extends RuleGroupServiceBase implements
        RuleGroupService {
    private static final Logger logger = SCLogger.getLogger();
    /**
     * Saves a scheduled task after its command parameters have been changed to the new group name.
     */
    private ScheduledTaskManager scheduledTaskManager;
    /**
     * Runs the scheduler.getAllTasks command that lists every scheduled task searched during a
     * rename.
     */
    private CommandInvoker commandInvoker;
    /**
     * Supplies the system user under which tasks are listed and saved.
     */
    private UserLoader userLoader;

    /**
     * The four checks run before any write. When syncing, policies are synced both before and
     * after the rule and group rows are removed. A failed first sync throws SYNC_POLICY_ERROR, so
     * nothing is deleted. The second sync's return value is not used, and the method returns true
     * whenever no exception escapes.
     */
    @Override
    public boolean deleteRuleGroup(OrionUser user, RuleGroup ruleGroup,
            boolean syncToPolicies) {
        validateRuleGroup(ruleGroup);
        validateRuleGroupIsEditable(ruleGroup);
        validateUser(user);
        validateUserEditPermissionOnRuleGroup(user, ruleGroup);

        if (syncToPolicies) {
            logger.debug("Started syncing of Rule groups to policies");
            boolean syncResult = syncRuleGroupToPolicies(user,
                    ruleGroup.getId(), RuleGroupOperationType.DELETE);
            logger.debug("Completed syncing of Rule groups to policies");

            if (!syncResult) {
                logger.error("Failed to perform group sync while deleting group "
                        + ruleGroup.getGroupName());
                throw new ScorException(ScorReturnCodes.SYNC_POLICY_ERROR);
            }
        }

        // Rules are deleted by the group id before the group row is deleted, so both deletes key
        // on the id read from the passed object.
        getRuleGroupRuleDAO().deleteRulesForGroup(ruleGroup.getId());
        getRuleGroupDAO().delete(ruleGroup.getId());

        if (syncToPolicies) {
            // Sync again now that the group and its rules are gone.
            logger.debug("Started syncing of Rule groups to policies after deletion of group "
                    + ruleGroup.getGroupName());
            syncRuleGroupToPolicies(user, ruleGroup.getId(),
                    RuleGroupOperationType.DELETE);
            logger.debug("Completed syncing of Rule groups to policies after deletion of group "
                    + ruleGroup.getGroupName());
        }
        return true;
    }

    /**
     * Whatever the DAO returns for the id goes straight to deleteRuleGroup, whose
     * validateRuleGroup call is the only check on it.
     */
    @Override
    public boolean deleteRuleGroupById(OrionUser user, int ruleGroupId,
            boolean syncToPolicies) {
        RuleGroup ruleGroup = getRuleGroupDAO().getById(ruleGroupId);
        return deleteRuleGroup(user, ruleGroup, syncToPolicies);
    }

    /**
     * Clears every rule of the group but keeps the group row itself, so the sync is sent to
     * policies as an EDIT, not a DELETE; the sync's result is not checked and true is returned.
     */
    @Override
    public boolean deleteAllRuleGroupRulesFor(OrionUser user,
            RuleGroup ruleGroup, boolean syncToPolicies) {
        validateRuleGroup(ruleGroup);
        validateRuleGroupIsEditable(ruleGroup);
        validateUser(user);
        validateUserEditPermissionOnRuleGroup(user, ruleGroup);

        getRuleGroupRuleDAO().deleteRulesForGroup(ruleGroup.getId());

        if (syncToPolicies) {
            logger.debug("Started syncing of Rule groups to policies");
            syncRuleGroupToPolicies(user, ruleGroup.getId(),
                    RuleGroupOperationType.EDIT);
            logger.debug("Completed syncing of Rule groups to policies");
        }

        return true;
    }

    /**
     * Looks the group up by id and hands it to the object overload, which does all validation.
     */
    @Override
    public boolean deleteAllRuleGroupRulesFor(OrionUser user, int ruleGroupId,
            boolean syncToPolicies) {
        RuleGroup ruleGroup = getRuleGroupDAO().getById(ruleGroupId);
        return deleteAllRuleGroupRulesFor(user, ruleGroup, syncToPolicies);
    }

    /**
     * Copies the group row under the new name, associates the calling user with the copy, then
     * copies the rules from the source id to the new id. Only the source group and the new name
     * are validated before these writes. The user is not checked for editability or edit
     * permission.
     */
    @Override
    public RuleGroup duplicateRuleGroup(OrionUser user,
            RuleGroup sourceRuleGroup, String newRuleGroupName) {
        validateRuleGroup(sourceRuleGroup);
        validateRuleGroupName(newRuleGroupName);

        int newRuleGroupId = getRuleGroupDAO().copyRuleGroup(
                sourceRuleGroup.getId(), newRuleGroupName);

        logger.debug("Duplicate rule group created with id = "
                + newRuleGroupId);

        // The association is added before the rules are copied, using the id returned by
        // copyRuleGroup.
        addAssociationOf(user, newRuleGroupId);

        logger.debug("Added association of rulegroup id " + newRuleGroupId
                + " to user " + user);

        getRuleGroupRuleDAO().copyRuleGroupRules(sourceRuleGroup.getId(),
                newRuleGroupId);

        logger.debug("Copied rules to new rule group");

        // Re-reading through getRuleGroupById validates the user and fills in both rules and
        // owners, so the caller gets the copy as stored rather than the source object.
        return getRuleGroupById(user, newRuleGroupId, true);
    }

    /**
     * Same lookup with owners always populated.
     */
    @Override
    public RuleGroup getRuleGroupBy(OrionUser user, String groupName,
            RuleGroupConstants.RULE_GROUP_TYPES groupType, RuleGroupConstants.RULE_GROUP_OS groupOs,
            boolean isPopulateRules) {
        return getRuleGroupBy(user, groupName, groupType, groupOs, isPopulateRules, true);
    }

    /**
     * Finds the group by the triple of name, type value and OS value. If the DAO returns null,
     * populateRulesAndOwnerIn returns early and null is handed back to the caller without
     * population.
     */
    @Override
    public RuleGroup getRuleGroupBy(OrionUser user, String groupName,
            RuleGroupConstants.RULE_GROUP_TYPES groupType, RuleGroupConstants.RULE_GROUP_OS groupOs,
            boolean isPopulateRules, boolean isPopulateOwners) {
        validateUser(user);

        logger.info("Getting rule group from db with name " + groupName
                + " grouptype " + groupType.getValue() + " and groupOS "
                + groupOs.getDisplayKey());
        RuleGroup group = getRuleGroupDAO().getRuleGroup(groupName,
                groupType.getValue(), groupOs.getValue());

        populateRulesAndOwnerIn(group, isPopulateRules, isPopulateOwners);

        return group;
    }

    /**
     * Populates the rule group with its rules and its owners, as requested.
     *
     * @param group            group object.
     * @param isPopulateRules  flag to decide whether to populate rules or not.
     * @param isPopulateOwners flag to decide whether to populate owners or not.
     */
    private void populateRulesAndOwnerIn(RuleGroup group, boolean isPopulateRules,
                                         boolean isPopulateOwners) {
        // Lets the lookups by name or id pass a missing group through as null instead of
        // populating it.
        if (group == null) {
            logger.info("Rule group is null. Can not populate rule and owners");
            return;
        }
        // The stored name is validated on every read, before rules or owners are filled in.
        validateRuleGroupName(group.getGroupName());
        if (isPopulateRules) {
            populateGroupWithRules(group);
        }
        if (isPopulateOwners) {
            // Owners are filled in by a list-based helper, so the single group is wrapped in a
            // one-element list.
            List<RuleGroup> ruleGroups = new ArrayList<RuleGroup>();
            ruleGroups.add(group);
            populateOwnersInRuleGroups(ruleGroups);
        }
    }

    /**
     * Owners are always filled in here; only the rules depend on the flag.
     */
    @Override
    public RuleGroup getRuleGroupById(OrionUser user, int ruleGroupId, boolean isPopulateRules) {
        validateUser(user);
        RuleGroup group = getRuleGroupDAO().getById(ruleGroupId);
        logger.debug("Fetched rule group for rule group id = " + ruleGroupId);
        populateRulesAndOwnerIn(group, isPopulateRules, true);
        return group;
    }

    /**
     * Reads rules straight from the DAO by id; the user is only written to the log and is not
     * validated in this overload.
     */
    @Override
    public List<RuleGroupRule> getRuleGroupRulesFor(OrionUser user,
            int ruleGroupId) {
        logger.debug("Getting rules for rule group id " + ruleGroupId
                + " and user " + user);
        return getRuleGroupRuleDAO().getRules(ruleGroupId);
    }

    @Override
    public List<RuleGroupRule> getRuleGroupRulesFor(OrionUser user,
            RuleGroup ruleGroup) {
        validateRuleGroup(ruleGroup);
        return getRuleGroupRulesFor(user, ruleGroup.getId());
    }

    /**
     * Policy associations are renamed first, and the group row is renamed only if that succeeds.
     * Server tasks still naming the old group are updated after that. The result is false when the
     * association change fails or a server-task update reports failure. In the second case the
     * group row has already been renamed by then.
     */
    @Override
    public boolean renameRuleGroup(OrionUser user,
                                   RuleGroup sourceRuleGroup,
                                   String newRuleGroupName,
                                   boolean syncToPolicies) {
        validateRuleGroup(sourceRuleGroup);
        validateRuleGroupIsEditable(sourceRuleGroup);
        validateRuleGroupName(newRuleGroupName);
        validateUser(user);
        validateUserEditPermissionOnRuleGroup(user, sourceRuleGroup);

        // The old name is kept before the DAO rename because the server-task updates below search
        // their parameters for it.
        String oldRuleGroupName = sourceRuleGroup.getGroupName();
        logger.debug("Renaming Rule Group " + oldRuleGroupName + " to " + newRuleGroupName);

        boolean ret = changeRuleGroupNameInPoliciesAssociations(user,
                sourceRuleGroup, newRuleGroupName);
        if (ret) {
            getRuleGroupDAO().renameRuleGroupto(sourceRuleGroup.getId(),
                    newRuleGroupName);

            boolean updatedInFileDiff = true;
            // Monitoring groups are searched for in file diff report tasks and application control
            // groups in certificate extraction tasks; a group has one type, so at most one of
            // these two updates runs and the other flag stays true.
            if (RuleGroupConstants.RULE_GROUP_TYPES.MON.getValue().equals(sourceRuleGroup.getType())) {
                updatedInFileDiff = renameRuleGroupInServerTask(oldRuleGroupName, newRuleGroupName, "scor.filediff.servertask.report");
            }

            if (!updatedInFileDiff) {
                logger.debug("Renaming Rule Group in File Diff Server Task failed");
                ret = false;
            }

            boolean updatedInRepoScanner = true;
            if (RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue().equals(sourceRuleGroup.getType())) {
                updatedInRepoScanner = renameRuleGroupInServerTask(oldRuleGroupName, newRuleGroupName, "scor.extractcert.task");
            }

            if (!updatedInRepoScanner) {
                logger.debug("Renaming Rule Group in File Diff Server Task failed");
                ret = false;
            }
        }

        return ret;
    }

    /**
     * New groups are inserted and associated with the calling user. Existing groups instead need
     * the user's edit permission. Rules are then saved either as a diff or in full. Each of those
     * paths commits its own rule writes and runs the requested syncs, and a final commit follows.
     */
    @Override
    public boolean addOrUpdateRuleGroup(OrionUser user,
                                        RuleGroup group,
                                        RuleGroupRulesUpdateType groupRulesUpdateType,
                                        boolean syncADGroupsToRuleGroups,
                                        boolean syncRulesToPolicies) {
        validateUser(user);
        validateRuleGroup(group);
        validateRuleGroupName(group.getGroupName());
        validateRuleGroupIsEditable(group);

        // The association and every rule write below read group.getId() after addRuleGroup has run
        // for a new group.
        if (isNewRuleGroup(group)) {
            logger.debug("New Rule Group " + group.getGroupName() + " will be added to Database along with association ");
            getRuleGroupDAO().addRuleGroup(group);
            addAssociationOf(user, group.getId());
        } else {
            validateUserEditPermissionOnRuleGroup(user, group);
        }

        if (doRuleGroupRulesDiff(group.getType(), groupRulesUpdateType)) {
            logger.debug("Rule Group " + group.getGroupName() + " will be updated with diff in Database");
            updateAndCommitDiffOfRuleGroupRulesInDB(user, group, syncADGroupsToRuleGroups, syncRulesToPolicies);
        } else {
            logger.debug("Rule Group " + group.getGroupName() + " will be updated completely in Database");
            updateAndCommitCompleteRuleGroupRulesInDB(user, group, syncADGroupsToRuleGroups, syncRulesToPolicies);
        }

        // Commits whatever is still open on the current connection once the chosen rule path and
        // its syncs are done.
        getScorConnectionUtil().commitCurrentConnection();

        return true;
    }

    /**
     * Should calculate ruleGroupRules diff type if ruleGroupRules update type is 'Differential' type and
     * rule group type is not 'Monitoring' type since there's no need of the diff ruleGroupRules for monitoring type.
     * Otherwise perform complete updation of ruleGrupRules.
     *
     * @param ruleGroupType
     * @param groupRulesUpdateType
     * @return whether we should do diff of ruleGroupRules or not.
     */
    private static boolean doRuleGroupRulesDiff(String ruleGroupType,
                                                RuleGroupRulesUpdateType groupRulesUpdateType) {
        // diff of rule groups does not need for monitoring type
        if (RuleGroupConstants.RULE_GROUP_TYPES.MON.getValue().compareTo(ruleGroupType) == 0) {
            return false;
        }
        // Examples: a monitoring group always takes the full rewrite; a non-monitoring group takes
        // it only for COMPLETE, while any other update type, null included, makes this return true
        // and selects the diff path.
        if (RuleGroupRulesUpdateType.COMPLETE.equals(groupRulesUpdateType)) {
            return false;
        }
        return true;
    }

    /**
     * Replaces the group's stored rules with the full list from the object and commits before any
     * sync runs. The AD check scans the whole rule list for entries of type UPDATER_USER_GROUP.
     */
    private void updateAndCommitCompleteRuleGroupRulesInDB(OrionUser user,
                                          RuleGroup group,
                                          boolean syncADGroupsToRuleGroups,
                                          boolean syncRulesToPolicies) {

        getRuleGroupRuleDAO().update(group.getId(), group.getRulesAsList());
        getScorConnectionUtil().commitCurrentConnection();

        boolean policyContainsADGroup = RuleGroupUtil.isTypePresent(group.getRulesAsList(),
                PolicyConstants.Type.UPDATER_USER_GROUP);

        int groupId = group.getId();
        performSyncs(user, groupId, syncADGroupsToRuleGroups, syncRulesToPolicies, policyContainsADGroup);
    }

    /**
     * Uses the handler for the group's type to convert the incoming group into a policy-group VO,
     * plus two more VOs that receive the rules to insert and delete. The handler fills these two
     * by comparing the incoming VO against the stored group, and only those differences are
     * written.
     */
    private void updateAndCommitDiffOfRuleGroupRulesInDB(OrionUser user,
                                    RuleGroup group,
                                    boolean syncADGroupsToRuleGroups,
                                    boolean syncRulesToPolicies) {
        RuleGroupsInterface intf = getRuleGroupFactory().getPolicyGroup(group.getType());

        PolicyGroupVO policyGroupVOToBeSaved = intf.convertToPolicyGroupVO(group, user, getResource());

        PolicyGroupVO policyGroupVOToBeInserted = intf.getPolicyGroupVOInstance(policyGroupVOToBeSaved);

        PolicyGroupVO policyGroupVOToBeDeleted = intf.getPolicyGroupVOInstance(policyGroupVOToBeSaved);

        // acquiring lock so that any other save operation can not write rules into DB until it's done
        synchronized (Constants.POLICY_GROUP_RULES_LOCK) {
            // Get data from DB and convert it into PolicyGroupVO form.
            logger.debug("Going to fetch complete detail of RuleGroup from DB for ruleGroupId: " + policyGroupVOToBeSaved.getId());

            // The stored group is read inside the lock, so the comparison sees the rules as they
            // stand after any other save that held the lock has committed.
            RuleGroup existingRuleGroupDataInDb =
                    getRuleGroupById(user, policyGroupVOToBeSaved.getId(), true);

            // PolicyGroupVO form of data fetched from DB.
            PolicyGroupVO policyGroupVOInDB = intf.convertToPolicyGroupVO(existingRuleGroupDataInDb,
                    user,
                    getResource());

            logger.debug("Going to do comparison of rule group rules from UI and DB.");
            intf.calculateRulesGroupDiffToBeSaved(policyGroupVOToBeSaved,
                    policyGroupVOInDB,
                    policyGroupVOToBeInserted,
                    policyGroupVOToBeDeleted);

            // When nothing differs, the method returns before any write or commit and also skips
            // both syncs that come after the lock block.
            if (intf.isEmpty(policyGroupVOToBeInserted) && intf.isEmpty(policyGroupVOToBeDeleted)) {
                logger.debug("There are no rules to insert and there are no rules to delete while saving "
                                + "the RuleGroup name: " + policyGroupVOToBeSaved.getGroupName() + " id: "
                                + policyGroupVOToBeSaved.getId()
                );
                return;
            }

            // Stays null when only deletions are needed, and is passed to insertRuleGroupRules as
            // null in that case.
            List<RuleGroupRule> rulesToInsert = null;
            if (!intf.isEmpty(policyGroupVOToBeInserted)) {
                // New rule ids start one above the group's current maximum: with stored ids 1, 2
                // and 7, the starting id passed to convertToRuleGroupVO is 8.
                int maxRuleId = getRuleGroupRuleDAO().getMaxValueOfRuleIdForRuleGroup(policyGroupVOToBeSaved.getId());
                logger.debug("New rule id = " + (maxRuleId + 1));
                RuleGroupVO ruleGroup = intf.convertToRuleGroupVO(policyGroupVOToBeInserted, maxRuleId + 1);
                rulesToInsert = ruleGroup.getRules();
            }

            // Delete removed rules and persist only new rules into DB.
            logger.debug("Going to persist rules into DB.");
            // Deletions run before insertions, and both are committed together before the lock is
            // released.
            deleteRuleGroupRulesUsing(policyGroupVOToBeDeleted);
            getRuleGroupRuleDAO().insertRuleGroupRules(rulesToInsert);
            getScorConnectionUtil().commitCurrentConnection();
        }

        // Only the inserted rules are checked for trusted AD groups, so a save that only removes
        // rules does not start the AD group sync.
        boolean policyContainsADGroup =
                RuleGroupUtil.policyContainsTrustedADGroup(policyGroupVOToBeInserted);
        int groupId = policyGroupVOToBeSaved.getId();
        performSyncs(user, groupId, syncADGroupsToRuleGroups, syncRulesToPolicies, policyContainsADGroup);

    }

    /**
     * AD groups are synced only when the caller asked for it and the saved rules contain an AD
     * group, and that sync runs first. The policy sync depends on the caller's flag alone and is
     * always sent as an EDIT.
     */
    private void performSyncs(OrionUser user,
                              int groupId,
                              boolean syncADGroupsToRuleGroups,
                              boolean syncRulesToPolicies,
                              boolean policyContainsADGroup) {
        if (syncADGroupsToRuleGroups && policyContainsADGroup) {
            logger.debug("Started syncing of Trusted groups to policies");
            // The single group id is passed as a one-element list to the list-based AD sync.
            syncAdGroupsForRuleGroups(user,
                    CommonUtilities.intsToList(new int[]{groupId}),
                    false, false, true);
            logger.debug("Completed syncing of Trusted groups to policies");
        }

        if (syncRulesToPolicies) {
            logger.debug("Started syncing of Rule groups to policies");
            syncRuleGroupToPolicies(user,
                    groupId,
                    RuleGroupOperationType.EDIT);
            logger.debug("Completed syncing of Rule groups to policies");
        }
    }

    /**
     * Gets the rule ids to delete from the handler for the VO's type. For Application Control and
     * Change Control VOs, it first removes the trusted users and the group entry of every trusted
     * group the VO carries. For any other VO type, groups stays null and only the rules are
     * deleted.
     */
    private void deleteRuleGroupRulesUsing(PolicyGroupVO policyGroupVOToBeDeleted) {
        RuleGroupsInterface intf = getRuleGroupFactory().getPolicyGroup(policyGroupVOToBeDeleted.getType());
        List<TrustedGroupVO> groups = null;
        // collect the trusted groups whose users and group entries are removed along with the rules
        if (policyGroupVOToBeDeleted instanceof ApplicationControlPolicyVO){
            logger.debug("Policy group VO to be deleted is of Application Control type");
            ApplicationControlPolicyVO appPolicyVOToDelete = (ApplicationControlPolicyVO) policyGroupVOToBeDeleted;
            groups = appPolicyVOToDelete.getTrustedGroups();
        } else if (policyGroupVOToBeDeleted instanceof CCPolicyDetailedVO) {
            logger.debug("Policy group VO to be deleted is of Change Control type");
            CCPolicyDetailedVO ccPolicyVO = (CCPolicyDetailedVO) policyGroupVOToBeDeleted;
            groups = ccPolicyVO.getTrustedGroups();
        }

        Set<Integer> ruleIds = intf.getRuleIds(policyGroupVOToBeDeleted);
        if (logger.isDebugEnabled()) {
            logger.debug("Number of ruleIds to be deleted: " + ruleIds.size() +
                    " ruleGroupId: " + policyGroupVOToBeDeleted.getId() +
                    " ruleIds: " + ruleIds);
        }

        // Unix groups are matched by gid number and LDAP server id, others by DN and Active
        // Directory id. In both branches users are removed before the group entry, always scoped
        // to this rule group's id.
        if (CommonUtilities.isNotEmpty(groups)) {
            for (TrustedGroupVO trustedGroupVO : groups) {
                if (TrustedGroupUtil.isUnixTrustedGroup(trustedGroupVO)) {
                    removeUnixTrustedUsers(trustedGroupVO.getGidNumber(), trustedGroupVO.getLdapServerId(), policyGroupVOToBeDeleted.getId());
                    removeUnixTrustedGroup(trustedGroupVO.getGidNumber(), trustedGroupVO.getLdapServerId(), policyGroupVOToBeDeleted.getId());
                } else {
                    removeTrustedUsers(trustedGroupVO.getGroupDN(), trustedGroupVO.getActiveDirectoryId(), policyGroupVOToBeDeleted.getId());
                    removeTrustedGroup(trustedGroupVO.getGroupDN(), trustedGroupVO.getActiveDirectoryId(), policyGroupVOToBeDeleted.getId());
                }
            }
        }

        /*
         * Delete the rules marked for deletion from the rule group
         */
        getRuleGroupRuleDAO().deleteRules(policyGroupVOToBeDeleted.getId(), ruleIds);
        logger.debug("Rules " + ruleIds + " deleted successfully");
    }

    /**
     * Thin wrappers over the rule DAO; their int results are not used by
     * deleteRuleGroupRulesUsing.
     */
    private int removeTrustedUsers(String groupDN,String activedirectoryId,int groupId) {
        return getRuleGroupRuleDAO().removeTrustedUsers(groupDN,activedirectoryId, groupId);
    }

    private int removeTrustedGroup(String groupDN,String activedirectoryId,int groupId) {
        return getRuleGroupRuleDAO().removeTrustedGroup(groupDN,activedirectoryId, groupId);
    }

    private int removeUnixTrustedUsers(String gidNumber,String ldapId,int ruleGroupId) {
        return getRuleGroupRuleDAO().removeUnixTrustedUsers(gidNumber, ldapId, ruleGroupId);
    }

    private int removeUnixTrustedGroup(String gidNumber,String ldapId,int ruleGroupId) {
        return getRuleGroupRuleDAO().removeUnixTrustedGroup(gidNumber,ldapId, ruleGroupId);
    }

    /**
     * Loads the group itself so the same validation chain as the other edits runs before the given
     * rule ids are deleted. Unlike the diff save path, no trusted user or group entries are
     * removed here, and the sync is sent as an EDIT.
     */
    @Override
    public void deleteRulesFor(OrionUser user, int ruleGroupId,
            Set<Integer> ruleIds, boolean syncToPolicies) {
        RuleGroup ruleGroup = getRuleGroupDAO().getById(ruleGroupId);
        validateRuleGroup(ruleGroup);
        validateRuleGroupIsEditable(ruleGroup);
        validateUser(user);
        validateUserEditPermissionOnRuleGroup(user, ruleGroup);
        getRuleGroupRuleDAO().deleteRules(ruleGroupId, ruleIds);
        logger.debug("Rules " + ruleIds + " deleted successfully");
        if (syncToPolicies) {
            logger.debug("Started syncing of Rule groups to policies");
            syncRuleGroupToPolicies(user, ruleGroup.getId(),
                    RuleGroupOperationType.EDIT);
            logger.debug("Completed syncing of Rule groups to policies");
        }
    }

    /**
     * Delegates entirely to the DAO with no user or permission checks.
     */
    @Override
    public void deleteAllReadOnlyRuleGroupsAndRules() {
        getRuleGroupDAO().deleteAllReadOnlyGroups();
    }

    /**
     * A null or empty list skips owner population and is returned as is; otherwise the same list
     * object is returned after population.
     */
    @Override
    public List<RuleGroup> populateOwnersIn(List<RuleGroup> ruleGroups) {
        if (CommonUtilities.isNotEmpty(ruleGroups)) {
            populateOwnersInRuleGroups(ruleGroups);
        }
        return ruleGroups;
    }

    /**
     * Global admins get the groups stored under the shared owner id rather than under their own
     * id, while every other user gets only groups tied to their own id.
     */
    @Override
    public List<RuleGroup> getRuleGroupsOwnedBy(OrionUser user,
            RuleGroupConstants.RULE_GROUP_TYPES groupType, RuleGroupConstants.RULE_GROUP_OS groupOS) {
        validateUser(user);

        int userId;
        if (CommonAuthUtilities.isEpoAdmin(user)) {
            userId = 0; // 0 stands for the global admins
            logger.debug("Getting editable rule groups owned by global admins.");
        } else {
            userId = user.getId(); // groups owned by this user
            logger.debug("Getting editable rule groups owned by user with id "
                    + userId);
        }

        return getRuleGroupDAO().getEditableRuleGroupsOwnedBy(userId,
                groupType, groupOS);
    }

    /**
     * Adds one association row per user, with no duplicate check in this method; an empty list
     * adds nothing.
     */
    @Override
    public void addAssociationsOf(List<OrionUser> users, int ruleGroupId) {
        for (OrionUser user : users) {
            getRuleGroupUserAssocDAO().addAssocationOf(ruleGroupId, user.getId());
        }
    }

    /**
     * Does nothing when the group is null or the set of user ids is null or empty.
     */
    @Override
    public void deleteAssociationsOf(RuleGroup ruleGroup, Set<Integer> usersToBeUnassociated) {
        if (ruleGroup != null && CommonUtilities.isNotEmpty(usersToBeUnassociated)) {
            getRuleGroupUserAssocDAO()
                    .deleteAssociationsOf(ruleGroup.getId(),
                            usersToBeUnassociated);
        }
    }

    @Override
    public void deleteAssociationsForUserWithId(int userId) {
        getRuleGroupUserAssocDAO().deleteAssociationsForUser(userId);
    }

    /**
     * Rules are not loaded for this check, but owners are, through the six-argument getRuleGroupBy
     * that the five-argument overload calls.
     */
    @Override
    public boolean isRuleGroupEditable(OrionUser user,
            String ruleGroupName, String type, String os) {

        RuleGroup ruleGroup = this.getRuleGroupBy(user, ruleGroupName,
                RuleGroupConstants.RULE_GROUP_TYPES.getByValue(type),
                RuleGroupConstants.RULE_GROUP_OS.getByValue(os), false) ;

        // A group counts as editable only when it is found and RuleGroupUtil does not report it as
        // not renamable.
        if (ruleGroup != null && !RuleGroupUtil.isNotRenamable(ruleGroup)) {
            return true;
        }

        return false;
    }


    /**
     * Returns true for the cases with nothing to change: a null or empty name, names equal when
     * case is ignored, or no tasks at all. It returns false only when listing the tasks fails.
     * Example: renaming Web to WEB returns at the equality check, so tasks still holding Web are
     * left as they are. A name collision on save is logged and does not change the result.
     */
    @Override
    public boolean renameRuleGroupInServerTask(String oldRuleGroupName, String newRuleGroupName,
                                               String serverTaskCommandName) {
        if (CommonUtilities.isNullOrEmpty(oldRuleGroupName)
                || CommonUtilities.isNullOrEmpty(newRuleGroupName)) {
            logger.debug("Old or New Rule Group Name can't be null or empty");
            return true;
        }

        if (oldRuleGroupName.equalsIgnoreCase(newRuleGroupName)) {
            logger.debug("Old or New Rule Group Name can't be same");
            return true;
        }

        List<Task> tasks;
        try {
            // The task list is fetched as the system user; the calling user plays no part in this
            // lookup.
            tasks = (List<Task>) getCommandInvoker().invoke("scheduler.getAllTasks", getUserLoader().getSystemUser());
        } catch (CommandException e) {
                logger.error("An exception occurred while executing the command scheduler.getAllTasks", e);
            return false;
        }
        if (CommonUtilities.isNullOrEmpty(tasks)) {
            logger.info("No Scheduled Server tasks present in DB.");
            return true;
        }

        for (Task task : tasks) {
            if (task == null) {
                continue;
            }
            boolean updated = false;
            // The command name argument selects which parameter format is edited; any other
            // command name leaves every task unchanged, and the method still returns true.
            if ("scor.filediff.servertask.report".equals(serverTaskCommandName)) {
                updated = updateRuleGroupNameInFileDiffCommand(task.getCommandChain(),
                        oldRuleGroupName, newRuleGroupName);
            } else if ("scor.extractcert.task".equals(serverTaskCommandName)) {
                updated = updateRuleGroupNameInRepoScannerCommand(task.getCommandChain(),
                        oldRuleGroupName, newRuleGroupName);
            }

            // A task is saved only when one of its chains actually had a parameter changed.
            if (updated) {
                try {
                    getScheduledTaskManager().saveTask(task, true, getUserLoader().getSystemUser());

                    logger.debug("saved the updated Rule Group Name for " + serverTaskCommandName
                            + " server task " + task.getName());
                } catch (NameCollisionException e) {
                    logger.error("NameCollisionException occurred while saving " +
                            serverTaskCommandName + " server task: " + task.getName(), e);
                }
            }
        }
        return true;
    }

    /**
     * Checks the chain's own command and its direct children only, not deeper descendants. A match
     * needs the ruleGrpID parameter to equal the old name exactly, case included. The value is
     * then replaced in that command's parameter map, which is the object saved with the task.
     */
    @SuppressWarnings("unchecked")
    private boolean updateRuleGroupNameInRepoScannerCommand(CommandChain commandChain,
                                                    String oldRuleGroupName,
                                                    String newRuleGroupName) {
        boolean updated = false;
        if (commandChain == null) {
            return updated;
        }

        List<CommandChain> children = commandChain.getChildren();

        // Command names are matched ignoring case, unlike the exact group-name comparison inside.
        if ("scor.extractcert.task".equalsIgnoreCase(
                commandChain.getCommandName())) {
            String ruleGroupNameInCommand =
                    (String) commandChain.getParameters().get("ruleGrpID");

            if (oldRuleGroupName != null && oldRuleGroupName.equals(ruleGroupNameInCommand)) {
                commandChain.getParameters().put("ruleGrpID", newRuleGroupName);
                updated = true;
                logger.debug("updated ruleGroupName for Repo Scanner command: " + commandChain.getCommandName());
            }

        }

        if (CommonUtilities.isNullOrEmpty(children)) {
            return updated;
        }

        for (CommandChain childCommandChain : children) {
            if (childCommandChain != null &&
                "scor.extractcert.task".equalsIgnoreCase(childCommandChain.getCommandName())) {
                String ruleGroupNameInCommand =
                        (String) childCommandChain.getParameters().get("ruleGrpID");

                if (oldRuleGroupName != null && oldRuleGroupName.equals(ruleGroupNameInCommand)) {
                    childCommandChain.getParameters().put("ruleGrpID", newRuleGroupName);
                    updated = true;
                    logger.debug("updated ruleGroupName for Repo Scanner command: " + childCommandChain.getCommandName());
                }
            }
        }

        return updated;
    }

    /**
     * Walks the chain the same way as the certificate extraction variant, one level of children
     * deep. Here the group name lives inside a FileDiffReportServerTaskVO stored as JSON under
     * jsonTaskVO. The JSON is parsed with Gson, and on an exact name match the VO is changed,
     * serialized again and written back to the same key.
     */
    private boolean updateRuleGroupNameInFileDiffCommand(CommandChain commandChain,
                                                         String oldRuleGroupName,
                                                         String newRuleGroupName) {
        boolean updated = false;
        if (commandChain == null) {
            return updated;
        }

        List<CommandChain> children = commandChain.getChildren();

        if ("scor.filediff.servertask.report".equalsIgnoreCase(
                commandChain.getCommandName())) {
            String jsonTaskVO = (String) commandChain.getParameters().get("jsonTaskVO");

            // The TypeToken gives Gson the concrete class to build from the stored JSON string.
            Type voType = new TypeToken<FileDiffReportServerTaskVO>() {
            }.getType();
            FileDiffReportServerTaskVO serverTaskVO
                    = (FileDiffReportServerTaskVO) new Gson().fromJson(jsonTaskVO, voType);
            String ruleGroupNameInCommand = serverTaskVO.getRuleGroupName();

            if (oldRuleGroupName != null && oldRuleGroupName.equals(ruleGroupNameInCommand)) {
                serverTaskVO.setRuleGroupName(newRuleGroupName);
                // Writing the re-serialized string back into the parameter map is what makes the
                // change reach the saved task; changing the parsed VO alone would be lost.
                commandChain.getParameters().put("jsonTaskVO", ScorUtilities.getJsonStr(serverTaskVO, voType));
                updated = true;
                logger.debug("updated ruleGroupName for File Diff command: " + commandChain.getCommandName());
            }

        }

        if (CommonUtilities.isNullOrEmpty(children)) {
            return updated;
        }

        for (CommandChain childCommandChain : children) {
            if (childCommandChain != null &&
                    "scor.filediff.servertask.report".equalsIgnoreCase(childCommandChain.getCommandName())) {
                String jsonTaskVO = (String) childCommandChain.getParameters().get("jsonTaskVO");

                Type voType = new TypeToken<FileDiffReportServerTaskVO>() {
                }.getType();
                FileDiffReportServerTaskVO serverTaskVO = (FileDiffReportServerTaskVO) new Gson().fromJson(jsonTaskVO, voType);
                String ruleGroupNameInCommand = serverTaskVO.getRuleGroupName();

                if (oldRuleGroupName != null && oldRuleGroupName.equals(ruleGroupNameInCommand)) {
                    serverTaskVO.setRuleGroupName(newRuleGroupName);
                    childCommandChain.getParameters().put("jsonTaskVO", ScorUtilities.getJsonStr(serverTaskVO, voType));
                    updated = true;
                    logger.debug("updated ruleGroupName for File Diff command: " + childCommandChain.getCommandName());
                }
            }
        }

        return updated;
    }

    @Override
    public UserLoader getUserLoader() {
        return userLoader;
    }

    /**
     * Setter injection; all three collaborators must be set before renameRuleGroupInServerTask
     * runs, because it uses the command invoker, the user loader and the task manager.
     */
    public void setUserLoader(UserLoader userLoader) {
        this.userLoader = userLoader;
    }

    @Override
    public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }

    @Override
    public void setCommandInvoker(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    public ScheduledTaskManager getScheduledTaskManager() {
        return scheduledTaskManager;
    }

    public void setScheduledTaskManager(ScheduledTaskManager scheduledTaskManager) {
        this.scheduledTaskManager = scheduledTaskManager;
    }
}
