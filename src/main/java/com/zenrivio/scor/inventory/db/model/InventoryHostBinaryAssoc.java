package com.zenrivio.scor.inventory.db.model;

import com.zenrivio.scor.inventory.InventoryConstants;

import java.sql.Timestamp;

/**
 * Entity representing an Association between a binary and a host, as
 * known by Inventory.
 */
public class InventoryHostBinaryAssoc {

	// Identifier
	private Long id;
	// Full path to the binary
	private String binaryPath;
	// True (1) if the binary was allowed to execute when this host ran it,
	// false (0) will indicate this host has a permission to run, but the execution was blocked.
	private boolean executionStatus;
	// Date/time this association was last fetched from Inventory
	private Timestamp fetchTime;
	// Is this binary explicitly allowed/blocked by checksum?
	private Integer isAllowedByChecksum;
	// Is this binary explicitly allowed by certificate?
	private boolean isAllowedByCert;
	// Is this binary explicitly allowed/blocked by name?
	private Integer isAllowedByName;
	// Is this binary allowed by a trusted path?
	private boolean isAllowedByTrustedPath;
	// Is this binary solidified?
	private Integer isSolidified;
	// Is this binary an updater?
	private boolean isUpdater;
	// Is this binary a system file?
	private boolean isSystemFile;

	// Binary ID
	private Integer binaryId;

	// Host GUID
	private String agentGuid;
	// Host Name
	private String systemName;
	// Action gleaned from the File Activity that caused this association
	private String action;
	// Timestamp when this binary was added to inventory by this system
	private Timestamp binaryAdditionTime;
	
	// The current time when the system is polling the inventory
	private Timestamp fileInvTime;
	// Foreign Key reference from SCOR_MASTER_BINARY_PATH.ID
	private Integer binaryPathId;
	// ID of the partition in the table
	private Integer partitionId;
	
	
	/**
	 * Solidification status codes.
	 */
	public static enum SOLIDIFICATION_STATUS {
		/**
		 * getValue returns the explicit codes 0, 1 and 2, which happen to match the ordinals. Keep
		 * them explicit so that reordering the constants does not change the stored codes.
		 */
		SOLODIFIED(0),
		UNSOLIDIFIED(1),
		PENDING(2);
		
		
		Integer value = null;
		
		SOLIDIFICATION_STATUS(Integer value) {
			this.value = value;
		}
		
		public Integer getValue() {
			return value;
		}
		
	}
	
		
	/**
	 * Gets the "Execution Permission" for this association - an enumeration of
	 * the combination of the isAllowed/isBanned fields that applies to this
	 * specific host/binary association.
	 * 
	 * @return A message key describing why this host is allowed or not
	 *         allowed by this binary based on the ban/allow properties
	 */
	public String getExecutionPermission() {
		// executionStatus picks the allowBy or banBy prefix, and the suffix comes from the
		// precedence rules below. For example, an allowed row with a certificate rule and no
		// checksum rule gets "scor.inventory.execution.permission.allowBy." followed by CERT's
		// string form.
		return getExecutionStatus()?"scor.inventory.execution.permission.allowBy."+getExecutionPermissionValue():
									"scor.inventory.execution.permission.banBy."+getExecutionPermissionValue();
	}

	/**
	 * Determines what value to use for
	 * {@link InventoryHostBinaryAssoc#getExecutionPermission()}.
	 * 
	 * @return A string describing execution allow/ban permission
	 */
	private String getExecutionPermissionValue() {
		// Precondition: isAllowedByChecksum must be non-null here, because comparing the Integer
		// with an int unboxes it. The same holds for isAllowedByName and isSolidified when those
		// checks are reached.
		if (getIsAllowedByChecksum() == InventoryConstants.AUTH_BY_CKSUM.YES
				.ordinal()
				|| getIsAllowedByChecksum() == InventoryConstants.AUTH_BY_CKSUM.NO
						.ordinal()) {
			return InventoryConstants.EXECUTION_PERMISSION.CKSUM.toString();
		} else if (getIsAllowedByCert()) {
			return InventoryConstants.EXECUTION_PERMISSION.CERT.toString();
		} else if (getIsAllowedByName() == InventoryConstants.AUTH_BY_NAME.YES
				.ordinal()
				|| getIsAllowedByName() == InventoryConstants.AUTH_BY_NAME.NO
						.ordinal()) {
			return InventoryConstants.EXECUTION_PERMISSION.NAME.toString();
		} else if (getIsAllowedByTrustedPath()) {
			return InventoryConstants.EXECUTION_PERMISSION.TRUSTEDPATH.toString();
		} else if (getIsSolidified() == InventoryConstants.IS_SOLIDIFIED.PENDING.getCode()) {
			return InventoryConstants.EXECUTION_PERMISSION.OBSERVEMODE.toString();
		} else {
			return InventoryConstants.EXECUTION_PERMISSION.SOLIDIFICATION.toString();
		}
	}

	public String getBinaryPath() {
		return binaryPath;
	}

	public void setBinaryPath(String binaryPath) {
		this.binaryPath = binaryPath;
	}

	public boolean getExecutionStatus() {
		return this.executionStatus;
	}

	public void setExecutionStatus(boolean executionStatus) {
		this.executionStatus = executionStatus;
	}

	public Timestamp getFetchTime() {
		return fetchTime;
	}

	public void setFetchTime(Timestamp fetchTime) {
		this.fetchTime = fetchTime;
	}

	public Integer getIsAllowedByChecksum() {
		return isAllowedByChecksum;
	}

	public void setIsAllowedByChecksum(Integer isAllowedByChecksum) {
		this.isAllowedByChecksum = isAllowedByChecksum;
	}

	public boolean getIsAllowedByCert() {
		return isAllowedByCert;
	}

	public void setIsAllowedByCert(boolean isAllowedByCert) {
		this.isAllowedByCert = isAllowedByCert;
	}

	public Integer getIsAllowedByName() {
		return isAllowedByName;
	}

	public void setIsAllowedByName(Integer isAllowedByName) {
		this.isAllowedByName = isAllowedByName;
	}

	public boolean getIsAllowedByTrustedPath() {
		return isAllowedByTrustedPath;
	}

	public void setIsAllowedByTrustedPath(boolean isAllowedByTrustedPath) {
		this.isAllowedByTrustedPath = isAllowedByTrustedPath;
	}

	public Integer getIsSolidified() {
		return isSolidified;
	}

	public void setIsSolidified(Integer isSolidified) {
		this.isSolidified = isSolidified;
	}

	public boolean getIsUpdater() {
		return isUpdater;
	}

	public void setIsUpdater(boolean isUpdater) {
		this.isUpdater = isUpdater;
	}

	public boolean getIsSystemFile() {
		return isSystemFile;
	}

	public void setIsSystemFile(boolean isSystemFile) {
		this.isSystemFile = isSystemFile;
	}

	public Integer getBinaryId() {
		return binaryId;
	}

	public void setBinaryId(Integer binaryId) {
		this.binaryId = binaryId;
	}

	public String getAgentGuid() {
		return agentGuid;
	}

	public void setAgentGuid(String agentGuid) {
		this.agentGuid = agentGuid;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only agentGuid and binaryPath feed the hash. equals compares both of them as well, so
		// equal objects always hash alike. Any field added here must also be compared in equals.
		result = prime * result + ((getAgentGuid() == null) ? 0 : getAgentGuid().hashCode());
		result = prime * result + ((getBinaryPath() == null) ? 0 : getBinaryPath().hashCode());
		return result;
	}

	/**
	 * Equality covers host, binary and permission flags only. id, the timestamps, action,
	 * systemName, binaryPathId and partitionId are ignored, so rows differing only in those fields
	 * compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (!(obj instanceof InventoryHostBinaryAssoc)) { return false; }

		InventoryHostBinaryAssoc other = (InventoryHostBinaryAssoc)obj;

		if (!isEqual(getAgentGuid(),other.getAgentGuid())) { return false; }
		if (!isEqual(getBinaryId(),other.getBinaryId())) { return false; }
		if (!isEqual(getBinaryPath(),other.getBinaryPath())) { return false; }
		// The boolean getters are autoboxed to Boolean here, so isEqual compares them by value.
		if (!isEqual(getExecutionStatus(),other.getExecutionStatus())) { return false;}
		if (!isEqual(getIsAllowedByCert(),other.getIsAllowedByCert())) { return false; }
		if (!isEqual(getIsAllowedByChecksum(),other.getIsAllowedByChecksum())) { return false; }
		if (!isEqual(getIsAllowedByName(),other.getIsAllowedByName())) { return false; }
		if (!isEqual(getIsAllowedByTrustedPath(),other.getIsAllowedByTrustedPath())) { return false; }
		if (!isEqual(getIsSolidified(),other.getIsSolidified())) { return false; }
		if (!isEqual(getIsSystemFile(),other.getIsSystemFile())) { return false; }
		if (!isEqual(getIsUpdater(),other.getIsUpdater())) { return false; }

		return true;
	}

	/**
	 * Null-safe comparison: two nulls are equal, and a null on only one side is not.
	 */
	private boolean isEqual(Object fromThisObject, Object fromOtherObject) {
		if (fromThisObject == null && fromOtherObject == null) { return true; }
		if (fromThisObject == null) { return false;	}

		return fromThisObject.equals(fromOtherObject);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/** 
	 * Sets the Inventory meta time when this item was slurped from inventory.
	 * 
	 * @param fileInvTime
	 */
	public void setFileInvTime(Timestamp fileInvTime) {
		this.fileInvTime = fileInvTime;
	}
	
	
	/**
	 * Gets the Inventory meta time when this item was slurped from inventory.
	 * 
	 * @return
	 */
	public Timestamp getFileInvTime() {
		return fileInvTime;
	}


	/**
	 * Gets the time this binary was added to inventory by this system.
	 * @return
	 */
	public Timestamp getBinaryAdditionTime() {
		// This returns the same Timestamp instance that was stored. Timestamp is mutable, so a
		// caller changing it changes this entity. The other time getters and setters behave the
		// same way.
		return binaryAdditionTime;
	}


	/**
	 * Sets the time this binary was added to inventory by this system.
	 * @param binaryAdditionTime
	 */
	public void setBinaryAdditionTime(Timestamp binaryAdditionTime) {
		this.binaryAdditionTime = binaryAdditionTime;
	}


	/**
	 * Gets the Foreign Key reference from SCOR_MASTER_BINARY_PATH.ID
	 * @return
	 */
	public Integer getBinaryPathId() {
		return binaryPathId;
	}


	/**
	 * Sets The Foreign Key reference from SCOR_MASTER_BINARY_PATH.ID
	 * @param binaryPathId
	 */
	public void setBinaryPathId(Integer binaryPathId) {
		this.binaryPathId = binaryPathId;
	}


	/**
	 * Gets the ID of the partition in the table.
	 * @return
	 */
	public Integer getPartitionId() {
		return partitionId;
	}


	/**
	 * Sets the ID of the partition in the table.
	 * @param partitionId
	 */
	public void setPartitionId(Integer partitionId) {
		this.partitionId = partitionId;
	}	


}
