/*
 * Holds the name of one view and ten of its column names as plain string constants; nothing is
 * derived or computed at class load.
 */
package com.zenrivio.scor.report.db.model;

public class ScorVWCMSCModelConstants {
    public static final String VIEW_SCOR_VW_CHANGE_MANAGEMENT_COMPLIANCE = "SCOR_VW_CHANGE_MANAGEMENT_COMPLIANCE";

    /**
     * The column values are bare, unqualified names, so a query that joins another source carrying
     * a same-named column, such as AGENTGUID, has to add the view prefix itself.
     */
    public static final String COL_EVT_DISPLAY_KEY = "EVT_DISPLAY_KEY";
    public static final String COL_EVT_SEQ_NO = "EVT_SEQ_NO";
    public static final String COL_HOST_NAME = "HOST_NAME";
    public static final String COL_AGENTGUID = "AGENTGUID";
    public static final String COL_EVT_OBJECT = "EVT_OBJECT";
    public static final String COL_EVT_PROG_NAME = "EVT_PROG_NAME";
    public static final String COL_DETECTEDUTC = "DETECTEDUTC";
    public static final String COL_EVT_ORIG_USER_NAME = "EVT_ORIG_USER_NAME";
    public static final String COL_RECON_STATUS = "RECON_STATUS";
    public static final String COL_RECON_TIX = "RECON_TIX";

}
