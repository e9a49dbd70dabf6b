/*
 * The result depends on three injected settings. When the admin flag is set, holding the epo admin
 * permission decides the result alone. Otherwise the root-access flag, if set, first requires
 * root-level access, and the user must then also be allowed the configured permission URI. With
 * both flags off, only the permission URI is checked.
 */
package com.zenrivio.scor.auth;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.services.AccessValidationService;

import java.net.URISyntaxException;

/**
 * Decides whether a user is authorized, based on admin-only, root-access-only
 * and permission URI settings.
 */
public class ScorAuthorization {
    private String permissionUri = null;
    private boolean allowedForAdmin = false;
    private boolean allowedForRootAccessUser = false;
    private AccessValidationService accessValidationService;

    public final boolean authorize(OrionUser user) throws URISyntaxException {
        // A check with the admin flag set returns here, so the root flag and the permission URI
        // are never consulted for it.
        if (isAllowedForAdmin()) {
            if (CommonAuthUtilities.isEpoAdmin(user))
                return true;
            else
                return false;
        }
        // Passing the root check does not grant access by itself; control falls through to the
        // permission check below.
        if (isAllowedForRootAccessUser()) {
            if (!userHasRootLevelAccess(user))

                return false;
        }
        if (user.isAllowed(getPermissionUri())) {
            return true;
        }
        return false;
    }

    /**
     * accessValidationService must be injected whenever the root flag is set, or this call fails
     * with a NullPointerException.
     */
    private boolean userHasRootLevelAccess(OrionUser user) {
        return accessValidationService.isRootLevelAccess(user);
    }

    public void setPermissionUri(String permissionUri) {
        this.permissionUri = permissionUri;
    }

    public String getPermissionUri() {
        return permissionUri;
    }

    public void setAllowedForAdmin(boolean allowedForAdmin) {
        this.allowedForAdmin = allowedForAdmin;
    }

    public boolean isAllowedForAdmin() {
        return allowedForAdmin;
    }

    public boolean isAllowedForRootAccessUser() {
        return allowedForRootAccessUser;
    }

    public void setAllowedForRootAccessUser(boolean allowedForRootAccessUser) {
        this.allowedForRootAccessUser = allowedForRootAccessUser;
    }

    public AccessValidationService getAccessValidationService() {
        return accessValidationService;
    }

    public void setAccessValidationService(AccessValidationService accessValidationService) {
        this.accessValidationService = accessValidationService;
    }
}
