/*
 * Collects the table name and the column keys of the self approval audit report as string
 * constants, so other code spells them one way.
 */
package com.zenrivio.scor.selfapproval.db.model;

public class SelfApprovalAuditReportModelConstants {
    public static final String TABLE_NAME = "SCOR_VW_SELF_APPROVAL_AUDIT_REPORT";

    /**
     * Most keys are camelCase names, but COL_EFFECTIVE_LEVEL is upper case with an underscore, so
     * each key must be used exactly as written.
     */
    public static final String COL_DETECTED_UTC = "detectedUtc";
    public static final String COL_PARENT_PROCESS_NAME = "parentProcName";
    public static final String COL_ACTIVITY = "activity";
    public static final String COL_FILES_CHANGED = "filesChanged";
    public static final String COL_HOST_NAME = "calcHostName";
    public static final String COL_USER_NAME = "userName";
    public static final String COL_APPROVAL_STATUS = "approvalStatus";
    public static final String COL_USERS_COMMENTS = "usersComments";

    public static final String COL_BINARY_BASE_NAME = "calcBinaryBaseName";
    public static final String COL_BINARY_SHA1 = "binarySha1";
    public static final String COL_BINARY_APP_NAME = "binaryAppName";
    public static final String COL_CUSTOM_TRUST_LEVEL = "customTrustLevel";
    public static final String COL_CERTIFICATE = "certificate";
    public static final String COL_EFFECTIVE_LEVEL = "EFFECTIVE_LEVEL";
}
