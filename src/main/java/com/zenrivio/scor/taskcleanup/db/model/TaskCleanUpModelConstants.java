/*
 * Names the clean-up registry table and its columns; in the mapper, each COL_ constant is paired
 * with the PROP_ model property of the same suffix.
 */
package com.zenrivio.scor.taskcleanup.db.model;

public class TaskCleanUpModelConstants
{
    public static final String TABLE_NAME = "SCOR_TASK_CLEANUP_REGISTRY";

    public static final String COL_ID        = "ID";
    public static final String COL_TASK_ID   = "TASK_ID";
    public static final String COL_OWNING_CLASS_KEY = "OWNING_CLASS_KEY";
    /**
     * Also used directly in the DAO's age condition.
     */
    public static final String COL_START_TIME = "TASK_START_TIME";

    public static final String PROP_ID        = "id";
    public static final String PROP_TASK_ID   = "taskId";
    public static final String PROP_OWNING_CLASS_KEY = "owningClassKey";
    public static final String PROP_START_TIME = "taskStartTime";
}
