package com.zenrivio.orion.core.query.table;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.SquidOperatorInfo;
import com.zenrivio.orion.core.query.sexp.ColumnInfo;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the host's registry of query tables (bean "core.tableRegistry"). */
public class TableRegistry implements TableSource {

    private final Map<String, Table> tables = new ConcurrentHashMap<>();

    public void register(Table table) {
        tables.put(table.getName().toUpperCase(java.util.Locale.ROOT), table);
    }

    @Override
    public Table getTable(OrionUser user, String name) {
        return name == null ? null : tables.get(name.toUpperCase(java.util.Locale.ROOT));
    }

    /** The condition operators offered for a column. */
    public Set<SquidOperatorInfo> getOperatorInfo(ColumnInfo column) {
        Set<SquidOperatorInfo> ops = new LinkedHashSet<>();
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
