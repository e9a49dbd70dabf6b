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
     * overwriteIndicesMap is keyed by integer positions; issueShutdownEvent is passed through to
     * the add-and-sync step.
     */
    public AuditLogVO addGroupsAndSyncToPolicy(List<RuleGroup> ruleGroups, Map<Integer, String> overwriteIndicesMap, boolean issueShutdownEvent) throws Exception;

    public List<String> findRuleGroups(String ruleGroupName, String ruleGroupType);

    public List<String> findRuleGroupsForNameLike(String nameLike, String type, String osType);
}
