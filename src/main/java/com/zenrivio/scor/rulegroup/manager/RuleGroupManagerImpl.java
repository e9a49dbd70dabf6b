/*
 * Coordinates rule groups by passing reads and writes to DAOs, to a rule group service that acts
 * as the current user, and to named commands run through a command invoker. Rules travel between
 * stored groups and UI value objects through converters that the factory returns for each group
 * type. Saves, renames and deletes pass the changed group to the service or to the rule group sync
 * command, which carries the change into policies. Failures are handled in three ways, depending
 * on the method: logged and returned as false, returned as null, or wrapped in ScorException.
 * Maintenance passes at the end give pre-shipped and owner-less groups an admin association and
 * detach missing built-in groups from policies, committing after each step.
 */
package com.zenrivio.scor.rulegroup.manager;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.model.PolicyType;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.AsyncCommandInfo;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.db.base.DatabaseMapper.SortOrder;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.rs.servers.FilteredServerList;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.activedirectory.manager.ActiveDirectoryManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.RuleGroupConstants.RULE_GROUP_OS;
import com.zenrivio.scor.rulegroup.RuleGroupConstants.RULE_GROUP_TYPES;
import com.zenrivio.scor.rulegroup.db.dao.RuleGroupDAO;
import com.zenrivio.scor.rulegroup.db.dao.RuleGroupRuleDAO;
import com.zenrivio.scor.rulegroup.db.dao.RuleGroupUserAssocDAO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupUserAssoc;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.rulegroup.service.RuleGroupService.RuleGroupRulesUpdateType;
import com.zenrivio.scor.rulegroup.ui.vo.RuleGroupVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupFactory;
import com.zenrivio.scor.rulegroup.util.RuleGroupOperationType;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.rulegroup.util.RuleGroupXmlWriter;
import com.zenrivio.scor.rulegroup.util.RuleGroupsInterface;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;
import com.zenrivio.scor.trusteduser.TrustedGroupUtil;
import com.zenrivio.scor.trusteduser.TrustedUserUtil;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Business Object for the rule group operations.
 *
 */
public class RuleGroupManagerImpl extends CommonBaseManager implements
		RuleGroupManager {

	/**
	 * Placeholder id written into a group that has no usable id (below 1) before it is passed to
	 * the rename sync command.
	 */
	private static final int RULE_GROUPS_ID_ZERO = 0;
	private static final Logger logger = SCLogger.getLogger();

	private RuleGroupDAO ruleGroupDAO;
	private RuleGroupRuleDAO ruleGroupRuleDAO;
	private RuleGroupUserAssocDAO ruleGroupUserAssocDAO;
	private RuleGroupService ruleGroupService;
	private CommandInvoker commandInvoker;
	/**
	 * Returns the type-specific converter for a group type value; used to turn stored rules into
	 * policy or rule group value objects and back.
	 */
	private RuleGroupFactory ruleGroupFactory = null;
	/**
	 * Provides the binary merge used by allowBanBinaryChecksum.
	 */
	private RuleGroupManagerHelper groupManagerHelper = null;
	private Resource resource;
	/**
	 * Loads policy objects by type and by id for the policy lookup methods.
	 */
	private PolicyObjectService policyObjectService;
	private ExtensionInstaller extensionInstaller;
	private SystemTreeManager systemTreeManager;
	/**
	 * Supplies the registered directory ids used by the export check, and the LDAP server list
	 * written into application and change control exports.
	 */
	private ActiveDirectoryManager activeDirectoryManager;

	public RuleGroupService getRuleGroupService() {
		return ruleGroupService;
	}

	public void setRuleGroupService(RuleGroupService ruleGroupService) {
		this.ruleGroupService = ruleGroupService;
	}

	public RuleGroupUserAssocDAO getRuleGroupUserAssocDAO() {
		return ruleGroupUserAssocDAO;
	}

	public void setRuleGroupUserAssocDAO(RuleGroupUserAssocDAO ruleGroupUserAssocDAO) {
		this.ruleGroupUserAssocDAO = ruleGroupUserAssocDAO;
	}

	@Override
	public List<String> getPolicyAssignments(int grpId){
		// Passes straight to the DAO; the returned strings are whatever the DAO query yields for
		// this group id.
		return getRuleGroupDAO().getPolicyAssignments(grpId);
	}
	
	@Override
	public List<String> getRuleGroupAssignments(String ruleType,String ruleKey,String ruleValue){
		return getRuleGroupDAO().getRuleGroupAssignments(ruleType, ruleKey, ruleValue);
	}
	/**
	 * Duplicates the rule group to duplicate rule group name
	 * 
	 * @param id
	 * @param newName
	 *            duplicate rule group name
	 * @return new id
	 */
	@Override
	public int duplicateRuleGroup(int id, String newName) {
		RuleGroup ruleGroup = getRuleGroup(id);
		// The lookup loads the group without its rules, and the service builds the copy under the
		// new name for the current user; the copy's id is returned.
		RuleGroup newRuleGroup = getRuleGroupService().duplicateRuleGroup(getUser(), ruleGroup, newName);
		return newRuleGroup.getId();
	}

	@Override
	public void deleteRuleGroup(int id) {
		RuleGroup ruleGroup = getRuleGroup(id);
		// The third argument is false here, while the name-based overload passes true; callers
		// that need the other behaviour must use that overload.
		getRuleGroupService().deleteRuleGroup(getUser(), ruleGroup, false);
	}

	@Override
	public void deleteRuleGroup(String groupName, RULE_GROUP_TYPES groupType,
			RULE_GROUP_OS groupOs) {
		RuleGroup ruleGroup = getRuleGroup(groupName, groupType.getValue(), groupOs.getValue());
		// A group not found by name, type and platform is not an error: the call logs at debug
		// level and returns without touching the service.
		if(ruleGroup == null) {
			logger.debug("No Rule-Group with name = " + groupName 
					+ ", groupType = " + groupType
					+ ", platform = " + groupOs 
					+ " found in DB.");
			return ;
		}
		getRuleGroupService().deleteRuleGroup(getUser(), ruleGroup, true);
	}

	@Override
	public void deleteRulesofGroup(int ruleGroupId, int ruleId) {
		// Wraps the single rule id in a set so it can reuse the service's bulk delete, the same
		// call deleteRules makes.
		Set<Integer> ruleIds = new HashSet<Integer>();
		ruleIds.add(ruleId);
		getRuleGroupService().deleteRulesFor(getUser(), ruleGroupId, ruleIds, false);
	}

	@Override
	public boolean syncAdGroupsForAllRuleGroups(boolean waitForPrevAdSyncCompletion, 
			boolean syncInvocation, boolean ruleGroupHasChanges) {
		logger.warn("Entering syncAdGroupsForAllRuleGroups");
		// Passes a null id list with the command type syncAllADGroups, so the command receives no
		// specific group ids.
		return syncAdGroups(waitForPrevAdSyncCompletion, syncInvocation, 
				"syncAllADGroups", null, ruleGroupHasChanges);
	}
	
	/**
	 * Builds the parameter map for the AD group sync command and runs it either synchronously or
	 * asynchronously. It returns false only when the invoker throws CommandException; in the
	 * asynchronous case true means only that the command was queued, not that it finished.
	 */
	private boolean syncAdGroups(boolean waitForPrevAdSyncCompletion, 
			boolean syncInvocation, String syncCmdType, List<Integer> ruleGrpIds, boolean ruleGroupHasChanges) {
		// The lock flag is passed as the string "true" or "false", not as a Boolean, unlike
		// ruleGroupHasChanges below.
		String waitForLock = "false";
		if(waitForPrevAdSyncCompletion) {
			waitForLock = "true";
		}
		logger.warn("Entering syncAdGroups");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmdType", syncCmdType);
		// The ids are joined by CommonUtilities.toCSV and concatenated onto an empty string, so
		// the command receives this value as a String.
		params.put("ruleGroupIds", "" + CommonUtilities.toCSV(ruleGrpIds));
		params.put("waitForLock", waitForLock);
		params.put("ruleGroupHasChanges", ruleGroupHasChanges);
		
		boolean ret = true;
		try {
			if(syncInvocation) {
				logger.warn("calling invoke(scor.cmd.syncADGroups)");
				getCommandInvoker().invoke("scor.cmd.syncADGroups", params, getUser());
			} else {
				logger.warn("calling invokeAsync(scor.cmd.syncADGroups)");
				getCommandInvoker().invokeAsync("scor.cmd.syncADGroups", params, getUser());
			}
		} catch (CommandException e) {
			logger.error("failed to perform AD group sync for the parameters " +
					"waitForPrevAdSyncCompletion=" + waitForPrevAdSyncCompletion + 
					" syncInvocation=" + syncInvocation + 
					" syncCmdType=" + syncCmdType +
					" ruleGrpIds=" + ruleGrpIds
					,  e);
			ret = false;
		}
		logger.warn("Exiting syncAdGroups");
		return ret;
	}

	@Override
	public boolean syncAdGroupsForRuleGroups(List<Integer> ruleGrpIds, 
			boolean waitForPrevAdSyncCompletion, boolean syncInvocation, boolean ruleGroupHasChanges) {
		// Same command as the all-groups sync, but with command type syncForRuleGroup and the
		// caller's id list.
		return syncAdGroups(waitForPrevAdSyncCompletion, syncInvocation, 
				"syncForRuleGroup", ruleGrpIds, ruleGroupHasChanges);
	}
	
	@Override
	public boolean syncRuleGroupToPolicies(int ruleGrpId, RuleGroupOperationType ruleGrpOperationType) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The id is sent as a string while the operation type is sent as the enum value itself.
		params.put("type", ruleGrpOperationType);
		params.put("groupId", "" + ruleGrpId);
		
		boolean ret = false;
		try {
			// The command's return value is cast to Boolean; a CommandException is logged and
			// reported as false rather than rethrown.
			ret = (Boolean) getCommandInvoker().invoke("scor.rulegroup.command.RuleGroupSyncCommand", params, getUser());
		} catch (CommandException e) {
			logger.error("failed to perform group sync for type=" + ruleGrpOperationType + " group id="+ ruleGrpId,  e);
			ret = false;
		}	
		return ret;
	}
	
	@Override
	public boolean syncRuleGroupToPolicies(RuleGroup ruleGroup, RuleGroupOperationType ruleGrpOperationType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", ruleGrpOperationType);
		// Unlike the id-only overload, the group object itself is also passed, so the command has
		// the group's data as well as its id.
		params.put("ruleGroup", ruleGroup);
		params.put("groupId", "" + ruleGroup.getId());
		
		boolean ret = false;
		try {
			ret = (Boolean) getCommandInvoker().invoke("scor.rulegroup.command.RuleGroupSyncCommand", params, getUser());
		} catch (CommandException e) {
			logger.error("failed to perform group sync for type=" + ruleGrpOperationType + " group =" + ruleGroup,  e);
			ret = false;
		}	
		return ret;
	}
	
	@Override
	public AsyncCommandInfo syncRuleGroupToPoliciesAsync(int ruleGrpId, RuleGroupOperationType ruleGrpOperationType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", ruleGrpOperationType);
		params.put("groupId", "" + ruleGrpId);
		// lets tell the command to commit after every policy gets saved.
		params.put("commitConnectionAfterEachPolicy", Boolean.TRUE);
		AsyncCommandInfo cmdInfo = null;
		try {
			// Returns the invoker's handle for the queued command; if queueing throws
			// CommandException the method logs it and returns null, so callers must check for
			// null.
			cmdInfo = getCommandInvoker().invokeAsync("scor.rulegroup.command.RuleGroupSyncCommand", params, getUser());
		} catch (CommandException e) {
			logger.error("failed to perform group sync using command " + 
						"scor.rulegroup.command.RuleGroupSyncCommand" + 
							" for type " + ruleGrpOperationType + " group id="+ ruleGrpId,  e);
		}	
		return cmdInfo;
	}

	@Override
	public boolean updateGroupAndSyncPolicy(int ruleGroupId,
			List<RuleGroupRule> rules) {
		// The id must resolve to an existing group, since setRules is called on the result
		// directly. The supplied rules replace the group's rule list and are saved with DIFF
		// update type.
		RuleGroup ruleGroup = getRuleGroup(ruleGroupId);
		ruleGroup.setRules(rules);
		// Differs from updateGroupRules only in the last flag, which is true here.
		return getRuleGroupService().addOrUpdateRuleGroup(getUser(), ruleGroup, RuleGroupRulesUpdateType.DIFF, false, true);
	}

	@Override
	public boolean syncAllRuleGroupsToPolicies(OrionUser user) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends no group id; the SYNC_ALL_GROUPS type alone selects the operation, and the user is
		// the one passed in rather than the current user.
		params.put("type",
				RuleGroupOperationType.SYNC_ALL_GROUPS);
		//lets tell the command to commit after every policy gets saved. 
		params.put("commitConnectionAfterEachPolicy", Boolean.TRUE);		
		boolean ret = false;
		try {
			ret = (Boolean) getCommandInvoker().invoke(
					"scor.rulegroup.command.RuleGroupSyncCommand", params, user);
		} catch (CommandException e) {
			logger.error("sync all groups failed", e);
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean updatePolicyGroupVOToRuleGroup(
			PolicyGroupVO policyGroupVO, String type) {
		// The value object is converted to a RuleGroup through the factory and saved with both
		// trailing flags set to true.
		RuleGroup ruleGroup = RuleGroupUtil.convertPolicyGroupVOToRuleGroup(ruleGroupFactory, policyGroupVO);
		return getRuleGroupService().addOrUpdateRuleGroup(getUser(), ruleGroup, RuleGroupRulesUpdateType.DIFF, true, true);
	}

	@Override
	public boolean updatePolicyGroupRulesToRuleGroup(
			RuleGroupVO bean) {
		List<RuleGroupRule> newRules = bean.getRules();
		// Loads the stored group with its rules, so the rules saved before this change can be
		// compared with the incoming ones.
		RuleGroup ruleGroup = getRuleGroupDetailed(bean.getId());
		boolean success = false;
		// Only when the incoming rules contain UPDATER_USER_GROUP entries are trusted users from
		// the stored group carried over. Without this step, the trusted user rules recorded for
		// those AD groups would drop out of the DIFF save.
		boolean adGroupsPresent = RuleGroupUtil.isTypePresent(bean.getRules(), PolicyConstants.Type.UPDATER_USER_GROUP);
		if (adGroupsPresent) {
			List<RuleGroupRule> prevTrustedUsersForADGroups = RuleGroupUtil
					.getPrevTrustedUsersForADGroups(bean, ruleGroup);

			// append these trusted users to new Rules
			newRules.addAll(prevTrustedUsersForADGroups);
		}
		ruleGroup.setRules(newRules);
		success = getRuleGroupService().addOrUpdateRuleGroup(getUser(), ruleGroup, RuleGroupRulesUpdateType.DIFF, true, true);
		return success;
	}

	@Override
	public RuleGroup getRuleGroup(String name, String type, String os) {
		// The type and OS strings are mapped to their enums through getByValue before the service
		// lookup; rules are not loaded.
		return getRuleGroupService().getRuleGroupBy(getUser(), name, RULE_GROUP_TYPES.getByValue(type), RULE_GROUP_OS.getByValue(os), false);
	}

	@Override
	public RuleGroup getRuleGroup(
			String name, String type,
			String os, boolean isPopulateRules, boolean isPopulateOwners) {
		// Same lookup as the three-argument form, but the caller chooses whether rules and owners
		// are loaded.
		return getRuleGroupService().getRuleGroupBy(getUser(), name, RULE_GROUP_TYPES.getByValue(type), RULE_GROUP_OS.getByValue(os), isPopulateRules, isPopulateOwners);
	}


	@Override
	public void addRuleGroup(RuleGroup group) {
		// Both trailing flags are false here, unlike the update and sync paths. saveNewRuleGroup
		// reads the group's id right after this call, so the save must leave the id set on the
		// object.
		getRuleGroupService().addOrUpdateRuleGroup(getUser(), group, RuleGroupRulesUpdateType.DIFF, false, false);
	}

	@Override
	public void updateGroupRules(int grpId, List<RuleGroupRule> rules) {
		RuleGroup ruleGroup = getRuleGroup(grpId);
		ruleGroup.setRules(rules);
		getRuleGroupService().addOrUpdateRuleGroup(getUser(), ruleGroup, RuleGroupRulesUpdateType.DIFF, false, false);
	}

	@Override
	public RuleGroup getRuleGroupDetailed(int id) {
		return getRuleGroupService().getRuleGroupById(getUser(), id, true);
	}

	@Override
	public RuleGroup getRuleGroupDetailed(
			String name, String type, String os) {
		return getRuleGroupService().getRuleGroupBy(getUser(), name, RULE_GROUP_TYPES.getByValue(type), RULE_GROUP_OS.getByValue(os), true);
	}

	@Override
	public RuleGroup getRuleGroup(int grpId) {
		return getRuleGroupService().getRuleGroupById(getUser(), grpId, false);
	}

	@Override
	public boolean isRuleGroupExists(String name,
			String type, String os) {
		// Existence is decided by a name, type and OS lookup, not by id, so a group object with a
		// wrong id but matching name still counts as existing.
		return (getRuleGroup(name, type, os) != null);
	}

	@Override
	public boolean isRuleGroupExists(RuleGroup group) {
		return isRuleGroupExists(group.getGroupName(), group.getType(), group.getPlatform());
	}

	@Override
	public List<RuleGroup> getRuleGroupDetailed(List<Integer> grpIds) {
		List<RuleGroup> grps = new ArrayList<RuleGroup>();
		// One detailed service lookup per id; results keep the order of the input ids.
		for (int grpId : grpIds) {
			grps.add(getRuleGroupDetailed(grpId));
		}
		return grps;
	}

	@Override
	public List<RuleGroup> getRuleGroups(List<Integer> grpIds) {
		// Groups come straight from the DAO; owners are filled in by the service before the list
		// is returned.
		List<RuleGroup> ruleGroups = ruleGroupDAO.getRuleGroups(grpIds);
		return getRuleGroupService().populateOwnersIn(ruleGroups);
	}

	/**
	 * Replaces the group's rule list with the rows the rule DAO returns for its id.
	 */
	private void populateGroupWithRules(RuleGroup group) {
		List<RuleGroupRule> rules = ruleGroupRuleDAO.getRules(group.getId());
		group.setRules(rules);
	}

	@Override
	public List<RuleGroup> getAllRuleGroupDetailed() {
		// Loads all groups and then makes one rules query per group, so the cost grows with the
		// number of groups.
		List<RuleGroup> groups = getRuleGroupDAO().getAll();
		for (RuleGroup group : groups) {
			populateGroupWithRules(group);
		}
		return groups;
	}

	@Override
	public List<RuleGroup> getRuleGroups(String type, String os) {
		List<RuleGroup> ruleGroups = ruleGroupDAO.getRuleGroups(type, os);
		return getRuleGroupService().populateOwnersIn(ruleGroups);
	}

	@Override
	public List<RuleGroup> getEditableRuleGroups(RULE_GROUP_TYPES type,
			RULE_GROUP_OS os, boolean populateRules) {
		List<RuleGroup> ruleGroups = ruleGroupDAO.getEditableRuleGroups(type, os);
		// An empty or null result, or populateRules false, returns the DAO's list unchanged; only
		// otherwise is each group's rules loaded.
		if(CommonUtilities.isNullOrEmpty(ruleGroups)){
			return ruleGroups;
		}
		if(!populateRules){
			return ruleGroups; 
		}
		for (RuleGroup ruleGroup : ruleGroups) {
			populateGroupWithRules(ruleGroup);
		}
		return ruleGroups;
	}

	@Override
	public List<RuleGroup> getRuleGroups(String type) {
		List<RuleGroup> ruleGroups = ruleGroupDAO.getRuleGroups(type);
		return getRuleGroupService().populateOwnersIn(ruleGroups);
	}

	@Override
	public List<RuleGroup> getRuleGroupsLike(String grpNameLike,
			String type, String os, String userDefinedOnly, int startIndex,
			int numRows, String sortColumn, SortOrder sortOrder) {
		// Paged form of the name search: startIndex and numRows bound the page, and the sort
		// column and order are passed through. getRuleGroupCount takes the same filters for the
		// total count.
		List<RuleGroup> ruleGroups = ruleGroupDAO.getRuleGroupsLike(grpNameLike, type, os, userDefinedOnly,
																	startIndex, numRows, sortColumn, sortOrder);
		return getRuleGroupService().populateOwnersIn(ruleGroups);
	}

	@Override
	public List<RuleGroup> getRuleGroupsLike(
			String grpNameLike, String type, String os, boolean userDefinedOnly) {
		// Unpaged form of the search, with userDefinedOnly as a boolean instead of a string.
		List<RuleGroup> ruleGroups = ruleGroupDAO.getRuleGroupsLike(grpNameLike, type, os, userDefinedOnly);
		return getRuleGroupService().populateOwnersIn(ruleGroups);
	}

	@Override
	public int getRuleGroupCount(String grpNameLike, String type,
			String os, String userDefinedOnly) {
		// Counts with the same name pattern, type, OS and userDefinedOnly filters as the paged
		// search, so the two can drive a paged listing.
		return ruleGroupDAO.getRuleGroupsCountLike(grpNameLike, type, os, userDefinedOnly);
	}

	@Override
	public RuleGroup getRuleGroup(String groupName,
			RULE_GROUP_TYPES groupType, RULE_GROUP_OS groupOs) {
		return getRuleGroupService().getRuleGroupBy(getUser(), groupName, groupType, groupOs, false);
	}

	@Override
	public List<RuleGroup> getUserDefinedRuleGroups(
			RULE_GROUP_TYPES groupType, RULE_GROUP_OS groupOs) {
		// Returns only the groups the service reports as owned by the current user for the given
		// type and OS.
		return getRuleGroupService().getRuleGroupsOwnedBy(getUser(), groupType,
				groupOs);
	}

	@Override
	public List<RuleGroupRule> getRules(int groupId) {
		return ruleGroupRuleDAO.getRules(groupId);
	}

	@Override
	public List<RuleGroupRule> getRules(int ruleGroupId, int ruleId) {
		return ruleGroupRuleDAO.getRules(ruleGroupId, ruleId);
	}

	@Override
	public List<RuleGroupRule> getRules(String ruleName, String ruleValue) {
		return ruleGroupRuleDAO.getRules(ruleName, ruleValue);
	}

	@Override
	public int removeTrustedUsers(String groupDN,
			String activeDirectoryId, int groupId) {
		// Passes the DN, directory id and group id to the DAO and returns the DAO's count.
		return ruleGroupRuleDAO.removeTrustedUsers(groupDN, activeDirectoryId, groupId); 
	}

	@Override
	public int removeTrustedGroup(String groupDN,
			String activeDirectoryId, int groupId) {
		return ruleGroupRuleDAO.removeTrustedGroup(groupDN, activeDirectoryId, groupId);
	}

	
	@Override
	public int removeUnixTrustedUsers(String gidNumber,
			String ldapServerId, int ruleGroupId) {
		// The Unix removals identify the LDAP group by gid number and LDAP server id instead of DN
		// and AD id.
		return ruleGroupRuleDAO.removeUnixTrustedUsers(gidNumber, ldapServerId, ruleGroupId);
	}
	
	
	@Override
	public int removeUnixTrustedGroup(String gidNumber,
			String ldapServerId, int ruleGroupId) {
		return ruleGroupRuleDAO.removeUnixTrustedGroup(gidNumber, ldapServerId, ruleGroupId);
	}
	
	
	@Override
	public int removeTrustedGroup(int groupId, int ruleId) {
		return ruleGroupRuleDAO.removeTrustedGroup(groupId, ruleId);
	}

	public RuleGroupDAO getRuleGroupDAO() {
		return ruleGroupDAO;
	}

	public void setRuleGroupDAO(RuleGroupDAO ruleGroupDAO) {
		this.ruleGroupDAO = ruleGroupDAO;
	}

	public RuleGroupRuleDAO getRuleGroupRuleDAO() {
		return ruleGroupRuleDAO;
	}

	public void setRuleGroupRuleDAO(RuleGroupRuleDAO ruleGroupRuleDAO) {
		this.ruleGroupRuleDAO = ruleGroupRuleDAO;
	}

	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}

	@Override
	public String allowBanBinaryChecksum(int ruleGroupId,
			List<String> binarySha1List, String action) {
		// The action is matched without regard to case: "ban" and "ALLOW" pass, while "Block"
		// throws INVALID_ALLOW_BAN_ACTION_NAME before any lookup.
		if ((!action.equalsIgnoreCase("Allow"))
				&& (!action.equalsIgnoreCase("Ban"))) {
			throw new ScorException(ScorReturnCodes.INVALID_ALLOW_BAN_ACTION_NAME);
		}

		RuleGroup ruleGroup = getRuleGroup(ruleGroupId);
		if (ruleGroup == null) {
			throw new ScorException(ScorReturnCodes.INVALID_GROUP_ID);
		}
		// The lookup above loads the group without rules, so its rules are fetched separately
		// before conversion.
		ruleGroup.setRules(getRules(ruleGroupId));

		// Always uses the APPLICATION_CONTROL converter and casts its result, so the group id is
		// expected to name an application control group.
		RuleGroupsInterface intf = getRuleGroupFactory().getPolicyGroup(
				RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
		ApplicationControlPolicyVO policyVO = (ApplicationControlPolicyVO) intf.convertToPolicyGroupVO(ruleGroup, getUser(),resource);
		List<AllowBanBinaryVO> binaries = policyVO.getBinaries();

		// Merges the given SHA-1 list into the binaries as allowed or banned entries according to
		// the action.
		getGroupManagerHelper().mergeBinariesByChecksum(binaries, binarySha1List, action);

		policyVO.setBinaries(binaries);
		// Now Serialize it to RuleGroup format
		RuleGroupVO ruleGroupVO = intf.convertToRuleGroupVO(policyVO);
		updateGroupAndSyncPolicy(ruleGroupVO.getId(), ruleGroupVO.getRules());
		// The returned name is the one read before the update.
		return ruleGroup.getGroupName();
	}

	@Override
	public List<RuleGroup> changeCurrentRuleNameAndCommitForAllRuleGroups(String ruleType, String currentRuleName,
			String targetRuleName) throws SQLException {
		
		// Selects only the groups that have a rule of this type with the current name; each is
		// then loaded, renamed, saved and committed in turn.
		List<RuleGroup> listOfGroupsWithUpdaterTags= getRuleGroupDAO().getRuleGroupWithGivenRules(ruleType, currentRuleName);
		
		/* Now iterate over all the rule Group and edit the vo and trigger sync */

		for (RuleGroup ruleGroup : listOfGroupsWithUpdaterTags) {
			populateGroupWithRules(ruleGroup);
			// modifyRuleName and vo
			updateRuleGroupRuleName(ruleGroup, currentRuleName,
					targetRuleName, ruleType);
			// /save rule group and sync
			getRuleGroupService().addOrUpdateRuleGroup(getUser(), ruleGroup,
					RuleGroupRulesUpdateType.DIFF, false, true);
			// commit
			getConnection().commit();
		}
		return listOfGroupsWithUpdaterTags;
	}

	private void updateRuleGroupRuleName(RuleGroup ruleGroupWithGivenId,
			String currentRuleName, String targetRuleName, String RuleType) {
		// Looks up the rules of the given type, keyed by integer, and renames every rule whose
		// name equals the current name exactly. The comparison is case-sensitive, so "Tag" does
		// not match "tag".
		Map<Integer, List<RuleGroupRule>> groupRulesMap = ruleGroupWithGivenId
				.getRuleGroupRulesMapByType().get(RuleType);

		for (Entry<Integer, List<RuleGroupRule>> entry : groupRulesMap
				.entrySet()) {
			List<RuleGroupRule> listOfRuleGroupRules = entry.getValue();
			for (RuleGroupRule ruleGroupRule : listOfRuleGroupRules) {
				if (ruleGroupRule.getName().equals(currentRuleName)) {
					ruleGroupRule.setName(targetRuleName);
				}
			}
		}
	}

	public void setRuleGroupFactory(RuleGroupFactory ruleGroupFactory) {
		this.ruleGroupFactory = ruleGroupFactory;
	}

	public RuleGroupFactory getRuleGroupFactory() {
		return ruleGroupFactory;
	}

	public void setGroupManagerHelper(RuleGroupManagerHelper groupManagerHelper) {
		this.groupManagerHelper = groupManagerHelper;
	}

	public RuleGroupManagerHelper getGroupManagerHelper() {
		return groupManagerHelper;
	}

	public ExtensionInstaller getExtensionInstaller() {
		return extensionInstaller;
	}

	public void setExtensionInstaller(ExtensionInstaller extensionInstaller) {
		this.extensionInstaller = extensionInstaller;
	}

	public SystemTreeManager getSystemTreeManager() {
		return systemTreeManager;
	}

	public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
		this.systemTreeManager = systemTreeManager;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	@Override
	public void insertRuleGroupRules(List<RuleGroupRule> groupRules) {
		getRuleGroupRuleDAO().insertRuleGroupRules(groupRules);
	}


	@Override
	public int getMaxValueOfRuleIdForRuleGroup(int ruleGroupId){
		return getRuleGroupRuleDAO().getMaxValueOfRuleIdForRuleGroup(ruleGroupId);
	}
	@Override
	public List<RuleGroup> getAllRuleGroups() {
		return getRuleGroupDAO().getAll();
	}

	@Override
	public List<RuleGroup> getDetailRuleGroupForRuleType(String type) {
		List<RuleGroup> groups = new ArrayList<RuleGroup>();
		if (type == null) {
			return groups;
		}
		List<Integer> ruleGroupIds = getRuleGroupIdsForType(type);
		logger.info(" Found " + ruleGroupIds.size() + " Rule Groups for type " + type);
		return getRuleGroupDetailed(ruleGroupIds);
	}
	
	@Override
	public List<Integer> getRuleGroupIdsForType(String type){
		return getRuleGroupRuleDAO().getRuleGroupIdsForType(type);
	}

	@Override
	public int saveRuleGroup(RuleGroup ruleGroup, String groupData, boolean isNewRuleGroup) 
	{
		// The group's type string picks the converter for both paths; for new groups the platform
		// string is also mapped to its enum.
		final RULE_GROUP_TYPES ruleGroupType = RULE_GROUP_TYPES.getByValue(ruleGroup.getType());
		int ruleGroupId;
		if(isNewRuleGroup)
		{
			final RULE_GROUP_OS newRuleGroupOS = RULE_GROUP_OS.getByValue(ruleGroup.getPlatform());
			// For a new group, groupData is parsed into rules after the bare group is inserted,
			// and the new id comes from that insert.
			RuleGroup newRuleGroup = saveNewRuleGroup(ruleGroup.getGroupName(), groupData, 
														newRuleGroupOS, ruleGroupType, 
															Boolean.valueOf(ruleGroup.isReadOnly()));
			ruleGroupId = newRuleGroup.getId();
		}
		else
		{
			// For an existing group, groupData is merged into the stored rules, and the group's
			// own id is returned.
			saveToExistingRuleGroup(ruleGroup, groupData, ruleGroupType);
			ruleGroupId = ruleGroup.getId();
		}
		logger.debug("Saving rule group " + ruleGroup);
		return ruleGroupId;
	}

	@Override
	public RuleGroup saveNewRuleGroup(String groupNameParam,
			String groupData, RULE_GROUP_OS ruleGroupOS,
			RULE_GROUP_TYPES groupType, boolean readOnly) 
	{
		// The name is validated before anything is written, so an invalid name stops the save
		// before any insert.
		RuleGroupUtil.validateRuleGroupName(groupNameParam);

		RuleGroup group = new RuleGroup(groupNameParam, ruleGroupOS.getValue(), groupType.getValue(), String.valueOf(readOnly));
		// Inserts the group without rules first; the id set here is copied into the converted
		// rules bean on the following lines.
		addRuleGroup(group);
		RuleGroupsInterface intf = getRuleGroupFactory().getPolicyGroup(groupType.getValue());
		// The converter for the group type parses groupData into a RuleGroupVO holding rules only;
		// id and name are set afterwards.
		RuleGroupVO bean = intf.convertToPolicyGroupRules(groupData);
		bean.setId(group.getId());
		bean.setName(groupNameParam);
		// Saves the parsed rules with updateGroupRules, whose last flag is false, unlike the
		// existing-group path, which uses updateGroupAndSyncPolicy.
		updateGroupRules(bean.getId(), bean.getRules());
		return group; 
	}

	@Override
	public void saveToExistingRuleGroup(RuleGroup ruleGroup,
			String groupData, RULE_GROUP_TYPES ruleGroupType) 
	{
		RuleGroupsInterface awlIntf = getRuleGroupFactory().
				getPolicyGroup(ruleGroupType.getValue());
		
		// The converter merges the incoming data with the existing group, using the current user
		// and resource, and returns the combined rule set, which is then saved with DIFF update
		// type.
		RuleGroupVO modifiedRuleGroupVO = awlIntf.
				mergeJSONToExistingRuleGroup(ruleGroup, groupData, getUser(), 
						getResource());
		updateGroupAndSyncPolicy(ruleGroup.getId(), modifiedRuleGroupVO
				.getRules());
	}
	
	private PolicyType getPolicyType(String featureTextId, String categoryTextId) throws IOException, SQLException {
		// The policy type service is fetched by bean name from PolicyMgmt on each call rather than
		// held as a field.
		PolicyTypeService policyTypeService = (PolicyTypeService) CommonUtilities.getBean(
				"PolicyMgmt", "epo.policyTypeService");
		
		return policyTypeService.getPolicyTypeByTextID(getConnection(), 
				featureTextId, categoryTextId, categoryTextId);
	}

	@Override
	public List<PolicyObject> getPolicyObjectsWithSettingAndValues(String featureTextId, String categoryTextId)
	{
		List<PolicyObject> ret = new ArrayList<PolicyObject>();
		try
		{
			logger.debug("Getting Policy Objects by FeatureID, CategoryID:  " + featureTextId + "," + categoryTextId);
			// First collects the policy objects of the matching type, then loads each one again by
			// id with the flag set to true.
			List<PolicyObject> policyObjects = getPolicyObjects(featureTextId, categoryTextId);

			for(PolicyObject policyObject : policyObjects){
				logger.debug("Getting policy Object from ePO by ID " + policyObject.getId() );
				PolicyObject policyObjectWithSettings = getPolicyObjectService().getPolicyObjectById(getConnection(),
						getUser(), policyObject.getId(), true);
				ret.add(policyObjectWithSettings);
			}
		}
		catch (Exception e) {
			logger.error("Failed to get the policy for featureTextId=" + featureTextId + " categoryTextId=" + categoryTextId, e);
			throw new ScorException(e);
		}

		return ret;
	}
	
	@Override
	public List<PolicyObject> getPolicyObjects(String featureTextId, String categoryTextId)
	{
		List<PolicyObject> ret = new ArrayList<PolicyObject>();
		try
		{
			PolicyType policyType = getPolicyType(featureTextId, categoryTextId);
			// When no policy type matches, or the service returns null, the result is an empty
			// list rather than null.
			if(policyType != null) {
				logger.debug("Getting Policy Object by PolicyType from ePO " + policyType.getId());
				List<PolicyObject> pObjects = getPolicyObjectService().
						getPolicyObjectsByPolicyType(getConnection(), getUser(), policyType.getId());
				if(pObjects != null) {
					ret.addAll(pObjects);
				}
			}
		}
		catch (Exception e) {
			logger.error("Failed to get the policy for featureTextId=" + featureTextId + " categoryTextId=" + categoryTextId, e);
			throw new ScorException(e);
		}

		return ret;
	}
	
	@Override
	public List<PolicySettings> getPolicySettings(RuleGroup ruleGroup) {
		return ruleGroupDAO.getPolicySettings(ruleGroup);
	}
	
	@Override
	public boolean isRuleGroupAssociatedWithPolicy(RuleGroup ruleGroup, int policyObjectId) {
		return ruleGroupDAO.isRuleGroupAssociatedWithPolicy(ruleGroup, policyObjectId);
	}

	@Override
	public List<TrustedUserVO> getTrustedUsersForADGroup(TrustedGroupVO trustedGroup, int ruleGroupId) {
		
		List<RuleGroupRule> trustedUsersInDB = null;
		// Unix trusted groups are matched by gid number and LDAP server id; all others by group DN
		// and Active Directory id. Either way, the matching rule rows are converted to
		// TrustedUserVO objects.
		if(TrustedGroupUtil.isUnixTrustedGroup(trustedGroup)) {
			trustedUsersInDB = ruleGroupRuleDAO.getUnixTrustedUserRulesOfLDAPGroup(trustedGroup.getGidNumber(), 
					trustedGroup.getLdapServerId(), ruleGroupId);
		}else {
			trustedUsersInDB = ruleGroupRuleDAO.getTrustedUserRulesOfADGroup(trustedGroup.getGroupDN(), 
					trustedGroup.getActiveDirectoryId(), ruleGroupId);
		}
		return TrustedUserUtil.getTrustedUsers(trustedUsersInDB);
	}

	@Override
	public void deleteRules(int ruleGroupId, Set<Integer> ruleIds) {
		getRuleGroupService().deleteRulesFor(getUser(), ruleGroupId, ruleIds, false);
	}

	@Override
	public List<RuleGroupRule> getCompleteRules(String ruleName,
			String ruleValue, List<Integer> ruleGroupIds) {
		// Restricts the rule name and value match to the listed group ids;
		// getCompleteRulesFromRuleGroup reuses this with a single id.
		return getRuleGroupRuleDAO().getCompleteRules(ruleName, ruleValue, ruleGroupIds);
	}

	@Override
	public void copyRuleGroupRulesFrom(RuleGroup fromRuleGroup,
			RuleGroup toRuleGroup) {
		
		// Both groups are checked by name, type and platform before copying; if either is absent,
		// nothing is copied and the exception names both groups.
		if(isRuleGroupExists(fromRuleGroup) && isRuleGroupExists(toRuleGroup))
			
			getRuleGroupRuleDAO().copyRuleGroupRules(fromRuleGroup.getId(), toRuleGroup.getId());
			
		else {
			
			throw new ScorException("Either "+ fromRuleGroup.getGroupName() + " rule group or " +
				toRuleGroup.getGroupName() +" rule group does not exist");
		}
	}

	@Override
	public boolean renameRuleGroupAndSyncToPolicy(
			RuleGroup ruleGroup, String newRuleGroupName) {
		// The last argument to renameRuleGroup is true here.
		return getRuleGroupService().renameRuleGroup(getUser(), ruleGroup, newRuleGroupName, true);
	}
	
	@Override
	public boolean changeRuleGroupNameInPoliciesAssociations(
			RuleGroup ruleGroup, String newRuleGroupName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", RuleGroupOperationType.RENAME_RULE_GROUP);

		// An id of 1 or more is sent on its own. Otherwise the id is set to 0 and the whole group
		// object is sent, so the command must find the group by its other fields; for example, id
		// -1 is sent as groupId "0" with the group attached.
		if(validateRuleGroupID(ruleGroup)){ 
			params.put("groupId", "" + ruleGroup.getId());
		}else{
			// This changes the caller's RuleGroup object, which keeps id 0 after the call.
			ruleGroup.setId(RULE_GROUPS_ID_ZERO);
			params.put("groupId", "" + ruleGroup.getId());
			params.put("ruleGroup", ruleGroup);
		}
		params.put("newRuleGroupName", newRuleGroupName);
		
		boolean ret = false;
		try {
			// The command returns a Boolean; an invocation failure is logged with the old and new
			// names and reported as false.
			ret = (Boolean) getCommandInvoker().invoke("scor.rulegroup.command.RuleGroupSyncCommand", params, getUser());
		} catch (CommandException e) {
			logger.error("failed to rename rule group : " + ruleGroup.getGroupName() + " to : " + newRuleGroupName,  e);
			ret = false;
		}	
		return ret;
	}

	private boolean validateRuleGroupID(RuleGroup ruleGroup) {
		// Only positive ids count as valid: 1 passes, while 0 and negative values fail.
		if(ruleGroup.getId() >= 1){
			return true;
		}
		return false;
	}
	
	public void setPolicyObjectService(PolicyObjectService policyObjectService) {
		this.policyObjectService = policyObjectService;
	}

	public PolicyObjectService getPolicyObjectService() {
		return policyObjectService;
	}

	@Override
	public Result<String> exportRuleGroups(List<RuleGroup> ruleGroups,
			OutputStream outputStream) {
		
		Result<String> successResult = new Result<String>(ScorReturnCodes.SUCCESS, null);
		// A null or empty list exports nothing and still reports SUCCESS, without writing to or
		// flushing the stream.
		if(CommonUtilities.isNullOrEmpty(ruleGroups)){
			return successResult;
		}	
		
		boolean isAwlOrCcGroupExists = false;
		// Only the first group's type is checked: if it is application control or change control,
		// the LDAP server list is added to the export for the whole list.
		if (RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue().
				equals(ruleGroups.get(0).getType())
			||
			RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.getValue().
				equals(ruleGroups.get(0).getType())) {
			isAwlOrCcGroupExists = true;
		}
		
		// The export stops before anything is written if any application or change control group
		// refers to a directory that is no longer registered.
		successResult = validateADGroups(ruleGroups);
		
		if(!successResult.isSuccess()){
			return successResult;
		}
		try{
			final RuleGroupXmlWriter xmlWriter = new RuleGroupXmlWriter();
			if (isAwlOrCcGroupExists) {
				FilteredServerList filteredServerList = new FilteredServerList();
				// Requests registered servers of type "ldap" from the directory manager; these are
				// written alongside the groups.
				filteredServerList.setServerType("ldap");
				List<RegisteredServer> regServerList = getActiveDirectoryManager().
						getRegisteredServersList(filteredServerList);
				xmlWriter.writeXml(ruleGroups, regServerList , outputStream); 
			}else {
				xmlWriter.writeXml(ruleGroups, outputStream);
			}
			// Flushes so the caller receives all the XML before the method returns. Any failure
			// while writing is logged and turned into an ERROR_EXPORTING_RULEGROUP result with a
			// localized message.
			outputStream.flush();
			return successResult;
		}catch(Exception e){
			logger.error("Error in writing rule groups into " +
					"outputstream.", e);
			return new Result<String>(ScorReturnCodes.
					ERROR_EXPORTING_RULEGROUP,null, getResource().
					getString(ScorReturnCodes.
							ERROR_EXPORTING_RULEGROUP.getDisplayKey(), getUserLocale(getUser())));
		}
	}
	
	private Result<String> validateADGroups(List<RuleGroup> ruleGroups) {
		
		// Fetches the registered directory ids once and checks every application or change control
		// group against them; other group types are skipped.
		List<Integer> existingADIdList = getActiveDirectoryManager().getADIdList();
		StringBuilder orphanADGroupsMsg = new StringBuilder();
		for (RuleGroup group : ruleGroups) {
			
			boolean isAwlGroup = RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.
					getValue().equals(group.getType());
			boolean isCCGroup = RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.
					getValue().equals(group.getType());
			
			if (!(isAwlGroup || isCCGroup)){
				continue;
			}
			List<TrustedGroupVO> orphanADGroups = RuleGroupUtil.
					checkAndGetOrphanADGroups(group, existingADIdList);
			
			String orphanADGroupAndDnNames = TrustedGroupUtil.getAllADGroupNamesAndDn(
					orphanADGroups, getResource() , getUser(), getUserLocale(getUser()));
	
			// Each group with orphan directory groups adds one bracketed entry holding the
			// localized group label, the group name and the orphan names and DNs.
			if (CommonUtilities.isNotEmpty(orphanADGroupAndDnNames)) {
				String ruleGroup = getResource().formatString("scor.policy.group", 
						getUserLocale(getUser()), new Object[0]);
				orphanADGroupsMsg.append("[" +ruleGroup+ ": " + 
						group.getGroupName() + " " + orphanADGroupAndDnNames + "]");
			}		
		}
	
		if(orphanADGroupsMsg.length() > 0) {
			logger.error("The active directory specified in some of the rule-groups are not " +
					"present in ePO. " + orphanADGroupsMsg);
			// The number is only used to build the resource key for the first line of the message;
			// the collected entries are then inserted into the orphan group note.
			int returnCode = 906;
			String msg = getResource().formatString("scor.error." + returnCode, 
					getUserLocale(getUser()), new Object[0]) + "\n" + 
					getResource().formatString("scor.policy.groups.exportgroups." +
							"orphanadgroups.note", getUserLocale(getUser()), new Object[]{orphanADGroupsMsg});
			
			return new Result<String>(ScorReturnCodes.
					ERROR_EXPORTING_RULEGROUP,null,msg);
		}
		return new Result<String>(ScorReturnCodes.
				SUCCESS,null);
	}

	@Override
	public void addReadOnlyRuleGroupsAndAdminAssocsInDB() {
		// Loads the read-only groups, removes those that already have an association, and saves
		// one new association per remaining group through the RuleGroupUtil factory method, so a
		// second run adds nothing for groups already handled.
		List<RuleGroup> ruleGroupList = ruleGroupDAO.getReadOnlyRulegroups();
		filterRuleGroupsHavingExistingAssocsInDb(ruleGroupList);
		List<RuleGroupUserAssoc>  ruleGroupUserAssocList = RuleGroupUtil
				.createAndGetRuleGroupAssociationWithGlobalAdmin(ruleGroupList);
		saveRuleGroupUserAssociationInDB(ruleGroupUserAssocList);
	}

	@Override
	public void addUserAssocsForPreshippedEditableRuleGroups() {
		// Same flow as the read-only case, but for the fixed set of pre-shipped editable groups.
		List<RuleGroup> ruleGroupList = getShippedAndEditableRuleGroup();
		filterRuleGroupsHavingExistingAssocsInDb(ruleGroupList);
		List<RuleGroupUserAssoc>  ruleGroupUserAssocList = RuleGroupUtil.createAndGetRuleGroupAssociationWithGlobalAdmin(ruleGroupList);
		saveRuleGroupUserAssociationInDB(ruleGroupUserAssocList);
	}

	private void filterRuleGroupsHavingExistingAssocsInDb(List<RuleGroup> ruleGroupList){
		// Edits the caller's list in place. Example: ids 3 and 7, with associations stored only
		// for 7, leaves only group 3, so only groups without any association go on to be saved.
		Map<Integer, List<RuleGroupUserAssoc>> existingAssocs = getAssociationsFor(getIdsFrom(ruleGroupList));

		List<RuleGroup> ruleGroupsWithAssocs = new ArrayList<RuleGroup>();
		/* remove that rule groups which have entry in rule group user association table*/
		for (RuleGroup ruleGroup : ruleGroupList) {
			if (existingAssocs.containsKey(ruleGroup.getId())) {
				ruleGroupsWithAssocs.add(ruleGroup);
			}
		}
		// Matching groups are collected first and removed afterwards, so the list is never changed
		// while the loop walks it.
		ruleGroupList.removeAll(ruleGroupsWithAssocs);
	}

	private Set<Integer> getIdsFrom(List<RuleGroup> ruleGroupList) {
		// A set is used, so duplicate ids in the list are queried only once.
		Set<Integer> ids = new HashSet<Integer>();
		for (RuleGroup ruleGroup : ruleGroupList) {
			ids.add(ruleGroup.getId());
		}
		return ids;
	}
	
	@Override
	public List<RuleGroup> getShippedAndEditableRuleGroup() {
		
		// These lookups are by fixed name, type and platform; a missing "Global Rules" row could add
		// a null entry to the list, while a missing observation group is left out.
		List<RuleGroup> ruleGroupList = new ArrayList<RuleGroup>();
		ruleGroupList.add(ruleGroupDAO.getRuleGroup(RuleGroupConstants.RULE_GROUP_GLOBAL_RULES, 
													RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), 
													RuleGroupConstants.RULE_GROUP_OS.WIN.getValue()));
		ruleGroupList.add(ruleGroupDAO.getRuleGroup(RuleGroupConstants.RULE_GROUP_GLOBAL_RULES, 
													RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(),
													RuleGroupConstants.RULE_GROUP_OS.UNIX.getValue()));
		// The observation group is only looked up for the Windows platform.
		RuleGroup observationRuleGroup = ruleGroupDAO.getRuleGroup("Global Observation Rules (Deprecated)",
													RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), 
													RuleGroupConstants.RULE_GROUP_OS.WIN.getValue());
		if (observationRuleGroup != null) {
			ruleGroupList.add(observationRuleGroup);
		}
		return ruleGroupList;
	}

	@Override
	public void saveRuleGroupUserAssociationInDB(List<RuleGroupUserAssoc> ruleGroupUserAssocList) {
		// Saves the whole list in one DAO call.
		ruleGroupUserAssocDAO.add(ruleGroupUserAssocList);
		
	}

	@Override
	public void addUserDefinedRuleGroupAndAdminAssocsInDB() {
		// Starts from editable groups without owners and drops the pre-shipped ones by name, so
		// only user-created groups get the admin association.
		List<RuleGroup> ruleGroupList = filterPreshippedRuleGroups(ruleGroupDAO.getEditableRuleGroupsNotHavingOwners());
		List<RuleGroupUserAssoc>  ruleGroupUserAssocList = RuleGroupUtil.createAndGetRuleGroupAssociationWithGlobalAdmin(ruleGroupList);
		saveRuleGroupUserAssociationInDB(ruleGroupUserAssocList);
	}

	/** Drops the pre-shipped rule groups from the given list. */
	private List<RuleGroup> filterPreshippedRuleGroups(List<RuleGroup> ruleGroupList) {
		
		List<RuleGroup> filteredRuleGroupList = new ArrayList<RuleGroup>();
		for (RuleGroup ruleGroup : ruleGroupList) {
			String ruleGroupName = ruleGroup.getGroupName(); 
			// Matching is by exact name only, so a group with either name is dropped whatever its
			// type or platform.
			if(!(ruleGroupName.equals(RuleGroupConstants.RULE_GROUP_GLOBAL_RULES) ||
					ruleGroupName.equals("Global Observation Rules (Deprecated)"))){
				filteredRuleGroupList.add(ruleGroup);
			}
		}
		return filteredRuleGroupList;
	}
	
	@Override
	public Map<Integer, List<RuleGroupUserAssoc>> getAssociationsFor(Set<Integer> ruleGroupIDs) {
		List<RuleGroupUserAssoc> ruleGroupUserAssocs = getRuleGroupUserAssocDAO().getAssociationsFor(ruleGroupIDs);
		// Groups the DAO rows by policy group id. Example: rows for groups 5, 5 and 9 give 5
		// mapped to two rows and 9 mapped to one; ids with no rows have no key at all.
		Map<Integer, List<RuleGroupUserAssoc>> ruleGroupUserAssocMap = new HashMap<Integer, List<RuleGroupUserAssoc>>();
		for(RuleGroupUserAssoc ruleGroupUserAssoc : ruleGroupUserAssocs) {
			List<RuleGroupUserAssoc> assocs = ruleGroupUserAssocMap.get(ruleGroupUserAssoc.getPolicyGroupId());
			if(assocs == null) {
				assocs = new ArrayList<RuleGroupUserAssoc>();
				ruleGroupUserAssocMap.put(ruleGroupUserAssoc.getPolicyGroupId(), assocs);
			}
			assocs.add(ruleGroupUserAssoc);
		}
		return ruleGroupUserAssocMap;
	}

	public ActiveDirectoryManager getActiveDirectoryManager() {
		return activeDirectoryManager;
	}

	public void setActiveDirectoryManager(
			ActiveDirectoryManager activeDirectoryManager) {
		this.activeDirectoryManager = activeDirectoryManager;
	}

	@Override
	public int getMaxValueOfRuleIdForRuleGroup(RuleGroup ruleGroup) {
		// Same as the id overload, reading the id from the group.
		return ruleGroupRuleDAO.getMaxValueOfRuleIdForRuleGroup(ruleGroup.getId());
	}
	
	@Override
	public List<RuleGroupRule> getCompleteRulesFromRuleGroup( String ruleName, String ruleValue,
			int ruleGroupId) {
		// Wraps the single id in a list to reuse the multi-group DAO query.
		List<Integer> ruleGroupIds = new ArrayList<Integer>();
		ruleGroupIds.add(ruleGroupId);
		return getRuleGroupRuleDAO().getCompleteRules(ruleName, ruleValue, ruleGroupIds);
	}

	@Override
	public List<RuleGroupRule> getOnlyAuthUnauthRules(int ruleGroupId) {
		List<Integer> ruleGroupIds = new ArrayList<Integer>();
		ruleGroupIds.add(ruleGroupId);
		return getRuleGroupRuleDAO().getOnlyAuthUnauthRules(ruleGroupIds);
	}

	@Override
	public List<RuleGroup> getEditableRuleGroupsForExclusionMigration(RULE_GROUP_TYPES type) {
		return ruleGroupDAO.getEditableRuleGroupsForExclusionMigration(type);
	}

	@Override
	public void deleteRuleGroupAssociationFromPolicies(RuleGroup ruleGroup) {
		// Both a false result and a command failure come back as false from the sync, and either
		// case becomes SYNC_POLICY_ERROR.
		boolean syncResult = syncRuleGroupToPolicies(ruleGroup, RuleGroupOperationType.DELETE);
		if (!syncResult) {
			logger.error("Failed to perform group sync while deleting group " 
					+ ruleGroup.getGroupName());
			throw new ScorException(ScorReturnCodes.SYNC_POLICY_ERROR);
		}
	
	}

	@Override
	public void removeNonExistentRuleGroupsFromPolicies() {
		// Each built-in group that no longer exists is detached from policies and committed on its
		// own, so the first detach is kept even if the second fails.
		try {
			// check for Global Observation Rules (deprecated)
			if (!isRuleGroupExists(RuleGroupUtil.getGlobalObservationulesRuleGroup())) {
				deleteRuleGroupAssociationFromPolicies(RuleGroupUtil.getGlobalObservationulesRuleGroup());
				getScorConnectionFactory().commitCurrentConnection();
				logger.debug("deleted policy association of global observation rules rule group");
			}
			// check for Global Self Approval List
			if (!isRuleGroupExists(RuleGroupUtil.getGlobalSelfApprovalRulesRuleGroup())) {
				deleteRuleGroupAssociationFromPolicies(RuleGroupUtil.getGlobalSelfApprovalRulesRuleGroup());
				getScorConnectionFactory().commitCurrentConnection();
				logger.debug("deleted policy association of global self approval rules rule group");
			}
		} catch (Exception e) {
			logger.error("Failed to remove Non-Existant rule group associations from default policies", e);
		}
	}} // end of class
