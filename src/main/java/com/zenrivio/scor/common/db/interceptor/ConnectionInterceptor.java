/*
 * Runs each method marked with ConnectionScope inside the shared executor and commits the current
 * connection once the method returns normally. A thread-local flag marks the outermost scope on a
 * thread. Only that call reads the annotated isolation level; nested calls pass -1. The executor
 * also receives the logged-in user from the security manager. The flag is cleared in a finally
 * block, and only by the call that set it, so nested calls leave the outer scope marked.
 */
package com.zenrivio.scor.common.db.interceptor;

import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.interceptor.MethodInterceptor;
import com.zenrivio.scor.common.interceptor.MethodInvocation;
import com.zenrivio.scor.common.security.ScorSecurityManager;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class ConnectionInterceptor implements MethodInterceptor {
	
	private static final Logger logger = Logger.getLogger( ConnectionInterceptor.class );
	/**
	 * Null when no scope is open on this thread; TRUE while the outermost annotated call is
	 * running.
	 */
	private static final ThreadLocal<Boolean> connectionScope = new ThreadLocal< Boolean >();
	private ScorConnectionUtil scorConnectionUtil;
	private ScorCommonExecutor scorCommonExecutor;
	private ScorSecurityManager scorSecurityManager;
	
	/**
	 * @return the scorCommonExecutor
	 */
	public ScorCommonExecutor getScorCommonExecutor() {
		return scorCommonExecutor;
	}

	/**
	 * @param scorCommonExecutor the scorCommonExecutor to set
	 */
	public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
		this.scorCommonExecutor = scorCommonExecutor;
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.interceptor.MethodInterceptor#matches(java.lang.reflect.Method, java.lang.Class)
	 */
	@Override
	public boolean matches(Method method, Class clazz) {
		return method.isAnnotationPresent(ConnectionScope.class);
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.interceptor.MethodInterceptor#invoke(com.zenrivio.scor.common.interceptor.MethodInvocation)
	 */
	@Override
	public Object invoke(final MethodInvocation methodInvocation)
			throws Exception {
		boolean isConnectionScopeStarted = false;
		Object retVal = null;
		try {
			// Stays -1, the same value as TRANSACTION_LEVEL_NO_CHANGE, for nested calls. For
			// example, an outer method annotated with isolationLevel 1 calls another annotated
			// method: the outer call passes 1 and the inner one passes -1.
			int isolationLevel = -1;
			// Only the outermost scope on this thread applies the annotated isolation level
			if(connectionScope.get() == null) {
				isolationLevel = getTransactionIsolationLevel( methodInvocation.getMethod() );
				isConnectionScopeStarted = true;
				connectionScope.set(Boolean.TRUE);
				logger.debug("Connection scope started.");
			}
			
			// Every matching call goes through the executor, whether or not it is nested, so each
			// one commits separately.
			retVal = getScorCommonExecutor().execute(new ScorCommonExecutorWork() {

				public Object doWork() throws Exception {
					Object retVal = methodInvocation.proceed();
					// Reached only if proceed returns, so an exception from the rest of the chain
					// or the target skips the commit.
					scorConnectionUtil.commitCurrentConnection();
					return retVal;
				}
				
			} , getScorSecurityManager().getLoggedInUser() , isolationLevel );
			
			return retVal;
		} catch (Exception e){
			// Logged at debug level and rethrown unchanged, so callers see the original exception.
			logger.debug("", e);
			throw e;
		} finally {
			// Only the call that opened the scope clears the flag, even when an exception was
			// thrown.
			if(isConnectionScopeStarted) {
				connectionScope.set(null);
				logger.debug("Connection scope closed.");
			}
		}
	}
	
	

	/**
	 * Falls back to the no-change value when the method carries no annotation.
	 */
	private int getTransactionIsolationLevel(Method method) {
		ConnectionScope connectionScope = method.getAnnotation( ConnectionScope.class );
		if (connectionScope == null) {
			return ConnectionScope.TRANSACTION_LEVEL_NO_CHANGE;
		} else {
			return connectionScope.isolationLevel();
		}
		
	}

	public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
		this.scorConnectionUtil = scorConnectionUtil;
	}

	public ScorConnectionUtil getScorConnectionUtil() {
		return scorConnectionUtil;
	}
	
	

	/**
	 * @return the scorSecurityManager
	 */
	public ScorSecurityManager getScorSecurityManager() {
		return scorSecurityManager;
	}

	/**
	 * @param scorSecurityManager the scorSecurityManager to set
	 */
	public void setScorSecurityManager(ScorSecurityManager scorSecurityManager) {
		this.scorSecurityManager = scorSecurityManager;
	}

}
