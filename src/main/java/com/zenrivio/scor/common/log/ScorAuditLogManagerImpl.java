/*
 * Queues each audit entry in the thread-local LoggingContext instead of writing it immediately,
 * and echoes the entry at debug level.
 */
package com.zenrivio.scor.common.log;

import com.zenrivio.scor.common.SCLogger;

import org.apache.log4j.Logger;

public class ScorAuditLogManagerImpl implements ScorAuditLogManager {
	
	private static final Logger logger = SCLogger.getLogger();
	


	public void writeToAuditLog(String auditKey, String message, boolean success, int priority) {

		// Entries are kept in the thread's logging context until they are written out
		LogEntry logEntry = new LogEntry(auditKey, success, priority, message);
		LoggingContext.addLog(logEntry);
	    // The guard skips building the concatenated string when debug logging is off.
	    if (logger.isDebugEnabled()) {
	      logger.debug("AuditLog: key=" + auditKey
	            + ", msg=" + message
	            + ", success=" + success
	            + ", priority=" + priority);
	    }		
	}

}
