/*
 * Holds the trust data for one binary SHA-1 value: the cloud verdict (trust level, score,
 * classification, system-file and installer flags, expiry time), the enterprise trust level with
 * its override flag, and the sets of binary and app ids gathered for it. The constructor sets
 * every scalar and starts both id sets empty. Callers then grow the sets through addToBinaryIds
 * and addToAppIds, which drop null ids. equals and hashCode use every field, sets included, so
 * instances compare by full content.
 */
package com.zenrivio.scor.inventory.db.model;

import com.zenrivio.scor.inventory.InventoryConstants;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

public class InventoryBinaryTrustInfo {

	/**
	 * The only constructor assigns this field and enterpriseTrustLevel after the initializers run,
	 * so the UNKNOWN code never survives construction; passing null leaves null.
	 */
	private Integer cloudTrustLevel = InventoryConstants.TRUST_LEVEL.UNKNOWN.getCode();
	private Integer cloudTrustScore;
	private String cloudClassification;
	private Boolean cloudIsSystemFile;
	private Boolean cloudIsInstaller;
	private Timestamp cloudTtlExpiryTime;
	private Boolean isETLOverridden;
	private Integer enterpriseTrustLevel = InventoryConstants.TRUST_LEVEL.UNKNOWN.getCode();
	private String binarySha1;
	/**
	 * Both sets start empty from the constructor; setBinaryIds and setAppIds replace them
	 * outright, and a null set makes the add methods and toString throw NullPointerException.
	 */
	private Set<Integer> binaryIds;
	private Set<Integer> appIds;

	/**
	 * The isSystemFile and isInstaller arguments fill the cloud flags; no argument is checked, so
	 * any may be null.
	 */
	public InventoryBinaryTrustInfo(Integer cloudTrustLevel,
			Integer cloudTrustScore, String cloudClassification,
			Boolean isSystemFile, Boolean isInstaller,
			Timestamp cloudTtlExpiryTime, Boolean isETLOverridden,
			Integer enterpriseTrustLevel, String binarySha1) {
		// Each instance gets its own empty sets, so adding ids to one never affects another.
		binaryIds=new HashSet<>();
		appIds=new HashSet<>();
		this.cloudTrustLevel = cloudTrustLevel;
		this.cloudTrustScore = cloudTrustScore;
		this.cloudClassification = cloudClassification;
		this.cloudIsSystemFile = isSystemFile;
		this.cloudIsInstaller = isInstaller;
		this.cloudTtlExpiryTime = cloudTtlExpiryTime;
		this.isETLOverridden = isETLOverridden;
		this.enterpriseTrustLevel = enterpriseTrustLevel;
		this.binarySha1 = binarySha1;

	}

	public Integer getCloudTrustLevel() {
		return cloudTrustLevel;
	}

	public void setCloudTrustLevel(Integer cloudTrustLevel) {
		this.cloudTrustLevel = cloudTrustLevel;
	}

	public Integer getCloudTrustScore() {
		return cloudTrustScore;
	}

	public void setCloudTrustScore(Integer cloudTrustScore) {
		this.cloudTrustScore = cloudTrustScore;
	}

	public String getCloudClassification() {
		return cloudClassification;
	}

	public void setCloudClassification(String cloudClassification) {
		this.cloudClassification = cloudClassification;
	}

	public Boolean getCloudIsSystemFile() {
		return cloudIsSystemFile;
	}

	public void setCloudIsSystemFile(Boolean isSystemFile) {
		this.cloudIsSystemFile = isSystemFile;
	}

	public Boolean getCloudIsInstaller() {
		return cloudIsInstaller;
	}

	public void setCloudIsInstaller(Boolean isInstaller) {
		this.cloudIsInstaller = isInstaller;
	}

	public Timestamp getCloudTtlExpiryTime() {
		return cloudTtlExpiryTime;
	}

	public void setCloudTtlExpiryTime(Timestamp cloudTtlExpiryTime) {
		this.cloudTtlExpiryTime = cloudTtlExpiryTime;
	}

	public Boolean getIsETLOverridden() {
		return isETLOverridden;
	}

	public void setIsETLOverridden(Boolean isETLOverridden) {
		this.isETLOverridden = isETLOverridden;
	}

	public Integer getEnterpriseTrustLevel() {
		return enterpriseTrustLevel;
	}

	public void setEnterpriseTrustLevel(Integer enterpriseTrustLevel) {
		this.enterpriseTrustLevel = enterpriseTrustLevel;
	}

	public String getBinarySha1() {
		return binarySha1;
	}

	public void setBinarySha1(String binarySha1) {
		this.binarySha1 = binarySha1;
	}

	/**
	 * Mixes all eleven fields with multiplier 31, each null counting as 0. The id sets are
	 * mutable, so adding an id changes the hash, and an instance changed while in a HashSet or
	 * used as a HashMap key can no longer be found there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appIds == null) ? 0 : appIds.hashCode());
		result = prime * result
				+ ((binaryIds == null) ? 0 : binaryIds.hashCode());
		result = prime * result
				+ ((binarySha1 == null) ? 0 : binarySha1.hashCode());
		result = prime
				* result
				+ ((cloudClassification == null) ? 0 : cloudClassification
						.hashCode());
		result = prime
				* result
				+ ((cloudIsInstaller == null) ? 0 : cloudIsInstaller.hashCode());
		result = prime
				* result
				+ ((cloudIsSystemFile == null) ? 0 : cloudIsSystemFile
						.hashCode());
		result = prime * result
				+ ((cloudTrustLevel == null) ? 0 : cloudTrustLevel.hashCode());
		result = prime * result
				+ ((cloudTrustScore == null) ? 0 : cloudTrustScore.hashCode());
		result = prime
				* result
				+ ((cloudTtlExpiryTime == null) ? 0 : cloudTtlExpiryTime
						.hashCode());
		result = prime
				* result
				+ ((enterpriseTrustLevel == null) ? 0 : enterpriseTrustLevel
						.hashCode());
		result = prime
				* result
				+ ((isETLOverridden == null) ? 0 : isETLOverridden.hashCode());
		return result;
	}

	/**
	 * Compares the same eleven fields as hashCode, treating two nulls as equal; the id sets
	 * compare by content, so {1, 2} equals {2, 1}.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InventoryBinaryTrustInfo other = (InventoryBinaryTrustInfo) obj;
		if (appIds == null) {
			if (other.appIds != null)
				return false;
		} else if (!appIds.equals(other.appIds))
			return false;
		if (binaryIds == null) {
			if (other.binaryIds != null)
				return false;
		} else if (!binaryIds.equals(other.binaryIds))
			return false;
		if (binarySha1 == null) {
			if (other.binarySha1 != null)
				return false;
		} else if (!binarySha1.equals(other.binarySha1))
			return false;
		if (cloudClassification == null) {
			if (other.cloudClassification != null)
				return false;
		} else if (!cloudClassification.equals(other.cloudClassification))
			return false;
		if (cloudIsInstaller == null) {
			if (other.cloudIsInstaller != null)
				return false;
		} else if (!cloudIsInstaller.equals(other.cloudIsInstaller))
			return false;
		if (cloudIsSystemFile == null) {
			if (other.cloudIsSystemFile != null)
				return false;
		} else if (!cloudIsSystemFile.equals(other.cloudIsSystemFile))
			return false;
		if (cloudTrustLevel == null) {
			if (other.cloudTrustLevel != null)
				return false;
		} else if (!cloudTrustLevel.equals(other.cloudTrustLevel))
			return false;
		if (cloudTrustScore == null) {
			if (other.cloudTrustScore != null)
				return false;
		} else if (!cloudTrustScore.equals(other.cloudTrustScore))
			return false;
		// Timestamp.equals also compares nanoseconds, so two expiry times equal to the millisecond
		// can still differ.
		if (cloudTtlExpiryTime == null) {
			if (other.cloudTtlExpiryTime != null)
				return false;
		} else if (!cloudTtlExpiryTime.equals(other.cloudTtlExpiryTime))
			return false;
		if (enterpriseTrustLevel == null) {
			if (other.enterpriseTrustLevel != null)
				return false;
		} else if (!enterpriseTrustLevel.equals(other.enterpriseTrustLevel))
			return false;
		if (isETLOverridden == null) {
			if (other.isETLOverridden != null)
				return false;
		} else if (!isETLOverridden.equals(other.isETLOverridden))
			return false;
		return true;
	}

	/**
	 * Lists the fields in declaration order and wraps each id set in braces around its own
	 * brackets, so the ids 1 and 2 print as {[1, 2]}.
	 */
	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("InventoryBinaryTrustInfo [cloudTrustLevel=");
		builder.append(cloudTrustLevel);
		builder.append(", cloudTrustScore=");
		builder.append(cloudTrustScore);
		builder.append(", cloudClassification=");
		builder.append(cloudClassification);
		builder.append(", cloudIsSystemFile=");
		builder.append(cloudIsSystemFile);
		builder.append(", cloudIsInstaller=");
		builder.append(cloudIsInstaller);
		builder.append(", cloudTtlExpiryTime=");
		builder.append(cloudTtlExpiryTime);
		builder.append(", isETLOverridden=");
		builder.append(isETLOverridden);
		builder.append(", enterpriseTrustLevel=");
		builder.append(enterpriseTrustLevel);
		builder.append(", binarySha1=");
		builder.append(binarySha1);
		builder.append(", binaryIds={");
		builder.append(binaryIds.toString());
		builder.append("}");
		builder.append(", appIds={");
		builder.append(appIds.toString());
		builder.append("}");
		builder.append("]");

		return builder.toString();
	}

	/**
	 * Returns the live set, not a copy, so a caller's changes show up here and in hashCode.
	 */
	public Set<Integer> getBinaryIds() {
		return binaryIds;
	}

	public void setBinaryIds(Set<Integer> binaryIds) {
		this.binaryIds = binaryIds;
	}

	public Set<Integer> getAppIds() {
		return appIds;
	}

	public void setAppIds(Set<Integer> appIds) {
		this.appIds = appIds;
	}

	/**
	 * Null ids are skipped and a repeated id is kept once, so adding 7 twice leaves a single 7 in
	 * the set.
	 */
	public void addToBinaryIds(Integer binaryId) {
		if(binaryId!=null){
			this.binaryIds.add(binaryId);
		}
		
	}
	/**
	 * Same rule as addToBinaryIds: a null appId is ignored and duplicates collapse.
	 */
	public void addToAppIds(Integer appId) {
		if(appId!=null){
			this.appIds.add(appId);
		}
	}

}
