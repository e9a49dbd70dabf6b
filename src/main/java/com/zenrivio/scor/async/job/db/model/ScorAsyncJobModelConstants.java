/*
 * Holds string constants for the SCOR_ASYNC_JOB table. One group names its columns, and a second
 * group gives a property name for each column, listed in the same order.
 */
package com.zenrivio.scor.async.job.db.model;

public class ScorAsyncJobModelConstants
{
    public static final String TABLE_NAME = "SCOR_ASYNC_JOB";
    /**
     * Column names are upper case with underscores, and the matching PROP_ names below are camel
     * case. The key column AUTO_ID pairs with the plain property "id".
     */
    public static final String COL_ID = "AUTO_ID";
    public static final String COL_CONTEXT = "CONTEXT";
    public static final String COL_JOB_TYPE = "JOB_TYPE";
    public static final String COL_CONTEXT_DATA = "CONTEXT_DATA";
    public static final String COL_MORE_INFO = "MORE_INFO";
    public static final String COL_JOB_CREATION_UTC = "JOB_CREATION_UTC";
    public static final String COL_ATTEMPT_INTERVAL_SECONDS = "ATTEMPT_INTERVAL_SECONDS";
    public static final String COL_NEXT_ATTEMPT_UTC = "NEXT_ATTEMPT_UTC";
    public static final String COL_JOB_EXPIRY_UTC = "JOB_EXPIRY_UTC";
    
    public static final String PROP_ID = "id";
    public static final String PROP_CONTEXT = "context";
    public static final String PROP_JOB_TYPE = "jobType";    
    public static final String PROP_CONTEXT_DATA = "contextData";
    public static final String PROP_MORE_INFO = "moreInfo";
    public static final String PROP_JOB_CREATION_UTC = "jobCreationUTC";
    public static final String PROP_ATTEMPT_INTERVAL_SECONDS = "attemptIntervalSeconds";
    public static final String PROP_NEXT_ATTEMPT_UTC = "nextAttemptUTC";
    public static final String PROP_JOB_EXPIRY_UTC = "jobExpiryUTC";
}
