package com.zenrivio.scor.cloud.feedback;

import java.util.List;

/**
 * Bundles a range given by two long bounds with a list of EventDataVO and a list of
 * ExecutionControlEventDataVO. The bounds default to 0 and the lists to null until set. The field
 * names eventsFrom and eventTo differ in plural form, and each accessor follows its field's
 * spelling.
 */
public class EventPackageVO {
	private long eventsFrom;
	private long eventTo;
	private List<EventDataVO> eventList;
	private List<ExecutionControlEventDataVO> executionControlEventList;
	
	
	
	public List<EventDataVO> getEventList() {
		return eventList;
	}
	public void setEventList(List<EventDataVO> eventList) {
		this.eventList = eventList;
	}
	public long getEventsFrom() {
		return eventsFrom;
	}
	public void setEventsFrom(long eventsFrom) {
		this.eventsFrom = eventsFrom;
	}
	public long getEventTo() {
		return eventTo;
	}
	public void setEventTo(long eventTo) {
		this.eventTo = eventTo;
	}
	public List<ExecutionControlEventDataVO> getExecutionControlEventList() {
		return executionControlEventList;
	}
	public void setExecutionControlEventList(
			List<ExecutionControlEventDataVO> executionControlEventList) {
		this.executionControlEventList = executionControlEventList;
	}
}
