package com.zenrivio.orion.core.ui;

import com.zenrivio.orion.core.auth.OrionUser;

import java.util.Map;

/**
 * Stand-in for the host's check of a table action against the ids of the selected rows.
 */
public interface UIDUIActionValidator {

    /** For each selected row id, whether the action applies to it. */
    Boolean[] appliesTo(String[] ids, OrionUser user, Map<String, Object> context);
}
