/*
 * Wraps one user, set only through the constructor and read back through a getter.
 */
package com.zenrivio.scor.common.security;

import com.zenrivio.orion.core.auth.OrionUser;

public class SecurityContext {
	
	private OrionUser orionUser;
	
	public SecurityContext(OrionUser user) {
		this.orionUser=user;
	} 

	public OrionUser getOrionUser() {
		return orionUser;
	}
}
