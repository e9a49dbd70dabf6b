-- The plug-in's database functions and procedures that the core's SQL calls, as H2 aliases.
-- A table name may be given in brackets, e.g. [#SCOR_AGENTGUID_TEMP_TABLE_].

-- 1 when the (temporary) table exists, else 0.
CREATE ALIAS dbo.SCOR_CHECK_TEMP_TABLE_EXISTS AS $$
int checkTempTableExists(java.sql.Connection connection, String tableName) throws java.sql.SQLException {
    String name = tableName == null ? "" : tableName.trim().replaceAll("^\\[|\\]$", "");
    try (java.sql.PreparedStatement ps = connection.prepareStatement(
            "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?")) {
        ps.setString(1, name);
        try (java.sql.ResultSet rs = ps.executeQuery()) {
            return rs.next() && rs.getInt(1) > 0 ? 1 : 0;
        }
    }
}
$$;

-- Drops the table when it exists.
CREATE ALIAS dbo.SCOR_DROP_TABLE AS $$
void dropTable(java.sql.Connection connection, String tableName) throws java.sql.SQLException {
    String name = tableName == null ? "" : tableName.trim().replaceAll("^\\[|\\]$", "");
    try (java.sql.Statement statement = connection.createStatement()) {
        statement.execute("DROP TABLE IF EXISTS \"" + name.replace("\"", "\"\"") + "\"");
    }
}
$$;
