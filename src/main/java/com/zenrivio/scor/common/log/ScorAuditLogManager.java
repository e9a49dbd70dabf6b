/*
 * Contract for recording an audit entry under a key, with a message, a success flag and a
 * priority.
 */
package com.zenrivio.scor.common.log;

public interface ScorAuditLogManager {
	

	void writeToAuditLog(String auditKey, String message , boolean success, int priority);

}
