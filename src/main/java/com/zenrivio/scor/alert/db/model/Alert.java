/*
 * Plain data holder for one alert row: an id, message text, timestamp, severity code and dismissed
 * flag. The row is filled either through the constructors or through the setters, and read back
 * through the getters. The property names listed in AlertModelConstants and AlertDA match these
 * field names.
 */
package com.zenrivio.scor.alert.db.model;

import java.sql.Timestamp;

public class Alert {
	/**
	 * Boxed Integer, so it stays null when the four-argument or no-argument constructor is used.
	 */
	private Integer alertId;
	private String alertMessage;
	private Timestamp alertTimestamp;
	private int severity;
	/**
	 * By convention holds AlertModelConstants.DISMISSED (1) or NOT_DISMISSED (0); the class itself
	 * accepts any int.
	 */
	private int dismissed;

	public Alert(int alertId, String alertMessage, Timestamp alertTimestamp, int severity, int dismissed) {
		this.alertId = alertId;
		this.alertMessage = alertMessage;
		this.alertTimestamp = alertTimestamp;
		this.severity = severity;
		this.dismissed = dismissed;
	}

	public Alert(String alertMessage, Timestamp alertTimestamp, int severity, int dismissed) {
		this.alertMessage = alertMessage;
		this.alertTimestamp = alertTimestamp;
		this.severity = severity;
		this.dismissed = dismissed;
	}

	public Alert() {
	}

	public int getAlertId() {
		return alertId;
	}

	public void setAlertId(int alertId) {
		this.alertId = alertId;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}

	public Timestamp getAlertTimestamp() {
		return alertTimestamp;
	}

	public void setAlertTimestamp(Timestamp alertTimestamp) {
		this.alertTimestamp = alertTimestamp;
	}

	public int getDismissed() {
		return dismissed;
	}

	public void setDismissed(int dismissed) {
		this.dismissed = dismissed;
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

}
