package com.zenrivio.orion.core.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's redirect response: the browser is sent to the URL given.
 */
public class Redirect extends ActionResponse {

    private final String url;

    public Redirect(String url) {
        this.url = url;
    }

    /** The URL exactly as the action gave it (absolute, console-relative or page-relative). */
    public String getUrl() {
        return url;
    }

    /**
     * Sends an HTTP redirect. A relative URL whose first segment is the web app of the request
     * (e.g. "app/x.do" from "/app/y.do") is taken from the server root;
     * any other relative URL is resolved by the container against the request.
     */
    @Override
    public void respond(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String target = url == null ? "" : url;
        if (!target.startsWith("/") && !target.contains("://")) {
            String first = target.split("[/?]", 2)[0];
            String uri = request.getRequestURI() == null ? "" : request.getRequestURI();
            String requestFirst = uri.startsWith("/") ? uri.substring(1).split("/", 2)[0] : "";
            if (!first.isEmpty() && first.equals(requestFirst) && target.length() > first.length()) {
                target = "/" + target;
            }
        }
        response.sendRedirect(response.encodeRedirectURL(target));
    }

    @Override
    public String toString() {
        return "Redirect[" + url + "]";
    }
}
