/*
 * Runs an AD group synchronization as a server task, either for every rule group or for a
 * comma-separated list of rule group ids, and hands the actual work to ADGroupSyncTaskHelper.
 * invokeTask writes start messages to a task log entry that is created on first use. It then runs
 * the sync under a class-wide lock, either blocking or with a single tryLock depending on
 * waitForLock. Finally it records a success, failure or terminated status and closes the entry.
 * Because the lock is static, at most one sync runs at a time across all instances in the JVM.
 * taskLogWriter and the helper must be injected before invokeTask; ruleGroupManager is used only
 * by the per-rule-group command.
 */
package com.zenrivio.scor.activedirectory.command;

import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.activedirectory.ADConstants;
import com.zenrivio.scor.activedirectory.internaltask.ADGroupSyncTaskHelper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import com.zenrivio.scor.servertask.tasksource.ScorInternalTaskTaskSource;

/**
 * Implementation of AD Groups sync command. This class supports 2 task(command) types.
 * 
 * 1. Synchronize AD groups for all rule groups.
 * 2. Synchronize AD groups for the given rule groups.
 */

public class ADGroupsSyncCommand extends ScorCommand
{
  private static final Logger logger = Logger.getLogger(ADGroupsSyncCommand.class);
  
  private String cmdType;
  
  /**
   * Comma-separated ids, parsed by CommonUtilities.commaSepStringToList; null means unset and
   * makes the per-rule-group command fail.
   */
  private String ruleGroupIds = null;
  
  /**
   * Kept as text: only "true", ignoring case, makes the command block for the lock; any other
   * value, including null, uses a single tryLock.
   */
  private String waitForLock = "true";
  
  private boolean ruleGroupHasChanges = false;
  
  private ADGroupSyncTaskHelper adGroupSyncTaskHelper;
  
  private TaskLogWriter taskLogWriter = null;
  
  private RuleGroupManager ruleGroupManager = null;
  
  /**
   * Static, so it is shared by every instance of the command.
   */
  private static final Lock adSyncLock = new ReentrantLock();
  
  /**
   * Starts at -1; set to 0 on success, 1 on failure and 2 when the non-waiting path finds the lock
   * busy, then passed to updateStatus.
   */
  private int taskStatus = -1;
  
  /**
   * Created lazily by getTaskLogEntry and cached, so every message of one run lands in the same
   * entry.
   */
  private TaskLogEntry taskLogEntry = null;
  
  @Override
  public boolean authorizeUser() throws URISyntaxException
  {
    if (user == null)  
    {
      logger.debug("Null value encountered for user. Not allowed to execute command.");
      
      return false;
    }
    
    // Both permissions are required; either one alone is rejected.
    if (ScorPermissionValidationHelper.isUserAllowedToEditRuleGroups(user) && ScorPermissionValidationHelper.isUserAWLPolicyAdmin(user)) 
    {
      setUser(user);
      return true;
    }
    logger.debug("ADGroup sync command invoked from an unauthorized user. Not allowed to execute command.");
    
    return false;
  }
  
	public String getDescription() 
	{
		return ScorUtilities.getMsg(getResource(), getLocale(), ADConstants.KEY_AD_GROUPS_SYNC_COMMAND_DESCRIPTION);
	}

	@Override
	public String getDisplayName() 
	{
		return ScorUtilities.getMsg(getResource(), getLocale(), ADConstants.KEY_AD_GROUPS_SYNC_COMMAND_DISPLAY_NAME);
	}
  
  @Override
  public Object invokeTask() throws Exception
  {
    Boolean ret = Boolean.TRUE; 
    try {
      logger.info("ADGroupsSyncCommand called with " + getParametersStr());
      if(isSyncAdGroupsForRuleGroup())
      {
        writeMessageToServerTaskLog("scor.command.adGroupSync.startedForRuleGroups");
        logRuleGroupsToLog();
      }
      else
      {
        writeMessageToServerTaskLog("scor.command.adGroupSync.startedForAllRuleGroups");
      }
      try
      {
        if(getWaitForLockBool())
        {
          ret = invokeWithWaitForLock();
        }
        else
        {
          ret = invokeWithoutWaitForLock();
        }
      }
      
      catch (Exception e) 
      {
        ret = Boolean.FALSE;
        logger.error("Ad sync task failed " + getParametersStr(), e);
      }
      completeServerTaskLog(ret);
    }
    finally
    {
      // Runs even when writing the start messages throws, so the entry is always closed.
      getTaskLogWriter().closeEntry(getTaskLogEntry());
    }
    return ret;
  }

  private void completeServerTaskLog(Boolean taskResult) 
  {
    // Checked first, so a run skipped because the lock was busy (ret FALSE) is reported as
    // terminated rather than failed, and taskStatus stays 2.
    if (2 == taskStatus)
    {
      writeMessageToServerTaskLog("scor.command.adGroupSync.terminated");
    }
    else if(CommonUtilities.isTrue(taskResult))
    {
      writeMessageToServerTaskLog("scor.command.adGroupSync.success");
      taskStatus = 0;
    }
    else
    {
      // Failure is written with log type 1, whereas every other message uses type 6.
      writeToServerTaskLog("scor.command.adGroupSync.failure",1);
      taskStatus = 1;
    }
    getTaskLogWriter().updateStatus(getTaskLogEntry(), taskStatus);
  }

  private void logRuleGroupsToLog()
  {
    // Writes each listed rule group's identity attributes as a separate message before the sync
    // starts.
    List<Integer> ruleIds = CommonUtilities.commaSepStringToList(ruleGroupIds);
    List<RuleGroup> ruleGroups = ruleGroupManager.getRuleGroups(ruleIds);
    for (RuleGroup ruleGroup : ruleGroups)
    {
      // Use direct write as we don't need to localize the rule group identity
      // attributes.
      getTaskLogWriter().addMessage(
        getTaskLogEntry(),
        6,
        ruleGroup.getRuleGroupIdentityAttributes());
    }
  }

  private void writeMessageToServerTaskLog(String key, Object... params)
  {
    // Formats with the JVM default locale, not the command's getLocale(), so task log text can
    // differ in language from getDisplayName.
    String message = getResource().formatString(key, Locale.getDefault(), params);
    getTaskLogWriter().addMessage(getTaskLogEntry(), 6, message);
  }

  public void writeToServerTaskLog(String key, int logType, Object... params)
  {
    String message = getResource().formatString(key, Locale.getDefault(), params);
    getTaskLogWriter().addMessage(getTaskLogEntry(), logType, message);
  }
  
  private String getParametersStr()
  {
    return "parameters cmdType=" + cmdType + " ruleGroupIds=" + ruleGroupIds + " waitForLock=" + waitForLock;
  }
  
  private Boolean invokeWithWaitForLock() throws Exception
  {
    Boolean ret = Boolean.FALSE;
    try
    {
      logger.debug("Going to acquire the adsync lock" + getParametersStr());
      // Blocks until any other running sync releases the lock.
      adSyncLock.lock();
      logger.debug("Acquired the adsync lock" + getParametersStr());
      ret = performAdSync();
      logger.info("Completed the adsync task " + getParametersStr());
    }
    finally
    {
      adSyncLock.unlock();
      logger.debug("Released the adsync lock " + getParametersStr());
    }
    return ret;
  }

  private Boolean invokeWithoutWaitForLock() throws Exception
  {
    Boolean ret  = Boolean.FALSE;
    logger.debug("Trying to acquire the adsync lock" + getParametersStr());
    // Returns at once; when another sync holds the lock, the method returns FALSE with taskStatus
    // 2, and completeServerTaskLog then reports terminated.
    if(adSyncLock.tryLock())
    {
      try
      {
        logger.debug("Acquired the adsync lock" + getParametersStr());
        ret = performAdSync();
      }
      finally
      {
        adSyncLock.unlock();
        logger.debug("Released the adsync lock " + getParametersStr());
      }
    } 
    else 
    {
      taskStatus = 2;
      logger.warn("Couldn't acquire the ADsync lock. Requested operation could not be performed. " + getParametersStr());
      writeMessageToServerTaskLog("scor.command.adGroupSync.otherRunning");
      writeMessageToServerTaskLog("scor.command.adGroupSync.otherRunning.fetchAdUsersInfo");
    }
    return ret;
  }

  private Boolean performAdSync()
  {
    Boolean ret = Boolean.FALSE;
    // The helper is a shared injected field, so the current user and this command are set on it
    // before every sync.
    adGroupSyncTaskHelper.setUser(getUser());
    adGroupSyncTaskHelper.setAdGroupsSyncCommand(this);
    // cmdType is matched ignoring case, so "SYNCALLADGROUPS" takes this branch; a null or unknown
    // cmdType reaches the final else and throws.
    if(isSyncAllAdGroups())
    {
      ret = adGroupSyncTaskHelper.synchronizeADGroups();
    }
    else if(isSyncAdGroupsForRuleGroup())
    {
      if(isRuleGroupIdsSet())
      {
        ret = adGroupSyncTaskHelper.synchronizeADGroupsForRuleGroups(CommonUtilities.commaSepStringToList(ruleGroupIds));
      }
      else
      {
        // Logs the problem and then throws; invokeTask catches the exception and reports a
        // failure.
        ret = Boolean.FALSE;
        writeMessageToServerTaskLog("scor.command.adGroupSync.ruleGroupIdsNotSet");
        throw new ScorException("parameter ruleGroupIds must be provided for cmdType = " + ADConstants.SYNC_COMMAND_SYNC_AD_GROUPS_FOR_RULE_GROUP);
      }
    }
    else
    {
      ret = Boolean.FALSE;
      writeMessageToServerTaskLog("scor.command.adGroupSync.invalidParamType");
      throw new ScorException("AD group sync command is called with invalid parameter cmdType = " + cmdType);
    }
    return ret;
  }
  
  public boolean isRuleGroupIdsSet()
  {
    // Only null counts as unset; an empty string passes this check.
    return ruleGroupIds != null;
  }

  public boolean isSyncAllAdGroups()
  {
    return ADConstants.SYNC_COMMAND_SYNC_AD_GROUPS.equalsIgnoreCase(cmdType) || ADConstants.SYNC_COMMAND_SYNC_ALL_AD_GROUPS.equalsIgnoreCase(cmdType);
  }

  public boolean isSyncAdGroupsForRuleGroup()
  {
    return ADConstants.SYNC_COMMAND_SYNC_AD_GROUPS_FOR_RULE_GROUP.equalsIgnoreCase(cmdType);
  }

  public String getCmdType()
  {
    return cmdType;
  }

  public void setCmdType(String cmdType)
  {
    this.cmdType = cmdType;
  }

  public ADGroupSyncTaskHelper getAdGroupSyncTaskHelper()
  {
    return adGroupSyncTaskHelper;
  }

  public void setAdGroupSyncTaskHelper(ADGroupSyncTaskHelper adGroupSyncTaskHelper)
  {
    this.adGroupSyncTaskHelper = adGroupSyncTaskHelper;
  }

  private boolean getWaitForLockBool()
  {
    // For example, "TRUE" gives true and "yes" gives false.
    return "true".equalsIgnoreCase(waitForLock);
  }

  public String getWaitForLock()
  {
    return waitForLock;
  }

  public void setWaitForLock(String waitForLock)
  {
    this.waitForLock = waitForLock;
  }

  public String getRuleGroupIds()
  {
    return ruleGroupIds;
  }

  public void setRuleGroupIds(String ruleGroupIds)
  {
    this.ruleGroupIds = ruleGroupIds;
  }
  
  private TaskLogEntry getTaskLogEntry()
  {
    if (taskLogEntry == null)
    {
      // The entry is started with code 10 and the command's user on first use, and every later
      // call reuses it.
      String taskName = getResource().formatString("scor.command.adGroupSync.taskName", Locale.getDefault(), new Object[0]);
      TaskInfo taskInfo = new TaskInfo(taskName, ScorInternalTaskTaskSource.SCOR_INTERNAL_TASK_TASK_SOURCE_ID);
      taskLogEntry = getTaskLogWriter().startNewEntry(taskInfo, 10, getUser());

    }
    return taskLogEntry;
  }

  public TaskLogWriter getTaskLogWriter()
  {
    return taskLogWriter;
  }

  public void setTaskLogWriter(TaskLogWriter taskLogWriter)
  {
    this.taskLogWriter = taskLogWriter;
  }

  public RuleGroupManager getRuleGroupManager()
  {
    return ruleGroupManager;
  }

  public void setRuleGroupManager(RuleGroupManager ruleGroupManager)
  {
    this.ruleGroupManager = ruleGroupManager;
  }

  public boolean isRuleGroupHasChanges()
  {
    return ruleGroupHasChanges;
  }

  public void setRuleGroupHasChanges(boolean ruleGroupHasChanges)
  {
    this.ruleGroupHasChanges = ruleGroupHasChanges;
  }
  
}
