package com.zenrivio.orion.core.auth;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.util.OrionURI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the host's user store, over the host tables {@code OrionUsers} (the users, with a
 * SHA-256 password hash), {@code OrionGroups} (permission sets), {@code OrionUserGroups} (which
 * user has which permission set) and {@code OrionRoles} (the role URIs of a permission set). The
 * default rows are the administrator {@code admin} (password {@code admin}), the plain user
 * {@code user} (password {@code user}) and the system user {@code system} (administrator, hidden,
 * not interactive, no password). Users are read through {@link OrionCore#getDatabase()}.
 */
public class UserLoader {

    /** The login name of the system user. */
    public static final String SYSTEM_USER_NAME = "system";

    private static final String COLUMNS =
            "Id, Name, FullName, Admin, Visible, Interactive, Disabled, Locale, Email FROM OrionUsers";

    private final Map<String, RoleFactory> roleFactories = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile OrionUser systemUser;

    /**
     * Registers the factory of the roles that permission sets hold under a product's prefix (e.g. a
     * plug-in's role factory): it makes the roles of the {@code OrionRoles} rows with that Prefix.
     */
    public void addRoleFactory(String prefix, RoleFactory factory) {
        roleFactories.put(prefix, factory);
    }

    /** The registered role factories by prefix, in the order they were registered. */
    public Map<String, RoleFactory> getRoleFactories() {
        synchronized (roleFactories) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(roleFactories));
        }
    }

    /** The role of a role URI made by the factory registered under the prefix; null if it makes none. */
    Role createRole(String prefix, OrionURI roleURI) {
        RoleFactory factory = prefix == null ? null : roleFactories.get(prefix);
        return factory == null ? null : factory.createRole(roleURI);
    }

    /** The system user: an administrator the host's own work runs as. */
    public OrionUser getSystemUser() {
        OrionUser user = systemUser;
        if (user == null) {
            try {
                user = getByName(SYSTEM_USER_NAME);
            } catch (SQLException e) {
                throw new IllegalStateException("Can't load the system user", e);
            }
            if (user == null) {
                throw new IllegalStateException("The host table OrionUsers has no user '" + SYSTEM_USER_NAME + "'");
            }
            systemUser = user;
        }
        return user;
    }

    /** All users, disabled ones only when asked for. */
    public List<OrionUser> getAll(boolean includeDisabled) throws SQLException {
        return load(includeDisabled ? null : "Disabled = 0");
    }

    public List<OrionUser> getAll(OrionUser requester, boolean includeDisabled) throws SQLException {
        return getAll(includeDisabled);
    }

    /** The user with the id; null when there is none (or it is disabled and those are not asked for). */
    public OrionUser getById(OrionUser requester, int id, boolean includeDisabled) throws SQLException {
        List<OrionUser> users = load(includeDisabled ? "Id = ?" : "Id = ? AND Disabled = 0", id);
        return users.isEmpty() ? null : users.get(0);
    }

    /** The user with the login name (case-insensitive); null when there is none. */
    public OrionUser getByName(String name) throws SQLException {
        List<OrionUser> users = load("LOWER(Name) = LOWER(?)", name);
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * The enabled user whose login name and password these are; null when they don't match (the
     * system user has no password and can't log in).
     */
    public OrionUser authenticate(String name, String password) throws SQLException {
        if (name == null || password == null) {
            return null;
        }
        try (Connection con = OrionCore.getDatabase().getConnection();
                PreparedStatement ps = con.prepareStatement(
                        "SELECT Id FROM OrionUsers WHERE LOWER(Name) = LOWER(?) AND PasswordHash = ? AND Disabled = 0")) {
            ps.setString(1, name);
            ps.setString(2, hash(password));
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                return getById(null, rs.getInt(1), false);
            }
        }
    }

    /** The password hash stored in {@code OrionUsers.PasswordHash}: SHA-256 of the UTF-8 bytes, lower-case hex. */
    public static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<OrionUser> load(String where, Object... params) throws SQLException {
        List<OrionUser> users = new ArrayList<>();
        try (Connection con = OrionCore.getDatabase().getConnection();
                PreparedStatement ps = con.prepareStatement(
                        "SELECT " + COLUMNS + (where == null ? "" : " WHERE " + where) + " ORDER BY Id")) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    int id = rs.getInt(1);
                    String locale = rs.getString(8);
                    users.add(new OrionUser(this, id, rs.getString(2), rs.getString(3), rs.getBoolean(4),
                            rs.getBoolean(5), rs.getBoolean(6), rs.getBoolean(7),
                            locale == null || locale.isEmpty() ? null : Locale.forLanguageTag(locale.replace('_', '-')),
                            rs.getString(9), rolesOf(con, id)));
                }
            }
        }
        return users;
    }

    private static List<OrionRole> rolesOf(Connection con, int userId) throws SQLException {
        return OrionRole.DB.getWherePrepared(con, "GroupId IN (SELECT GroupId FROM OrionUserGroups WHERE UserId = ?)",
                new Object[] {userId});
    }
}
