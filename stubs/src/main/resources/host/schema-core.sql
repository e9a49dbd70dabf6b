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
