package com.zenrivio.scor.common;

import org.apache.log4j.Logger;

/**
 * Gives each class of the plug-in its log4j logger without naming the class again: the logger
 * returned is the one named after the class that calls getLogger, so
 * "private static final Logger logger = SCLogger.getLogger();" in class X is the same as
 * Logger.getLogger(X.class).
 */
public final class SCLogger {

	/**
	 * RETAIN_CLASS_REFERENCE is required for getCallerClass, which otherwise throws
	 * UnsupportedOperationException.
	 */
	private static final StackWalker STACK_WALKER = StackWalker
			.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

	private SCLogger() {
	}

	/**
	 * @return the logger named after the calling class
	 */
	public static Logger getLogger() {
		// The caller class is the one that called getLogger, one frame above this method.
		return Logger.getLogger(STACK_WALKER.getCallerClass());
	}
}
