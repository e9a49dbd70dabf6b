/*
 * Holds one purge feature's settings as separate string fields, each read and written through a
 * plain getter and setter pair, with no validation, defaults or derived values.
 */
package com.zenrivio.scor.purge.ui.vo;

/**
 * This encapsulates the purge feature values that are populated to the UI
 *
 */
public class PurgeFeatureConfigVO {

	private String featureId;
	/**
	 * The support flags are stored as text rather than booleans, so callers decide which string
	 * values mean supported; a null set here stays null.
	 */
	private String isQuerySupported;
	private String isPurgeByAgeSupported;
	/**
	 * The display key and the resolved help text are kept side by side; this class never derives
	 * one from the other, so each must be set on its own.
	 */
	private String helpTextDisplayKey;
	private String helpText;
	private String featureName;
	private String registeredTypeUID;
	
	public String getRegisteredTypeUID() {
		return registeredTypeUID;
	}
	public void setRegisteredTypeUID(String registeredTypeUID) {
		this.registeredTypeUID = registeredTypeUID;
	}
	
	public String getFeatureId() {
		return featureId;
	}
	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}
	
	public String getIsQuerySupported() {
		return isQuerySupported;
	}
	public void setIsQuerySupported(String isQuerySupported) {
		this.isQuerySupported = isQuerySupported;
	}
	public String getIsPurgeByAgeSupported() {
		return isPurgeByAgeSupported;
	}
	public void setIsPurgeByAgeSupported(String isPurgeByAgeSupported) {
		this.isPurgeByAgeSupported = isPurgeByAgeSupported;
	}
	public String getHelpTextDisplayKey() {
		return helpTextDisplayKey;
	}
	public void setHelpTextDisplayKey(String helpTextDisplayKey) {
		this.helpTextDisplayKey = helpTextDisplayKey;
	}
	public String getHelpText() {
		return helpText;
	}
	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}
	public String getFeatureName() {
		return featureName;
	}
	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}
	
}
