-- The reports area's tables, views and default rows.
-- The views the reports' charts and tables query (report/db/model, report/datasource): they read
-- other areas' tables and the host's EPOLeafNode, so they are created with FORCE.

-- One row per binary on a system (SCOR_HOST_BINARY_ASSOC), with its application, path, reputation
-- and the system's name and inventory fetch time.
CREATE FORCE VIEW SCOR_VW_INVENTORY AS
SELECT A.APP_ID, A.APP_DISP_NAME, A.APP_DISP_VERSION, A.APP_DISP_VENDOR,
	A.CUSTOM_TRUST_LEVEL AS APP_CUSTOM_TRUST_LEVEL,
	B.BINARY_ID, B.BINARY_BASE_NAME, P.BINARY_PATH, H.EXECUTION_STATUS, B.BINARY_SHA1, B.BINARY_SHA256,
	B.BINARY_SIZE, B.BINARY_TYPE, R.GTI_SCORE_MAPPED, R.GTI_TRUST_LEVEL, R.EFFECTIVE_LEVEL, B.IS_INSTALLER,
	R.GTI_IS_SYSTEM_FILE, R.GTI_IS_INSTALLER, H.FETCH_TIME AS LAST_UPDATED_TIME, H.IS_ALLOWED_BY_CHECKSUM,
	H.IS_ALLOWED_BY_CERT, H.IS_ALLOWED_BY_NAME, H.IS_ALLOWED_BY_TRUSTED_PATH, H.IS_SOLIDIFIED, B.HAS_CERTS,
	H.IS_UPDATER, H.IS_SYSTEM_FILE, L.NodeName, H.AGENTGUID, S.INVENTORY_FETCH_TIME, B.FIRST_SEEN_TIME,
	B.FIRST_SEEN_HOST, H.ID AS TEMP_ID, B.BINARY_TYPE AS CATEGORY
FROM SCOR_HOST_BINARY_ASSOC H
INNER JOIN SCOR_INV_BINARIES B ON B.BINARY_ID = H.BINARY_ID
LEFT JOIN SCOR_INV_APPS A ON A.APP_ID = B.APP_ID
LEFT JOIN SCOR_BINARY_REPUTATION R ON R.AUTO_ID = B.BINARY_REPUTATION_ID
LEFT JOIN SCOR_BINARY_PATHS P ON P.ID = H.BINARY_PATH_ID
LEFT JOIN SCOR_INV_SYSTEM_PROPERTIES S ON S.AGENTGUID = H.AGENTGUID
LEFT JOIN EPOLeafNode L ON L.AgentGUID = H.AGENTGUID;

-- The age of each system's last inventory fetch, in the buckets of InventoryAgeCategory (its
-- ordinal: 0 under 5 days, 1 from 5 to 15, 2 from 15 to 30, 3 older).
CREATE FORCE VIEW SCOR_VW_INVENTORY_AGE AS
SELECT AGENTGUID AS VW_COL_DISTINCT_AGENTGUID, INVENTORY_FETCH_TIME AS VW_COL_INV_FETCH_TIME,
	CASE WHEN INVENTORY_FETCH_TIME > DATEADD('DAY', -5, CURRENT_TIMESTAMP) THEN 0
		WHEN INVENTORY_FETCH_TIME > DATEADD('DAY', -15, CURRENT_TIMESTAMP) THEN 1
		WHEN INVENTORY_FETCH_TIME > DATEADD('DAY', -30, CURRENT_TIMESTAMP) THEN 2
		ELSE 3 END AS VW_COL_AGE_CATEGORY
FROM SCOR_INV_SYSTEM_PROPERTIES;

-- Applications, binaries and host associations as report tables.
CREATE FORCE VIEW SCOR_VW_INV_APPS AS SELECT * FROM SCOR_INV_APPS;
CREATE FORCE VIEW SCOR_VW_INV_BINARIES AS SELECT * FROM SCOR_INV_BINARIES;
CREATE FORCE VIEW SCOR_VW_HOST_BINARY_ASSOC AS SELECT * FROM SCOR_HOST_BINARY_ASSOC;

-- Observations, by the binary's name.
CREATE FORCE VIEW SCOR_VW_OBSERVATION AS
SELECT O.*, O.BINARY_NAME AS BASE_NAME FROM SCOR_OBSERVATIONS O;

-- Self-approval requests.
CREATE FORCE VIEW SCOR_VW_SCOR_SA_REQUEST AS SELECT * FROM SCOR_SA_REQUEST;

-- Change-management compliance: the events of file and registry changes, with their
-- reconciliation state as text (EventReconStatus: reconciled Authorized, unauthorized or
-- permanently unauthorized Unauthorized, any other state its own word, no state None).
CREATE FORCE VIEW SCOR_VW_CHANGE_MANAGEMENT_COMPLIANCE AS
SELECT AutoID, EVT_DISPLAY_KEY, EVT_SEQ_NO, HOST_NAME, AGENTGUID, EVT_OBJECT, EVT_PROG_NAME, DETECTEDUTC,
	EVT_ORIG_USER_NAME,
	CASE RECON_FLAG WHEN 1 THEN 'DontReconcile' WHEN 2 THEN 'ToBeReconciled' WHEN 3 THEN 'Authorized'
		WHEN 4 THEN 'Ambiguous' WHEN 5 THEN 'Unauthorized' WHEN 6 THEN 'Documented' WHEN 10 THEN 'Unauthorized'
		ELSE 'None' END AS RECON_STATUS, RECON_TIX
FROM SCOR_EVENTS;

-- The agents' product status (ScorVWStatusModelConstants): one row per system with the plug-in's
-- product (family SOLIDCORE), its computer properties and the settings its agent reports. A
-- column's setting has the column's name, except the ones the plug-in's product settings name
-- (license_change_control, license_runtime_control, initial_scan_status, DEP,
-- IsATDSubmissionAllowed).
CREATE FORCE VIEW SCOR_VW_STATUS AS
SELECT L.AutoID AS ParentID, C.ComputerName, C.IPAddress, C.DomainName, C.OSType, C.OSVersion AS OperatingSystem,
	L.AgentGUID,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'SolidifierStatus') AS SolidifierStatus,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'SolidifierStatusOnReboot') AS SolidifierStatusOnReboot,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'CLIStatus') AS CLIStatus,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'initial_scan_status') AS IntialScanStatus,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'SoStatus') AS SoStatus,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'license_change_control') AS LicenseChangeControl,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'license_runtime_control') AS LicenseRunControl,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'activationStatus') AS activationStatus,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'memoryProtection') AS memoryProtection,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'RebootRequiredForUninstall') AS RebootRequiredForUninstall,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'BuildStatus') AS BuildStatus,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'BuildValidationStatus') AS BuildValidationStatus,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'SolidifierClientStatus') AS SolidifierClientStatus,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'SolidifierACClientStatus') AS SolidifierACClientStatus,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'SolidifierCCClientStatus') AS SolidifierCCClientStatus,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'UpgradeStatus') AS UpgradeStatus,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'DEP') AS Dep,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'Aslr') AS Aslr,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'SolidcoreServiceStatus') AS SolidcoreServiceStatus,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'TieReputation') AS TieReputation,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'GtiReputation') AS GtiReputation,
	(SELECT MAX(S.SettingValue) FROM EPOProductSettings S WHERE S.ParentID = P.AutoID AND S.SettingName = 'IsATDSubmissionAllowed') AS AtdSubmission
FROM EPOLeafNode L
INNER JOIN EPOProductProperties P ON P.ParentID = L.AutoID
INNER JOIN EPOProductFamilies F ON F.ProductCode = P.ProductCode AND F.ProductFamily = 'SOLIDCORE'
LEFT JOIN EPOComputerProperties C ON C.ParentID = L.AutoID;

-- The systems out of compliance (ScorVWNonCompAgentModelConstants, the codes of
-- NonCompliantAgentSquidDA): one row per system and reason (CLI recovered, solidifier disabled,
-- in update or observation mode, limited activation), with the action that ends it; the licences
-- tell which feature the system is for.
CREATE FORCE VIEW SCOR_VW_NON_COMPLIANT_AGENT AS
SELECT S.ParentID, S.ComputerName, S.IPAddress, S.DomainName, S.OSType, S.OperatingSystem, S.AgentGUID,
	S.SolidifierStatus, S.SolidifierStatusOnReboot, S.CLIStatus, S.IntialScanStatus, S.SoStatus,
	S.LicenseChangeControl, S.LicenseRunControl, T.NonComplianceType, S.activationStatus, S.memoryProtection,
	CASE T.NonComplianceType WHEN 'CLIStatusRecovered' THEN 'lockdownCLI' WHEN 'updateMode' THEN 'endUpdate'
		WHEN 'observationMode' THEN 'endObserve' WHEN 'limitedFeatureActivation' THEN 'rebootSystem'
		ELSE CASE WHEN S.SolidifierStatusOnReboot = 'Enabled' THEN 'rebootSystem'
			WHEN S.SoStatus = 'Unsolidified' THEN 'performInitialScan' ELSE 'enableSystem' END END AS pendingAction,
	'N' AS compliant,
	CASE WHEN LEN(S.LicenseChangeControl) > 0 THEN 'Y' ELSE 'N' END AS forChangeControl,
	CASE WHEN LEN(S.LicenseRunControl) > 0 THEN 'Y' ELSE 'N' END AS forApplicationControl
FROM SCOR_VW_STATUS S
INNER JOIN (VALUES ('CLIStatusRecovered'), ('solidifierStatusDisabled'), ('updateMode'), ('observationMode'),
	('limitedFeatureActivation')) AS T (NonComplianceType)
	ON (T.NonComplianceType = 'CLIStatusRecovered' AND S.CLIStatus = 'Recovered')
	OR (T.NonComplianceType = 'solidifierStatusDisabled' AND S.SolidifierStatus = 'Disabled')
	OR (T.NonComplianceType = 'updateMode' AND S.SolidifierStatus = 'Update')
	OR (T.NonComplianceType = 'observationMode' AND S.SolidifierStatus = 'Observe')
	OR (T.NonComplianceType = 'limitedFeatureActivation' AND S.activationStatus = 'Limited');

-- The licences the agents report (ScorVWLicenseModelConstants, LicenseSquidDA): one row per system
-- and licence setting with a value; the licence type is the setting's name.
CREATE FORCE VIEW SCOR_VW_LICENSE AS
SELECT L.AutoID AS ID, C.ComputerName, C.IPAddress, S.SettingName AS LicenseType, C.OSType,
	C.OSVersion AS OperatingSystem, L.AgentGUID
FROM EPOLeafNode L
INNER JOIN EPOProductProperties P ON P.ParentID = L.AutoID
INNER JOIN EPOProductFamilies F ON F.ProductCode = P.ProductCode AND F.ProductFamily = 'SOLIDCORE'
INNER JOIN EPOProductSettings S ON S.ParentID = P.AutoID
	AND S.SettingName IN ('license_change_control', 'license_runtime_control') AND LEN(S.SettingValue) > 0
LEFT JOIN EPOComputerProperties C ON C.ParentID = L.AutoID;
