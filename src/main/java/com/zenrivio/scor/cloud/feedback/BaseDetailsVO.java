/*
 * Mutable value object that carries an epoId, a product version string and two nullable node
 * counts. Setters fill it, and equals and hashCode let instances be compared or used as hash keys.
 * Equality is decided by epoId, installedNodes and enabledNodes only, so two objects that differ
 * just in solidcoreProductVersion are equal.
 */
package com.zenrivio.scor.cloud.feedback;

public class BaseDetailsVO {
	private String epoId;
	private String solidcoreProductVersion;
	/**
	 * Package-private, unlike the other two fields, so classes in this package can read or write
	 * this count and enabledNodes without the accessors.
	 */
	Integer installedNodes;
	Integer enabledNodes;

	public String getEpoId() {
		return epoId;
	}

	public void setEpoId(String epoId) {
		this.epoId = epoId;
	}

	public Integer getInstalledNodes() {
		return installedNodes;
	}

	public void setInstalledNodes(Integer installedNodes) {
		this.installedNodes = installedNodes;
	}

	public Integer getEnabledNodes() {
		return enabledNodes;
	}

	public void setEnabledNodes(Integer enabledNodes) {
		this.enabledNodes = enabledNodes;
	}

	/**
	 * Folds the three compared fields with multiplier 31, counting null as 0; with all three null
	 * the result is ((31+0)*31+0)*31+0 = 29791.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((enabledNodes == null) ? 0 : enabledNodes.hashCode());
		result = prime * result + ((epoId == null) ? 0 : epoId.hashCode());
		result = prime * result + ((installedNodes == null) ? 0 : installedNodes.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals a
		// BaseDetailsVO.
		if (getClass() != obj.getClass())
			return false;
		BaseDetailsVO other = (BaseDetailsVO) obj;
		if (enabledNodes == null) {
			if (other.enabledNodes != null)
				return false;
		} else if (!enabledNodes.equals(other.enabledNodes))
			return false;
		if (epoId == null) {
			if (other.epoId != null)
				return false;
		} else if (!epoId.equals(other.epoId))
			return false;
		if (installedNodes == null) {
			if (other.installedNodes != null)
				return false;
		} else if (!installedNodes.equals(other.installedNodes))
			return false;
		return true;
	}

	public String getSolidcoreProductVersion() {
		return solidcoreProductVersion;
	}

	public void setSolidcoreProductVersion(String solidcoreProductVersion) {
		this.solidcoreProductVersion = solidcoreProductVersion;
	}
}
