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
     * Gets the rule groups with like name
     * 
     * @param groupName
     *            The group name search criteria
     * @param os
     *            Os for which rule needs to return, win/linux
     * @param readOnly
     *            read only flag of the rule groups
     * @return List of rule groups
     */
    List<RuleGroup> getRuleGroups(String groupName, String os, boolean readOnly);
    /**
     * Gets the rule group with given name.
     * @param name group name
     * @param os Os for rules, win/linux
     * @param type Rule type, on access,on demand and on write.
     * @return RuleGroup
     */
    public RuleGroup getRuleGroup(String name, String os, String type);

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
     * @param includeReadOnly
     *            weather to include read only rule or not
     * @return List of rule groups
     */
    List<RuleGroup> getRuleGroupsFromPolicyAssignments(
            List<PolicyAssignment> polAsignments, boolean includeReadOnly);

    /**
     * Gets the rule groups with like name. Search is case insensitive
     * 
     * @param name
     *            The group name search criteria
     * @param os
     *            Os for which rule needs to return, win/linux
     * @param type
     *            Rule type, on access,on demand and on write.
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
			String os, String type, String readOnly, int startIdx, int numRows,
			String sortColumn, DatabaseMapper.SortOrder sortOrder);


    /**
     * Gets the rule groups with like name. Search is case insensitive
     * 
     * @param name
     *            The group name search criteria
     * @param os
     *            Os for which rule needs to return, win/linux
     * @param type
     *            Rule type, on access,on demand and on write.
     * @return List of rule groups
     */
    List<RuleGroup> getRuleGroupsLike(String name, String os, String type, boolean onlyUserDefined);


    /**
     * Gets the count for the rule groups with like name. Search is case
     * insensitive
     * 
     * @param name
     *            The group name search criteria
     * @param os
     *            Os for which rule needs to return, win/linux
     * @param type
     *            Rule type, on access,on demand and on write.
     * @return count of rule groups
     */
    public int getRuleGroupsCountLike(String name,
			String os, String type, String readOnly);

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
     * Get the rule group assignments for type/os/name
     * 
     * @param name
     *            group name
     * @param type
     *            rule group type
     * @param os
     *            operating system
     * @return List of rule group assignments for the group name type and os
     */
    List<String> getRuleGroupAssignments(String name, String type, String os);
    
    /**
     * Gets the rule group with given rules
     */
    public List<RuleGroup> getRuleGroupWithGivenRules(String os,
			String ruleGroupName);
    
    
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
