package com.zenrivio.scor.reputation.listeners;

import com.google.gson.Gson;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.scor.async.job.ScorAsyncJobConstants;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.reputation.vo.BinaryReputationChangeVO;

import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * This abstract class is base for all AsyncJob based listeners. It provides common
 * features for such listeners, like locale support and a default
 * implementation for generating an Async job.
 */
public abstract class AbstractAsynJobBasedBinaryReputationChangeListener implements
		AsyncJobBasedBinaryReputationChangeListener {

	private static final Logger logger = SCLogger.getLogger();
	
	private LocaleService localeService = null;

	public LocaleService getLocaleService() {
		return localeService;
	}

	public void setLocaleService(LocaleService localeService) {
		this.localeService = localeService;
	}

	/**
	 * Both locale helpers require a locale service to have been set.
	 */
	protected Locale getUserLocale(OrionUser user) {
		return getLocaleService().resolveLocale(user);
	}

	protected Locale getServerLocale() {
		return getLocaleService().resolveLocale();
	}
	
	@Override
	public ScorAsyncJobConstants.JOB_CONTEXT getJobContext() {
		return ScorAsyncJobConstants.JOB_CONTEXT.BINARY_REPUTATION_CHANGE;
	}
	
	@Override
	public int getRetrialIntervalInSeconds() {
		return ScorConfig.asyncJobAttemptIntervalSeconds.get();
	}
	
	/**
	 * This method is a helper to generate a Job for BR Change Async jobs, so
	 * that, the reputationChanged method of listeners implementing
	 * AsyncJobBasedBinaryReputationChangeListener is invoked.<br>
	 * The method fills default values inside the job and sets the Context-Data from the
	 * passed reputation change objects. The job context is taken from
	 * {@link #getJobContext()}; override that method to change it.<br>
	 * The next-attempt-time is set to the current time and the job-expiry-time is taken
	 * from {@link #getJobExpiryTime()}. If you want to change these, the method should be
	 * overridden and you should extend the call by modifying the returned job.
	 * 
	 * @param binaryReputationChanges
	 * 
	 * @return default ScorAsyncJob object filled with context data, or null if no changes are given
	 */
	public ScorAsyncJob generateDefaultJobTemplateFor(List<BinaryReputationChangeVO> binaryReputationChanges)
	{		
		
		// Null and empty input both yield no job, so callers must handle a null result.
		if(CommonUtilities.isNullOrEmpty(binaryReputationChanges)){
			return null;
		}
		
		ScorAsyncJob asyncJob = new ScorAsyncJob();
		asyncJob.setContext(getJobContext().name());
		asyncJob.setJobType(getJobType().name());
		Gson gson = new Gson();
		// The whole change list is serialized as JSON into the job's context data; the job handler
		// must read it back in the same shape.
		String jsonData = gson.toJson(binaryReputationChanges);
		logger.trace("Json data to be persisted with async job: "+jsonData);
		asyncJob.setContextData(jsonData);
		
		// There is no use for 'MoreInfo' by default, so setting it to null
		asyncJob.setMoreInfo(null);
		
		// This interval is what the task later adds to the current time after a failed attempt.
		asyncJob.setAttemptIntervalSeconds(getRetrialIntervalInSeconds());
		
		// Setting next attempt time UTC to current time
		Timestamp nextAttemptUTC = new Timestamp(System.currentTimeMillis());
		asyncJob.setNextAttemptUTC(nextAttemptUTC);

		Timestamp expiryUTC = getJobExpiryTime();
		asyncJob.setJobExpiryUTC(expiryUTC);

		return asyncJob;
	}

	@Override
	public Timestamp getJobExpiryTime() {
		return new Timestamp(System.currentTimeMillis() + (24*60*60*1000));
	}

}
