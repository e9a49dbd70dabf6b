package com.zenrivio.orion.core.query.table;

import com.zenrivio.orion.core.auth.OrionUser;

/** Stand-in for the host's source of query tables by name. */
public interface TableSource {

    /** The table of that name as the user may see it, or null. */
    Table getTable(OrionUser user, String name);
}
