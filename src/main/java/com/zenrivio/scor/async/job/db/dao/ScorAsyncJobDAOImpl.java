/*
 * Reads SCOR_ASYNC_JOB rows whose context and job type match the given enums and whose next
 * attempt is strictly earlier than the given execution time. All matching rows can be fetched at
 * once in AUTO_ID order, or one id window at a time. The minimum id, maximum id and count queries
 * use the same filter, so they describe the same set of rows. Each query binds the enum names as
 * strings. SQL errors are rethrown through JDBCExceptionHandler.
 */
package com.zenrivio.scor.async.job.db.dao;

import com.zenrivio.scor.async.job.ScorAsyncJobConstants;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScorAsyncJobDAOImpl extends CommonBaseDAOImpl<ScorAsyncJob> implements ScorAsyncJobDAO {
    public ScorAsyncJobDAOImpl() {
        super(ScorAsyncJobMapper.getMapper());
    }

    private static String ORDER_BY = " order by AUTO_ID ASC";

    /**
     * The strict less-than means a job whose next attempt equals the execution time is not yet
     * eligible.
     */
    private static String WHERE_COUNT = "CONTEXT = ? and JOB_TYPE = ? and NEXT_ATTEMPT_UTC < ?";
    private static String WHERE_PREPARED = " where " + WHERE_COUNT + ORDER_BY;
    private static String WHERE_MAX_AND_MIN = " where " + WHERE_COUNT;

    /**
     * Example: with bounds 100 and 199, rows with AUTO_ID 100 through 199 are returned in
     * ascending order, because SQL BETWEEN includes both ends.
     */
    private static String WHERE_PREPARED_BETWEEN = WHERE_MAX_AND_MIN + " AND " + "AUTO_ID" + " BETWEEN ? AND ? " + ORDER_BY;

    @Override
    public List<ScorAsyncJob> getEligibleJobs(ScorAsyncJobConstants.JOB_CONTEXT jobContext, ScorAsyncJobConstants.JOB_TYPE jobType, Date jobExecutionTime) {
        // Only the millisecond value of the Date is carried over; the time zone is applied when
        // the parameter is bound.
        Timestamp jobExecutionTimeUtc = new Timestamp(jobExecutionTime.getTime());

        PreparedStatement ps = null;
        try {
            String query = getMapper().getSelectSql(false) + WHERE_PREPARED;
            ps = getConnection().prepareStatement(query);
            ps.setString(1, jobContext.name());
            ps.setString(2, jobType.name());
            // Binding with the UTC calendar makes the driver write the timestamp as UTC rather
            // than in the JVM's default zone, matching the UTC timestamp columns.
            ps.setTimestamp(3, jobExecutionTimeUtc, CommonUtilities.getUtcCalendar());

            return getMapper().getByQuery(getConnection(), ps);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            // The statement is closed on both success and failure.
            ScorDatabaseUtils.close(ps);
        }
    }

    @Override
    public List<ScorAsyncJob> getEligibleJobsWithBetween(ScorAsyncJobConstants.JOB_CONTEXT jobContext, ScorAsyncJobConstants.JOB_TYPE jobType, Date jobExecutionTime, int minParam, int maxParam) {
        Timestamp jobExecutionTimeUtc = new Timestamp(jobExecutionTime.getTime());

        PreparedStatement ps = null;
        try {
            String query = getMapper().getSelectSql(false) + WHERE_PREPARED_BETWEEN;
            ps = getConnection().prepareStatement(query);
            ps.setString(1, jobContext.name());
            ps.setString(2, jobType.name());
            ps.setTimestamp(3, jobExecutionTimeUtc, CommonUtilities.getUtcCalendar());
            ps.setInt(4, minParam);
            ps.setInt(5, maxParam);

            return getMapper().getByQuery(getConnection(), ps);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(ps);
        }
    }

    @Override
    public int getMinIdEligibleJobs(ScorAsyncJobConstants.JOB_CONTEXT jobContext, ScorAsyncJobConstants.JOB_TYPE jobType, Date jobExecutionTime) {
        Timestamp jobExecutionTimeUtc = new Timestamp(jobExecutionTime.getTime());

        String query = "SELECT MIN(AUTO_ID) FROM SCOR_ASYNC_JOB" + WHERE_MAX_AND_MIN;
        try {
            // Here the Timestamp is passed as a plain parameter, without the UTC calendar that the
            // select methods pass.
            return ScorDatabaseUtils.executePreparedIntQuery(getConnection(), query,
                    new Object[] {jobContext.name(),
                            jobType.name(),
                            jobExecutionTimeUtc});
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public int getMaxIdEligibleJobs(ScorAsyncJobConstants.JOB_CONTEXT jobContext, ScorAsyncJobConstants.JOB_TYPE jobType, Date jobExecutionTime) {
        Timestamp jobExecutionTimeUtc = new Timestamp(jobExecutionTime.getTime());
        String query = "SELECT MAX(AUTO_ID) FROM SCOR_ASYNC_JOB" + WHERE_MAX_AND_MIN;
        try {
            return ScorDatabaseUtils.executePreparedIntQuery(getConnection(), query,
                    new Object[] {jobContext.name(),
                            jobType.name(),
                            jobExecutionTimeUtc});
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    @Override
    public int getCountRowsToEligibleJobs(ScorAsyncJobConstants.JOB_CONTEXT jobContext, ScorAsyncJobConstants.JOB_TYPE jobType, Date jobExecutionTime) {
        // Unlike the other queries, this one binds the time as text in UTC, with a colon before
        // the milliseconds. For example, an instant 5 ms after a UTC midnight has the time part
        // 00:00:00:005.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        simpleDateFormat.setTimeZone(CommonConstants.TIMEZONE_UTC);
        try {
            return ScorDatabaseUtils.countRowsPrepared(getConnection(),
                    "SCOR_ASYNC_JOB",
                    WHERE_COUNT,
                    new Object[] {jobContext.name(),
                            jobType.name(),
                            simpleDateFormat.format(jobExecutionTime)});
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }
}
