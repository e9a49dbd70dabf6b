/*
 * Converts the allow/ban rules of every editable application-control rule group into new rules,
 * then syncs each group to its policies. For each group, the rules from getOnlyAuthUnauthRules go
 * through RuleGroupUtil.migrateAllowBanRuleToBinaryForRuleGroup, which numbers the new rules from
 * the group's highest rule id plus one. The new rules are inserted, the old ones deleted by id,
 * and the change is committed per group. A second pass then syncs every collected group with an
 * EDIT operation, committing after each.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.migration.work.MigrationWorkBase;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupOperationType;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class RuleGroupMigrationForAllowBanRules extends MigrationWorkBase {
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Injected through the setter; every read and write in doWork goes through it, so it must be
     * set before doWork runs.
     */
    private RuleGroupManager ruleGroupManager;

    public RuleGroupManager getRuleGroupManager() {
        return ruleGroupManager;
    }

    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
        this.ruleGroupManager = ruleGroupManager;
    }

    @Override
    public boolean isExecutionAllowed() {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return true;
    }


    @Override
    public boolean doWork() {

        logger.info("Migrating custom rule group for allow Ban rules");

        try {
            List<RuleGroup> listOfCustomRuleGroups = getRuleGroupManager().getEditableRuleGroupsForExclusionMigration(
                    RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL);

            if (CommonUtilities.isNullOrEmpty(listOfCustomRuleGroups)) {
                logger.warn("Custom rule group does not exist hence no need to migrate rules");
                return true;
            }

            // The ids are collected once so the same list drives both the conversion pass and the
            // sync pass.
            List<Integer> groupIds = new ArrayList<Integer>();
            for (RuleGroup ruleGroup : listOfCustomRuleGroups) {
                groupIds.add(ruleGroup.getId());
            }

            if (CommonUtilities.isNotEmpty(groupIds)) {

                for (Integer groupId : groupIds) {
                    List<RuleGroupRule> ruleGroupRules = getRuleGroupManager().getOnlyAuthUnauthRules(groupId);


                    if (CommonUtilities.isNullOrEmpty(ruleGroupRules)) {
                        continue; // ignore the rule groups which does not contain allow Ban rules.
                    }

                    // New rule ids start above the group's current maximum, so they cannot clash
                    // with the old rules, which still exist until the delete. For example, a
                    // maximum of 12 numbers the new rules from 13. A maximum of 0 or less skips
                    // the group unchanged.
                    int maxRuleIdOfGroup = getRuleGroupManager().getMaxValueOfRuleIdForRuleGroup(groupId);

                    if(maxRuleIdOfGroup > 0){
                        List<RuleGroupRule> newRulePerExceptionRule = RuleGroupUtil.migrateAllowBanRuleToBinaryForRuleGroup(
                                ruleGroupRules, maxRuleIdOfGroup + 1);

                        // Insert runs before delete, and each group is committed on its own. If a
                        // later group fails, the groups already committed stay converted.
                        getRuleGroupManager().insertRuleGroupRules(newRulePerExceptionRule);

                        Set<Integer> ruleIds = RuleGroupUtil.getAllRuleIdsFromRuleGroupRuleList(ruleGroupRules);
                        getRuleGroupManager().deleteRules(groupId, ruleIds);
                        getConnection().commit();
                    }else {
                        logger.info("No rule id is exist for group Id"+groupId);
                    }
                }

                // Sync starts only after every group has been processed. It covers all collected
                // groups, including those skipped above for having no allow/ban rules or no rule
                // ids.
                for (Integer groupId : groupIds) {
                    getRuleGroupManager().syncRuleGroupToPolicies(groupId, RuleGroupOperationType.EDIT);
                    getConnection().commit();

                }
            }
        } catch (Exception ex) {
            logger.error("Exception occurred while performing Custom Rule groups migration", ex);

        } finally {
            DatabaseUtil.rollback(getConnection());
            logger.info("Rule groups migration for Custom Rule is completed");
        }

        return true;
    }

}
