/*
 * Runtime marker for methods that ConnectionInterceptor wraps; isolationLevel defaults to -1, the
 * no-change value, and is honoured only on the outermost scope of a thread.
 */
package com.zenrivio.scor.common.db.interceptor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
@Inherited
public @interface ConnectionScope {
	public static final int TRANSACTION_LEVEL_READ_UNCOMMITTED = 1;
	public static final int TRANSACTION_LEVEL_NO_CHANGE = -1;
	
	public abstract boolean fromPool() default true;
	public abstract int isolationLevel() default -1;
}
