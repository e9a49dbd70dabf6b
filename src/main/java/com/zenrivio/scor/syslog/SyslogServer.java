package com.zenrivio.scor.syslog;

/**
 * SyslogServer interface
 */
public interface SyslogServer
{
	/**
	 * Sends a string message to the syslog server represented by the underlying
	 * instance.
	 * 
	 * @param message
	 *            The message to be sent to the syslog server
	 */
	public void sendMessage(String message);

	/**
	 * severity is a syslog severity from 0 to 7; a negative value sends at DEBUG.
	 */
	public void sendMessage(String message, int severity);
}
