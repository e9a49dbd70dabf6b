/*
 * Runs a content update as a server command, guarded by a feature lock and by a state value kept
 * in config that moves from in progress to success, or back to pending on failure. Content files
 * are copied to a temp directory, and their version property is compared with the stored version.
 * Policies are then reinstalled and the read-only rule groups reloaded, the cloud server is added
 * or updated, and hidden settings are synced into the options policy; each step runs only if the
 * one before it succeeded. Between steps the run aborts if the stored state has become delayed
 * start, which init writes when it finds a run still marked in progress. Progress and status go to
 * a server task log entry when a writer is set.
 */
package com.zenrivio.scor.contentupdate.command;

import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.cmd.CommandSpec;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.ScorVisibleCommand;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.Initialize;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.contentupdate.ContentUpdateConstants;
import com.zenrivio.scor.contentupdate.ContentUpdatePolicyInstaller;
import com.zenrivio.scor.contentupdate.util.ContentUpdateUtil;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.servertask.tasksource.ScorInternalTaskTaskSource;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("PMD.GodClass")
public class ContentUpdateCommand extends ScorVisibleCommand implements Initialize
{
	private static final Logger logger = SCLogger.getLogger();
	
	private ConfigLoader configLoader;
	private CommandInvoker commandInvoker;
	
	/**
	 * The entry is created lazily by getTaskLogEntry on the first message, and invokeTask clears
	 * it after each run so the next run opens a fresh entry.
	 */
	private TaskLogWriter taskLogWriter = null;
	private TaskLogEntry taskLogEntry = null;
	
	private RuleGroupService ruleGroupService;
	private ContentUpdatePolicyInstaller contentUpdatePolicyInstaller;
	private ConfigManager configManager;
	private PolicyCommonManager policyCommonManager;
	
	/**
	 * Set only by init, at the moment it switches a leftover in-progress state to delayed start;
	 * static, so every instance shares it.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("MS_CANNOT_BE_FINAL")
	public static long contentUpdateDelayStartTimeStamp;
	
	/**
	 * Returns TRUE when updates are disabled, when the files hold an older version, or after a
	 * full success, and FALSE when the lock is not obtained, when a step reports failure, or when
	 * any exception is caught.
	 */
	public Object invokeTask() throws Exception 
	{
		boolean isContentUpdateSuccessful = false;
		// Read before anything changes, so the failure paths can write it back and the change
		// listing knows where to start.
		int lastUpdatedContentVersion = ScorConfig.lastContentVersion.get();
		
		if (ScorConfig.disableContentUpdate.get())
		{
			logger.info("Solidcore content update is disabled. Not carrying out content update.");
			return Boolean.TRUE;
		}
		
		logger.debug("Going to acquire contentUpdateLock");
		
		// The try/finally sits inside this branch, so the unlock in finally runs only for a lock
		// that was actually obtained.
		if(getLockAndSetStatusToRunning())
		{
			try
			{
				// set content update state = in progress
				getConfigLoader().updateConfigParam(ScorConfig.contentUpdateState.getName(), 
						Integer.toString(ContentUpdateConstants.CONTENT_UPDATE_STATE.IN_PROGRESS.getValue()));
				
				logger.info("Starting Solidcore content update.");
				writeMessageToServerTaskLog("scor.contentUpdate.command.started");
				
				// The stored state is checked before any files are copied, so a run that was
				// switched to delayed start stops here.
				breakOnPluginShutdownOrRaceCondition();
				
				// copy content update files to a temp directory
				logger.debug("Preparing Content Updates Files in Temp Folder");
				String contentFilesDirectory = ContentUpdateUtil.copyContentFilesFromScorConfigToTempDir(getConfigLoader());
				logger.debug("Content Updates Files copied to "+ contentFilesDirectory);
				
				// store the temp directory of content files in Config
				getConfigLoader().updateConfigParam(ScorConfig.contentUpdateTempDirectory.getName(),
						contentFilesDirectory);
				
				writeMessageToServerTaskLog("scor.contentUpdate.command.currentContentVersion", 
						lastUpdatedContentVersion+"");
				
				logger.debug("Getting properties from Content Updates Files");
				Properties contentProps = ContentUpdateUtil.getContentPropertiesFrom(contentFilesDirectory);
				// A missing or non-numeric version property makes parseInt throw
				// NumberFormatException, which the catch below turns into the failure path.
				int newContentVersion = Integer.parseInt(contentProps.getProperty(
								ContentUpdateConstants.CONTENT_UPDATE_VERSION_PROPERTY_STRING));
				
				// Only a strictly older file version is skipped. For example, stored 12 with files
				// at 11 ends here as a success, while stored 12 with files at 12 runs every step
				// again and logs the same-version message.
				if(lastUpdatedContentVersion > newContentVersion)
				{
					logger.info("Content already latest. Trying to update to version "+ newContentVersion
							+" when current version is "+ lastUpdatedContentVersion);
					writeMessageToServerTaskLog("scor.contentUpdate.command.higherVersion", 
							lastUpdatedContentVersion+"", newContentVersion+"");
					
					// no error. update successful
					updateServerTaskLogStatus(0);
					// State becomes success, but the stored version and update time are left as
					// they were.
					getConfigLoader().updateConfigParam(ScorConfig.contentUpdateState.getName(), 
							Integer.toString(ContentUpdateConstants.CONTENT_UPDATE_STATE.SUCCESS.getValue()));
					return Boolean.TRUE;
				}
				else
				{
					// 1st Step: do Rule Groups database updates
					isContentUpdateSuccessful = doRuleGroupsContentUpdate(contentFilesDirectory);
					
					// 2nd step: do GTI cert updates
					if(isContentUpdateSuccessful)
					{
						// The rule-group result gates this step, so a false from the insert skips
						// the cloud server update and the settings sync.
						isContentUpdateSuccessful = doGTICertContentUpdate();
					}
					
					// 3rd step: apply hidden settings
					if(isContentUpdateSuccessful)
					{
						// Returns nothing and signals failure only by throwing, so the flag stays
						// true after it returns.
						syncHiddenSettingsAfterContentUpdate();
					}
					
					if(isContentUpdateSuccessful)
					{
						logger.info("Completed Solidcore content update.");
						updateContentUpdateConfigsForSuccess(newContentVersion);
						
						if(lastUpdatedContentVersion == newContentVersion)// update same version of content
						{
							writeMessageToServerTaskLog("scor.contentUpdate.command.successful.sameVersion", 
									newContentVersion+"");
						}
						else
						{
							writeMessageToServerTaskLog("scor.contentUpdate.command.successful", 
									lastUpdatedContentVersion+"", newContentVersion+"");
						}						
						writeChangesToServerTaskLog(lastUpdatedContentVersion, 
								newContentVersion, contentProps);
						
						// no error. update successful
						updateServerTaskLogStatus(0);
					}
					else
					{
						// mark the update as failed and set content update state back to pending
						writeMessageToServerTaskLog("scor.contentUpdate.command.failed");
						
						// Status 1 marks the task entry as failed, while 0 marks it as successful.
						updateServerTaskLogStatus(1);
						updateContentUpdateConfigsForFailure(lastUpdatedContentVersion);
						return Boolean.FALSE;
					}
				}
			}
			catch(Exception e)
			{
				// Any exception from the steps lands here, including the ScorException from the
				// delayed-start check, and it restores the starting version and sets the state to
				// pending.
				updateContentUpdateConfigsForFailure(lastUpdatedContentVersion);
				
				logger.error("Exception occured while carrying out content update.", e);
				writeMessageToServerTaskLog("scor.contentUpdate.command.failed");
				
				updateServerTaskLogStatus(1);
				
				return Boolean.FALSE;
			}
			finally
			{
				// release lock
				ScorFeatureLocks.CONTENT_UPDATE_LOCK.unlock();
				// The finally also runs on the early returns above, so the lock is released and
				// the log entry closed on every path through the try.
				logger.debug("Released contentUpdateLock");
				
				if(getTaskLogWriter() != null) getTaskLogWriter().closeEntry(getTaskLogEntry());
				// Clearing the entry makes the next invocation start a new log entry instead of
				// reusing a closed one.
				setTaskLogEntry(null);
			}
			
			return Boolean.TRUE;
		}
		
		// Reached when the stored state already says in progress or another holder has the lock;
		// in both cases the state is written as pending.
		logger.debug("Could not acquire contentUpdateLock");
		getConfigLoader().updateConfigParam(ScorConfig.contentUpdateState.getName(), 
				Integer.toString(ContentUpdateConstants.CONTENT_UPDATE_STATE.PENDING.getValue()));
		return Boolean.FALSE;
	}
	
	/**
	 * gets the content update lock and also checks if content update state is in progress 
	 * then the lock cannot be obtained
	 * 
	 * @return boolean 'true' if lock successfully obtained
	 */
	public synchronized Boolean getLockAndSetStatusToRunning()
	{
		// The stored state must parse as an integer, otherwise this throws before any lock is
		// attempted.
		int statusFromDb = Integer.parseInt(getConfigManager().getByName(ScorConfig.contentUpdateState.getName()).getValue());
		
		// An in-progress state blocks the run even when the lock itself is free.
		if(ContentUpdateConstants.CONTENT_UPDATE_STATE.IN_PROGRESS.getValue() == statusFromDb)
		{
			return false;
		}
		
		// tryLock returns at once instead of waiting, so a concurrent run makes this method return
		// false.
		if(ScorFeatureLocks.CONTENT_UPDATE_LOCK.tryLock())
		{
			try
			{
				getConfigLoader().updateConfigParam(ScorConfig.contentUpdateState.getName(), 
						Integer.toString(ContentUpdateConstants.CONTENT_UPDATE_STATE.IN_PROGRESS.getValue()));
			}
			catch(Exception e)
			{
				logger.error("Exception occured while updating contentUpdateState", e);
				// the caller only releases the lock when it was obtained
				ScorFeatureLocks.CONTENT_UPDATE_LOCK.unlock();
				return false;
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Reads the state from the config store on every call rather than using a cached value, so a
	 * change to delayed start written during a run is seen at the next check.
	 */
	private void breakOnPluginShutdownOrRaceCondition() throws Exception
	{
		Integer dbConfigValue = Integer.parseInt(getConfigManager().getByName(ScorConfig.contentUpdateState.getName()).getValue());
		if(ContentUpdateConstants.CONTENT_UPDATE_STATE.DELAY_START.getValue() == dbConfigValue)
		{
			throw new ScorException("Race condition could have occured. So exiting from current command.");
		}
	}
	
	private void updateContentUpdateConfigsForSuccess(int newContentVersion) throws Exception
	{
		// Version and time are written before the state, so success is recorded only after the new
		// version is stored.
		getConfigLoader().updateConfigParam(ScorConfig.lastContentVersion.getName(), Integer.toString(newContentVersion));
		getConfigLoader().updateConfigParam(ScorConfig.lastContentUpdateTime.getName(), System.currentTimeMillis() + "");
		getConfigLoader().updateConfigParam(ScorConfig.contentUpdateState.getName(), 
				Integer.toString(ContentUpdateConstants.CONTENT_UPDATE_STATE.SUCCESS.getValue()));
	}
	
	private void updateContentUpdateConfigsForFailure(int lastContentVersion) throws Exception
	{
		// Writes back the version read at the start of the run, so a partial update leaves the
		// stored version unchanged.
		getConfigLoader().updateConfigParam(ScorConfig.lastContentVersion.getName(), Integer.toString(lastContentVersion));
		getConfigLoader().updateConfigParam(ScorConfig.contentUpdateState.getName(), 
				Integer.toString(ContentUpdateConstants.CONTENT_UPDATE_STATE.PENDING.getValue()));
	}
	
	/**
	 * 1st Step: do Rule Groups database updates
	 */
	private Boolean doRuleGroupsContentUpdate(String contentFilesDirectory) throws Exception
	{
		// Each external step is bracketed by the delayed-start check, so an abort lands between
		// steps and not in the middle of one.
		breakOnPluginShutdownOrRaceCondition();
		
		logger.info("Going to refresh policies.");
		getContentUpdatePolicyInstaller().intallPolicy(getUser());
		
		breakOnPluginShutdownOrRaceCondition();
		
		/*
		 * isFreshInstallation is set to false before the rule group update steps.
		 */
		getConfigLoader().updateConfigParam(ScorConfig.isFreshInstallation.getName(), Boolean.FALSE.toString());
		getRuleGroupService().deleteAllReadOnlyRuleGroupsAndRules();
		
		breakOnPluginShutdownOrRaceCondition();
		
		// The insert command's result alone decides whether this step succeeded.
		return invokeInsertRuleGroupCommand(contentFilesDirectory);
	}
	
	/**
	 * 2nd step: do add/update GTI cert using AddCloudServerCommand 
	 */
	private Boolean doGTICertContentUpdate() throws Exception
	{
		breakOnPluginShutdownOrRaceCondition();
		
		Map<String, Object> params = new HashMap<String, Object>();
		Boolean ret = Boolean.FALSE;
		try
		{
			// The config loader is re-initialized right before the cloud server command is
			// invoked.
			getConfigLoader().init();
			logger.info("Going to add/update cloud server via Add Cloud Server Command.");
			String commandStatus = (String) getCommandInvoker().invoke("scor.cloud.command.AddCloudServerCommand",
	            	params, getUser());
			// equalsIgnoreCase returns false for a null status, so a null result counts as failure
			// instead of throwing.
			ret = "SUCCESS".equalsIgnoreCase(commandStatus);
		}
		catch (Exception e)
		{
			// Wrapping the error sends it to the catch in invokeTask, which records the update as
			// failed.
			throw new ScorException("Add GTI certificate command has failed.", e);
		}
	
		return ret;
	}
	
	/**
	 * 3rd step: apply hidden settings
	 */
	private void syncHiddenSettingsAfterContentUpdate() throws Exception 
	{
		breakOnPluginShutdownOrRaceCondition();
		
		logger.debug("Going to update hidden settings in options policy");
		
		try 
		{
			getPolicyCommonManager().syncAdditionalHiddenSettingsToOptionsPolicy(null);
			// The sync is committed on the current connection; on failure it is rolled back and
			// the error rethrown, so invokeTask records the update as failed.
			getScorConnectionFactory().commitCurrentConnection();
		} 
		catch (Exception e) 
		{
			getScorConnectionFactory().rollbackCurrentConnection();
			logger.error("Exception occured while syncing hidden settings to options policy.."
					+ "settings not synced", e);	
			throw new ScorException("Failed to update hidden settings in options policy.", e);
		}
	}
	
	private void writeChangesToServerTaskLog(int lastUpdatedContentVersion, 
			int newContentVersion, Properties contentProps)
	{
		// Without a writer, nothing is formatted or written.
		if(getTaskLogWriter() == null) return;
		writeMessageToServerTaskLog("scor.contentUpdate.command.successful.changes");
		
		// Lists the change keys for each version after the old one, up to the new one. For
		// example, old 10 and new 12 read solidcore.content.changes.11 and .12; when the versions
		// are equal the loop runs zero times.
		for(int i=lastUpdatedContentVersion + 1; i <= newContentVersion; i++)
		{
			Object changeDescription = contentProps.get("solidcore.content.changes." + Integer.toString(i));
			// A version with no change property is skipped silently.
			if(changeDescription != null)
			{
				List<String> changeList = ContentUpdateUtil.getChangeStringListFrom((String)changeDescription, 
						getResource(), getLocale());
				
				for(String changeMessage: changeList)
				{
					getTaskLogWriter().addMessage(getTaskLogEntry(), 
							6, changeMessage);
				}
			}
		}
	}
	
	/**
	 * call insert rule group command. path to content sql files is passed as parameter to command
	 */
	private boolean invokeInsertRuleGroupCommand(String contentFilesDirectory) throws Exception
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// The command reads the copied SQL files from this directory.
		params.put("sqlDirectory", contentFilesDirectory);
		
		boolean ret = Boolean.FALSE;
		try
		{
			logger.info("Going to invoke Insert Rule Group Command.");
			// The command's result is cast to Boolean, so any other result type throws
			// ClassCastException, which the catch below wraps like any other failure.
			ret = (Boolean) getCommandInvoker().invoke("scor.rulegroup.command.InsertRuleGroupCommand",
	            	params, getUser());
		}
		catch (Exception e)
		{
			ret = Boolean.FALSE;
			throw new ScorException("Insert Rule Group Command failed.", e);
		}
	
		return ret;
	}
	
	/**
	 * Writes a localized message to the server task log, if a task log writer is set.
	 */
	private void writeMessageToServerTaskLog(String key, Object... params)
	{
		if(getTaskLogWriter() == null) return;
		
		// The message key is looked up in the resource bundle for the current locale, and the
		// params are filled into it.
		String message = getResource().formatString(key, getLocale(), params);
	
		getTaskLogWriter().addMessage(getTaskLogEntry(), 
				6, message);
	}
	
	private void updateServerTaskLogStatus(int status)
	{
		// Without a writer, as for messages, the status is dropped.
		if(getTaskLogWriter() == null) return;
		
		getTaskLogWriter().updateStatus(getTaskLogEntry(), status);
	}
	
	private TaskLogEntry getTaskLogEntry()
	{
		// Uses the writer without a null check, so every caller first checks that a writer is set.
		if(taskLogEntry == null)
		{
			String taskName = getResource().formatString("scor.contentUpdate.command.taskName", getLocale(), new Object[0]);
			TaskInfo taskInfo = new TaskInfo(taskName, ScorInternalTaskTaskSource.SCOR_INTERNAL_TASK_TASK_SOURCE_ID);
			taskLogEntry = getTaskLogWriter().startNewEntry(taskInfo, 10, getUser());
		}
		
		return taskLogEntry;
	}
	
	public boolean authorizeUser() throws URISyntaxException 
	{
		// Only admin users are authorized to run the command.
		return user.getAdmin();
	}
	
	public String getDisplayName()
	{
		return ScorUtilities.getMsg(this.getResource(), getLocale(), ContentUpdateConstants.KEY_CONTENT_UPDATE_COMMAND_DISPLAY_NAME);
	}
	
	protected CommandSpec createSpec() 
	{
		CommandSpec spec = new CommandSpec("scor.contentUpdate.command");
        spec.setName("scor.contentUpdate.command");
        spec.setResource(getResource());
        return spec;
	}
	
	@Override
	public String getStatusMessage() 
	{
		return null;
	}

	public ConfigLoader getConfigLoader() 
	{
		return configLoader;
	}

	public void setConfigLoader(ConfigLoader configLoader) 
	{
		this.configLoader = configLoader;
	}

	public CommandInvoker getCommandInvoker()
	{
		return commandInvoker;
	}

	public void setCommandInvoker(CommandInvoker commandInvoker)
	{
		this.commandInvoker = commandInvoker;
	}

	public TaskLogWriter getTaskLogWriter() 
	{
		return taskLogWriter;
	}

	public void setTaskLogWriter(TaskLogWriter taskLogWriter) 
	{
		this.taskLogWriter = taskLogWriter;
	}

	public void setTaskLogEntry(TaskLogEntry taskLogEntry) 
	{
		this.taskLogEntry = taskLogEntry;
	}

	public RuleGroupService getRuleGroupService() 
	{
		return ruleGroupService;
	}

	public void setRuleGroupService(RuleGroupService ruleGroupService) 
	{
		this.ruleGroupService = ruleGroupService;
	}

	public ContentUpdatePolicyInstaller getContentUpdatePolicyInstaller() 
	{
		return contentUpdatePolicyInstaller;
	}

	public void setContentUpdatePolicyInstaller(
			ContentUpdatePolicyInstaller contentUpdatePolicyInstaller)
	{
		this.contentUpdatePolicyInstaller = contentUpdatePolicyInstaller;
	}

	public ConfigManager getConfigManager() 
	{
		return configManager;
	}

	public void setConfigManager(ConfigManager configManager) 
	{
		this.configManager = configManager;
	}

	public PolicyCommonManager getPolicyCommonManager() 
	{
		return policyCommonManager;
	}

	public void setPolicyCommonManager(PolicyCommonManager policyCommonManager) 
	{
		this.policyCommonManager = policyCommonManager;
	}

	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
	public void init()
	{
		// An in-progress state at init means the last run never reached its finally, for example
		// because the process stopped mid-update.
		if(ContentUpdateConstants.CONTENT_UPDATE_STATE.IN_PROGRESS.getValue() == 
				Integer.parseInt(getConfigManager().getByName(ScorConfig.contentUpdateState.getName()).getValue()))
		{
			try
			{
				logger.debug("Content Update was in progress when plugin closed down."
						+ " Setting Content update task for delayed start.");
				getConfigLoader().updateConfigParam(ScorConfig.contentUpdateState.getName(), 
						Integer.toString(ContentUpdateConstants.CONTENT_UPDATE_STATE.DELAY_START.getValue()));
				// The timestamp is set only after the state write succeeds, because it follows
				// that write inside the same try.
				contentUpdateDelayStartTimeStamp = System.currentTimeMillis();
			}
			catch(Exception e)
			{
				// A failure here is only logged, and the state stays in progress, so later runs
				// are refused by getLockAndSetStatusToRunning.
				logger.error("Exception occured while updating reRunContentUpdate config", e);
			}
		}
	}
}
