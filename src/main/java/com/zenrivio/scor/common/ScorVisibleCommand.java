/*
 * Base for commands that run their work inside a ScorCommonExecutor unit of work. invoke passes
 * invokeTask to the executor with the current user and an isolation level, then commits the
 * current connection once the task returns. authorize records the user before delegating to
 * authorizeUser, so subclasses can read getUser() during the check and later in invokeTask.
 * Collaborators (connection util and factory, executor, locale service, resource, audit writer)
 * are injected through setters and have to be set before the methods that use them run. An audit
 * entry takes two calls: initAuditLogWriterData starts the record and writeAuditLogWriterData
 * completes and writes it.
 */
package com.zenrivio.scor.common;

import com.zenrivio.orion.core.audit.AuditLogWriter;
import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.VisibleCommandBase;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.util.Locale;

import org.apache.log4j.Logger;

public abstract class ScorVisibleCommand extends VisibleCommandBase {
	private static final Logger logger = Logger.getLogger(ScorCommand.class);
	
	private ScorConnectionUtil scorConnectionUtil;
	private ScorConnectionFactory scorConnectionFactory;
	private SecurityContextHolder securityContextHolder;
	private Resource resource;
	private Locale locale;
	private AuditLogWriter auditLogWriter;
	private LocaleService localeService = null;
	
	public ScorCommonExecutor getScorCommonExecutor() {
		return scorCommonExecutor;
	}

	public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
		this.scorCommonExecutor = scorCommonExecutor;
	}

	private ScorCommonExecutor scorCommonExecutor;
	
	public LocaleService getLocaleService() {
		return localeService;
	}
	
	public void setLocaleService(LocaleService localeService) {
		this.localeService = localeService;
	}
	/**
	 * 
	 * @return the locale configured for the server
	 */
	protected Locale getServerLocale() {
		// Requires setLocaleService to have been called first, since the field starts as null.
		return getLocaleService().resolveLocale();
	}

	/***
	 * return the locale configured for the user
	 * @param user
	 * @return
	 */
	protected Locale getUserLocale(OrionUser user) {
		return getLocaleService().resolveLocale(user);
	}
	
	/**
	 * Final, so subclasses supply only invokeTask. If invokeTask throws, no commit is made here;
	 * the exception is logged and rethrown unchanged.
	 */
	public final Object invoke() throws Exception {
		try {
			return getScorCommonExecutor().execute(new ScorCommonExecutorWork() {

				public Object doWork() throws Exception {
					Object retval = invokeTask();
					// Commits through scorConnectionUtil, the same helper getConnection reads
					// from, so work done on getConnection() inside invokeTask is committed when
					// the task returns normally.
					scorConnectionUtil.commitCurrentConnection();
					return retval;
				}
			}, getUser(), getTransactionIsolationLevel());
		} catch (Exception e) {
			logger.error("Exception occurred while executing command ", e);
			throw e;
		}
	}

	/**
	 * By default, the transactionIsolationLevel is not specified, 
	 * if some command wants to specify the transactionIsolationLevel, 
	 * it should override this method.
	 * 
	 * @return
	 */
	protected int getTransactionIsolationLevel() {
		// Read once per invoke and passed as the third argument to execute.
		return -1;
	}

	public abstract Object invokeTask() throws Exception;

	public boolean authorize(OrionUser user) throws CommandException, URISyntaxException {
		// Stored before the check so authorizeUser implementations can call getUser().
		this.user = user;
		return authorizeUser();
	}

	public boolean fromPool() {
		return true;
	}

	public abstract boolean authorizeUser() throws URISyntaxException;
	
	public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
		this.scorConnectionUtil = scorConnectionUtil;
	}

	public ScorConnectionFactory getScorConnectionFactory() {
		return scorConnectionFactory;
	}

	public void setScorConnectionFactory(ScorConnectionFactory scorConnectionFactory) {
		this.scorConnectionFactory = scorConnectionFactory;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	public OrionUser getUser() {
	    return this.user;
	}

	public void setUser(OrionUser user) {
	    this.user = user;
	}
	public void commitCurrentConnection() {
		getScorConnectionFactory().commitCurrentConnection();
	}

	/**
	 * Goes through the connection factory, while the commit inside invoke goes through
	 * scorConnectionUtil.
	 */
	public void rollBackCurrentConnection() {
		getScorConnectionFactory().rollbackCurrentConnection();
	}
	
	public void setSecurityContextHolder(SecurityContextHolder securityContextHolder) {
		this.securityContextHolder = securityContextHolder;
	}

	public SecurityContextHolder getSecurityContextHolder() {
		return securityContextHolder;
	}
		
	public Connection getConnection() {
		return scorConnectionUtil.getCurrentConnection();
	}

	public AuditLogWriter getAuditLogWriter() {
		return auditLogWriter;
	}

	public void setAuditLogWriter(AuditLogWriter auditLogWriter) {
		this.auditLogWriter = auditLogWriter;
	}

	public AuditLogWriterData initAuditLogWriterData(String cmdKey, OrionUser user, String cmdName) {
		AuditLogWriterData logWriterData = new AuditLogWriterData(cmdKey, user, resource);
		// The cmdName argument is a resource key, resolved in the server locale rather than the
		// user's locale.
		logWriterData.setCmdName(getResource().getString(cmdName, getServerLocale()));
		logWriterData.setStartTime(AuditLogWriterData.now());
		return logWriterData;
	}

	public void writeAuditLogWriterData(AuditLogWriterData logWriterData, boolean success, int priority, String cmdMsg,
			Object... cmdMsgArgs) {
		// cmdMsg is a resource pattern formatted with cmdMsgArgs in the server locale. The end
		// time is taken here, so the entry spans from initAuditLogWriterData to this call.
		String cmdMessage = getResource().formatString(cmdMsg, getServerLocale(), cmdMsgArgs);
		logWriterData.setMessage(cmdMessage);
		logWriterData.setEndTime(AuditLogWriterData.now());
		logWriterData.setSuccess(success);
		logWriterData.setPriority(priority);
		auditLogWriter.writeAuditLogEntry(logWriterData);
	}
}
