package com.zenrivio.orion.core.config;

import com.zenrivio.orion.core.auth.OrionUser;

/**
 * Stand-in for the host's table display preferences (bean "core.table.displaypreferances"): the
 * columns a user chose to show in a table. The stand-in keeps no such choices, so every table
 * shows the columns its page names.
 */
public class TableDisplayPreferences {

    public TableDisplayPreferences() {
    }

    /**
     * The space-separated column names the user saved for table {@code tableId}, or null when the
     * user saved none.
     */
    public String getDisplayColumns(OrionUser user, Integer userId, String tableId, String contextPath) {
        return null;
    }
}
