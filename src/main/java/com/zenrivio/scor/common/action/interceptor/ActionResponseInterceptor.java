/*
 * Catches any exception thrown by an intercepted action method and turns it into an error response
 * of the kind the method's ScorActionResponse annotation declares. invoke reads the annotation and
 * the locale, runs the rest of the chain, and on failure logs the exception. It then takes a
 * ReturnCode from it and sends that code to one of three builders chosen by the declared response
 * type. Each builder localizes the code's display key through the injected Resource. matches
 * limits interception to annotated methods.
 */
package com.zenrivio.scor.common.action.interceptor;

import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.MessageType;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ReturnCode;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.URLConstants;
import com.zenrivio.scor.common.interceptor.MethodInterceptor;
import com.zenrivio.scor.common.interceptor.MethodInvocation;
import com.zenrivio.scor.exception.FeatureNotSupportedException;
import com.zenrivio.scor.exception.ScorException;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 
 * If any exception is thrown in any API call, then the related method interceptor is used to prepare the 
 * display message of the exception and then it is displayed in the appropriate way (depends on the call type).  
 *
 */
public class ActionResponseInterceptor implements MethodInterceptor {

	/**
	 * Shared by all instances; logException uses it to pick error or debug level per failure.
	 */
	private static final Logger logger = Logger
			.getLogger(ActionResponseInterceptor.class);

	/**
	 * One fixed forward, reused for every feature-not-supported failure on a method without the
	 * annotation.
	 */
	private final Response featureNotSupportedResponse = new Forward(
			"SOLIDCORE_META",
			"/exceptions/ErrorPageFeatureNotSupportedException.jsp");

	/**
	 * Injected through setResource; every error builder passes it to the message lookup, so it
	 * must be set before any failure is handled.
	 */
	private Resource resource;

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.interceptor.MethodInterceptor#invoke(com.zenrivio.scor.common.interceptor.MethodInvocation)
	 */
	@Override
	public Object invoke(MethodInvocation methodInvocation) throws Exception {
		
		
		// retrieve the response annotation of the invoked method
		ScorActionResponse scorActionResponse = methodInvocation.getMethod()
				.getAnnotation(ScorActionResponse.class);

		
		// retrieve the locale to be used while display the exception message
		Locale locale = (Locale) methodInvocation.getAdditionalArgs()[1];

		
		// The locale is read before proceed, so additional argument index 1 must exist and hold a
		// Locale even when the action succeeds.
		try {
			
			// invoke all other interceptors and then the API call method itself
			return methodInvocation.proceed();
			
		} catch (Exception ex) {		
			
			
			// this is where the exceptions are caught. 
			
			
			logException(ex, methodInvocation);

			// Any exception that is not a ScorException, such as a NullPointerException, is
			// reported as INTERNAL_ERROR; a ScorException supplies its own code.
			ReturnCode returnCode = ScorReturnCodes.INTERNAL_ERROR;
			if (ScorException.class.isAssignableFrom(ex.getClass())) {
				returnCode = ((ScorException) ex).getRetCode();
			}

			// A null annotation is still handled here: only FEATURE_NOT_SUPPORTED_ERROR becomes
			// the fixed forward, and every other failure is rethrown unchanged.
			if (scorActionResponse == null) {
				if (ScorReturnCodes.FEATURE_NOT_SUPPORTED_ERROR
						.equals(returnCode)) {
					return featureNotSupportedResponse;
				} else {
					throw ex;
				}
			}

			// The checks use isAssignableFrom, so subclasses of the listed types also match, and
			// they run in this order; a type outside all three branches is rethrown.
			Class<?> responseType = scorActionResponse.responseType();
			if (ScorBeanResponse.class.isAssignableFrom(responseType)) {
				
				return prepareScorBeanResponse(returnCode, locale);
				
			} else if (AsyncUIActionMessageResponse.class
					.isAssignableFrom(responseType)) {
				
				return prepareAsyncUIActionMessageResponse(returnCode, locale);
				
			} else if (Forward.class.isAssignableFrom(responseType)
					|| Redirect.class.isAssignableFrom(responseType)) {
				
				return prepareErrorPageResponse(methodInvocation,
						scorActionResponse, returnCode, locale);
				
			} else {
				throw ex;
			}
		}
	}

	/**
	 * Builds "DeclaringClass.method" for the log text; feature-not-supported failures, detected by
	 * exception class or by return code, go to debug, and every other failure goes to error.
	 */
	private void logException(Exception ex, MethodInvocation methodInvocation) {
		String methodName = methodInvocation.getMethod().getDeclaringClass()
				.getName()
				+ "." + methodInvocation.getMethod().getName();
		if (!ScorException.class.isAssignableFrom(ex.getClass())) {
			logger.error("An error occurred while calling - " + methodName, ex);
		} else {
			ReturnCode returnCode = ((ScorException) ex).getRetCode();
			if (FeatureNotSupportedException.class
					.isAssignableFrom(ex.getClass())
					|| ScorReturnCodes.FEATURE_NOT_SUPPORTED_ERROR
							.equals(returnCode)) {
				logger.debug("An error occurred while calling - " + methodName,
						ex);
			} else {
				logger.error("An error occurred while calling - " + methodName,
						ex);
			}

		}
	}

	/**
	 * Assumes the action's first argument is the HttpServletRequest; the localized message goes in
	 * the "errorMessage" attribute, and FULL_PAGE selects the full error page while any other
	 * value, including the default INCLUDED_PAGE, selects the include page.
	 */
	private Object prepareErrorPageResponse(MethodInvocation methodInvocation,
			ScorActionResponse scorActionResponse, ReturnCode returnCode,
			Locale locale) {
		String message = ScorUtilities.getMsg(getResource(), locale,
				returnCode.getDisplayKey());
		Object methodArgs[] = methodInvocation.getMethodArgs();
		HttpServletRequest request = (HttpServletRequest) methodArgs[0];
		request.setAttribute("errorMessage", message);
		if (ScorActionResponse.FULL_PAGE == scorActionResponse.errorPageType()) {
			return ActionResponse.forward("/SOLIDCORE_META",
					URLConstants.COMMON_ERROR_PAGE);
		} else {
			return ActionResponse.forward("/SOLIDCORE_META",
					URLConstants.COMMON_ERROR_INCLUDE_PAGE);
		}
	}

	/**
	 * The message is always flagged ERROR with NO_CHANGE as the result category.
	 */
	private Object prepareAsyncUIActionMessageResponse(ReturnCode returnCode,
			Locale locale) {
		String message = ScorUtilities.getMsg(getResource(), locale,
				returnCode.getDisplayKey());
		return new AsyncUIActionMessageResponse(message, MessageType.ERROR,
				ResultCategory.NO_CHANGE);
	}

	/**
	 * The Gson TypeToken keeps the generic type Result<String>, which erasure would otherwise
	 * lose, so the bean response carries the full type; the error is set with no format arguments.
	 */
	private Response prepareScorBeanResponse(ReturnCode returnCode,
			Locale locale) {
		Result<String> result = new Result<String>();
		Type type = new TypeToken<Result<String>>() {
		}.getType();

		result.setError(getResource(), locale, returnCode, new Object[0]);

		return new ScorBeanResponse(result, type);
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.interceptor.MethodInterceptor#matches(java.lang.reflect.Method, java.lang.Class)
	 */
	@Override
	public boolean matches(Method method, Class<?> targetClass) {
		return method.isAnnotationPresent(ScorActionResponse.class);
	}

	
	/**
	 * Called during wiring; the builders read the value through getResource.
	 */
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	
	public Resource getResource() {
		return resource;
	}
}
