/*
 * Runs as a scheduled internal task that moves a content update along through a state value kept
 * in configuration. Each run reads contentUpdateState. If the state is delayed start and at least
 * ten minutes have passed since the timestamp held by ContentUpdateCommand, the state becomes
 * pending. If the state is then pending, the content update command is invoked as the system user,
 * and a true result sets the state to success. The four collaborators must be injected through the
 * setters before the scheduler calls runTask.
 */
package com.zenrivio.scor.contentupdate.internalTask;

import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.contentupdate.ContentUpdateConstants;
import com.zenrivio.scor.contentupdate.command.ContentUpdateCommand;
import com.zenrivio.scor.exception.ScorException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ContentUpdateInternalTask extends ScorInternalTask {
	private static final Logger logger = SCLogger.getLogger();
    private CommandInvoker commandInvoker;
    private UserLoader userLoader;
    private ConfigLoader configLoader;
    private ConfigManager configManager;
    
	@Override
	public void runTask() throws Exception {     		
		boolean result = false; 
		logger.debug("Starting Content update task");
		
		// The stored state is parsed with Integer.parseInt, so a non-numeric config value throws
		// NumberFormatException out of runTask.
		if(ContentUpdateConstants.CONTENT_UPDATE_STATE.DELAY_START.getValue() == Integer.parseInt
				(getConfigManager().getByName(ScorConfig.contentUpdateState.getName()).getValue())){
			//Compare the timestamps to see if 10 minutes has elapsed
			long delayStartTimeStamp = ContentUpdateCommand.contentUpdateDelayStartTimeStamp; 
			long currentTime = System.currentTimeMillis();
			// Whole minutes, truncated by integer division: 599,999 ms elapsed gives 9 and the run
			// returns, while 600,000 ms gives 10 and the state is promoted.
			int timeLapseInMinutes = (int)((currentTime - delayStartTimeStamp) / (1000l*60));
			// Returning here leaves the state at delayed start, so a later scheduled run repeats
			// this check.
			if(timeLapseInMinutes < 10){
				logger.debug("Inconsistent state was encountered. Content Update command will be invoked in next task schedule.");
				return;
			}
			// The pending check below reads the state again through the config manager instead of
			// reusing the value read above.
			getConfigLoader().updateConfigParam(ScorConfig.contentUpdateState.getName(), 
					Integer.toString(ContentUpdateConstants.CONTENT_UPDATE_STATE.PENDING.getValue()));
			
		}
		//if Pending status then run the command again
		if(ContentUpdateConstants.CONTENT_UPDATE_STATE.PENDING.getValue() == Integer.parseInt
				(getConfigManager().getByName(ScorConfig.contentUpdateState.getName()).getValue())){
			logger.debug("Content Update command will be re-run");
			result = invokeContentUpdateCommand();
			// A false result leaves the state pending, so each later run invokes the command again
			// until one returns true.
			if(result){
				logger.debug("Content update command was successful. Setting status to Success.");
				getConfigLoader().updateConfigParam(ScorConfig.contentUpdateState.getName(), 
						Integer.toString(ContentUpdateConstants.CONTENT_UPDATE_STATE.SUCCESS.getValue()));				
			}
		}
		else {
			logger.debug("Content Update command will not be invoked as status is not pending.");	
		}		
	}

	/**
	 * Invokes the command registered as scor.contentUpdate.command with an empty parameter map. A
	 * CommandException is logged and rethrown wrapped in ScorException, so runTask ends without
	 * touching the state.
	 */
	private boolean invokeContentUpdateCommand(){
		Map<String, Object> params = new HashMap<String, Object>();
		boolean ret = false;
		try {
			ret = (Boolean) getCommandInvoker().invoke("scor.contentUpdate.command", params, userLoader.getSystemUser());
		} 
		catch (CommandException e) {
			logger.error("Content Update Command failed", e);
			throw new ScorException("Exception occured in ContentUpdateCommand",e);
		}

		return ret;
	}
	
	/**
	 * Read from ScorConfig each time it is asked for and counted in seconds, the unit getTimeUnit
	 * returns; getWaitInterval works the same way.
	 */
	public long getInitialDelay() {
		return ScorConfig.contentUpdateInternalTaskWaitInitialDelayInSeconds.get().intValue();
	}

	public TimeUnit getTimeUnit() {
		return TimeUnit.SECONDS;
	}

	public InternalTask.Type getType() {
		return InternalTask.Type.TYPE_FIXED_DELAY;
	}

	@Override
	public String getUID() {
		// The fully qualified class name, so every instance of this task reports the same UID.
		return this.getClass().getName();
	}

	public long getWaitInterval() {
		return ScorConfig.contentUpdateInternalTaskWaitIntervalInSeconds.get().intValue();
	}
	
	public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}
	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}

	@Override
	public UserLoader getUserLoader() {
		return userLoader;
	}
	@Override
	public void setUserLoader(UserLoader userLoader) {
		this.userLoader = userLoader;
	}
	public ConfigLoader getConfigLoader() {
		return configLoader;
	}
	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}
	
}
