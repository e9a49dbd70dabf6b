package com.zenrivio.scor.rapi;

import java.util.Map;

/**
 * Implementations bracket each remote call: setup before handling, teardown after, on the same
 * thread.
 */
public interface ScorRemoteApiHelper {

	/**
	 * Sets the connection and the OrionUser for the current thread
	 * before a remote call is handled.
	 * 
	 * @param scorParams
	 * @param tefParams holds the "connection" and the "user"
	 */
	public void scorRemoteApiSetup(Map<String, String> scorParams, Map<String, Object> tefParams);
	
	/**
	 * See {@link #scorRemoteApiSetup(Map, Map)}. This method removes the
	 * connection set by {@link #scorRemoteApiSetup(Map, Map)}.
	 * 
	 * @param scorParams
	 * @param tefParams
	 */
	public void scorRemoteApiTearDown(Map<String, String> scorParams, Map<String, Object> tefParams);
	
	/**
	 * Method called from Test case
	 */
	public void scorRemoteTestTearDown();
}
