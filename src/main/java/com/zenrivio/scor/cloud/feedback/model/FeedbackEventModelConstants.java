/*
 * String constants giving the event feedback view name and seven of its column names; AutoID keeps
 * mixed case, unlike the other upper-case values.
 */
package com.zenrivio.scor.cloud.feedback.model;

public class FeedbackEventModelConstants {
	public static final String TABLE_NAME = "SCOR_VW_EVENT_FEEDBACK_DATA";

	public static final String COL_AUTOID = "AutoID";
	public static final String COL_EVT_OBJECT = "EVT_OBJECT";
	public static final String COL_DETECTED_UTC = "DETECTEDUTC";
	public static final String COL_AGENTGUID = "AGENTGUID";

	public static final String COL_EVT_NAME = "EVT_NAME";

	public static final String COL_BINARY_SHA1 = "BINARY_SHA1";
	public static final String COL_DENY_REASON = "DENY_REASON";

}
