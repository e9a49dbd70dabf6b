/*
 * Declares the persistence operations for links between rule groups and users: adding in bulk or
 * one pair at a time, deleting by group and user set or by user, and looking links up by group
 * object, group id or a set of group ids.
 */
package com.zenrivio.scor.rulegroup.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupUserAssoc;

import java.util.List;
import java.util.Set;

public interface RuleGroupUserAssocDAO extends CommonBaseDAO<RuleGroupUserAssoc>{

	public void add(List<RuleGroupUserAssoc> userAssocs);
	
	public void addAssocationOf(int ruleGroupId, int userId);
	
	public void deleteAssociationsOf(int ruleGroupId, Set<Integer> userIds);

	public List<RuleGroupUserAssoc> getAssociationsForRuleGroup(RuleGroup ruleGroup);

	public List<RuleGroupUserAssoc> getAssociationsForRuleGroupID(int ruleGroupId);

	List<RuleGroupUserAssoc> getAssociationsFor(Set<Integer> ruleGroupIds);

	public void deleteAssociationsForUser(int userId);

}
