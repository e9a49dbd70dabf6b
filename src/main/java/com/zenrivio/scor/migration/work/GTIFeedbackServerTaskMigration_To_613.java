/*
 * Loads every scheduled server task with the "scheduler.getAllTasks" command, run as the system
 * user. It then looks for Cloud feedback composite commands in each task's command chain, at the
 * root and among the direct children. Matching commands get their two EPO feedback parameters set
 * to "true", and only tasks that were changed are saved back through the task manager. The command
 * invoker, task manager and user loader come in through setters and must be set before doWork
 * runs.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.util.NameCollisionException;
import com.zenrivio.orion.scheduler.chainable.CommandChain;
import com.zenrivio.orion.scheduler.service.ScheduledTaskManager;
import com.zenrivio.orion.scheduler.task.Task;
import com.zenrivio.scor.cloud.servertask.CloudFeedbackCompositeTask;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is used for migrating Cloud Feedback Server task,
 * enabling the GTI Feedback params that send EPO-specific data.
 */
public class GTIFeedbackServerTaskMigration_To_613 extends MigrationWorkBase {

    private static final Logger logger = SCLogger.getLogger();
    private ScheduledTaskManager scheduledTaskManager;
    private CommandInvoker commandInvoker;
    private UserLoader userLoader;
    
    @Override
    public boolean isExecutionAllowed() {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return false;
    }

    @Override
    public boolean doWork() 
    {
    	List<Task> tasks;
        try {
			// The command result is cast to a task list without a check. A CommandException ends
			// the work with false before any task is touched.
			tasks = (List<Task>) getCommandInvoker().invoke("scheduler.getAllTasks", getUserLoader().getSystemUser());
		} catch (CommandException e) {
			logger.error("An exception occurred while executing the command scheduler.getAllTasks", e);
			return false;
		}
        
        // Having no tasks counts as success.
        if(CommonUtilities.isNullOrEmpty(tasks))
        {
            logger.info("No Scheduled Server tasks present in DB.");
            return true;
        }

        for(Task task : tasks)
        {
            if(task == null)
            {
            	continue;
            }
            // A null chain, or one with no match, yields false, so that task is not saved.
            boolean updated = updateGTIFeedbackParam(task.getCommandChain());
            if(updated)
            {
                try {
                    // A NameCollisionException is logged and the loop goes on to the next task.
                    // doWork still returns true afterwards.
                    getScheduledTaskManager().saveTask(task, true, getUserLoader().getSystemUser());
                    logger.debug("saved the updated GTI Feedback command parameters for server task "+task.getName());
                } catch (NameCollisionException e) {
                    logger.error("NameCollisionException occurred while saving Cloud feedback server task: "+task.getName(), e);
                }
            }

        }

        return true;
    }

    /**
     * Returns true if the root or any direct child was changed. Grandchildren are not visited.
     * Example: a root with another command name and two children, one of them
     * CloudFeedbackCompositeTask. Only that child gets both parameters, and the result is true.
     * The name comparison ignores case.
     */
    private boolean updateGTIFeedbackParam(CommandChain commandChain)
    {
        boolean updated = false;
        if(commandChain == null)
        {
            return updated;
        }
        if("scor.cloud.servertask.CloudFeedbackCompositeTask".equalsIgnoreCase(commandChain.getCommandName()))
        {
            commandChain.getParameters().put(CloudFeedbackCompositeTask.SEND_EPO_NUMBER_OF_NODES, "true");
			commandChain.getParameters().put(CloudFeedbackCompositeTask.SEND_EPO_UNIQUE_IDENTIFIER, "true");
			
			updated = true;
            
            logger.debug("updated command with latest GTI feedback params for command: "+commandChain.getCommandName());
        }
        // Children are checked even when the root matched, so one call can update several
        // commands.
        List<CommandChain> children =  commandChain.getChildren();
        if(CommonUtilities.isNullOrEmpty(children))
        {
            return updated;
        }
        for(CommandChain childCommandChain : children)
        {
            if(childCommandChain == null)
            {
                continue;
            }
            if("scor.cloud.servertask.CloudFeedbackCompositeTask".equalsIgnoreCase(childCommandChain.getCommandName()))
            {
            	childCommandChain.getParameters().put(CloudFeedbackCompositeTask.SEND_EPO_NUMBER_OF_NODES, "true");
    			childCommandChain.getParameters().put(CloudFeedbackCompositeTask.SEND_EPO_UNIQUE_IDENTIFIER, "true");

                updated = true;
                logger.debug("updated command with latest GTI feedback params for command: "+childCommandChain.getCommandName());
            }
        }
        return updated;
    }
    

	/**
	 * The system user it supplies is used both for fetching and for saving tasks.
	 */
	@Override
	public UserLoader getUserLoader() {
		return this.userLoader;
	}
    
    @Override
    public void setUserLoader(UserLoader userLoader) {
    	this.userLoader=userLoader;    	 	
    }
    
    public CommandInvoker getCommandInvoker() {
		return commandInvoker;
	}


	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}


	public ScheduledTaskManager getScheduledTaskManager() {
        return scheduledTaskManager;
    }

    public void setScheduledTaskManager(ScheduledTaskManager scheduledTaskManager) {
        this.scheduledTaskManager = scheduledTaskManager;
    }

}
