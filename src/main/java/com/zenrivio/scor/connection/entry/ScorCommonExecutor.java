/*
 * Runs a ScorCommonExecutorWork under a connection, a user and a transaction isolation level. Each
 * shorter overload leaves off arguments from the right, and each one returns an Object and may
 * throw any Exception.
 */
package com.zenrivio.scor.connection.entry;

import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;

public interface ScorCommonExecutor
{

	public Object execute(ScorCommonExecutorWork commonExecutorWork, Connection inputConnection, OrionUser user, Integer transactionIsolationLevel) throws Exception;

	public Object execute(ScorCommonExecutorWork commonExecutorWork, OrionUser user, Integer transactionIsolationLevel) throws Exception;

	public Object execute(ScorCommonExecutorWork commonExecutorWork, Integer transactionIsolationLevel) throws Exception;

	public Object execute(ScorCommonExecutorWork commonExecutorWork) throws Exception;
}
