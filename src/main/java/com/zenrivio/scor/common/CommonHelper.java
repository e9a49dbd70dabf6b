/*
 * Persists asynchronous job records by submitting a unit of work to the injected executor, which
 * saves the job through the DAO and then commits the current connection. The work runs as the
 * logged-in user from the security manager. All four collaborators are set through setters and
 * read through getters when used, so they must be wired before addAsyncJob is called. A null job
 * is ignored, and an exception thrown by the submission is logged and rethrown as a
 * RuntimeException.
 */
package com.zenrivio.scor.common;

import com.zenrivio.scor.async.job.db.dao.ScorAsyncJobDAO;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.security.ScorSecurityManager;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;

import org.apache.log4j.Logger;

/*
 * Common helper class for persisting async jobs
 */
public class CommonHelper {

	private ScorConnectionUtil scorConnectionUtil;
	private ScorAsyncJobDAO scorAsyncJobDAO;
	private ScorCommonExecutor scorCommonExecutor;
	private ScorSecurityManager scorSecurityManager;

	private static final Logger logger = SCLogger.getLogger();

	public ScorCommonExecutor getScorCommonExecutor()
	{
		return scorCommonExecutor;
	}

	public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor)
	{
		this.scorCommonExecutor = scorCommonExecutor;
	}

	public void addAsyncJob(final ScorAsyncJob asyncJob){
		if(asyncJob == null)
			return;

		final ScorAsyncJob finalAsyncJob = asyncJob;

		try{
			// If the executor or security manager is unset, the NullPointerException raised here
			// is caught below and wrapped like any other failure.
			getScorCommonExecutor().execute(new ScorCommonExecutorWork()	{
				public Object doWork() throws Exception {
					// The save comes before the commit so the job is written before the connection
					// is committed, and the DAO's return value is handed back as the work result.
					Object retval = getScorAsyncJobDAO().addOrUpdate(finalAsyncJob);
					getScorConnectionUtil().commitCurrentConnection();
					return retval;
				}
			}, getScorSecurityManager().getLoggedInUser(), Integer.valueOf(-1));
			logger.debug("Persisted async job into DB.");
		} catch (Exception e) {
			// Failures are logged and rethrown, so callers can tell that the job was not saved.
			logger.error("Error while Persisting async job into DB. ", e);
			throw new RuntimeException("Error while Persisting async job into DB.", e);
		}
	}

	public ScorConnectionUtil getScorConnectionUtil() {
		return scorConnectionUtil;
	}
	public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
		this.scorConnectionUtil = scorConnectionUtil;
	}
	public ScorAsyncJobDAO getScorAsyncJobDAO() {
		return scorAsyncJobDAO;
	}
	public void setScorAsyncJobDAO(ScorAsyncJobDAO scorAsyncJobDAO) {
		this.scorAsyncJobDAO = scorAsyncJobDAO;
	}
	public ScorSecurityManager getScorSecurityManager() {
		return scorSecurityManager;
	}
	public void setScorSecurityManager(ScorSecurityManager scorSecurityManager) {
		this.scorSecurityManager = scorSecurityManager;
	}
}
