/*
 * Static methods that H2 calls in place of SQL Server built-ins. Unlike SQL Server, OBJECT_ID and
 * OBJECTPROPERTY here only see tables and views listed in INFORMATION_SCHEMA.TABLES, and not
 * procedures or other objects.
 */
package com.zenrivio.orion.core.db.base;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Stands in for SQL Server built-in functions that H2 lacks in MSSQLServer mode: GETUTCDATE(),
 * OBJECT_ID(name), OBJECTPROPERTY(id, property), PATINDEX(pattern, text) and ISNUMERIC(text).
 * schema-core.sql registers each with CREATE ALIAS.
 */
public final class SqlServerFunctions {

    private SqlServerFunctions() {
    }

    /** GETUTCDATE(): the current UTC date and time (wall clock, no zone). */
    public static Timestamp getUtcDate() {
        return Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC));
    }

    /**
     * OBJECT_ID(name): a number identifying the table or view of that name (optionally
     * [schema].[name]), or null when there is none. The same name always gives the same number.
     */
    public static Integer objectId(Connection connection, String name) throws SQLException {
        if (name == null) {
            return null;
        }
        String[] parts = name.replace("[", "").replace("]", "").split("\\.");
        String table = parts[parts.length - 1];
        String schema = parts.length > 1 ? parts[parts.length - 2] : null;
        String sql = "SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE UPPER(TABLE_NAME) = ?"
                + (schema != null ? " AND UPPER(TABLE_SCHEMA) = ?" : "");
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, table.toUpperCase(Locale.ROOT));
            if (schema != null) {
                ps.setString(2, schema.toUpperCase(Locale.ROOT));
            }
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    String key = (rs.getString(1) + "." + rs.getString(2)).toUpperCase(Locale.ROOT);
                    // The id is the hash of the upper-cased SCHEMA.TABLE with the sign bit
                    // cleared, not a stored object id as in SQL Server; objectProperty finds the
                    // row by recomputing this hash.
                    return key.hashCode() & 0x7fffffff;
                }
            }
        }
        return null;
    }

    /** OBJECTPROPERTY(id, 'IsUserTable' | 'IsTable' | 'IsView'): 1, 0, or null for an unknown id. */
    public static Integer objectProperty(Connection connection, Integer id, String property) throws SQLException {
        if (id == null || property == null) {
            return null;
        }
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT TABLE_SCHEMA, TABLE_NAME, TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES");
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                String key = (rs.getString(1) + "." + rs.getString(2)).toUpperCase(Locale.ROOT);
                if ((key.hashCode() & 0x7fffffff) == id) {
                    String type = String.valueOf(rs.getString(3)).toUpperCase(Locale.ROOT);
                    boolean view = type.contains("VIEW");
                    switch (property.toUpperCase(Locale.ROOT)) {
                        case "ISUSERTABLE":
                        case "ISTABLE":
                            return view ? 0 : 1;
                        case "ISVIEW":
                            return view ? 1 : 0;
                        default:
                            return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * PATINDEX(pattern, text): the 1-based start of the first match of a LIKE pattern (% _ [..]
     * wildcards) in the text, 0 when there is none.
     */
    public static Integer patIndex(String pattern, String text) {
        if (pattern == null || text == null) {
            return null;
        }
        String p = pattern;
        boolean leading = p.startsWith("%");
        boolean trailing = p.endsWith("%") && p.length() > 1;
        if (leading) {
            p = p.substring(1);
        }
        if (trailing) {
            p = p.substring(0, p.length() - 1);
        }
        Pattern regex = Pattern.compile(likeToRegex(p), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        for (int start = 0; start <= text.length(); start++) {
            if (!leading && start > 0) {
                break;
            }
            java.util.regex.Matcher m = regex.matcher(text);
            m.region(start, text.length());
            boolean found = trailing ? m.lookingAt() : m.matches();
            if (found) {
                return start + 1;
            }
        }
        return 0;
    }

    private static String likeToRegex(String like) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < like.length(); i++) {
            char c = like.charAt(i);
            if (c == '%') {
                sb.append(".*");
            } else if (c == '_') {
                sb.append('.');
            } else if (c == '[') {
                int close = like.indexOf(']', i);
                if (close < 0) {
                    sb.append("\\[");
                } else {
                    String set = like.substring(i + 1, close);
                    if (set.startsWith("^")) {
                        set = "^" + set.substring(1).replace("\\", "\\\\");
                    } else {
                        set = set.replace("\\", "\\\\");
                    }
                    sb.append('[').append(set).append(']');
                    i = close;
                }
            } else {
                sb.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return sb.toString();
    }

    /** ISNUMERIC(text): 1 when the text is a number, else 0. */
    public static int isNumeric(String text) {
        if (text == null) {
            return 0;
        }
        String t = text.trim();
        if (t.isEmpty()) {
            return 0;
        }
        try {
            // Only text that BigDecimal parses counts as a number, after an optional leading $;
            // SQL Server's ISNUMERIC also gives 1 for text such as a lone + or - sign.
            new java.math.BigDecimal(t.startsWith("$") ? t.substring(1) : t);
            return 1;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
