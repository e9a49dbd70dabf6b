/*
 * Holds event-name string constants and three read-only lists that group them by category.
 * READ_DENIED and WRITE_DENIED appear in both scor_cc_events and scor_ac_events, so one name can
 * belong to more than one group.
 */
package com.zenrivio.scor.event;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EventNames {
	
	public static final String EVENT_NAME_VASR_VIOLATION_DETECTED = "VASR_VIOLATION_DETECTED";
	public static final String EVENT_NAME_ACTX_INSTALL_PREVENTED = "ACTX_INSTALL_PREVENTED";
	public static final String EVENT_NAME_EXECUTION_DENIED = "EXECUTION_DENIED";
	public static final String EVENT_NAME_WRITE_DENIED = "WRITE_DENIED";
	public static final String EVENT_NAME_READ_DENIED = "READ_DENIED";
	public static final String EVENT_NAME_PROCESS_HIJACKED = "PROCESS_HIJACKED";
	public static final String EVENT_NAME_NX_VIOLATION_DETECTED = "NX_VIOLATION_DETECTED";
	public static final String EVENT_NAME_PKG_MODIFICATION_PREVENTED = "PKG_MODIFICATION_PREVENTED";
	/** Malicious file events constants  */
	public static final String EVENT_NAME_MALICIOUS_FILE_FOUND = "MALICIOUS_FILE_FOUND";
	public static final String EVENT_NAME_MALICIOUS_FILE_IS_TRUSTED = "MALICIOUS_FILE_IS_TRUSTED";
	
	public static final String EVENT_NAME_PREVENTED_FILE_EXECUTION = "PREVENTED_FILE_EXECUTION";
	public static final String EVENT_NAME_OBSERVED_FILE_EXECUTION = "OBSERVED_FILE_EXECUTION";

    
	/**
	 * Read-only because Collections.unmodifiableList wraps the fixed-size Arrays.asList view, so
	 * add, remove and set all throw UnsupportedOperationException; callers that need a changed
	 * group must copy it first.
	 */
	public final static List<String> scor_cc_events = Collections.unmodifiableList(Arrays.asList(
			EVENT_NAME_READ_DENIED,
			EVENT_NAME_WRITE_DENIED
	));

	
	/**
	 * Holds ten of the twelve constants above, leaving out only the two malicious-file names. The
	 * order is the order listed here, so WRITE_DENIED sits at index 0.
	 */
	public final static List<String> scor_ac_events = Collections.unmodifiableList(Arrays.asList(
			EVENT_NAME_WRITE_DENIED,
			EVENT_NAME_READ_DENIED,
			EVENT_NAME_EXECUTION_DENIED,
			EVENT_NAME_PROCESS_HIJACKED,
			EVENT_NAME_NX_VIOLATION_DETECTED,
			EVENT_NAME_VASR_VIOLATION_DETECTED,
			EVENT_NAME_ACTX_INSTALL_PREVENTED, 
			EVENT_NAME_PKG_MODIFICATION_PREVENTED,
			EVENT_NAME_PREVENTED_FILE_EXECUTION,
			EVENT_NAME_OBSERVED_FILE_EXECUTION 
	));
	
	/**
	 * The two malicious-file names, neither of which is in scor_ac_events; membership checks on
	 * these lists compare exact, case-sensitive strings.
	 */
	public final static List<String> mailicousEvents = Collections.unmodifiableList(Arrays.asList(
			EVENT_NAME_MALICIOUS_FILE_FOUND,
			EVENT_NAME_MALICIOUS_FILE_IS_TRUSTED
	));
}
