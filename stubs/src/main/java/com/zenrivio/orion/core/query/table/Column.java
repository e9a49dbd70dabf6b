package com.zenrivio.orion.core.query.table;

/**
 * Stand-in for the host's built-in query-table column types (string, int, long, double, boolean,
 * timestamp, binary): a column of a table, named by its type.
 */
public class Column extends ColumnBase {

    private final String type;

    public Column(String name, String tableName, String type) {
        super(name, tableName);
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }
}
