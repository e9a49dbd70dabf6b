/*
 * Moves Windows application-control rule groups to a new layout by renaming two groups and
 * re-pointing the policy associations of two others onto deprecated groups. doWork runs four steps
 * in a fixed order. Each step catches its own exceptions and returns false, so a failed step is
 * logged, the later steps still run and the overall result becomes false. Each step commits its
 * own changes as it goes, so work saved by earlier steps stays saved even if a later step fails.
 * All rule group work goes through the injected RuleGroupManager, which must be set before doWork
 * runs.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupOperationType;

import org.apache.log4j.Logger;

/**
 * Class to migrate the rule groups to the 612 layout
 * 	Global Self Approval Rules - renamed to rule group - Global Rules
 * 	Global Observation Rules - renamed to rule group - Global Observation Rules (Deprecated)
 * 	Stop Observation Rules - policy associations moved to rule group - Stop Observations (Deprecated)
 *  Observation Filter Rules - policy associations moved to rule group - Observation Filter Rules (Deprecated)
 */
public class RuleGroupsMigration_To_612 extends MigrationWorkBase {

	private static final Logger logger = SCLogger.getLogger();	
	private RuleGroupManager ruleGroupManager;
	
	@Override
	public boolean getShouldWaitForRuleGroupSync() {
		return true;
	}
	
	/**
	 * Task as follows :
	 * 1. Rename rule groups to - Global Rules, Global Observation Rules (Deprecated)
	 * 2. Move policy associations to - Stop Observations (Deprecated), 
	 * 										   Observation Filter Rules (Deprecated)
	 */		
	@Override
	public boolean doWork() {
		// Starts true and only ever turns false, so a single failing step is enough to make the
		// whole task report failure.
		boolean isRuleGroupMigrationTaskSuccessful = true;
		try {
			logger.info("Started rule groups migration");

			// Migrate old rule groups to their respective target groups
			boolean isCopyingOfGlobalSelfApprovalToGlobalRulesSuccessful = migrate_GlobalSelfApprovalRules_To_GlobalRules();
			if (!isCopyingOfGlobalSelfApprovalToGlobalRulesSuccessful)
				isRuleGroupMigrationTaskSuccessful = false;
			
			boolean isCopyingOfGlobalObsRulesToDeprecatedRGSuccessful = migrate_GlobalObservationRules_To_GlobalObservationRulesDeprecatedRG();
			if (!isCopyingOfGlobalObsRulesToDeprecatedRGSuccessful)
				isRuleGroupMigrationTaskSuccessful = false;
			
			boolean isCopyingOfStopObservationRulesToDeprecatedRGSuccessful = migrate_StopObservationRules_To_StopObservationDeprecated();
			if (!isCopyingOfStopObservationRulesToDeprecatedRGSuccessful)
				isRuleGroupMigrationTaskSuccessful = false;
			
			boolean isCopyingOfObsFilterRulesToDeprecatedRGSuccessful = migrate_ObservationFilterRules_To_ObservationFilterRulesDeprecated();
			if (!isCopyingOfObsFilterRulesToDeprecatedRGSuccessful)
				isRuleGroupMigrationTaskSuccessful = false;
				
			// Each step has already committed its work; this commit covers anything still pending
			// before the finally rollback runs.
			this.getConnection().commit();
	    }
		catch (Exception ex) {
			logger.error("Exception occurred while performing Rule groups migration", ex);
			isRuleGroupMigrationTaskSuccessful = false;
		} finally {
			DatabaseUtil.rollback(this.getConnection()); 
		}
	    if (isRuleGroupMigrationTaskSuccessful)
	    	logger.info("Rule groups migration is completed");
	    return isRuleGroupMigrationTaskSuccessful;
	}

	private boolean migrate_GlobalObservationRules_To_GlobalObservationRulesDeprecatedRG() {
		logger.info("Migrating Global Observation Rules rule group to Global Observation Rules (Deprecated)");
		try {
			// If the source group does not exist, migrateRulesFrom returns without error, so this
			// step still reports success.
			migrateRulesFrom(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL, RuleGroupConstants.RULE_GROUP_OS.WIN, "Global Observation Rules", "Global Observation Rules (Deprecated)");
			this.getConnection().commit();
			return true;
		} catch (Exception e) {
			logger.error("Exception occurred while migrating Global Observation Rulesgroup rules to Global Observation Rules (Deprecated)rule group.", e);
		}
		return false;
	}

	private boolean migrate_GlobalSelfApprovalRules_To_GlobalRules() {
		logger.info("Migrating Global Self Approval Rules rule group to Global Rules");
		try {
			migrateRulesFrom(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL, RuleGroupConstants.RULE_GROUP_OS.WIN, "Global Self Approval Rules", "Global Rules");
			this.getConnection().commit();
			return true;
		} catch (Exception e) {
			logger.error("Exception occurred while migrating Global Self Approval Rulesgroup rules to Global Rulesrule group.", e);
		}
		return false;
	}

	/**
	 * Stop Observation Rules rule group is not renamed; its policy associations are moved
	 * to 'Stop Observations (Deprecated)'
	 * @return true on success
	 */
	private boolean migrate_StopObservationRules_To_StopObservationDeprecated() {
		logger.info("Migrating Stop Observation Rules rule group to Stop Observations (Deprecated)");
		// The source group is built in memory from its name, OS and type rather than loaded from
		// the database. It is built outside the try block, so an exception here reaches the catch
		// in doWork instead of this step's catch. The deprecated target is looked up, and a null
		// result makes getGroupName throw inside changeRuleGroupNameInAssociatedPolicies, which
		// this step's catch turns into false.
		RuleGroup stopObservationRulesRuleGroup = getStopObservationRulesRuleGroup();
		try {
			RuleGroup stopObservationRulesDeprecatedRuleGroup = getRuleGroupManager().getRuleGroup("Stop Observations (Deprecated)",RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL,RuleGroupConstants.RULE_GROUP_OS.WIN);
			changeRuleGroupNameInAssociatedPolicies(stopObservationRulesRuleGroup,stopObservationRulesDeprecatedRuleGroup);
			return true;
		} catch (Exception e) {
			logger.error("Exception occurred while migrating Stop Observation Rulesgroup rules to Stop Observations (Deprecated)rule group.", e);
		}
		return false;
	}
	
	/**
	 * Observation Filter Rules rule group is not renamed; its policy associations are moved
	 * to 'Observation Filter Rules (Deprecated)'
	 * @return true on success
	 */
	private boolean migrate_ObservationFilterRules_To_ObservationFilterRulesDeprecated() {
		logger.info("Migrating Observation Filter Rules rule group to Observation Filter Rules (Deprecated)");
		// Follows the same pattern as the stop observation step: an in-memory source group, a
		// looked-up deprecated target, and a false return on any exception.
		RuleGroup observationFilterRulesRG = getObservationFilterRulesRuleGroup();
		try {
			RuleGroup observationFilterDeprecatedRuleGroup = getRuleGroupManager().getRuleGroup("Observation Filter Rules (Deprecated)",RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL,RuleGroupConstants.RULE_GROUP_OS.WIN);
			changeRuleGroupNameInAssociatedPolicies(observationFilterRulesRG,observationFilterDeprecatedRuleGroup);
			return true;
		} catch (Exception e) {
			logger.error("Exception occurred while migrating Stop Observation Rulesgroup rules to Stop Observations (Deprecated)rule group.", e);
		}
		return false;
	}

	/**
	 * Renames the source group to the target name, replacing a target that already exists.
	 * Example: with both "Global Self Approval Rules" and "Global Rules" present, "Global Rules"
	 * is first deleted with a policy sync and committed, then the source is renamed to "Global
	 * Rules" and committed. If only the target exists, nothing changes. Exceptions, including
	 * ScorException from failed syncs, propagate to the calling step.
	 */
	private void migrateRulesFrom(RuleGroupConstants.RULE_GROUP_TYPES ruleGroupType, RuleGroupConstants.RULE_GROUP_OS plateform, String oldRuleGroupName, String newRuleGroupName) throws Exception {
		RuleGroup oldRuleGroup = getRuleGroupManager().getRuleGroup(oldRuleGroupName,ruleGroupType,plateform);
		RuleGroup newRuleGroup = getRuleGroupManager().getRuleGroup(newRuleGroupName,ruleGroupType,plateform);
		if( oldRuleGroup == null) {
			logger.warn("Source rule group does not exist hence no need to migrate rules");
			return ;
		}
		// The existing target is removed first, so the rename does not meet a group already using
		// that name.
		if (newRuleGroup != null ) {
			logger.warn("Target rule group exists");
			deleteRuleGroup(newRuleGroup);
			// Committing the deletion before the rename keeps the deletion even if the rename then
			// fails.
			this.getConnection().commit();
			logger.info("Deleted target rule group : " + newRuleGroupName);
		}
		this.renameRuleGroupTo(oldRuleGroup, newRuleGroupName);
		this.getConnection().commit();
		logger.info("Renamed source rule group " + oldRuleGroup.getGroupName() + " target rule group : " + newRuleGroupName);
	}

	private void renameRuleGroupTo(RuleGroup ruleGroup, String newRuleGroupName) {
		// A false result from the manager is turned into a ScorException with SYNC_POLICY_ERROR,
		// which migrateRulesFrom passes up to the step's catch.
		boolean syncResult = getRuleGroupManager().renameRuleGroupAndSyncToPolicy(ruleGroup,newRuleGroupName);
		if(!syncResult) {
			logger.error("Exception occurred while renaming " + ruleGroup.getGroupName() + " rule group rules to " + newRuleGroupName);
			throw new ScorException(ScorReturnCodes.SYNC_POLICY_ERROR);
		} else {
			logger.info("Migrated " + ruleGroup.getGroupName() + " rule group rules to " + newRuleGroupName);
		}
	}

	/**
	 * Re-points policy associations from the old group's name to the target's name and commits. It
	 * then syncs the target group to its policies as an edit and commits again. A false result
	 * from the association change throws ScorException before the edit sync runs.
	 */
	private void changeRuleGroupNameInAssociatedPolicies(RuleGroup oldRuleGroup, RuleGroup targetRuleGroup) throws Exception {
		boolean syncResult = getRuleGroupManager().changeRuleGroupNameInPoliciesAssociations(oldRuleGroup, targetRuleGroup.getGroupName());
		if(!syncResult) {
			logger.error("Exception occurred while changing policies associations of " + oldRuleGroup.getGroupName() + " rule group rules to " + targetRuleGroup.getGroupName());
			throw new ScorException(ScorReturnCodes.SYNC_POLICY_ERROR);
		} else {
			this.getConnection().commit();
			logger.info("Changed policies associations " + oldRuleGroup.getGroupName() + " rule group rules to " + targetRuleGroup.getGroupName());
		}
		getRuleGroupManager().syncRuleGroupToPolicies(targetRuleGroup.getId(), RuleGroupOperationType.EDIT);
		this.getConnection().commit();
	
	}
	
	private void deleteRuleGroup(RuleGroup rulegroupToBeDeleted) {
		// The policy sync for the deletion runs before the group is removed, so a failed sync
		// throws and leaves the group in place.
		boolean syncResult = getRuleGroupManager().syncRuleGroupToPolicies(rulegroupToBeDeleted.getId(), RuleGroupOperationType.DELETE);
		if (!syncResult) {
            logger.error("Failed to perform group sync while deleting group " + rulegroupToBeDeleted.getGroupName());
            throw new ScorException(ScorReturnCodes.SYNC_POLICY_ERROR);
        }
		getRuleGroupManager().deleteRuleGroup(rulegroupToBeDeleted.getId());
		logger.info("Deleted " + rulegroupToBeDeleted.getGroupName() + " rule group ");
	}
	
	@Override
	public boolean isExecutionAllowed() {
		return true;
	}

	private RuleGroup getStopObservationRulesRuleGroup() {
		RuleGroup ruleGroup = 
				new RuleGroup("Stop Observation Rules", RuleGroupConstants.RULE_GROUP_OS.WIN.getValue(), RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), "true");
		return ruleGroup;
	}
	
	private RuleGroup getObservationFilterRulesRuleGroup() {
		RuleGroup ruleGroup = 
				new RuleGroup("Observation Filter Rules", RuleGroupConstants.RULE_GROUP_OS.WIN.getValue(), RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), "true");
		return ruleGroup;
	}

	public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
		this.ruleGroupManager = ruleGroupManager;
	}

	public RuleGroupManager getRuleGroupManager() {
		return ruleGroupManager;
	}
	
}
