package com.zenrivio.scor.common.log;

/**
 * One audit log entry kept in the thread's LoggingContext until ScorLogInterceptor writes it to
 * the host's audit log. The audit key is a resource key whose parent keys name the command, for
 * example "scor.command.x.audit".
 */
public class LogEntry {

	private final String auditKey;

	private final boolean success;

	private final int priority;

	private final String message;

	/**
	 * All fields are final, so an entry cannot change while it waits in the LoggingContext.
	 */
	public LogEntry(String auditKey, boolean success, int priority, String message) {
		this.auditKey = auditKey;
		this.success = success;
		this.priority = priority;
		this.message = message;
	}

	public String getAuditKey() {
		return auditKey;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getPriority() {
		return priority;
	}

	public String getMessage() {
		return message;
	}
}
