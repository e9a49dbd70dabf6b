/*
 * Handles the web actions of the policy discovery pages: listing grouped requests, showing one
 * request's details, and approving, banning, bypassing memory protection, allowing by publisher or
 * by network path, or building a custom rule group for selected requests. Selected table rows
 * arrive as UIDs of the form groupedId_requestId, which getRequestIdList and getRequestIdsMap turn
 * into integer IDs that the injected SelfApprovalRequestManager loads. Bulk actions go through
 * processRequestsForGlobalActionAndWriteToLogs, which splits the grouped requests by OS, adds
 * rules to the global discovery rule group of each OS and writes audit entries. List filters live
 * in data sources stored as user attributes under fixed names, so they persist between requests.
 * The custom-rule path keeps OS state in instance fields, so setOSVariables or
 * executeSaveCustomRuleGroup must fill them before the rule group and policy helpers read them.
 */
package com.zenrivio.scor.selfapproval.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.PublicURL;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.ServletUtil;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.MessageType;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.manager.CertificateManager;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.cloud.CloudBinaryDetail;
import com.zenrivio.scor.cloud.CloudService;
import com.zenrivio.scor.cloud.ui.da.CloudBinaryDetailDA;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.common.db.model.BinaryInformation;
import com.zenrivio.scor.common.log.AuditLogable;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.InventorySavedSearch;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.PolicyHelper;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.TrustedDirectoriesVO;
import com.zenrivio.scor.publisher.manager.PublisherManager;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.manager.ReputationManager;
import com.zenrivio.scor.rulediscovery.internaltask.ObservationRequestThrottlingHelper;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.rulegroup.util.RuleGroupFactory;
import com.zenrivio.scor.rulegroup.util.RuleGroupOperationType;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.rulegroup.util.RuleGroupsInterface;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalUtils;
import com.zenrivio.scor.selfapproval.datasource.AuditRequestsDS;
import com.zenrivio.scor.selfapproval.datasource.SelfApprovalDS;
import com.zenrivio.scor.selfapproval.datasource.SelfApprovalRequestDS;
import com.zenrivio.scor.selfapproval.datasource.SimilarRequestsDS;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;
import com.zenrivio.scor.selfapproval.manager.SelfApprovalRequestManager;
import com.zenrivio.scor.selfapproval.ui.cr.AuditRequestsCR;
import com.zenrivio.scor.selfapproval.ui.cr.SelfApprovalCR;
import com.zenrivio.scor.selfapproval.ui.cr.SimilarRequestsCR;
import com.zenrivio.scor.selfapproval.ui.vo.SelfApprovalBinariesToSolidifyVO;
import com.zenrivio.scor.selfapproval.ui.vo.SelfApprovalDetailPageDataVO;
import com.zenrivio.scor.selfapproval.ui.vo.SelfApprovalNetwokPathPrevalenceVO;
import com.zenrivio.scor.selfapproval.util.SelfApprovalGroupedRequestUtils;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;
import com.zenrivio.scor.ui.color.CommonColorFormatter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Each public action carries annotations giving its response type, the license feature it needs
 * and its connection scope, while the authorize* methods at the end return permission checks for
 * the current user.
 */
public class SelfApprovalActions extends ScorAction {

    private static final Logger logger = SCLogger.getLogger();
    /**
     * The collaborators, data sources and cell renderers below are filled in through the public
     * setters near the end of the class; actions call them directly, so each must be set before an
     * action that uses it runs.
     */
    private CloudService cloudService = null;
    private CloudBinaryDetailDA cloudBinaryDetailDA = null;
    private SelfApprovalDS selfApprovalDS = null;
    private SelfApprovalRequestDS selfApprovalRequestDS = null;
    private SimilarRequestsDS similarRequestsDS;
    private SelfApprovalRequestManager selfApprovalRequestManager;

    private RuleGroupManager ruleGroupManager = null;
    private RuleGroupFactory ruleGroupFactory = null;
    private RuleGroupService ruleGroupService = null;
    private EventManager eventManager = null;
    private PolicyCommonManager policyManager = null;
    private InventoryManager inventoryManager = null;
    private SelfApprovalCR selfApprovalCR;
    private SimilarRequestsCR similarRequestsCR;
    private AuditRequestsDS auditRequestsDS;
    private AuditRequestsCR auditRequestsCR;
    private CommonColorFormatter trustScoreColorFormatter;
    private PublisherManager publisherManager;
    private ObservationRequestThrottlingHelper observationRequestThrottlingHelper;
    private ReputationManager reputationManager;
    private CertificateManager certificateManager;
    /**
     * Upper bound on suggested network paths, shared by the subdirectory confirmation page and the
     * suggestion popup.
     */
    private static final int MAX_NUMBER_OF_NETWORK_PATH_SUGGESTIONS = 5;

    // OS specific values, taken from the selected grouped request
    private RuleGroupConstants.RULE_GROUP_OS ruleGroupOS = null;
    private Constants.POLICY_CATEGORY_TEXT_ENUM policyCategory = null;
    /**
     * Set together with ruleGroupOS and policyCategory by setOSVariables, which rejects a request
     * where any of the three is missing.
     */
    private SelfApprovalConstants.SA_GROUPED_REQUEST_OS_TYPE osType = null;

    /**
     * Opens the request list page: the list data source kept under scorSelfApprovalDataSource
     * supplies the current filter values, which setRequestAttributes copies into the request for
     * the combo boxes. Configuration adds a flag for the disabled-generation notice, an optional
     * link, and the final reputation link set by ScorUtilities.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.selfapproval")
    public Response executeShowSelfApprovalEvents(HttpServletRequest req, HttpServletResponse res) throws Exception {
        setDSAndCR("scorSelfApprovalDataSource", "scorSelfApprovalCellRenderer");
        SelfApprovalDS selfApprovalDS = (SelfApprovalDS)getUser().getAttribute("scorSelfApprovalDataSource");
        setRequestAttributes(req, selfApprovalDS);

        // if Policy discovery is disabled
        Boolean isObservationGenerationEnabled = ScorConfig.isObservationRequestGenerationEnabled.get();
        // Negated so the page receives true when request generation is turned off.
        req.setAttribute("scorIsObservationReqDisabled", !isObservationGenerationEnabled);

        String policyDiscoveryWhatsNewLink = ScorConfig.policyDiscoveryWhatsNewLink.get();
        // The link attribute is set only when configured, so the page sees it absent rather than
        // empty.
        if (CommonUtilities.isNotEmpty(policyDiscoveryWhatsNewLink)) {
            req.setAttribute("policyDiscoveryWhatsNewLink", policyDiscoveryWhatsNewLink);
        }

        ScorUtilities.setWhatsFinalReputationLinkIn(req);

        return ActionResponse.forward("SOLIDCORE_META", "/selfapproval/showSelfApprovalRequests.jsp");
    }

    /**
     * Redirects to the TIE reputation of the file named by the sha1 parameter, or of its
     * certificate when the binary's original trust level came from that certificate's TIE
     * reputation. The checksum is wrapped in a one-element set because the reputation manager
     * takes a set, and only the first returned reputation is examined.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @License(featureURI = "scor.awl.selfapproval")
    @ConnectionScope(fromPool = false)
    public Response executeShowReputationOnTIE(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String sha1 = req.getParameter("sha1");
        
        Set<String> sha1s = new HashSet<String>();
        sha1s.add(sha1);
        List<BinaryReputation> binaryReputations = getReputationManager().getBinaryReputationForSHA1s(sha1s);
        if (CommonUtilities.isNotEmpty(binaryReputations)) {
        	BinaryReputation binaryReputation = binaryReputations.get(0);
        	// The certificate is looked up only when the reason code equals CERT_TIE_ETL and a
        	// certificate id is stored; in every other case, including when no reputation is
        	// found, the method falls through to the file's own checksum.
        	if(ReputationConstants.ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.CERT_TIE_ETL.getReasonValue() == binaryReputation.getOriginalReputationReason().intValue() && binaryReputation.getCertId() != null) {
        		Certificate certificate = getCertificateManager().getById(binaryReputation.getCertId());
        		return redirectToCertReputationOnTIE(certificate.getCertHash());
        	}        	
        }

        return redirectToTIE(sha1);
    }

    /**
     * Redirects to the events page filtered for the single selected grouped request;
     * createEventURLRequestParams chooses whether events are matched by path prefix, process
     * checksum or file checksum, and the user's security token parameter is appended after the
     * filter.
     */
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    @ConnectionScope(fromPool = true, isolationLevel = 1)
    @License(featureURI = "scor.awl.selfapproval")
    public Response executeShowScorEventsForPD(HttpServletRequest req, HttpServletResponse resp) {
        SelfApprovalGroupedRequest gr = getSAGroupedRequest(req);

        String eventURLParams = createEventURLRequestParams(gr);
        String redirectUri = "/SOLIDCORE_META/showEvents.do?" + eventURLParams + CommonUtilities.getSecTokenParamLa(getUser());
        return ActionResponse.redirect(redirectUri);
    }

    /**
     * Redirects to the TIE reputation of the selected grouped request's checksum. Trusted path
     * updater requests stand for a network folder rather than one binary, so they are refused with
     * a validation failure before any redirect is built.
     */
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    @ConnectionScope(fromPool = true, isolationLevel = 1)
    @License(featureURI = "scor.awl.selfapproval")
    public Response executeShowTIEFileReputationForPD(HttpServletRequest req, HttpServletResponse resp) {
        SelfApprovalGroupedRequest gr = getSAGroupedRequest(req);

        if (SelfApprovalConstants.SA_ACTIVITY.TRUSTED_PATH_UPDATER.equals(gr.getActivity())) {
            throw new ScorException("File reputation is not applicable for network folder path.",
                ScorReturnCodes.VALIDATION_FAILURE);
        }

        String sha1Checksum = gr.getChecksum();
        return redirectToTIE(sha1Checksum);
    }

    /**
     * Redirects to the inventory page listing binaries with the selected grouped request's SHA-1.
     * As with the TIE redirect, trusted path updater requests are refused because they carry a
     * folder path instead of a binary checksum.
     */
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    @ConnectionScope(fromPool = true, isolationLevel = 1)
    @License(featureURI = "scor.awl.selfapproval")
    public Response executeShowInventoryBinaryForPD(HttpServletRequest req, HttpServletResponse resp) {
        SelfApprovalGroupedRequest gr = getSAGroupedRequest(req);

        if (SelfApprovalConstants.SA_ACTIVITY.TRUSTED_PATH_UPDATER.equals(gr.getActivity())) {
            throw new ScorException("Inventory binary can bot fetched for network folder path.",
                ScorReturnCodes.VALIDATION_FAILURE);
        }

        String sha1Checksum = gr.getChecksum();
        String redirectUri = "/SOLIDCORE_META/executeShowBinariesForSha1.do?binarySha1=" + sha1Checksum + CommonUtilities.getSecTokenParamLa(getUser());
        return ActionResponse.redirect(redirectUri);
    }

    /**
     * Builds the filter part of the events page query from the grouped request's activity.
     * Example: a trusted path updater request with file name P gives
     * binaryPath=P&applyStartsWithCondition=true, so events under that folder match by prefix; a
     * deny-write activity gives processSHA1=<checksum>, matching events where the request's binary
     * is the writing process. Any other activity falls to fileSHA1=<checksum>.
     */
    private String createEventURLRequestParams(SelfApprovalGroupedRequest gr) {
        StringBuilder requestParams = new StringBuilder();
        if (SelfApprovalConstants.SA_ACTIVITY.TRUSTED_PATH_UPDATER.equals(gr.getActivity())) {
            requestParams.append("binaryPath").append('=').append(gr.getFileName()).append('&');
            requestParams.append("applyStartsWithCondition").append('=').append(Boolean.TRUE.toString());
        } else if (SelfApprovalConstants.SA_ACTIVITY.isActivityForDenyWriteEvent(gr.getActivity())) {
            requestParams.append("processSHA1").append('=').append(gr.getChecksum());
        } else if (SelfApprovalConstants.SA_ACTIVITY.isActivityForDenyWriteAndExecDenied(gr.getActivity())) {
            // For activities that cover both deny-write and execution-denied, one request of the
            // group is loaded and its event type decides which side the checksum belongs to:
            // WRITE_DENIED uses processSHA1, anything else fileSHA1.
            SelfApprovalRequest request = getSelfApprovalRequestManager().getTopOneSARequestForGroupedReqId(gr.getId());
            if (SelfApprovalConstants.SA_EVENT_TYPE.WRITE_DENIED.getValue().equals(request.getEventType())) {
                requestParams.append("processSHA1").append('=').append(gr.getChecksum());
            } else {
                requestParams.append("fileSHA1").append('=').append(gr.getChecksum());
            }
        } else {
            requestParams.append("fileSHA1").append('=').append(gr.getChecksum());
        }
        return requestParams.toString();
    }

    /**
     * Resolves the selection to exactly one grouped request. No IDs, more than one ID, or an ID
     * with no stored grouped request each end in a validation failure; with the single UID '12_34'
     * grouped request 12 is loaded.
     */
    private SelfApprovalGroupedRequest getSAGroupedRequest(HttpServletRequest req) {
        List<Integer> ids = getRequestIdList(req);
        if (CommonUtilities.isNullOrEmpty(ids)) {
            throw new ScorException("No valid IDs selected for to view Events for PD request.",
                CommonReturnCodes.VALIDATION_FAILURE);
        }

        if (ids.size() > 1) {
            throw new ScorException(
                "Only one policy discovery grouped request ID should be selected to view Solidcore events.",
                CommonReturnCodes.VALIDATION_FAILURE);
        }
        SelfApprovalGroupedRequest gr = getSelfApprovalRequestManager().getSAGroupedRequestById(ids.get(0));
        if (gr == null) {
            throw new ScorException("No SelfApproval Grouped Request found for grouped request Id = " + ids.get(0),
                CommonReturnCodes.VALIDATION_FAILURE);
        }
        return gr;
    }

    
    /**
     * Drill-down from the dashboard: the shared list data source is reset to all times and the
     * pending status, and its search string is set to the drill-down key before the redirect to
     * the requests tab, which then lists with these filters. Because the data source is a user
     * attribute, these filters stay in place for later visits to the list.
     */
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    @License(featureURI = "scor.awl.selfapproval")
    public Response executeShowSelfApprovalEventsForDashboard(HttpServletRequest request, HttpServletResponse response)
    		throws Exception{
    	String drillDownKey=request.getParameter("pdRequestBinarydrillDownKey");    	
    	setDSAndCR("scorSelfApprovalDataSource", "scorSelfApprovalCellRenderer");
    	SelfApprovalDS selfApprovalDS=(SelfApprovalDS)getUser().getAttribute("scorSelfApprovalDataSource");
    	selfApprovalDS.setTimeFilterStr("scor.common.filter.allTimes");
    	selfApprovalDS.setApprovalStatusFilterStr("scor.selfapproval.approvalfilter.pending");  //set Pending filter by default
    	selfApprovalDS.setSearchString(drillDownKey);    	
    	   	
    	return ActionResponse.redirect("SOLIDCORE_META/navigateToSelfApprovalPage.do?currentTab=selfApprovalrequestsTab"+CommonUtilities.getSecTokenParamLa(getUser()));
    }

    /**
     * Lists the discovery requests raised on the system behind one event. The uid parameter is
     * parsed as the event id; an unknown id gives a validation failure. The request data source is
     * then narrowed to the event's agent GUID and to a time filter taken from its detection time
     * with a duration of 7 days.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.selfapproval")
    public Response executeShowSelfApprovalRequests(HttpServletRequest req, HttpServletResponse res) throws Exception {

        String uid = (String)ServletUtil.find("uid", req);
        long eventId = Long.parseLong(uid);
        Event event = getEventManager().getEventForID(eventId);
        if (event == null) {
            throw new ScorException("Event not available for event id : " + eventId,
                CommonReturnCodes.VALIDATION_FAILURE);
        }

        setDSAndCR("scorSelfApprovalRequestDataSource", "scorSASimilarRequestsCellRenderer");
        SelfApprovalRequestDS selfApprovalRequestDS = (SelfApprovalRequestDS)getUser()
            .getAttribute("scorSelfApprovalRequestDataSource");
        selfApprovalRequestDS.setAgentGUID(event.getAgentGUID());
        selfApprovalRequestDS.setTimeFilter(event.getDetectedUTC());
        selfApprovalRequestDS.setTimeDurationInDays(7);

        return ActionResponse.forward("SOLIDCORE_META", "/selfapproval/showSelfApprovalRequestsForSystem.jsp");
    }

    /**
     * Copies the list data source's current filters into request attributes so the list page
     * redraws with the user's last choices, along with the select beans for the activity and
     * reputation combo boxes and whether the user is a global admin.
     */
    private void setRequestAttributes(HttpServletRequest req, SelfApprovalDS selfApprovalDS) {
        // prepare proper SelectBeans for comboboxes
        req.setAttribute("scorSelfApprovalActivityFiltersBeanAttr",
            SelfApprovalGroupedRequestUtils.getSelectBeanForActivity(getResource(), getLocale()));
        req.setAttribute("scorSelfApprovalReputationSelectBeanAttr",
            SelfApprovalRequestUtil.getSelectBeanForReputation(getResource(), getLocale()));

        // set time and approve filter
        req.setAttribute("scorApproveFilterAttr", selfApprovalDS.getApprovalStatusFilterStr());
        req.setAttribute("scorTimeFilterAttr", selfApprovalDS.getTimeFilterStr());
        // set selected activity
        req.setAttribute("scorSelfApprovalSelectedActivityAttr", selfApprovalDS.getActivityResourceKey());
        // set selected trust level
        req.setAttribute("scorSelfApprovalSelectedTrustLevelAttr", selfApprovalDS.getTrustLevel());
        // set system name
        req.setAttribute("scorSelfApprovalSystemNameAttr", selfApprovalDS.getSystemName());

        req.setAttribute("scorSelfApprovalShowMoreFiltersAttr", selfApprovalDS.isFiltersVisible());

        boolean isUserGlobalAdmin = CommonAuthUtilities.isEpoAdmin(getUser());
        req.setAttribute("scorSelfApprovalIsUserGlobalAdmin", isUserGlobalAdmin);
    }

    /**
     * Deletes the selected grouped requests together with their similar requests and writes one
     * audit entry for the whole batch; unlike approve and ban, no activity check precedes the
     * deletion.
     */
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class, errorPageType = 1)
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.selfapproval.actions")
    @AuditLogable
    public Response executeDeleteSelfApprovalEvents(HttpServletRequest request, HttpServletResponse response) {
        List<Integer> requestIds = getRequestIdList(request);
        
        selfApprovalRequestManager.deleteAllSimilarRequests(requestIds);
        writeToAuditLog(true, 2, "scor.sa.delete.request.audit");
        return new AsyncUIActionMessageResponse(getResource().formatString("scor.selfapproval.msg.delete.success",
            getLocale()), ResultCategory.DELETE_OCCURRED);
    }

    /**
     * Allows the selected grouped requests globally. All selected requests are checked before any
     * change: if any one has an activity for which allow/ban binary actions do not apply, the
     * batch is refused with a no-change message, so selecting three requests where one is refused
     * changes none of them.
     */
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.selfapproval.actions")
    @AuditLogable
    public Response executeApproveSelfApprovalEvents(HttpServletRequest request, HttpServletResponse response) {
        List<Integer> requestIds = getRequestIdList(request);
        List<SelfApprovalGroupedRequest> approvalRequest = selfApprovalRequestManager.getGroupedRequestByIds(requestIds);
        for (SelfApprovalGroupedRequest approvalGroupedRequest : approvalRequest) {
			if (!approvalGroupedRequest.isAllowBanBinaryActionsApplicableByActivity(approvalGroupedRequest.getActivity())) {
                return new AsyncUIActionMessageResponse(getResource().formatString(
                        "scor.selfapproval.msg.allow.restricted", getLocale()), ResultCategory.NO_CHANGE);
            }
		}
        processRequestsForGlobalActionAndWriteToLogs(requestIds, SelfApprovalRequestConstants.SelfApprovalRequestAction.ALLOW, null);
        return new AsyncUIActionMessageResponse(getResource().formatString("scor.selfapproval.msg.allow.success",
            getLocale()), ResultCategory.UPDATE_OCCURRED);
    }

    /**
     * Adds self approval rules to the global rule group of each OS and writes audit logs for corresponding actions
     * 
     * @param requestIds
     *          IDs of requests to be processed
     * @param selfApprovalRequestAction
     *          action to be applied to requests
     * @param extraParams
     *          additional parameters needed for specific actions, e.g. the input path for network path approval
     */
    private void processRequestsForGlobalActionAndWriteToLogs(List<Integer> requestIds,
		    SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction, Map<String, Object> extraParams) {

    	// An empty ID list is rejected before any lookup or rule group load.
    	if(CommonUtilities.isNullOrEmpty(requestIds)){
    		logger.error("No requests found for processing");
    		throw new ScorException("No requests found for processing", ScorReturnCodes.SA_REQUEST_INVALID_REQUEST_ID);
    	}
    	
    	// Every grouped request must have the WIN or UNIX OS; categorizeGroupedRequestsByOS throws
    	// on any other value before a rule group is touched.
    	List<SelfApprovalGroupedRequest> groupedRequests = selfApprovalRequestManager.getGroupedRequestByIds(requestIds);
    	
    	List<SelfApprovalGroupedRequest> groupedRequestsWin = new ArrayList<>();
    	List<SelfApprovalGroupedRequest> groupedRequestsUnix = new ArrayList<>();
    	
    	categorizeGroupedRequestsByOS(groupedRequests, groupedRequestsWin, groupedRequestsUnix);
    	
    	// The status filter the user has on the list page is read from the shared data source and
    	// passed to the manager together with the rules.
    	setDSAndCR("scorSelfApprovalDataSource", "scorSelfApprovalCellRenderer");
    	SelfApprovalDS selfApprovalDS = (SelfApprovalDS)getUser().getAttribute("scorSelfApprovalDataSource");
    	String selectedStatusFilter = selfApprovalDS.getApprovalStatusFilterStr();
    	
    	// Each OS is handled against its own global discovery rule group. The full ID list goes to
    	// both calls, while the grouped requests are split. Example: IDs 5, 6 and 7 with 5 and 6
    	// on Windows and 7 on Unix make both calls do work and return true.
    	boolean processRequestsForWin = processRequestsForGlobalActionAndWriteToLogsByOS(requestIds, groupedRequestsWin,
				selfApprovalRequestAction, extraParams, selectedStatusFilter, RuleGroupConstants.RULE_GROUP_OS.WIN);
    	
    	boolean processRequestsForUnix = processRequestsForGlobalActionAndWriteToLogsByOS(requestIds, groupedRequestsUnix,
				selfApprovalRequestAction, extraParams, selectedStatusFilter, RuleGroupConstants.RULE_GROUP_OS.UNIX);
    	
    	// Since categorization puts every loaded request into one of the two lists or throws, both
    	// calls return false only when the IDs matched no stored grouped request.
    	if(!processRequestsForWin && !processRequestsForUnix){
    		logger.error("No requests found for processing (both OSs).");
    		throw new ScorException("No requests found for processing (both OSs).", ScorReturnCodes.SA_REQUEST_INVALID_REQUEST_ID);
    	}

    }

	/**
	 * Returns false without any work for an empty list. Otherwise it loads the global discovery
	 * rule group of the Application Control type for the given OS, has the manager add the rules
	 * for the action, and writes audit entries using the action-to-rules map the manager returns,
	 * which supplies the publishers for allow-by-publisher entries. Returning true tells the
	 * caller that this OS had requests.
	 */
	private boolean processRequestsForGlobalActionAndWriteToLogsByOS(List<Integer> requestIds,
			List<SelfApprovalGroupedRequest> groupedRequests, SelfApprovalRequestConstants.SelfApprovalRequestAction selfApprovalRequestAction,
			Map<String, Object> extraParams, String selectedStatusFilter, RuleGroupConstants.RULE_GROUP_OS ruleGroupOS) {
		if(CommonUtilities.isNullOrEmpty(groupedRequests)){
    		logger.debug("No requests found for processing ("+ruleGroupOS+" OS).");
    		return false;
    	}
        
        RuleGroup ruleGroup = ruleGroupManager.getRuleGroupDetailed(SelfApprovalConstants.GLOBAL_POLICY_DISCOVERY_RULE_GROUP, RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue() , ruleGroupOS.getValue());
        Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToRulesMap = selfApprovalRequestManager.addSelfApprovalRulesToRuleGroup(requestIds,
				groupedRequests, ruleGroup, selfApprovalRequestAction, selectedStatusFilter, extraParams);
        writeToAuditLogForPdRequestUpdate(groupedRequests, selfApprovalRequestAction, ruleGroup, actionToRulesMap);
        return true;
	}

	/**
	 * Partitions grouped requests into the two output lists by OS, keeping input order; an OS
	 * other than WIN or UNIX throws and leaves the lists partly filled.
	 */
	private void categorizeGroupedRequestsByOS(List<SelfApprovalGroupedRequest> groupedRequests,
			List<SelfApprovalGroupedRequest> groupedRequestsWin, List<SelfApprovalGroupedRequest> groupedRequestsUnix) {
		for(SelfApprovalGroupedRequest request : groupedRequests){
			switch(request.getOS()){
				case WIN :
					groupedRequestsWin.add(request);
					break;
				case UNIX :
					groupedRequestsUnix.add(request);
					break;
				default : logger.debug("Incorrect OS value for request.");
				throw new ScorException("Incorrect OS value for request.");
			}	
		}
	}

    /**
     * Allows the selected requests by publisher. Only the first selected grouped request is
     * checked for suitability; if it passes, all selected IDs are processed with ALLOW_PUBLISHER,
     * otherwise a no-change message is returned and nothing is processed.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.selfapproval.actions")
    @AuditLogable
    public Response executeAddCertAsUpdater(HttpServletRequest request, HttpServletResponse response) {

        List<Integer> idsList = getRequestIdList(request);
        List<SelfApprovalGroupedRequest> approvalRequest = selfApprovalRequestManager.getGroupedRequestByIds(idsList);

        if (!selfApprovalRequestManager.isRequestSuitableForAllowByPublisherAction(approvalRequest.get(0))) {
            return new AsyncUIActionMessageResponse(getResource().formatString(
                "scor.selfapproval.msg.allowbypublisher.restricted", getLocale()), ResultCategory.NO_CHANGE);
        }
        processRequestsForGlobalActionAndWriteToLogs(idsList, SelfApprovalRequestConstants.SelfApprovalRequestAction.ALLOW_PUBLISHER, null);
        return new AsyncUIActionMessageResponse(getResource().formatString(
            "scor.selfapproval.msg.allowbypublisher.success", getLocale()), ResultCategory.UPDATE_OCCURRED);
    }

    /**
     * Mirrors the approve action with BAN: a single request whose activity does not allow
     * allow/ban actions refuses the whole batch before any rule is added.
     */
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.selfapproval.actions")
    @AuditLogable
    public Response executeRejectSelfApprovalEvents(HttpServletRequest request, HttpServletResponse response) {
        List<Integer> requestIds = getRequestIdList(request);
        List<SelfApprovalGroupedRequest> approvalRequest = selfApprovalRequestManager.getGroupedRequestByIds(requestIds);
        for (SelfApprovalGroupedRequest approvalGroupedRequest : approvalRequest) {
			if (!approvalGroupedRequest.isAllowBanBinaryActionsApplicableByActivity(approvalGroupedRequest.getActivity())) {
                return new AsyncUIActionMessageResponse(getResource().formatString(
                        "scor.selfapproval.msg.ban.restricted", getLocale()), ResultCategory.NO_CHANGE);
            }
		}
        processRequestsForGlobalActionAndWriteToLogs(requestIds, SelfApprovalRequestConstants.SelfApprovalRequestAction.BAN, null);
        return new AsyncUIActionMessageResponse(getResource().formatString("scor.selfapproval.msg.ban.success",
            getLocale()), ResultCategory.UPDATE_OCCURRED);
    }
	
	  /**
	   * Adds memory protection bypass rules for the selection. Only the first selected request is
	   * tested for being a memory protection violation; if it is not, nothing changes, and the
	   * other selected requests are not checked here.
	   */
	  @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
	  @ConnectionScope(fromPool = false)
	  @License(featureURI = "scor.awl.selfapproval.actions")
	  @AuditLogable
	  public Response executeBypassMemoryProtection(HttpServletRequest request, HttpServletResponse response) {
	      List<Integer> requestIds = getRequestIdList(request);
	      List<SelfApprovalGroupedRequest> approvalRequest = selfApprovalRequestManager.getGroupedRequestByIds(requestIds);
	      if (!approvalRequest.get(0).getIsMPViolation()) {
	          return new AsyncUIActionMessageResponse(getResource().formatString(
	              "scor.selfapproval.msg.bypassmemoryprotection.restricted", getLocale()), ResultCategory.NO_CHANGE);
	      }
	
	      processRequestsForGlobalActionAndWriteToLogs(requestIds, SelfApprovalRequestConstants.SelfApprovalRequestAction.BYPASS_MEMORY_PROTECTION, null);
	      return new AsyncUIActionMessageResponse(getResource().formatString(
	          "scor.selfapproval.msg.bypassMemoryProtection.success", getLocale()), ResultCategory.UPDATE_OCCURRED);
	  }
	  
	    /**
	     * Prepares the confirmation page for the memory protection bypass: the distinct file names
	     * of the selected grouped requests, joined and restricted in length, go into binaryNames.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public ActionResponse executeLoadBypassMemoryProtectionMessage(HttpServletRequest request, HttpServletResponse response) {
	
	        List<Integer> requestIds = getRequestIdList(request);
	        List<SelfApprovalGroupedRequest> selfapprovalGroupedRequest = selfApprovalRequestManager.getGroupedRequestByIds(requestIds);
	        String prettyBinaryNamesForDisplay = getPrettyBinaryNamesForRequestIds(selfapprovalGroupedRequest);
	
	        request.setAttribute("binaryNames", prettyBinaryNamesForDisplay);
	        return new Forward("SOLIDCORE_META", "/selfapproval/globalBypassMemoryProtectionWarning.jsp");
	    }
	
	    /**
	     * Prepares the confirmation page for a global allow with the same binaryNames list built
	     * by getPrettyBinaryNamesForRequestIds.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public ActionResponse executeLoadGlobalChangesWarning(HttpServletRequest request, HttpServletResponse response) {
	
	        List<Integer> requestIds = getRequestIdList(request);
	        List<SelfApprovalGroupedRequest> selfapprovalGroupedRequest = selfApprovalRequestManager.getGroupedRequestByIds(requestIds);
	        String prettyBinaryNamesForDisplay = getPrettyBinaryNamesForRequestIds(selfapprovalGroupedRequest);
	
	        request.setAttribute("binaryNames", prettyBinaryNamesForDisplay);
	        return new Forward("SOLIDCORE_META", "/selfapproval/globalAllowChangesWarning.jsp");
	    }
	
	    /**
	     * Returns the detail page data as a serialized Result. With no selectedIds parameter the
	     * Result goes back empty without calling the manager. The TypeToken captures the full
	     * generic type so the response can serialize Result<SelfApprovalDetailPageDataVO> with its
	     * type argument.
	     */
	    @ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public Response executeGetDetailsForUID(HttpServletRequest request, HttpServletResponse response) {
	
	        Result<SelfApprovalDetailPageDataVO> ret = new Result<SelfApprovalDetailPageDataVO>();
	        Type listType = new TypeToken<Result<SelfApprovalDetailPageDataVO>>() {
	        }.getType();
	
	        String selectedIds = request.getParameter("selectedIds");
	        if (CommonUtilities.isNullOrEmpty(selectedIds)) {
	            return prepareResponse(ret, listType);
	        }
	
	        SelfApprovalDetailPageDataVO detailsPageDataVO = getSelfApprovalRequestManager().getDetailsPageDataForUiD(
	            selectedIds);
	        ret.setResult(detailsPageDataVO);
	
	        return prepareResponse(ret, listType);
	
	    }
	
	    /**
	     * Returns the binary paths offered for local allowing of one request, identified by
	     * saRequestId; a missing or non-numeric ID fails validation in getSARequestIdFromRequest
	     * before the manager is called.
	     */
	    @ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public Response executeGetAllowLocallyPaths(HttpServletRequest request, HttpServletResponse response) {
	
	
	        int saRequestId = getSARequestIdFromRequest(request);
	
	        List<String> pathsForSolidification = selfApprovalRequestManager
	            .getBinaryPathsForAllowLocallyForRequestWithId(saRequestId);
	        Result<List<String>> pathsResult = new Result<List<String>>();
	         pathsResult.setResult(pathsForSolidification);
	        Type listResultType = new TypeToken<Result<List<String>>>() {} .getType();
	   
	        return new ScorBeanResponse(pathsResult, listResultType);
	    }
	
	    /**
	     * Runs after a rule group was edited for one discovery request: it derives allow or ban
	     * from the rules in the named rule group for that grouped request and has the manager
	     * store that status and the group's ID. Without a scorSARequestIdAttr parameter nothing is
	     * updated and success is still returned, with a warning logged.
	     */
	    @ScorActionResponse(responseType = ScorBeanResponse.class)
	    @ConnectionScope(fromPool = true)
	    @License(featureURI = "scor.awl.selfapproval")
	    @AuditLogable
	    public Response executeSetStatusAndRuleGroupIdInRelatedPDRequestsFor(HttpServletRequest request, HttpServletResponse response)
	        throws SQLException {
	        String requestId = request.getParameter("scorSARequestIdAttr");
	
	        if (CommonUtilities.isNullOrEmpty(requestId)) {
	            logger.warn("No Policy Discovery Request found to update ");
	            return ScorBeanResponse.success();
	        }
	
	        int ruleGroupId = Integer.parseInt(request.getParameter("ruleGroupId"));
	        RuleGroup ruleGroup = getRuleGroupManager().getRuleGroupDetailed(ruleGroupId);
	
	        int pdGroupedRequestId = Integer.parseInt(requestId);
	        List<SelfApprovalGroupedRequest> pendingGroupedRequests = new ArrayList<>();
	        // generally expecting a single value here for requestId
	        pendingGroupedRequests.add(getSelfApprovalRequestManager().getSAGroupedRequestById(pdGroupedRequestId));
	        SelfApprovalRequestConstants.SelfApprovalRequestAction approvalRequestAction = SelfApprovalGroupedRequestUtils.getAllowBanApprovalStatusForCustomRule(ruleGroup, pendingGroupedRequests.get(0));
	        // The pending status filter string is passed here regardless of the filter the user
	        // has on the list page.
	        getSelfApprovalRequestManager().updateStatusAndRuleGroupIdInReqAndGroupedReq(ruleGroup, pendingGroupedRequests,
	            approvalRequestAction, "scor.selfapproval.approvalfilter.pending");
	
	        // Committed before the audit entries are written, so a failure while logging cannot
	        // undo the stored status.
	        getConnection().commit();
	        // A null map makes the audit code take the publishers from the rule group's
	        // certificate rules.
	        writeToAuditLogForPdRequestUpdate(pendingGroupedRequests, approvalRequestAction, ruleGroup, null);
	
	        return ScorBeanResponse.success();
	    }
	
	    /**
	     * Reloads grouped requests by ID and delegates, for callers that hold IDs but not loaded
	     * requests.
	     */
	    private void writeAuditLogsForAction(List<Integer> requestIds, SelfApprovalRequestConstants.SelfApprovalRequestAction requestAction, RuleGroup ruleGroup, 
	            Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToRulesMap) {
	
	        List<SelfApprovalGroupedRequest> groupedRequests = selfApprovalRequestManager.getGroupedRequestByIds(requestIds);
	        writeToAuditLogForPdRequestUpdate(groupedRequests, requestAction, ruleGroup, actionToRulesMap);
	
	    }
	
	    /**
	     * Writes audit entries for each grouped request according to the action's flags: allow and
	     * ban entries name the file and the group, while allow-by-publisher writes one entry per
	     * publisher. The flags are tested separately, so an action with several flags writes
	     * several entries. Example: two requests and a publisher list of three give six publisher
	     * entries, all using the updater key if any of the three is of updater type.
	     */
	    private void writeToAuditLogForPdRequestUpdate(List<SelfApprovalGroupedRequest> groupedRequests,
	            SelfApprovalRequestConstants.SelfApprovalRequestAction requestAction, RuleGroup ruleGroup, 
	            Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToRulesMap) {
	
	        // Localized display name of the Application Control group type, resolved in the server
	        // locale, which every audit entry below includes.
	        String grpType = getResource().getString(
	            RuleGroupConstants.RULE_GROUP_TYPES.getDisplayKeyByValue(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue()), getServerLocale());
	
	        for (SelfApprovalGroupedRequest request : groupedRequests) {
	            if (requestAction.isAdmin()) {
	                writeToAuditLog(true, 2, "scor.sa.allow.request.audit", request.getFileName(), grpType,
	                    ruleGroup.getGroupName());
	            }
	
	            if (requestAction.isBanned()) {
	                writeToAuditLog(true, 2, "scor.sa.ban.request.audit", request.getFileName(), grpType,
	                    ruleGroup.getGroupName());
	            }
	            
	            if(requestAction.isAllowByPublisher()){
	                List<PublisherUnitVO> publishers = null;
	                // With no action map, publishers come from the CERT entry of the group's rules
	                // map; with a map, from the policy VO stored under this very action.
	                if(actionToRulesMap == null) {
	                    // no action map given: take the publishers from the cert rules of the rule group
	                    Map<String, Map<Integer, List<RuleGroupRule>>> grpRulesMap = ruleGroup.getRuleGroupRulesMapByType();
	                    if(grpRulesMap != null){
	                        publishers = getPublisherManager().getPublisherUnitVOs(grpRulesMap.get(PolicyConstants.Type.CERT.getValue()));
	                    }
	                } else {        
	                    // The map returned by the manager must contain the requested action as a
	                    // key, since its VO is read without a null check.
	                    ApplicationControlPolicyVO allowByPubAppControlPolicyVO = actionToRulesMap.get(requestAction);
	                    publishers = allowByPubAppControlPolicyVO.getPublishers();
	                }
	                // When no publisher list is obtained, no publisher entries are written for
	                // this request.
	                if(publishers != null){
	                    String auditStringForPublisher = "scor.sa.allow.publisher.audit";
	                    if (PublisherUnitVO.isUpdaterTypeVOExists(publishers)) {
	                        auditStringForPublisher = "scor.sa.allow.publisher.updater.audit";
	                    }
	                    for (PublisherUnitVO publisherUnitVO : publishers) {
	                        writeToAuditLog(true, 2, auditStringForPublisher, publisherUnitVO.getIssuedTo(), grpType,
	                            ruleGroup.getGroupName());
	                    }
	                }
	            }
	        }
	
	    }
	
	    /**
	     * Collects the file names in a HashSet, so duplicates collapse and order is not kept, then
	     * joins them with commas restricted to a length of 600 with '...' as the marker for
	     * omitted text.
	     */
	    private String getPrettyBinaryNamesForRequestIds(List<SelfApprovalGroupedRequest> selfapprovalGroupedRequest) {
	        Set<String> binaryNames = new HashSet<>();
	        for (SelfApprovalGroupedRequest approvalRequest : selfapprovalGroupedRequest) {
	            binaryNames.add(approvalRequest.getFileName());
	        }
	
	        return CommonUtilities.getCommaSeparatedStringRestrictedByLength(binaryNames, 600, "...");
	
	    }
	
	    /**
	     * Returns the file name of the grouped request when SelfApprovalRequestUtil reports it as
	     * coming from the network, and null for other requests.
	     */
	    private String getNetworkPathNameForRequestId(Integer requestId) {
	        SelfApprovalGroupedRequest selfapprovalGroupedRequest = selfApprovalRequestManager
	            .getSAGroupedRequestById(requestId);
	        if(SelfApprovalRequestUtil.isTheRequestFromNetwork(selfapprovalGroupedRequest)){
	            return selfapprovalGroupedRequest.getFileName();
	        }
	        return null;   
	    }
	
	    /**
	     * Prepares the confirmation page for a global ban with the joined, length-restricted file
	     * names of the selection.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public ActionResponse executeLoadGlobalBanChangesWarning(HttpServletRequest request, HttpServletResponse response) {
	        List<Integer> requestIds = getRequestIdList(request);
	        List<SelfApprovalGroupedRequest> selfapprovalGroupedRequest = selfApprovalRequestManager.getGroupedRequestByIds(requestIds);
	        String prettyBinaryNamesForDisplay = getPrettyBinaryNamesForRequestIds(selfapprovalGroupedRequest);
	
	        request.setAttribute("binaryNames", prettyBinaryNamesForDisplay);
	        return new Forward("SOLIDCORE_META", "/selfapproval/globalBanChangesWarning.jsp");
	    }
	
	    /**
	     * Decides what the publisher/updater warning page shows for the first selected request:
	     * whether allow-by-publisher suits it, whether the publisher would be added as an updater,
	     * and a catalog notice when all its certificates are catalog certificates.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public ActionResponse executeLoadGlobalUpdaterWarning(HttpServletRequest request, HttpServletResponse response) {
	
	        List<Integer> ids = getRequestIdList(request);
	        List<SelfApprovalGroupedRequest> approvalRequest = selfApprovalRequestManager.getGroupedRequestByIds(ids);
	        boolean isAllowByPublisher = selfApprovalRequestManager.isRequestSuitableForAllowByPublisherAction(approvalRequest
	            .get(0));
	        boolean isPublisherAddedAsUpdater = false;
	        // The updater check runs only when allow-by-publisher applies; otherwise the page gets
	        // false.
	        if (isAllowByPublisher) {
	            isPublisherAddedAsUpdater = approvalRequest.get(0).getActivity().isActivityUpdaterType();
	        }
	        boolean isAllCertificatesCatalog = getSelfApprovalRequestManager().checkIsAllCertificatesCatalog(
	            approvalRequest.get(0));
	        if (isAllCertificatesCatalog) {
	            request.setAttribute("scorSaAllCatalogCertsFound", "scor.selfapproval.cert.all.catalog");
	        }
	
	        request.setAttribute("scorSAIsAllowByPublisher", isAllowByPublisher);
	        request.setAttribute("isPublisherAddedAsUpdater", isPublisherAddedAsUpdater);
	
	        return new Forward("SOLIDCORE_META", "/selfapproval/globalUpdaterWarning.jsp");
	    }
	
	    /**
	     * Shows the network path approval page for the first selected request, with its path and
	     * up to MAX_NUMBER_OF_NETWORK_PATH_SUGGESTIONS (5) suggested paths from the manager.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public ActionResponse executeLoadNetworkSubDirectoryConfirmation(HttpServletRequest request,
	        HttpServletResponse response) {
	        String networkPathName = getNetworkPathForRequest(request);
	        // Paths on a terminal-service client share get a refusal page instead, checked before
	        // any suggestions are computed.
	        if (SelfApprovalRequestUtil.isNetworkPathForTsclient(networkPathName)) {
	            logger.info("Network paths begining with \\\\tsclient\\ should not be approved.");
	            return new Forward("SOLIDCORE_META", "/selfapproval/doNotApproveTsclient.jsp");
	        }
	
	        List<SelfApprovalNetwokPathPrevalenceVO> suggestedNetworkPathList = selfApprovalRequestManager
	            .getSuggestedNetworkPathList(networkPathName,
	            MAX_NUMBER_OF_NETWORK_PATH_SUGGESTIONS);
	
	        request.setAttribute("binaryNames", networkPathName);
	        request.setAttribute("selectedNetworkPath", networkPathName);
	        request.setAttribute("selectedNetworkPathList", suggestedNetworkPathList);
	        return new Forward("SOLIDCORE_META", "/selfapproval/globalAllowNetworkPathWarning.jsp");
	    }
	
	    /**
	     * Applies the same tsclient check before a custom approval; the empty page is returned
	     * when no refusal is needed.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public ActionResponse executeCustomApproveSARequestWarning(HttpServletRequest request, HttpServletResponse response) {
	        String networkPathName = getNetworkPathForRequest(request);
	        if (SelfApprovalRequestUtil.isNetworkPathForTsclient(networkPathName)) {
	            logger.info("Network paths begining with \\\\tsclient\\ should not be approved.");
	            return new Forward("SOLIDCORE_META", "/selfapproval/doNotApproveTsclient.jsp");
	        }
	        
	        return new Forward("SOLIDCORE_META", "/common/emptyPage.jsp");
	    }
	
	    /**
	     * Approves every pending grouped request for the chosen network path, not just the
	     * selected rows: the selected IDs are discarded and replaced by the IDs found for the
	     * networkPath parameter, which also reaches the manager as inputPath in extraParams.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public Response executeGlobalApproveNetworkPaths(HttpServletRequest request, HttpServletResponse response) {
	        List<Integer> groupedRequestIds = getRequestIdList(request);
	        String inputPath = ServletUtil.getRequestParameter("networkPath", request);
	
	        List<SelfApprovalGroupedRequest> allApprovalRequest = selfApprovalRequestManager
	            .getPendingGroupedRequestsForNetworkPath(inputPath);
	
	        Map<String, Object> extraParams = new HashMap<String, Object>();
	        extraParams.put("inputPath", inputPath);
	        
	        // The list from getRequestIdList is reused as the target list. If any request found
	        // for the path is refused by its activity, the loop returns at once with a no-change
	        // message and nothing is processed; if no pending request matches, the list stays
	        // empty and processRequestsForGlobalActionAndWriteToLogs throws.
	        groupedRequestIds.clear();
	        for (SelfApprovalGroupedRequest approvalGroupedRequest : allApprovalRequest) {
				if (!approvalGroupedRequest.isAllowBanBinaryActionsApplicableByActivity(approvalGroupedRequest.getActivity())) {
	                return new AsyncUIActionMessageResponse(getResource().formatString(
	                    "scor.selfapproval.msg.allow.restricted", getLocale()), ResultCategory.NO_CHANGE);
	            }
				groupedRequestIds.add(approvalGroupedRequest.getId());
			}
	        
	        processRequestsForGlobalActionAndWriteToLogs(groupedRequestIds, SelfApprovalRequestConstants.SelfApprovalRequestAction.ALLOW, extraParams);
	
	        return new AsyncUIActionMessageResponse(getResource().formatString(
	            "scor.selfapproval.msg.allownetworkpath.success", getLocale()), ResultCategory.UPDATE_OCCURRED);
	    }
	    /**
	     * Prepares the delete confirmation page with the joined file names and a flag telling the
	     * page to warn that similar requests are deleted too.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public ActionResponse executeLoadConfirmDeleteSelfApprovalEvents(HttpServletRequest request, HttpServletResponse response) {
	
	        List<Integer> requestIds = getRequestIdList(request);
	        List<SelfApprovalGroupedRequest> selfapprovalGroupedRequest = selfApprovalRequestManager.getGroupedRequestByIds(requestIds);
	        String prettyBinaryNamesForDisplay = getPrettyBinaryNamesForRequestIds(selfapprovalGroupedRequest);
	
	        request.setAttribute("binaryNames", prettyBinaryNamesForDisplay);
	        request.setAttribute("scorShowDeleteSimilarWarning", true);
	        return new Forward("SOLIDCORE_META", "/selfapproval/deleteSelfApprovalEventsConfirm.jsp");
	    }
	
	    /**
	     * From an event, finds a pending grouped request to show: first by the event's agent, file
	     * checksum and memory protection flag, then through the event manager's lookup for the
	     * event. The first match's table ID goes into a redirect to the registered-type detail
	     * page of the SelfApprovalDS data source, carrying the user's security token; when neither
	     * lookup finds a request, a no-associated-request error is thrown.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval")
	    public ActionResponse showSimilarPolicyDiscoveryRequestsForEvent(HttpServletRequest request,
	        HttpServletResponse response) throws Exception {
	        String eventIdStr = (String)ServletUtil.find("reqParamEventId", request);
	        long eventId = Long.parseLong(eventIdStr);
	        Event event = getEventManager().getEventForID(eventId);
	        if (event == null) {
	            throw new ScorException("Event does not exist for event id : " + eventId,
	                ScorReturnCodes.SA_REQUEST_MISSING_RESOURCE_ERROR);
	        }
	
	        List<SelfApprovalGroupedRequest> allPendingPDRequests = getSelfApprovalRequestManager()
	            .getPendingGroupedRequestByChecksum(event.getAgentGUID(), event.getEvtFileSha1(), event.isMPEvent());
	        String groupedRequestTableId = null;
	        if (CommonUtilities.isNotEmpty(allPendingPDRequests)) {
	            groupedRequestTableId = allPendingPDRequests.get(0).getTableId();
	        } else {
	            List<SelfApprovalGroupedRequest> allPendingPDRequestsForPath = getEventManager()
	                .getAllPendingPDRequestsFor(event);
	            if (CommonUtilities.isNotEmpty(allPendingPDRequestsForPath)) {
	                groupedRequestTableId = allPendingPDRequestsForPath.get(0).getTableId();
	            }
	
	        }
	
	        if (groupedRequestTableId != null) {
	            return ActionResponse.redirect(UriComponentsBuilder.fromPath(
	                ActionResponse.createRedirectURI(PublicURL.REGISTERED_TYPE_DETAIL.getContext(),
	                    PublicURL.REGISTERED_TYPE_DETAIL.getUrl())).queryParam("datasourceID",
	                "scor.selfapproval.datasource.SelfApprovalDS").queryParam("registeredTypeID",
	                "scor.rt.selfApproval.SCOR_SELF_APPROVAL").queryParam("uid", groupedRequestTableId)
	                .queryParam("orion.user.security.token", getUser().getSecurityToken()).build().toUriString());
	        }
	        throw new ScorException("No Request exists for checksum: " + event.getEvtFileSha1(),
	            ScorReturnCodes.SA_NO_ASSOCIATED_REQUEST_EXISTS);
	    }
	
	    /**
	     * Opens the detail page for one request: the uid is split on '_' and its second part
	     * parsed as the request ID, so uid '12_34' shows the details of request 34.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval")
	    public Response executeShowSelfApprovalRequestDetails(HttpServletRequest request, HttpServletResponse response)
	        throws Exception {
	
	        String tableUid = (String)ServletUtil.find("uid", request);
	        String[] parts = tableUid.split("_");
	        int requestId = Integer.parseInt(parts[1]);
	
	        setDetailedPageAttributesIn(request, requestId);
	
	        return ActionResponse.forward("SOLIDCORE_META", "/selfapproval/selfApprovalDetailsPage.jsp");
	    }
	
	    /**
	     * Fills the attributes of the detail page for one request: its grouped request, the event
	     * type under the list's current status filter, the similar-requests data source,
	     * certificate and reputation colors, the property table and the flags that enable each
	     * action. An unknown request ID throws before any attribute is set.
	     */
	    private void setDetailedPageAttributesIn(HttpServletRequest request, int requestId) throws ParseException,
	        IllegalAccessException, InvocationTargetException, NoSuchMethodException {
	        SelfApprovalGroupedRequest selfApprovalGroupedRequest = selfApprovalRequestManager
	            .getGroupedRequestByRequestId(requestId);
	        if (selfApprovalGroupedRequest == null) {
	            throw new ScorException("No SA Request exists with auto_id: " + requestId,
	                ScorReturnCodes.SA_REQUEST_MISSING_RESOURCE_ERROR);
	        }
	        // Ensures the list data source exists as a user attribute, so its status filter can
	        // pick the event type for this request.
	        setDSAndCR("scorSelfApprovalDataSource", "scorSelfApprovalCellRenderer");
	        SelfApprovalDS selfApprovalDS = (SelfApprovalDS)getUser().getAttribute("scorSelfApprovalDataSource");
	        SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus = SelfApprovalConstants.REQ_APPROVAL_STATUS.getStatusForString(selfApprovalDS.getApprovalStatusFilterStr());
	        String eventType = selfApprovalRequestManager.getEventTypeForGroupedRequestAndApprovalStatus(requestId,
	            approvalStatus);
	
	        // The similar-requests data source is taken from the user attribute, falling back to
	        // the injected bean, and is then narrowed to this request's status, agent, checksum,
	        // grouped ID and policy group OS.
	        setDSAndCR("scorSASimilarRequestsDataSource", "scorSASimilarRequestsCellRenderer");
	        SimilarRequestsDS similarRequestsDS = (SimilarRequestsDS)getUser().getAttribute(
	            "scorSASimilarRequestsDataSource");
	        if (similarRequestsDS == null) {
	            similarRequestsDS = getSimilarRequestsDS();
	        }
	        similarRequestsDS.setApprovalStatusCode(approvalStatus.getStatusCode());
	        similarRequestsDS.setAgentGUID(selfApprovalGroupedRequest.getAgentGuid());
	        similarRequestsDS.setSha1(selfApprovalGroupedRequest.getChecksum());
	        similarRequestsDS.setGroupedRequestId(selfApprovalGroupedRequest.getId());
	        similarRequestsDS.setPolicyGroupOS(selfApprovalGroupedRequest.getPolicyGroupOS());
	
	        BinaryInformation binaryInformation = selfApprovalRequestManager
	            .getBinaryInformationById(selfApprovalGroupedRequest.getBinaryInfoId());
	        CertificateVO certificateVO = setCertVOInRequestAttributeForBinary(request, binaryInformation);
	        // The effective certificate found for the binary is attached to the grouped request
	        // before the property map is built from it.
	        if (certificateVO != null) {
	            selfApprovalGroupedRequest.setCertificateModel(certificateVO.getCert());
	        }
	
	        LinkedHashMap<String, Object> propertyMap = SelfApprovalRequestUtil.getPropertyMap(selfApprovalGroupedRequest,
	            binaryInformation);
	        String notAvailable = getResource().getString("scor.common.key.notAvailable", getUserLocale(getUser()));
	        // Null or empty values become the localized not-available text so the table shows no
	        // blank cells; binaryAppVersion keeps its raw value. Example: an empty string under
	        // any other key is replaced, while an empty version stays empty.
	        for (Map.Entry<String, Object> entry : propertyMap.entrySet()) {
	            Object obj = entry.getValue();
	            if ((obj == null || (obj instanceof String && CommonUtilities.isNullOrEmpty((String)obj)))
	                && (!entry.getKey().equals("binaryAppVersion"))) { // version is kept as it is
	                entry.setValue(notAvailable);
	            }
	        }
	        // Links are added after the blank check, so they are never replaced by it; a missing
	        // SHA-256 gets the not-available text directly.
	        setChecksumLinksInPropertyMap(propertyMap, binaryInformation, notAvailable);
	        String activityKey = selfApprovalGroupedRequest.getActivity().getResourceKey();
	        String activity = getLocalizedMessage(activityKey);
	
	        request.setAttribute("scorRequestDetailsPropertyMap", propertyMap);
	        request.setAttribute("scorBinaryBaseName", selfApprovalGroupedRequest.getFileName());
	
	        Integer reputationCode = null;
	        ReputationConstants.REPUTATION reputation = selfApprovalGroupedRequest.getReputation();
	        // The grouped request must carry a reputation, since its code is read without a null
	        // check; the code picks the color shown next to it.
	        reputationCode = reputation.getCode();
	        String color = ReputationUtil.getReputationColor(reputationCode);
	        request.setAttribute("reputationColor", color);
	
	        // Allow/ban availability depends on the event type found above, bypass on the
	        // violation flag, and the publisher, network path and revoke-updater flags on
	        // SelfApprovalRequestUtil checks.
	        boolean isAllowBanBinaryActionsAllowed = selfApprovalGroupedRequest.isAllowBanBinaryActionsApplicable(eventType);
	        boolean isBypassMemoryProtectionApplicable = selfApprovalGroupedRequest.getIsMPViolation();
	        boolean isAllowByPublisherApplicable = SelfApprovalRequestUtil.isGroupedRequestSuitableForAllowByPublisherAction(selfApprovalGroupedRequest);
	        boolean isAllowNetworkPathApplicable = SelfApprovalRequestUtil.isTheRequestFromNetwork(selfApprovalGroupedRequest);
	        request.setAttribute("scorIsAllowBanBinaryActionsAllowed", isAllowBanBinaryActionsAllowed);
	        request.setAttribute("scorIsBypassMpActionAllowed", isBypassMemoryProtectionApplicable);
	        request.setAttribute("scorIsAllowByPublisherApplicable", isAllowByPublisherApplicable);
	        request.setAttribute("activityString", activity);
	        request.setAttribute("activityCode", selfApprovalGroupedRequest.getActivityCode());
	        request.setAttribute("scorIsAllowByNetworkPathApplicable", isAllowNetworkPathApplicable);
	        request.setAttribute("scorIsRevokeUpdaterPrivilegeActionAllowed",
	            SelfApprovalRequestUtil.isReputationBasedUpdater(selfApprovalGroupedRequest));
	
	        boolean isUserGlobalAdmin = CommonAuthUtilities.isEpoAdmin(getUser());
	        request.setAttribute("scorPDDetailsIsUserGlobalAdmin", isUserGlobalAdmin);
	        request.setAttribute("locale", getUserLocale(getUser()));
	        // Without a publisher name, a tooltip explaining the missing certificate is set for
	        // the page.
	        if (CommonUtilities.isNullOrEmpty(selfApprovalGroupedRequest.getIssuedTo())) {
	            setCertToolTipWhenNotAvailableIn(request, selfApprovalGroupedRequest);
	        }
	
	    }
	
	    /**
	     * Adds inventory lookup links for the binary's SHA-1 and, when present, its SHA-256, with
	     * the localized link label.
	     */
	    private void setChecksumLinksInPropertyMap(LinkedHashMap<String, Object> propertyMap,
	        BinaryInformation binaryInformation, String notAvailable) {
	        propertyMap.put("binaryLinkToInvLookup",
	            getBinaryLinkToInvLookUp(binaryInformation.getBinarySHA1()));
	
	        if (CommonUtilities.isNotEmpty(binaryInformation.getBinarySHA256())) {
	            propertyMap.put("binary256LinkToInvLookup",
	                getBinaryLinkToInvLookUpforSHA256(binaryInformation.getBinarySHA256()));
	        } else {
	            propertyMap.put("binary256LinkToInvLookup", notAvailable);
	        }
	
	    }
	
	    /**
	     * The tooltip text is chosen by SelfApprovalGroupedRequestUtils for this request and
	     * formatted for use inside JavaScript.
	     */
	    private void setCertToolTipWhenNotAvailableIn(HttpServletRequest req,
	        SelfApprovalGroupedRequest selfApprovalGroupedRequest) {
	        String certificateToolTipForNotAvailable = getResource().formatJavaScriptString(
	            SelfApprovalGroupedRequestUtils.getCertificateToolTipKeyWhenNotAvailable(selfApprovalGroupedRequest),
	            getLocale());
	        req.setAttribute("reqCertificateToolTipKeyForNotAvailable", certificateToolTipForNotAvailable);
	    }
	
	    /**
	     * Looks up the certificate that applies to the binary. Null means no certificate and no
	     * certificate attributes. Otherwise the VO and the color of its effective reputation are
	     * set, and the VO is returned so the caller can attach its certificate model to the
	     * grouped request.
	     */
	    private CertificateVO setCertVOInRequestAttributeForBinary(HttpServletRequest req, BinaryInformation binaryInfo) {
	        CertificateVO certVO = selfApprovalRequestManager.getEffectiveCertificateDetail(binaryInfo);
	
	        if (certVO == null) {
	            return null;
	        }
	        req.setAttribute("scorEffectiveCertDetail", certVO);
	        CertReputation certReputation = certVO.getCertReputation();
	        String certReputationTextColor = ReputationUtil.getReputationColor(certReputation.getEffectiveReputation());
	        req.setAttribute("scorEffectiveCertReputationColor", certReputationTextColor);
	        // The reason code is turned into its enum; a code with no matching constant gives
	        // NOT_SYNCHRONIZED. A certificate with no reason gets no source.
	        if (certReputation.getEffectiveReputationReason() != null) {
	            ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON reputationReason = ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.valueOf(certReputation
	                .getEffectiveReputationReason().intValue());
	            req.setAttribute("scorEffectiveCertReputationSourceKey", reputationReason.getResourceKey());
	        }
	        return certVO;
	    }
	
	    /**
	     * Builds the inventory lookup link for a SHA-1 with the label localized for the user.
	     */
	    private String getBinaryLinkToInvLookUp(String binarySHA1) {
	        String localizedLinkLabel = getResource().getString("scor.selfapproval.link.inv.lookup", getLocale());
	        return SelfApprovalUtils.formLinkToInv(binarySHA1, localizedLinkLabel, getUser());
	    }
	
	    /**
	     * Builds the inventory lookup link for a SHA-256 with the same localized label.
	     */
	    private String getBinaryLinkToInvLookUpforSHA256(String binarySHA256) {
	        String localizedLinkLabel = getResource().getString("scor.selfapproval.link.inv.lookup", getLocale());
	        return SelfApprovalUtils.formLinkToInvforSHA256(binarySHA256, localizedLinkLabel, getUser());
	    }
	
	    /**
	     * Adds paths chosen by the user to the whitelist of the agent that raised the request. The
	     * addToWhitelistPaths parameter holds JSON for SelfApprovalBinariesToSolidifyVO; when it
	     * is absent, or its path list is empty, nothing is added. The agent GUID comes from the
	     * request with the given ID, and an empty Result is returned whenever no exception occurs.
	     */
	    @ScorActionResponse(responseType = ScorBeanResponse.class)
	    @ConnectionScope(fromPool = false)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public Response executeAllowBinariesLocally(HttpServletRequest request, HttpServletResponse response) {
	
	        int saRequestId = getSARequestIdFromRequest(request);
	        Result<String> ret = new Result<String>();
	        Type listType = new TypeToken<Result<String>>() {
	        }.getType();
	
	        List<Integer> idsList = new ArrayList<>();
	        idsList.add(saRequestId);
	        List<SelfApprovalRequest> requestsList = getSelfApprovalRequestManager().getRequestByIds(idsList);
	        String agentGuid = requestsList.get(0).getAgentGuid();
	        String whiteListBinaryListVoJSON = request.getParameter("addToWhitelistPaths");
	        if (null != whiteListBinaryListVoJSON) {
	            // parse json to SelfApprovalBinariesToSolidifyVO
	            Gson gson = new Gson();
	            SelfApprovalBinariesToSolidifyVO whiteListBinaryPathsVO = null;
	            Type listVOType = new TypeToken<SelfApprovalBinariesToSolidifyVO>() {
	            }.getType();
	            whiteListBinaryPathsVO = gson.fromJson(whiteListBinaryListVoJSON, listVOType);
	            if (whiteListBinaryPathsVO.getWhiteListBinaryPaths().size() > 0) {
	                getInventoryManager().addBinariesToWhitelist(
	                    whiteListBinaryPathsVO.getWhiteListBinaryPaths(), agentGuid);
	            }
	        }
	
	        return new ScorBeanResponse(ret, listType);
	    }
	
	    /**
	     * Fetches a binary's trust score from the cloud service and returns it as color-formatted
	     * HTML. trustScore starts at -1 for unknown: a missing detail sets
	     * CLOUD_BINARY_DETAIL_NOT_FOUND and a thrown exception sets
	     * CLOUD_ERROR_IN_COMMUNICATION_TO_CLOUD, and in both cases no result is set. A score of 0
	     * is formatted like any other, passed as '0' for both value and display text.
	     */
	    @ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 0)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public Response executeGetCloudDetailsForSARequest(HttpServletRequest request, HttpServletResponse response) {
	
	        Result<String> ret = new Result<String>();
	        Type listType = new TypeToken<Result<String>>() {
	        }.getType();
	
	        String binarySha1 = request.getParameter("binarySha1");
	
	        int trustScore = -1;
	        CloudBinaryDetail binaryDetail = null;
	
	        try {
	            binaryDetail = getCloudService().getStatusFromCloud(binarySha1, 1, 0);
	            // if binary detail is not found then we are not able to get trust score
	            // and hence need to set proper return code.
	            if (binaryDetail == null) {
	                ret.setReturnCode(ScorReturnCodes.CLOUD_BINARY_DETAIL_NOT_FOUND);
	                logger.info("Trust score for for the main binary in the self approval request is not available at cloud. Binary sha1"
	                    + binarySha1);
	            }
	        } catch (Exception e) {
	            // if there is communication error due to some reason then we need to handle it.
	            ret.setReturnCode(ScorReturnCodes.CLOUD_ERROR_IN_COMMUNICATION_TO_CLOUD);
	            logger.error(
	                "Error fetching the details from the cloud for self approval request: " + binarySha1, e);
	        }
	
	        if (binaryDetail != null) {
	            trustScore = binaryDetail.getTrustScore();
	        }
	
	        // Scores below 0, including the -1 start value, leave the result empty.
	        if (trustScore > -1) {
	            String trustScoreString = String.valueOf(trustScore);
	            String trustScoreHtml = getTrustScoreColorFormatter().getFormattedValue(trustScoreString,
	                "" + trustScore);
	            ret.setResult(trustScoreHtml);
	        }
	
	        return prepareResponse(ret, listType);
	    }
	
	    /**
	     * Prepares the custom rule editor for one selected request. The call order matters:
	     * checkActiveXWithRestrictedPublisher validates the selection first,
	     * setAppControlPolicyVOForSAIntoRequestAttr ends by setting the OS fields through
	     * setOSVariables, and only then can the rule group, group name and policy helpers read
	     * ruleGroupOS and policyCategory.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	    @ConnectionScope(fromPool = true, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval")
	    public ActionResponse executeCreateCustomPolicyForSelfApprovalEvent(HttpServletRequest request,
	        HttpServletResponse response) throws Exception {
	
	        checkActiveXWithRestrictedPublisher(request);
	        
	        setAppControlPolicyVOForSAIntoRequestAttr(request);
	        setRequestAttributesForRuleGroup(request);
	        setRequestAttributesForRuleGroupNameSelection(request);
	        setRequestAttributesForPolicies(request);
	        setPolicyRequestDetailIn(request);
	        // Avoid changing web help tabs in this context
	        request.setAttribute("changeHelpPageWithTabs", "false");
	        // The following helps the help pages scroll directly to custom rule location.
	        request.setAttribute("helpPageId", "mcc_mac_810/source/pageref/ref_bin_details_app_bin.html");
	        return ActionResponse.forward("SOLIDCORE_META", "/selfapproval/createCustomRuleForSARequest.jsp");
	    }
	
	    /**
	     * Uses the grouped ID of the first selected UID; other selected rows are ignored.
	     */
	    private String getNetworkPathForRequest(HttpServletRequest request) {
	        List<Integer> requestIds = getRequestIdList(request);
	        return getNetworkPathNameForRequestId(requestIds.get(0));
	    }
	
	    /**
	     * Shows suggested network paths for one request. reqUId must be a plain grouped request ID
	     * rather than the groupedId_requestId form, since it goes straight to Integer.parseInt.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public ActionResponse executeShowSuggestionPopup(HttpServletRequest request, HttpServletResponse response) {
	        String requestId = request.getParameter("reqUId");
	        String networkPathName = getNetworkPathNameForRequestId(Integer.parseInt(requestId));
	        List<SelfApprovalNetwokPathPrevalenceVO> suggestedNetworkPathList = selfApprovalRequestManager
	            .getSuggestedNetworkPathList(networkPathName,
	            MAX_NUMBER_OF_NETWORK_PATH_SUGGESTIONS);
	
	        request.setAttribute("selectedNetworkPathList", suggestedNetworkPathList);
	        return ActionResponse.forward("SOLIDCORE_META", "/selfapproval/showSuggestionsForTrustedPath.jsp");
	    }
	
	    /**
	     * Copies the request's activity (localized and HTML-escaped), file name, application name,
	     * publisher, checksums and OS into attributes for the editor page, replacing a blank
	     * application name, publisher or SHA-256 with the not-available text.
	     */
	    private void setPolicyRequestDetailIn(HttpServletRequest request) {
	        
	        List<Integer> uidsStr = getRequestIdList(request);
	
	        int saRequestId = uidsStr.get(0);
	
	        String notAvailable = getResource().getString("scor.common.key.notAvailable", getUserLocale(getUser()));
	
	        SelfApprovalGroupedRequest saGroupedRequest = selfApprovalRequestManager.getSAGroupedRequestById(saRequestId);
	
	        if (saGroupedRequest == null) {
	            throw new ScorException("No SA request with the id " + saRequestId + " exists.",
	                ScorReturnCodes.SA_REQUEST_INVALID_REQUEST_ID);
	        }
	        String localizedActivity = getHTMLEscapedLocalizedMessage(saGroupedRequest.getActivity().getResourceKey());
	        request.setAttribute("saGroupedRequestActivity", localizedActivity);
	        request.setAttribute("saGroupedRequestFileName", saGroupedRequest.getFileName());
	        String appName = saGroupedRequest.getAppName();
	        if (CommonUtilities.isNullOrEmpty(appName)) {
	            appName = notAvailable;
	        }
	
	        request.setAttribute("saGroupedRequestApplicationName", appName);
	        String publisher = saGroupedRequest.getIssuedTo();
	        if (CommonUtilities.isNullOrEmpty(publisher)) {
	            publisher = notAvailable;
	        }
	        request.setAttribute("saGroupedRequestPublishetr", publisher);
	        boolean isAllowNetworkPathApplicable = SelfApprovalRequestUtil.isTheRequestFromNetwork(saGroupedRequest);
	        request.setAttribute("scorIsAllowByNetworkPathApplicable", isAllowNetworkPathApplicable);
	        // Network requests get an empty SHA-1 attribute and no SHA-256 attribute at all.
	        if (SelfApprovalRequestUtil.isTheRequestFromNetwork(saGroupedRequest)) {
	            request.setAttribute("saGroupedRequestChecksum", "");
	        } else {
	            request.setAttribute("saGroupedRequestChecksum", saGroupedRequest.getChecksum());
	            String checksum256 = saGroupedRequest.getChecksum256();
	            if (CommonUtilities.isNullOrEmpty(checksum256)) {
	                checksum256 = notAvailable;
	            }
	            request.setAttribute("saGroupedRequestChecksum256", checksum256);
	        }
	        request.setAttribute("saGroupedRequestOSType", saGroupedRequest.getOS());
	    }
	    
	    
	    /**
	     * Validates a custom policy selection: more than one ID, or an ID with no stored grouped
	     * request, is rejected. An ActiveX installation request that does not suit
	     * allow-by-publisher is also rejected, with its own return code.
	     */
	    private void checkActiveXWithRestrictedPublisher(HttpServletRequest request) {
			List<Integer> ids = getRequestIdList(request);
			
			if(ids.size() > 1){
				throw new ScorException("Only one ID should be seletced for Custom Policy action",
						CommonReturnCodes.VALIDATION_FAILURE);
			}
			
			 List<SelfApprovalGroupedRequest> approvalRequests = selfApprovalRequestManager.getGroupedRequestByIds(ids);
			 if(approvalRequests.isEmpty()){
				 throw new ScorException("No request found for selected ID (stale ID)", ScorReturnCodes.SA_REQUEST_INVALID_REQUEST_ID);
			 }
			 
			 boolean isActiveXWithRestrictedPublisher = SelfApprovalConstants.SA_ACTIVITY.ACTIVEX_INSTALLATION.equals(approvalRequests.get(0).getActivity())
						&& !selfApprovalRequestManager.isRequestSuitableForAllowByPublisherAction(approvalRequests.get(0));
			 
			 if(isActiveXWithRestrictedPublisher){
				 throw new ScorException("ActiveX request for "+approvalRequests.get(0).getCertificate()+" which is not suitable for Allow By Publisher action",
						 ScorReturnCodes.ACTIVEX_WITH_RESTRICTED_PUBLISHER_NOT_APPLICABLE); 
			 }
			
		}
	
	    /**
	     * Lists the user's editable policies of the SCOR_AWL feature in the category chosen by
	     * setOSVariables, so it must run after that method has set policyCategory.
	     */
	    private void setRequestAttributesForPolicies(HttpServletRequest request) {
	        List<PolicyObject> pobjects = getPolicyManager().getEditablePolicyObjectsBy(getUser(),
	            Constants.POLICY_FEATURE_TEXT_ENUM.SCOR_AWL.toString(), policyCategory.getValue());
	        SelectBeans selectBeans = PolicyHelper.createSelectBeanFrom(pobjects);
	        request.setAttribute("policyItems", selectBeans);
	    }
	
	    /**
	     * Offers the rule groups the user owns for the request's OS, sorted by name, as targets
	     * for the new rule; ruleGroupOS must already be set.
	     */
	    private void setRequestAttributesForRuleGroupNameSelection(HttpServletRequest request) {
	    	
	        // only Application Control rule groups are listed
	        List<RuleGroup> ruleGroups = getRuleGroupService().getRuleGroupsOwnedBy(getUser(), RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL, ruleGroupOS);
	        RuleGroupUtil.sortWithRuleGroupName(ruleGroups);
	        SelectBeans selectListForGroupNames = RuleGroupUtil.getSelectListForGroupNames(ruleGroups);
	
	        request.setAttribute("scorSelectListForGroupNames", selectListForGroupNames);
	    }
	
	    /**
	     * Builds an empty, unnamed Application Control group for the request's OS and renders it
	     * as the editor's JSON, so the page starts from a blank group; the editor page URL carries
	     * the group's platform as osType.
	     */
	    private void setRequestAttributesForRuleGroup(HttpServletRequest request) {
	        RuleGroup blankGroup = new RuleGroup("", ruleGroupOS.getValue(), RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), "false");
	        RuleGroupsInterface intf = getRuleGroupFactory().getPolicyGroup(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
	        String grpJson = intf.getPolicyGroupDetailedJSON(blankGroup, getUser(), getResource());
	
	        request.setAttribute("hideFooterInRuleGroup", "true");
	        request.setAttribute("groupType", RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
	        request.setAttribute("groupJson", grpJson);
	        request.setAttribute("scorRuleGroupName", blankGroup.getGroupName());
	
	        RuleGroupUtil.setAttributesForSelectBeansForPolicy(getUser(), eventManager, getResource(), request,
	            getUserLocale(getUser()));
	        String osTypeQuery = "?osType=" + blankGroup.getPlatform();
	        request.setAttribute("scorRuleGroupPageUrlAttr", "/rulegroups/ViewEditRuleGroup.jsp" + osTypeQuery);
	        
	    }
	
	    /**
	     * Loads the grouped request for the first selected ID and asks the manager for the rules
	     * every action would create, starting from ALLOW_CUSTOM, and serializes the
	     * action-to-rules map to JSON for the page. When the allow-by-publisher part holds an
	     * updater-type publisher, the page is told the publisher is added as an updater. The OS
	     * fields are set last, after the manager calls succeed.
	     */
	    private void setAppControlPolicyVOForSAIntoRequestAttr(HttpServletRequest request) {
	        
	        List<Integer> uidsStr = getRequestIdList(request);
	
	        int saRequestId = uidsStr.get(0);
	
	        SelfApprovalGroupedRequest saGroupedRequest = selfApprovalRequestManager.getSAGroupedRequestById(saRequestId);
	
	        if (saGroupedRequest == null) {
	            throw new ScorException("No SelfApproval request with the id " + saRequestId + " exists.",
	                ScorReturnCodes.SA_REQUEST_INVALID_REQUEST_ID);
	        }
	        List<SelfApprovalGroupedRequest> approvalRequests = new ArrayList<SelfApprovalGroupedRequest>();
	        approvalRequests.add(saGroupedRequest);
	        
	        setDSAndCR("scorSelfApprovalDataSource", "scorSelfApprovalCellRenderer");
	        SelfApprovalDS selfApprovalDS = (SelfApprovalDS)getUser().getAttribute("scorSelfApprovalDataSource");
	        String selectedStatusFilter = selfApprovalDS.getApprovalStatusFilterStr();
	        
	        //retrieve rules for all actions
	        Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToPolicyVoMap = 
	        		selfApprovalRequestManager.fetchAllRulesForSelectedRequestsAndAction(approvalRequests, SelfApprovalRequestConstants.SelfApprovalRequestAction.ALLOW_CUSTOM, selectedStatusFilter);
	        boolean isAllowByPublisherUpdaterRuleCreated = false;
	        RuleDiscoveryAppControlPolicyVO allowByPublisherAppControlPolicyVO = actionToPolicyVoMap.get(SelfApprovalRequestConstants.SelfApprovalRequestAction.ALLOW_PUBLISHER_CUSTOM);
	        if (allowByPublisherAppControlPolicyVO != null) {
	        	isAllowByPublisherUpdaterRuleCreated = PublisherUnitVO.isUpdaterTypeVOExists(allowByPublisherAppControlPolicyVO.getPublishers());
	        }
	        
	        boolean isAllCertificatesCatalog = getSelfApprovalRequestManager().checkIsAllCertificatesCatalog(saGroupedRequest);
	        if (isAllCertificatesCatalog) {
	            request.setAttribute("scorSaAllCatalogCertsFound", "scor.selfapproval.cert.all.catalog");
	        }  
	        
	        //send all rules in JSON format
	        Type mapType = new TypeToken<Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO>>(){}.getType();
	        Gson gson = new Gson();
	        String actionToRulesMapJson = gson.toJson(actionToPolicyVoMap, mapType);
	        request.setAttribute("scorActionToRulesMap", actionToRulesMapJson );
	        request.setAttribute("isPublisherAddedAsUpdater", isAllowByPublisherUpdaterRuleCreated);
	        request.setAttribute("scorSARequestIdAttr", saRequestId);
	        setOSVariables(saGroupedRequest);
	    }
	
	    /**
	     * Saves the rule group edited for a custom rule, then optionally adds it to a policy and
	     * updates the request status. saGroupedRequestOSType must be the WIN or UNIX value; it
	     * sets ruleGroupOS, which saveRuleGroup reads when creating a new group. Policies are not
	     * synced during the save; the group is synced asynchronously after the commit, and the
	     * audit entries are written last.
	     */
	    @ScorActionResponse(responseType = ScorBeanResponse.class)
	    @ConnectionScope(fromPool = true)
	    @License(featureURI = "scor.awl.selfapproval")
	    @AuditLogable
	    public Response executeSaveCustomRuleGroup(HttpServletRequest request, HttpServletResponse response)
	        throws SQLException {
	
	        String osType = request.getParameter("saGroupedRequestOSType");
	        if(SelfApprovalConstants.SA_GROUPED_REQUEST_OS_TYPE.WIN.getValue().equals(osType)){
	        	ruleGroupOS = RuleGroupConstants.RULE_GROUP_OS.WIN;
	        }else if(SelfApprovalConstants.SA_GROUPED_REQUEST_OS_TYPE.UNIX.getValue().equals(osType)){
	        	ruleGroupOS = RuleGroupConstants.RULE_GROUP_OS.UNIX;
	        }else{
	        	logger.debug("Incorrect value for SA grouped request OS type.");
	        	throw new ScorException("Incorrect value for SA grouped request OS type.");
	        }
	        
	        boolean syncToPolicies = false;
	        RuleGroup ruleGroup = saveRuleGroup(request, syncToPolicies);
	        addRuleGroupToPolicy(request, ruleGroup);
	        updateSAStatus(request, ruleGroup);
	        // commit here, before the rule group is synced and the audit logs are written
	        getConnection().commit();
	        // Started after the commit so the asynchronous sync can read the saved group.
	        getRuleGroupManager().syncRuleGroupToPoliciesAsync(ruleGroup.getId(), RuleGroupOperationType.EDIT);
	        auditLogForCustomAction(request, ruleGroup);
	        return ScorBeanResponse.success();
	    }
	
	    /**
	     * Reads the trusted directories from the edited group's JSON and shows the prevalence of
	     * those network paths among requests, so the user can confirm including requests from
	     * subdirectories.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false, isolationLevel = 1)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public Response executeShowSubDirectoryCheckboxPopup(HttpServletRequest request, HttpServletResponse response) {
	        String JSONstr = request.getParameter("groupData");
	        List<String> mentionedPaths = getPathsInRequestForCustomPolicy(JSONstr);
	
	        List<SelfApprovalNetwokPathPrevalenceVO> suggestedNetworkPathList = selfApprovalRequestManager
	            .getNetworkPathPrevalanceCount(mentionedPaths);
	        request.setAttribute("matchingNetworkPathList", suggestedNetworkPathList);
	        return new Forward("SOLIDCORE_META", "/selfapproval/confirmationForAllowRequestFromSubDirectories.jsp");
	
	    }
	
	    /**
	     * Fetches trusted directory values from the rules in the given JSON
	     * 
	     * @param JSONstr
	     * @return {@link List} of String i.e trusted directory values
	     */
	    private List<String> getPathsInRequestForCustomPolicy(String JSONstr) {
	        Gson gson = new Gson();
	        ApplicationControlPolicyVO polVO = null;
	        Type listType = new TypeToken<ApplicationControlPolicyVO>() {
	        }.getType();
	        // The JSON in groupData is parsed as an ApplicationControlPolicyVO; only its trusted
	        // directory paths are kept, and no trusted directories yield an empty list.
	        polVO = gson.fromJson(JSONstr, listType);
	        List<TrustedDirectoriesVO> trustedDirVOs = polVO.getTrustedDirectories();
	        List<String> paths = new ArrayList<String>();
	        if (trustedDirVOs.isEmpty()) {
	            return paths;
	        }
	        for (TrustedDirectoriesVO trustedDirVO : trustedDirVOs) {
	            paths.add(trustedDirVO.getPath());
	        }
	        logger.debug("Extracted paths from policyVOs " + paths);
	        return paths;
	    }
	
	    /**
	     * Writes audit entries for the main request only, using the action named by
	     * approveSARequest as sent and no rules map, so publishers come from the group's
	     * certificate rules. A non-numeric saRequestId throws.
	     */
	    private void auditLogForCustomAction(HttpServletRequest request, RuleGroup ruleGroup) {
	        
	        String autoIdStr = request.getParameter("saRequestId");
	        String approveSARequestStr = request.getParameter("approveSARequest");
	        int autoid = -1;
	        try {
	            autoid = Integer.parseInt(autoIdStr);
	        } catch (NumberFormatException e) {
	            logger.debug("Incorrect value for saRequestAutoId: " + autoIdStr + " or saRequestStatus: "
	                + approveSARequestStr);
	            throw new ScorException("Incorrect request param value for sarequestAutoid or sarequeststatus.", e);
	        }
	        List<Integer> requestIds = new ArrayList<>();
	        requestIds.add(autoid);
	        writeAuditLogsForAction(requestIds,
	            SelfApprovalRequestConstants.SelfApprovalRequestAction.getSelfApprovalRequestActionValue(approveSARequestStr),
	            ruleGroup, null);
	    }
	
	    /**
	     * Adds the group to the policy given by policyId only when addToExistingPolicy is 'true'
	     * in any letter case; otherwise policyId is not read.
	     */
	    private void addRuleGroupToPolicy(HttpServletRequest request, RuleGroup ruleGroup) {
	        String addToExistingPolicy = request.getParameter("addToExistingPolicy");
	        String policyId = request.getParameter("policyId");
	        
	        if ("true".equalsIgnoreCase(addToExistingPolicy)) {
	            int polId = Integer.parseInt(policyId);
	            getPolicyManager().addRuleGroupToPolicy(polId, ruleGroup);
	        }
	    }
	
	    /**
	     * Stores the status and the rule group ID on the main grouped request and, when
	     * subDirectoryCheckbox is 'true', on every grouped request the manager finds for the
	     * group's trusted directory paths and their subdirectories.
	     */
	    private void updateSAStatus(HttpServletRequest request, RuleGroup ruleGroup) {
	        String autoIdStr = request.getParameter("saRequestId");
	        String approveSARequestStr = request.getParameter("approveSARequest");
	
	        String subDirectoryCheckbox = request.getParameter("subDirectoryCheckbox");
	        Integer autoid = -1;
	        try {
	            autoid = Integer.parseInt(autoIdStr);
	        } catch (NumberFormatException e) {
	            logger.debug("Incorrect value for saRequestAutoId: " + autoIdStr + " or saRequestStatus: "
	                + approveSARequestStr);
	            throw new ScorException("Incorrect request param value for sarequestAutoid or sarequeststatus.", e);
	        }
	        List<SelfApprovalGroupedRequest> reqList = new ArrayList<SelfApprovalGroupedRequest>();
	        if ("true".equalsIgnoreCase(subDirectoryCheckbox)) {
	            String JSONstr = request.getParameter("groupData");
	            List<String> mentionedPaths = getPathsInRequestForCustomPolicy(JSONstr);
	            List<Integer> idsForOtherRequests = selfApprovalRequestManager
	                .getGroupedRequestIdsForNetworkPathsAndSubDirs(mentionedPaths);
	            // autoid is a boxed Integer, so remove(Object) drops the value rather than the
	            // element at that index; with IDs [3, 12] and autoid 12 the list becomes [3].
	            if (idsForOtherRequests.contains(autoid)) { // remove main id
	                idsForOtherRequests.remove(autoid);
	            }
	            reqList.addAll(selfApprovalRequestManager.getGroupedRequestByIds(idsForOtherRequests));
	        }
	        SelfApprovalGroupedRequest saRequest = selfApprovalRequestManager.getSAGroupedRequestById(autoid);
	        // The main request is added last, after any subdirectory requests.
	        reqList.add(saRequest);
	        SelfApprovalRequestConstants.SelfApprovalRequestAction requestAction = SelfApprovalRequestConstants.SelfApprovalRequestAction
	            .getSelfApprovalRequestActionValue(approveSARequestStr);
	        if (requestAction == null) {
	            logger.debug("Incorrect value for saRequestStatus: " + approveSARequestStr);
	            throw new ScorException("Incorrect request param value for sarequeststatus.");
	        }
	        // typically invoked for creation of custom rules
	        if (SelfApprovalRequestConstants.SelfApprovalRequestAction.CUSTOM_RULES.equals(requestAction)) {
	            logger.info("Custom rules are defined for request with checksum: " + saRequest.getChecksum());
	            // The group is reloaded so the decision sees the rule just added; CUSTOM_RULES is
	            // then turned into allow or ban according to the rules the group contains for this
	            // request.
	            RuleGroup ruleGroupWithNewAddedRule = getRuleGroupManager().getRuleGroupDetailed(ruleGroup.getId());
	            requestAction = SelfApprovalGroupedRequestUtils.getAllowBanApprovalStatusForCustomRule(ruleGroupWithNewAddedRule,
	                saRequest);
	        }
	        
	        // The list page's status filter is passed on so the update applies under the status
	        // the user is viewing.
	        setDSAndCR("scorSelfApprovalDataSource", "scorSelfApprovalCellRenderer");
	        SelfApprovalDS selfApprovalDS = (SelfApprovalDS)getUser().getAttribute("scorSelfApprovalDataSource");
	        String selectedStatusFilter = selfApprovalDS.getApprovalStatusFilterStr();
	
	        getSelfApprovalRequestManager().updateStatusAndRuleGroupIdInReqAndGroupedReq(ruleGroup, reqList,
	            requestAction, selectedStatusFilter);
	    }
	
	    /**
	     * groupID -1 means a new group: a name is then required, and the group is created from the
	     * raw groupData JSON for the current ruleGroupOS. Any other ID loads that group and has
	     * the manager add the request's rule from groupData under the requested action. Example:
	     * groupID=-1 with an empty name fails validation; groupID=42 also needs a numeric
	     * saRequestId and a known approveSARequest value.
	     */
	    private RuleGroup saveRuleGroup(HttpServletRequest request, boolean syncToPolicies) {
	        int ruleGroupIdParam = Integer.parseInt(request.getParameter("groupID"));
	        String groupNameParam = request.getParameter("groupName");
	        String groupData = request.getParameter("groupData");
	        String grpType = getResource().getString(
	            RuleGroupConstants.RULE_GROUP_TYPES.getDisplayKeyByValue(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue()), getServerLocale());
	        if (CommonUtilities.isNullOrEmpty(groupNameParam) && (ruleGroupIdParam == -1)) {
	            throw new ScorException(CommonReturnCodes.VALIDATION_FAILURE);
	        }
	        RuleGroup ruleGroup = null;
	        if (ruleGroupIdParam == -1) {
	            ruleGroup = ruleGroupManager.saveNewRuleGroup(groupNameParam, groupData,
	                ruleGroupOS, RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL, false);
	                // The add audit entry is written only for new groups; edits to an existing
	                // group are audited later by auditLogForCustomAction.
	                writeToAuditLog(true, 2, "scor.policy.groups.add.audit", grpType, groupNameParam);
	        } else {
	            String autoIdStr = request.getParameter("saRequestId");
	            String approveSARequestStr = request.getParameter("approveSARequest");
	            int autoid = -1;
	            try {
	                autoid = Integer.parseInt(autoIdStr);
	            } catch (NumberFormatException e) {
	                logger.debug("Incorrect value for saRequestAutoId: " + autoIdStr + " or saRequestStatus: "
	                    + approveSARequestStr);
	                throw new ScorException("Incorrect request param value for sarequestAutoid or sarequeststatus.", e);
	            }
	            ruleGroup = getRuleGroupManager().getRuleGroupDetailed(ruleGroupIdParam);
	            SelfApprovalRequestConstants.SelfApprovalRequestAction requestAction = SelfApprovalRequestConstants.SelfApprovalRequestAction
	                .getSelfApprovalRequestActionValue(approveSARequestStr);
	            if (requestAction == null) {
	                throw new ScorException("Incorrect value of SelfApprovalRequestAction " + approveSARequestStr
	                    + " in request.", CommonReturnCodes.VALIDATION_FAILURE);
	            }
	            selfApprovalRequestManager.addSelfApprovalRuleToRuleGroup(autoid, ruleGroup, groupData,
	                requestAction, getResource(), syncToPolicies);
	        }
	        return ruleGroup;
	    }
	
	    /**
	     * Builds an unsaved inventory search for the request's application name, vendor and
	     * version, then forwards to the inventory applications page with the search name, view
	     * type, condition and saRequestId.
	     */
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    @ScorActionResponse(responseType = Forward.class)
	    @ConnectionScope(fromPool = true, isolationLevel = 1)
	    public Response executeShowInstalledBinaries(HttpServletRequest request, HttpServletResponse response) {
	
	        int saRequestId = getSARequestIdFromRequest(request);
	
	        SelfApprovalGroupedRequest saRequest = getSelfApprovalRequestManager().getSAGroupedRequestById(saRequestId);
	
	        BinaryInformation binaryInformation = getSelfApprovalRequestManager().getBinaryInformationById(
	            saRequest.getBinaryInfoId());
	
	        String conditionXml = getInventoryManager().getConditionXML(saRequest.getAppName(),
	            binaryInformation.getBinaryAppVendor(), binaryInformation.getBinaryAppVersion());
	
	        InventorySavedSearch invSavedSearch = getInventoryManager().updateUnsavedSearch(conditionXml, "invBinaryView",
	            "invPageSourceApp");
	        request.setAttribute("invSearchName", invSavedSearch.getSearchName());
	        request.setAttribute("invViewType", "invBinaryView");
	        request.setAttribute("conditionXML", conditionXml);
	        request.setAttribute("invPageSource", "invPageSourceApp");
	
	        request.setAttribute("scorForwardToFullPage", true);
	        request.setAttribute("saRequestId", saRequestId);
	        return new Forward("/SOLIDCORE_META", "/showInventoryApplications.do");
	    }
	
	    /**
	     * The stop rules of the user's organisation are removed through the current connection
	     * before the enabled flag is set, and the redirect carries the security token.
	     */
	    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
	    @License(featureURI = "scor.awl.selfapproval.tab")
	    @ConnectionScope()
	    /**
		 * The discovery request generation is enabled and the disabling rules are deleted. Also, the self approval page shall be loaded by re-directing to it.
		 */
		public Response executeEnableObservationGeneration(HttpServletRequest request, HttpServletResponse response)
				throws Exception {
			getObservationRequestThrottlingHelper().removeStopObRulesFromMyOrganisation(getConnection(), getUser());
			getObservationRequestThrottlingHelper().updateIsObservationGenerationEnabled(true);
	        return new Redirect("navigateToSelfApprovalPage.do" + CommonUtilities.getSecTokenParamLq(getUser()));
	    }
	
	    /**
	     * Prepares the audit requests data source and renderer before forwarding to the audit list
	     * page.
	     */
	    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	    @ConnectionScope(fromPool = false)
	    @License(featureURI = "scor.awl.selfapproval")
	    public Response executeShowAuditRequests(HttpServletRequest req, HttpServletResponse res) throws Exception {
	
	        setDSAndCR("scorSAAuditRequestsDataSource", "scorSAAuditRequestsCellRenderer");
	
	        return ActionResponse.forward("SOLIDCORE_META", "/selfapproval/showSelfApprovalAuditRequests.jsp");
	    }
	
	    /**
	     * Reads saRequestId as an int: a missing or empty value fails validation, and a value such
	     * as 'abc' fails validation with the parse exception as cause.
	     */
	    private int getSARequestIdFromRequest(HttpServletRequest request) {
	        String requestIdStr = request.getParameter("saRequestId");
	        if (CommonUtilities.isNullOrEmpty(requestIdStr)) {
	            throw new ScorException("SelfApproval Request ID should be provided in input.", CommonReturnCodes.VALIDATION_FAILURE);
	        }
	
	        try {
	            return Integer.parseInt(requestIdStr);
	        } catch (NumberFormatException e) {
	            throw new ScorException("Incorrect SelfApproval Request ID: " + requestIdStr + " in input.", e,
	                CommonReturnCodes.VALIDATION_FAILURE);
	        }
	    }
	
	    public void setSelfApprovalDS(SelfApprovalDS selfApprovalDS) {
	        this.selfApprovalDS = selfApprovalDS;
	    }
	
	    /**
	     * @return the selfApprovalDS
	     */
	    public SelfApprovalDS getSelfApprovalDS() {
	        return selfApprovalDS;
	    }
	
	    /**
	     * Maps the renderer attribute names that this class passes to setDSAndCR to the injected
	     * renderers; an unknown name gives null.
	     */
	    protected TableCellRenderer getCR(String crAttr) {
	        if ("scorSelfApprovalCellRenderer".equals(crAttr)) {
	            return getSelfApprovalCR();
	        } else if ("scorSASimilarRequestsCellRenderer".equals(crAttr)) {
	            return getSimilarRequestsCR();
	        } else if ("scorSAAuditRequestsCellRenderer".equals(crAttr)) {
	            return getAuditRequestsCR();
	        }
	
	        return null;
	    }
	
	    /**
	     * Maps the data source attribute names used with setDSAndCR to the four injected data
	     * sources; an unknown name gives null.
	     */
	    @Override
	    protected ListDataSource getDS(String dsAttr) {
	        if ("scorSelfApprovalDataSource".equals(dsAttr)) {
	            return getSelfApprovalDS();
	        }
	        if ("scorSASimilarRequestsDataSource".equals(dsAttr)) {
	            return getSimilarRequestsDS();
	        }
	        if ("scorSAAuditRequestsDataSource".equals(dsAttr)) {
	            return getAuditRequestsDS();
	        }
	        if ("scorSelfApprovalRequestDataSource".equals(dsAttr)) {
	            return getSelfApprovalRequestDS();
	        }
	        return null;
	    }
	
	    /**
	     * Grants view actions when the user may view self approval.
	     */
	    public boolean authorizeSelfApprovalViewActions(HttpServletRequest request) throws URISyntaxException {
	        return ScorPermissionValidationHelper.isUserAllowedToViewSelfApproval(getUser());
	    }
	
	    /**
	     * Grants edit actions when the user may edit self approval.
	     */
	    public boolean authorizeSelfApprovalEditActions(HttpServletRequest request) throws URISyntaxException {
	        return ScorPermissionValidationHelper.isUserAllowedToEditSelfApproval(getUser());
	    }
	
	    /**
	     * Requires the global admin role on top of the three permissions checked by
	     * authorizeSelfApprovalDiscoverPolicyActions.
	     */
	    public boolean authorizeSelfApprovalDiscoverPolicyActionsGlobalAdmin(HttpServletRequest request)
	        throws URISyntaxException {
	        if (isGlobalAdminAccessAllowed() && ScorPermissionValidationHelper.isUserAllowedToEditSelfApproval(getUser())
	            && ScorPermissionValidationHelper.isUserAllowedToEditRuleGroups(getUser())
	            && ScorPermissionValidationHelper.isUserAWLPolicyAdmin(getUser())) {
	            return true;
	        }
	        return false;
	    }
	
	    /**
	     * Requires self approval edit, rule group edit and AWL policy admin permissions together.
	     */
	    public boolean authorizeSelfApprovalDiscoverPolicyActions(HttpServletRequest request) throws URISyntaxException {
	        if (ScorPermissionValidationHelper.isUserAllowedToEditSelfApproval(getUser())
	            && ScorPermissionValidationHelper.isUserAllowedToEditRuleGroups(getUser())
	            && ScorPermissionValidationHelper.isUserAWLPolicyAdmin(getUser())) {
	            return true;
	        }
	        return false;
	    }
	
	    /**
	     * Adds the Application Control rule edit permission to the same three checks.
	     */
	    public boolean authorizeUserToCreatePolicyRules(HttpServletRequest request) throws URISyntaxException {
	        if (ScorPermissionValidationHelper.isUserAllowedToEditSelfApproval(getUser())
	            && ScorPermissionValidationHelper.isUserAllowedToEditRuleGroups(getUser())
	            && ScorPermissionValidationHelper.isUserAWLPolicyAdmin(getUser())
	            && ScorPermissionValidationHelper.isUserAllowedToEditAppControlRules(getUser())) {
	            return true;
	        }
	        return false;
	    }
	
	    /**
	     * Shows the comment editor; existing comments are loaded only when exactly one row is
	     * selected, so a multi-row selection starts from empty text.
	     */
	    @ConnectionScope
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    public Response handleUserCommentsInSelfApproval(HttpServletRequest request, HttpServletResponse res) {
		    List<Integer> groupedRequestIds = getRequestIdList(request);
		    String userComments = "";
		    if(groupedRequestIds.size() == 1){
		    	SelfApprovalGroupedRequest sagr = selfApprovalRequestManager.getSAGroupedRequestById(groupedRequestIds.get(0));
		    	userComments = sagr.getUserComments();
		    }
		    request.setAttribute("userComments", userComments);
		    return ActionResponse.forward("SOLIDCORE_META", "/selfapproval/userComments.jsp");
	    }
	    
	    /**
	     * Groups the selected UIDs by grouped request ID and passes that map with the comment text
	     * to the manager, answering with a plain update message.
	     */
	    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    @ConnectionScope
        public Response updateUserCommentsInSelfApproval(HttpServletRequest request, HttpServletResponse res) {
		    Map<Integer, Set<Integer>> requestIdsMap = getRequestIdsMap(request);
		    String userComments = request.getParameter("userComments");
		    selfApprovalRequestManager.updateUserCommentsInGroupedRequest(requestIdsMap, userComments);
		    String responseMessage = getLocalizedMessage("scor.selfapproval.userComments.updated");
		    return new AsyncUIActionMessageResponse(responseMessage, MessageType.PLAIN, ResultCategory.UPDATE_OCCURRED);
		    
	    }
	    
	    /**
	     * Stores comments like updateUserCommentsInSelfApproval but answers with an empty Result
	     * bean.
	     */
	    @ScorActionResponse(responseType = ScorBeanResponse.class)
	    @License(featureURI = "scor.awl.selfapproval.actions")
	    @ConnectionScope
        public Response updateUserCommentsInSelfApprovalFromLink(HttpServletRequest request, HttpServletResponse res) {
	    	Map<Integer, Set<Integer>> requestIdsMap = getRequestIdsMap(request);
		    String userComments = request.getParameter("userComments");
		    selfApprovalRequestManager.updateUserCommentsInGroupedRequest(requestIdsMap, userComments);
	    	 Result<String> ret = new Result<String>();
		     Type listType = new TypeToken<Result<String>>() {
		     }.getType();
		     return new ScorBeanResponse(ret,listType);
	    }

	    /**
	     * Copies the request's OS, rule group OS and policy category into the instance fields read
	     * by later helpers; if any of the three is null, the method throws.
	     */
	    private void setOSVariables(SelfApprovalGroupedRequest request) {
	    	osType = request.getOS();
	    	ruleGroupOS = request.getRuleGroupOS();
	        policyCategory = request.getPolicyCategory();
	        if(osType == null || ruleGroupOS == null || policyCategory == null){
	        	logger.debug("Incorrect value for OS variables.");
	        	throw new ScorException("Incorrect value for OS variables.");
	        }
	    }

		/**
		 * Parses the part of each selected UID before the first '_' as a grouped request ID,
		 * keeping selection order and duplicates. Example: '12_34', '12_35', '13_7' give [12, 12,
		 * 13]. A missing or empty UID list fails validation, and any unparsable part is wrapped in
		 * a ScorException.
		 */
		private List<Integer> getRequestIdList(HttpServletRequest req) {
			String[] uidList = super.getUIDList(req);
			if (uidList == null || uidList.length == 0)
				throw new ScorException("No value of UIDs parameter in input.", CommonReturnCodes.VALIDATION_FAILURE);
			
			try {
            	List<Integer> requestIdList = new ArrayList<>(uidList.length);
            	for(String uid : uidList){
            		requestIdList.add(Integer.parseInt(uid.split("_")[0]));// uid is combination of GroupReqId_RequestId, and we need to process Group Requests because requests can be mixed of multiple PD request
            														   // this split will avoid extra UI attributes to be added in table 
            	}
            			
			return requestIdList;   		
            	  
                  }catch (Exception e) {
                  logger.debug("Incorrect value for request IDs.");
                  throw new ScorException("Incorrect value for request IDs.", e);
               }
		}
		
		/**
		 * Maps Grouped request ID and regular requests corresponding to it
		 * 
		 * @param req
		 * @return keys - groped request Ids, values - requests associated with that group 
		 */
		private Map<Integer, Set<Integer>> getRequestIdsMap(HttpServletRequest req) {
			// Example: '12_34', '12_35', '13_7' give {12=[34, 35], 13=[7]}; a UID without a second
			// part fails and is wrapped like a parse error.
			String[] uidList = super.getUIDList(req);
			if (uidList == null || uidList.length == 0)
				throw new ScorException("No value of UIDs parameter in input.", CommonReturnCodes.VALIDATION_FAILURE);
			
			try {
			   	Map<Integer, Set<Integer>> requestIdsMap = new HashMap<>();
			   for(String uid : uidList){
				   String[] ids = uid.split("_");
				   Integer groupedId = Integer.parseInt(ids[0]); // uid is combination of GroupReqId_RequestId
				   Integer requestId = Integer.parseInt(ids[1]);// this split will avoid extra UI attributes to be added in table 
				
				   // Putting the set back for every UID stores a newly created set the first time
				   // a grouped ID appears.
				   Set<Integer> requestIds = requestIdsMap.get(groupedId);
				   if(requestIds == null){
					   requestIds = new HashSet<>();
				   }
				   
				   requestIds.add(requestId);
			       requestIdsMap.put(groupedId, requestIds);
			   }
			return requestIdsMap;   		
            	  
                  }catch (Exception e) {
                  logger.debug("Incorrect values for grouped or request IDs.");
                  throw new ScorException("Incorrect values for grouped or request IDs.", e);
               }
		}
	    
	    /**
	     * Global admin access is granted to users with the ePO admin role.
	     */
	    private boolean isGlobalAdminAccessAllowed() {
	        return CommonAuthUtilities.isEpoAdmin(getUser());
	    }
	
	    public void setSelfApprovalRequestManager(SelfApprovalRequestManager selfApprovalRequestManager) {
	        this.selfApprovalRequestManager = selfApprovalRequestManager;
	    }
	
	    /**
	     * Some actions use this getter and others the field directly; both read the same injected
	     * manager.
	     */
	    public SelfApprovalRequestManager getSelfApprovalRequestManager() {
	        return selfApprovalRequestManager;
	    }
	
	    /**
	     * @return the cloudService
	     */
	    public CloudService getCloudService() {
	        return cloudService;
	    }
	
	    /**
	     * @param cloudService
	     *            the cloudService to set
	     */
	    public void setCloudService(CloudService cloudService) {
	        this.cloudService = cloudService;
	    }
	
	    /**
	     * @return the cloudBinaryDetailDA
	     */
	    public CloudBinaryDetailDA getCloudBinaryDetailDA() {
	        return cloudBinaryDetailDA;
	    }
	
	    /**
	     * @param cloudBinaryDetailDA
	     *            the cloudBinaryDetailDA to set
	     */
	    public void setCloudBinaryDetailDA(CloudBinaryDetailDA cloudBinaryDetailDA) {
	        this.cloudBinaryDetailDA = cloudBinaryDetailDA;
	    }
	
	    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
	        this.ruleGroupManager = ruleGroupManager;
	    }
	
	    public RuleGroupManager getRuleGroupManager() {
	        return ruleGroupManager;
	    }
	
	    public RuleGroupFactory getRuleGroupFactory() {
	        return ruleGroupFactory;
	    }
	
	    public void setRuleGroupFactory(RuleGroupFactory ruleGroupFactory) {
	        this.ruleGroupFactory = ruleGroupFactory;
	    }
	
	    public EventManager getEventManager() {
	        return eventManager;
	    }
	
	    public void setEventManager(EventManager eventManager) {
	        this.eventManager = eventManager;
	    }
	
	    public PolicyCommonManager getPolicyManager() {
	        return policyManager;
	    }
	
	    public void setPolicyManager(PolicyCommonManager policyManager) {
	        this.policyManager = policyManager;
	    }
	
	    public void setSimilarRequestsDS(SimilarRequestsDS similarRequestsDS) {
	        this.similarRequestsDS = similarRequestsDS;
	    }
	
	    /**
	     * Also serves as the fallback in setDetailedPageAttributesIn when the similar-requests
	     * user attribute is missing.
	     */
	    public SimilarRequestsDS getSimilarRequestsDS() {
	        return similarRequestsDS;
	    }
	
	    public SelfApprovalRequestDS getSelfApprovalRequestDS() {
	        return selfApprovalRequestDS;
	    }
	
	    public void setSelfApprovalRequestDS(SelfApprovalRequestDS selfApprovalRequestDS) {
	        this.selfApprovalRequestDS = selfApprovalRequestDS;
	    }
	
	    /**
	     * @return the inventoryManager
	     */
	    public InventoryManager getInventoryManager() {
	        return inventoryManager;
	    }
	
	    /**
	     * @param inventoryManager
	     *            the inventoryManager to set
	     */
	    public void setInventoryManager(InventoryManager inventoryManager) {
	        this.inventoryManager = inventoryManager;
	    }
	
	    public void setSelfApprovalCR(SelfApprovalCR selfApprovalCR) {
	        this.selfApprovalCR = selfApprovalCR;
	    }
	
	    public SelfApprovalCR getSelfApprovalCR() {
	        return selfApprovalCR;
	    }
	
	    public void setSimilarRequestsCR(SimilarRequestsCR similarRequestsCR) {
	        this.similarRequestsCR = similarRequestsCR;
	    }
	
	    public SimilarRequestsCR getSimilarRequestsCR() {
	        return similarRequestsCR;
	    }
	
	    public AuditRequestsDS getAuditRequestsDS() {
	        return auditRequestsDS;
	    }
	
	    public void setAuditRequestsDS(AuditRequestsDS auditRequestsDS) {
	        this.auditRequestsDS = auditRequestsDS;
	    }
	
	    public AuditRequestsCR getAuditRequestsCR() {
	        return auditRequestsCR;
	    }
	
	    public void setAuditRequestsCR(AuditRequestsCR auditRequestsCR) {
	        this.auditRequestsCR = auditRequestsCR;
	    }
	
	    /**
	     * @param trustScoreColorFormatter
	     *            the trustScoreColorFormatter to set
	     */
	    public void setTrustScoreColorFormatter(CommonColorFormatter trustScoreColorFormatter) {
	        this.trustScoreColorFormatter = trustScoreColorFormatter;
	    }
	
	    /**
	     * @return the trustScoreColorFormatter
	     */
	    public CommonColorFormatter getTrustScoreColorFormatter() {
	        return trustScoreColorFormatter;
	    }
	
	    /**
	     * @return the publisherManager
	     */
	    public PublisherManager getPublisherManager() {
	        return publisherManager;
	    }
	
	    /**
	     * @param publisherManager
	     *            the publisherManager to set
	     */
	    public void setPublisherManager(PublisherManager publisherManager) {
	        this.publisherManager = publisherManager;
	    }
	    
	    /**
		 * @return the ObservationRequestThrottlingHelper object.
		 */
	public ObservationRequestThrottlingHelper getObservationRequestThrottlingHelper() {
			return observationRequestThrottlingHelper;
	}
		
		  	/**
		 * @param observationRequestThrottlingHelper 
		 *                  the ObservationRequestThrottlingHelper to set
		 */
	public void setObservationRequestThrottlingHelper(ObservationRequestThrottlingHelper observationRequestThrottlingHelper) {
			this.observationRequestThrottlingHelper = observationRequestThrottlingHelper;
	}
	    
	public RuleGroupService getRuleGroupService() {
		return ruleGroupService;
	}
	        
	public void setRuleGroupService(RuleGroupService ruleGroupService) {
	        this.ruleGroupService = ruleGroupService;
	}

	/**
	 * The certificate and reputation managers are used by executeShowReputationOnTIE.
	 */
	public CertificateManager getCertificateManager() {
		return certificateManager;
	}

	public void setCertificateManager(CertificateManager certificateManager) {
		this.certificateManager = certificateManager;
	}

	public ReputationManager getReputationManager() {
		return reputationManager;
	}

	public void setReputationManager(ReputationManager reputationManager) {
		this.reputationManager = reputationManager;
	}
	
	
}
