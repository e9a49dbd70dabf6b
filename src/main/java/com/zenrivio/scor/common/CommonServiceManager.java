/*
 * Holds the shared connection factory, configuration loader and security context holder for other
 * services to fetch. It has no logic of its own, and each getter returns null until its setter has
 * been called.
 */
package com.zenrivio.scor.common;

import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.config.ConfigLoader;

public class CommonServiceManager {

	private ScorConnectionFactory scorConnectionFactory;
	private ConfigLoader configLoader;
	private SecurityContextHolder securityContextHolder;
	
	public ScorConnectionFactory getScorConnectionFactory() {
		return scorConnectionFactory;
	}
	public void setScorConnectionFactory(ScorConnectionFactory scorConnectionFactory) {
		this.scorConnectionFactory = scorConnectionFactory;
	}
	public ConfigLoader getConfigLoader() {
		return configLoader;
	}
	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}
	public void setSecurityContextHolder(SecurityContextHolder securityContextHolder) {
		this.securityContextHolder = securityContextHolder;
	}
	public SecurityContextHolder getSecurityContextHolder() {
		return securityContextHolder;
	}

}
