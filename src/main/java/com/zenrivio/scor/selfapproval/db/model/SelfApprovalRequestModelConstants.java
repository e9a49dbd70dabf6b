/*
 * Defines the SQL names of table SCOR_SA_REQUEST and its columns, the matching model property
 * names, and an unmodifiable map from column name to property name. Some column constants carry a
 * table prefix and others are bare. The map is filled once in the static initializer, which runs
 * before any code can read colsToPropMap, and it does not change afterwards. Every field except
 * colsToPropMap is a compile-time constant that Java copies into the classes using it, so changing
 * a value means recompiling those classes.
 */
package com.zenrivio.scor.selfapproval.db.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SelfApprovalRequestModelConstants {
    public static final String TABLE_NAME = "SCOR_SA_REQUEST";
    /**
     * Prefix ending in a dot, so appending a column name gives a qualified name such as
     * SCOR_SA_REQUEST.AGENTGUID.
     */
    public static final String TABLE_NAME_WITH_DOT = "SCOR_SA_REQUEST" + ".";
    public static final String COL_AUTO_ID = "AUTO_ID";
    public static final String COL_APPROVAL_TAG = "APPROVAL_TAG";
    public static final String COL_EVENT_TYPE = "EVENT_TYPE";
    public static final String COL_AGENT_GUID = "AGENTGUID";
    public static final String COL_USERS_COMMENTS = "USERS_COMMENTS";
    public static final String COL_USER_NAME = "USER_NAME";
    public static final String COL_PARENT_PROCESS_NAME = "PARENT_PROCESS_NAME";
    public static final String COL_OBJECT_NAME = "OBJECT_NAME";
    public static final String COL_IS_CRITICAL_PROCESS = "IS_CRITICAL_PROCESS";
    public static final String COL_USER_ACTION = "USER_ACTION";
    public static final String COL_FILES_CHANGED = "FILES_CHANGED";
    public static final String COL_ACTIVITY = "ACTIVITY";
    public static final String COL_DETECTED_UTC = "DETECTED_UTC";
    public static final String COL_RECIEVED_UTC = "RECEIVED_UTC";
    public static final String COL_APPROVAL_STATUS = "APPROVAL_STATUS";
    public static final String COL_BINARY_INFO_ID = "BINARY_INFO_ID";
    public static final String COL_RULE_GROUP_ID = "RULE_GROUP_ID";
    /**
     * The bare HOST_NAME column of the request table; COL_HOST_NAME below is a different column
     * that already carries a qualifier.
     */
    public static final String COL_HOST_NAME_SELF_APPROVAL = "HOST_NAME";
    public static final String COL_MODE = "MODE";
    public static final String COL_CHECKSUM = "CHECKSUM";
    public static final String COL_CHECKSUM256 = "BINARY_SHA256";
    public static final String COL_IS_MP_VIOLATION = "IS_MP_VIOLATION";
    /**
     * Table-qualified form, SCOR_SA_REQUEST.AGENTGUID, which SQL needs where another table in the
     * same query has a column of that name.
     */
    public static final String COL_AGENT_GUID_WITH_TABLE_NAME_DOT =
            TABLE_NAME_WITH_DOT + COL_AGENT_GUID;
    public static final String COL_AUTO_ID_WITH_TABLE_NAME_DOT =
            TABLE_NAME_WITH_DOT + COL_AUTO_ID;
    /**
     * Unlike the other COL_ constants, these two are qualified with tables other than
     * SCOR_SA_REQUEST, and neither is a key in colsToPropMap.
     */
    public static final String COL_HOST_NAME = "EPOLeafNode.NodeName";
    public static final String COL_GROUP_NAME = "EPOBranchNode.NodeName";

    public static final String COL_GROUPED_REQ_ID = "GROUPED_REQ_ID";

    public static final String COL_BINARY_PATH = "BINARY_PATH";
    public static final String COL_BINARY_BASE_NAME = "BINARY_BASE_NAME";
    public static final String COL_IS_NETWORK_PATH = "IS_NETWORK_PATH";

    // Model property names.
    public static final String PROP_ID = "id";
    public static final String PROP_NOTIFICATION_TIME = "notificationTime";
    /**
     * Holds the same value as PROP_BINARY_BASE_NAME, so both constants name one property.
     */
    public static final String PROP_BINARY_NAME = "binaryBaseName";
    public static final String PROP_BINARY_APP_NAME = "binaryAppName";

    public static final String PROP_EVENT_TYPE = "eventType";
    public static final String PROP_APPROVAL_STATUS = "approvalStatus";
    public static final String PROP_USER_NAME = "userName";
    public static final String PROP_OBJECT_NAME = "objectName";
    public static final String PROP_IS_CRITICAL_PROCESS = "isCriticalProcess";
    public static final String PROP_USER_ACTION = "userAction";
    public static final String PROP_FILES_CHANGED = "filesChanged";
    public static final String PROP_ACTIVITY_CODE = "activityCode";
    public static final String PROP_ACTIVITY = "activity";
    public static final String PROP_BINARY_SHA1 = "binarySHA1";
    public static final String PROP_CUSTOM_TRUST_LEVEL = "customTrustLevelInt";
    public static final String PROP_PUBLISHER = "publisher";
    public static final String PROP_USERS_COMMENTS = "usersComments";
    /**
     * Holds the same value as PROP_ID; both constants name the id property.
     */
    public static final String PROP_AUTO_ID = "id";
    public static final String PROP_APPROVAL_TAG = "approvalTag";
    public static final String PROP_AGENT_GUID = "agentGuid";
    /**
     * colsToPropMap maps the DETECTED_UTC column to PROP_NOTIFICATION_TIME, not to this constant.
     */
    public static final String PROP_DETECTED_UTC = "detectedUTC";
    public static final String PROP_RECIEVED_UTC = "receivedUTC";

    public static final String PROP_BINARY_INFO_ID = "binaryInfoId";
    public static final String PROP_RULE_GROUP_ID = "ruleGroupId";
    public static final String PROP_IS_INSTALLER = "isInstaller";
    public static final String PROP_APPROVAL_STATUS_STRING = "approvalStatusString";
    /**
     * Not used as a value in colsToPropMap, which maps the HOST_NAME column to PROP_HOST_NAME
     * instead.
     */
    public static final String PROP_HOST_NAME_SELF_APPROVAL = "hostNameSARequest";
    public static final String PROP_BINARY_PATH = "binaryPath";
    public static final String PROP_CERTIFICATE = "certificate";
    public static final String PROP_HOST_NAME_LEAF_NODE = "hostNameLeafNode";
    public static final String PROP_HOST_NAME = "hostName";
    public static final String PROP_GROUP_NAME = "groupName";
    public static final String PROP_IS_MP_VIOLATION = "isMpViolation";
    public static final String PROP_SIMILAR_REQUESTS_COUNT = "similarRequestsCount";
    public static final String PROP_PARENT_PROCESS_NAME = "parentProcessName";
    public static final String PROP_MODE = "mode";
    public static final String PROP_CHECKSUM = "checksum";
    public static final String PROP_CHECKSUM256 = "checksum256";
    public static final String PROP_GROUPED_REQ_ID = "groupedReqId";
    public static final String PROP_BINARY_BASE_NAME = "binaryBaseName";
    public static final String PROP_IS_NETWORK_PATH = "isNetworkPath";

    /**
     * Has no entry in colsToPropMap, and neither do AUTO_ID, AGENTGUID, BINARY_INFO_ID,
     * RULE_GROUP_ID and GROUPED_REQ_ID; Map.get returns null for each of them.
     */
    public static final String COL_SIMILAR_REQUESTS_COUNT = "SIMILAR_REQ_COUNT";
    /**
     * Keyed by the bare column name, so a qualified name such as SCOR_SA_REQUEST.AUTO_ID finds no
     * entry. Any put on this map throws UnsupportedOperationException.
     */
    public static final Map<String, String> colsToPropMap;
    public static final String DETAILS_PAGE_ACTION = "action";
    public static final String PROP_DESCRIPTION = "description";

    static {
        // Filled through a local HashMap that is reachable only through the read-only view built
        // at the end, so no other code holds a reference that could change the entries.
        Map<String, String> tempColsToPropMap = new HashMap<String, String>();
        tempColsToPropMap
                .put(SelfApprovalRequestModelConstants.COL_APPROVAL_TAG, PROP_APPROVAL_TAG);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_EVENT_TYPE, PROP_EVENT_TYPE);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_USERS_COMMENTS,
                PROP_USERS_COMMENTS);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_USER_ACTION,
                PROP_USER_ACTION);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_USER_NAME, PROP_USER_NAME);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_APPROVAL_STATUS,
                PROP_APPROVAL_STATUS);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_PARENT_PROCESS_NAME,
                PROP_PARENT_PROCESS_NAME);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_OBJECT_NAME,
                PROP_OBJECT_NAME);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_IS_CRITICAL_PROCESS,
                PROP_IS_CRITICAL_PROCESS);
        tempColsToPropMap
                .put(SelfApprovalRequestModelConstants.COL_ACTIVITY, PROP_ACTIVITY);
        // Repeats the OBJECT_NAME key with the same value; the HashMap keeps one entry, so the
        // result is unchanged.
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_OBJECT_NAME,
                PROP_OBJECT_NAME);
        // Maps the detection time column to notificationTime rather than detectedUTC.
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_DETECTED_UTC,
                PROP_NOTIFICATION_TIME);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_RECIEVED_UTC,
                PROP_RECIEVED_UTC);
        // Maps the request table's HOST_NAME column to hostName rather than to hostNameSARequest.
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_HOST_NAME_SELF_APPROVAL,
                PROP_HOST_NAME);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_MODE, PROP_MODE);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_CHECKSUM, PROP_CHECKSUM);
        tempColsToPropMap
                .put(SelfApprovalRequestModelConstants.COL_BINARY_PATH, PROP_BINARY_PATH);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_BINARY_BASE_NAME,
                PROP_BINARY_BASE_NAME);

        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_IS_MP_VIOLATION,
                PROP_IS_MP_VIOLATION);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_IS_NETWORK_PATH,
                PROP_IS_NETWORK_PATH);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_FILES_CHANGED, PROP_FILES_CHANGED);
        tempColsToPropMap.put(SelfApprovalRequestModelConstants.COL_CHECKSUM256, PROP_CHECKSUM256);
        // Wrapped only after every put, so the published map is complete once class initialization
        // finishes.
        colsToPropMap = Collections.unmodifiableMap(tempColsToPropMap);
    }

}
