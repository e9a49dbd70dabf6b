package com.zenrivio.orion.core.servlet.util;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the host's user helpers: the current user of a web request and the host's
 * internal administrator.
 */
public final class UserUtil {

    /** The request attribute in which the launcher puts the request's {@link OrionUser}. */
    public static final String USER_ATTRIBUTE = "orion.user";

    private UserUtil() {
    }

    /** The user of this request, or null when there is none. */
    public static OrionUser getOrionUser(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        Object user = request.getAttribute(USER_ATTRIBUTE);
        return user instanceof OrionUser ? (OrionUser) user : null;
    }

    /** The host's system user (the internal administrator); the connection is not needed. */
    public static OrionUser getInternalAdminUser(Connection connection) {
        return OrionCore.getUserLoader().getSystemUser();
    }
}
