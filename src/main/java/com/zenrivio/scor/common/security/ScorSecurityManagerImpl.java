/*
 * Resolves the logged-in user from the context held by an injected SecurityContextHolder,
 * returning null when no context is set.
 */
package com.zenrivio.scor.common.security;

import com.zenrivio.orion.core.auth.OrionUser;

import org.apache.log4j.Logger;

public class ScorSecurityManagerImpl implements ScorSecurityManager {
	private static final Logger logger = Logger.getLogger(ScorSecurityManagerImpl.class);
	private SecurityContextHolder securityContextHolder;
	
	public OrionUser getLoggedInUser() {
		// The holder must be injected before this runs, or this line throws NullPointerException;
		// the null check keeps a missing context from causing one at the getOrionUser call.
		if(getSecurityContextHolder().getContext()==null)
		{
			if(logger.isDebugEnabled()){
				logger.debug("No security-context available in current thread context. returning NULL user");
			}
			return null;
		}
		return getSecurityContextHolder().getContext().getOrionUser();
	}

	public void setSecurityContextHolder(SecurityContextHolder securityContextHolder) {
		this.securityContextHolder = securityContextHolder;
	}

	public SecurityContextHolder getSecurityContextHolder() {
		return securityContextHolder;
	}

}
