/*
 * Creates, looks up and deletes endpoint client tasks by delegating to an injected
 * ClientTaskService, using tags, the directory group service and a command invoker for targeting
 * and agent wakeup. To create a task for servers, it merges per-type default settings with caller
 * overrides and saves the task under a generated localized name. A single server gets the
 * assignment directly; several servers are tagged, and the task is assigned at the directory root
 * with that tag attached. Deletion collects the tags on the task's assignments, deletes the task,
 * then removes those tags. Lookup methods log checked failures and return null or -1, while
 * creation and wakeup wrap failures in ScorException.
 */
package com.zenrivio.scor.common.services;

import com.zenrivio.epo.core.EpoPermissionException;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.epo.core.model.EPOTag;
import com.zenrivio.epo.core.services.EPOGroupService;
import com.zenrivio.epo.task.model.ClientTask;
import com.zenrivio.epo.task.model.ClientTaskAssignment;
import com.zenrivio.epo.task.model.ClientTaskSchedule;
import com.zenrivio.epo.task.model.ClientTaskSettings;
import com.zenrivio.epo.task.model.ClientTaskType;
import com.zenrivio.epo.task.services.ClientTaskService;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.exception.ScorException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;

public class TaskServiceImpl46 implements TaskService {
	private static final Logger logger = SCLogger.getLogger();
    /**
     * Collaborators are plain fields, null until the matching setter runs, and they must be
     * injected before any method that uses them is called.
     */
    private ClientTaskService clientTaskService = null;
    private EPOGroupService epoGroupService = null;
    private TagService tagService = null;
    private CommandInvoker commandInvoker = null;
    private Resource resource = null;
    private LocaleService localeService = null;

    public LocaleService getLocaleService() {
        return localeService;
    }

    public void setLocaleService(LocaleService localeService) {
        this.localeService = localeService;
    }

    /**
     * Needs localeService to be set; createClientTask calls this once for each localized part of
     * the generated task name.
     */
    protected Locale getUserLocale(OrionUser user) {
        return getLocaleService().resolveLocale(user);
    }

    public ClientTaskService getClientTaskService() {
		return clientTaskService;
	}
	public void setClientTaskService(ClientTaskService clientTaskService) {
		this.clientTaskService = clientTaskService;
	}
	public EPOGroupService getEpoGroupService() {
		return epoGroupService;
	}
	public void setEpoGroupService(EPOGroupService epoGroupService) {
		this.epoGroupService = epoGroupService;
	}
	public TagService getTagService() {
		return tagService;
	}
	@Override
	public void setTagService(TagService tagService) {
		this.tagService = tagService;
	}
	 public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }
    @Override
    public void setCommandInvoker(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }
    /**
	 *
	 * {@inheritDoc}
	 */
	@Override
	public ClientTask getClientTaskByTaskName(Connection conn, OrionUser user, String productId, String typeId, String name, boolean shouldLoadSettings) {
		// Returns null both when the service finds no task and when one of the three checked
		// exceptions is logged, so callers cannot tell these cases apart.
		ClientTask clientTask = null;
		try {
			clientTask = clientTaskService.getClientTaskByName(conn, user, productId, typeId, name, shouldLoadSettings);
		} catch (SQLException e) {
			logger.error("sql exception occured while retriving task = " + name, e);
		} catch (EpoValidateException e) {
			logger.error("validation exception occured while retriving task = " + name, e);
		} catch (EpoPermissionException e) {
			logger.error("permission exception occured while retriving task = " + name, e);
		}
		return clientTask;
	}


	/**
	 * Returns true only when all three phases commit; any exception, checked or not, is rolled
	 * back, logged and turned into false.
	 */
	@Override
	public boolean deleteTask(Connection conn, OrionUser user, int taskId) {
        try {
             // get tags associated with the task
             List<ClientTaskAssignment> assignmentList = clientTaskService.getAssignmentsByTaskObjectId(conn, user, taskId);
             // Tag ids are gathered before the task is deleted because they are reached through
             // the task's assignments; the Set drops duplicates when several assignments share a
             // tag.
             Set<Integer> tags = new HashSet<Integer>();
             if(CommonUtilities.isNotEmpty(assignmentList)) {
                 for(ClientTaskAssignment clientTaskAssignment : assignmentList) {
                     Map<Integer,Boolean> mapTags = getClientTaskService().getTags(conn, user, clientTaskAssignment.getTaskAssignmentId());
                     for(Integer tagId : mapTags.keySet()) {
                         tags.add(tagId);
                     }
                 }
             }
             // Each phase commits on its own, so the rollback in the catch undoes only work since
             // the last commit: if a tag deletion throws, the committed task deletion stays.
             conn.commit();

             // delete client task
             getClientTaskService().deleteClientTaskByID(conn, user, taskId);
             conn.commit();

             //loop and delete each tag
             if (CommonUtilities.isNotEmpty(tags)) {
                 for (Integer tagId : tags) {
                     getTagService().deleteTag(conn, user, tagId);
                 }
             }
             conn.commit();

             return true;
         } catch (Exception e) {
             DatabaseUtil.rollback(conn);
             logger.error("An exception occurred in deleting task with ID = " + taskId, e);
             return false;
         }
    }

	/**
	 *{@link com.zenrivio.scor.common.services.TaskService#createClientTaskForServers(Connection, OrionUser, String, String, java.util.Date, java.util.Map, List, Integer, boolean) }
	*/
	@Override
	public int createClientTaskForServers(Connection conn, OrionUser user, String productId, String taskTypeId, Date startTime, Map<String, String> additionalTaskSettings, List<Integer> serversToAssociateTask, Integer serverType, boolean sendWakeUpAgents ) {
		// Caller entries replace defaults with the same key, e.g. a default X=1 with override X=2
		// stores 2; all settings go into one section.
		Map<String, String> taskSettingsMap = CommonTaskServiceHelper.getClientTaskSettingsByTaskType(taskTypeId);
		if(additionalTaskSettings != null && !additionalTaskSettings.isEmpty()) {
			taskSettingsMap.putAll(additionalTaskSettings);
		}
		ClientTaskSettings taskSettings = new ClientTaskSettings();
		for(Map.Entry<String, String> entry : taskSettingsMap.entrySet()) {
			taskSettings.addSetting(ClientTaskServiceConstants.SECTION, entry.getKey(), entry.getValue());
		}

		// The server count picks the path: one server gets a direct assignment, several get a
		// tag-based one, and an empty list returns -1 without creating anything.
		int taskId = -1;
		if(serversToAssociateTask.size() == 1) {
			// A missing server type defaults to 1.
			int nodeType = (serverType == null) ? 1 : serverType;
			taskId = createClientTask(conn, user, productId, taskTypeId, taskSettings, startTime, serversToAssociateTask.get(0), nodeType);
			logger.debug("Created client task with clientTask ID = " + taskId);
		} else if (serversToAssociateTask.size() > 1) {
			// Here the task is created unassigned; its assignment is added later at the directory
			// root with the new tag attached.
			taskId = createClientTask(conn, user, productId, taskTypeId, taskSettings, startTime, null, null);
			logger.debug("Created client task with clientTask ID = " + taskId);

			// The tag name is the type id followed by the current millisecond count, e.g. type id
			// T at 1234 ms gives T1234.
			String tagName = taskTypeId + System.currentTimeMillis();
			EPOTag tag = getTagService().createTag(conn, user, tagName, productId);			
			getTagService().assignTagToSystems(conn, user, tag, serversToAssociateTask);
			associateTaskWithTag(conn, user, tag, taskId, taskTypeId, startTime, productId);
		} else {
			logger.warn("Server list is Empty; no client task created. returning.");
			return -1;
		}

		// Wakeup runs only after the task exists, and a wakeup failure throws without removing it;
		// this method never commits, so the caller's transaction decides what persists.
		if(sendWakeUpAgents) {
			sendWakeAgent(serversToAssociateTask, user);
		}

		return taskId;
	}

	/**
	 * serverId and serverType are either both given, which adds a direct assignment, or both null,
	 * which leaves the task unassigned.
	 */
	private int createClientTask(Connection conn, OrionUser user, String productId, String taskTypeId, ClientTaskSettings taskSettings, Date startTime, Integer serverId, Integer serverType) {
		ClientTaskType taskType = null;
		try {
			taskType = getClientTaskService().getClientTaskTypeByProductAndName(conn, user, productId, taskTypeId);
		} catch(Exception e) {
			throw new ScorException("Exception in creating Client Task with Product ID = " + productId + " and task type " + taskTypeId, e, CommonReturnCodes.INTERNAL_ERROR);
		}

		// A missing type becomes a ScorException rather than a null, so callers get either an id
		// or an exception.
		if(taskType == null) {
			throw new ScorException("No Task Type found with Product ID = " + productId + " and task type " + taskTypeId, CommonReturnCodes.INTERNAL_ERROR);
		}

		// The name joins the localized prefix, the localized type name and the current UTC time
		// formatted for the user's locale, plus a random numeric suffix that separates names
		// created at the same formatted time.
		Random random = new Random();
		String taskName = getResource().getString(ClientTaskServiceConstants.AUTO_CLIENT_TASK_NAME_PREFIX_RES_KEY, getUserLocale(user)) 
	                        + ": " + CommonTaskServiceHelper.getLocalizedTaskType(taskType.getTaskType(), getUserLocale(user), getResource()) + " " 
	                                + CommonUtilities.formatTimeProperty(CommonUtilities.getCurUtcTimestamp(), getUserLocale(user));
		
		//make sure the name is unique
        taskName = taskName + "_" + random.nextInt() * 1000000;

		try {
			// The task is created first, then given its type and settings and saved; the id
			// returned by saveClientTask is what this method returns.
			ClientTask clientTask = getClientTaskService().createClientTask(conn, user, taskName, user, taskType.getTaskTypeId(), 0, false);

			logger.debug("Created a Client task with object ID = " + clientTask.getTaskObjectId());
			clientTask.setTaskType(taskType);
			clientTask.setTaskSettings(taskSettings);

			int taskId = getClientTaskService().saveClientTask(conn, user, clientTask);
			logger.debug("Created a Client task with taskId = " + taskId);

			// The direct assignment references the created task's object id.
			if(serverId != null) {
				ClientTaskAssignment ta = getClientTaskAssignment(conn, user, startTime, clientTask.getTaskObjectId(), serverId, serverType);
				getClientTaskService().saveAssignment(conn, user, ta, taskType.getTaskTypeId());
				logger.debug("Created a Client task assignment for serverId: " + serverId + "serverType: " + serverType + " with taskId = " + taskId);
			}
			return taskId;
		} catch(Exception e) {
			// Any failure in creation, saving or assignment is wrapped with INTERNAL_ERROR,
			// leaving earlier writes to the caller's transaction.
			throw new ScorException("Exception in creating Client Task with Product ID = " + productId + " and task type " + taskTypeId, e, CommonReturnCodes.INTERNAL_ERROR);
		}
	}

	/**
	 * Receives the id returned by createClientTask and looks the type up again for its numeric id.
	 * The tag is attached only after the assignment is saved, because addTags needs the saved
	 * assignment's id.
	 */
	private void associateTaskWithTag(Connection conn, OrionUser user, EPOTag tag, int taskId, String taskTypeId, Date startTime, String productId) {
		try {
			ClientTaskType taskType = getClientTaskService().getClientTaskTypeByProductAndName(conn, user, productId, taskTypeId);
			ClientTaskAssignment taskAssignment = getClientTaskAssignment(conn, user, startTime, taskId, null, null);

			ClientTaskAssignment savedAssignment = getClientTaskService().saveAssignment(conn, user, taskAssignment, taskType.getTaskTypeId());

			Map<Integer,Boolean> tagMap = new HashMap<Integer, Boolean>();
			tagMap.put(tag.getId(), true);

			getClientTaskService().addTags(conn, user, savedAssignment.getTaskAssignmentId(), tagMap);
		} catch(Exception e) {
			throw new ScorException("Exception in associating tags with task.", e, CommonReturnCodes.INTERNAL_ERROR);
		}
	}
	
	/**
	 * Builds an unsaved assignment whose schedule starts at startDate; the directory root node is
	 * fetched on every call, even when a specific node is given.
	 */
	private ClientTaskAssignment getClientTaskAssignment(Connection conn, OrionUser user, Date startDate, Integer clientTaskId, Integer nodeId, Integer nodeType) throws EpoValidateException, SQLException {
		ClientTaskSchedule schedule = getClientTaskSchedule(startDate);
		EPOGroup rootNode = getEpoGroupService().getDirectoryRootNode(user, conn);
		ClientTaskAssignment taskAssignment = new ClientTaskAssignment();
		taskAssignment.setTaskSchedule(schedule);

		// No node means the directory root with flag 8, the form associateTaskWithTag pairs with a
		// tag; otherwise flag 0 is used with the given node and type.
		if(nodeId == null) {
			taskAssignment.setTaskAssignmentFlag(8);
			taskAssignment.setNodeId(rootNode.getNodeID());
			taskAssignment.setNodeType(rootNode.getNodeType());
		} else {
			taskAssignment.setTaskAssignmentFlag(0);
			taskAssignment.setNodeId(nodeId);
			taskAssignment.setNodeType(nodeType);
		}

		taskAssignment.setTaskObjectId(clientTaskId);

		return taskAssignment;
	}

	/**
	 * Fixed values: enabled, local rather than GMT time, stop after 60 minutes, no randomization,
	 * schedule type 3, run if missed with no delay, repeat option -1.
	 */
	private ClientTaskSchedule getClientTaskSchedule(Date startTime) throws EpoValidateException {
		ClientTaskSchedule schedule = new ClientTaskSchedule();
		schedule.setEnabled(true);
		schedule.setGmtTime(false);
		schedule.setStopAfterRunningMinutes(60);
		schedule.setRandomizationEnabled(false);
		schedule.setSchedType(3);
		schedule.setRunIfMissed(true);
		schedule.setRunIfMissedDelayMinutes(0);
		schedule.setRepeatOption(-1);

		Calendar cal = Calendar.getInstance();
		// A null start time means the moment the schedule is built.
		if(startTime == null) {
			cal.setTime(new Date());
		} else {
			cal.setTime(startTime);
		}

		// The calendar is converted into the date-time form the schedule stores.
		schedule.setStartDateTime(CommonUtilities.getEPODateTime(cal));

		return schedule;
	}
	/**
	 * Fires the wakeup command for the given nodes; a null or empty list sends nothing and returns
	 * quietly.
	 */
	@Override
	public void sendWakeAgent(List<Integer> nodeList, OrionUser user) {
		if (nodeList != null && !nodeList.isEmpty()) {
            String nodeIds = CommonTaskServiceHelper.getNodeIds(nodeList);
			logger.debug("Running wakeup for hosts " + nodeIds);
            // These are the parameters for the asynchronous wakeup command; ids holds the node ids
            // joined into one string by the helper.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fullProps", false);
            map.put("wakeupType", false);
            map.put("randomMinutes", 0);
            map.put("ids", nodeIds);
            map.put("useAllHandlers", true);
			try {
				// An exception raised by the invocation is wrapped in ScorException with
				// INTERNAL_ERROR, which propagates to createClientTaskForServers callers.
				getCommandInvoker().invokeAsync("system.wakeupAgent", map, user);
			} catch (Exception e) {
				throw new ScorException("Error in sending wakeup tasks to nodeIds " + nodeIds, e, CommonReturnCodes.INTERNAL_ERROR);
			}
        }
	}
	
	public Resource getResource() {
		return resource;
	}
	@Override
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	
	/**
	 * Despite its name, this returns the id of the task type matched by product and type name, not
	 * a task id; it returns -1 when no type matches or a checked exception is logged.
	 */
	@Override
	public int getTaskIdByTaskName(Connection connection, OrionUser orionUser, String productId, String taskType) {
		try {
			ClientTaskType clientTaskType = getClientTaskService().getClientTaskTypeByProductAndName(connection, orionUser, productId, taskType);
			if(clientTaskType == null) {
				return -1;
			}
			return clientTaskType.getTaskTypeId();
		} catch (SQLException e) {
			logger.error("sql exception occured while retriving task type id for task type = " + taskType, e);
		} catch (EpoValidateException e) {
			logger.error("validation exception occured while retriving task type id for task type = " + taskType, e);
		} catch (EpoPermissionException e) {
			logger.error("permission exception occured while retriving task type id for task type = " + taskType, e);
		}
		return -1;
	}

	/**
	 * Returns the type name of the task with the given id, read through its ClientTaskType; it
	 * returns null when no task exists or a checked exception is logged.
	 */
	@Override
	public String getClientTaskTypeByTaskId(Connection connection, OrionUser orionUser, int clientTaskId) {
		try {
			ClientTask clientTask = getClientTaskService().getClientTaskById(connection, orionUser, clientTaskId);
			if(clientTask == null) {
				return null;
			}
			return clientTask.getTaskType().getTaskType();
		} catch (SQLException e) {
			logger.error("sql exception occured while retriving task for task id = " + clientTaskId, e);
		} catch (EpoValidateException e) {
			logger.error("validation exception occured while retriving task for task id = " + clientTaskId, e);
		} catch (EpoPermissionException e) {
			logger.error("permission exception occured while retriving task for task id = " + clientTaskId, e);
		}
		return null;
	}

}
