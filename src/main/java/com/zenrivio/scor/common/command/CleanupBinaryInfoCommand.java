package com.zenrivio.scor.common.command;

import com.zenrivio.orion.core.cmd.remote.RemoteInvocationSensitive;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.dao.BinaryInformationDAO;
import com.zenrivio.scor.config.ScorConfig;

import java.net.URISyntaxException;

import org.apache.log4j.Logger;

/**
 * 
 * Task that cleans up stale common binary information in batches.
 * 
 * 
 */
public class CleanupBinaryInfoCommand extends ScorCommand
		implements RemoteInvocationSensitive {

	/**
	 * Object to access common binary information in database.
	 */
	private BinaryInformationDAO binaryInformationDAO = null;

	/**
	 * SCOR specific Logger for CleanupBinaryInfoCommand.
	 */
	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Bean Id of CleanupBinaryInfoCommand
	 */
	public static final String COMMAND_BEAN_ID = "scor.cmd.CleanupBinaryInfoCommand";

	/**
	 * Gets the task description
	 * 
	 * @return String
	 */
	@Override
	public String getDescription() {
		return ScorUtilities.getMsg(getResource(), getLocale(),
				"scor.command.cleanupBinaryInfo.description");
	}

	/**
	 * Gets the task Name
	 * 
	 * @return String
	 */
	@Override
	public String getDisplayName() {
		return ScorUtilities.getMsg(getResource(), getLocale(),
				"scor.command.cleanupBinaryInfo.displayName");
	}

	@Override
	public boolean isRemoteInvocationAllowed() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrivio.orion.core.cmd.Command#invokeTask()
	 */
	@Override
	public Object invokeTask() throws Exception {
		// prevent cleanup of stale FI/BI if migration is running.
		if (!ScorConfig.isMigrationComplete.get().booleanValue()) {
			// Stale info is left in place during migration; the task still reports success so it
			// is not treated as failed.
			logger.warn(
					"Migration task is running hence not doing clean up of stale file infos");
			return Boolean.TRUE;
		}
		logger.info("Starting CleanupBinaryInfoCommand");
		int totalBinaryInfosDeleted = 0;
		int numBinaryInfosDeleted = 0;
		int batchSize = 0;

		do {
			if (isStopped()) {
				logger.debug(
						"request recieved for stopping cleanup file info command.. returning.");
				break;
			}
			// The batch size is reread on every pass, so a configuration change takes effect on
			// the next batch.
			batchSize = ScorConfig.commonBinaryInfoCleanupBatchSize
					.get().intValue();

			numBinaryInfosDeleted = 0;

			// asking for write lock as the cleanup will update contents
			// of these tables.
			try {
				// Each batch holds the write lock only for its own delete and commit, so other
				// feature users can run between batches.
				ScorFeatureLocks.POLICY_DISCOVERY_FEATURE_LOCK
						.aquireWriteLock();
				// calling DAO to delete stale binary/file information.
				numBinaryInfosDeleted = getBinaryInformationDAO()
						.cleanupCommonBinaryInfo(batchSize);

				// committing deletion of rows
				getConnection().commit();

			} finally {
				// releasing write lock after file info cleanup is done
				ScorFeatureLocks.POLICY_DISCOVERY_FEATURE_LOCK
						.releaseWriteLock();
			}

			// updating the total deleted
			// fileInfos until now in this task.
			totalBinaryInfosDeleted += numBinaryInfosDeleted;
			// Looping stops once a batch deletes fewer rows than the batch size, e.g. size 500 and
			// 120 deleted. A batch size of zero or less never ends the loop while rows keep being
			// deleted, so it relies on a positive configured value.
			logger.debug("deleted " + numBinaryInfosDeleted);
		} while (numBinaryInfosDeleted >= batchSize);// till deleted rows==batch
														// size.
		// Commit deletion of rows.
		getConnection().commit();
		logger.info("Completed CleanupBinaryInfoCommand");
		logger.debug("Deleted " + totalBinaryInfosDeleted + " rows ");

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrivio.orion.core.cmd.Command#authorizeUser()
	 */
	@Override
	public boolean authorizeUser() throws URISyntaxException {
		// Any logged-in user may run this cleanup.
		return user != null;
	}

	public BinaryInformationDAO getBinaryInformationDAO() {
		return binaryInformationDAO;
	}

	public void setBinaryInformationDAO(
			BinaryInformationDAO binaryInformationDAO) {
		this.binaryInformationDAO = binaryInformationDAO;
	}
}
