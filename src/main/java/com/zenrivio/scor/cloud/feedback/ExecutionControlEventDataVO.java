package com.zenrivio.scor.cloud.feedback;

import java.util.List;

/**
 * One named event with a nullable host count and its list of ExecutionControlDataVO entries. The
 * list field is spelled executionContolList and its accessors follow that spelling, so bean-style
 * access sees the property under that name.
 */
public class ExecutionControlEventDataVO {
	private String name;
	private Integer hostCount;
	private List<ExecutionControlDataVO> executionContolList;
	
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
	public List<ExecutionControlDataVO> getExecutionContolList() {
		return executionContolList;
	}
	public void setExecutionContolList(
			List<ExecutionControlDataVO> executionContolList) {
		this.executionContolList = executionContolList;
	}
	
	
}
