/*
 * Describes how rows of SCOR_SA_REQUEST map onto SelfApprovalRequest objects, reading host and
 * group names from EPOLeafNode and EPOBranchNode through two chained joins. The single mapper is
 * built once when the class loads. Every caller shares it, whether through the public field or
 * through getMapper().
 */
package com.zenrivio.scor.selfapproval.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;

/**
 * Holds the shared mapper only and keeps no per-instance state.
 */
public class SelfApprovalRequestMapper {

	/**
	 * Each column entry pairs a database column with a model property. The entries qualified with
	 * EPOLeafNode or EPOBranchNode resolve only because the join list links
	 * SCOR_SA_REQUEST.AGENTGUID to EPOLeafNode.AgentGUID, then EPOLeafNode.ParentID to
	 * EPOBranchNode.AutoID, so dropping either join leaves those columns unreachable. The
	 * HOST_NAME stored on the request and the leaf node's NodeName go to separate properties, so
	 * both host names stay available.
	 */
	public static final DatabaseMapper<SelfApprovalRequest> requestMapper = 
			new DatabaseMapper<SelfApprovalRequest>(
			/* Model class and table name */
			SelfApprovalRequest.class, "SCOR_SA_REQUEST", 
			    /* Columns */
			    new DatabaseMapper.Column[] {
					new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 9),
					new DatabaseMapper.StringColumn("AGENTGUID", "agentGuid", 0),
					new DatabaseMapper.StringColumn("APPROVAL_TAG", "approvalTag", 2, 256),
					new DatabaseMapper.StringColumn("EVENT_TYPE", "eventType", 0, 64),
					new DatabaseMapper.StringColumn("USERS_COMMENTS", "usersComments", 0, 4000),
					new DatabaseMapper.StringColumn("USER_NAME", "userName", 0, 512),
					new DatabaseMapper.IntegerColumn("APPROVAL_STATUS", "approvalStatus", 0),
					new DatabaseMapper.IntegerColumn("BINARY_INFO_ID", "binaryInfoId", 0),
					new DatabaseMapper.IntegerColumn("RULE_GROUP_ID", "ruleGroupId", 0),
					new DatabaseMapper.StringColumn("PARENT_PROCESS_NAME", "parentProcessName", 0, 256),
					new DatabaseMapper.StringColumn("OBJECT_NAME", "objectName", 0, 256),
					new DatabaseMapper.BooleanColumn("IS_CRITICAL_PROCESS", "isCriticalProcess", 0),
					new DatabaseMapper.StringColumn("USER_ACTION", "userAction", 0, 64),
					new DatabaseMapper.StringColumn("FILES_CHANGED", "filesChanged", 0, 4000),
					new DatabaseMapper.IntColumn("ACTIVITY", "activityCode", 0),
					new DatabaseMapper.TimestampColumn("DETECTED_UTC", "detectedUTC", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.TimestampColumn("RECEIVED_UTC", "receivedUTC", 0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.IntColumn("MODE", "mode", 0),
                    new DatabaseMapper.StringColumn("CHECKSUM", "checksum", 0, 40),
                    new DatabaseMapper.IntegerColumn("GROUPED_REQ_ID", "groupedReqId", 0),
                    new DatabaseMapper.StringColumn("BINARY_BASE_NAME","binaryBaseName", 0, 256),
                    new DatabaseMapper.StringColumn("BINARY_PATH","binaryPath", 0, 4000),
					new DatabaseMapper.BooleanColumn("IS_NETWORK_PATH", "isNetworkPath", 0),
                    new DatabaseMapper.BooleanColumn("IS_MP_VIOLATION", "isMpViolation", 0),
                    new DatabaseMapper.StringColumn("HOST_NAME", "hostNameSARequest", 256),
            		new DatabaseMapper.StringColumn("EPOLeafNode.NodeName", "hostNameLeafNode", 16, 256),
            		new DatabaseMapper.StringColumn("EPOBranchNode.NodeName", "groupName", 16, 256),
            		new DatabaseMapper.StringColumn("BINARY_SHA256", "checksum256", 0, 64)
                    },
                /* Join Tables */
                new DatabaseMapper.JoinTable[] {new DatabaseMapper.SingleColumnJoinTable("SCOR_SA_REQUEST", "AGENTGUID", "EPOLeafNode", "AgentGUID"),
                				new DatabaseMapper.SingleColumnJoinTable("EPOLeafNode", "ParentID", "EPOBranchNode", "AutoID") });

	/**
	 * Returns the shared requestMapper instance rather than building a new mapper.
	 */
	public static DatabaseMapper<SelfApprovalRequest> getMapper() {
		return requestMapper;
	}

}
