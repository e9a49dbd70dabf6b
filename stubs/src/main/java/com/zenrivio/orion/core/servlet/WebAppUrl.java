package com.zenrivio.orion.core.servlet;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the host's web-app URL: a path inside a named web app (its context name).
 */
public class WebAppUrl {

    private final String context;
    private final String path;

    public WebAppUrl(String context, String path) {
        this.context = context;
        this.path = path;
    }

    /** The web app name as given. */
    public String getContext() {
        return context;
    }

    /** The path inside the web app, as given, e.g. "/tags/scorDialogTable.jsp". */
    public String getPath() {
        return path;
    }

    /** "/" + web app name + path, e.g. "/<web app>/tags/scorDialogTable.jsp". */
    @Override
    public String toString() {
        return ActionResponse.createRedirectURI(context, path);
    }

    /** The web app name without leading or trailing slashes ("" for none). */
    static String normalizeContext(String context) {
        if (context == null) {
            return "";
        }
        String c = context.trim();
        while (c.startsWith("/")) {
            c = c.substring(1);
        }
        while (c.endsWith("/")) {
            c = c.substring(0, c.length() - 1);
        }
        return c;
    }

    /**
     * A dispatcher for this path in the named web app: the servlet context mounted at "/" + name
     * when the container has one, else the request's own context.
     */
    public RequestDispatcher getRequestDispatcher(HttpServletRequest request) throws ServletException {
        ServletContext own = request.getServletContext();
        ServletContext target = own;
        String name = normalizeContext(context);
        if (!name.isEmpty() && own != null && !("/" + name).equals(own.getContextPath())) {
            ServletContext other = own.getContext("/" + name);
            if (other != null) {
                target = other;
            }
        }
        String p = path == null ? "/" : path;
        while (p.startsWith("//")) {
            p = p.substring(1);
        }
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        RequestDispatcher dispatcher = target == null ? request.getRequestDispatcher(p)
                : target.getRequestDispatcher(p);
        if (dispatcher == null) {
            throw new ServletException("no dispatcher for " + context + p);
        }
        return dispatcher;
    }
}
