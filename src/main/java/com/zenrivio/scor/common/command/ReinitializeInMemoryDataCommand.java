/*
 * Admin-only command that reloads two in-memory staging mappings through injected managers. Both
 * managers must be set before invokeTask runs. The description and display name come from
 * localized resource keys.
 */
package com.zenrivio.scor.common.command;

import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;
import com.zenrivio.scor.inventory.staging.manager.StagingHostBinaryAssocMappingManager;

import java.net.URISyntaxException;

import org.apache.log4j.Logger;

/**
 * Command to refresh in memory data.
 * 
 * 
 */
public class ReinitializeInMemoryDataCommand extends ScorCommand {

	/**
	 * logger object.
	 */
	private static final Logger logger = SCLogger.getLogger();

	/**
	 * stagingHostBinaryAssocMappingManager object
	 */
	private StagingHostBinaryAssocMappingManager stagingHostBinaryAssocMappingManager;

	/**
	 * stagingDataChannelMappingManager object
	 */
	private StagingDataChannelMappingManager stagingDataChannelMappingManager;

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.ScorCommand#invokeTask()
	 */
	@Override
	public Object invokeTask() throws Exception {

		logger.debug(
				"going to clear cache of staging data channel mapping and staging host assoc mapping.");
		// The data channel mapping reloads first; if that throws, the host binary mapping is not
		// reloaded and the exception leaves invokeTask.
		getStagingDataChannelMappingManager().reloadMapping();
			getStagingHostBinaryAssocMappingManager()
					.reloadMapping();
	
		// True only after both reloads finish; a failure surfaces as an exception, never as false.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.ScorCommand#authorizeUser()
	 */
	@Override
	public boolean authorizeUser() throws URISyntaxException {
		// A null user is refused at once, without calling isEpoAdmin.
		if (getUser() != null) {
			if (CommonAuthUtilities.isEpoAdmin(getUser())) {
				return true;
			}
		}
		return false;
	}

	
	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.ScorCommand#getDescription()
	 */
	@Override
	public String getDescription() {
		// Looks up the localized text through the resource and locale held by ScorCommand.
		return ScorUtilities.getMsg(getResource(), getLocale(),
				"scor.command.reinitializeInMemoryDataCommandDescription");
	}

	/* (non-Javadoc)
	 * @see com.zenrivio.scor.common.ScorCommand#getDisplayName()
	 */
	@Override
	public String getDisplayName() {
		return ScorUtilities.getMsg(getResource(), getLocale(),
				"scor.command.reinitializeInMemoryDataCommandDisplayName");
	}

	/**
	 * Set through the matching setter during wiring; invokeTask reads it through this getter.
	 */
	public StagingHostBinaryAssocMappingManager getStagingHostBinaryAssocMappingManager() {
		return stagingHostBinaryAssocMappingManager;
	}

	public void setStagingHostBinaryAssocMappingManager(
			StagingHostBinaryAssocMappingManager stagingHostBinaryAssocMappingManager) {
		this.stagingHostBinaryAssocMappingManager = stagingHostBinaryAssocMappingManager;
	}

	public StagingDataChannelMappingManager getStagingDataChannelMappingManager() {
		return stagingDataChannelMappingManager;
	}

	public void setStagingDataChannelMappingManager(
			StagingDataChannelMappingManager stagingDataChannelMappingManager) {
		this.stagingDataChannelMappingManager = stagingDataChannelMappingManager;
	}
}
