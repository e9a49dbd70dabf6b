package com.zenrivio.scor.taskcleanup.manager;

import com.zenrivio.scor.taskcleanup.db.model.TaskCleanUp;

import java.util.List;

public interface TaskCleanUpManager
{

	/**
	 * Registers a client task for clean up.
	 * Use this to add task id that has been launched on client to registry for clean up later on.
	 * @param taskCleanUpEntry A reference to the TaskCleanUp db model object. Refer TaskCleanUp for mandatory fields.
	 * @return true if task was registered successfully; false otherwise.
	 */
	public boolean registerClientTaskForCleanUp(TaskCleanUp taskCleanUpEntry);

	/**
	 * Max age is in minutes and is measured from the task start time in UTC.
	 */
	public List<TaskCleanUp> getClientTasksOlderThanMaxAge(int maxTaskAgeInMinutes);

	public void deleteClientTasks(List<TaskCleanUp> taskList);

}
