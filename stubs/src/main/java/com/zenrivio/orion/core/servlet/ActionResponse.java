package com.zenrivio.orion.core.servlet;

/**
 * Stand-in for the host's base action response, with the factory methods actions use to build a
 * forward, a redirect or an empty response.
 */
public abstract class ActionResponse implements Response {

    /** A forward to {@code path} inside the web app {@code context}. */
    public static Forward forward(String context, String path) {
        return new Forward(context, path);
    }

    /** A redirect to {@code url}. */
    public static Redirect redirect(String url) {
        return new Redirect(url);
    }

    /** A response that renders nothing (the action wrote the response itself). */
    public static NoResponse none() {
        return new NoResponse();
    }

    /**
     * The console-relative path of {@code url} in the web app {@code context}: "/" + context + url,
     * e.g. ("core", "/detail.do") gives "/core/detail.do".
     */
    public static String createRedirectURI(String context, String url) {
        String ctx = WebAppUrl.normalizeContext(context);
        String path = url == null ? "" : url;
        if (!path.isEmpty() && !path.startsWith("/")) {
            path = "/" + path;
        }
        return ctx.isEmpty() ? path : "/" + ctx + path;
    }
}
