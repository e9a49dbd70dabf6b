/*
 * Reads and updates self approval rule rows in SCOR_SA_RULES through the shared
 * SelfApprovalRuleMapper. Some queries pass a prepared where clause to the mapper, and the others
 * build their own prepared statements. Every read returns a new list, which is empty rather than
 * null when nothing matches or when the string filter argument is null or empty. Every
 * SQLException is logged and rethrown as the result of
 * JDBCExceptionHandler.convertToScorException. The grouped-request queries filter on
 * GROUPED_REQ_ID, so a rule only shows up in them once that column is set, which
 * updateGroupReqIdInRulesFor does per request.
 */
package com.zenrivio.scor.selfapproval.db.dao;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SelfApprovalRuleDAOImpl extends CommonBaseDAOImpl<SelfApprovalRule> implements
        SelfApprovalRuleDAO {

    private static final Logger logger = Logger.getLogger(SelfApprovalRuleDAOImpl.class);

    public SelfApprovalRuleDAOImpl() {
        // Hands the base class the static column mapping for SCOR_SA_RULES, which the queries
        // below reach through getMapper().
        super(SelfApprovalRuleMapper.ruleMapper);
    }

    @Override
    public List<SelfApprovalRule> getSelfApprovalRules(int requestId) {
        // A fresh list is filled and returned so callers get an empty list, not null, when the
        // mapper returns null or no rows.
        List<SelfApprovalRule> ret = new ArrayList<SelfApprovalRule>();
        // Only the predicate is built here, with requestId bound to its one placeholder.
        String whereClause = "SA_REQUEST_ID = ?";
        try {
            List<SelfApprovalRule> rules = getMapper().getWherePrepared(getConnection(),
                    whereClause, new Object[] { requestId });
            if (rules != null) {
                ret.addAll(rules);
            }
            return ret;
        } catch (SQLException e) {
            logger.error("Error while fetching self approval rules for request id:" + requestId, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Gets the union of Rules for the grouped req excluding the MP string. 
     *  2 rules Are different if their checksum or action or SHA-256 checksum is different. 
     */
    @Override
    public List<SelfApprovalRule> getUnionOfRulesForGroupedReqExcludingMP(int groupedReqId,
            String mpString) {
        List<SelfApprovalRule> ret = new ArrayList<SelfApprovalRule>();
        // A null or empty action string returns an empty list without touching the database.
        if (CommonUtilities.isNullOrEmpty(mpString)) {
            return ret;
        }

        // The subquery keeps one row per distinct CHECKSUM, SA_ACTION and BINARY_SHA256
        // combination, the one with the highest auto_id, among this grouped request's rows whose
        // action differs from mpString. For example, rows with auto_id 5, 9 and 12 that share all
        // three values yield only row 12, while a row differing only in BINARY_SHA256 comes back
        // separately.
        String whereClause = " SCOR_SA_RULES.auto_id in (select max(SCOR_SA_RULES.auto_id) from SCOR_SA_RULES"
                + " where GROUPED_REQ_ID =? and SCOR_SA_RULES.SA_ACTION"
                + " <> ? group by SCOR_SA_RULES.CHECKSUM, SCOR_SA_RULES.SA_ACTION, SCOR_SA_RULES.BINARY_SHA256)";
        try {
            // Parameters bind in placeholder order: groupedReqId to GROUPED_REQ_ID, then mpString
            // to the SA_ACTION comparison.
            List<SelfApprovalRule> rules = getMapper().getWherePrepared(getConnection(),
                    whereClause, new Object[] { groupedReqId, mpString });
            if (rules != null) {
                ret.addAll(rules);
            }
            return ret;
        } catch (SQLException e) {
            logger.error("Error while fetching self approval rules for grouped request id:"
                    + groupedReqId + " and mpString " + mpString, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Gets the union of Rules for the grouped req including the MP string. 
     *  2 rules Are different if their checksums are 
     *  different or their event types are different
     */
    @Override
    public List<SelfApprovalRule> getUnionOfRulesForGroupedReqIncludingMP(int groupedReqId,
            String mpString) {
        List<SelfApprovalRule> ret = new ArrayList<SelfApprovalRule>();
        if (CommonUtilities.isNullOrEmpty(mpString)) {
            return ret;
        }

        // Same newest-per-group selection as the excluding variant, but limited to rows whose
        // action equals mpString and grouped by CHECKSUM and EVENT_TYPE only, so two rows with the
        // same checksum and event type but different BINARY_SHA256 collapse to the one with the
        // higher auto_id.
        String whereClause = " SCOR_SA_RULES.auto_id in (select max(SCOR_SA_RULES.auto_id) from SCOR_SA_RULES"
                + " where GROUPED_REQ_ID =? and SCOR_SA_RULES.SA_ACTION"
                + " = ? group by SCOR_SA_RULES.CHECKSUM, SCOR_SA_RULES.EVENT_TYPE)";
        try {
            List<SelfApprovalRule> rules = getMapper().getWherePrepared(getConnection(),
                    whereClause, new Object[] { groupedReqId, mpString });
            if (rules != null) {
                ret.addAll(rules);
            }
            return ret;
        } catch (SQLException e) {
            logger.error("Error while fetching self approval rules for grouped request id:"
                    + groupedReqId + " and mpString " + mpString, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Get top N binary paths for the grouped req.
     */
    @Override
    public List<String> getTopNTrimmedBinaryPaths(int numberOfPaths, int groupedReqId,
            String action) {
        List<String> binaryPaths = new ArrayList<String>();
        if (CommonUtilities.isNullOrEmpty(action)) {
            return binaryPaths;
        }
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // numberOfPaths is written into the SQL text, while groupedReqId and action fill
            // placeholders 1 and 2 in that order.
            String sql = getQueryForTopBinaryPaths(numberOfPaths);
            ps = getConnection().prepareStatement(sql);
            ps.setInt(1, groupedReqId);
            ps.setString(2, action);
            rs = ps.executeQuery();
            // Column 1 is the count, so column 2 holds binary_path_trimmed; rows arrive most
            // frequent first, and paths with equal counts have no defined order.
            while (rs.next()) {
                binaryPaths.add(rs.getString(2));
            }
        } catch (SQLException e) {
            logger.error("Exception occurred while retrieving binary paths ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            // The result set is closed before its statement, on both the success path and the
            // exception path.
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }
        return binaryPaths;
    }

    /**
     * @param numberOfPaths number of paths to fetch
     * @return the query to be run with grouped request such that paths across all requests are to
     *         be included
     */
    private String getQueryForTopBinaryPaths(int numberOfPaths) {
        logger.debug("number of paths to be fetched: " + numberOfPaths);
        // Uses TOP with ORDER BY count desc: for numberOfPaths 3 and trimmed paths seen 7, 4, 4
        // and 1 times, the three paths with counts 7, 4 and 4 are returned, each counted once per
        // rule row that carries it.
        String sql = new StringBuilder()
                .append("select top ")
                .append(numberOfPaths)
                .append(
                        " COUNT(*) count, sr.binary_path_trimmed from SCOR_SA_RULES"
                                + " sr where sr.GROUPED_REQ_ID = ?")
                .append(" and SA_ACTION=? group by sr.binary_path_trimmed"
                        + " order by count desc")
                .toString();
        return sql;
    }

    /**
     * Get the top 2 network paths 
     */
    @Override
    public List<String> getTopTwoNetworkPaths(int groupedReqId, String checksum) {

        List<String> binaryPaths = new ArrayList<String>();
        // Here checksum is the required filter; a null or empty value skips the query.
        if (CommonUtilities.isNullOrEmpty(checksum)) {
            return binaryPaths;
        }
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = getQueryForTopNetworkPaths();
            ps = getConnection().prepareStatement(sql);
            ps.setInt(1, groupedReqId);
            ps.setString(2, checksum);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Reads binary_path, the untrimmed path, from column 2.
                binaryPaths.add(rs.getString(2));
            }
        } catch (SQLException e) {
            logger.error("Exception occurred while retrieving network paths ", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(rs);
            ScorDatabaseUtils.close(ps);
        }
        return binaryPaths;
    }

    /**
     * @return top 2 network paths query
     */
    private String getQueryForTopNetworkPaths() {
        // Counts only rules flagged IS_NETWORK_PATH=1 with the given checksum inside the grouped
        // request and keeps the two most frequent full paths, so the result has zero, one or two
        // entries.
        String sql = "select top 2 COUNT(*) count, sr.binary_path"
                + " from SCOR_SA_RULES"
                + " sr where sr.GROUPED_REQ_ID"
                + " =? and sr.CHECKSUM"
                + "= ? and sr.IS_NETWORK_PATH=1"
                + "  group by sr.binary_path"
                + " order by count desc";
        return sql;
    }

    @Override
    public int updateGroupReqIdInRulesFor(Integer groupedReqId, Integer requestId) {
        // Stamps every rule row of the request with the grouped request id; a request with no
        // rules matches no rows.
        String query = "update SCOR_SA_RULES set GROUPED_REQ_ID = ? where SA_REQUEST_ID =? ";
        try {
            return ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query,
                    new Object[] { groupedReqId, requestId });

        } catch (SQLException e) {
            logger.error("Error updating Rules with groupedRequestId:" + groupedReqId
                    + " and requestId: " + requestId);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

}
