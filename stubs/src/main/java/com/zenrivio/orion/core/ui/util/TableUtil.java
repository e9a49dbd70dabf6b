package com.zenrivio.orion.core.ui.util;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.control.table.TableState;

/**
 * Stand-in for the host's table helpers: each user's table states, kept as user attributes named
 * {@code <table name>_table_state_}.
 */
public final class TableUtil {

    private TableUtil() {
    }

    /** The user's state of table {@code name}, created (and kept) when the user has none. */
    public static TableState getTableState(String name, OrionUser user) {
        String key = name + "_table_state_";
        Object state = user.getAttribute(key);
        if (state instanceof TableState) {
            return (TableState) state;
        }
        TableState created = new TableState();
        user.setAttribute(key, created);
        return created;
    }
}
