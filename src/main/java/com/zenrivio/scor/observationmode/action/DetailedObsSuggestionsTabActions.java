package com.zenrivio.scor.observationmode.action;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorTabStripAction;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.observationmode.ObservationModeConstants;
import com.zenrivio.scor.observationmode.datasource.ObservationBinaryTreeProvider;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.manager.ObservationModeManager;

import java.net.URISyntaxException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * This Action class is associated with the detailed observations and suggestions tab.
 * It provides the action methods for the user interface of that tab.
 */
public class DetailedObsSuggestionsTabActions extends ScorTabStripAction {

    /**
     * Holds the tree built or reloaded by the last call; it is also saved in user scope so later
     * requests can reuse it.
     */
    private ObservationBinaryTreeProvider observationBinaryTree = null;

    private ObservationModeManager observationModeManager;

    private static final Logger logger = SCLogger.getLogger();

    /**
     * executeShowDetailedObservations - builds or reuses the observation tree, works out the
     * root and selected nodes and forwards to showDetailedObservationsAndSuggestions.jsp
     */
    @ScorActionResponse(responseType = Forward.class,
                        errorPageType = 1)
    @ConnectionScope(fromPool = false) // Don't use the pool for the connection
    @License(featureURI = "scor.awl.observation")
    public Response executeShowDetailedObservations(HttpServletRequest req, HttpServletResponse res) throws Exception {

        OrionUser user = getUser();
        int rootObservationId = -1;

        setSuggestionSourceAttr(req);
        // check if rootobservationid send in request param
        String rootObIdParam = req.getParameter(ObservationModeConstants.ROOT_OBSERVATION_ID);

        logger.debug("root observation id received: " + rootObIdParam);

        // Without the parameter the page is being redrawn, so everything comes from the user-scope
        // attributes saved by an earlier row click in the other branch.
        if (rootObIdParam == null) {
            // came here with just tree expand/collapse event or back from some other page
            Object rootObIdAttrValue =
                user.getAttribute(ObservationModeConstants.ROOT_OBSERVATION_ID_ATTR);

            // The root id is only ever stored by the other branch, so reaching here with none
            // means no row was ever opened in this session.
            if (rootObIdAttrValue == null) {
                // shouldn't happen
                throw new ScorException("Didn't find RootObservationId in user scope");
            }

            rootObservationId = (Integer)rootObIdAttrValue;

            Object selectedNodeObIdObj =
                user.getAttribute(ObservationModeConstants.SELECTED_NODE_OBSERVATION_ID_ATTR);

            int selectedNodeObId = -1;

            // With no stored selection the root node is selected, so the redraw always has a
            // selected node.
            if (selectedNodeObIdObj == null) {
                // no selected node stored, so select the root
                selectedNodeObId = rootObservationId;
            } else {
                selectedNodeObId = (Integer)selectedNodeObIdObj;
            }

            req.setAttribute("scorObsIdSelectedNodeReqAttr", selectedNodeObId);
            req.setAttribute("scorObsIdReqAttr", rootObservationId);

            // The tree is reused from user scope rather than rebuilt; it is assumed to be present
            // whenever the root id attribute is.
            observationBinaryTree =
                (ObservationBinaryTreeProvider)getUser().getAttribute(ObservationModeConstants.OBSERVATION_BINARY_TREE_DATA_PROVIDER_ATTR);

            req.setAttribute(ObservationModeConstants.SHOW_ROOT_NODE, observationBinaryTree.getShowRootNode());
        } else {
            // ROOT_OBSERVATION_ID holds any observation id from the table row; the manager
            // resolves it to the real root id and the node to select, and the parsed value is
            // replaced by that root id below.
            rootObservationId = Integer.parseInt(rootObIdParam);
            // came here after clicking on a row in observations table listing

            List<Integer> rootObAndSelNode =
                getObservationModeManager().getRootObservationIdAndSelectedNode(rootObservationId);

            // The manager result must be exactly [rootId, selectedNodeId]; a null, empty or
            // differently sized list means the observation has no root-level ancestor, and the
            // page is abandoned with a missing-resource error.
            if (ScorUtilities.isNullOrEmpty(rootObAndSelNode) || rootObAndSelNode.size() != 2) {
                throw new ScorException("No Root Level Observation exists for the Observation with auto_id: " +
                                        rootObservationId, ScorReturnCodes.OBSERVATION_MISSING_RESOURCE_ERROR);
            }

            logger.debug("root observation id, selected node id: " + rootObAndSelNode);

            rootObservationId = rootObAndSelNode.get(0);

            int nodeToBeSelected = rootObAndSelNode.get(1);

            //go get the entire tree of related observations
            observationBinaryTree = getObservationModeManager().getRelatedObservations(rootObservationId);
            logger.debug("Observation file tree created");
            req.setAttribute(ObservationModeConstants.SHOW_ROOT_NODE, observationBinaryTree.getShowRootNode());

            //set the observation tree in Orion user object to be accessible later
            user.setAttribute(ObservationModeConstants.OBSERVATION_BINARY_TREE_DATA_PROVIDER_ATTR, observationBinaryTree);

            //get the root - the parent of the selected node. If the selected node
            // is the parent, then we set the parent node id as the tree hierarchy id

            Observation observation =
                observationBinaryTree.getNodeByKey(Integer.toString(rootObservationId)).getObservation();

            int parentNodeId = -1;

            // The parent is used as the tree hierarchy id only when it is non-zero and is itself a
            // node in the fetched tree; otherwise the root observation stands in as its own
            // parent.
            if ((observation != null) && (observation.getParentAutoId() != 0) &&
                (observationBinaryTree.getNodeByKey(Integer.toString(observation.getParentAutoId())) != null)) {
                parentNodeId = observation.getParentAutoId();
            } else {
                parentNodeId = rootObservationId;
            }

            logger.debug("Parent Node Id: " + parentNodeId);

            String rootKey = observationBinaryTree.getRoot().getKey();
            int rootNodeId = 0;

            // An empty root key means the tree's root is not a real observation, so the path is
            // computed from the parent node id chosen above instead.
            if ("".equals(rootKey)) {
                rootNodeId = parentNodeId;
            } else {
                rootNodeId = Integer.parseInt(rootKey);
            }

            logger.debug("calculating path from " + rootNodeId + " to " + nodeToBeSelected);

            String pathToSelectedNode =
                observationBinaryTree.getPathFromRootToNode(rootNodeId, nodeToBeSelected);

            logger.debug("calculated path: " + pathToSelectedNode);

            // These user-scope values are what the no-parameter branch reads back on
            // expand/collapse or return, so they must be stored every time a row is opened.
            user.setAttribute(ObservationModeConstants.ROOT_OBSERVATION_ID_ATTR, parentNodeId);
            user.setAttribute(ObservationModeConstants.SELECTED_NODE_OBSERVATION_ID_ATTR, nodeToBeSelected);

            user.setAttribute("scorPathToExpandAttr", pathToSelectedNode);

            req.setAttribute("scorObsIdSelectedNodeReqAttr", nodeToBeSelected);
            req.setAttribute("scorObsIdReqAttr", parentNodeId);
            req.setAttribute("scorPathToExpandReqAttr", pathToSelectedNode);

        }

        // Both branches leave observationBinaryTree set, so the host name is always read from the
        // tree currently shown.
        req.setAttribute("systemNameAttr", observationBinaryTree.getHostName());

        req.setAttribute("tabInfo", getTabInfo(req));

        // help links
        req.setAttribute("scorObDetailHelpPageAttr", "mcc_mac_810/source/pageref/ref_observation_detail.html");

        logger.debug("forwarding request to /observationmode/showDetailedObservationsAndSuggestions.jsp");

        return ActionResponse.forward("SOLIDCORE_META",
                                         "/observationmode/showDetailedObservationsAndSuggestions.jsp");
    }

    /**
     * A missing parameter marks the observation page as the source with an empty value; any value
     * other than fromScorEventsPage, ignoring case, sets no attribute at all.
     */
    private void setSuggestionSourceAttr(HttpServletRequest req) {
        String suggestionsSource = req.getParameter("scorSuggestionSourceParam");

        if (suggestionsSource == null) {
            req.setAttribute("scorSuggestionSourceAttr", "");
            logger.debug("suggestion source: observation page");
        } else if (suggestionsSource.equalsIgnoreCase("fromScorEventsPage")) {
            req.setAttribute("scorSuggestionSourceAttr", "fromScorEventsPage");
            logger.debug("suggestion source: event page");
        }
    }

    /**
     * Creating policy rules needs all four permissions; the checks stop at the first one the user
     * lacks.
     */
    public boolean authorizeUserToCreatePolicyRules(HttpServletRequest request) throws URISyntaxException {
        return ScorPermissionValidationHelper.isUserAllowedToEditObservation(getUser()) &&
               ScorPermissionValidationHelper.isUserAllowedToEditRuleGroups(getUser()) &&
               ScorPermissionValidationHelper.isUserAWLPolicyAdmin(getUser()) &&
               ScorPermissionValidationHelper.isUserAllowedToEditAppControlRules(getUser());
    }

    /**
     * executeNoUpdateConfig - moves on to the next tab
     */
    @ScorActionResponse(responseType = Forward.class)
    @ConnectionScope
    @License(featureURI = "scor.awl.observation")
    public Response executeNoUpdateConfig(HttpServletRequest req,
                                          HttpServletResponse res)
        throws Exception {
        return getNextTab(req);
    }

    public void setObservationModeManager(ObservationModeManager observationModeManager) {
        this.observationModeManager = observationModeManager;
    }

    public ObservationModeManager getObservationModeManager() {
        return observationModeManager;
    }
}
