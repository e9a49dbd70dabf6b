/*
 * Declares the one shared DatabaseMapper that links SCOR_ASYNC_JOB columns to ScorAsyncJob
 * properties. The DAO uses it to build its select SQL and to turn result rows into job objects.
 */
package com.zenrivio.scor.async.job.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.Constants;

public class ScorAsyncJobMapper {
    /**
     * Each column pairs a database name with a property name. CONTEXT and JOB_TYPE hold enum
     * names, and all three timestamp columns use the UTC time zone.
     */
    @SuppressWarnings("unchecked")
    public static final DatabaseMapper<ScorAsyncJob> asyncJobMapper = new DatabaseMapper<>(ScorAsyncJob.class,
            "SCOR_ASYNC_JOB",
            new DatabaseMapper.Column[]{
                    new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 11),
                    new DatabaseMapper.StringColumn("CONTEXT", "context", 0, 128),
                    new DatabaseMapper.StringColumn("CONTEXT_DATA", "contextData", 0, 1073741824),
                    new DatabaseMapper.StringColumn("JOB_TYPE", "jobType", 0, 128),
                    new DatabaseMapper.StringColumn("MORE_INFO", "moreInfo", 0, 1073741824),
                    new DatabaseMapper.TimestampColumn("JOB_CREATION_UTC", "jobCreationUTC", 8, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.IntegerColumn("ATTEMPT_INTERVAL_SECONDS", "attemptIntervalSeconds", 0),
                    new DatabaseMapper.TimestampColumn("NEXT_ATTEMPT_UTC", "nextAttemptUTC", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.TimestampColumn("JOB_EXPIRY_UTC", "jobExpiryUTC", 0, Constants.TIMEZONE_UTC)
            });

    public static DatabaseMapper<ScorAsyncJob> getMapper() {
        return asyncJobMapper;
    }
}
