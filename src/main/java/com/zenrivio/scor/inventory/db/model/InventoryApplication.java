/*
 * Models one inventory application whose raw name, version and vendor identify it, alongside
 * display fields, a trust level, counts, a hidden flag, a sync flag and a version CPE string. Most
 * string setters pass values through InventoryUtil helpers (retain256Chars for names and vendors,
 * retain64Chars for versions), but the constructors assign fields directly.
 * replicateToDisplayCounterparts copies the raw identity into the display fields. Equality and
 * hashing consider only name, vendor and version, so id and display values never affect set or map
 * membership.
 */
package com.zenrivio.scor.inventory.db.model;

import com.zenrivio.scor.inventory.InventoryUtil;

public class InventoryApplication {
    

	private Integer id;
	private String name;
	private String version;
	private String vendor;
	private String displayName;
	private String displayVersion;
	private String displayVendor;
	/**
	 * Starts at 1 for objects from the no-argument and three-string constructors; the id
	 * constructor overwrites it with its argument, which may be null.
	 */
	private Integer enterpriseTrustLevel = 1;
	private Integer numberOfBinaries;
	private Integer prevalence;
	private boolean hidden;
	private boolean isReputationSynced = false;
	private String versionCPE;
	
public InventoryApplication() {
	
}
/**
 * Leaves name, version and vendor null, so any two objects built this way compare equal whatever
 * their id.
 */
public InventoryApplication(int id, String displayName, String displayVersion, String displayVendor,
		Integer enterpriseTrustLevel) {
	this.id =  id;
	this.displayName = displayName;
	this.displayVersion = displayVersion;
	this.displayVendor = displayVendor;
	this.enterpriseTrustLevel = enterpriseTrustLevel;

}

/**
 * Seeds versionCPE with the same version string; display fields stay null until
 * replicateToDisplayCounterparts or their setters run.
 */
public InventoryApplication(String name, String version, String vendor) {
	this.name = name;
	this.version = version;
	this.vendor = vendor;
	this.versionCPE = version;
}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = InventoryUtil.retain256Chars(name);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = InventoryUtil.retain64Chars(version);
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = InventoryUtil.retain256Chars(vendor);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = InventoryUtil.retain256Chars(displayName);
	}

	public String getDisplayVersion() {
		return displayVersion;
	}

	public void setDisplayVersion(String displayVersion) {
		this.displayVersion = InventoryUtil.retain64Chars(displayVersion);
	}

	public String getDisplayVendor() {
		return displayVendor;
	}

	public void setDisplayVendor(String displayVendor) {
		this.displayVendor = InventoryUtil.retain256Chars(displayVendor);
	}

	public Integer getEnterpriseTrustLevel() {
		return enterpriseTrustLevel;
	}
	
	public void setEnterpriseTrustLevel(Integer enterpriseTrustLevel) {
		this.enterpriseTrustLevel = enterpriseTrustLevel;
	}

	
	/**
	 * Copies the stored raw values as they are, so calling it before name, version or vendor are
	 * set leaves the matching display fields null.
	 */
	public void replicateToDisplayCounterparts() {
		
		this.displayName = this.name;
		this.displayVersion= this.version;
		this.displayVendor = this.vendor;
	}
	
	
	

	/**
	 * Mixes name, vendor and version in that order with multiplier 31, null counting as 0; with
	 * all three null the result is 31*31*31 = 29791.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((vendor == null) ? 0 : vendor.hashCode());
		result = prime * result
				+ ((version == null) ? 0 : version.hashCode());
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
		InventoryApplication other = (InventoryApplication) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (vendor == null) {
			if (other.vendor != null)
				return false;
		} else if (!vendor.equals(other.vendor))
			return false;
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		return true;
		
		}

	
	
	@Override
	public String toString() {
		// Produces pipe-separated key:value pairs such as name:x|vendor:y|...|versionCPE:z,
		// printing null for unset fields.
		StringBuilder strb = new StringBuilder("");
		strb.append("name:"+this.getName()+"|")
			.append("vendor:"+this.getVendor()+ "|")
			.append("version:"+this.getVersion()+ "|")
			.append("dispname:"+this.getDisplayName()+ "|")
			.append("dispvendor:"+this.getDisplayVendor()+"|")
			.append("dispversion:"+this.getDisplayVersion()+ "|")
			.append("versionCPE:").append(this.getVersionCPE());
		return strb.toString();
	}

	public Integer getNumberOfBinaries() {
		return numberOfBinaries;
	}
	public void setNumberOfBinaries(Integer numberOfBinaries) {
		this.numberOfBinaries = numberOfBinaries;
	}
	public Integer getPrevalence() {
		return prevalence;
	}
	public void setPrevalence(Integer prevalence) {
		this.prevalence = prevalence;
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	public void setHidden(boolean hidden){
		this.hidden = hidden;
	}

	public boolean getHidden(){
		return this.hidden;
	}

	/** @return the isReputationSynced */
	public boolean getIsReputationSynced() {
		return isReputationSynced;
	}

	/** @param isReputationSynced
	 *            the isReputationSynced to set */
	public void setIsReputationSynced(boolean isReputationSynced) {
		this.isReputationSynced = isReputationSynced;
	}
     
    public String getVersionCPE() {
        return versionCPE;
    }
    
    public void setVersionCPE(String versionCPE) {
        this.versionCPE = versionCPE;
    }
}
