package com.zenrivio.scor.rulegroup.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;

import java.util.List;
import java.util.Set;

/**
 * Rule group rule mapping DAO
 * 
 */
public interface RuleGroupRuleDAO extends CommonBaseDAO<RuleGroupRule> {

    /**
     * Copies source rule group rules to target rule group
     * 
     * @param fromGroupId
     *            source rule group id
     * @param toGroupId
     *            target rule group id
     */
    void copyRuleGroupRules(int fromGroupId, int toGroupId);

    /**
     * Deletes all the rules for the given rule group id
     * 
     * @param groupId
     *            rule group id whose rules needs to be deleted
     */
    void deleteRulesForGroup(int groupId);

    /**
     * Deletes the rule for group
     * 
     * @param groupId
     *            rule group id
     * @param ruleId
     *            rule id
     */
    void deleteRulesofGroup(int groupId, int ruleId);

    /**
     * Get Associated rules for the group
     * 
     * @param groupId
     *            Rule Group ID
     * @param ruleId
     *            Rule ID
     * @return List of rule id mapping
     */
    List<RuleGroupRule> getRules(int groupId, int ruleId);

    /**
     * Gets all rules for group ordered by rule order
     * 
     * @param groupId
     *            Group Id
     * @return List of RuleMappings
     */
    List<RuleGroupRule> getRules(int groupId);

    /**
     * Gets the rules matching the search criteria
     * 
     * @param ruleName
     *            rule name for which rules needs to be searched
     * @param ruleValue
     *            rule value for which rule to be searched
     * @return List of rules matching search criteria
     */
    List<RuleGroupRule> getRules(String ruleName, String ruleValue);

    /**
     * Updates the rule group rules.
     * 
     * @param ruleGroupId
     *            rule group Id
     * @param ruleMappings
     *            List of rules for the group
     * 
     */
    void update(int ruleGroupId, List<RuleGroupRule> ruleMappings);
    
    
    
   /**
    * Returns the full rule records having the given rule name and value for the listed group ids.
    */
   List<RuleGroupRule> getCompleteRules(String ruleName, String ruleValue,
			List<Integer> groupIds) ;

   /**
    * Remove the rule from trusted user list for the given rule group id
    * 
    * @param groupDN
    *            AD group DN
    * @param activeDirectoryId
    *            AD server id
    * @param groupId
    * 
    * @return The number of rows affected
    */
   int removeTrustedUsers(final String groupDN, final String activeDirectoryId, final int groupId);

    /**
    * Remove the rule from trusted user list for the given rule group id
    * 
    * @param groupDN
    *            AD group DN
    * @param activeDirectoryId
    *            AD server id
    * @param groupId
    *            
    * @return The number of rows affected
    */
   int removeTrustedGroup(final String groupDN, final String activeDirectoryId, int groupId);

    /**
    * Remove the rule from trusted user list for the given rule group id
    * 
    * @param gidNumber
    *            LDAP group GID
    * @param ldapServerId
    *            LDAP server id
    * @param groupId
    * 
    * @return The number of rows affected
    */
   int removeUnixTrustedUsers(final String gidNumber, final String ldapServerId, final int groupId);

    /**
    * Remove the rule from trusted user list for the given rule group id
    * 
    * @param gidNumber
    *            LDAP group GID
    * @param ldapServerId
    *            LDAP server id
    * @param groupId
    *            
    * @return The number of rows affected
    */
   int removeUnixTrustedGroup(final String gidNumber, final String ldapServerId, int groupId);

    
   /**
    * Remove the rule from trusted user list for the given rule group
    * 
    * @param groupId
    * @param ruleId
    * @return The number of rows affected
    */
   int removeTrustedGroup(int groupId, int ruleId);

    /**
     * Inserts the rules into DB.
     * 
     * @param ruleGroupRules
     */
	public void insertRuleGroupRules(List<RuleGroupRule> ruleGroupRules);
	
	/**
     * Get Max value of Rule id for rule group
     * which will used for rule id sequence.
     * 
     * @param groupId
     *            Rule Group ID
     * @return order
     *            Maximum value of rule id in group
     */
	public int getMaxValueOfRuleIdForRuleGroup(int groupId);
	
	/**
	 * Get all rulegroups for given type
	 * 
	 * @param type
	 *          Rule type
	 * @return List of rulegroup ids
	 */
	public List<Integer> getRuleGroupIdsForType(String type);
	
	/**
	 * Deletes the given rule ids for the group
	 * 
	 * @param groupId
	 * @param ruleIds list of rules
	 */
	public void deleteRules(int groupId, Set<Integer> ruleIds);
	
	/**
	 * Get Associated Trusted User rules for the group
	 * 
	 * @param groupId
	 *            Rule Group ID
	 * @param groupDN   AD group DN   
	 * @param activeDirectoryId  AD server id
	 * @return List of RuleGroupRules
	 */
	public List<RuleGroupRule> getTrustedUserRulesOfADGroup(String groupDN, String activeDirectoryId, int groupId);

	/**
	 * Returns only AUTH and UNAUTH rules of the given groups
	 * 
	 * @param groupIds
	 * @return list of filtered rules
	 */
	public List<RuleGroupRule> getOnlyAuthUnauthRules(List<Integer> groupIds);
	
		   
	 /**
    * Get Associated Unix Trusted User rules for the group
    * 
    * @param gidNumber
    *            LDAP group GID
    * @param ldapServerId
    *            LDAP server id
    * @param groupId
    * 
    * @return List of RuleGroupRules
    */
   List<RuleGroupRule> getUnixTrustedUserRulesOfLDAPGroup(String gidNumber, String ldapServerId, int groupId);

}
