package com.zenrivio.orion.core.db.base;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's SQL script runner used by install tasks: substitutes ${name} from the
 * given properties, runs the SQL Server batch (GO-separated, IF/BEGIN/END handled by
 * {@link TSqlBatch}) on a connection of the host database and commits.
 */
public final class SqlUtil {

    private static final Pattern PROPERTY = Pattern.compile("\\$\\{([^}]+)\\}");

    private SqlUtil() {
    }

    /**
     * Runs the SQL; when {@code commit} is true the work is committed (else rolled back), and a
     * line per statement (its update count) is written to {@code out} when it is not null.
     */
    public static void executeSql(IDatabase database, Map<String, ?> properties, String sql, boolean commit,
            PrintStream out) throws SQLException {
        String text = substitute(sql, properties);
        try (Connection connection = database.getConnection()) {
            try {
                int count = TSqlBatch.execute(connection, text, out);
                if (out != null) {
                    out.println(count + " row(s) affected");
                }
                if (commit) {
                    connection.commit();
                } else {
                    connection.rollback();
                }
            } catch (SQLException | RuntimeException e) {
                DatabaseUtil.rollback(connection);
                throw e;
            }
        }
    }

    private static String substitute(String sql, Map<String, ?> properties) {
        if (sql == null || properties == null) {
            return sql;
        }
        Matcher m = PROPERTY.matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Object value = properties.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value.toString() : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
