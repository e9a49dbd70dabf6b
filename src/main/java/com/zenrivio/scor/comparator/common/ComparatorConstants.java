/*
 * Holds shared constants for the policy comparator: resource keys, HTML fragments and a color for
 * marking differences, plus two lookup tables built once in the static initializer. Each table is
 * filled into a local HashMap and then published only through an unmodifiable view, so callers can
 * read it but any put or remove throws UnsupportedOperationException.
 */
package com.zenrivio.scor.comparator.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ComparatorConstants {

	/**
	 * Maps an event name such as READ_DENIED to its localized message key; each key is the prefix
	 * scor.policy.general.tab.eventsCustomMessage.event. followed by the event name, and get
	 * returns null for unlisted events.
	 */
	public static final Map<String, String> eventToResourceKeyMap;
	/**
	 * Holds the same resource key as SEPERATOR_KEY.
	 */
	public static final String colonSeperatorResourceKey = "scor.comparator.colonSeperator";
	/**
	 * Gives each feature name a sort position from 2 (activex) to 12 (sau); sorting by these
	 * values puts, for example, mp-casp (5) before ob-logging (8). Unlisted names get null from
	 * get.
	 */
	public static final Map<String, Integer> featureNameToDisplayOrderMap;
	public static final String HTML_BREAK = "<br>";
	public static final String EMPTY_STRING_PATTERN = "---"; 

	public static final String DIFF_COLOR = "red";
	public static final String SEPERATOR_KEY = "scor.comparator.colonSeperator";
	static{
		Map<String, String> tempEventToResourceKeyMap = new HashMap<>();
		tempEventToResourceKeyMap.put("ACTX_INSTALL_PREVENTED", "scor.policy.general.tab.eventsCustomMessage.event.ACTX_INSTALL_PREVENTED");
		tempEventToResourceKeyMap.put("EXECUTION_DENIED", "scor.policy.general.tab.eventsCustomMessage.event.EXECUTION_DENIED");
		tempEventToResourceKeyMap.put("NX_VIOLATION_DETECTED", "scor.policy.general.tab.eventsCustomMessage.event.NX_VIOLATION_DETECTED");
		tempEventToResourceKeyMap.put("PKG_MODIFICATION_PREVENTED", "scor.policy.general.tab.eventsCustomMessage.event.PKG_MODIFICATION_PREVENTED");
		tempEventToResourceKeyMap.put("PROCESS_HIJACKED", "scor.policy.general.tab.eventsCustomMessage.event.PROCESS_HIJACKED");
		tempEventToResourceKeyMap.put("READ_DENIED", "scor.policy.general.tab.eventsCustomMessage.event.READ_DENIED");
		tempEventToResourceKeyMap.put("VASR_VIOLATION_DETECTED", "scor.policy.general.tab.eventsCustomMessage.event.VASR_VIOLATION_DETECTED");
		tempEventToResourceKeyMap.put("WRITE_DENIED", "scor.policy.general.tab.eventsCustomMessage.event.WRITE_DENIED");
		tempEventToResourceKeyMap.put("PREVENTED_FILE_EXECUTION", "scor.policy.general.tab.eventsCustomMessage.event.PREVENTED_FILE_EXECUTION");
		tempEventToResourceKeyMap.put("BLOCKED_PROCESS_INTERACTIVE_MODE", "scor.policy.general.tab.eventsCustomMessage.event.BLOCKED_PROCESS_INTERACTIVE_MODE");
		eventToResourceKeyMap = Collections.unmodifiableMap(tempEventToResourceKeyMap);

		Map <String, Integer> tempFeatureNameToDisplayOrderMap = new HashMap<>();
		tempFeatureNameToDisplayOrderMap.put("activex", 2);
		tempFeatureNameToDisplayOrderMap.put("execution-control", 3);
		tempFeatureNameToDisplayOrderMap.put("mp", 4);
		tempFeatureNameToDisplayOrderMap.put("mp-casp", 5);
		tempFeatureNameToDisplayOrderMap.put("mp-nx", 6);
		tempFeatureNameToDisplayOrderMap.put("mp-vasr", 7);
		tempFeatureNameToDisplayOrderMap.put("ob-logging", 8);
		tempFeatureNameToDisplayOrderMap.put("pkg-ctrl", 9);
		tempFeatureNameToDisplayOrderMap.put("pkg-ctrl-bypass", 10);
		tempFeatureNameToDisplayOrderMap.put("pkg-ctrl-allow-uninstall", 11);
		tempFeatureNameToDisplayOrderMap.put("sau", 12);
		
		featureNameToDisplayOrderMap = Collections.unmodifiableMap(tempFeatureNameToDisplayOrderMap);
	}
}
