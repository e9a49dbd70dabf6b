package com.zenrivio.scor.awl;

import com.zenrivio.epo.task.model.ClientTask;
import com.zenrivio.epo.task.model.ClientTaskAssignment;
import com.zenrivio.epo.task.services.ClientTaskService;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;

/**
 * The Class CommandResponsePullThreadHelper
 */
public class CommandResponsePullThreadHelper {

	/** The client task service Injection */
	private ClientTaskService clientTaskService;

	/**
	 * Looks up the name of the client task behind a task assignment.
	 * @param connection database connection
	 * @param ecUser user the lookup is done for
	 * @param ClientTaskAssignmentId id of the client task assignment
	 * @return the task name, or an empty string if none is found
	 * @throws Exception if the lookup fails
	 */
	public String getTaskName(Connection connection, OrionUser ecUser, int ClientTaskAssignmentId) throws Exception{

		String taskName = "";

        // A null assignment leaves the result as the empty string rather than failing.
        ClientTaskAssignment assignment = clientTaskService.getClientTaskAssignmentById(connection, ecUser, ClientTaskAssignmentId, true);

		if (assignment != null) {
			int taskObjectId = assignment.getTaskObjectId();
			// The client task is not null-checked, so a missing task for an existing assignment
			// throws here.
			ClientTask clientTask = clientTaskService.getClientTaskById(connection, ecUser, taskObjectId);

			String tmpTaskName=clientTask.getName();
			// A null task name is turned into the empty string, so callers never receive null from
			// this method.
			if (tmpTaskName != null) {
				taskName = tmpTaskName;
			}

		}

		return taskName;

	}

	public ClientTaskService getClientTaskService() {
		return clientTaskService;
	}

	/**
	 * Must be set before getTaskName is called, or that call throws a NullPointerException.
	 */
	public void setClientTaskService(ClientTaskService clientTaskService) {
		this.clientTaskService = clientTaskService;
	}
}
