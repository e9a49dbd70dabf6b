/*
 * One link in an interception chain: invoke runs only for methods that matches accepts.
 */
package com.zenrivio.scor.common.interceptor;

import java.lang.reflect.Method;

public interface MethodInterceptor {

	boolean matches(Method method, Class<?> clazz);

	Object invoke(MethodInvocation methodInvocation) throws Exception;

}
