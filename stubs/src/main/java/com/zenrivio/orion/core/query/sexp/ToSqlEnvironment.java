package com.zenrivio.orion.core.query.sexp;

import java.util.Locale;

/**
 * Stand-in for the host's SQL rendering context of expressions. A property "table.column" is
 * rendered as [table].[column] after {@link #resolveProperty} (overridden by environments that map
 * property names to columns); strings are rendered as N'...' literals.
 */
public class ToSqlEnvironment {

    public ToSqlEnvironment() {
    }

    /** The column ("table.column") a property stands for; the property name itself by default. */
    public String resolveProperty(String propName) throws SexpException {
        return propName;
    }

    /** The property as SQL: its column with each part in brackets. */
    public String propertyToSql(String propName) throws SexpException {
        if (propName == null || propName.trim().isEmpty()) {
            throw new SexpException("Empty property name");
        }
        return bracket(resolveProperty(propName));
    }

    /** Puts each dot-separated part of a name in brackets (parts already bracketed stay as they are). */
    public static String bracket(String name) {
        if (name.indexOf('(') >= 0 || name.indexOf(' ') >= 0) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("\\.")) {
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(part.startsWith("[") ? part : "[" + part + "]");
        }
        return sb.toString();
    }

    /** A string literal: O'Neil becomes N'O''Neil'. */
    public String quote(String value) {
        return "N'" + value.replace("'", "''") + "'";
    }

    /** A LIKE pattern literal with the value's wildcards escaped (escape character '\'). */
    public String likePattern(String prefix, String value, String suffix) {
        String escaped = value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_").replace("[", "\\[");
        return quote(prefix + escaped + suffix) + " ESCAPE '\\'";
    }

    /** A point in time (UTC milliseconds) as a SQL datetime literal in UTC. */
    public String timestamp(long utcMillis) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return "CAST('" + f.format(new java.util.Date(utcMillis)) + "' AS DATETIME)";
    }
}
