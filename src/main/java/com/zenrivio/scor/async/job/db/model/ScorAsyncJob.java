package com.zenrivio.scor.async.job.db.model;

import java.sql.Timestamp;

/**
 * A job kept in SCOR_ASYNC_JOB until a handler has processed it; see ScorAsyncJobMapper for the
 * columns, whose property names are the names of the fields here. Whether the last attempt
 * failed is only kept in memory, for the handler's caller.
 */
public class ScorAsyncJob {

	/**
	 * Row id (AUTO_ID).
	 */
	private Integer id;

	/**
	 * Name of the job's context (ScorAsyncJobConstants.JOB_CONTEXT).
	 */
	private String context;

	/**
	 * The job's data, as JSON.
	 */
	private String contextData;

	/**
	 * Name of the job's type (ScorAsyncJobConstants.JOB_TYPE).
	 */
	private String jobType;

	private String moreInfo;

	/**
	 * Set by the database when the row is inserted.
	 */
	private Timestamp jobCreationUTC;

	/**
	 * Seconds between two attempts of a job that failed.
	 */
	private Integer attemptIntervalSeconds;

	/**
	 * The job is not run before this time.
	 */
	private Timestamp nextAttemptUTC;

	/**
	 * The job is dropped after this time.
	 */
	private Timestamp jobExpiryUTC;

	/**
	 * True when the handler could not process the job; not stored.
	 */
	private boolean failed;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getContextData() {
		return contextData;
	}

	public void setContextData(String contextData) {
		this.contextData = contextData;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public String getMoreInfo() {
		return moreInfo;
	}

	public void setMoreInfo(String moreInfo) {
		this.moreInfo = moreInfo;
	}

	/**
	 * Timestamp is mutable, and the getters return the stored object itself, not a copy.
	 */
	public Timestamp getJobCreationUTC() {
		return jobCreationUTC;
	}

	public void setJobCreationUTC(Timestamp jobCreationUTC) {
		this.jobCreationUTC = jobCreationUTC;
	}

	/**
	 * Integer, so it can be null; unboxing a null into an int throws NullPointerException.
	 */
	public Integer getAttemptIntervalSeconds() {
		return attemptIntervalSeconds;
	}

	public void setAttemptIntervalSeconds(Integer attemptIntervalSeconds) {
		this.attemptIntervalSeconds = attemptIntervalSeconds;
	}

	public Timestamp getNextAttemptUTC() {
		return nextAttemptUTC;
	}

	public void setNextAttemptUTC(Timestamp nextAttemptUTC) {
		this.nextAttemptUTC = nextAttemptUTC;
	}

	public Timestamp getJobExpiryUTC() {
		return jobExpiryUTC;
	}

	public void setJobExpiryUTC(Timestamp jobExpiryUTC) {
		this.jobExpiryUTC = jobExpiryUTC;
	}

	public boolean isFailed() {
		return failed;
	}

	/**
	 * A job read back from SCOR_ASYNC_JOB starts with this false, since the flag is not stored.
	 */
	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	@Override
	public String toString() {
		// Only the id, context and type are shown; the JSON data, the extra info and the times are
		// left out of logs.
		return "ScorAsyncJob[id=" + id + ", context=" + context + ", jobType=" + jobType + "]";
	}
}
