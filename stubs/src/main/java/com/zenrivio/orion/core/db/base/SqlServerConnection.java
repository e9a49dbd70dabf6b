package com.zenrivio.orion.core.db.base;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper of the host stand-in's database: lets a connection take the SQL Server statements that
 * the plug-in sends straight to JDBC and H2 cannot parse. A session temp table in tempdb
 * ("[tempdb].[dbo].[#name]") becomes the table "[#name]" of the current schema, and the column
 * COLLATE clauses of its DDL are dropped (H2 compares with the database's collation); in every
 * statement, "SELECT DISTINCT TOP n" / "TOP (?)" becomes "SELECT TOP n DISTINCT" (H2 takes TOP only
 * before DISTINCT) and a column alias written as a string ("AS 'COUNT'") becomes a quoted name
 * ("AS \"COUNT\""), "CONVERT(VARCHAR(10), x, 112)" becomes "FORMATDATETIME(x, 'yyyyMMdd')" and
 * "IF EXISTS (q) BEGIN SELECT 1 END ELSE SELECT 0" becomes "SELECT CASE WHEN EXISTS (q) THEN 1 ELSE 0 END",
 * a procedure call without EXEC ("dbo.SCOR_DROP_TABLE #name") becomes "EXEC dbo.SCOR_DROP_TABLE '#name'" and
 * "CREATE INDEX i ON [#name] (c) INSERT INTO ..." gets the ';' that H2 needs between the two statements;
 * in the inventory feedback's grouping, the GROUP BY names BINARY_EMBED_NAME and BINARY_TYPE, which H2
 * would take as the select list's aggregate aliases of the same names, are qualified with their table,
 * and its "BINARY_EMBED_NAME=''" becomes "LEN(BINARY_EMBED_NAME)=0" (H2 cannot re-read the plan of a
 * derived table that compares a case-insensitive column with ''); a recursive "WITH name AS (SELECT a,
 * b FROM ... UNION ALL SELECT ... JOIN name ...)" gets its column list, "WITH name(a, b) AS (...)"
 * (H2 gives a common table expression without one no columns inside itself), and where its recursive
 * member selects from a derived table that holds the self-reference, "SELECT c FROM (SELECT w AS r, t.c
 * FROM ... JOIN name ...) foo WHERE r <= ?", that derived table is lifted into the member as "SELECT t.c
 * FROM ... JOIN name ... QUALIFY w <= ?" (H2 cannot read its own common table expression inside a derived
 * table); "FROM (SELECT k, N, V FROM ...) up PIVOT (max(V) FOR N IN (a, b)) AS pvt" becomes "FROM (SELECT
 * k, max(CASE WHEN N = 'a' THEN V END) AS a, ... FROM (SELECT k, N, V FROM ...) up GROUP BY k) AS pvt";
 * "DELETE TOP(n) x FROM t x JOIN ..." becomes "DELETE FROM t WHERE _ROWID_ IN (SELECT TOP(n) x._ROWID_
 * FROM t x JOIN ...)" (H2 deletes from a table, not from an alias of a join);
 * the purge's "DELETE t FROM (SELECT ... t.c ...) as T1 WHERE t.c = T1.c" becomes "DELETE FROM t WHERE
 * t.c IN (SELECT ...)";
 * any other statement that starts with IF runs as a SQL Server batch ({@link TSqlBatch}). A text
 * parameter of a prepared statement in SQL Server's "yyyy-MM-dd HH:mm:ss:SSS" time form is bound as
 * "yyyy-MM-dd HH:mm:ss.SSS", which H2 converts to a time as SQL Server does with the first.
 * Any other SQL reaches H2 unchanged.
 */
final class SqlServerConnection {

    private static final String TEMPDB = "[tempdb].[dbo].";
    private static final Pattern COLLATE = Pattern.compile("(?i)\\s+collate\\s+[A-Za-z0-9_]+");
    private static final Pattern DISTINCT_TOP = Pattern.compile("(?i)\\b(select)\\s+(distinct)\\s+(top\\s*(?:\\(\\s*[?0-9]+\\s*\\)|[0-9]+))");
    private static final Pattern STRING_ALIAS = Pattern.compile("(?i)\\b(as)\\s+'([A-Za-z_][A-Za-z0-9_]*)'");
    private static final Pattern CONVERT_112 = Pattern.compile("(?i)\\bconvert\\s*\\(\\s*varchar\\s*\\(\\s*10\\s*\\)\\s*,\\s*([A-Za-z0-9_.\\[\\]]+(?:\\(\\s*\\))?)\\s*,\\s*112\\s*\\)");
    private static final Pattern IF_EXISTS_SELECT = Pattern.compile("(?is)^\\s*if\\s+exists\\s*(\\(.*\\))\\s*begin\\s+select\\s+1\\s+end\\s+else\\s+select\\s+0\\s*$");
    private static final Pattern DROP_TABLE_CALL = Pattern.compile("(?i)(^|;)\\s*(dbo\\.SCOR_DROP_TABLE)\\s+(#[A-Za-z0-9_]+)");
    private static final Pattern INDEX_THEN_INSERT = Pattern.compile("(?i)(\\bcreate\\s+index\\s+\\w+\\s+on\\s+\\[#\\w+\\]\\s*\\(\\s*\\w+\\s*\\))\\s*(insert\\s+into\\b)");
    private static final Pattern FEEDBACK_GROUP_BY = Pattern.compile("(?i)(\\bgroup\\s+by\\s+BINARY_SHA1,\\s*BINARY_MD5,\\s*)(BINARY_EMBED_NAME,\\s*BINARY_EMBED_VERSION,\\s*BINARY_SIZE,\\s*)(BINARY_TYPE\\b)");
    private static final Pattern FEEDBACK_EMPTY_NAME = Pattern.compile("(?i)\\(BINARY_EMBED_NAME IS NULL OR BINARY_EMBED_NAME=''\\)");
    private static final Pattern RECURSIVE_WITH = Pattern.compile("(?is)^(\\s*with\\s+)(\\w+)(\\s+as\\s*\\(\\s*select\\s+)([\\w\\s,]+?)(\\s+from\\b)(?=.*\\bunion\\s+all\\s+select\\s+[^()]+?\\bjoin\\s+\\2\\b)");
    private static final Pattern RECURSIVE_DERIVED = Pattern.compile("(?is)^(\\s*with\\s+(\\w+)\\s+as\\s*\\(.*?\\bunion\\s+all\\s+select\\s+)([\\w\\s,]+?)\\s+from\\s*\\(\\s*select\\s+(.+?)\\s+from\\s+([^()]*?\\bjoin\\s+\\2\\b[^()]*?)\\)\\s*\\w+\\s+where\\s+([^()]+?)(\\)\\s*select\\b[^()]*)$");
    private static final Pattern ALIASED = Pattern.compile("(?is)^(.*?)\\s+as\\s+(\\w+)$");
    private static final Pattern PIVOT = Pattern.compile("(?is)\\(\\s*select\\s+([\\w\\s,.]+?)\\s+from\\s+([^()]*)\\)\\s*(\\w+)\\s+pivot\\s*\\(\\s*(\\w+)\\s*\\(\\s*(\\w+)\\s*\\)\\s+for\\s+(\\w+)\\s+in\\s*\\(([\\w\\s,\\[\\]]+)\\)\\s*\\)");
    private static final Pattern DELETE_TOP_JOIN = Pattern.compile("(?is)^\\s*delete\\s+(top\\s*\\(\\s*[?0-9]+\\s*\\))\\s+(\\w+)\\s+from\\s+([\\w.\\[\\]]+)\\s+(?:as\\s+)?\\2\\b(.*)$");
    private static final Pattern DELETE_JOINED = Pattern.compile("(?is)^\\s*delete\\s+(\\w+)\\s+from\\s*\\((.*)\\)\\s*as\\s+T1\\s+where\\s+\\1\\.(\\w+)\\s*=\\s*T1\\.\\3\\s*$");
    private static final Pattern SQL_SERVER_MILLIS = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}:\\d{3}");

    private SqlServerConnection() {
    }

    static Connection wrap(final Connection connection) {
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("equals".equals(method.getName()) && args != null && args.length == 1) {
                            return proxy == args[0];
                        }
                        if ("hashCode".equals(method.getName()) && args == null) {
                            return System.identityHashCode(proxy);
                        }
                        if ("prepareStatement".equals(method.getName()) || "prepareCall".equals(method.getName())) {
                            args[0] = rewrite((String) args[0]);
                        }
                        Object result = call(connection, method, args);
                        if ("createStatement".equals(method.getName())) {
                            // A statement made here reports the unwrapped H2 connection from
                            // getConnection, unlike JDBC, where a statement returns the connection
                            // that produced it, so SQL sent through that connection is not
                            // rewritten.
                            return statement(connection, (Statement) result);
                        }
                        if ("prepareStatement".equals(method.getName())) {
                            // As with createStatement, getConnection on this statement gives the
                            // unwrapped H2 connection rather than the connection that prepared it,
                            // as JDBC has it.
                            return prepared((PreparedStatement) result);
                        }
                        return result;
                    }
                });
    }

    private static Statement statement(final Connection connection, final Statement statement) {
        return (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class<?>[] { Statement.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String name = method.getName();
                        if (name.startsWith("execute") && args != null && args.length >= 1 && args[0] instanceof String) {
                            String sql = rewrite((String) args[0]);
                            if (!"executeQuery".equals(name) && sql.trim().toUpperCase(Locale.ROOT).startsWith("IF")) {
                                int count = TSqlBatch.execute(connection, sql, null);
                                // For executeLargeUpdate this Integer cannot be returned as a
                                // long, so the proxy throws ClassCastException where JDBC returns
                                // the update count.
                                return "execute".equals(name) ? (Object) Boolean.FALSE : (Object) Integer.valueOf(count);
                            }
                            args[0] = sql;
                        }
                        return call(statement, method, args);
                    }
                });
    }

    private static PreparedStatement prepared(final PreparedStatement statement) {
        return (PreparedStatement) Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(), new Class<?>[] { PreparedStatement.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (("setString".equals(method.getName()) || "setObject".equals(method.getName())) && args != null && args.length == 2
                                && args[1] instanceof String && SQL_SERVER_MILLIS.matcher((String) args[1]).matches()) {
                            String time = (String) args[1];
                            args[1] = time.substring(0, 19) + "." + time.substring(20);
                        }
                        return call(statement, method, args);
                    }
                });
    }

    /** The SQL in the form H2 takes, as the class comment lists; other SQL unchanged. */
    static String rewrite(String sql) {
        if (sql == null) {
            return sql;
        }
        sql = STRING_ALIAS.matcher(DISTINCT_TOP.matcher(sql).replaceAll("$1 $3 $2")).replaceAll("$1 \"$2\"");
        sql = CONVERT_112.matcher(sql).replaceAll("FORMATDATETIME($1, 'yyyyMMdd')");
        sql = IF_EXISTS_SELECT.matcher(sql).replaceAll("SELECT CASE WHEN EXISTS $1 THEN 1 ELSE 0 END");
        sql = INDEX_THEN_INSERT.matcher(DROP_TABLE_CALL.matcher(sql).replaceAll("$1 EXEC $2 '$3'")).replaceAll("$1; $2");
        sql = FEEDBACK_GROUP_BY.matcher(sql).replaceAll("$1SCOR_INV_BINARIES.$2SCOR_INV_BINARIES.$3");
        sql = FEEDBACK_EMPTY_NAME.matcher(sql).replaceAll("(BINARY_EMBED_NAME IS NULL OR LEN(BINARY_EMBED_NAME)=0)");
        sql = RECURSIVE_DERIVED.matcher(sql).replaceAll(m -> Matcher.quoteReplacement(lift(m)));
        sql = RECURSIVE_WITH.matcher(sql).replaceAll("$1$2($4)$3$4$5");
        sql = PIVOT.matcher(sql).replaceAll(m -> Matcher.quoteReplacement(pivot(m)));
        sql = DELETE_TOP_JOIN.matcher(sql).replaceAll("DELETE FROM $3 WHERE _ROWID_ IN (SELECT $1 $2._ROWID_ FROM $3 $2$4)");
        sql = DELETE_JOINED.matcher(sql).replaceAll("DELETE FROM $1 WHERE $1.$3 IN ($2)");
        if (!sql.contains(TEMPDB)) {
            return sql;
        }
        return COLLATE.matcher(sql.replace(TEMPDB, "")).replaceAll("");
    }

    /** The recursive member with its derived table lifted: each outer name and filter word becomes the inner expression it names. */
    private static String lift(MatchResult m) {
        Map<String, String> inner = new HashMap<String, String>();
        for (String item : topLevel(m.group(4))) {
            Matcher aliased = ALIASED.matcher(item);
            inner.put((aliased.matches() ? aliased.group(2) : item.replaceAll(".*\\.", "")).toUpperCase(Locale.ROOT),
                    aliased.matches() ? aliased.group(1) : item);
        }
        List<String> select = new ArrayList<String>();
        for (String name : m.group(3).split(",")) {
            select.add(inner.getOrDefault(name.trim().toUpperCase(Locale.ROOT), name.trim()));
        }
        String filter = Pattern.compile("\\w+").matcher(m.group(6))
                .replaceAll(w -> Matcher.quoteReplacement(inner.getOrDefault(w.group().toUpperCase(Locale.ROOT), w.group())));
        return m.group(1) + String.join(", ", select) + " FROM " + m.group(5) + " QUALIFY " + filter + m.group(7);
    }

    /** The items of a select list, split at the commas outside parentheses. */
    private static List<String> topLevel(String list) {
        List<String> items = new ArrayList<String>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == ',' && depth == 0) {
                items.add(list.substring(start, i).trim());
                start = i + 1;
            }
        }
        items.add(list.substring(start).trim());
        return items;
    }

    /** The pivoted derived table as a grouping of its other columns with one aggregate of a CASE per pivoted value. */
    private static String pivot(MatchResult m) {
        List<String> others = new ArrayList<String>();
        for (String column : m.group(1).split(",")) {
            String name = column.trim().replaceAll(".*\\.", "");
            if (!name.equalsIgnoreCase(m.group(5)) && !name.equalsIgnoreCase(m.group(6))) {
                others.add(name);
            }
        }
        List<String> select = new ArrayList<String>(others);
        for (String value : m.group(7).split(",")) {
            select.add(m.group(4) + "(CASE WHEN " + m.group(6) + " = '" + value.trim().replaceAll("[\\[\\]]", "") + "' THEN "
                    + m.group(5) + " END) AS " + value.trim());
        }
        return "(SELECT " + String.join(", ", select) + " FROM (SELECT " + m.group(1) + " FROM " + m.group(2) + ") " + m.group(3)
                + (others.isEmpty() ? "" : " GROUP BY " + String.join(", ", others)) + ")";
    }

    private static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
