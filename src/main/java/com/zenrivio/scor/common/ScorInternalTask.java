package com.zenrivio.scor.common;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.ScorPluginShutdownException;
import com.zenrivio.scor.servertask.tasksource.ScorInternalTaskTaskSource;

import java.sql.Connection;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;

/**
 * All ScorInternal tasks must extend this class instead of implementing
 * InternalTask directly.
 */

public abstract class ScorInternalTask implements InternalTask, DisposableBean
{

	private static final Logger logger = Logger.getLogger(ScorInternalTask.class);

	private ScorConnectionFactory scorConnectionFactory;
	/**
	 * Loads the users for this task.
	 */
	private UserLoader userLoader;

	private SecurityContextHolder securityContextHolder;

	private TaskLogWriter taskLogWriter = null;

	private TaskLogEntry taskLogEntry = null;

	private int taskStatus = -1;

	/**
	 * The Resource for this plugin.
	 */
	private Resource resource = null;

	private boolean stopped;

	private LocaleService localeService = null;

	public ScorCommonExecutor getScorCommonExecutor()
	{
		return scorCommonExecutor;
	}

	public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor)
	{
		this.scorCommonExecutor = scorCommonExecutor;
	}

	private ScorCommonExecutor scorCommonExecutor;

	/**
	 * Get the locale service
	 * 
	 * @return the locale service
	 */
	public LocaleService getLocaleService()
	{
		return localeService;
	}

	/**
	 * Set the Locale Service.
	 * 
	 * @param localeService
	 */
	public void setLocaleService(LocaleService localeService)
	{
		this.localeService = localeService;
	}

	/**
	 * Get the locale for the system-wide
	 * 
	 * @return the server locale
	 */
	protected Locale getServerLocale()
	{
		return getLocaleService().resolveLocale();
	}

	/**
	 * Get the locale for the user
	 * 
	 * @param user
	 * @return the user's locale
	 */
	protected Locale getUserLocale(OrionUser user)
	{
		return getLocaleService().resolveLocale(user);
	}

	@Override
	public final void run()
	{
		logger.debug("Started running scorInternalTask: " + this.getUID());

		// Tasks that opt in skip this run entirely while migration is incomplete; nothing is
		// queued, so the work happens only on a later scheduled run.
		if (waitForMigrationCompletion() && !ScorConfig.isMigrationComplete.get())
		{
			logger.debug("Migration is running, so " + this.getClass().getName()
					+ " internal task will wait for migration completion.");

			return;
		}

		try
		{
			// Resets the log entry before each run so messages from this run never go into an
			// entry closed by an earlier one.
			initializeTaskLogWriters();

			// runTask executes inside the common executor as the system user with the chosen
			// isolation level, so getConnection and commitCurrentConnection refer to the
			// connection that executor provides.
			getScorCommonExecutor().execute(new ScorCommonExecutorWork()
			{

				@Override
				public Object doWork() throws Exception
				{
					runTask();
					return null;
				}
			}, getUser(), getTransactionIsolationLevel());

		} catch (ScorPluginShutdownException scorPluginShutdownException)
		{
			logger.debug("Solidcore plugin has been shutdown, so exiting internal task with UID: " + this.getUID()
					+ ". Message: " + scorPluginShutdownException.getMessage());
			return;
		} catch (Throwable exception)
		{
			logger.error("Exception occurred while running internal task with UID: " + this.getUID(), exception);
			return;
		} finally
		{
			logger.debug("Going to close resources for internalTask: " + this.getUID());
			closeTaskWriters();
		}

	}

	/**
	 * Specify if this ScorInternalTask waits for the 'isMigrationComplete'
	 * boolean to be true before executing itself. The default is false. If this
	 * function is overriden in the derived class and returns true,
	 * ScorInternalTask will check the 'isMigrationComplete' boolean and return
	 * if false.
	 * 
	 * @return true if the task has to wait for migration completion
	 */
	public boolean waitForMigrationCompletion()
	{
		return false;
	}

	private void closeTaskWriters()
	{
		// No entry exists when runTask wrote no message and set no status, so nothing is closed then.
		if (taskLogEntry != null)
		{
			// a still running entry (10) is marked as finished (0) before closing
			if (taskStatus == 10)
			{
				taskLogWriter.updateStatus(taskLogEntry, 0);
			}

			taskLogWriter.closeEntry(taskLogEntry);
			// Cleared so a later run or a late message opens a fresh entry instead of writing to a
			// closed one.
			taskLogEntry = null;
		}
	}

	// Drops any task log entry, so that a new one is created on the first message or status
	private void initializeTaskLogWriters()
	{
		// Does not close a previous entry; it relies on closeTaskWriters having run at the end of
		// the last run.
		taskLogEntry = null;
	}

	/**
	 * @return -1 as the default isolation level won't be changed. Derived
	 *         clasess override this method to change the the connections isolation level
	 */
	protected int getTransactionIsolationLevel()
	{
		return -1;
	}

	/**
	 * Writes the message into the task log and associates it with the specified
	 * type.
	 * 
	 * @param message
	 *            message to add
	 * @param messageType
	 *            message type
	 * 
	 */
	public void addMessageToTaskLog(String message, int messageType)
	{
		// The entry is created lazily, so tasks that log nothing leave no task log entry.
		if (taskLogEntry == null)
		{
			createNewTaskLogEntry();
		}

		taskLogWriter.addMessage(taskLogEntry, messageType, message);
	}

	private void createNewTaskLogEntry()
	{
		TaskInfo taskInfo = new TaskInfo(getLocalizedTaskName(), ScorInternalTaskTaskSource.SCOR_INTERNAL_TASK_TASK_SOURCE_ID);
		// Every new entry starts at 10, the value closeTaskWriters treats as still running.
		taskStatus = 10;
		taskLogEntry = taskLogWriter.startNewEntry(taskInfo, taskStatus, getUser());
	}

	/**
	 * Updates the status of the current task log entry.
	 */
	public void updateTaskLogStatus(int status)
	{
		// Called before any message is added, the entry is created here so the status applies to it.
		if (taskLogEntry == null)
		{
			createNewTaskLogEntry();
		}

		taskStatus = status;
		taskLogWriter.updateStatus(taskLogEntry, taskStatus);
	}

	/**
	 * Whether the connection should be a pooled connection or not.
	 * 
	 * @return a boolean which is TRUE if the connection should be a pooled
	 *         connection or FALSE
	 */
	protected Boolean isPooledConnection()
	{
		return Boolean.TRUE;
	}

	/**
	 * All derived classes must implement this method to simulate the run method
	 * of InternalTask as other methods are needed by the ScorInternalTask class
	 * 
	 */
	public abstract void runTask() throws Exception;

	/**
	 * @return the scorConnectionFactory
	 */
	public ScorConnectionFactory getScorConnectionFactory()
	{
		return this.scorConnectionFactory;
	}

	/**
	 * @param scorConnectionFactory
	 *            the scorConnectionFactory to set
	 */
	public void setScorConnectionFactory(ScorConnectionFactory scorConnectionFactory)
	{
		this.scorConnectionFactory = scorConnectionFactory;
	}

	/**
	 * @return the userLoader
	 */
	public UserLoader getUserLoader()
	{
		return userLoader;
	}

	/**
	 * @param userLoader
	 *            the userLoader to set
	 */
	public void setUserLoader(UserLoader userLoader)
	{
		this.userLoader = userLoader;
	}

	/**
	 * Returns the user the task runs as; here the system user.
	 */
	public OrionUser getUser()
	{
		// Used both as the executor's user and as the owner of the task log entry.
		return getUserLoader().getSystemUser();
	}

	public Connection getConnection()
	{
		return getScorConnectionFactory().getCurrentConnection();
	}

	public void commitCurrentConnection()
	{
		getScorConnectionFactory().commitCurrentConnection();
	}

	public void setSecurityContextHolder(SecurityContextHolder securityContextHolder)
	{
		this.securityContextHolder = securityContextHolder;
	}

	public SecurityContextHolder getSecurityContextHolder()
	{
		return securityContextHolder;
	}

	public TaskLogWriter getTaskLogWriter()
	{
		return taskLogWriter;
	}

	public void setTaskLogWriter(TaskLogWriter taskLogWriter)
	{
		this.taskLogWriter = taskLogWriter;
	}

	public Resource getResource()
	{
		return resource;
	}

	public void setResource(Resource resource)
	{
		this.resource = resource;
	}

	@Override
	public void destroy() throws Exception
	{
		logger.info("Destroy called for " + this.getClass().getName() + " during plugin shutdown.");

		// Only sets the flag; a runTask already in progress keeps going unless it polls isStopped.
		stop();
	}

	@Override
	public void stop()
	{
		// Set once and never cleared here, so a stopped instance reports stopped for good.
		stopped = true;
	}

	/**
	 * 
	 * @return true if stopped, false if otherwise
	 */
	public boolean isStopped()
	{
		return stopped;
	}

	protected String getLocalizedTaskName()
	{
		// Uses the JVM default locale, not the server or user locale from the locale service.
		return getResource().getString("scor.internaltaskname", Locale.getDefault());
	}

}
