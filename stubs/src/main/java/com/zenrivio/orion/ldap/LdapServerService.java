package com.zenrivio.orion.ldap;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.rs.servers.FilteredServerList;
import com.zenrivio.orion.rs.servers.RegisteredServer;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

/**
 * Stand-in for the host's directory-server service: the registered servers of type {@code ldap}
 * (host table {@code OrionRegisteredServers}) and connections to them.
 */
public class LdapServerService {

    /** The registered-server type of directory servers. */
    public static final String SERVER_TYPE = "ldap";

    public Collection<RegisteredServer> getLdapRegisteredServers() throws SQLException {
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            FilteredServerList list = new FilteredServerList();
            list.setServerType(SERVER_TYPE);
            return list.getList(con);
        }
    }

    /** The directory servers whose URI parameter {@code archetype} is the given one (e.g. {@code activeDirectory}). */
    public Collection<RegisteredServer> getLdapRegisteredServers(String archetype) throws SQLException {
        List<RegisteredServer> servers = new ArrayList<>();
        for (RegisteredServer server : getLdapRegisteredServers()) {
            if (server.getURI() != null && archetype != null && archetype.equals(server.getURI().getParam("archetype"))) {
                servers.add(server);
            }
        }
        return servers;
    }

    /** Opens a connection to the server (see {@link LdapConnection} for its parameters and flags). */
    public LdapConnection getLdapConnection(RegisteredServer server, Map<String, String> flags) {
        try {
            return new LdapConnection(server, flags);
        } catch (NamingException e) {
            throw new LdapException("Can't connect to directory server " + server.getName(), e);
        }
    }
}
