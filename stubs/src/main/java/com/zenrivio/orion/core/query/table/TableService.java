package com.zenrivio.orion.core.query.table;

import com.zenrivio.orion.core.auth.OrionUser;

/** Stand-in for the host's table service: query tables a user may use. */
public class TableService implements TableSource {

    private final TableRegistry registry;

    public TableService(TableRegistry registry) {
        this.registry = registry;
    }

    @Override
    public Table getTable(OrionUser user, String name) {
        return registry.getTable(user, name);
    }

    /** Whether the user may query the table (a registered table is open to every user). */
    public boolean isAuthorized(OrionUser user, String tableName) {
        return registry.getTable(user, tableName) != null;
    }
}
