package com.zenrivio.orion.rs.shared;

import com.zenrivio.orion.rs.servers.FilteredServerList;
import com.zenrivio.orion.rs.servers.RegisteredServer;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/** Stand-in for the host's registry of registered servers (host table {@code OrionRegisteredServers}). */
public class ServerRegistry {

    /** The registered servers of the given type, in id order (a {@link java.util.List}). */
    public Collection<RegisteredServer> getServersOfType(Connection con, String typeName) throws SQLException {
        FilteredServerList list = new FilteredServerList();
        list.setServerType(typeName);
        return list.getList(con);
    }
}
