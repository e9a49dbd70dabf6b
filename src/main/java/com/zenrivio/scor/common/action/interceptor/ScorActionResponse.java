package com.zenrivio.scor.common.action.interceptor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * Any SCOR UI / Task action should only throw SCOR exceptions or unhandled
 * runtime exceptions. This action provides a method level interceptor, applied
 * to all the corresponding actions, which is responsible for handling the
 * exceptions and displaying appropriate messages to the user.
 * 
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
@Documented
@Inherited
public @interface ScorActionResponse {

	/**
	 * Default error page type: an error fragment meant to be included in another page.
	 */
	public static final int INCLUDED_PAGE = 0;

	public static final int FULL_PAGE = 1;

	/**
	 * Must be assignable to ScorBeanResponse, AsyncUIActionMessageResponse, Forward or Redirect;
	 * otherwise the exception is rethrown.
	 */
	public Class responseType();

	public int errorPageType() default INCLUDED_PAGE;
}
