package com.zenrivio.scor.config;

/**
 * Implemented by managers that load and cache static information once up front.
 */
public interface Initialize {

	/**
	 * All manager implementation must provide a initialize method, so that they
	 * can initialize and cache the static information.
	 */
	public void init();
}
