/*
 * Data access for clean-up registry rows: base DAO operations plus an age-based query in minutes.
 */
package com.zenrivio.scor.taskcleanup.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.taskcleanup.db.model.TaskCleanUp;

import java.util.List;

public interface TaskCleanUpDAO extends CommonBaseDAO<TaskCleanUp>
{
    public List<TaskCleanUp> getClientTasksOlderThanMaxAge(int maxTaskAgeInMinutes);
}
