/*
 * Runs a piece of work with a user in the security-context holder and a connection in the
 * connection utility, setting up whichever is missing and then putting both back as they were. The
 * four-argument execute first snapshots both holders. It then chooses the user (given, or already
 * held, otherwise it fails) and the connection (given, already held and open, or newly opened),
 * applies the isolation level, creates a filter temp table for non-admin users when absent, and
 * calls doWork. Local flags record what this call itself changed, so its finally block undoes only
 * that, letting nested calls share an outer caller's context. The other overloads delegate to it
 * with nulls.
 */
package com.zenrivio.scor.connection.entry;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.db.base.IDatabase;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.security.SecurityContext;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class ScorCommonExecutorImpl implements ScorCommonExecutor
{
	private static final Logger logger = Logger.getLogger(ScorCommonExecutorImpl.class);

	/**
	 * The connection utility and the security-context holder are used on every call, so both must
	 * be set through their setters before execute runs.
	 */
	private ScorConnectionUtil scorConnectionUtil;

	private IDatabase database;

	private UserLoader userLoader;

	private SecurityContextHolder securityContextHolder;

	@Override
	public Object execute(ScorCommonExecutorWork commonExecutorWork, Connection inputConnection, OrionUser inputUser, Integer transIsolationLevel)
			throws Exception
	{
		// Each flag is set only when this call itself changed a holder, opened a connection or
		// created the temp table; the finally block reads them to decide what to undo.
		Connection connectionInSession = null;
		OrionUser userInSession = null;
		boolean isNewConnectionCreated = false;
		boolean isNewConnectionSetToThreadLocal = false;
		boolean isNewSecurityContextSetToThreadLocal = false;
		boolean isTempTableCreated = false;
		Object retVal = null;
		ContextDataVO contextDataBackUp = null;
		Integer backupIsolationLevel = null;
		try
		{
			// The snapshot is taken before any holder changes, so the finally block can restore
			// the caller's state even if setup fails partway.
			contextDataBackUp = getBackupOfExistingContextData();
			if (isValidConnection(contextDataBackUp.getConnection()))
			{
				// Kept only when the caller already had an open connection, so that connection's
				// isolation level can be put back after the run.
				backupIsolationLevel = contextDataBackUp.getConnection().getTransactionIsolation();
			}

			if (isValidUser(inputUser))
			{
				userInSession = inputUser;
				SecurityContext existingSecurityContextFromThread = getSecurityContextHolder().getContext();
				// When the given user equals the one already held, the existing context is kept
				// and the flag stays false, so the finally block won't clear a context this call
				// did not set.
				if (existingSecurityContextFromThread != null && inputUser.equals(existingSecurityContextFromThread.getOrionUser()))
				{
					logger.debug("ignoring input user, as same user already present in context.");
				}
				else
				{
					getSecurityContextHolder().setContext(new SecurityContext(userInSession));
					isNewSecurityContextSetToThreadLocal = true;
				}

			}
			else
			{

				SecurityContext existingSecurityContextFromThread = getSecurityContextHolder().getContext();
				// With no given user, the caller's context must already hold one; otherwise the
				// call fails with ScorException before any holder has been changed.
				if (existingSecurityContextFromThread == null || existingSecurityContextFromThread.getOrionUser() == null)
				{
					throw new ScorException("User cannot be NULL");
				}
				userInSession = existingSecurityContextFromThread.getOrionUser();

			}

			if (isValidConnection(inputConnection))
			{
				connectionInSession = inputConnection;
				Connection existingConnectionFromThread = getScorConnectionUtil().getCurrentConnection();
				if (existingConnectionFromThread != null && existingConnectionFromThread.equals(inputConnection))
				{
					logger.debug("ignoring input connection, as same connection already present in context.");
				}
				else
				{
					// Any connection already in the utility is removed before the given one is
					// set.
					getScorConnectionUtil().removeConnection();
					getScorConnectionUtil().setConnection(connectionInSession);
					isNewConnectionSetToThreadLocal = true;
				}
			}
			else
			{

				// A context newly set for the given user gets a freshly opened connection for that
				// user instead of reusing the one already in the utility; this call owns it, so it
				// is released and closed afterward.
				if (isNewSecurityContextSetToThreadLocal)
				{
					connectionInSession = createNewConnectionAndSetInContext(userInSession);
					isNewConnectionCreated = true;
					isNewConnectionSetToThreadLocal = true;

				}
				else
				{
					// A reused open connection belongs to the caller, so neither flag is set and
					// it stays open and in place after the run.
					Connection existingConnectionFromThread = getScorConnectionUtil().getCurrentConnection();
					if (isValidConnection(existingConnectionFromThread))
					{
						connectionInSession = existingConnectionFromThread;
					}
					else
					{
						connectionInSession = createNewConnectionAndSetInContext(userInSession);
						isNewConnectionCreated = true;
						isNewConnectionSetToThreadLocal = true;

					}
				}
			}

			// Applied to whichever connection was chosen; a null level becomes -1 in
			// changeDatabaseTransactionIsolationLevel.
			changeDatabaseTransactionIsolationLevel(transIsolationLevel, connectionInSession);
			// Users for whom isEpoAdmin is true skip the temp table. For others it is created only
			// when missing, and isTempTableCreated makes sure only the creating call drops it, so
			// a nested call reuses the outer call's table.
			if (CommonUtilities.isNotNull(connectionInSession) && !CommonAuthUtilities.isEpoAdmin(userInSession))
			{
				boolean isTempTableExist = ScorDatabaseUtils.isTempTableExist(connectionInSession, CommonConstants.TEMP_TABLE_USER_FILTERED_AGENT_GUIDS);
				if (!isTempTableExist)
				{
					createTempTableToFilterAgentGuidForUser(connectionInSession);
					isTempTableCreated = true;
				}
			}
			retVal = commonExecutorWork.doWork();

		}
		catch (RuntimeException e)
		{
			// Unchecked exceptions are rethrown as they are; checked ones are logged first, then
			// rethrown.
			throw e;
		}
		catch (Exception e)
		{
			logger.error("Exception occured while creating connection in ScorCommonExecutor ", e);
			throw e;
		}
		finally
		{
			// Isolation is reset only when the caller started with an open connection; the level
			// read at the start is applied to the connection this call used.
			if (contextDataBackUp != null && backupIsolationLevel != null && isValidConnection(contextDataBackUp.getConnection()))
			{
				ScorDatabaseUtils.changeTransactionIsolationLevel(connectionInSession, backupIsolationLevel);
			}

			// The temp table is dropped before the connection is released or closed, while it can
			// still run statements.
			if (isTempTableCreated)
			{
				ScorDatabaseUtils.dropTempTable(connectionInSession, CommonConstants.TEMP_TABLE_USER_FILTERED_AGENT_GUIDS);
			}

			// Release and close are separate steps: a given connection that this call set is
			// released from the utility but not closed, since only a connection this call opened
			// is closed.
			if (isNewConnectionSetToThreadLocal)
			{
				getScorConnectionUtil().releaseCurrentConnection();
			}

			if (isNewConnectionCreated)
			{
				ScorDatabaseUtils.close(connectionInSession);
			}

			if (isNewSecurityContextSetToThreadLocal)
			{
				getSecurityContextHolder().clearContext();
			}

			if (contextDataBackUp != null)
			{
				// Runs last, after this call's own connection and context are cleared, so restore
				// can put the caller's values back into holders this call emptied.
				restoreContextDataInThreadLocal(contextDataBackUp);
			}

		}
		return retVal;
	}

	/**
	 * Removes any connection in the utility, opens one for the user through the database and sets
	 * it; the caller must mark it as created and set so the finally block releases and closes it.
	 */
	private Connection createNewConnectionAndSetInContext(OrionUser userInSession) throws SQLException
	{
		getScorConnectionUtil().removeConnection();
		Connection connectionInSession = getDatabase().getConnection(userInSession);
		getScorConnectionUtil().setConnection(connectionInSession);
		return connectionInSession;
	}

	/**
	 * Each backed-up value is put back only when its holder is now empty. An equal value already
	 * held is left as is, and a different one is logged as an error and also left in place. A null
	 * backup value leaves that holder untouched.
	 */
	private void restoreContextDataInThreadLocal(ContextDataVO contextDataBackUp)
	{
		Connection existingConnection = getScorConnectionUtil().getCurrentConnection();
		if (contextDataBackUp.getConnection() != null)
		{
			if (existingConnection == null)
			{
				getScorConnectionUtil().setConnection(contextDataBackUp.getConnection());
			}
			else
			{
				if (existingConnection.equals(contextDataBackUp.getConnection()))
				{
					logger.trace("Same connection is already set in Thread local so " + "not restoring connection from ThreadLoacal");
				}
				else
				{
					logger.error("Connection should not be differnent in thread local " + "and backup Object.");
				}
			}
		}
		SecurityContext existingSecurityContext = getSecurityContextHolder().getContext();
		if (contextDataBackUp.getSecurityContext() != null)
		{
			if (existingSecurityContext == null)
			{
				getSecurityContextHolder().setContext(contextDataBackUp.getSecurityContext());
			}
			else
			{
				if (existingSecurityContext.equals(contextDataBackUp.getSecurityContext()))
				{
					logger.trace("Same security context  is already set in SecurityContextHolder" + " so not restoring security context from SecurityContextHolder");
				}
				else
				{
					logger.error("Security Context should not be different in SecurityContextHolder" + " and backup Object.");
				}
			}
		}
	}

	private boolean isValidUser(OrionUser inputUser)
	{
		if (inputUser != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Stores the current references from both holders; either may be null when the caller had no
	 * context.
	 */
	private ContextDataVO getBackupOfExistingContextData() throws SQLException
	{

		Connection existingConnectionObjectBackup = getScorConnectionUtil().getCurrentConnection();
		SecurityContext existingSecurityContextBackup = getSecurityContextHolder().getContext();
		return new ContextDataVO(existingConnectionObjectBackup, existingSecurityContextBackup);
	}

	/**
	 * Returns what ScorDatabaseUtils reports, which execute ignores.
	 */
	private Integer changeDatabaseTransactionIsolationLevel(Integer transIsolationLevel, Connection connectionInSession)
	{
		Integer transactionIsolationLevelInSession;
		if (transIsolationLevel == null)
		{
			// -1 leaves the isolation level unchanged
			transactionIsolationLevelInSession = -1;
		}
		else
		{
			transactionIsolationLevelInSession = transIsolationLevel;
		}
		Integer currrentTransactionIsolationLevel = ScorDatabaseUtils.changeTransactionIsolationLevel(connectionInSession, transactionIsolationLevelInSession);
		return currrentTransactionIsolationLevel;

	}

	/**
	 * Valid means non-null and not closed; isClosed can itself throw SQLException, which
	 * propagates to execute.
	 */
	private boolean isValidConnection(Connection connection) throws SQLException
	{
		if (connection != null && !connection.isClosed())
		{
			return true;
		}
		return false;
	}

	/**
	 * Creates a SQL Server local temp table, visible only to this connection's session, plus an
	 * index on its agentguid column, in one batch. SQL errors are rethrown as converted by
	 * JDBCExceptionHandler, and the statement is closed in the finally block.
	 */
	public void createTempTableToFilterAgentGuidForUser(Connection con) throws SQLException
	{

		Statement stmt = null;

		try
		{

			stmt = con.createStatement();
			String createTempTableQuery = "CREATE TABLE [#SCOR_AGENTGUID_TEMP_TABLE_] (agentguid uniqueidentifier ); "
					+ "create index SCOR_IDX_TEMP_agentguid on [#SCOR_AGENTGUID_TEMP_TABLE_](agentguid); ";

			logger.debug("In createTempTableToFilterAgentGuidForUser, executing query:" + createTempTableQuery);

			stmt.execute(createTempTableQuery);

		}
		catch (SQLException e)
		{
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		finally
		{
			ScorDatabaseUtils.close(stmt);
		}

	}

	public ScorConnectionUtil getScorConnectionUtil()
	{
		return scorConnectionUtil;
	}

	public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil)
	{
		this.scorConnectionUtil = scorConnectionUtil;
	}

	public IDatabase getDatabase()
	{
		return database;
	}

	public void setDatabase(IDatabase database)
	{
		this.database = database;
	}

	public UserLoader getUserLoader()
	{
		return userLoader;
	}

	public void setUserLoader(UserLoader userLoader)
	{
		this.userLoader = userLoader;
	}

	public SecurityContextHolder getSecurityContextHolder()
	{
		return securityContextHolder;
	}

	public void setSecurityContextHolder(SecurityContextHolder securityContextHolder)
	{
		this.securityContextHolder = securityContextHolder;
	}

	/**
	 * Passes a null connection, so an open connection already held is reused, or else a new one is
	 * opened.
	 */
	@Override
	public Object execute(ScorCommonExecutorWork commonExecutorWork, OrionUser inputUser, Integer transactionIsolationLevel) throws Exception
	{
		return execute(commonExecutorWork, null, inputUser, transactionIsolationLevel);
	}

	@Override
	public Object execute(ScorCommonExecutorWork commonExecutorWork, Integer transactionIsolationLevel) throws Exception
	{
		// Passes a null connection and a null user, so the caller's security context must already
		// hold a user.
		return execute(commonExecutorWork, null, null, transactionIsolationLevel);
	}

	/**
	 * Uses -1, which leaves the isolation level as it is, the same result as passing null.
	 */
	@Override
	public Object execute(ScorCommonExecutorWork commonExecutorWork) throws Exception
	{
		return execute(commonExecutorWork, Integer.valueOf(-1));
	}

}
