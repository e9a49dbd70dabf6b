package com.zenrivio.orion.core.ui;

import com.zenrivio.orion.core.auth.OrionUser;

import java.util.Map;

/**
 * Stand-in for the host's check of a table action against the selected row objects.
 */
public interface DefaultDataSourceUIActionValidator {

    /** For each selected row object, whether the action applies to it. */
    Boolean[] appliesTo(Object[] objs, OrionUser user, Map<String, Object> contextAndCache);
}
