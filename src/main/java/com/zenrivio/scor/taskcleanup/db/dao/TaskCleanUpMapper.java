/*
 * Defines the one mapping between the clean-up registry table and the TaskCleanUp model, built
 * once when the class loads; the DAO passes it to its base class.
 */
package com.zenrivio.scor.taskcleanup.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.taskcleanup.db.model.TaskCleanUp;
import com.zenrivio.scor.taskcleanup.db.model.TaskCleanUpModelConstants;

public class TaskCleanUpMapper
{
    /**
     * Each column pairs a table column name with a model property name from the model constants,
     * and the start time is given the UTC zone constant, which matches the GETUTCDATE comparison
     * in the DAO.
     */
    private static final DatabaseMapper<TaskCleanUp> mapper =
        new DatabaseMapper<TaskCleanUp>(TaskCleanUp.class,
                TaskCleanUpModelConstants.TABLE_NAME,
            new DatabaseMapper.Column[]
                {
                new DatabaseMapper.IntColumn(TaskCleanUpModelConstants.COL_ID, TaskCleanUpModelConstants.PROP_ID,
                    9),
                new DatabaseMapper.IntColumn(TaskCleanUpModelConstants.COL_TASK_ID, TaskCleanUpModelConstants.PROP_TASK_ID,
                    0),
                new DatabaseMapper.StringColumn(TaskCleanUpModelConstants.COL_OWNING_CLASS_KEY, TaskCleanUpModelConstants.PROP_OWNING_CLASS_KEY,
                        0, 255),
                new DatabaseMapper.TimestampColumn(TaskCleanUpModelConstants.COL_START_TIME, TaskCleanUpModelConstants.PROP_START_TIME,
                                    0, CommonConstants.TIMEZONE_UTC)
                });

    public static final DatabaseMapper<TaskCleanUp> getMapper()
    {
        return mapper;
    }
}
