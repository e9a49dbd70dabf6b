package com.zenrivio.epo.core.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the host's server information service (bean "epo.serverInfoService" of
 * "EPOCore"): reads the row of the EPOServerInfo table.
 */
public class EPOServerInfoService {

    /** The management server's name and GUID. */
    public ServerInfo getServerInfo(Connection con) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(
                "SELECT ComputerName, ePOGUID, DatabaseDir FROM EPOServerInfo ORDER BY AutoID");
                ResultSet rs = ps.executeQuery()) {
            if (!rs.next()) {
                throw new SQLException("EPOServerInfo has no row");
            }
            return new ServerInfo(rs.getString("ComputerName"), rs.getString("ePOGUID"), rs.getString("DatabaseDir"));
        }
    }

    /** The management server's identity. */
    public static class ServerInfo {

        private final String serverName;
        private final String serverGuid;
        private final String databaseDir;

        public ServerInfo(String serverName, String serverGuid, String databaseDir) {
            this.serverName = serverName;
            this.serverGuid = serverGuid;
            this.databaseDir = databaseDir;
        }

        /** The server's computer name. */
        public String getServerName() {
            return serverName;
        }

        /** The server's GUID. */
        public String getServerGuid() {
            return serverGuid;
        }

        /** The directory where the server keeps its files. */
        public String getDatabaseDir() {
            return databaseDir;
        }
    }
}
