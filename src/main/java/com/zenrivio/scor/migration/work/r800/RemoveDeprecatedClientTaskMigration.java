/*
 * Removes the "Run Diag" and "Initial Scan" client task types of product SOLIDCORE_META along with
 * all client tasks of those types. A fresh TaskTypeDBDao is built on the migration connection, the
 * type lookup and the task deletions go through it and the injected ClientTaskService, and any
 * exception stops the loop and makes the task return false. The task is always allowed to run and
 * does not wait for rule group sync.
 */
package com.zenrivio.scor.migration.work.r800;

import com.zenrivio.epo.task.dao.TaskTypeDBDao;
import com.zenrivio.epo.task.model.ClientTask;
import com.zenrivio.epo.task.model.ClientTaskType;
import com.zenrivio.epo.task.services.ClientTaskService;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Removes the deprecated "Run Diag" and "Initial Scan" client task types of
 * SOLIDCORE_META, together with all client tasks of those types.
 *
 */
public class RemoveDeprecatedClientTaskMigration extends MigrationWorkBase {

	private static final Logger logger = SCLogger.getLogger();
	private ClientTaskService clientTaskService = null;
	private TaskTypeDBDao taskTypeDBDao = null;

	public ClientTaskService getClientTaskService() {
		return clientTaskService;
	}

	public void setClientTaskService(ClientTaskService clientTaskService) {
		this.clientTaskService = clientTaskService;
	}

	public TaskTypeDBDao getTaskTypeDBDao() {
		return taskTypeDBDao;
	}

	public void setTaskTypeDBDao(TaskTypeDBDao taskTypeDBDao) {
		this.taskTypeDBDao = taskTypeDBDao;
	}

	@Override
	public boolean isExecutionAllowed() {
		return true;
	}

	@Override
	public boolean getShouldWaitForRuleGroupSync() {
		return false;
	}

	@Override
	public boolean doWork() {

		// The DAO is rebuilt from getConnection on each run, replacing any DAO set earlier through
		// the setter.
		setTaskTypeDBDao(new TaskTypeDBDao(getConnection()));
		boolean success = true;
		try {
			String productId = "SOLIDCORE_META";

			String[] taskTypes = { "Run Diag", "Initial Scan" };
			for (String taskType : taskTypes) {
				// The type is looked up before its tasks are deleted; a null result is allowed and
				// only handled after the deletions.
				ClientTaskType clientTaskType = getTaskTypeDBDao().getTaskTypeByTypeName(productId, taskType);

				List<ClientTask> clientTaskList = getClientTaskService().getClientTasksByProductAndType(
						getConnection(), getUser(), productId, taskType);

				// Every task of the type is deleted before the type itself is removed.
				for (int i = 0; i < clientTaskList.size(); i++) {
					getClientTaskService().deleteClientTask(getConnection(), getUser(), clientTaskList.get(i));
					logger.debug("Removed clientTask : " + clientTaskList.get(i).getName() + " of tasksType : "
							+ taskType);
				}

				// A missing type is logged but does not fail the task; the loop goes on to the
				// next type.
				if (clientTaskType == null) {
					logger.error("client tasksType : " + taskType + " did not exist");
				} else {
					getTaskTypeDBDao().delete(clientTaskType);
					logger.debug("Removed client tasksType : " + taskType);
				}
			}
		} catch (Exception e) {
			// An exception in either type stops the loop, so a later type is not processed.
			logger.error("Error in Removing client tasks which were applicable for end points older than 6.0.", e);
			success = false;
		}
		if (success) {
			logger.info("Successfully removed client tasks which were applicable for end points older than 6.0.");
		}
		return success;
	}
}
