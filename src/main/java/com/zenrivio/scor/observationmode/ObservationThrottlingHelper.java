/*
 * Turns off observation throttling and records the result. It raises an event for an agent, writes
 * two settings through the config loader, and adds or removes one named policy on the directory
 * root node. Both policy methods resolve the same policy object through getObsStopPolicyObject:
 * the AWL Windows rules policy type is looked up first, then the policy by name under that type.
 * Every service is supplied through a setter and is null until set, so the helper must be fully
 * wired before any public method is called.
 */
package com.zenrivio.scor.observationmode;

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

/***
 * Class to manage and disable Observations Throttling.
 *
 */
public class ObservationThrottlingHelper {
    private static final Logger logger = Logger.getLogger(ObservationThrottlingHelper.class);
    /**
     * Exact policy name searched under the AWL Windows rules type. Adding and removing both depend
     * on it, so changing it moves both to a different policy.
     */
    private static final String OBSERVATION_THROTTLING_POLICY_NAME = "Throttling Rules (Deprecated)";
    private PolicyObjectService policyObjectService;
    private PolicyTypeService policyTypeService;
    private PolicyAssignmentService policyAssignmentService;
    private EPOGroupService epoGroupService;
    private ConfigLoader configLoader;
    private EPOEventManager epoEventManager;




    /**
     * Starts from the event manager's default event, overwrites the threat fields, then sets the
     * agent GUID and raises the event. Populating has to come before raising, or the event goes
     * out with only the default details.
     */
    public void raiseDisabledEpoEvent(final String agentGUID) {
        final ThreatEvent epoEvent = epoEventManager.getDefaultEPOEventWithEPOAndScorAnalyzerDetails();
        populateThreatDetails(epoEvent);
        epoEvent.setAgentGUID(agentGUID);
        epoEventManager.raiseEPOEvent(epoEvent);
    }


    /**
     * Writes fixed threat values into the given event and returns that same instance. The caller
     * ignores the return value and relies on the change made in place.
     */
    private  ThreatEvent populateThreatDetails (ThreatEvent epoEvent) {
        epoEvent.setThreatEventID(20952);
        epoEvent.setThreatCategory("ops.scor");
        epoEvent.setThreatActionTaken("none");
        epoEvent.setThreatHandled(false);
        epoEvent.setThreatName("OBSERVATION_THRESHOLD_EXCEEDED");
        // Threat type is set to an empty string, not left at its default.
        epoEvent.setThreatType("");
        epoEvent.setThreatSeverity(4);
        return epoEvent;

    }

    /**
     * Saves the value as a decimal string under the config name for the last checked observation
     * auto id, so 1500 is written as "1500". Any failure from the config loader is passed to the
     * caller.
     */
    public void updateLastCheckedMaxAutoId(int maxAutoId) throws Exception {
        logger.debug("Updating the value of lastCheckedMaxObservationAutoId to : " + maxAutoId);
        getConfigLoader().updateConfigParam(ScorConfig.lastCheckedMaxObservationAutoId.getName(), String.valueOf(maxAutoId));
        logger.info("Updated lastCheckedMaxObservationAutoId to: " + maxAutoId);
    }

    public void updateIsObservationGenerationEnabled(boolean isObsGenerationEnabled) throws Exception {
        logger.debug("Updated isObservationGenerationEnabled to:" + isObsGenerationEnabled);
        // String.valueOf on a boolean writes "true" or "false".
        getConfigLoader().updateConfigParam(ScorConfig.isObservationGenerationEnabled.getName(), String.valueOf(isObsGenerationEnabled));
        logger.info("Updated isObservationGenerationEnabled to:" + isObsGenerationEnabled);
    }

    /**
     * @param con
     * @param user
     * @throws Exception
     *             Removes assignments of Default Observation Throttling policy on My Organization
     */

    public void removeStopObRulesFromMyOrganisation(Connection con, OrionUser user) throws Exception {
        // Fetches every assignment of the throttling policy, but removes only those whose node
        // equals the directory root. Assignments on other groups are kept. An empty list is only
        // logged, and the loop then does nothing.
        logger.debug("Removing Assignments of Observation Throttling Rules from My Organization");
        final PolicyObject obsStopPolicyObject = getObsStopPolicyObject(con, user);
        final List<PolicyAssignment> policyAssignments = policyAssignmentService.getPolicyAssignments(con, user, obsStopPolicyObject,
                true);
        final EPOGroup directoryRootNode = epoGroupService.getDirectoryRootNode(user, con);
        if (policyAssignments.isEmpty()) {
            logger.info("No assignment of Observation Throttling Rules Policy to My Organization found");
        }
        for (PolicyAssignment policyAssignment : policyAssignments) {
            // Relies on the node's equals to match the root group fetched above.
            if (policyAssignment.getNode().equals(directoryRootNode)) {
                logger.debug("Removing assignment of Observation Throttling Rules Policy on My Organization");
                policyAssignmentService.removePolicyAssignment(con, user, policyAssignment);
                logger.info("Removed assignment of Observation Throttling Rules Policy on My Organization");
            }
        }
    }

    /**
     * @param con
     * @param user
     * @throws Exception
     *             Adds default Observation Throttling policy on My Organization
     */
    public void addStopObRulesToMyOrganization(Connection con, OrionUser user) throws Exception {
        // Resolves the policy the same way as removal, then assigns it to the directory root in a
        // new slot. The slot label and both false flags are passed unchanged to the assignment
        // service.
        logger.debug("Assigning Observation Throttling Rules Policy to My Organization");
        final PolicyObject obsStopDefaultPolicy = getObsStopPolicyObject(con, user);
        EPODirNode assignmentNode = epoGroupService.getDirectoryRootNode(user, con);
        policyAssignmentService.assignPolicyToDirNodeNewSlot(con, user, assignmentNode, obsStopDefaultPolicy, "SOLIDCORE_META", false,
                false);
        logger.info("Assigned Observation Throttling Rules Policy to My Org");
    }

    /**
     * @param con
     * @param user
     * @return Default Observation Throttling policy object
     * @throws Exception
     */
    private PolicyObject getObsStopPolicyObject(Connection con, OrionUser user) throws Exception {
        // The policy type is found by its text ID under the AWL feature ID. That type's id then
        // scopes the name lookup, so a policy with the same name under another type is not
        // matched.
        final PolicyType awlPolicyType = policyTypeService.getPolicyTypeByTextID(con, PolicyConstants.PolicyType.AWL.getFeatureId(),
                "AWL Rules (Windows)", "AWL Rules (Windows)");
        final PolicyObject obsStopDefaultPolicy = policyObjectService.getPolicyObjectByName(con, user, awlPolicyType.getId(),
                OBSERVATION_THROTTLING_POLICY_NAME);
        return obsStopDefaultPolicy;
    }

    public PolicyObjectService getPolicyObjectService() {
        return policyObjectService;
    }

    public void setPolicyObjectService(PolicyObjectService policyObjectService) {
        this.policyObjectService = policyObjectService;
    }

    public PolicyTypeService getPolicyTypeService() {
        return policyTypeService;
    }

    public void setPolicyTypeService(PolicyTypeService policyTypeService) {
        this.policyTypeService = policyTypeService;
    }

    public PolicyAssignmentService getPolicyAssignmentService() {
        return policyAssignmentService;
    }

    public void setPolicyAssignmentService(PolicyAssignmentService policyAssignmentService) {
        this.policyAssignmentService = policyAssignmentService;
    }

    public EPOGroupService getEpoGroupService() {
        return epoGroupService;
    }

    public void setEpoGroupService(EPOGroupService epoGroupService) {
        this.epoGroupService = epoGroupService;
    }

    public ConfigLoader getConfigLoader() {
        return configLoader;
    }

    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    public EPOEventManager getEpoEventManager() {
        return epoEventManager;
    }

    public void setEpoEventManager(EPOEventManager epoEventManager) {
        this.epoEventManager = epoEventManager;
    }
}
