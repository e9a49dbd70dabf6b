/*
 * Response action that forwards a configured message to one or more registered syslog servers.
 * invoke hands the work to the injected ScorCommonExecutor along with the current user; the work
 * parses the comma-separated serverId list, sends the message with the parsed severity to each id
 * through SyslogServerService, and commits the current connection once the loop ends. A failure
 * for one id is logged and the loop moves on, while a blank serverId or a failed commit is logged
 * and rethrown.
 */
package com.zenrivio.scor.syslog.command;

import com.zenrivio.orion.response.action.EventAware;
import com.zenrivio.orion.response.action.ResponseActionCommand;
import com.zenrivio.orion.response.engine.EventInfo;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.syslog.SyslogConstants;
import com.zenrivio.scor.syslog.service.SyslogServerService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Response Action for Send all events received to given syslog server.
 *
 */
public class SendEventToSyslogResponseAction extends ResponseActionCommand implements EventAware
{
	/**
	 * log4j {@link Logger} variable
	 */
	private static final Logger logger = Logger.getLogger(SendEventToSyslogResponseAction.class);

	private String server;
	private String serverId;
	private String rulename;
	private String ruleName;
	private String message;
	private String severity;

	/**
	 * These services and scorCommonExecutor are set through setters and must be present before
	 * invoke, which dereferences them without null checks.
	 */
	private SyslogServerService syslogServerService;
	private ScorConnectionUtil connectionUtil;

	private ScorCommonExecutor scorCommonExecutor;

	public ScorCommonExecutor getScorCommonExecutor()
	{
		return scorCommonExecutor;
	}

	public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor)
	{
		this.scorCommonExecutor = scorCommonExecutor;
	}

	@Override
	public String getPermissionUri()
	{
		return null;
	}

	@Override
	public String getDescription()
	{
		return formatString("syslog.event.description");
	}

	@Override
	public Object invoke() throws Exception
	{
		ScorCommonExecutor scorCommonExecutor = this.getScorCommonExecutor();
		scorCommonExecutor.execute(new ScorCommonExecutorWork() {
			public Object doWork() throws Exception {
				Object retObj = null;
				try {
					// Checked inside the work, so a blank serverId surfaces as a ScorException
					// from doWork, not from invoke before execute is called.
					if (CommonUtilities.isNullOrEmpty(serverId)) {
						throw new ScorException("serverId can not be null or blank.");
					}

					// split drops trailing empty strings but keeps inner ones, e.g. "3,,7," yields
					// "3", "" and "7"; the empty entry fails to parse and is logged like any other
					// bad id.
					String[] registeredServerIdList = serverId.split(",");

					int noOfServers = registeredServerIdList.length;

					int i = 0;
					while (i < noOfServers) {
						try {
							// parseInt does not trim, so an id written as " 7" fails here and that
							// server is skipped.
							int registeredServerId = Integer.parseInt(registeredServerIdList[i]);
							int sev = -1;
							try {
								// Parsed again for every server; a missing or non-numeric severity
								// leaves sev at -1, which is passed on unchanged.
								sev = Integer.parseInt(severity);
							} catch (NumberFormatException e) {
								logger.debug("Inavlid severity value: " + severity + " for syslog server with id: " + serverId, e);
							}
							syslogServerService.sendToSyslogServer(registeredServerId, message, sev);
						}
						catch (Exception ex) {
							logger.error("Error while sending message to syslog server with id:  " + registeredServerIdList[i], ex);
						}

						i++;
					}

					// Reached even when every send failed, since per-server errors are caught
					// inside the loop.
					getConnectionUtil().commitCurrentConnection();
				}
				catch (Exception ex) {
					logger.error("Error while sending automatic response to syslog server[s]", ex);
					throw ex;
				}

				return retObj;
			}
		}, getUser(), -1);

		// Always null; whatever execute returns is not used.
		return null;
	}

	@Override
	public boolean isCompatibleWithEventType(String eventType)
	{
		// equalsIgnoreCase with a null argument returns false, so a null event type is rejected
		// too.
		if (!SyslogConstants.EVENT_TYPE_SUPPORTED_INSYSLOG.equalsIgnoreCase(eventType)) {
			return false;
		}
		return true;
	}

	/**
	 * The events are ignored; the text sent is always the configured message.
	 */
	@Override
	public void setEventInfos(List<EventInfo> events)
	{
	}

	/**
	 * @return the server
	 */
	public String getServer()
	{
		return server;
	}

	/**
	 * @param server
	 *            the server to set
	 */
	public void setServer(String server)
	{
		this.server = server;
	}

	/**
	 * @return the message
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}

	/**
	 * @return the severity
	 */
	public String getSeverity()
	{
		return severity;
	}

	/**
	 * @param severity
	 *            the severity to set
	 */
	public void setSeverity(String severity)
	{
		this.severity = severity;
	}

	/**
	 * @param serverId server id to set
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * @return server id
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * @return rulename
	 */
	public String getRulename() {
		return rulename;
	}

	/**
	 * @param rulename rule name to set
	 */
	public void setRulename(String rulename) {
		this.rulename = rulename;
	}

	/**
	 * @return rule name
	 */
	public String getRuleName() {
		return ruleName;
	}

	/**
	 * @param ruleName rule name to set
	 */
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public SyslogServerService getSyslogServerService() {

		return syslogServerService;
	}

	public void setSyslogServerService(SyslogServerService syslogServerService) {
		this.syslogServerService = syslogServerService;
	}

	public void setConnectionUtil(ScorConnectionUtil connectionUtil)
	{
		this.connectionUtil = connectionUtil;
	}

	public ScorConnectionUtil getConnectionUtil()
	{
		return connectionUtil;
	}
}
