/*
 * Declares the rule-group operations that callers use: lookups by id, by name with type and OS, or
 * by filters; rule edits and deletion; trusted user and group removal; AD group sync; JSON-based
 * saves; export; and user associations. InsertRuleGroupTask calls
 * removeNonExistentRuleGroupsFromPolicies and then syncAllRuleGroupsToPolicies, and it commits or
 * rolls back the current connection itself according to the boolean the latter returns.
 */
package com.zenrivio.scor.rulegroup.manager;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.AsyncCommandInfo;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupUserAssoc;
import com.zenrivio.scor.rulegroup.ui.vo.RuleGroupVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupOperationType;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RuleGroupManager
{
    /**
     * Id lookups come in single and List forms, each with a Detailed twin. Which fields each form
     * fills is left to the implementation.
     */
    RuleGroup getRuleGroupDetailed(final int id);

    RuleGroup getRuleGroup(final int id);

    List<RuleGroup> getRuleGroups(final List<Integer> ids);

    List<RuleGroup> getRuleGroupDetailed(final List<Integer> ids);

    List<RuleGroup> getAllRuleGroupDetailed();

    List<RuleGroup> getAllRuleGroups();

    /**
     * Type and OS are plain strings here, whereas getEditableRuleGroups, getUserDefinedRuleGroups
     * and one getRuleGroup overload take the RULE_GROUP_TYPES and RULE_GROUP_OS enums.
     */
    List<RuleGroup> getRuleGroups(final String type, final String osType);
    
    /**
     * The populateRules flag tells whether the groups' rules are loaded with them.
     */
    List<RuleGroup> getEditableRuleGroups(final RuleGroupConstants.RULE_GROUP_TYPES type, final RuleGroupConstants.RULE_GROUP_OS os, final boolean populateRules);

    List<RuleGroup> getRuleGroups(final String type);
    
    /**
     * Takes the same four filters as the paged getRuleGroupsLike below, so a caller can pair the
     * total with pages chosen by first and count. userDefinedOnly is a String here and in the
     * paged form, but a boolean in the unpaged overload.
     */
    int getRuleGroupCount(String nameLike, String type, String os, String userDefinedOnly);
    
    List<RuleGroup> getRuleGroupsLike(String nameLike, String type, String os, String userDefinedOnly, int first, int count,
            String sortColumn, DatabaseMapper.SortOrder sortOrder);

    List<RuleGroup> getRuleGroupsLike(String nameLike, String type, String os, boolean userDefinedOnly);

    void addRuleGroup(final RuleGroup ruleGroup);

    void updateGroupRules(final int ruleGroupId, final List<RuleGroupRule> rules);

    RuleGroup getRuleGroup(final String name, final String type, final String OS);
    
    /**
     * The two flags choose whether the group's rules and owners are loaded along with it.
     */
    RuleGroup getRuleGroup(String name, String type, String os, boolean loadWithRules, boolean isPopulateOwners);

    RuleGroup getRuleGroupDetailed(String name, String type, String os);

    RuleGroup getRuleGroup(final String name, final RuleGroupConstants.RULE_GROUP_TYPES type, final RuleGroupConstants.RULE_GROUP_OS os);

    boolean isRuleGroupExists(final String name, final String type, final String OS);

    boolean isRuleGroupExists(final RuleGroup ruleGroup);

    /**
     * Sync comes in an int-id form, a RuleGroup form, and an async form that returns
     * AsyncCommandInfo instead of a boolean outcome.
     */
    boolean syncRuleGroupToPolicies(final int ruleGroupId, RuleGroupOperationType operation);

    AsyncCommandInfo syncRuleGroupToPoliciesAsync(final int ruleGroupId, RuleGroupOperationType operation);
    
    /**
     * InsertRuleGroupTask passes its task user here and commits the current connection on true and
     * rolls it back on false.
     */
    boolean syncAllRuleGroupsToPolicies(OrionUser user);

    boolean updateGroupAndSyncPolicy(final int ruleGroupId, final List<RuleGroupRule> rules);

    void deleteRuleGroup(final int ruleGroupId);

    void deleteRuleGroup(final String name, final RuleGroupConstants.RULE_GROUP_TYPES type, final RuleGroupConstants.RULE_GROUP_OS os);

    void deleteRulesofGroup(final int ruleGroupid, final int ruleId);

    void deleteRules(final int ruleGroupid, final Set<Integer> rulesSet);

    int duplicateRuleGroup(final int ruleGroupId, final String newName);

    void insertRuleGroupRules(final List<RuleGroupRule> rules);
    
    /**
     * Overloaded by group id and, further down, by RuleGroup.
     */
    int getMaxValueOfRuleIdForRuleGroup(int ruleGroupId); 
    
    List<String> getPolicyAssignments(int ruleGroupId); 
    
    List<String> getRuleGroupAssignments(final String ruleType, final String ruleKey, final String ruleValue);
    
    public List<RuleGroup> getUserDefinedRuleGroups(final RuleGroupConstants.RULE_GROUP_TYPES type,final RuleGroupConstants.RULE_GROUP_OS os);
    
    List<RuleGroupRule> getRules(int ruleGroupId);

    List<RuleGroupRule> getRules(int ruleGroupId, int ruleId);
    
    List<RuleGroupRule> getRules(String ruleName, String ruleValue);
    
    List<RuleGroupRule> getCompleteRules(String ruleName, String ruleValue, List<Integer> rgIds);
    
    /**
     * The removal methods each return an int and are scoped by rule group id. Two key on a group
     * DN and AD id, two on a gidNumber and LDAP server id, and one on a rule id.
     */
    int removeTrustedUsers(String groupDN,String activeDirectoryId,int groupId);
    
    int removeTrustedGroup(String groupDN,String activeDirectoryId,int groupId);
    
    int removeUnixTrustedGroup(String gidNumber,String ldapServerId,int ruleGroupId);
    
    int removeUnixTrustedUsers(String gidNumber,String ldapServerId,int ruleGroupId);
    
    int removeTrustedGroup(int groupId, int ruleId);

    String allowBanBinaryChecksum(int ruleGroupId, List<String> checksums, String action);
    
    /**
     * This is the only method here that declares a checked exception, so callers must handle
     * SQLException.
     */
    List<RuleGroup> changeCurrentRuleNameAndCommitForAllRuleGroups(String ruleType,String currentRuleName,String targetRuleName) throws SQLException;
	
    List<RuleGroup> getDetailRuleGroupForRuleType(String ruleType);
    
    List<Integer> getRuleGroupIdsForType(String ruleType);
    
    /**
     * The same three flags drive both AD sync forms; this one covers all groups, and the next
     * covers only the listed ids.
     */
    boolean syncAdGroupsForAllRuleGroups(boolean waitForPrevAdSyncCompletion, boolean syncInvocation, boolean ruleGroupHasChanges);
    
    boolean syncAdGroupsForRuleGroups(List<Integer> ruleGroupIds, boolean waitForPrevAdSyncCompletion, boolean syncInvocation, boolean ruleGroupHasChanges);

    /**
     * groupData is the group's JSON; isNewRuleGroup chooses between saving a new group and
     * merging into the existing one.
     */
    int saveRuleGroup(final RuleGroup ruleGroup, final String groupData, final boolean isNewRuleGroup);

    /**
     * saveNewRuleGroup builds a group from a name, JSON, OS, type and a readOnly flag and returns
     * it. saveToExistingRuleGroup merges into a given group and returns nothing.
     */
    RuleGroup saveNewRuleGroup(String groupName,String groupData,RuleGroupConstants.RULE_GROUP_OS os,RuleGroupConstants.RULE_GROUP_TYPES groupType, boolean readOnly );
    
    void saveToExistingRuleGroup(RuleGroup ruleGroup, String groupData, RuleGroupConstants.RULE_GROUP_TYPES ruleGroupType);

    List<PolicyObject> getPolicyObjects(String featureTextId, String categoryTextId);

    List<PolicySettings> getPolicySettings(RuleGroup ruleGroup);
    
    boolean isRuleGroupAssociatedWithPolicy(RuleGroup ruleGroup,int epoPolicyId);
    
    List<PolicyObject> getPolicyObjectsWithSettingAndValues(String featureTextId,String categoryTextId);
    
    List<TrustedUserVO> getTrustedUsersForADGroup(final TrustedGroupVO TrustedGrpVO,final int ruleGroupID);
    
    boolean updatePolicyGroupVOToRuleGroup(PolicyGroupVO policyGroupVO, String type);

    boolean updatePolicyGroupRulesToRuleGroup(RuleGroupVO ruleGroupVO);

    void copyRuleGroupRulesFrom(RuleGroup fromRuleGroup,RuleGroup toRuleGroup);

    boolean renameRuleGroupAndSyncToPolicy(RuleGroup ruleGroup, String newName);
    
    boolean changeRuleGroupNameInPoliciesAssociations(RuleGroup ruleGroup, String newName);

    boolean syncRuleGroupToPolicies(RuleGroup ruleGroup, RuleGroupOperationType operation);

    /**
     * Writes to a stream the caller supplies and reports its outcome through Result<String>.
     */
    Result<String> exportRuleGroups(final List<RuleGroup> ruleGroups, final OutputStream out);
    
    List<RuleGroup> getShippedAndEditableRuleGroup();
    
    void addUserDefinedRuleGroupAndAdminAssocsInDB();
    
    void saveRuleGroupUserAssociationInDB(List<RuleGroupUserAssoc> ugaList);
    
    /**
     * The result maps each requested rule group id to its list of user associations.
     */
    Map<Integer, List<RuleGroupUserAssoc>> getAssociationsFor(Set<Integer> ruleGroupIds);
    
    void addReadOnlyRuleGroupsAndAdminAssocsInDB();
    
    void addUserAssocsForPreshippedEditableRuleGroups();

    int getMaxValueOfRuleIdForRuleGroup(RuleGroup rg);
    
    List<RuleGroupRule> getCompleteRulesFromRuleGroup(String ruleName, String ruleValue, int ruleGroupId);
    
    List<RuleGroupRule> getOnlyAuthUnauthRules(int ruleGroupId);
    
    List<RuleGroup> getEditableRuleGroupsForExclusionMigration(RuleGroupConstants.RULE_GROUP_TYPES type);
    
    void deleteRuleGroupAssociationFromPolicies(final RuleGroup ruleGroup);
    
    /**
     * InsertRuleGroupTask calls this before syncAllRuleGroupsToPolicies when the content version
     * is not newer, inside a try that wraps any failure in ScorException.
     */
    void removeNonExistentRuleGroupsFromPolicies();
}
