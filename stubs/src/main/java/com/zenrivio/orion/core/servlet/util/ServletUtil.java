package com.zenrivio.orion.core.servlet.util;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.WebAppUrl;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Stand-in for the host's servlet helpers: value lookups on a request, JSP includes across web
 * apps, the security-token check and the audit of refused requests.
 */
public final class ServletUtil {

    /** The request parameter (and session attribute) that carries the user's security token. */
    public static final String SECURITY_TOKEN_PARAMETER = "orion.user.security.token";

    private static final Logger logger = Logger.getLogger(ServletUtil.class);

    private ServletUtil() {
    }

    /**
     * The value named {@code name}: a request attribute, else a request parameter, else a session
     * attribute, else a servlet context attribute; null when none has it.
     */
    public static Object find(String name, HttpServletRequest request) {
        if (name == null || request == null) {
            return null;
        }
        Object value = request.getAttribute(name);
        if (value != null) {
            return value;
        }
        value = request.getParameter(name);
        if (value != null) {
            return value;
        }
        HttpSession session = request.getSession(false);
        if (session != null) {
            value = session.getAttribute(name);
            if (value != null) {
                return value;
            }
        }
        ServletContext context = request.getServletContext();
        return context == null ? null : context.getAttribute(name);
    }

    /** The request parameter {@code name}, trimmed; null when it is missing or blank. */
    public static String getRequestParameter(String name, HttpServletRequest request) {
        String value = request.getParameter(name);
        if (value == null) {
            return null;
        }
        value = value.trim();
        return value.isEmpty() ? null : value;
    }

    /** Includes {@code url} (a path in a named web app) in the response. */
    public static void include(HttpServletRequest request, HttpServletResponse response, WebAppUrl url)
            throws ServletException, IOException {
        include(request, response, url.getContext(), url.getPath());
    }

    /** Includes {@code uri} of the web app named {@code context} in the response. */
    public static void include(HttpServletRequest request, HttpServletResponse response, String context,
            String uri) throws ServletException, IOException {
        WebAppUrl url = new WebAppUrl(context, uri);
        url.getRequestDispatcher(request).include(request, response);
    }

    /**
     * True when the request's security-token parameter equals the expected token: the one kept
     * in the session under {@link #SECURITY_TOKEN_PARAMETER}, else the current user's.
     */
    public static boolean checkSecurityToken(HttpServletRequest request) {
        String given = request.getParameter(SECURITY_TOKEN_PARAMETER);
        if (given == null || given.isEmpty()) {
            return false;
        }
        String expected = null;
        HttpSession session = request.getSession(false);
        if (session != null && session.getAttribute(SECURITY_TOKEN_PARAMETER) != null) {
            expected = String.valueOf(session.getAttribute(SECURITY_TOKEN_PARAMETER));
        } else {
            OrionUser user = UserUtil.getOrionUser(request);
            if (user != null) {
                expected = user.getSecurityToken();
            }
        }
        return expected != null && expected.equals(given);
    }

    /** Records that the current user was refused the requested action. */
    public static void auditAuthorizationFailure(HttpServletRequest request) {
        OrionUser user = UserUtil.getOrionUser(request);
        logger.warn("Authorization failure: user " + (user == null ? "(none)" : user.getName())
                + " requested " + request.getRequestURI());
    }
}
