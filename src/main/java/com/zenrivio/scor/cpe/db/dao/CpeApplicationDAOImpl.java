/*
 * Reads and deletes rows of the SCOR_CPE_APPS table through the shared CpeApplicationMapper. The
 * constructor hands that mapper to the base class, so getMapper() and getConnection() serve every
 * method here. The three read methods turn a SQLException into the exception JDBCExceptionHandler
 * builds and throw it. The delete method only logs the failure and reports it through its boolean
 * result.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.cpe.db.model.CpeApplication;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CpeApplicationDAOImpl extends CommonBaseDAOImpl<CpeApplication> implements CpeApplicationDAO {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Base SELECT over every mapped column, ending at the table name with no WHERE. Anything
     * appended must supply its own leading space and WHERE keyword, as getByApplicationId does.
     */
    private static final String GET_CPE_APPS =
            "SELECT "
                    + "AUTO_ID,"
                    + "APP_ID,"
                    + "CPE_ID,"
                    + "APP_NAME,"
                    + "APP_VERSION,"
                    + "APP_VENDOR,"
                    + "APP_DISP_NAME,"
                    + "APP_DISP_VERSION,"
                    + "APP_DISP_VENDOR,"
                    + "CPE_NAME,"
                    + "FOUND_METHOD "
                    + "FROM SCOR_CPE_APPS";

    public CpeApplicationDAOImpl() {
        super(CpeApplicationMapper.getMapper());
    }

    @Override
    public List<CpeApplication> getCpeApps(final InvCriteria crt) {

        // The filter text comes entirely from the criteria object and is appended as is. If that
        // clause is empty, the query returns every row of the table.
        final String query = GET_CPE_APPS + crt.getWhereClause();
        try {
            return getMapper().getByQuery(getConnection(), query);
        }
        catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public boolean deleteAllCpeApplications() {
        // Stays false unless the whole try block completes, so a false return means a SQLException
        // was caught and logged.
        boolean ret = false;
        try {
            String wherePrep = " 1 =?";
            ScorDatabaseUtils.deleteWherePrepared(getConnection(),
                    "SCOR_CPE_APPS", wherePrep, new Object[] {1});
            final String query = "DELETE FROM SCOR_CPE_APPS";
            ScorDatabaseUtils.executeQuery(getConnection(), query);
            ret = true;
        }
        catch (SQLException ex) {
            // The converted exception is only logged, not thrown, so callers learn of the failure
            // solely from the false result.
            logger.error("Error while deleting scor cpe applications ",
                    JDBCExceptionHandler.convertToScorException(ex));
        }
        return ret;
    }

    @Override
    public List<CpeApplication> getCpeAppsById(final List<String> uuids) {
        // A null or empty id list returns a new empty list without touching the database.
        if (CommonUtilities.isNullOrEmpty(uuids)) {
            return new ArrayList<>();
        }
        try {
            // prepareInClause receives uuids.size(), and the ids are bound in list order through
            // toArray. A list of three ids therefore supplies three bound values. The clause also
            // keeps only rows whose FOUND_METHOD equals 3.
            final String wherePrepared =
                    "AUTO_ID in " + ScorDatabaseUtils.prepareInClause(uuids.size())
                            + " and [FOUND_METHOD] = 3 ";
            final List<CpeApplication> cpeApplications = getMapper().getWherePrepared(
                    getConnection(), wherePrepared, uuids.toArray());
            // A null mapper result falls through to the empty list at the end, so callers get a
            // non-null list unless an exception is thrown.
            if (cpeApplications != null) {
                return cpeApplications;
            }
        }
        catch (final SQLException e) {
            logger.error("Error while fetching requests for uuid ids =" + uuids, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        return new ArrayList<>();
    }

    @Override
    public CpeApplication getByApplicationId(final int app_id) {

        try {
            // The int is concatenated directly; app_id 42 gives the base query followed by " WHERE
            // [APP_ID] =42".
            final String queryids = GET_CPE_APPS + " WHERE [APP_ID] =" + app_id;
            logger.debug("Executing query for getbyAppid: " + queryids);
            final List<CpeApplication> applications =
                    getMapper().getByQuery(getConnection(), queryids);
            // An empty CpeApplication is the fallback. Zero matching rows and two or more matching
            // rows both return this empty object, and exactly one match returns that row. Callers
            // never get null and must recognise the empty object themselves.
            CpeApplication cpeApplication = new CpeApplication();
            if (!ScorUtilities.isNullOrEmpty(applications) && applications.size() == 1) {
                cpeApplication = applications.get(0);
            }
            return cpeApplication;
        }
        catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }
}
