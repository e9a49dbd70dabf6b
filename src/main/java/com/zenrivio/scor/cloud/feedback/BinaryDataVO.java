/*
 * Describes one binary by path and SHA-1 string, with nullable event and host counts. It has no
 * equals or hashCode, so lists and sets compare instances by identity.
 */
package com.zenrivio.scor.cloud.feedback;

public class BinaryDataVO {
	private String path;
	private String sha1;
	private Integer eventCount;
	private Integer hostCount;
		
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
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
	
}
