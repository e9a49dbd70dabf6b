/*
 * Serves the web requests of the software inventory pages. Most public methods here are request
 * handlers: each reads request parameters, calls the injected inventory, saved-search, reputation,
 * rule-group and policy managers, and returns a forward, redirect, JSON bean or asynchronous UI
 * message. Much of the state lives in the OrionUser session, kept separately for three page
 * sources (application page, system list page, and one system's application page): advanced-filter
 * XML, view type and saved-search name. Filter and saved-search actions write those attributes,
 * and the show pages later read them to build trees, data sources and filter panels. When the
 * application page and the single-system application page hold the same saved-search name, several
 * helpers copy a filter change, rename or delete onto the other page so both stay in step.
 */
package com.zenrivio.scor.inventory.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.core.util.TableDataGetter;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.query.QueryUtil;
import com.zenrivio.orion.core.query.table.Table;
import com.zenrivio.orion.core.query.table.TableRegistry;
import com.zenrivio.orion.core.query.table.TableService;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.BeanResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.ServletUtil;
import com.zenrivio.orion.core.ui.BasicDisplayContext;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.ui.TabStripInfo;
import com.zenrivio.orion.core.ui.Verbosity;
import com.zenrivio.orion.core.ui.control.criteriabuilder.CriteriaPropertyItem;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.orion.core.ui.list.DefaultListData;
import com.zenrivio.orion.core.ui.list.DefaultListGroup;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.MessageType;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.manager.CertificateManager;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorTextResponse;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.common.job.manager.JobManager;
import com.zenrivio.scor.common.log.AuditLogable;
import com.zenrivio.scor.common.services.AccessValidationService;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.event.datasource.EventDS;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.event.util.EventUtil;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.InventoryApplicationUtils;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.inventory.InventoryProcessingDataVO;
import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.inventory.command.HostCommandHandler;
import com.zenrivio.scor.inventory.datasource.InventoryBinaryDS;
import com.zenrivio.scor.inventory.datasource.InventoryHostBinaryPropertiesDS;
import com.zenrivio.scor.inventory.datasource.InventorySystemDS;
import com.zenrivio.scor.inventory.db.dao.InventoryBinaryBaseInfo;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.db.model.InventorySavedSearch;
import com.zenrivio.scor.inventory.job.InventoryJobFactory;
import com.zenrivio.scor.inventory.job.model.InventoryUploadJob;
import com.zenrivio.scor.inventory.manager.InventoryBinaryManager;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.inventory.manager.InventorySavedSearchManager;
import com.zenrivio.scor.inventory.treedataprovider.InventoryTreeAttributes;
import com.zenrivio.scor.inventory.treedataprovider.InventoryVendorTreeDataProvider;
import com.zenrivio.scor.inventory.ui.cr.InventoryBinaryCR;
import com.zenrivio.scor.inventory.ui.cr.InventoryHostBinaryDetailAssocCR;
import com.zenrivio.scor.inventory.ui.cr.InventorySystemCR;
import com.zenrivio.scor.inventory.ui.da.InventoryApplicationDetailPageDA;
import com.zenrivio.scor.inventory.ui.da.InventoryBinaryDA;
import com.zenrivio.scor.inventory.ui.da.InventoryBinaryDetailPAgePropDA;
import com.zenrivio.scor.inventory.ui.da.InventoryDA;
import com.zenrivio.scor.inventory.ui.searchoption.InventorySelectBoxOption;
import com.zenrivio.scor.inventory.ui.searchoption.InventorySelectBoxOptions;
import com.zenrivio.scor.inventory.ui.vo.InventoryDetailPageDataVO;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.policy.PolicyHelper;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.InvAefVO;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.manager.ReputationManager;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.rulegroup.util.RuleGroupFactory;
import com.zenrivio.scor.rulegroup.util.RuleGroupOperationType;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Request handler class; each handler receives the servlet request and response, and the
 * collaborators it uses are plain fields wired through the setters at the end of the class.
 */
public class InventoryActions extends ScorAction {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * None of these collaborators is created in this class; each stays null until its setter is
     * called, and the handlers reach most of them through the getters.
     */
    private InventoryManager inventoryManager;
    /**
     * Data source used when no agent GUID is given, i.e. the enterprise-wide binary table;
     * createInventoryBinaryDS reconfigures this same instance on each call and then the caller
     * stores it in the session.
     */
    private InventoryBinaryDS inventoryBinaryDS;
    private InventoryBinaryCR inventoryBinaryCR;
    private InventoryHostBinaryDetailAssocCR hostBinaryDetailAssocCR;
    private InventorySystemDS inventorySystemDS;
    private InventorySystemCR inventorySystemCR;
    /**
     * Data source chosen by createInventoryBinaryDS when an agent GUID is present, i.e. the binary
     * table for one system; like the field above it is the same injected object reconfigured on
     * each request.
     */
    private InventoryBinaryDS singleSystemBinaryDS;
    /**
     * Returned by getDS for the "scor-events-datasource" attribute name.
     */
    private EventDS eventsDs;
    private InventoryBinaryManager inventoryBinaryManager;
    /**
     * Returned by getDS for "scorInventoryHostBinaryDetailsDS"; showBinaryDetails sets its binary
     * id or hash filter.
     */
    private InventoryHostBinaryPropertiesDS inventoryHostBinaryPropertiesDS;
    private InventoryApplicationDetailPageDA inventoryApplicationDetailPageDA;
    private InventoryBinaryDetailPAgePropDA inventoryBinaryDetailPAgePropDA;
    /**
     * Separate resource bundle used only to localize the "Directory" label in getSystemNameLabel.
     */
    private Resource epoResource;
    private TabStripInfo tabs;
    private TableRegistry tableRegistry;
    private TableService tableService;
    private InventorySavedSearchManager invSavedSearchesMgr;
    private HostCommandHandler hostCommandHandler;
    private AccessValidationService accessValidationService; 
    private JobManager jobManager;
    private PolicyCommonManager policyCommonManager;
    private RuleGroupManager ruleGroupManager;
    private RuleGroupService ruleGroupService;
    private RuleGroupFactory ruleGroupFactory;
    private EventManager eventManager;
    private ReputationManager reputationManager;
    private CertificateManager certificateManager;
    

    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class)
    public Response importInventoryInitialPage(HttpServletRequest request, HttpServletResponse res) {
        // The UIDs value is copied to the request as "uids" only when the parameter exists, so the
        // import page sees the selection coming from the system table; without it the attribute
        // stays unset.
        if(request.getParameterMap().containsKey("UIDs")) {
        	String UIDs=request.getParameter("UIDs").toString();
        	request.setAttribute("uids", UIDs);
        }
        return ActionResponse.forward("SOLIDCORE_META", "/inventory/ImportInventory.jsp");
    }

    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public Response fetchInventoryConfirm(HttpServletRequest req, HttpServletResponse res){
        // The agent GUID is echoed unchanged to the confirmation page; when the parameter is
        // absent the attribute is null.
        req.setAttribute("agentGuid", req.getParameter("agentGuid"));
        return ActionResponse.forward("SOLIDCORE_META", "/inventory/fetchInventoryConfirm.jsp");
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response fetchSystemInventory(HttpServletRequest req, HttpServletResponse res){
        // Takes one agent GUID straight from the request, unlike fetchInventoryAction, which
        // resolves table row ids into GUIDs; the response is a plain success bean whatever the
        // manager does with the GUID.
        String systemAgentGUID = req.getParameter("agentGuid");
        inventoryManager.fetchSystemInventory(systemAgentGUID);
        return ScorBeanResponse.success();
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    public Response fetchInventoryAction(HttpServletRequest req, HttpServletResponse res) {
        
        String responseMessage;
        MessageType messageType;
        // Table row ids in the request become a map from agent GUID to system name; an empty map
        // means nothing was selected or the selection could not be resolved.
        Map<String, String> systemInfo = getAgentGuidsFromRequest(req);
        
        // Both strings come from the same map; the first is handed to the manager as the GUID list
        // and the second is shown to the user, so the boolean flags choose which side of the map
        // is joined.
        String systemAgentGUID = CommonUtilities.mapDataToCommaSeperatedString(systemInfo, true, false);
        String systemNames = CommonUtilities.mapDataToCommaSeperatedString(systemInfo, false, true);
        
        // With no GUIDs no task is created and an error message is returned instead of calling the
        // manager with an empty list.
        if(CommonUtilities.isNullOrEmpty(systemAgentGUID)){
            logger.error("Cannot create fetch inventory task. No system agent GUIDs found.");
            responseMessage = getLocalizedMessage("scor.inventory.fetchTaskFail");
            messageType = MessageType.ERROR;
        } else {
            inventoryManager.fetchSystemInventory(systemAgentGUID);
            // The success text is followed by the comma-joined system names, for example the
            // success message followed by " HOST1,HOST2" for two selected rows.
            responseMessage = getLocalizedMessage("scor.inventory.fetchTaskSuccess") + " " + systemNames;
            messageType = MessageType.PLAIN;
        }
        
        // Reported with NO_CHANGE, while showBinaries and hideBinaries below report
        // UPDATE_OCCURRED after changing rows.
        return new AsyncUIActionMessageResponse(responseMessage, messageType, ResultCategory.NO_CHANGE);
    }
    
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public Response markSystemBinaryGoodConfirm(HttpServletRequest req, HttpServletResponse res) {
        // Same pattern as fetchInventoryConfirm: the agent GUID travels through the request to the
        // confirmation page that later posts back to markSystemBinaryGood.
        req.setAttribute("agentGuid", req.getParameter("agentGuid"));
        return ActionResponse.forward("SOLIDCORE_META", "/inventory/markSystemBinaryGoodConfirm.jsp");
    }
    
    @ConnectionScope
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @AuditLogable
    public Response markSystemBinaryGood(HttpServletRequest req, HttpServletResponse res){
        // The GUID is used as given; the command is queued and the audit entry written before the
        // localized success message is built.
        String systemAgentGUID = req.getParameter("agentGuid");

        // Put the command on the command queue for the host to
        // be marked as good.
        getHostCommandHandler().invokeMarkHostBinaryGoodCommand(systemAgentGUID, false, getUser());
        writeToAuditLogForMarkGoodSystemAction(systemAgentGUID);

        String responseMessage = getLocalizedMessage("scor.inventory.markBinaryGoodSuccess");
        Result<String> result = new Result<String>(responseMessage);
        // An anonymous TypeToken subclass keeps the generic type Result<String> at runtime, which
        // Gson needs to serialize the wrapped value with its type parameter.
        Type listType = new TypeToken<Result<String>>() {}.getType();
        return new ScorBeanResponse(result, listType);
    }
    
    @ConnectionScope
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    @AuditLogable
    public Response markSystemBinaryGoodFromSystemTree(HttpServletRequest req, HttpServletResponse res){
        // Only the first selected row counts here; with no UIDs the GUID is an empty string and is
        // still passed to the command handler and the audit helper.
        String systemAgentGUID = getAgentGuidFromRequest(req);

        // Put the command on the command queue for the host to
        // be marked as good.
        getHostCommandHandler().invokeMarkHostBinaryGoodCommand(systemAgentGUID, false, getUser());
        writeToAuditLogForMarkGoodSystemAction(systemAgentGUID);

        String responseMessage = getLocalizedMessage("scor.inventory.markBinaryGoodSuccess");
        return new AsyncUIActionMessageResponse(responseMessage, MessageType.PLAIN, ResultCategory.NO_CHANGE);
    }
    
    private void writeToAuditLogForMarkGoodSystemAction(String systemAgentGUID) {
        // A GUID with no matching system leaves hostName empty, so the audit entry is still
        // written with a blank host instead of failing.
        com.zenrivio.scor.systemtree.db.model.System currentSystem = getInventoryManager().getSystemForAgentGuid(systemAgentGUID);
        String hostName = "";
        if (null != currentSystem) {
            hostName = currentSystem.getSystemName();
        }
        // The host name is the single argument filled into the localized audit message.
        writeToAuditLog(true, 1,
                "scor.inventory.markSystemBinaryGoodAction.audit.message", new Object[] {hostName});

    }
    
    @ConnectionScope
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response viewInventoryAction(HttpServletRequest req, HttpServletResponse res) {
        // With no selection the forward carries no query string, and showSystemInventory then
        // falls back to the agent GUID it stored in the session on an earlier visit.
        String urlToBeForwardedTo = "/showSystemInventory.do";
        String agentGuid = getAgentGuidFromRequest(req);
        if(StringUtils.isNotEmpty(agentGuid)) {
            // The GUID is appended as a query parameter, for example
            // "/showSystemInventory.do?agentGuid=ABC".
            String queryString = "?agentGuid=" + agentGuid;
            urlToBeForwardedTo = "/showSystemInventory.do" + queryString;
        }
        return ActionResponse.forward("SOLIDCORE_META", urlToBeForwardedTo);
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response executeShowReputationOnTIE(HttpServletRequest req, HttpServletResponse res) {

        // A one-element set is built because the reputation manager looks up hashes in bulk.
        String sha1 = req.getParameter("sha1");
        Set<String> sha1s = new HashSet<String>();
        sha1s.add(sha1);

        List<BinaryReputation> binaryReputations = getReputationManager().getBinaryReputationForSHA1s(sha1s);
        
        // An empty result skips straight to the file-hash redirect at the end.
        if(CommonUtilities.isNotEmpty(binaryReputations)) {
        	
        	// Only the first returned reputation is examined even if the set lookup yields
        	// several.
        	BinaryReputation binaryReputation = binaryReputations.get(0);
        	int value = binaryReputation.getOriginalReputationReason();
        	
        	// When the original trust reason says the level came from the certificate's TIE
        	// reputation and a certificate id is recorded, the redirect targets the certificate
        	// hash instead of the file SHA-1.
        	if(ReputationConstants.ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.CERT_TIE_ETL.getReasonValue() == value && null != binaryReputation.getCertId()) {
        		Certificate certificate = getCertificateManager().getById(binaryReputation.getCertId());
        		return redirectToCertReputationOnTIE(certificate.getCertHash());
        	}
        }
        
        // Default path: the file's own SHA-1 is used for the redirect.
        return redirectToTIE(sha1);
    }
    
    /**
     * Resolves table row ids into a GUID-to-name map; it returns an empty map both when nothing is
     * selected and when TableDataGetter fails, so callers treat both cases alike.
     */
    private Map<String, String> getAgentGuidsFromRequest(HttpServletRequest req) {

        Map<String, String> systemsInfo = new HashMap<String, String>();
        String uids = req.getParameter("UIDs");
        String selectionType = req.getParameter("selectionType");
        String dataSource = req.getParameter("datasourceAttr");

        String selectedUIDs = null;
        
        try {
        	// An "ALL" selection is sent to TableDataGetter as INVERT with an empty id string
        	// rather than as ALL; the reset of uids must happen together with the type change.
        	if("ALL".equalsIgnoreCase(selectionType)) {
        		selectionType = "INVERT";
        		uids = "";	// IMPORTANT FOR INVERT FILTER
        	}
            Map<?, ?> uidsMap = TableDataGetter.get(selectionType, uids,
                    dataSource, req);
            selectedUIDs = (String) uidsMap.get("UIDs");
        } catch (Exception e) {
            logger.error("Error ocurred while getting agent GUIDs from request.");
            return systemsInfo;
        }

        // Each comma-separated id is parsed with Integer.valueOf outside the try block, so a
        // non-numeric id throws NumberFormatException to the caller; for example "12,15" leads to
        // two system lookups and two map entries.
        if (StringUtils.isNotEmpty(selectedUIDs)) {
            String[] autoIdArray = selectedUIDs.split(",");
            for (String autoId : autoIdArray) {
                Integer systemAutoId = Integer.valueOf(autoId);
                com.zenrivio.scor.systemtree.db.model.System system = getInventoryManager().getSystem(systemAutoId);
                // Keyed by agent GUID, so two rows for the same GUID collapse into one entry, the
                // later name winning.
                systemsInfo.put(system.getAgentGuid(), system.getSystemName());
            }
        }
        return systemsInfo;
    }

    /**
     * Reads the raw UIDs parameter with no selection-type handling and uses only the first id;
     * with no ids it returns an empty string, never null.
     */
    private String getAgentGuidFromRequest(HttpServletRequest req){
        String agentGuid = "";
        String selectedUIDs = req.getParameter("UIDs");

        if(StringUtils.isNotEmpty(selectedUIDs)) {
            String[] autoIdArray = selectedUIDs.split(",");
            // Integer.valueOf throws NumberFormatException for a non-numeric first id, which
            // propagates out of the handler.
            Integer systemAutoId = Integer.valueOf(autoIdArray[0]);
            com.zenrivio.scor.systemtree.db.model.System system = getInventoryManager().getSystem(systemAutoId);
            agentGuid = system.getAgentGuid();
        }
        return agentGuid;
    }
    
    
    @ConnectionScope
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    @AuditLogable
    public Response changeEnterpriseTrustLevel(HttpServletRequest req, HttpServletResponse res) {
        String binaryUids = req.getParameter("UIDs");
        // The page-source key "invPageSourceApp" is passed along with the raw UIDs so the manager
        // can interpret them for the application page; the system-inventory variant below passes
        // "invPageSourceAppSystem" and is otherwise the same.
        binaryUids = getInventoryManager().normalizeUIDs(getUser(), "invPageSourceApp",binaryUids);
        
        String entTrustLevelString = req.getParameter("entTrustLevel");
        // The normalized UIDs are a comma-separated string that is turned into integer binary ids
        // here.
        List<Integer> binaryIdList = CommonUtilities.commaSepStringToList(binaryUids);
        // A missing or non-numeric trust level makes Integer.parseInt throw before any binary is
        // updated.
        int entTrustLevel = Integer.parseInt(entTrustLevelString);
        getInventoryManager().updateEnterpriseTrustLevelforBinaryIds(binaryIdList, entTrustLevel);
        // The audit entry is written after the update, from the same id list.
        addAuditLogMessageForETLChange(binaryIdList, entTrustLevel);
        String responseMessage = getLocalizedMessage("scor.uia.inventory.binaries.changeTrustLevel.success");

        return new AsyncUIActionMessageResponse(responseMessage, MessageType.PLAIN, ResultCategory.NO_CHANGE);
    }
    
    @ConnectionScope
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    @AuditLogable
    public Response changeEnterpriseTrustLevelFromSystemInventory(HttpServletRequest req, HttpServletResponse res) {
        String binaryUids = req.getParameter("UIDs");
        // Differs from changeEnterpriseTrustLevel only in this page-source key; both are guarded
        // by matching authorize methods near the end of the class.
        binaryUids = getInventoryManager().normalizeUIDs(getUser(), "invPageSourceAppSystem",binaryUids);
        
        String entTrustLevelString = req.getParameter("entTrustLevel");
        List<Integer> binaryIdList = CommonUtilities.commaSepStringToList(binaryUids);
        int entTrustLevel = Integer.parseInt(entTrustLevelString);
        getInventoryManager().updateEnterpriseTrustLevelforBinaryIds(binaryIdList, entTrustLevel);
        addAuditLogMessageForETLChange(binaryIdList, entTrustLevel);
        String responseMessage = getLocalizedMessage("scor.uia.inventory.binaries.changeTrustLevel.success");
        return new AsyncUIActionMessageResponse(responseMessage, MessageType.PLAIN, ResultCategory.NO_CHANGE);
    }
    
    /**
     * Builds one audit message naming up to five binaries; an empty id list or an empty base-info
     * lookup means no audit entry at all.
     */
    private void addAuditLogMessageForETLChange(List<Integer> binaryIdList, int entTrustLevel) {
        if (CommonUtilities.isNullOrEmpty(binaryIdList)) {
            return;
        }
        // The limit 5 passed here matches the threshold and subtraction below, so the message
        // lists at most five names and counts the rest.
        List<InventoryBinaryBaseInfo> binaryBaseInfos = getInventoryManager().getBinaryBaseInfos(binaryIdList, 5);
        if (CommonUtilities.isNullOrEmpty(binaryBaseInfos)) {
            return;
        }
        // The numeric trust level is mapped to its REPUTATION enum constant, whose resource key
        // gives the localized level name inserted into the message.
        String trustLevelStr = getResource().getString(ReputationConstants.REPUTATION.valueOf(Integer.valueOf(entTrustLevel)).getResourceKey(), getLocale());
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Names are joined with ", " and no trailing separator; for a.exe and b.dll the result is
        // "a.exe, b.dll".
        for (InventoryBinaryBaseInfo baseInfo : binaryBaseInfos) {
            if (first) {
                sb.append(baseInfo.getBaseName());
                first = false;
            } else {
                sb.append(", ").append(baseInfo.getBaseName());
            }
        }
        String binaryNames = sb.toString();
        String message = null;
        // The count comes from the full id list, not from the names returned; with 3 ids the short
        // form is used, and with 8 ids the long form reports 8 - 5 = 3 files not shown.
        if (binaryIdList.size() <= 5) {
            message = getResource().formatString("scor.uia.inventory.binaries.changeTrustLevel.auditlog.fewFiles", getLocale(), new Object[]{
                    trustLevelStr, binaryNames});
        } else {
            int numOfSha1sNotDisplayed = binaryIdList.size() - 5;
            message  = getResource().formatString("scor.uia.inventory.binaries.changeTrustLevel.auditlog.manyFiles", getLocale(), new Object[]{
                            trustLevelStr, binaryNames, numOfSha1sNotDisplayed});
        }
        // The message text was already localized above; the key passed first accompanies it in the
        // audit log call.
        getAuditLogManager().writeToAuditLog("scor.uia.inventory.binaries.changeTrustLevel.auditlog.fewFiles", message, true, 1);
        
    }
    
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class)
    public Response showChangeTrustLevelDialog(HttpServletRequest req, HttpServletResponse res){
    	// The dialog's trust-level drop-down is filled from ReputationUtil with localized labels
    	// before forwarding.
    	req.setAttribute("trustLevelItems", ReputationUtil.getSelectBeanForMacReputations(getResource(), getLocale()));
        return ActionResponse.forward("SOLIDCORE_META", "/inventory/showChangeTrustLevelDialog.jsp");
    }
    
    @ConnectionScope(isolationLevel = 1)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @AuditLogable
    public Response importInventory(HttpServletRequest request, HttpServletResponse res) {
        // selectedSystemId is parsed as an integer system id and resolved to its agent GUID before
        // the lock is taken; a missing or non-numeric id throws here.
        String agentGuid = getAgentGUID(request.getParameter("selectedSystemId"));
        // Only the success text carries the "success::::" prefix; every failure path below
        // replaces msg with a plain localized string, which is how a success response can be told
        // apart.
        String msg = "success::::" + getResource().getString("scor.inv.import.successful",
                getLocale());
        InputStream xmlStream = null;
        File file = null;
        
        try
        {
            //Acquire read lock, this will ensure that the thread continues execution
            // till it is completed.
            ScorFeatureLocks.INVENTORY_FEATURE_LOCK.aquireReadLock();
            // The inner try covers only receiving and storing the upload, so any failure there
            // becomes the upload-problem message while the outer finally still releases the lock.
            try
            {
                // Upload inventory xml file in system temp  directory
                xmlStream = InventoryUtil.getXmlFileStream(request);
                // A null stream means no file content arrived and the import stops with the
                // empty-file message.
                if (!CommonUtilities.isNotNull(xmlStream)) {
                    logger.error("Error : Empty File");
                    msg = getResource().getString("scor.inventory.import.emptyfile", getLocale());
                    return new ScorTextResponse(msg);
                }
                           
                // The upload is written to a UTF-8 temporary file whose name is based on the HTTP
                // session id, and the size check below is made on that file.
                file = InventoryUtil.writeUTF8TempFile(xmlStream, request.getSession().getId());
                // The byte limit is the configured chunk count times 65536; for a setting of 160
                // the limit is 10,485,760 bytes, which the messages show as 10 MB. The product is
                // an int, so the setting must stay below 32768 for the limit to remain positive.
                int maxPermissibleFileSize = ScorConfig.chunksLimitPerTranxToProcessSCORInventory.get() * 
                        65536;
                
                // Integer division truncates the size shown to the user; a setting of 100 gives
                // 6,553,600 bytes, reported as 6 MB.
                if(file.length() > maxPermissibleFileSize){
                    //convert permissible size to MB 
                    logger.error("Inventory File size is more than the max permissible size (" + maxPermissibleFileSize/(1024*1024)
                            +" MB) for inventory import.");
                    String maxPermissibleFileSizeInMB = getResource()
                            .formatHtmlString("scor.inv.import.exceedingFileSize", getLocale(), new Object[] {maxPermissibleFileSize/(1024*1024)});
                    return new ScorTextResponse(maxPermissibleFileSizeInMB);
                }
                logger.info("Import inventory started with file-size: "+file.length());
            } catch (Exception e) {
                logger.error("Error Getting imported file", e);
                msg = getResource().getString("scor.inv.import.uploadproblem", getLocale());
                return new ScorTextResponse(msg);
            }

            // The detection timestamp is the server's current time, the same for every item parsed
            // from this file.
            Timestamp detectedUTC = new Timestamp(new Date().getTime());

            InventoryProcessingDataVO inventoryProcessingDataVO = InventoryActionsHelper.inventoryProcessing(file, agentGuid, detectedUTC);
            // A null result or a result without items is reported as malformed XML and no job is
            // created.
            if(inventoryProcessingDataVO == null || inventoryProcessingDataVO.getInvItems() == null) {
                msg = getResource().getString("scor.inv.import.malformedxml", getLocale());
                return new ScorTextResponse(msg);
            }

            // The job is built for the resolved agent GUID; the false flag is passed to the
            // factory as given.
            InventoryUploadJob inventoryUploadJob = InventoryJobFactory.createInventoryUploadJob(agentGuid, false, inventoryProcessingDataVO);

            // Errors while running the job, committing, or writing the audit entry only switch the
            // message to the import error; the response is still returned normally and the lock
            // released.
            try {
                getJobManager().runJob(inventoryUploadJob);
                // Commit manually because we have used read_uncommmitted isolation
                // level for this transaction.
                getConnectionFactory().commitCurrentConnection();    

                // The audit entry names the system with its group path, built by
                // getSystemNameLabel.
                com.zenrivio.scor.systemtree.db.model.System system = getInventoryManager().getSystemForAgentGuid(agentGuid);
                String sysName = getSystemNameLabel(system);
                writeToAuditLog(true, 2,
                        "scor.inventory.importInventory.audit.message", new Object[]{sysName});

            } catch (Exception e) {
                logger.error("Error executing command for import inventory", e);
                msg = getResource().getString("scor.inv.import.error", getLocale());
            }
        }
        finally
        {
            // Every return inside the outer try, including the early error responses, passes
            // through this finally, so the read lock is released on each of those paths.
            ScorFeatureLocks.INVENTORY_FEATURE_LOCK.releaseReadLock();
        }
        return new ScorTextResponse(msg);
    }

    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class)
    @ConnectionScope(fromPool = false, 
            isolationLevel = 1)
    public Response retrieveSavedSearch(HttpServletRequest request,
            HttpServletResponse res) {
        // Both values may be absent; each then falls back independently to what the previous call
        // stored in the session.
        String savedSearchIdParam = request.getParameter("invSavedSearchId");
        String pageSource = request.getParameter("invPageSource");
        OrionUser user = getUser();

        // If saved search id value is null or empty, pick the session value.
        if(savedSearchIdParam == null || savedSearchIdParam.trim().equals("")){
            savedSearchIdParam = (String)user.getAttribute("scorInvLastAccessedSavedSearchedId");
        }

        // If page source value is null or empty, pick the session value.
        if(pageSource == null || pageSource.trim().equals("")){
            pageSource = (String)user.getAttribute("scorInvLastAccessedPageSource");
        }

        // If neither the request nor the session supplies an id, Integer.parseInt receives null
        // and throws NumberFormatException.
        int savedSearchId = Integer.parseInt(savedSearchIdParam);
        // The search is read for the current user, and its view type and filter XML become the
        // active state of the chosen page.
        InventorySavedSearch savedSearch = getInvSavedSearchesMgr().get(savedSearchId, user);
        String invViewType = savedSearch.getViewType();
        String advFilterXml = savedSearch.getAdvanceFilter();

        // set all session variables except default view
        if ("invPageSourceApp".equalsIgnoreCase(pageSource)) {
            user.setAttribute("scorInvViewType", invViewType);
            user.setAttribute("scorInvAdvancedFilterXML", advFilterXml);
            user.setAttribute("scorInvSavedSearchName", savedSearch.getSearchName());
        } else if ("invPageSourceSystem".equalsIgnoreCase(pageSource)) {
            user.setAttribute("scorInvViewTypeForSystem", invViewType);
            user.setAttribute("scorInvAdvancedFilterForSystemXML", advFilterXml);
            user.setAttribute("scorInvSavedSearchNameForSystem", savedSearch.getSearchName());
        } else if ("invPageSourceAppSystem".equalsIgnoreCase(pageSource))
        {
            user.setAttribute("scorInvViewTypeForAppSystem", invViewType);
            user.setAttribute("scorInvAdvancedFilterForAppSystemXML", advFilterXml);
            user.setAttribute("scorInvSavedSearchNameForAppSystem", savedSearch.getSearchName());
        }

        // Set request parameters for display
        request.setAttribute("conditionXML", advFilterXml);
        request.setAttribute("invViewType", invViewType);
        request.setAttribute("invSearchName", savedSearch.getSearchName());
        request.setAttribute("invPageSource", pageSource);

        // Store last accessed saved search ID and page source in session
        user.setAttribute("scorInvLastAccessedSavedSearchedId", savedSearchIdParam);
        user.setAttribute("scorInvLastAccessedPageSource", pageSource);

        //Forward should be set based on page Source
        if("invPageSourceAppSystem".equalsIgnoreCase(pageSource))
        {
            //Need to forward to the system inventory page
            return ActionResponse.forward("SOLIDCORE_META", "//showSystemInventory.do");
        }
        else
        {
            //Need to forward to /showInventoryTabs.do
            return ActionResponse.forward("SOLIDCORE_META", "/showInventoryTabs.do");
        }
}

    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @ConnectionScope
    public Response doesSavedSearchExist(HttpServletRequest request,
            HttpServletResponse res) {
        // Checks only whether the given name exists for the current user; the boolean is wrapped
        // with a TypeToken so it is serialized as Result<Boolean>.
        OrionUser user = getUser();
        String invSearchName = request.getParameter("invSearchName");
        boolean isSearchExists = getInvSavedSearchesMgr().isSearchExistsFor(invSearchName, user);
        Result<Boolean> result = new Result<Boolean>(isSearchExists);
        Type listType = new TypeToken<Result<Boolean>>() {}.getType();
        return new ScorBeanResponse(result, listType);
    }

    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response setNodeInvAppTree(HttpServletRequest request,
            HttpServletResponse res) {

        OrionUser user = getUser();
        // These three session values record the selected tree node; showInventoryApplications and
        // populateInventoryTreeAndSetRequestParams read them to restore the selection if the path
        // still exists in the rebuilt tree.
        user.setAttribute("scorSelectedTreeID",request.getParameter("scorSelectedTreeID"));
        user.setAttribute("scorSelectedNodePath",request.getParameter("scorSelectedNodePath"));   
        
        user.setAttribute("scorSelectedNodePathDelimiter",request.getParameter("scorSelectedNodePathDelimiter"));   
        
        return ScorBeanResponse.success();
    }

    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response displayInvAdvFilters(HttpServletRequest request, HttpServletResponse res) {
        OrionUser user = getUser();
        String pageSource = request.getParameter("invPageSource");
        String shouldEdit = request.getParameter("shouldEdit");

        // Only the exact value "false" takes this branch; any other value, including a missing
        // parameter, loads the stored filter for editing.
        if("false".equalsIgnoreCase(shouldEdit)) {
            if ("invPageSourceApp".equalsIgnoreCase(pageSource) || "invPageSourceAppSystem".equalsIgnoreCase(pageSource)) {
                // For a new filter on the application pages the editor starts with one condition
                // requiring SCOR_INV_BINARIES.HIDDEN to equal 0; the system list page starts
                // empty.
                request.setAttribute("conditionXML","<conditions><condition grouping=\"or\"><prop-key>SCOR_INV_BINARIES.HIDDEN</prop-key><op-key>eq</op-key><value><![CDATA[0]]></value></condition></conditions>");
            }
        } else {
            if ("invPageSourceApp".equalsIgnoreCase(pageSource)) {
                // The edit branch copies the page's stored filter XML, view type and saved-search
                // name from the session into the request.
                request.setAttribute("conditionXML",user.getAttribute("scorInvAdvancedFilterXML"));
                request.setAttribute("invViewType", user.getAttribute("scorInvViewType"));
                String invSaveSearch = (String)user.getAttribute("scorInvSavedSearchName"); 
                request.setAttribute("invSearchName", invSaveSearch);
                // invSearchName keeps the stored form while invSearchDisplayName has HTML entities
                // decoded for display, so "A &amp; B" is shown as "A & B".
                request.setAttribute("invSearchDisplayName", StringEscapeUtils.unescapeHtml(invSaveSearch));
            }

            else if ("invPageSourceSystem".equalsIgnoreCase(pageSource)) {
                request.setAttribute("conditionXML",user.getAttribute("scorInvAdvancedFilterForSystemXML"));
                request.setAttribute("invViewType", user.getAttribute("scorInvViewTypeForSystem"));
                String invSaveSearch = (String)user.getAttribute("scorInvSavedSearchNameForSystem"); 
                request.setAttribute("invSearchName", invSaveSearch);
                request.setAttribute("invSearchDisplayName", StringEscapeUtils.unescapeHtml(invSaveSearch));
            }

            else if ("invPageSourceAppSystem".equalsIgnoreCase(pageSource))
            {
                request.setAttribute("conditionXML",user.getAttribute("scorInvAdvancedFilterForAppSystemXML"));
                request.setAttribute("invViewType", user.getAttribute("scorInvViewTypeForAppSystem"));
                String invSaveSearch = (String)user.getAttribute("scorInvSavedSearchNameForAppSystem"); 
                request.setAttribute("invSearchName", invSaveSearch);
                request.setAttribute("invSearchDisplayName", StringEscapeUtils.unescapeHtml(invSaveSearch));
            }
        }
        // The page source is always passed on so the filter page knows which set of session
        // attributes it edits.
        request.setAttribute("invPageSource",pageSource);
        return ActionResponse.forward("SOLIDCORE_META", "/inventory/InvAdvancedFilters.jsp");
    }

    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response removeInvAdvancedFilterCriteria(HttpServletRequest request, HttpServletResponse res) {
        OrionUser user = getUser();
        String pageSource = request.getParameter("invPageSource");

        // Clears only the chosen page's three attributes, unlike deleteInvAdvancedFilterCriteria,
        // which may clear both application pages at once.
        if ("invPageSourceApp".equalsIgnoreCase(pageSource)) {
            user.setAttribute("scorInvAdvancedFilterXML","");
            user.setAttribute("scorInvViewType","");
            user.setAttribute("scorInvSavedSearchName","");
        }
        else if ("invPageSourceSystem".equalsIgnoreCase(pageSource)) {
            user.setAttribute("scorInvAdvancedFilterForSystemXML","");
            user.setAttribute("scorInvViewTypeForSystem","");
            user.setAttribute("scorInvSavedSearchNameForSystem","");
        }
        else if ("invPageSourceAppSystem".equalsIgnoreCase(pageSource))
        {
            user.setAttribute("scorInvAdvancedFilterForAppSystemXML","");
            user.setAttribute("scorInvViewTypeForAppSystem","");
            user.setAttribute("scorInvSavedSearchNameForAppSystem","");
        }
        request.setAttribute("conditionXML","");
        request.setAttribute("invViewType","");
        request.setAttribute("invSearchName","");
        request.setAttribute("invPageSource", pageSource);


        // The result is always 0, whatever page source was given.
        Result<Integer> result = new Result<Integer>(0);
        Type listType = new TypeToken<Result<Integer>>() {}.getType();
        return new ScorBeanResponse(result, listType);

    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response deleteInvAdvancedFilterCriteria(HttpServletRequest request, HttpServletResponse res) {
        OrionUser user = getUser();
        String pageSource = request.getParameter("invPageSource");
        String savedSearchId = request.getParameter("invSavedSearchId");
        if ("invPageSourceApp".equalsIgnoreCase(pageSource)) {
            // If the application page and the single-system page hold the same saved-search name,
            // the helper clears both pages and returns true; otherwise only this page's attributes
            // are cleared here.
            if (!deleteSavedFilterOnOtherInventoryAdvanceFilterPage()) {
                user.setAttribute("scorInvAdvancedFilterXML","");
                user.setAttribute("scorInvViewType","");
                user.setAttribute("scorInvSavedSearchName","");
            }
        }
        else if ("invPageSourceSystem".equalsIgnoreCase(pageSource)) {
            // The system list page never shares a search with another page, so it is always
            // cleared on its own.
            user.setAttribute("scorInvAdvancedFilterForSystemXML","");
            user.setAttribute("scorInvViewTypeForSystem","");
            user.setAttribute("scorInvSavedSearchNameForSystem","");
        }
        else if ("invPageSourceAppSystem".equalsIgnoreCase(pageSource))
        {
            if (!deleteSavedFilterOnOtherInventoryAdvanceFilterPage()) {
                user.setAttribute("scorInvAdvancedFilterForAppSystemXML","");
                user.setAttribute("scorInvViewTypeForAppSystem","");
                user.setAttribute("scorInvSavedSearchNameForAppSystem","");
            }
        }
        request.setAttribute("conditionXML","");
        request.setAttribute("invViewType","");
        request.setAttribute("invSearchName","");
        request.setAttribute("invPageSource", pageSource);

        // Session state is cleared before the delete is attempted, so it stays cleared even when
        // the database delete fails.
        Integer deleteSuccessfulId = ScorReturnCodes.SUCCESS.getCode();
        try{
            // A missing or non-numeric id fails inside the try and is reported as the delete-error
            // code rather than thrown.
            getInvSavedSearchesMgr().delete(Integer.parseInt(savedSearchId), user.getId());
        }
        catch(Exception ex) {
            logger.error("Error deleting saved search", ex);
            deleteSuccessfulId = ScorReturnCodes.SAVED_SEARCH_ERROR_IN_DELETE.getCode();
        }

        Result<Integer> result = new Result<Integer>(deleteSuccessfulId);
        Type listType = new TypeToken<Result<Integer>>() {}.getType();
        return new ScorBeanResponse(result, listType);
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response duplicateInvAdvancedFilterCriteria(HttpServletRequest request, HttpServletResponse res) {
        String existingSavedSearchIdStr = request.getParameter("invSavedSearchId");
        String newSearchName = request.getParameter("invSearchName");
        String pageSource = request.getParameter("invPageSource");

        // The name in the request is blanked first so the page does not show the new name unless
        // the operation succeeds and updates the session.
        request.setAttribute("invSearchName", "");

        OrionUser user = getUser();
        try {
            // Every step, including id parsing, is inside the try, so any failure turns into
            // SAVED_SEARCH_ERROR_IN_DUPLICATE.
            int savedSearchId = Integer.parseInt(existingSavedSearchIdStr);
            InventorySavedSearch existingSavedSearchObjById = getInvSavedSearchesMgr().get(savedSearchId, user);

            if(existingSavedSearchObjById == null) {
                return getResponseWithReturnCode(ScorReturnCodes.SAVED_SEARCH_ERROR_ID_NOT_EXISTS.getCode());
            }

            // The copy keeps the original view type, and name uniqueness is checked within that
            // view type for this user.
            String viewType = existingSavedSearchObjById.getViewType();

            // now validate the saved search name before attempting a duplicate operation
            int validationErrorCode = validateInvSavedSearchName(newSearchName, viewType, user.getId(), getUserLocale(user));
            if( validationErrorCode != ScorReturnCodes.SUCCESS.getCode())
            {
                return getResponseWithReturnCode(validationErrorCode);
            }

            // The duplicate gets the new name, the original filter XML and the current user as
            // owner, and is added as a separate saved search.
            InventorySavedSearch dupSavedSearchObj = new InventorySavedSearch(newSearchName,
                    viewType, existingSavedSearchObjById.getAdvanceFilter(), user.getId());

            getInvSavedSearchesMgr().addOrUpdate(dupSavedSearchObj);

            // The new name becomes the page's current saved-search name, mirrored to the other
            // application page when both shared a name.
            updateUserSessionAttrs( pageSource, newSearchName, user);
        }
        catch(Exception ex) {
            logger.error("Error duplicating saved search", ex);
            return   getResponseWithReturnCode(ScorReturnCodes.SAVED_SEARCH_ERROR_IN_DUPLICATE.getCode());
        }

        return getResponseWithReturnCode(ScorReturnCodes.SUCCESS.getCode());
    }

    /**
     * Wraps a return code in Result<Integer> so clients read success and error codes in one JSON
     * shape.
     */
    private Response getResponseWithReturnCode(Integer errorCode) {
        Result<Integer> result = new Result<Integer>(errorCode);
        Type listType = new TypeToken<Result<Integer>>() {}.getType();
        return new ScorBeanResponse(result, listType);
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response renameInvAdvancedFilterCriteria(HttpServletRequest request, HttpServletResponse res) {
        OrionUser user = getUser();
        String pageSource = request.getParameter("invPageSource");
        String savedSearchId = request.getParameter("invSavedSearchId");
        String savedSearchNewName = request.getParameter("invSearchName");

        request.setAttribute("invSearchName", "");

        // Parsing and the first lookup happen outside the try, so a non-numeric id or a failing
        // lookup is thrown instead of becoming SAVED_SEARCH_ERROR_IN_RENAME.
        int tobeRenamedSavedSearchId = Integer.parseInt(savedSearchId);
        Integer validationErrorCode = ScorReturnCodes.SUCCESS.getCode();

        // get the original save search object first from the db using the savedSearchId received above.
        InventorySavedSearch existingSavedSearchObjById = getInvSavedSearchesMgr().get(tobeRenamedSavedSearchId, user);
        if( existingSavedSearchObjById == null) {
            // the saved search with the received save search id does not exists.
            return   getResponseWithReturnCode(ScorReturnCodes.SAVED_SEARCH_ERROR_ID_NOT_EXISTS.getCode());
        }

        // The name is validated against the existing search's view type, as in the duplicate flow.
        String viewType = existingSavedSearchObjById.getViewType();


        try {

            // now validate the saved search name before attempting a rename operation
            validationErrorCode = validateInvSavedSearchName( savedSearchNewName, viewType, user.getId(), getUserLocale(user));
            // On a validation failure its code is returned unchanged and nothing is renamed.
            if( validationErrorCode == ScorReturnCodes.SUCCESS.getCode())
            {
                // now create a saved search object with the new name
                InventorySavedSearch savedSearchObj = new InventorySavedSearch();
                savedSearchObj.setSearchId(tobeRenamedSavedSearchId);
                savedSearchObj.setSearchName(savedSearchNewName);

                // now actually do the rename operation
                getInvSavedSearchesMgr().renameSearch(savedSearchObj, getUser().getId());
                updateUserSessionAttrs( pageSource, savedSearchNewName, user);
            }
        }
        catch(Exception ex) {
            logger.error("Error renaming saved search", ex);
            validationErrorCode = ScorReturnCodes.SAVED_SEARCH_ERROR_IN_RENAME.getCode();
        }
        Result<Integer> result = new Result<Integer>(validationErrorCode);
        Type listType = new TypeToken<Result<Integer>>() {}.getType();
        return new ScorBeanResponse(result, listType);
    }

    /**
     * The other page is updated before this page's own attribute; the helper compares the two
     * current names, so setting this page first would make them differ and block the mirror. With
     * both at "X" and a new name "Y", the other page becomes "Y" and then this page becomes "Y".
     */
    private void updateUserSessionAttrs( String pageSource, String savedSearchName, OrionUser user) {
        if ("invPageSourceApp".equalsIgnoreCase(pageSource)) {

            String systemInvAdvFilterName = "scorInvSavedSearchNameForAppSystem";
            updateSavedFilterNameOnOtherInventoryAdvanceFilterPage(savedSearchName, systemInvAdvFilterName);
            user.setAttribute("scorInvSavedSearchName", savedSearchName);
        } else if ("invPageSourceSystem".equalsIgnoreCase(pageSource)) {
            // The system list page has no partner page and only updates its own name.
            user.setAttribute("scorInvSavedSearchNameForSystem", savedSearchName);
        } else if ("invPageSourceAppSystem".equalsIgnoreCase(pageSource))
        {
            String invAdvFilterName = "scorInvSavedSearchName";
            updateSavedFilterNameOnOtherInventoryAdvanceFilterPage(savedSearchName, invAdvFilterName);
            user.setAttribute("scorInvSavedSearchNameForAppSystem", savedSearchName);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty name, invalid characters,
     * then an existing name in the same view type for the user.
     */
    private Integer validateInvSavedSearchName(String savedSearchNewName,
            String viewType, int userId, Locale locale) {
        // Name cannot be empty
        if(CommonUtilities.isNullOrEmpty(savedSearchNewName)) {
            return ScorReturnCodes.SAVED_SEARCH_ERROR_EMPTY_NAME.getCode();
        }

        // name cannot have invalid characters
        if( CommonUtilities.containsInvalidCharacters(savedSearchNewName))
        {
            return ScorReturnCodes.INV_INVALID_CHARACTERS_IN_NAME.getCode();
        }

        boolean alreadyExists = getInvSavedSearchesMgr().doesSearchNameExist(savedSearchNewName, viewType, userId, locale);
        if (alreadyExists) {
            return ScorReturnCodes.SAVED_SEARCH_ERROR_DUPLICATE_NAME_EXISTS.getCode();
        }

        return ScorReturnCodes.SUCCESS.getCode() ;
    }

    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response saveInvAdvancedFilterCriteria(HttpServletRequest request, HttpServletResponse res) {

        // The helper stores the filter as the unsaved search and fills request attributes; this
        // handler then answers with a constant result of 0.
        saveInvAdvFilterCriteriaHelper(request);

        Result<Integer> result = new Result<Integer>(0);
        Type listType = new TypeToken<Result<Integer>>() {}.getType();
        return new ScorBeanResponse(result, listType);
    }

    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    public Response saveInvAdvancedFilterCriteriaForDashboards(HttpServletRequest request, HttpServletResponse res) {

        // Same save as saveInvAdvancedFilterCriteria, followed by a redirect instead of a bean.
        saveInvAdvFilterCriteriaHelper(request);

        request.setAttribute("uid", request.getParameter("uid"));
        String invPageSource = request.getParameter("invPageSource");

        // For the single-system page the filter and view type now in its session attributes are
        // copied to the application page when both pages share a saved-search name, and the
        // redirect returns to that system's inventory.
        if ("invPageSourceAppSystem".equalsIgnoreCase(invPageSource))
        {
            String conditionXML = (String)getUser().getAttribute("scorInvAdvancedFilterForAppSystemXML");
            String viewType = (String)getUser().getAttribute("scorInvViewTypeForAppSystem");
            String invAdvFilterAttrName = "scorInvAdvancedFilterXML";
            String invAdvFilterViewTypeAttr = "scorInvViewType";
            updateSavedFilterOnOtherInventoryAdvanceFilterPage(conditionXML,invAdvFilterAttrName,viewType,invAdvFilterViewTypeAttr);

            String agentGUID = request.getParameter("agentGuid");
            String url = "agentGuid=" + agentGUID;
            // The redirect carries the agent GUID from the request and the user's security-token
            // parameter.
            return new Redirect("SOLIDCORE_META/showSystemInventory.do?"+url+CommonUtilities.getSecTokenParamLa(getUser()));
        }
        // All other page sources return to the inventory tabs page with the security token
        // appended.
        return ActionResponse.redirect("SOLIDCORE_META/showInventoryTabs.do"+CommonUtilities.getSecTokenParamLq(getUser()));
    }

    private void saveInvAdvFilterCriteriaHelper(HttpServletRequest request) {
        String conditionXml = request.getParameter("conditionXML");
        String invViewType = request.getParameter("invViewType");
        String invPageSource = request.getParameter("invPageSource");

        // The manager stores the conditions and view type for the page source and returns the
        // resulting saved search, whose name is then shown on the page.
        InventorySavedSearch savedSearch = getInventoryManager().updateUnsavedSearch(conditionXml, invViewType, invPageSource);

        request.setAttribute("invSearchName", savedSearch.getSearchName());
        request.setAttribute("invViewType", invViewType);
        request.setAttribute("conditionXML", conditionXml);
        request.setAttribute("invPageSource", invPageSource);
    }

    private void updateSavedFilterOnOtherInventoryAdvanceFilterPage(String conditionXml,
            String otherAdvFilterXmlAttr, String viewType,
            String otherAdvFilterViewAttr) {

        // The copy happens only when both application pages have a non-empty saved-search name and
        // the names are equal; for example both at "Weekly" means the other page's filter XML and
        // view type are overwritten, while "Weekly" and "" leave it alone.
        String nameOfSavedFilterForAppPage = (String) getUser().getAttribute("scorInvSavedSearchName");
        String nameOfSavedFilterForAppSystemPage = (String) getUser().getAttribute("scorInvSavedSearchNameForAppSystem");

        if ( StringUtils.isNotEmpty(nameOfSavedFilterForAppPage) && StringUtils.isNotEmpty(nameOfSavedFilterForAppSystemPage)
                && nameOfSavedFilterForAppPage.equals(nameOfSavedFilterForAppSystemPage) ) {
            getUser().setAttribute(otherAdvFilterXmlAttr, conditionXml);
            getUser().setAttribute(otherAdvFilterViewAttr, viewType);
        }
    }

    /**
     * Uses the same shared-name test as the helper above but copies only the new name into the
     * given attribute of the other page.
     */
    private void updateSavedFilterNameOnOtherInventoryAdvanceFilterPage(
            String newSavedName, String otherAdvFilterName) {
        String nameOfSavedFilterForAppPage = (String) getUser().getAttribute("scorInvSavedSearchName");
        String nameOfSavedFilterForAppSystemPage = (String) getUser().getAttribute("scorInvSavedSearchNameForAppSystem");

        if ( StringUtils.isNotEmpty(nameOfSavedFilterForAppPage) && StringUtils.isNotEmpty(nameOfSavedFilterForAppSystemPage)
                && nameOfSavedFilterForAppPage.equals(nameOfSavedFilterForAppSystemPage) ) {
            getUser().setAttribute(otherAdvFilterName, newSavedName);
        }
    }

    /**
     * When both application pages share a saved-search name, all six filter attributes of both
     * pages are cleared and true is returned; otherwise nothing changes and false tells the caller
     * to clear just its own page.
     */
    private boolean deleteSavedFilterOnOtherInventoryAdvanceFilterPage() {
        String nameOfSavedFilterForAppPage = (String) getUser().getAttribute("scorInvSavedSearchName");
        String nameOfSavedFilterForAppSystemPage = (String) getUser().getAttribute("scorInvSavedSearchNameForAppSystem");
        if ( StringUtils.isNotEmpty(nameOfSavedFilterForAppPage) && StringUtils.isNotEmpty(nameOfSavedFilterForAppSystemPage)
                && nameOfSavedFilterForAppPage.equals(nameOfSavedFilterForAppSystemPage) ) {
            getUser().setAttribute("scorInvAdvancedFilterXML","");
            getUser().setAttribute("scorInvViewType","");
            getUser().setAttribute("scorInvSavedSearchName","");

            getUser().setAttribute("scorInvAdvancedFilterForAppSystemXML","");
            getUser().setAttribute("scorInvViewTypeForAppSystem","");
            getUser().setAttribute("scorInvSavedSearchNameForAppSystem","");
            return true;
        }
        return false;
    }
    
    @ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType = 1)
    @ConnectionScope(fromPool = false, isolationLevel = 1)
    @License(featureURI = "scor.awl.inventory")
    public Response executeGetInvDetailsForUID(final HttpServletRequest request,
            final HttpServletResponse response) {
        // An empty Result is prepared first so that a request without ids still gets a well-formed
        // response with no payload.
        Result<InventoryDetailPageDataVO> ret = new Result<InventoryDetailPageDataVO>();
        Type listType = new TypeToken<Result<InventoryDetailPageDataVO>>() {}.getType();
        String selectedIds = request.getParameter("selectedIds");
        if (CommonUtilities.isNullOrEmpty(selectedIds)) {
            return prepareResponse(ret, listType);
        }
        
        InventoryDetailPageDataVO detailsPageDataVO = getInventoryManager().getDetailsPageDataForUiD(selectedIds);
        ret.setResult(detailsPageDataVO);
        return prepareResponse(ret, listType);
    }
    
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response editInvAdvancedFilterCriteria(HttpServletRequest request, HttpServletResponse res) {
        String conditionXml = request.getParameter("conditionXML");
        String invViewType = request.getParameter("invViewType");
        String invPageSource = request.getParameter("invPageSource");
        // The id comes from the parameter "scorInvSavedSearchId", unlike the "invSavedSearchId"
        // parameter of the other saved-search handlers.
        String invSavedSearchId = request.getParameter("scorInvSavedSearchId");
        // These three names select the session attributes of the page being edited; an unmatched
        // page source leaves them empty, and the values are then stored under the empty attribute
        // name.
        String advFilterAttrName = "";
        String invViewTypeAttrName = "";
        String invSavedSearchNameAttrName = "";
        OrionUser user = getUser();
        if ("invPageSourceApp".equalsIgnoreCase(invPageSource)) {
            advFilterAttrName = "scorInvAdvancedFilterXML";
            invViewTypeAttrName = "scorInvViewType";
            invSavedSearchNameAttrName = "scorInvSavedSearchName";

            String systemInvAdvFilterAttrName = "scorInvAdvancedFilterForAppSystemXML";
            String systemInvViewTypeAttrName = "scorInvViewTypeForAppSystem";
            // An edit on the application page is mirrored onto the single-system page when both
            // hold the same saved-search name.
            updateSavedFilterOnOtherInventoryAdvanceFilterPage(conditionXml, systemInvAdvFilterAttrName, invViewType, systemInvViewTypeAttrName);
        }
        else if ("invPageSourceSystem".equalsIgnoreCase(invPageSource)) {
            advFilterAttrName = "scorInvAdvancedFilterForSystemXML";
            invViewTypeAttrName = "scorInvViewTypeForSystem";
            invSavedSearchNameAttrName = "scorInvSavedSearchNameForSystem"; 
        }
        else if ("invPageSourceAppSystem".equalsIgnoreCase(invPageSource))
        {
            advFilterAttrName = "scorInvAdvancedFilterForAppSystemXML";
            invViewTypeAttrName = "scorInvViewTypeForAppSystem";
            invSavedSearchNameAttrName = "scorInvSavedSearchNameForAppSystem";

            String invAdvFilterAttrName = "scorInvAdvancedFilterXML";
            String viewTypeAttrName = "scorInvViewType";
            // The reverse mirror: an edit on the single-system page is copied onto the application
            // page under the same shared-name rule.
            updateSavedFilterOnOtherInventoryAdvanceFilterPage(conditionXml, invAdvFilterAttrName, invViewType, viewTypeAttrName);
        }

        String advFilterXml = conditionXml;
        // Loaded without localization, so a built-in search keeps its resource key as its name;
        // parseInt throws for a missing or non-numeric id.
        InventorySavedSearch savedSearch = getInvSavedSearchesMgr().getWithOutLocalization(Integer.parseInt(invSavedSearchId), user);

        // An unknown id skips every update, yet the response still reports 0.
        if(savedSearch != null ) {
            savedSearch.setViewType(invViewType);
            savedSearch.setAdvanceFilter(advFilterXml);

            String savedSearchName = savedSearch.getSearchName();
            // Only the session and request copy of the name is localized; the saved search object
            // keeps the key, so addOrUpdate stores the raw key rather than display text.
            if (savedSearchName.equals("scor.inv.aef.unsavedSearchName")) {
                savedSearchName = getResource().getHtmlString("scor.inv.aef.unsavedSearchName",getUserLocale(user));
            }
            getInvSavedSearchesMgr().addOrUpdate(savedSearch);
            user.setAttribute(invSavedSearchNameAttrName, savedSearchName);
            user.setAttribute(invViewTypeAttrName, invViewType);
            user.setAttribute(advFilterAttrName, advFilterXml);

            request.setAttribute("invSearchName", savedSearchName);
            request.setAttribute("invViewType", invViewType);
            request.setAttribute("conditionXML", advFilterXml);
            request.setAttribute("invPageSource", invPageSource);
        }
        Result<Integer> result = new Result<Integer>(0);
        Type listType = new TypeToken<Result<Integer>>() {}.getType();
        return new ScorBeanResponse(result, listType);
    }

    @License(featureURI = "scor.awl.inventory")
    public Response forwardToJSPOnTheBasisOfInvPageSource(
            HttpServletRequest request, HttpServletResponse res){

        String invPageSource = request.getParameter("invPageSource");
        // Only "invPageSourceAppSystem" goes to the single-system inventory; any other value or a
        // missing parameter goes to the tabs page.
        if(invPageSource != null && invPageSource.equals("invPageSourceAppSystem"))
        {
            return ActionResponse.forward("SOLIDCORE_META", "/showSystemInventory.do");
        }
        return ActionResponse.forward("SOLIDCORE_META","/showInventoryTabs.do");
    } 

    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = BeanResponse.class)
    public Response loadInventoryAdvFilterCriteria(final HttpServletRequest request, final HttpServletResponse res){
    
        OrionUser user = getUser();
        // Boolean.valueOf yields true only for "true" ignoring case, so a missing parameter keeps
        // AGENTGUID in the list.
        String shouldIgnoreAgentGuid = request.getParameter("shouldIgnoreAgentGUID");
        String colNamesToBeIgnored = "";
        if(Boolean.valueOf(shouldIgnoreAgentGuid)) {
            colNamesToBeIgnored = "AGENTGUID";
        }
        // One display context is shared by all seven groups so their labels use the same locale
        // and long verbosity.
        DisplayContext dc = new BasicDisplayContext(getLocale(), Verbosity.LONG);
        DefaultListData listData = new DefaultListData();
        listData.setListName(request.getParameter("name"));
        DefaultListGroup appGroup = new DefaultListGroup();
        listData.addGroup(appGroup);
        
        // Groups are added in a fixed order (applications, binaries, binary reputation,
        // certificate, certificate reputation, host-binary association, system properties); each
        // takes its label from the table's display name and its items from
        // InventoryActionsHelper.getCompleteColInfo.
        Table appTable = getTableService().getTable(user,"SCOR_INV_APPS");
        appGroup.setLabel(appTable.getDisplayName(getLocale()));
        // The first five groups pass null as the columns to ignore, so all their columns are
        // offered.
        List<CriteriaPropertyItem> appItems = InventoryActionsHelper.getCompleteColInfo(appTable, getLocale(),getTableRegistry(), dc, null);
        for (CriteriaPropertyItem item : appItems) {
            appGroup.addItem(item);
        }
        DefaultListGroup binaryGroup = new DefaultListGroup();
        listData.addGroup(binaryGroup);
        
        Table binaryTable = getTableService().getTable(user,"SCOR_INV_BINARIES");
        binaryGroup.setLabel(binaryTable.getDisplayName(getLocale()));
        List<CriteriaPropertyItem> binaryItems = InventoryActionsHelper.getCompleteColInfo(binaryTable, getLocale(),
                getTableRegistry(), dc, null);
        for (CriteriaPropertyItem item : binaryItems) {
            binaryGroup.addItem(item);
        }

        DefaultListGroup binaryRepGroup = new DefaultListGroup();
        listData.addGroup(binaryRepGroup);
        
        Table binaryRepTable = getTableService().getTable(user,"SCOR_BINARY_REPUTATION");
        binaryRepGroup.setLabel(binaryRepTable.getDisplayName(getLocale()));
        List<CriteriaPropertyItem> binaryRepItems = InventoryActionsHelper.getCompleteColInfo(binaryRepTable, getLocale(),getTableRegistry(), dc, null);
        for (CriteriaPropertyItem item : binaryRepItems) {
            binaryRepGroup.addItem(item);
        }
       
        DefaultListGroup certGroup = new DefaultListGroup();
        listData.addGroup(certGroup);
        
        Table certTable = getTableService().getTable(user,"SCOR_CERTIFICATE");
        certGroup.setLabel(certTable.getDisplayName(getLocale()));
        List<CriteriaPropertyItem> certItems = InventoryActionsHelper.getCompleteColInfo(certTable, getLocale(),getTableRegistry(), dc, null);
        for (CriteriaPropertyItem item : certItems) {
            certGroup.addItem(item);
        }
        
        DefaultListGroup certRepGroup = new DefaultListGroup();
        listData.addGroup(certRepGroup);
        
        Table certRepTable = getTableService().getTable(user,"SCOR_CERT_REPUTATION");
        certRepGroup.setLabel(certRepTable.getDisplayName(getLocale()));
        List<CriteriaPropertyItem> certRepItems = InventoryActionsHelper.getCompleteColInfo(certRepTable, getLocale(),getTableRegistry(), dc, null);
        for (CriteriaPropertyItem item : certRepItems) {
            certRepGroup.addItem(item);
        }
        
        DefaultListGroup assocGroup = new DefaultListGroup();
        listData.addGroup(assocGroup);
        Table assocTable = getTableService().getTable(user,"SCOR_HOST_BINARY_ASSOC");
        assocGroup.setLabel(assocTable.getDisplayName(getLocale()));
        // Only the host-binary association and system-property groups pass the ignore list, so
        // AGENTGUID disappears from these two groups when requested.
        List<CriteriaPropertyItem> assocItems = InventoryActionsHelper.getCompleteColInfo(assocTable, getLocale(), getTableRegistry(), dc, colNamesToBeIgnored);
        for (CriteriaPropertyItem item : assocItems) {
            assocGroup.addItem(item);
        }
        
        DefaultListGroup sysPropGroup = new DefaultListGroup();
        listData.addGroup(sysPropGroup);
        
        Table sysPropTable = getTableService().getTable(user,"SCOR_INV_SYSTEM_PROPERTIES");
        sysPropGroup.setLabel(sysPropTable.getDisplayName(getLocale()));
        List<CriteriaPropertyItem> sysPropItems = InventoryActionsHelper.getCompleteColInfo(sysPropTable, getLocale(),getTableRegistry(), dc, colNamesToBeIgnored);
        for (CriteriaPropertyItem item : sysPropItems) {
            sysPropGroup.addItem(item);
        }
        
        // The list is returned as a plain bean for the criteria builder to render.
        return new BeanResponse(listData);
    }

    @ConnectionScope(fromPool = false, isolationLevel = 1)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class)
    public Response showInventorySystems(HttpServletRequest req, HttpServletResponse res) {

        OrionUser user = getUser();
        // Clearing the remembered anchor page lets the next binary detail view record this page as
        // the place its close button returns to.
        user.removeAttribute("scorInvLastAnchorPage");
        String inventoryAef = (String)user.getAttribute("scorInvAdvancedFilterForSystemXML");
        // An empty or missing filter leaves the SQL null, and setting null on the data source
        // removes any filter left from an earlier request.
        boolean isAdvanceFiltered = StringUtils.isNotEmpty(inventoryAef);
        String advFilterValueAsSql = null;
        if (isAdvanceFiltered) {
            advFilterValueAsSql = InventoryActionsHelper.getAdvFilterValueAsSql(inventoryAef, getTableRegistry());
        }
        getInventorySystemDS().setAdvancedFilter(advFilterValueAsSql);

        // The same injected data source is set up for the current user and locale and then
        // published in the session with its cell renderer.
        getInventorySystemDS().setLocale(getUserLocale(getUser()));
        getInventorySystemDS().setUser(getUser());
        getUser().setAttribute("scorInventorySystemDS", getInventorySystemDS());
        getUser().setAttribute("scorInventorySystemCR", getInventorySystemCR());

        String tableTitle = getResource().getString("scor.reporting.inventory.systemView.systemTableTitle", getLocale());
        req.setAttribute("tableTitle", tableTitle);

        // Only saved searches of the system view type are offered on this page.
        String[] viewTypes = new String[] {"invSystemView"};
        List<InventorySavedSearch> savedSearches = getInvSavedSearchesMgr().getSavedSearches(user, viewTypes);
        req.setAttribute("scorInvSavedSeraches", savedSearches);
        String invSearchName = (String)user.getAttribute("scorInvSavedSearchNameForSystem");
        req.setAttribute("invSearchName", invSearchName);

        //conditionXml value is null/empty when user not using adv. filters.
        //invSearchName value is null/empty when user using unsaved adv. filter --> in this case saved search drop down has no field selected.
        //Default saved view is not editable.
        req.setAttribute("scorIsSavedSearchEditable", isSavedSearchEditable("invSystemView", invSearchName, inventoryAef));
        req.setAttribute("conditionXML", inventoryAef);

        return new Forward("SOLIDCORE_META", "/inventory/showInventorySystems.jsp");
    }

    /**
     * Loads the static option list and localizes it through createSelectBox.
     */
    private SelectBeans getInventorySearchCriteriaOptions() {

        List<InventorySelectBoxOption> selectBoxOptionsList = InventorySelectBoxOptions.getInventorySelectBoxOptions();
        return createSelectBox(selectBoxOptionsList);
    }

    private SelectBeans getReputationSelectBean(){
        return ReputationUtil.getSelectBeanForReputationsForUIDisplay(getResource(), getLocale());
    }

    /**
     * Option names are overwritten in place with localized text taken from each option's resource
     * key; the beans use "id" as value and "name" as label.
     */
    private SelectBeans createSelectBox(List<InventorySelectBoxOption> selectBoxOptionsList) {
        for (InventorySelectBoxOption selectBoxOption: selectBoxOptionsList) {
            String localizedOptionText = getResource().getString(selectBoxOption.getResourceBundleKey(), getLocale());
            selectBoxOption.setName(localizedOptionText);
        }
        return new SelectBeans(selectBoxOptionsList, "id", "name");
    }


    @ConnectionScope(isolationLevel = 1)
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @License(featureURI = "scor.awl.inventory")
    public Response showBinaryDetails(HttpServletRequest req, HttpServletResponse res) throws URISyntaxException, SQLException, EpoValidateException, ParseException {

        String binaryIdString = req.getParameter("uid");
        String binarySHA1 = req.getParameter("binarySha1");
        String binarySHA256 = req.getParameter("binarySha256");
        String filterString = req.getParameter("filter");
        // Lookup precedence is id, then SHA-1, then SHA-256; see findBinary.
        InventoryBinary binary = findBinary(binaryIdString, binarySHA1, binarySHA256);

        // A lookup that finds no binary, or a binary without an id, ends the request with
        // INV_NO_BINARY_EXISTS_FOR_SHA1 even when the search was by id.
        if (binary == null || binary.getId() == null) {
            throw new ScorException("Binary not available for binaryid " + binaryIdString + " / binarySHA1 = " + binarySHA1,
                    ScorReturnCodes.INV_NO_BINARY_EXISTS_FOR_SHA1);
        }

        setUserRoleIn(req);

        setBinaryReputationAttributesIn(req, binary);

        // Missing first-seen values are replaced with this localized text so the page never shows
        // null.
        String notAvailable = getResource().getString("scor.common.key.notAvailable", getUserLocale(getUser()));
        setFirstSeenHostIn(req, binary, notAvailable);
        setFirstSeenTimeIn(req, binary, notAvailable);

        // Values that are empty for version, display name or SHA-256 are replaced in place before
        // the map is put in the request.
        Map<String, Object> propertyMap = getInventoryManager().getBinaryDetailsInMap(binary);
        checkAndUpdateNotAvailableStatus(propertyMap);
        req.setAttribute("scorInventoryBinaryPropMap", propertyMap);

        setCertVOInRequestAttribute(req, binary);

        // The tooltip explaining why no certificate is shown is added only when the binary has no
        // certificate subject.
        if (CommonUtilities.isNullOrEmpty(binary.getCertSubject())) {
            setCertToolTipWhenNotAvailableIn(req, binary);
        }

        setNavigationSessionIn(req);
        setChartAttributesIn(req, binary);
        // The host-binary detail data source is read back from the session right after this call
        // under the same attribute name.
        setDSAndCR("scorInventoryHostBinaryDetailsDS", "scorInventoryHostBinaryDetailsCR");

        InventoryHostBinaryPropertiesDS datasource = (InventoryHostBinaryPropertiesDS)getUser().getAttribute(
                "scorInventoryHostBinaryDetailsDS");
        // only one of the 3 (binary ID or binary SHA1 or binary SHA256) can be used at a time as these are not a combination of ANDed filters
        if(CommonUtilities.isNotEmpty(binarySHA1)) {
            datasource.setBinarySHA1(binarySHA1);
        }
        else if(CommonUtilities.isNotEmpty(binarySHA256))
        {
            datasource.setBinarySHA256(binarySHA256);
        }
        else {
            datasource.setBinaryId(binary.getId());
            datasource.setBinarySHA1(null);
            datasource.setBinarySHA256(null);
        }

        // The filter parameter is appended to a resource-key prefix, for example "all" becomes
        // "scor.inventory.executionStatus.all".
        req.setAttribute("filterString", "scor.inventory.executionStatus." + filterString);
        req.setAttribute("doesUserHaveInventoryEditPerms", InventoryUtil.doesUserHaveInventoryEditPerms(
                getUser()));
        req.setAttribute("scorInvBinaryDetailHelpPageId", "mcc_mac_810/source/pageref/ref_binary_details.html");
        // True only when the parameter is exactly "true"; any other value or a missing parameter
        // leaves the back button enabled.
        req.setAttribute("isBinaryDetailsBackButtonDisabled", "true".equals(req
                .getParameter("isBinaryDetailsBackButtonDisabled")));

        req.setAttribute("locale", getUserLocale(getUser()));
        return new Forward("SOLIDCORE_META", "/inventory/binaryDetail.jsp");
    }

    private void setCertToolTipWhenNotAvailableIn(HttpServletRequest req, InventoryBinary binary) {
        // The resource key depends on the binary, and the text is formatted for safe use inside
        // JavaScript with no arguments.
        String certificateToolTipForNotAvailable = getResource().formatJavaScriptString(
                InventoryUtil.getCertificateToolTipKeyWhenNotAvailable(binary), getLocale(), new Object[]{});
        req.setAttribute("reqCertificateToolTipKeyForNotAvailable", certificateToolTipForNotAvailable);
    }

    private void setNavigationSessionIn(HttpServletRequest req) {
        // The close target is fixed at the first detail page after a list page: the two list
        // handlers clear it, and the first detail view copies the generic lastAnchorPage into it,
        // so later detail views keep returning to the same list.
        if (StringUtils.isEmpty((String) getUser().getAttribute("scorInvLastAnchorPage"))) {
            String invLastAnchorPage = (String) getUser().getAttribute("lastAnchorPage");
            getUser().setAttribute("scorInvLastAnchorPage", invLastAnchorPage);
        }
        String closeURI = (String) getUser().getAttribute("scorInvLastAnchorPage");
        req.setAttribute("scorCloseURI", closeURI);
    }

    private void setChartAttributesIn(HttpServletRequest req, InventoryBinary binary) {
        req.setAttribute("invChartDataSourceStr", "scorInvChartDataSource");
        // Each detail view replaces the chart data source in the session with one built for this
        // binary id; the request carries only the session attribute name.
        getUser().setAttribute("scorInvChartDataSource", getInventoryManager()
                .getDataSource(getUser(), binary.getId()));
    }

    private void setFirstSeenTimeIn(HttpServletRequest req, InventoryBinary binary, String notAvailable) throws ParseException {
        // The time is formatted for the request locale; an empty result becomes the not-available
        // text.
        String firstSeenTime = EventUtil.formatTimeProperty(binary.getFirstSeenTime(), getLocale());
        if (CommonUtilities.isNullOrEmpty(firstSeenTime)) {
                firstSeenTime = notAvailable; // Not available needs to be set as attribute otherwise this value will show up as null.
            }

        req.setAttribute("scorBinaryFirstSeenTime", firstSeenTime);
    }

    private void setFirstSeenHostIn(HttpServletRequest req, InventoryBinary binary, String notAvailable) {
        String firstSeenHost = binary.getFirstSeenHost();
        if (CommonUtilities.isNullOrEmpty(firstSeenHost)) {
            firstSeenHost = notAvailable; // Not available needs to be set as attribute otherwise this value will show up as null.
        }
        req.setAttribute("scorBinaryFirstSeenHost", firstSeenHost);
    }

    private void setUserRoleIn(HttpServletRequest req) throws URISyntaxException {
        String isUserAdmin = "false";
        // "true" requires both inventory edit permission and root-level access, the same test as
        // the two authorize methods near the end of the class.
        if (ScorPermissionValidationHelper.isUserAllowedToEditInventory(getUser())) {
            if (getAccessValidationService().isRootLevelAccess(getUser())) {
                isUserAdmin = "true";
            }
        }
        req.setAttribute("isUserAdmin", isUserAdmin);
    }

    private Integer setBinaryReputationAttributesIn(HttpServletRequest req, InventoryBinary binary) {
        Integer binaryId = binary.getId();
        // The binary's effective level is mapped to its REPUTATION constant, which provides both
        // the resource key and the code used for the color.
        ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION.valueOf(binary.getEffectiveLevel());
        String reputationResourceKey = reputation.getResourceKey();
        // The reputation attribute is set only when the constant has a resource key, while the
        // color is always set.
        if (CommonUtilities.isNotEmpty(reputationResourceKey)) {
            req.setAttribute("invBinaryReputation", reputationResourceKey);
        }
        Integer reputationCode = reputation.getCode();
        String color = ReputationUtil.getReputationColor(reputationCode);
        req.setAttribute("reputationColor", color);
        return binaryId;
    }

    /* Replaces empty embedded version, file name and SHA-256 values with the localized "not available" text. */
    private void checkAndUpdateNotAvailableStatus(Map<String, Object> propertyMap) {
        logger.debug("in checkAndUpdateNotAvailableStatus");
        // Replacing the value of a key already present is not a structural change, so it does not
        // disturb the iteration for standard maps such as HashMap.
        for (Map.Entry<String, Object> entry : propertyMap.entrySet()) {
            String key = entry.getKey();

            
            // The keys are compared ignoring case, and only null or empty values are replaced.
            if(key.equalsIgnoreCase("embedVersion") || key.equalsIgnoreCase("displayName")){
                String binaryVersion = (String ) entry.getValue();
                if(CommonUtilities.isNullOrEmpty(binaryVersion)){
                    String notAvailable = getResource().getString("scor.common.key.notAvailable", getUserLocale(getUser()));
                    propertyMap.put(key, notAvailable);
                }
            }
            if(key.equalsIgnoreCase("binarySHA256")){
                String binarySHA256 = (String ) entry.getValue();
                if(CommonUtilities.isNullOrEmpty(binarySHA256)){
                    logger.debug("in checkAndUpdateNotAvailableStatus, setting binarySHA-256 to not available");
                    String notAvailable = getResource().getString("scor.common.key.notAvailable", getUserLocale(getUser()));
                    propertyMap.put(key, notAvailable);
                }
            } 
        }
    }

    
    private InventoryBinary findBinary(String binaryIdString, String binarySHA1, String binarySHA256)
    {
        // At least one of the three identifiers must be present, otherwise VALIDATION_FAILURE is
        // thrown.
        if(CommonUtilities.isNullOrEmpty(binaryIdString) && CommonUtilities.isNullOrEmpty(binarySHA1) && 
                (CommonUtilities.isNullOrEmpty(binarySHA256)))
        {
            throw new ScorException("Either Binary Id or Binary Checksum(SHA1 or SHA256) should be specified to get binary detail.",
                    ScorReturnCodes.VALIDATION_FAILURE);
        }
        InventoryBinary invBinary = null;
        // Only one identifier is used, in the order id, SHA-1, SHA-256; hashes are trimmed but the
        // id is not, and a non-numeric id throws NumberFormatException.
        if(CommonUtilities.isNotEmpty(binaryIdString)) {
            int binaryId = Integer.parseInt(binaryIdString);
            invBinary = inventoryManager.getBinaryForBinaryId(binaryId);
        }
        else if(CommonUtilities.isNotEmpty(binarySHA1)) {
            // A hash may match several binaries; the manager's top binary for the hash is used.
            invBinary = inventoryManager.getTopBinaryForSHA1(binarySHA1.trim());
        }
        else {
            invBinary = inventoryManager.getTopBinaryForSHA256(binarySHA256.trim());
        }
        return invBinary;
    }
    
    private void setCertVOInRequestAttribute(HttpServletRequest req, InventoryBinary binary) {
        
        CertificateVO certVO=getInventoryManager().getEffectiveCertificateDetail(binary);
        
        // The certificate detail is stored even when null, so the page can tell that no effective
        // certificate exists.
        req.setAttribute("scorEffectiveCertDetail", certVO);
        if(certVO==null)
        {
            return;
        }
        CertReputation certReputation=certVO.getCertReputation();
        
        // The color follows the certificate's effective reputation, like the binary color in
        // setBinaryReputationAttributesIn.
        String certReputationTextColor = 
            ReputationUtil.getReputationColor(certReputation.getEffectiveReputation());
        req.setAttribute("scorEffectiveCertReputationColor", certReputationTextColor);
        // Without a reason the source key is simply not set; otherwise the reason number is mapped
        // to its enum constant's resource key.
        if (certReputation.getEffectiveReputationReason() == null)
        {
            return;
        }
        ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON reputationReason =
            ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.valueOf(certReputation.getEffectiveReputationReason().intValue());
        req.setAttribute("scorEffectiveCertReputationSourceKey",reputationReason.getResourceKey());
    }

    @ConnectionScope(isolationLevel = 1)
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @License(featureURI = "scor.awl.inventory")
    public Response showFullBinaryDetails(HttpServletRequest req, HttpServletResponse res) {
        String binaryIdString = req.getParameter("uid");
        // The uid must be a numeric binary id; this page has no hash lookup.
        Integer binaryId = Integer.parseInt(binaryIdString);
        Map<String, Object> propertyMap = getInventoryManager().getBinaryDetailsInMap(binaryId.intValue());

        req.setAttribute("scorInventoryBinaryPropMap", propertyMap);
        // The property-description object goes with the raw map so the full details page can
        // format the values itself.
        req.setAttribute("scorInventoryDAAttr", getInventoryBinaryDetailPAgePropDA());

        return new Forward("SOLIDCORE_META", "/inventory/showFullBinaryDetails.jsp");
    }

    /**
     * Every value is converted to display text by the given description object under the request
     * locale; keys are kept unchanged.
     */
    private Map<String, String> getDBValuesLocalized(Map<String, Object> propertyMap, InventoryDA inventoryDA) {
        Map<String, String> localizedPropertyMap = new HashMap<String, String>();
        BasicDisplayContext context = new BasicDisplayContext(getLocale());
        for(Map.Entry<String, Object> entry:propertyMap.entrySet())
        {
            localizedPropertyMap.put(entry.getKey(),inventoryDA.formatPropertyValue(entry.getKey(), entry.getValue(), context));
        }
        return localizedPropertyMap;
    }

    @ConnectionScope(isolationLevel = 1)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response showApplicationDetails(HttpServletRequest req, HttpServletResponse res) {
        String appIdStr = req.getParameter("appId");
        Map<String, Object> propertyMap = null;
        // A given appId is remembered in the session, so a later call without the parameter shows
        // the same application again.
        if(StringUtils.isNotBlank(appIdStr))
        {
            int appId = Integer.parseInt(appIdStr);
            getUser().setAttribute("scorAppId", appId);
            propertyMap = getInventoryManager().getAppDetailsInMapForAppId(appId);
        }
        else
        {
            // If the session has no stored id either, null is passed on to the manager.
            Integer appId = (Integer)getUser().getAttribute("scorAppId");
            propertyMap = getInventoryManager().getAppDetailsInMapForAppId(appId);
        }

        req.setAttribute("scorInventoryLocAppPropMap", getDBValuesLocalized(propertyMap, getInventoryApplicationDetailPageDA()));
        req.setAttribute("scorInvAppDetailHelpPageId", "mcc_mac_810/source/pageref/ref_app_details.html");
        req.setAttribute("tabInfo", getTabs());
        return new Forward("SOLIDCORE_META", "/inventory/showApplicationDetails.jsp");
    }

    @ConnectionScope(isolationLevel = 1)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response showSystemInventory(HttpServletRequest req, HttpServletResponse res) throws Exception {

        OrionUser user = getUser();
        String searchCriteria = req.getParameter("searchCriteria");
        // Defaults: search by application name with an empty search string.
        if (searchCriteria == null) {
            searchCriteria = "app_name";
        }

        String searchString = req.getParameter("searchString");
        if (searchString == null) searchString=  "";

        String agentGuid = req.getParameter("agentGuid");
        // A GUID in the request becomes the remembered system; without one the remembered GUID is
        // used, which is how viewInventoryAction can forward without a query string.
        if(StringUtils.isNotEmpty(agentGuid)) {
            user.setAttribute("scorInventoryAgentGuid", agentGuid);
        } else {
            agentGuid = (String)user.getAttribute("scorInventoryAgentGuid");
        }

        req.setAttribute("agentGuid", agentGuid);
        req.setAttribute("searchCriteria", searchCriteria);
        req.setAttribute("searchString", searchString);
        req.setAttribute("items", getInventorySearchCriteriaOptions());
        req.setAttribute("reputationSelectItems", getReputationSelectBean());

        String invViewType = (String)user.getAttribute("scorInvViewTypeForAppSystem");
        String inventoryAef = (String)user.getAttribute("scorInvAdvancedFilterForAppSystemXML");
        String invSearchName = (String)user.getAttribute("scorInvSavedSearchNameForAppSystem");
        // With no saved search selected, the localized name of the default filter is shown.
        if (CommonUtilities.isNullOrEmpty(invSearchName)) {
            invSearchName = getResource().getHtmlString("scor.inv.savedsearch.defaultFilter", getLocale());   // default filter saved search name
        }
        boolean isAdvanceFiltered = StringUtils.isNotEmpty(inventoryAef);
        String advFilterValueAsSql = null;

        // The width is decided before the default filter is applied below, so a page that only
        // uses the default filter keeps the small tree width.
        Integer applicationTreeWidth = InventoryConstants.INV_APP_TREE_WIDTH_SIZE.SMALL.getWidth();

        if (isAdvanceFiltered) {
            applicationTreeWidth = InventoryConstants.INV_APP_TREE_WIDTH_SIZE.BIG.getWidth();
        }

        // With no filter on this page, the default filter saved search supplies the XML, it is
        // stored in the session under scorInvAdvancedFilterXML, and the view is forced to the
        // application view.
        if (CommonUtilities.isNullOrEmpty(inventoryAef)) {
            inventoryAef = getDefaultAdvanceFilter();
            user.setAttribute("scorInvAdvancedFilterXML", inventoryAef);
            invViewType = "invAppView";
        }

        advFilterValueAsSql = InventoryActionsHelper.getAdvFilterValueAsSql(inventoryAef, getTableRegistry());


        com.zenrivio.scor.systemtree.db.model.System system = getInventoryManager().getSystemForAgentGuid(agentGuid);
        String systemNameLabel = getSystemNameLabel(system);
        req.setAttribute("systemNameWithPath", systemNameLabel);

        String searchActionCalled = req.getParameter("isSearchAction");
        // An explicit search, or a missing view type, derives the view from the search criteria
        // through INVENTORY_VIEW_MAP, overriding the saved view type.
        if((CommonUtilities.isNotEmpty(searchActionCalled) && "true".equalsIgnoreCase(searchActionCalled)) 
                || StringUtils.isEmpty(invViewType)) {
            invViewType = InventoryConstants.INVENTORY_VIEW_MAP.get(searchCriteria);
        }

        // Application, vendor and system views get a tree; the binary view shows only the table.
        if(invViewType.equals("invAppView") || invViewType.equals("invVendorView") || invViewType.equals("invSystemView")) {
            populateInventoryTreeAndSetRequestParams(req, agentGuid, searchCriteria, advFilterValueAsSql, invViewType,
                    applicationTreeWidth, searchString);
        }

        String[] viewTypes = new String[] {"invAppView", "invVendorView", "invBinaryView"};
        List<InventorySavedSearch> savedSearches = computeSavedSearchesForSystem(user, viewTypes);
        req.setAttribute("scorInvSavedSeraches", savedSearches);
        // A non-empty agent GUID makes createInventoryBinaryDS return the single-system data
        // source, which is then stored in the session under its own name.
        InventoryBinaryDS singleSystemBinaryDS  = createInventoryBinaryDS(searchCriteria, searchString, advFilterValueAsSql, invViewType, agentGuid);

        // This sets the user on the single-system binary data source created above.
        singleSystemBinaryDS.setUser(getUser());

        String tableTitle = getResource().getString("scor.reporting.inventory.appView.binaryTableTitle", getLocale());
        req.setAttribute("tableTitle", tableTitle);

        //put singleSystemBinaryDS in session
        getUser().setAttribute("scorInventorySystemBinaryDS", singleSystemBinaryDS);
        // The cell renderer is published next to the data source for the table rendering.
        getUser().setAttribute("scorInventoryBinaryCR", getInventoryBinaryCR());

        setAefParams(req, inventoryAef, invSearchName, invViewType);
        return new Forward("SOLIDCORE_META", "/inventory/showSystemInventory.jsp");
    }

    private void populateInventoryTreeAndSetRequestParams(HttpServletRequest req, String agentGuid,
            String searchCriteria, String advFilterValueAsSql, String invViewType, Integer applicationTreeWidth, String searchString) throws Exception {

        OrionUser user = getUser();
        // Sets isUserAdmin on the request before the tree is built.
        setUserRoleIn(req);

        String savedTreeID = (String)user.getAttribute("scorSelectedTreeID");
        String savedNodePath = (String)user.getAttribute("scorSelectedNodePath");
        String savedNodePathDelimiter = (String)user.getAttribute("scorSelectedNodePathDelimiter");

        // The tree is built for the given view, system, search and filter SQL; an empty agent GUID
        // means the enterprise-wide tree.
        InventoryTreeAttributes invTreeAttr = getInventoryManager().getInventoryTreeFromTreeData(invViewType, getLocale(), agentGuid, searchCriteria, searchString, advFilterValueAsSql);

        // A node saved through setNodeInvAppTree is restored only if its path still exists in the
        // new tree, otherwise no node is preselected.
        if(getInventoryManager().doesNodePathExistsInInventoryTree( invTreeAttr, savedNodePath, savedNodePathDelimiter ) )
        {
            req.setAttribute("scorSelectedNodePath", savedNodePath);
        }
        else
        {
            req.setAttribute("scorSelectedNodePath", "");
        }

        if (invViewType.equals("invAppView")) {
            // The application view always starts from the fixed node path given here.
            req.setAttribute("scorDefaultNodePath", "root:root|all_app:all_app|group:good");
        } else if (invViewType.equals("invVendorView")) {
            // For the vendor view the default node is the first vendor; when that is the root
            // itself, the root node is made visible so something can be selected. The system view
            // gets no default node path.
            InventoryVendorTreeDataProvider invVendorTreeProvide = (InventoryVendorTreeDataProvider) invTreeAttr.getTreeDataProvider();
            String rootKeyForVendorTree = invVendorTreeProvide.getFirstVendorNodePathWithTreeDelimiter();
            if("root:root".equalsIgnoreCase(rootKeyForVendorTree)){
                invTreeAttr.setShowRootNode(Boolean.TRUE.toString());
            }
            req.setAttribute("scorDefaultNodePath", rootKeyForVendorTree);
        }

        req.setAttribute("scorSelectedTreeID", savedTreeID);

        // The tree data provider is kept in the session under a name separate from the enterprise
        // page's "scorAppTreeDataProvider".
        getUser().setAttribute("scorSysAppTreeDataProvider", invTreeAttr.getTreeDataProvider());
        String treeTitle = getResource().getString(invTreeAttr.getTreeTitleKey(), getLocale());
        // The tree id embeds the view and the GUID, so each system has its own id, for example
        // "invAppView" + "ABC" gives "invAppViewABC:invAppTree".
        req.setAttribute("treeID", invViewType + agentGuid + ":" + "invAppTree");
        req.setAttribute("treeTitle", treeTitle);
        req.setAttribute("showRootNode", invTreeAttr.getShowRootNode());
        req.setAttribute("showTree", Boolean.TRUE.toString());
        req.setAttribute("scorInventoryAppTreeWidth", applicationTreeWidth.toString());
    }

    private void setAefParams(HttpServletRequest req, String inventoryAef,
            String invSearchName, String invViewType) {
        // Puts the filter, editability flag, search name and view type on the request in one place
        // for the single-system page.
        req.setAttribute("conditionXML", inventoryAef);
        req.setAttribute("scorIsSavedSearchEditable", isSavedSearchEditable(invViewType, invSearchName, inventoryAef));
        req.setAttribute("invSearchName", invSearchName);
        req.setAttribute("invViewType", invViewType);
    }

    private List<InventorySavedSearch> computeSavedSearchesForSystem(OrionUser user, String[] viewTypes) {

        // The saved searches for the given view types are loaded with false as the last argument
        // and localized below.
        List<InventorySavedSearch> savedSearches = getInvSavedSearchesMgr().getSavedSearches(user, viewTypes, false);

        // Leave out the "binaries discovered in last one week" saved search
        for (InventorySavedSearch savedSearch : savedSearches) {
            // The built-in week-based search is matched by its resource key, and the loop stops
            // right after the removal; continuing the for-each over the modified list would throw
            // ConcurrentModificationException.
            if ((savedSearch != null) && "scor.inv.savedsearch.binaryDiscoveredInLastOneWeek".equalsIgnoreCase(savedSearch.getSearchName())) {
                savedSearches.remove(savedSearch);
                break;
            }
        }

        for (InventorySavedSearch inventorySavedSearch : savedSearches) {
            // Localization runs after the removal so the key comparison above still sees the raw
            // resource key.
            getInvSavedSearchesMgr().localize(inventorySavedSearch, getLocale());
        }
        return savedSearches;
    }

    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    @ConnectionScope(fromPool = false, isolationLevel = 1)
    public Response executeShowBinariesForSha1(HttpServletRequest request,
            HttpServletResponse response) {

        String binarySha1 = request.getParameter("binarySha1");

        // A null or empty hash ends the request with VALIDATION_FAILURE.
        if (ScorUtilities.isNullOrEmpty(binarySha1)) {
            throw new ScorException("Empty SHA1 received in request" + binarySha1,
                    ScorReturnCodes.VALIDATION_FAILURE);
        }

        logger.debug("Search on file SHA-1 " + binarySha1 + "received.");
        // Builds a redirect to the binary detail page, for example
        // "/SOLIDCORE_META/showBinaryDetail.do?binarySha1=ABC&filter=all" followed by the
        // security-token parameter.
        String redirectUri = new StringBuilder().append("/SOLIDCORE_META"
                + "/showBinaryDetail.do?").append("binarySha1").append('=').append(
                        binarySha1).append('&').append("filter").append('=').append(
                                "all").append(CommonUtilities.getSecTokenParamLa(getUser())).toString();
        return ActionResponse.redirect(redirectUri);
    }

    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    @ConnectionScope(fromPool = false, isolationLevel = 1)
    public Response executeShowBinariesForSha256(HttpServletRequest request,
            HttpServletResponse response) {

        String binarySha256 = request.getParameter("binarySha256");

        if (ScorUtilities.isNullOrEmpty(binarySha256)) {
            throw new ScorException("Empty SHA256 received in request" + binarySha256,
                    ScorReturnCodes.VALIDATION_FAILURE);
        }

        logger.debug("Search on file SHA-256 " + binarySha256 + "received.");
        // Same redirect as for SHA-1 but with the binarySha256 parameter; no security-token
        // parameter is appended here.
        String redirectUri = new StringBuilder().append("/SOLIDCORE_META"
                + "/showBinaryDetail.do?").append("binarySha256") .append('=').append(
                        binarySha256).append('&').append("filter").append('=').append(
                                "all").toString();
        return ActionResponse.redirect(redirectUri);
    }

    @ConnectionScope(fromPool = false, isolationLevel = 1)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class)
    public Response showInventoryApplications(HttpServletRequest req, HttpServletResponse res) throws Exception {

        OrionUser user = getUser();
        // Sets isUserAdmin on the request before the page is built.
        setUserRoleIn(req);

        // Clearing the anchor lets the next binary detail view record this page as its close
        // target.
        user.removeAttribute("scorInvLastAnchorPage");
        String savedTreeID = (String)user.getAttribute("scorSelectedTreeID");
        String savedNodePath = (String)user.getAttribute("scorSelectedNodePath");
        // These two values are request attributes, not parameters, so they are present only when
        // an earlier handler set them before forwarding here.
        String setNodeKeyFromDashboard = (String)req.getAttribute("scorSelectedTreeNodeKeyFromDashboard");
        String setApplicationClassificationLevelFromDashboard = (String)req.getAttribute("scorSelectedApplicationClassficationLevelFromDashboard");
        String savedNodePathDelimiter = (String)user.getAttribute("scorSelectedNodePathDelimiter");

        String searchCriteria = req.getParameter("searchCriteria");
        if (searchCriteria == null) searchCriteria = "app_name";

        String searchString = req.getParameter("searchString");
        if (searchString == null) {
            searchString = "";
        } else {
            // The search text is HTML-escaped before it is used for the request attributes, the
            // tree and the data source.
            searchString = StringEscapeUtils.escapeHtml(searchString);
        }
        logger.debug("Enterprise application view attributes : searchCriteria =  "  + searchCriteria + " searchString = "  + searchString);

        req.setAttribute("searchCriteria", searchCriteria);
        req.setAttribute("searchString", searchString);
        req.setAttribute("items", getInventorySearchCriteriaOptions());
        req.setAttribute("reputationSelectItems", getReputationSelectBean());

        String invViewType = (String)user.getAttribute("scorInvViewType");
        String inventoryAef = (String)user.getAttribute("scorInvAdvancedFilterXML");
        String advFilterValueAsSql = null;
        Integer applicationTreeWidth = InventoryConstants.INV_APP_TREE_WIDTH_SIZE.SMALL.getWidth();
        // As on the single-system page, the tree width depends on whether a filter existed before
        // the default filter is applied.
        boolean isAdvanceFiltered = StringUtils.isNotEmpty(inventoryAef);
        String invSearchName = (String)user.getAttribute("scorInvSavedSearchName");
        if (CommonUtilities.isNullOrEmpty(invSearchName)) {
            invSearchName = getResource().getHtmlString("scor.inv.savedsearch.defaultFilter", getLocale());   // default filter saved search name
        }
        if (isAdvanceFiltered) {
            applicationTreeWidth = InventoryConstants.INV_APP_TREE_WIDTH_SIZE.BIG.getWidth();
        }

        // When no filter is active, the default filter's XML is stored for the application page
        // and the view is reset to the application view.
        if (CommonUtilities.isNullOrEmpty(inventoryAef)) {
            //if there is no existing inv aef, then set inventoryAef to the default filter.
            inventoryAef = getDefaultAdvanceFilter();
            user.setAttribute("scorInvAdvancedFilterXML", inventoryAef);
            invViewType = "invAppView";
        }

        advFilterValueAsSql = InventoryActionsHelper.getAdvFilterValueAsSql(inventoryAef, getTableRegistry());

        String searchActionCalled = req.getParameter("isSearchAction");
        // A search action or a missing view type selects the view from the search criteria.
        if((CommonUtilities.isNotEmpty(searchActionCalled) && "true".equalsIgnoreCase(searchActionCalled)) 
                || StringUtils.isEmpty(invViewType)) {
            invViewType = InventoryConstants.INVENTORY_VIEW_MAP.get(searchCriteria);
        }

        logger.debug("Enterprise application advanced filter attributes : invViewType = "  + invViewType + " advFilterValueAsSql = "  + advFilterValueAsSql);
        if(invViewType.equals("invAppView") || invViewType.equals("invVendorView")) {

            // An empty agent GUID builds the enterprise-wide tree rather than one system's tree.
            String agentGuid = StringUtils.EMPTY;
            InventoryTreeAttributes invTreeAttr = getInventoryManager().getInventoryTreeFromTreeData(invViewType, getLocale(), agentGuid, searchCriteria, searchString, advFilterValueAsSql);            

            // A classification level handed over from a dashboard wins over the saved node, but
            // only outside the vendor view; the computed path is passed and the saved selection
            // cleared.
            if ( (!StringUtils.isEmpty(setApplicationClassificationLevelFromDashboard)) && (!invViewType.equals("invVendorView")) )
            {
                String computedNodePath = getInventoryManager().getNodePathForInventoryApplicationTree(invTreeAttr,setApplicationClassificationLevelFromDashboard,setNodeKeyFromDashboard);  
                req.setAttribute("scorComputedNodePath", computedNodePath);
                req.setAttribute("scorSelectedNodePath", "");
            }
            else
            {
                req.setAttribute("scorComputedNodePath", StringUtils.EMPTY);
                // Without dashboard input, the saved node is restored only when its path still
                // exists in the rebuilt tree.
                if(getInventoryManager().doesNodePathExistsInInventoryTree( invTreeAttr, savedNodePath, savedNodePathDelimiter ) )
                {
                    req.setAttribute("scorSelectedNodePath", savedNodePath);
                }
                else
                {
                    req.setAttribute("scorSelectedNodePath", "");
                }
            }

            if (invViewType.equals("invAppView")) {
                req.setAttribute("scorDefaultNodePath", "root:root|all_app:all_app|group:good");
            } else if (invViewType.equals("invVendorView")) {
                InventoryVendorTreeDataProvider invVendorTreeProvide = (InventoryVendorTreeDataProvider) invTreeAttr.getTreeDataProvider();
                String rootKeyForVendorTree = invVendorTreeProvide.getFirstVendorNodePathWithTreeDelimiter();
                if("root:root".equalsIgnoreCase(rootKeyForVendorTree)){
                    invTreeAttr.setShowRootNode(Boolean.TRUE.toString());
                }
                req.setAttribute("scorDefaultNodePath", rootKeyForVendorTree);
            } else {
                req.setAttribute("scorDefaultNodePath", "root:root");
            }

            req.setAttribute("scorSelectedTreeID", savedTreeID);

            // Stored under "scorAppTreeDataProvider", separate from the single-system page's
            // provider attribute.
            getUser().setAttribute("scorAppTreeDataProvider", invTreeAttr.getTreeDataProvider());
            String treeTitle = getResource().getString(invTreeAttr.getTreeTitleKey(), getLocale());

            // Unlike the single-system tree, this id has no agent GUID, for example
            // "invAppViewinvAppTree".
            req.setAttribute("treeID", invViewType + "invAppTree");
            req.setAttribute("treeTitle", treeTitle);
            req.setAttribute("showRootNode", invTreeAttr.getShowRootNode());
            req.setAttribute("showTree", Boolean.TRUE.toString());

            req.setAttribute("scorInventoryAppTreeWidth", applicationTreeWidth.toString());
        }

        String[] viewTypes = new String[] {"invAppView", "invVendorView", "invBinaryView"};
        List<InventorySavedSearch> savedSearches = getInvSavedSearchesMgr().getSavedSearches(user, viewTypes);
        req.setAttribute("scorInvSavedSeraches", savedSearches);

        req.setAttribute("invSearchName", invSearchName);
        req.setAttribute("conditionXML", inventoryAef);
        req.setAttribute("invViewType", invViewType);
        req.setAttribute("scorIsSavedSearchEditable", isSavedSearchEditable(invViewType, invSearchName, inventoryAef));

        // The empty agent GUID makes createInventoryBinaryDS choose the enterprise-wide binary
        // data source.
        InventoryBinaryDS inventoryBinaryDS = createInventoryBinaryDS(searchCriteria, searchString, advFilterValueAsSql, invViewType, StringUtils.EMPTY);
        inventoryBinaryDS.setUser(getUser());

        String tableTitle = getResource().getString("scor.reporting.inventory.appView.binaryTableTitle", getLocale());
        req.setAttribute("tableTitle", tableTitle);

        //put inventoryBinaryDS in session
        getUser().setAttribute("scorInventoryBinaryDS", inventoryBinaryDS);
        getUser().setAttribute("scorInventoryBinaryCR", getInventoryBinaryCR());

        //returns null if the attribute does not exist
        Object forwardToFullPage = req.getAttribute("scorForwardToFullPage");
        
        // Sets flags telling the page whether the filter mentions the binary HIDDEN property.
        setHideFilterAttributes(req, inventoryAef);

        ScorUtilities.setWhatsFinalReputationLinkIn(req);
        
        // A request attribute set to true by an earlier handler selects the full-page layout;
        // otherwise the regular page is used.
        if(forwardToFullPage != null && (Boolean) forwardToFullPage)
            return new Forward("SOLIDCORE_META", "/inventory/showInventoryByApplicationsInFullPage.jsp");

        else {
            return new Forward("SOLIDCORE_META", "/inventory/showInventoryApplications.jsp");
        }
    }

    /**
     * The default filter is found by comparing each application-view saved search name with the
     * localized HTML text of the default-filter key; with no match null is returned.
     */
    private String getDefaultAdvanceFilter() {
        String[] viewTypes = new String[] {"invAppView"};
        //get saved searches
        List<InventorySavedSearch> savedSearches = getInvSavedSearchesMgr().getSavedSearches(getUser(), viewTypes);
        //look for the default filter saved search
        for (InventorySavedSearch savedSearch : savedSearches) {
            if (savedSearch.getSearchName().equals(
                    getResource().getHtmlString("scor.inv.savedsearch.defaultFilter", getLocale())))
            {
                // Get the advanced filter XML
                return savedSearch.getAdvanceFilter();
            }
        }
        return null;
    }

    private String isSavedSearchEditable(String viewType, String invSearchName, String inventoryAef) {
        // Nothing in use, neither filter nor saved-search name, means there is nothing to edit.
        if (StringUtils.isEmpty(inventoryAef) && StringUtils.isEmpty(invSearchName)) {
            return Boolean.FALSE.toString();
        }
        // Default searches for the view type are never editable; any other named or unnamed filter
        // is. The result is the string "true" or "false" for the page.
        List<String> defaultSavedSearchNameList = getInvSavedSearchesMgr().getDefaultSavedSearchNameList(viewType, getUser());
        if (defaultSavedSearchNameList.contains(invSearchName)){
            return Boolean.FALSE.toString();
        }
        return Boolean.TRUE.toString();
    }
    private InventoryBinaryDS createInventoryBinaryDS(String searchCriteria, String searchString, String advancedFilter, String invViewType, String agentGuid) {
        // An empty GUID selects the enterprise-wide instance, any other value the single-system
        // one; both are injected singletons reconfigured here, not new objects.
        InventoryBinaryDS  inventoryBinaryDS = StringUtils.isEmpty(agentGuid) ? getInventoryBinaryDS() : getSingleSystemBinaryDS();

        inventoryBinaryDS.setLocale(getUserLocale(getUser()));
        inventoryBinaryDS.setResource(getResource());
        inventoryBinaryDS.setAvailableColumns(InventoryBinaryDA.getProperties());
        inventoryBinaryDS.setAdvancedFilter(advancedFilter);
        inventoryBinaryDS.setInvViewType(invViewType);
        inventoryBinaryDS.setSearchCriteria(searchCriteria);
        inventoryBinaryDS.setSearchText(searchString);
        // The agent GUID is stored too, empty for the enterprise-wide table.
        inventoryBinaryDS.setAgentGuid(agentGuid);

        return inventoryBinaryDS;
    }


    private String getSystemNameLabel(com.zenrivio.scor.systemtree.db.model.System system) {
        // A null system yields an empty label.
        String inventorySystemNameLabel = StringUtils.EMPTY;
        if(system != null) {
            String systemName = system.getSystemName();
            String groupPath = system.getGroupPath();
            // The group path and name are joined with a backslash, for example
            // "GlobalRoot\Directory\Lab" and "HOST1" give "GlobalRoot\Directory\Lab\HOST1".
            String inventorySystemName = groupPath + "\\" + systemName;
            String myOrganization = getEpoResource().getString("Directory", getLocale());
            // The Java literal is the regex GlobalRoot\\Directory, which matches one literal
            // backslash; the first match is replaced by the localized "Directory" text, giving
            // that text followed by "\Lab\HOST1" in the example.
            inventorySystemNameLabel = inventorySystemName.replaceFirst("GlobalRoot\\\\Directory", myOrganization);
        }
        return inventorySystemNameLabel;
    }

    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response showHideApplicationsFromVendorView(final HttpServletRequest request, final HttpServletResponse response) throws Exception {

        // Both the application node and the vendor node are required; either missing ends the
        // request with VALIDATION_FAILURE.
        String applicationNode = request.getParameter("selectedAppNode");
        if (CommonUtilities.isNullOrEmpty(applicationNode)) {
            throw new ScorException("No value of display name of APP grouping in input.", CommonReturnCodes.VALIDATION_FAILURE);
        }
        logger.debug(applicationNode + " application is selected");
        // The name and version are parsed from the node text with the vendor-view variant of the
        // version parser, while the vendor comes from the separate vendor node.
        String applicationName = InventoryApplicationUtils.getApplicationNameFromAppNode(applicationNode);
        String applicationVersion = InventoryApplicationUtils.getAplicationVersionFromAppNodeVendorView(applicationNode);

        String vendorNode = request.getParameter("selectedAppVendorNode");
        logger.debug(vendorNode +" vendor is the vendor of selected app");
        if(CommonUtilities.isNullOrEmpty(vendorNode)) {
            throw new ScorException("No value of display name of vendor grouping in input.", CommonReturnCodes.VALIDATION_FAILURE);
        }
        String vendorName = InventoryApplicationUtils.getVendorNameFromVendorNode(vendorNode, getResource(), getLocale());
        return showHideApplicationUsing(request, applicationName, applicationVersion, vendorName, applicationNode);
    }

    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response showHideApplications(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        // In the application view the vendor, name and version are all parsed from the one
        // application node.
        String applicationNode = request.getParameter("selectedAppNode");
        if (CommonUtilities.isNullOrEmpty(applicationNode)) {
            throw new ScorException("No value of display name of APP grouping in input.", CommonReturnCodes.VALIDATION_FAILURE);
        }
        logger.debug(applicationNode + " application is selected");
        String applicationName = InventoryApplicationUtils.getApplicationNameFromAppNode(applicationNode);
        String vendorName = InventoryApplicationUtils.getVendorNameFromAppNode(applicationNode, getResource(), getLocale());
        String applicationVersion = InventoryApplicationUtils.getAplicationVersionFromAppNodeAppView(applicationNode);
        return showHideApplicationUsing(request, applicationName, applicationVersion, vendorName, applicationNode);
    }

    private Response showHideApplicationUsing(final HttpServletRequest request, String applicationName, String applicationVersion, String vendorName, String applicationNode) {
        String isHideAction = request.getParameter("isHide");
        boolean doHide = false;
        // Only "true" hides; anything else, including a missing parameter, shows.
        if ("true".equalsIgnoreCase(isHideAction)) {
            doHide = true;
        }
        // An application named "microsoft" also switches the Microsoft application group, and then
        // the normal per-application update below still runs.
        if ("microsoft".equalsIgnoreCase(applicationName)) {
            inventoryManager.showHideMicrosoftApplications(doHide);
        }
        
        String isGroupedApp = request.getParameter("isGroupedApp");
        // A grouped node changes every application of the group for that vendor and name, ignoring
        // the version; otherwise one name and version is changed.
        if ("true".equalsIgnoreCase(isGroupedApp)) {
            logger.debug(applicationNode + " is a grouped application. All application in this group will be hidden/shown.");
            inventoryManager.showHideApplicationsOfGroupedAppFor(vendorName, applicationName, doHide);
        } else {
            inventoryManager.showHideApplicationsFor(vendorName, applicationName, applicationVersion, doHide);
        }
        Result<Integer> result = new Result<Integer>(ScorReturnCodes.SUCCESS.getCode());
        Type listType = new TypeToken<Result<Integer>>() {}.getType();
        return new ScorBeanResponse(result, listType);
    }

    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response showHideVendorFromVendorView(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        String isHideAction = request.getParameter("isHide");
        boolean doHide = false;
        // Only "true" hides; "false", any other value or a missing parameter all leave doHide
        // false.
        if (CommonUtilities.isNotEmpty(isHideAction) && "true".equalsIgnoreCase(isHideAction)) {
            doHide = true;
        } else if (CommonUtilities.isNotEmpty(isHideAction) && "false".equalsIgnoreCase(isHideAction)) {
            doHide = false;
        }

        String vendorNode = request.getParameter("selectedAppVendorNode");
        logger.debug(vendorNode +" vendor is selected");
        if(CommonUtilities.isNullOrEmpty(vendorNode)) {
            throw new ScorException("No value of display name of vendor grouping in input.", CommonReturnCodes.VALIDATION_FAILURE);
        }
        String vendorName = InventoryApplicationUtils.getVendorNameFromVendorNode(vendorNode, getResource(), getLocale());
        // The Microsoft vendor also switches the Microsoft application group before the
        // vendor-wide update.
        if ("microsoft".equalsIgnoreCase(vendorName)) {
            inventoryManager.showHideMicrosoftApplications(doHide);
        } 
        inventoryManager.showHideApplicationsFor(vendorName, doHide);
        Result<Integer> result = new Result<Integer>(ScorReturnCodes.SUCCESS.getCode());
        Type listType = new TypeToken<Result<Integer>>() {}.getType();
        return new ScorBeanResponse(result, listType);
    }
    
    private void setHideFilterAttributes(HttpServletRequest req, String inventoryAef) throws Exception {
        // With no filter the HIDDEN flag is false and enableShowAction is not set.
        if(CommonUtilities.isNullOrEmpty(inventoryAef)) {
            req.setAttribute("isHiddenPropertySelectedInAdvFilters", "false");
            return;
        }
        else {
                // The filter XML is turned into SQL and searched for the bracketed column
                // reference of the binary HIDDEN column.
                String advFilterValueAsSql = InventoryActionsHelper.getAdvFilterValueAsSql(inventoryAef, tableRegistry);
                String compareValue = "[SCOR_INV_BINARIES].[HIDDEN]";
                if(advFilterValueAsSql.contains(compareValue)) {
                    req.setAttribute("isHiddenPropertySelectedInAdvFilters", "true");

                    // When HIDDEN is in the filter, enableShowAction is "true" only if the helper
                    // finds the hidden property in the SQL.
                    if(InventoryApplicationUtils.isBinaryHiddenPropertyExistIn(advFilterValueAsSql))
                        req.setAttribute("enableShowAction", "true");
                    else
                        req.setAttribute("enableShowAction", "false");
                }
                else {
                    req.setAttribute("isHiddenPropertySelectedInAdvFilters", "false");
                }
        }
    }

    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response showBinaries(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        boolean doHide = false;
        
        String selectedUIDs = null;
        
        // The page source is read from a request attribute rather than a parameter, so it is null
        // unless an earlier handler set it before forwarding here.
        String invPageSrc = (String)request.getAttribute("invPageSource");
        
        selectedUIDs = getInventoryManager().normalizeUIDs(getUser(), invPageSrc, request.getParameter("UIDs"));
        List<Integer> listOfBinaryIds = CommonUtilities.commaSepStringToList(selectedUIDs);
        getInventoryBinaryManager().showHideBinariesById(listOfBinaryIds, doHide);
        // Responds with UPDATE_OCCURRED so the UI knows rows have changed.
        return new AsyncUIActionMessageResponse(getResource().formatString(
                "scor.inventory.binaries.show.success", getLocale(), new Object[] {}),
                ResultCategory.UPDATE_OCCURRED);
    }

    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response hideBinaries(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        // Identical to showBinaries except that doHide is true and the success message key
        // differs.
        boolean doHide = true;
        
        String selectedUIDs = null;
        
        String invPageSrc = (String)request.getAttribute("invPageSource");
        
        selectedUIDs = getInventoryManager().normalizeUIDs(getUser(), invPageSrc, request.getParameter("UIDs"));
        List<Integer> listOfBinaryIds = CommonUtilities.commaSepStringToList(selectedUIDs);
        getInventoryBinaryManager().showHideBinariesById(listOfBinaryIds, doHide);
        return new AsyncUIActionMessageResponse(getResource().formatString(
                "scor.inventory.binaries.hide.success", getLocale(), new Object[] {}),
                ResultCategory.UPDATE_OCCURRED);
    }
    
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response markAppsToDropInventoryData(final HttpServletRequest request, final HttpServletResponse response) throws Exception {

        String isApplication = request.getParameter("selectedTreeNodeIsApplication");
        String isVendor = request.getParameter("selectedTreeNodeIsVendor");
        List<InventoryApplication> inventoryApplications = new ArrayList<InventoryApplication>();
        // An application node selects applications by name and vendor tokens, or the whole
        // Microsoft group when the name is its grouped name; a vendor node selects all
        // applications of that vendor.
        if("true".equalsIgnoreCase(isApplication)) {
            String applicationName = request.getParameter("appNameFromSelectedAppNode");
            String vendorName = request.getParameter("vendorNameFromSelectedAppNode");
            
            if(CommonUtilities.isNullOrEmpty(applicationName)) {
                throw new ScorException("No value of application name in input.", CommonReturnCodes.VALIDATION_FAILURE);
            }
            if (InventoryApplicationUtils.isGroupedMicrosoftApplication(applicationName)) {
                inventoryApplications = getInventoryManager().getMicrosoftApplications();
            } else {
                // Names are split on spaces before the search, so "Foo Bar" is passed as two
                // tokens.
                inventoryApplications =  getInventoryManager().getApplicationsContaining(
                        CommonUtilities.tokenizeOnSpace(applicationName), CommonUtilities.tokenizeOnSpace(vendorName)) ;
            }
        } else if("true".equalsIgnoreCase(isVendor)) {
            String vendorName = request.getParameter("vendorNameFromSelectedVendorNode");
            if(CommonUtilities.isNullOrEmpty(vendorName)) {
                throw new ScorException("No value of vendor name in input.", CommonReturnCodes.VALIDATION_FAILURE);
            }
            inventoryApplications = getInventoryManager().getApplicationsContaining(
                    null, CommonUtilities.tokenizeOnSpace(vendorName)) ;
        }
        // When neither flag is "true" the list stays empty and the update below is made with no
        // applications.
        markAppsToDropInventoryData(inventoryApplications);
        logger.info("Applications marked for filtering " + inventoryApplications);
        return ScorBeanResponse.success();
    }

    /**
     * Every application is flagged hidden in memory first, and the whole list is then persisted in
     * one call.
     */
    private void markAppsToDropInventoryData(List<InventoryApplication> inventoryApplications) {
        for (InventoryApplication inventoryApplication : inventoryApplications) {
            inventoryApplication.setHidden(true);
            logger.debug(inventoryApplication + "Inventory application is marked for dropping inventory data"); 
        }
        getInventoryManager().addOrUpdateApplications(inventoryApplications);
    }
    
    @ConnectionScope(fromPool = false)
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class)
    public Response populateApplicationVendorFilterInPolicy(final HttpServletRequest request, final HttpServletResponse response) throws Exception {

        
        String vendorNode = request.getParameter("selectedVendorLabel");
        String invPageSource = request.getParameter("invPageSource");
        List<InvAefVO> inventoryFilters = new ArrayList<InvAefVO>();
        logger.info(vendorNode + " vendor is selected for filtering");
        // The vendor label is required; the Microsoft grouping expands to its own set of filter
        // rules, any other vendor to one rule.
        if(CommonUtilities.isNullOrEmpty(vendorNode)) {
            throw new ScorException("No value of vendor name in input.", CommonReturnCodes.VALIDATION_FAILURE);
        }

        String vendorName = InventoryApplicationUtils.getVendorNameFromVendorNode(vendorNode, getResource(), getLocale());
        if (InventoryApplicationUtils.isGroupedMicrosoftVendor(vendorName)) {
            logger.info("Microsoft applications are selected for filtering");
            inventoryFilters.addAll(InventoryApplicationUtils.createFilterRuleVOForMicrosoft());
        } else {
            inventoryFilters.add(InventoryApplicationUtils.createFilterRuleVOForVendor(vendorName));
        }
        // The policy editor needs the serialized group JSON and both drop-down lists before the
        // forward.
        setBlankAppControlGroupVOWithInvAEFRulesIn(request, inventoryFilters);
        setAppControlWindowsRuleGroupNamesSelectBeanIn(request);
        setAppControlWindowsPolicyNamesSelectBeanIn(request);
        request.setAttribute("invPageSource", invPageSource);
        request.setAttribute("selectedTreeNodeIsVendor", "true");
        request.setAttribute("vendorNameFromSelectedVendorNode", vendorName);
        // The current config value tells the page whether the information message should be
        // skipped.
        request.setAttribute("ignoreMessage", ScorConfig.invAEFDropInventoryOfAppsOptionIgnoreMessage.get());
        return ActionResponse.forward("SOLIDCORE_META", "/inventory/inventoryFilters.jsp");
    }

    private void setBlankAppControlGroupVOWithInvAEFRulesIn(HttpServletRequest request, List<InvAefVO> inventoryFilters) {
        // A new, unsaved Windows application-control group is filled only with the inventory
        // filters, then serialized to JSON with Gson for the rule-group editor.
        ApplicationControlPolicyVO applicationControlPolicyVO = new ApplicationControlPolicyVO();
        applicationControlPolicyVO.setType(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
        applicationControlPolicyVO.setPlatform(RuleGroupConstants.RULE_GROUP_OS.WIN.getValue());
        applicationControlPolicyVO.setInvFilters(inventoryFilters);
        Gson gson = new Gson();
        Type listType = new TypeToken<ApplicationControlPolicyVO>() {}.getType();
        String applicationControlPolicyVOJSON = gson.toJson(applicationControlPolicyVO, listType);
        request.setAttribute("hideFooterInRuleGroup", "true");
        request.setAttribute("groupType", RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
        request.setAttribute("groupJson", applicationControlPolicyVOJSON);
        request.setAttribute("scorRuleGroupName", "");
        // The remaining select beans for the policy page are set by RuleGroupUtil for the current
        // user and locale.
        RuleGroupUtil.setAttributesForSelectBeansForPolicy(getUser(), getEventManager(), getResource(), request, getUserLocale(getUser()));
        // The editor page address carries the Windows OS type as a query parameter.
        String osTypeQuery = "?osType=" + RuleGroupConstants.RULE_GROUP_OS.WIN.getValue();
        request.setAttribute("scorRuleGroupPageUrlAttr", "/rulegroups/ViewEditRuleGroup.jsp" + osTypeQuery);
    }

    private void setAppControlWindowsRuleGroupNamesSelectBeanIn(HttpServletRequest request) {
        // Only Windows application-control rule groups owned by the current user are offered, as a
        // sorted list of names.
        List<RuleGroup> ruleGroups = getRuleGroupService().getRuleGroupsOwnedBy(getUser(), RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL, RuleGroupConstants.RULE_GROUP_OS.WIN);
        SelectBeans selectListForGroupNames = RuleGroupUtil.getSortedSelectListOfRuleGroupNameUsing(ruleGroups);
        request.setAttribute("scorSelectListForGroupNames", selectListForGroupNames);
    }

    private void setAppControlWindowsPolicyNamesSelectBeanIn(HttpServletRequest request) {
        // Only editable Windows AWL rule policies are offered as targets.
        List<PolicyObject> pobjects = getPolicyCommonManager().getEditablePolicyObjectsBy(getUser(), Constants.POLICY_FEATURE_TEXT_ENUM.SCOR_AWL.toString(), Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_RULES_WINDOWS.getValue());
        SelectBeans selectBeans = PolicyHelper.createSelectBeanFrom(pobjects);
        request.setAttribute("policyItems", selectBeans);
    }

    public String[] getAppIdsFrom(HttpServletRequest req) {

        String uidString = req.getParameter("appIds");
        // Returns the raw comma-separated ids without parsing; a missing parameter gives an empty
        // array, while an empty string gives an array with one empty string.
        if (uidString != null) {
            return uidString.split(",");
        } else {
            return new String[0];
        }
    }
    
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @ConnectionScope(fromPool = true)
    @License(featureURI = "scor.awl.inventory")
    public Response executeShowMessageDialog(
            final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        // Forwards to the dialog page that asks whether to ignore the message.
        return ActionResponse.forward("SOLIDCORE_META", "/inventory/dropInventoryOfAppsOptionMessageDialogBx.jsp");
    }
    
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @ConnectionScope(fromPool = true)
    @License(featureURI = "scor.awl.inventory")
    public Response saveIgnoreMessageDropInventoryOfAppsOption(final HttpServletRequest request,
            final HttpServletResponse response) throws Exception {
        String ignoreMessage = request.getParameter("ignoreMessage");
        // String.valueOf turns a missing parameter into the text "null", which is stored as the
        // config value.
        getConfigLoader().updateConfigParam(ScorConfig.invAEFDropInventoryOfAppsOptionIgnoreMessage.getName(),
                String.valueOf(ignoreMessage));
        logger.debug("Changed the value of config paramater invAEFDropInventoryOfAppsOptionIgnoreMessage to " + ignoreMessage);
        Result<Boolean> ignoreMessageResult = new Result<Boolean>();
        // Boolean.parseBoolean gives true only for "true" ignoring case, so null or any other text
        // is reported as false.
        ignoreMessageResult.setResult(Boolean.parseBoolean(ignoreMessage));
        Type typeResult = new TypeToken<Result<Boolean>>() {}.getType();
        return prepareResponse(ignoreMessageResult, typeResult);
    }


    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @ConnectionScope(fromPool = true)
    @License(featureURI = "scor.awl.inventory")
    @AuditLogable
    public Response saveRulesInventoryAEFRules(
            final HttpServletRequest request, final HttpServletResponse response) throws SQLException {
        boolean isNewRuleGroup = false;
        // groupID -1 means create a new group with the given name; any other value loads the
        // existing group, and a missing or non-numeric value throws.
        int ruleGroupIdParam = Integer.parseInt(request.getParameter("groupID"));
        String groupData = request.getParameter("groupData");
        RuleGroup ruleGroup = null;
        if (ruleGroupIdParam == -1) {
            isNewRuleGroup = true;
            String groupNameParam = request.getParameter("groupName");
            ruleGroup = RuleGroupUtil.createNewEditableAWLRuleGroupForWindowsWith(groupNameParam);
        } else {
            ruleGroup = getRuleGroupManager().getRuleGroupDetailed(ruleGroupIdParam);
        }
        
        // The save returns the group's id, which is copied onto the object because the policy link
        // and the sync below use it.
        int ruleGroupId = getRuleGroupManager().saveRuleGroup(ruleGroup, groupData, isNewRuleGroup);
        //Need to set rulegroup id to sync rulegroup to policy
        ruleGroup.setId(ruleGroupId);
        
        addRuleGroupWithoutRulesToPolicy(request, ruleGroup);
        // The commit comes after the group and the optional policy link are written and before the
        // asynchronous sync is requested, so the saved data is stored when the sync starts.
        getConnection().commit();
        logger.debug(" Rule group " + ruleGroup + " saved ");
        
        // The sync is requested as an edit for both new and existing groups.
        getRuleGroupManager().syncRuleGroupToPoliciesAsync(ruleGroupId, RuleGroupOperationType.EDIT);
        logger.debug(" Rule group " + ruleGroup + " is synced with policies ");
        writeToAuditLogOnRuleGroupSave(isNewRuleGroup, ruleGroup);
        return ScorBeanResponse.success();
    }

    private void addRuleGroupWithoutRulesToPolicy(HttpServletRequest request, RuleGroup ruleGroup) {
        // The group is attached to a policy only when the flag is "true"; policyId must then be
        // numeric or parseInt throws.
        String addToExistingPolicy = request.getParameter("addToExistingPolicy");
        String policyId = request.getParameter("policyId");
        if ("true".equalsIgnoreCase(addToExistingPolicy)) {
            int polId = Integer.parseInt(policyId);
            logger.debug(" Adding " + ruleGroup  + "rule group information to policy with id " + polId);
            getPolicyCommonManager().addRuleGroupToPolicy(polId, ruleGroup);
        }
    }

    private void writeToAuditLogOnRuleGroupSave(boolean isNewRuleGroup, RuleGroup ruleGroup) {
        // New and existing groups use different audit message keys, both filled with the group
        // type and name.
        if (isNewRuleGroup) {
            writeToAuditLog(true, 2,
                    "scor.inventory.aef.save.newRuleGroup.audit", new Object[]{ruleGroup.getType(), ruleGroup.getGroupName()});
        } else {
            writeToAuditLog(true, 2,
                    "scor.inventory.aef.save.existingRuleGroup.audit", new Object[]{ruleGroup.getType(), ruleGroup.getGroupName()});
        }
        
    }
    
    @License(featureURI = "scor.awl.inventory")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @ConnectionScope(isolationLevel = 1)
    public Response executeShowInventoryOfThrottlingEvent(
            HttpServletRequest request, HttpServletResponse res) throws Exception {
        // The uid is looked up with ServletUtil.find and must parse as a long event id.
        String uid = (String) ServletUtil.find("uid", request);
        long eventId = Long.parseLong(uid);
        Event event = getEventManager().getEventForID(eventId);
        if(event== null)
        {
            throw new ScorException("Event not available for event id : " + eventId, CommonReturnCodes.VALIDATION_FAILURE);
        }
        
        // The window ends at the event's detection time and starts 24 hours earlier.
        Long detectedUtcInMillis = event.getDetectedUTC().getTime();
        String agentGUID = event.getAgentGUID();

        String colNameLastUpdaterTime = "SCOR_HOST_BINARY_ASSOC.BINARY_ADDITION_TIME";
        // Builds an s-expression selecting host-binary associations added inside the window; for
        // an event at 1,000,000,000,000 ms the bounds are newer than 999,913,600,000 and older
        // than 1,000,000,000,000.
        StringBuilder sexpStr = new StringBuilder();
        sexpStr.append("( "
            + "where" + " ( ")
            .append(" and ( ")
            .append("newerThanAbsolute " + colNameLastUpdaterTime + ' ')
            .append(Long.toString(detectedUtcInMillis - 24L * 60 * 60 * 1000))
            .append(" )")
            .append(" ( ")
            .append("olderThanAbsolute " + colNameLastUpdaterTime + ' ')
            .append(Long.toString(detectedUtcInMillis))
            .append(')')
            .append(" )")
            .append(" ) ");
        
        // The s-expression is converted to the client condition XML that the filter pages use.
        String conditionXML = QueryUtil.convertSexpToClientXml(sexpStr.toString(), StringUtils.EMPTY);
        logger.debug(conditionXML);
        // The XML is URL-encoded and forwarded with the binary view and the single-system page
        // source, so the dashboard handler saves it as that system's filter before redirecting.
        String url = "currentTab=InventorySystemsTab&conditionXML=" + URLEncoder.encode(conditionXML) + '&'
                        + "shouldDoIt" + "=true" + '&'
                        + "invViewType" + '=' + "invBinaryView" + '&'
                        + "invPageSource" + '=' + "invPageSourceAppSystem" + '&'
                        + "agentGuid" + '=' + agentGUID + '&'
                        + "uid" + '=' + eventId;
        return new Forward("SOLIDCORE_META", "/updateInvAdvFilterCriteriaForDashboards.do?" + url);
    }
    

    @Override
    protected <T> ListDataSource<T> getDS(String dsAttr) {
        // Attribute names are compared ignoring case; only the events and host-binary detail data
        // sources are known, and any other name throws RuntimeException.
        if (dsAttr.equalsIgnoreCase("scor-events-datasource")) {
            return (ListDataSource<T>)getEventsDs();
        }    
        else if (dsAttr.equalsIgnoreCase("scorInventoryHostBinaryDetailsDS")) {
            return (ListDataSource<T>)getInventoryHostBinaryPropertiesDS();
        }    
        throw new RuntimeException("Method should return the specified DS ");
    }

    /*
     * Returns the cell renderer for the specified given attribute
     * 
     *   @param crAttr
     *   The name of an attribute in the user session which 
     *   represents an instance of a TableCellRenderer
     *   @return TableCellRenderer the instance of TableCellRenderer
     *   that must be used
     */
    protected TableCellRenderer getCR(String crAttr) {
        // Only the host-binary detail renderer is known; any other name throws RuntimeException.
        if (crAttr.equalsIgnoreCase("scorInventoryHostBinaryDetailsCR")) {
            return getHostBinaryDetailAssocCR();
        }
        throw new RuntimeException("Method should return the specified CR ");
    }
    
    public String getAgentGUID(String UID){
        // The UID must be a numeric system id; it is resolved to the system and its agent GUID
        // returned.
        Integer systemAutoId = Integer.valueOf(UID);    
        return getInventoryManager().getSystem(systemAutoId).getAgentGuid(); 
    }


    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }


    public void setInventoryManager(InventoryManager inventoryManager) {
        this.inventoryManager = inventoryManager;
    }
    
    public InventoryBinaryDS getInventoryBinaryDS() {
        return inventoryBinaryDS;
    }

    public void setInventoryBinaryDS(InventoryBinaryDS inventoryBinaryDS) {
        this.inventoryBinaryDS = inventoryBinaryDS;
    }

    public InventoryHostBinaryPropertiesDS getInventoryHostBinaryPropertiesDS() {
        return inventoryHostBinaryPropertiesDS;
    }


    public void setInventoryHostBinaryPropertiesDS(
            InventoryHostBinaryPropertiesDS inventoryHostBinaryPropertiesDS) {
        this.inventoryHostBinaryPropertiesDS = inventoryHostBinaryPropertiesDS;
    }


    public TabStripInfo getTabs() {
        return tabs;
    }


    public void setTabs(TabStripInfo tabs) {
        this.tabs = tabs;
    }


    public TableRegistry getTableRegistry() {
        return tableRegistry;
    }


    public void setTableRegistry(TableRegistry tableRegistry) {
        this.tableRegistry = tableRegistry;
    }


    public TableService getTableService() {
        return tableService;
    }


    public void setTableService(TableService tableService) {
        this.tableService = tableService;
    }

    public InventorySystemDS getInventorySystemDS() {
        return inventorySystemDS;
    }

    public void setInventorySystemDS(InventorySystemDS inventorySystemDS) {
        this.inventorySystemDS = inventorySystemDS;
    }

    public InventorySavedSearchManager getInvSavedSearchesMgr() {
        return invSavedSearchesMgr;
    }

    public void setInvSavedSearchesMgr(
            InventorySavedSearchManager invSavedSearchesMgr) {
        this.invSavedSearchesMgr = invSavedSearchesMgr;
    }

    public Resource getEpoResource() {
        return epoResource;
    }

    public void setEpoResource(Resource epoResource) {
        this.epoResource = epoResource;
    }

    public InventoryApplicationDetailPageDA getInventoryApplicationDetailPageDA() {
        return inventoryApplicationDetailPageDA;
    }

    public void setInventoryApplicationDetailPageDA(
            InventoryApplicationDetailPageDA inventoryApplicationDetailPageDA) {
        this.inventoryApplicationDetailPageDA = inventoryApplicationDetailPageDA;
    }
    
    public InventoryBinaryDetailPAgePropDA getInventoryBinaryDetailPAgePropDA() {
        return inventoryBinaryDetailPAgePropDA;
    }

    public void setInventoryBinaryDetailPAgePropDA(
            InventoryBinaryDetailPAgePropDA inventoryBinaryDetailPAgePropDA) {
        this.inventoryBinaryDetailPAgePropDA = inventoryBinaryDetailPAgePropDA;
    }

    public InventoryBinaryDS getSingleSystemBinaryDS() {
        return singleSystemBinaryDS;
    }

    public void setSingleSystemBinaryDS(InventoryBinaryDS singleSystemBinaryDS) {
        this.singleSystemBinaryDS = singleSystemBinaryDS;
    }

    public InventoryBinaryCR getInventoryBinaryCR() {
        return inventoryBinaryCR;
    }

    public void setInventoryBinaryCR(InventoryBinaryCR inventoryBinaryCR) {
        this.inventoryBinaryCR = inventoryBinaryCR;
    }

    public InventorySystemCR getInventorySystemCR() {
        return inventorySystemCR;
    }

    public void setInventorySystemCR(InventorySystemCR inventorySystemCR) {
        this.inventorySystemCR = inventorySystemCR;
    }

    public EventDS getEventsDs() {
        return eventsDs;
    }

    public void setEventsDs(EventDS eventsDs) {
        this.eventsDs = eventsDs;
    }
    
    /**
     * Allows the trust-level change only for users with inventory edit permission and root-level
     * access, the same test setUserRoleIn uses for isUserAdmin.
     */
    public boolean authorizechangeEnterpriseTrustLevelFromSystemInventory(HttpServletRequest req) throws URISyntaxException, SQLException, EpoValidateException {
        return ScorPermissionValidationHelper.isUserAllowedToEditInventory(getUser())  && getAccessValidationService().isRootLevelAccess(getUser());
    }
    
    /**
     * Same check for the application-page variant of the trust-level change.
     */
    public boolean authorizechangeEnterpriseTrustLevel(HttpServletRequest req) throws URISyntaxException, SQLException, EpoValidateException {
        return ScorPermissionValidationHelper.isUserAllowedToEditInventory(getUser())  && getAccessValidationService().isRootLevelAccess(getUser());
    }
    
    public void setHostCommandHandler(HostCommandHandler hostCommandHandler) {
        this.hostCommandHandler = hostCommandHandler;
    }

    public HostCommandHandler getHostCommandHandler() {
        return hostCommandHandler;
    }
    
    @Override
    public AccessValidationService getAccessValidationService() {
        return accessValidationService;
    }

    public void setAccessValidationService(
            AccessValidationService accessValidationService) {
        this.accessValidationService = accessValidationService;
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public void setJobManager(JobManager jobManager) {
        this.jobManager = jobManager;
    }

    public void setPolicyCommonManager(PolicyCommonManager policyCommonManager) {
        this.policyCommonManager = policyCommonManager;
    }
    
    public PolicyCommonManager getPolicyCommonManager() {
        return policyCommonManager;
    }

    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
        this.ruleGroupManager = ruleGroupManager;
    }
    
    public RuleGroupManager getRuleGroupManager() {
        return ruleGroupManager;
    }
    public void setRuleGroupFactory(RuleGroupFactory ruleGroupFactory) {
        this.ruleGroupFactory = ruleGroupFactory;
    }
    
    public RuleGroupFactory getRuleGroupFactory() {
        return ruleGroupFactory;
    }


    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }
    
    public EventManager getEventManager() {
        return eventManager;
    }

    public RuleGroupService getRuleGroupService() {
        return ruleGroupService;
    }
    public void setRuleGroupService(RuleGroupService ruleGroupService) {
        this.ruleGroupService = ruleGroupService;
    }

    public void setHostBinaryDetailAssocCR(InventoryHostBinaryDetailAssocCR hostBinaryDetailAssocCR) {
        this.hostBinaryDetailAssocCR = hostBinaryDetailAssocCR;
    }

    public InventoryHostBinaryDetailAssocCR getHostBinaryDetailAssocCR() {
        return hostBinaryDetailAssocCR;
    }
    
    public InventoryBinaryManager getInventoryBinaryManager() {
        return inventoryBinaryManager;
    }

    public void setInventoryBinaryManager(
            InventoryBinaryManager inventoryBinaryManager) {
        this.inventoryBinaryManager = inventoryBinaryManager;
    }

	public ReputationManager getReputationManager() {
		return reputationManager;
	}

	public void setReputationManager(ReputationManager reputationManager) {
		this.reputationManager = reputationManager;
	}

	public CertificateManager getCertificateManager() {
		return certificateManager;
	}

	public void setCertificateManager(CertificateManager certificateManager) {
		this.certificateManager = certificateManager;
	}
}
