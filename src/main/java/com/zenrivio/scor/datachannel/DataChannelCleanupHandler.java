package com.zenrivio.scor.datachannel;

/**
 * Handles the cleanup of the data channel based on various factors
 */
public interface DataChannelCleanupHandler  {
	/**
	 * Runs one cleanup pass; failures are passed to the caller.
	 */
	void doCleanup() throws Exception;
}
