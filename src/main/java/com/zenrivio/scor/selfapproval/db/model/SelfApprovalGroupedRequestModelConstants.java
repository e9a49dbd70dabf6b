/*
 * Holds only string constants for the self-approval grouped-request data: column names of the
 * SCOR_SA_GROUPED_REQUEST table, the bean property names used for the same data, and column names
 * of the EPOComputerProperties and EPOLeafNode tables. There is no state and no behaviour. Callers
 * qualify a column by joining a table prefix that ends in a dot with a column name, as
 * COL_AUTO_ID_WITH_DOT does. Every value is a compile-time constant.
 */
package com.zenrivio.scor.selfapproval.db.model;

public class SelfApprovalGroupedRequestModelConstants {
	
	//SA_GROUPED_REQUEST table related field names
	public static final String TABLE_NAME = "SCOR_SA_GROUPED_REQUEST";

	/**
	 * Column names as stored in the table. Some differ from their constant names: COL_CHECKSUM256
	 * holds BINARY_SHA256 and COL_USER_COMMENTS holds USER_COMMENT. Use the constant rather than
	 * retyping the column text.
	 */
	public static final String COL_AUTO_ID = "AUTO_ID";
	public static final String COL_ACTIVITY = "ACTIVITY";
	public static final String COL_APPROVAL_STATUS_PENDING = "APPROVAL_STATUS_PENDING";
	public static final String COL_APPROVAL_STATUS_ALLOWED = "APPROVAL_STATUS_ALLOWED";
	public static final String COL_APPROVAL_STATUS_BANNED = "APPROVAL_STATUS_BANNED";
	public static final String COL_FILE_NAME = "FILE_NAME";
	public static final String COL_TRUST_LEVEL = "TRUST_LEVEL";
	public static final String COL_APP_NAME = "APP_NAME";
	/**
	 * The column text and PROP_PREVALANCE share the same stem. Any query or mapping written
	 * against one must use the spelling shown here exactly.
	 */
	public static final String COL_PREVALANCE = "PREVALANCE";
	public static final String COL_IS_INSTALLER = "IS_INSTALLER";
	public static final String COL_IS_MP_VIOLATION = "IS_MP_VIOLATION";
	public static final String COL_ISSUED_TO = "ISSUED_TO";
	public static final String COL_CHECKSUM = "CHECKSUM";
	public static final String COL_CHECKSUM256 = "BINARY_SHA256";
	public static final String COL_DETECTED_UTC = "DETECTED_UTC";
	public static final String COL_BINARY_INFO_ID = "BINARY_INFO_ID";
	public static final String COL_BINARY_REPUTATION_ID = "BINARY_REPUTATION_ID";
	public static final String COL_USER_COMMENTS = "USER_COMMENT" ;
	
	// SelfApproval properties
	public static final String PROP_AUTO_ID = "id";
	public static final String PROP_ACTIVITY_CODE = "activityCode";
	public static final String PROP_ACTIVITY = "activity";
	public static final String PROP_APPROVAL_STATUS_PENDING = "approvalStatusPending";
	public static final String PROP_APPROVAL_STATUS_ALLOWED = "approvalStatusAllowed";
	public static final String PROP_APPROVAL_STATUS_BANNED = "approvalStatusBanned";
	public static final String PROP_FILE_NAME = "fileName";
	public static final String PROP_REPUTATION_INT = "reputationInt";
	public static final String PROP_APP_NAME = "appName";
	public static final String PROP_ISSUED_TO = "issuedTo";
	public static final String PROP_PUB_KEY_HASH = "publicKeyHash";
	public static final String PROP_PREVALANCE = "prevalance";
	public static final String PROP_HOST_PREVALENCE = "hostPrevalence";
	public static final String PROP_IS_INSTALLER = "isInstaller";
	public static final String PROP_IS_MP_VIOLATION = "isMPViolation";
	public static final String PROP_CHECKSUM = "checksum";
	public static final String PROP_CHECKSUM256 = "checksum256";
	public static final String PROP_BINARY_INFO_ID = "binaryInfoId";
	public static final String PROP_BINARY_REPUTATION_ID = "binaryReputationId";
	public static final String PROP_EFFECTIVE_LEVEL_REASON = "effectiveLevelReason";
	public static final String PROP_CERTIFICATE_STATUS = "certificateStatus";
	public static final String PROP_DETECTED_UTC = "detectedUTC";
	public static final String PROP_USER_COMMENTS = "userComments";
	public static final String PROP_DISPLAY_NAME = "displayName";
	public static final String PROP_DISPLAY_VERSION = "displayVersion";
	public static final String PROP_DISPLAY_VENDOR = "displayVendor";
	public static final String PROP_ENTERPRISE_TRUST_LEVEL = "enterpriseTrustLevel";
	public static final String PROP_PROCESS_NAME = "processName";
	public static final String PROP_CERT_HASH = "certHash";
	public static final String PROP_NODE_NAME = "nodeName";
	public static final String PROP_LAST_COMM_SECURE = "lastCommSecure";	
	public static final String PROP_LAST_UPDATE = "lastUpdate";
	public static final String PROP_MANAGED_STATE = "managedState";
	public static final String PROP_TAGS = "tags";
	/**
	 * These have the same text as COL_ECP_IP_V6, COL_ECP_IPX_ADDRESS, COL_ECP_OS_TYPE,
	 * COL_ECP_OS_PLATFORM and COL_ECP_OS_VERSION. They are separate constants, so a property name
	 * can change without touching the column name.
	 */
	public static final String PROP_IPV6 = "IPV6";
	public static final String PROP_IPX_ADDRESS = "IPXAddress";
	public static final String PROP_OS_TYPE = "OSType";
	public static final String PROP_OS_PLATFORM = "OSPlatform";
	public static final String PROP_OS_VERSION = "OSVersion";
	
	// DA property values for managed state and secure last communication
	public static final String COMPUTER_DA_STATE_MANAGED = "scor.selfApproval.da.stateManaged";
	public static final String COMPUTER_DA_STATE_UNMANAGED = "scor.selfApproval.da.stateUnmanaged";
	
	public static final String LAST_COMM_SECURE_TRUE = "scor.selfApproval.da.lastCommSecure.true";
	public static final String LAST_COMM_SECURE_FALSE = "scor.selfApproval.da.lastCommSecure.false";
	
	// Table names with Dot (.)
	public static final String TABLE_NAME_WITH_DOT = TABLE_NAME+".";

	public static final String COL_AUTO_ID_WITH_DOT = TABLE_NAME_WITH_DOT + COL_AUTO_ID;

	//EPOComputerProperties table related field names
	public static final String TABLE_NAME_EPO_COMPUTER_PROPERTIES = "EPOComputerProperties";
	/**
	 * Same pattern: prefix these columns with "EPOComputerProperties." to qualify them in a joined
	 * query.
	 */
	public static final String TABLE_NAME_EPO_COMPUTER_PROPERTIES_WITH_DOT = TABLE_NAME_EPO_COMPUTER_PROPERTIES+".";
	
	/**
	 * ParentID is the only column here with no matching PROP_ constant.
	 */
	public static final String COL_ECP_IP_V6 		 	= "IPV6";
	public static final String COL_ECP_IPX_ADDRESS 	 	= "IPXAddress";
	public static final String COL_ECP_OS_PLATFORM 	 	= "OSPlatform";
	public static final String COL_ECP_OS_TYPE 		 	= "OSType";
	public static final String COL_ECP_OS_VERSION 	 	= "OSVersion";
	public static final String COL_ECP_PARENT_ID 	 	= "ParentID";
	
	//EPOLeafNode table related field names
	public static final String TABLE_NAME_EPO_LEAF_NODE = "EPOLeafNode";
	/**
	 * Evaluates to "EPOLeafNode."; prefix the columns below with it when a query spans several
	 * tables.
	 */
	public static final String TABLE_NAME_EPO_LEAF_NODE_WITH_DOT = TABLE_NAME_EPO_LEAF_NODE+".";

	/**
	 * These names are mixed case, unlike the upper-case SCOR_SA_GROUPED_REQUEST columns. AgentGUID
	 * and AutoID have no PROP_ counterpart.
	 */
	public static final String COL_ELN_NODE_NAME   		= "nodeName";
	public static final String COL_ELN_LAST_COMM_SECURE	= "lastCommSecure";
	public static final String COL_ELN_LAST_UPDATE  	= "lastUpdate";
	public static final String COL_ELN_MANAGED_STATE   	= "managedState";
	public static final String COL_ELN_TAGS 	   		= "tags";
	public static final String COL_ELN_AGENT_GUID 	   	= "AgentGUID";
	public static final String COL_ELN_AUTO_ID	 	   	= "AutoID";
}
