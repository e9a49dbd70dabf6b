/*
 * Maps SCOR_SA_REQUEST rows onto SelfApprovalRequestWithBinaryInfo, combining the request's own
 * columns with the file details in SCOR_COMMON_BINARY_INFO and the host and group names from the
 * endpoint node tables. It is the mapper behind SelfApprovalRequestWithBinaryInfoDAOImpl, whose
 * where fragments use the table-qualified column names declared here. A single instance is created
 * when the class loads and is shared by all callers.
 */
package com.zenrivio.scor.selfapproval.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequestWithBinaryInfo;

/**
 * Holds the shared mapper only and keeps no per-instance state.
 */
public class SelfApprovalRequestWithBinaryInfoMapper {


	/**
	 * Three joins make the qualified columns resolvable: BINARY_INFO_ID to
	 * SCOR_COMMON_BINARY_INFO.AUTO_ID, AGENTGUID to EPOLeafNode.AgentGUID, and
	 * EPOLeafNode.ParentID to EPOBranchNode.AutoID. BINARY_INFO_ID and
	 * SCOR_COMMON_BINARY_INFO.AUTO_ID both feed the binaryInfoId property, and the first join
	 * equates them for any matched row. BINARY_BASE_NAME, BINARY_PATH and IS_NETWORK_PATH are read
	 * from the binary info table here, while SelfApprovalRequestMapper reads columns of those
	 * names from SCOR_SA_REQUEST. Renaming a qualified column also means updating the DAO search
	 * columns that use it.
	 */
	public static final DatabaseMapper<SelfApprovalRequestWithBinaryInfo> requestWithBinaryInfoMapper = 
			new DatabaseMapper<SelfApprovalRequestWithBinaryInfo>(
			/* Model class and table name */
			SelfApprovalRequestWithBinaryInfo.class, "SCOR_SA_REQUEST", 
			    /* Columns */
			    new DatabaseMapper.Column[] {
					new DatabaseMapper.IntColumn("AUTO_ID", "id", 9),
					new DatabaseMapper.StringColumn("AGENTGUID", "agentGuid", 0),
					new DatabaseMapper.StringColumn("APPROVAL_TAG", "approvalTag", 0, 256),
					new DatabaseMapper.StringColumn("EVENT_TYPE", "eventType", 0, 64),
					new DatabaseMapper.StringColumn("USERS_COMMENTS", "usersComments", 0, 4000),
					new DatabaseMapper.StringColumn("USER_NAME", "userName", 0, 512),
					new DatabaseMapper.IntegerColumn("APPROVAL_STATUS", "approvalStatus", 0),
					new DatabaseMapper.IntColumn("BINARY_INFO_ID", "binaryInfoId", 16),
					new DatabaseMapper.IntegerColumn("RULE_GROUP_ID", "ruleGroupId", 0),
					new DatabaseMapper.StringColumn("PARENT_PROCESS_NAME", "parentProcessName", 0, 256),
					new DatabaseMapper.StringColumn("OBJECT_NAME", "objectName", 0, 256),
					new DatabaseMapper.BooleanColumn("IS_CRITICAL_PROCESS", "isCriticalProcess", 0),
					new DatabaseMapper.StringColumn("USER_ACTION", "userAction", 0, 64),
					new DatabaseMapper.StringColumn("FILES_CHANGED", "filesChanged", 0, 4000),
					new DatabaseMapper.IntColumn("ACTIVITY", "activityCode", 0),
                    new DatabaseMapper.IntColumn("MODE", "mode", 0),
                    new DatabaseMapper.StringColumn("CHECKSUM", "checksum", 0, 40),
                    
                    //Binary Info Columns
                    new DatabaseMapper.IntColumn("SCOR_COMMON_BINARY_INFO.AUTO_ID", "binaryInfoId", 16),
                    new DatabaseMapper.StringColumn("SCOR_COMMON_BINARY_INFO.FEATURE_NAME", "featureName", 16, 64),
                    new DatabaseMapper.StringColumn("SCOR_COMMON_BINARY_INFO.BINARY_SHA1", "binarySHA1", 16, 64),
                    new DatabaseMapper.StringColumn("SCOR_COMMON_BINARY_INFO.BINARY_MD5", "binaryMD5", 16, 64),
                    new DatabaseMapper.StringColumn("SCOR_COMMON_BINARY_INFO.BINARY_BASE_NAME","binaryBaseName", 16, 256),
                    new DatabaseMapper.StringColumn("SCOR_COMMON_BINARY_INFO.BINARY_PATH","binaryPath", 16, 4000),
                    new DatabaseMapper.StringColumn("SCOR_COMMON_BINARY_INFO.BINARY_TYPE", "binaryType", 16, 64),
					new DatabaseMapper.StringColumn("SCOR_COMMON_BINARY_INFO.BINARY_APP_NAME", "binaryAppName", 16, 256),
					new DatabaseMapper.StringColumn("SCOR_COMMON_BINARY_INFO.BINARY_APP_VENDOR", "binaryAppVendor", 16, 256),
					new DatabaseMapper.StringColumn("SCOR_COMMON_BINARY_INFO.BINARY_APP_VERSION", "binaryAppVersion", 16, 64),
					new DatabaseMapper.StringColumn("SCOR_COMMON_BINARY_INFO.BINARY_VERSION", "binaryVersion", 16, 64),
                    new DatabaseMapper.LongObjectColumn("SCOR_COMMON_BINARY_INFO.BINARY_SIZE", "binarySize", 16),
                    new DatabaseMapper.StringColumn("SCOR_COMMON_BINARY_INFO.CERTIFICATE", "certificate", 16),
                    new DatabaseMapper.BooleanObjectColumn("SCOR_COMMON_BINARY_INFO.IS_INSTALLER","isInstaller", 16),
                    new DatabaseMapper.BooleanObjectColumn("SCOR_COMMON_BINARY_INFO.IS_SYSTEM_FILE","isSystemFile", 16),
                    new DatabaseMapper.BooleanColumn("SCOR_COMMON_BINARY_INFO.IS_NETWORK_PATH", "isNetworkPath", 16),
                    new DatabaseMapper.IntColumn("SCOR_COMMON_BINARY_INFO.CUSTOM_TRUST_LEVEL", "customTrustLevelInt", 16),
                    
					new DatabaseMapper.TimestampColumn("DETECTED_UTC", "detectedUTC", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.TimestampColumn("RECEIVED_UTC", "receivedUTC", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.StringColumn("HOST_NAME", "hostNameSARequest", 256),
            		new DatabaseMapper.StringColumn("EPOLeafNode.NodeName", "hostNameLeafNode", 16, 256),
            		new DatabaseMapper.StringColumn("EPOBranchNode.NodeName", "groupName", 16, 256),
            		new DatabaseMapper.StringColumn("BINARY_SHA256", "checksum256", 0, 64),
                    },
                /* Join Tables */
                new DatabaseMapper.JoinTable[] {
                				new DatabaseMapper.SingleColumnJoinTable("SCOR_SA_REQUEST", "BINARY_INFO_ID", "SCOR_COMMON_BINARY_INFO", "AUTO_ID"),
                				new DatabaseMapper.SingleColumnJoinTable("SCOR_SA_REQUEST", "AGENTGUID", "EPOLeafNode", "AgentGUID"),
                				new DatabaseMapper.SingleColumnJoinTable("EPOLeafNode", "ParentID", "EPOBranchNode", "AutoID")
                                 });

	/**
	 * Returns the shared requestWithBinaryInfoMapper instance, not a new mapper.
	 */
	public static DatabaseMapper<SelfApprovalRequestWithBinaryInfo> getMapper() {
		return requestWithBinaryInfoMapper;
	}

}
