/*
 * Holds the observation view name and four of its upper-case, unqualified column names as string
 * constants.
 */
package com.zenrivio.scor.report.db.model;

public class ScorVWObservationModelConstants {

    public static final String VIEW_SCOR_VW_OBSERVATION = "SCOR_VW_OBSERVATION";

    public static final String COL_DETECTED_UTC = "DETECTED_UTC";
    public static final String COL_BASE_NAME = "BASE_NAME";
	public static final String COL_APPROVAL_STATUS = "APPROVAL_STATUS";
	public static final String COL_IS_ROOT = "IS_ROOT";
    
}
