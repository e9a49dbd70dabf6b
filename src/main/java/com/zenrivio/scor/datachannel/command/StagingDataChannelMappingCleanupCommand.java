/*
 * Removes the staging data channel mappings that the mapping manager reports as stale, working one
 * partition at a time. The stale mappings are first grouped into a map from partition id to agent
 * guids. For each partition the command takes the staging data channel write lock and asks the
 * channel manager to filter that partition's guids. It then removes the mapping of each returned
 * guid, committing after every removal. A stop request is checked before starting, before each
 * partition and before each guid, and returns null.
 */
package com.zenrivio.scor.datachannel.command;

import com.zenrivio.orion.core.cmd.remote.RemoteInvocationSensitive;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.datachannel.staging.StagingDataChannelMappingUtil;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelManager;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;
import com.zenrivio.scor.datachannel.staging.model.StagingDataChannelMapping;
import com.zenrivio.scor.exception.ScorException;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StagingDataChannelMappingCleanupCommand extends ScorCommand implements RemoteInvocationSensitive {
	private static final Logger logger = SCLogger.getLogger();

	private StagingDataChannelMappingManager stagingDataChannelMappingManager;
	private StagingDataChannelManager stagingDataChannelManager;
	private boolean success = true;
	public static final String COMMAND_BEAN_ID = "scor.stagingDatachannel.staleSdcMappingsCleanUpCommand";

	@Override
	public boolean authorizeUser() throws URISyntaxException {
		// Only a non-null user for which CommonAuthUtilities.isEpoAdmin holds may run the command.
		if (getUser() != null && CommonAuthUtilities.isEpoAdmin(getUser())) {
			return true;
		}
		return false;
	}

	@Override
	public Object invokeTask() throws Exception {
		if (isStopped()) {
			logger.debug("request recieved for stopping staging data channel mapping cleanup command.. returning.");
			return null;
		}
		logger.info("Performing cleanup of stale staging data channel mappings");
		List<StagingDataChannelMapping> staleSDCMappings = getStagingDataChannelMappingManager().getStaleMappingObjects();
		logger.trace("Performing cleanup of stale staging data channel mappings : " + staleSDCMappings);

		// Get Partition Id vs. AgentGuids map
		Map<Integer, List<String>> partitionIdToAgentGuidsMap = StagingDataChannelMappingUtil.getPartitionIdToAgentGuidsMapFrom(staleSDCMappings);

		// release the stale mapping list, then clean up mappings partition by partition
		staleSDCMappings.clear();
		// The manager's list must be modifiable, because clear() is called on it. From here on
		// only the partition map drives the loop.
		staleSDCMappings = null;
		for (Map.Entry<Integer, List<String>> partitions : partitionIdToAgentGuidsMap.entrySet()) {
			if (isStopped()) {
				logger.debug("request recieved for stopping staging data channel mapping cleanup command.. returning.");
				return null;
			}
			List<String> agentGuidsForPartitionId = partitions.getValue();

			// The write lock covers the whole partition, including the filter query and every
			// removal. The finally block releases it even when a stop request returns early.
			try {
				// get write lock on feature lock STAGING_DATA_CHANNEL_FEATURE_LOCK
				ScorFeatureLocks.STAGING_DATA_CHANNEL_FEATURE_LOCK.aquireWriteLock();

				// Filter agent Guids to get list of agentGuids for who all have no data
				List<String> agentGuidsWithNoData = getStagingDataChannelManager().filterAgentGuidsHavingDataInSDC(agentGuidsForPartitionId, partitions.getKey());
				logger.trace("AgentGuids having no data in SDC : " + agentGuidsWithNoData);

				// Only the guids returned by the filter for this partition have their mappings
				// removed.
				for (String agentGuid : agentGuidsWithNoData) {
					if (isStopped()) {
						logger.debug("request recieved for stopping staging data channel mapping cleanup command.. returning.");
						return null;
					}
					getStagingDataChannelMappingManager().removeStagingDataChannelMappingFor(agentGuid);
					// Committing after each guid keeps every earlier removal if a later guid
					// fails. The rollback in finally then discards only the uncommitted work.
					getScorConnectionUtil().commitCurrentConnection();
					logger.trace("SDC Mapping removed for : " + agentGuid + " in partition id " + partitions.getKey());
				}
			} catch (Exception ex) {
				// Any failure ends the whole command, and partitions not yet reached are left
				// untouched.
				throw new ScorException("An exception occured while performing SDC mapping clean up on Partition Id : " + partitions.getKey(), ex);
			} finally {
				ScorFeatureLocks.STAGING_DATA_CHANNEL_FEATURE_LOCK.releaseWriteLock();
				getScorConnectionUtil().rollbackCurrentConnection();
			}
		}
		return success;
	}

	/**
	 * Gets i18n message key for the command
	 */
	public String getDescription() {
		// Returns the message key itself, not resolved text.
		return "scor.command.stagingDataChannelMappingCleanup.description";
	}

	@Override
	public String getDisplayName() {
		return "scor.command.stagingDataChannelMappingCleanup.displayName";
	}

	@Override
	public boolean isRemoteInvocationAllowed() {
		// Lets this command be invoked remotely.
		return true;
	}

	public void setStagingDataChannelMappingManager(StagingDataChannelMappingManager stagingDataChannelMappingManager) {
		this.stagingDataChannelMappingManager = stagingDataChannelMappingManager;
	}

	public StagingDataChannelMappingManager getStagingDataChannelMappingManager() {
		return stagingDataChannelMappingManager;
	}

	public void setStagingDataChannelManager(StagingDataChannelManager stagingDataChannelManager) {
		this.stagingDataChannelManager = stagingDataChannelManager;
	}

	public StagingDataChannelManager getStagingDataChannelManager() {
		return stagingDataChannelManager;
	}

}
