/*
 * Names shared by the alert code: the table and column names of the alert store, the bean property
 * names of Alert used by the display layer, and the two int values the dismissed column takes.
 */
package com.zenrivio.scor.alert.db.model;

public class AlertModelConstants {

	public static final String TABLE_ALERT = "SCOR_ALERTS";
	public static final String COL_ID = "ALERT_ID";
	public static final String COL_MESSAGE = "ALERT_MESSAGE";
	public static final String COL_TIMESTAMP = "ALERT_TIMESTAMP";
	public static final String COL_SEVERITY = "SEVERITY";
	public static final String COL_DISMISSED = "DISMISSED";

	/**
	 * These match the Alert field names and the entries of AlertDA.PROPERTY_NAMES; AlertCR
	 * compares PROP_TIMESTAMP case-insensitively.
	 */
	public static final String PROP_ID = "alertId";
	public static final String PROP_MESSAGE = "alertMessage";
	public static final String PROP_TIMESTAMP = "alertTimestamp";
	public static final String PROP_SEVERITY = "severity";
	public static final String PROP_DISMISSED = "dismissed";

	// Alerts can have these values
	public static final int DISMISSED = 1;
	public static final int NOT_DISMISSED = 0;

}
