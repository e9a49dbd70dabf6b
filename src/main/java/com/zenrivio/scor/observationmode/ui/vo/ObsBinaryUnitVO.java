/*
 * Carries the details of one observed binary: its name and paths, version, vendor, checksum, a set
 * of yes/no traits, trust and denial text, and a nested publisher record. The setters and getters
 * copy values in and out, with no checks or derived values. Equality and hashing use the same six
 * fields, so instances work as set members or map keys, and the remaining fields never change
 * identity.
 */
package com.zenrivio.scor.observationmode.ui.vo;

public class ObsBinaryUnitVO {




	private String obsName; 		//observation Type
	private String binaryName;
	private String binaryPath;
	
	/**
	 * Path of the parent binary; toString prints it under the label parentProcessName.
	 */
	private String parentBinaryPath;
	
	private String version;
	private String vendor;
	private String checksum;
	
	/**
	 * All seven flags start false until set; only isCriticalProc takes part in equals and
	 * hashCode.
	 */
	private boolean isRoot;
	private boolean isInstaller;
	private boolean isSystemFile;
	private boolean isNetworkPath;
	private boolean isParentInterpretor;
	private boolean isPublisherPresent;
	private boolean isCriticalProc;

	/**
	 * These strings start null, and none of them takes part in equality, so two units that differ
	 * only here compare equal.
	 */
	private String denyReason;
	private String cloudTrustScore;
	private String enterpriseTrustLevel;
	private String binaryType;
	private String relocatedDllName;
	
	/**
	 * publisher/certificate information
	 */
	ObsPublisherUnitVO publisherInfo;

	public String getBinaryName() {
		return binaryName;
	}
	public void setBinaryName(String binaryName) {
		this.binaryName = binaryName;
	}
	public String getBinaryPath() {
		return binaryPath;
	}
	public void setBinaryPath(String binaryPath) {
		this.binaryPath = binaryPath;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public String getChecksum() {
		return checksum;
	}
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
	public boolean isInstaller() {
		return isInstaller;
	}
	public void setInstaller(boolean isInstaller) {
		this.isInstaller = isInstaller;
	}
	public boolean isSystemFile() {
		return isSystemFile;
	}
	public void setSystemFile(boolean isSystemFile) {
		this.isSystemFile = isSystemFile;
	}
	public boolean isParentInterpretor() {
		return isParentInterpretor;
	}
	public void setParentInterpretor(boolean isParentInterpretor) {
		this.isParentInterpretor = isParentInterpretor;
	}
	public ObsPublisherUnitVO getPublisherInfo() {
		return publisherInfo;
	}
	public void setPublisherInfo(ObsPublisherUnitVO publisherInfo) {
		this.publisherInfo = publisherInfo;
	}
	
	public void setPublisherPresent(boolean isPublisherPresent) {
		this.isPublisherPresent = isPublisherPresent;
	}
	public boolean isPublisherPresent() {
		return isPublisherPresent;
	}
	public void setObsName(String obsName) {
		this.obsName = obsName;
	}
	public String getObsName() {
		return obsName;
	}
	public void setCriticalProc(boolean isCriticalProc) {
		this.isCriticalProc = isCriticalProc;
	}
	public boolean isCriticalProc() {
		return isCriticalProc;
	}
	public void setCloudTrustScore(String cloudTrustScore) {
		this.cloudTrustScore = cloudTrustScore;
	}
	public String getCloudTrustScore() {
		return cloudTrustScore;
	}
	public String getEnterpriseTrustLevel() {
		return enterpriseTrustLevel;
	}
	public void setEnterpriseTrustLevel(String enterpriseTrustLevel) {
		this.enterpriseTrustLevel = enterpriseTrustLevel;
	}
	public void setParentBinaryPath(String parentBinaryPath) {
		this.parentBinaryPath = parentBinaryPath;
	}
	public String getParentBinaryPath() {
		return parentBinaryPath;
	}
	public void setDenyReason(String denyReason) {
		this.denyReason = denyReason;
	}
	public String getDenyReason() {
		return denyReason;
	}
	public void setNetworkPath(boolean isNetworkPath) {
		this.isNetworkPath = isNetworkPath;
	}
	public boolean isNetworkPath() {
		return isNetworkPath;
	}
	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}
	
	public boolean isRoot() {
		return isRoot;
	}
	public String getBinaryType() {
		return binaryType;
	}
	public void setBinaryType(String binaryType) {
		this.binaryType = binaryType;
	}
	/**
	 * Prints only the name, observation type, parent path, checksum and publisher, using
	 * publisherInfo's own toString; a null field prints as null.
	 */
	@Override
	public String toString() {
		return "Observation Binary Unit VO [binaryName=" + binaryName
				+ ", observationType=" + obsName + ", parentProcessName="
				+ parentBinaryPath + ", chksum=" + checksum
				+ ", pulisherInfo=" + publisherInfo + "]";
	}
	/**
	 * Each step multiplies the running value by 31 and adds the next field's hash, with null
	 * counting as 0 and the flag as 1231 for true or 1237 for false. With every field null and the
	 * flag false, the steps give 31, 961, 29791, 924758, 28667498 and 888692438; larger string
	 * hashes simply wrap in int arithmetic.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((binaryName == null) ? 0 : binaryName.hashCode());
		result = prime * result
				+ ((binaryPath == null) ? 0 : binaryPath.hashCode());
		result = prime * result
				+ ((checksum == null) ? 0 : checksum.hashCode());
		result = prime * result + (isCriticalProc ? 1231 : 1237);
		result = prime * result + ((obsName == null) ? 0 : obsName.hashCode());
		result = prime * result
				+ ((publisherInfo == null) ? 0 : publisherInfo.hashCode());
		return result;
	}
	/**
	 * Compares the same six fields that hashCode uses, so equal objects hash alike; a null field
	 * matches only null, publisherInfo is compared through its own equals, and the getClass test
	 * means a subclass instance never equals a plain one.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ObsBinaryUnitVO other = (ObsBinaryUnitVO) obj;
		if (binaryName == null) {
			if (other.binaryName != null)
				return false;
		} else if (!binaryName.equals(other.binaryName))
			return false;
		if (binaryPath == null) {
			if (other.binaryPath != null)
				return false;
		} else if (!binaryPath.equals(other.binaryPath))
			return false;
		if (checksum == null) {
			if (other.checksum != null)
				return false;
		} else if (!checksum.equals(other.checksum))
			return false;
		if (isCriticalProc != other.isCriticalProc)
			return false;
		if (obsName == null) {
			if (other.obsName != null)
				return false;
		} else if (!obsName.equals(other.obsName))
			return false;
		if (publisherInfo == null) {
			if (other.publisherInfo != null)
				return false;
		} else if (!publisherInfo.equals(other.publisherInfo))
			return false;
		return true;
	}
	/**
	 * Stored as given, and, like version or vendor, left out of equality and toString.
	 */
	public void setRelocatedDllName(String relocatedDllName) {
		this.relocatedDllName = relocatedDllName;
	}
	public String getRelocatedDllName() {
		return relocatedDllName;
	}
}
