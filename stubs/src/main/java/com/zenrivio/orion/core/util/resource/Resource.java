package com.zenrivio.orion.core.util.resource;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the host's message resource: a list of resource bundles (given as a
 * comma-separated list of base names) looked up in order. A key that no bundle holds yields the
 * key itself.
 */
public class Resource {

    private final List<String> baseNames;

    /** @param baseNames comma-separated resource-bundle base names, e.g. "a.Messages,b.Messages" */
    public Resource(String baseNames) {
        List<String> names = new ArrayList<>();
        if (baseNames != null) {
            for (String name : baseNames.split(",")) {
                if (!name.trim().isEmpty()) {
                    names.add(name.trim());
                }
            }
        }
        this.baseNames = Collections.unmodifiableList(names);
    }

    /** The message for {@code key} in {@code locale}, or the key itself when no bundle has it. */
    public String getString(String key, Locale locale) {
        String value = lookup(key, locale);
        return value == null ? key : value;
    }

    /** The message for {@code key} formatted with {@link MessageFormat} and {@code args}. */
    public String formatString(String key, Locale locale, Object... args) {
        String pattern = lookup(key, locale);
        if (pattern == null) {
            return key;
        }
        MessageFormat format = new MessageFormat(pattern, locale == null ? Locale.getDefault() : locale);
        return format.format(args == null ? new Object[0] : args);
    }

    /** {@link #getString} escaped for HTML text. */
    public String getHtmlString(String key, Locale locale) {
        return escapeHtml(getString(key, locale));
    }

    /** {@link #formatString} escaped for HTML text. */
    public String formatHtmlString(String key, Locale locale, Object... args) {
        return escapeHtml(formatString(key, locale, args));
    }

    /** {@link #getString} escaped for a JavaScript string literal. */
    public String getJavaScriptString(String key, Locale locale) {
        return escapeJavaScript(getString(key, locale));
    }

    /** {@link #formatString} escaped for a JavaScript string literal. */
    public String formatJavaScriptString(String key, Locale locale, Object... args) {
        return escapeJavaScript(formatString(key, locale, args));
    }

    private String lookup(String key, Locale locale) {
        if (key == null) {
            return null;
        }
        Locale loc = locale == null ? Locale.getDefault() : locale;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Resource.class.getClassLoader();
        }
        for (String baseName : baseNames) {
            ResourceBundle bundle;
            try {
                bundle = ResourceBundle.getBundle(baseName, loc, loader);
            } catch (MissingResourceException e) {
                continue;
            }
            if (bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        }
        return null;
    }

    private static String escapeHtml(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escapeJavaScript(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '/': sb.append("\\/"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "Resource" + baseNames;
    }
}
