-- Host tables of the platform stand-in: users and permission sets, audit log, task log,
-- scheduled server tasks, registered servers. Run after schema-core.sql (H2 2.2, MODE=MSSQLServer).

-- Users. PasswordHash: SHA-256 of the password's UTF-8 bytes, lower-case hex (UserLoader.hash).
CREATE TABLE OrionUsers (
    Id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    Name NVARCHAR(255) NOT NULL UNIQUE,
    FullName NVARCHAR(255) NULL,
    PasswordHash NVARCHAR(64) NULL,
    Admin BIT NOT NULL DEFAULT 0,
    Visible BIT NOT NULL DEFAULT 1,
    Interactive BIT NOT NULL DEFAULT 1,
    Disabled BIT NOT NULL DEFAULT 0,
    Locale NVARCHAR(32) NULL,
    Email NVARCHAR(255) NULL
);

-- Permission sets.
CREATE TABLE OrionGroups (
    Id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    Name NVARCHAR(255) NOT NULL UNIQUE,
    Description NVARCHAR(1000) NULL
);

-- Which user has which permission set.
CREATE TABLE OrionUserGroups (
    UserId INT NOT NULL REFERENCES OrionUsers (Id) ON DELETE CASCADE,
    GroupId INT NOT NULL REFERENCES OrionGroups (Id) ON DELETE CASCADE,
    PRIMARY KEY (UserId, GroupId)
);

-- The role URIs of a permission set (e.g. role:scor.events.view.allow).
CREATE TABLE OrionRoles (
    Id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    GroupId INT NOT NULL REFERENCES OrionGroups (Id) ON DELETE CASCADE,
    Prefix NVARCHAR(64) NULL,
    RoleURI NVARCHAR(MAX) NOT NULL
);

-- Audit log.
CREATE TABLE OrionAuditLog (
    Id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    UserId INT NULL,
    UserName NVARCHAR(255) NULL,
    Priority INT NOT NULL DEFAULT 0,
    CmdKey NVARCHAR(255) NULL,
    CmdName NVARCHAR(255) NULL,
    Message NVARCHAR(MAX) NULL,
    Success BIT NOT NULL DEFAULT 0,
    StartTime DATETIME NULL,
    EndTime DATETIME NULL
);

-- Task log: one row per run of a task (Status: 10 running, 0 succeeded, 1 failed, 2 stopped) ...
CREATE TABLE OrionTaskLogTask (
    Id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    ParentId INT NULL,
    Name NVARCHAR(512) NOT NULL,
    Source NVARCHAR(255) NULL,
    UserId INT NULL,
    UserName NVARCHAR(255) NULL,
    StartDate DATETIME NOT NULL,
    EndDate DATETIME NULL,
    Status INT NOT NULL
);

-- ... and its messages.
CREATE TABLE OrionTaskLogMessage (
    Id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    TaskLogId INT NOT NULL REFERENCES OrionTaskLogTask (Id) ON DELETE CASCADE,
    MessageDate DATETIME NOT NULL,
    MessageType INT NOT NULL,
    Message NVARCHAR(MAX) NULL
);

-- Scheduled server tasks. ScheduleType: DAILY or MONTHLY (at ScheduleHour:ScheduleMinute, on
-- ScheduleDay of the month), NONE (run on demand only). CommandChain: the command chain as JSON.
CREATE TABLE OrionSchedulerTask (
    Id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    Name NVARCHAR(255) NOT NULL UNIQUE,
    Description NVARCHAR(1000) NULL,
    UniqueKey NVARCHAR(255) NULL,
    Enabled BIT NOT NULL DEFAULT 1,
    StartDate DATETIME NULL,
    ScheduleType NVARCHAR(16) NOT NULL DEFAULT 'NONE',
    ScheduleHour INT NOT NULL DEFAULT 0,
    ScheduleMinute INT NOT NULL DEFAULT 0,
    ScheduleDay INT NOT NULL DEFAULT 1,
    CommandChain NVARCHAR(MAX) NULL,
    OwnerId INT NULL,
    LastRun DATETIME NULL
);

-- Registered servers; a server's settings are the parameters of its URI (e.g. an LDAP server:
-- rs:ldap?serverName=127.0.0.1&port=389&archetype=openLdap&userName=...&password=...).
CREATE TABLE OrionRegisteredServers (
    Id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    Name NVARCHAR(255) NOT NULL,
    Description NVARCHAR(1000) NULL,
    Type NVARCHAR(100) NOT NULL,
    URI NVARCHAR(MAX) NULL
);

-- Default users: admin/admin (administrator), user/user (plain user with the Viewer permission
-- set), system (the host's own work; hidden, not interactive, can't log in).
INSERT INTO OrionUsers (Name, FullName, PasswordHash, Admin, Visible, Interactive)
    VALUES ('admin', 'Administrator', '8c6976e5b5410415bde908bd4dee15dfb167a9c873fc4bb8a81f6f2ab448a918', 1, 1, 1);
INSERT INTO OrionUsers (Name, FullName, PasswordHash, Admin, Visible, Interactive)
    VALUES ('user', 'Plain user', '04f8996da763b7a969b1028ee3007569eaf3a635486ddab211d512c85b9df8fb', 0, 1, 1);
INSERT INTO OrionUsers (Name, FullName, PasswordHash, Admin, Visible, Interactive)
    VALUES ('system', 'System', NULL, 1, 0, 0);

INSERT INTO OrionGroups (Name, Description) VALUES ('Viewer', 'View events, alerts, inventory and rule groups');
INSERT INTO OrionUserGroups (UserId, GroupId)
    SELECT u.Id, g.Id FROM OrionUsers u, OrionGroups g WHERE u.Name = 'user' AND g.Name = 'Viewer';
INSERT INTO OrionRoles (GroupId, Prefix, RoleURI) SELECT Id, 'scor', 'role:scor.events.view.allow' FROM OrionGroups WHERE Name = 'Viewer';
INSERT INTO OrionRoles (GroupId, Prefix, RoleURI) SELECT Id, 'scor', 'role:scor.alerts.view.allow' FROM OrionGroups WHERE Name = 'Viewer';
INSERT INTO OrionRoles (GroupId, Prefix, RoleURI) SELECT Id, 'scor', 'role:scor.inventory.allow' FROM OrionGroups WHERE Name = 'Viewer';
INSERT INTO OrionRoles (GroupId, Prefix, RoleURI) SELECT Id, 'scor', 'role:scor.perm.ruleGroup.view.allow' FROM OrionGroups WHERE Name = 'Viewer';
INSERT INTO OrionRoles (GroupId, Prefix, RoleURI) SELECT Id, 'scor', 'role:scor.observationmode.view.allow' FROM OrionGroups WHERE Name = 'Viewer';
