/*
 * Builds, once in a static initializer, the one mapper that ties RuleGroupRule's id, groupId,
 * ruleId, name and value fields to the columns of SCOR_POLICY_GROUP_RULES.
 */
package com.zenrivio.scor.rulegroup.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;

public class RuleGroupRuleMapper {
	
	public static final DatabaseMapper<RuleGroupRule> ruleMapper;
	static
	{

		ruleMapper = new DatabaseMapper<RuleGroupRule>(
				RuleGroupRule.class,
				"SCOR_POLICY_GROUP_RULES",
				new DatabaseMapper.Column[] {
						new DatabaseMapper.IntColumn("ID", "id",
								9),
						new DatabaseMapper.IntColumn("GROUP_ID", "groupId"),
						new DatabaseMapper.IntColumn("RULE_ID", "ruleId"),
						new DatabaseMapper.StringColumn("RULE_NAME", "name", 0,
								128),
								new DatabaseMapper.StringColumn("RULE_VALUE", "value",
										0, 3072) });
	}
	
	/**
	 * Package-private accessor that returns the same shared instance as the public field.
	 */
	static DatabaseMapper<RuleGroupRule> getMapper()
	{
		return ruleMapper;
	}
}
