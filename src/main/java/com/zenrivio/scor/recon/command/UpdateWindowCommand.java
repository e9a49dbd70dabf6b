/*
 * Schedules or removes update-window client tasks, depending on the action argument.
 * "begin-update" and "end-update" create one client task of type "Open Update Window" or "Close
 * Update Window" at a future time for the named systems. "delete-task" deletes listed client
 * tasks, but only those of those two types. Arguments arrive as strings through setters, and
 * invokeTask dispatches on the lower-cased action. The scheduling path parses and validates its
 * inputs into updateWindowCommandInput, seeds one result per system name, then resolves names to
 * ids, drops systems the user cannot access and creates the task; each step updates the shared
 * response and the per-system results. The delete path seeds one result per task id and checks
 * each task's type before deleting it. Result maps and responses are instance fields that are
 * never cleared, so a second call on the same instance adds to the earlier entries.
 */
package com.zenrivio.scor.recon.command;

import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.core.auth.AuthorizationException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.cmd.CommandSpec;
import com.zenrivio.orion.core.cmd.arg.ArgSpec;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.ScorVisibleCommand;
import com.zenrivio.scor.common.services.ScorEPOServiceFactory;
import com.zenrivio.scor.common.services.TagService;
import com.zenrivio.scor.common.services.TaskService;
import com.zenrivio.scor.license.manager.LicenseManager;
import com.zenrivio.scor.recon.UpdateWindowCommandInput;
import com.zenrivio.scor.recon.UpdateWindowCommandResponse;
import com.zenrivio.scor.recon.UpdateWindowDeleteCommandResponse;
import com.zenrivio.scor.recon.UpdateWindowDeleteTaskResult;
import com.zenrivio.scor.recon.UpdateWindowResult;
import com.zenrivio.scor.systemtree.db.dao.SystemTreeSystemDAO;

import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UpdateWindowCommand extends ScorVisibleCommand {

    /**
     * Placed in the response and in per-system results wherever no client task was created for
     * them.
     */
    private static final int DUMMY_TASK_ID = -1;
    private final static Logger logger = Logger.getLogger(UpdateWindowCommand.class);
    /**
     * Collaborators arrive through setters; only taskService and tagService are built on demand
     * when unset.
     */
    private ExtensionInstaller extensionInstaller = null;
    private TaskService taskService = null;
    private TagService tagService = null;
    private CommandInvoker commandInvoker = null;
    private SystemTreeSystemDAO systemTreeSystemDao;
    private LicenseManager licenseManager;
    /**
     * Defaults to true, so an agent wakeup is requested unless the argument sets it false.
     * Scheduling may still clear it on the parsed input when the user lacks the wakeup permission.
     */
    private boolean wakeupAgent = true;
    private String action;
    private String systemNames;
    private String workflowId;
    private String time;
    /**
     * Parsed, validated form of the string arguments, filled by validateForUpdateWindowCommand and
     * read by the rest of the scheduling path.
     */
    private UpdateWindowCommandInput updateWindowCommandInput = new UpdateWindowCommandInput();
    private String taskIds;
    /**
     * Integer form of taskIds, set by validateDeleteTaskInput; it stays null until that method
     * succeeds.
     */
    private List<Integer> clientTaskIdsList;
    /**
     * Keyed by system name exactly as split from systemNames. Each value is the same object held
     * in the response's results list, so updating an entry here changes what the caller receives.
     */
    private Map<String, UpdateWindowResult> perSystemResult = new HashMap<String, UpdateWindowResult>();
    /**
     * Filled by getServersToOpenOrCloseUpdateWindow with every requested name. Names that were not
     * found map to null, and updateErrorMessageInResultForInAccessibleSystems relies on that null
     * to skip them.
     */
    private Map<String,Integer> systemToIdMap=new HashMap<String,Integer>();
    private UpdateWindowCommandResponse updateWindowCommandResponse = new UpdateWindowCommandResponse();
    /**
     * Per-task counterpart of perSystemResult for the delete path, keyed by task id and sharing
     * its objects with the delete response's results list.
     */
    private Map<Integer, UpdateWindowDeleteTaskResult> perTaskResult = new HashMap<Integer, UpdateWindowDeleteTaskResult>();
    private UpdateWindowDeleteCommandResponse updateWindowDeleteCommandResponse = new UpdateWindowDeleteCommandResponse();

    /**
     * Holds the lower-case action strings that invokeTask compares against the lower-cased action
     * argument.
     */
    public static enum UpdateWindowCommandActions {
        BEGIN_UPDATE("begin-update"), END_UPDATE("end-update"), DELETE_TASK("delete-task");

        private String actionName;

        UpdateWindowCommandActions(String actionName) {
            this.actionName = actionName;
        }

        public String getActionName() {
            return actionName;
        }
    };

    public String getDisplayName() {
        // Display name is read from the resource bundle for the current locale.
        return ScorUtilities.getMsg(getResource(), getLocale(), "scor.recon.updateWindowCommand.displayName");
    }

    /**
     * user has a license and has policy edit permission
     */
    @Override
    public boolean authorizeUser() throws URISyntaxException {
        // Authorization fails in three cases: there is no user, the license manager reports every
        // feature disabled, or the user is neither an AWL nor a CC policy admin. Passing either
        // admin check is enough.
        if (user == null) {
            return false;
        }
        if (getLicenseManager().isAllFeaturesDisabled()) {
            logger.error("authorization failed...no license added");
            return false;
        }
        if (!ScorPermissionValidationHelper.isUserAWLPolicyAdmin(getUser())
                && !ScorPermissionValidationHelper.isUserCCPolicyAdmin(getUser())) {
            logger.error("user doesnot have policy edit permissions...authorization failed");
            return false;
        }
        return true;
    }

    @Override
    public Object invokeTask() throws Exception {
        logger.debug("invoking task for action: " + action);
        try {
            // Lower-casing makes the match case-insensitive, so "BEGIN-UPDATE" selects the open
            // path. The task type strings passed here are the same literals the delete path
            // accepts.
            if (UpdateWindowCommandActions.BEGIN_UPDATE.getActionName().equals(action.toLowerCase())) {
                return openOrCloseUpdateWindow("Open Update Window");
            } else if (UpdateWindowCommandActions.END_UPDATE.getActionName().equals(action.toLowerCase())) {
                return openOrCloseUpdateWindow("Close Update Window");
            } else if (UpdateWindowCommandActions.DELETE_TASK.getActionName().equals(action.toLowerCase())) {
                return deleteUpdateWindowClientTask();
            }
        } catch (Exception e) {
            logger.error("error while executing updatewindow command: ", e);
            if (UpdateWindowCommandActions.DELETE_TASK.getActionName().equals(action.toLowerCase())) {
                updateWindowDeleteCommandResponse.setSuccess(false);
                updateWindowDeleteCommandResponse.setMessage(e.getMessage());
                return updateWindowDeleteCommandResponse;
            } else {
                updateWindowCommandResponse.setSuccess(false);
                updateWindowCommandResponse.setMessage(e.getMessage());
                return updateWindowCommandResponse;
            }
        }

        // Reached for an unknown action.
        String message = getResource().formatString("scor.recon.updateWindowCommand.invalidActionType", getLocale(),
                new Object[] { action });
        // Reached only when the action matches none of the three names; a failed scheduling-style
        // response with the invalid-action message is returned.
        logger.error("While invoking updateWindow command encountered invalid action type:" + getAction());
        updateWindowCommandResponse.setMessage(message);
        updateWindowCommandResponse.setSuccess(false);

        return updateWindowCommandResponse;
    }

    public Object openOrCloseUpdateWindow(String taskType) {
         updateWindowCommandResponse.setAction(getAction());
        // Validation also seeds perSystemResult. On failure nothing is seeded, the response keeps
        // the validation message, and an audit failure entry is written.
        boolean isValid = validateForUpdateWindowCommand(taskType);
        if (!isValid) {
            updateWindowCommandResponse.setSuccess(false);
            updateWindowCommandResponse.setTaskId(DUMMY_TASK_ID);
            logger.error("validation failed for update window command..no action will be taken.");
            addAuditLog(false,
                    "scor.recon.updateWindowCommand.clientTask.invalidInputs.failure.audit", taskType,updateWindowCommandInput.getAction());
            return updateWindowCommandResponse;
        }
        // Only ids of resolved systems come back; names that did not resolve have already been
        // marked failed and audited inside the lookup.
        List<Integer> serversToOpenUpdate = getServersToOpenOrCloseUpdateWindow(updateWindowCommandInput
                .getSystemNames());
        // Fails as a whole when no requested name resolved. The message echoes the raw systemNames
        // string and the workflow id argument.
        if (CommonUtilities.isNullOrEmpty(serversToOpenUpdate)) {
            StringBuilder message = new StringBuilder();
            message.append(getResource().formatString("scor.recon.updateWindowCommand.systemNamesNotFoundInEpo",
                    getLocale(), new Object[] { taskType, getWorkflowId(), systemNames }));
            logger.error("no system found for updatewindow command" + updateWindowCommandInput);
            updateWindowCommandResponse.setMessage(message.toString());
            updateWindowCommandResponse.setSuccess(false);
            updateWindowCommandResponse.setTaskId(DUMMY_TASK_ID);
            return updateWindowCommandResponse;
        }
        // Narrows the resolved ids to the systems the user can access, using the system-tree DAO.
        List<Integer> systemIdsAccessibleToUser = UpdateWindowCommandHelper.getSystemIdsAccessibleToUser(
                serversToOpenUpdate, getSystemTreeSystemDao(), getUser());
        //update error message in result for inaccessible systems
        updateErrorMessageInResultForInAccessibleSystems(systemIdsAccessibleToUser);
        // Fails as a whole when none of the resolved systems is accessible. Per-system results
        // have already been marked by the call above.
        if (CommonUtilities.isNullOrEmpty(systemIdsAccessibleToUser)) {
            StringBuilder message = new StringBuilder();
            message.append(getResource().formatString("scor.recon.updateWindowCommand.userDoesnotHavePermissionOnHosts",
                    getLocale(), new Object[] { taskType, getWorkflowId(), systemNames }));
            logger.error("no system is accessible to user: " + getUser().getDisplayName()
                    + " for updatewindow command" + updateWindowCommandInput);
            updateWindowCommandResponse.setMessage(message.toString());
            updateWindowCommandResponse.setSuccess(false);
            updateWindowCommandResponse.setTaskId(DUMMY_TASK_ID);
            return updateWindowCommandResponse;
        }
        // Only checked when a wakeup was requested. If the helper returns false, scheduling still
        // proceeds without a wakeup, and a notice is appended after any existing response message.
        if (updateWindowCommandInput.isWakeupAgent()
                && !UpdateWindowCommandHelper.checkAndUpdateWakeupAgentForUser(updateWindowCommandInput.isWakeupAgent(),
                        getUser())) {
            StringBuilder message = new StringBuilder();
            CommonUtilities.appendToStringBuilderIfNotEmpty(message, updateWindowCommandResponse.getMessage());
            message.append(getResource().formatString("scor.recon.updateWindowCommand.wakeupAgent.noPerm", getLocale(),
                    new Object[] { getUser().getDisplayName() }));
            updateWindowCommandResponse.setMessage(message.toString());
            // Clearing the flag here means the task creation, the audit entry and the success
            // message below all see false.
            updateWindowCommandInput.setWakeupAgent(false);
        }
        logger.debug("sending " + taskType + " to systems with parameters [ systemDbids:" + systemIdsAccessibleToUser
                + " time: " + updateWindowCommandInput.getScheduleTime() + " workflowid: "
                + updateWindowCommandInput.getWorkflowId() + " wakeup agent flag: "
                + updateWindowCommandInput.isWakeupAgent() + " ]");
        // A single client task covers every accessible system, so they all share one task id.
        int clientTaskId = sendCommandToServers(taskType, systemIdsAccessibleToUser,
                updateWindowCommandInput.getScheduleTime(), updateWindowCommandInput.getWorkflowId(),
                updateWindowCommandInput.isWakeupAgent());
        // The success audit lists the system ids and the effective wakeup flag after any downgrade
        // above.
        addAuditLog(true, "scor.recon.updateWindowCommand.clientTask.schedule.success.audit", taskType,
                systemIdsAccessibleToUser, updateWindowCommandInput.getScheduleTime(),
                updateWindowCommandInput.getWorkflowId(), updateWindowCommandInput.isWakeupAgent());
        StringBuilder successMessage = new StringBuilder();
        // Any earlier text, such as the wakeup notice, stays in front of the success message.
        CommonUtilities.appendToStringBuilderIfNotEmpty(successMessage, updateWindowCommandResponse.getMessage());
        successMessage.append(getResource().formatString("scor.recon.updateWindowCommand.clientTask.successful",
                getLocale(), new Object[] { taskType, updateWindowCommandInput.getScheduleTime(),
                        updateWindowCommandInput.getWorkflowId(), updateWindowCommandInput.isWakeupAgent() }));
        updateWindowCommandResponse.setMessage(successMessage.toString());
        updateWindowCommandResponse.setTaskId(clientTaskId);
        // Per-system results must be finalized last, after the inaccessible systems have been
        // marked, so that only results still reporting success receive the real task id.
        updateTaskIdInResultsPerSystem(clientTaskId, taskType);

        return updateWindowCommandResponse;
    }

    private void updateTaskIdInResultsPerSystem(Integer clientTaskId, String taskType) {
         // Results reporting isSuccess() true get the shared client task id and a schedule message
         // naming the type and time. All others get DUMMY_TASK_ID, and their earlier failure
         // message is kept.
         for (Map.Entry<String,UpdateWindowResult> resultEntry : perSystemResult.entrySet()) {
             UpdateWindowResult updateWindowResult = resultEntry.getValue();
             if (updateWindowResult.isSuccess()) {
                 StringBuilder successMessage = new StringBuilder();
                 successMessage.append(getResource().formatString("scor.recon.updateWindowCommand.clientTask.schedule.successful",
                         getLocale(), new Object[] { taskType, updateWindowCommandInput.getScheduleTime()
                                 }));
                  updateWindowResult.setTaskId(clientTaskId);
                  updateWindowResult.setMessage(successMessage.toString());
             } else {
                 updateWindowResult.setTaskId(DUMMY_TASK_ID);
             }
        }
     }

    private void updateErrorMessageInResultForInAccessibleSystems(
            List<Integer> systemIdsAccessibleToUser) {
        // A system is marked here only when its name resolved to an id and that id is missing from
        // the accessible list, or the list is empty. Unresolved names map to null and were already
        // handled during lookup.
        for (Map.Entry<String,UpdateWindowResult> resultEntry : perSystemResult.entrySet()) {
            Integer systemId = getSystemToIdMap().get(resultEntry.getKey());
            UpdateWindowResult updateWindowResult = resultEntry.getValue();
            if (systemId != null && (CommonUtilities.isNullOrEmpty(systemIdsAccessibleToUser)|| !systemIdsAccessibleToUser
                    .contains(systemId))) {
                // The isSuccess() guard stops a result that already failed from being overwritten
                // or audited twice. Each newly failed system writes its own partial-failure audit
                // entry.
                if(updateWindowResult.isSuccess()) {
                    StringBuilder message = new StringBuilder();
                    message.append(getResource().formatString(
                            "scor.recon.updateWindowCommand.clientTask.noPermOnHost.failure", getLocale(), new Object[] { getUser() }));
                    addAuditLog(false,
                            "scor.recon.updateWindowCommand.clientTask.noPermOnHost.partial.failure.audit",
                            getUser());
                    logger.debug("user: " + getUser() + " doesnot have permission on host: " + resultEntry.getKey()
                            + ", task not scheduled.");
                    updateWindowResult.setMessage(message.toString());
                    updateWindowResult.setSuccess(false);
                    updateWindowResult.setTaskId(DUMMY_TASK_ID);
                }
            }
        }
    }

    /**
     * @param taskType task type getting validated for input
     */
    private boolean validateForUpdateWindowCommand(String taskType) {
        // The action is copied first so that the invalid-input audit in the caller can report it
        // even if validation fails on the first check.
        updateWindowCommandInput.setAction(getAction());
        if (CommonUtilities.isNullOrEmpty(time)) {
            logger.error("Aborting action..null or empty value set for argument time");
            updateWindowCommandResponse.setMessage(getResource().formatString(
                    "scor.recon.updateWindowCommand.missingArgument", getLocale(), new Object[] { taskType, "time" }));
            return false;
        }
        Date date = null;
        try {
            // Time must match "yyyy-MM-dd HH:mm:ss"; for example "2030-01-15 22:00:00" parses,
            // while "2030-01-15" raises ParseException and fails validation.
            date = new Date(CommonUtilities.getTimeFromString("yyyy-MM-dd HH:mm:ss", time));
        } catch (ParseException e) {
            logger.error("aborting task..Error parsing time in task " + taskType +  time, e);
            updateWindowCommandResponse.setMessage(getResource().formatString(
                    "scor.recon.updateWindowCommand.invalidFormat.time", getLocale(), new Object[] {taskType}));
            return false;
        }
        Date currentDate = new Date();
        // Only times strictly before now are rejected; a time equal to the current instant passes.
        if (date.before(currentDate)) {
            logger.error("Aborting action.. invalid time for the specified task");
            updateWindowCommandResponse.setMessage(getResource().formatString(
                    "scor.recon.updateWindowCommand.invalidTime", getLocale(), new Object[] {taskType}));
            return false;
        }
        updateWindowCommandInput.setScheduleTime(date);
        // The workflow id is copied only when the action is exactly "begin-update" and the id is
        // non-empty. Otherwise the input's workflow id is left as it was and later goes into the
        // task's "workflow_id" setting.
        if (getAction().equals("begin-update") && CommonUtilities.isNotEmpty(getWorkflowId())) {
            updateWindowCommandInput.setWorkflowId(getWorkflowId());
        }
        if (CommonUtilities.isNullOrEmpty(systemNames)) {
            StringBuilder systemInfoMissingMessage = new StringBuilder();
            systemInfoMissingMessage.append(getResource().formatString(
                    "scor.recon.updateWindowCommand.missingArgument", getLocale(), new Object[] { taskType, "systemNames"}));
            updateWindowCommandResponse.setMessage(systemInfoMissingMessage.toString());
            logger.error("missing argument.  systemNames are null...aborting task");
            return false;
        } else {
            // Splits on commas without trimming. "hostA, hostB" yields "hostA" and " hostB", and
            // the leading space stays part of the name used for lookup and as the result key.
            List<String> systemNamesList = Arrays.asList(systemNames.split(","));
            updateWindowCommandInput.setSystemNames(systemNamesList);
        }
        updateWindowCommandInput.setWakeupAgent(isWakeupAgent());
        logger.debug("processed inputs provided to command: " + updateWindowCommandInput);
        // Results are seeded only after every check has passed, so a failed validation leaves the
        // response without per-system results.
        initResults();
        return true;
    }

    /**
     * init result per system
     */
    private void initResults() {
        List<UpdateWindowResult> results = new ArrayList<UpdateWindowResult>();
        updateWindowCommandResponse.setAction(getAction());
        // One result is created per name, and the same object goes into both the list and the map.
        // If a name repeats, the map keeps only the later object, so the earlier list entry is
        // never updated afterwards.
        for (String systemName : updateWindowCommandInput.getSystemNames()) {
            UpdateWindowResult updateWindowResult = new UpdateWindowResult();
            updateWindowResult.setSystem(systemName);
            updateWindowResult.setAction(getAction());
            results.add(updateWindowResult);
            perSystemResult.put(systemName, updateWindowResult);
        }

        updateWindowCommandResponse.setResults(results);

    }

    public UpdateWindowDeleteCommandResponse deleteUpdateWindowClientTask() {
        List<Integer> deletedTasks = new ArrayList<Integer>();
        updateWindowDeleteCommandResponse.setAction(getAction());
        // Validation parses taskIds and seeds perTaskResult. On failure an audit entry is written
        // with the raw taskIds string.
        boolean isValid = validateDeleteTaskInput();
        if (!isValid) {
            updateWindowDeleteCommandResponse.setSuccess(false);
            addAuditLog(false,
                    "scor.recon.updateWindowCommand.deleteTask.invalidInputs.failure.audit", getTaskIds());
            return updateWindowDeleteCommandResponse;
        }

        boolean isAnyTaskDeleted = false;
        // Each id is handled independently, so one task that is not deletable does not stop the
        // others.
        for (Integer taskId : clientTaskIdsList) {
            int task = taskId;
            // The result for this id is the one seeded during validation. If an id is listed
            // twice, the same result object is updated twice.
            UpdateWindowDeleteTaskResult updateWindowDeleteTaskResult = perTaskResult.get(task);
            // The task type is looked up with the current user. Only the two update-window types
            // are deletable; a null type, meaning no task was found or visible to the user, goes
            // to the failure branch.
            String taskType = getTaskService().getClientTaskTypeByTaskId(getConnection(), getUser(), task);
            logger.debug("task type for task with id: " + task + " is: " + taskType);
            if (taskType != null
                    && ("Open Update Window".equals(taskType) || "Close Update Window".equals(taskType))) {
                logger.debug("deleting task with id: " + task);
                // The task counts as deleted no matter what deleteTask returns; its boolean is
                // only logged.
                boolean result = getTaskService().deleteTask(getConnection(), user, task);
                isAnyTaskDeleted = true;
                deletedTasks.add(task);
                updateWindowDeleteTaskResult.setMessage(getResource().formatString(
                        "scor.recon.updateWindowCommand.deletetask.perhost.success", getLocale(), new Object[] {}));
                logger.debug("client task with id:" + task + "deleted: " + result);
            } else {
                updateWindowDeleteTaskResult.setSuccess(false);
                updateWindowDeleteTaskResult.setMessage(getResource().formatString(
                        "scor.recon.updateWindowCommand.clientTask.deletetask.failure", getLocale(), new Object[] {}));
                logger.error("unable to delete client task with id: " + task
                        + ".Either the user does not have access to the client task or the client task is not of type begin update/end update.");
            }
        }

        // removeAll drops every occurrence of each deleted id, leaving the ids that were rejected.
        List<Integer> notDeletedTasks = new ArrayList<Integer>(clientTaskIdsList);
        notDeletedTasks.removeAll(deletedTasks);

        // Both audit entries can be written. For ids [5, 7] where only 5 is an update-window task,
        // the success entry lists [5], the failure entry lists [7], and the response reports
        // success.
        if (isAnyTaskDeleted) {
            addAuditLog(true, "scor.recon.updateWindowCommand.deleteTask.success.audit", deletedTasks);
        }
        if (CommonUtilities.isNotEmpty(notDeletedTasks)) {
            addAuditLog(false, "scor.recon.updateWindowCommand.deleteTask.failure.audit", notDeletedTasks);
        }
        // The overall message uses the same success key regardless of outcome; only the success
        // flag reflects whether at least one task was deleted.
        String message = getResource().formatString("scor.recon.updateWindowCommand.deleteTask.success", getLocale(),
                new Object[] {});
        updateWindowDeleteCommandResponse.setMessage(message);
        updateWindowDeleteCommandResponse.setSuccess(isAnyTaskDeleted);
        logger.debug("result for delete update window task invocation: " + updateWindowDeleteCommandResponse);
        return updateWindowDeleteCommandResponse;
    }

    private boolean validateDeleteTaskInput() {
        // Null or empty taskIds is rejected before parsing, and clientTaskIdsList is left as it
        // was.
        if (CommonUtilities.isNullOrEmpty(getTaskIds())) {
            String message = getResource().formatString("scor.recon.updateWindowCommand.deleteTask.nullOrEmptyIds",
                    getLocale(), new Object[] {});
            logger.error("null or empty task ids recieved for delete update window client tasks");
            updateWindowDeleteCommandResponse.setMessage(message);
            return false;
        }
        // convert the comma separated client task ids to an integer list
        try {
            // Any exception from parsing the comma-separated ids is reported with a format message
            // and ends validation.
            clientTaskIdsList = CommonUtilities.commaSepStringToList(getTaskIds());
        } catch (Exception ex) {
            logger.error("incorrect format for computer ids sent as input: " + getTaskIds()
                    + ".Please resend input in correct format", ex);
            updateWindowDeleteCommandResponse.setMessage(getResource().formatString(
                        "scor.recon.updateWindowCommand.inputValues-desc", getLocale(), new Object[] {}));
            return false;
        }
        // The results list is attached to the response before it is filled, so the entries added
        // below are visible through the response.
        List<UpdateWindowDeleteTaskResult> results = new ArrayList<UpdateWindowDeleteTaskResult>();
        updateWindowDeleteCommandResponse.setResults(results);
        for (Integer taskId : clientTaskIdsList) {
            UpdateWindowDeleteTaskResult taskResult = new UpdateWindowDeleteTaskResult();
            taskResult.setTaskId(taskId);
            results.add(taskResult);
            perTaskResult.put(taskId, taskResult);
        }
        return true;
    }

    private List<Integer> getServersToOpenOrCloseUpdateWindow(
            List<String> systemNamesList) {
        List<Integer> serversToOpenOrCloseUpdate = new ArrayList<Integer>();
        // Resolves each entry by system name or address in one call; names missing from the
        // returned map are treated as not found.
        Map<String, Integer> systemNameToIdsMap = UpdateWindowCommandHelper.getSystemIdsFromNameOrAddress(
                systemNamesList, getConnection());
        for (String systemName : systemNamesList) {
            Integer systemId = systemNameToIdsMap.get(systemName);
            if (systemId == null) {
                // This result always exists, because initResults seeded one for every name in this
                // same list.
                UpdateWindowResult systemResult = perSystemResult.get(systemName);
                systemResult.setSuccess(false);
                String message = getResource().formatString(
                        "scor.recon.updateWindowCommand.clientTask.systemnotfound.failure", getLocale(), new Object[] {});
                systemResult.setMessage(message);
                systemResult.setTaskId(DUMMY_TASK_ID);
                logger.error("system: " + systemName + " not found in ePO. No task will be scheduled for this system.");
                addAuditLog(false,
                        "scor.recon.updateWindowCommand.clientTask.systemnotfound.failure.audit",
                        updateWindowCommandInput.getAction(), systemName);
            }
            // Records every name, including null for names that were not found, which the
            // accessibility step relies on.
            getSystemToIdMap().put(systemName, systemId);
        }
        // The ids come from the helper's map values, so their order follows that map's iteration,
        // not the order of the requested names.
        serversToOpenOrCloseUpdate.addAll(systemNameToIdsMap.values());
        logger.debug("for system names: " + systemNamesList + " found system ids " + serversToOpenOrCloseUpdate);
        return serversToOpenOrCloseUpdate;
    }

    private int sendCommandToServers(String taskTypeId, List<Integer> serversToSendTask, Date taskExecutionTime,
            String workFlowId, boolean sendWakeUpAgents) {
        // The workflow id goes in as the "workflow_id" setting, whatever value the input holds,
        // which may be null when none was set.
        Map<String, String> additionalTaskSettings = new HashMap<String, String>();
        additionalTaskSettings.put("workflow_id", workFlowId);
        // One task of the given type is created under "SOLIDCORE_META" for all listed systems at
        // the given time, and its id is returned to the caller.
        final int taskId = getTaskService().createClientTaskForServers(getConnection(), getUser(),
                "SOLIDCORE_META", taskTypeId, taskExecutionTime, additionalTaskSettings,
                serversToSendTask, null, sendWakeUpAgents);
        logger.debug(taskTypeId + "created with id: " + taskId);
        return taskId;
    }

    public void setTaskService(TaskService taskService) {
        this.taskService = taskService;
    }

    public TaskService getTaskService() {
        // Built once and then cached, using the tag service and command invoker; a value set
        // through the setter is never replaced.
        if (taskService == null) {
            taskService = ScorEPOServiceFactory.getTaskService(extensionInstaller, getTagService(),
                    getCommandInvoker());
        }
        return taskService;
    }

    public void setTagService(TagService tagService) {
        this.tagService = tagService;
    }

    public TagService getTagService() {
        // Built once from the extension installer and command invoker fields, then cached.
        if (tagService == null) {
            tagService = ScorEPOServiceFactory.getTagService(extensionInstaller, commandInvoker);
        }
        return tagService;
    }

    public ExtensionInstaller getExtensionInstaller() {
        return extensionInstaller;
    }

    public void setExtensionInstaller(ExtensionInstaller extensionInstaller) {
        this.extensionInstaller = extensionInstaller;
    }

    public void setCommandInvoker(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    public CommandInvoker getCommandInvoker() {
        return this.commandInvoker;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWakeupAgent(boolean wakeupAgentFlag) {
        this.wakeupAgent = wakeupAgentFlag;
    }

    public boolean isWakeupAgent() {
        return wakeupAgent;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    protected CommandSpec createSpec() {
        // Declares six arguments at positions 0 to 5; their names match the fields that hold the
        // raw strings and flags.
        CommandSpec spec = new CommandSpec("scor.updateWindowCommand");
        spec.setName("scor.updateWindowCommand");
        spec.setResource(getResource());
        spec.setArgSpecs(Arrays.asList(
                new ArgSpec("action", "scor.recon.updateWindowCommand.action-desc", false, 0),
                new ArgSpec("systemNames", "scor.recon.updateWindowCommand.systemNames-desc", true, 1),
                new ArgSpec("time", "scor.recon.updateWindowCommand.time-desc", true, 2),
                new ArgSpec("workflowId", "scor.recon.updateWindowCommand.workflowId-desc", true, 3),
                new ArgSpec("wakeupAgent", "scor.recon.updateWindowCommand.wakeupAgent-desc", true, 4),
                new ArgSpec("taskIds", "scor.recon.updateWindowCommand.taskIds-desc", true, 5)));
        return spec;
    }

    private void addAuditLog(boolean isSuccess, String msgKey, Object... msgArgs) {
        // Each entry uses the command's display name and the fixed audit action key; the outcome,
        // the message key and its arguments come from the caller.
        AuditLogWriterData auditData = initAuditLogWriterData(
                "scor.recon.updateWindowCommand.displayName", getUser(),
                "scor.recon.updateWindowCommand.action.audit");
        writeAuditLogWriterData(auditData, isSuccess, 2, msgKey, msgArgs);
    }

    public String getStatusMessage() {
        // Always returns null.
        return null;
    }

    @Override
    protected String getLocalizedMessage(Exception ex) {
        // Authorization failures get a dedicated message naming the user; every other exception
        // uses the superclass message.
        if (ex instanceof AuthorizationException) {
            return getResource().formatString("scor.recon.updateWindowCommand.authorization.failed", getLocale(),
                    new Object[] { getUser().getName() });
        } else {
            return super.getLocalizedMessage(ex);
        }
    }

    public SystemTreeSystemDAO getSystemTreeSystemDao() {
        // The DAO is used only by the accessibility filter during scheduling.
        return systemTreeSystemDao;
    }

    public void setSystemTreeSystemDao(SystemTreeSystemDAO systemTreeSystemDao) {
        this.systemTreeSystemDao = systemTreeSystemDao;
    }

    public LicenseManager getLicenseManager() {
        // Read by authorizeUser; it is only set through the setter.
        return licenseManager;
    }

    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSystemNames() {
        return systemNames;
    }

    public void setSystemNames(String systemNames) {
        this.systemNames = systemNames;
    }

    public String getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(String taskIds) {
        this.taskIds = taskIds;
    }

    public UpdateWindowCommandInput getUpdateWindowCommandInput() {
        // Exposes the parsed input, which holds values only after validation has run.
        return updateWindowCommandInput;
    }

    public void setUpdateWindowCommandInput(UpdateWindowCommandInput updateWindowCommandInput) {
        this.updateWindowCommandInput = updateWindowCommandInput;
    }

    public List<Integer> getClientTaskIdsList() {
        return clientTaskIdsList;
    }

    public void setClientTaskIdsList(List<Integer> clientTaskIdsList) {
        this.clientTaskIdsList = clientTaskIdsList;
    }

    public Map<String, UpdateWindowResult> getPerSystemResult() {
        // The returned map is the live object whose entries share instances with the response's
        // results.
        return perSystemResult;
    }

    public void setPerSystemResult(Map<String, UpdateWindowResult> perSystemResult) {
        this.perSystemResult = perSystemResult;
    }

    public UpdateWindowCommandResponse getUpdateWindowCommandResponse() {
        return updateWindowCommandResponse;
    }

    public void setUpdateWindowCommandResponse(UpdateWindowCommandResponse updateWindowCommandResponse) {
        this.updateWindowCommandResponse = updateWindowCommandResponse;
    }

    public Map<Integer, UpdateWindowDeleteTaskResult> getPerTaskResult() {
        // Live map whose values are shared with the delete response's results list.
        return perTaskResult;
    }

    public void setPerTaskResult(Map<Integer, UpdateWindowDeleteTaskResult> perTaskResult) {
        this.perTaskResult = perTaskResult;
    }

    public UpdateWindowDeleteCommandResponse getUpdateWindowDeleteCommandResponse() {
        // Returned by the delete path, including in the exception branch of invokeTask.
        return updateWindowDeleteCommandResponse;
    }

    public void setUpdateWindowDeleteCommandResponse(
            UpdateWindowDeleteCommandResponse updateWindowDeleteCommandResponse) {
        this.updateWindowDeleteCommandResponse = updateWindowDeleteCommandResponse;
    }

    /**
     * systemToIdMap
     *
     * @return the systemToIdMap
     */
    public Map<String, Integer> getSystemToIdMap() {
        return systemToIdMap;
    }

    /**
     * @param systemToIdMap the systemToIdMap to set
     */
    public void setSystemToIdMap(Map<String, Integer> systemToIdMap) {
        this.systemToIdMap = systemToIdMap;
    }

}
