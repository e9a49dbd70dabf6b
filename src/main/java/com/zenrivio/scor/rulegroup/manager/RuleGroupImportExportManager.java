package com.zenrivio.scor.rulegroup.manager;

import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.vo.AuditLogVO;

import java.util.List;
import java.util.Map;

/**
 * Import and lookup operations for rule groups.
 */
public interface RuleGroupImportExportManager
{
    /**
     * exportedADMap holds the exported AD server configuration by AD id; shouldOverrideDupGroups
     * tells whether groups whose name already exists are overwritten.
     */
    public AuditLogVO addGroupsAndSyncToPolicy(List<RuleGroup> ruleGroups, Map<Integer, String> exportedADMap, boolean shouldOverrideDupGroups) throws Exception;

    public List<String> findRuleGroups(String ruleGroupType, String ruleGroupOS);

    public List<String> findRuleGroupsForNameLike(String ruleGroupType, String ruleGroupOS, String ruleGroupName);
}
