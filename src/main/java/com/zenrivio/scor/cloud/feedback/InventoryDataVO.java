package com.zenrivio.scor.cloud.feedback;

/**
 * One inventory entry keyed by a SHA-1 string, with a nullable node count, file details in an
 * InventoryDetailsVO and host-side details in an InventoryHostDetailsVO. Both detail objects are
 * held by reference and stay null until set.
 */
public class InventoryDataVO {
	private String sha1;
	private Integer nodeCount;
	private InventoryDetailsVO inventoryDetails;
	private InventoryHostDetailsVO inventoryHostDetails;
	
	public InventoryDetailsVO getInventoryDetails() {
		return inventoryDetails;
	}
	public void setInventoryDetails(InventoryDetailsVO inventoryDetails) {
		this.inventoryDetails = inventoryDetails;
	}
	public InventoryHostDetailsVO getInventoryHostDetails() {
		return inventoryHostDetails;
	}
	public void setInventoryHostDetails(InventoryHostDetailsVO inventoryHostDetails) {
		this.inventoryHostDetails = inventoryHostDetails;
	}
	public Integer getNodeCount() {
		return nodeCount;
	}
	public void setNodeCount(Integer nodeCount) {
		this.nodeCount = nodeCount;
	}
	public String getSha1() {
		return sha1;
	}
	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}	
	
}
