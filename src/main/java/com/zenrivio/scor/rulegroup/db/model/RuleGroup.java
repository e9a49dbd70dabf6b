/*
 * Holds one rule group: its id, name, platform, type and a read-only flag kept as text, plus its
 * rules and owners. Rules are stored only as a nested map keyed by rule type and then by rule id.
 * setRules stamps the group id on each rule and builds that map, and the list and by-id views are
 * rebuilt from the map on each call. Owners are an optional set of users created on the first
 * addOwner and handed out as a copy. Static toVO methods copy the scalar fields into PolicyGroupVO
 * objects.
 */
package com.zenrivio.scor.rulegroup.db.model;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * This class represents the Group Policy entity, stored in the
 * SCOR_POLICY_GROUP DB table.
 *
 */

public class RuleGroup {

    private int id;

    private String groupName;

    private String platform;

    private String type;

    /**
     * Counts as read-only only when it equals IS_READ_ONLY_TRUE ignoring case, so null or any
     * other text means not read-only.
     */
    private String readOnly;

    /**
     * Null until it is set or first read through getRuleGroupRulesMapByType; it is the only store
     * of the group's rules.
     */
    private Map<String, Map<Integer, List<RuleGroupRule>>> rulesMap = null;

    /**
     * Null means no owners were ever set or added, and getOwners passes that null through.
     */
    private Set<OrionUser> owners = null;

    public RuleGroup() {
    }

    public RuleGroup(String groupName, String platform, String type, String readOnly) {
        this.groupName = groupName;
        this.platform = platform;
        this.type = type;
        this.readOnly = readOnly;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(String readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Copies id, name, platform, read-only text and type; preDefined is not set here.
     */
    public static PolicyGroupVO toVO(RuleGroup groupPolicyGroup) {
        PolicyGroupVO groupVO = new PolicyGroupVO();
        groupVO.setId(groupPolicyGroup.getId());
        groupVO.setGroupName(groupPolicyGroup.getGroupName());
        groupVO.setPlatform(groupPolicyGroup.getPlatform());
        groupVO.setReadOnly(groupPolicyGroup.getReadOnly());
        groupVO.setType(groupPolicyGroup.getType());
        return groupVO;
    }

    /**
     * A null list gives an empty list. preDefined is true when readOnly equals IS_READ_ONLY_TRUE
     * ignoring case, so "TRUE" counts and null does not.
     */
    public static List<PolicyGroupVO> toVO(List<RuleGroup> ruleGroups) {
        List<PolicyGroupVO> groupVOs = new ArrayList<PolicyGroupVO>();
        if (ruleGroups != null) {
            for (RuleGroup ruleGroup : ruleGroups) {
                PolicyGroupVO groupVO = new PolicyGroupVO();
                groupVO.setId(ruleGroup.getId());
                groupVO.setGroupName(ruleGroup.getGroupName());
                groupVO.setPlatform(ruleGroup.getPlatform());
                groupVO.setReadOnly(ruleGroup.getReadOnly());
                groupVO.setPreDefined(RuleGroupModelConstants.IS_READ_ONLY_TRUE.equalsIgnoreCase(ruleGroup.getReadOnly()));
                groupVO.setType(ruleGroup.getType());
                groupVOs.add(groupVO);
            }
        }
        return groupVOs;
    }

    public boolean isReadOnly() {
        // Calling equalsIgnoreCase on the constant keeps a null readOnly from throwing; null gives
        // false.
        return RuleGroupModelConstants.IS_READ_ONLY_TRUE.equalsIgnoreCase(getReadOnly());
    }

    /**
     * Returns map of <ruleType, <ruleId, RuleGroupRules from db>>
     * @see #getRulesAsMapByRuleId()
     */
    public Map<String, Map<Integer, List<RuleGroupRule>>> getRuleGroupRulesMapByType() {
        // Creates and stores an empty map on the first call, so entries a caller adds to the
        // returned map become part of the group.
        if (rulesMap == null) {
            setRulesMap(new HashMap<String, Map<Integer, List<RuleGroupRule>>>());
        }
        return rulesMap;
    }

    public void setRulesMap(Map<String, Map<Integer, List<RuleGroupRule>>> rulesMap) {
        this.rulesMap = rulesMap;
    }

    /**
     * Uses the group's current id, so setId has to come before setRules or the rules carry
     * whatever id the group had then, 0 for a new group.
     */
    private void setGroupIdInRules(List<RuleGroupRule> rules) {
        for (RuleGroupRule rule : rules) {
            rule.setGroupId(getId());
        }
    }

    public void setRules(List<RuleGroupRule> rules) {
        // The group ids are stamped before the map is built, and the new map replaces any rules
        // held before.
        setGroupIdInRules(rules);
        setRulesMap(RuleGroupUtil.convertRulesToMapByType(rules));
    }

    public List<RuleGroupRule> getRulesAsList() {
        List<RuleGroupRule> ret = new ArrayList<RuleGroupRule>();
        // Flattens by type and then by rule id, so the order of the result follows the maps'
        // iteration order.
        for (Entry<String, Map<Integer, List<RuleGroupRule>>> entry1 : getRuleGroupRulesMapByType().entrySet()) {
            for (Entry<Integer, List<RuleGroupRule>> entry2 : entry1.getValue().entrySet()) {
                ret.addAll(entry2.getValue());
            }
        }
        return ret;
    }

    /**
     * Returns map of <ruleId, rules> across all rule types
     *
     * @see #getRuleGroupRulesMapByType()
     */
    public Map<Integer, List<RuleGroupRule>> getRulesAsMapByRuleId() {
        // This local map shadows the field of the same name. If one rule id appears under two
        // types, the entry visited last replaces the other. The lists put here are the group's own
        // lists, not copies.
        Map<Integer, List<RuleGroupRule>> rulesMap = new HashMap<Integer, List<RuleGroupRule>>();
        for (Entry<String, Map<Integer, List<RuleGroupRule>>> entry1 : getRuleGroupRulesMapByType().entrySet()) {
            for (Entry<Integer, List<RuleGroupRule>> entry2 : entry1.getValue().entrySet()) {
                rulesMap.put(entry2.getKey(), entry2.getValue());
            }
        }
        return rulesMap;
    }

    public Iterable<Map<Integer, List<RuleGroupRule>>> getRuleMapByRuleId() {
        // Returns the live values view of the type map, one inner map per rule type.
        return getRuleGroupRulesMapByType().values();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Equality and hash use only name, platform, readOnly, the rules map and type; id and
        // owners are left out, so two groups with different ids but the same fields are equal and
        // hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((groupName == null) ? 0 : groupName.hashCode());
        result = prime * result + ((platform == null) ? 0 : platform.hashCode());
        result = prime * result + ((readOnly == null) ? 0 : readOnly.hashCode());
        result = prime * result + ((rulesMap == null) ? 0 : rulesMap.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares classes with getClass rather than instanceof, so an object of a subclass never
        // equals a plain RuleGroup.
        if (getClass() != obj.getClass()) {
            return false;
        }
        RuleGroup other = (RuleGroup)obj;
        if (groupName == null) {
            if (other.groupName != null) {
                return false;
            }
        } else if (!groupName.equals(other.groupName)) {
            return false;
        }
        if (platform == null) {
            if (other.platform != null) {
                return false;
            }
        } else if (!platform.equals(other.platform)) {
            return false;
        }
        if (readOnly == null) {
            if (other.readOnly != null) {
                return false;
            }
        } else if (!readOnly.equals(other.readOnly)) {
            return false;
        }
        // A group whose rules map is still null is not equal to one holding an empty map, so
        // calling getRuleGroupRulesMapByType on only one side can change the result.
        if (rulesMap == null) {
            if (other.rulesMap != null) {
                return false;
            }
        } else if (!rulesMap.equals(other.rulesMap)) {
            return false;
        }
        if (type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!type.equals(other.type)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        final String TAB = "    ";

        StringBuilder retValue = new StringBuilder();

        // Includes id but leaves out rules and owners.
        retValue.append("RuleGroup ( ").append("groupName = ").append(this.groupName).append(TAB).append("id = ").append(this.id).append(TAB)
                .append("platform = ").append(this.platform).append(TAB).append("readOnly = ").append(this.readOnly).append(TAB).append("type = ")
                .append(this.type).append(TAB).append(" )");

        return retValue.toString();
    }

    public String getRuleGroupIdentityAttributes() {
        final String separator = ",    ";
        StringBuilder retValue = new StringBuilder();

        // Unlike toString, leaves out id and readOnly and keeps only name, platform and type, each
        // followed by a comma and four spaces.
        retValue.append("RuleGroup ( ").append("groupName = ").append(this.groupName).append(separator).append("platform = ").append(platform)
                .append(separator).append("type = ").append(this.type).append(separator).append(" )");

        return retValue.toString();

    }

    /**
     * Stores the given set itself, so later changes the caller makes to it reach the group, and
     * null clears the owners.
     */
    public void setOwners(Set<OrionUser> owners) {
        this.owners = owners;
    }

    public Set<OrionUser> getOwners() {
        if (owners == null) {
            return null;
        }
        // Returns a copy, so changes to it do not reach the group; addOwner and removeOwner change
        // the stored set.
        return new HashSet<OrionUser>(owners);
    }

    public void addOwner(OrionUser user) {
        // Rejects a null user, or one whose name CommonUtilities reports as null or empty, with a
        // ScorException, which is unchecked since this method declares no throws.
        if ((user == null) || CommonUtilities.isNullOrEmpty(user.getName())) {
            throw new ScorException("Either user is null or user name is invalid");
        }
        if (owners == null) {
            owners = new HashSet<OrionUser>();
        }
        // OrionUser's equals and hashCode decide duplicates, so an owner already in the set is not
        // added twice.
        owners.add(user);
    }

    public void addOwners(Set<OrionUser> owners) {
        // A null or empty set does nothing. Otherwise each user goes through addOwner, so an
        // invalid user throws after the earlier ones have already been added.
        if (CommonUtilities.isNullOrEmpty(owners)) {
            return;
        }
        for (OrionUser orionUser : owners) {
            addOwner(orionUser);
        }
    }

    public void removeOwner(OrionUser user) {
        // The user is checked before the owners, so an invalid user throws even when the group has
        // no owners.
        if ((user == null) || CommonUtilities.isNullOrEmpty(user.getName())) {
            throw new ScorException("Either user is null or user name is invalid");
        }
        // Nothing is removed when owners is null or empty, and removing a user not in the set
        // leaves it unchanged.
        if (CommonUtilities.isNotEmpty(owners)) {
            owners.remove(user);
        }

    }

}
