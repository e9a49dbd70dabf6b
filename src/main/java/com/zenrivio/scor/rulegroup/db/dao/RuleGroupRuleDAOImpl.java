/*
 * Stores and queries rule rows in SCOR_POLICY_GROUP_RULES, where one rule of a group is a set of
 * name/value rows that share GROUP_ID and RULE_ID. Every method gets its connection from the base
 * class and reads or writes through the shared mapper from RuleGroupRuleMapper or through
 * ScorDatabaseUtils. Each caught SQLException is turned into a ScorException by
 * JDBCExceptionHandler. The methods that replace a group's rows or delete rows by group and rule
 * id hold Constants.POLICY_GROUP_RULES_LOCK, so those changes run one at a time in this JVM.
 * Reads, copies, plain inserts and the removeTrusted and removeUnix deletes run without that lock.
 */
package com.zenrivio.scor.rulegroup.db.dao;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class RuleGroupRuleDAOImpl extends
CommonBaseDAOImpl<RuleGroupRule> implements RuleGroupRuleDAO {

	private static final Logger logger = Logger.getLogger(RuleGroupRuleDAOImpl.class);

	public RuleGroupRuleDAOImpl() {
		// All queries and batch inserts go through this one shared mapper, which fixes the table
		// name and the field-to-column mapping.
		super(RuleGroupRuleMapper.ruleMapper);
	}

	public void copyRuleGroupRules(int groupId, int newRuleGroupId) {
		try {
			// Loads every row of the source group, rewrites the group id on those same objects and
			// batch-inserts them, so the target group gets rows with the same RULE_ID, name and
			// value; an empty source gives an empty batch.
			List<RuleGroupRule> groupRules = getMapper().getWherePrepared(getConnection(),
					"GROUP_ID = ?", new Object[] {groupId});
			for(RuleGroupRule rule : groupRules)
			{
				rule.setGroupId(newRuleGroupId);
			}
			getMapper().addBatch(getConnection(), groupRules);
		} catch (SQLException ex) {
			logger.error("Error while copying grp rules", ex);
			throw JDBCExceptionHandler.convertToScorException(ex);
		}

	}

	public void deleteRulesForGroup(int groupId) {
		// Holding the shared lock keeps this delete from interleaving with update and the other
		// locked deletes of the same table.
		synchronized(Constants.POLICY_GROUP_RULES_LOCK)
		{
			try {
				String wherePrep = "GROUP_ID = ? ";
				ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_POLICY_GROUP_RULES", wherePrep,
						new Object[] {groupId});
			} catch (ScorException ex) {
				logger.error("Error while deleting grp rules", ex);
				throw ex;
			}
		}
	}

	public List<RuleGroupRule> getRules(int groupId) {
		List<RuleGroupRule> ret = new ArrayList<RuleGroupRule>();
		try {
			// Rows are sorted by RULE_ID, and within a rule the 'type' row comes first: rows
			// (3,value), (3,type), (1,x) come back as (1,x), (3,type), (3,value).
			List<RuleGroupRule> rules = getMapper().getWherePrepared(getConnection(), "GROUP_ID = " + groupId + " order by RULE_ID, case when RULE_NAME= 'type' then 0 else 1 end", new Object[] {});
			if (rules != null) {
				ret.addAll(rules);
			}

		}
		catch(SQLException e)
		{
			logger.error("Error while fetching groups", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}

		logger.info("RuleGroupRules size for GroupID : " +ret.size());

		return ret;
	}

	public void update(int ruleGroupId, List<RuleGroupRule> groupRules) {

		// Group ids are stamped on the caller's objects in place, before the lock is taken.
		for(RuleGroupRule rule : groupRules)
		{
			rule.setGroupId(ruleGroupId);
		}
		synchronized(Constants.POLICY_GROUP_RULES_LOCK)
		{
			try {
				// Delete-then-insert under the lock replaces the group's whole rule set, so rules
				// missing from groupRules disappear; an empty list leaves the group with no rows.
				ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_POLICY_GROUP_RULES",
						"GROUP_ID = ? ",
						new Object[] {ruleGroupId});
				getMapper().addBatch(getConnection(), groupRules);
			} catch (SQLException ex) {
				logger.error("Error while savig/editing group rules", ex);
				throw JDBCExceptionHandler.convertToScorException(ex);
			}
		}
	}

	public void deleteRulesofGroup(int ruleGroupId, int ruleId) {
		synchronized(Constants.POLICY_GROUP_RULES_LOCK)
		{
			try {
				// Removes every name/value row of the one rule, leaving the group's other rules
				// intact.
				String wherePrep = "GROUP_ID = ? and RULE_ID = ? ";
				ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_POLICY_GROUP_RULES", wherePrep,
						new Object[] {ruleGroupId, ruleId});
			} catch (ScorException ex) {
				logger.error("Error while deleting group rules", ex);
				throw ex;
			}
		}
	}

	public List<RuleGroupRule> getRules(int ruleGroupId, int ruleId) {
		List<RuleGroupRule> ret = new ArrayList<RuleGroupRule>();
		try {
			// Returns a new list holding only this rule's rows; it stays empty when the mapper
			// gives null.
			List<RuleGroupRule> rules = getMapper().getWherePrepared(
					getConnection(),
					"GROUP_ID=" + ruleGroupId + " and "
							+ "RULE_ID = " + ruleId, new Object[] {});

			if (rules != null) {
				ret.addAll(rules);
			}
			return ret;
		} catch (SQLException ex) {
			logger.error("Error while getting group rules", ex);
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}

	public List<RuleGroupRule> getRules(String ruleName, String ruleValue)
	{

		List<RuleGroupRule> ret = new ArrayList<RuleGroupRule>();
		try {
			// Matches single rows, not whole rules: only the rows whose own name and value match
			// come back, taken from every group.
			List<RuleGroupRule> rules = getMapper().getWherePrepared(
					getConnection(),
					"RULE_NAME= ? and "
							+ "RULE_VALUE = ?", new Object[] {ruleName, ruleValue});

			if (rules != null) {
				ret.addAll(rules);
			}
			return ret;
		} catch (SQLException ex) {
			logger.error("Error while getting group rules", ex);
			throw JDBCExceptionHandler.convertToScorException(ex);
		}

	}

	public List<RuleGroupRule> getCompleteRules(String ruleName, String ruleValue,
			List<Integer> ruleGroupIds)
	{
		// (1=1) keeps the inner WHERE valid when no group ids are given, so the search then spans
		// every group.
		String groupIdWhereClause = "(1=1)";
		if(CommonUtilities.isNotEmpty(ruleGroupIds))
		{
			groupIdWhereClause = "GROUP_ID in " + ScorDatabaseUtils.prepareInClauseForInts(ruleGroupIds);
		}

		// The inner select finds the (GROUP_ID, RULE_ID) pairs that have a row with this name and
		// value, and the join returns every row of those rules; if rule 2 of group 5 has rows
		// type=A and port=80, searching port/80 returns both rows.
		String query =		"SELECT rgr.ID, rgr.GROUP_ID, rgr.RULE_ID"
				+ ", rgr.RULE_NAME, rgr.RULE_VALUE from "
				+ "SCOR_POLICY_GROUP_RULES as rgr inner join "
				+ "( select GROUP_ID, RULE_ID from SCOR_POLICY_GROUP_RULES"
				+ " where RULE_NAME = ? and RULE_VALUE = ? and "
				+ groupIdWhereClause + ") as irgr on rgr.GROUP_ID = irgr.GROUP_ID"
				+ " and rgr.RULE_ID = irgr.RULE_ID";

		try {
			return getMapper().getByQueryPrepared(this.getConnection(), query,
					RuleGroupRule.class, 1, -1, new Object[] {ruleName, ruleValue});
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}


	public int removeTrustedUsers(String groupDN, String activeDirectoryId, int groupId)
	{
		// Placeholders bind in order: groupDN, activeDirectoryId, the group id inside the pivot
		// subquery, then the group id of the outer condition, so groupId appears twice in the
		// array.
		String query = findTrustedUsersForGroupQuery();
		try{
			int recordsDeleted = ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_POLICY_GROUP_RULES",
					query, new Object[] {groupDN,activeDirectoryId, groupId, groupId});
			return recordsDeleted;
		}catch (ScorException e) {
			logger.error("Error while deleting Rule Group rules", e);
			throw e;
		}
	}

	private String findTrustedUsersForGroupQuery()
	{
		// PIVOT folds each rule's rows into one row with columns groupDN, activeDirectoryId and
		// type, and max picks the value when a name repeats; rule ids whose type is UPDATER_USER
		// and whose two values match are selected, and the outer group_id test keeps the result
		// inside that group.
		String query =
				"rule_id in ( "
						+ "SELECT RULE_ID "
						+ " FROM " + "( " + "SELECT GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE " +
						" FROM dbo.SCOR_POLICY_GROUP_RULES rules) up " +
						" PIVOT (max(RULE_VALUE) FOR RULE_NAME IN (groupDN, activeDirectoryId, type )) AS pvt "
						+ " WHERE type= '"+ PolicyConstants.Type.UPDATER_USER.toString() +"' AND "
						+ "groupDN= ? " +" AND activeDirectoryId"
						+ " = ? "
						+ " AND group_id = ? "
						+ ")"
						+ " AND group_id = ? ";

		return query;
	}

	private String findTrustedUsersForUnixGroupQuery()
	{
		// Same shape as findTrustedUsersForGroupQuery, but it pivots referenceGid and
		// ldapServerId, so the first parameter is compared with referenceGid.
		String query =
				"rule_id in ( "
						+ "SELECT RULE_ID "
						+ " FROM " + "( " + "SELECT GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE " +
						" FROM dbo.SCOR_POLICY_GROUP_RULES rules) up " +
						" PIVOT (max(RULE_VALUE) FOR RULE_NAME IN (referenceGid, ldapServerId, type )) AS pvt "
						+ " WHERE type= '"+ PolicyConstants.Type.UPDATER_USER.toString() +"' AND "
						+ "referenceGid= ? " +" AND ldapServerId"
						+ " = ? "
						+ " AND group_id = ? "
						+ ")"
						+ " AND group_id = ? ";

		return query;
	}


	public int removeTrustedGroup(String groupDN, String activeDirectoryId, int groupId)
	{
		String query = getQueryToRemoveADGroup();
		try{
			// The bind order follows the placeholders: four group ids for the nested levels, then
			// groupDN, then activeDirectoryId.
			int recordsDeleted = ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_POLICY_GROUP_RULES",
					query, new Object[] {groupId, groupId, groupId, groupId, groupDN, activeDirectoryId});
			return recordsDeleted;
		}catch (ScorException e) {
			logger.error("Error while deleting Rule Group rules", e);
			throw e;
		}
	}

	public int removeUnixTrustedUsers(String gidNumber, String ldapServerId, int ruleGroupId)
	{
		String query = findTrustedUsersForUnixGroupQuery();
		try{
			// The gidNumber argument fills the referenceGid placeholder of the pivot query.
			int recordsDeleted = ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_POLICY_GROUP_RULES",
					query, new Object[] {gidNumber, ldapServerId, ruleGroupId, ruleGroupId});
			return recordsDeleted;
		}catch (ScorException e) {
			logger.error("Error while deleting Rule Group rules", e);
			throw e;
		}

	}

	public int removeUnixTrustedGroup(String gidNumber, String ldapServerId, int ruleGroupId)
	{
		String query = getQueryToRemoveUnixTrustedGroup();
		try{
			// Same bind order as removeTrustedGroup: four group ids, then gidNumber, then
			// ldapServerId.
			int recordsDeleted = ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_POLICY_GROUP_RULES",
					query, new Object[] {ruleGroupId, ruleGroupId, ruleGroupId, ruleGroupId, gidNumber, ldapServerId});
			return recordsDeleted;
		}catch (ScorException e) {
			logger.error("Error while deleting Rule Group rules", e);
			throw e;
		}
	}

	private String getQueryToRemoveUnixTrustedGroup()
	{
		// Each nested IN narrows the rule ids within the group: the innermost keeps rules whose
		// type row is UPDATER_USER_GROUP, the next keeps those with a matching gidNumber row, and
		// the next those with a matching ldapServerId row; the outer condition then deletes every
		// row of the surviving rules.
		String query = " GROUP_ID = ? and " +
				"RULE_ID in (select RULE_ID from SCOR_POLICY_GROUP_RULES" +
				" where GROUP_ID = ?" +
				" and RULE_ID in (select RULE_ID from SCOR_POLICY_GROUP_RULES" +
				" where GROUP_ID = ?" +
				" and RULE_ID in (select RULE_ID from SCOR_POLICY_GROUP_RULES" +
				" where GROUP_ID = ? and RULE_NAME = 'type' and RULE_VALUE = '" + PolicyConstants.Type.UPDATER_USER_GROUP.toString()
				+ "') and RULE_NAME = 'gidNumber' and RULE_VALUE = ?)"
				+ " and RULE_NAME = 'ldapServerId' and RULE_VALUE = ?)";
		return query;
	}

	private String getQueryToRemoveADGroup()
	{
		// Same nesting as getQueryToRemoveUnixTrustedGroup, with groupDN and activeDirectoryId
		// rows in place of gidNumber and ldapServerId.
		String query = " GROUP_ID = ? and " +
				"RULE_ID in (select RULE_ID from SCOR_POLICY_GROUP_RULES" +
				" where GROUP_ID = ?" +
				" and RULE_ID in (select RULE_ID from SCOR_POLICY_GROUP_RULES" +
				" where GROUP_ID = ?" +
				" and RULE_ID in (select RULE_ID from SCOR_POLICY_GROUP_RULES" +
				" where GROUP_ID = ? and RULE_NAME = 'type' and RULE_VALUE = '" + PolicyConstants.Type.UPDATER_USER_GROUP.toString()
				+ "') and RULE_NAME = 'groupDN' and RULE_VALUE = ?)"
				+ " and RULE_NAME = 'activeDirectoryId' and RULE_VALUE = ?)";
		return query;
	}

	public int removeTrustedGroup(int groupId, int ruleId)
	{
		// Unlike deleteRulesofGroup, this removes one rule's rows without the shared lock and
		// returns the number of deleted rows.
		String query = "GROUP_ID = ? and RULE_ID = ? ";

		try{
			int recordsDeleted = ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_POLICY_GROUP_RULES",
					query, new Object[] {groupId, ruleId});
			return recordsDeleted;
		}catch (ScorException e) {
			logger.error("Error while deleting Rule Groups", e);
			throw e;
		}

	}


	public void insertRuleGroupRules(List<RuleGroupRule> groupRules) {
		// Null or empty input returns before any connection is used; rows are inserted with
		// whatever group id they already carry.
		if(CommonUtilities.isNullOrEmpty(groupRules)) return;

		try {
			getMapper().addBatch(getConnection(), groupRules);
		} catch (SQLException ex) {
			logger.error("Error while saving group rules", ex);
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}

	public int getMaxValueOfRuleIdForRuleGroup(int ruleGroupId) {

		// Returns the highest RULE_ID stored for the group.
		String SQL = "select max(rule_id) as maxRuleId from scor_policy_group_rules where group_id = ?";
		int maxRuleId = 0;
		try {
			maxRuleId = ScorDatabaseUtils.executePreparedIntQuery(getConnection(), SQL, new Object[] {ruleGroupId});
			return maxRuleId;
		}
		catch(SQLException e)
		{
			logger.error("Error while maximum rule id for rule group if "+ruleGroupId, e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}


	public List<Integer> getRuleGroupIdsForType(String type)
	{
		List<Integer> ret = new ArrayList<Integer>();
		// A null type yields an empty list without running a query.
		if(type == null){
			return ret;
		}

		// DISTINCT returns each group once even when several of its rules carry this type.
		String query = "SELECT DISTINCT GROUP_ID FROM SCOR_POLICY_GROUP_RULES"
		+ " WHERE RULE_NAME = 'type' AND RULE_VALUE =?";

		try {
			List<Integer> groupIds = ScorDatabaseUtils.getIntResults(
					getConnection(), query, new Object[] { type });
			if (groupIds != null) {
				ret.addAll(groupIds);
			}
		}
		catch(SQLException e)
		{
			throw JDBCExceptionHandler.convertToScorException(e);
		}

		return ret;
	}

	public void deleteRules(int id, Set<Integer> ruleIds) {
		// A null or empty set returns before the lock is taken.
		if(CommonUtilities.isNullOrEmpty(ruleIds)) return;

		synchronized(Constants.POLICY_GROUP_RULES_LOCK)
		{
			PreparedStatement ps= null;
			try {
				// One statement collects a batched delete for each rule id and runs them with a
				// single executeBatch; both parameters are set for each entry before addBatch.
				ps = this.getConnection().prepareStatement("delete from " + this.getMapper().getTableName()
						+ " where GROUP_ID = ? and RULE_ID = ?");
				for (Integer integer : ruleIds) {
					ps.setInt(1, id);
					ps.setInt(2, integer.intValue());
					ps.addBatch();
				}

				ps.executeBatch();
			} catch (SQLException e) {
				throw JDBCExceptionHandler.convertToScorException(e);
			}
			finally {

				// Closes the statement whether the batch succeeded or threw.
				ScorDatabaseUtils.close(ps);
			}
		}

	}

	public List<RuleGroupRule> getTrustedUserRulesOfADGroup(String groupDN,
			String activeDirectoryId, int ruleGroupId) {
		try {
			// Reads the same rows that removeTrustedUsers would delete, using the same bind order.
			return getMapper().getWherePrepared(
					this.getConnection(), findTrustedUsersForGroupQuery(),
					new Object[] { groupDN, activeDirectoryId, ruleGroupId, ruleGroupId});
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	public List<RuleGroupRule> getOnlyAuthUnauthRules(List<Integer> ruleGroupIds)
	{
		List<String> authUnauthString = new ArrayList<String>();
		authUnauthString.add("always_auth");
		authUnauthString.add("always_unauth");


		String groupIdWhereClause = "(1=1)";
		String ruleNameWhereClauseAuth = "RULE_NAME in " + ScorDatabaseUtils.prepareInClauseForStrings(authUnauthString);

		// The RULE_NAME filter always applies; the GROUP_ID filter is only added when group ids
		// are given, otherwise it stays (1=1).
		if(CommonUtilities.isNotEmpty(ruleGroupIds))
		{
			groupIdWhereClause = "GROUP_ID in " + ScorDatabaseUtils.prepareInClauseForInts(ruleGroupIds);
		}

		// The first join keeps rules with always_auth or always_unauth set to 'true', and the
		// second keeps rules with is_general_attr 'true' in the selected groups; every row of
		// rules that pass both is returned, and the parameter array is empty because all values
		// are written into the text.
		String query =		"SELECT rgr.ID, rgr.GROUP_ID, rgr.RULE_ID"
				+ ", rgr.RULE_NAME, rgr.RULE_VALUE from "
				+ "SCOR_POLICY_GROUP_RULES as rgr inner join "
				+ "( select GROUP_ID, RULE_ID from SCOR_POLICY_GROUP_RULES"
				+ " where " + ruleNameWhereClauseAuth +" and RULE_VALUE= 'true' "
				+ ") as irgr on rgr.GROUP_ID = irgr.GROUP_ID"
				+ " and rgr.RULE_ID = irgr.RULE_ID" +
				" inner join " + "( select GROUP_ID, "
				+ "RULE_ID from SCOR_POLICY_GROUP_RULES"
				+ " where RULE_NAME = 'is_general_attr'" +
				" and RULE_VALUE= 'true' "
				+ " and " + groupIdWhereClause
				+") as irgra on rgr.GROUP_ID = irgra.GROUP_ID"
				+ " and rgr.RULE_ID = irgra.RULE_ID";

		try {
			return getMapper().getByQueryPrepared(this.getConnection(), query,
					RuleGroupRule.class, 1, -1, new Object[] {});
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}


	}

	public List<RuleGroupRule> getUnixTrustedUserRulesOfLDAPGroup(
			String gidNumber, String ldapServerId, int ruleGroupId)
			{
		try {
			// Reads the same rows that removeUnixTrustedUsers would delete, using the same bind
			// order.
			return getMapper().getWherePrepared(
					this.getConnection(), findTrustedUsersForUnixGroupQuery(),
					new Object[] { gidNumber, ldapServerId, ruleGroupId, ruleGroupId});
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
			}
}
