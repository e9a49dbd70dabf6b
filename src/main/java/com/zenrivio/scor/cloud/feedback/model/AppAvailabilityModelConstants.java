/*
 * String constants giving one database view name and two column names used to read app
 * availability figures.
 */
package com.zenrivio.scor.cloud.feedback.model;

public class AppAvailabilityModelConstants {
	public static final String TABLE_NAME = "SCOR_VW_APP_AVAILABILITY";

	public static final String COL_GOOD_OR_BAD_APPS = "GOOD_OR_BAD_APPS";
	public static final String COL_UNKNOWN_APPS = "UNKNOWN_APPS";
}
