package com.zenrivio.orion.core.query.table;

import java.util.Locale;

/** Stand-in for the host's context of a SQL resolver: the locale the query runs for. */
public class SqlResolverContext {

    private final Locale locale;

    public SqlResolverContext(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
}
