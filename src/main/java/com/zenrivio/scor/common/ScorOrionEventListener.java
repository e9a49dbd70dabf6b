package com.zenrivio.scor.common;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.event.OrionEvent;
import com.zenrivio.orion.core.event.OrionEventListener;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;

import java.sql.Connection;

import org.apache.log4j.Logger;

/**
 * All Solidcore event listeners must extend this class instead of implementing
 * OrionEventListener directly.
 * 
 * The event listener which extends this class must implement the performAction
 * method which will be invoked through the scorCommonExecutor in eventOccurred.
 */

public abstract class ScorOrionEventListener implements OrionEventListener
{

	private static final Logger logger = Logger.getLogger(ScorOrionEventListener.class);

	private ScorConnectionFactory scorConnectionFactory;
	/**
	 * Loads the users for this task.
	 */
	private UserLoader userLoader;

	private SecurityContextHolder securityContextHolder;

	/**
	 * The Resource for this plugin.
	 */
	private Resource resource = null;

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
	 * Runs performAction through the scorCommonExecutor. Errors are logged and
	 * rethrown; the result of performAction is not returned, this always
	 * returns null.
	 */
	@Override
	public Object eventOccurred(final OrionEvent event) throws Exception
	{
		try
		{
			// performAction runs inside the executor as the system user with the chosen isolation
			// level; its return value is discarded.
			getScorCommonExecutor().execute(new ScorCommonExecutorWork()
			{

				@Override
				public Object doWork() throws Exception
				{
					return performAction(event);
				}
			}, getUser(), getTransactionIsolationLevel());

		} catch (Throwable exception)
		{
			logger.error("Exception occurred while running event listener ", exception);
			throw exception;
		} finally
		{
			// Nothing is closed here; the block only logs.
			logger.debug("Going to close resources for event listener: ");
		}
		// Reached only on success; callers always get null whatever performAction returned.
		return null;
	}

	/**
	 * This method will be invoked through the scorCommonExecutor.
	 * 
	 * @param event
	 *            the event that occurred
	 * @return the result of the action
	 * @throws Exception
	 */
	public abstract Object performAction(OrionEvent event) throws Exception;

	/**
	 * @return The default value of -1 indicates that the event listener should
	 *         work with the default transaction isolation level.
	 */
	protected int getTransactionIsolationLevel()
	{
		// Subclasses override this to change the isolation level of the connection used by
		// performAction.
		return -1;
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
	 * Returns the user the listener runs as; here the system user.
	 */
	public OrionUser getUser()
	{
		// Requires userLoader to be set; events are handled as the system user, not the user who
		// raised them.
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

	public Resource getResource()
	{
		return resource;
	}

	public void setResource(Resource resource)
	{
		this.resource = resource;
	}

	@Override
	public String getPluginID()
	{
		// Every subclass reports this fixed plugin ID unless it overrides the method.
		return "SOLIDCORE_META";
	}
}
