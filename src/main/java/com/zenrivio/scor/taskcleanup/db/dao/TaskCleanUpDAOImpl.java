/*
 * Builds the age query as a parameterized SQL condition and runs it through the inherited
 * prepared-where lookup, using the shared clean-up mapper.
 */
package com.zenrivio.scor.taskcleanup.db.dao;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.taskcleanup.db.model.TaskCleanUp;
import com.zenrivio.scor.taskcleanup.db.model.TaskCleanUpModelConstants;

import java.util.List;

import org.apache.log4j.Logger;

public class TaskCleanUpDAOImpl extends CommonBaseDAOImpl<TaskCleanUp>
    implements TaskCleanUpDAO
{

    private static final Logger logger = SCLogger.getLogger();

    public TaskCleanUpDAOImpl()
    {
        super(TaskCleanUpMapper.getMapper());
    }

    @Override
    public List<TaskCleanUp> getClientTasksOlderThanMaxAge(int maxTaskAgeInMinutes)
    {
        // A row matches once its start time plus the age reaches the current UTC time; for
        // example, with an age of 30 and a start of 10:00, the row matches from 10:30 on.
        String whereClause = "(SELECT DATEADD(MINUTE, ?, " + TaskCleanUpModelConstants.COL_START_TIME +
                ")) <= GETUTCDATE()";
        logger.debug("wherePrepared clause: " + whereClause + " and args: " + maxTaskAgeInMinutes);
        return getWherePrepared(whereClause, maxTaskAgeInMinutes);
    }
}
