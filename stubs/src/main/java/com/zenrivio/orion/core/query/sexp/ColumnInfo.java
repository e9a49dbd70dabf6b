package com.zenrivio.orion.core.query.sexp;

/** Stand-in for the host's description of a query-table column. */
public interface ColumnInfo {

    /** The column name (as used after "table." in conditions). */
    String getName();

    /** "table.column". */
    String getFullName();

    /** The bean property the column's values are shown under. */
    String getPropertyName();

    boolean isSelectable();

    boolean isConditionable();
}
