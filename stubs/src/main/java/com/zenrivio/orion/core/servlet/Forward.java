package com.zenrivio.orion.core.servlet;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's forward response: a JSP (or action) path inside a named web app, e.g.
 * (web app, "/common/stack.jsp").
 */
public class Forward extends ActionResponse {

    private final String context;
    private final String path;

    public Forward(String context, String path) {
        this.context = context;
        this.path = path;
    }

    /** The web app name as given (it may carry a leading slash). */
    public String getContext() {
        return context;
    }

    /** The web app name without leading or trailing slashes, e.g. the plug-in's web app. */
    public String getWebAppName() {
        return WebAppUrl.normalizeContext(context);
    }

    /** The path relative to the web app, as given, e.g. "/common/stack.jsp". */
    public String getPath() {
        return path;
    }

    /** Forwards the request to {@link #getPath()} in the named web app (or in this one). */
    @Override
    public void respond(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        RequestDispatcher dispatcher = new WebAppUrl(context, path).getRequestDispatcher(request);
        dispatcher.forward(request, response);
    }

    @Override
    public String toString() {
        return "Forward[" + context + ", " + path + "]";
    }
}
