package com.zenrivio.scor.purge.listener;

/**
 * Provides interface for beforePurge and afterPurge listener methods so that
 * each purge can have its own customized actions, if needed
 */
public interface PurgeTaskListener {

	/**
	 * Hooks run around a single purge; exactly one of the success or failure callbacks follows the
	 * purge.
	 */
	public void beforePurge();

	public void afterPurgeSuccess();

	public void afterPurgeFailure();
}
