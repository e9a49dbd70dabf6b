/*
 * Runs as a scheduled fixed-delay internal task that deletes auto-created client tasks once their
 * clean-up records exceed a configured age in minutes. Each run fetches the aged records, deletes
 * each record's task through the task service on the current connection, then deletes the records
 * themselves and commits. The initial delay and the interval come from ScorConfig. The task and
 * tag services are built lazily from the extension installer, so setExtensionInstaller and
 * setTaskCleanUpManager must be called before runTask.
 */
package com.zenrivio.scor.taskcleanup;

import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.common.services.ScorEPOServiceFactory;
import com.zenrivio.scor.common.services.TagService;
import com.zenrivio.scor.common.services.TaskService;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.taskcleanup.db.model.TaskCleanUp;
import com.zenrivio.scor.taskcleanup.manager.TaskCleanUpManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * This thread looks up the auto-client task clean-up entries that are older
 * than the configured maximum age, deletes those tasks and then removes
 * the clean-up entries.
 */

public class AutoClientTaskCleanUpInternalThread extends ScorInternalTask {
    private static final Logger logger = SCLogger.getLogger();
    private TagService tagService;
    private TaskService taskService;
    private ExtensionInstaller extensionInstaller;
    private TaskCleanUpManager taskCleanUpManager;

    /**
     * This method is responsible for running the thread
     */
	@SuppressWarnings("deprecation")
    @Override
    public void runTask() throws Exception {
		
		logger.info(this.getUID() + " started.");
		
		// The age limit is read from config again on every run rather than cached.
		List<TaskCleanUp> taskCleanUpEntryList = getTaskCleanUpManager().getClientTasksOlderThanMaxAge(ScorConfig.autoClientTaskMaxAgeForCleanUpInMinutes.get());
		for (TaskCleanUp tcuEntry: taskCleanUpEntryList) {
		    logger.debug("Going to delete auto-client task -> "+tcuEntry.toString());
		    // Tasks are deleted one at a time by id; an exception here leaves runTask before the
		    // records are removed or the commit below is reached.
		    getTaskService().deleteTask(getConnection(), getUser(), tcuEntry.getTaskId());
		    logger.info("Cleaned up auto-client task -> "+tcuEntry.toString());
		}
		
		// Records are removed only after the loop has deleted every task they point to, so a task
		// deletion that throws keeps its record.
		getTaskCleanUpManager().deleteClientTasks(taskCleanUpEntryList);
		
		// Commits the current connection once, after all deletions in this run.
		commitCurrentConnection();
		logger.debug("De-registered auto-client tasks.");

		logger.info(this.getUID() + " finished.");
	}

	public ExtensionInstaller getExtensionInstaller() {
		return extensionInstaller;
	}

	public void setExtensionInstaller(ExtensionInstaller extensionInstaller) {
		this.extensionInstaller = extensionInstaller;
	}

	/**
	 * Created on first call and cached in the field, so later calls reuse the same instance.
	 */
	private TagService getTagService(){
		if(tagService == null){
			tagService = ScorEPOServiceFactory.getTagService(extensionInstaller,null);
		}
		return tagService ;
	}

    /**
     * Also lazy; building it first builds the tag service, which the factory takes as a
     * dependency.
     */
    public TaskService getTaskService(){
		if(taskService == null){
			taskService = ScorEPOServiceFactory.getTaskService(extensionInstaller, getTagService(),null);
		}
		return taskService ;
	}

    public TaskCleanUpManager getTaskCleanUpManager() {
        return taskCleanUpManager;
    }

    public void setTaskCleanUpManager(TaskCleanUpManager taskCleanUpManager) {
        this.taskCleanUpManager = taskCleanUpManager;
    }
	
	
	/**
	 * Together with getTimeUnit this gives the delay in minutes before the first run, while
	 * getWaitInterval gives the minutes between the end of one run and the start of the next, as
	 * TYPE_FIXED_DELAY implies.
	 */
	public long getInitialDelay() {
	    return ScorConfig.autoClientTaskCleanUpInitialDelayInMinutes.get();
	}

	public TimeUnit getTimeUnit() {
	    return TimeUnit.MINUTES;
	}

	public InternalTask.Type getType() {
	    return InternalTask.Type.TYPE_FIXED_DELAY;
	}

	/**
	 * This id also starts the start and finish log lines of each run.
	 */
	@Override
	public String getUID() {
	    return "AutoClientTaskCleanUpThread";
	}

	public long getWaitInterval() {
	    return ScorConfig.autoClientTaskCleanUpIntervalInMinutes.get();
	}
}
