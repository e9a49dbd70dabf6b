package com.zenrivio.scor.cloud.feedback;

/**
 * Pairs a file path with a host count. The path is read and written through getValue and setValue,
 * so bean-style access sees it as the property value, not filePath.
 */
public class FilePathEntryVO {
	private String filePath;
	private int hostCount;
	
	public FilePathEntryVO(){
		
	}
	public FilePathEntryVO(String filePath, int hostCount){
		this.filePath = filePath;
		this.hostCount = hostCount;
	}
	
	public int getHostCount() {
		return hostCount;
	}
	
	public void setHostCount(int hostCount) {
		this.hostCount = hostCount;
	}
	
	public String getValue() {
		return filePath;
	}
	
	public void setValue(String value) {
		this.filePath = value;
	}
	
}
