/*
 * Stores one security context per thread in a static ThreadLocal, so every holder instance shares
 * the storage but each thread sees only the context it set itself.
 */
package com.zenrivio.scor.common.security;

/**
 * Keeps the security context of the current thread.
 */
public class ThreadLocalSecurityContextHolder implements SecurityContextHolder {

	private static final ThreadLocal<SecurityContext> contextHolder = new ThreadLocal<SecurityContext>();

	public SecurityContext getContext() {
		return contextHolder.get();
	}

	public void clearContext() {
		contextHolder.remove();
	}

	public void setContext(SecurityContext context) {
		contextHolder.set(context);
	}

	/**
	 * Returns the thread's context, or null when none was set, and clears it.
	 */
	public SecurityContext removeContext() {
		SecurityContext context = contextHolder.get();
		contextHolder.remove();
		return context;
	}
}
