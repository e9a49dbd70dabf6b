/*
 * Carries a grouped request's id, its binary info id and its reputation. The reputation is stored
 * as an enum and also exposed as an int code: getReputationInt reads the enum's getCode, and
 * setReputationInt converts back through REPUTATION.valueOf before storing.
 */
package com.zenrivio.scor.selfapproval.db.model;

import com.zenrivio.scor.reputation.ReputationConstants;

public class SelfApprovalGroupedRequestTrustInfo {
	
	private int id;
	private Integer binaryInfoId;
	/**
	 * Defaults to UNKNOWN, so getReputationInt can call getCode on a new object without a null
	 * check.
	 */
	private ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION.UNKNOWN;

	// Getters/setters

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getBinaryInfoId() {
		return binaryInfoId;
	}

	public void setBinaryInfoId(Integer binaryInfoId) {
		this.binaryInfoId = binaryInfoId;
	}

	public ReputationConstants.REPUTATION getReputation() {
		return reputation;
	}

	public void setReputation(ReputationConstants.REPUTATION trustLevel) {
		this.reputation = trustLevel;
	}

	public int getReputationInt() {
		return reputation.getCode();
	}

	public void setReputationInt(int reputationInt) {
		setReputation(ReputationConstants.REPUTATION.valueOf(Integer.valueOf(reputationInt)));
	}
}
