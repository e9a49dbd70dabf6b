/*
 * Backs the observation-mode screens: it lists the child observations of a selected tree node,
 * shows the suggestions pop-up, and returns binary details as JSON. It also saves a suggestion as
 * a new or existing application-control rule group, then whitelists binaries and marks the
 * observation approved, or dismisses it and can add future-occurrence filters. Per-user state is
 * kept in the OrionUser attributes, not in fields: the root observation id, the selected node id,
 * the ObservationBinaryTreeProvider and the observation data source. The root id and the tree
 * provider must be stored in those attributes before any action here reads them. Fields only hold
 * collaborators injected through the setters.
 */
package com.zenrivio.scor.observationmode.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.common.log.AuditLogable;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.inventory.manager.InventoryManagerImpl;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.observationmode.ObservationModeConstants;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.datasource.ObservationBinaryTreeProvider;
import com.zenrivio.scor.observationmode.datasource.ObservationDS;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.manager.ObservationFilterManager;
import com.zenrivio.scor.observationmode.manager.ObservationModeManager;
import com.zenrivio.scor.observationmode.manager.ObservationStatisticsManager;
import com.zenrivio.scor.observationmode.ui.vo.BinariesToSolidifyVO;
import com.zenrivio.scor.observationmode.ui.vo.ObsBinaryUnitVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherManager;
import com.zenrivio.scor.publisher.manager.PublisherUtil;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.rulegroup.ui.vo.RuleGroupVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupFactory;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.rulegroup.util.RuleGroupsInterface;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Request state is read from and written to the user's attributes, so the instance fields below
 * are shared service references only and are never changed by the action methods.
 */
public class DetailedObsSuggestionsActions extends ScorAction {
    private static final Logger logger = SCLogger.getLogger();
    /**
     * Returned by getDS for every key, so whatever data source is set here is what setDSAndCR
     * works with.
     */
    private ObservationDS observationDS;
    /**
     * None of these collaborators is created in this class; each must be injected through its
     * setter before an action that calls its getter runs, or the call fails with a
     * NullPointerException.
     */
    private RuleGroupFactory ruleGroupFactory = null;
    private RuleGroupManager ruleGroupManager = null;
    private RuleGroupService ruleGroupService = null;
    private PublisherManager publisherManager = null;
    private ObservationModeManager observationModeManager = null;
    private InventoryManagerImpl inventoryManager = null;
    private ObservationFilterManager observationFilterManager = null;
    private ObservationStatisticsManager observationStatisticsManager;
    private EventManager eventManager;

    /**
     * Fills the observation data source with the children of the currently selected node and
     * forwards to the observations JSP.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.observation")
    public Response executeShowObservations(final HttpServletRequest req, final HttpServletResponse res)
            throws Exception {

        OrionUser user = getUser();
        Integer currentObservationID = null;
        Integer rootObservationID = null;

        // The root id must already be stored as an Integer; the cast fails with ClassCastException
        // if another type was stored under this key.
        rootObservationID = (Integer) getUser().getAttribute(ObservationModeConstants.ROOT_OBSERVATION_ID_ATTR);
        currentObservationID = (Integer) getUser().getAttribute(ObservationModeConstants.SELECTED_NODE_OBSERVATION_ID_ATTR);

        // With no node chosen yet, the root becomes the selection: for example, root 5 and no
        // selected id gives currentObservationID 5.
        if (null == currentObservationID)
            currentObservationID = rootObservationID;

        // Written back even when unchanged, so later requests such as executeShowSuggestions read
        // the same selected node.
        getUser().setAttribute(ObservationModeConstants.SELECTED_NODE_OBSERVATION_ID_ATTR, currentObservationID);

        // The data source is then read back from the user attribute under the same key that
        // setDSAndCR was just called with.
        setDSAndCR(ObservationModeConstants.OBSERVATION_DATA_SOURCE_ATTR, null);
        ObservationDS obDs = (ObservationDS) user
                .getAttribute(ObservationModeConstants.OBSERVATION_DATA_SOURCE_ATTR);

        ObservationBinaryTreeProvider observationBinaryTreeProvider = (ObservationBinaryTreeProvider) getUser().getAttribute(
                ObservationModeConstants.OBSERVATION_BINARY_TREE_DATA_PROVIDER_ATTR);
        // The children of the selected node replace the data source's list, so the JSP shows only
        // one level of the tree.
        List<Observation> observations = observationBinaryTreeProvider
                .getChildObservations(currentObservationID);
        obDs.setObservations(observations);

        return ActionResponse
                .forward("SOLIDCORE_META", "/observationmode/showObservations.jsp");
    }

    /**
     * Same loading of child observations as executeShowObservations, but the node comes from the
     * scorObsIdParam request parameter, and the result is an empty JSON Result instead of a page
     * forward.
     */
    @ConnectionScope(fromPool = false)
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @License(featureURI = "scor.awl.observation")
    public Response executeupdateObservations(final HttpServletRequest req, final HttpServletResponse res)
            throws Exception {

        OrionUser user = getUser();
        Integer currentObservationID = null;

        String obsIdParam = req.getParameter("scorObsIdParam");
        // Integer.parseInt throws NumberFormatException when the parameter is missing or not a
        // decimal number, so nothing is stored in that case.
        currentObservationID = Integer.parseInt(obsIdParam);

        getUser().setAttribute(ObservationModeConstants.SELECTED_NODE_OBSERVATION_ID_ATTR, currentObservationID);

        setDSAndCR(ObservationModeConstants.OBSERVATION_DATA_SOURCE_ATTR, null);
        ObservationDS obDs = (ObservationDS) user
                .getAttribute(ObservationModeConstants.OBSERVATION_DATA_SOURCE_ATTR);

        ObservationBinaryTreeProvider observationBinaryTreeProvider = (ObservationBinaryTreeProvider) getUser().getAttribute(
                ObservationModeConstants.OBSERVATION_BINARY_TREE_DATA_PROVIDER_ATTR);
        List<Observation> observations = observationBinaryTreeProvider
                .getChildObservations(currentObservationID);
        obDs.setObservations(observations);

        // The Result is left empty; the TypeToken keeps the generic type Result<String> so the
        // bean response can serialize it.
        Result<String> ret = new Result<String>();
        Type listType = new TypeToken<Result<String>>() {
        }.getType();
        return new ScorBeanResponse(ret, listType);

    }

    /**
     * Saves the suggested rules into a rule group, then, unless the call came from the statistics
     * page, whitelists the chosen binaries and marks the selected observation approved.
     */
    @ConnectionScope(fromPool = false)
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @License(featureURI = "scor.awl.observation")
    @AuditLogable
    public Response executeSaveRuleGroup(final HttpServletRequest req, final HttpServletResponse resp) throws Exception {
        Result<String> ret = new Result<String>();
        Type listType = new TypeToken<Result<String>>() {
        }.getType();

        // A groupID of -1 means a new group is to be created; any other value is the id of an
        // existing group.
        int ruleGroupIdParam = Integer.parseInt(req.getParameter("groupID"));
        String groupNameParam = req.getParameter("groupName");
        String groupData = req.getParameter("groupData");
        // Boolean.parseBoolean gives false for a missing parameter or any value other than "true"
        // in any case, so the observation-page path is the default.
        boolean fromStatPage = Boolean.parseBoolean(req.getParameter(ObservationStatisticsConstants.REQ_ATTR_FROM_STATE_PAGE));

        // Localized display name of the application-control group type; it is only used as an
        // argument of the audit messages.
        String grpType = getResource().getString(RuleGroupConstants.RULE_GROUP_TYPES.getDisplayKeyByValue(
                                        RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue()),
                                                                                              getServerLocale());
        // Examples: id -1 with name "Apps" creates group "Apps"; id 7 updates group 7 whatever
        // name is sent; id -1 with an empty name saves nothing and the method goes on to the
        // approval steps.
        if (!CommonUtilities.isNullOrEmpty(groupNameParam) || (ruleGroupIdParam != -1)) {
            String updatedGroupData = "";
            ApplicationControlPolicyVO polVO = getApplicationControlPolicyVO(groupData);

            // Publisher ids in the posted JSON mean different things per page:
            // observation-statistic ids from the statistics page, publisher or observation ids
            // otherwise, so each is resolved by its own method.
            if (fromStatPage)
                updatedGroupData = checkAndAddPublisherFromStatisticPage(polVO);
            else
                updatedGroupData = checkAndAddPublisher(polVO);

            // The audit entry is written before the save, so it is logged even if the save then
            // throws.
            if (ruleGroupIdParam == -1) {
                // Adding a new Group
                writeToAuditLog(true,
                                2,
                                "scor.policy.groups.add.audit",
                                new Object[] { grpType, groupNameParam });
                saveNewRuleGroup(groupNameParam, updatedGroupData);
              } else {
                // Updating an existing group
                RuleGroup ruleGroup = this.getRuleGroupManager().getRuleGroupDetailed(ruleGroupIdParam);
                writeToAuditLog(true, 
                        2, 
                        "scor.policy.groups.update.audit", 
                        new Object[] { grpType, ruleGroup.getGroupName() });
                saveToExistingRuleGroup(ruleGroup, updatedGroupData);
                logger.debug("Rule Group: " + ruleGroupIdParam);
            }

        }

        // The statistics page stops here with an empty Result: no binaries are whitelisted and no
        // approval status is changed.
        if (fromStatPage)
            return new ScorBeanResponse(ret, listType);

        String remarks = req.getParameter("scorObModeRemarksParam");
        // Id of the observation node the dialog was opened on; it must be a decimal number, or
        // parseInt throws before any whitelist or approval step.
        int nodeSelectedOnInitId = Integer
                .parseInt(req.getParameter("scorFirstNodeSelectedAttr"));
        String whiteListBinaryListVoJSON = req
                .getParameter("scorObModebinaryListParam");

        // Whitelisting is optional; without this parameter the method goes straight to the
        // approval update.
        if (null != whiteListBinaryListVoJSON) {
            ObservationBinaryTreeProvider observationBinaryTreeProvider = (ObservationBinaryTreeProvider) getUser()
                    .getAttribute(ObservationModeConstants.OBSERVATION_BINARY_TREE_DATA_PROVIDER_ATTR);
            // The node key is the decimal string of the id, the same form Integer.toString gives,
            // and the observation's agent GUID picks where the binaries are whitelisted.
            Observation observation = observationBinaryTreeProvider
                    .getNodeByKey(Integer.toString(nodeSelectedOnInitId)).getObservation();
            Gson gson = new Gson();
            BinariesToSolidifyVO whiteListBinaryPathsVO = null;
            Type listVOType = new TypeToken<BinariesToSolidifyVO>() {
            }.getType();
            whiteListBinaryPathsVO = gson.fromJson(whiteListBinaryListVoJSON, listVOType);
            // Only a non-empty path list is sent to the inventory manager; an empty list skips the
            // call.
            if (whiteListBinaryPathsVO.getWhiteListBinaryPaths().size() > 0)
                getInventoryManager().addBinariesToWhitelist(whiteListBinaryPathsVO.getWhiteListBinaryPaths(),
                                                             observation.getAgentGuid());
        }

        // When true, the manager is asked to apply the approval to similar observations as well as
        // to the selected one.
        boolean approveSimilarObservations = Boolean.parseBoolean(req.getParameter("scorObModeSimilarSuggestionChoice"));
        
        // Runs after the group save and whitelisting, so an exception in those steps leaves the
        // observation's approval status unchanged.
        getObservationModeManager().updateApprovalStatusAndRemarks(nodeSelectedOnInitId,
                                                                   ObservationModeConstants.APPROVAL_STATUS.APPROVED,
                                                                   remarks,
                                                                   approveSimilarObservations);

        return new ScorBeanResponse(ret, listType);
    }

    /**
     * This method returns application control policy VO after deserializing it from its JSON representation.
     * 
     * @param groupData
     * @return
     */
    private ApplicationControlPolicyVO getApplicationControlPolicyVO(String groupData) {
        Gson gson = new Gson();
        ApplicationControlPolicyVO polVO = null;
        Type applicationControlPolicyVO = new TypeToken<ApplicationControlPolicyVO>() {
        }.getType();
        // Gson maps the posted JSON fields onto ApplicationControlPolicyVO by name; the TypeToken
        // only supplies the target type.
        polVO = gson.fromJson(groupData, applicationControlPolicyVO);
        return polVO;
    }

    /**
     * This method is used to save merging the detailed rule data to the existing rule group.
     * 
     * @param ruleGroup
     * @param groupData
     */
    private void saveToExistingRuleGroup(RuleGroup ruleGroup, String groupData) {
        // The posted rules are merged into the group's existing rules by the application-control
        // group implementation rather than replacing them.
        RuleGroupsInterface awlIntf = this.getRuleGroupFactory().getPolicyGroup(
                RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
        RuleGroupVO modifiedRuleGroupVO = awlIntf.mergeJSONToExistingRuleGroup(ruleGroup, groupData, getUser(), getResource());
        // Uses the field directly; it is the same object getRuleGroupManager returns, and the
        // merged rules are stored and the policy synced in one manager call.
        ruleGroupManager.updateGroupAndSyncPolicy(ruleGroup.getId(), modifiedRuleGroupVO.getRules());
    }

    /**
     * This method is used to save a newly created rule group.
     * 
     * @param groupNameParam
     * @param groupData
     */
    private void saveNewRuleGroup(String groupNameParam, String groupData) {
        // Save the group name
        RuleGroup group = new RuleGroup(groupNameParam, RuleGroupConstants.RULE_GROUP_OS.WIN.getValue(),
                RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), "false");
        // The group is added first, and its id is then read from the same RuleGroup object to
        // attach the rules; reading the id before the add would not give the new group's id.
        this.getRuleGroupManager().addRuleGroup(group);

        // Save the rule group content
        RuleGroupsInterface intf = this.getRuleGroupFactory().getPolicyGroup(
                RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
        // Converts the publisher-resolved JSON into rules; the name and id set next make the bean
        // point at the group just added.
        RuleGroupVO bean = intf.convertToPolicyGroupRules(groupData);

        bean.setId(group.getId());
        bean.setName(groupNameParam);
        this.getRuleGroupManager().updateGroupRules(bean.getId(), bean.getRules());
    }

    /**
     * This method resolves the publishers of the policy VO from the certificates of the observation statistics whose
     * IDs they carry, saving them to DB if needed, and updates their IDs accordingly.
     * 
     * @param polVO
     * @return
     */
    private String checkAndAddPublisherFromStatisticPage(ApplicationControlPolicyVO polVO) {
        // Each publisher's id arrives as an observation-statistic auto id and leaves as a
        // publisher id, or -1 when none could be resolved.
        for (PublisherUnitVO p : polVO.getPublishers()) {
            int obStatAutoId = p.getId();
            // Reset before the lookup so a failed resolution leaves -1: statistic 42 with an empty
            // certificate ends with id -1, and with a certificate matching publisher 9 it ends
            // with 9.
            p.setId(-1);
            ObservationStatistics statistics = getObservationStatisticsManager()
                    .getObservationStatisticById(obStatAutoId);
            String certificate = statistics.getBinaryInfo();
            Publisher publisher = null;
            // Only a non-empty certificate string is UTF-8 encoded and passed to
            // findOrSavePublisher, which returns the existing or newly saved publisher.
            if (CommonUtilities.isNotEmpty(certificate)) {
                publisher = getPublisherManager().findOrSavePublisher(
                                                                      new ByteArrayInputStream(CommonUtilities
                                                                              .encodeUTF8(certificate)));
                if (publisher != null) {
                    p.setId(publisher.getId());
                }
            }
        }
        return getJSONOfApplicationControlPolicyVO(polVO);
    }

    /**
     * This method goes through the publishers of the policy VO and saves the publishers to DB. It also updates the ID of
     * each publisher in the VO.
     * 
     * @param polVO
     * @return
     * @throws Exception
     */
    private String checkAndAddPublisher(ApplicationControlPolicyVO polVO) throws Exception {
        // Each publisher id is first tried as an existing publisher id; when that fails or the
        // details differ, the same number is used as an observation node key to read a
        // certificate.
        for (PublisherUnitVO p : polVO.getPublishers()) {
            int id = p.getId();
            Publisher checkPublisherExists = getPublisherManager().findPublisher(id);
            if (checkPublisherExists != null) {
                // check if the table data and UI data is matching
                PublisherUnitVO existingPublisherVO = PublisherUtil.createPublisherUnitVO(checkPublisherExists, "No","");
                // Matching uses case-insensitive date and issued-to strings; a match keeps the id
                // unchanged, for example id 12 stays 12.
                if (p.getDateString().equalsIgnoreCase(existingPublisherVO.getDateString())
                        && p.getIssuedTo().equalsIgnoreCase(existingPublisherVO.getIssuedTo())) {
                    continue;
                }
            }
            // check if the certificate exist for the given observation
            int observationId = p.getId();
            ObservationBinaryTreeProvider observationBinaryTreeProvider = (ObservationBinaryTreeProvider) getUser()
                    .getAttribute(ObservationModeConstants.OBSERVATION_BINARY_TREE_DATA_PROVIDER_ATTR);
            Observation observation = observationBinaryTreeProvider.getNodeByKey(Integer.toString(observationId))
                    .getObservation();
            // An observation without a certificate gives -1, so the rule is saved with no resolved
            // publisher.
            if (observation != null && observation.getCertificate() != null) {
                Publisher publisher = getPublisherManager().readCertificate(
                                                                            new ByteArrayInputStream(CommonUtilities.encodeUTF8(observation.getCertificate())));
                // The certificate is parsed into a Publisher and looked up by content, so a
                // publisher already in the database is reused instead of saved twice.
                Publisher findPublisher = getPublisherManager().findPublisher(publisher);
                if (findPublisher == null) {
                    // non existing publisher with same name
                    getPublisherManager().savePublisher(publisher);
                    Publisher savedPublisher = getPublisherManager().findPublisher(publisher);
                    if (savedPublisher == null) {
                        // to handle the situation if publisher is not saved
                        p.setId(-1);
                        continue;
                    }
                    p.setId(savedPublisher.getId());
                } else {
                    p.setId(findPublisher.getId());
                }
            } else {
                p.setId(-1);
            }
        }
        // The VO is re-serialized so the ids changed in the loop are carried into the JSON that
        // the group save uses.
        return getJSONOfApplicationControlPolicyVO(polVO);
    }

    /**
     * This method is used to return the updated JSON representation of the application control policy vo by including
     * the publisher ID.
     * 
     * @param polVO
     * @return
     */
    private String getJSONOfApplicationControlPolicyVO(ApplicationControlPolicyVO polVO) {
        Gson newGson = new Gson();
        Type newListType = new TypeToken<ApplicationControlPolicyVO>() {
        }.getType();
        // Gson writes the VO's fields as JSON; the TypeToken only supplies the declared type.
        return newGson.toJson(polVO, newListType);
    }

    /**
     * Dismisses the selected suggestion, first adding future-occurrence filters when asked, and
     * returns an empty JSON Result.
     */
    @ConnectionScope(fromPool = false)
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @License(featureURI = "scor.awl.observation")
    public Response executeRejectSuggestion(final HttpServletRequest req, final HttpServletResponse resp)
            throws Exception {
        Result<String> ret = new Result<String>();

        String remarks = req.getParameter("scorObModeRemarksParam");
        int nodeSelectedOnInitId = Integer
                .parseInt(req.getParameter("scorFirstNodeSelectedAttr"));

        // Filters are added before the status update, so an exception there leaves the observation
        // undismissed.
        filterFutureOccurence(req, nodeSelectedOnInitId);

        boolean dismissSimilarObservations = Boolean.parseBoolean(req.getParameter("scorObModeSimilarSuggestionChoice"));
        
        // Same manager call as approval but with DISMISSED; the similar-observations flag defaults
        // to false when the parameter is absent.
        getObservationModeManager().updateApprovalStatusAndRemarks(nodeSelectedOnInitId,
                ObservationModeConstants.APPROVAL_STATUS.DISMISSED,
                remarks,
                dismissSimilarObservations);

        Type listType = new TypeToken<Result<String>>() {
        }.getType();
        return new ScorBeanResponse(ret, listType);
    }

    /**
     * This method is used to initialize filter hierarchy based on future occurrence filter
     * 
     * @param req
     * @param nodeSelectedOnInitId
     */
    private void filterFutureOccurence(final HttpServletRequest req, int nodeSelectedOnInitId) {
        boolean filterFutureOccurence = Boolean.parseBoolean(req
                .getParameter("scorObModeFilterFutureChoice"));
        if (filterFutureOccurence) {
            Observation observation = getObservationModeManager().getObservationById(nodeSelectedOnInitId);
            // The parent is looked up by the observation's parent auto id, so the observation must
            // exist or the dereference throws.
            Observation parentObservation = getObservationModeManager().getObservationById(
                    observation.getParentAutoId());
            observationFilterManager.addFiltersForObservations(Arrays.asList(observation), Arrays
                    .asList(parentObservation));
        }
    }

    /**
     * Returns the binary details of one observation node as JSON and makes that node the selected
     * one.
     */
    @ConnectionScope(fromPool = false)
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @License(featureURI = "scor.awl.observation")
    public Response executeGetDetailedBinaryInfo(final HttpServletRequest req, final HttpServletResponse resp) throws Exception {

        String obsIdParam = req.getParameter("scorObsIdParam");
        int obsId = Integer.parseInt(obsIdParam);
        // Updates the selected node before the lookup, so it changes even if the later steps fail.
        getUser().setAttribute(ObservationModeConstants.SELECTED_NODE_OBSERVATION_ID_ATTR, obsId);

        Integer rootObservationID = (Integer) getUser().getAttribute(ObservationModeConstants.ROOT_OBSERVATION_ID_ATTR);
        ObservationBinaryTreeProvider observationBinaryTreeProvider = (ObservationBinaryTreeProvider) getUser()
                .getAttribute(ObservationModeConstants.OBSERVATION_BINARY_TREE_DATA_PROVIDER_ATTR);
        // The sibling context passed to the manager is the root's children, not the children of
        // the requested node.
        List<Observation> observations = observationBinaryTreeProvider.getChildObservations(rootObservationID);
        // The raw parameter string is the node key, so it must be written the way the tree keys
        // are, as a plain decimal id.
        Observation observation = observationBinaryTreeProvider.getNodeByKey(obsIdParam).getObservation();

        ObsBinaryUnitVO binaryInfoVo = getObservationModeManager().getBinaryInfoVOFromObservation(observation,
                observations);

        Result<ObsBinaryUnitVO> ret = new Result<ObsBinaryUnitVO>();
        ret.setResult(binaryInfoVo);

        Type obsBinaryInfoType = new TypeToken<Result<ObsBinaryUnitVO>>() {
        }.getType();

        return prepareResponse(ret, obsBinaryInfoType);
    }

    /**
     * Looks up the binary's reputation by checksum and returns a cloud score and an enterprise
     * trust level as JSON.
     */
    @ConnectionScope(isolationLevel = 1)
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @License(featureURI = "scor.awl.observation")
    public Response executeGetBinaryInfoFromCloud(final HttpServletRequest req, final HttpServletResponse resp)
            throws Exception {

        String obsIdParam = req.getParameter("scorObsIdParam");
        int obsId = Integer.parseInt(obsIdParam);
        getUser().setAttribute(ObservationModeConstants.SELECTED_NODE_OBSERVATION_ID_ATTR, obsId);

        ObservationBinaryTreeProvider observationBinaryTreeProvider = (ObservationBinaryTreeProvider) getUser()
                .getAttribute(ObservationModeConstants.OBSERVATION_BINARY_TREE_DATA_PROVIDER_ATTR);
        Observation observation = observationBinaryTreeProvider.getNodeByKey(obsIdParam).getObservation();

        ObsBinaryUnitVO binaryInfoVo = new ObsBinaryUnitVO();
        // Starts as the localized UNKNOWN level, which stays when there is no reputation row or no
        // effective level.
        binaryInfoVo.setEnterpriseTrustLevel(getResource().getString(
                ReputationConstants.REPUTATION.UNKNOWN.getResourceKey(), getLocale()));

        // The reputation row is found by the observation's binary checksum; null means no
        // reputation is known.
        BinaryReputation binaryReputations = getObservationModeManager().getBinaryReputation(
                observation.getBinaryCksum());

        if (binaryReputations != null) {

            // The cloud score is only set when a mapped score exists; otherwise the VO keeps
            // whatever default it has.
            if (null != binaryReputations.getGtiScoreMapped()) {
                binaryInfoVo.setCloudTrustScore(binaryReputations.getGtiScoreMapped().toString());
            }

            if (null != binaryReputations.getEffectiveLevel()) {
                // The effective level is mapped to a resource key and localized, replacing the
                // UNKNOWN default.
                String resourceKeyTrustLevel = ReputationConstants.REPUTATION
                        .getResourceKeyForReputation(binaryReputations.getEffectiveLevel());
                binaryInfoVo.setEnterpriseTrustLevel(getResource().getString(resourceKeyTrustLevel, getLocale()));
            }

        }

        Result<ObsBinaryUnitVO> ret = new Result<ObsBinaryUnitVO>();
        ret.setResult(binaryInfoVo);

        Type obsBinaryInfoType = new TypeToken<Result<ObsBinaryUnitVO>>() {
        }.getType();

        return prepareResponse(ret, obsBinaryInfoType);

    }

    /**
     * This method is used to display the suggestions pop up page.
     * 
     * @param req
     * @param res
     * @return
     * @throws Exception
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.observation")
    public Response executeShowSuggestions(final HttpServletRequest req, final HttpServletResponse res)
            throws Exception {

        // A blank-named group is used only as a template so the page receives the empty detailed
        // JSON of an application-control group; it is never saved here.
        RuleGroup blankGroup = new RuleGroup("", RuleGroupConstants.RULE_GROUP_OS.WIN.getValue(),
                RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), "false");
        RuleGroupsInterface intf = this.getRuleGroupFactory().getPolicyGroup(
                RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
        String grpJson = intf.getPolicyGroupDetailedJSON(blankGroup, getUser(), this.getResource());
        // Only Windows application-control groups owned by the user are listed, sorted by name
        // before building the select list.
        List<RuleGroup> ruleGroups = getRuleGroupService().getRuleGroupsOwnedBy(getUser(),
                RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL, RuleGroupConstants.RULE_GROUP_OS.WIN);
        RuleGroupUtil.sortWithRuleGroupName(ruleGroups);
        SelectBeans selectListForGroupNames = RuleGroupUtil.getSelectListForGroupNames(ruleGroups);
        req.setAttribute("scorSelectListForGroupNames", selectListForGroupNames);
        req.setAttribute("hideFooterInRuleGroup", "true");
        req.setAttribute(ObservationModeConstants.HIDE_THINGS_NOT_IN_SUGGESTIONS_ATTR, "true");
        req.setAttribute("groupType", RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
        req.setAttribute("groupJson", grpJson);
        req.setAttribute("scorRuleGroupName", blankGroup.getGroupName());

        RuleGroupUtil.setAttributesForMonPolicy(getUser(), this.getEventManager(), getResource(), req, this.getUserLocale(getUser()));
        // Add the OS in the rule group edit page URL
        String osTypeQuery = "?osType=" + blankGroup.getPlatform();
        req.setAttribute(ObservationModeConstants.RULE_GROUP_PAGE_URL_ATTR, "/rulegroups/ViewEditRuleGroup.jsp" + osTypeQuery);
        // Three outcomes: the statistics page forwards to the stats suggestion JSP, the
        // self-approval request forwards to the custom-rule JSP, and anything else forwards to the
        // suggestions JSP.
        Object fromStatPageObj = req.getAttribute(ObservationStatisticsConstants.REQ_ATTR_FROM_STATE_PAGE);
        if (fromStatPageObj != null && ((Boolean) fromStatPageObj).booleanValue()) {
            setRequestAttributesForStatSuggestion(req);
            return ActionResponse.forward("SOLIDCORE_META",
                    "/observationmode/showStatsSuggestion.jsp");
        } else {
            // Add customize rules through self approval request
            Object fromSelfApprovalPageObj = req.getAttribute("scorShowCustomPolicyThroughSARequestAttr");
            // The self-approval path also sets the from-statistics-page attribute to true, so the
            // custom-rule page follows the statistics-page behaviour.
            if (fromSelfApprovalPageObj != null && ((Boolean) fromSelfApprovalPageObj).booleanValue()) {
                req.setAttribute(ObservationStatisticsConstants.REQ_ATTR_FROM_STATE_PAGE, true);
                return ActionResponse.forward("SOLIDCORE_META",
                                              "/selfapproval/createCustomRuleForSARequest.jsp");
            } else {
                // Unboxed to int, so a missing root id attribute throws NullPointerException here.
                int rootObservationId = (Integer) getUser()
                        .getAttribute(ObservationModeConstants.ROOT_OBSERVATION_ID_ATTR);
                req.setAttribute("scorObsIdReqAttr", rootObservationId);
                req.setAttribute("scorObsIdSelectedNodeReqAttr", getUser()
                        .getAttribute(ObservationModeConstants.SELECTED_NODE_OBSERVATION_ID_ATTR));
                return ActionResponse.forward("SOLIDCORE_META",
                        "/observationmode/showSuggestions.jsp");
            }
        }
    }

    /**
     * Re-sets the statistic attributes that were already on the request and adds the help page
     * path used by the stats suggestion page.
     */
    private void setRequestAttributesForStatSuggestion(HttpServletRequest req) {
        req.setAttribute(ObservationStatisticsConstants.REQ_ATTR_FROM_STATE_PAGE, true);

        String binaryInfoVoStr = (String) req
                .getAttribute("obsBinaryInfoVO");
        req.setAttribute("obsBinaryInfoVO", binaryInfoVoStr);

        // Both Integer attributes are unboxed to int, so the caller must have set
        // obsSuggestionValue and the statistic auto id, or a NullPointerException is thrown.
        int suggestionValue = (Integer) req
                .getAttribute("obsSuggestionValue");
        req.setAttribute("obsSuggestionValue",
                suggestionValue);

        int autoId = (Integer) req.getAttribute(ObservationStatisticsConstants.REQ_ATTR_OBSERVATION_STAT_AUTOID);
        req.setAttribute(ObservationStatisticsConstants.REQ_ATTR_OBSERVATION_STAT_AUTOID, autoId);

        // Path of the help page shown with the statistics suggestion dialog.
        req.setAttribute("scorObStatSuggestionHelpPageAttr",
                "mcc_mac_810/source/pageref/ref_predom_obs_custom_rules.html");
    }

    /**
     * The key is ignored: every data source attribute resolves to the injected ObservationDS.
     */
    @Override
    protected ListDataSource<Observation> getDS(final String dsAttr) {
        return getObservationDS();
    }

    /**
     * No cell renderer is supplied; setDSAndCR is always called with a null renderer key here.
     */
    protected TableCellRenderer getCR(final String crAttr) {
        return null;
    }

    public ObservationDS getObservationDS() {
        return observationDS;
    }

    public void setObservationDS(final ObservationDS observationDS) {
        this.observationDS = observationDS;
    }

    public RuleGroupFactory getRuleGroupFactory() {
        return ruleGroupFactory;
    }

    public RuleGroupManager getRuleGroupManager() {
        return ruleGroupManager;
    }

    public void setRuleGroupFactory(RuleGroupFactory ruleGroupFactory) {
        this.ruleGroupFactory = ruleGroupFactory;
    }

    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
        this.ruleGroupManager = ruleGroupManager;
    }

    public void setObservationModeManager(ObservationModeManager observationModeManager) {
        this.observationModeManager = observationModeManager;
    }

    public ObservationModeManager getObservationModeManager() {
        return observationModeManager;
    }

    public void setPublisherManager(PublisherManager publisherManager) {
        this.publisherManager = publisherManager;
    }

    public PublisherManager getPublisherManager() {
        return publisherManager;
    }

    public void setInventoryManager(InventoryManagerImpl inventoryManager) {
        this.inventoryManager = inventoryManager;
    }

    /**
     * Used only by executeSaveRuleGroup, to whitelist binaries on the observation's agent.
     */
    public InventoryManagerImpl getInventoryManager() {
        return inventoryManager;
    }

    public ObservationFilterManager getObservationFilterManager() {
        return observationFilterManager;
    }

    public void setObservationFilterManager(ObservationFilterManager observationFilterManager) {
        this.observationFilterManager = observationFilterManager;
    }

    public void setObservationStatisticsManager(ObservationStatisticsManager observationStatisticsManager) {
        this.observationStatisticsManager = observationStatisticsManager;
    }

    public ObservationStatisticsManager getObservationStatisticsManager() {
        return observationStatisticsManager;
    }

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    /**
     * Used by executeShowSuggestions to list the user's rule groups for the group selector.
     */
    public RuleGroupService getRuleGroupService() {
        return ruleGroupService;
    }

    public void setRuleGroupService(RuleGroupService ruleGroupService) {
        this.ruleGroupService = ruleGroupService;
    }

}
