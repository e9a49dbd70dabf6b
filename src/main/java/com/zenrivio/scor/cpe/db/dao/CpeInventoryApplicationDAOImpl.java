/*
 * Reads applications from the SCOR_VW_CPE_INVENTORY_APPS view, either one page at a time or as a
 * total count. Both methods build on the same base SELECT. The paged variant wraps that SELECT in
 * a ROW_NUMBER() window ordered by App_vendor. SQLExceptions are converted by JDBCExceptionHandler
 * and thrown.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.cpe.db.model.CpeInventoryApplication;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class CpeInventoryApplicationDAOImpl extends CommonBaseDAOImpl<CpeInventoryApplication>
        implements CpeInventoryApplicationDAO {

    private static final Logger logger = SCLogger.getLogger();
    /**
     * pageQuery reads this field while the object is built, and instance fields initialise in
     * declaration order, so this one must stay above it. Its columns must also stay in step with
     * pageQuery's outer select and CpeInventoryApplicationMapper.
     */
    private String query = "SELECT"
            + "[APP_ID],"
            + "[APP_NAME],"
            + "[APP_VENDOR],"
            + "[APP_VERSION],"
            + "[FULL_VERSION] "
            + "FROM [SCOR_VW_CPE_INVENTORY_APPS]";
    /**
     * Ends with WHERE so getApplicationsForCPEProcess can append the RowNum bounds. ROW_NUMBER()
     * numbers rows from 1.
     */
    private String pageQuery = "SELECT "
            + " [APP_ID],"
            + "[APP_NAME],"
            + "[APP_VENDOR],"
            + "[APP_VERSION],"
            + "[FULL_VERSION] "
            + "FROM    ( "
            + "SELECT   "
            + " ROW_NUMBER() OVER ( "
            + 	"ORDER BY a.App_vendor"
            + " ) AS RowNum, * "
            + " FROM     ( " + query + " ) a ) AS RowConstrainedResult "
            + "WHERE ";

    public CpeInventoryApplicationDAOImpl() {
        super(CpeInventoryApplicationMapper.getMapper());
    }

    @Override
    public List<CpeInventoryApplication> getApplicationsForCPEProcess(final InvCriteria invCriteria) {
        final int from = invCriteria.getStartIdx();
        // The range is half-open, RowNum >= from and < from + fetchSize. With startIdx 1 and
        // fetchSize 50 it returns rows 1 to 50. Because numbering starts at 1, startIdx 0 returns
        // rows 1 to 49.
        final int to = invCriteria.getStartIdx() + invCriteria.getFetchSize();
        final String querypaged = pageQuery + " RowNum >= "+from+" AND RowNum < "+to+ " ORDER BY RowNum";
        try {
            logger.debug("Executing query for getAppsForInvCriteria: " + querypaged);
            return getMapper().getByQuery(getConnection(), querypaged);
        }
        catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public int getApplicationsForCPEProcessCount() {
        try {
            logger.debug("Executing query for getAppsForInvCriteria: " + query);
            // The count is the size of the fully mapped result of the unpaged query, so every row
            // is loaded to obtain it.
            return getMapper().getByQuery(getConnection(), query).size();
        }
        catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

}
