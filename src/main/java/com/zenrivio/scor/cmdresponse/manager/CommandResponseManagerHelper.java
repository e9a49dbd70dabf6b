/*
 * Resolves a client task's display name from a task assignment id by looking up the assignment and
 * then its task through ClientTaskService. It returns an empty string when the lookup finds no
 * assignment or the task has no name.
 */
package com.zenrivio.scor.cmdresponse.manager;

import com.zenrivio.epo.core.EpoPermissionException;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.task.model.ClientTask;
import com.zenrivio.epo.task.model.ClientTaskAssignment;
import com.zenrivio.epo.task.services.ClientTaskService;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.sql.SQLException;

public class CommandResponseManagerHelper {

	/**
	 * Must be injected through the setter before getTaskName is called, or the lookup throws
	 * NullPointerException.
	 */
	ClientTaskService clientTaskService;

	public ClientTaskService getClientTaskService() {
		return clientTaskService;
	}

	public void setClientTaskService(ClientTaskService clientTaskService) {
		this.clientTaskService = clientTaskService;
	}
	
	public String getTaskName(Connection con, OrionUser internalSystemUser, int intValue) throws SQLException, EpoValidateException, EpoPermissionException{
		// The empty-string default means callers receive "" rather than null when no name is
		// found.
		String taskName = "";
		ClientTaskAssignment assignment = clientTaskService.getClientTaskAssignmentById(con, internalSystemUser, intValue, true);
		if(assignment != null) {
			// The assignment only links to the task; the name lives on the ClientTask, so a second
			// lookup is needed.
			int id = assignment.getTaskObjectId();
	        ClientTask task = clientTaskService.getClientTaskById(con, internalSystemUser, id);
	        String name = task.getName();
	        if(name != null) {
	        	taskName = name;
	        }
		}
		return taskName;
	}
	
	
	
	
}
