package com.zenrivio.scor.cloud.feedback;

import java.util.List;

/**
 * Carries a range given by two long bounds, eventsFrom and eventTo, that default to 0, together
 * with a list of ExecutionControlEventDataVO. It holds the same range fields and execution-control
 * list as EventPackageVO, but no EventDataVO list.
 */
public class ExecutionControlEventPackageVO {
	private long eventsFrom;
	private long eventTo;
	private List<ExecutionControlEventDataVO> executionControlEventList;
	
	public List<ExecutionControlEventDataVO> getExecutionControlEventList() {
		return executionControlEventList;
	}
	public void setExecutionControlEventList(
			List<ExecutionControlEventDataVO> executionControlEventList) {
		this.executionControlEventList = executionControlEventList;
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
}
