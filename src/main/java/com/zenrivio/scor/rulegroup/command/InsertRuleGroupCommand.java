/*
 * Loads rule groups as a remotely invocable command that only administrators may run. invokeTask
 * runs its steps in a fixed order. On a fresh installation it first syncs hidden settings into the
 * options policy. It then executes and deletes the SQL files in sqlDirectory and adds the
 * preshipped group associations. Next it removes non-existent rule groups from policies and syncs
 * every rule group. Only then does it set the config parameter isRuleGroupSyncCompleted to true.
 * isStopped is checked between phases and aborts with a ScorException, leaving later phases
 * undone.
 */
package com.zenrivio.scor.rulegroup.command;

import com.zenrivio.orion.core.cmd.remote.RemoteInvocationSensitive;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;

import java.io.File;
import java.net.URISyntaxException;

import org.apache.log4j.Logger;

/**
 * Executes the pending rule sql files, populates the rule group user
 * associations and synchronizes all rule groups to the policies.
 */
@SuppressWarnings("serial")
public class InsertRuleGroupCommand extends ScorCommand implements RemoteInvocationSensitive
{
	
	// ~ Static Fields/Initializers ============================================

	private static final Logger    logger = SCLogger.getLogger();
	
	
	// ~ Instance Fields ======================================================

	private ConfigLoader           configLoader;

	private RuleGroupManager       ruleGroupManager = null;

	private PolicyCommonManager    policyCommonManager;

	// location of sql files
    private String sqlDirectory;
	
	// ~ Methods ==============================================================

	@Override
	public Object invokeTask() throws Exception
	{
		// The logged elapsed time stops after the group sync, before the config update.
		long t1 = System.currentTimeMillis();
						
		if (ScorConfig.isFreshInstallation.get())
		{
			// Failures are caught and rolled back inside, so a failed hidden-settings sync does
			// not stop the rule load.
			syncHiddenSettingsToOptionsPolicy();
		}
		
		logger.debug("Start populateDbWithRules method");
		populateDbWithRules();
		logger.debug("End populateDbWithRules method");

		// update users and adminstrators info for preshipped rules into DB
		try
		{
			logger.info("Populating Rule Group User Association in database");

			if (isStopped())
			{
				throw new ScorException("InsertRuleGroupCommand has failed as plugin is shutdown.");
			}

			populateRuleGroupUserAssoc();

		}
		catch (Exception ex)
		{
			// Wraps every failure here, including the ScorException thrown by the stop check.
			throw new ScorException("Exception while populating Rule Group User Association in database", ex);
		}
		
		// Runs outside any try, so its exceptions propagate unwrapped.
		getRuleGroupManager().removeNonExistentRuleGroupsFromPolicies();

		//synchronize all rulegroups to policy
		if (!syncGroups())
		{
			logger.debug("Rule Group Sync has failed.");
			// Returns without setting isRuleGroupSyncCompleted to true, so it stays false if SQL
			// files ran in this invocation.
			return Boolean.FALSE;
		}
		
		logger.debug("Insert Groups command completed. Time taken(ms)= " + (System.currentTimeMillis() - t1));

		try
		{
			logger.info("Setting Rule Group Sync status to true");
			getConfigLoader().updateConfigParam("isRuleGroupSyncCompleted", "true");
		}
		catch (Exception ex)
		{
			throw new ScorException("Exception occurred while updating configs after rules update and sync", ex);
		}
		
		if (isStopped())
		{
			throw new ScorException("InsertRuleGroupCommand has failed as plugin is shutdown.");
		}
		
		return Boolean.TRUE;

	}

	private void syncHiddenSettingsToOptionsPolicy()
    {
		logger.debug("Going to update hidden settings (GTI) in options policy");
		
		try
		{
		
			getPolicyCommonManager().syncAdditionalHiddenSettingsToOptionsPolicy(null);
			
			getScorConnectionFactory().commitCurrentConnection();
		}
		catch(Exception e)
		{
			getScorConnectionFactory().rollbackCurrentConnection();
			
			logger.error("Exception occured while syncing hidden settings to options " +
					"policy..settings not synced", e);
		}		
    }

	/**
	 * Executes the sql files found in the sql directory against the database
	 * and deletes them afterwards. The rule group sync status is set to false
	 * before the files are executed.
	 */
	private void populateDbWithRules()
	{
        logger.debug("Getting sql files from " + getSqlDirectory());
        // new File(null) throws NullPointerException, so sqlDirectory must be set before
        // invokeTask.
        File f = new File(getSqlDirectory());
        // A missing directory or an empty listing returns without touching the sync flag.
        if (!f.exists() || !f.isDirectory())
        {
        	logger.debug("Dir " + f.getAbsolutePath() + " doesn't exits");
        	return;
        }

        File[] fileList = f.listFiles();
        if (fileList == null || fileList.length == 0) 
        {
            logger.debug("No files found in folder");
            return;
        }

		try
		{
			logger.info("Setting Rule Group Sync status to false");
			// Cleared before any SQL runs, so an aborted run leaves the flag false until a later
			// run reaches the update in invokeTask.
			getConfigLoader().updateConfigParam("isRuleGroupSyncCompleted", "false");
		}
		catch (Exception ex)
		{
			throw new ScorException("Exception occurred while setting Rule Group sync status to false", ex);
		}

        for (File file: fileList) 
        {
			if (isStopped())
			{
				throw new ScorException("InsertRuleGroupCommand has failed as plugin is shutdown.");
			}

            // Execute the sql file here..
            if (file.getName().endsWith("sql"))
            {
                logger.debug("Dumping SQL from " +  file.getName() + " into DB");
                boolean executionResult = ScorDatabaseUtils.executeFileContent(getConnection(), file);
                if(!executionResult) 
                {
                	// Throwing here skips the delete loop, so every file remains in the directory,
                	// including those already committed.
                	getScorConnectionFactory().rollbackCurrentConnection();
                    logger.error("failed to execute the sql file" + file.getName());
                    throw new ScorException(ScorReturnCodes.UNCLASSIFIED_DB_ERROR);
                } 
                getScorConnectionFactory().commitCurrentConnection();
                logger.debug("successfully executed sql file " + file.getName());
            }
        }

        logger.debug("Start Delete of sql files already processed");
        
        // Now delete the sql files as they are run already.
		for (File file : fileList)
		{
			try
			{
				if (file.getName().endsWith("sql"))
				{
					// File.delete signals failure by returning false, so the catch only sees
					// runtime exceptions such as SecurityException.
					file.delete();
				}
			}
			catch (Exception e)
			{
				logger.warn("Unable to delete file: " + file.getName() + ". Reason: " + e.getMessage(), e);
			}
		}
        logger.debug("End Delete of sql files already processed");
	}
	

	/**
	 * Populate Rule groups user association in database.
	 */
	private void populateRuleGroupUserAssoc()
    {

		// Add pre-shipped ReadOnly Rule groups and assign to admins
		ruleGroupManager.addReadOnlyRuleGroupsAndAdminAssocsInDB();

		// Assign users to pre-shipped editable rule groups
		ruleGroupManager.addUserAssocsForPreshippedEditableRuleGroups();
		// Commit transaction
		getScorConnectionFactory().commitCurrentConnection();
		
    }

	/**
	 * Commits on a true sync status and rolls back on false. Any exception, including the stop
	 * check's, is rewrapped in a ScorException. The caller unboxes the returned Boolean.
	 */
	Boolean syncGroups() throws Exception
	{
		Boolean syncStatus = false;
		try
		{
			if (isStopped())
			{
				throw new ScorException("InsertRuleGroupCommand has failed as plugin is shutdown.");
			}

			// Synchronize the values to policy for all policies
			syncStatus = getRuleGroupManager().syncAllRuleGroupsToPolicies(getUser());

			if (syncStatus)
			{
				getScorConnectionFactory().commitCurrentConnection();
				logger.info("group sync success");
			}
			else
			{

				getScorConnectionFactory().rollbackCurrentConnection();
				syncStatus = false;
				logger.info("group sync failure");
			}

			return syncStatus;
		}
		catch (Exception e)
		{
			logger.error("Sync failure.", e);
			throw new ScorException(e);
		}
	}

	public boolean authorizeUser() throws URISyntaxException
	{
		// Restricts the command to administrator users.
		return user.getAdmin();
	}

	public String getDescription()
	{
		return ScorUtilities.getMsg(this.getResource(), this.getLocale(), "scor.command.insertRuleGroup.description");
	}

	public String getDisplayName()
	{
		return ScorUtilities.getMsg(this.getResource(), this.getLocale(), "scor.command.insertRuleGroup.displayName");
	}

	/* 
	 * @see com.zenrivio.orion.core.cmd.remote.RemoteInvocationSensitive#isRemoteInvocationAllowed()
	 */
	public boolean isRemoteInvocationAllowed()
	{
		return true;
	}
	
	// ~ Getters/Setters ======================================================

	public ConfigLoader getConfigLoader()
	{
		return configLoader;
	}

	public void setConfigLoader(ConfigLoader configLoader)
	{
		this.configLoader = configLoader;
	}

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


	public PolicyCommonManager getPolicyCommonManager()
	{
		return policyCommonManager;
	}

	public void setPolicyCommonManager(PolicyCommonManager policyCommonManager)
	{
		this.policyCommonManager = policyCommonManager;
	}


    public String getSqlDirectory() {
        return sqlDirectory;
    }

    public void setSqlDirectory(String sqlDirectory) {
        this.sqlDirectory = sqlDirectory;
    }
}
