package com.zenrivio.scor.common;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.cmd.Auditable;
import com.zenrivio.orion.core.cmd.Command;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.Schedulable;
import com.zenrivio.orion.core.cmd.SchedulableLogger;
import com.zenrivio.orion.core.cmd.TaskLoggable;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.license.manager.LicenseManager;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Base for server tasks: it waits for migration, checks the license, runs invokeTask through the
 * executor as the task user, then commits. terminate() can block until the run completes.
 */
public abstract class ScorServerTask implements Command, Schedulable, TaskLoggable, Auditable, UserAware {

	private static final Logger logger = Logger.getLogger(ScorServerTask.class);

	private Resource resource;
	private Locale locale;
	private SchedulableLogger taskLogger;
	private OrionUser user;
	private LicenseManager licenseManager;
	private ScorConnectionFactory scorConnectionFactory;
	private SecurityContextHolder securityContextHolder;
	private boolean stopped = false;
	private boolean started = false;
	private boolean completed = false;
	private ScorCommonExecutor scorCommonExecutor;

	public ScorCommonExecutor getScorCommonExecutor() {
		return scorCommonExecutor;
	}

	public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
		this.scorCommonExecutor = scorCommonExecutor;
	}

	private ScorConnectionUtil connectionUtil;

	/**
	 * final, so subclasses cannot skip the migration wait, license check or commit.
	 */
	public final Object invoke() throws Exception {
		// if migration is running, wait for it to complete
		waitIfMigrationIsRunning();
		
		// started is set before the license check, so a task denied by license still counts as
		// started for terminate().
		start();
		if (!authorizedByLicense()) {
			// A license denial returns Boolean false instead of throwing, and completed is never
			// set on this path.
			return false;
		}

		try {
			return getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
				public Object doWork() throws Exception {
					Object retval = invokeTask();
					// The commit runs only if invokeTask returns normally; if it throws, nothing
					// is committed.
					connectionUtil.commitCurrentConnection();
					return retval;
				}
			}, getUser(), getTransactionIsolationLevel());

		}
		catch (Throwable e) {
			logger.error("Error occurred while executing server task: " + getDisplayName(),e);
			// Every failure, including Errors, is logged and rethrown wrapped in ScorException.
			throw new ScorException(e);
		}
		finally {
			// completed is set under the monitor in all outcomes, so terminate() waiting on this
			// object sees it.
			synchronized(this) {
				completed = true;
				if (waitForTermination()) {
					notifyAll();
				}
			}
		}

	}
	
	/**
	 * if the migration is going on or currently not completed yet, wait till the migration is complete.
	 */
	private void waitIfMigrationIsRunning () {
		// if the migration is complete  then return 
		if (ScorConfig.isMigrationComplete.get()) {
            return;
        }
		
		// only migration context type tasks  need to check the migration condition
		if (!isWaitForMigrationCompletion()) {
			return;
		}
		
		logger.info("Migration server task is running. The server task " + 
				this.getClass().getName() + " will run only after migration is complete.");
		writeToServerTaskLog(ServerTaskKeyConstants.SERVER_TASK_KEY_WAIT_FOR_MIGRATION_COMPLETION);
		
		try {
			// Taking the read lock blocks while the migration holds the write lock; it is released
			// straight away because it only serves as a wait.
			ScorFeatureLocks.MIGRATION_TASK_LOCK.aquireReadLock();
			logger.info("Migration task is complete. Will resume the server task " +  this.getClass().getName());
			writeToServerTaskLog(ServerTaskKeyConstants.SERVER_TASK_KEY_MIGRATION_IS_COMPLETE_RESUME_TASK);
		}
		finally {
			ScorFeatureLocks.MIGRATION_TASK_LOCK.releaseReadLock();
		}
		
	}
	
	protected int getTransactionIsolationLevel() {
		// -1 is passed to the executor as the isolation level; subclasses override it to request a
		// specific one.
		return -1;
	}

	public abstract Object invokeTask() throws Exception;
	
	/**
	 * this is the method which is used to authorize the feature to run on the ui panel
	 * if server task is running from the authorizeToSchedule  on the ui panel then we need
	 * to make sure that license is checked ( authorized by license) so we wont be able to 
	 * schedule this server task 
	 * 
	 * Keep this method  final as this needs to be checked compulsory to say authorized 
	 * 
	 */
	public final boolean authorize(OrionUser user) throws CommandException, URISyntaxException {
		// The license is checked first, so an unlicensed feature is refused before the user check.
		if (!authorizedByLicense()) {
			return false;
		}
		if (!authorizedByUser(user)) {
			return false;
		}
		return true;
	}

	public boolean authorizedToSchedule(OrionUser user) {
		boolean result = false;
		try {
			result = authorize(user);
		}
		catch (CommandException e) {
			logger.error("Error while checking authorization ", e);
		}
		catch (URISyntaxException e) {
			logger.error("Error while checking authorization ", e);
		}
		return result;
	}

	/**
	 * Only an ePO admin may run the task; a null user is refused.
	 */
	protected boolean authorizedByUser(OrionUser user) throws URISyntaxException {
		if (user != null && CommonAuthUtilities.isEpoAdmin(user)) {
			return true;
		}
		logger.debug("User is not admin.Not allowed to execute command.");
		return false;
	}

	protected boolean authorizedByLicense() {
		String licenseUrl = getFeatureLicenseUrl();
		// A null or empty license URL means the feature needs no license.
		if (licenseUrl == null || licenseUrl.isEmpty()) {
			return true;
		}
		if (!getLicenseManager().isSupported(licenseUrl)) {
			logger.debug("Feature is not supported for current license.");
			return false;
		}
		return true;
	}

	protected abstract String getFeatureLicenseUrl();
	
	@Override
	public String getContext() {
		return "/SOLIDCORE_META";
	}
	
	@Override
	public OrionUser getUser() {
		return user;
	}

	@Override
	public void setUser(OrionUser user) {
		this.user = user;

	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;

	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	protected String getLocalizedMessage(String displayKey, Object... messageValues) {
		String localizedMessage;
		// With no arguments the plain string is fetched, so the text is not run through
		// formatting.
		if (messageValues.length > 0) {
			localizedMessage = getResource().formatString(displayKey, getLocale(), messageValues);
		}
		else {
			localizedMessage = getResource().getString(displayKey, getLocale());
		}
		return localizedMessage;
	}
	
	protected String getHTMLEscapedLocalizedMessage(String displayKey,Object... messageValues){
		String localizedMessage ;
		if (messageValues.length > 0) {
			localizedMessage = getResource().formatHtmlString(displayKey, getLocale(), messageValues);
		}
		else {
			localizedMessage = getResource().getHtmlString(displayKey, getLocale());
		}
		return localizedMessage;
	}

	public  void writeToServerTaskLog(String displayKey,Object... messageValues){
		String localizedMessage = getHTMLEscapedLocalizedMessage(displayKey, messageValues);
		// Use the SchedulableLogger to store the message in ServerTask Log.
		getTaskLogger().writeMessage(3,localizedMessage );
	}
	
	public void changeLogStatusForFailure(String resourceKey){
		// 1 is passed as the failure status; the message is then written as type 3.
		getTaskLogger().updateStatus(1);
		//write to  log error message
		getTaskLogger().writeMessage(3,getHTMLEscapedLocalizedMessage(resourceKey) );
	}
	/**
	 * Used to write messages to serverTask Log. The message type used by getTaskLogger().writeMessage is set as part of user input.
	 */
	public void writeToServerTaskLog(int messageType, String displayKey,Object... messageValues){
		String localizedMessage;
		// message types 3 and 5 get the HTML-escaped text
		if(messageType == 3 || messageType == 5) {
			localizedMessage = getHTMLEscapedLocalizedMessage(displayKey, messageValues);
		}else{
			localizedMessage = getLocalizedMessage(displayKey,messageValues);
		}
		
		// Use the SchedulableLogger to store the message in ServerTask Log. 
		getTaskLogger().writeMessage(messageType, localizedMessage);
	}
	/**
	 * Method to log ScorException to the Server Task Log.
	 * Writes the translated message of the exception's return code; without a display key the error is only logged.
	 */
	protected void writeToServerTaskLog(ScorException e){
		// Without a return code or display key nothing is written to the task log, only to the
		// server log.
		if((e.getRetCode()!=null) && (e.getRetCode().getDisplayKey()!=null)){
			writeToServerTaskLog(e.getRetCode().getDisplayKey());
		}else{
			logger.error("No error display key is there in ScorException",e);
		}
	}
	
	@Override
	public SchedulableLogger getTaskLogger() {
		return taskLogger;
	}

	@Override
	public void setLogger(SchedulableLogger taskLogger) {
		this.taskLogger = taskLogger;

	}

	@Override
	public boolean fromPool() {
		return Boolean.TRUE;
	}
	
	public final void stop() {
		stopped = true;
	}
	
	public final boolean isStopped() {
		return stopped;
	}
	
	/**
	 * Returning true makes terminate() block until invokeTask finishes and makes invoke() notify
	 * waiters.
	 */
	public boolean waitForTermination() {
		return false;
	}

	/**
	 * The server task by default will wait till the migration gets completed.
	 */
	public boolean isWaitForMigrationCompletion() {
		return true; 	  // by default  the task will wait till migration is complete
	}

	public final boolean terminate() {
		stop();
		// A task that has not started yet can be abandoned immediately; stopped is already set, so
		// subclasses can check isStopped().
		if (!isStarted()) {
			// command has not been started yet, so return true.
			return true;
		}
		if (waitForTermination()) {
			synchronized (this) {
				try {
					// The loop guards against spurious wakeups.
					while (!completed) {
						wait();
					}
					return true;
				}
				catch (InterruptedException e) {
					logger.error("InterruptedException occurred while waiting for server task to get terminated. server task name = "
							+ this.getClass().getName(), e);
					// On interrupt the method gives up and reports that termination was not
					// confirmed.
					return false;
				}
			}
		}
		// Without waitForTermination, a started task is only flagged stopped and false is
		// returned.
		return false;
	}
	
	public final void start() {
		started = true;
	}

	public final boolean isStarted() {
		return started;
	}

	/**
	 * @param licenseManager the licenseManager to set
	 */
	public void setLicenseManager(LicenseManager licenseManager) {
		this.licenseManager = licenseManager;
	}

	/**
	 * @return the licenseManager
	 */
	public LicenseManager getLicenseManager() {
		return licenseManager;
	}

	public Connection getConnection() {
		return getScorConnectionFactory().getCurrentConnection();
	}

	/**
	 * @param connectionUtil the connectionUtil to set
	 */
	public void setConnectionUtil(ScorConnectionUtil connectionUtil) {
		this.connectionUtil = connectionUtil;
	}

	/**
	 * @param scorConnectionFactory the scorConnectionFactory to set
	 */
	public void setScorConnectionFactory(ScorConnectionFactory scorConnectionFactory) {
		this.scorConnectionFactory = scorConnectionFactory;
	}

	/**
	 * @return the scorConnectionFactory
	 */
	public ScorConnectionFactory getScorConnectionFactory() {
		return scorConnectionFactory;
	}
	
	/**
	 * @param securityContextHolder
	 */
	public void setSecurityContextHolder(SecurityContextHolder securityContextHolder) {
		this.securityContextHolder = securityContextHolder;
	}
	
	/**
	 * @return securityContextHolder
	 */
	public SecurityContextHolder getSecurityContextHolder() {
		return securityContextHolder;
	}
	
	
	/**
	 * Commits the current connection of the connection factory.
	 */
	public void commitCurrentConnection() {
		getScorConnectionFactory().commitCurrentConnection();
	}
}
