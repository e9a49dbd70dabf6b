package com.zenrivio.orion.core.ui;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.util.UserUtil;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the host's console tab (a top-level navigation entry that a plug-in adds). It is
 * shown to a signed-in user who holds its permission (any signed-in user when it names none).
 */
public class Tab implements Serializable {

    private static final long serialVersionUID = 1L;

    private String permission;

    /** The permission a user needs to see this tab, e.g. "perm:scor.cpe.allow", or null. */
    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /** Whether the request's user may see this tab. */
    public boolean isAuthorized(HttpServletRequest req) {
        return PermissionCheck.allows(req == null ? null : UserUtil.getOrionUser(req), permission);
    }
}

/** The permission check shared by the tab and section stand-ins. */
final class PermissionCheck {

    private PermissionCheck() {
    }

    static boolean allows(OrionUser user, String permission) {
        if (user == null) {
            return false;
        }
        if (permission == null || permission.isEmpty()) {
            return true;
        }
        try {
            return user.isAllowed(permission);
        } catch (Exception e) {
            return false;
        }
    }
}
