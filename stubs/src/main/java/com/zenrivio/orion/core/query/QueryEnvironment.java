package com.zenrivio.orion.core.query;

import com.zenrivio.orion.core.db.base.SqlServerDialect;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;
import com.zenrivio.orion.core.query.table.TableSource;

import java.util.Locale;

/**
 * Stand-in for the host's query rendering environment: renders conditions on the registered
 * query tables as SQL Server SQL (a property "table.column" as [table].[column]).
 */
public class QueryEnvironment extends ToSqlEnvironment {

    private final TableSource tables;
    private final Locale locale;
    private final SqlServerDialect dialect;

    public QueryEnvironment(TableSource tables, Locale locale, SqlServerDialect dialect) {
        this.tables = tables;
        this.locale = locale;
        this.dialect = dialect;
    }

    public TableSource getTables() {
        return tables;
    }

    public Locale getLocale() {
        return locale;
    }

    public SqlServerDialect getDialect() {
        return dialect;
    }
}
