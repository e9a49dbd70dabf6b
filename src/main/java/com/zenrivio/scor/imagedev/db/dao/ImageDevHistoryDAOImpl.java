/*
 * Reads and deletes image deviation history rows for target systems, and adds the per-user filter
 * clause on TARGET_AGENTGUID to every query. The search and the count build their LIKE clause and
 * arguments through the same two private helpers, so a count matches the rows the paginated search
 * can return. The lookup by agent GUID also serves deleteSystemHistory, which removes the row it
 * finds by its ID. Each prepared clause and its arguments are written to the debug log before the
 * query runs.
 */
package com.zenrivio.scor.imagedev.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.imagedev.db.model.ImageDevHistory;

import java.util.List;

import org.apache.log4j.Logger;

public class ImageDevHistoryDAOImpl extends CommonBaseDAOImpl<ImageDevHistory>
        implements ImageDevHistoryDAO {

    private static final Logger logger = SCLogger.getLogger();

    public ImageDevHistoryDAOImpl() {
        super(ImageDevHistoryMapper.getMapper());
    }


    /**
     * Finds the row through getByTargetSystemAgentGUID, so only a row that passes the user filter
     * can be deleted, and only the first match. When no row is found the method returns true
     * without calling delete.
     */
    @Override
    public boolean deleteSystemHistory(String targetSystemGUID) {
        ImageDevHistory history = getByTargetSystemAgentGUID(targetSystemGUID);
        if (history != null) {
            return delete(history.getId());
        }
        return true;
    }

    protected boolean isFilterByUser() {
        // All items returned will be filtered based on the owner of the item.
        return true;
    }

    @Override
    public List<ImageDevHistory> getByTargetSystemSearchString(
            String targetSystemSearchString,
            int startIndex,
            int numRows,
            String sortCol,
            int sortOrder) {

        // The LIKE clause and the user filter on TARGET_AGENTGUID are joined with AND, so a name
        // match alone is not enough.
        String wherePrepared = getWhereClauseForSearchByTargetSystemName() + " AND " + getFilterByUserClause("TARGET_AGENTGUID");
        boolean doJoin = false;

        Object[] args = getArgsForSearchByTargetSystemName(targetSystemSearchString);

        logger.debug("WherePreparedClause for getByTargetSystemSearchString(): " + wherePrepared);
        logger.debug("WherePrepared Args for getByTargetSystemSearchString(): " + concatenateArgs(args));

        // sortOrder is an index into DatabaseMapper.SortOrder.values(), so a negative or too large
        // value throws ArrayIndexOutOfBoundsException. No join is requested.
        return getWherePreparedOrderedPaginated(wherePrepared, startIndex, numRows, sortCol, DatabaseMapper.SortOrder.values()[sortOrder], doJoin, args);
    }

    @Override
    public int getCountByTargetSystemSearchString(String targetSystemSearchString) {

        String whereClause = getWhereClauseForSearchByTargetSystemName() + " AND " + getFilterByUserClause("TARGET_AGENTGUID");
        Object[] args = getArgsForSearchByTargetSystemName(targetSystemSearchString);

        logger.debug("WherePreparedClause for getCountByTargetSystemSearchString(): " + whereClause);
        logger.debug("WherePrepared Args for getCountByTargetSystemSearchString(): " + concatenateArgs(args));

        return countRows(getMapper().getTableName(), whereClause, args);
    }

    private String getWhereClauseForSearchByTargetSystemName() {

        return "TARGET_SYSTEM_NAME LIKE ? ";
    }

    private Object[] getArgsForSearchByTargetSystemName(String targetSystemSearchString) {

        // A null or empty search gives "%", which matches every name, and "web" gives "%web%", a
        // contains-match. Wildcard characters in the caller's text pass through unchanged.
        Object[] args = new Object[] {
                "%" + (ScorUtilities.isNullOrEmpty(targetSystemSearchString)
                        ? "" : ( targetSystemSearchString + "%" ) )};

        return args;
    }

    @Override
    public ImageDevHistory getByTargetSystemAgentGUID(
            String targetSystemAgentGUID) {

        String wherePrepared = "TARGET_AGENTGUID"
                + " = ? AND " + getFilterByUserClause("TARGET_AGENTGUID");

        logger.debug("WherePreparedClause for getByTargetSystemAgentGUID(): " + wherePrepared);
        logger.debug("WherePrepared Args for getByTargetSystemAgentGUID(): " + targetSystemAgentGUID);

        List<ImageDevHistory> list = getWherePrepared(wherePrepared,
                new Object[] {targetSystemAgentGUID});

        // When several rows match, only the first is returned. null means no row matched or passed
        // the filter.
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Joins the arguments with ", " for the debug log, so {"%a%", "x"} becomes "%a%, x". An empty
     * array gives an empty builder.
     */
    private StringBuilder concatenateArgs(Object[] args) {

        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < args.length; idx++) {

            sb
                .append(args[idx] + (idx == args.length - 1 ? "" : ", "));
        }

        return sb;
    }

}
