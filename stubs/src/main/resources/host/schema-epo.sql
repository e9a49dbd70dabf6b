-- Stand-in for the host's own tables that the plug-in reads and writes: system tree, computers,
-- node permissions, tags, server info, proxy settings, policies, client tasks and threat events.
-- Table and column names are the ones the plug-in's SQL names, the rest follow the same style.
-- H2 in MODE=MSSQLServer, run after schema-core.sql and schema-platform.sql.

-- System tree: groups (branch nodes). Type 2 = the directory root, 3 = group.
CREATE TABLE EPOBranchNode (
    AutoID INT IDENTITY(1,1) PRIMARY KEY,
    ParentID INT NULL,
    Type INT NOT NULL DEFAULT 3,
    NodeName NVARCHAR(256) NOT NULL,
    NodeTextPath NVARCHAR(2048) NULL
);

INSERT INTO EPOBranchNode (ParentID, Type, NodeName, NodeTextPath) VALUES (NULL, 2, 'My Organization', '\My Organization');

-- Every (ancestor, descendant) pair of groups, a group paired with itself included, for trees up
-- to 12 levels deep. A view over EPOBranchNode, so groups inserted by hand are enumerated too.
CREATE VIEW EPOBranchNodeEnum (StartAutoID, EndAutoID) AS
    SELECT b0.AutoID, b0.AutoID FROM EPOBranchNode b0
    UNION ALL SELECT b0.AutoID, b1.AutoID FROM EPOBranchNode b0
        INNER JOIN EPOBranchNode b1 ON b1.ParentID = b0.AutoID
    UNION ALL SELECT b0.AutoID, b2.AutoID FROM EPOBranchNode b0
        INNER JOIN EPOBranchNode b1 ON b1.ParentID = b0.AutoID
        INNER JOIN EPOBranchNode b2 ON b2.ParentID = b1.AutoID
    UNION ALL SELECT b0.AutoID, b3.AutoID FROM EPOBranchNode b0
        INNER JOIN EPOBranchNode b1 ON b1.ParentID = b0.AutoID
        INNER JOIN EPOBranchNode b2 ON b2.ParentID = b1.AutoID
        INNER JOIN EPOBranchNode b3 ON b3.ParentID = b2.AutoID
    UNION ALL SELECT b0.AutoID, b4.AutoID FROM EPOBranchNode b0
        INNER JOIN EPOBranchNode b1 ON b1.ParentID = b0.AutoID
        INNER JOIN EPOBranchNode b2 ON b2.ParentID = b1.AutoID
        INNER JOIN EPOBranchNode b3 ON b3.ParentID = b2.AutoID
        INNER JOIN EPOBranchNode b4 ON b4.ParentID = b3.AutoID
    UNION ALL SELECT b0.AutoID, b5.AutoID FROM EPOBranchNode b0
        INNER JOIN EPOBranchNode b1 ON b1.ParentID = b0.AutoID
        INNER JOIN EPOBranchNode b2 ON b2.ParentID = b1.AutoID
        INNER JOIN EPOBranchNode b3 ON b3.ParentID = b2.AutoID
        INNER JOIN EPOBranchNode b4 ON b4.ParentID = b3.AutoID
        INNER JOIN EPOBranchNode b5 ON b5.ParentID = b4.AutoID
    UNION ALL SELECT b0.AutoID, b6.AutoID FROM EPOBranchNode b0
        INNER JOIN EPOBranchNode b1 ON b1.ParentID = b0.AutoID
        INNER JOIN EPOBranchNode b2 ON b2.ParentID = b1.AutoID
        INNER JOIN EPOBranchNode b3 ON b3.ParentID = b2.AutoID
        INNER JOIN EPOBranchNode b4 ON b4.ParentID = b3.AutoID
        INNER JOIN EPOBranchNode b5 ON b5.ParentID = b4.AutoID
        INNER JOIN EPOBranchNode b6 ON b6.ParentID = b5.AutoID
    UNION ALL SELECT b0.AutoID, b7.AutoID FROM EPOBranchNode b0
        INNER JOIN EPOBranchNode b1 ON b1.ParentID = b0.AutoID
        INNER JOIN EPOBranchNode b2 ON b2.ParentID = b1.AutoID
        INNER JOIN EPOBranchNode b3 ON b3.ParentID = b2.AutoID
        INNER JOIN EPOBranchNode b4 ON b4.ParentID = b3.AutoID
        INNER JOIN EPOBranchNode b5 ON b5.ParentID = b4.AutoID
        INNER JOIN EPOBranchNode b6 ON b6.ParentID = b5.AutoID
        INNER JOIN EPOBranchNode b7 ON b7.ParentID = b6.AutoID
    UNION ALL SELECT b0.AutoID, b8.AutoID FROM EPOBranchNode b0
        INNER JOIN EPOBranchNode b1 ON b1.ParentID = b0.AutoID
        INNER JOIN EPOBranchNode b2 ON b2.ParentID = b1.AutoID
        INNER JOIN EPOBranchNode b3 ON b3.ParentID = b2.AutoID
        INNER JOIN EPOBranchNode b4 ON b4.ParentID = b3.AutoID
        INNER JOIN EPOBranchNode b5 ON b5.ParentID = b4.AutoID
        INNER JOIN EPOBranchNode b6 ON b6.ParentID = b5.AutoID
        INNER JOIN EPOBranchNode b7 ON b7.ParentID = b6.AutoID
        INNER JOIN EPOBranchNode b8 ON b8.ParentID = b7.AutoID
    UNION ALL SELECT b0.AutoID, b9.AutoID FROM EPOBranchNode b0
        INNER JOIN EPOBranchNode b1 ON b1.ParentID = b0.AutoID
        INNER JOIN EPOBranchNode b2 ON b2.ParentID = b1.AutoID
        INNER JOIN EPOBranchNode b3 ON b3.ParentID = b2.AutoID
        INNER JOIN EPOBranchNode b4 ON b4.ParentID = b3.AutoID
        INNER JOIN EPOBranchNode b5 ON b5.ParentID = b4.AutoID
        INNER JOIN EPOBranchNode b6 ON b6.ParentID = b5.AutoID
        INNER JOIN EPOBranchNode b7 ON b7.ParentID = b6.AutoID
        INNER JOIN EPOBranchNode b8 ON b8.ParentID = b7.AutoID
        INNER JOIN EPOBranchNode b9 ON b9.ParentID = b8.AutoID
    UNION ALL SELECT b0.AutoID, b10.AutoID FROM EPOBranchNode b0
        INNER JOIN EPOBranchNode b1 ON b1.ParentID = b0.AutoID
        INNER JOIN EPOBranchNode b2 ON b2.ParentID = b1.AutoID
        INNER JOIN EPOBranchNode b3 ON b3.ParentID = b2.AutoID
        INNER JOIN EPOBranchNode b4 ON b4.ParentID = b3.AutoID
        INNER JOIN EPOBranchNode b5 ON b5.ParentID = b4.AutoID
        INNER JOIN EPOBranchNode b6 ON b6.ParentID = b5.AutoID
        INNER JOIN EPOBranchNode b7 ON b7.ParentID = b6.AutoID
        INNER JOIN EPOBranchNode b8 ON b8.ParentID = b7.AutoID
        INNER JOIN EPOBranchNode b9 ON b9.ParentID = b8.AutoID
        INNER JOIN EPOBranchNode b10 ON b10.ParentID = b9.AutoID
    UNION ALL SELECT b0.AutoID, b11.AutoID FROM EPOBranchNode b0
        INNER JOIN EPOBranchNode b1 ON b1.ParentID = b0.AutoID
        INNER JOIN EPOBranchNode b2 ON b2.ParentID = b1.AutoID
        INNER JOIN EPOBranchNode b3 ON b3.ParentID = b2.AutoID
        INNER JOIN EPOBranchNode b4 ON b4.ParentID = b3.AutoID
        INNER JOIN EPOBranchNode b5 ON b5.ParentID = b4.AutoID
        INNER JOIN EPOBranchNode b6 ON b6.ParentID = b5.AutoID
        INNER JOIN EPOBranchNode b7 ON b7.ParentID = b6.AutoID
        INNER JOIN EPOBranchNode b8 ON b8.ParentID = b7.AutoID
        INNER JOIN EPOBranchNode b9 ON b9.ParentID = b8.AutoID
        INNER JOIN EPOBranchNode b10 ON b10.ParentID = b9.AutoID
        INNER JOIN EPOBranchNode b11 ON b11.ParentID = b10.AutoID;

-- System tree: systems (leaf nodes). Type 1 = managed computer. Tags = comma-separated tag names.
CREATE TABLE EPOLeafNode (
    AutoID INT IDENTITY(1,1) PRIMARY KEY,
    ParentID INT NOT NULL,
    Type INT NOT NULL DEFAULT 1,
    NodeName NVARCHAR(256) NOT NULL,
    AgentGUID NVARCHAR(50) NULL,
    AgentVersion NVARCHAR(50) NULL,
    Managed INT NOT NULL DEFAULT 1,
    ManagedState INT NOT NULL DEFAULT 1,
    LastUpdate DATETIME NULL,
    LastCommSecure NVARCHAR(10) NULL,
    Tags NVARCHAR(4000) NULL
);

CREATE INDEX IX_EPOLeafNode_AgentGUID ON EPOLeafNode (AgentGUID);
CREATE INDEX IX_EPOLeafNode_ParentID ON EPOLeafNode (ParentID);

-- Properties of a system, ParentID = EPOLeafNode.AutoID. IPV4x holds the IPv4 address as an int,
-- IPV6 as 16 bytes (an IPv4 address as ::ffff:a.b.c.d).
CREATE TABLE EPOComputerProperties (
    AutoID INT IDENTITY(1,1) PRIMARY KEY,
    ParentID INT NOT NULL,
    ComputerName NVARCHAR(256) NULL,
    DomainName NVARCHAR(256) NULL,
    IPAddress NVARCHAR(256) NULL,
    IPV4x INT NULL,
    IPV6 VARBINARY(16) NULL,
    IPXAddress NVARCHAR(256) NULL,
    OSType NVARCHAR(100) NULL,
    OSVersion NVARCHAR(100) NULL,
    OSPlatform NVARCHAR(100) NULL,
    OSServicePackVer NVARCHAR(100) NULL,
    UserName NVARCHAR(256) NULL,
    Description NVARCHAR(1000) NULL
);

CREATE INDEX IX_EPOComputerProperties_ParentID ON EPOComputerProperties (ParentID);

-- Products installed on a system, ParentID = EPOLeafNode.AutoID.
CREATE TABLE EPOProductProperties (
    AutoID INT IDENTITY(1,1) PRIMARY KEY,
    ParentID INT NOT NULL,
    ProductCode NVARCHAR(50) NOT NULL,
    ProductVersion NVARCHAR(50) NULL
);

-- Settings reported by an installed product, ParentID = EPOProductProperties.AutoID.
CREATE TABLE EPOProductSettings (
    AutoID INT IDENTITY(1,1) PRIMARY KEY,
    ParentID INT NOT NULL,
    SectionName NVARCHAR(256) NULL,
    SettingName NVARCHAR(256) NOT NULL,
    SettingValue NVARCHAR(4000) NULL
);

-- Product code to product family.
CREATE TABLE EPOProductFamilies (
    ProductCode NVARCHAR(50) NOT NULL PRIMARY KEY,
    ProductFamily NVARCHAR(50) NOT NULL
);

-- Node permissions: members of permission group GroupID (OrionGroups.Id, the group of a user's
-- roles) may see system-tree group NodeID. One row per group, for every group of a permitted
-- subtree.
CREATE TABLE EPONodePermissions (
    NodeID INT NOT NULL,
    GroupID INT NOT NULL,
    PRIMARY KEY (NodeID, GroupID)
);

-- The permission set "Viewer" may see "My Organization" (the role makes OrionUser.isAllowed
-- grant the system-tree access permission on the groups listed here).
INSERT INTO EPONodePermissions (NodeID, GroupID) SELECT 1, Id FROM OrionGroups WHERE Name = 'Viewer';
INSERT INTO OrionRoles (GroupId, Prefix, RoleURI) SELECT Id, 'epo', 'role:epo.dir.access' FROM OrionGroups WHERE Name = 'Viewer';

-- Tags and their assignment to systems.
CREATE TABLE EPOTag (
    TagID INT IDENTITY(1,1) PRIMARY KEY,
    Name NVARCHAR(51) NOT NULL,
    Family NVARCHAR(51) NULL,
    Notes NVARCHAR(1000) NULL,
    Criteria NVARCHAR(4000) NULL,
    WhereClause NVARCHAR(4000) NULL,
    ExecuteOnASCI BIT NOT NULL DEFAULT 0,
    UniqueKey NVARCHAR(256) NULL,
    CreatedBy NVARCHAR(256) NULL,
    CreatedOn DATETIME NULL,
    ModifiedBy NVARCHAR(256) NULL,
    ModifiedOn DATETIME NULL
);

CREATE TABLE EPOTagAssignment (
    TagID INT NOT NULL,
    LeafNodeID INT NOT NULL,
    PRIMARY KEY (TagID, LeafNodeID)
);

-- The management server itself (one row).
CREATE TABLE EPOServerInfo (
    AutoID INT IDENTITY(1,1) PRIMARY KEY,
    ComputerName NVARCHAR(256) NOT NULL,
    ePOGUID NVARCHAR(50) NOT NULL,
    DatabaseDir NVARCHAR(1024) NULL
);

INSERT INTO EPOServerInfo (ComputerName, ePOGUID, DatabaseDir) VALUES ('localhost', '0D7B6E7A-4C1E-4F43-9E55-3A1C2B6D8F10', 'target/epo-db');

-- The server's proxy settings (one row). ProxyType 0 = no proxy, 1 = system, 2 = manual.
CREATE TABLE EPOServerProxySettings (
    AutoID INT IDENTITY(1,1) PRIMARY KEY,
    ProxyType INT NOT NULL DEFAULT 0,
    HttpServer NVARCHAR(256) NULL,
    HttpServerPort INT NOT NULL DEFAULT 0,
    HttpServerAddressType INT NOT NULL DEFAULT 0,
    HttpProxyAuth BIT NOT NULL DEFAULT 0,
    HttpProxyAuthUser NVARCHAR(256) NULL,
    HttpProxyAuthPassword NVARCHAR(256) NULL
);

INSERT INTO EPOServerProxySettings (ProxyType) VALUES (0);

-- Policies: types (product, feature, category, type), policy objects, the named settings
-- objects they hold, the settings' section/name/value rows, owners and assignments to nodes.
CREATE TABLE EPOPolicyTypes (
    TypeID INT IDENTITY(1,1) PRIMARY KEY,
    ProductCode NVARCHAR(50) NOT NULL,
    FeatureTextID NVARCHAR(128) NOT NULL,
    CategoryTextID NVARCHAR(128) NOT NULL,
    TypeTextID NVARCHAR(128) NOT NULL
);

CREATE TABLE EPOPolicyObjects (
    PolicyObjectID INT IDENTITY(1,1) PRIMARY KEY,
    TypeID INT NOT NULL,
    Name NVARCHAR(256) NOT NULL,
    Description NVARCHAR(4000) NULL,
    EditFlag INT NOT NULL DEFAULT 0
);

CREATE TABLE EPOPolicyObjectOwners (
    PolicyObjectID INT NOT NULL,
    OwnerID INT NOT NULL,
    PRIMARY KEY (PolicyObjectID, OwnerID)
);

CREATE TABLE EPOPolicySettings (
    PolicySettingsID INT IDENTITY(1,1) PRIMARY KEY,
    TypeID INT NOT NULL,
    Name NVARCHAR(256) NOT NULL,
    ParamInt INT NOT NULL DEFAULT 0,
    ParamStr NVARCHAR(4000) NULL,
    TheTimestamp VARBINARY(8) NULL
);

CREATE TABLE EPOPolicySettingValues (
    AutoID INT IDENTITY(1,1) PRIMARY KEY,
    PolicySettingsID INT NOT NULL,
    SectionName NVARCHAR(256) NOT NULL,
    SettingName NVARCHAR(256) NOT NULL,
    SettingValue NVARCHAR(1000000) NULL
);

CREATE INDEX IX_EPOPolicySettingValues_PS ON EPOPolicySettingValues (PolicySettingsID);

CREATE TABLE EPOPolicyObjectToSettings (
    PolicyObjectID INT NOT NULL,
    PolicySettingsID INT NOT NULL,
    PRIMARY KEY (PolicyObjectID, PolicySettingsID)
);

CREATE TABLE EPOPolicyAssignment (
    AssignmentID INT IDENTITY(1,1) PRIMARY KEY,
    PolicyObjectID INT NOT NULL,
    NodeID INT NOT NULL,
    NodeType INT NOT NULL,
    ProductCode NVARCHAR(50) NULL,
    BreakInheritance BIT NOT NULL DEFAULT 0,
    Locked BIT NOT NULL DEFAULT 0
);

-- Client tasks: task types of a product, task objects, their settings, assignments to nodes
-- with a schedule, and the tags that narrow an assignment.
CREATE TABLE EPOTaskTypes (
    TaskTypeID INT IDENTITY(1,1) PRIMARY KEY,
    ProductCode NVARCHAR(50) NOT NULL,
    TaskType NVARCHAR(128) NOT NULL
);

CREATE TABLE EPOTaskObjects (
    TaskObjectID INT IDENTITY(1,1) PRIMARY KEY,
    TaskTypeID INT NOT NULL,
    Name NVARCHAR(256) NOT NULL,
    Description NVARCHAR(4000) NULL,
    OwnerID INT NULL,
    Flags INT NOT NULL DEFAULT 0,
    ReadOnly BIT NOT NULL DEFAULT 0
);

CREATE TABLE EPOTaskObjectSettings (
    AutoID INT IDENTITY(1,1) PRIMARY KEY,
    TaskObjectID INT NOT NULL,
    SectionName NVARCHAR(256) NOT NULL,
    SettingName NVARCHAR(256) NOT NULL,
    SettingValue NVARCHAR(1000000) NULL
);

CREATE TABLE EPOTaskAssignments (
    TaskAssignmentID INT IDENTITY(1,1) PRIMARY KEY,
    TaskObjectID INT NOT NULL,
    NodeID INT NOT NULL,
    NodeType INT NOT NULL,
    Flags INT NOT NULL DEFAULT 0,
    Enabled BIT NOT NULL DEFAULT 1,
    ScheduleType INT NOT NULL DEFAULT 0,
    StartDateTime NVARCHAR(32) NULL,
    GmtTime BIT NOT NULL DEFAULT 0,
    StopAfterMinutes INT NOT NULL DEFAULT 0,
    RandomizationEnabled BIT NOT NULL DEFAULT 0,
    RunIfMissed BIT NOT NULL DEFAULT 0,
    RunIfMissedDelayMins INT NOT NULL DEFAULT 0,
    RepeatOption INT NOT NULL DEFAULT 0
);

CREATE TABLE EPOTaskAssignmentTags (
    TaskAssignmentID INT NOT NULL,
    TagID INT NOT NULL,
    Included BIT NOT NULL DEFAULT 1,
    PRIMARY KEY (TaskAssignmentID, TagID)
);

-- Threat events raised by products and by the server, written through
-- dbo.EPOEvents_InsertEvent2, which returns the new AutoID.
CREATE TABLE EPOEvents (
    AutoID BIGINT IDENTITY(1,1) PRIMARY KEY,
    AutoGUID NVARCHAR(50) NULL,
    ServerID NVARCHAR(256) NULL,
    ReceivedUTC DATETIME NULL,
    DetectedUTC DATETIME NULL,
    AgentGUID NVARCHAR(50) NULL,
    Analyzer NVARCHAR(50) NULL,
    AnalyzerName NVARCHAR(64) NULL,
    AnalyzerVersion NVARCHAR(20) NULL,
    AnalyzerHostName NVARCHAR(256) NULL,
    AnalyzerIPV4 INT NULL,
    AnalyzerIPV6 VARBINARY(16) NULL,
    AnalyzerMAC NVARCHAR(32) NULL,
    AnalyzerDATVersion NVARCHAR(20) NULL,
    AnalyzerEngineVersion NVARCHAR(20) NULL,
    AnalyzerDetectionMethod NVARCHAR(256) NULL,
    SourceHostName NVARCHAR(256) NULL,
    SourceIPV4 INT NULL,
    SourceIPV6 VARBINARY(16) NULL,
    SourceMAC NVARCHAR(32) NULL,
    SourceUserName NVARCHAR(256) NULL,
    SourceProcessName NVARCHAR(256) NULL,
    SourceURL NVARCHAR(1024) NULL,
    TargetHostName NVARCHAR(256) NULL,
    TargetIPV4 INT NULL,
    TargetIPV6 VARBINARY(16) NULL,
    TargetMAC NVARCHAR(32) NULL,
    TargetUserName NVARCHAR(256) NULL,
    TargetPort INT NULL,
    TargetProtocol NVARCHAR(16) NULL,
    TargetProcessName NVARCHAR(256) NULL,
    TargetFileName NVARCHAR(1024) NULL,
    ThreatCategory NVARCHAR(128) NULL,
    ThreatEventID INT NULL,
    ThreatName NVARCHAR(128) NULL,
    ThreatType NVARCHAR(128) NULL,
    ThreatSeverity INT NULL,
    ThreatActionTaken NVARCHAR(128) NULL,
    ThreatHandled BIT NULL
);

CREATE ALIAS dbo.EPOEvents_InsertEvent2 FOR 'com.zenrivio.epo.notifications.model.ThreatEventStore.insertEvent';
