/*
 * Installs the canned scheduler tasks described by the injected map of CannedServerTaskVO. It
 * first loads every existing task through "scheduler.getAllTasks". It then matches each valid
 * entry to an existing task by unique key: a missing task is added, while an existing one is
 * updated only on a fresh install and left untouched on an upgrade. Each task gets a random time
 * of day, a start date one day ahead and a command chain, and is sent to "scheduler.addTask".
 * Failures for one task are logged and do not stop the rest.
 */
package com.zenrivio.scor.cloud.command;

import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.scheduler.chainable.CommandChain;
import com.zenrivio.orion.scheduler.task.Schedule;
import com.zenrivio.orion.scheduler.task.Task;
import com.zenrivio.scor.cloud.servertask.vo.CannedServerTaskVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorCommand;

import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;

public class AddCloudSpecificServerTasksCommand extends ScorCommand {

	private static final Logger logger = Logger.getLogger(AddCloudSpecificServerTasksCommand.class);

	private CommandInvoker commandInvoker = null;
	private Resource resource = null;
	/**
	 * Both setCannedServerTasks and setCannedServerTasksMap write this one field, so whichever is
	 * called last decides its value.
	 */
	private Map<String, CannedServerTaskVO> cannedServerTasksMap = null;
	/**
	 * Filled by fetchExistingServerTasks; if that fetch fails it keeps its old value, which is
	 * null at first, and every canned task is then treated as new.
	 */
	private List<Task> existingTaskList = null;
	/**
	 * True by default, which lets existing tasks be overwritten; setting it to false (upgrade)
	 * leaves existing tasks unchanged.
	 */
	private boolean freshInstall = true;

	public AddCloudSpecificServerTasksCommand() {
	}

	public String getDescription() {
		return getResource().formatString("scor.cloud.command.AddCloudSpecificServerTasksCommand", getServerLocale());
	}

	@Override
	public String getDisplayName() {
		return getResource().formatString("scor.cloud.command.AddCloudSpecificServerTasksCommand", getServerLocale());
	}

	@Override
	public Object invokeTask() throws Exception {
		logger.info("adding cloud specific server tasks.");
		String result = "success";
		this.fetchExistingServerTasks();
		// The existing tasks are fetched even when there is nothing to install, and the result is
		// "success" in every case that returns normally.
		if ((this.cannedServerTasksMap == null) || this.cannedServerTasksMap.isEmpty()) {
			return result;
		}
		for (Map.Entry<String, CannedServerTaskVO> entry : this.cannedServerTasksMap.entrySet()) {
			CannedServerTaskVO cannedServerTaskVO = entry.getValue();
			if (this.isInvalidCannedServerTaskVO(cannedServerTaskVO)) {
				logger.debug("skiping the canned server task vo as it is null or its unique key is empty.");
				continue;
			}
			this.createCannedServerTask(cannedServerTaskVO);
		}
		return result;
	}

	/**
	 * An entry is skipped when it is null or its unique key is null or empty, since that key is
	 * what links it to an existing task.
	 */
	private boolean isInvalidCannedServerTaskVO(CannedServerTaskVO cannedServerTaskVO) {
		return (cannedServerTaskVO == null) || CommonUtilities.isNullOrEmpty(cannedServerTaskVO.getUniqueKey());
	}

	@SuppressWarnings("unchecked")
	private void fetchExistingServerTasks() {
		try {
			// Runs as the command's user; any exception is logged and swallowed, so installation
			// goes on without knowledge of existing tasks.
			this.existingTaskList = (List<Task>) this.getCommandInvoker().invoke("scheduler.getAllTasks", user);
		} catch (Exception e) {
			logger.error("An exception occurred while executing the command scheduler.getAllTasks", e);
		}
	}

	private void createCannedServerTask(CannedServerTaskVO cannedServerTaskVO) {
		Task existingTask = this.getExistingTask(cannedServerTaskVO);
		if (existingTask == null) {
			this.addTask(cannedServerTaskVO);
		} else {
			if (!this.isFreshInstall()) { // don't update the task if it's upgrade.
				logger.debug("The canned task with unique key " + cannedServerTaskVO.getUniqueKey()
						+ " already exists during upgrade.");
				return;
			}
			this.updateTask(existingTask, cannedServerTaskVO);
		}
	}

	private void addTask(CannedServerTaskVO cannedServerTaskVO) {
		this.addOrUpdateTask(new Task(), cannedServerTaskVO, false);
	}

	private void updateTask(Task existingTask, CannedServerTaskVO cannedServerTaskVO) {
		this.addOrUpdateTask(existingTask, cannedServerTaskVO, true);
	}

	/**
	 * The existing flag goes to the scheduler with the task, so the same call path serves both
	 * creating a new task and updating one.
	 */
	private void addOrUpdateTask(Task task, CannedServerTaskVO cannedServerTaskVO, boolean existing) {
		task.setName(this.getResource().getString(cannedServerTaskVO.getNameKey(), this.getServerLocale()));
		task.setDescription(this.getResource().getString(cannedServerTaskVO.getDescriptionKey(), this.getServerLocale()));
		task.setEnabled(cannedServerTaskVO.isEnabled());
		task.setUniqueKey(cannedServerTaskVO.getUniqueKey());

		Schedule schedule = new Schedule();
		// A random time spreads tasks across installs. A "daily" type (any case) gets hour 0–23
		// and minute 0–59. Any other value, null included, becomes monthly on day 1–28, a day that
		// exists in every month. For example, draws of 3, 41 and 14 give 03:41 on day 15.
		Random r = new Random();
		if ("daily".equalsIgnoreCase(cannedServerTaskVO.getScheduleType())) {
			schedule.dailyAt(r.nextInt(24), r.nextInt(60));
		} else {
			schedule.monthlyOn(r.nextInt(24), r.nextInt(60), r.nextInt(28) + 1);
		}
		task.setSchedule(schedule);
		// The start date is set to this moment plus one day, so a task does not fire on the day it
		// is installed.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		task.setStartDate(cal.getTime());

		CommandChain commandChain = new CommandChain(cannedServerTaskVO.getCommandName(),
				cannedServerTaskVO.getCommmandParamMap());
		task.setCommandChain(commandChain);

		Map<String, Object> params = new HashMap<>();
		params.put("task", task);
		params.put("existing", existing);
		// Errors from the scheduler are logged and not rethrown, so one failing task does not stop
		// the loop in invokeTask.
		try {
			Object result = this.getCommandInvoker().invoke("scheduler.addTask", params, this.getUser());
			logger.info("scheduler.addTask command invoked. result: " + result);
		} catch (CommandException e) {
			logger.error("a command exception occurred while invoking command scheduler.addTask for task "
					+ task.getName(), e);
		} catch (Exception e) {
			logger.error("an exception occurred while invoking command scheduler.addTask for task " + task.getName(), e);
		}
	}

	/**
	 * Unique keys are compared ignoring case, the first match wins, and tasks without a key are
	 * skipped.
	 */
	private Task getExistingTask(CannedServerTaskVO cannedServerTaskVO) {
		if (CommonUtilities.isNullOrEmpty(this.existingTaskList)) {
			return null;
		}
		for (Task task : this.existingTaskList) {
			if ((task.getUniqueKey() != null)
					&& task.getUniqueKey().equalsIgnoreCase(cannedServerTaskVO.getUniqueKey())) {
				logger.debug("Server Task with uniqueKey " + task.getUniqueKey() + " already exists.");
				return task;
			}
		}
		return null;
	}

	/**
	 * Every user is allowed to run this command.
	 */
	@Override
	public boolean authorizeUser() throws URISyntaxException {
		return true;
	}

	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}

	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}

	@Override
	public Resource getResource() {
		return resource;
	}

	@Override
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public Map<String, CannedServerTaskVO> getCannedServerTasks() {
		return cannedServerTasksMap;
	}

	public void setCannedServerTasks(Map<String, CannedServerTaskVO> cannedServerTasks) {
		this.cannedServerTasksMap = cannedServerTasks;
	}

	public Map<String, CannedServerTaskVO> getCannedServerTasksMap() {
		return cannedServerTasksMap;
	}

	public void setCannedServerTasksMap(Map<String, CannedServerTaskVO> cannedServerTasksMap) {
		this.cannedServerTasksMap = cannedServerTasksMap;
	}

	public boolean isFreshInstall() {
		return freshInstall;
	}

	public void setFreshInstall(boolean freshInstall) {
		this.freshInstall = freshInstall;
	}
}
