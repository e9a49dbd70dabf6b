/*
 * Walks a list of interceptors for one reflective call, then invokes the target method. Each
 * proceed call moves a shared index forward, so interceptors run in list order and nest inside one
 * another. Interceptors that do not match the method are skipped.
 */
package com.zenrivio.scor.common.interceptor;

import com.zenrivio.scor.common.SCLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.log4j.Logger;

public class MethodInvocationImpl implements MethodInvocation {

	private static final Logger logger = SCLogger.getLogger();

	private final Object target;
	private final Method method;
	private Object[] arguments;
	private Object[] additionalArguments;
	private final List<MethodInterceptor> interceptors;

	/**
	 * Index of the interceptor most recently handed this call; -1 means none has run yet.
	 */
	private int currentInterceptorIndex = -1;

	public MethodInvocationImpl(Object target, Method method, Object[] arguments,
			List<MethodInterceptor> interceptors, Object... additionalArguments) {
		super();
		this.target = target;
		this.method = method;
		this.arguments = arguments;
		this.interceptors = interceptors;
		this.additionalArguments = additionalArguments;
	}

	public Method getMethod() {
		return method;
	}

	public Object proceed() throws Exception {
		// Once every interceptor has been consumed, the target is invoked. With two interceptors
		// the index goes 0, then 1, and then it equals size minus one and the method runs. An
		// empty list invokes the method directly, because -1 equals 0 minus 1.
		if (currentInterceptorIndex == interceptors.size() - 1) {
			try {
				return invokeMethod();
			} catch (InvocationTargetException ite) {
				Throwable targetException = ite.getTargetException();
				// Checked exceptions thrown by the target are unwrapped so callers see them; other
				// throwables, such as errors, are logged and wrapped.
				if (Exception.class.isAssignableFrom(targetException.getClass())) {
					throw (Exception) targetException;
				}
				logger.error(
						"Exception occured while executing proceed in MethodInvocationImpl",
						ite);
				throw new Exception(ite);
			}
		} else {
			MethodInterceptor interceptor = interceptors
					.get(++currentInterceptorIndex);
			// The matching test uses the target's runtime class, not the method's declaring class.
			if (interceptor.matches(method, target.getClass())) {
				return interceptor.invoke(this);
			} else {
				// A skipped interceptor has already advanced the index, so recursing moves on to
				// the next one.
				return proceed();
			}
		}
	}

	private Object invokeMethod() throws Exception {
		return method.invoke(target, arguments);
	}

	public Object[] getArguments() {
		return arguments;
	}

	public void setArguments(Object[] arguments) {
		this.arguments = arguments;
	}

	public Object getTarget() {
		return target;
	}

	public List<MethodInterceptor> getInterceptors() {
		return interceptors;
	}

	@Override
	public Object[] getMethodArgs() {
		return this.arguments;
	}

	@Override
	public Object[] getAdditionalArgs() {
		return this.additionalArguments;
	}

}
