package com.zenrivio.scor.rulegroup.db.dao;

import com.zenrivio.epo.policy.model.PolicyAssignment;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * DAO for rule groups in SCOR_POLICY_GROUP. Every failing SQL call is logged and rethrown as a
 * ScorException from JDBCExceptionHandler, so callers never see a checked SQLException.
 */
public class RuleGroupDAOImpl extends CommonBaseDAOImpl<RuleGroup> implements
		RuleGroupDAO {
    private static final Logger logger = SCLogger.getLogger();
	public RuleGroupDAOImpl() {
		super(RuleGroupMapper.groupMapper);
	}

	/**
	 * @param groupId
	 *            This is the group Id corresponding to the SCOR_GROUP table.
	 * @param newRuleGroupName
	 *            This is the new name of the rule group.
	 */
	@Override
	public void renameRuleGroupto(int groupId, String newRuleGroupName) {

		try {
			// If there is no row for groupId, this depends on what getByUniqueId returns. The
			// object is renamed and written back in full.
			RuleGroup grp = getMapper().getByUniqueId(getConnection(), groupId);
			grp.setGroupName(newRuleGroupName);
			getMapper().update(getConnection(), grp);
		} catch (SQLException ex) {
			logger.error("Error renaming group with grpid=" + groupId + " to new group named " + newRuleGroupName, ex);			
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}

	/**
	 * @param ruleGroup
	 *            This is the group object corresponding to the SCOR_GROUP
	 *            table. This object is to be inserted into the database as well.
	 */
	@Override
	public void addRuleGroup(RuleGroup ruleGroup) {
		try {
			getMapper().add(getConnection(), ruleGroup);
		} catch (SQLException ex) {
			logger.error("Error while adding group with name=" + ruleGroup.getGroupName(), ex);
			ScorException scEx = JDBCExceptionHandler
					.convertToScorException(ex);
			// Exception due to unique constraint indicates that group with same
			// name already exists
			if (scEx.getRetCode() == ScorReturnCodes.UNIQUE_CONSTRAINT_ERROR) {
				scEx.setRetCode(ScorReturnCodes.DUPLICATE_GROUP);
			}
			throw scEx;
		}
	}

	/**
	 * @param groupId
	 *            This is the group Id corresponding to the SCOR_GROUP table.
	 * @param newName
	 *            This is the new name of the group and the group is not ready
	 *            only but rather a user defined group.
	 * @return the grp id of the newly created group.
	 */
	@Override
	public int copyRuleGroup(int groupId, String newName) {
		int res = 0;
		try {
			RuleGroup grp = getMapper().getByUniqueId(getConnection(), groupId);
			grp.setGroupName(newName);
			// The copy is always marked editable, even when it comes from a read-only group.
			// Passing true to add is what makes grp carry the new id read below.
			grp.setReadOnly("false");
			// The same object is reused, so the copy keeps all other fields of the source group.
			getMapper().add(getConnection(), grp, true);
			res = grp.getId();
		} catch (SQLException ex) {
			logger.error("Error while copying group with grpid=" + groupId + " to new group named " + newName,  ex);
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
		return res;
	}

	/**
	 * This is to get the Rule Group for the group name, group type and group
	 * OS. These three fields taken together assume to be unique. However if
	 * there are more that one Rule Group matching the params only one object is
	 * returned and no error is thrown in this case. The method using this
	 * function should make sure only one object is returned from this function.
	 * Return null if no rule group is found matching the parameters.
	 * 
	 * @param name
	 *            This is the group name
	 * @param type
	 *            This is the group type
	 * @param os
	 *            This is the OS
	 * @return RuleGroup object matching the parameters, else null if no rule
	 *         group is found matching the parameters.
	 */
	@Override
	public RuleGroup getRuleGroup(String name, String type, String os) {
		RuleGroup ret = null;
		try {

			List<RuleGroup> groups = getMapper().getWherePrepared(
					getConnection(),
					getWhereEqCondForCols("GROUP_NAME", "GROUP_TYPE",
							"GROUP_PLATFORM"), name, type, os);
			logger.info("Getting Rule Groups by Name, Type, OS" + name + ", "+ type + ", "+ os);
			
			// Name, type and platform are not enforced as unique here. If several rows match, the
			// first one returned by the database is used.
			if (groups != null && !groups.isEmpty()) {
				logger.info("Rule Groups by Name, Type, OS [size]: " + groups.size());
				ret = groups.get(0);
			}
		} catch (SQLException e) {
			logger.error("Error while fetching group for params name=" + name + " type=" + type +" platform=" + os, e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return ret;
	}

	/**
	 * @param isUserDefined
	 *            If this is true only user defined rule groups are fetched else
	 *            only Read only rule groups are fetched
	 * @param type
	 *            Type of the rule groups required
	 * @param os
	 *            Required OS of the Rule group
	 * @return List of rule groups matching the params.
	 */
	@Override
	public List<RuleGroup> getRuleGroups(String type, String os,
			boolean isUserDefined) {
		List<RuleGroup> ret = new ArrayList<RuleGroup>();
		try {
			// A user-defined group is stored with IS_READ_ONLY "false", so the flag is the
			// negation of isUserDefined.
			String isReadOnly = Boolean.toString(!isUserDefined);

			// Rows are read from start index 1 with numRows -1, sorted by GROUP_NAME ascending.
			// The read-only flag is stored as the text "true" or "false", so a user-defined group
			// is one whose flag is "false".
			List<RuleGroup> groups = getMapper().getWherePreparedOrdered(
					getConnection(),
					getWhereEqCondForCols("GROUP_TYPE", "GROUP_PLATFORM",
							"IS_READ_ONLY"), 1, -1, getSortCol(),
					DatabaseMapper.SortOrder.ASC, false, type, os, isReadOnly);
			ret.addAll(groups);
		} catch (SQLException e) {
			logger.error("Error while fetching groups for params isUserDefined=" + isUserDefined + " type=" + type +" platform=" + os, e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return ret;
	}

	/**
	 * @param type
	 *            Type of the rule groups required
	 * @return List of rule groups matching the params. If there are no rule
	 *         groups matching the params, an empty list is returned.
	 */
	@Override
	public List<RuleGroup> getRuleGroups(String type) {
		List<RuleGroup> ret = new ArrayList<RuleGroup>();
		try {
			List<RuleGroup> groups = getMapper().getWherePrepared(
					getConnection(), getWhereEqCondForCols("GROUP_TYPE"), type);
			if (groups != null) {
				ret.addAll(groups);
			}
		} catch (SQLException e) {
			logger.error("Error while fetching groups for params type=" + type, e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return ret;
	}

	/**
	 * @param type
	 *            Type of the rule groups required
	 * @param os
	 *            Required OS of the Rule group
	 * @return List of rule groups matching the params. If there are no rule
	 *         groups matching the params, an empty list is returned.
	 */
	@Override
	public List<RuleGroup> getRuleGroups(String type, String os) {
		List<RuleGroup> ret = new ArrayList<RuleGroup>();
		try {
			List<RuleGroup> groups = getMapper().getWherePrepared(
					getConnection(),
					getWhereEqCondForCols("GROUP_TYPE", "GROUP_PLATFORM"),
					type, os);
			if (groups != null) {
				ret.addAll(groups);
			}
		} catch (SQLException e) {
			logger.error("Error while fetching groups for params type=" + type, e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return ret;
	}

	/**
	 * @param grpIds
	 *            The group ids corresponding to the RuleGroups required
	 * @return List of rule groups matching the params. Group ids without a
	 *         matching rule group are skipped, so if the input list contains 5
	 *         ids and only 2 respective rule groups exist then the method
	 *         returns those 2 rule groups. If the input is null or empty an
	 *         empty list is returned.
	 */
	@Override
	public List<RuleGroup> getRuleGroups(List<Integer> grpIds) {
		if (CommonUtilities.isNullOrEmpty(grpIds)) {
			return new ArrayList<RuleGroup>();
		}
		List<RuleGroup> ret = null;
		try {

			// One placeholder is built per id, and the ids are bound in list order. Ids with no
			// matching row are simply absent from the result.
			String wherePrepared = "ID" + " in "
					+ ScorDatabaseUtils.prepareInClause(grpIds.size());
			ret = getMapper().getWherePrepared(getConnection(), wherePrepared,
					grpIds.toArray());
		} catch (SQLException e) {
			logger.error("Error while fetching groups for group ids =" + grpIds, e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return ret;
	}

	/**
	 * Constructs the where condition for prepared statements where the equals
	 * operator is used for each column combined using AND.
	 * 
	 * @param cols
	 *            the column names
	 * @return The prepared statement string using the columns passed in. Form
	 *         would be COL1 = ? and COL2 = ?
	 */
	private String getWhereEqCondForCols(String... cols) {
		StringBuilder ret = new StringBuilder();
		// The index is advanced inside the body so the separator is added only between columns.
		// Three columns give "A = ?  and B = ?  and C = ? ", with no trailing "and". No columns
		// give an empty string.
		for (int i = 0; i < cols.length;) {
			ret.append(cols[i]).append(" = ? ");
			i++;
			if (i < cols.length) {
				ret.append(" and ");
			}
		}
		return ret.toString();
	}

	/**
	 * This is the method to get the number of rule groups matching the given
	 * params(These params are used for like condition with grpName). This can
	 * be used in cases where only the number of such groups needs to be
	 * determined. In all other cases rather fetch the list of rule groups.
	 * 
	 * @param grpNameLike
	 *            Group name like condition. Even a % could be specified or
	 *            series of % like %api%web% or such. % denotes a string of any
	 *            length.
	 * @param type
	 *            type of the rule group
	 * @param os
	 *            OS of the rule groups required
	 * @return count of rule groups like the given params.
	 */
	@Override
	public int getRuleGroupsCountLike(String grpNameLike, String type,
			String os, String userDefinedOnly) {
		// The starting value of -1 is returned only if the count call returns without assigning.
		// Any SQLException is thrown instead.
		int ret = -1;
		String whereClause = getWhereClauseForNameLikeTypeOs();
		List<Object> params = new ArrayList<Object>();
		// The pattern is wrapped as %value%, so the name is matched as a substring. A null name
		// becomes "%null%".
		params.add(getLikeConditionForGrpName(grpNameLike));
		params.add(type);
		params.add(os);
		// Only the exact string "true" adds the user-defined filter. null, "TRUE" or any other
		// value counts every group regardless of read-only state. The extra placeholder is
		// appended last, so the parameter order matches the clause.
		if (("true").equals(userDefinedOnly)) {
			whereClause += " and IS_READ_ONLY = ?";
			params.add("false");
		}
		try {
			ret = ScorDatabaseUtils.countRowsPrepared(getConnection(),
					"SCOR_POLICY_GROUP", whereClause,
					params.toArray(new Object[params.size()]));
		} catch (SQLException e) {
			logger.error("error while gettign group count", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return ret;
	}

	/**
	 * This is the method to get the rule groups matching the given params(These
	 * params are used for like condition with grpName). The &startIndex along
	 * with the &numRows specify the range within the ordered list which is to
	 * be returned.
	 * 
	 * @param grpNameLike
	 *            Group name like condition. Even a % could be specified or
	 *            series of % like %api%web% or such. % denotes a string of any
	 *            length.
	 * @param type
	 *            type of the rule group
	 * @param os
	 *            OS of the rule groups required
	 * @return list of rule groups like the given params.
	 */
	@Override
	public List<RuleGroup> getRuleGroupsLike(String grpNameLike, String type,
			String os, String userDefinedOnly, int startIndex, int numRows,
			String sortColumn, DatabaseMapper.SortOrder order) {
		List<RuleGroup> ret = new ArrayList<RuleGroup>();

		String whereClause = getWhereClauseForNameLikeTypeOs();
		List<Object> params = new ArrayList<Object>();
		params.add(getLikeConditionForGrpName(grpNameLike));
		params.add(type);
		params.add(os);
		if (("true").equals(userDefinedOnly)) {
			whereClause += " and IS_READ_ONLY = ?";
			params.add("false");
		}

		try {
			List<RuleGroup> groups = getMapper().getWherePreparedOrdered(
					getConnection(), whereClause, startIndex, numRows,
					sortColumn, order, false,
					params.toArray(new Object[params.size()]));

			if (groups != null) {
				ret.addAll(groups);
			}
		} catch (SQLException e) {
			logger.error("Error while getting rule groups", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return ret;
	}

	/**
	 * @param grpNameLike
	 *            Group name like condition. Even a % could be specified or
	 *            series of % like %api%web% or such. % denotes a string of any
	 *            length.
	 * @param type
	 *            type of the rule group
	 * @param os
	 *            OS of the rule groups required
	 * @return List of rule groups like the given params.
	 */
	@Override
	public List<RuleGroup> getRuleGroupsLike(String grpNameLike, String type,
			String os, boolean userDefinedOnly) {
		List<RuleGroup> ret = new ArrayList<RuleGroup>();
		String whereClause = getWhereClauseForNameLikeTypeOs();
		List<Object> params = new ArrayList<Object>();
		params.add(getLikeConditionForGrpName(grpNameLike));
		params.add(type);
		params.add(os);
		if (userDefinedOnly) {
			whereClause += " and IS_READ_ONLY = ?";
			params.add("false");
		}
		Object[] objs = params.toArray(new Object[params.size()]);
		try {
			List<RuleGroup> groups = getMapper().getWherePrepared(
					getConnection(), whereClause, objs);
			if (groups != null) {
				ret.addAll(groups);
			}
		} catch (SQLException e) {
			logger.error("Error while getting rule groups", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return ret;
	}

	private String getLikeConditionForGrpName(String grpNameValue) {
		return "%" + grpNameValue + "%";
	}

	private String getWhereClauseForNameLikeTypeOs() {
		String ret = "GROUP_NAME" + " like ? ";
		ret += " and " + getWhereEqCondForCols("GROUP_TYPE", "GROUP_PLATFORM");
		return ret;
	}

	/**
	 * Find the Policies to which this Rule Group is Assigned
	 */
	@Override
	@SuppressFBWarnings("SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
	public List<String> getPolicyAssignments(int grpId) {
		List<String> ret = null;
		// The group is looked up by id first because the query matches policies by the name, type
		// and platform stored in that row, not by id.
		RuleGroup group = getById(grpId);
		// Only the group name is bound as a parameter. The type and platform are pasted into the
		// text from the stored group. The platform is matched as a prefix with like, so a policy
		// whose platforms value starts with the group's platform counts as a match.
		String checkForGroupInPolicy = "SELECT DISTINCT(PSO.NAME) FROM dbo.EPOPolicyObjects PSO,dbo.EPOPolicyObjectToSettings PSTS,dbo.EPOPolicySettingValues PSV WHERE PSV.PolicySettingsID "
				+ "IN (SELECT PSV1.PolicySettingsId FROM dbo.EPOPolicySettingValues PSV1  INNER JOIN dbo.EPOPolicySettingValues PSV2 on PSV1.PolicySettingsId = PSV2.PolicySettingsId  WHERE PSV1.SectionName = '"
				+ "scor_info"
				+ "' "
				+ " AND PSV2.SectionName = '"
				+ "scor_info"
				+ "' "
				+ " AND PSV1.SettingName = '"
				+ "group_type"
				+ "' and PSV1.SettingValue = '"
				+ group.getType()
				+ "' "
				+ " AND PSV2.SettingName = '"
				+ "platforms"
				+ "' and PSV2.SettingValue like '"
				+ group.getPlatform()
				+ "%')"
				+ " AND PSV.SettingName = '"
				+ "group_name"
				+ "'"
				+ " and PSV.SettingValue = ?"
				+ " AND PSV.PolicySettingsID=PSTS.PolicySettingsID AND PSTS.PolicyObjectID=PSO.PolicyObjectID";
		try {
			ret = ScorDatabaseUtils.getStringResults(getConnection(),
					checkForGroupInPolicy, group.getGroupName());
		} catch (SQLException e) {
			logger.error("Error while getting rule groups usage in policy", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return ret;
	}

	/**
	 * Find the Rule Groups to which a particular rule is associated.
	 */
	@Override
	@SuppressFBWarnings("SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
	public List<String> getRuleGroupAssignments(String ruleType, String ruleKey, String ruleKeyValue)
	{
		List<String> ret = null;
		// r1 and r2 are two rows of the same group. One gives the rule type, the other the key and
		// value being searched. A group is returned only when both rows share the GROUP_ID.
		String query = "SELECT GROUP_NAME FROM SCOR_POLICY_GROUP WHERE ID "
				+ "IN ( SELECT r1.GROUP_ID FROM SCOR_POLICY_GROUP_RULES r1 , SCOR_POLICY_GROUP_RULES r2  "
				+ "WHERE r1.RULE_NAME='type' AND r1.RULE_VALUE=?"
				+ " AND r2.RULE_NAME=? "
				+ "AND r2.RULE_VALUE=?"
				+ " AND r1.GROUP_ID= r2.GROUP_ID" + " )";
		try {
			ret = ScorDatabaseUtils.getStringResults(getConnection(),
					query, ruleType, ruleKey, ruleKeyValue);
		} catch (SQLException e) {
			logger.error("Error while getting rule groups usage ", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return ret;

	}

	/**
	 * Gets the user defined rule groups named in the settings of the read only
	 * policies of the given assignments, sorted by group name.
	 */
	@Override
	public List<RuleGroup> getRuleGroupsFromPolicyAssignments(
			List<PolicyAssignment> policyAssignedToNode, boolean isUserDefined) {

		// These values already include their SQL quotes because they are concatenated straight
		// into the clause. The quotes must stay if the values are edited.
		String POLICY_SECTION_NAME_RULE_GROUP = "'scor_info'";
		String POLICY_SETTING_NAME_READ_ONLY = "'readOnly'";
		String POLICY_SETTING_VALUE_READ_ONLY = "'true'";
		String RULE_GROUP_READ_ONLY_VALUE = "'false'";

		// A policy setting refers to a rule group by its name only, so the join goes through
		// GROUP_NAME. Only groups with IS_READ_ONLY 'false' are returned, and only through
		// settings whose readOnly value is 'true'. The isUserDefined argument is not used.
		String poAssignmentsToRuleGroupsWhereClause = "ID IN "
				+ " (SELECT prg.ID FROM EPOPolicySettingValues psv INNER JOIN "
				+ "SCOR_POLICY_GROUP"
				+ " prg "
				+ " ON psv.SettingValue = prg.GROUP_NAME"
				+ " WHERE psv.SectionName = "
				+ POLICY_SECTION_NAME_RULE_GROUP
				+ " AND prg.IS_READ_ONLY = " // get only user defined lists
				+ RULE_GROUP_READ_ONLY_VALUE
				+ " AND psv.policysettingsid IN " // get their policy setting
													// ids
				+ " (SELECT psv_sub.PolicySettingsID FROM "
				+ " EPOPolicyAssignment pa INNER JOIN EPOPolicyObjectToSettings os ON os.PolicyObjectID = pa.PolicyObjectID"
				+ " INNER JOIN EPOPolicySettingValues psv_sub"
				+ " ON psv_sub.PolicySettingsID = os.PolicySettingsID"
				+ " WHERE psv_sub.SettingName = "
				+ POLICY_SETTING_NAME_READ_ONLY
				+ " AND psv_sub.SettingValue = "
				+ POLICY_SETTING_VALUE_READ_ONLY
				+ " AND pa.AssignmentID IN " // get
												// their
												// assignment
												// ID
												// using
												// their
												// node's
												// list
												// of
												// assignments
				+ ScorDatabaseUtils.prepareInClause(policyAssignedToNode.size())
				+ "))";

		List<Object> args = new ArrayList<Object>();
		for (PolicyAssignment pa : policyAssignedToNode) {
			args.add(pa.getAssignmentID());
		}

		List<RuleGroup> ruleGroupList = null;
		try {
			ruleGroupList = getMapper().getWherePreparedOrdered(getConnection(),
					poAssignmentsToRuleGroupsWhereClause, 1, -1, getSortCol(),
					DatabaseMapper.SortOrder.ASC, false, args.toArray(new Object[args.size()]));
		} catch (SQLException e) {
			logger.error("Error while getting rule groups from policy assignments ", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}

		return ruleGroupList;
	}

	private static String getSortCol() {
		return "GROUP_NAME";
	}

	/**
	 * This method gives a list of all the RuleGroups having a rule of the given type with given name.
	 */
	@Override
	public List<RuleGroup> getRuleGroupWithGivenRules(String ruleType, String ruleName)
	{
		PreparedStatement preparedStatement = null;
		// This uses the same self-join as getRuleGroupAssignments but matches on the rule name
		// only, with no value. It returns full group rows instead of names.
		String query = "SELECT * FROM SCOR_POLICY_GROUP WHERE ID "
				+ "IN ( SELECT r1.GROUP_ID FROM SCOR_POLICY_GROUP_RULES r1 , SCOR_POLICY_GROUP_RULES r2  "
				+ "WHERE r1.RULE_NAME='type' AND r1.RULE_VALUE= ? "
				+ " AND r2.RULE_NAME= ? "
				+ " AND r1.GROUP_ID= r2.GROUP_ID" + " )";
		List<RuleGroup> ruleGroupList = null;
		try
		{
			preparedStatement = getConnection().prepareStatement(query);
			preparedStatement.setString(1, ruleType);
			preparedStatement.setString(2, ruleName);
			ruleGroupList = getMapper().getByQuery(getConnection(),preparedStatement);

		} catch (SQLException e) {
			logger.error("Error while getting rule groups having rules of given type and name", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}finally{
			// The statement is closed whether the query succeeds or fails. An empty or null result
			// is returned as a new empty list.
			ScorDatabaseUtils.close(preparedStatement);
		}
		if(CommonUtilities.isNullOrEmpty(ruleGroupList))
		{
			return new ArrayList<RuleGroup>();
		}
		return ruleGroupList;
	}

	/**
	 * Check if the specific RuleGroup is associated with the Policy based on its policyObjectId
	 */
	@Override
	public boolean isRuleGroupAssociatedWithPolicy(RuleGroup ruleGroup, int policyObjectId) {

		boolean ruleGroupAssociatedWithPolicy = false;

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// Three joins of EPOPolicySettingValues on the same PolicySettingsId require name,
			// type and platform to match exactly within one settings block. Unlike
			// getPolicyAssignments, the platform here is an exact match. Any row means the group
			// is associated.
			String sql = "select 1 from EPOPolicyObjectToSettings pots where pots.policySettingsId in "
					+ " (select A.PolicySettingsId from dbo.EPOPolicySettingValues A "
					+ " inner JOIN dbo.EPOPolicySettingValues B on A.PolicySettingsId = B.PolicySettingsId "
					+ " inner JOIN dbo.EPOPolicySettingValues C on B.PolicySettingsId = C.PolicySettingsId "
					+ " where A.SectionName = '"
					+ "scor_info"
					+ "' "
					+ " and B.SectionName = '"
					+ "scor_info"
					+ "' "
					+ " and C.SectionName = '"
					+ "scor_info"
					+ "' "
					+ " and A.SettingName = '"
					+ "group_name"
					+ "' and A.SettingValue = ? "
					+ " and B.SettingName = '"
					+ "group_type"
					+ "' and B.SettingValue = ? "
					+ " and C.SettingName = '"
					+ "platforms"
					+ "' and C.SettingValue = ?)" + " and pots.policyObjectid = ?";

			ps = getConnection().prepareStatement(sql);
			ps.setString(1, ruleGroup.getGroupName());
			ps.setString(2, ruleGroup.getType());
			ps.setString(3, ruleGroup.getPlatform());
			ps.setInt(4, policyObjectId);
			rs = ps.executeQuery();

			if (rs.next()) {
				ruleGroupAssociatedWithPolicy = true;
			}
		} catch (SQLException e) {
			// No log entry is written here, unlike the other methods. The converted exception is
			// the only trace of the failure.
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			ScorDatabaseUtils.close(rs, ps);
		}

		return ruleGroupAssociatedWithPolicy;
	}

	/**
	 * Get the list of PolicySettings which are associated with the RuleGroup
	 */
	@Override
	public List<PolicySettings> getPolicySettings(RuleGroup group) {

		PreparedStatement ps = null;
		ResultSet rs = null;
		List<PolicySettings> list = new ArrayList<PolicySettings>();
		try {
			String sql = "";
			// read only rule groups are matched by name and type only, others
			// by platform as well.
			if ("true".equalsIgnoreCase(group.getReadOnly())) {
				sql = "select * from dbo.EPOPolicySettings where PolicySettingsId in "
						+ " (select A.PolicySettingsId from dbo.EPOPolicySettingValues A "
						+ " inner JOIN dbo.EPOPolicySettingValues B on A.PolicySettingsId = B.PolicySettingsId "
						+ " where A.SectionName = '"
						+ "scor_info" + "' "
						+ " and B.SectionName = '"
						+ "scor_info" + "' "
						+ " and A.SettingName = '"
						+ "group_name"
						+ "' and A.SettingValue = ? "
						+ " and B.SettingName = '"
						+ "group_type"
						+ "' and B.SettingValue = ? )";

				ps = getConnection().prepareStatement(sql);
				ps.setString(1, group.getGroupName());
				ps.setString(2, group.getType());
			} else {
				sql = "select * from dbo.EPOPolicySettings where PolicySettingsId in "
						+ " (select A.PolicySettingsId from dbo.EPOPolicySettingValues A "
						+ " inner JOIN dbo.EPOPolicySettingValues B on A.PolicySettingsId = B.PolicySettingsId "
						+ " inner JOIN dbo.EPOPolicySettingValues C on B.PolicySettingsId = C.PolicySettingsId "
						+ " where A.SectionName = '"
						+ "scor_info"
						+ "' "
						+ " and B.SectionName = '"
						+ "scor_info"
						+ "' "
						+ " and C.SectionName = '"
						+ "scor_info"
						+ "' "
						+ " and A.SettingName = '"
						+ "group_name"
						+ "' and A.SettingValue = ? "
						+ " and B.SettingName = '"
						+ "group_type"
						+ "' and B.SettingValue = ? "
						+ " and C.SettingName = '"
						+ "platforms"
						+ "' and C.SettingValue = ?)";

				ps = getConnection().prepareStatement(sql);
				ps.setString(1, group.getGroupName());
				ps.setString(2, group.getType());
				ps.setString(3, group.getPlatform());
			}

			logger.debug("Query to get psList: " + sql);
			rs = ps.executeQuery();

			// Each row of EPOPolicySettings is copied into a new PolicySettings by column name.
			// The returned list is empty, never null, when nothing matches.
			while (rs.next()) {
				int psid = rs.getInt("PolicySettingsID");
				logger.debug("Policy setting Id: " + psid);
				int tid = rs.getInt("TypeID");
				String name = rs.getString("Name");
				int paramInt = rs
						.getInt("ParamInt");
				String paramStr = rs
						.getString("ParamStr");
				byte[] timestamp = rs
						.getBytes("TheTimestamp");

				PolicySettings pso = new PolicySettings();
				pso.setId(psid);
				pso.setTypeID(tid);
				pso.setName(name);
				pso.setParamInt(paramInt);
				pso.setParamStr(paramStr);
				pso.setTimestamp(timestamp);

				list.add(pso);
			}
		} catch (SQLException e) {
			// The failure is logged at debug level only before being rethrown.
			logger.debug("An error occurred while fetching PolicySettings for rulegroup: " + group.getGroupName() + " id: " + group.getId());
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			ScorDatabaseUtils.close(rs, ps);
		}

		return list;
	}

	/**
	 * Get the list of all read only rule groups
	 * 
	 */
	@Override
	public List<RuleGroup> getReadOnlyRulegroups() {

		String whereClause = "IS_READ_ONLY" + " = ? ";
		try {
			return getMapper().getWherePrepared(getConnection(),
					whereClause, Boolean.TRUE.toString());
		} catch (SQLException e) {
			logger.error("Error while getting rule groups that are Read Only",
					e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	
	/**
	 * Get the list of all rule groups that are editable and do not have an owner
	 * 
	 */
	@Override
	public List<RuleGroup> getEditableRuleGroupsNotHavingOwners() {
		
		// These are groups with IS_READ_ONLY 'false' whose id has no row in
		// SCOR_POLICY_GROUP_USER_ASSOC.
		String whereClause = "ID" + " NOT IN " +
				"( SELECT " + "POLICY_GROUP_ID" +
				" FROM " + "SCOR_POLICY_GROUP_USER_ASSOC" + " ) " +
				"AND " + "IS_READ_ONLY" + " = 'false'";
		try {
			return getMapper().getWherePrepared(getConnection(),
					whereClause);
		} catch (SQLException e) {
			logger.error("Error while getting rule groups that are editable and do not have an owner",
					e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public List<RuleGroup> getEditableRuleGroupsOwnedBy(int userId, RuleGroupConstants.RULE_GROUP_TYPES groupType,
			RuleGroupConstants.RULE_GROUP_OS groupOS) {
		List<RuleGroup> ret = new ArrayList<RuleGroup>();
		String wherePrepared = "ID" + " " +
				" IN (SELECT " + "POLICY_GROUP_ID" +
				" FROM " + "SCOR_POLICY_GROUP_USER_ASSOC" + " WHERE " +
				"USER_ID" + " = ? ) " +
				" AND " + "GROUP_TYPE" + " = ? " +
				"AND " + "GROUP_PLATFORM" + " = ? " + 
				" AND " + "IS_READ_ONLY" + " = 'FALSE'";
			try {
				ret.addAll(getMapper().getWherePrepared(getConnection(), 
						wherePrepared, userId, groupType.toString(), groupOS.toString()));
			} catch (SQLException e) {
				logger.error("Failed to get the Rule groups for owner with id = " + userId, e);
				throw JDBCExceptionHandler.convertToScorException(e);
			}
		return ret;
	}
	

	@Override
	public List<RuleGroup> getEditableRuleGroups(RuleGroupConstants.RULE_GROUP_TYPES type, RuleGroupConstants.RULE_GROUP_OS os) {

		// Null type or OS returns an empty list instead of querying.
		if (type == null || os == null)
		{
			logger.error("Will not fetch rules for null rule-group type or rule groupOS.");
			return new ArrayList<RuleGroup>();
		}
		
		String wherePrepared = "GROUP_TYPE" + " = ? AND " 
		        + "GROUP_PLATFORM" + " = ?  AND "
				+ "IS_READ_ONLY" + " = ?" ;

		try {
			return getMapper().getWherePrepared(getConnection(), 
					wherePrepared, type.getValue(), os.getValue(), Boolean.FALSE.toString());
		} catch (SQLException e) {
			logger.error("Error executing prepared query.",e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public List<RuleGroup> getEditableRuleGroupsForExclusionMigration(RuleGroupConstants.RULE_GROUP_TYPES type) {

		if (type == null)
		{
			logger.error("Will not fetch rules for null rule-group type.");
			return new ArrayList<RuleGroup>();
		}
		
		String wherePrepared = "GROUP_TYPE" + " = ? AND " 
				+ "IS_READ_ONLY" + " = ?" ;

		try {
			return getMapper().getWherePrepared(getConnection(), 
					wherePrepared, type.getValue(), Boolean.FALSE.toString());
		} catch (SQLException e) {
			logger.error("Error executing prepared query.",e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	
	/**
	 * Delete all the rule groups that are marked as read only.
	 */
	@Override
	public void deleteAllReadOnlyGroups() {
		try {
			// Read-only groups are stored with IS_READ_ONLY "true". This delete removes every such
			// row, and ScorException is logged and rethrown unchanged.
			String wherePrep = "IS_READ_ONLY" + " = ?";
			ScorDatabaseUtils.deleteWherePrepared(getConnection(),
					"SCOR_POLICY_GROUP", wherePrep, Boolean.TRUE.toString());
		} catch (ScorException ex) {
			logger.error("Error while deleting read only rule groups", ex);
			throw ex;
		}
	}

}
