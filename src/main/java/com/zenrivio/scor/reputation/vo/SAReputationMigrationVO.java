/*
 * Carries a binary's SHA-1 and MD5, its row id and its reputation id for migration. It also holds
 * a feature-source value, stored as the Integer database value of a
 * ReputationConstants.FIRST_MACC_FEATURE_SOURCE constant.
 */
package com.zenrivio.scor.reputation.vo;

import com.zenrivio.scor.reputation.ReputationConstants;

public class SAReputationMigrationVO {

	private Integer id;
	private Integer reputationId;
	private String binarySHA1;
	private String binaryMD5;
	private Integer firstMACCFeatureSource;

	public SAReputationMigrationVO() {
		super();
		// Starts from the DEFAULT constant's database value, so the field holds a value even if no
		// setter runs.
		this.firstMACCFeatureSource = ReputationConstants.FIRST_MACC_FEATURE_SOURCE.DEFAULT
				.getDbValue();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getBinarySHA1() {
		return binarySHA1;
	}

	public void setBinarySHA1(String binarySHA1) {
		this.binarySHA1 = binarySHA1;
	}

	public String getBinaryMD5() {
		return binaryMD5;
	}

	public void setBinaryMD5(String binaryMD5) {
		this.binaryMD5 = binaryMD5;
	}

	public Integer getReputationId() {
		return reputationId;
	}

	public void setReputationId(Integer reputationId) {
		this.reputationId = reputationId;
	}

	public Integer getFirstMACCFeatureSource() {
		return firstMACCFeatureSource;
	}

	public void setFirstMACCFeatureSource(Integer firstMACCFeatureSource) {
		this.firstMACCFeatureSource = firstMACCFeatureSource;
	}

	/**
	 * This overload takes the enum and stores its getDbValue(); a null enum reference throws
	 * NullPointerException.
	 */
	public void setFirstMACCFeatureSource(
			ReputationConstants.FIRST_MACC_FEATURE_SOURCE firstMACCFeatureSource) {
		this.firstMACCFeatureSource = firstMACCFeatureSource.getDbValue();
	}
}
