-- Host stand-in: what H2 (MODE=MSSQLServer) needs so that the plug-in's SQL Server SQL runs.
-- The schema of the host's and the plug-in's tables.
CREATE SCHEMA IF NOT EXISTS dbo;

-- SQL Server built-ins that H2 lacks, as Java functions (com.zenrivio.orion.core.db.base.SqlServerFunctions).
CREATE ALIAS IF NOT EXISTS PUBLIC.GETUTCDATE FOR "com.zenrivio.orion.core.db.base.SqlServerFunctions.getUtcDate";
CREATE ALIAS IF NOT EXISTS dbo.GETUTCDATE FOR "com.zenrivio.orion.core.db.base.SqlServerFunctions.getUtcDate";
CREATE ALIAS IF NOT EXISTS PUBLIC.OBJECT_ID FOR "com.zenrivio.orion.core.db.base.SqlServerFunctions.objectId";
CREATE ALIAS IF NOT EXISTS dbo.OBJECT_ID FOR "com.zenrivio.orion.core.db.base.SqlServerFunctions.objectId";
CREATE ALIAS IF NOT EXISTS PUBLIC.OBJECTPROPERTY FOR "com.zenrivio.orion.core.db.base.SqlServerFunctions.objectProperty";
CREATE ALIAS IF NOT EXISTS dbo.OBJECTPROPERTY FOR "com.zenrivio.orion.core.db.base.SqlServerFunctions.objectProperty";
CREATE ALIAS IF NOT EXISTS PUBLIC.PATINDEX FOR "com.zenrivio.orion.core.db.base.SqlServerFunctions.patIndex";
CREATE ALIAS IF NOT EXISTS dbo.PATINDEX FOR "com.zenrivio.orion.core.db.base.SqlServerFunctions.patIndex";
CREATE ALIAS IF NOT EXISTS PUBLIC.ISNUMERIC FOR "com.zenrivio.orion.core.db.base.SqlServerFunctions.isNumeric";
CREATE ALIAS IF NOT EXISTS dbo.ISNUMERIC FOR "com.zenrivio.orion.core.db.base.SqlServerFunctions.isNumeric";
-- SQL Server's uniqueidentifier as the stand-in's agent GUID type (EPOLeafNode.AgentGUID): the
-- plug-in's "#…" temp tables of agent GUIDs hold and compare them as the host's tables do.
CREATE DOMAIN IF NOT EXISTS PUBLIC.uniqueidentifier AS NVARCHAR(50);
CREATE DOMAIN IF NOT EXISTS dbo.uniqueidentifier AS NVARCHAR(50);

-- SQL Server's catalog, as far as the plug-in reads it: sysobjects (id, name, xtype 'U' for a
-- table, 'V' for a view) and sys.tables / sys.columns (collation_name as H2 reports it).
CREATE VIEW IF NOT EXISTS dbo.sysobjects AS
    SELECT OBJECT_ID(TABLE_SCHEMA || '.' || TABLE_NAME) AS id, TABLE_NAME AS name,
        CASE WHEN TABLE_TYPE = 'VIEW' THEN 'V' ELSE 'U' END AS xtype
    FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA';
CREATE SCHEMA IF NOT EXISTS sys;
CREATE VIEW IF NOT EXISTS sys.tables AS
    SELECT OBJECT_ID(TABLE_SCHEMA || '.' || TABLE_NAME) AS object_id, TABLE_NAME AS name
    FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE';
CREATE VIEW IF NOT EXISTS sys.columns AS
    SELECT OBJECT_ID(TABLE_SCHEMA || '.' || TABLE_NAME) AS object_id, COLUMN_NAME AS name, COLLATION_NAME AS collation_name
    FROM INFORMATION_SCHEMA.COLUMNS;
