package com.zenrivio.orion.rs.servers;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/** Stand-in for the host's filtered list of registered servers: the servers of one type. */
public class FilteredServerList {

    private String serverType;

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    /** The registered servers of the set type (all servers when no type is set). */
    public List<RegisteredServer> getList(Connection con) throws SQLException {
        if (serverType == null) {
            return RegisteredServer.load(con, null);
        }
        return RegisteredServer.load(con, "Type = ?", serverType);
    }
}
