package com.zenrivio.orion.response.query;

import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;
import com.zenrivio.orion.core.query.table.TableRegistry;
import com.zenrivio.orion.core.query.table.TableSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's SQL context of response-rule conditions: a condition's event property
 * (e.g. {@code myEventType.fileName}) is rendered as the query-table column it is mapped to (e.g.
 * {@code MY_EVENTS.FILE_NAME}); an unmapped property stands for itself.
 */
public class ResponseToSqlEnvironment extends ToSqlEnvironment {

    private final Object tables;
    private final Map<String, String> propertyToColumn;

    public ResponseToSqlEnvironment(TableSource tableSource, Map<String, String> propertyToColumn) {
        this.tables = tableSource;
        this.propertyToColumn = propertyToColumn == null ? new HashMap<>() : new HashMap<>(propertyToColumn);
    }

    public ResponseToSqlEnvironment(TableRegistry tableRegistry, Map<String, String> propertyToColumn) {
        this.tables = tableRegistry;
        this.propertyToColumn = propertyToColumn == null ? new HashMap<>() : new HashMap<>(propertyToColumn);
    }

    /** The table source or registry given. */
    public Object getTables() {
        return tables;
    }

    @Override
    public String resolveProperty(String propName) {
        String column = propertyToColumn.get(propName);
        return column != null ? column : propName;
    }
}
