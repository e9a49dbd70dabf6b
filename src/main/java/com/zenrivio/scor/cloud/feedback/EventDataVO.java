package com.zenrivio.scor.cloud.feedback;

import java.util.List;

/**
 * One named event with a nullable host count and the list of BinaryDataVO entries tied to it. The
 * setter keeps the list reference as passed, so later changes to that list show through the
 * getter.
 */
public class EventDataVO {
	private String name;
	private Integer hostCount;
	private List<BinaryDataVO> binaryList;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getHostCount() {
		return hostCount;
	}
	public void setHostCount(Integer hostCount) {
		this.hostCount = hostCount;
	}
	public List<BinaryDataVO> getBinaryList() {
		return binaryList;
	}
	public void setBinaryList(List<BinaryDataVO> binaryList) {
		this.binaryList = binaryList;
	}
	
	
}
