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

/**
 * Data access and policy sync operations for rule groups, their rules, and user associations.
 */
public interface RuleGroupManager
{
    RuleGroup getRuleGroupDetailed(final int id);

    RuleGroup getRuleGroup(final int id);

    List<RuleGroup> getRuleGroups(final List<Integer> ids);

    List<RuleGroup> getRuleGroupDetailed(final List<Integer> ids);

    List<RuleGroup> getAllRuleGroupDetailed();

    List<RuleGroup> getAllRuleGroups();

    List<RuleGroup> getRuleGroups(final String type, final String osType);
    
    /**
     * The shipped flag limits results to shipped or to non-shipped editable groups.
     */
    List<RuleGroup> getEditableRuleGroups(final RuleGroupConstants.RULE_GROUP_TYPES type, final RuleGroupConstants.RULE_GROUP_OS os, final boolean shipped);

    List<RuleGroup> getRuleGroups(final String type);
    
    int getRuleGroupCount(String nameLike, String type, String os, String searchText);
    
    /**
     * Paged search: first is the start offset and count is the page size, sorted by sortColumn in
     * sortOrder.
     */
    List<RuleGroup> getRuleGroupsLike(String nameLike, String type, String os, String searchText, int first, int count,
            String sortColumn, DatabaseMapper.SortOrder sortOrder);

    List<RuleGroup> getRuleGroupsLike(String nameLike, String type, String os, boolean shipped);

    void addRuleGroup(final RuleGroup ruleGroup);

    void updateGroupRules(final int ruleGroupId, final List<RuleGroupRule> rules);

    RuleGroup getRuleGroup(final String name, final String type, final String OS);
    
    /**
     * loadWithRules controls whether the group's rules are loaded with it.
     */
    RuleGroup getRuleGroup(String name, String type, String os, boolean loadWithRules, boolean shipped);

    RuleGroup getRuleGroupDetailed(String name, String type, String os);

    RuleGroup getRuleGroup(final String name, final RuleGroupConstants.RULE_GROUP_TYPES type, final RuleGroupConstants.RULE_GROUP_OS os);

    boolean isRuleGroupExists(final String name, final String type, final String OS);

    boolean isRuleGroupExists(final RuleGroup ruleGroup);

    /**
     * Synchronous push of one group's change to the policies that use it; returns whether it
     * succeeded.
     */
    boolean syncRuleGroupToPolicies(final int ruleGroupId, RuleGroupOperationType operation);

    /**
     * Async form of the sync above; progress is followed through the returned AsyncCommandInfo.
     */
    AsyncCommandInfo syncRuleGroupToPoliciesAsync(final int ruleGroupId, RuleGroupOperationType operation);
    
    /**
     * Used by the insert task; a false result makes the caller roll back the current connection.
     */
    boolean syncAllRuleGroupsToPolicies(OrionUser user);

    /**
     * Replaces the group's rules and then syncs the change to its policies.
     */
    boolean updateGroupAndSyncPolicy(final int ruleGroupId, final List<RuleGroupRule> rules);

    void deleteRuleGroup(final int ruleGroupId);

    void deleteRuleGroup(final String name, final RuleGroupConstants.RULE_GROUP_TYPES type, final RuleGroupConstants.RULE_GROUP_OS os);

    void deleteRulesofGroup(final int ruleGroupid, final int ruleId);

    void deleteRules(final int ruleGroupid, final Set<Integer> rulesSet);

    int duplicateRuleGroup(final int ruleGroupId, final String newName);

    void insertRuleGroupRules(final List<RuleGroupRule> rules);
    
    /**
     * Highest rule id in the group, used when assigning ids to new rules.
     */
    int getMaxValueOfRuleIdForRuleGroup(int ruleGroupId); 
    
    List<String> getPolicyAssignments(int ruleGroupId); 
    
    List<String> getRuleGroupAssignments(final String ruleName, final String osType, final String ruleType);
    
    public List<RuleGroup> getUserDefinedRuleGroups(final RuleGroupConstants.RULE_GROUP_TYPES type,final RuleGroupConstants.RULE_GROUP_OS os);
    
    List<RuleGroupRule> getRules(int ruleGroupId);

    List<RuleGroupRule> getRules(int ruleGroupId, int ruleId);
    
    List<RuleGroupRule> getRules(String type, String os);
    
    List<RuleGroupRule> getCompleteRules(String type, String os, List<Integer> rgIds);
    
    int removeTrustedUsers(String trusted_user_name,String osType,int rule_id);
    
    int removeTrustedGroup(String trusted_group_name,String osType,int rule_id);
    
    int removeUnixTrustedGroup(String trusted_group_name,String osType,int rule_id);
    
    int removeUnixTrustedUsers(String trusted_group_name,String osType,int rule_id);
    
    int removeTrustedGroup(int rule_id, int ruleGroupId);

    /**
     * action is applied both to matching existing checksum rules and to newly added ones.
     */
    String allowBanBinaryChecksum(int rule_id, List<String> checksums, String action);
    
    /**
     * Throws SQLException, so callers must handle a failed commit.
     */
    List<RuleGroup> changeCurrentRuleNameAndCommitForAllRuleGroups(String oldRuleName,String newRuleName,String osType) throws SQLException;
	
    List<RuleGroup> getDetailRuleGroupForRuleType(String ruleType);
    
    List<Integer> getRuleGroupIdsForType(String ruleType);
    
    boolean syncAdGroupsForAllRuleGroups(boolean overwriteOrionUsers, boolean overwriteEpoUsers, boolean addchildGrouplist);
    
    boolean syncAdGroupsForRuleGroups(List<Integer> ruleGroupIds, boolean overwriteOrionUsers, boolean overwriteEpoUsers, boolean addchildGrouplist);

    /**
     * checkRuleGroupPerformUpdate and issueShutDown are passed through to the save.
     */
    int saveRuleGroup(final RuleGroup ruleGroup, final String checkRuleGroupPerformUpdate, final boolean issueShutDown);

    RuleGroup saveNewRuleGroup(String ruleName,String template,RuleGroupConstants.RULE_GROUP_OS os,RuleGroupConstants.RULE_GROUP_TYPES category, boolean readOnly );
    
    void saveToExistingRuleGroup(RuleGroup ruleGroup, String osType, RuleGroupConstants.RULE_GROUP_TYPES category);

    List<PolicyObject> getPolicyObjects(String policyType, String productVersion);

    List<PolicySettings> getPolicySettings(RuleGroup ruleGroup);
    
    boolean isRuleGroupAssociatedWithPolicy(RuleGroup ruleGroup,int epoPolicyId);
    
    List<PolicyObject> getPolicyObjectsWithSettingAndValues(String policyType,String ruleGroupName);
    
    List<TrustedUserVO> getTrustedUsersForADGroup(final TrustedGroupVO TrustedGrpVO,final int ruleGroupID);
    
    boolean updatePolicyGroupVOToRuleGroup(PolicyGroupVO policyGroupVO, String osType);

    boolean updatePolicyGroupRulesToRuleGroup(RuleGroupVO ruleGroupVO);

    void copyRuleGroupRulesFrom(RuleGroup target,RuleGroup source);

    boolean renameRuleGroupAndSyncToPolicy(RuleGroup ruleGroup, String newName);
    
    boolean changeRuleGroupNameInPoliciesAssociations(RuleGroup ruleGroup, String newName);

    boolean syncRuleGroupToPolicies(RuleGroup ruleGroup, RuleGroupOperationType move);

    Result<String> exportRuleGroups(final List<RuleGroup> ruleGroups, final OutputStream out);
    
    List<RuleGroup> getShippedAndEditableRuleGroup();
    
    void addUserDefinedRuleGroupAndAdminAssocsInDB();
    
    void saveRuleGroupUserAssociationInDB(List<RuleGroupUserAssoc> ugaList);
    
    Map<Integer, List<RuleGroupUserAssoc>> getAssociationsFor(Set<Integer> ruleGroupIds);
    
    void addReadOnlyRuleGroupsAndAdminAssocsInDB();
    
    void addUserAssocsForPreshippedEditableRuleGroups();

    int getMaxValueOfRuleIdForRuleGroup(RuleGroup rg);
    
    List<RuleGroupRule> getCompleteRulesFromRuleGroup(String type, String os, int ruleGroupId);
    
    List<RuleGroupRule> getOnlyAuthUnauthRules(int ruleGroupId);
    
    List<RuleGroup> getEditableRuleGroupsForExclusionMigration(RuleGroupConstants.RULE_GROUP_TYPES type);
    
    void deleteRuleGroupAssociationFromPolicies(final RuleGroup ruleGroup);
    
    /**
     * Drops policy links to rule groups that no longer exist; the insert task calls it before a
     * sync.
     */
    void removeNonExistentRuleGroupsFromPolicies();
}
