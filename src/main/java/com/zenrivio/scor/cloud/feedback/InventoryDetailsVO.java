package com.zenrivio.scor.cloud.feedback;

/**
 * Describes one file: name, MD5, version, size, type, company and product data, five trust levels,
 * a classification string and two boolean flags. The fields are independent; nothing derives one
 * from another or checks ranges.
 */
public class InventoryDetailsVO {
	private String name;
	private String md5;
	private String version;
	/**
	 * Primitive long, so an unset size reads as 0 rather than null.
	 */
	private long size;
	private String type;
	private String companyName;
	private String productName;
	private String productVersion;
	/**
	 * The five trust-level fields are Integer, so null means no value was set, which is distinct
	 * from 0.
	 */
	private Integer effectiveTrustLevel;
	private Integer gtiTrustLevel;
	private Integer tieEtl;
	private Integer atdTrustLevel;
	private Integer macTrustLevel;
	private String gtiClassification;
	/**
	 * Primitive booleans read as false when never set.
	 */
	private boolean hasCerts;
	private boolean isInstaller;
		
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getCompanyName() {
		return companyName;
	}
	
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	
	public String getProductName() {
		return productName;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public String getProductVersion() {
		return productVersion;
	}
	
	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}
	
	/**
	 * The getter is named isHasCerts, so bean-style access names this property hasCerts.
	 */
	public boolean isHasCerts() {
		return hasCerts;
	}
	
	public void setHasCerts(boolean hasCerts) {
		this.hasCerts = hasCerts;
	}
	
	/**
	 * The field isInstaller is exposed through isInstaller and setInstaller, so bean-style access
	 * names the property installer rather than isInstaller.
	 */
	public boolean isInstaller() {
		return isInstaller;
	}
	
	public void setInstaller(boolean isInstaller) {
		this.isInstaller = isInstaller;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Integer getEffectiveTrustLevel() {
		return effectiveTrustLevel;
	}

	public void setEffectiveTrustLevel(Integer effectiveTrustLevel) {
		this.effectiveTrustLevel = effectiveTrustLevel;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getGtiClassification() {
		return gtiClassification;
	}

	public void setGtiClassification(String gtiClassification) {
		this.gtiClassification = gtiClassification;
	}

	public Integer getGtiTrustLevel() {
		return gtiTrustLevel;
	}

	public void setGtiTrustLevel(Integer gtiTrustLevel) {
		this.gtiTrustLevel = gtiTrustLevel;
	}

	public Integer getTieEtl() {
		return tieEtl;
	}

	public void setTieEtl(Integer tieEtl) {
		this.tieEtl = tieEtl;
	}

	public Integer getAtdTrustLevel() {
		return atdTrustLevel;
	}

	public void setAtdTrustLevel(Integer atdTrustLevel) {
		this.atdTrustLevel = atdTrustLevel;
	}

	public Integer getMacTrustLevel() {
		return macTrustLevel;
	}

	public void setMacTrustLevel(Integer macTrustLevel) {
		this.macTrustLevel = macTrustLevel;
	}
}
