/*
 * Rewrites, for each editable application-control rule group, the rules whose is_general_attr
 * attribute is true into per-rule exception form. Rules from getCompleteRulesFromRuleGroup go
 * through RuleGroupUtil.createPerRuleOption, which numbers the new rules from the group's highest
 * rule id plus one. The new rules are inserted, the originals deleted by id, and the change is
 * committed per group. Unlike the allow/ban migration, this class does not sync the groups to
 * policies afterwards.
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
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Class to migrate the Exception polices per rule group
 *
 * <br><br><b>Description</b>
 * <p/>
 * This migration is required to convert previous exception policy (Per policy)  rule group to per rule exception.
 */

public class RuleGroupsMigration extends MigrationWorkBase {
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Injected through the setter; doWork uses it for every lookup and change, so it must be set
     * before doWork runs.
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
    protected boolean getShouldWaitForRuleGroupSync() {
        return true;
    }


    @Override
    public boolean doWork() {

        logger.info("Migrating custom rule group for exception policy");

        try {

            List<RuleGroup> listOfCustomRuleGroups = getRuleGroupManager().getEditableRuleGroupsForExclusionMigration(
                    RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL);

            if (CommonUtilities.isNullOrEmpty(listOfCustomRuleGroups)) {
                logger.warn("Custom rule group does not exist hence no need to migrate rules");
                return true;
            }

            // Group ids are gathered first, and the loop below works only from these ids.
            List<Integer> groupIds = new ArrayList<Integer>();
            for (RuleGroup ruleGroup : listOfCustomRuleGroups) {
                groupIds.add(ruleGroup.getId());
            }

            if (CommonUtilities.isNotEmpty(groupIds)) {

                for (Integer groupId : groupIds) {
                    // The attribute is matched against the string "true", built from Boolean.TRUE.
                    // Groups with no matching rules are skipped.
                    List<RuleGroupRule> ruleGroupRules = getRuleGroupManager().getCompleteRulesFromRuleGroup(
                            "is_general_attr", String.valueOf(Boolean.TRUE),
                            groupId);

                    if (CommonUtilities.isNullOrEmpty(ruleGroupRules)) {
                        continue; // ignore the rule groups which does not contain "per policy" as exception config.
                    }

                    // The new ids start one past the current maximum, so they do not collide with
                    // the originals before those are deleted. For example, a maximum of 7 numbers
                    // the new rules from 8. A maximum of 0 or less leaves the group unchanged and
                    // only logs it.
                    int maxRuleIdOfGroup = getRuleGroupManager().getMaxValueOfRuleIdForRuleGroup(groupId);

                    if(maxRuleIdOfGroup > 0){
                        List<RuleGroupRule> newRulePerExceptionRule = RuleGroupUtil.createPerRuleOption(
                                ruleGroupRules, maxRuleIdOfGroup + 1);

                        // Insert runs before delete, and each group is committed separately.
                        // Groups converted before a failure stay converted.
                        getRuleGroupManager().insertRuleGroupRules(newRulePerExceptionRule);

                        Set<Integer> ruleIds = RuleGroupUtil.getAllRuleIdsFromRuleGroupRuleList(ruleGroupRules);
                        getRuleGroupManager().deleteRules(groupId, ruleIds);
                        getConnection().commit();
                    }else {
                        logger.info("No rule id is exist for group Id"+groupId);
                    }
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
