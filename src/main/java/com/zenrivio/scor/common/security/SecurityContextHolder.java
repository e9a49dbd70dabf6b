/*
 * Declares set, read, clear and remove operations for the current security context.
 */
package com.zenrivio.scor.common.security;

public interface SecurityContextHolder {
	public SecurityContext getContext();
	public void clearContext();
	public void setContext(SecurityContext context);
	public SecurityContext removeContext();
}
