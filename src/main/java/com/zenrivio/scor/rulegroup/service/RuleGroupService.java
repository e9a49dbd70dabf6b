package com.zenrivio.scor.rulegroup.service;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;

import java.util.List;
import java.util.Set;

/**
 * Operations on rule groups, their rules and their owner associations. Methods taking
 * syncToPolicies push the change to policies only when it is true; other methods do not push
 * anything.
 */
public interface RuleGroupService {

    /**
     * DIFF and COMPLETE select how a group's rule list is applied on update; the handling of each
     * lives in the implementation, not in this interface.
     */
    public enum RuleGroupRulesUpdateType {
        DIFF,
        COMPLETE
    }

    /**
     * Get rule group by id
     * @param user -> requesting user
     * @param ruleGroupId -> rule group id
     * @param loadRules -> true to load all rules belonging to rule group, else false
     * @return {@link RuleGroup}
     */
    public RuleGroup getRuleGroupById(OrionUser user, int ruleGroupId, boolean loadRules);

    /**
     * Get rule group by name, return null if not found
     * @param user -> requesting user
     * @param name -> rule group name
     * @param type -> {@link RuleGroupConstants.RULE_GROUP_TYPES}
     * @param osType -> {@link RuleGroupConstants.RULE_GROUP_OS}
     * @return {@link RuleGroup}
     */
    public RuleGroup getRuleGroupBy(OrionUser user, String name, RuleGroupConstants.RULE_GROUP_TYPES type,
                                    RuleGroupConstants.RULE_GROUP_OS osType, boolean loadRules);


    /**
     * Get rule group by name, return null if not found populating owner acc to flag
     * @param user -> requesting user
     * @param name -> rule group name
     * @param type -> {@link RuleGroupConstants.RULE_GROUP_TYPES}
     * @param osType -> {@link RuleGroupConstants.RULE_GROUP_OS}
     * @return {@link RuleGroup}
     */
    public RuleGroup getRuleGroupBy(OrionUser user, String name, RuleGroupConstants.RULE_GROUP_TYPES type,
                                    RuleGroupConstants.RULE_GROUP_OS osType, boolean loadRules, boolean loadOwners);

    /**
     * Create or update rule group
     * @param user -> loggedIn User
     * @param ruleGroup -> modified rule group
     * @param updateType -> differential/complete update required ?
     * @param syncADGroupsToRuleGroups --> true means sync the group's AD groups into it
     * @param syncRulesToPolicies--> true means sync
     * @return -> true if a copy of rule group does not exist, else false, if stale record exists then it will be deleted
     */
    public boolean addOrUpdateRuleGroup(OrionUser user, RuleGroup ruleGroup, RuleGroupRulesUpdateType updateType, boolean syncADGroupsToRuleGroups, boolean syncRulesToPolicies);

    /**
     * Delete rule group by given id
     * @param user -> requesting user
     * @param ruleGroupId -> id of rule group
     * @param syncToPolicies --> true means sync
     * @return -> true if deleted, else false
     */
    public boolean deleteRuleGroupById(OrionUser user, int ruleGroupId, boolean syncToPolicies);

    /**
     * Delete rule group by given ruleGroup object
     * @param user -> requesting user
     * @param ruleGroup -> {@link RuleGroup} object to be deleted
     * @param syncToPolicies --> true means sync
     * @return -> true if deleted, else false
     */
    public boolean deleteRuleGroup(OrionUser user, RuleGroup ruleGroup, boolean syncToPolicies);

    /**
     * Delete all {@link RuleGroupRule} of a given {@link RuleGroup}
     * @param user --> loggedIn user
     * @param ruleGroup --> {@link RuleGroup}
     * @param syncToPolicies--> true means sync
     */
    public boolean deleteAllRuleGroupRulesFor(OrionUser user, RuleGroup ruleGroup, boolean syncToPolicies);

    /**
     * Delete all {@link RuleGroupRule} of a given rule group id
     * @param user --> loggedIn user
     * @param ruleGroupId --> id of {@link RuleGroup}
     * @param syncToPolicies --> true means sync to policies
     */
    public boolean deleteAllRuleGroupRulesFor(OrionUser user, int ruleGroupId, boolean syncToPolicies);

    /**
     * Delete list of {@link RuleGroupRule}s for a given {@link RuleGroup}'s id
     * @param user
     * @param ruleGroupId
     * @param ruleIds
     * @param syncToPolicies --> true means sync to policies
     */
    public void deleteRulesFor(OrionUser user, int ruleGroupId, Set<Integer> ruleIds, boolean syncToPolicies);

    /**
     * Duplicate rule group under a new name
     * @param owner
     * @param ruleGroup
     * @param newGroupName
     */
    public RuleGroup duplicateRuleGroup(OrionUser owner, RuleGroup ruleGroup, String newGroupName);

    /**
     * Rename rule group to new name
     * @param owner
     * @param ruleGroup
     * @param newGroupName
     * @param syncToPolicies -> true means sync to policies
     */
    public boolean renameRuleGroup(OrionUser owner, RuleGroup ruleGroup, String newGroupName, boolean syncToPolicies);

    /**
     * Get {@link RuleGroupRule} of a rule group using its id
     * @param user --> loggedIn user
     * @param groupId
     */
    public List<RuleGroupRule> getRuleGroupRulesFor(OrionUser user, int groupId);

    /**
     * Get {@link RuleGroupRule} of a rule group using the rule group object
     * if the {@link RuleGroup}'s id is invalid it will load rule group using its name
     * @param user
     * @param group
     */
    public List<RuleGroupRule> getRuleGroupRulesFor(OrionUser user, RuleGroup group);

    /**
     * Populate {@link RuleGroup}s with its owner
     * @param ruleGroups
     */
    public List<RuleGroup> populateOwnersIn(List<RuleGroup> ruleGroups);

    /**
     * Get list of {@link RuleGroup}s for loggedIn {@link OrionUser}
     * @param user
     * @param ruleGroupType {@link RuleGroupConstants.RULE_GROUP_TYPES}
     * @param ruleGroupOsType {@link RuleGroupConstants.RULE_GROUP_OS}
     */
    public List<RuleGroup> getRuleGroupsOwnedBy(OrionUser user, RuleGroupConstants.RULE_GROUP_TYPES ruleGroupType, RuleGroupConstants.RULE_GROUP_OS ruleGroupOsType);

    /**
     * Add an association between each given {@link OrionUser} and a {@link RuleGroup}
     * @param users
     * @param ruleGroupId
     */
    public void addAssociationsOf(List<OrionUser> users, int ruleGroupId);
    
    /**
     * Delete Assoc
     * @param ruleGrp -> {@link RuleGroup}
     * @param userIds -> {@link Set}
     */
    public void deleteAssociationsOf(RuleGroup ruleGrp, Set<Integer> userIds);
    
    /**
     * Delete rule group associations of the given user id
     * @param userId
     */
    public void deleteAssociationsForUserWithId(int userId);

    /**
     * Delete the read-only groups and rule groups present in the DB.
     */
    public void deleteAllReadOnlyRuleGroupsAndRules();

    /**
     * Checks whether the rule group is editable or not.
     *
     * @param user -> requesting user
     * @param ruleGroupName -> name of the rule group
     * @param type -> rule group type
     * @param os -> rule group OS
     */
    public boolean isRuleGroupEditable(OrionUser user, String ruleGroupName, String type, String os);

    /**
     * Returns a boolean success flag; serverTaskCommandName names the command of the server tasks
     * whose stored rule group reference is changed from oldRuleGroupName to newRuleGroupName.
     */
    public boolean renameRuleGroupInServerTask(String oldRuleGroupName, String newRuleGroupName, String serverTaskCommandName);

}
