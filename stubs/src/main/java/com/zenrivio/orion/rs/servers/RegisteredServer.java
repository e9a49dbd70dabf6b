package com.zenrivio.orion.rs.servers;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.util.OrionURI;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's registered server: a row of the host table {@code OrionRegisteredServers}
 * (Id, Name, Description, Type, URI). The server's settings travel as the parameters of its URI,
 * stored in the URI column as the URI's string form.
 */
public class RegisteredServer {

    /** The host table's mapper (the plug-in's DAO reads and writes registered servers through it). */
    public static final DbInfo DB = new DbInfo();

    private int id;
    private String name;
    private String description;
    private String type;
    private OrionURI uri;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The server type's name, e.g. {@code ldap}. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public OrionURI getURI() {
        return uri;
    }

    public void setURI(OrionURI uri) throws URISyntaxException {
        this.uri = uri;
    }

    public String getURIString() {
        return uri == null ? null : uri.toString();
    }

    public void setURIString(String uriString) throws URISyntaxException {
        this.uri = uriString == null ? null : new OrionURI(uriString);
    }

    @Override
    public String toString() {
        return "RegisteredServer[" + id + ", " + name + ", " + type + "]";
    }

    /** Reads the registered servers matching a prepared where clause (over the table's columns). */
    static List<RegisteredServer> load(Connection con, String where, Object... params) throws SQLException {
        String sql = "SELECT Id, Name, Description, Type, URI FROM OrionRegisteredServers"
                + (where == null ? "" : " WHERE " + where) + " ORDER BY Id";
        List<RegisteredServer> servers = new ArrayList<>();
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    RegisteredServer server = new RegisteredServer();
                    server.setId(rs.getInt(1));
                    server.setName(rs.getString(2));
                    server.setDescription(rs.getString(3));
                    server.setType(rs.getString(4));
                    try {
                        server.setURIString(rs.getString(5));
                    } catch (URISyntaxException e) {
                        throw new SQLException("Bad URI for registered server " + server.getId(), e);
                    }
                    servers.add(server);
                }
            }
        }
        return servers;
    }

    /** The mapper of the host table {@code OrionRegisteredServers}. */
    public static class DbInfo extends DatabaseMapper<RegisteredServer> {
        DbInfo() {
            super(RegisteredServer.class, "OrionRegisteredServers", new Column[] {
                    new IntColumn("Id", "id", 9),
                    new StringColumn("Name", "name", 1, 255),
                    new StringColumn("Description", "description", 0, 1000),
                    new StringColumn("Type", "type", 1, 100),
                    new StringColumn("URI", "URIString", 0) });
        }
    }
}
