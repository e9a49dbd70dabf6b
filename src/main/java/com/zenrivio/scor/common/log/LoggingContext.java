package com.zenrivio.scor.common.log;

import com.zenrivio.scor.common.CommonUtilities;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * LoggingContext maintains a queue of LogEntry in a thread local.
 * Log entries are added to this context using {@link com.zenrivio.scor.common.log.ScorAuditLogManager}
 * and fetched from it by {@link com.zenrivio.scor.common.log.ScorLogInterceptor}, which does
 * the actual logging.
 *
 */
public class LoggingContext {
	
	/**
	 * Created lazily on the first addLog of each thread.
	 */
	private static final ThreadLocal<Queue<LogEntry>> logStore = new ThreadLocal<Queue<LogEntry>>();
		
	public static void addLog(LogEntry logEntry) {
			
			Queue<LogEntry> logEntries = logStore.get();
			if(logEntries == null) {
				logEntries = new LinkedBlockingDeque<LogEntry>();
				logStore.set(logEntries);
			}
			logEntries.add(logEntry);
	}
	
	/**
	 * Returns null if the queue is empty; throws NullPointerException if nothing was added on this
	 * thread since the last reset.
	 */
	public static LogEntry fetchNextLogEntry() {
		Queue<LogEntry> logEntries = logStore.get();	
		return logEntries.poll();
	}
	
	/**
	 * False when no queue exists yet, so calling it first avoids the null case in
	 * fetchNextLogEntry.
	 */
	public static boolean isMoreLogAvailable() {
		Queue<LogEntry> logEntries = logStore.get();
		return !CommonUtilities.isNullOrEmpty(logEntries);
	}
	
	/**
	 * Drops the whole queue, including entries never fetched.
	 */
	public static void resetLoggingContext() {
		logStore.set(null);
	}

}
