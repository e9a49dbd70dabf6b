package com.zenrivio.scor.policy.ui.vo;

/**
 * One feature of the allow-list options policy: its name and whether it is on ("true" or "false").
 */
public class FeatureVO {

	private String featureName;
	private String status;

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The status is text, not a boolean: "true" or "false", as stored in the features section.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
