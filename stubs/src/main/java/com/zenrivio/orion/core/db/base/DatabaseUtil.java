package com.zenrivio.orion.core.db.base;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stand-in for the host's database helpers: plain JDBC calls on a connection of the host
 * database. A statement may be a small SQL Server batch (see {@link TSqlBatch}).
 */
public final class DatabaseUtil {

    private DatabaseUtil() {
    }

    /** Rolls back the connection's transaction; a null connection or a failure is ignored. */
    public static void rollback(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            if (!connection.isClosed() && !connection.getAutoCommit()) {
                connection.rollback();
            }
        } catch (SQLException e) {
            // nothing more can be done for the caller, which is already handling a failure
        }
    }

    /** Runs an update (or DDL) statement; returns the update count of the last statement run. */
    public static int executeUpdate(Connection connection, String sql) throws SQLException {
        return TSqlBatch.execute(connection, sql, null);
    }
}
