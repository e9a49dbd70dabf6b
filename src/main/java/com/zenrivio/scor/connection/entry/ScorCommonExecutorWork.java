/*
 * Callback the executor runs inside its prepared context, returning any result.
 */
package com.zenrivio.scor.connection.entry;

public interface ScorCommonExecutorWork
{
	public Object doWork() throws Exception;
}
