/*
 * Gives concrete event-to-rule generators shared pre-checks on an event: whether it carries a
 * SHA-1 checksum, whether its name marks it as an updater-type event, and a guard that stops rule
 * creation for a critical process by throwing.
 */
package com.zenrivio.scor.event.manager;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.util.EventUtil;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.manager.ObservationUtil;

import org.apache.log4j.Logger;

public abstract class AbstractEventToPolicyRulesGenerator implements
		EventToPolicyRulesGenerator {

	private static final Logger logger = SCLogger.getLogger();

	protected void abortIfCriticalProc(Event event) {
		String binaryPath = event.getEvtFileName();
		// For write-denied events the program name replaces the file name as the path checked;
		// every other event is checked by its file name.
		if (EventUtil.isWriteDeniedEvent(event)) {
			binaryPath = event.getEvtProgName();
		}
		boolean isCriticalProc = ObservationUtil.isCriticalProcess(binaryPath);
		if (isCriticalProc) {
			logger.error("updater rule is not allowed for critical process:"
					+ binaryPath);
			// The path is logged before throwing, so it is recorded even though callers only see
			// the SA_ERROR_CRITICAL_PROC_UPDATER return code.
			throw new ScorException(
					ScorReturnCodes.SA_ERROR_CRITICAL_PROC_UPDATER);
		}
	}

	public boolean isUpdaterTypeEvent(Event event) {
		// Exact, case-sensitive match on either name; a null event name yields false.
		return ("WRITE_DENIED".equals(event.getEvtName()) || "PKG_MODIFICATION_PREVENTED"
				.equals(event.getEvtName()));
	}

	public boolean isChecksumPresent(Event event) {
		return (CommonUtilities.isNotEmpty(EventUtil.getSha1From(event)));
	}

}
