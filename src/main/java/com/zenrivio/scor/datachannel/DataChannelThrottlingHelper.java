/*
 * Builds the values for throttling events. decideValueOfEventStatus turns the previous status
 * string into the next warning count, and getEventNumberFrom reads the old count.
 * populateScorEvent stores that count on a database Event, together with the throttling type's id,
 * name and display key. populateEpoEvent fills a ThreatEvent with fixed category, action and
 * severity values.
 */
package com.zenrivio.scor.datachannel;

import com.zenrivio.epo.notifications.model.ThreatEvent;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.event.EventConstants;
import com.zenrivio.scor.event.db.model.Event;

public class DataChannelThrottlingHelper {

	public static final String DUMMY_VALUE_FOR_RESOLVED_EVENT = "dummy";

	public static final String VALUE_RESOLVED = "scor.datachannel.congestion.resolved";

	//EVENT status will be increase by 1 for every previous event, capped at maxValueOfWarningEvents
	// will be start with 1 when there is no previous event or it is resolved, a dummy previous value gives 100
	public static String decideValueOfEventStatus(String previousEventStatus, int maxValueOfWarningEvents) {

		// Null, empty or the resolved marker (matched ignoring case) restarts the count at 1.
		if(CommonUtilities.isNullOrEmpty(previousEventStatus) || VALUE_RESOLVED.equalsIgnoreCase(previousEventStatus))
			return "1";

		// Checked before parsing, since the last character of this marker is not a digit and would
		// make parseInt throw.
		if(DUMMY_VALUE_FOR_RESOLVED_EVENT.equals(previousEventStatus))
			return "100";

		int dayNumber = getEventNumberFrom(previousEventStatus);

		dayNumber = dayNumber + 1;

		// Example with a maximum of 5: previous "3" gives "4", and previous "5" gives 6, which is
		// cut back to "5".
		if(dayNumber > maxValueOfWarningEvents)
			dayNumber = maxValueOfWarningEvents;

		return "" + dayNumber;
	}

	public static void populateEpoEvent(ThreatEvent event, String agentGuid, EventConstants.THROTTLING_EVENT_TYPE throttlingType) {
		event.setAgentGUID(agentGuid);
		event.setThreatEventID(throttlingType.getEventId());
		event.setThreatCategory("ops.scor");
		event.setThreatActionTaken("none");
		event.setThreatHandled(false);
		event.setThreatName(throttlingType.getEventName());
		event.setThreatType("");
		event.setThreatSeverity(4);
	}

	public static void populateScorEvent(Event event, String dataType, EventConstants.THROTTLING_EVENT_TYPE throttlingType, String agentGuid,
			String previousEventStatus, int maxValueOfWarningEvents) {
		event.setAgentGUID(agentGuid);
		// The stored value comes from previousEventStatus, so the caller must pass the status of
		// the event before this one.
		event.setEvtValue1(decideValueOfEventStatus(previousEventStatus, maxValueOfWarningEvents));
		event.setEventId(throttlingType.getEventId());
		event.setEvtName(throttlingType.getEventName());
		event.setEvtDisplayKey(throttlingType.getDisplayKey());
		// The data type name is kept in the file-name field of the event.
		event.setEvtFileName(dataType);
		event.setSeverity(4);
	}

	public static int getEventNumberFrom(String previousEventStatus) {
		if(CommonUtilities.isNullOrEmpty(previousEventStatus) || VALUE_RESOLVED.equalsIgnoreCase(previousEventStatus))
			return 0;

		// Only the final character is parsed as the count, so "3" gives 3. A non-digit last
		// character throws NumberFormatException.
		String dayNumber = previousEventStatus.substring(previousEventStatus.length() - 1);
		return Integer.parseInt(dayNumber);
	}

}
