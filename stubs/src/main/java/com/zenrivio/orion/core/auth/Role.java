package com.zenrivio.orion.core.auth;

import java.util.Map;

/** Stand-in for the host's role: decides whether it grants a permission. */
public interface Role {

    /**
     * @param permissionId the permission's subject, e.g. {@code scor.events.view.allow} for
     *        {@code perm:scor.events.view.allow}
     * @param parameters the check's parameters (e.g. a system-tree node), may be null
     */
    boolean isAllowed(OrionUser user, String permissionId, Map<String, ?> parameters);
}
