/*
 * Reacts to an Orion event that carries a removed user under the property orionUserRemoved by
 * giving the shared executor a work item that deletes that user's inventory saved searches. The
 * work item commits the current connection when the deletion succeeds. If any exception is thrown,
 * it logs the error and rolls the connection back. The saved search manager is injected through
 * its setter and read through the getter inside the work item.
 */
package com.zenrivio.scor.inventory.listeners;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.event.OrionEvent;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorOrionEventListener;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.inventory.manager.InventorySavedSearchManager;

import org.apache.log4j.Logger;

public class InvSavedSearchesDeleteListener extends
		ScorOrionEventListener {
	private static final Logger logger = SCLogger.getLogger();

	private InventorySavedSearchManager invSavedSearchManager=null;
	

	/**
	 * @return the invSavedSearchManager
	 */
	public InventorySavedSearchManager getInvSavedSearchManager() {
		return invSavedSearchManager;
	}

	/**
	 * @param invSavedSearchManager the invSavedSearchManager to set
	 */
	public void setInvSavedSearchManager(
			InventorySavedSearchManager invSavedSearchManager) {
		this.invSavedSearchManager = invSavedSearchManager;
	}

	@Override
	public Object performAction(OrionEvent orionEvent) throws Exception {

		// An empty string is returned in every case, whether or not a removed user was found.
		Object retObj = "";

		// get user that is being removed
		final OrionUser userRemoved = (OrionUser) orionEvent
				.getProperty("orionUserRemoved");

		// An event without the property does nothing and schedules no work.
		if (userRemoved != null) {
			logger.info("Going to remove inventory saved searches for orion user with id "
					+ userRemoved.getId());
			getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
				@Override
				public Object doWork() throws Exception {
					// Exceptions are caught here, so doWork always returns null and a failure
					// shows up only as a log entry and a rollback.
					try {
						getInvSavedSearchManager().deleteInventorySavedSearchesForUser(userRemoved);
						getScorConnectionFactory()
								.commitCurrentConnection();
					} catch (Exception e) {
						logger.error(
								"Error occurred during removal of inventory saved searches for orion user with id "
										+ userRemoved.getId(), e);
						getScorConnectionFactory()
								.rollbackCurrentConnection();
					}
					return null;
				}
			});
		}

		return retObj;
	}

	@Override
	public String getPluginID() {
		return "SOLIDCORE_META";
	}
}
