/*
 * Groups four optional packages (inventory, event, policy discovery and policy), each stored as
 * given and null until its setter runs. equals and hashCode look only at the inventory, event and
 * policy packages, so two holders that differ just in the policy discovery package are equal and
 * hash alike.
 */
package com.zenrivio.scor.cloud.feedback;

/**
 * Holds the SCOR feedback data packages.
 */
public class CloudFeedbackData {
	
	private InventoryPackageVO inventoryPackage;
	
	private EventPackageVO eventPackage;
	
	private PolicyDiscoveryPackageVO policyDiscoveryPackage;
	
	private PolicyPackageVO policyPackage;
	
	public InventoryPackageVO getInventoryPackage() {
		return inventoryPackage;
	}

	public void setInventoryPackage(InventoryPackageVO inventoryPackage) {
		this.inventoryPackage = inventoryPackage;
	}

	public EventPackageVO getEventPackage() {
		return eventPackage;
	}

	public void setEventPackage(EventPackageVO eventPackage) {
		this.eventPackage = eventPackage;
	}

	public PolicyPackageVO getPolicyPackage() {
		return policyPackage;
	}

	public void setPolicyPackage(PolicyPackageVO policyPackage) {
		this.policyPackage = policyPackage;
	}

	/**
	 * Combines the event, inventory and policy package hashes with multiplier 31, counting null as
	 * 0; with all three null the result is 31*31*31 = 29791.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((eventPackage == null) ? 0 : eventPackage.hashCode());
		result = prime * result + ((inventoryPackage == null) ? 0 : inventoryPackage.hashCode());
		result = prime * result + ((policyPackage == null) ? 0 : policyPackage.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals this type.
		if (getClass() != obj.getClass())
			return false;
		CloudFeedbackData other = (CloudFeedbackData) obj;
		// Nested packages are compared with their own equals. InventoryPackageVO and
		// EventPackageVO do not override it, so those two match only when they are the same
		// instance or both null.
		if (eventPackage == null) {
			if (other.eventPackage != null)
				return false;
		} else if (!eventPackage.equals(other.eventPackage))
			return false;
		if (inventoryPackage == null) {
			if (other.inventoryPackage != null)
				return false;
		} else if (!inventoryPackage.equals(other.inventoryPackage))
			return false;
		if (policyPackage == null) {
			if (other.policyPackage != null)
				return false;
		} else if (!policyPackage.equals(other.policyPackage))
			return false;
		return true;
	}

	public PolicyDiscoveryPackageVO getPolicyDiscoveryPackage() {
		return policyDiscoveryPackage;
	}

	public void setPolicyDiscoveryPackage(PolicyDiscoveryPackageVO policyDiscoveryPackage) {
		this.policyDiscoveryPackage = policyDiscoveryPackage;
	}
}
