package com.zenrivio.orion.core.ext.tasks;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.db.base.Database;

/** Stand-in for the host's globals of install-script tasks. */
public final class TaskGlobals {

    private static final TaskGlobals INSTANCE = new TaskGlobals();

    private TaskGlobals() {
    }

    public static TaskGlobals getInstance() {
        return INSTANCE;
    }

    /** The host database ({@link OrionCore#getDatabase()}). */
    public Database getDatabase() {
        return OrionCore.getDatabase();
    }
}
