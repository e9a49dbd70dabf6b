/*
 * Carries one inventory binary row for migration: its id, SHA-1 and MD5, the macEtl value, the gti
 * score, trust level and classification, system-file and installer flags, a TTL expiry time, a
 * custom-override flag and a reputation id. Each field has a getter and a setter. Only the two
 * Boolean flags are normalized, and their setters turn null into false.
 */
package com.zenrivio.scor.reputation.vo;

import java.sql.Timestamp;

public class InventoryBinaryMigrationVO {
	private Integer id;
	private String sha1;
	private String md5;
	private Integer macEtl;
	private Integer gtiScoreMapped;
	private Integer gtiTrustLevel;
	private String gtiClassification;
	/**
	 * Both Boolean flags start as null, because they have no initializer; they become non-null
	 * only after their setter runs.
	 */
	private Boolean isSystemFile;
	private Boolean isInstaller;
	private Timestamp gtiTtlExpiryTime;
	/**
	 * Primitive, so it is false until set and can never be null, unlike the two Boolean flags.
	 */
	private boolean customTrustLevelOverriden;
	private Integer reputationId;

	public Integer getReputationId() {
		return reputationId;
	}

	public void setReputationId(Integer reputationId) {
		this.reputationId = reputationId;
	}

	public String getSha1() {
		return sha1;
	}

	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public Integer getMacEtl() {
		return macEtl;
	}

	public void setMacEtl(Integer macEtl) {
		this.macEtl = macEtl;
	}

	public Integer getGtiScoreMapped() {
		return gtiScoreMapped;
	}

	public void setGtiScoreMapped(Integer gtiScoreMapped) {
		this.gtiScoreMapped = gtiScoreMapped;
	}

	public Integer getGtiTrustLevel() {
		return gtiTrustLevel;
	}

	public void setGtiTrustLevel(Integer gtiTrustLevel) {
		this.gtiTrustLevel = gtiTrustLevel;
	}

	public String getGtiClassification() {
		return gtiClassification;
	}

	public void setGtiClassification(String gtiClassification) {
		this.gtiClassification = gtiClassification;
	}

	public Boolean getIsSystemFile() {
		return isSystemFile;
	}

	public void setIsSystemFile(Boolean isSystemFile) {
		// Stores null as Boolean.FALSE, so after this call the getter never returns null; a getter
		// called before any set still returns null.
		if (isSystemFile == null) {
			this.isSystemFile = Boolean.FALSE;
		} else {
			this.isSystemFile = isSystemFile;
		}
	}

	public Boolean getIsInstaller() {
		return isInstaller;
	}

	public void setIsInstaller(Boolean isInstaller) {
		// Follows the same null-to-false rule as setIsSystemFile.
		if (isInstaller == null) {
			this.isInstaller = Boolean.FALSE;
		} else {
			this.isInstaller = isInstaller;
		}
	}

	public Timestamp getGtiTtlExpiryTime() {
		return gtiTtlExpiryTime;
	}

	public void setGtiTtlExpiryTime(Timestamp gtiTtlExpiryTime) {
		this.gtiTtlExpiryTime = gtiTtlExpiryTime;
	}

	public boolean isCustomTrustLevelOverriden() {
		return customTrustLevelOverriden;
	}

	public void setCustomTrustLevelOverriden(boolean customTrustLevelOverriden) {
		this.customTrustLevelOverriden = customTrustLevelOverriden;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
