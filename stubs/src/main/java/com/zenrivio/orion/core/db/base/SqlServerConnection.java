package com.zenrivio.orion.core.db.base;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helper of the host stand-in's database: lets a connection take the SQL Server statements that
 * the plug-in sends straight to JDBC and H2 cannot parse. A session temp table in tempdb
 * ("[tempdb].[dbo].[#name]") becomes the table "[#name]" of the current schema, and the column
 * COLLATE clauses of its DDL are dropped (H2 compares with the database's collation); in every
 * statement, "SELECT DISTINCT TOP n" / "TOP (?)" becomes "SELECT TOP n DISTINCT" (H2 takes TOP only
 * before DISTINCT) and a column alias written as a string ("AS 'COUNT'") becomes a quoted name
 * ("AS \"COUNT\""); a statement that starts with IF runs as a SQL Server batch ({@link TSqlBatch}).
 * Any other SQL reaches H2 unchanged.
 */
final class SqlServerConnection {

    private static final String TEMPDB = "[tempdb].[dbo].";
    private static final Pattern COLLATE = Pattern.compile("(?i)\\s+collate\\s+[A-Za-z0-9_]+");
    private static final Pattern DISTINCT_TOP = Pattern.compile("(?i)\\b(select)\\s+(distinct)\\s+(top\\s*(?:\\(\\s*[?0-9]+\\s*\\)|[0-9]+))");
    private static final Pattern STRING_ALIAS = Pattern.compile("(?i)\\b(as)\\s+'([A-Za-z_][A-Za-z0-9_]*)'");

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
                            return statement(connection, (Statement) result);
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
                                return "execute".equals(name) ? (Object) Boolean.FALSE : (Object) Integer.valueOf(count);
                            }
                            args[0] = sql;
                        }
                        return call(statement, method, args);
                    }
                });
    }

    /** The SQL with DISTINCT after TOP, string aliases quoted, and its tempdb temp tables made tables of the current schema. */
    static String rewrite(String sql) {
        if (sql == null) {
            return sql;
        }
        sql = STRING_ALIAS.matcher(DISTINCT_TOP.matcher(sql).replaceAll("$1 $3 $2")).replaceAll("$1 \"$2\"");
        if (!sql.contains(TEMPDB)) {
            return sql;
        }
        return COLLATE.matcher(sql.replace(TEMPDB, "")).replaceAll("");
    }

    private static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
