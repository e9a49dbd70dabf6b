/*
 * Builds and runs hand-written SQL over image deviation detail rows for one target system agent,
 * joined to inventory binaries and their reputation and, for the list and count queries, to
 * certificates. Each query has two branches: detail rows with no target binary are matched to
 * their gold binary, and the others are matched to their target binary. The condition helpers each
 * return a SQL fragment and push its bind values onto a shared argument list, so the order in
 * which the exists clause calls them fixes the parameter order. Because that clause is used in
 * both branches, the list is doubled before execution. The reputation count method instead binds
 * its parameters by index on a PreparedStatement.
 */
package com.zenrivio.scor.imagedev.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.imagedev.ImageDevConstants;
import com.zenrivio.scor.imagedev.db.model.ImageDevDetailsExtended;
import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.inventory.ui.vo.InvFilter;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * DAO Implementation for <i>ImageDeviationsExtended</i>.
 */

public class ImageDevDetailsExtendedDAOImpl extends CommonBaseDAOImpl<ImageDevDetailsExtended> implements ImageDevDetailsExtendedDAO {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Passes the single static mapper from ImageDevDetailsExtendedMapper to the base class, so
     * every instance shares it.
     */
    public ImageDevDetailsExtendedDAOImpl() {
        super(ImageDevDetailsExtendedMapper.getMapper());
    }

    /**
     * Returning true marks this DAO as filtered by user; the queries below also add
     * getFilterByUserClause on the history table's TARGET_AGENTGUID themselves.
     */
    @Override
    protected boolean isFilterByUser() {
        return true;
    }

    /**
     * Returns one page of deviation details. UNION removes duplicate rows across the two branches,
     * and ORDER BY applies to the combined result. Paging is done by getByQueryPrepared through
     * startIndex and numRowsPerPage. Any sortOrder other than the ASC ordinal sorts descending.
     */
    @Override
    public List<ImageDevDetailsExtended> getImageDevDetailsExtended(String targetSystemAgentGUID,
                                                                    List<ImageDevDeviationType> deviationTypes,
                                                                    String searchFilePath,
                                                                    ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType,
                                                                    int applicationId,
                                                                    Integer entTrustLevel,
                                                                    String certificateSubject,
                                                                    int startIndex, int numRowsPerPage, String sortColumn, int sortOrder) {
        // Collects bind values in the same order in which the helpers below append their
        // placeholders.
        List<Object> args = new ArrayList<Object>();

        // IB is inner-joined to BR, so binaries without a reputation row drop out, and left-joined
        // to CR, so a missing certificate leaves SUBJECT null. IDD is only comma-joined here and
        // is tied to IB inside each branch's exists condition.
        String selectSqlClause = "SELECT "
        		+"IDD.ID, "
        		+"IDD.IMAGE_DEV_HISTORY_ID, "
        		+"IDD.GOLD_BINARY_ID, "
        		+"IDD.TARGET_BINARY_ID, "
        		+"IDD.FILE_PATH, "
        		+"IDD.GOLD_FILE_EXECUTION_ALLOWED, "
        		+"IDD.TARGET_FILE_EXECUTION_ALLOWED, "
                + "IDD.DEVIATION_TYPE, BR.GTI_SCORE_MAPPED, BR.GTI_TRUST_LEVEL, BR.EFFECTIVE_LEVEL, BR.EFFECTIVE_LEVEL_REASON, CR.SUBJECT, "
                + "IB.BINARY_SHA1, IB.BINARY_SHA256, IB.BINARY_MD5 "
                + "FROM SCOR_IMAGE_DEVIATION_HISTORY_DETAILS IDD, SCOR_INV_BINARIES IB INNER JOIN SCOR_BINARY_REPUTATION BR ON IB.BINARY_REPUTATION_ID = BR.AUTO_ID LEFT JOIN SCOR_CERTIFICATE CR ON CR.ID = BR.CERT_ID";


        // Keep these calls in this order, since each one appends its placeholders to the text and
        // its values to args together: first the agent GUID, then '%path%', then one ordinal per
        // deviation type, then the application or reputation values.
        String whereExistsClause = "SELECT 1 FROM " + "SCOR_IMAGE_DEVIATION_HISTORY" + " IDH" + " WHERE IDH.ID = IDD.IMAGE_DEV_HISTORY_ID"
                + getTargetSystemAgentGuidCondition(args, targetSystemAgentGUID)
                + getSearchStringCondition(args, searchFilePath)
                + getAllDeviationTypeCondition(args, deviationTypes)
                + getConditionForViewType(args, viewType, applicationId, entTrustLevel)
                + " AND " + getFilterByUserClause("IDH", "TARGET_AGENTGUID");

        // The sort column is placed into the SQL text, so only plain column names are accepted
        String safeSortColumn = (sortColumn != null && sortColumn.matches("[A-Za-z0-9_.]+")) ? sortColumn : "ID";

        // The first branch links a detail row with a null TARGET_BINARY_ID to its gold binary, and
        // the second links it to its target binary. A row is therefore matched to its target
        // binary when it has one, and to its gold binary otherwise.
        String sqlQuery = selectSqlClause
                + " WHERE EXISTS ("
                + whereExistsClause
                + " AND IDD." + "TARGET_BINARY_ID" + " IS NULL" + " AND IDD." + "GOLD_BINARY_ID" + " = IB."
                + "BINARY_ID" + ") "
                + " UNION " + selectSqlClause
                + " WHERE EXISTS ("
                + whereExistsClause
                + " AND IDD." + "TARGET_BINARY_ID" + " = IB." + "BINARY_ID" + ")"
                + " ORDER BY " + safeSortColumn + " " + (sortOrder == DatabaseMapper.SortOrder.ASC.ordinal() ? "ASC" : "DESC");


        // The where clause appears twice in the union, so its arguments are bound twice
        List<Object> cloneArgs = new ArrayList<Object>(args);
        // Example: a GUID, no search text, a non-APPS view type and two deviation types give
        // [guid, t1, t2], which becomes [guid, t1, t2, guid, t1, t2]. The first half fills the
        // first branch and the second half fills the second.
        args.addAll(cloneArgs);
        Object[] argsArray = args.toArray(new Object[args.size()]);
        logger.debug("SQL Query for getImageDevDetailsExtended(): " + sqlQuery);
        logger.debug("WherePrepared Args for getImageDevDetailsExtended(): " + concatenateArgs(argsArray));

        // The doubled array must line up exactly with the placeholders of both branches, or the
        // binding shifts.
        List<ImageDevDetailsExtended> detailsList = getByQueryPrepared(sqlQuery, startIndex, numRowsPerPage,
                argsArray);
        return detailsList;
    }

    /**
     * Counts matching rows as the sum of two scalar COUNT subqueries, one per branch. It uses the
     * same exists clause and the same IB, BR and CR joins as the list query, but has no sort or
     * paging.
     */
    @Override
    public int getImageDevDetailsExtendedCount(String targetSystemAgentGUID,
                                               List<ImageDevDeviationType> deviationTypes,
                                               String searchFilePath,
                                               ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType,
                                               int applicationId,
                                               Integer entTrustLevel,
                                               String certificateSubject) {
        // Filled by the same helpers in the same order as in the list query, so both methods share
        // one parameter layout.
        List<Object> args = new ArrayList<Object>();

        String whereExistsClause = "SELECT 1 FROM " + "SCOR_IMAGE_DEVIATION_HISTORY" + " IDH" + " WHERE IDH.ID = IDD.IMAGE_DEV_HISTORY_ID"
        		+ getTargetSystemAgentGuidCondition(args, targetSystemAgentGUID)
        		+ getSearchStringCondition(args, searchFilePath)
        		+ getAllDeviationTypeCondition(args, deviationTypes)
        		+ getConditionForViewType(args, viewType, applicationId, entTrustLevel)
                + " AND " + getFilterByUserClause("IDH", "TARGET_AGENTGUID");

        // The outer SELECT wraps both subqueries, so the database returns one row holding a single
        // integer. The first copy of args fills the first subquery and the second copy fills the
        // second.
        String sqlQuery = "SELECT (SELECT COUNT(1) FROM " + "SCOR_IMAGE_DEVIATION_HISTORY_DETAILS" + " IDD, " + "SCOR_INV_BINARIES" + " IB INNER JOIN "  + "SCOR_BINARY_REPUTATION" + " BR ON IB." + "BINARY_REPUTATION_ID" + " = BR." + "AUTO_ID" + " LEFT JOIN " + "SCOR_CERTIFICATE"
                        + " CR ON CR." + "ID"
                        + " = BR." + "CERT_ID"
                        + " WHERE EXISTS ("
                        + whereExistsClause
                        + " AND (IDD." + "TARGET_BINARY_ID" + " IS NULL" + " AND IDD." + "GOLD_BINARY_ID" + " = IB." + "BINARY_ID"
                        + ")))" + " + " +
                        "(SELECT COUNT(1) FROM " + "SCOR_IMAGE_DEVIATION_HISTORY_DETAILS" + " IDD, " + "SCOR_INV_BINARIES" + " IB  INNER JOIN "  + "SCOR_BINARY_REPUTATION" + " BR ON IB." + "BINARY_REPUTATION_ID" + " = BR." + "AUTO_ID" + " LEFT JOIN " + "SCOR_CERTIFICATE"
                        + " CR ON CR." + "ID" + " = BR." + "CERT_ID" + " WHERE EXISTS (" + whereExistsClause + " AND (IDD." + "TARGET_BINARY_ID" + " = IB." + "BINARY_ID" + ")))";


        List<Object> cloneArgs = new ArrayList<Object>(args);
        // The exists clause appears in both subqueries, so the value list is appended to itself.
        args.addAll(cloneArgs);
        Object[] argsArray = args.toArray(new Object[args.size()]);
        logger.debug("SQL Query for getImageDevDetailsExtendedCount(): " + sqlQuery);
        logger.debug("WherePrepared Args for getImageDevDetailsExtendedCount(): " + concatenateArgs(argsArray));

        try {
            // Any SQLException from the count is rethrown as the application's exception type
            // through JDBCExceptionHandler.
            return ScorDatabaseUtils.executePreparedIntQuery(getConnection(), sqlQuery, argsArray);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Constructs a condition clause based on the {@link ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM} and argument
     */
    private String getConditionForViewType(List<Object> args, ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType,
            int applicationId, Integer entTrustLevel) {
        // Only the APPS view type gets a real condition; every other view type matches everything
        if (ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM.APPS != viewType) {
            // A constant-true fragment keeps the ' AND ...' chain valid without adding a bind
            // value.
            return " AND 1=1 ";
        }
        // An applicationId of 0 selects binaries that belong to no application (APP_ID IS NULL),
        // narrowed by the requested trust level. Any other id matches only that application.
        if (applicationId == 0) {
        	String reputationCondition = "";
        	// GOOD keeps binaries whose effective level is at or above MIGHT_BE_TRUSTED.
        	if(InventoryConstants.TRUST_LEVEL.GOOD.getCode() == entTrustLevel){
        		reputationCondition = " BR." + "EFFECTIVE_LEVEL" + " " + InvFilter.OPKEY.GREATER_THAN_EQUALS + " ? ";
        		args.add(ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getCode());
        	}else if((InventoryConstants.TRUST_LEVEL.BAD.getCode() == entTrustLevel)){
        		// BAD keeps effective levels at or below MIGHT_BE_MALICIOUS.
        		reputationCondition = " BR." + "EFFECTIVE_LEVEL" + " " + InvFilter.OPKEY.LESS_THAN_EQUALS + " ? ";
        		args.add(ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode());
        	}
        	else if((InventoryConstants.TRUST_LEVEL.UNKNOWN.getCode() == entTrustLevel)){
        		// UNKNOWN keeps levels strictly between the two bounds, so it binds two values,
        		// the malicious bound first, to match the placeholder order.
        		reputationCondition = "( BR." + "EFFECTIVE_LEVEL" + " " + InvFilter.OPKEY.GREATER_THAN + " ? AND " + " BR." + "EFFECTIVE_LEVEL" + " " + InvFilter.OPKEY.LESS_THAN + " ? )";
        		args.add(ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode());
                args.add(ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getCode());
        		
        	}
            return " AND IB." + "APP_ID" + " IS NULL AND " + reputationCondition;
        }
        // The value is added just before its placeholder is returned, which keeps args aligned
        // with the text.
        args.add(applicationId);
        return " AND IB." + "APP_ID" + " = ? ";
    }

    /**
     * No filter is added when the list has as many entries as the enum has constants, which is
     * treated as all types selected.
     */
    private String getAllDeviationTypeCondition(List<Object> args, List<ImageDevDeviationType> deviationTypes) {
        boolean areAllDeviationTypesIncluded = (deviationTypes.size() == ImageDevDeviationType.values().length);
        if (areAllDeviationTypesIncluded)
            return " AND 1=1 ";

        // DEVIATION_TYPE is compared with enum ordinals, so reordering ImageDevDeviationType
        // changes which rows match. For example, three types add three ordinals, and the IN list
        // is sized by the same count.
        for (ImageDevDeviationType type : deviationTypes)
            args.add(type.ordinal());

        return " AND IDD.DEVIATION_TYPE IN " + ScorDatabaseUtils.prepareInClause(deviationTypes.size());
    }

    /**
     * This filter is unconditional and binds exactly one value, so the GUID is always the first
     * argument of each branch.
     */
    private String getTargetSystemAgentGuidCondition(List<Object> args, String targetSystemAgentGUID) {
        args.add(targetSystemAgentGUID);
        return " AND IDH.TARGET_AGENTGUID = ?";
    }

    /**
     * A null or empty path adds no condition.
     */
    private String getSearchStringCondition(List<Object> args, String searchFilePath) {
        boolean isSearchStringEmpty = ScorUtilities.isNullOrEmpty(searchFilePath);
        if (isSearchStringEmpty)
            return " AND 1=1 ";

        // The path is escaped for LIKE and wrapped in %, so it matches anywhere in FILE_PATH;
        // 'bin' binds '%bin%' after escaping.
        args.add("%" + ScorUtilities.escapedStringForLike(searchFilePath) + "%");
        return " AND IDD.FILE_PATH LIKE ?";
    }

    /**
     * Counts deviated binaries that belong to no application, grouped by effective reputation
     * level and folded into Good, Bad and Unknown totals. UNION ALL keeps every row from both
     * branches, and the outer GROUP BY counts per level across them.
     */
    @Override
    public Map<String, Integer> getImageDevDetailsOtherBinaryCountMap(String targetSystemAgentGUID,
                                                                      List<ImageDevDeviationType> deviationTypes,
                                                                      String searchFilePath) {
        // Both flags are computed once and passed to both the clause builder and the binder, so
        // the placeholders and the set calls agree.
        boolean isSearchStringEmpty = ScorUtilities.isNullOrEmpty(searchFilePath);
        boolean areAllDeviationTypesIncluded = (deviationTypes.size() == ImageDevDeviationType.values().length);

        String whereExistsClause = getWhereExistsClauseForOtherBinaryCountMap(isSearchStringEmpty,
                areAllDeviationTypesIncluded, deviationTypes.size());

        // Unlike the list query, this one has no certificate join and no view-type condition; the
        // exists clause fixes APP_ID IS NULL instead.
        String sqlQuery = "SELECT COUNT (1), EFFECTIVE_LEVEL FROM ((SELECT BR.EFFECTIVE_LEVEL FROM " + "SCOR_IMAGE_DEVIATION_HISTORY_DETAILS" + " IDD, " + "SCOR_INV_BINARIES" + " IB INNER JOIN "  + "SCOR_BINARY_REPUTATION" + " BR ON IB." + "BINARY_REPUTATION_ID" + " = BR." + "AUTO_ID" + " WHERE EXISTS (" + whereExistsClause
                + " AND (IDD." + "TARGET_BINARY_ID"
                + " IS NULL"
                + " AND IDD." + "GOLD_BINARY_ID" + " = IB." + "BINARY_ID" + ")))"
        		+ " " + "UNION ALL" + " (SELECT BR." + "EFFECTIVE_LEVEL" + " FROM " + "SCOR_IMAGE_DEVIATION_HISTORY_DETAILS" + " IDD, " + "SCOR_INV_BINARIES" + " IB INNER JOIN "  + "SCOR_BINARY_REPUTATION" + " BR ON IB." + "BINARY_REPUTATION_ID" + " = BR." + "AUTO_ID" + " WHERE EXISTS (" + whereExistsClause +

                " AND (IDD." + "TARGET_BINARY_ID" + " = IB." + "BINARY_ID" + "))) " + ") DEVIATED_INV_BINARIES" + " GROUP BY " + "EFFECTIVE_LEVEL";

        PreparedStatement ps = null;
        ResultSet rs = null;

        Map<String, Integer> otherBinaryCountMap = new HashMap<String, Integer>();
        // All three keys start at zero, so a category with no rows still appears in the result.
        otherBinaryCountMap.put("Good", 0);
        otherBinaryCountMap.put("Bad", 0);
        otherBinaryCountMap.put("Unknown", 0);

        try {
            // Parameters are bound by index on the statement here rather than through an argument
            // list.
            ps = getConnection().prepareStatement(sqlQuery);

            fillQueryArgsForOtherBinaryCountMap(ps, targetSystemAgentGUID, isSearchStringEmpty, searchFilePath,
                    areAllDeviationTypesIncluded, deviationTypes);

            logger.debug("SQL Query for getImageDevDetailsOtherBinaryCountMap(): " + sqlQuery);
            logger.debug("SQL Query Args for getImageDevDetailsOtherBinaryCountMap(): " + targetSystemAgentGUID + ", " + (isSearchStringEmpty ? "<empty-search-string>" : searchFilePath) + ", " + concatenateArgs(deviationTypes.toArray(new ImageDevDeviationType[deviationTypes.size()]))
                    + targetSystemAgentGUID + ", " + (isSearchStringEmpty ? "<empty-search-string>" : searchFilePath) + ", " + concatenateArgs(deviationTypes.toArray(new ImageDevDeviationType[deviationTypes.size()])));

            rs = ps.executeQuery();
            while (rs.next()) {
                // Column 1 is the count and column 2 is the effective level, per the select.
                Integer count = rs.getInt(1);
                Integer reputationFromDb = rs.getInt(2);
                // Rows whose level is null or UNKNOWN are assigned to Unknown, malicious levels
                // add to Bad, and trusted levels add to Good, since several distinct levels can
                // fall under each. A level that is none of these is not counted.
                ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION.valueOf(reputationFromDb);
                if (rs.wasNull() || ReputationConstants.REPUTATION.UNKNOWN.equals(reputation)) {
                    otherBinaryCountMap.put("Unknown", count);
                } else if (ReputationConstants.REPUTATION.isMalicious(reputation)) {
                    int existingCount = otherBinaryCountMap.get("Bad");
                    otherBinaryCountMap.put("Bad", existingCount + count);
                } else if (ReputationConstants.REPUTATION.isTrusted(reputation)) {
                    int existingCount = otherBinaryCountMap.get("Good");
                    otherBinaryCountMap.put("Good", existingCount + count);
                    
				}

            }

        } catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            // The result set and the statement are closed on both the success path and the
            // exception path.
            ScorDatabaseUtils.close(rs, ps);
          
        }

        return otherBinaryCountMap;
    }

    /**
     * Binds the same sequence twice, once per union branch, in the order the exists clause places
     * its placeholders. countArgs holds how many parameters are already bound, so the next index
     * is countArgs + 1 (JDBC indexes start at 1). Example: a search string and two types bind 1
     * GUID, 2 pattern and 3–4 ordinals, then 5 GUID, 6 pattern and 7–8 ordinals.
     */
    private void fillQueryArgsForOtherBinaryCountMap(PreparedStatement ps, String targetSystemAgentGUID,
                                                     boolean isSearchStringEmpty, String searchFilePath,
                                                     boolean areAllDeviationTypesIncluded, List<ImageDevDeviationType> deviationTypes) throws SQLException {
        String escapedSearchString = null;
        if (!isSearchStringEmpty)
            escapedSearchString = "%" + ScorUtilities.escapedStringForLike(searchFilePath) + "%";

        int countArgs = 0;
        ps.setString(countArgs + 1, targetSystemAgentGUID);
        countArgs++;

        if (!isSearchStringEmpty) {
            ps.setString(countArgs + 1, escapedSearchString);
            countArgs++;
        }

        // The loop offsets by i without moving countArgs, which is advanced by the whole list size
        // just below.
        if (!areAllDeviationTypesIncluded) {
            for (int i = 0; i < deviationTypes.size(); i++)
                ps.setInt(countArgs + 1 + i, deviationTypes.get(i).ordinal());
        }

        countArgs += (areAllDeviationTypesIncluded ? 0 : deviationTypes.size());

        // The second branch starts here and repeats the first branch's bindings from the next free
        // index.
        ps.setString(countArgs + 1, targetSystemAgentGUID);
        countArgs++;

        if (!isSearchStringEmpty) {
            ps.setString(countArgs + 1, escapedSearchString);
            countArgs++;
        }

        if (!areAllDeviationTypesIncluded) {
            for (int i = 0; i < deviationTypes.size(); i++)
                ps.setInt(countArgs + 1 + i, deviationTypes.get(i).ordinal());
        }
    }

    /**
     * Returns the where exists clause for the query used to search the other binary count map
     */
    private String getWhereExistsClauseForOtherBinaryCountMap(boolean isSearchStringEmpty,
            boolean areAllDeviationTypesIncluded, int deviationTypesCount) {
        // Only the placeholder goes into the text; fillQueryArgsForOtherBinaryCountMap binds the
        // escaped pattern.
        String escapedSearchString = "?";

        // The conditions must appear in the same order and under the same flags as the set calls
        // in fillQueryArgsForOtherBinaryCountMap. APP_ID IS NULL takes no bind value.
        return "SELECT 1 FROM " + "SCOR_IMAGE_DEVIATION_HISTORY" + " IDH WHERE IDH.ID = IDD.IMAGE_DEV_HISTORY_ID"
                + " AND IDH.TARGET_AGENTGUID = ?"
                + (isSearchStringEmpty ? "" : " AND IDD." + "FILE_PATH"
                + " LIKE "
                + escapedSearchString)
                + (areAllDeviationTypesIncluded ? "" : " AND IDD." + "DEVIATION_TYPE" + " IN " + ScorDatabaseUtils.prepareInClause(deviationTypesCount))
                + " AND IB." + "APP_ID" + " IS NULL" + " AND " + getFilterByUserClause("IDH", "TARGET_AGENTGUID");
    }

    /**
     * Joins values with ', ' for debug logs, with no separator after the last one; [a, 1, 2] gives
     * 'a, 1, 2', and an empty array gives an empty builder.
     */
    private StringBuilder concatenateArgs(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < args.length; idx++)
            sb.append(args[idx] + (idx == args.length - 1 ? "" : ", "));

        return sb;
    }
}
