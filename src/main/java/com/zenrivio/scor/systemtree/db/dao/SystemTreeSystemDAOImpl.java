/*
 * Reads systems from the EPOLeafNode table for the system tree through a mapper handed to the
 * CommonBaseDAOImpl base, and turns each SQLException into a SCOR exception through
 * JDBCExceptionHandler. Listing methods build a WHERE clause with placeholders and a bind array in
 * the same order. Count methods use the same clause and arguments as their listings, so page
 * totals agree. Private helpers produce the SQL text. getSystem can write to the table, assigning
 * a generated agent GUID before it returns.
 */
package com.zenrivio.scor.systemtree.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.systemtree.db.model.System;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class SystemTreeSystemDAOImpl extends CommonBaseDAOImpl<System> implements SystemTreeSystemDAO {

	private static final Logger logger = Logger.getLogger(SystemTreeSystemDAOImpl.class);
	/**
	 * SQL list literal spliced into the name, group and tag queries, so only rows with Type 1
	 * pass.
	 */
	private static final String NODE_TYPES_ALLOWED = "(1)";
	/**
	 * Despite its name this is an UPDATE: it sets a fresh NEWID() value as AgentGUID on the row
	 * with the given AutoId.
	 */
	private static final String INSERT_DUMMY_AGENTGUID = "UPDATE EPOLeafNode SET AgentGUID = NEWID() WHERE AutoId=?";

	public SystemTreeSystemDAOImpl() {
		super(SystemTreeSystemMapper.getMapper());
	}
	
	@Override
	public System getSystem(int systemAutoId) {
		try {
			System system = (System) getMapper().getByUniqueId(getConnection(), systemAutoId);
			// A null or empty AgentGUID triggers the update, and the row is then read again so the
			// returned object carries the value the database generated.
			if ( system.getAgentGuid() == null || system.getAgentGuid().equals("")) {
				// Assign a generated agent guid so that the system always has one
				PreparedStatement ps = getConnection().prepareStatement(INSERT_DUMMY_AGENTGUID);
				ps.setInt(1, systemAutoId);
				ps.executeUpdate();
				ScorDatabaseUtils.close(ps);
				
				return (System) getMapper().getByUniqueId(getConnection(), systemAutoId);
			} else {
				return system;
			}
			
		} catch (SQLException ex) {
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}

	public List<System> getSystems(String beginsWith, List<String> tobeExcludedAgentGUIDList, int startIndex, int numRowsToFetch) {
		
		
		List<System> retSystemList = new ArrayList<System>();
		// Passes the prefix through escapedStringForLike and then appends %, so this is a prefix
		// match rather than a contains match.
		beginsWith = CommonUtilities.escapedStringForLike(beginsWith) + "%";
		int listLength = tobeExcludedAgentGUIDList.size();
		List<Object> args = new ArrayList<Object>();
		args.add(beginsWith);
		// The bind order must follow getWhereClause: first the pattern for NodeName LIKE ?, then
		// one value per excluded GUID for the NOT IN list. For example, a prefix with GUIDs g1 and
		// g2 gives [pattern, g1, g2].
		args.addAll(tobeExcludedAgentGUIDList);
		// The helper gets startIndex + 1, while getSystemsforInventoryAppId passes its start index
		// unchanged. Results are ordered by NodeName ascending.
		List<System> resultSystemList = getWherePreparedOrderedPaginated(getWhereClause(listLength), startIndex + 1, numRowsToFetch,
				getSortCol(),  DatabaseMapper.SortOrder.ASC, false, args.toArray(new Object[args.size()]));
		
		// A null result from the helper yields an empty list, so this method never returns null.
		if(resultSystemList != null) {
			retSystemList.addAll(resultSystemList);
		}
		
		return retSystemList;
	}


	/**
	 * Counts with the same pattern, clause and bind order as getSystems, so it gives the total for
	 * that paging; the table name comes from the mapper.
	 */
	public int getSystemCount(String beginsWith, List<String> tobeExcludedAgentGUIDList) {
		beginsWith = CommonUtilities.escapedStringForLike(beginsWith) + "%";
		int listLength = tobeExcludedAgentGUIDList.size();
		List<Object> args = new ArrayList<Object>();
		args.add(beginsWith);
		args.addAll(tobeExcludedAgentGUIDList);
		return countRows(getMapper().getTableName(), getWhereClause(listLength), 
				args.toArray(new Object[args.size()]));
	}
	
	public List<System> getSystemsForAgentGuids(Object[] agentGuid) {
		int length = agentGuid.length;
		// An empty array returns an empty list before any IN clause is built for zero values.
		if(length == 0)
			return new ArrayList<System>();
		
		String inClause = ScorDatabaseUtils.prepareInClause(length);
		try {
			String whereClauseString =  "AgentGUID IN " + inClause;
			logger.debug("Where clause for getting systems from agent guids:" + whereClauseString);
			return getMapper().getWherePrepared(
					getConnection(), whereClauseString, agentGuid);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		
	}
	
	@Override
	public List<System> getSystemsFromGroups(Integer[] systemGroupIds) {
		List<System> retSystemList = new ArrayList<System>();
		int listLength = systemGroupIds.length;
		// With no group ids no query runs and the list stays empty.
		if(listLength > 0) {
			String sqlQuery = getSqlForSystemFromGroups(listLength);
			List<Object> args = new ArrayList<Object>();
			// The ids are bound twice because the SQL has two IN lists of the same length, one for
			// ParentID and one for StartAutoID; ids [5, 9] bind as [5, 9, 5, 9].
			args.addAll(Arrays.asList(systemGroupIds));
			args.addAll(Arrays.asList(systemGroupIds));
			List<System> resultSystemList = getByQueryPrepared(sqlQuery, System.class, 
					1, -1, args.toArray(new Object[args.size()]));
			
			if(resultSystemList != null) {
				retSystemList.addAll(resultSystemList);
			}
		}
		
		return retSystemList;
	}
	
	@Override
	public List<System> getSystemsFromTags(Integer[] systemTagIds) {
		List<System> retSystemList = new ArrayList<System>();
		int listLength = systemTagIds.length;
		if(listLength > 0) {
			String sqlQuery = getSqlForSystemFromTags(listLength);
			List<Object> args = new ArrayList<Object>();
			// Ids are bound once, matching the single IN list in the tag query.
			args.addAll(Arrays.asList(systemTagIds));
			List<System> resultSystemList = getByQueryPrepared(sqlQuery, System.class, 
					1, -1, args.toArray(new Object[args.size()]));
			
			if(resultSystemList != null) {
				retSystemList.addAll(resultSystemList);
			}
		}
		
		return retSystemList;
	}

	private static String getSortCol() {
		return "NodeName";
	}

	/**
	 * Builds the clause that getSystems and getSystemCount both bind: a NodeName LIKE prefix, Type
	 * from NODE_TYPES_ALLOWED and a non-null AgentGUID. Only for a non-empty exclusion list it
	 * adds AgentGUID NOT IN, with one placeholder per GUID.
	 */
	private static String getWhereClause(int listLength) {
		String whereClauseString = "NodeName LIKE ? " + " AND Type IN " + NODE_TYPES_ALLOWED + " AND AgentGUID IS NOT NULL " +
								   (listLength == 0 ? "" : " AND AgentGUID NOT IN " + ScorDatabaseUtils.prepareInClause(listLength));
		return whereClauseString;
	}

	/**
	 * Reads only AutoID, NodeName and AgentGuid. A system qualifies when its ParentID is one of
	 * the groups, or when an EPOBranchNodeEnum row starting at one of the groups ends at that
	 * ParentID; the EXISTS form lists each system once.
	 */
	private static String getSqlForSystemFromGroups(int listLength) {

		String sqlQuery = new StringBuilder()
				.append("SELECT eln.AutoID")
				.append(", eln.NodeName")
				.append(", eln.AgentGuid")
				.append(" FROM EpoLeafNode eln")
				.append(" WHERE ")
				.append("eln.Type IN ")
				.append(NODE_TYPES_ALLOWED)
				.append(" AND eln.AgentGUID")
				.append(" IS NOT NULL ")
				.append(" AND (eln.ParentID IN ")
				.append(ScorDatabaseUtils.prepareInClause(listLength)).append(" OR EXISTS ")
				.append("(SELECT 1 FROM EPOBranchNodeEnum ebne")
				.append(" WHERE ebne.StartAutoID")
				.append(" IN ").append(ScorDatabaseUtils.prepareInClause(listLength)).append(" AND ")
				.append("ebne.EndAutoID = eln.ParentID))")
				.append(" ORDER BY eln.NodeName")
				.toString();
		return sqlQuery;
	}

	/**
	 * A system matches when any EPOTagAssignment row links it to one of the tag ids; because
	 * EXISTS is used, a system with two matching tags still appears once.
	 */
	private static String getSqlForSystemFromTags(int listLength) {
		String sqlQuery = new StringBuilder()
				.append("SELECT eln.AutoID")
				.append(", eln.NodeName")
				.append(", eln.AgentGUID")
				.append(" FROM EPOLeafNode eln")
				.append(" WHERE ")
				.append("eln.Type IN ")
				.append(NODE_TYPES_ALLOWED)
				.append(" AND eln.AgentGUID")
				.append(" IS NOT NULL ")
				.append(" AND EXISTS (SELECT 1 FROM EPOTagAssignment eta")
				.append(" WHERE eta.LeafNodeID = eln.AutoID AND eta.TagID")
				.append(" IN ").append(ScorDatabaseUtils.prepareInClause(listLength)).append(")")
				.append(" ORDER BY eln.NodeName")
				.toString();
		return sqlQuery;
	}

	@Override
	public List<System> getSystemsforInventoryAppId(int startIndex, int numRowsPerPage,
			int sortOrder, String sortColumn, List<String> colListtoApplySearch, int appId, String searchString) {
		// A sortOrder of 0 means ascending, and any other value means descending.
		DatabaseMapper.SortOrder order = sortOrder == 0 ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;
		// The bind order is appId followed by the search value once per search column. The search
		// string is not escaped for LIKE.
		return getWherePreparedOrderedPaginated(whereClauseToGetSystemsForInvAppId(colListtoApplySearch), startIndex, numRowsPerPage, sortColumn,
				order, true, argsForInvAppId(colListtoApplySearch, appId, searchString));		
	}

	@Override
	public int getSystemCountforInventoryAppId(List<String> colListtoApplySearch, int appId,
			String searchString) {
		// Binds the same arguments as the listing, so the count lines up with it.
		return countRows("EPOLeafNode", whereClauseToGetSystemsForInvAppId(colListtoApplySearch), argsForInvAppId(colListtoApplySearch, appId, searchString));
	}
	
	
	/**
	 * A system qualifies when its AgentGUID is associated with any binary of the app and at least
	 * one search column matches; the parentheses keep the OR group inside the AND.
	 */
	private String whereClauseToGetSystemsForInvAppId(List<String> colListtoApplySearch) {
		return "AgentGUID IN (SELECT DISTINCT AGENTGUID FROM dbo.SCOR_HOST_BINARY_ASSOC WHERE BINARY_ID IN (SELECT BINARY_ID FROM dbo.SCOR_INV_BINARIES WHERE APP_ID =?) ) AND (" +
			getSearchCondition(colListtoApplySearch) + ")";
	}
	
	/**
	 * For example, appId 7 with columns [A, B] and search "srv" gives [7, "%srv%", "%srv%"], so
	 * the text matches anywhere in each column.
	 */
	private static Object[] argsForInvAppId(List<String> colListtoApplySearch, int appId, String searchString) {
		List<Object> args = new ArrayList<Object>();
		args.add(appId);
		for (int i = 0; i < colListtoApplySearch.size(); i++) {
			args.add("%" + searchString + "%");
		}
		return args.toArray(new Object[args.size()]);
	}
	
	// Joins a "like ?" condition for each column with OR
	private String getSearchCondition(List<String> colListtoApplySearch) {
		StringBuilder sb = new StringBuilder();
		for(String col : colListtoApplySearch) {
			sb.append(col);
			sb.append(" like ");
			sb.append(" ? ");
			sb.append(" OR ");
		}
		// Removes the trailing "OR " and leaves its leading space, so [A, B] yields "A like  ?  OR
		// B like  ?  ". The list must hold at least one column: with none the buffer is empty, the
		// delete start is negative and StringIndexOutOfBoundsException is thrown.
		sb.delete(sb.length() - 3, sb.length());
		return sb.toString();
	}

	@Override
	public List<System> getSystemsList(int startIndex, int numRows, int sortOrder, String sortColumn,
			String quickSearchString) {
		try {
		// Matches the quick search anywhere in the name, unlike the prefix match in getSystems;
		// the text is escaped before % is added on both sides.
		String where = "EPOLeafNode.NodeName like ?";
		
		logger.debug("where caluse for getting systems list: " + where);
		
		DatabaseMapper.SortOrder order = sortOrder == 0 ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;
		return getMapper().getWherePreparedOrdered(getConnection(), where, 
				startIndex, numRows, sortColumn, order, true, new Object[] {"%" + CommonUtilities.escapedStringForLike(quickSearchString) + "%"});
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public System getSystemForAgentGuid(String agentGuid) {
		try {
			String where = "AgentGUID = ?";
			List<System> systemList = getMapper().getWherePrepared(getConnection(), 
					where, new Object[] { agentGuid });
			// Returns null when no row has the GUID. When several rows do, the first one the
			// mapper returns is used, and no ORDER BY fixes which one that is.
			if(systemList.isEmpty()) {
				return null;
			}
			return systemList.get(0);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}


	@Override
	public int getSystemCountforInventoryAppId(int appId) {
		// Counts by app id alone, with the same subquery as the searchable count but no column
		// conditions, so only appId is bound.
		String whereClause = "AgentGUID IN (SELECT DISTINCT AGENTGUID FROM dbo.SCOR_HOST_BINARY_ASSOC WHERE BINARY_ID IN (SELECT BINARY_ID FROM dbo.SCOR_INV_BINARIES WHERE APP_ID =?) ) " ;
		return countRows("EPOLeafNode", whereClause, appId);
	}

	@Override
	public int getIPV4ForAgentGUID(String agentGUID) {
		String query = "select IPV4x from EPOComputerProperties where ParentID in (select AutoID from EPOLeafNode where AgentGUID = ?)";
		try {
			return ScorDatabaseUtils.getIntResult(getConnection(), query, agentGUID);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public byte[] getIPV6ForAgentGUID(String agentGUID) {
		String query = "select IPV6 from EPOComputerProperties where ParentID in (select AutoID from EPOLeafNode where AgentGUID = ?)";
		try {
			return ScorDatabaseUtils.getByteArrayResult(getConnection(), query, agentGUID);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public int getSystemCountForSearchString(String searchString) {
		String whereClause = "EPOLeafNode.NodeName like ?";
		
		logger.debug("Where clause for retrieving system count: " + whereClause);
		
		// Uses the same condition and escaped contains pattern as getSystemsList, so it gives that
		// listing's total.
		return countRows("EPOLeafNode", 
				whereClause,
				"%" + CommonUtilities.escapedStringForLike(searchString) + "%");
	}

	@Override
	public int getManagedNodeCount() {
		String query = "SELECT COUNT(*) FROM dbo.EPOLeafNode WHERE Managed=1";
		try {
			return ScorDatabaseUtils.getIntResult(getConnection(), query);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public int getSystemCountForInstalledProduct(String productFamily) {
		// count(distinct AutoID) stops a system with several products in the family from being
		// counted more than once; Type=1 is written out here rather than taken from
		// NODE_TYPES_ALLOWED.
		String query = "SELECT count(distinct EPOLeafNode.AutoID) FROM EPOLeafNode INNER JOIN dbo.EPOProductProperties PP ON EPOLeafNode.AutoID=PP.ParentID  INNER JOIN EPOProductFamilies PF ON PP.ProductCode = PF.ProductCode AND PF.ProductFamily = ? WHERE EPOLeafNode.Type=1";
		try {
			return ScorDatabaseUtils.getIntResult(getConnection(), query, productFamily);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public String getEPOServerGUID() {
		// top(1) limits the read to a single row of EPOServerInfo.
		String query = "select top(1) ePOGUID from EPOServerInfo";
		try {
			return ScorDatabaseUtils.getStringResult(getConnection(), query);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		
	}

	@Override
	public List<System> getSystemsByIdFilteredByUser(List<Integer> systemIds) {
		if(CommonUtilities.isNullOrEmpty(systemIds)) {
			return new ArrayList<System>(); // to prevent error if the list is empty
		}
		
		String inClause = ScorDatabaseUtils.prepareInClause(systemIds.size());
		try {
			String whereClauseString =  "EPOLeafNode.AutoID IN " + inClause;
			// Narrows the ids with the base class's user filter clause; only the ids are bound, so
			// the bind array is as long as the id list.
			whereClauseString = whereClauseString + " AND " + getFilterByUserClause();
			logger.debug("Where clause for getting systems from ids: " + whereClauseString);
			return getMapper().getWherePrepared(
					getConnection(), whereClauseString, systemIds.toArray());
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	
	@Override
	protected boolean isFilterByUser() {
		return true;
	}
	
}
