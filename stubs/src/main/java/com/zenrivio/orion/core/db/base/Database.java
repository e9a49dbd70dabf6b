package com.zenrivio.orion.core.db.base;

import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Stand-in for the host's database: connections from the JDBC data source the launcher opens
 * (H2 in SQL Server mode), with auto-commit off as the host hands them out.
 */
public class Database implements IDatabase {

    private final DataSource dataSource;

    public Database(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Connection getConnection() throws SQLException {
        Connection connection = dataSource.getConnection();
        connection.setAutoCommit(false);
        return SqlServerConnection.wrap(connection);
    }

    @Override
    public Connection getConnection(OrionUser user) throws SQLException {
        return getConnection();
    }
}
