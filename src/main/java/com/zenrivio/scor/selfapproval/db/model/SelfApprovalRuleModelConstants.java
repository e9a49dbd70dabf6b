/*
 * Names the SCOR_SA_RULES table and its columns, alongside the SelfApprovalRule bean property
 * names they correspond to. Each PROP_ value matches a getter and setter pair on SelfApprovalRule,
 * so renaming an accessor there means updating the matching constant here. No constants exist for
 * the certificate, certificateModel, binaryInformation or isMigrationRule fields.
 */
package com.zenrivio.scor.selfapproval.db.model;

public class SelfApprovalRuleModelConstants
{

    public static final String TABLE_NAME              = "SCOR_SA_RULES";

    public static final String COL_AUTO_ID             = "AUTO_ID";

    public static final String COL_EVENT_TYPE          = "EVENT_TYPE";

    /**
     * The property paired with this column is PROP_ACTION_STRING, the text form of the rule type,
     * not the enum field itself.
     */
    public static final String COL_SA_ACTION           = "SA_ACTION";

    public static final String COL_DETECTED_UTC        = "DETECTED_UTC";

    public static final String COL_RECIEVED_UTC        = "RECEIVED_UTC";

    public static final String COL_BINARY_INFO_ID      = "BINARY_INFO_ID";

    public static final String COL_SA_REQUEST_ID       = "SA_REQUEST_ID";

    public static final String COL_CHECKSUM            = "CHECKSUM";

    /**
     * The column name differs from the property name: BINARY_SHA256 corresponds to
     * PROP_CHECKSUM256.
     */
    public static final String COL_CHECKSUM256         = "BINARY_SHA256";

    public static final String COL_GROUPED_REQ_ID      = "GROUPED_REQ_ID";

    public static final String COL_BINARY_PATH         = "BINARY_PATH";

    public static final String COL_BINARY_PATH_TRIMMED = "BINARY_PATH_TRIMMED";

    public static final String COL_BINARY_BASE_NAME    = "BINARY_BASE_NAME";

    public static final String COL_IS_NETWORK_PATH     = "IS_NETWORK_PATH";

    /**
     * Pairs with COL_AUTO_ID as the rule's id.
     */
    public static final String PROP_AUTO_ID            = "id";

    public static final String PROP_EVENT_TYPE         = "eventType";

    public static final String PROP_ACTION_STRING      = "approvalRuleTypeString";

    public static final String PROP_DETECTED_UTC       = "detectedUTC";

    public static final String PROP_RECIEVED_UTC       = "receivedUTC";

    public static final String PROP_BINARY_INFO_ID     = "binaryInformationId";

    public static final String PROP_SA_REQUEST_ID      = "selfApprovalRequestId";

    public static final String PROP_CHECKSUM           = "checksum";

    public static final String PROP_CHECKSUM256        = "checksum256";

    public static final String PROP_GROUPED_REQ_ID     = "groupedReqId";

    public static final String PROP_BINARY_BASE_NAME     = "binaryBaseName";

    public static final String PROP_IS_NETWORK_PATH    = "isNetworkPath";

    public static final String PROP_BINARY_PATH        = "binaryPath";

    public static final String PROP_BINARY_PATH_TRIMMED = "binaryPathTrimmed"; 
}
