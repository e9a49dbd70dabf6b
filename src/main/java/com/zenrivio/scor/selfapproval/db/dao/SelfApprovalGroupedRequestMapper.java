/*
 * Defines three fixed DatabaseMapper instances on SCOR_SA_GROUPED_REQUEST, each binding database
 * columns to properties of one model class. The full grouped-request mapper also reads columns
 * from joined tables. One join chain runs from BINARY_REPUTATION_ID into SCOR_BINARY_REPUTATION,
 * and from there to common binary info, certificates by CERT_ID, and inventory binaries and apps.
 * A second chain runs from the group's AUTO_ID to SCOR_SA_REQUEST.GROUPED_REQ_ID, then by agent
 * GUID to EPOLeafNode and EPOComputerProperties. The trust-info and reputation-info mappers list
 * only a few base-table columns. All three are built once at class load, and the getters return
 * those same instances.
 */
package com.zenrivio.scor.selfapproval.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.selfapproval.db.model.PolicyDiscoveryGroupedRequestReputationInfo;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequestTrustInfo;

public class SelfApprovalGroupedRequestMapper {

	/**
	 * Columns without a table prefix belong to SCOR_SA_GROUPED_REQUEST, and each prefixed column
	 * names a table reached through the join list below. Every prefixed column carries the flag
	 * value 16, while base-table columns use 0, 8 or 9. A column from a table that is not in the
	 * join list would have no join path from the base table here. The request and endpoint columns
	 * come through the SCOR_SA_REQUEST join, which matches on that table's GROUPED_REQ_ID.
	 */
	public static final DatabaseMapper<SelfApprovalGroupedRequest> requestMapper =
			new DatabaseMapper<SelfApprovalGroupedRequest>(SelfApprovalGroupedRequest.class, "SCOR_SA_GROUPED_REQUEST", new DatabaseMapper.Column[]{
		      new DatabaseMapper.IntColumn("AUTO_ID", "id", 9),
		      new DatabaseMapper.StringColumn("CHECKSUM", "checksum", 0, 40),
		      new DatabaseMapper.TimestampColumn("DETECTED_UTC", "detectedUTC", 0, Constants.TIMEZONE_UTC),
		      new DatabaseMapper.IntColumn("ACTIVITY", "activityCode", 0),
		      new DatabaseMapper.StringColumn("FILE_NAME", "fileName", 0, 256),
		      new DatabaseMapper.StringColumn("APP_NAME", "appName", 0, 256),
		      new DatabaseMapper.IntegerColumn("PREVALANCE", "prevalance", 8),
		      new DatabaseMapper.BooleanColumn("APPROVAL_STATUS_PENDING", "approvalStatusPending", 0),
		      new DatabaseMapper.BooleanColumn("APPROVAL_STATUS_ALLOWED", "approvalStatusAllowed", 0),
		      new DatabaseMapper.BooleanColumn("APPROVAL_STATUS_BANNED", "approvalStatusBanned", 0),
		      new DatabaseMapper.BooleanObjectColumn("IS_INSTALLER", "isInstaller", 0),
		      new DatabaseMapper.IntegerColumn("BINARY_INFO_ID", "binaryInfoId", 0),
		      new DatabaseMapper.IntegerColumn("BINARY_REPUTATION_ID", "binaryReputationId", 0),
		      new DatabaseMapper.BooleanColumn("IS_MP_VIOLATION", "isMPViolation", 0),
		      new DatabaseMapper.StringColumn("USER_COMMENT", "userComments", 0, 4000),
		      new DatabaseMapper.StringColumn("BINARY_SHA256", "checksum256", 0, 64),

		      new DatabaseMapper.IntegerColumn("SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL", "reputationInt", 16),
		      new DatabaseMapper.IntegerColumn("SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL_REASON", "effectiveLevelReason", 16),
		      new DatabaseMapper.StringColumn("SCOR_CERTIFICATE.SUBJECT", "issuedTo", 16),
		      new DatabaseMapper.StringColumn("SCOR_CERTIFICATE.PUBLIC_KEY_HASH", "publicKeyHash", 16),
		      new DatabaseMapper.StringColumn("SCOR_CERTIFICATE.CERT_HASH", "certHash", 16),
		      new DatabaseMapper.IntegerColumn("SCOR_COMMON_BINARY_INFO.CERTIFICATE_STATUS", "certificateStatus", 16),

		      new DatabaseMapper.BinaryColumn("EPOComputerProperties.IPV6", "IPV6", 16),
		      new DatabaseMapper.StringColumn("EPOComputerProperties.IPXAddress", "IPXAddress", 16),
		      new DatabaseMapper.StringColumn("EPOComputerProperties.OSPlatform", "OSPlatform", 16),
		      new DatabaseMapper.StringColumn("EPOComputerProperties.OSType", "OSType", 16),
		      new DatabaseMapper.StringColumn("EPOComputerProperties.OSVersion", "OSVersion", 16),
		      new DatabaseMapper.StringColumn("EPOLeafNode.nodeName", "nodeName", 16),
		      new DatabaseMapper.StringColumn("EPOLeafNode.lastCommSecure", "lastCommSecure", 16),
		      new DatabaseMapper.TimestampColumn("EPOLeafNode.lastUpdate", "lastUpdate", 16, Constants.TIMEZONE_UTC),
		      new DatabaseMapper.StringColumn("EPOLeafNode.managedState", "managedState", 16),
		      new DatabaseMapper.StringColumn("EPOLeafNode.tags", "tags", 16),

				new DatabaseMapper.StringColumn("SCOR_INV_APPS.APP_DISP_NAME", "displayName", 16),

				new DatabaseMapper.StringColumn("SCOR_INV_APPS.CUSTOM_TRUST_LEVEL", "enterpriseTrustLevel", 16),
				new DatabaseMapper.StringColumn("SCOR_INV_APPS.APP_DISP_VENDOR", "displayVendor", 16),
				new DatabaseMapper.StringColumn("SCOR_INV_APPS.APP_DISP_VERSION", "displayVersion", 16),
				new DatabaseMapper.StringColumn("SCOR_SA_REQUEST.PARENT_PROCESS_NAME", "processName", 16)
		}, new DatabaseMapper.JoinTable[]{
				new DatabaseMapper.SingleColumnJoinTable("SCOR_SA_GROUPED_REQUEST", "BINARY_REPUTATION_ID",
						"SCOR_BINARY_REPUTATION", "AUTO_ID"),
				new DatabaseMapper.SingleColumnJoinTable("SCOR_BINARY_REPUTATION", "AUTO_ID",
						"SCOR_COMMON_BINARY_INFO", "BINARY_REPUTATION_ID"),
				new DatabaseMapper.SingleColumnJoinTable("SCOR_BINARY_REPUTATION", "CERT_ID",
						"SCOR_CERTIFICATE", "ID"),
				new DatabaseMapper.SingleColumnJoinTable("SCOR_SA_GROUPED_REQUEST", "AUTO_ID",
						"SCOR_SA_REQUEST", "GROUPED_REQ_ID"),
				new DatabaseMapper.SingleColumnJoinTable("SCOR_SA_REQUEST", "AGENTGUID",
						"EPOLeafNode", "AgentGUID"),
				new DatabaseMapper.SingleColumnJoinTable("EPOLeafNode", "AutoID",
						"EPOComputerProperties", "ParentID"),
				new DatabaseMapper.SingleColumnJoinTable("SCOR_BINARY_REPUTATION", "AUTO_ID",
						"SCOR_INV_BINARIES", "BINARY_REPUTATION_ID"),
				new DatabaseMapper.SingleColumnJoinTable("SCOR_INV_BINARIES", "APP_ID",
						"SCOR_INV_APPS", "APP_ID")
		});

	/**
	 * Maps reputationInt to the base table's TRUST_LEVEL, whereas requestMapper fills the same
	 * property from SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL, so the value depends on which mapper
	 * loaded the object. It lists three columns and no joins. Here AUTO_ID carries flag 11, not
	 * the 9 used in requestMapper.
	 */
	public static final DatabaseMapper<SelfApprovalGroupedRequestTrustInfo> requestTrustInfoMapper = new DatabaseMapper<SelfApprovalGroupedRequestTrustInfo>(SelfApprovalGroupedRequestTrustInfo.class, "SCOR_SA_GROUPED_REQUEST", new DatabaseMapper.Column[]{
		      new DatabaseMapper.IntColumn("AUTO_ID", "id", 11),
		      new DatabaseMapper.IntColumn("TRUST_LEVEL", "reputationInt", 0),
		      new DatabaseMapper.IntegerColumn("BINARY_INFO_ID", "binaryInfoId", 0)
		});

	/**
	 * Covers only AUTO_ID and the two id columns BINARY_INFO_ID and BINARY_REPUTATION_ID, with no
	 * joins. BINARY_REPUTATION_ID is the same column requestMapper uses to join
	 * SCOR_BINARY_REPUTATION.
	 */
	public static final DatabaseMapper<PolicyDiscoveryGroupedRequestReputationInfo> groupedRequestReputationInfoMapper = new DatabaseMapper<PolicyDiscoveryGroupedRequestReputationInfo>(PolicyDiscoveryGroupedRequestReputationInfo.class, "SCOR_SA_GROUPED_REQUEST", new DatabaseMapper.Column[]{
		      new DatabaseMapper.IntColumn("AUTO_ID", "id", 11),
		      new DatabaseMapper.IntegerColumn("BINARY_INFO_ID", "binaryInfoId", 0),
		      new DatabaseMapper.IntegerColumn("BINARY_REPUTATION_ID", "binaryReputationId", 0)
		});

	/**
	 * Returns the trustinfo mapper.
	 * @return the trust info mapper
	 */
	public static DatabaseMapper<SelfApprovalGroupedRequestTrustInfo> getTrustInfoMapper(){
		// Returns the shared static instance, the same object as the public field
		// requestTrustInfoMapper, on every call.
		return requestTrustInfoMapper;
	}

	/**
	 * Return the mapper.
	 * @return the grouped request mapper
	 */
	public static DatabaseMapper<SelfApprovalGroupedRequest> getMapper(){
		// Returns the same static requestMapper instance every time, including all its join
		// definitions.
		return requestMapper;
	}

	/**
	 * Gets the database mapper for the poco PolicyDiscoveryGroupedRequestReputationInfo
	 * @return the reputation info mapper
	 */
	public static DatabaseMapper<PolicyDiscoveryGroupedRequestReputationInfo> getReputationInfoMapper(){
		// Returns the shared groupedRequestReputationInfoMapper instance, which is also reachable
		// directly through the public field.
		return groupedRequestReputationInfoMapper;
	}
}
