package com.zenrivio.orion.core.query.table;

/** Stand-in for the host's query-table column whose values come from a fixed list. */
public class EnumColumn extends ColumnBase {

    public EnumColumn(String name) {
        super(name);
    }

    public EnumColumn(String name, int flags) {
        super(name, name, null, flags);
    }

    public EnumColumn(String name, String tableName) {
        super(name, tableName);
    }

    public EnumColumn(String name, String propertyName, String tableName) {
        super(name, propertyName, tableName);
    }

    @Override
    public String getType() {
        return "enum";
    }
}
