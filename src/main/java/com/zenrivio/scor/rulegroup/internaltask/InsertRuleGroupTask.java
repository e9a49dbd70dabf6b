/*
 * Scheduled task that, once the stored content-update state is SUCCESS and the shared
 * content-update lock is free, either loads newer shipped rule-group content or, when the shipped
 * version is not newer, prunes and re-syncs rule groups to policies. runTask copies the content
 * files to a temp directory, reads the shipped version from their properties and compares it with
 * the stored lastContentVersion. A newer version deletes the read-only groups and runs
 * InsertRuleGroupCommand on that directory; anything else runs syncGroups. Progress is kept in
 * config params, so one run loads the content and a later run, finding the versions equal, does
 * the sync and sets isRuleGroupSyncCompleted, after which every run returns at once. destroy
 * raises a shutdown flag on RuleGroupSyncCommand when the bean is disposed.
 */
package com.zenrivio.scor.rulegroup.internaltask;

import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.contentupdate.ContentUpdateConstants;
import com.zenrivio.scor.contentupdate.util.ContentUpdateUtil;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.rulegroup.command.RuleGroupSyncCommand;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;

public class InsertRuleGroupTask extends ScorInternalTask implements DisposableBean
{
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Stays null until setRuleGroupManager is called, and runTask and syncGroups use it without a
     * null check, so injection must happen before the first scheduled run.
     */
    private RuleGroupManager ruleGroupManager = null;

    private PolicyCommonManager policyCommonManager;

    private CommandInvoker commandInvoker;

    private UserLoader userLoader;

    private RuleGroupService ruleGroupService;

    private ConfigLoader configLoader;

    private ConfigManager configManager;

    @Override
    public void runTask() throws Exception
    {
        boolean result = false;
        logger.debug("Starting Insert Groups Task");
        logger.debug("Going to acquire contentUpdateLock");
        // The lock is tried only when the stored state parses to SUCCESS, because &&
        // short-circuits, so the else branch logs the same message whether the state differed or
        // the lock was busy. A non-numeric state makes parseInt throw here, before any lock is
        // held.
        if( (ContentUpdateConstants.CONTENT_UPDATE_STATE.SUCCESS.getValue() == Integer.parseInt(getConfigManager().getByName(ScorConfig.contentUpdateState.getName()).getValue())) &&
        	ScorFeatureLocks.CONTENT_UPDATE_LOCK.tryLock()  )
        {
            // Every exit from this try, the early returns included, passes through the finally
            // below, which releases the lock taken in the condition.
            try
            {
            	// Once a sync has completed, later runs stop here without copying files or
            	// touching versions.
            	if((boolean)ScorConfig.isRuleGroupSyncCompleted.get())
            	{
            		logger.debug("Rule Group Sync is completed.");
            		return;
            	}
            	
           		// This is the stored version before any update, and it is also the value written
           		// back if the insert fails.
           		int lastUpdatedContentVersion = (int) ScorConfig.lastContentVersion.get();
                logger.debug("Preparing Content Updates Files in Temp Folder");
                String contentFilesDirectory = ContentUpdateUtil.copyContentFilesFromScorConfigToTempDir(configLoader);
                logger.debug("Content Updates Files copied to "+contentFilesDirectory);

                logger.debug("Getting properties from Content Updates Files");
                Properties contentProps = ContentUpdateUtil.getContentPropertiesFrom(contentFilesDirectory);
                // The temp directory is recorded before the version check, so it is set on the
                // sync-only path too.
                getConfigLoader().updateConfigParam(ScorConfig.contentUpdateTempDirectory.getName(), contentFilesDirectory);

                // If the solidcore.content.version property is missing, parseInt throws
                // NumberFormatException, which the outer catch wraps in ScorException.
                int newContentVersion = Integer.parseInt(contentProps.getProperty("solidcore.content.version"));
                
                // Only a strictly newer version reloads content. Stored 5 with shipped 6 takes
                // this branch, while 6 with 6, or 7 with 6, falls to the sync-only branch.
                if(lastUpdatedContentVersion < newContentVersion)
                {
                	// Read-only groups are removed before the command inserts the shipped ones.
                	// The failure path below only writes the old version back.
                	getRuleGroupService().deleteAllReadOnlyRuleGroupsAndRules();
                	
                	logger.debug("Invoking InsertRuleGroupCommand using Content Files already copied to "+contentFilesDirectory);
                	result = invokeInsertRuleGroupCommand(contentFilesDirectory);
                	
                	if(result == false)
                	{
                		updateContentUpdateConfigsForFailure(lastUpdatedContentVersion);
                		logger.error("Insert Rule Group task failed");
                		return;
                	}
                
	                // Records the new version and the current time but leaves
	                // isRuleGroupSyncCompleted as it was, so a later run with equal versions
	                // performs the sync.
	                updateContentUpdateConfigsForSuccess(newContentVersion);
	                logger.debug("Insert Rule Group task is complete.");
                } else {
                	
                	logger.debug("Rule Group content already latest. Trying to update to version " + newContentVersion  + " when current version is " + lastUpdatedContentVersion);
                	logger.debug("Will carry out rule group sync only.");
                	
                    try
                    {
                        // Align rule group associations with policies before syncing.
                        getRuleGroupManager().removeNonExistentRuleGroupsFromPolicies();
					
                	    // False means the manager reported failure and syncGroups has already
                	    // rolled back. The flag stays unset, so the next run with equal versions
                	    // tries the sync again.
                	    if(!syncGroups())
                	    {
                		 logger.debug("Rule Group Sync has failed.");
                		return;
                	    }
                	    
                    	logger.debug("Rule group sync completed. Setting Rule group sync status to true.");
                		// Once this is true, the check at the top of the try ends every later run
                		// early.
                		getConfigLoader().updateConfigParam("isRuleGroupSyncCompleted", "true");
                		
                    }
                    catch (Exception ex)
                    {
                        // ScorException is unchecked here (the helpers throw it without declaring
                        // it), so the outer catch wraps this one once more.
                        throw new ScorException("Exception occurred while updating configs after rules update and sync", ex);       			
                    }
                	return;
                }
            }
            catch (Exception ex)
            {
                // The lock is still released by the finally after this throw.
                throw new ScorException("Exception occurred in InsertRuleGroupTask.", ex);
            }

            finally
            {
            	// Runs only when tryLock succeeded, because the whole try sits inside the branch
            	// that took the lock.
            	ScorFeatureLocks.CONTENT_UPDATE_LOCK.unlock();
                logger.debug("Released contentUpdateLock");
            }
        }
        else
        {
            logger.debug("Could not acquire contentUpdateLock");
        }
    }

    /**
     * Invoking InsertRuleGroupCommand
     * 
     * @return the result returned by the command
     */
    private boolean invokeInsertRuleGroupCommand(final String sqlDir)
    {
        // The temp directory is passed to the command under the key sqlDirectory, and the command
        // runs as the system user rather than the task's user.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sqlDirectory", sqlDir);

        boolean ret = false;

        try
        {
            // False can come only from the command's own return value, because a CommandException
            // is rethrown below instead of being turned into false.
            ret = (boolean) getCommandInvoker().invoke("scor.rulegroup.command.InsertRuleGroupCommand", params,
                    userLoader.getSystemUser());
        }
        catch (CommandException e)
        {
            logger.error("Insert Rule Group Command failed", e);
            ret = false;
            // Callers see an exception, not false, when the invocation itself fails.
            throw new ScorException("Exception occured in InsertRuleGroupCommand", e);
        }

        return ret;
    }
    
    /**
     * Returns true after committing and false after rolling back. Every exception, the shutdown
     * check included, is logged and rethrown as ScorException, so false never stands for an error.
     */
    Boolean syncGroups() throws Exception 
    {
    	Boolean syncStatus = false;
    	try
    	{
    		// isStopped is checked once, before the sync starts. The ScorException thrown here is
    		// caught by this method's own catch and wrapped again.
    		if( isStopped() ){
    			throw new ScorException("Insert Rule Group task has failed as plugin is shutdown.");
    		}
    		
            // Sync the policies
            syncStatus = getRuleGroupManager().syncAllRuleGroupsToPolicies(getUser());

            // Handle transactions and return result
            if (syncStatus)
            {
            	// The manager's changes on the current connection are committed only when it
            	// reports success; otherwise the else branch rolls them back.
            	getScorConnectionFactory().commitCurrentConnection();
                
                logger.info("group sync success");
            }
            else
            {
          	getScorConnectionFactory().rollbackCurrentConnection();  
                syncStatus = false;

                logger.info("group sync failure");
            }
        
        }catch(Exception e){
        	logger.error("Sync failure.",e);
        	throw new ScorException(e);
        }
    	return syncStatus;
    }
    	

    /**
     * Updating Last Content Version and Last update Time after Successful Content Update
     * 
     * @param newContentVersion
     * @throws Exception 
     */
    private void updateContentUpdateConfigsForSuccess(int newContentVersion) throws Exception
    {
        // The update time is stored as epoch milliseconds in string form.
        getConfigLoader().updateConfigParam(ScorConfig.lastContentVersion.getName(), Integer.toString(newContentVersion));
        getConfigLoader().updateConfigParam(ScorConfig.lastContentUpdateTime.getName(), System.currentTimeMillis() + "");
    }
    
    /**
     * Restoring Last Content Version after Failed Content Update
     * 
     * @param lastContentVersion
     * @throws Exception 
     */
    private void updateContentUpdateConfigsForFailure(int lastContentVersion) throws Exception
    {
        // Writes back the version read at the start of runTask, so the stored value ends
        // unchanged; for example, 5 stays 5 after a failed load of 6.
        getConfigLoader().updateConfigParam(ScorConfig.lastContentVersion.getName(), Integer.toString(lastContentVersion));
    }
    
    public long getInitialDelay()
    {
        // The config value is cast to int and widened to long, and getTimeUnit makes it seconds.
        return (int) ScorConfig.insertRuleGroupTaskInitialDelayInSeconds.get();
    }

    public TimeUnit getTimeUnit()
    {
        return TimeUnit.SECONDS;
    }

    public InternalTask.Type getType()
    {
        // With a fixed-delay task, the value from getWaitInterval, in the unit from getTimeUnit,
        // sets the pause between runs.
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    @Override
    public String getUID()
    {
        // The fully qualified class name gives one id per task class.
        return this.getClass().getName();
    }

    public long getWaitInterval()
    {
        return (int) ScorConfig.insertRuleGroupTaskWaitIntervalInSeconds.get();
    }
    
    @Override 
    public void destroy() throws Exception
    {
    	logger.info("Destroy called for InsertGroupsTask during plugin shutdown.");
    	// Spring calls destroy when it disposes the bean. The flag is set through a static setter
    	// on RuleGroupSyncCommand, not on this task.
    	RuleGroupSyncCommand.setShutdownPlugin(true);
    }

    //Setters and Getters

    /**
     * @return the ruleGroupManager
     */
    public RuleGroupManager getRuleGroupManager()
    {
        return ruleGroupManager;
    }

    /**
     * @param ruleGroupManager the ruleGroupManager to set
     */
    public void setRuleGroupManager(RuleGroupManager ruleGroupManager)
    {
        this.ruleGroupManager = ruleGroupManager;
    }

    /**
     * @return the policyCommonManager
     */
    public PolicyCommonManager getPolicyCommonManager()
    {
        return policyCommonManager;
    }

    /**
     * @param policyCommonManager the policyCommonManager to set
     */
    public void setPolicyCommonManager(PolicyCommonManager policyCommonManager)
    {
        this.policyCommonManager = policyCommonManager;
    }

    /**
     * @return the commandInvoker
     */
    public CommandInvoker getCommandInvoker()
    {
        return commandInvoker;
    }

    /**
     * @param commandInvoker the commandInvoker to set
     */
    public void setCommandInvoker(CommandInvoker commandInvoker)
    {
        this.commandInvoker = commandInvoker;
    }

    /**
     * @return the userLoader
     */
    @Override
    public UserLoader getUserLoader()
    {
        return userLoader;
    }

    /**
     * @param userLoader the userLoader to set
     */
    @Override
    public void setUserLoader(UserLoader userLoader)
    {
        this.userLoader = userLoader;
    }
    
    /**
	 * @return the ruleGroupService
	 */
	public RuleGroupService getRuleGroupService()
	{
		return ruleGroupService;
	}

	/**
	 * @param ruleGroupService the ruleGroupService to set
	 */
	public void setRuleGroupService(RuleGroupService ruleGroupService)
	{
		this.ruleGroupService = ruleGroupService;
	}

    /**
     * @return the configLoader
     */
    public ConfigLoader getConfigLoader() {
        return configLoader;
    }

    /**
     * @param configLoader the configLoader to set
     */
    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    /**
     * @return the configManager
     */
    public ConfigManager getConfigManager() {

        return configManager;
    }

    /**
     * @param configManager the configManager to set
     */
    public void setConfigManager(ConfigManager configManager) {

        this.configManager = configManager;
    }


}
