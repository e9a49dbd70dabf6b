package com.zenrivio.orion.core.query.table;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.IdentifiableQueryBuilderInjector;
import com.zenrivio.orion.core.query.SquidOperatorInfo;
import com.zenrivio.orion.core.query.StaticEnum;
import com.zenrivio.orion.core.query.sexp.ColumnInfo;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host's registry of query tables (bean "core.tableRegistry"), with the column
 * types its tables' columns are made of (the built-in ones and those of registered factories),
 * the fixed value lists of columns, and the injectors that add conditions to a user's queries.
 */
public class TableRegistry implements TableSource {

    private static final List<String> BUILT_IN_TYPES = Arrays.asList("string", "int", "long", "double", "boolean",
            "timestamp", "binary");

    private final Map<String, Table> tables = new ConcurrentHashMap<>();
    private final Map<String, ColumnFactory> columnFactories = new ConcurrentHashMap<>();
    private final Map<String, StaticEnum> staticEnums = new ConcurrentHashMap<>();
    private final List<IdentifiableQueryBuilderInjector> injectors = new CopyOnWriteArrayList<>();

    /** Registers the table, making the columns its column types name. */
    public void register(Table table) {
        if (table.getColumnTypes() != null && table.getColumns().isEmpty()) {
            for (String column : table.getColumnTypes().trim().split("\\s+")) {
                int colon = column.lastIndexOf(':');
                table.getColumns().add(createColumn(column.substring(colon + 1), column.substring(0, colon), table.getName()));
            }
        }
        tables.put(table.getName().toUpperCase(java.util.Locale.ROOT), table);
    }

    public void registerColumnFactory(ColumnFactory factory) {
        columnFactories.put(factory.getType(), factory);
    }

    /** A column of the type: made by the type's registered factory, else of a built-in type. */
    public ColumnBase createColumn(String type, String name, String tableName) {
        ColumnFactory factory = columnFactories.get(type);
        if (factory != null) {
            return factory.createColumn(name);
        }
        if (!BUILT_IN_TYPES.contains(type)) {
            throw new IllegalArgumentException("Unknown column type " + type + " of " + tableName + "." + name);
        }
        return new Column(name, tableName, type);
    }

    /** Registers the value list of its column ("table.column"). */
    public void registerStaticEnum(StaticEnum staticEnum) {
        staticEnums.put(staticEnum.getColumn().toUpperCase(java.util.Locale.ROOT), staticEnum);
    }

    /** The value list of the column ("table.column"), or null. */
    public StaticEnum getStaticEnum(String column) {
        return column == null ? null : staticEnums.get(column.toUpperCase(java.util.Locale.ROOT));
    }

    public void registerInjector(IdentifiableQueryBuilderInjector injector) {
        injectors.add(injector);
    }

    /** The injectors a query executor offers each user's query to. */
    public List<IdentifiableQueryBuilderInjector> getInjectors() {
        return injectors;
    }

    @Override
    public Table getTable(OrionUser user, String name) {
        return name == null ? null : tables.get(name.toUpperCase(java.util.Locale.ROOT));
    }

    /** The condition operators offered for a column. */
    public Set<SquidOperatorInfo> getOperatorInfo(ColumnInfo column) {
        Set<SquidOperatorInfo> ops = new LinkedHashSet<>();
        if (getStaticEnum(column.getFullName()) != null) {
            // A column with a value list is compared with one of its values.
            ops.add(new SquidOperatorInfo("eq", "Equals", "enum"));
            ops.add(new SquidOperatorInfo("ne", "Does not equal", "enum"));
            return ops;
        }
        ops.add(new SquidOperatorInfo("eq", "Equals", "text"));
        ops.add(new SquidOperatorInfo("ne", "Does not equal", "text"));
        ops.add(new SquidOperatorInfo("contains", "Contains", "text"));
        ops.add(new SquidOperatorInfo("startsWith", "Starts with", "text"));
        ops.add(new SquidOperatorInfo("endsWith", "Ends with", "text"));
        ops.add(new SquidOperatorInfo("isBlank", "Is blank", "none"));
        ops.add(new SquidOperatorInfo("lt", "Less than", "text"));
        ops.add(new SquidOperatorInfo("gt", "Greater than", "text"));
        return ops;
    }
}
