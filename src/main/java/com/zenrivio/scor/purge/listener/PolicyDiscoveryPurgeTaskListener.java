/*
 * Cleans up after a Policy Discovery purge. On success it runs the binary-info cleanup command as
 * the listener's user and commits on the current SCOR connection; on failure it only logs an
 * error. beforePurge does nothing.
 */
package com.zenrivio.scor.purge.listener;

import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.exception.ScorException;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class PolicyDiscoveryPurgeTaskListener extends BasePurgeListener {
	private CommandInvoker commandInvoker;
	private static final Logger logger = SCLogger.getLogger();

	public PolicyDiscoveryPurgeTaskListener() {
	}

	@Override
	public void beforePurge() {
	}

	@Override
	public void afterPurgeFailure() {
		logger.error("Purge of Policy Discovery tables failed");
	}

	@Override
	public void afterPurgeSuccess() {
		try {
			// The finally block rolls back whatever is still uncommitted on the current
			// connection. After a successful commit nothing is pending, so the rollback only
			// undoes work when invoke or commit threw.
			logger
					.debug("Invoking cleanup command to delete stale file infos from DB");
			commandInvoker.invoke("scor.cmd.CleanupBinaryInfoCommand",
					getUser());
			getConnection().commit();
		} catch (Exception ex) {
			// Any failure, including one from commit, is wrapped in a ScorException and propagates
			// after the finally rollback has run.
			throw new ScorException(
					"Exception occurred while cleaning up stale binary infos from DB",
					ex);
		} finally {
			DatabaseUtil.rollback(getConnection());
		}
	}

	protected Connection getConnection() {
		return getCommonServiceManager().getScorConnectionFactory()
				.getCurrentConnection();
	}

	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}

	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}
}
