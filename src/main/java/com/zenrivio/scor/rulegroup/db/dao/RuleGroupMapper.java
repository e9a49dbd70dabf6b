/*
 * Declares the single shared mapping between RuleGroup objects and the SCOR_POLICY_GROUP table,
 * pairing each database column with a bean property.
 */
package com.zenrivio.scor.rulegroup.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;

/**
 * Rule group mapper
 * 
 */
public class RuleGroupMapper {
    /**
     * IS_READ_ONLY is mapped as a string column, which matches the autocomplete query comparing it
     * with the text "false".
     */
    public static final DatabaseMapper<RuleGroup> groupMapper = new DatabaseMapper<RuleGroup>(
            RuleGroup.class,
            "SCOR_POLICY_GROUP",
            new DatabaseMapper.Column[] {
                    new DatabaseMapper.IntColumn("ID", "id",
                            9),
                    new DatabaseMapper.StringColumn("GROUP_NAME", "groupName",
                            0, 255),
                    new DatabaseMapper.StringColumn("GROUP_PLATFORM",
                            "platform", 0,
                            50),
                    new DatabaseMapper.StringColumn("GROUP_TYPE", "type",
                            0, 50),
                    new DatabaseMapper.StringColumn("IS_READ_ONLY", "readOnly",
                            0, 20) });
}
