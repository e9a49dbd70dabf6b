/*
 * Sends text messages to one syslog host through a log4j SyslogAppender built once in the
 * constructor. Each send binds that appender to a logger named after the current thread, logs at a
 * level chosen from a syslog severity, and then detaches it, so the logger holds no appender
 * between calls.
 */
package com.zenrivio.scor.syslog;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.net.SyslogAppender;

/**
 * SyslogServerImpl class implimenting SyslogServer interface methods.
 *
 *
 */
public class SyslogServerImpl implements SyslogServer
{
	/**
	 * log4j logger
	 */
	private static final Logger logger = Logger.getLogger(SyslogServer.class);

	/**
	 *  SYSLOG Logger
	 */
	private Logger syslogger = null;

	private SyslogAppender appender = null;

	/**
	 * Constructor 1
	 *
	 * @param server Syslog Server address
	 * @param port Syslog port
	 * @param facility SysLog facility type
	 * @param addrType type of the server address
	 */
	public SyslogServerImpl(String server, int port, int facility, String addrType)
	{
		init(server, port, facility, addrType);
	}

	private void init(String address, int port, int facility, String addrType)
	{
		// log4j returns one Logger per name, so instances created on same-named threads share it;
		// additivity off keeps messages out of parent appenders, and DEBUG lets every level from
		// getMatchingLevel through.
		syslogger = Logger.getLogger("SysLogger-"+Thread.currentThread().getName());
		if(null != syslogger){
			syslogger.setAdditivity(false);
			syslogger.setLevel(Level.DEBUG);
		}

		PatternLayout layout = new PatternLayout("%m");		
		String host = null;
		// E.g. IPv6 address h with port 514 becomes "[h]:514" and any other type "h:514"; a port
		// of zero or below leaves the address alone.
		if (port > 0) {
			if (SyslogConstants.REG_SERVER_PARAM_HOST_IPV6.equals(addrType)) {
				host = "[" + address + "]:" + port;
			}
			else {
				host = address + ":" + port;
			}
		}
		else {
			host = address;
		}
		this.appender = new SyslogAppender(layout, host, facility);

		logger.debug("created append for host = " + address + ", facility = " + facility + "; port = " + port);
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.syslog.SyslogServer#sendMessage(java.lang.String)
	 */
	@Override
	public void sendMessage(String message)
	{
		// -1 is below every valid severity, so the message is logged at DEBUG.
		sendMessage(message, -1);
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.syslog.SyslogServer#sendMessage(java.lang.String, int)
	 */
	@Override
	public void sendMessage(String message, int severity)
	{
		Level level = Level.DEBUG;
		if(severity >= 0)
			level = getMatchingLevel(severity);
		// Clearing first leaves only this instance's appender attached, even if the shared logger
		// still holds one from another instance.
		syslogger.removeAllAppenders();
		syslogger.addAppender(this.appender);
		syslogger.log(level, message);
		syslogger.removeAppender(this.appender);
	}

	/**
	 * Maps severity n to the level whose syslog equivalent is n, e.g. 2 gives AlertLevel.CRITICAL;
	 * values outside 0 to 7 fall back to DEBUG.
	 */
	private static Level getMatchingLevel(int severity)
	{
		Level retLevel = null;
		switch (severity) {
			case(0):
				retLevel = Level.FATAL;
				break;
			case(1):
				retLevel = AlertLevel.ALERT;
				break;
			case(2):
				retLevel = AlertLevel.CRITICAL;
				break;
			case (3):
				retLevel = Level.ERROR;
				break;
			case(4):
				retLevel = Level.WARN;
				break;
			case(5):
				retLevel = AlertLevel.NOTICE;
				break;
			case(6):
				retLevel = Level.INFO;
				break;
			case(7):
				retLevel = Level.DEBUG;
				break;
			default:
				retLevel = Level.DEBUG;
				break;
		}
		return retLevel;
	}
}
