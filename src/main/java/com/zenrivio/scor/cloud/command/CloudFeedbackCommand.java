/*
 * Base for commands that send feedback to the cloud. invokeTask runs the subclass's
 * performFeedback only when the enableInventorySyncingFromCloud setting is on. Otherwise it
 * returns FAILURE_STATUS. Any exception from performFeedback is logged at debug level and turned
 * into a null result. The injected CloudService and task are shared with subclasses, and task log
 * messages go to the task only when one is set.
 */
package com.zenrivio.scor.cloud.command;

import com.zenrivio.orion.core.cmd.remote.RemoteInvocationSensitive;
import com.zenrivio.scor.cloud.CloudService;
import com.zenrivio.scor.cloud.servertask.CloudFeedbackCompositeTask;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.config.ScorConfig;

import java.net.URISyntaxException;
import java.sql.Connection;

import org.apache.log4j.Logger;

public abstract class CloudFeedbackCommand extends ScorCommand implements RemoteInvocationSensitive {
	private static final Logger logger = Logger
			.getLogger(CloudFeedbackCommand.class);
	private CloudService cloudService = null;
	private CloudFeedbackCompositeTask cloudFeedbackTask = null;
	
	public static final long milliSecondsInHour = 3600000L;
	public static final long milliSecondsInDay = 86400000L;	
	public static final long milliSecondsInTwoDay = 2*milliSecondsInDay;	
	public static final long milliSecondsInWeek = 7*milliSecondsInDay;	
	/**
	 * 15 days: 15 × 86,400,000 ms = 1,296,000,000 ms, so a "month" below is 30 days.
	 */
	public static final long milliSecondsInHalfMonth = 1296000000L;
	public static final long milliSecondsInAMonth = 2*milliSecondsInHalfMonth;

	@Override
	public Object invokeTask() throws Exception {
		// When the setting is off, no feedback work runs and the caller gets the failure status,
		// not null.
		if (!ScorConfig.enableInventorySyncingFromCloud.get()) {
			logger.debug("Inventory syncing with cloud is not enabled. Please go to Configuraion --> Server Settings --> Solidcore and enable it.");
			return CloudFeedbackCompositeTask.FAILURE_STATUS;
		}
		try {
			return performFeedback();
		} catch (Exception e) {
			logger.debug("Error while invoking CloudFeedback task ", e);
		}
		// Only reached when performFeedback threw, so callers see null for errors, unlike the
		// non-null results of the other paths.
		return null; 
	}
	
	@Override
	protected int getTransactionIsolationLevel() {
		// Queries in these commands may read rows that other transactions have not yet committed.
		return Connection.TRANSACTION_READ_UNCOMMITTED;
	}
	protected abstract Object performFeedback() throws Exception;
	
	@Override
	public boolean authorizeUser() throws URISyntaxException {
		// The user must hold the inventory permission, and a refusal is only logged at debug
		// level.
		if (user.isAllowed("perm:scor.inventory.allow")) {
			return true;
		}
		logger.debug("User is not authorized for running feedback command");
		return false;
	}
	
	public CloudService getCloudService() { return cloudService; }
	public void setCloudService(CloudService cloudService) { this.cloudService = cloudService; }
	public CloudFeedbackCompositeTask getCloudFeedbackTask() { return cloudFeedbackTask; }
	public void setCloudFeedbackTask(CloudFeedbackCompositeTask cloudFeedbackTask) { this.cloudFeedbackTask = cloudFeedbackTask; }
	
	protected void addMessageToTaskLog(String string, Object... messageValues) {
		// A missing task is allowed here: the message is dropped silently instead of failing.
		if(getCloudFeedbackTask() == null) {
			return;
		}
		getCloudFeedbackTask().writeToServerTaskLog(string, messageValues) ;
	}
}
