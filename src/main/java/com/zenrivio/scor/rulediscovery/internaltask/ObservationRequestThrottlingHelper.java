package com.zenrivio.scor.rulediscovery.internaltask;

import com.zenrivio.epo.core.model.EPODirNode;
import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.epo.core.services.EPOGroupService;
import com.zenrivio.epo.notifications.model.ThreatEvent;
import com.zenrivio.epo.policy.model.PolicyAssignment;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicyType;
import com.zenrivio.epo.policy.services.PolicyAssignmentService;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.epoevent.manager.EPOEventManager;
import com.zenrivio.scor.policy.PolicyConstants;

import java.sql.Connection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class ObservationRequestThrottlingHelper helps to updates config parameters,
 * assign/un-assign OB stop rules to organization, raise epo event etc.
 */
public class ObservationRequestThrottlingHelper {
    
    /** The logger. */
    private static final Logger logger = Logger.getLogger(ObservationRequestThrottlingHelper.class);
    
    /** The Constant OBSERVATION_THROTTLING_POLICY_NAME. */
    private static final String OBSERVATION_THROTTLING_POLICY_NAME = "Throttling Rules";
    
    /** The policy object service. */
    private PolicyObjectService policyObjectService;
    
    /** The policy type service. */
    private PolicyTypeService policyTypeService;
    
    /** The policy assignment service. */
    private PolicyAssignmentService policyAssignmentService;
    
    /** The epo group service. */
    private EPOGroupService epoGroupService;
    
    /** The config loader. */
    private ConfigLoader configLoader;
    
    /** The epo event manager. */
    private EPOEventManager epoEventManager;
    
    /**
     * Raise disabled epo event.
     *
     * @param agentGUID the agent guid
     */
    public void raiseDisabledEpoEvent(String agentGUID) {
        // Starts from the default event, which carries the ePO and Scor analyzer details, then
        // overrides the threat fields and the agent.
        ThreatEvent epoEvent = epoEventManager.getDefaultEPOEventWithEPOAndScorAnalyzerDetails();
        populateThreatDetails(epoEvent);
        epoEvent.setAgentGUID(agentGUID);
        epoEventManager.raiseEPOEvent(epoEvent);
    }

    /**
     * Populate threat details.
     *
     * @param epoEvent the epo event
     * @return the threat event
     */
    private ThreatEvent populateThreatDetails(ThreatEvent epoEvent) {
        // The event ID, category and name together identify this event as "observation threshold
        // exceeded" to ePO, so any consumers of the event depend on these exact values.
        epoEvent.setThreatEventID(20953);
        epoEvent.setThreatCategory("ops.scor");
        epoEvent.setThreatActionTaken("none");
        epoEvent.setThreatHandled(false);
        epoEvent.setThreatName("OBSERVATION_REQUEST_THRESHOLD_EXCEEDED");
        epoEvent.setThreatType("");
        epoEvent.setThreatSeverity(4);
        return epoEvent;
    }
    
    /**
     * Update last checked max auto id.
     *
     * @param maxAutoId the max auto id
     * @throws Exception the exception
     */
    public void updateLastCheckedMaxAutoId(int maxAutoId) throws Exception {
        logger.debug("Updating the value of lastCheckedMaxObservationRequestAutoId to : " + maxAutoId );
        // The id is stored as a string config parameter; the throttle task reads it back as an
        // Integer.
        getConfigLoader().updateConfigParam(ScorConfig.lastCheckedMaxObservationRequestAutoId.getName(), String.valueOf(maxAutoId));
        logger.info("Updated lastCheckedMaxObservationAutoId to: " + maxAutoId );
    }

    /**
     * Update is observation generation enabled.
     *
     * @param isObsGenerationEnabled the is obs generation enabled
     * @throws Exception the exception
     */
    public void updateIsObservationGenerationEnabled(boolean isObsGenerationEnabled) throws Exception {
        logger.debug("Updated isObservationRequestGenerationEnabled to:"+ isObsGenerationEnabled);
        // The boolean is stored as the string "true" or "false".
        getConfigLoader().updateConfigParam(ScorConfig.isObservationRequestGenerationEnabled.getName(),
                                            String.valueOf(isObsGenerationEnabled));
        logger.info("Updated isObservationRequestGenerationEnabled to:" + isObsGenerationEnabled);
    }
    
    /**
     * Removes the the OB stop rules from my organisation.
     *
     * @param con the con
     * @param user the user
     * @throws Exception the exception
     */
    public void removeStopObRulesFromMyOrganisation(Connection con, OrionUser user) throws Exception {
        logger.debug("Removing Assignments of Observation Throttling Rules from My Organization");
        // Get the observation throttling policy
        PolicyObject obsStopPolicyObject = getObsStopPolicyObject(con, user);
        // Lists the assignments of the throttling policy. Only those on the directory root ("My
        // Organization") are removed below, so assignments on other nodes are kept.
        List<PolicyAssignment> policyAssignments = policyAssignmentService.getPolicyAssignments(con,
                                                                                            user,
                                                                                            obsStopPolicyObject,
                                                                                            true);

        EPOGroup directoryRootNode = epoGroupService.getDirectoryRootNode(user, con);

        if (policyAssignments.isEmpty()) {
            logger.info("No assignment of Observation Request Throttling Rules Policy to My Organization found");
        }
        for (PolicyAssignment policyAssignment : policyAssignments) {
            // Relies on equals between the assignment's node and the root group to identify the
            // "My Organization" assignment.
            if (policyAssignment.getNode().equals(directoryRootNode)) {
                logger.debug("Removing assignment of Observation Request Throttling Rules Policy on My Organization");
                policyAssignmentService.removePolicyAssignment(con, user, policyAssignment);
                logger.info("Removed assignment of Observation Request Throttling Rules Policy on My Organization");
            }
        }
    }
    
    /**
     * Adds the the OB stop rules to my organisation.
     *
     * @param con the con
     * @param user the user
     * @throws Exception the exception
     */
    public void addStopObRulesToMyOrganization(Connection con, OrionUser user) throws Exception {
        logger.debug("Assigning Observation Request Throttling Rules Policy to My Organization");
        // Get the observation throttling policy
        PolicyObject obsStopDefaultPolicy = getObsStopPolicyObject(con, user);
        EPODirNode assignmentNode = epoGroupService.getDirectoryRootNode(user, con);
        // A new assignment slot is added on every call. Calling this repeatedly without removing
        // the earlier one can leave several assignments of the same policy on the root.
        policyAssignmentService.assignPolicyToDirNodeNewSlot(con, user, assignmentNode, obsStopDefaultPolicy, "SOLIDCORE_META", false, false);
        logger.info("Assigned Observation Request Throttling Rules Policy to My Org");
    }

    /**
     * Gets the observation Throttling policy object.
     * 
     * @param con - java.sql.Connection
     * @param user - OrionUser
     * @return PolicyObject - observationRules policy object
     * @exception Exception
     */
    private PolicyObject getObsStopPolicyObject(Connection con,
            OrionUser user) throws Exception {

        // The throttling policy is looked up by name within the Windows AWL rules policy type. If
        // that type is not found, getId throws.
        PolicyType awlPolicyType = policyTypeService.getPolicyTypeByTextID(con,
                PolicyConstants.PolicyType.AWL.getFeatureId(), "AWL Rules (Windows)",
                "AWL Rules (Windows)");

        // Both the name and the type must match; renaming the policy in the console breaks this
        // lookup.
        PolicyObject obsStopDefaultPolicy = policyObjectService
                .getPolicyObjectByName(con, user, awlPolicyType.getId(),
                        OBSERVATION_THROTTLING_POLICY_NAME);
        return obsStopDefaultPolicy;
    }
    
    /**
     * 
     * @return Returns the policyObjectService
     */
    public PolicyObjectService getPolicyObjectService() {
        return policyObjectService;
    }
    
    /**
     * Set the Policy Object Service
     * 
     * @param policyObjectService
     */
    public void setPolicyObjectService(PolicyObjectService policyObjectService) {
        this.policyObjectService = policyObjectService;
    }
    
    /**
     * 
     * @return Returns the policyTypeService
     */
    public PolicyTypeService getPolicyTypeService() {
        return policyTypeService;
    }

    /**
     * Set the Policy Type Service
     * 
     * @param policyTypeService
     */
    public void setPolicyTypeService(PolicyTypeService policyTypeService) {
        this.policyTypeService = policyTypeService;
    }

    /**
     * 
     * @return Returns the policyAssignmentService
     */
    public PolicyAssignmentService getPolicyAssignmentService() {
        return policyAssignmentService;
    }

    /**
     * Set the Policy Assignment Service
     * 
     * @param policyAssignmentService
     */
    public void setPolicyAssignmentService(
            PolicyAssignmentService policyAssignmentService) {
        this.policyAssignmentService = policyAssignmentService;
    }

    /**
     * 
     * @return Returns the epoGroupService
     */
    public EPOGroupService getEpoGroupService() {
        return epoGroupService;
    }

    /**
     * Set the EPOGroupService
     * 
     * @param epoGroupService
     */
    public void setEpoGroupService(EPOGroupService epoGroupService) {
        this.epoGroupService = epoGroupService;
    }

    /**
     * Gets the config loader.
     *
     * @return the config loader
     */
    public ConfigLoader getConfigLoader() {
        return configLoader;
    }
    
    /**
     * Sets the config loader.
     *
     * @param configLoader the new config loader
     */
    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    /**
     * Gets the epo event manager.
     *
     * @return the epo event manager
     */
    public EPOEventManager getEpoEventManager() {
        return epoEventManager;
    }

    /**
     * Sets the epo event manager.
     *
     * @param epoEventManager the new epo event manager
     */
    public void setEpoEventManager(EPOEventManager epoEventManager) {
        this.epoEventManager = epoEventManager;
    }

}
