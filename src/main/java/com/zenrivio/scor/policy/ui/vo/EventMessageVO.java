package com.zenrivio.scor.policy.ui.vo;

import java.util.Map;

/**
 * Custom end-user notification message for one event (a policy section of type
 * "event-cust-msg"): the event name, the message text, whether the event is shown in a pop-up,
 * and the event attributes offered as placeholders in the message, keyed by their localized label
 * with the placeholder text ("{field}") as value. The settings shared by all messages are in
 * {@link EventMessageAttrVo}.
 */
public class EventMessageVO {

	private String event_name;

	private String event_msg;

	private Boolean showInPopUp;

	private Map<String, String> eventAttributes;

	/**
	 * The attribute map is kept as given, not copied.
	 */
	public EventMessageVO(String event_name, String event_msg, Boolean showInPopUp, Map<String, String> eventAttributes) {
		this.event_name = event_name;
		this.event_msg = event_msg;
		this.showInPopUp = showInPopUp;
		// Later changes the caller makes to the map show up in this message's placeholders.
		this.eventAttributes = eventAttributes;
	}

	public String getEvent_name() {
		return event_name;
	}

	public String getEvent_msg() {
		return event_msg;
	}

	public Boolean getShowInPopUp() {
		return showInPopUp;
	}

	public Map<String, String> getEventAttributes() {
		return eventAttributes;
	}

	/**
	 * Same field as equals: the event name.
	 */
	@Override
	public int hashCode() {
		// A null event name hashes to 0, consistent with equals treating two null names as equal.
		return (event_name == null) ? 0 : event_name.hashCode();
	}

	/**
	 * A message is identified by its event: two messages for the same event are equal whatever
	 * their text, so the messages of two policies pair up by event and one message per event is
	 * kept when message lists are merged.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EventMessageVO other = (EventMessageVO) obj;
		// Two messages without an event name are equal to each other and unequal to any named
		// message.
		if (event_name == null) {
			return other.event_name == null;
		}
		return event_name.equals(other.event_name);
	}

	@Override
	public String toString() {
		// The placeholder map is left out of this text.
		return "EventMessageVO [event_name=" + event_name + ", event_msg=" + event_msg + ", showInPopUp=" + showInPopUp
				+ "]";
	}
}
