/*
 * A single call moving through an interceptor chain; proceed passes it to the next link.
 */
package com.zenrivio.scor.common.interceptor;

import java.lang.reflect.Method;

public interface MethodInvocation {

	public Method getMethod();
	
	public Object proceed() throws Exception;
	
	public Object[] getMethodArgs();
	public Object[] getAdditionalArgs();
	
}
