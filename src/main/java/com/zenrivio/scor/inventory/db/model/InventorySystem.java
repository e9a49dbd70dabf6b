package com.zenrivio.scor.inventory.db.model;

import java.sql.Timestamp;

/**
 * This class represents an SCOR System
 */
public class InventorySystem  {

	/**
	 * A system row in the inventory, identified by systemId alone for equality and hashing.
	 */
	private Integer systemId;
	private Integer parentID;
	private String agentGuid;
	private String systemName;
	private String groupPath;
	/**
	 * New instances start at zero memory and at the NOT_FETCHED status value, so an unset system
	 * reads as never fetched.
	 */
	private Integer memoryRequired = 0;
	private Integer inventoryFetchStatus = InventoryFetchStatus.NOT_FETCHED.getValue();

	private Timestamp lastSuccessfulInventoryFetch;

	public InventorySystem()
	{
	}

	/**
	 * Leaves parentID, groupPath and the fetch timestamp null, with the defaults above for memory
	 * and status.
	 */
	public InventorySystem (Integer systemId, String systemName, String agentGuid)
	{
		this.systemId = systemId;
		this.systemName = systemName;
		this.agentGuid = agentGuid;
	}

	/**
	 * @return the parentID
	 */
	public Integer getParentID ()
	{
		return parentID;
	}

	/**
	 * @param parentID the parentID to set
	 */
	public void setParentID (Integer parentID)
	{
		this.parentID = parentID;
	}

	/**
	 * @return the systemName
	 */
	public String getSystemName ()
	{
		return systemName;
	}

	/**
	 * @param systemName the systemName to set
	 */
	public void setSystemName (String systemName)
	{
		this.systemName = systemName;
	}

	/**
	 * @return the lastSuccessfulInventoryFetch
	 */
	public Timestamp getLastSuccessfulInventoryFetch ()
	{
		return lastSuccessfulInventoryFetch;
	}

	/**
	 * @param lastSuccessfulInventoryFetch the lastSuccessfulInventoryFetch to set
	 */
	public void setLastSuccessfulInventoryFetch (Timestamp lastSuccessfulInventoryFetch)
	{
		this.lastSuccessfulInventoryFetch = lastSuccessfulInventoryFetch;
	}

	/**
	 * @return the groupPath
	 */
	public String getGroupPath ()
	{
		return groupPath;
	}

	/**
	 * @param groupPath the groupPath to set
	 */
	public void setGroupPath (String groupPath)
	{
		this.groupPath = groupPath;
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
	 * @return the systemId
	 */
	public Integer getSystemId ()
	{
		return systemId;
	}

	/**
	 * @param systemId the systemId to set
	 */
	public void setSystemId (Integer systemId)
	{
		this.systemId = systemId;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode ()
	{
		// Hashes systemId only, to stay consistent with equals. Two systems with null ids hash
		// alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((systemId == null) ? 0 : systemId.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals (Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals an InventorySystem with the same
		// id.
		if (getClass () != obj.getClass ())
			return false;
		InventorySystem other = (InventorySystem) obj;
		// Two systems that both have a null systemId compare equal. Unsaved instances would
		// therefore collapse together in a set.
		if (systemId == null) {
			if (other.systemId != null)
				return false;
		}
		else if (!systemId.equals (other.systemId))
			return false;
		return true;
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
