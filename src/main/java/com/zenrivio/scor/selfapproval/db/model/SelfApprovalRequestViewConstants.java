/*
 * Holds string names of result columns and aliases for a query, grouped under the section comments
 * by the sub-query each belongs to. Several values, such as AUTO_ID, AGENTGUID, CHECKSUM and
 * BINARY_SHA256, match the column strings in SelfApprovalRequestModelConstants exactly. The class
 * has no state or logic, and every member is a compile-time constant inlined into the classes that
 * use it.
 */
package com.zenrivio.scor.selfapproval.db.model;

public class SelfApprovalRequestViewConstants {
    // MAIN QUERY
    public static final String TABLE_ID = "TABLE_ID";
    public static final String GROUPED_AUTO_ID = "GROUPED_AUTO_ID";

    public static final String AUTO_ID = "AUTO_ID";
    public static final String AGENTGUID = "AGENTGUID";
    public static final String HOST_NAME = "HOST_NAME";
    public static final String CHECKSUM = "CHECKSUM";
    public static final String DETECTED_UTC = "DETECTED_UTC";
    public static final String ACTIVITY = "ACTIVITY";

    public static final String BINARY_BASE_NAME = "BINARY_BASE_NAME";
    public static final String FILE_NAME = "FILE_NAME";

    public static final String APP_NAME = "APP_NAME";
    public static final String PREVALANCE = "PREVALANCE";
    public static final String APPROVAL_STATUS = "APPROVAL_STATUS";
    /**
     * Three status names, each separate from APPROVAL_STATUS, with its own string.
     */
    public static final String APPROVAL_STATUS_PENDING = "APPROVAL_STATUS_PENDING";
    public static final String APPROVAL_STATUS_ALLOWED = "APPROVAL_STATUS_ALLOWED";
    public static final String APPROVAL_STATUS_BANNED = "APPROVAL_STATUS_BANNED";

    // COMMON SUBQ_CONSTANTS
    public static final String IS_INSTALLER = "IS_INSTALLER";
    public static final String BINARY_INFO_ID = "BINARY_INFO_ID";
    public static final String BINARY_REPUTATION_ID = "BINARY_REPUTATION_ID";
    public static final String IS_MP_VIOLATION = "IS_MP_VIOLATION";
    public static final String EFFECTIVE_LEVEL = "EFFECTIVE_LEVEL";
    public static final String EFFECTIVE_LEVEL_REASON = "EFFECTIVE_LEVEL_REASON";
    // CERTIFICATE_SUBQ_CONSTANTS
    public static final String CERT_ID = "CERT_ID";
    public static final String SUBJECT = "SUBJECT";
    public static final String PUBLIC_KEY_HASH = "PUBLIC_KEY_HASH";
    public static final String CERT_HASH = "CERT_HASH";
    public static final String CERTIFICATE_STATUS = "CERTIFICATE_STATUS";

    public static final String USER_COMMENT = "USER_COMMENT";

    public static final String BINARY_SHA256 = "BINARY_SHA256";

    // EPOLEAFNODE_SUBQ_CONSTANTS
    public static final String IP_V6 = "IPV6";
    public static final String IPX_ADDRESS = "IPXAddress";
    public static final String OS_PLATFORM = "OSPlatform";
    public static final String OS_TYPE = "OSType";
    public static final String OS_VERSION = "OSVersion";
    /**
     * Lower camel case, unlike NODE_NAME-style values elsewhere, and distinct from the
     * EPOLeafNode.NodeName qualifier used in the model constants.
     */
    public static final String NODE_NAME = "nodeName";
    public static final String LAST_COMM_SECURE = "lastCommSecure";
    public static final String LAST_UPDATE = "lastUpdate";
    public static final String MANAGED_STATE = "managedState";
    public static final String TAGS = "tags";

    // APPLICATION PROFILES SUBQ_CONSTANTS
    public static final String APP_DISP_NAME = "APP_DISP_NAME";
    public static final String CUSTOM_TRUST_LEVEL = "CUSTOM_TRUST_LEVEL";
    public static final String APP_DISP_VENDOR = "APP_DISP_VENDOR";
    public static final String APP_DISP_VERSION = "APP_DISP_VERSION";
    public static final String PARENT_PROCESS_NAME = "PARENT_PROCESS_NAME";
    public static final String OS_CODE = "OS_CODE";
    /**
     * A separate string from PREVALANCE, so the two constants name different columns.
     */
    public static final String HOST_PREVALENCE = "HOST_PREVALENCE";
    public static final String BINARY_PATH = "BINARY_PATH";
    public static final String EVENT_TYPE = "EVENT_TYPE";
}
