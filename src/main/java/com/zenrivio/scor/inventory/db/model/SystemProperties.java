package com.zenrivio.scor.inventory.db.model;

import java.sql.Timestamp;

/**
 * Per agent inventory properties, keyed by agentGuid, with the same defaults for memory and fetch
 * status as InventorySystem.
 */
public class SystemProperties
{
	private String agentGuid;
	private Timestamp invFetchTime;
	/**
	 * Defaults to zero memory and the NOT_FETCHED status value, so a row created without these
	 * reads as not yet fetched.
	 */
	private Integer memoryRequired = 0;
	private Integer inventoryFetchStatus = InventoryFetchStatus.NOT_FETCHED.getValue();

	public SystemProperties()
	{
	}

	/**
	 * Sets only the guid and fetch time. Memory and status keep their defaults.
	 */
	public SystemProperties (String agentGuid, Timestamp invFetchTime)
	{
		this.agentGuid = agentGuid;
		this.invFetchTime = invFetchTime;
	}

	/**
	 * @return the agentGuid
	 */
	public String getAgentGuid ()
	{
		return agentGuid;
	}

	/**
	 * @param agentGuid the agentGuid to set
	 */
	public void setAgentGuid (String agentGuid)
	{
		this.agentGuid = agentGuid;
	}

	/**
	 * @return the invFetchTime
	 */
	public Timestamp getInvFetchTime ()
	{
		return invFetchTime;
	}

	/**
	 * @param invFetchTime the invFetchTime to set
	 */
	public void setInvFetchTime (Timestamp invFetchTime)
	{
		this.invFetchTime = invFetchTime;
	}

	/**
	 * @return the memoryRequired
	 */
	public Integer getMemoryRequired ()
	{
		return memoryRequired;
	}

	/**
	 * @param memoryRequired the memoryRequired to set
	 */
	public void setMemoryRequired (Integer memoryRequired)
	{
		this.memoryRequired = memoryRequired;
	}

	/**
	 * @return the inventoryFetchStatus
	 */
	public Integer getInventoryFetchStatus ()
	{
		return inventoryFetchStatus;
	}

	/**
	 * @param inventoryFetchStatus the inventoryFetchStatus to set
	 */
	public void setInventoryFetchStatus (Integer inventoryFetchStatus)
	{
		this.inventoryFetchStatus = inventoryFetchStatus;
	}

}
