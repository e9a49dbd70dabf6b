package com.zenrivio.orion.core.db.base;

import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.sql.SQLException;

/** Stand-in for the host's database interface: hands out connections to the host database. */
public interface IDatabase {

    Connection getConnection() throws SQLException;

    Connection getConnection(OrionUser user) throws SQLException;
}
