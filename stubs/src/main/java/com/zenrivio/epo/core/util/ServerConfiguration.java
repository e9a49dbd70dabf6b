package com.zenrivio.epo.core.util;

import com.zenrivio.orion.core.OrionCore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the host's server configuration bean: the directory where the server keeps its
 * files (content packages and the like), read from EPOServerInfo.DatabaseDir.
 */
public class ServerConfiguration {

    /** The server's file directory. */
    public String getEpoDBDir() {
        try (Connection con = OrionCore.getDatabase().getConnection();
                PreparedStatement ps = con.prepareStatement("SELECT DatabaseDir FROM EPOServerInfo ORDER BY AutoID");
                ResultSet rs = ps.executeQuery()) {
            if (!rs.next() || rs.getString(1) == null) {
                throw new IllegalStateException("EPOServerInfo holds no DatabaseDir");
            }
            return rs.getString(1);
        } catch (SQLException e) {
            throw new IllegalStateException("Could not read the server directory", e);
        }
    }
}
