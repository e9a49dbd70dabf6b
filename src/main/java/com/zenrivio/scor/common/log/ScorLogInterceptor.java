/*
 * Wraps methods marked AuditLogable: it records a start time, lets the call proceed, and then
 * drains the entries that were queued in the thread's LoggingContext during the call, writing each
 * one through the audit log writer. Command names are looked up as localized resources for the
 * server locale. The context is reset in a finally block, so entries never carry over to the next
 * call on the same thread. If the method throws, nothing is written and the queued entries are
 * discarded.
 */
package com.zenrivio.scor.common.log;

import com.zenrivio.orion.core.audit.AuditLogWriter;
import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.interceptor.MethodInterceptor;
import com.zenrivio.scor.common.interceptor.MethodInvocation;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Locale;

import org.apache.log4j.Logger;

public class ScorLogInterceptor implements MethodInterceptor {

	private static final Logger logger = SCLogger.getLogger();

	private Resource resource;

	private AuditLogWriter auditLogWriter;
	
  /**
   * Used to resolve the locale for command names.
   */
  private LocaleService localeService = null;

  /**
   * Gets the locale service.
   *
   * @return the localeService
   */
  public LocaleService getLocaleService() {
      return localeService;
  }

  /**
   * Sets the locale service.
   *
   * @param localeService
   *            the localeService to set
   */
  public void setLocaleService(LocaleService localeService) {
      this.localeService = localeService;
  } 

  /**
   * Resolves the locale through the locale service.
   *
   * @return the resolved locale
   */
  protected Locale getServerLocale() {
      // Fails if no locale service was set, because the field starts as null.
      return this.getLocaleService().resolveLocale();
  }	

	public boolean matches(Method method, Class clazz) {
		return method.isAnnotationPresent(AuditLogable.class);
	}

	public Object invoke(MethodInvocation methodInvocation) throws Exception {
		try {
			final Timestamp startTime = AuditLogWriterData.now();
			logger.debug("log start time " + startTime.toString());
			// Entries queued by the method, or by anything it calls on this thread, are collected
			// here.
			Object retVal = methodInvocation.proceed();
				try {
					handleLogging(methodInvocation, startTime);

				} catch (Exception e) {
					logger.error("Failed to perform loggig for " + methodInvocation, e);
				}

			return retVal;
		} finally {
			// Entries left after a failed write are dropped here along with the rest of the
			// context.
			LoggingContext.resetLoggingContext();
		}
	}

    private void handleLogging(MethodInvocation methodInvocation, Timestamp startTime) {
        // Expects the first additional argument of the invocation to be the user performing the
        // action.
        OrionUser user = (OrionUser) methodInvocation.getAdditionalArgs()[0];
        // Empties the queue one entry at a time; every entry in one call shares the same start
        // time.
        while(LoggingContext.isMoreLogAvailable()) {
	        LogEntry logEntry = LoggingContext.fetchNextLogEntry();
	        // The text after the last dot is removed. A key such as "a.b.c" gives the command key
	        // "a.b". A key without a dot makes substring throw, and the error is caught in invoke.
	        String commandKey = logEntry.getAuditKey().substring(0, logEntry.getAuditKey().lastIndexOf('.'));
	        // Removing one more segment gives the resource name, for example "a", which is used
	        // for the localized command name.
	        String commandName = commandKey.substring(0, commandKey.lastIndexOf('.'));
	        final AuditLogWriterData logWriterData = new AuditLogWriterData(commandKey, user, getResource());
	        logWriterData.setCmdName(getResource().getString(commandName, this.getServerLocale()));
	        logWriterData.setStartTime(startTime);
        	logWriterData.setMessage(logEntry.getMessage());
	        // The end time is taken when each entry is written, not when the method returned.
	        logWriterData.setEndTime(AuditLogWriterData.now());
	        logWriterData.setSuccess(logEntry.isSuccess());
	        logWriterData.setPriority(logEntry.getPriority());
	        auditLogWriter.writeAuditLogEntry(logWriterData);

        }

    }

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public Resource getResource() {
		return resource;
	}

	public void setAuditLogWriter(AuditLogWriter auditLogWriter) {
		this.auditLogWriter = auditLogWriter;
	}

	public AuditLogWriter getAuditLogWriter() {
		return auditLogWriter;
	}

}
