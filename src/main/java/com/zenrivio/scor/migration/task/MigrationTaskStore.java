/*
 * Holds the integer-keyed map of migration tasks. MigrationServerTask runs them in ascending key
 * order, so the map must be set before a run.
 */
package com.zenrivio.scor.migration.task;

import java.util.Map;

/**
 * This is used to set migration task map.
 *
 */
public class MigrationTaskStore {

    private Map<Integer, MigrationTask> migrationTaskMap;

    public Map<Integer, MigrationTask> getMigrationTaskMap() {
        return migrationTaskMap;
    }

    public void setMigrationTaskMap(Map<Integer, MigrationTask> migrationTaskMap) {
        this.migrationTaskMap = migrationTaskMap;
    }
}
