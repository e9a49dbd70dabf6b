package com.zenrivio.orion.core.query.table;

import com.zenrivio.orion.core.query.sexp.ColumnInfo;
import com.zenrivio.orion.core.query.sexp.MutableInteger;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the host's query-table column: a name (also the SQL column), a bean property name
 * and the table it belongs to; reads its value from a result row.
 */
public abstract class ColumnBase implements ColumnInfo {

    private final String name;
    private final String propertyName;
    private final String tableName;
    private final int flags;

    protected ColumnBase(String name) {
        this(name, name, null, 0);
    }

    protected ColumnBase(String name, String tableName) {
        this(name, name, tableName, 0);
    }

    protected ColumnBase(String name, String propertyName, String tableName) {
        this(name, propertyName, tableName, 0);
    }

    protected ColumnBase(String name, String propertyName, String tableName, int flags) {
        this.name = name;
        this.propertyName = propertyName;
        this.tableName = tableName;
        this.flags = flags;
    }

    /** The column type's name, e.g. "string" or a plug-in's custom type. */
    public abstract String getType();

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    public String getTableName() {
        return tableName;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public String getFullName() {
        return tableName == null ? name : tableName + "." + name;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isConditionable() {
        return true;
    }

    /** Reads the value at the row's current column index and moves the index on. */
    public Object getFromResultSet(ResultSet resultSet, MutableInteger index) throws SQLException {
        Object value = resultSet.getObject(index.value());
        index.inc();
        return value;
    }
}
