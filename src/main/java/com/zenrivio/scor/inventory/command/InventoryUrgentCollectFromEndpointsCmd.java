/*
 * Wakes a given list of agent servers for urgent inventory collection several times, waiting with
 * a doubling delay before each wake-up.
 */
package com.zenrivio.scor.inventory.command;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.services.TaskService;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class InventoryUrgentCollectFromEndpointsCmd extends ScorCommand {

	private static final Logger logger = SCLogger.getLogger();
	private static final int MAX_RETRIES = 5;
	private static final int FIRST_RETRY_INTERVAL_MINUTES = 1;
	
	/**
	 * Package-private fields set through the setters; the same server list is passed to every
	 * wake-up call.
	 */
	List<Integer> serversToSendCommand;
	TaskService taskService;

	@Override
	public Object invokeTask() throws Exception {
		for (int retryCount=0; retryCount<MAX_RETRIES; retryCount++) {
			// The waits are 1, 2, 4, 8 and 16 minutes before the five sends, about 31 minutes in
			// total, so even the first send waits one minute.
			int numMinutesToSleep = FIRST_RETRY_INTERVAL_MINUTES * (int)Math.pow(2, retryCount);
			Thread.sleep(numMinutesToSleep * 60 * 1000);
			taskService.sendWakeAgent(serversToSendCommand, user);
			logger.debug("Sent manual Wakeup agent for urgent inventory collection. Retry: " + (retryCount+1));
		}

		//Successful completion. Return Success
		return "Success";
	}

	public String getDescription() {
		return null;
	}

	@Override
	public String getDisplayName() {
		return null;
	}

	@Override
	public void setLocale(Locale loc) {
	}

	@Override
	public boolean authorizeUser() throws URISyntaxException {
		// Any user that ScorUtilities.isUserAnyPolicyAdmin accepts may run it.
		return ScorUtilities.isUserAnyPolicyAdmin(user);
	}


	public List<Integer> getServersToSendCommand() {
		return serversToSendCommand;
	}


	public void setServersToSendCommand(List<Integer> serversToSendCommand) {
		this.serversToSendCommand = serversToSendCommand;
	}


	public TaskService getTaskService() {
		return taskService;
	}


	public void setTaskService(TaskService taskService) {
		this.taskService = taskService;
	}
}
