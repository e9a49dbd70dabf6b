/*
 * Carries, for one binary, how many systems allow it and how many ban it, plus when the binary was
 * added. All values are set through setters, and equals and hashCode look only at binaryId, so two
 * instances for the same binary match even when their counts or times differ.
 */
package com.zenrivio.scor.inventory.db.model;

import java.sql.Timestamp;

public class InventoryBinaryExecutionStatus {

	private int binaryId;
	private int allowedSystemCount;
	private int bannedSystemCount;
	private Timestamp binaryAdditionTime;

	public int getBinaryId() {
		return binaryId;
	}

	public void setBinaryId(int binaryId) {
		this.binaryId = binaryId;
	}

	public int getAllowedSystemCount() {
		return allowedSystemCount;
	}

	public void setAllowedSystemCount(int allowedSystemCount) {
		this.allowedSystemCount = allowedSystemCount;
	}

	public int getBannedSystemCount() {
		return bannedSystemCount;
	}

	public void setBannedSystemCount(int bannedSystemCount) {
		this.bannedSystemCount = bannedSystemCount;
	}

	/**
	 * Uses binaryId alone to stay consistent with equals; for binaryId 5 the result is 31 * 1 + 5
	 * = 36.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + binaryId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InventoryBinaryExecutionStatus other = (InventoryBinaryExecutionStatus) obj;
		if (binaryId != other.binaryId)
			return false;
		return true;
	}

	public Timestamp getBinaryAdditionTime() {
		return binaryAdditionTime;
	}

	public void setBinaryAdditionTime(Timestamp binaryAdditionTime) {
		this.binaryAdditionTime = binaryAdditionTime;
	}

}
