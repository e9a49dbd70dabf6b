/*
 * Clean-up registry service that forwards each call to an injected DAO: entries are registered,
 * later fetched by age, and the fetched list can be passed back for deletion.
 */
package com.zenrivio.scor.taskcleanup.manager;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.taskcleanup.db.dao.TaskCleanUpDAO;
import com.zenrivio.scor.taskcleanup.db.model.TaskCleanUp;

import java.util.List;

import org.apache.log4j.Logger;

public class TaskCleanUpManagerImpl extends CommonBaseManager
	implements TaskCleanUpManager
{
	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Set only through the setter; every method dereferences it, so calling any of them before it
	 * is set throws NullPointerException.
	 */
	private TaskCleanUpDAO taskCleanUpDAO;

	@Override
	public boolean registerClientTaskForCleanUp(TaskCleanUp taskCleanUpEntry)
	{
		// The DAO's add-or-update result is both logged and returned unchanged to the caller.
		boolean bTaskRegistered = this.getTaskCleanUpDAO().addOrUpdate(taskCleanUpEntry);
		if (bTaskRegistered) {
			logger.debug("Task registered successfully for clean up. " + taskCleanUpEntry.toString());
		} else {
			logger.warn("Task registeration for clean up failed. " + taskCleanUpEntry.toString());
		}

		return bTaskRegistered;
	}

	@Override
	public List<TaskCleanUp> getClientTasksOlderThanMaxAge(int maxTaskAgeInMinutes)
	{
		return this.getTaskCleanUpDAO().getClientTasksOlderThanMaxAge(maxTaskAgeInMinutes);
	}

	@Override
	public void deleteClientTasks(List<TaskCleanUp> taskList)
	{
		this.getTaskCleanUpDAO().delete(taskList);
	}

	public TaskCleanUpDAO getTaskCleanUpDAO() {
		return taskCleanUpDAO;
	}
	public void setTaskCleanUpDAO(TaskCleanUpDAO taskCleanUpDAO) {
		this.taskCleanUpDAO = taskCleanUpDAO;
	}

}
