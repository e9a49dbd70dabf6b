package com.zenrivio.scor.selfapproval.db.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Property names shared between the JSON sent to the UI and the table columns; values must match
 * the bean property names of the model exactly.
 */
public class SelfApprovalRequestWithBinaryInfoModelConstants {

    // ----------------------------------------
    // Properties matching names in the JSON

    /** APPROVAL ID - sent as 'id' in JSON to UI */
    public static final String PROP_ID = "id";

    /** SA NOTIFICATION TIME - to be sent in JSON to UI */
    public static final String PROP_NOTIFICATION_TIME = "notificationTime";

    /** BINARY NAME - to be sent in JSON to UI */
    public static final String PROP_BINARY_NAME = "binaryName";

    /** APPROVAL STATUS - sent as 'approvalStatus' in JSON to UI */
    public static final String PROP_APPROVAL_STATUS = "approvalStatus";

    /** USER NAME - to be sent in JSON to UI */
    public static final String PROP_USER_NAME = "userName";
    
    /**TRUST LEVEL */
    public static final String PROP_TRUST_LEVEL = "trustLevel";

    /** PUBLISHER - to be sent in JSON to UI */
    public static final String PROP_PUBLISHER = "publisher";

    /** USER COMMENTS - user supplied feedback ; to be sent in JSON to UI */
    public static final String PROP_USERS_COMMENTS = "usersComments";

    // ----------------------------------------
    // Properties matching names in the table

    /** DB KEY - AUTO ID */
    public static final String PROP_AUTO_ID = "id";

    /** APPROVAL TAG - user supplied text from the EPO Console */
    public static final String PROP_APPROVAL_TAG = "approvalTag";

    /** AGENT GUID */
    public static final String PROP_AGENT_GUID = "agentGuid";

    /** detectedUTC */
    public static final String PROP_DETECTED_UTC = "detectedUTC";

    /** RECIEVED TIME UTC */
    public static final String PROP_RECIEVED_UTC = "receivedUTC";

    /** BINARY INFO INDEX */
    public static final String PROP_BINARY_INFO_ID = "binaryInfoId";

    // ----------------------------------------
    // Properties matching names in the table
    // These properties are extracted from other tables.

    /** HOST NAME - from AGENT table */
    public static final String PROP_HOST_NAME = "hostName";

    /** GROUP NAME - from AGENT table */
    public static final String PROP_GROUP_NAME = "groupName";

    /** FEATURE NAME - from BINARY_INFO table */
    public static final String PROP_FEATURE_NAME = "featureName";

    /** PROP_BINARY_BASE_NAME - from BINARY_INFO table */
    public static final String PROP_BINARY_BASE_NAME = "binaryBaseName";

    /** PROP_BINARY_VERSION - from BINARY_INFO table */
    public static final String PROP_BINARY_VERSION = "binaryVersion";

    /** PROP_BINARY_APP_NAME - from BINARY_INFO table */
    public static final String PROP_BINARY_APP_NAME = "binaryAppName";

    /** PROP_BINARY_APP_VERSION - from BINARY_INFO table */
    public static final String PROP_BINARY_APP_VERSION = "binaryAppVersion";

    /** PROP_BINARY_APP_VENDOR - from BINARY_INFO table */
    public static final String PROP_BINARY_APP_VENDOR = "binaryAppVendor";

    /** PROP_BINARY_PATH - from BINARY_INFO table */
    public static final String PROP_BINARY_PATH = "binaryPath";

    /** PROP_BINARY_CKSUM - from BINARY_INFO table */
    public static final String PROP_BINARY_CKSUM = "binarySHA1";

    /** PROP_BINARY_MD5 - from BINARY_INFO table */
    public static final String PROP_BINARY_MD5 = "binaryMD5";

    /** PROP_BINARY_SIZE - from BINARY_INFO table */
    public static final String PROP_BINARY_SIZE = "binarySize";

    /** PROP_BINARY_TYPE - from BINARY_INFO table */
    public static final String PROP_BINARY_TYPE = "binaryType";

    /** PROP_CLOUD_IS_INSTALLER - from BINARY_INFO table */
    public static final String PROP_CLOUD_IS_INSTALLER = "isInstaller";

    /** PROP_CLOUD_IS_SYSTEM_FILE - from BINARY_INFO table */
    public static final String PROP_CLOUD_IS_SYSTEM_FILE = "isSystemFile";

    /** PROP_CLOUD_IS_NETWORK_PATH - from BINARY_INFO table */
    public static final String PROP_CLOUD_IS_NETWORK_PATH = "isNetworkPath";

    /** PROP_CERTIFICATE - from BINARY_INFO table */
    public static final String PROP_CERTIFICATE = "certificate";

    /** PROP_ARTEMIS_TRUST_LEVEL - from BINARY_INFO table */
    public static final String PROP_ARTEMIS_TRUST_LEVEL = "artemisTrustLevel";

    /**
     * Binary info properties a request needs, in this order. The list is unmodifiable, so callers
     * that try to add to it get UnsupportedOperationException.
     */
    public static final List<String> LIST_REQ_BIN_INFO_PROPERTIES;

    static {
        // Filled in a temporary list and wrapped once, so the public constant is fully built
        // before any reader sees it.
        final List<String> TEMP_LIST_REQ_BIN_INFO_PROPERTIES = new ArrayList<String>();

        TEMP_LIST_REQ_BIN_INFO_PROPERTIES.add(PROP_BINARY_BASE_NAME);
        TEMP_LIST_REQ_BIN_INFO_PROPERTIES.add(PROP_BINARY_VERSION);
        TEMP_LIST_REQ_BIN_INFO_PROPERTIES.add(PROP_BINARY_APP_NAME);
        TEMP_LIST_REQ_BIN_INFO_PROPERTIES.add(PROP_BINARY_APP_VERSION);
        TEMP_LIST_REQ_BIN_INFO_PROPERTIES.add(PROP_BINARY_APP_VENDOR);
        TEMP_LIST_REQ_BIN_INFO_PROPERTIES.add(PROP_BINARY_CKSUM);
        TEMP_LIST_REQ_BIN_INFO_PROPERTIES.add(PROP_BINARY_MD5);
        TEMP_LIST_REQ_BIN_INFO_PROPERTIES.add(PROP_CLOUD_IS_INSTALLER);
        TEMP_LIST_REQ_BIN_INFO_PROPERTIES.add(PROP_CLOUD_IS_SYSTEM_FILE);
        // Trust level is the JSON property name, not the binary table's artemis trust level name,
        // even though the other entries come from the binary table.
        TEMP_LIST_REQ_BIN_INFO_PROPERTIES.add(PROP_TRUST_LEVEL);

        LIST_REQ_BIN_INFO_PROPERTIES = Collections.unmodifiableList(TEMP_LIST_REQ_BIN_INFO_PROPERTIES);
    }

}
