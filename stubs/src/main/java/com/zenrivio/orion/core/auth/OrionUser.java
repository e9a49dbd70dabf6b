package com.zenrivio.orion.core.auth;

import com.zenrivio.orion.core.util.OrionURI;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the host's user: a row of the host table {@code OrionUsers} with the roles of the
 * permission sets assigned to it (read again on each web request), and a map of session
 * attributes. A permission (e.g. {@code perm:scor.events.view.allow}) is allowed to
 * an administrator always, and to another user when one of its roles grants it: the
 * {@link RoleFactory} registered with the {@link UserLoader} under the role's prefix makes its
 * {@link Role}; a role no factory makes grants exactly the permission whose subject is its own.
 */
public class OrionUser implements java.security.Principal {

    private final int id;
    private final String name;
    private final String displayName;
    private final boolean admin;
    private final boolean visible;
    private final boolean interactive;
    private final boolean disabled;
    private final Locale locale;
    private final String email;
    private volatile List<OrionRole> roles;
    private final transient UserLoader loader;
    private final String securityToken = UUID.randomUUID().toString();
    private final Map<String, Object> attributes = new HashMap<>();

    OrionUser(UserLoader loader, int id, String name, String displayName, boolean admin, boolean visible,
            boolean interactive, boolean disabled, Locale locale, String email, List<OrionRole> roles) {
        this.loader = loader;
        this.id = id;
        this.name = name;
        this.displayName = displayName == null || displayName.isEmpty() ? name : displayName;
        this.admin = admin;
        this.visible = visible;
        this.interactive = interactive;
        this.disabled = disabled;
        this.locale = locale == null ? Locale.getDefault() : locale;
        this.email = email;
        setRoles(roles);
    }

    /** Replaces the roles of the user's permission sets (as the log-on has read them again). */
    public void setRoles(List<OrionRole> roles) {
        this.roles = roles == null ? Collections.emptyList() : Collections.unmodifiableList(roles);
    }

    public int getId() {
        return id;
    }

    /** The login name. */
    public String getName() {
        return name;
    }

    /** The full name (the login name when there is none). */
    public String getDisplayName() {
        return displayName;
    }

    /** Whether the user is an administrator (all permissions). */
    public boolean getAdmin() {
        return admin;
    }

    /** Whether the user shows in user lists (the system user does not). */
    public boolean isVisible() {
        return visible;
    }

    /** Whether the user logs in interactively (the system user does not). */
    public boolean isInteractive() {
        return interactive;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getEmail() {
        return email;
    }

    /** The roles of the user's permission sets. */
    public List<OrionRole> getRoles() {
        return roles;
    }

    /** A token identifying this user's session to the host's own web services. */
    public String getSecurityToken() {
        return securityToken;
    }

    public Object getAttribute(String key) {
        synchronized (attributes) {
            return attributes.get(key);
        }
    }

    /** Sets a session attribute; a null value removes it. */
    public void setAttribute(String key, Object value) {
        synchronized (attributes) {
            if (value == null) {
                attributes.remove(key);
            } else {
                attributes.put(key, value);
            }
        }
    }

    public void removeAttribute(String key) {
        synchronized (attributes) {
            attributes.remove(key);
        }
    }

    /** A copy of the session attributes. */
    public Map<String, Object> getAttributes() {
        synchronized (attributes) {
            return new HashMap<>(attributes);
        }
    }

    public boolean isAllowed(String permission) throws URISyntaxException {
        return isAllowed(new OrionURI(permission), null);
    }

    public boolean isAllowed(String permission, Map<String, ?> parameters) throws URISyntaxException {
        return isAllowed(new OrionURI(permission), parameters);
    }

    public boolean isAllowed(OrionURI permission) {
        return isAllowed(permission, null);
    }

    public boolean isAllowedForPermission(String permission) throws URISyntaxException {
        return isAllowed(permission);
    }

    private boolean isAllowed(OrionURI permission, Map<String, ?> parameters) {
        if (admin) {
            return true;
        }
        if (disabled || permission == null) {
            return false;
        }
        String permissionId = permission.getSubject();
        for (OrionRole orionRole : roles) {
            OrionURI roleURI = orionRole.getRoleURI();
            if (roleURI == null) {
                continue;
            }
            Role role = loader == null ? null : loader.createRole(orionRole.getPrefix(), roleURI);
            boolean granted = role != null
                    ? role.isAllowed(this, permissionId, parameters)
                    : roleURI.getSubject() != null && roleURI.getSubject().equals(permissionId);
            if (granted) {
                return true;
            }
        }
        return false;
    }

    /** Users are equal when their ids are. */
    @Override
    public boolean equals(Object other) {
        return other instanceof OrionUser && ((OrionUser) other).id == id;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(id);
    }

    @Override
    public String toString() {
        return name;
    }
}
