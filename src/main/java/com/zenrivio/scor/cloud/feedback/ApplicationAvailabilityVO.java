package com.zenrivio.scor.cloud.feedback;

/**
 * 	{
 *         "goodOrBadAppsCount": 173,
 *         "unknownAppsCount": 13
 *     }
 */
public class ApplicationAvailabilityVO {
	/**
	 * The number of applications that are known to the cloud and are either good or bad
	 */
	private int goodOrBadAppsCount;
	
	/**
	 * The number of applications that are unknown to the cloud.
	 */
	private int unknownAppsCount;

	/**
	 * Count of applications the cloud has already classified as good or bad.
	 */
	public int getGoodOrBadAppsCount() {
		return goodOrBadAppsCount;
	}

	public void setGoodOrBadAppsCount(int goodOrBadAppsCount) {
		this.goodOrBadAppsCount = goodOrBadAppsCount;
	}

	/**
	 * Count of applications the cloud has no classification for; kept apart from the good-or-bad
	 * count.
	 */
	public int getUnknownAppsCount() {
		return unknownAppsCount;
	}

	public void setUnknownAppsCount(int unknownAppsCount) {
		this.unknownAppsCount = unknownAppsCount;
	}

}
