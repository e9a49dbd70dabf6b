package com.zenrivio.scor.cloud.servertask;

import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.orion.rs.shared.ServerRegistry;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorServerTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Server task that sends the selected feedback types to the cloud in a fixed order: policy, event,
 * inventory, then policy discovery.
 */
public class CloudFeedbackCompositeTask extends ScorServerTask {

    private static final Logger logger = Logger.getLogger(CloudFeedbackCompositeTask.class);

    private boolean sendInventoryFeedback = false;
    private boolean sendEventFeedback = false;
    private boolean sendPolicyFeedback = false;
    private boolean sendEventFeedbackSystemInformation = false;
    private boolean sendInventoryFeedbackSystemInformation = false;
    private boolean sendPolicyDiscoveryFeedback = false;
    /**
     * Unlike the other flags, the unique identifier is sent by default.
     */
    private boolean sendEPOUniqueIdentifier = true;
    private boolean sendEPONumberOfNodesInformation = false;
    
    public static final String SEND_EPO_UNIQUE_IDENTIFIER = "sendEPOUniqueIdentifier";
    public static final String SEND_EPO_NUMBER_OF_NODES = "sendEPONumberOfNodesInformation";
    
    /* Status values of a server task execution */
    public static final String SUCCESS_STATUS = "SUCCESS";
    public static final String FAILURE_STATUS = "FAILURE";
    
    private double percentComplete = 0.0;

    private CommandInvoker commandInvoker = null;
    private ServerRegistry serverRegistry = null;
    
    /** Status of the latest server task execution */
    private String taskStatus = SUCCESS_STATUS;
    
    /**
     * Gets the detailed log name.
     * 
     * @return the detail log name
     */
    public String getDetailLogName() {
        return getLocalizedMessage("scor.cloud.feedbacktask.displayname");
    }

    /**
     * Gets the description.
     * 
     * @return the description depending on selected types
     */
    public String getDescription() {
        // The description combines the selected feedback names with the latest status; with
        // nothing selected the list part is an empty string.
        return getLocalizedMessage("scor.cloud.feedbacktask.description", getSelectedFeedbackTypes(), taskStatus);
    }
    
    /**
     * Gets the selected feedback types in configuration to display in the description
     * 
     * @return string containing the names of the selected feedbacks to be send to cloud
     */
    private String getSelectedFeedbackTypes() {
        List<String> feedbackTypes = new ArrayList<String>();
        
        addFeedbackType(isSendPolicyFeedback(), "scor.cloud.feedback.policy.name", feedbackTypes);
        addFeedbackType(isSendEventFeedback(), "scor.cloud.feedback.event.name", feedbackTypes);
        addFeedbackType(isSendInventoryFeedback(), "scor.cloud.feedback.inventory.name", feedbackTypes);
        addFeedbackType(isSendPolicyDiscoveryFeedback(), "scor.cloud.feedback.policyDiscovery.name", feedbackTypes);
        
        StringBuilder selectedFeedbackNames = new StringBuilder();
        boolean first = true;
        // Joins names with ", ", so policy and inventory give "Policy, Inventory" with no trailing
        // separator.
        for(String feedbackType : feedbackTypes) {
            if (first) {
                selectedFeedbackNames.append(feedbackType);
                first = false;
            } else {
                selectedFeedbackNames.append(", ").append(feedbackType);
            }
        }
        return selectedFeedbackNames.toString();
    }

    private void addFeedbackType(boolean isFeedbackSelected, String feedbackTypeResourceKey, List<String> feedbackTypes) {
        if(isFeedbackSelected) {
            feedbackTypes.add(getLocalizedMessage(feedbackTypeResourceKey));
        }
    }

    /**
     * Gets the display name of the task.
     *
     * @return the display name
     */
    @Override
    public String getDisplayName() {
        return getLocalizedMessage("scor.cloud.feedbacktask.displayname");
    }

    /**
     * Gets the Configuration URI.
     *
     * @return the configuration URI
     */
    public String getConfigURI() {
        return "/configCloudFeedback.do";
    }

    /**
     * Gets the Summary URI.
     *
     * @return the summary URI.
     */
    public String getSummaryURI() {
        return "/summaryCloudFeedback.do";
    }

    /**
     * Gets the percent complete.
     *
     * @return the percent complete.
     */
    public double getPercentComplete() {
        return this.percentComplete;
    }

    /**
     * Gets the priority.
     *
     * @return the priority.
     */
    public int getPriority() {
        return 2;
    }

    /**
     * Gets the Feature License Url.
     *
     * @return null
     */
    @Override
    protected String getFeatureLicenseUrl() {
        return null;
    }

    /**
     * The Task:
     * Invokes the feedback commands for the selected feedback types
     * (policy, event, inventory and policy discovery).
     *
     * @return the result of the last invoked command
     */
    @Override
    public Object invokeTask() throws Exception {
        Object result = SUCCESS_STATUS;
        try {
            logger.debug("Invoked Cloud feedback task.");

            // With no cloud server registered the task ends early and reports success, leaving
            // progress at 0.
            if(!isCloudAddedAsRegisteredServer() ) {
                logger.debug("Cloud has not been added as registered server. So will not sync data from cloud.");
                return result;
            }

            Map<String, Object> params = new HashMap<String, Object>();
            // Each command receives this task so it can read the selection flags, such as the
            // system information options.
            params.put("cloudFeedbackTask", this);

            if(isSendPolicyFeedback()){
                result = this.getCommandInvoker().invoke("scor.cloud.command.PolicyFeedbackCommand", params, this.getUser());
                logger.info("completed policy feedback task. Result: " + result);

                // A failure stops the remaining steps; progress stays at the last value reached.
                if(FAILURE_STATUS.equals(result)) {
                    taskStatus = FAILURE_STATUS;
                    changeLogStatusForFailure("scor.cloud.feedbacktask.GTISyncDisabled");
                    return result;
                } else {
                    writeToServerTaskLog("scor.cloud.feedbacktask.policy.description");
                }
            }
            // Progress moves in quarters after each step, whether or not that step was selected.
            percentComplete = 0.25;

            if(isSendEventFeedback()){
                result = this.getCommandInvoker().invoke("scor.cloud.command.EventsFeedbackCommand", params, this.getUser());
                logger.info("completed event feedback task. Result: " + result);

                if(FAILURE_STATUS.equals(result)) {
                    taskStatus = FAILURE_STATUS;
                    changeLogStatusForFailure("scor.cloud.feedbacktask.GTISyncDisabled");
                    return result;
                } else {
                    writeToServerTaskLog("scor.cloud.feedbacktask.event.description", result);
                }
            }
            percentComplete = 0.50;

            if(isSendInventoryFeedback()){
                result = this.getCommandInvoker().invoke("scor.cloud.command.InventoryFeedbackCommand", params, this.getUser());
                logger.info("completed inventory feedback task. Result: " + result);

                if(FAILURE_STATUS.equals(result)) {
                    taskStatus = FAILURE_STATUS;
                    changeLogStatusForFailure("scor.cloud.feedbacktask.GTISyncDisabled");
                    return result;
                }
                // Only the inventory step also treats a null result as a failure; a null from the
                // other steps is logged as a normal result.
                if(null == result) {
                    taskStatus = FAILURE_STATUS;
                    changeLogStatusForFailure("scor.cloud.feedbacktask.feedbackException");
                    return result;
                } else {
                    writeToServerTaskLog("scor.cloud.feedbacktask.inventory.description", result);
                }
            }
            percentComplete = 0.75;
            
            if(isSendPolicyDiscoveryFeedback()) {
                result = this.getCommandInvoker().invoke("scor.cloud.command.PolicyDiscoveryFeedbackCommand", params, this.getUser());
                logger.info("Completed Policy Discovery Requests feedback task. Result: " + result);
                
                // As the last step, a failure here does not return early, so progress still
                // reaches 1.0 and the failure result is returned.
                if(FAILURE_STATUS.equals(result)) {
                    taskStatus = FAILURE_STATUS;
                    changeLogStatusForFailure("scor.cloud.feedbacktask.GTISyncDisabled");
                } else {
                    writeToServerTaskLog("scor.cloud.feedbacktask.policyDiscovery.description", result);
                }
            }
            percentComplete = 1.0;
        } catch (Exception e) {
            taskStatus = FAILURE_STATUS;
            changeLogStatusForFailure("scor.cloud.feedbacktask.feedbackException");
            throw e;
        }
        // Returns the result of the last command invoked, or SUCCESS_STATUS if none was selected.
        return result;
    }

    /**
     * @return the sendInventoryFeedback
     */
    public boolean isSendInventoryFeedback() {
        return sendInventoryFeedback;
    }

    /**
     * @param sendInventoryFeedback
     *            the sendInventoryFeedback to set
     */
    public void setSendInventoryFeedback(boolean sendInventoryFeedback) {
        this.sendInventoryFeedback = sendInventoryFeedback;
    }

    /**
     * @return the sendEventFeedback
     */
    public boolean isSendEventFeedback() {
        return sendEventFeedback;
    }

    /**
     * @param sendEventFeedback
     *            the sendEventFeedback to set
     */
    public void setSendEventFeedback(boolean sendEventFeedback) {
        this.sendEventFeedback = sendEventFeedback;
    }

    /**
     * @return the sendPolicyFeedback
     */
    public boolean isSendPolicyFeedback() {
        return sendPolicyFeedback;
    }

    /**
     * @param sendPolicyFeedback
     *            the sendPolicyFeedback to set
     */
    public void setSendPolicyFeedback(boolean sendPolicyFeedback) {
        this.sendPolicyFeedback = sendPolicyFeedback;
    }
    
    /**
     * Gets the Command Invoker.
     *
     * @return the Command Invoker.
     */
    public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }

    /**
     * Set Command Invoker for this instance.
     *
     * @param commandInvoker
     */
    public void setCommandInvoker(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    /**
     * Gets the ServerRegistry.
     *
     * @return the ServerRegistry.
     */
    public ServerRegistry getServerRegistry() {
        return serverRegistry;
    }

    /**
     * Sets the ServerRegistry.
     *
     * @param serverRegistry
     */
    public void setServerRegistry(ServerRegistry serverRegistry) {
        this.serverRegistry = serverRegistry;
    }

    /**
     * This method determines if the cloud has been added as
     * a registered server.
     *
     * @return boolean true if exists, else false.
     * @throws SQLException
     */
    protected boolean isCloudAddedAsRegisteredServer() throws SQLException {
        // The registry returns a raw list, which is cast unchecked; only emptiness is checked, not
        // the entries' contents.
        @SuppressWarnings("unchecked")
        List<RegisteredServer> regServerList = (List<RegisteredServer>)getServerRegistry().getServersOfType(getConnection(), "scor.cloudServerType");
        // A null or empty list both mean no cloud server is registered.
        if(CommonUtilities.isNullOrEmpty(regServerList))
            return false;

        return true;
    }


    /**
     * @return the sendInventoryFeedbackSystemInformation
     */
    public boolean isSendInventoryFeedbackSystemInformation() {
        return sendInventoryFeedbackSystemInformation;
    }


    /**
     * @param sendInventoryFeedbackSystemInformation the sendInventoryFeedbackSystemInformation to set
     */
    public void setSendInventoryFeedbackSystemInformation(
    		boolean sendInventoryFeedbackSystemInformation) {
        this.sendInventoryFeedbackSystemInformation = sendInventoryFeedbackSystemInformation;
    }


    /**
     * @return the sendEventFeedbackSystemInformation
     */
    public boolean isSendEventFeedbackSystemInformation() {
        return sendEventFeedbackSystemInformation;
    }


    /**
     * @param sendEventFeedbackSystemInformation the sendEventFeedbackSystemInformation to set
     */
    public void setSendEventFeedbackSystemInformation(
    		boolean sendEventFeedbackSystemInformation) {
        this.sendEventFeedbackSystemInformation = sendEventFeedbackSystemInformation;
    }


    /**
     * @return the sendEPOUniqueIdentifier
     */
	public boolean isSendEPOUniqueIdentifier() {
		return sendEPOUniqueIdentifier;
	}


	/**
	 * @param sendEPOUniqueIdentifier the sendEPOUniqueIdentifier to set
	 */
	public void setSendEPOUniqueIdentifier(boolean sendEPOUniqueIdentifier) {
		this.sendEPOUniqueIdentifier = sendEPOUniqueIdentifier;
	}

	/**
	 * @return the sendPolicyDiscoveryFeedback
	 */
	public boolean isSendPolicyDiscoveryFeedback() {
		return sendPolicyDiscoveryFeedback;
	}

	/**
	 * @param sendPolicyDiscoveryFeedback the sendPolicyDiscoveryFeedback to set
	 */
	public void setSendPolicyDiscoveryFeedback(boolean sendPolicyDiscoveryFeedback) {
		this.sendPolicyDiscoveryFeedback = sendPolicyDiscoveryFeedback;
	}

	/**
	 * @return the sendEPONumberOfNodesInformation
	 */
	public boolean isSendEPONumberOfNodesInformation() {
		return sendEPONumberOfNodesInformation;
	}

	/**
	 * @param sendEPONumberOfNodesInformation the sendEPONumberOfNodesInformation to set
	 */
	public void setSendEPONumberOfNodesInformation(boolean sendEPONumberOfNodesInformation) {
		this.sendEPONumberOfNodesInformation = sendEPONumberOfNodesInformation;
	}

}
