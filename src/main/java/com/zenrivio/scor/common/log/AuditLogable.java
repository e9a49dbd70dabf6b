/*
 * Runtime marker for methods that ScorLogInterceptor wraps, so that audit entries queued during
 * the call are written after it returns.
 */
package com.zenrivio.scor.common.log;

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
public @interface AuditLogable {

}
