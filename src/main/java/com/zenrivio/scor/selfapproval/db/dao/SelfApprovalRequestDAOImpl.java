/*
 * Reads, counts, updates and deletes self-approval request rows in the SCOR_SA_REQUEST table,
 * using the SQL Server dialect (TOP, DATEADD, GETUTCDATE, ROW_NUMBER). Most methods build a where
 * fragment with ? placeholders and pass an argument array whose order must match those
 * placeholders left to right, to either the inherited row mapper or ScorDatabaseUtils helpers.
 * Many queries also append the inherited per-user filter, and the isFilterByUser override turns
 * that filtering off when the site-admin global privilege flag is set. Every SQLException that is
 * caught is logged and rethrown as a ScorException through JDBCExceptionHandler. Paged listings
 * first pick a page of AUTO_IDs with ROW_NUMBER and then load the full rows for those ids.
 */
package com.zenrivio.scor.selfapproval.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalUtils;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The mapper passed to the base class supplies getMapper(), and the base class also supplies
 * getConnection, getUser and the getFilterByUserClause fragments used below.
 */
public class SelfApprovalRequestDAOImpl extends CommonBaseDAOImpl<SelfApprovalRequest> implements
        SelfApprovalRequestDAO {

    /**
     * Only these three columns are read by getTopOneRequestWithApprovalStatusAndRuleGroupIdBy, so
     * the object it returns has only id, status and rule group set.
     */
    private static final String APPROVAL_STATUS_AND_GROUPID_COLUMN_LIST = "AUTO_ID, APPROVAL_STATUS, RULE_GROUP_ID";
    private static final Logger logger = Logger.getLogger(SelfApprovalRequestDAOImpl.class);
    /**
     * Token inside the paging query text that getRequests replaces with the built WHERE clause
     * before the statement is prepared.
     */
    private static final String REPLACE_WHERE_FRAG = "@Where@";
    /**
     * Doubles as an allow-list: getSortColumnFromColumnList accepts only these names, because the
     * sort column is concatenated into the ORDER BY text rather than bound.
     */
    private static final String SCOR_SA_REQUEST_COLUMNS_LIST =
            "AUTO_ID, AGENTGUID, APPROVAL_TAG, EVENT_TYPE, USERS_COMMENTS, USER_NAME, APPROVAL_STATUS, BINARY_INFO_ID, RULE_GROUP_ID, PARENT_PROCESS_NAME, OBJECT_NAME, IS_CRITICAL_PROCESS, USER_ACTION, FILES_CHANGED, ACTIVITY, DETECTED_UTC, RECEIVED_UTC, MODE, CHECKSUM, GROUPED_REQ_ID, BINARY_BASE_NAME, BINARY_PATH, IS_NETWORK_PATH, IS_MP_VIOLATION, HOST_NAME";

    public SelfApprovalRequestDAOImpl() {
        super(SelfApprovalRequestMapper.getMapper());
    }

    /**
     * An empty or null list returns an empty list without touching the database; otherwise the
     * placeholder list is sized to the list and the codes are bound in list order, so [1, 2] binds
     * 1 then 2. No per-user filter is applied here.
     */
    @Override
    public List<SelfApprovalRequest> getAllByApprovalStatus(List<Integer> statusCodes) {
        List<SelfApprovalRequest> listOfRequests = new ArrayList<SelfApprovalRequest>();

        if (CommonUtilities.isNullOrEmpty(statusCodes)) {
            return listOfRequests;
        }

        try {
            String wherePreparedString = getWhereClauseForApprovalStatus(statusCodes);

            List<SelfApprovalRequest> requests = getMapper().getWherePrepared(this.getConnection(), wherePreparedString,
                    statusCodes.toArray());

            // Results are copied into the locally created list so callers always receive a
            // non-null list.
            if (requests != null) {
                listOfRequests.addAll(requests);
            }

        } catch (SQLException e) {
            logger.error("Error while fetching self approval request for ststus codes:" + statusCodes, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return listOfRequests;
    }

    /**
     * The code is written into the SQL text, not bound, so callers must not add an argument for
     * it; a null code is excluded by the callers.
     */
    private String getWhereClauseForApprovalStatusCode(Integer approvalStatusCode) {
        return "APPROVAL_STATUS = " + approvalStatusCode;
    }

    private String getWhereClauseForApprovalStatus(List<Integer> approvalStatusCodes) {
        return "APPROVAL_STATUS in " + ScorDatabaseUtils.prepareInClause(approvalStatusCodes.size());
    }

    /**
     * Paired with an argument wrapped in % on both sides, so a search of "srv" matches any host
     * name containing srv.
     */
    private String getWhereClauseForSearchCriteriaOnDetailsPage() {
        return "HOST_NAME like ? ";
    }

    /**
     * Only the first matching row is returned, and null comes back when the tag does not match or
     * the per-user filter hides the row.
     */
    @Override
    public SelfApprovalRequest getByApprovalTag(String selfApprovalTag) {
        SelfApprovalRequest ret = null;

        // The tag is the only bound argument, so the user filter fragment must not introduce
        // placeholders of its own here.
        String whereClause = "APPROVAL_TAG = ? and " + getFilterByUserClause();

        try {
            List<SelfApprovalRequest> request = getMapper().getWherePreparedNoJoin(this.getConnection(), whereClause, new Object[] { selfApprovalTag } );
            if (CommonUtilities.isNotEmpty(request)) {
                ret =  request.get(0);
            }
        } catch (SQLException e) {
            logger.error("Error while fetching self approval request for approval tag:" + selfApprovalTag, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }

        return ret;
    }

    /**
     * An empty or null id list returns an empty list without a query; otherwise ids are bound in
     * list order ahead of the user filter, whose fragment takes no arguments here.
     */
    @Override
    public List<SelfApprovalRequest> getRequests(List<Integer> requestIds) {
     if ( CommonUtilities.isNullOrEmpty(requestIds) ){
            return new ArrayList<SelfApprovalRequest>();
        }

     List<SelfApprovalRequest> ret = null;

        try {

            String wherePrepared = "AUTO_ID in " + ScorDatabaseUtils.prepareInClause(requestIds.size()) + " and "
                   + getFilterByUserClause();

            ret =  getMapper().getWherePrepared(this.getConnection(),wherePrepared,requestIds.toArray());

        } catch (SQLException e) {
            logger.error("Error while fetching requests for request ids =" + requestIds,e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return ret;
    }

    /**
     * Builds the same predicate as getAllRequestsFor so a page count and the page contents agree;
     * a maintainer changing one should change the other. Predicates are chained with a trailing "
     * and " so the grouped-id predicate can always close the chain.
     */
    @Override
    public int getRequestCountByGroupedRequestIdAndApprovalStatus(Integer groupedRequestId, Integer approvalStatusCode,
            String agentGUID, String valueToMatch) {
        String wherePrepared = "";
        // Stays -1 only if no count is produced, but any SQL failure throws instead, so a
        // successful call returns the counted value.
        int ret = -1;
        List<Object> listOfArgs = new ArrayList<Object>();

        // Status is inlined as text, so it adds no entry to listOfArgs; only the search string,
        // agent GUID and grouped id are bound, in that order.
        if (approvalStatusCode != null) {
            wherePrepared = wherePrepared + getWhereClauseForApprovalStatusCode(approvalStatusCode) + " and ";
        }

        if (CommonUtilities.isNotEmpty(valueToMatch)) {
            wherePrepared = wherePrepared + getWhereClauseForSearchCriteriaOnDetailsPage() + " and ";
            String searchString = "%" + valueToMatch + "%";
            listOfArgs.add(searchString);
        }

        if (CommonUtilities.isNotEmpty(agentGUID)) {
            wherePrepared = wherePrepared + getWhereClauseForAgentGUID() + " and ";
            listOfArgs.add(agentGUID);
        }

        wherePrepared = wherePrepared + getWhereClauseForGroupedReqId();
        wherePrepared =  wherePrepared + " and " + getFilterByUserClause("SCOR_SA_REQUEST", "AGENTGUID");

        // The grouped id is added last because its predicate follows the optional status,
        // host-name and agent predicates.
        listOfArgs.add(groupedRequestId);

        try {
            ret = ScorDatabaseUtils.countRowsPrepared(getConnection(), "SCOR_SA_REQUEST",
                    wherePrepared, listOfArgs.toArray(new Object[listOfArgs.size()]));
        } catch (SQLException e) {
            logger.error(
                    "Error while getting similar requests for grouped request with id: " + groupedRequestId
                    + " and status code " + approvalStatusCode,
                    e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }

        return ret;
    }

    private String getWhereClauseForAgentGUID() {
        return "SCOR_SA_REQUEST.AGENTGUID = ?";
    }

    private String getWhereClauseForGroupedReqId() {
        return "GROUPED_REQ_ID= ?";
    }

    /**
     * Sets the status and rule group on every request of the given grouped requests, with no
     * status restriction and no per-user filter; an empty list only logs and returns.
     */
    @Override
    public void updateStatusAndRuleGroupIdInRequestsForGlobalAction(List<Integer> groupedReqIds,
            int statusCodeForAction, int ruleGroupId) {

        if (CommonUtilities.isNullOrEmpty(groupedReqIds)) {
            logger.debug("No grouped requests available for update");
            return;
        }

        String groupedReqIdsInClause = ScorDatabaseUtils.prepareInClause(groupedReqIds.size());
        String query = "update SCOR_SA_REQUEST set APPROVAL_STATUS = ?, RULE_GROUP_ID = ? where GROUPED_REQ_ID in " + groupedReqIdsInClause;

        try {
            // The merged order must be action status, rule group id, then the grouped ids,
            // matching the two SET placeholders followed by the IN list.
            Object[] params = ScorDatabaseUtils.mergeParams(statusCodeForAction, ruleGroupId, groupedReqIds);
            ScorDatabaseUtils.executeUpdatePreparedQuery(this.getConnection(), query, params);
        } catch (SQLException e) {
            logger.error("Error while updating status and rule group id for grouped requests", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Like the global action, but when statusCodes is non-empty only requests already in one of
     * those statuses are changed, and the per-user filter is applied.
     */
    @Override
    public void updateStatusAndRuleGroupIdInRequestsForCustomAction(List<Integer> groupedReqIds,
            List<Integer> statusCodes, int statusCodeForAction, int ruleGroupId) {
        if (CommonUtilities.isNullOrEmpty(groupedReqIds)) {
            logger.debug("No grouped requests available for update");
            return;
        }

        String groupedReqIdsInClause = ScorDatabaseUtils.prepareInClause(groupedReqIds.size());
        String query = "update SCOR_SA_REQUEST set APPROVAL_STATUS = ?, RULE_GROUP_ID = ? where GROUPED_REQ_ID in "
                + groupedReqIdsInClause;

        if (CommonUtilities.isNotEmpty(statusCodes)) {
            query = query + " and " + getWhereClauseForApprovalStatus(statusCodes);
        }

        query = query + " and " + getFilterByUserClause();

        try {
            // Order is action status, rule group id, grouped ids, then status codes, which matches
            // SET, the grouped IN list and the optional status IN list in the query text.
            Object[] params = ScorDatabaseUtils.mergeParams(statusCodeForAction, ruleGroupId, groupedReqIds, statusCodes);
            ScorDatabaseUtils.executeUpdatePreparedQuery(this.getConnection(), query, params);
        } catch (SQLException e) {
            logger.error("Error while updating status and rule group id for grouped requests", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Deletes every request of the given grouped requests that the per-user filter allows; an
     * empty list only logs and returns, and the only bound arguments are the grouped ids.
     */
    @Override
    public void deleteByGroupedReqIds(List<Integer> groupedRequestIds) {
        if (CommonUtilities.isNullOrEmpty(groupedRequestIds)) {
            logger.debug("No grouped requests available for deletion");
            return;
        }

        String groupedReqIdsInClause = ScorDatabaseUtils.prepareInClause(groupedRequestIds.size());
        Object[] params = ScorDatabaseUtils.mergeParams(groupedRequestIds);
        String wherePrepared = "GROUPED_REQ_ID in " + groupedReqIdsInClause;
        wherePrepared = wherePrepared + " and " + getFilterByUserClause();
        ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_SA_REQUEST", wherePrepared, params);
    }

    /**
     * Returns null for an empty or null status list without querying; otherwise the event type of
     * one matching row, with no ORDER BY choosing which.
     */
    @Override
    public String getEventTypeForGroupedRequestAndApprovalStatus(int groupedReqId, List<Integer> approvalStatusList) {
        if(CommonUtilities.isNullOrEmpty(approvalStatusList)){
            return null;
        }
        String query = "select top 1 event_type from SCOR_SA_REQUEST where GROUPED_REQ_ID = ? and APPROVAL_STATUS in ";
        try {
            query += ScorDatabaseUtils.prepareInClause(approvalStatusList.size());
            // The grouped id fills the first placeholder and the statuses follow, so for statuses
            // [0, 3] the array is {groupedReqId, 0, 3}.
            int argsArraySize = 1 + approvalStatusList.size();
            Object[] argsArray = new Object[argsArraySize];
            argsArray[0] = groupedReqId;
            for (int i = 1; i < argsArraySize; i++) {
                argsArray[i] = approvalStatusList.get(i - 1);
            }
            return ScorDatabaseUtils.getStringResult(this.getConnection(), query, argsArray);
        } catch (SQLException e) {
            logger.error("Error while getting event type for grouped request id " + groupedReqId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Same predicate and argument order as getRequestCountByGroupedRequestIdAndApprovalStatus,
     * with paging and sorting delegated to the mapper; each returned request is then stamped with
     * the given policy group OS, which is not read from the table.
     */
    @Override
    public List<SelfApprovalRequest> getAllRequestsFor(Integer groupedRequestId, Integer approvalStatusCode,
            String agentGUID, CommonConstants.POLICY_GROUP_OS policyGroupOS,
            int startIndex, int numRowsPerPage, String valueToMatch, String sortColumn,
            DatabaseMapper.SortOrder order) {
        List<SelfApprovalRequest> ret = new ArrayList<SelfApprovalRequest>();
        String wherePrepared = "";

        List<Object> listOfArgs = new ArrayList<Object>();

        if (approvalStatusCode != null) {
            wherePrepared = wherePrepared + getWhereClauseForApprovalStatusCode(approvalStatusCode) + " and ";
        }

        if (CommonUtilities.isNotEmpty(valueToMatch)) {
            wherePrepared = wherePrepared + getWhereClauseForSearchCriteriaOnDetailsPage() + " and ";
            String searchString = "%" + valueToMatch + "%";
            listOfArgs.add(searchString);
        }

        if (CommonUtilities.isNotEmpty(agentGUID)) {
            wherePrepared = wherePrepared + getWhereClauseForAgentGUID() + " and ";
            listOfArgs.add(agentGUID);
        }

        wherePrepared = wherePrepared + getWhereClauseForGroupedReqId();
        wherePrepared = wherePrepared + " and " + getFilterByUserClause("SCOR_SA_REQUEST", "AGENTGUID");

        listOfArgs.add(groupedRequestId);

        try {

            List<SelfApprovalRequest> requests = getMapper().getWherePreparedOrdered(this.getConnection(),
                    wherePrepared, startIndex, numRowsPerPage, sortColumn, order,
                    true, listOfArgs.toArray(new Object[listOfArgs.size()]));

            if (requests != null) {
                ret.addAll(requests);
                addPolicyGroupOSToRequests(ret, policyGroupOS);
            }
        } catch (SQLException e) {
            logger.error("Error while getting similar requests for groupedRequestId " + groupedRequestId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }

        return ret;
    }

    /**
     * Returns null for an empty or null status list. The status placeholders come before the
     * grouped id in the text, so statuses take indexes 1..n and the grouped id takes n+1; for
     * codes [1, 2] the grouped id is bound at 3.
     */
    @Override
    public SelfApprovalRequest getTopOneRequestWithApprovalStatusAndRuleGroupIdBy(Integer groupedReqId,
            List<Integer> approvalStatusCodes) {
        SelfApprovalRequest approvalRequest = null;
        if (CommonUtilities.isNullOrEmpty(approvalStatusCodes)) {
            return approvalRequest;
        }
        String wherePrepared = "";

        wherePrepared = wherePrepared + getWhereClauseForApprovalStatus(approvalStatusCodes) + " and ";

        wherePrepared = wherePrepared + getWhereClauseForGroupedReqId();

        String selectSQL = "Select top 1 " + APPROVAL_STATUS_AND_GROUPID_COLUMN_LIST + " from scor_sa_request where "
                + wherePrepared;

        PreparedStatement ps = null;
        ResultSet rs = null;

        int size = 0;

        try {
            ps = this.getConnection().prepareStatement(selectSQL);

            if (CommonUtilities.isNotEmpty(approvalStatusCodes)) {
                size = approvalStatusCodes.size();
                for (int i = 0; i < size; i++) {
                    ps.setInt(i + 1, approvalStatusCodes.get(i));
                }
            }
            // groupedReqId is unboxed by setInt, so it must not be null here.
            ps.setInt(size + 1, groupedReqId);

            rs = ps.executeQuery();

            // TOP 1 limits the result to at most one row, so the loop sets the fields at most once
            // and the object stays null when nothing matches.
            while (rs.next()) {
                if (approvalRequest == null) {
                    logger.debug("similar request retrieved for grouped request id " + groupedReqId + "and status "
                            + approvalStatusCodes);
                    approvalRequest = new SelfApprovalRequest();
                }
                approvalRequest.setId(rs.getInt("AUTO_ID"));
                approvalRequest.setApprovalStatus(rs.getInt("APPROVAL_STATUS"));
                approvalRequest.setRuleGroupId(rs.getInt("RULE_GROUP_ID"));
            }
        } catch (SQLException e) {
            logger.error(
                    "Error while getting similar requests for grouped request id " + groupedReqId
                    + " and status codes " + approvalStatusCodes,
                    e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            // The result set is closed before its statement, in the finally block, so both are
            // released on success and on failure.
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }

        return approvalRequest;
    }

    /**
     * Asks the mapper for a one-row page sorted by DETECTED_UTC descending, giving the most
     * recently detected request of the group, or null when the group has none; no per-user filter
     * is applied.
     */
    @Override
    public SelfApprovalRequest getTopOneRequestForGroupedReqId(Integer groupedReqId) {
        String whereClause = "GROUPED_REQ_ID= ?";

        try {
            List<SelfApprovalRequest> saRequests = getMapper().getWherePreparedOrdered(this.getConnection(), whereClause,
                    1, 1, "DETECTED_UTC", DatabaseMapper.SortOrder.DESC, false, new Object[] { groupedReqId });

            if (CommonUtilities.isNullOrEmpty(saRequests)) {
                return null;
            } else {
                return saRequests.get(0);
            }
        } catch (SQLException e) {
            logger.error("An error occurred while fetching self approval requests for grouped request id = "
                    + groupedReqId);
            throw JDBCExceptionHandler.convertToScorException(e);
        }

    }

    /**
     * Highest AUTO_ID among rows with the given MODE, regardless of user; typically used as a
     * starting point for getObservationsCountByDaysElapsed.
     */
    @Override
    public int getMaxAutoIdForMode(int mode) {
        String maxAutoIdWhereQuery = "select max(AUTO_ID) from SCOR_SA_REQUEST where MODE = ?";
        try {
            return ScorDatabaseUtils.getIntResult(this.getConnection(), maxAutoIdWhereQuery, new Object[] { mode });
        } catch (SQLException e) {
            logger.error("Max auto Id of Observe mode failed for SCOR_SA_REQUEST", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * The subquery takes the highest AUTO_ID over the whole table, across all modes and users, and
     * the outer query returns that row's agent GUID.
     */
    @Override
    public String getAgentGUIDHavingMaxAutoId() {
        try {
            String query = "select AGENTGUID from SCOR_SA_REQUEST where AUTO_ID = (select max(AUTO_ID) from SCOR_SA_REQUEST)";
            return ScorDatabaseUtils.getStringResult(this.getConnection(), query, new Object[] {});
        } catch (SQLException e) {
            logger.error("Error getting the AgentGUID having max AutoId", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * With 7 days, no table and no column this gives "RECEIVED_UTC > DATEADD(DAY, -7,
     * GETUTCDATE())"; with a table name the column is qualified as TABLE.COLUMN.
     */
    private static String getTimeClause(int timeLimitInDays, String tableName, String timeColumn) {
        // "(1=1)" is the value for zero days, so the result can always be joined to further
        // predicates with " and ".
        String timeRestriction = "(1=1)";
        String tableQualifier = "";
        String tableColumnName = "RECEIVED_UTC";

        if (CommonUtilities.isNotEmpty(tableName)) {
            tableQualifier = tableName + ".";
        }

        // Get the name of the column containing the time
        if (CommonUtilities.isNotEmpty(timeColumn)) {
            tableColumnName = timeColumn;
        }

        // We can simply return the default (true) if there is no time restriction
        if (timeLimitInDays != 0) {
            timeRestriction = tableQualifier + tableColumnName + " > DATEADD(DAY, " + -1 * timeLimitInDays
                    + ", GETUTCDATE())";
        }

        return timeRestriction;

    }

    /**
     * The time predicate has no placeholders, so the bound arguments are the minimum AUTO_ID
     * followed by one per mode, in that order.
     */
    private String getWhereClauseForObservationsCountByDaysElapsed(int days, int numberOfModes) {

        String obsCountByDaysElapsedQuery = getTimeClause(days, null, null);
        obsCountByDaysElapsedQuery += " and AUTO_ID > ? and MODE in "
                + ScorDatabaseUtils.prepareInClause(numberOfModes);

        return obsCountByDaysElapsedQuery;

    }

    /**
     * Counts rows newer than the given number of days that have AUTO_ID above minimumAutoId and
     * are in OBSERVE or ENABLE mode; no per-user filter is applied.
     */
    @Override
    public int getObservationsCountByDaysElapsed(int days, int minimumAutoId) {

        List<Integer> modes = new ArrayList<Integer>();
        modes.add(RuleDiscoveryConstants.MODE.OBSERVE.getValue());
        modes.add(RuleDiscoveryConstants.MODE.ENABLE.getValue());

        String obsCountByDaysElapsedWhereClause = getWhereClauseForObservationsCountByDaysElapsed(
                days, modes.size());

        List<Object> params = new ArrayList<Object>();

        try {
            // Must be added before the modes because AUTO_ID > ? precedes the MODE IN list in the
            // clause.
            params.add(minimumAutoId);
            params.addAll(modes);

            return ScorDatabaseUtils.countRowsPrepared(getConnection(), "SCOR_SA_REQUEST",
                    obsCountByDaysElapsedWhereClause, params.toArray());
        } catch (SQLException e) {
            logger.error(
                    " Error occured while getting count from SCOR_SA_REQUEST"
                    + " for days elapsed: " + days, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }


    /**
     * Strips one trailing backslash only, so \\srv\share\ becomes \\srv\share while a path ending
     * in two backslashes keeps one; the path must not be null.
     */
    private String removeLastSlashFromPath(String inputPath) {
        if (inputPath.endsWith("\\")) {
            return inputPath.substring(0, inputPath.length() - 1);
        }
        return inputPath;
    }

    /**
     * Pending network-path requests are rows with APPROVAL_STATUS 0 and IS_NETWORK_PATH 1 whose
     * OBJECT_NAME equals the path or lies beneath it. The per-user filter is added only when the
     * current user is not granted global admin access.
     */
    private String getWhereClauseForPendingRequestsForNetworkPath() {
        String whereClause = "( OBJECT_NAME = ?  "
                + "OR OBJECT_NAME like ?) "
                + " AND APPROVAL_STATUS = 0 "
                + "AND IS_NETWORK_PATH = 1";
        if(!SelfApprovalUtils.isGlobalAdminAccessAllowed(CommonAuthUtilities.isEpoAdmin(getUser()))) {
            whereClause += " and " + getFilterByUserClause();
        }
        return whereClause;
    }

    /**
     * Returns 0 with an error log for a null or empty path; otherwise counts pending network-path
     * requests for that path and everything under it.
     */
    @Override
    public Integer getPendingRequestCountBeginningWithPath(String path) {

        if(CommonUtilities.isNullOrEmpty(path)) {
            logger.error("Grouped request info not fetched due to null or selected path");
            return 0;
        }

        String selectedPath = removeLastSlashFromPath(path);
        String whereClause = getWhereClauseForPendingRequestsForNetworkPath();
        String query = "select count(*) from SCOR_SA_REQUEST where " + whereClause;
        logger.trace(" SQL to fetch count of request : " + query);
        int pathCount = 0;
        try {
            // Binding the exact path and path plus "\%" makes \\srv\share match itself and
            // \\srv\share\dir, but not \\srv\shared, since only names continuing with a backslash
            // match the pattern.
            pathCount = ScorDatabaseUtils.executePreparedIntQuery(getConnection(), query, new Object[]{
                        selectedPath,selectedPath + "\\%"});
        } catch (SQLException e) {
              logger.error("Error while getting count of requests: ", e);
              throw JDBCExceptionHandler.convertToScorException(e);
        }
        return pathCount;
    }

    /**
     * Returns every request of the grouped request, without the per-user filter.
     */
    @Override
    public List<SelfApprovalRequest> getByGroupedRequestId(int groupedRequestId) {

        String whereClause = "GROUPED_REQ_ID = ?";

        try {
            return getMapper().getWherePrepared(this.getConnection(), whereClause, new Object[] { groupedRequestId });
        } catch (SQLException e) {
            logger.error("Error getting Requests for grouped request id = " + groupedRequestId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }

    }

    /**
     * When this returns false the inherited per-user filter is not applied; it returns false only
     * while the site-admin global privilege config flag is set.
     */
    @Override
    protected boolean isFilterByUser() {
      if(ScorConfig.isGlobalPrivelegeForSiteAdmin.get()) {
        return Boolean.FALSE;
      }
      return Boolean.TRUE;
}

    /**
     * Returns each grouped request id, once thanks to GROUP BY, that has at least one request in
     * any status belonging to the selected filter; no per-user filter is applied.
     */
    @Override
    public List<Integer> getGroupedRequestIdsForApprovalStatus(List<SelfApprovalGroupedRequest> groupedApprovalRequests,
            String selectedStatusFilter) {

        String groupedReqIds = SelfApprovalRequestUtil.getCommaSeparatedGroupedReqIdsFrom(groupedApprovalRequests);
        List<Integer> approvalStatusCodes = SelfApprovalConstants.SA_APPROVAL_STATUS.getStatusCodes(selectedStatusFilter);
        String approvalStatusCodesString = getCommaSeparatedApprovalStatusCodesString(approvalStatusCodes);

        // Ids and status codes are numeric, so they are written into the query directly
        String selectSQL = "select grouped_req_id from scor_sa_request where grouped_req_id in (" + groupedReqIds
                + ") and approval_status in (" + approvalStatusCodesString + ") group by grouped_req_id";

        PreparedStatement ps = null;
        ResultSet rs = null;
        List<Integer> grpReqIdList = new ArrayList<>();

        try {
            ps = getPreparedStatement(selectSQL);

            rs = ps.executeQuery();
            while (rs.next()) {
                grpReqIdList.add(rs.getInt(1));
            }

            return grpReqIdList;

        } catch (SQLException e) {
            logger.error("Error while getting grouped requests ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }
    }

    /**
     * Counts requests detected strictly between time minus the given days and time, narrowed by
     * the optional AGENTGUID and MODE filters; a null time throws a validation ScorException
     * before any query.
     */
    @Override
    public int getRequestCount(Timestamp time, int timeDurationInDays,
            Map<String, List<Object>> moreFilters_ColumnToValueMap) {
        if (time == null) {
            logger.error("No timestamp found");
            throw new ScorException("No timestamp found", CommonReturnCodes.VALIDATION_FAILURE);
        }

        int sARequestCount = 0;

        // This opening parenthesis is closed by the " )" appended after the extra filters, so the
        // filters stay inside the same grouped condition.
        String wherePrepared = " WHERE ( ( (DETECTED_UTC > ? ) AND ( DETECTED_UTC < ? ) )";

        List<Object> filterValues = new ArrayList<>();

        // 86400000L is milliseconds per day; the long literal makes the product long, because 30
        // days would give 2,592,000,000, which overflows int.
        filterValues.add(new Timestamp(time.getTime() - timeDurationInDays * 86400000L));
        filterValues.add(time);

        // The helper appends the filter values after the two timestamps, matching the placeholder
        // order in the text.
        wherePrepared = wherePrepared + getWhereClauseForMoreFilters(moreFilters_ColumnToValueMap, filterValues);

        wherePrepared = wherePrepared + " )";

        String query = "select count(*) from SCOR_SA_REQUEST " + wherePrepared;

        logger.trace(" SQL to fetch count of self approval request : " + query);

        try {
            sARequestCount = ScorDatabaseUtils.executePreparedIntQuery(getConnection(), query, filterValues.toArray());
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }

        return sARequestCount;
    }

    /**
     * Returns one page of requests in the detection window, sorted by a validated column. A first
     * query numbers the matching rows with ROW_NUMBER in the requested order and keeps the
     * AUTO_IDs whose RowNum falls in [startIndex, startIndex + numRowsPerPage); a second query
     * loads those rows in full. numRowsPerPage of -1 skips the row window and returns every match.
     */
    @Override
    public List<SelfApprovalRequest> getRequests(Timestamp time, int timeDurationInDays, String sortColumn,
            DatabaseMapper.SortOrder order,
            int startIndex, int numRowsPerPage, Map<String, List<Object>> moreFilters_ColumnToValueMap) {

        if (time == null) {
            logger.error("No timestamp found");
            throw new ScorException("No timestamp found", CommonReturnCodes.VALIDATION_FAILURE);
        }

        List<Object> filterValues = new ArrayList<>();

        String orderBy = ScorDatabaseUtils.toStringSortOrder(order);

        // The sort column is checked against the column allow-list here, so an unknown column
        // throws before any database work.
        String orderByClause = " ORDER BY " + getSortColumnFromColumnList(sortColumn) + " " + orderBy + " ";

        // Both window bounds here are inclusive, and the two timestamps are bound directly at
        // indexes 1 and 2 rather than through filterValues.
        String whereClause = " WHERE ( ( (DETECTED_UTC >= ? ) AND ( DETECTED_UTC <= ? ) )";

        // filterValues starts empty in this method, so after this call it holds only the AGENTGUID
        // and MODE values.
        whereClause = whereClause + getWhereClauseForMoreFilters(moreFilters_ColumnToValueMap, filterValues);

        whereClause = whereClause + " )";

        String whereClauseForSearchStringAndRowNum = " where ";

        if (numRowsPerPage != -1) {
            whereClauseForSearchStringAndRowNum += " RowNum >= ? AND RowNum < ?";
        }

        String selectSQL = "select AUTO_ID"
                + "  from (SELECT AUTO_ID"

                + " , ROW_NUMBER() OVER ( " + orderByClause + ") AS RowNum " + "from "
                + "SCOR_SA_REQUEST" + REPLACE_WHERE_FRAG
                + ") Temp ";

        selectSQL = selectSQL.replace(REPLACE_WHERE_FRAG, whereClause);

        // Appends the row window only when it was added, since a bare " where " would leave the
        // statement incomplete.
        if (whereClauseForSearchStringAndRowNum.length() > " where ".length()) {
            selectSQL += whereClauseForSearchStringAndRowNum;
        }

        List<SelfApprovalRequest> saRequests = new ArrayList<SelfApprovalRequest>();

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = getPreparedStatement(selectSQL);

            ps.setTimestamp(1, new Timestamp(time.getTime() - timeDurationInDays * 86400000L));
            ps.setTimestamp(2, time);

            // Passing 2 tells the helper that indexes 1 and 2 are already taken by the timestamps.
            setArgumentsToPreparedStatement(2, ps, startIndex, numRowsPerPage, filterValues);

            rs = ps.executeQuery();

            List<Integer> saRequestIds = new ArrayList<>();

            while (rs.next()) {
                saRequestIds.add(rs.getInt(1));
            }

            if(CommonUtilities.isNullOrEmpty(saRequestIds)){
                return saRequests;
            }

            logger.trace(" Getting self approval requests for " + saRequestIds);
            // The second query keeps the same ORDER BY so the loaded rows come back in page order
            // rather than in IN-list order.
            String whereClauseToFetchData = "AUTO_ID in " + ScorDatabaseUtils.prepareInClause(saRequestIds.size());

            whereClauseToFetchData = whereClauseToFetchData + orderByClause;

            saRequests = getMapper().getWherePrepared(this.getConnection(), whereClauseToFetchData, saRequestIds.toArray());

            logger.debug("Requests retrieved from " + startIndex + " " + " to " + (startIndex + numRowsPerPage));

        } catch (SQLException e) {
            logger.error("Error while getting self approval requests ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }

        return saRequests;
    }

    /**
     * psArgIndexToSetValue is the count of parameters already bound. With 2 bound and two filter
     * values, the filters go to indexes 3 and 4 and, with paging on, startIndex to 5 and
     * startIndex + numRowsPerPage to 6; for startIndex 1 and 20 rows that binds 1 and 21.
     */
    private void setArgumentsToPreparedStatement(int psArgIndexToSetValue, PreparedStatement ps, int startIndex,
            int numRowsPerPage, List<Object> moreFilterValue) throws SQLException {

        int size = psArgIndexToSetValue;
        if (CommonUtilities.isNotEmpty(moreFilterValue)) {
            for (Object object : moreFilterValue) {
                ps.setObject(++size, object);
            }
        }

        if (numRowsPerPage != -1) {
            int endIndex = startIndex + numRowsPerPage;
            ps.setInt(size + 1, startIndex);
            ps.setInt(size + 2, endIndex);
        }
    }


    /**
     * Returns "" for a null or empty map, otherwise a clause starting with " AND ". Only the
     * AGENTGUID and MODE keys are read: the first AGENTGUID value is used, and the MODE values are
     * ORed. Each value used is appended to moreFilterValue in the same order as its placeholder.
     * For {AGENTGUID: [g], MODE: [1, 2]} the values added are g, 1, 2.
     */
    private String getWhereClauseForMoreFilters(Map<String, List<Object>> moreFilters_ColumnToValueMap,
            List<Object> moreFilterValue) {
        if (moreFilters_ColumnToValueMap == null || moreFilters_ColumnToValueMap.isEmpty()) {
            return "";
        }

        // Null entries and empty strings are removed first, so a filter list holding only blanks
        // acts as if the key were absent.
        Map<String, List<Object>> processedMap = removeEmptyValueFrom(moreFilters_ColumnToValueMap);

        StringBuilder moreFiltersWhereClause = new StringBuilder();

        // " AND " is written before anything is known to follow; every added filter also ends with
        // " AND " except MODE, and when no MODE filter is given a "(1=1)" term closes the clause.
        moreFiltersWhereClause.append(" AND ");

        List<Object> agentGUIDValue = processedMap.get("AGENTGUID");
        if (CommonUtilities.isNotEmpty(agentGUIDValue)) {
            moreFiltersWhereClause.append(" ( AGENTGUID = ? )");
            moreFiltersWhereClause.append(" AND ");
            moreFilterValue.add(agentGUIDValue.get(0));
        }

        List<Object> modeValues = processedMap.get("MODE");
        if (CommonUtilities.isNotEmpty(modeValues)) {
            moreFiltersWhereClause.append(" ( ");
            for (Object modeValue : modeValues) {
                if (modeValue != null) {
                    // OR is written before a value whose first position in the list is past zero,
                    // joining the MODE terms as MODE = ? OR MODE = ?.
                    if (modeValues.indexOf(modeValue) > 0) {
                        moreFiltersWhereClause.append(" OR ");
                    }
                    moreFiltersWhereClause.append("MODE");
                    moreFiltersWhereClause.append(" = ? ");
                    moreFilterValue.add(modeValue);
                }
            }
            moreFiltersWhereClause.append(" ) ");

        } else {
            moreFiltersWhereClause.append(" (1=1) ");
        }

        return moreFiltersWhereClause.toString();
    }

    /**
     * Builds a new map and leaves the input untouched; keys whose lists are null, empty, or end up
     * with no non-null, non-empty-string values are left out.
     */
    private Map<String, List<Object>> removeEmptyValueFrom(
            Map<String, List<Object>> moreFiltersColumnToValueMap) {
        Map<String, List<Object>> processedMap = new HashMap<>();

        for (Map.Entry<String, List<Object>> entry : moreFiltersColumnToValueMap
                .entrySet()) {
            String key = entry.getKey();
            List<Object> valueList = entry.getValue();
            if (CommonUtilities.isNullOrEmpty(valueList)) {
                continue;
            }

            List<Object> processedValueList = new ArrayList<>();
            for (Object object : valueList) {
                if (object == null) {
                    continue;
                }

                if (object instanceof String) {
                    if (CommonUtilities.isNullOrEmpty((String) object)) {
                        continue;
                    }
                }

                processedValueList.add(object);
            }

            if (CommonUtilities.isNotEmpty(processedValueList)) {
                processedMap.put(key, processedValueList);
            }
        }

        return processedMap;
    }

    /**
     * The caller owns the returned statement and closes it in its finally block.
     */
    private PreparedStatement getPreparedStatement(String selectSQL) throws SQLException{
        return getConnection().prepareStatement(selectSQL);
    }

    /**
     * Case-insensitive and trimmed match against the allow-list, returning the list's spelling, so
     * " detected_utc" becomes DETECTED_UTC; a null or unknown column throws a validation
     * ScorException.
     */
    private String getSortColumnFromColumnList(String sortColumn) {
        if (sortColumn != null) {
            for (String column : SCOR_SA_REQUEST_COLUMNS_LIST.split(",")) {
                if (column.trim().equalsIgnoreCase(sortColumn.trim())) {
                    return column.trim();
                }
            }
        }
        logger.error("Invalid sort column: " + sortColumn);
        throw new ScorException("Invalid sort column", CommonReturnCodes.VALIDATION_FAILURE);
    }
 
    /**
     * Joins the codes with commas and no spaces, so [0, 2, 5] gives "0,2,5"; a null or empty list
     * gives null.
     */
    private String getCommaSeparatedApprovalStatusCodesString(List<Integer> approvalStatusCodes) {
        if(CommonUtilities.isNullOrEmpty(approvalStatusCodes)){
            return null;
        }
        StringBuilder approvalStatusCodesBuilder = new StringBuilder();
        approvalStatusCodesBuilder.append(approvalStatusCodes.get(0));
        
        for(int i=1; i<approvalStatusCodes.size(); i++){
            approvalStatusCodesBuilder.append(',');
            approvalStatusCodesBuilder.append(approvalStatusCodes.get(i));
        }
        
        return approvalStatusCodesBuilder.toString();
    }


    /**
     * Each status present in the grouped request is returned once, without the per-user filter; an
     * unknown id gives an empty list.
     */
    @Override
    public List<Integer> getApprovalStatusListForGroupedReq(int groupedRequestId) {
        String query = "select distinct approval_status from scor_sa_request where grouped_req_id = ?";

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = getPreparedStatement(query);
            ps.setInt(1, groupedRequestId);

            rs = ps.executeQuery();
            List<Integer> approvalStatusList = new ArrayList<Integer>();

            while (rs.next()) {
                approvalStatusList.add(rs.getInt(1));
            }
            return approvalStatusList;
        } catch (SQLException e) {
            logger.error("Error while getting approval status ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }
    }

    /**
     * Returns one request whose CHECKSUM equals the given value, or null when none match, without
     * the per-user filter; the explicit column list lets the mapper read the row from the prepared
     * statement.
     */
    @Override
    public SelfApprovalRequest getTopOneRequestFor(String SHA1) {
        String query =
                " select TOP 1 " 
                + SCOR_SA_REQUEST_COLUMNS_LIST                                     
                + " from scor_sa_request where CHECKSUM = ? ";

        PreparedStatement ps = null;

        try {
            ps = getPreparedStatement(query);
            ps.setString(1, SHA1);

            List<SelfApprovalRequest> requests = getMapper().getByQuery(this.getConnection(), ps);
            if (!CommonUtilities.isNotEmpty(requests)) {
                return null;
            }
            return requests.get(0);
        } catch (SQLException e) {
            logger.error("Error while getting approval status ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(ps);
        }
    }

    /**
     * Sets the same policy group OS on every request in place; an empty list changes nothing.
     */
    private void addPolicyGroupOSToRequests(List<SelfApprovalRequest> requests,
            CommonConstants.POLICY_GROUP_OS policyGroupOS) {
        for(SelfApprovalRequest request: requests) {
            request.setPolicyGroupOS(policyGroupOS);
        }
    }
}
