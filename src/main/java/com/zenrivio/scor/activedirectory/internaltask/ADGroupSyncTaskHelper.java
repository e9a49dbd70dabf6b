package com.zenrivio.scor.activedirectory.internaltask;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.scor.activedirectory.command.ADGroupsSyncCommand;
import com.zenrivio.scor.activedirectory.manager.ActiveDirectoryManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.ldap.manager.LdapServerManager;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupOperationType;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.trusteduser.TrustedGroupUtil;
import com.zenrivio.scor.trusteduser.TrustedUserUtil;
import com.zenrivio.scor.trusteduser.manager.TrustedUserManager;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Sync groups
 */
public class ADGroupSyncTaskHelper {

	private static final Logger logger = Logger
			.getLogger(ADGroupSyncTaskHelper.class);

	private boolean isDebugEnabled;
	private OrionUser user;
	private CommandInvoker commandInvoker;
	private ScorConnectionFactory scorConnectionFactory;
	private ActiveDirectoryManager adManager;
	private TrustedUserManager trustedUserManager;
	private RuleGroupManager ruleGroupManager;
	/**
	 * Starts true and is only ever set to false, so one failed group or rule group marks the whole
	 * run as failed. It is never reset, so a reused instance keeps reporting failure after its
	 * first failed run.
	 */
	private boolean isSuccess = true;
	/**
	 * Filled at the start of each run. getADServerIdentifier reads it, so it must be loaded before
	 * any group is synced or logged.
	 */
	private Map<String, String> adIdADServerNameMap;

	/**
	 * AD sync command
	 */
	private ADGroupsSyncCommand adGroupsSyncCommand;
	private LdapServerManager ldapServerManager;

	/**
	 * @see #synchronizeADGroupsForRuleGroups(List)
	 */
	public boolean synchronizeADGroups() {
		// A null id list is passed straight to getCompleteRules, which this method relies on to
		// mean every rule group.
		return synchronizeADGroupsForRuleGroups(null);
	}

	/**
	 * <p>
	 * Steps to synchronize Active Directory Groups defined in rule groups with
	 * AD Server:
	 * </p>
	 * <ul>
	 * <li>Fetch AD Id and its name mapping from DB</li>
	 * <li>Fetch all LDAP group rules available in the given rule groups</li>
	 * <li>Create a map of rule group id and its associated AD groups</li>
	 * <li>Sync each AD group with its corresponding AD Server and update the
	 * changes in DB.</li>
	 * <li>Once all the AD groups are synced with AD server, invoke "Sync Rule
	 * Group and Policy" wherever modifications happen.</li>
	 * </ul>
	 * 
	 */
	public boolean synchronizeADGroupsForRuleGroups(List<Integer> ruleGroupIds) {

		logger.info("Synchronization started for LDAP Groups in rule group ids "
				+ ruleGroupIds);
		try {
			// Cached once per run so that logDebugMessage does not re-query the logger for each
			// message.
			isDebugEnabled = logger.isDebugEnabled();
			isSuccess = true;
			Map<Integer, List<TrustedGroupVO>> ruleGroupADGroupsMap = null;

			// Get AD Id and its name mapping from DB
			adIdADServerNameMap = getAdManager().getADIdADServerNameMap();

			// Only rules of the updater user group type are fetched. Each one becomes a group or
			// user entry keyed by its rule group and rule id.
			List<RuleGroupRule> rules = getRuleGroupManager()
					.getCompleteRules("type",
							PolicyConstants.Type.UPDATER_USER_GROUP.getValue(),
							ruleGroupIds);

			if (CommonUtilities.isNullOrEmpty(rules)) {
				logger.info("No LDAP groups to synchronize");
				// An empty result counts as success. The finally block still runs its rollback
				// before this value is returned.
				return true;
			}

			ruleGroupADGroupsMap = createRuleGroupADGroupsMap(rules);
			logger.info("Number of Rule groups having LDAP Groups to synchronize = "
					+ ruleGroupADGroupsMap.values().size());

			syncAllADGroups(ruleGroupADGroupsMap);
		} catch (Exception e) {
			isSuccess = false;
			logger.error("Exception occurred in LDAP Group sync thread ", e);
		} finally {
			if (isSuccess) {
				logger.info("Synchronization successful for LDAP Groups");
			} else {
				logger.error("Synchronization of LDAP groups failed.");
			}
			// Always rolls back whatever is still uncommitted on the current connection. Every
			// intended change must already be committed by the steps above, or it is lost here.
			scorConnectionFactory.rollbackCurrentConnection();
		}
		return isSuccess;
	}

	/**
	 * Creates a map of rule group id and its associated AD groups
	 * 
	 * @param rules
	 * @return map of rule group id and its associated AD groups
	 */
	private Map<Integer, List<TrustedGroupVO>> createRuleGroupADGroupsMap(
			List<RuleGroupRule> rules) {
		Map<Integer, List<TrustedGroupVO>> ruleGroupADGroupsMap = new HashMap<Integer, List<TrustedGroupVO>>();

		if (CommonUtilities.isNullOrEmpty(rules)) {
			return ruleGroupADGroupsMap;
		}

		// Rules are grouped first by rule group id and then by rule id. All rows that share a rule
		// id describe one group, so each inner list becomes a single TrustedGroupVO.
		Map<Integer, Map<Integer, List<RuleGroupRule>>> ruleGroupIdRuleIdRulesMap = new HashMap<Integer, Map<Integer, List<RuleGroupRule>>>();
		logger.debug("Entering createRuleGroupADGroupsMap");
		for (RuleGroupRule rule : rules) {
			Map<Integer, List<RuleGroupRule>> ruleIdRulesMap = ruleGroupIdRuleIdRulesMap
					.get(rule.getGroupId());

			if (ruleIdRulesMap == null) {
				ruleIdRulesMap = new HashMap<Integer, List<RuleGroupRule>>();
				ruleGroupIdRuleIdRulesMap.put(rule.getGroupId(), ruleIdRulesMap);
			}

			List<RuleGroupRule> rulesForRuleId = ruleIdRulesMap.get(rule
					.getRuleId());
			if (rulesForRuleId == null) {
				rulesForRuleId = new ArrayList<RuleGroupRule>();
				ruleIdRulesMap.put(rule.getRuleId(), rulesForRuleId);
			}

			rulesForRuleId.add(rule);
		}

		// converting group id and its corresponding rules
		// Map<Integer, <Map<Integer, List<RuleGroupRule>>
		// to equivalent Map<Integer, List<TrustedGroupVO>>
		for (Map.Entry<Integer, Map<Integer, List<RuleGroupRule>>> grpIdRuleIdRulesEntry : ruleGroupIdRuleIdRulesMap
				.entrySet()) {
			int groupId = grpIdRuleIdRulesEntry.getKey();
			List<TrustedGroupVO> adGroups = new ArrayList<TrustedGroupVO>();
			// The list is put in the map before it is filled. Every rule group that has at least
			// one matching rule gets an entry.
			ruleGroupADGroupsMap.put(groupId, adGroups);
			Map<Integer, List<RuleGroupRule>> ruleIdRulesMap = grpIdRuleIdRulesEntry
					.getValue();

			for (List<RuleGroupRule> rulesForRuleId : ruleIdRulesMap.values()) {
				TrustedGroupVO vo = TrustedGroupUtil.toVO(rulesForRuleId);
				adGroups.add(vo);
			}
		}
		logger.warn("Exiting createRuleGroupADGroupsMap");
		return ruleGroupADGroupsMap;
	}

	/**
	 * Checks whether the group still exists on its LDAP / AD server. If it
	 * does not, the group rules and the rules of its trusted users are removed
	 * from the rule group in DB.
	 * 
	 * @return true if the group still exists on the server, false otherwise
	 */

	private boolean checkADGroupExistsAndRemoveADGroupIfNotPresentInAD(
			TrustedGroupVO trustedGroup, int rulegroupId) {
		// Unix groups are identified by LDAP server id and gidNumber. Other groups are identified
		// by AD id and group distinguished name.
		if (TrustedGroupUtil.isUnixTrustedGroup(trustedGroup)) {
			String ldapServerId = trustedGroup.getLdapServerId();
			String ldapServerType = trustedGroup.getLdapServerType();
			String gidNumber = trustedGroup.getGidNumber();
			boolean groupExists = this.getLdapServerManager()
					.checkGroupExistence(ldapServerId, ldapServerType,
							gidNumber);
			if (groupExists)
				return groupExists;

			else {
				// Users are removed before the group, and both removals share one commit under the
				// policy rules lock. Other writers to group rules that take the same lock then
				// never see the group without its users, or the reverse.
				synchronized (Constants.POLICY_GROUP_RULES_LOCK) {
					removeUnixTrustedUsers(gidNumber, ldapServerId,
							rulegroupId);
					removeUnixTrustedGroup(gidNumber, ldapServerId,
							rulegroupId);
					scorConnectionFactory.commitCurrentConnection();
				}
				logDebugMessage("Successfully removed LDAP group from DB. Synchronization completed for LDAP server group having gidNumber "
						+ gidNumber
						+ " and present in LdapServer server "
						+ getADServerIdentifier(ldapServerId));
				return false;
			}
		} else {
			String activeDirectoryId = trustedGroup.getActiveDirectoryId();
			String groupDN = trustedGroup.getGroupDN();

			boolean checkGroupExists = getAdManager().checkGroupExistence(
					activeDirectoryId, groupDN);

			if (!checkGroupExists) {
				synchronized (Constants.POLICY_GROUP_RULES_LOCK) {
					removeTrustedUsers(groupDN, activeDirectoryId, rulegroupId);
					removeTrustedGroup(groupDN, activeDirectoryId, rulegroupId);
					scorConnectionFactory.commitCurrentConnection();
				}
				logDebugMessage("Successfully removed AD group from DB. Synchronization completed for AD group having distinguished name "
						+ groupDN
						+ " and present in active directory server "
						+ getADServerIdentifier(activeDirectoryId));
			}
			// The group is reported as existing whenever the server says so, even though this path
			// was reached because it returned no users.
			return checkGroupExists;
		}
	}

	/**
	 * Method to perform synchronization for each rule group
	 * <ul>
	 * <li>If any AD group deleted from AD server then delete it from DB too</li>
	 * <li>For each rule group, check for changes in each associated AD group.</li>
	 * <li>If changes found in any AD group then trigger "Rule Group and Policy"
	 * sync.</li>
	 * <li>Trigger "Rule Group and Policy" sync if the sync command reports
	 * changes to rule groups</li>
	 * </ul>
	 * 
	 * @param ruleGroupADGroupsMap
	 */
	private void syncAllADGroups(
			Map<Integer, List<TrustedGroupVO>> ruleGroupADGroupsMap) {
		logger.debug("Entering syncAllADGroups()");

		for (Map.Entry<Integer, List<TrustedGroupVO>> entry : ruleGroupADGroupsMap
				.entrySet()) {
			Integer ruleGroupId = entry.getKey();
			RuleGroup ruleGroup = null;

			try {
				// A failed lookup is only logged and does not set isSuccess to false. That rule
				// group is skipped silently as far as the return value is concerned.
				ruleGroup = getRuleGroupManager().getRuleGroup(ruleGroupId);
			} catch (Exception e) {
				logger
						.error(
								"Exception occurred while retrieving rule group from DB for rule group id "
										+ ruleGroupId, e);
			}

			if (ruleGroup == null)
				continue;

			logger
					.debug("Synchronization started for AD groups present in rule group "
							+ ruleGroup.toString());

			// Sync
			// all active directory groups present in current rule group
			// with active directory server
			List<TrustedGroupVO> adGroupsList = entry.getValue();
			boolean changeInAnyADGroup = false;

			for (TrustedGroupVO trustedGroup : adGroupsList) {
				try {
					boolean changeInADGroup = syncSingleADGroup(trustedGroup,
							ruleGroupId);

					// Once the flag is true it stays true. This is equivalent to an OR across all
					// groups in the rule group.
					changeInAnyADGroup = changeInADGroup ? changeInADGroup
							: changeInAnyADGroup;
				} catch (Exception e) {
					// A failure in one group does not stop the other groups or the policy sync. It
					// only marks the overall result as failed.
					isSuccess = false;
					String message = null;
					if (TrustedGroupUtil.isUnixTrustedGroup(trustedGroup)) {
						String ldapServerId = trustedGroup.getLdapServerId();
						String ldapServerIdentifier = getADServerIdentifier(ldapServerId);
						String ldapGroupName = trustedGroup.getGroupName();
						if (ldapGroupName == null)
							ldapGroupName = "";
						message = "Synchronization of LDAP server group failed. "
								+ "Details of failed group are: LDAP group name - "
								+ ldapGroupName
								+ ", LDAP Group ID - "
								+ trustedGroup.getGidNumber()
								+ ", LDAP Server - "
								+ ldapServerIdentifier
								+ ", Rule Group - " + ruleGroup.toString();
						this.getAdGroupsSyncCommand()
								.writeToServerTaskLog(
										"scor.command.adGroupSync.syncSingleLDAPGroupFailed",
										1, ldapGroupName,
										trustedGroup.getGidNumber(),
										ldapServerIdentifier);
					} else {
						String activeDirectoryId = trustedGroup
								.getActiveDirectoryId();

						String adServerIdentifier = getADServerIdentifier(activeDirectoryId);

						String adGroupName = trustedGroup.getGroupName();
						if (adGroupName == null)
							adGroupName = "";

						message = "Synchronization of active directory group failed."
								+ "Details of failed group are:"
								+ " AD group name - "
								+ adGroupName
								+ ", AD Group Distinguished Name - "
								+ trustedGroup.getGroupDN()
								+ ", AD server - "
								+ adServerIdentifier
								+ ", Rule Group - "
								+ ruleGroup.toString();
						this.getAdGroupsSyncCommand()
								.writeToServerTaskLog(
										"scor.command.adGroupSync.syncSingleADGroupFailed",
										1,
										adGroupName,
										trustedGroup.getGroupDN(),
										adServerIdentifier);
					}
					logger.error(message, e);
				} finally {
					// Runs after every group, whether it succeeded or failed. Uncommitted partial
					// changes from a failed group cannot leak into the next group's commit.
					scorConnectionFactory.rollbackCurrentConnection();
				}
			}

			logger
					.debug("Synchronization completed for LDAP groups present in rule group "
							+ ruleGroupId.toString());

			// The policy sync also runs when the sync command reports rule group changes, even if
			// no group changed in this loop.
			if (!(changeInAnyADGroup || getAdGroupsSyncCommand()
					.isRuleGroupHasChanges())) {
				logger
						.debug("There is no change in any LDAP Group and no change in RuleGroup, so will not call RuleGroup to Policy syncing for RuleGroup name: "
								+ ruleGroup.getGroupName()
								+ " id: "
								+ ruleGroup.getId());
				continue;
			}

			syncRuleGroupAndPolicy(ruleGroup);
		}
	}

	/**
	 * Sync each active directory group with AD server and update the changes to
	 * the DB.<br/>
	 * <br/>
	 * 
	 * Returns true if the sync changed anything in DB, false otherwise.
	 * <ol>
	 * <li>Get list of trusted users from the server present in the current
	 * group.</li>
	 * <li>If no users are available, check for the group existence on the
	 * server. If the group does not exist anymore then remove it and its
	 * associated rules from DB</li>
	 * <li>Get list of trusted users from DB available in the current group.</li>
	 * <li>Compare both lists to find the users to insert into and to delete
	 * from DB, and apply those changes.</li>
	 * <li>Return true if any change to AD group otherwise return false</li>
	 * </ol>
	 * 
	 * @param adGroup
	 *            each AD group
	 * @param ruleGroupId
	 *            rule group id
	 * @return true, if any change to AD group otherwise false
	 */
	private boolean syncSingleADGroup(TrustedGroupVO adGroup,
			Integer ruleGroupId) {

		logger
				.warn("Synchronization started for LDAP group having distinguished name "
						+ adGroup.getGroupDN()
						+ " and present in active directory server "
						+ getADServerIdentifier(adGroup.getActiveDirectoryId()));

		List<TrustedUserVO> trustedUsersInAD = getTrustedUserManager()
				.getTrustedUserList(adGroup);

		// No users from the server may mean the group was deleted, or simply that it is empty. The
		// existence check tells the two apart. An existing empty group falls through, so all of
		// its users in the database get deleted.
		if (CommonUtilities.isNullOrEmpty(trustedUsersInAD)) {
			boolean groupExists = checkADGroupExistsAndRemoveADGroupIfNotPresentInAD(
					adGroup, ruleGroupId);
			if (!groupExists) {
				// A group that was removed counts as a change, so the caller still triggers the
				// rule group and policy sync.
				return true;
			}
		}

		// Get list of AD Users from DB available in the current active
		// directory group.
		List<TrustedUserVO> trustedUsersToInsert = new ArrayList<TrustedUserVO>();
		List<TrustedUserVO> trustedUsersToDelete = new ArrayList<TrustedUserVO>();

		List<TrustedUserVO> trustedUsersInDB = getRuleGroupManager()
				.getTrustedUsersForADGroup(adGroup, ruleGroupId);

		logger.debug("Number of trusted users fetched from LDAP: "
				+ trustedUsersInAD.size() + " Number of trustedUsers in DB: "
				+ trustedUsersInDB.size());

		/*
		 * Compare trusted users fetched from LDAP(active directory/Server) and
		 * DB to fill trusted users that will be added into DB and those trusted
		 * users which will be deleted from DB
		 */
		RuleGroupUtil.fillRulesDiffs(trustedUsersInAD, trustedUsersInDB,
				trustedUsersToInsert, trustedUsersToDelete);

		logger.debug("Number of trusted users to insert: "
				+ trustedUsersToInsert.size()
				+ " Number of trusted users to delete: "
				+ trustedUsersToDelete.size());

		// Trace-log all users fetched from LDAP and users to delete from DB
		if (logger.isTraceEnabled()) {
			traceLogTrustedUsers(trustedUsersInAD, trustedUsersToInsert,
					trustedUsersToDelete, adGroup);
		}
		// trusted users fetched from LDAP and trusted users present in DB are
		// also same, so no change needed to be made on DB
		if (CommonUtilities.isNullOrEmpty(trustedUsersToInsert)
				&& CommonUtilities.isNullOrEmpty(trustedUsersToDelete)) {
			return false;
		}

		Set<Integer> ruleIdsToDelete = RuleGroupUtil
				.getRuleIds(trustedUsersToDelete);
		// The max rule id read and the insert happen under one lock. Concurrent writers that take
		// the same lock cannot claim the same new rule ids. Example: with max rule id 7, the new
		// users get ids from 8 upward.
		synchronized (Constants.POLICY_GROUP_RULES_LOCK) {
			List<RuleGroupRule> rulesToInsert = null;
			if (CommonUtilities.isNotEmpty(trustedUsersToInsert)) {
				int maxExistingRuleId = getRuleGroupManager()
						.getMaxValueOfRuleIdForRuleGroup(ruleGroupId);
				rulesToInsert = TrustedUserUtil.getPolicyRules(
						trustedUsersToInsert, ruleGroupId, maxExistingRuleId + 1);
			}
			// Deletes run before inserts. rulesToInsert stays null when there is nothing to add,
			// so insertRuleGroupRules is called with null in that case.
			getRuleGroupManager().deleteRules(ruleGroupId, ruleIdsToDelete);
			getRuleGroupManager().insertRuleGroupRules(rulesToInsert);
			scorConnectionFactory.commitCurrentConnection();
		}
		logger
				.debug("Trusted users successfully synced from LDAP into DB for group with distinguished name "
						+ adGroup.getGroupDN()
						+ " and present in AD server "
						+ getADServerIdentifier(adGroup.getActiveDirectoryId()));
		return true;
	}

	/**
	 * Trace logging trusted users.
	 * 
	 * @param trustedUsersInAD
	 * @param trustedUsersToInsert
	 * @param trustedUsersToDelete
	 * @param adGroup
	 */
	private void traceLogTrustedUsers(List<TrustedUserVO> trustedUsersInAD,
			List<TrustedUserVO> trustedUsersToInsert,
			List<TrustedUserVO> trustedUsersToDelete, TrustedGroupVO adGroup) {
		if (TrustedGroupUtil.isUnixTrustedGroup(adGroup)) {

			String ldapServerIdentifier = getADServerIdentifier(adGroup
					.getLdapServerId());

			logger.trace("Following Users found in LDAP with GIDNumber: "
					+ adGroup.getGidNumber() + " LDAP server: "
					+ ldapServerIdentifier);
			for (TrustedUserVO user : trustedUsersInAD) {
				logger.trace("User Name: " + user.getUserName());
			}
			logger
					.trace("Following users will be added into DB for GIDNumber: "
							+ adGroup.getGidNumber()
							+ " LDAP server: "
							+ ldapServerIdentifier);
			for (TrustedUserVO user : trustedUsersToInsert) {
				logger.trace("Trusted user to insert User Name: "
						+ user.getUserName());
			}
			logger
					.trace("Following users will deleted from DB for GIDNumber: "
							+ adGroup.getGidNumber()
							+ " LDAP server: "
							+ ldapServerIdentifier);
			for (TrustedUserVO user : trustedUsersToDelete) {
				logger.trace("Trusted User to delete User Name: "
						+ user.getUserName());
			}
		} else {

			String adServerIdentifier = getADServerIdentifier(adGroup
					.getActiveDirectoryId());

			logger.trace("Following Users found in AD with Group DN: "
					+ adGroup.getGroupDN() + " active directory server: "
					+ adServerIdentifier);
			for (TrustedUserVO user : trustedUsersInAD) {
				logger.trace("User Name: " + user.getUserName());
			}
			logger
					.trace("Following users will be added into DB for Group DN: "
							+ adGroup.getGroupDN()
							+ " active direcoty server: "
							+ adServerIdentifier);
			for (TrustedUserVO user : trustedUsersToInsert) {
				logger.trace("Trusted user to insert User Name: "
						+ user.getUserName());
			}
			logger
					.trace("Following users will deleted from DB for Group DN: "
							+ adGroup.getGroupDN()
							+ " active direcoty server: "
							+ adServerIdentifier);
			for (TrustedUserVO user : trustedUsersToDelete) {
				logger.trace("Trusted User to delete User Name: "
						+ user.getUserName());
			}
		}
	}

	/**
	 * Triggers the rule group and policy sync command for the given rule
	 * group. Any failure marks the whole sync as failed.
	 * 
	 * @param ruleGroup
	 *            The rule group details
	 */
	private void syncRuleGroupAndPolicy(RuleGroup ruleGroup) {

		Integer ruleGroupId = ruleGroup.getId();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", RuleGroupOperationType.EDIT);
		params.put("groupId", "" + ruleGroupId);
		// Asks the rule group sync command to commit after each policy, so a later failure keeps
		// the policies already processed.
		params.put("commitConnectionAfterEachPolicy", true);

		try {
			logger
					.debug("Started synchronization of policy and rule group. Rule group - "
							+ ruleGroup.toString());
			commandInvoker
					.invoke(
							"scor.rulegroup.command.RuleGroupSyncCommand",
							params, user);
			scorConnectionFactory.commitCurrentConnection();

			logger
					.debug("Successfully completed synchronization of policy and rule group. Rule group - "
							+ ruleGroup.toString());

		} catch (Exception e) {
			isSuccess = false;
			logger.error("Sync of rule group - " + ruleGroup.toString()
					+ " and policy failed.", e);
			// The finally block still runs after this return and rolls back anything the command
			// left uncommitted.
			return;
		} finally {
			scorConnectionFactory.rollbackCurrentConnection();
		}
	}

	/**
	 * Remove all Trusted Users which has got the Group which has been removed.
	 * 
	 * @param groupDN
	 *            Group DN of active directory group which has been deleted
	 * @param activeDirectoryId
	 *            AD ID of active directory group which has been deleted
	 * @param groupId
	 *            rule group id in which the target AD groups is present.
	 */
	private void removeTrustedUsers(String groupDN, String activeDirectoryId,
			int groupId) {
		logger.debug("Remove TrustedUsers Parameters groupDN=" + groupDN
				+ " activeDirectoryId=" + activeDirectoryId + " groupId="
				+ groupId);
		logDebugMessage("Trusted users removal operation started for group having distinguished name "
				+ groupDN
				+ " and present in AD server "
				+ getADServerIdentifier(activeDirectoryId));
		int rulesDeleted = getRuleGroupManager().removeTrustedUsers(groupDN,
				activeDirectoryId, groupId);
		logDebugMessage("Trusted users removal operation ended for group having distinguished name "
				+ groupDN
				+ " and present in AD server "
				+ getADServerIdentifier(activeDirectoryId));
		logDebugMessage("Number of rules deleted for group "
				+ groupDN
				+ " and present in AD server "
				+ getADServerIdentifier(activeDirectoryId) + " is "
				+ rulesDeleted);
	}

	/**
	 * Remove all Trusted Groups which has been removed.
	 * 
	 * @param groupDN
	 *            Group DN of active directory group which has been deleted
	 * @param activeDirectoryId
	 *            AD ID of active directory group which has been deleted
	 * @param groupId
	 *            rule group id in which the target AD groups is present.
	 */
	private void removeTrustedGroup(String groupDN, String activeDirectoryId,
			int groupId) {
		logger.debug("Remove TrustedGroup Parameters groupDN=" + groupDN
				+ " activeDirectoryId=" + activeDirectoryId + " groupId="
				+ groupId);
		logDebugMessage("AD group removal operation started for group having distinguished name "
				+ groupDN
				+ " and present in AD server "
				+ getADServerIdentifier(activeDirectoryId));
		int rulesDeleted = getRuleGroupManager().removeTrustedGroup(groupDN,
				activeDirectoryId, groupId);
		logDebugMessage("AD group removal operation ended for group having distinguished name "
				+ groupDN
				+ " and present in AD server "
				+ getADServerIdentifier(activeDirectoryId));
		logDebugMessage("Number of rules deleted after deleting group "
				+ groupDN
				+ " present in Active Directory server "
				+ getADServerIdentifier(activeDirectoryId) + " is "
				+ rulesDeleted);
	}

	private void removeUnixTrustedGroup(String gidNumber, String ldapServerId,
			int ruleGroupId) {
		int rulesDeleted = getRuleGroupManager().removeUnixTrustedGroup(
				gidNumber, ldapServerId, ruleGroupId);
		logger.debug("Deleted rules for trusted group with ldapServerId = "
				+ ldapServerId + " ruleGroupId = " + ruleGroupId
				+ " gidNumber = " + gidNumber);
		logger.debug("Number of rules deleted = " + rulesDeleted);
	}

	private void removeUnixTrustedUsers(String gidNumber, String ldapServerId,
			int ruleGroupId) {
		int rulesDeleted = getRuleGroupManager().removeUnixTrustedUsers(
				gidNumber, ldapServerId, ruleGroupId);
		logger
				.debug("Deleted rules for all trusted users corresponding to trusted group with ldapServerId = "
						+ ldapServerId
						+ " ruleGroupId = "
						+ ruleGroupId
						+ " gidNumber = " + gidNumber);
		logger.debug("Number of rules deleted = " + rulesDeleted);
	}

	/**
	 * Returns server name corresponding to provided active directory id if
	 * exists in map else returns active directory id.
	 * 
	 * @param activeDirectoryId
	 *            active directory id
	 * @return server name corresponding to provided active directory id if
	 *         exists in map else returns active directory id.
	 */
	private String getADServerIdentifier(String activeDirectoryId) {
		String adServerIdentifier = activeDirectoryId;
		// Throws a NullPointerException if called before synchronizeADGroupsForRuleGroups has
		// loaded the map. An id with no name is shown as itself.
		String adServerName = adIdADServerNameMap.get(activeDirectoryId);

		if (adServerName != null) {
			adServerIdentifier = adServerName;
		}
		return adServerIdentifier;
	}

	/**
	 * Displays the parameter message in debug mode only
	 * 
	 * @param message
	 *            the message to be displayed
	 */
	private void logDebugMessage(String message) {
		if (isDebugEnabled) {
			logger.debug(message);
		}
	}

	public ScorConnectionFactory getScorConnectionFactory() {
		return scorConnectionFactory;
	}

	public void setScorConnectionFactory(
			ScorConnectionFactory scorConnectionFactory) {
		this.scorConnectionFactory = scorConnectionFactory;
	}

	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}

	public OrionUser getUser() {
		return user;
	}

	public void setUser(OrionUser user) {
		this.user = user;
	}

	public ActiveDirectoryManager getAdManager() {
		return adManager;
	}

	public void setAdManager(ActiveDirectoryManager adManager) {
		this.adManager = adManager;
	}

	public TrustedUserManager getTrustedUserManager() {
		return trustedUserManager;
	}

	public void setTrustedUserManager(TrustedUserManager trustedUserManager) {
		this.trustedUserManager = trustedUserManager;
	}

	public RuleGroupManager getRuleGroupManager() {
		return ruleGroupManager;
	}

	public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
		this.ruleGroupManager = ruleGroupManager;
	}

	public ADGroupsSyncCommand getAdGroupsSyncCommand() {
		return adGroupsSyncCommand;
	}

	public void setAdGroupsSyncCommand(ADGroupsSyncCommand adGroupsSyncCommand) {
		this.adGroupsSyncCommand = adGroupsSyncCommand;
	}

	/**
	 * @return the ldapServerManager
	 */
	public LdapServerManager getLdapServerManager() {
		return ldapServerManager;
	}

	/**
	 * @param ldapServerManager
	 *            the ldapServerManager to set
	 */
	public void setLdapServerManager(LdapServerManager ldapServerManager) {
		this.ldapServerManager = ldapServerManager;
	}

}
