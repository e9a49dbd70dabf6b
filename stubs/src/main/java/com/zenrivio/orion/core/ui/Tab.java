package com.zenrivio.orion.core.ui;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.util.UserUtil;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the host's console tab (an entry of a menu section that a plug-in adds, a link to
 * its page). It is shown to a signed-in user who holds its permission (any signed-in user when it
 * names none).
 */
public class Tab implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String sectionId;
    private String url;
    private String permission;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The id of the menu section the tab is listed in. */
    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /** The address of the tab's page. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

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
