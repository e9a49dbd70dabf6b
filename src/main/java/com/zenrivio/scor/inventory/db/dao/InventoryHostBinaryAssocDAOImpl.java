/*
 * Reads and writes host-to-binary association rows in SCOR_HOST_BINARY_ASSOC and builds the system
 * list and count queries that join them to EPOLeafNode. The system queries are assembled as text
 * in a fixed order: a SELECT or COUNT head, a FROM clause chosen by the advanceFiltersOn flag, the
 * criteria's where text, a license-or-inventory condition, the per-user filter, and for lists the
 * criteria's ORDER BY. Each appended filter looks for WHERE in the text built so far to choose its
 * connective. Execution-status counts are fetched in chunks of at most 1900 bound ids and merged
 * into one map. The other methods hand where fragments to the mapper given to the base
 * constructor, and every SQLException is rethrown through JDBCExceptionHandler.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.BatchExecuter;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.InventoryBinaryExecutionStatus;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;
import com.zenrivio.scor.inventory.db.model.InventorySystem;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class InventoryHostBinaryAssocDAOImpl extends
		CommonBaseDAOImpl<InventoryHostBinaryAssoc> implements
		InventoryHostBinaryAssocDAO {

	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Public delete-by-ID statement text; deleteByIdBatch takes its delete text from the mapper
	 * instead.
	 */
	public static final String DELETE_BY_UNIQUE_ID_SQL = "DELETE FROM SCOR_HOST_BINARY_ASSOC WHERE ID = ?";

	public InventoryHostBinaryAssocDAOImpl() {
		super(InventoryHostBinaryAssocMapper.MAPPER);
	}

	/**
	 * Returns the per-user filter with " and " when the query text already contains WHERE in any
	 * letter case, otherwise with " where ". Any occurrence of the word counts, so a plain "SELECT
	 * ... FROM EpoLeafNode" gets " where <filter>", while text after a criteria WHERE gets " and
	 * <filter>".
	 */
	private String getFilterByUser(String query) {

		String filterByUserClause = StringUtils.EMPTY;

		if (query.toUpperCase().contains("WHERE")) {
			filterByUserClause = " and " + getFilterByUserClause();
		} else {
			filterByUserClause = " where " + getFilterByUserClause();
		}

		return filterByUserClause;

	}

	/**
	 * Both clauses returned by the where-clause builder for either flag value are non-empty
	 * literals, so a connective and condition are added on every call. The connective is chosen
	 * the same way as in getFilterByUser.
	 */
	private String getFilterForHostsWithAppCtlLicenseOrWithInventory(
												String query, 
												boolean advanceFiltersOn) {

		String filterByClause = StringUtils.EMPTY;
		String whereClause = getWhereClauseForHostsWithAppCtlLicenseOrWithInventory(advanceFiltersOn);

		if (!whereClause.isEmpty()) {

			if (query.toUpperCase().contains("WHERE")) {
				filterByClause = " AND " + whereClause;
			} else {
				filterByClause = " WHERE " + whereClause;
			}
		}

		return filterByClause;
	}
	
	/**
	 * With advanced filters, a system qualifies only when it has a matching
	 * SCOR_INV_SYSTEM_PROPERTIES row. Otherwise it also qualifies through the product family and
	 * one of two license setting names. The aliases used here exist only in the FROM clause built
	 * with the same flag value, so both helpers must be called with the same flag.
	 */
	private String getWhereClauseForHostsWithAppCtlLicenseOrWithInventory(
												boolean advanceFiltersOn) {
		return advanceFiltersOn ?
				" (SCOR_INV_SYSTEM_PROPERTIES.AGENTGUID = EPOLeafNode.AGENTGUID) " :
				" ((EPOProductFamilies.ProductFamily = 'SOLIDCORE' " +
				"AND (EPOProductSettings.settingname = 'license_runtime_control' OR EPOProductSettings.settingname = 'license_mac_lite'))" + 
				" OR (SCOR_INV_SYSTEM_PROPERTIES.AGENTGUID = EPOLeafNode.AGENTGUID)) ";
	}
	
	/**
	 * The advanced branch joins the association, path, binary, reputation, certificate and app
	 * tables so criteria text can filter on their columns. The other branch joins only the product
	 * property, family and setting tables the license test needs. These LEFT JOINs can repeat a
	 * system once per binary or setting row. That is why the list query uses SELECT DISTINCT and
	 * the counts use COUNT(DISTINCT AGENTGUID).
	 */
	private String getFromClauseForHostsWithAppCtlLicenseOrWithInventory(
												boolean advanceFiltersOn) {
		return " FROM EpoLeafNode "
				+ (advanceFiltersOn ? " LEFT JOIN SCOR_HOST_BINARY_ASSOC ON EpoLeafNode.AGENTGUID = SCOR_HOST_BINARY_ASSOC.AGENTGUID "
						+ "LEFT JOIN SCOR_BINARY_PATHS ON SCOR_HOST_BINARY_ASSOC.BINARY_PATH_ID = SCOR_BINARY_PATHS.ID "
						+ "LEFT JOIN SCOR_INV_BINARIES ON SCOR_HOST_BINARY_ASSOC.BINARY_ID = SCOR_INV_BINARIES.BINARY_ID "
						+ "LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID "
						+ "LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID "
						+ "LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID "
						+ "LEFT JOIN SCOR_INV_APPS ON SCOR_INV_BINARIES.APP_ID = SCOR_INV_APPS.APP_ID"
						: " LEFT JOIN EPOProductProperties ON EpoLeafNode.AutoID = EPOProductProperties.ParentID "
						+ "LEFT JOIN EPOProductFamilies ON EPOProductProperties.ProductCode = EPOProductFamilies.ProductCode "
						+ "LEFT JOIN EPOProductSettings ON EPOProductProperties.AutoID = EPOProductSettings.ParentID")
				+ " LEFT JOIN SCOR_INV_SYSTEM_PROPERTIES ON SCOR_INV_SYSTEM_PROPERTIES.AGENTGUID = EPOLeafNode.AgentGUID";
	}
	
	/**
	 * The selected columns are what SystemPropertiesMapper's system mapper reads, so any column
	 * change must match that mapper.
	 */
	private String getSqlForHostsWithAppCtlLicenseOrWithInventory(boolean advanceFiltersOn) {
		return "SELECT DISTINCT EPOLeafNode.AutoID, EPOLeafNode.NodeName, EpoLeafNode.AGENTGUID,"
				+ " EPOLeafNode.ParentID, SCOR_INV_SYSTEM_PROPERTIES.INVENTORY_FETCH_TIME, SCOR_INV_SYSTEM_PROPERTIES.INVENTORY_FETCH_STATUS,"
				+ " SCOR_INV_SYSTEM_PROPERTIES.JVM_MEMORY_REQUIRED " 
				+ getFromClauseForHostsWithAppCtlLicenseOrWithInventory(advanceFiltersOn);
	}

	/**
	 * Simply delegates, so both interface methods return the same list for the same criteria.
	 */
	@Override
	public List<InventorySystem> getAppControlSystemsListWithAdvanceFilter(InvCriteria crt) {
		return getSystemArrayListWithAdvanceFilter(crt);
	}
	
	@Override
	public List<InventorySystem> getSystemArrayListWithAdvanceFilter(InvCriteria crt) {

		String query = getSqlForHostsWithAppCtlLicenseOrWithInventory(true);
		String crtWhereClause = crt.getWhereClauseWithNoOrderBy();

		// In the advanced FROM clause, the path text lives in SCOR_BINARY_PATHS, reached through
		// BINARY_PATH_ID. Criteria written against the association table's path column are
		// therefore redirected. Only the exact bracketed form is rewritten.
		String crtWhereClauseReplaced = crtWhereClause.replace("[SCOR_HOST_BINARY_ASSOC].[BINARY_PATH]",
				"[SCOR_BINARY_PATHS].[BINARY_PATH]");

		// The criteria text goes first so the following helpers can see its WHERE. The ORDER BY
		// goes last so it ends the statement.
		query = query + ' ' + crtWhereClauseReplaced;
		query = query + getFilterForHostsWithAppCtlLicenseOrWithInventory(query, true);
		query = query + getFilterByUser(query);
		query = query + crt.getOrderBy();

		logger.debug("Query for retrieving systems with App control"
				+ " license with advance filters: " + query);

		List<InventorySystem> inventorySystemList = null;

		try {
			// Paging is applied only when both start index and fetch size are set; if either is
			// null, every matching system is returned.
			if (crt.getStartIdx() != null && crt.getFetchSize() != null) {
				inventorySystemList = SystemPropertiesMapper
						.getInvSystemMapper().getByQuery(getConnection(),
								query, crt.getStartIdx(), crt.getFetchSize());
			} else {
				inventorySystemList = SystemPropertiesMapper
						.getInvSystemMapper().getByQuery(getConnection(), query);
			}
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return inventorySystemList;

	}

	@Override
	public List<InventorySystem> getAppControlSystemsListWithNoAdvanceFilter(
			InvCriteria crt) {

		List<InventorySystem> inventorySystemList = null;

		String query = getSqlForHostsWithAppCtlLicenseOrWithInventory(false);

		String crtWhereClause = crt.getWhereClauseWithNoOrderBy();

		// No path-column rewrite here, because the non-advanced FROM clause does not join the path
		// table.
		query = query + ' ' + crtWhereClause;
		query = query + getFilterForHostsWithAppCtlLicenseOrWithInventory(query, false);
		query = query + getFilterByUser(query);
		query = query + crt.getOrderBy();

		logger.debug("Query for retrieving systems with App control"
				+ " license without advance filters: " + query);

		try {
			if (crt.getStartIdx() != null && crt.getFetchSize() != null) {
				inventorySystemList = SystemPropertiesMapper
						.getInvSystemMapper().getByQuery(getConnection(),
								query, crt.getStartIdx(), crt.getFetchSize());
			} else {
				inventorySystemList = SystemPropertiesMapper
						.getInvSystemMapper().getByQuery(getConnection(), query);
			}
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}

		return inventorySystemList;
	}

	@Override
	public int getAppControlSystemsCountWithAdvanceFilter(InvCriteria crt) {
		int systemsCount = 0;
		// Counting distinct agent GUIDs keeps this count equal to the number of distinct systems
		// the list query would page through. It uses the same FROM, criteria, license and user
		// filters, with no ORDER BY or paging.
		String query = "SELECT COUNT(DISTINCT EpoLeafNode.AGENTGUID) "
				+ getFromClauseForHostsWithAppCtlLicenseOrWithInventory(true);
		String crtWhereClause = crt.getWhereClauseWithNoOrderBy();

		String crtWhereClauseReplaced = crtWhereClause.replace("[SCOR_HOST_BINARY_ASSOC].[BINARY_PATH]",
				"[SCOR_BINARY_PATHS].[BINARY_PATH]");

		query = query + ' ' + crtWhereClauseReplaced;
		query = query + getFilterForHostsWithAppCtlLicenseOrWithInventory(query, true);
		query = query + getFilterByUser(query);

		logger.debug("Query for retrieving Count of systems with Inventory but no "
				+ "App control license with advance filters: " + query);

		try {
			// executeIntQuery supplies the single integer result; any SQLException is rethrown as
			// a ScorException.
			systemsCount = ScorDatabaseUtils.executeIntQuery(getConnection(),
					query);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return systemsCount;
	}

	

	@Override
	public int getAppControlSystemsCountWithNoAdvanceFilter(InvCriteria crt) {
		int systemsCount = 0;
		// Same composition as the advanced count, but with the license-based FROM and condition.
		// The criteria text is used without the path rewrite.
		String query = "SELECT COUNT(DISTINCT EpoLeafNode.AGENTGUID) " 
				+ getFromClauseForHostsWithAppCtlLicenseOrWithInventory(false);

		String crtWhereClause = crt.getWhereClauseWithNoOrderBy();

		query = query + ' ' + crtWhereClause;
		query = query + getFilterForHostsWithAppCtlLicenseOrWithInventory(query, false);
		query = query + getFilterByUser(query);

		logger.debug("Query for retrieving Count of systems with Inventory but no "
				+ "App control license with advance filters: " + query);

		try {
			systemsCount = ScorDatabaseUtils.executeIntQuery(getConnection(),
					query);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return systemsCount;

	}

	@Override
	public void addBatch(final List<InventoryHostBinaryAssoc> assocs) {

		try {
			// The list and the configured JDBC insert batch size are handed to BatchExecuter. Each
			// sublist it passes to executeInABatch is inserted through the mapper on the current
			// connection.
			BatchExecuter<InventoryHostBinaryAssoc> batchExecuter = new BatchExecuter<InventoryHostBinaryAssoc>(
					assocs, ScorConfig.jdbcBatchSizeForInsert.get()) {
				@Override
				public void executeInABatch(
						List<InventoryHostBinaryAssoc> paramsForBatch)
						throws SQLException {
					getMapper().addBatch(getConnection(), paramsForBatch);
				}
			};
			batchExecuter.execute();
		} catch (SQLException ex) {
			logger.error("Error Inserting inventory assoc items by Batch", ex);
			throw JDBCExceptionHandler.convertToScorException(ex);
		} catch (Exception ex) {
			logger.error("Error Inserting inventory assoc items by Batch", ex);
			throw new ScorException(
					"Error Inserting inventory assoc items by Batch", ex);
		}

	}

	@Override
	public int[] deleteByIdBatch(long[] ids) {
		// A null or empty id array returns an empty result without touching the database.
		if (ids == null || ids.length == 0) {
			logger.debug("Input array of ids to delete is null or empty.");
			return new int[0];
		} else {
			PreparedStatement stmt = null;
			try{
				String sql = getMapper().getDeleteByUniqueIdSql();
				// The user filter is ANDed onto the mapper's delete-by-id text, so an id outside
				// the current user's scope is not deleted. Its update count in the result is then
				// 0.
				sql += " and " + getFilterByUserClause();
				stmt = getConnection().prepareStatement(sql);
				for (long id : ids) {
					stmt.setLong(1, id);
					stmt.addBatch();
				}
				// Per standard JDBC, the returned array holds one update count per bound id, in
				// input order.
				return stmt.executeBatch();
			}catch(SQLException e){
				throw JDBCExceptionHandler.convertToScorException(e);
			}finally{
				ScorDatabaseUtils.close(stmt);
			}
			
		}
	}

	@Override
	/**
	 * fetch execution status count , i.e number of hosts on which
	 * binary is allowed, and no of hosts on which binary is banned
	 */
	public Map<Integer, InventoryBinaryExecutionStatus> getExecutionStatusCountForBinaries(
			int[] binaryIdArray) {

		// Keyed by binary id, so duplicate ids in the input collapse into a single entry.
		Map<Integer, InventoryBinaryExecutionStatus> binaryExecutionStatusMap = new HashMap<Integer, InventoryBinaryExecutionStatus>();

		if (binaryIdArray == null || binaryIdArray.length == 0) {
			return binaryExecutionStatusMap;
		}

		// initially create a map where all count values are 0
		for (int binaryID : binaryIdArray) {

			InventoryBinaryExecutionStatus binaryExecutionStatus = new InventoryBinaryExecutionStatus();
			binaryExecutionStatus.setAllowedSystemCount(0);
			binaryExecutionStatus.setBannedSystemCount(0);
			binaryExecutionStatus.setBinaryId(binaryID);
			binaryExecutionStatusMap.put(binaryID, binaryExecutionStatus);
		}

		// Keeps each IN list under SQL Server's per-statement parameter cap. For example, 4000 ids
		// run as chunks of 1900, 1900 and 200.
		final int sqlServerInParameterLimit = 1900;

		int counter = 0;

		while (counter < binaryIdArray.length) {

			// determine how many binaryIds to process in this loop
			int limit = binaryIdArray.length - counter;

			if (limit >= sqlServerInParameterLimit) {
				limit = sqlServerInParameterLimit;
			}

			int[] binaryIds = new int[limit];

			for (int i = 0; i < limit; ++i) {
				// counter advances inside this copy loop, which is what eventually ends the outer
				// while loop.
				binaryIds[i] = binaryIdArray[counter++];
			}

			// fetch the execution status count info and update the map
			setExecutionStatusCountOfBinaries(
										binaryIds, 
										binaryExecutionStatusMap);
		}

		return binaryExecutionStatusMap;

	}

	/**
	 * Each result row is (binary id, execution status, distinct host count). Status 0 sets the
	 * banned count; any other status sets the allowed count. If one binary returns several
	 * non-zero status rows, the last one read sets the allowed count. A binary with no rows keeps
	 * the zeros preset by the caller.
	 */
	private void setExecutionStatusCountOfBinaries(
						int[] binaryIdArray,
						Map<Integer, InventoryBinaryExecutionStatus> binaryExecutionStatusMap) {

		PreparedStatement ps = null;
		ResultSet rs = null;
		final int binariesCount = binaryIdArray.length;

		try {

			final String executionStatusCountQuery = getExecutionStatusCountQuery(binariesCount);

			// Placeholders are bound 1-based in array order. The query must therefore be built
			// with exactly binaryIdArray.length marks, which getExecutionStatusCountQuery does.
			ps = getConnection().prepareStatement(executionStatusCountQuery);

			for (int i = 0; i < binariesCount; ++i) {
				ps.setInt(i + 1, binaryIdArray[i]);
			}

			rs = ps.executeQuery();

			while (rs.next()) {

				int binaryId = rs.getInt(1);
				int executionStatus = rs.getInt(2);
				int executionStatusCount = rs.getInt(3);

				InventoryBinaryExecutionStatus binaryExecutionStatus = binaryExecutionStatusMap
						.get(binaryId);

				// Adds an entry for a returned id that was not preset, rather than failing on a
				// null lookup.
				if (binaryExecutionStatus == null) {
					binaryExecutionStatus = new InventoryBinaryExecutionStatus();
					binaryExecutionStatus.setBinaryId(binaryId);
					binaryExecutionStatusMap
							.put(binaryId, binaryExecutionStatus);
				}

				// execution status 0 means the binary is banned
				if (executionStatus == 0) {
					binaryExecutionStatus
							.setBannedSystemCount(executionStatusCount);
				} else {
					binaryExecutionStatus
							.setAllowedSystemCount(executionStatusCount);
				}

			}

		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally{
			ScorDatabaseUtils.close(rs);
			ScorDatabaseUtils.close(ps);
		}

	}

	/**
	 * The placeholder list has one "?" per id; for example, a count of 3 gives "?,?,?". The caller
	 * passes at least 1, since a chunk is never empty.
	 */
	private String getExecutionStatusCountQuery(int binariesCount) {

		StringBuffer buf = new StringBuffer("?");

		for (int i = 1; i < binariesCount; ++i) {
			buf.append(",?");
		}

		String argsPlaceHolder = buf.toString();

		String executionStatusCountQuery;
		
		// For an administrator, rows are restricted to agents present in EPOLeafNode via an inner
		// join, and the no-argument user filter is used. Otherwise the two-argument filter is
		// applied to SCOR_HOST_BINARY_ASSOC.AGENTGUID without the join.
		if (CommonAuthUtilities.isEpoAdmin(getUser())){
			executionStatusCountQuery = new StringBuilder()
			.append("select ")
			.append("BINARY_ID")
			.append(",")
			.append("EXECUTION_STATUS")
			.append(",")
			.append("count( DISTINCT SCOR_HOST_BINARY_ASSOC.AGENTGUID) from SCOR_HOST_BINARY_ASSOC INNER JOIN  EPOLeafNode ON EPOLeafNode.AgentGUID = SCOR_HOST_BINARY_ASSOC.AGENTGUID where " )
			.append("BINARY_ID")
			.append(" in (")
			.append(argsPlaceHolder)
			.append(")")
			.append(" and ")
			.append(getFilterByUserClause())
			.append(" GROUP BY ")
			.append("BINARY_ID")
			.append(",")
			.append("EXECUTION_STATUS")
			.toString();
		} else {
			executionStatusCountQuery = new StringBuilder()
			.append("select ")
			.append("BINARY_ID")
			.append(",")
			.append("EXECUTION_STATUS")
			.append(",")
			.append("count( DISTINCT SCOR_HOST_BINARY_ASSOC.AGENTGUID) from SCOR_HOST_BINARY_ASSOC where ")
			.append("BINARY_ID")
			.append(" in (")
			.append(argsPlaceHolder)
			.append(")")
			.append(" and ")		
			.append(getFilterByUserClause("SCOR_HOST_BINARY_ASSOC", "AGENTGUID"))
			.append(" GROUP BY ")
			.append("BINARY_ID")
			.append(",")
			.append("EXECUTION_STATUS")
			.toString();
		}
		

		logger.debug("In getExecutionStatusCountQuery, executing query: " + executionStatusCountQuery);

		return executionStatusCountQuery;

	}

	@Override
	public List<InventoryHostBinaryAssoc> getHostsBinaryDetailsforBinaryId(
			String whereClause, int startIndex, int numRowsPerPage,
			String sortColumn, int sortOrder, Object... args) {

		DatabaseMapper.SortOrder order = null;
		// 0 gives ascending order; any other value gives descending.
		order = sortOrder == 0 ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;

		// whereClause must be a non-empty condition, because " and " is appended directly after
		// it. The user filter and the EPOLeafNode existence check are added the same way in
		// getHostBinaryCountForBinaryId, so page contents and totals agree.
		String absoluteWhereClause = whereClause + " and "
				+ getFilterByUserClause() + getSystemExistenceClause();
		return this.getWherePreparedOrderedPaginated(absoluteWhereClause,
				startIndex, numRowsPerPage, sortColumn, order, true, args);
	}

	/*
	 * Additional where clause so that asset that is removed from epo will not
	 * be considered as part of InventoryHostBinaryAssoc
	 */
	private String getSystemExistenceClause() {

		/*
		 * Additional check to make sure, we don't report stale host binary
		 * records after full removal.
		 */
		return " and EXISTS (Select EPOLeafNode.AgentGUID from EPOLeafNode where EPOLeafNode.AgentGUID = SCOR_HOST_BINARY_ASSOC.AGENTGUID ) ";

	}

	@Override
	public int getHostBinaryCountForBinaryId(String whereClause) {
		try {

			// Same where composition as getHostsBinaryDetailsforBinaryId, so this count matches
			// the rows that method pages through.
			String absoluteWhereClause = whereClause + " and "
					+ getFilterByUserClause() + getSystemExistenceClause();

			return getMapper().countRows(getConnection(), absoluteWhereClause,
					true);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public InventoryHostBinaryAssoc getTopHostAssocForBinarySHA1(
			String binarySHA1) {

		// The subquery yields at most one association ID for rows whose binary has the given SHA1.
		// The outer mapper query therefore returns zero or one row.
		String wherePrepared = "SCOR_HOST_BINARY_ASSOC.ID IN "
				+ " (SELECT TOP 1 SCOR_HOST_BINARY_ASSOC.ID FROM SCOR_HOST_BINARY_ASSOC"
				+ " INNER JOIN SCOR_INV_BINARIES ON SCOR_HOST_BINARY_ASSOC.BINARY_ID ="
				+ " SCOR_INV_BINARIES.BINARY_ID WHERE BINARY_SHA1=?)";

		InventoryHostBinaryAssoc assoc = null;

		try {
			List<InventoryHostBinaryAssoc> assocs = getMapper()
					.getWherePrepared(getConnection(), wherePrepared,
							binarySHA1);

			// Returns null when no association has a binary with that SHA1.
			if (CommonUtilities.isNotEmpty(assocs)) {
				assoc = assocs.get(0);
			}

		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return assoc;
	}

	/**
	 * Get host associations for binary Id.There will be many assoc rows with
	 * same binatyid but different binary paths. SearchBinaryDetails search
	 * based on SHA1, path,agentguid. SHA1 selection gives many 'binary id'
	 * though path and agentguid are given as input. Therefore we need binary id
	 * and agent guid selection.
	 * 
	 */
	@Override
	public List<InventoryHostBinaryAssoc> getHostAssocsForBinary(int binaryId,
			String agentGuid) {

		String whereClause = "BINARY_ID = ? AND SCOR_HOST_BINARY_ASSOC.AGENTGUID = ?";

		try {
			// Values bind in order: binaryId to the first placeholder, agentGuid to the second.
			return getMapper().getWherePrepared(getConnection(), whereClause,
					binaryId, agentGuid);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	protected String getTableName() {
		return "EPOLeafNode";
	}
	
	protected boolean isFilterByUser() {
		return Boolean.TRUE;
	}

	@Override
	public List<String> getSystemBinarySHA1ForUnknownAndNotSetReputation(
			String agentGuid) {

		List<String> sha1List = new ArrayList<String>();

		// A null or empty agent GUID returns an empty list without querying.
		if (StringUtils.isEmpty(agentGuid))
			return sha1List;

		// The inner joins drop binaries that have no reputation row. The query matches MAC_ETL
		// values that are null, NOT_SET or UNKNOWN. There is no DISTINCT, so a SHA1 can repeat
		// once per matching association row, for example once per path.
		String queryString = " SELECT SCOR_INV_BINARIES.BINARY_SHA1 FROM SCOR_HOST_BINARY_ASSOC "
				+ "INNER JOIN SCOR_INV_BINARIES ON SCOR_HOST_BINARY_ASSOC.BINARY_ID = SCOR_INV_BINARIES.BINARY_ID "
				+ "INNER JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID "
				+ "WHERE SCOR_HOST_BINARY_ASSOC.AGENTGUID = ?  "
				+ "AND ( MAC_ETL is null  "
				+ "OR MAC_ETL = ?  "
				+ "OR MAC_ETL = ?  ) ";

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			ps = getConnection().prepareStatement(queryString);
			ps.setString(1, agentGuid);
			ps.setInt(2,
					ReputationConstants.REPUTATION.NOT_SET.getCode());
			ps.setInt(3, ReputationConstants.REPUTATION.UNKNOWN.getCode());

			rs = ps.executeQuery();

			while (rs.next()) {

				String sha1 = rs.getString("BINARY_SHA1");
				sha1List.add(sha1);
			}

		} catch (SQLException e) {

			throw JDBCExceptionHandler.convertToScorException(e);

		} finally {

			ScorDatabaseUtils.close(rs, ps);
		}

		return sha1List;
	}
	
	@Override
	public int deleteBatchByAppId(Integer appId, Integer batchSize){
		
		// A null app id deletes nothing and reports 0 rows.
		if(appId == null){
			logger.info("Value of appID is null so cannot perform deletion ");
			return 0;
		}	
		// Removes at most batchSize associations whose binary belongs to the app. The app test
		// sits in the inner join's ON clause, which filters the same as a WHERE would. The return
		// value is the number of rows removed, so repeated calls reach 0 once none remain.
		String queryString = new StringBuilder()
		.append("DELETE TOP( ")
		.append(batchSize)
		.append(" ) FROM ")
		.append("SCOR_HOST_BINARY_ASSOC")
		.append(" WHERE ID IN (SELECT ID FROM ")
		.append("SCOR_HOST_BINARY_ASSOC")
		.append(" INNER JOIN SCOR_INV_BINARIES ON (SCOR_HOST_BINARY_ASSOC.BINARY_ID = SCOR_INV_BINARIES.BINARY_ID) ")
		.append(" AND SCOR_INV_BINARIES.APP_ID =?)")
		.toString();

		
		PreparedStatement ps = null;

		
		try {

			ps = getConnection().prepareStatement(queryString);
			ps.setInt(1, appId);

			return ps.executeUpdate();
		} 
		catch (SQLException ex) {
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
		finally {
			 ScorDatabaseUtils.close(ps);

		}
	}
	
	@Override
	public int getCountFor(int appId){	
		// Uses the same join and app condition as deleteBatchByAppId, so the count equals what
		// repeated batch deletes would remove; neither applies a user filter. Only the FROM
		// fragment is passed, with appId as its single bound value.
		String fromQueryString = new StringBuilder()
		.append("FROM ")
		.append("SCOR_HOST_BINARY_ASSOC")
		.append(" INNER JOIN SCOR_INV_BINARIES ON (SCOR_HOST_BINARY_ASSOC.BINARY_ID = SCOR_INV_BINARIES.BINARY_ID) ") 
		.append(" AND SCOR_INV_BINARIES.APP_ID =?")
		.toString();
		
		try {
		 return ScorDatabaseUtils.countRowsPreparedQuery(getConnection(), fromQueryString, appId);
		}catch (SQLException ex) {
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}

	@Override
	public boolean addOrUpdate(InventoryHostBinaryAssoc hostBinaryAssoc) {

		// Wraps the single item in a one-element list so the mapper's batch add-or-update can be
		// reused. A failure is thrown as a ScorException, so true is the only value returned.
		List<InventoryHostBinaryAssoc> hostAssocList = new ArrayList<InventoryHostBinaryAssoc>();
		hostAssocList.add(hostBinaryAssoc);
		try {
			getMapper().addOrUpdateBatch(getConnection(), hostAssocList);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return true;
	}
}
