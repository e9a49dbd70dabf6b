package com.zenrivio.scor.datachannel.cleanup.listener;

import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.task.log.TaskLogWriter;

/**
 * This is Base class for listeners of transactions which exceeded max chunk limit available in
 * incomplete / large transactions  staging clean up task.
 *
 */
public abstract class BaseLargeTransactionsCleanupListener implements StagingDataChannelCleanupListener {

	/**
	 * Task log writer, user loader and resource are injected through setters; subclasses call the
	 * getters, so all three must be set before use.
	 */
	private TaskLogWriter taskLogWriter = null;

	private UserLoader userLoader;

	private Resource resource=null;


	public TaskLogWriter getTaskLogWriter() {
		return taskLogWriter;
	}

	public void setTaskLogWriter(TaskLogWriter taskLogWriter) {
		this.taskLogWriter = taskLogWriter;
	}

	public UserLoader getUserLoader() {
		return userLoader;
	}

	public void setUserLoader(UserLoader userLoader) {
		this.userLoader = userLoader;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
}
