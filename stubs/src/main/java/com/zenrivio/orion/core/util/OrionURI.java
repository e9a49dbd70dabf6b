package com.zenrivio.orion.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's URI type, the name of a host object (a permission, a role, a data
 * source, a registered server's settings ...), written {@code scheme:subject[/path...][?k=v&...]},
 * e.g. {@code perm:app.policy.edit?featureID=F}. Parameter values are
 * URL-encoded in the text form.
 */
public class OrionURI {

    private final String scheme;
    private final String subject;
    private final List<String> path;
    private Map<String, String> params;

    /** Parses the text form. */
    public OrionURI(String uri) throws URISyntaxException {
        if (uri == null) {
            throw new URISyntaxException("null", "no URI given");
        }
        int colon = uri.indexOf(':');
        if (colon <= 0) {
            throw new URISyntaxException(uri, "no scheme", 0);
        }
        this.scheme = uri.substring(0, colon);
        String rest = uri.substring(colon + 1);
        String query = null;
        int q = rest.indexOf('?');
        if (q >= 0) {
            query = rest.substring(q + 1);
            rest = rest.substring(0, q);
        }
        List<String> parts = new ArrayList<>();
        String[] segments = rest.split("/", -1);
        this.subject = segments[0];
        if (subject.isEmpty()) {
            throw new URISyntaxException(uri, "no subject", colon + 1);
        }
        for (int i = 1; i < segments.length; i++) {
            parts.add(segments[i]);
        }
        this.path = Collections.unmodifiableList(parts);
        this.params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(decode(key), decode(value));
                } catch (IllegalArgumentException e) {
                    throw new URISyntaxException(uri, "bad parameter " + pair);
                }
            }
        }
    }

    /** A URI of the given scheme and subject with parameters. */
    public OrionURI(String scheme, String subject, Map<String, String> params) {
        this.scheme = scheme;
        this.subject = subject;
        this.path = Collections.emptyList();
        this.params = params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
    }

    /** A URI of the given scheme and subject, followed by path segments. */
    public OrionURI(String scheme, String subject, String[] path) {
        this.scheme = scheme;
        this.subject = subject;
        List<String> parts = new ArrayList<>();
        if (path != null) {
            Collections.addAll(parts, path);
        }
        this.path = Collections.unmodifiableList(parts);
        this.params = new LinkedHashMap<>();
    }

    public String getSubject() {
        return subject;
    }

    /** The parameters (a live, modifiable map). */
    public Map<String, String> getParams() {
        return params;
    }

    /** Replaces the parameters with a copy of {@code params}. */
    public void setParams(Map<String, String> params) {
        this.params = params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
    }

    public String getParam(String name) {
        return params.get(name);
    }

    /** The text form without the parameters: {@code scheme:subject[/path...]}. */
    public String getURIBaseString() {
        StringBuilder sb = new StringBuilder();
        sb.append(scheme).append(':').append(subject);
        for (String segment : path) {
            sb.append('/').append(segment);
        }
        return sb.toString();
    }

    /** The full text form, which {@link #OrionURI(String)} parses back. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getURIBaseString());
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(encode(e.getKey())).append('=')
                    .append(encode(e.getValue() == null ? "" : e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrionURI && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
