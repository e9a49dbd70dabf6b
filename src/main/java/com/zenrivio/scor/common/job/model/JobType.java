package com.zenrivio.scor.common.job.model;

/**
 * Kinds of jobs the job managers schedule; the value is a readable name for logs.
 */
public enum JobType
{
	/**
	 * getValue gives the readable name, while toString still gives the constant name.
	 */
	INVENTORY_PROCESSING_JOB("Inventory processing"),
	
	INVENTORY_SYNC_JOB("Inventory sync"),
	
	INVENTORY_UPLOAD_JOB("Inventory upload");
	
	private final String value;
	
	private JobType(String value)
	{
		this.value = value;
	}
	
	public String getValue()
	{
		return value;
	}
}
