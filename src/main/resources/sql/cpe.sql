-- The cpe area's tables, views and default rows.

-- CPE dictionary imports: one history row per run (ImportType: 1 dictionary, 2 custom dictionary,
-- 3 managed custom dictionary; Status: 1 started, 2 failed, 3 finished) and the details of the
-- imported file. Row 1 of each stands for the managed custom dictionary, whose items carry
-- import_details_id 1 (CPEConstants.MANAGED_CPE_IMPORT_TYPE_VALUE_IN_DB).
CREATE TABLE SCOR_IMPORT_HISTORY (
	id INT IDENTITY(1,1) NOT NULL,
	DateStart DATETIME NULL,
	DateEnd DATETIME NULL,
	ImportType INT NOT NULL,
	Status INT NOT NULL,
	UserId INT NULL,
	CONSTRAINT PK_SCOR_IMPORT_HISTORY PRIMARY KEY (id)
);

CREATE TABLE SCOR_IMPORT_DETAILS (
	id INT IDENTITY(1,1) NOT NULL,
	import_id INT NULL,
	cpeFilename NVARCHAR(500) NULL,
	cpeProductName NVARCHAR(100) NULL,
	cpeSchemaVersion NVARCHAR(10) NULL,
	cpeProductVersion NVARCHAR(10) NULL,
	cpeCount INT NULL,
	cpeTimeStamp DATETIME NULL,
	CONSTRAINT PK_SCOR_IMPORT_DETAILS PRIMARY KEY (id)
);

INSERT INTO SCOR_IMPORT_HISTORY (DateStart, DateEnd, ImportType, Status, UserId) VALUES (GETUTCDATE(), GETUTCDATE(), 3, 3, NULL);
INSERT INTO SCOR_IMPORT_DETAILS (import_id, cpeFilename, cpeProductName, cpeSchemaVersion, cpeProductVersion, cpeCount, cpeTimeStamp)
	VALUES (1, 'managedDictionary', 'Managed custom dictionary', '2.3', '1.0', 0, GETUTCDATE());

-- The CPE names of the dictionaries, with their references, notes, titles and checks.
CREATE TABLE SCOR_CPE_NAMES (
	id INT IDENTITY(1,1) NOT NULL,
	name NVARCHAR(500) NULL,
	import_details_id INT NULL,
	deprecated BIT NOT NULL DEFAULT 0,
	deprecatedBy NVARCHAR(500) NULL,
	deprecationDate DATETIME NULL,
	cpe23Name NVARCHAR(500) NULL,
	cpe23DeprecationDate DATETIME NULL,
	cpe23DeprecatedByName NVARCHAR(500) NULL,
	cpe23DeprecatedType NVARCHAR(250) NULL,
	cpeAttributePart NVARCHAR(1) NULL,
	cpeAttributeVendor NVARCHAR(250) NULL,
	cpeAttributeProduct NVARCHAR(250) NULL,
	cpeAttributeVersion NVARCHAR(250) NULL,
	CONSTRAINT PK_SCOR_CPE_NAMES PRIMARY KEY (id)
);
CREATE INDEX IX_SCOR_CPE_NAMES_VENDOR ON SCOR_CPE_NAMES (cpeAttributeVendor);
CREATE INDEX IX_SCOR_CPE_NAMES_IMPORT ON SCOR_CPE_NAMES (import_details_id);

CREATE TABLE SCOR_CPE_NAME_REFERENCE (
	id INT IDENTITY(1,1) NOT NULL,
	cpe_Name_Id INT NOT NULL,
	name NVARCHAR(256) NULL,
	referenceLink NVARCHAR(512) NULL,
	CONSTRAINT PK_SCOR_CPE_NAME_REFERENCE PRIMARY KEY (id),
	CONSTRAINT FK_SCOR_CPE_NAME_REFERENCE_NAME FOREIGN KEY (cpe_Name_Id) REFERENCES SCOR_CPE_NAMES (id) ON DELETE CASCADE
);

CREATE TABLE SCOR_CPE_NAME_NOTE (
	id INT IDENTITY(1,1) NOT NULL,
	cpe_Name_Id INT NOT NULL,
	note NVARCHAR(512) NULL,
	language NVARCHAR(6) NULL,
	CONSTRAINT PK_SCOR_CPE_NAME_NOTE PRIMARY KEY (id),
	CONSTRAINT FK_SCOR_CPE_NAME_NOTE_NAME FOREIGN KEY (cpe_Name_Id) REFERENCES SCOR_CPE_NAMES (id) ON DELETE CASCADE
);

CREATE TABLE SCOR_CPE_NAME_TITLE (
	id INT IDENTITY(1,1) NOT NULL,
	cpe_name_id INT NOT NULL,
	title NVARCHAR(256) NULL,
	language NVARCHAR(6) NULL,
	CONSTRAINT PK_SCOR_CPE_NAME_TITLE PRIMARY KEY (id),
	CONSTRAINT FK_SCOR_CPE_NAME_TITLE_NAME FOREIGN KEY (cpe_name_id) REFERENCES SCOR_CPE_NAMES (id) ON DELETE CASCADE
);

CREATE TABLE SCOR_CPE_NAME_CHECK (
	id INT IDENTITY(1,1) NOT NULL,
	cpe_name_id INT NOT NULL,
	system NVARCHAR(500) NULL,
	href NVARCHAR(500) NULL,
	checkName NVARCHAR(256) NULL,
	CONSTRAINT PK_SCOR_CPE_NAME_CHECK PRIMARY KEY (id),
	CONSTRAINT FK_SCOR_CPE_NAME_CHECK_NAME FOREIGN KEY (cpe_name_id) REFERENCES SCOR_CPE_NAMES (id) ON DELETE CASCADE
);

-- The CPE names given to the inventory applications (FOUND_METHOD: 1 canonical, 2 custom,
-- 3 generated, 4 managed custom).
CREATE TABLE SCOR_CPE_APPS (
	AUTO_ID INT IDENTITY(1,1) NOT NULL,
	APP_ID INT NOT NULL,
	CPE_ID INT NULL,
	APP_NAME NVARCHAR(256) NULL,
	APP_VERSION NVARCHAR(64) NULL,
	APP_VENDOR NVARCHAR(256) NULL,
	APP_DISP_NAME NVARCHAR(256) NULL,
	APP_DISP_VERSION NVARCHAR(64) NULL,
	APP_DISP_VENDOR NVARCHAR(256) NULL,
	CPE_NAME NVARCHAR(500) NULL,
	FOUND_METHOD INT NULL,
	CONSTRAINT PK_SCOR_CPE_APPS PRIMARY KEY (AUTO_ID)
);
CREATE INDEX IX_SCOR_CPE_APPS_APP_ID ON SCOR_CPE_APPS (APP_ID);

-- The names of the latest finished import of each import type (the managed custom dictionary
-- is always current), with the import type.
CREATE FORCE VIEW SCOR_VW_CPE_LATEST_NAMES_AVAILABLE AS
	SELECT n.id, n.name AS Name, n.import_details_id, n.deprecated AS Deprecated, n.deprecatedBy AS DeprecatedBy,
		n.deprecationDate AS DeprecationDate, n.cpe23Name, n.cpe23DeprecationDate, n.cpe23DeprecatedByName,
		n.cpe23DeprecatedType, n.cpeAttributePart, n.cpeAttributeVendor, n.cpeAttributeProduct,
		n.cpeAttributeVersion, h.ImportType
	FROM SCOR_CPE_NAMES n
	INNER JOIN SCOR_IMPORT_DETAILS d ON d.id = n.import_details_id
	INNER JOIN SCOR_IMPORT_HISTORY h ON h.id = d.import_id
	WHERE h.id = (SELECT MAX(h2.id) FROM SCOR_IMPORT_HISTORY h2 WHERE h2.ImportType = h.ImportType AND h2.Status = 3);

-- The inventory applications to give CPE names to.
CREATE FORCE VIEW SCOR_VW_CPE_INVENTORY_APPS AS
	SELECT APP_ID, APP_NAME, APP_VENDOR, APP_VERSION, COALESCE(APP_VERSION_CPE, APP_VERSION) AS FULL_VERSION
	FROM SCOR_INV_APPS
	WHERE HIDDEN = 0;

-- The CPE names of the applications of each system.
CREATE FORCE VIEW SCOR_VW_CPE_APPS_SYSTEM AS
	SELECT DISTINCT c.APP_NAME, c.APP_VERSION, c.APP_VENDOR, c.CPE_NAME, c.FOUND_METHOD, hba.AGENTGUID
	FROM SCOR_CPE_APPS c
	INNER JOIN SCOR_INV_BINARIES b ON b.APP_ID = c.APP_ID
	INNER JOIN SCOR_HOST_BINARY_ASSOC hba ON hba.BINARY_ID = b.BINARY_ID;

-- The systems with an inventory; ACTIONS is the (empty) column the link to a system's CPE names is shown in.
CREATE FORCE VIEW SCOR_VW_CPE_SYSTEMS AS
	SELECT l.NodeName AS nodename, l.AgentGUID AS agentguid, p.INVENTORY_FETCH_TIME, '' AS ACTIONS
	FROM EPOLeafNode l
	INNER JOIN SCOR_INV_SYSTEM_PROPERTIES p ON p.AGENTGUID = l.AgentGUID;
