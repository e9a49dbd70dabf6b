package com.zenrivio.orion.core.query.table;

/** Stand-in for the host's factory of a named query-table column type. */
public interface ColumnFactory {

    ColumnBase createColumn(String name);

    String getType();
}
