package com.zenrivio.orion.core.ui;

import com.zenrivio.orion.core.servlet.util.UserUtil;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the host's console menu section (a group of tabs). It is shown to a signed-in user
 * who holds its permission (any signed-in user when it names none).
 */
public class Section implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String permission;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The permission a user needs to see this section, or null. */
    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /** Whether the request's user may see this section. */
    public boolean isAuthorized(HttpServletRequest req) {
        return PermissionCheck.allows(req == null ? null : UserUtil.getOrionUser(req), permission);
    }
}
