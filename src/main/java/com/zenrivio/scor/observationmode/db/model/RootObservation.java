/*
 * Holds one row of the observations list as mutable fields that are read and written through plain
 * getters and setters. No value is checked, converted or derived here, so each getter returns
 * exactly what was last set, or the field's default.
 */
package com.zenrivio.scor.observationmode.db.model;

import java.sql.Timestamp;

/**
 * A root observation as the observations list shows it, built from an Observation row. The
 * approval status holds its resource key; the custom trust level stays null for a binary that is
 * not in the inventory.
 */
public class RootObservation {
	/**
	 * A primitive int, so it reads 0 until setId is called.
	 */
	private int id;
	/**
	 * Kept as the Timestamp instance that was passed in, not a copy, so changing that object later
	 * also changes this row.
	 */
	private Timestamp notificationTime;
	private String hostName;
	private String groupName;
	/**
	 * Binary and parent names are separate fields here, unlike GroupedObservations, where one name
	 * serves both.
	 */
	private String binaryName;
	private String observationType;
	private String approvalStatus;
	private String remarks;
	private String actions;
	private String userName;
	private String parentName;
	private String publisher;
	/**
	 * An Integer rather than an int, so null can stand for a binary with no inventory entry
	 * instead of being read as level 0.
	 */
	private Integer customTrustLevelInt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Timestamp getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(Timestamp notificationTime) {
		this.notificationTime = notificationTime;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getBinaryName() {
		return binaryName;
	}

	public void setBinaryName(String binaryName) {
		this.binaryName = binaryName;
	}

	public String getObservationType() {
		return observationType;
	}

	public void setObservationType(String observationType) {
		this.observationType = observationType;
	}

	public String getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(String approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getActions() {
		return actions;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public Integer getCustomTrustLevelInt() {
		return customTrustLevelInt;
	}

	/**
	 * Passing null marks the trust level as unknown.
	 */
	public void setCustomTrustLevelInt(Integer customTrustLevelInt) {
		this.customTrustLevelInt = customTrustLevelInt;
	}
}
