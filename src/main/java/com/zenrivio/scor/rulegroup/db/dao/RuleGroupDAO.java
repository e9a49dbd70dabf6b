package com.zenrivio.scor.rulegroup.db.dao;

import com.zenrivio.epo.policy.model.PolicyAssignment;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;

import java.util.List;

/**
 *  Rule group DAO
 * 
 */

public interface RuleGroupDAO extends CommonBaseDAO<RuleGroup> {

    /**
     * Rename the Rule Group
     * 
     * @param groupId
     *            The group id of the rule group
     * @param newName
     *            The new name of the Rule Group
     * 
     */
    public void renameRuleGroupto(final int groupId, final String newName);

    /**
     * Copy the Rule Group
     * @param groupId
     *            The rule group id of the copied rule group
     * @param newName
     *            The new name of rule group
     * @return group id of the new group
     */
    public int copyRuleGroup(final int groupId, final String newName);

    /**
     * Get the rule groups for the specific group id's
     * 
     * @param groupIds
     * @return List of rule group
     */
    public List<RuleGroup> getRuleGroups(final List<Integer> groupIds);

    /**
     * Gets the rule groups of the given type and os
     * 
     * @param type
     *            The rule group type
     * @param os
     *            Os for which rule needs to return, win/linux
     * @param isUserDefined
     *            true for user defined (not read only) rule groups
     * @return List of rule groups
     */
    List<RuleGroup> getRuleGroups(String type, String os, boolean isUserDefined);
    /**
     * Gets the rule group with given name.
     * @param name group name
     * @param type Rule type, on access,on demand and on write.
     * @param os Os for rules, win/linux
     * @return RuleGroup
     */
    public RuleGroup getRuleGroup(String name, String type, String os);

    /**
     * Get rule groups
     * 
     * @return List of rule groups
     */
    public List<RuleGroup> getRuleGroups(String type);

    /**
     * 
     * @param typeStr
     *            The rule group type(MON/WM) to get
     * @param platformStr
     *            The platform type(win/lnx, win,lnx) eg. "win/lnx" to get all
     *            the rule groups
     * @return List of rule groups.
     */
    List<RuleGroup> getRuleGroups(String typeStr, String platformStr);

    /**
     * Gets the rule groups with the policy Asignments
     * 
     * @param polAsignments
     *            policy assignments
     * @param isUserDefined
     *            not used; only user defined rule groups are returned
     * @return List of rule groups
     */
    List<RuleGroup> getRuleGroupsFromPolicyAssignments(
            List<PolicyAssignment> polAsignments, boolean isUserDefined);

    /**
     * Gets the rule groups with like name. Search is case insensitive
     * 
     * @param name
     *            The group name search criteria
     * @param type
     *            Rule type, on access,on demand and on write.
     * @param os
     *            Os for which rule needs to return, win/linux
     * @param numRows
     *            Number of rows to be returned.
     * @param startIdx
     *            starting index for rule groups
     * @param sortColumn
     *            column used to sort (Note: column should match that of the
     *            calling method)
     * @param sortOrder
     *            sort order
     * @return List of rule groups
     */
	List<RuleGroup> getRuleGroupsLike(String name,
			String type, String os, String userDefinedOnly, int startIdx, int numRows,
			String sortColumn, DatabaseMapper.SortOrder sortOrder);


    /**
     * Gets the rule groups with like name. Search is case insensitive
     * 
     * @param name
     *            The group name search criteria
     * @param type
     *            Rule type, on access,on demand and on write.
     * @param os
     *            Os for which rule needs to return, win/linux
     * @return List of rule groups
     */
    List<RuleGroup> getRuleGroupsLike(String name, String type, String os, boolean onlyUserDefined);


    /**
     * Gets the count for the rule groups with like name. Search is case
     * insensitive
     * 
     * @param name
     *            The group name search criteria
     * @param type
     *            Rule type, on access,on demand and on write.
     * @param os
     *            Os for which rule needs to return, win/linux
     * @return count of rule groups
     */
    public int getRuleGroupsCountLike(String name,
			String type, String os, String userDefinedOnly);

    /**
     * Add the new rule group to policy
     * 
     * @param ruleGroup
     *            rule group to be added
     */
    void addRuleGroup(RuleGroup ruleGroup);

    /**
     * Get the policy assignments for the group id
     * 
     * @param groupId
     *            groupId
     * @return List of assignments
     */
    List<String> getPolicyAssignments(int groupId);

    /**
     * Get the names of the rule groups having a rule of the given type with the given key and value
     * 
     * @param ruleType
     *            rule type
     * @param ruleKey
     *            rule key
     * @param ruleKeyValue
     *            value of the rule key
     * @return List of rule group names having such a rule
     */
    List<String> getRuleGroupAssignments(String ruleType, String ruleKey, String ruleKeyValue);
    
    /**
     * Gets the rule group with given rules
     */
    public List<RuleGroup> getRuleGroupWithGivenRules(String ruleType,
			String ruleName);
    
    
    /**
     * Gets the policy settings associated with the rule group
     * 
     * @param ruleGroup
     * @return List of policy settings
     */
    List<PolicySettings> getPolicySettings(RuleGroup ruleGroup);
    
    /**
     * Returns true if rule group associated with given policy
     * 
     * @param ruleGroup
     *            rule group
     * @param policyId
     *            policyid
     * @return true if rule group associated with given policy, else false
     */
	public boolean isRuleGroupAssociatedWithPolicy(RuleGroup ruleGroup,
			int policyId);
	
	 /**
     * Get read only rule groups
     * 
     * @return List of rule groups
     */
    public List<RuleGroup> getReadOnlyRulegroups();
    
    /**
     * Get editable rule groups without owner links.
     * 
     * @return List of RuleGroups
     */
    public List<RuleGroup> getEditableRuleGroupsNotHavingOwners();
    
    /**
     * Returns the list of editable rule group associated to given owner.
     * 
     * @param ownerId owner identifier
     * @param type rule type
     * @param platform os platform
     * 
     */
    public List<RuleGroup> getEditableRuleGroupsOwnedBy(int ownerId, RuleGroupConstants.RULE_GROUP_TYPES type, RuleGroupConstants.RULE_GROUP_OS platform);

    /**
     * Returns editable rule groups of the given type and platform.
     */
    public List<RuleGroup> getEditableRuleGroups(RuleGroupConstants.RULE_GROUP_TYPES type, RuleGroupConstants.RULE_GROUP_OS platform);


	/**
	 * Returns editable rule groups of the given type for exclusion migration.
	 */
	public List<RuleGroup> getEditableRuleGroupsForExclusionMigration(RuleGroupConstants.RULE_GROUP_TYPES type);
	
	/**
	 * Deletes every read-only rule group.
	 */
	void deleteAllReadOnlyGroups();
}
