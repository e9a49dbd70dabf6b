package com.zenrivio.scor.cloud.feedback;

/**
 * Records one process execution: process name, SHA-1 string, parent process name, command-line
 * argument, and nullable event and host counts. It is built either empty through the no-arg
 * constructor and filled by setters, or all at once through the six-argument constructor. All six
 * fields take part in equals and hashCode, so instances can be de-duplicated in sets or used as
 * map keys.
 */
public class ExecutionControlDataVO {
	private String processName;
	private String sha1;
	private String parentProcessName;
	private String commandLineArgument;
	private Integer eventCount;
	private Integer hostCount;
	
	/**
	 * Leaves every field null, for callers that fill the object through setters.
	 */
	public ExecutionControlDataVO() {
		
	}
	
	/**
	 * Stores the arguments in the order the fields are declared; no argument is checked, so any of
	 * them may be null.
	 */
	public ExecutionControlDataVO(String processName, String sha1, String parentProcessName, String commandLineArgument, Integer eventCount, Integer hostCount){
		this.processName = processName;
		this.sha1 = sha1;
		this.parentProcessName = parentProcessName;
		this.commandLineArgument = commandLineArgument;
		this.eventCount = eventCount;
		this.hostCount = hostCount;
	}
	
	public String getProcessName() {
		return processName;
	}
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	public String getParentProcessName() {
		return parentProcessName;
	}
	public void setParentProcessName(String parentProcessName) {
		this.parentProcessName = parentProcessName;
	}
	public String getCommandLineArgument() {
		return commandLineArgument;
	}
	public void setCommandLineArgument(String commandLineArgument) {
		this.commandLineArgument = commandLineArgument;
	}
	public Integer getEventCount() {
		return eventCount;
	}
	public void setEventCount(Integer eventCount) {
		this.eventCount = eventCount;
	}
	public Integer getHostCount() {
		return hostCount;
	}
	public void setHostCount(Integer hostCount) {
		this.hostCount = hostCount;
	}
	public String getSha1() {
		return sha1;
	}
	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}
	
	/**
	 * Folds the six fields with multiplier 31 in the order commandLineArgument, eventCount,
	 * hostCount, parentProcessName, processName, sha1, counting null as 0; with all null the
	 * result is 31^6 = 887503681. Changing any field after the object is placed in a hash-based
	 * set or map changes this value, so the entry would no longer be found.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((commandLineArgument == null) ? 0 : commandLineArgument.hashCode());
		result = prime * result + ((eventCount == null) ? 0 : eventCount.hashCode());
		result = prime * result + ((hostCount == null) ? 0 : hostCount.hashCode());
		result = prime * result + ((parentProcessName == null) ? 0 : parentProcessName.hashCode());
		result = prime * result + ((processName == null) ? 0 : processName.hashCode());
		result = prime * result + ((sha1 == null) ? 0 : sha1.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals this class.
		if (getClass() != obj.getClass())
			return false;
		ExecutionControlDataVO other = (ExecutionControlDataVO) obj;
		// Each field pair matches when both are null or when equals holds; the first mismatch
		// returns false.
		if (commandLineArgument == null) {
			if (other.commandLineArgument != null)
				return false;
		} else if (!commandLineArgument.equals(other.commandLineArgument))
			return false;
		if (eventCount == null) {
			if (other.eventCount != null)
				return false;
		} else if (!eventCount.equals(other.eventCount))
			return false;
		if (hostCount == null) {
			if (other.hostCount != null)
				return false;
		} else if (!hostCount.equals(other.hostCount))
			return false;
		if (parentProcessName == null) {
			if (other.parentProcessName != null)
				return false;
		} else if (!parentProcessName.equals(other.parentProcessName))
			return false;
		if (processName == null) {
			if (other.processName != null)
				return false;
		} else if (!processName.equals(other.processName))
			return false;
		if (sha1 == null) {
			if (other.sha1 != null)
				return false;
		} else if (!sha1.equals(other.sha1))
			return false;
		return true;
	}
	
	
}
