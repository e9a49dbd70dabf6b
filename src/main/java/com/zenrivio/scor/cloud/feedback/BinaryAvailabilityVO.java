package com.zenrivio.scor.cloud.feedback;

/**
 * { 
 *   "binaryType":
 *   "unknownToDAT", "knownUnknownCount": 1,
 *   "notKnownToCloudCount":1, "knownGoodOrBadCount": 3 },
 */
public class BinaryAvailabilityVO {
	/**
	 * type of the binary
	 */
	private String binaryType = null;
	
	/**
	 * Number of binaries of this type determined good or bad in the cloud
	 */
	private int knownGoodOrBadCount = 0;
	
	/**
	 * Number of binaries of this type that are known to be determined unknown in the cloud
	 */
	private int knownUnknownCount = 0;

	/**
	 * Number of binaries of this type that are not known to the cloud
	 */
	private int notKnownToCloudCount = 0;
	
	/**
	 * Each binary type gets its own entry with three separate counts.
	 */
	public String getBinaryType() {
		return binaryType;
	}
	
	public void setBinaryType(String binaryType) {
		this.binaryType = binaryType;
	}

	/**
	 * Binaries the cloud has judged good or bad.
	 */
	public int getKnownGoodOrBadCount() {
		return knownGoodOrBadCount;
	}

	public void setKnownGoodOrBadCount(int knownGoodOrBadCount) {
		this.knownGoodOrBadCount = knownGoodOrBadCount;
	}

	/**
	 * Binaries the cloud knows but has left as unknown, unlike ones it has never seen.
	 */
	public int getKnownUnknownCount() {
		return knownUnknownCount;
	}

	public void setKnownUnknownCount(int knownUnknownCount) {
		this.knownUnknownCount = knownUnknownCount;
	}

	public int getNotKnownToCloudCount() {
		return notKnownToCloudCount;
	}

	public void setNotKnownToCloudCount(int notKnownToCloudCount) {
		this.notKnownToCloudCount = notKnownToCloudCount;
	}
	
}
