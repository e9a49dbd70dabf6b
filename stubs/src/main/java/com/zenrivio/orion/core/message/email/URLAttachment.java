package com.zenrivio.orion.core.message.email;

import java.net.URL;

/** Stand-in for the host's e-mail attachment read from a URL. */
public class URLAttachment {

    private final URL url;
    private final String name;

    public URLAttachment(URL url, String name) {
        this.url = url;
        this.name = name;
    }

    public URL getURL() {
        return url;
    }

    public String getName() {
        return name;
    }
}
