/*
 * Imports a batch of rule groups into the database and reports the outcome twice: as a dialog
 * message and as entries in a server task log. addGroupsAndSyncToPolicy takes each group through
 * name checks, a permission check and a duplicate lookup by name, type and platform. It then
 * applies AD, publisher and installer fix-ups, strips rules the user may not edit, and sorts the
 * group into lists that later helpers turn into log sections and a RETURN_STATUS. New groups are
 * written as they are met, while overwritten duplicates are updated, committed and synced after
 * the loop. The task log entry lives in a field: the first message opens it, and it is closed and
 * cleared when the import ends.
 */
package com.zenrivio.scor.rulegroup.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.activedirectory.manager.ActiveDirectoryManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.installer.manager.InstallerManager;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.publisher.manager.PublisherManager;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.rulegroup.util.RuleGroupOperationType;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.rulegroup.vo.AuditLogVO;
import com.zenrivio.scor.trusteduser.TrustedGroupUtil;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import com.zenrivio.scor.servertask.tasksource.ScorInternalTaskTaskSource;

public class RuleGroupImportExportManagerImpl extends CommonBaseManager implements RuleGroupImportExportManager
{
	private static final Logger logger = Logger.getLogger(RuleGroupImportExportManagerImpl.class);

	/**
	 * Outcome of an import. The priority orders outcomes so the caller can keep the highest one
	 * met; for example PARTIAL_SUCCESS (1) wins over SUCCESS (0). The resource key selects the
	 * localized headline for the dialog.
	 */
	public static enum RETURN_STATUS {
		SUCCESS(0, "scor.policy.group.import.completely.successful"),
		PARTIAL_SUCCESS(1, "scor.policy.group.import.partially.successful"),
		FAILURE(2, "scor.error.901"),
		SKIPPED_SUCCESS(3, "scor.policy.group.import.skipped.successful");
		private String resourceKey;
		private int priority;
		private RETURN_STATUS(int priority , String resourceKey)
		{
			this.resourceKey=resourceKey;
			this.priority = priority;
		}
		public String getResourceKey()
		{
			return resourceKey;
		}
		public int getPriority() {
			return priority;
		}
	}

	/**
	 * Collaborators are injected through the setters below and are used without null checks,
	 * except the task log writer.
	 */
	private Resource resource;
	private PublisherManager publisherManager;
	private InstallerManager installerManager;
	private RuleGroupManager ruleGroupManager;
	private RuleGroupService ruleGroupService;
	private ActiveDirectoryManager activeDirectoryManager;
	
	/**
	 * When no writer is set, writeMessageToServerTaskLog drops messages silently.
	 */
	private TaskLogWriter taskLogWriter = null;
	/**
	 * Created lazily by getTaskLogEntry and cleared in the finally block of each import, so every
	 * import call gets its own entry.
	 */
	private TaskLogEntry taskLogEntry = null;
	
	public TaskLogWriter getTaskLogWriter() {
		return taskLogWriter;
	}

	public void setTaskLogWriter(TaskLogWriter taskLogWriter) {
		this.taskLogWriter = taskLogWriter;
	}

	public void setTaskLogEntry(TaskLogEntry taskLogEntry) {
		this.taskLogEntry = taskLogEntry;
	}

	@Override
	public AuditLogVO addGroupsAndSyncToPolicy(List<RuleGroup> ruleGroups, Map<Integer, String> exportedADMap, boolean shouldOverrideDupGroups) throws Exception
	{
		// Starts at FAILURE but is replaced by the merged helper results before it is read.
		RETURN_STATUS returnStatus = RETURN_STATUS.FAILURE;
		AuditLogVO resultVo = new AuditLogVO();
		
		// Counts groups dropped for an invalid name; any non-zero count forces SKIPPED_SUCCESS at
		// the end.
		int skippedRules = 0;
		
		try {
			// Log the start; this also opens a new task log entry
			writeMessageToServerTaskLog("scor.policy.group.import.started");
			
			// Null or empty input finishes the task log with status 0 and reports success with an
			// informational message, without touching the database.
			if(CommonUtilities.isNullOrEmpty(ruleGroups)){
				logger.warn("No rule group to import.");
				String info="scor.rulegroup.export.norulegrouptoexport";
				writeMessageToServerTaskLog("scor.policy.group.import.finished");
				getTaskLogWriter().updateStatus(getTaskLogEntry(), 0);
				resultVo.setSuccess(true);
				resultVo.setMsg(getResource().getString(info, getLocale()));
				return resultVo;
			}

			OrionUser loggedInUser = getUser();

			String finalReturnMsg = null;

			// List to hold rule groups which got imported successfully
			List<RuleGroup> newRuleGroupsImportedCompletely = new ArrayList<RuleGroup>();

			// List to hold duplicate rule groups as per name
			List<RuleGroup> dupGroups = new ArrayList<RuleGroup>();

			// Conflicting groups whose existing copy the user does not own; these are never
			// written.
			List<RuleGroup> otherOwnersGroups = new ArrayList<RuleGroup>();

			// List to hold overridden groups that keep only the rules the user may edit
			List<RuleGroup> partiallyOverriddenGroups = new ArrayList<RuleGroup>();

			// Groups rejected by RuleGroupUtil.isAvalidRuleGroupName; only their names are logged.
			List<RuleGroup> skippedRuleGroups = new ArrayList<RuleGroup>();
			
			// Set to hold rule groups the user is not authorized to edit
			Set<RuleGroup> ruleGroupsNotAuthorizedToEdit = new HashSet<RuleGroup>();

			// Set to hold rule groups for which rule types are not authorized to import
			Set<RuleGroup> ruleGroupsWithRulesNotAuthorizedToEdit = new HashSet<RuleGroup>();

			// Map to hold rule groups and corresponding AD group names
			Map<RuleGroup, String> groupstoADGroupNamesMap = new HashMap<RuleGroup, String>();

			// Union of the rule tab types stripped from any group, so the task log shows one
			// combined list.
			Set<PolicyConstants.UI_RULEGROUP_TAB_TYPES> ruleTypesNotAuthorizedToEdit = new HashSet<PolicyConstants.UI_RULEGROUP_TAB_TYPES>();

			// All AD server references are checked for the whole batch before any group is
			// written. A single missing server fails the import. When exportedADMap is null the
			// set is empty and this check passes.
			Set<String> missingAdServers = findMissingADServersInRegisteredServers(ruleGroups, exportedADMap);

			if(!CommonUtilities.isNullOrEmpty(missingAdServers)){
				//rollback
				getConnection().rollback();
				logger.error("AD Servers with given configuration not found under registered servers: "+missingAdServers.toString());
				finalReturnMsg = prepareDialogBoxMsg(RETURN_STATUS.FAILURE.getResourceKey());
				writeMessageToServerTaskLog("scor.policy.groups.importgroups.adserverconfigmissing.note", "\n"+missingAdServers.toString()+"\n");
				writeMessageToServerTaskLog("scor.policy.group.import.failed");
				getTaskLogWriter().updateStatus(getTaskLogEntry(), 1);
				resultVo.setSuccess(false);
				resultVo.setMsg(finalReturnMsg);
				return resultVo;
			}
			// Each group goes through the checks in order. A group that fails an early check is
			// recorded in one list and skipped by continue, so the later checks and writes never
			// see it.
			for(RuleGroup group : ruleGroups)
			{
				String groupName = group.getGroupName();
				// An empty name aborts the whole batch and rolls back groups already added in this
				// loop. An invalid non-empty name, by contrast, only skips that one group.
				if(CommonUtilities.isNullOrEmpty(groupName))
				{
					// Same behaviour should happen in case of AD servers not found in registered servers
					// Roll back the current transaction
					getConnection().rollback();

					logger.error("Rule Groups with empty names are not allowed to be imported." + group.getRuleGroupIdentityAttributes());
					finalReturnMsg = prepareDialogBoxMsg(RETURN_STATUS.FAILURE.getResourceKey());
					writeMessageToServerTaskLog("scor.policy.groups.importgroups.emtyName.note", "\n"+group.getRuleGroupIdentityAttributes()+"\n");
					writeMessageToServerTaskLog("scor.policy.group.import.failed");
					getTaskLogWriter().updateStatus(getTaskLogEntry(), 1);
					resultVo.setSuccess(false);
					resultVo.setMsg(finalReturnMsg);
					return resultVo;
				}
				
				if(!RuleGroupUtil.isAvalidRuleGroupName(groupName)){
					skippedRules++;
					skippedRuleGroups.add(group);
					continue;
				}
				
				// Check whether user is authorized to edit rule group
				boolean isAuthoriziedToEditRuleGroup = ScorPermissionValidationHelper.isAuthorizedToEditRuleGroupOfType(getUser(),
						RuleGroupConstants.RULE_GROUP_TYPES.getByValue(group.getType()));

				if(!isAuthoriziedToEditRuleGroup)
				{
					logger.error("Could not import rule group due to authorization failue. Rule group: " + group);

					ruleGroupsNotAuthorizedToEdit.add(group);
					continue;
				}

				// if a Rule Group with the given name and similar type and platform exists
				RuleGroup similarGrpInDb = getRuleGroupManager().getRuleGroup(groupName, group.getType(), group.getPlatform());
				// Without override, a conflict is recorded and skipped, so in the branches below a
				// non-null similarGrpInDb always means override is on.
				if(similarGrpInDb != null && !shouldOverrideDupGroups) {
					/**
					 * Override flag is not set and also incoming group conflicts
					 * with existing group in DB
					 */
					dupGroups.add(group);
					continue;
				}

				//Strip away Ad groups and check if AD config exists for the entries.
				//If found then to map for write in task log.
				boolean isADExists;
				// The helper returns true when the AD check failed. It has already rolled back and
				// written the failure to the task log, so this method only builds the dialog
				// result and returns.
				isADExists = checkAndUpdateADRules(exportedADMap, groupstoADGroupNamesMap, group);
				if(isADExists)
				{
					resultVo.setSuccess(false);
					resultVo.setMsg(prepareDialogBoxMsg(RETURN_STATUS.FAILURE.getResourceKey()));
					return resultVo;
				}
				
				// Runs before unauthorized rules are stripped, so it sees the group's full rule
				// set.
				checkAndUpdatePublisherAndInstallerRules(group);
				
				// Strips in place, from the group, the rules the user may not edit, and returns
				// the tab types that were removed. An empty set means the group is imported
				// unchanged.
				Set<PolicyConstants.UI_RULEGROUP_TAB_TYPES> ruleGroupRuleTypesNotAuthorizedToEdit = RuleGroupUtil.removeRulesUserNotAuthorizedToEditFrom(group, getUser());
				ruleTypesNotAuthorizedToEdit.addAll(ruleGroupRuleTypesNotAuthorizedToEdit);

				// A new group is written at once through the service, even when some rules were
				// stripped. In that case it is logged as partial rather than listed with the
				// completely imported groups.
				if(similarGrpInDb == null)
				{
					if(CommonUtilities.isNotEmpty(ruleGroupRuleTypesNotAuthorizedToEdit))
					{
						ruleGroupsWithRulesNotAuthorizedToEdit.add(group);
					}
					else
					{
						newRuleGroupsImportedCompletely.add(group);
					}

					getRuleGroupService().addOrUpdateRuleGroup(loggedInUser, group,
		                	RuleGroupService.RuleGroupRulesUpdateType.COMPLETE, false, false);
				}
				else if(shouldOverrideDupGroups)
				{
					// Overwrite group if user is owner of existing conflicting group
					if(similarGrpInDb.getOwners().contains(loggedInUser))
					{
						// set the rule group DB Id
						group.setId(similarGrpInDb.getId());
						
						if(CommonUtilities.isNotEmpty(ruleGroupRuleTypesNotAuthorizedToEdit))
						{
							ruleGroupsWithRulesNotAuthorizedToEdit.add(group);
							// Partially authorized groups are not added to dupGroups, but they are
							// still updated, committed and synced to policies by
							// updateDuplicateRuleGroupsToDB.
							partiallyOverriddenGroups.add(group);
						}
						else
						{
							// With override on, dupGroups holds groups that will be fully
							// overwritten; with override off it holds the skipped conflicts.
							// writeDetailsToServerTaskLog relies on the flag to tell these apart.
							dupGroups.add(group);
							
						}
					}
					else
					{
						// The user is not an owner of the stored group, so it is left untouched
						// and reported as not imported.
						otherOwnersGroups.add(group);
					}
				}
			}

			// Update all rule groups having duplicate names
			if(shouldOverrideDupGroups && (CommonUtilities.isNotEmpty(dupGroups) || CommonUtilities.isNotEmpty(partiallyOverriddenGroups)))
			{
				// Partially authorized overrides are merged in here only for the update. They stay
				// out of dupGroups, so they are logged under the unauthorized-rules section rather
				// than the override section.
				List<RuleGroup> groupsToUpdate = new ArrayList<RuleGroup>(dupGroups);
				groupsToUpdate.addAll(partiallyOverriddenGroups);
				updateDuplicateRuleGroupsToDB(groupsToUpdate);
			}

			// Each helper writes its own task log section and returns a status. The highest
			// priority wins, e.g. PARTIAL_SUCCESS (1) from unauthorized groups beats SUCCESS (0)
			// from the overall result.
			RETURN_STATUS returnCodeForNotAuthorizedToEditRG = writeRuleGroupsNotAuthorizedToEditToServerLogs(ruleGroupsNotAuthorizedToEdit);
			returnStatus = returnCodeForNotAuthorizedToEditRG;
			RETURN_STATUS returnCodeForNotAuthorizedRulesToEditRG = writeRuleGroupsHavingRulesNotAuthorizedToEditToServerLogs(ruleGroupsWithRulesNotAuthorizedToEdit, ruleTypesNotAuthorizedToEdit);
			if(returnStatus.getPriority() < returnCodeForNotAuthorizedRulesToEditRG.getPriority())
			{
				returnStatus = returnCodeForNotAuthorizedRulesToEditRG;
			}
			RETURN_STATUS returnCodeOverAll = prepareResponseMessageAndWriteToServerLog(groupstoADGroupNamesMap, newRuleGroupsImportedCompletely, dupGroups, otherOwnersGroups, shouldOverrideDupGroups);
			if(returnStatus.getPriority() < returnCodeOverAll.getPriority())
			{
				returnStatus = returnCodeOverAll;
			}
			// Assigned without a priority comparison, so any skipped group turns even a
			// PARTIAL_SUCCESS into SKIPPED_SUCCESS, and the import reports success.
			if(skippedRules > 0){
				RETURN_STATUS returnSkippedRuleGroupNames = writeRuleGroupsWithVulnerabilitiesToServerLogs(
						skippedRuleGroups);	
				returnStatus = returnSkippedRuleGroupNames;
			}
			setStatusOfServerTask(returnStatus);
			// Only SUCCESS and SKIPPED_SUCCESS count as success. The success message carries a
			// "success::::" prefix ahead of the dialog text.
			if(!RETURN_STATUS.SUCCESS.equals(returnStatus) && !RETURN_STATUS.SKIPPED_SUCCESS.equals(returnStatus))
			{
				resultVo.setSuccess(false);
				resultVo.setMsg(prepareDialogBoxMsg(returnStatus.getResourceKey()));
				return resultVo;
			}
			resultVo.setSuccess(true);
			resultVo.setMsg("success::::"+prepareDialogBoxMsg(returnStatus.getResourceKey()));

			return resultVo;

		}
		finally {
			// Runs on every return and on exceptions, so the entry opened by the first message is
			// always closed. Clearing the field makes the next import open a fresh entry.
			getTaskLogWriter().closeEntry(getTaskLogEntry());
			// Reset the task log entry
			this.setTaskLogEntry(null);
		}
	}
	
	/**
	 * Writes a header followed by one line per skipped group name, and always returns
	 * SKIPPED_SUCCESS.
	 */
	private RETURN_STATUS writeRuleGroupsWithVulnerabilitiesToServerLogs(
			List<RuleGroup> skippedRuleGroups) {
		writeMessageToServerTaskLog("scor.policy.group.import.finished.with.skipped.rules.detail");
		for(RuleGroup group : skippedRuleGroups)
		{
			writeMessageToServerTaskLog(group.getGroupName());
		}
		return RETURN_STATUS.SKIPPED_SUCCESS;
	}

	/**
	 * Updates the rules of every group first, then commits once. Syncing runs only after the
	 * commit, so the asynchronous policy sync starts after all updated rules are committed.
	 */
	private void updateDuplicateRuleGroupsToDB(List<RuleGroup> dupGroups)
	{
		for(RuleGroup dupGroup : dupGroups)
		{
			getRuleGroupManager().updateGroupRules(dupGroup.getId(), dupGroup.getRulesAsList());
		}
		//commit the transaction
		commitCurrentConnection();

		for(RuleGroup dupGroup : dupGroups)
		{
			//Sync rule group data to existing managed & imported policies which is async
			getRuleGroupManager().syncRuleGroupToPoliciesAsync(dupGroup.getId(), RuleGroupOperationType.EDIT);
		}
	}
	
	/**
	 * Maps the status to a closing message and a task status code: SUCCESS gives 0,
	 * SKIPPED_SUCCESS gives 2, and PARTIAL_SUCCESS or FAILURE gives 1.
	 */
	private void setStatusOfServerTask(RETURN_STATUS returnStatus){
		if(RETURN_STATUS.SUCCESS.equals(returnStatus)){
			writeMessageToServerTaskLog("scor.policy.group.import.finished");
			getTaskLogWriter().updateStatus(getTaskLogEntry(), 0);
		}
		else if(RETURN_STATUS.SKIPPED_SUCCESS.equals(returnStatus)){
			writeMessageToServerTaskLog("scor.policy.group.import.finished.with.skipped.rules");
			getTaskLogWriter().updateStatus(getTaskLogEntry(), 2);
		}
		else
		{
			writeMessageToServerTaskLog("scor.policy.group.import.failed");
			getTaskLogWriter().updateStatus(getTaskLogEntry(), 1);
		}	
	}

	/**
	 * Builds a comma-separated list of the distinct localized group types, e.g. two types give "A,
	 * B". It logs that list once, followed by every rejected group name. It returns
	 * PARTIAL_SUCCESS when any group was rejected, else SUCCESS.
	 */
	private RETURN_STATUS writeRuleGroupsNotAuthorizedToEditToServerLogs(
			Set<RuleGroup> ruleGroupsNotAuthorizedToEdit)
	{
		if(CommonUtilities.isNotEmpty(ruleGroupsNotAuthorizedToEdit))
		{
			StringBuilder typesNotAuthorizedFor = new StringBuilder();

			Set<String> ruleTypes = new HashSet<String>();
			for(RuleGroup group : ruleGroupsNotAuthorizedToEdit)
			{
				ruleTypes.add(group.getType());
			}

			for(String ruleType : ruleTypes)
			{
				String localaziedRuleType = resource.getString(
						RuleGroupConstants.RULE_GROUP_TYPES.getByValue(ruleType).getDisplayKey(), getLocale());
				// An empty builder marks the first entry, which gets no leading separator.
				if(CommonUtilities.isNullOrEmpty(typesNotAuthorizedFor.toString()))
				{
					typesNotAuthorizedFor.append(localaziedRuleType);
				}
				else
				{
					typesNotAuthorizedFor.append(", ").append(localaziedRuleType);
				}
			}

			writeMessageToServerTaskLog("scor.policy.group.import.notauthorized.to.edit.unsuccessful", typesNotAuthorizedFor);
			for(RuleGroup group : ruleGroupsNotAuthorizedToEdit)
			{
				writeMessageToServerTaskLog(group.getGroupName());
			}

			return RETURN_STATUS.PARTIAL_SUCCESS;
		}

		return RETURN_STATUS.SUCCESS;
	}

	/**
	 * Uses the stripped tab types collected across all groups, not per group, so the one message
	 * lists every type removed anywhere. Group names go through a HashSet, which drops duplicates
	 * and logs them in no fixed order.
	 */
	private RETURN_STATUS writeRuleGroupsHavingRulesNotAuthorizedToEditToServerLogs(
			Set<RuleGroup> ruleGroupsWithRulesNotAuthorizedToEdit,
			Set<PolicyConstants.UI_RULEGROUP_TAB_TYPES> ruleTypes)
	{
		if(CommonUtilities.isNotEmpty(ruleGroupsWithRulesNotAuthorizedToEdit))
		{
			StringBuilder rulesNotAuthorizedFor = new StringBuilder();

			Set<String> ruleGroupNames = new HashSet<String>();

			for(PolicyConstants.UI_RULEGROUP_TAB_TYPES ruleType : ruleTypes)
			{
				String localaziedRuleType = resource.getString(ruleType.getResourceKey(), getLocale());
				if(CommonUtilities.isNullOrEmpty(rulesNotAuthorizedFor.toString()))
				{
					rulesNotAuthorizedFor.append(localaziedRuleType);
				}
				else
				{
					rulesNotAuthorizedFor.append(", ").append(localaziedRuleType);
				}
			}

			writeMessageToServerTaskLog("scor.policy.group.import.rules.notauthorized.to.edit.unsuccessful", getUser(), rulesNotAuthorizedFor);
			for(RuleGroup group : ruleGroupsWithRulesNotAuthorizedToEdit)
			{
				ruleGroupNames.add(group.getGroupName());
			}
			for(String ruleGroupName : ruleGroupNames)
			{
				writeMessageToServerTaskLog(ruleGroupName);
			}

			return RETURN_STATUS.PARTIAL_SUCCESS;
		}

		return RETURN_STATUS.SUCCESS;
	}

	/**
	 * Returns true when the import must stop. This happens only when exportedADMap is present and
	 * ActiveDirectoryManager rejects the group's AD rules; with a null map it always returns
	 * false.
	 */
	private boolean checkAndUpdateADRules(Map<Integer, String> exportedADMap,
			Map<RuleGroup, String> groupstoADGroupNamesMap, RuleGroup group) {
		boolean isADExists= true;
		List<TrustedGroupVO> trustedGroups = TrustedGroupUtil.toVOFromRuleGroup(group);
		// The AD names are computed up front so they can appear both in the null-map task log
		// entry and in the failure note below.
		String aDGroupAndDnNames = TrustedGroupUtil.getAllADGroupNamesAndDn(trustedGroups, getResource(), getUser(),getUserLocale(getUser()));
		//If exportedADMap is null then the schema is of older version.
		//So need to strip away AD users and groups from them.
		if (exportedADMap == null)
		{
			//If AD groups exists then map the groups to rule name in map as a different rule has different name.
			if(aDGroupAndDnNames != null && aDGroupAndDnNames.length()>0)
			{
				// Perform a quick fix only when importing from lower versions to version 6.0 and higher
				RuleGroupUtil.checkAndRemoveADUserGroupRules_forImportFromLowerTo600AndHigher(group);

				// The stripped group and its AD names are recorded so the task log can report them
				// after the import.
				groupstoADGroupNamesMap.put(group, aDGroupAndDnNames);
			}
		}
		else
		{
			isADExists= checkAndUpdateADRules(group, exportedADMap);
		}
		
		if(!isADExists){
			// A rollback error is only logged, together with a failure status. The failure note
			// and status below are then written anyway.
			try{
				//rollback the entire thing when the failure case is not complete success but has atleast on failure at the top level
				getConnection().rollback();

			}catch (Exception ex) {
				writeMessageToServerTaskLog("scor.policy.group.import.failed");
				getTaskLogWriter().updateStatus(getTaskLogEntry(), 1);
				logger.error("Error occured while importing Rule Groups", ex);
			}
			logger.error("Active Directory configuration information corresponding to Rule Group"+group.toString()
					+" doesnot exist.It is possible that the server was removed from Registered Servers before export.");
			writeMessageToServerTaskLog("scor.policy.groups.importgroups.adservermissing.note",group.getGroupName()+"\n", "\n "+aDGroupAndDnNames+"\n");
			writeMessageToServerTaskLog("scor.policy.group.import.failed");
			getTaskLogWriter().updateStatus(getTaskLogEntry(), 1);
			return true;
		}
		return false;
	}
	
	/**
	 * Never returns FAILURE. Every branch yields SUCCESS or PARTIAL_SUCCESS; for example, override
	 * off with any conflict gives PARTIAL_SUCCESS, and override on with no foreign-owned conflicts
	 * gives SUCCESS.
	 */
	private RETURN_STATUS prepareResponseMessageAndWriteToServerLog(
			Map<RuleGroup, String> groupstoADGroupNamesMap,
			List<RuleGroup> newGroups,
			List<RuleGroup> dupGroups, List<RuleGroup> otherOwnersGroups, boolean shouldOverrideDupGroups)
	{
		RETURN_STATUS returnMessage = RETURN_STATUS.FAILURE;
		if (CommonUtilities.isNullOrEmpty(dupGroups)) {
			/**
			 * No dup groups, only new rule groups ==> success
			 */
			if (CommonUtilities.isNotEmpty(otherOwnersGroups)) {
				/**
				 * One of the rule groups was not imported as user was not
				 * owner of group with same name
				 */
				returnMessage = RETURN_STATUS.PARTIAL_SUCCESS;
			} else {
				returnMessage = RETURN_STATUS.SUCCESS;
			}
		} else if (shouldOverrideDupGroups) {
			if (CommonUtilities.isNullOrEmpty(otherOwnersGroups)) {
				returnMessage = RETURN_STATUS.SUCCESS;
			} else {
				returnMessage = RETURN_STATUS.PARTIAL_SUCCESS;
			}
		} else {
			returnMessage = RETURN_STATUS.PARTIAL_SUCCESS;
		}

		// The log sections are written whatever status was chosen, so the task log lists each
		// category that is not empty.
		writeDetailsToServerTaskLog(newGroups, dupGroups, otherOwnersGroups, shouldOverrideDupGroups);

		/**
		 * Write to task log for Rule Groups containing Rules involving Active Directory User Groups 
		 */
		writeToServerLogForGrpsWithADUserGroupRules(groupstoADGroupNamesMap);
		return returnMessage;
	}

	/**
	 * Combines the localized status headline with a fixed HTML hint that names the task log entry,
	 * so the dialog points the user to the full details.
	 */
	private String prepareDialogBoxMsg(String resourceKey)
	{
		return getResource().formatString(resourceKey, getLocale())
		+ "</br></br>"
		+ getResource().formatString("scor.policy.group.import.details.message.part1", getLocale())
		+ "&nbsp;<b>"
		+ getResource().formatString("scor.policy.group.import.task.name", getLocale()) + "</b>&nbsp;"
		+ getResource().formatString("scor.policy.group.import.details.message.part2", getLocale());
	}

	/**
	 * Writes up to three sections, each a header followed by group names. The header of the
	 * dupGroups section depends on whether those groups were overwritten or skipped.
	 */
	private void writeDetailsToServerTaskLog(List<RuleGroup> newGroups, List<RuleGroup> dupGroups,
			List<RuleGroup> otherOwnersGroups, boolean overrideDuplicate)
	{
		if (CommonUtilities.isNotEmpty(newGroups))
		{
			writeMessageToServerTaskLog("scor.policy.group.import.successful");
			for (RuleGroup group : newGroups) {
				writeMessageToServerTaskLog(group.getGroupName());
			}
		}
		if (CommonUtilities.isNotEmpty(dupGroups))
		{
			if (overrideDuplicate) {
				writeMessageToServerTaskLog("scor.policy.group.import.withoverride.successful");
			} else {
				writeMessageToServerTaskLog("scor.policy.group.import.withnooverride.successful");
			}
			for (RuleGroup group : dupGroups) {
				writeMessageToServerTaskLog(group.getGroupName());
			}
		}
		if (CommonUtilities.isNotEmpty(otherOwnersGroups))
		{
			writeMessageToServerTaskLog("scor.policy.group.import.withnooverride.ownership.unsuccessful");
			for (RuleGroup group : otherOwnersGroups) {
				writeMessageToServerTaskLog(group.getGroupName());
			}
		}
	}

	/**
	 * Get a list of ruleGroup from the xml and find for the list of ADServer config they are configured on.
	 * Compare the the list of servers that is registered in the extension and find and return the missing list
	 * of servers. This method will find for the missing ADserver configurations for all the rulegroups once and bulk the 
	 * result out of it. Such task is required for performing actions like import or export on a set of rule groups.
	 * @param groupsToImport rule groups to check
	 * @param exportedADMap exported AD server configurations; null means none are checked
	 * @return the AD server configurations not found among the registered servers
	 */
	private Set<String> findMissingADServersInRegisteredServers(List<RuleGroup> groupsToImport, Map<Integer, String> exportedADMap){
		// Fetched even when exportedADMap is null, though it is only compared against when the map
		// is present.
		Map<String, Integer> existingADRegisteredServerConfigMap = getActiveDirectoryManager().getExistingRegisteredServersDetails();
		Set<String> existingADRegisteredServerConfigs = existingADRegisteredServerConfigMap.keySet();
		Set<String> allMissingConfigs = new HashSet<String>();
		if(exportedADMap != null){
			for(RuleGroup ruleGroup :groupsToImport ){
				//Get all the AD server configurations attached to the groups
				Set<String> adServerConfigsInImportedXML = RuleGroupUtil.getAllMatchingADServerConfigurations(ruleGroup, exportedADMap);
				// Collects, per group, the configurations absent from the registered set. The
				// union across all groups gives one list for the failure message.
				allMissingConfigs.addAll(CommonUtilities.compareAndFindMissingEntries(adServerConfigsInImportedXML, existingADRegisteredServerConfigs));
			}
		}
		return allMissingConfigs;
	}
	
	/**
	 * Only group names go to the task log; the full name and AD details go to the application
	 * logger.
	 */
	private void writeToServerLogForGrpsWithADUserGroupRules(
			Map<RuleGroup, String> groupstoADGroupNamesMap) {
		if(!groupstoADGroupNamesMap.isEmpty())
		{
			writeMessageToServerTaskLog("scor.policy.group.import.withusergroupremoved.successful");
			StringBuffer buf = new StringBuffer();
			Iterator<Map.Entry<RuleGroup, String>> itr = groupstoADGroupNamesMap.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry<RuleGroup, String> entry = itr.next();
				RuleGroup ruleGroup = entry.getKey();
				String ruleGroupString = getResource().formatString("scor.policy.group", getLocale());
				buf.append("\n[" + ruleGroupString + ": " + ruleGroup.getGroupName() + "\n" + entry.getValue() + "]");
				writeMessageToServerTaskLog(ruleGroup.getGroupName());
			}
			buf.append('\n');
			logger.info("Rules containing Active Directory User Groups were removed from Rule Groups with name : " + buf.toString()
					+"\n to support Rule Group import from lower versions of Solidcore ePO extension to version 6.0.0 and higher." );
		}
	}
	
	/**
	 * Removes AD group users from the group, then lets ActiveDirectoryManager validate and update
	 * the remaining AD rules against the exported map. Its boolean result is returned unchanged.
	 */
	private boolean checkAndUpdateADRules(RuleGroup group,
			Map<Integer, String> exportedADMap) {
		RuleGroupUtil.checkAndRemoveADGroupUsers(group);
		return getActiveDirectoryManager().checkAndUpdateADRules(
				group, exportedADMap);
	}
	
	private void checkAndUpdatePublisherAndInstallerRules(RuleGroup group) {
		// Only application control groups get publisher and installer handling; other types pass
		// through unchanged.
		if(group.getType().equals(
				RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL
						.getValue())){
			getPublisherManager().checkAndAddPublishers(group);
			getInstallerManager().checkAndAddInstallers(group);
		}
	}

	private void commitCurrentConnection() 
	{
		getScorConnectionFactory().commitCurrentConnection();
	}

	/**
	 * Resolved from the current user on every call, not cached.
	 */
	private Locale getLocale()
	{
		return getUserLocale(getUser());
	}
	
	/**
	 * The params are formatted into the localized message for the key. A bare group name passed as
	 * the key is handed to formatString in the same way.
	 */
	private void writeMessageToServerTaskLog(String key, Object... params)
	{
		//If task logger is not set then don't write anything
		if(getTaskLogWriter() == null){
			return;
		}
		String message;
		message = getResource().formatString(key, getLocale(), params);
		// 6 is the info log level
		getTaskLogWriter().addMessage(getTaskLogEntry(), 6, message);
	}

	/**
	 * Opens the entry on first use, named with the localized import task name and tied to the
	 * current user. Every later message and status update reuses it until the finally block clears
	 * it.
	 */
	private TaskLogEntry getTaskLogEntry()
	{
		if(taskLogEntry == null)
		{
			String taskName = getResource().formatString("scor.policy.group.import.task.name", getLocale());
			TaskInfo taskInfo = new TaskInfo(taskName, ScorInternalTaskTaskSource.SCOR_INTERNAL_TASK_TASK_SOURCE_ID);
			taskLogEntry = getTaskLogWriter().startNewEntry(taskInfo, 10, getUser());
		}
		return taskLogEntry;
	}

	public PublisherManager getPublisherManager() {
		return publisherManager;
	}

	public void setPublisherManager(PublisherManager publisherManager) {
		this.publisherManager = publisherManager;
	}

	public InstallerManager getInstallerManager() {
		return installerManager;
	}

	public void setInstallerManager(InstallerManager installerManager) {
		this.installerManager = installerManager;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public RuleGroupManager getRuleGroupManager() {
		return ruleGroupManager;
	}

	public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
		this.ruleGroupManager = ruleGroupManager;
	}

	public ActiveDirectoryManager getActiveDirectoryManager() {
		return activeDirectoryManager;
	}

	public void setActiveDirectoryManager(
			ActiveDirectoryManager activeDirectoryManager) {
		this.activeDirectoryManager = activeDirectoryManager;
	}

	public RuleGroupService getRuleGroupService() {
		return ruleGroupService;
	}

	public void setRuleGroupService(RuleGroupService ruleGroupService) {
		this.ruleGroupService = ruleGroupService;
	}

	@Override
	public List<String> findRuleGroups(String ruleGroupType, String ruleGroupOS) {
		// Returns an empty list rather than null when nothing matches; the names are sorted in
		// natural String order.
		List<RuleGroup> ruleGroups = getRuleGroupManager().getRuleGroups(ruleGroupType, ruleGroupOS);

		if(CommonUtilities.isNullOrEmpty(ruleGroups)) return new ArrayList<String>();

		List<String> ruleGroupNames = new ArrayList<String>();
		for(RuleGroup ruleGroup : ruleGroups)
		{
			ruleGroupNames.add(ruleGroup.getGroupName());
		}
		Collections.sort(ruleGroupNames);
		return ruleGroupNames;
	}

	@Override
	public List<String> findRuleGroupsForNameLike(String ruleGroupType,
			String ruleGroupOS, String ruleGroupName) {
		
		// Same as findRuleGroups, but looks up groups through getRuleGroupsLike with the given
		// name; the result is also never null and is sorted.
		List<RuleGroup> ruleGroups = getRuleGroupManager().getRuleGroupsLike(ruleGroupName, ruleGroupType, ruleGroupOS, false);

		if(CommonUtilities.isNullOrEmpty(ruleGroups)) return new ArrayList<String>();

		List<String> ruleGroupNames = new ArrayList<String>();
		for(RuleGroup ruleGroup : ruleGroups)
		{
			ruleGroupNames.add(ruleGroup.getGroupName());
		}
		
		Collections.sort(ruleGroupNames);
		
		return ruleGroupNames;
	}

}
