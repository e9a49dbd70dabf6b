-- The selfapproval area's tables, views and default rows, written from its mappers
-- (SelfApprovalGroupedRequestMapper) and the SQL of its DAOs:
--   SCOR_SA_GROUPED_REQUEST: the requests grouped by checksum and memory-protection flag, with the
--     approval state of the group (the requests themselves are SCOR_SA_REQUEST in core-binaryinfo.sql);
--   SCOR_VW_SA_REQUEST: one row per request with its group, binary reputation, certificate,
--     system and application, as SelfApprovalGroupedRequestDAOImpl reads it (SELECT * ...);
--   SCOR_VW_PD_INFO_FILTER: the system properties the request list can be filtered by
--     (PolicyDiscoveryDS); the DAO renames its columns to those of SCOR_VW_SA_REQUEST;
--   SCOR_VW_SELF_APPROVAL_AUDIT_REPORT: the audited requests (SelfApprovalAuditReportModelConstants);
--   SCOR_SA_REQUEST_GROUPING: puts each stored request in its group (SelfApprovalRequestManagerImpl
--     looks the group up by checksum right after storing the request, and no code creates one).
-- SCOR_CERTIFICATE (reputation) and SCOR_INV_* (inventory) belong to other areas, so the views
-- are created with FORCE.

CREATE TABLE SCOR_SA_GROUPED_REQUEST (
	AUTO_ID INT IDENTITY(1,1) NOT NULL,
	CHECKSUM NVARCHAR(40) NULL,
	DETECTED_UTC DATETIME NULL,
	ACTIVITY INT NOT NULL DEFAULT 0,
	FILE_NAME NVARCHAR(256) NULL,
	APP_NAME NVARCHAR(256) NULL,
	PREVALANCE INT NULL,
	APPROVAL_STATUS_PENDING BIT NOT NULL DEFAULT 0,
	APPROVAL_STATUS_ALLOWED BIT NOT NULL DEFAULT 0,
	APPROVAL_STATUS_BANNED BIT NOT NULL DEFAULT 0,
	IS_INSTALLER BIT NULL,
	BINARY_INFO_ID INT NULL,
	BINARY_REPUTATION_ID INT NULL,
	IS_MP_VIOLATION BIT NOT NULL DEFAULT 0,
	USER_COMMENT NVARCHAR(4000) NULL,
	BINARY_SHA256 NVARCHAR(64) NULL,
	TRUST_LEVEL INT NULL,
	CONSTRAINT PK_SCOR_SA_GROUPED_REQUEST PRIMARY KEY (AUTO_ID)
);
CREATE INDEX IX_SCOR_SA_GROUPED_REQUEST_CHECKSUM ON SCOR_SA_GROUPED_REQUEST (CHECKSUM, IS_MP_VIOLATION);
CREATE INDEX IX_SCOR_SA_REQUEST_GROUPED_REQ_ID ON SCOR_SA_REQUEST (GROUPED_REQ_ID);
CREATE INDEX IX_SCOR_SA_REQUEST_APPROVAL_TAG ON SCOR_SA_REQUEST (APPROVAL_TAG);

-- A request of an agent (not audited, not approved at the client, with its binary) that has no group
-- yet joins the group of its checksum and memory-protection flag, which is created with the
-- request's data when there is none (a network request is grouped under its folder). The group's
-- prevalence is the number of agents of its requests; a pending request makes the group pending.
CREATE TRIGGER SCOR_SA_REQUEST_GROUPING AFTER INSERT, UPDATE ON SCOR_SA_REQUEST FOR EACH ROW
	CALL "com.zenrivio.scor.selfapproval.db.SelfApprovalRequestGroupingTrigger";

CREATE FORCE VIEW SCOR_VW_SA_REQUEST AS
SELECT
	CAST(gr.AUTO_ID AS NVARCHAR(20)) AS TABLE_ID,
	gr.AUTO_ID AS GROUPED_AUTO_ID,
	r.AUTO_ID,
	r.AGENTGUID,
	COALESCE(ln.NodeName, r.HOST_NAME) AS HOST_NAME,
	gr.CHECKSUM,
	r.DETECTED_UTC,
	gr.ACTIVITY,
	r.BINARY_BASE_NAME,
	gr.FILE_NAME,
	gr.APP_NAME,
	gr.PREVALANCE,
	r.APPROVAL_STATUS,
	gr.APPROVAL_STATUS_PENDING,
	gr.APPROVAL_STATUS_ALLOWED,
	gr.APPROVAL_STATUS_BANNED,
	gr.IS_INSTALLER,
	gr.BINARY_INFO_ID,
	gr.BINARY_REPUTATION_ID,
	gr.IS_MP_VIOLATION,
	br.EFFECTIVE_LEVEL,
	br.EFFECTIVE_LEVEL_REASON,
	br.CERT_ID,
	c.SUBJECT,
	c.PUBLIC_KEY_HASH,
	c.CERT_HASH,
	cbi.CERTIFICATE_STATUS,
	gr.USER_COMMENT,
	gr.BINARY_SHA256,
	ecp.IPV4x,
	ecp.IPV6,
	ecp.IPXAddress,
	ecp.OSPlatform,
	ecp.OSType,
	ecp.OSVersion,
	ln.NodeName AS nodeName,
	ln.LastCommSecure AS lastCommSecure,
	ln.LastUpdate AS lastUpdate,
	ln.ManagedState AS managedState,
	ln.Tags AS tags,
	ln.Tags AS TAG,
	bn.NodeName AS [GROUP],
	app.APP_DISP_NAME,
	app.CUSTOM_TRUST_LEVEL,
	app.APP_DISP_VENDOR,
	app.APP_DISP_VERSION,
	r.PARENT_PROCESS_NAME,
	CASE WHEN ecp.OSType LIKE '%Linux%' OR ecp.OSType LIKE '%Unix%' THEN 'LNX' ELSE 'WIN' END AS OS_CODE,
	r.BINARY_PATH,
	r.EVENT_TYPE
FROM SCOR_SA_REQUEST r
	INNER JOIN SCOR_SA_GROUPED_REQUEST gr ON r.GROUPED_REQ_ID = gr.AUTO_ID
	LEFT OUTER JOIN SCOR_BINARY_REPUTATION br ON gr.BINARY_REPUTATION_ID = br.AUTO_ID
	LEFT OUTER JOIN SCOR_CERTIFICATE c ON br.CERT_ID = c.ID
	LEFT OUTER JOIN SCOR_COMMON_BINARY_INFO cbi ON gr.BINARY_INFO_ID = cbi.AUTO_ID
	LEFT OUTER JOIN EPOLeafNode ln ON r.AGENTGUID = ln.AgentGUID
	LEFT OUTER JOIN EPOBranchNode bn ON ln.ParentID = bn.AutoID
	LEFT OUTER JOIN EPOComputerProperties ecp ON ecp.ParentID = ln.AutoID
	LEFT OUTER JOIN SCOR_INV_APPS app ON app.APP_ID = (SELECT MIN(ib.APP_ID) FROM SCOR_INV_BINARIES ib
		WHERE ib.BINARY_REPUTATION_ID = gr.BINARY_REPUTATION_ID);

CREATE FORCE VIEW SCOR_VW_PD_INFO_FILTER AS
SELECT
	ln.AutoID AS ID,
	ln.NodeName AS SYSTEM_NAME,
	ln.LastUpdate AS LAST_COMMUNICATION,
	ln.Tags AS TAG,
	ecp.IPV4x AS IP_ADDRESS_V4,
	ecp.IPV6 AS IP_ADDRESS_V6,
	bn.NodeName AS [GROUP],
	ln.ManagedState AS MANAGED_STATE,
	ecp.OSType AS OS_TYPE,
	ecp.OSVersion AS OS_VERSION,
	ecp.OSPlatform AS OS_PLATFORM
FROM EPOLeafNode ln
	LEFT OUTER JOIN EPOBranchNode bn ON ln.ParentID = bn.AutoID
	LEFT OUTER JOIN EPOComputerProperties ecp ON ecp.ParentID = ln.AutoID;

CREATE FORCE VIEW SCOR_VW_SELF_APPROVAL_AUDIT_REPORT AS
SELECT
	r.AUTO_ID AS id,
	r.DETECTED_UTC AS detectedUtc,
	r.PARENT_PROCESS_NAME AS parentProcName,
	CAST(r.ACTIVITY AS NVARCHAR(10)) AS activity,
	r.FILES_CHANGED AS filesChanged,
	COALESCE(ln.NodeName, r.HOST_NAME) AS calcHostName,
	r.USER_NAME AS userName,
	CAST(r.APPROVAL_STATUS AS NVARCHAR(10)) AS approvalStatus,
	r.USERS_COMMENTS AS usersComments,
	COALESCE(r.BINARY_BASE_NAME, cbi.BINARY_BASE_NAME) AS calcBinaryBaseName,
	cbi.BINARY_SHA1 AS binarySha1,
	cbi.BINARY_APP_NAME AS binaryAppName,
	cbi.CUSTOM_TRUST_LEVEL AS customTrustLevel,
	cbi.CERTIFICATE AS certificate,
	CAST(br.EFFECTIVE_LEVEL AS NVARCHAR(10)) AS EFFECTIVE_LEVEL
FROM SCOR_SA_REQUEST r
	LEFT OUTER JOIN SCOR_COMMON_BINARY_INFO cbi ON r.BINARY_INFO_ID = cbi.AUTO_ID
	LEFT OUTER JOIN SCOR_BINARY_REPUTATION br ON cbi.BINARY_REPUTATION_ID = br.AUTO_ID
	LEFT OUTER JOIN EPOLeafNode ln ON r.AGENTGUID = ln.AgentGUID
WHERE r.APPROVAL_STATUS = 9;
