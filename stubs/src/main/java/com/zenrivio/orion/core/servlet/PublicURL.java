package com.zenrivio.orion.core.servlet;

/**
 * Stand-in for the host's public URLs: the host pages a plug-in may link to, each a web app name
 * and a path in it.
 */
public enum PublicURL {

    /** The host's detail page for one row of a registered type. */
    REGISTERED_TYPE_DETAIL("core", "/registeredTypeDetail.do");

    private final String context;
    private final String url;

    PublicURL(String context, String url) {
        this.context = context;
        this.url = url;
    }

    public String getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }
}
