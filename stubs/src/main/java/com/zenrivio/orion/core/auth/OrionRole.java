package com.zenrivio.orion.core.auth;

import com.zenrivio.orion.core.util.OrionURI;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's role row of a permission set: a row of the host table
 * {@code OrionRoles} (Id, GroupId, Prefix, RoleURI), whose role URI (e.g.
 * {@code role:scor.recon.allow}) a {@link RoleFactory} turns into a {@link Role}.
 */
public class OrionRole {

    /** The host table's access object. */
    public static final DbInfo DB = new DbInfo();

    private int id;
    private Integer groupId;
    private String prefix;
    private OrionURI roleURI;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The permission set (OrionGroups row) the role belongs to. */
    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    /** The prefix of the product the role belongs to, e.g. {@code scor}. */
    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public OrionURI getRoleURI() {
        return roleURI;
    }

    public void setRoleString(String roleString) throws URISyntaxException {
        this.roleURI = new OrionURI(roleString);
    }

    public String getRoleString() {
        return roleURI == null ? null : roleURI.toString();
    }

    @Override
    public String toString() {
        return "OrionRole[" + groupId + ", " + getRoleString() + "]";
    }

    /** Reads and writes rows of the host table {@code OrionRoles}. */
    public static class DbInfo {

        DbInfo() {
        }

        public List<OrionRole> getByGroup(OrionUser user, Connection con, int groupId) throws SQLException {
            return getWherePrepared(con, "GroupId = ?", new Object[] {groupId});
        }

        /** The roles matching a prepared where clause over the table's columns. */
        public List<OrionRole> getWherePrepared(Connection con, String where, Object[] params) throws SQLException {
            List<OrionRole> roles = new ArrayList<>();
            try (PreparedStatement ps = con.prepareStatement(
                    "SELECT Id, GroupId, Prefix, RoleURI FROM OrionRoles WHERE " + where + " ORDER BY Id")) {
                bind(ps, params);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        OrionRole role = new OrionRole();
                        role.setId(rs.getInt(1));
                        role.setGroupId(rs.getInt(2));
                        role.setPrefix(rs.getString(3));
                        try {
                            role.setRoleString(rs.getString(4));
                        } catch (URISyntaxException e) {
                            throw new SQLException("Bad role URI in OrionRoles row " + role.getId(), e);
                        }
                        roles.add(role);
                    }
                }
            }
            return roles;
        }

        /** Inserts the roles (each with its group id set). */
        public void addBatch(OrionUser user, Connection con, List<OrionRole> roles) throws SQLException {
            try (PreparedStatement ps = con.prepareStatement(
                    "INSERT INTO OrionRoles (GroupId, Prefix, RoleURI) VALUES (?, ?, ?)")) {
                for (OrionRole role : roles) {
                    if (role.getGroupId() == null) {
                        throw new SQLException("Role " + role + " has no permission set");
                    }
                    ps.setInt(1, role.getGroupId());
                    ps.setString(2, role.getPrefix());
                    ps.setString(3, role.getRoleString());
                    ps.addBatch();
                }
                ps.executeBatch();
            }
        }

        public int deleteWherePrepared(OrionUser user, Connection con, String where, Object[] params) throws SQLException {
            try (PreparedStatement ps = con.prepareStatement("DELETE FROM OrionRoles WHERE " + where)) {
                bind(ps, params);
                return ps.executeUpdate();
            }
        }

        private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    ps.setObject(i + 1, params[i]);
                }
            }
        }
    }
}
