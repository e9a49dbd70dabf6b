package com.zenrivio.orion.core.db.base;

/**
 * Stand-in for the host's SQL Server dialect: the single instance that the query environment is
 * given so that conditions are rendered as SQL Server SQL.
 */
public final class SqlServerDialect {

    public static final SqlServerDialect INSTANCE = new SqlServerDialect();

    private SqlServerDialect() {
    }
}
