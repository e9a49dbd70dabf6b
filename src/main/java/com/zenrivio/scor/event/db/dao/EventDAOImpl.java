/*
 * Reads, counts, aggregates and updates rows of the SCOR_EVENTS table, using the mapper given to
 * the base class and SQL built by hand. The paged list and count methods first check whether the
 * requested group is the directory root with subgroups included. If it is not, they fill a session
 * temp table with the agent GUIDs of that group, or of the group and all its descendants found by
 * recursing through the group service. They then filter events on membership in that table and
 * drop it afterwards. The other methods run parameterized queries over inclusive AutoID ranges to
 * build time ranges, host counts and feedback lists grouped by object and hash.
 */
package com.zenrivio.scor.event.db.dao;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.epo.core.services.EPOGroupService;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.scor.cloud.feedback.BinaryDataVO;
import com.zenrivio.scor.cloud.feedback.ExecutionControlDataVO;
import com.zenrivio.scor.cloud.feedback.model.EventRange;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.util.EventUtil;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * The base DAO is bound to EventMapper's default mapper; individual methods may still run their
 * own SQL or use another mapper variant.
 */
public class EventDAOImpl extends CommonBaseDAOImpl<Event> implements EventDAO {
	private static final Logger logger = Logger.getLogger(EventDAOImpl.class);

	/**
	 * Starts null and must be injected through the setter before any method that resolves groups
	 * (the paged list, the count, getCommaSeperatedGroupIds) is called.
	 */
	private EPOGroupService epoGroupService = null;
	private static final String EVENT_TABLE_NAME = "SCOR_EVENTS";

	/**
	 * Padding fragment used when joining SQL pieces; FINAL_TABLE_NAME wraps the table name in it
	 * so it can sit directly between keywords.
	 */
	public static final String SPACE = " ";
	/**
	 * SCOR_EVENTS
	 */
	public static final String FINAL_TABLE_NAME = SPACE + EVENT_TABLE_NAME + SPACE;

	/**
	 * Placeholder in the query templates that String.replace swaps for the assembled WHERE
	 * conditions before execution.
	 */
	private static final String REPLACE_WHERE_FRAG = "@Where@";

	/**
	 * Alias of the ROW_NUMBER derived table in the paged query, and also the suffix of the list
	 * temp table, giving #SCOR_EVENTS_TEMP_RowConstrainedResult.
	 */
	private static final String TEMP_TABLE_NAME = "RowConstrainedResult";

	public static final String GET_SCOR_EVENT_AS_PER_ORG_GROUP_ID_QUERY = "SELECT " + TEMP_TABLE_NAME + ".AutoID"
			+ " FROM ( SELECT ROW_NUMBER() OVER (ORDER BY " + EVENT_TABLE_NAME + ".DETECTEDUTC DESC)"
			+ " AS RowNum," + EVENT_TABLE_NAME + "." + "AutoID FROM " + FINAL_TABLE_NAME + " WHERE " + REPLACE_WHERE_FRAG
			+ " ) AS " + TEMP_TABLE_NAME + SPACE;

	/**
	 * The leading # makes these SQL Server local temporary tables, seen only by the session that
	 * created them; the count method uses its prefix alone as the full table name.
	 */
	private static final String TEMP_TABLE_PREFIX = "#SCOR_EVENTS_TEMP_";
	private static final String TEMP_TABLE_PREFIX_EVNT_COUNT = "#SCOR_EVENTS_COUNT_TEMP_TABLE_";

	public EPOGroupService getEpoGroupService() {
		return epoGroupService;
	}

	public void setEpoGroupService(EPOGroupService epoGroupService) {
		this.epoGroupService = epoGroupService;
	}

	public EventDAOImpl() {
		super(EventMapper.getMapper());
	}

	@Override
	@SuppressFBWarnings("SQL_NONCONSTANT_STRING_PASSED_TO_EXECUTE")
	public List<Event> getEventsAsPerOrgGroupId(String orgGroupID, String timeFilterStr, String advancedFilter,
			boolean isSubgroupsIncluded, String sortCol, DatabaseMapper.SortOrder sortOrder, long startIdx,
			long fetchSize) {

		// True only when the id equals the directory root's node id and subgroups are included;
		// then every agent qualifies, so no temp table or group condition is built. A non-numeric
		// orgGroupID makes parseInt throw NumberFormatException, which this catch does not handle.
		boolean isRootOrg = false;
		try {
			EPOGroup directoryRootNode = getEpoGroupService().getDirectoryRootNode(getUser(), getConnection());
			int nodeID = directoryRootNode.getNodeID();
			if (nodeID == Integer.parseInt(orgGroupID)) {
				if (isSubgroupsIncluded)
					isRootOrg = true;
			}
		} catch (SQLException e1) {
			throw JDBCExceptionHandler.convertToScorException(e1);
		}

		// Exclusive upper bound for RowNum: startIdx 1 and fetchSize 50 give bounds 1 and 51,
		// selecting RowNum 1 through 50.
		long endIdx = startIdx + fetchSize;

		String tempTableName = TEMP_TABLE_PREFIX + TEMP_TABLE_NAME;
		String createTempTableCluase = "";

		if (!isRootOrg) {
			logger.info("Temporal Table for SolidCore Events is being created  " + tempTableName);
			createTempTableCluase = getTempTableSQL(tempTableName, orgGroupID, isSubgroupsIncluded);
			logger.debug(createTempTableCluase);
		}
		// WHERE
		String whereClause = getTimeWhereClause(timeFilterStr);

		if (!isRootOrg) {
			whereClause += " AND " + getOrgGroupInclusionWhereClause(tempTableName, orgGroupID, isSubgroupsIncluded);
		}

		String advFilterWhereClause = getAdvFilterWhereClause(advancedFilter);

		if (ScorUtilities.isNotEmpty(advFilterWhereClause)) {
			whereClause += " AND " + advFilterWhereClause;
		}

		String orderBy = sortOrder == DatabaseMapper.SortOrder.ASC ? " asc" : " desc";
		// The inner query ranks the matching rows by the requested column and direction and keeps
		// only rows with a THREATEVENTID; the outer query exposes just the AutoIDs.
		String selectSQL = SPACE + "SELECT " + TEMP_TABLE_NAME + ".AutoID" + " FROM ( SELECT ROW_NUMBER() OVER (ORDER BY " + EVENT_TABLE_NAME + "." + sortCol + " " + orderBy + ")"
				+ " AS RowNum," + EVENT_TABLE_NAME + "." + "AutoID" + " FROM " + FINAL_TABLE_NAME + " WHERE "
				+ REPLACE_WHERE_FRAG + " AND " + EVENT_TABLE_NAME + "." + "THREATEVENTID" + " IS NOT NULL" + " ) AS "
				+ TEMP_TABLE_NAME + SPACE;

		// The WHERE text is spliced into the inner query only, so RowNum is numbered over the
		// filtered rows.
		selectSQL = selectSQL.replace(REPLACE_WHERE_FRAG, whereClause);

		// A fetchSize of -1 means no paging: no placeholders are added, and the call below passes
		// no bounds to match.
		if (fetchSize != -1)
			selectSQL += " WHERE RowNum >= ? AND RowNum < ?";

		// This condition is what the mapper's getWherePrepared receives; the two paging
		// placeholders, when present, take startIdx and endIdx in that order.
		String qry = " SCOR_EVENTS.AutoID in" + " ( " + selectSQL + " )";
		logger.debug("Retrieving SolidCore Events " + qry);
		List<Event> events;
		try {
			// Creation sits inside the same try as the read, so the finally block still drops the
			// table when creation or reading fails.
			if (ScorUtilities.isNotEmpty(createTempTableCluase))
				ScorDatabaseUtils.executeUpdateQuery(getConnection(), createTempTableCluase);
			if (fetchSize != -1)
				events = getMapper().getWherePrepared(getConnection(), qry, startIdx, endIdx);
			else
				events = getMapper().getWherePrepared(getConnection(), qry);
			logger.debug("Events retrieved from " + startIdx + " to " + endIdx);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			// An exception thrown by the drop replaces any exception already leaving the try
			// block, as Java finally semantics require.
			if (!isRootOrg) {
				String dropTableSQL = "dbo.SCOR_DROP_TABLE " + tempTableName;
				try {
					ScorDatabaseUtils.executeUpdateQuery(getConnection(), dropTableSQL);
				} catch (SQLException e) {
					throw JDBCExceptionHandler.convertToScorException(e);
				}
			}
		}
		return events;

	}

	/**
	 * Builds one batch: it drops any leftover table with this name through dbo.SCOR_DROP_TABLE,
	 * creates a one-column agentguid table, indexes it, then inserts the GUIDs chosen by
	 * getOrgGroupInclusionSelectClause. The drop must come first because the table name is fixed,
	 * not per call.
	 */
	private String getTempTableSQL(String tempTableName, String orgGroupID, boolean isSubgroupsIncluded) {
		String createTempTable = "dbo.SCOR_DROP_TABLE " + tempTableName + "; " + "create table " + tempTableName + "( "
				+ "agentguid uniqueidentifier" + " ); " + "create index SCOR_IDX_TEMP_" + "agentguid" + " on ["
				+ tempTableName + "] (" + "agentguid" + ") ";
		String insertSql = "insert into " + tempTableName + " "
				+ getOrgGroupInclusionSelectClause(orgGroupID, isSubgroupsIncluded) + ";";
		return createTempTable + insertSql;
	}

	/**
	 * Joins the AutoIDs with commas and cuts the trailing one, so events 4 and 9 give "4,9"; on an
	 * empty list substring(0, -1) throws StringIndexOutOfBoundsException.
	 */
	private String getIdsFromEvents(List<Event> events) {
		StringBuilder ids = new StringBuilder();
		for (Event event : events) {
			ids.append(event.getAutoID()).append(',');
		}
		return ids.substring(0, ids.length() - 1);
	}

	/**
	 * Null or blank input returns an empty string, which callers treat as no extra filter.
	 */
	protected String getAdvFilterWhereClause(String advancedFilter) {
		if (advancedFilter == null || advancedFilter.trim().equals(""))
			return "";
		// Strip any WHERE keywords; the caller builds the WHERE clause itself
		advancedFilter = advancedFilter.replaceAll("(?i)where(\\s)+", "");

		return advancedFilter;
	}

	/**
	 * Keys must match these strings exactly as spelled, ignoring case; for example lastSevenDays
	 * yields DETECTEDUTC later than seven days before the current UTC time. Null or unmatched
	 * input falls through to (1=1).
	 */
	protected String getTimeWhereClause(String timeFilterStr) {
		String whereClause = "";
		if ("scor.SCOR_EVENTS.timeFitler.lastOneHour".equalsIgnoreCase(timeFilterStr))
			whereClause = "(DETECTEDUTC > DATEADD(hour, -1, getutcdate()))";
		else if ("scor.SCOR_EVENTS.timeFitler.lastOneDay".equalsIgnoreCase(timeFilterStr))
			whereClause = "(DETECTEDUTC > DATEADD(day, -1, getutcdate()))";
		else if ("scor.SCOR_EVENTS.timeFilter.lastSevenDays".equalsIgnoreCase(timeFilterStr))
			whereClause = "(DETECTEDUTC > DATEADD(day, -7, getutcdate()))";
		else if ("scor.SCOR_EVENTS.timeFilter.lastThirtyDays".equalsIgnoreCase(timeFilterStr))
			whereClause = "(DETECTEDUTC > DATEADD(day, -30, getutcdate()))";
		else
			whereClause = "(1=1)";
		return whereClause;
	}

	/**
	 * With subgroups, agents whose parent is the group or any descendant match, through the id
	 * list from getCommaSeperatedGroupIds; without them, only agents directly under the group
	 * match.
	 */
	protected String getOrgGroupInclusionSelectClause(String orgGroupID, boolean isSubgroupsIncluded) {
		String groupClause = "";
		if (isSubgroupsIncluded) {
			groupClause = "SELECT EPOLeafNode.AgentGUID from EPOLeafNode WHERE EPOLeafNode.ParentID IN ("
					+ getCommaSeperatedGroupIds(orgGroupID) + ") ";
		} else {
			groupClause = "SELECT EPOLeafNode.AgentGUID from EPOLeafNode WHERE EPOLeafNode.ParentID =" + orgGroupID;
		}
		return groupClause;
	}

	protected String getOrgGroupInclusionWhereClause(String tempTableName, String orgGroupID,
			boolean isSubgroupsIncluded) {
		// Depends only on the temp table name, because the group selection was already applied
		// when that table was filled.
		return "SCOR_EVENTS" + "." + "AGENTGUID" + " IN (select agentguid from " + tempTableName + ")";
	}

	@Override
	public String getLeafNodeIds(String EventIds) {
		// Event ids arrive comma-separated and are parsed into Long objects, each bound to one
		// placeholder of the IN list.
		Object[] evtIdsArr = CommonUtilities.commaSepStringToLongObjArray(EventIds);
		String query = "SELECT EPOLeafNode.AutoID from EPOLeafNode WHERE EPOLeafNode.AgentGUID IN "
				+ "(SELECT SCOR_EVENTS.AGENTGUID FROM SCOR_EVENTS WHERE SCOR_EVENTS.AutoID IN "
				+ ScorDatabaseUtils.prepareInClause(evtIdsArr.length) + ")";

		List<Integer> leafNodeIdsList = null;
		try {
			leafNodeIdsList = ScorDatabaseUtils.getIntResults(getConnection(), query, evtIdsArr);
		} catch (SQLException ex) {
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
		// The leaf node ids are handed to EventUtil.getSpaceSepString; space-separated values fit
		// the token syntax that getQueryBuilderForSystems places inside its "in" condition.
		return EventUtil.getSpaceSepString(leafNodeIdsList);
	}

	@Override
	public QueryBuilder getQueryBuilderForSystems(String leafNodeIds) {
		QueryBuilder qb = null;
		try {
			qb = new QueryBuilder();
			qb.setTarget("EPOLeafNode");
			qb.setSelectionString(
					"( select EPOComputerProperties.ComputerName EPOComputerProperties.IPAddress EPOComputerProperties.OSType EPOComputerProperties.OSVersion )");
			qb.setCondition("( where ( in EPOLeafNode.AutoID " + leafNodeIds + " ) )");
			qb.setOrder("( order ( asc EPOComputerProperties.ComputerName ) )");
			qb.setOrder("( order ( asc Name ) )");
			qb.setUseUID(true);
			return qb;
		} catch (Exception ex) {
			throw new ScorException(ex);
		}
	}

	/**
	 * A null column yields no clause at all; otherwise, for example, "DETECTEDUTC" with DESC gives
	 * " order by DETECTEDUTC desc".
	 */
	private static String makeOrderBy(String sortCol, DatabaseMapper.SortOrder sortOrder) {
		if (sortCol == null)
			return "";
		return " order by " + sortCol + (sortOrder == DatabaseMapper.SortOrder.ASC ? " asc" : " desc");
	}

	@Override
	public List<Event> getEvents(List<Long> eventIds) {
		// One placeholder is created per id, and the ids are bound in list order; the base class's
		// user filter clause is then ANDed on.
		String whereStr = "SCOR_EVENTS.AutoID in " + ScorDatabaseUtils.prepareInClause((eventIds.size()));
		Object[] eventIdArray = eventIds.toArray();
		whereStr += " and " + getFilterByUserClause();
		List<Event> events = null;
		try {
			events = getMapper().getWherePrepared(getConnection(), whereStr, eventIdArray);

		} catch (Exception ex) {
			logger.error("failure while getting events for ids " + eventIds, ex);
			throw new ScorException(ex);
		}
		return events;
	}

	public boolean isFilterByUser() {
		return true;
	}

	@Override
	public Event getScorEventCorrepondToEpoEvent(long epoEventId) {
		StringBuilder whereClause = new StringBuilder();
		whereClause.append("EPO_EVENT_AUTO_ID").append(" = ? ").append(" and ").append(getFilterByUserClause());
		List<Event> events = null;
		try {
			events = getMapper().getWherePrepared(getConnection(), whereClause.toString(), epoEventId);
			return events.isEmpty() ? null : events.get(0);
		} catch (SQLException ex) {
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}

	@Override
	public long getMaxEventId() {
		// The highest AutoID gives an upper bound for the inclusive AutoID ranges taken by the
		// methods below.
		String query = "select max(AutoID) from SCOR_EVENTS";
		try {
			return ScorDatabaseUtils.executeLongQuery(getConnection(), query);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public EventRange getEventTimeRange(long minimumEventId, long maxEventId) {
		// Both AutoID bounds are inclusive. An aggregate without GROUP BY always returns one row,
		// so when the range is empty both timestamps come back null rather than null being
		// returned. The UTC calendar makes the values read as UTC instead of the JVM's zone.
		String query = "select min(DETECTEDUTC), max(DETECTEDUTC) from SCOR_EVENTS where AutoID >= ? and AutoID <= ?";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = getConnection().prepareStatement(query);
			ps.setLong(1, minimumEventId);
			ps.setLong(2, maxEventId);
			rs = ps.executeQuery();
			if (!rs.next())
				return null;
			EventRange eventTimeRange = new EventRange();
			eventTimeRange.setEventFrom(rs.getTimestamp(1, CommonUtilities.getUtcCalendar()));
			eventTimeRange.setEventTo(rs.getTimestamp(2, CommonUtilities.getUtcCalendar()));
			return eventTimeRange;
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			ScorDatabaseUtils.close(rs, ps);
		}
	}

	@Override
	public int getHostCount(String eventName, long minEvtAutoId, long maxEvtAutoId) {
		// Counts distinct agents, not events: three matching events from two agents give 2.
		String query = "select count(distinct AGENTGUID) from SCOR_EVENTS where EVT_NAME = ? and AutoID >= ? and AutoID <= ?";
		try {
			return ScorDatabaseUtils.getIntResult(getConnection(), query, eventName, minEvtAutoId, maxEvtAutoId);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public List<BinaryDataVO> getBinaryFeedbackList(String eventName, long minEvtAutoId, long maxEvtAutoId,
			long batchSize) {
		// TOP takes the first placeholder, so the binding order is batch size, minimum id, maximum
		// id, event name. Each group is a path plus SHA1 pair, with its distinct agent count and
		// its row count.
		String query = "select top(?) EVT_OBJECT, BINARY_SHA1, count(distinct AGENTGUID), count(1) from SCOR_VW_EVENT_FEEDBACK_DATA"
				+ " where AutoID >= ? AND AutoID <= ?  AND EVT_NAME = ?"
				+ " group by EVT_OBJECT, BINARY_SHA1";

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = getConnection().prepareStatement(query);

			ps.setLong(1, batchSize);
			ps.setLong(2, minEvtAutoId);
			ps.setLong(3, maxEvtAutoId);
			ps.setString(4, eventName);
			rs = ps.executeQuery();

			List<BinaryDataVO> binaryDataList = new ArrayList<>();

			while (rs.next()) {
				BinaryDataVO binaryDataVO = new BinaryDataVO();
				binaryDataVO.setPath(rs.getString("EVT_OBJECT"));
				binaryDataVO.setSha1(rs.getString("BINARY_SHA1"));
				// The aggregate columns have no alias, so they are read by position: 3 is hosts
				// and 4 is events.
				binaryDataVO.setHostCount(rs.getInt(3));
				binaryDataVO.setEventCount(rs.getInt(4));
				binaryDataList.add(binaryDataVO);
			}
			return binaryDataList;

		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			ScorDatabaseUtils.close(rs, ps);
		}
	}

	@Override
	public List<ExecutionControlDataVO> getExecutionControlFeedbackList(String eventName, long minEvtAutoId,
			long maxEvtAutoId, long batchSize) {
		// Groups on process, hash, parent process and command line, so one process started with
		// different arguments gives separate entries; host and event counts sit at positions 5 and
		// 6.
		String query = "select top(?) EVT_OBJECT, EVT_FILE_SHA1, EVT_PAR_PROC_NAME, EVT_CMD_LINE, count(distinct AGENTGUID), count(1) from SCOR_EVENTS"
				+ " where AutoID >= ? AND AutoID <= ?  AND EVT_NAME = ?"
				+ " group by EVT_OBJECT, EVT_FILE_SHA1, EVT_PAR_PROC_NAME, EVT_CMD_LINE";

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = getConnection().prepareStatement(query);

			ps.setLong(1, batchSize);
			ps.setLong(2, minEvtAutoId);
			ps.setLong(3, maxEvtAutoId);
			ps.setString(4, eventName);
			rs = ps.executeQuery();

			List<ExecutionControlDataVO> executionControlDataList = new ArrayList<>();

			while (rs.next()) {
				ExecutionControlDataVO executionControlDataVO = new ExecutionControlDataVO();
				executionControlDataVO.setProcessName(rs.getString("EVT_OBJECT"));
				executionControlDataVO.setSha1(rs.getString("EVT_FILE_SHA1"));
				executionControlDataVO.setParentProcessName(rs.getString("EVT_PAR_PROC_NAME"));
				executionControlDataVO.setCommandLineArgument(rs.getString("EVT_CMD_LINE"));
				executionControlDataVO.setHostCount(rs.getInt(5));
				executionControlDataVO.setEventCount(rs.getInt(6));
				executionControlDataList.add(executionControlDataVO);
			}
			return executionControlDataList;

		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			ScorDatabaseUtils.close(rs, ps);
		}
	}

	@Override
	public List<BinaryDataVO> getBinaryFeedbackListWithoutSystemCount(String eventName, long minEvtAutoId,
			long maxEvtAutoId, long batchSize) {
		// Same grouping as getBinaryFeedbackList but without the distinct agent count, so only the
		// event count is set on each entry.
		String query = "select top(?) EVT_OBJECT, BINARY_SHA1, count(1) from SCOR_VW_EVENT_FEEDBACK_DATA"
				+ " where AutoID >= ? AND AutoID <= ?  AND EVT_NAME = ?"
				+ " group by EVT_OBJECT, BINARY_SHA1";

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = getConnection().prepareStatement(query);

			ps.setLong(1, batchSize);
			ps.setLong(2, minEvtAutoId);
			ps.setLong(3, maxEvtAutoId);
			ps.setString(4, eventName);
			rs = ps.executeQuery();

			List<BinaryDataVO> binaryDataList = new ArrayList<>();

			while (rs.next()) {
				BinaryDataVO binaryDataVO = new BinaryDataVO();
				binaryDataVO.setPath(rs.getString("EVT_OBJECT"));
				binaryDataVO.setSha1(rs.getString("BINARY_SHA1"));
				binaryDataVO.setEventCount(rs.getInt(3));
				binaryDataList.add(binaryDataVO);
			}
			return binaryDataList;

		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			ScorDatabaseUtils.close(rs, ps);
		}
	}

	@Override
	public List<ExecutionControlDataVO> getExecutionControlFeedbackListWithoutSystemCount(String eventName,
			long minEvtAutoId, long maxEvtAutoId, long batchSize) {
		// Same grouping as getExecutionControlFeedbackList without the distinct agent count; the
		// event count is at position 5.
		String query = "select top(?) EVT_OBJECT, EVT_FILE_SHA1, EVT_PAR_PROC_NAME, EVT_CMD_LINE, count(1) from SCOR_EVENTS"
				+ " where AutoID >= ? AND AutoID <= ?  AND EVT_NAME = ?"
				+ " group by EVT_OBJECT, EVT_FILE_SHA1, EVT_PAR_PROC_NAME, EVT_CMD_LINE";

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = getConnection().prepareStatement(query);

			ps.setLong(1, batchSize);
			ps.setLong(2, minEvtAutoId);
			ps.setLong(3, maxEvtAutoId);
			ps.setString(4, eventName);
			rs = ps.executeQuery();

			List<ExecutionControlDataVO> executionControlDataList = new ArrayList<>();

			while (rs.next()) {
				ExecutionControlDataVO executionControlDataVO = new ExecutionControlDataVO();
				executionControlDataVO.setProcessName(rs.getString("EVT_OBJECT"));
				executionControlDataVO.setSha1(rs.getString("EVT_FILE_SHA1"));
				executionControlDataVO.setParentProcessName(rs.getString("EVT_PAR_PROC_NAME"));
				executionControlDataVO.setCommandLineArgument(rs.getString("EVT_CMD_LINE"));
				executionControlDataVO.setEventCount(rs.getInt(5));
				executionControlDataList.add(executionControlDataVO);
			}
			return executionControlDataList;

		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			ScorDatabaseUtils.close(rs, ps);
		}
	}

	@Override
	public long getMaxEventAutoIdBeforeTime(Timestamp time) {
		// The bound is strict and is sent as UTC. When no event precedes the time, max returns
		// NULL and getLong maps it to 0.
		String query = "select max(AutoID) from SCOR_EVENTS where DETECTEDUTC < ?";

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = getConnection().prepareStatement(query);
			ps.setTimestamp(1, time, CommonUtilities.getUtcCalendar());
			rs = ps.executeQuery();
			if (!rs.next())
				return 0;
			return rs.getLong(1);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			ScorDatabaseUtils.close(rs, ps);
		}
	}

	@Override
	public String getMaxEventValueFromLastNDays(int lastNDays, List<Long> eventIds, String eventObjectName) {
		// Null or empty ids return null before any SQL is built, since an IN list with no
		// placeholders would be invalid.
		if (CommonUtilities.isNullOrEmpty(eventIds)) {
			logger.error("event ids empty..returning null");
			return null;
		}
		// Keeps rows whose detection day, compared in yyyymmdd form, is lastNDays before the
		// current UTC day (1 means yesterday) and whose EVT_VALUE1 has no letters and passes
		// ISNUMERIC, so that the cast to Int below can succeed. lastNDays is an int, so only
		// digits enter the text.
		String whereStr = "THREATEVENTID" + SPACE + "IN "
				+ ScorDatabaseUtils.prepareInClause(eventIds.size()) + "  and " + "EVT_OBJECT" + SPACE
				+ "= ?" + SPACE + "and CONVERT (VARCHAR(10), " + "DETECTEDUTC" + ",112)" + SPACE
				+ "= DATEADD(day, -" + lastNDays + ", CONVERT (VARCHAR(10), GETUTCDATE(), 112)) and "
				+ "EVT_VALUE1" + " NOT LIKE '%[a-z]%' " + "  AND ISNUMERIC(" + "EVT_VALUE1" + ") = 1";
		String selectSQL = "Select" + SPACE + "Max(CAST(" + "EVT_VALUE1" + " AS Int))" + SPACE + "from"
				+ SPACE + "SCOR_EVENTS" + SPACE + "where" + SPACE + whereStr;
		// Arguments follow the placeholder order: every threat event id first, then the object
		// name.
		List<Object> listOfArgs = new ArrayList<>();
		listOfArgs.addAll(eventIds);
		listOfArgs.add(eventObjectName);
		try {
			return ScorDatabaseUtils.getStringResult(getConnection(), selectSQL, listOfArgs.toArray(new Object[listOfArgs.size()]));
		} catch (Exception ex) {
			logger.error("failure while getting events for threat event ids " + eventIds, ex);
			throw new ScorException(ex);
		}
	}

	@Override
	public void save(Event scorEvent) {
		try {
			// Inserts through the mapper variant returned by getEventMapperWithEpoEventId rather
			// than the class's default mapper.
			EventMapper.getEventMapperWithEpoEventId().add(getConnection(), scorEvent);
		} catch (SQLException e) {
			logger.error("failure while saving event ", e);
			throw new ScorException(e);
		}

	}

	@Override
	public String getLatestEventValueSinceLastOneDayFor(List<Long> threatEventIds, String eventObjectName) {
		// Keeps rows for the given threat events and object detected in the last 24 hours, counted
		// from the current UTC time.
		String whereStr = "THREATEVENTID" + SPACE + "IN "
				+ ScorDatabaseUtils.prepareInClause(threatEventIds.size()) + "  and " + "EVT_OBJECT" + SPACE
				+ "= ?" + SPACE + "and " + "DETECTEDUTC" + SPACE
				+ ">= DATEADD(day, -1, GetUTCDate()) ";

		// Descending DETECTEDUTC puts the most recent value in the first row.
		String selectSQL = SPACE + "SELECT" + SPACE + "EVT_VALUE1" + SPACE + "from" + SPACE + EVENT_TABLE_NAME
				+ SPACE + "where" + SPACE + whereStr + SPACE + "order by" + SPACE + "DETECTEDUTC" + SPACE
				+ "desc";
		List<Object> listOfArgs = new ArrayList<>();
		listOfArgs.addAll(threatEventIds);
		listOfArgs.add(eventObjectName);
		try {
			return ScorDatabaseUtils.getStringResult(getConnection(), selectSQL, listOfArgs.toArray(new Object[listOfArgs.size()]));
		} catch (Exception ex) {
			logger.error("failure while getting latest event value since last one day for " + eventObjectName
					+ " threat event ids " + threatEventIds, ex);
			throw new ScorException(ex);
		}
	}

	@Override
	public String getCommaSeperatedGroupIds(String orgGroupID) {
		EPOGroup orgGroup = null;
		List<String> groupIdsList = new ArrayList<>();
		Set<EPOGroup> epoGroupSet = new HashSet<>();
		try {
			orgGroup = getEpoGroupService().getById(getUser(), getConnection(), Integer.parseInt(orgGroupID));
			if (!(CommonUtilities.isNotNull(orgGroup))) {
				logger.debug("EPOGroup for given is null for given orgGroupId " + orgGroupID);
				// This ScorException is not among the types caught below, so it propagates
				// unchanged.
				throw new ScorException("EPOGroup for given is null for given orgGroupId");
			}
			epoGroupSet.add(orgGroup);
			epoGroupSet.addAll(getChildGroupList(orgGroup));
			for (EPOGroup epoGroup : epoGroupSet) {
				groupIdsList.add(epoGroup.getNodeID() + "");
			}
			return CommonUtilities.toCSV(groupIdsList);

		} catch (NumberFormatException e) {
			logger.error("failure while converting groupId To Integer " + orgGroupID, e);
			throw new ScorException(e);
		} catch (SQLException e) {
			logger.error("Exception occurred while EPOGroup object for  groupId" + orgGroupID, e);
			throw new ScorException(e);
		} catch (EpoValidateException e) {
			logger.error("EpoGroup object " + orgGroup + " is not vaild Group for" + orgGroupID, e);
			throw new ScorException(e);
		}

	}

	/**
	 * this method gives the list of child groups of parent node provided logic
	 * used for getting the child groups:: search group list and if not null add
	 * all list and search the for each group in the group list
	 * 
	 * @throws EpoValidateException
	 */
	private List<EPOGroup> getChildGroupList(EPOGroup orgGroup) throws SQLException, EpoValidateException {
		// Depth-first recursion that stops at groups without children. The result lists the direct
		// children first, then every deeper descendant, so A with children B and C, where B has
		// child D, gives B, C, D.
		List<EPOGroup> epoGroupList = new ArrayList<>();
		epoGroupList.addAll(getEpoGroupService().getChildGroups(getUser(), getConnection(), orgGroup));
		if (CommonUtilities.isNullOrEmpty(epoGroupList)) {
			return epoGroupList;
		}
		List<EPOGroup> epoGroupListForChild = new ArrayList<>();
		for (int i = 0; i < epoGroupList.size(); i++) {
			epoGroupListForChild.addAll(getChildGroupList(epoGroupList.get(i)));
		}
		// merge the descendants into the direct children
		epoGroupList.addAll(epoGroupListForChild);
		return epoGroupList;
	}

	@Override
	public int getEventCount(String orgGroupID, String timeFilterStr, String advancedFilter,
			boolean isSubgroupsIncluded) {

		// Same root check as getEventsAsPerOrgGroupId: only the root with subgroups skips the temp
		// table and the group condition.
		boolean isRootOrg = false;
		int eventRequestCount = 0;
		try {
			EPOGroup directoryRootNode = getEpoGroupService().getDirectoryRootNode(getUser(), getConnection());
			int nodeID = directoryRootNode.getNodeID();
			if (nodeID == Integer.parseInt(orgGroupID)) {
				if (isSubgroupsIncluded)
					isRootOrg = true;
			}
		} catch (SQLException e1) {
			throw JDBCExceptionHandler.convertToScorException(e1);
		}

		// The count uses its own fixed table name, so it never reuses the list method's table
		// name.
		String tempTableName = TEMP_TABLE_PREFIX_EVNT_COUNT;

		String createTempTableCluase = "";

		if (!isRootOrg) {
			createTempTableCluase = getTempTableSQL(tempTableName, orgGroupID, isSubgroupsIncluded);
		}
		// WHERE
		String whereClause = getTimeWhereClause(timeFilterStr);

		if (!isRootOrg) {
			whereClause += " AND " + getOrgGroupInclusionWhereClause(tempTableName, orgGroupID, isSubgroupsIncluded);
		}

		String advFilterWhereClause = getAdvFilterWhereClause(advancedFilter);

		if (ScorUtilities.isNotEmpty(advFilterWhereClause)) {
			whereClause += " AND " + advFilterWhereClause;
		}
		// Counts with the same time, group and advanced conditions as the list query, without any
		// ranking or paging.
		String selectSQL = SPACE + "SELECT count(*) FROM " + FINAL_TABLE_NAME + " WHERE " + REPLACE_WHERE_FRAG;
		selectSQL = selectSQL.replace(REPLACE_WHERE_FRAG, whereClause);
		try {
			if (ScorUtilities.isNotEmpty(createTempTableCluase))
				ScorDatabaseUtils.executeUpdateQuery(getConnection(), createTempTableCluase);
			// The temp table was created just before in the same try block, so the count can join
			// against it; the query passes no parameters.
			eventRequestCount = ScorDatabaseUtils.executePreparedIntQuery(getConnection(), selectSQL);

		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally {
			if (!isRootOrg) {
				String dropTableSQL = "dbo.SCOR_DROP_TABLE " + tempTableName;
				try {
					ScorDatabaseUtils.executeUpdateQuery(getConnection(), dropTableSQL);
				} catch (SQLException e) {
					throw JDBCExceptionHandler.convertToScorException(e);
				}
			}
		}
		return eventRequestCount;

	}
	
	@Override
	@SuppressFBWarnings("SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
	public void updateUserCommentsInEvents(String eventIds, String userComments) {
		Object[] evtIdsArr = CommonUtilities.commaSepStringToLongObjArray(eventIds);
		// The comment is escaped with escapeSql, which doubles single quotes, and is written as an
		// N'' Unicode literal, so "it's" becomes N'it''s'. The ids are bound one per placeholder.
		String query = "UPDATE SCOR_EVENTS SET USER_COMMENT = N'"+ StringEscapeUtils.escapeSql(userComments) +"' where AutoId in "+ScorDatabaseUtils.prepareInClause(evtIdsArr.length)+"";
		int numUpdated=0;
		try {
			numUpdated = ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query,evtIdsArr);
		} catch (SQLException ex) {
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
		// The row count is only logged; ids that match no row are not reported to the caller.
		logger.debug("comment has  been updated in " + numUpdated + " events");
	}

}
