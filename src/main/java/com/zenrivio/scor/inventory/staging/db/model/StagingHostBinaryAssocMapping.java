/*
 * Holds one agent GUID's staging record: an id, the partition number, and three timestamps for the
 * last update, sync and fetch. Equality and hashing look only at agentGuid. Two mappings with the
 * same GUID but different partitions or times therefore count as the same key in a hash-based set
 * or map. When such a map already holds an equal key, putting a new value there keeps the old key
 * object.
 */
package com.zenrivio.scor.inventory.staging.db.model;

import java.sql.Timestamp;

public class StagingHostBinaryAssocMapping {

	private Integer id;
	private String agentGuid;
	private Timestamp lastUpdateTime;
	private Timestamp lastSyncTime;
	private Timestamp lastFetchTime;
	private Integer partitionId;
	
	public StagingHostBinaryAssocMapping() {
	}

	/**
	 * Leaves id and all three timestamps null until their setters are called.
	 */
	public StagingHostBinaryAssocMapping(String agentGuid, Integer partitionId) {
		this.agentGuid = agentGuid;
		this.partitionId = partitionId;
	}
	
	public String getAgentGuid() {
		return agentGuid;
	}

	public void setAgentGuid(String agentGuid) {
		this.agentGuid = agentGuid;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Timestamp getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Timestamp lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Timestamp getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(Timestamp lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public Timestamp getLastFetchTime() {
		return lastFetchTime;
	}

	public void setLastFetchTime(Timestamp lastFetchTime) {
		this.lastFetchTime = lastFetchTime;
	}

	public Integer getPartitionId() {
		return partitionId;
	}

	public void setPartitionId(Integer partitionId) {
		this.partitionId = partitionId;
	}

	@Override
	public int hashCode() {
		// Only agentGuid feeds the hash, so it stays consistent with equals. A null GUID hashes to
		// 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((agentGuid == null) ? 0 : agentGuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact runtime classes means an instance of a subclass is never equal to an
		// instance of this class, even with the same GUID.
		if (getClass() != obj.getClass())
			return false;
		StagingHostBinaryAssocMapping other = (StagingHostBinaryAssocMapping) obj;
		if (agentGuid == null) {
			if (other.agentGuid != null)
				return false;
		} else if (!agentGuid.equals(other.agentGuid))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The id field is left out of this text.
		return "StagingHostBinaryAssocMapping [agentGuid=" + agentGuid + ", partitionId=" + partitionId +
						", lastUpdateTime=" + lastUpdateTime + ", lastSyncTime=" + lastSyncTime + ", lastFetchTime=" +
						lastFetchTime + "]";
	}
}
