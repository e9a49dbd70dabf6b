package com.zenrivio.scor.cloud;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Constants and the process-wide locks of the cloud feedback and cloud sync jobs.
 */
public class CloudConstants {

	/** One feedback run of each kind at a time. */
	public static final Lock eventFeedbackLock = new ReentrantLock();
	public static final Lock inventoryFeedbackLock = new ReentrantLock();
	public static final Lock policyFeedbackLock = new ReentrantLock();
	public static final Lock policyDiscoveryFeedbackLock = new ReentrantLock();

	/** Serialises every sync of binary details from the cloud. */
	public static final Object cloudSyncingGlobalLock = new Object();

	/**
	 * Regular expression to replacement, applied in this order with replaceFirst to each file path
	 * sent to the cloud: the user's name in a profile folder is replaced, so no personal data
	 * leaves the server.
	 */
	public static final Map<String, String> FILE_PATH_PIA_REMOVAL_REGEX;

	static {
		// A LinkedHashMap keeps the rules in the order they are applied.
		Map<String, String> regexes = new LinkedHashMap<String, String>();
		// Each "\\\\" in the source matches one backslash in the path. For example,
		// "C:\Users\someone\app.exe" becomes "C:\Users\<user>\app.exe".
		regexes.put("(?i)^([a-z]:\\\\(?:users|documents and settings)\\\\)[^\\\\]+", "$1<user>");
		// Also case-insensitive, so "/Users/someone/x" becomes "/Users/<user>/x".
		regexes.put("(?i)^(/(?:home|users)/)[^/]+", "$1<user>");
		FILE_PATH_PIA_REMOVAL_REGEX = Collections.unmodifiableMap(regexes);
	}

	private CloudConstants() {
	}
}
