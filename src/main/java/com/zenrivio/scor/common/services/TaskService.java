package com.zenrivio.scor.common.services;

import com.zenrivio.epo.task.model.ClientTask;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.util.resource.Resource;

import java.sql.Connection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This is a interface exposed as SCOR service API to create client tasks for
 * the SCOR product
 */
public interface TaskService {

	/**
	 * 
	 * This method creates one client task for SCOR.
	 * 
	 * @param livedataConnection
	 * @param orionUserSession
	 * @param productId
	 * @param taskTypeId
	 * @param startTime
	 * @param additionalTaskSettings
	 * @param serversToAssociateTask
	 * @param serverType
	 * @param sendWakeUpAgents
	 * @return id of the created task
	 */
	public int createClientTaskForServers(Connection livedataConnection,
			OrionUser orionUserSession, String productId, String taskTypeId,
			Date startTime, Map<String, String> additionalTaskSettings,
			List<Integer> serversToAssociateTask, Integer serverType, boolean sendWakeUpAgents);

	/**
	 * This method deletes one client task on ePO for SCOR
	 * 
	 * @param livedataConnection
	 * @param orionUserSession
	 * @param taskId
	 * @return whether the task was deleted
	 */
	public boolean deleteTask(Connection livedataConnection,
			OrionUser orionUserSession, int taskId);

	/**
	 * This API is used for wake agent.
	 * 
	 * @param epoNodeList
	 * @param orionUserSession
	 */
	public void sendWakeAgent(List<Integer> epoNodeList,
			OrionUser orionUserSession);

	/**
	 * This API is used to inject TagService instance implementation.
	 * 
	 * @param tagService
	 */
	public void setTagService(TagService tagService);

	/**
	 * This API is used to inject cmd invoker instance.
	 * 
	 * @param commandInvoker
	 */
	public void setCommandInvoker(CommandInvoker commandInvoker);

	/**
	 * This API is used for to set Resource
	 * 
	 * @param resource
	 */
	public void setResource(Resource resource);

	public ClientTask getClientTaskByTaskName(Connection conn,
			OrionUser orionUser, String productId, String typeId,
			String name, boolean shouldLoadSettings);

	/**
	 * Returns the id of the client task type of the given product and type name, or -1
	 *
	 * @param conn
	 * @param orionUser
	 * @param productId
	 * @param taskType
	 * @return the task id
	 */
	public int getTaskIdByTaskName(Connection conn, OrionUser orionUser,
			String productId, String taskType);

	/**
	 * API for getting the task type by taskId.
	 *
	 * @param conn
	 * @param orionUser
	 * @param taskId
	 * @return the task type
	 */
	public String getClientTaskTypeByTaskId(Connection conn,
			OrionUser orionUser, int taskId);

}
