/*
 * Serves the publisher-certificate screens: each execute method reads request parameters, calls
 * the injected PublisherManager, and either forwards to a JSP or returns a typed Result or a
 * message response. The list screens keep a PublisherDS in the user's attributes, set it up once
 * and clear its filter on every visit. Methods that change data write an audit entry after the
 * manager call returns and report a result category with their message. Several handlers take the
 * IDs from getUIDList and act only on the first one.
 */
package com.zenrivio.scor.publisher.action;

import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.MessageType;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.common.log.AuditLogable;
import com.zenrivio.scor.common.vo.CheckAssignmentVO;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.publisher.PublisherConstants;
import com.zenrivio.scor.publisher.datasource.PublisherDS;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherManager;
import com.zenrivio.scor.publisher.manager.PublisherUtil;
import com.zenrivio.scor.publisher.ui.cr.PublisherCR;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;
import com.zenrivio.scor.publisher.ui.vo.PublishersVO;
import com.zenrivio.scor.reposcan.vo.ExtractCertVO;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class PublisherActions extends ScorAction {
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Injected collaborators; publisherDS is the datasource handed to a user the first time a list
     * screen is shown.
     */
    private DisplayAdapter publisherDA = null;
    private PublisherDS publisherDS = null;
    private PublisherManager publisherManager;

    public DisplayAdapter getPublisherDA() {
        return publisherDA;
    }

    public void setPublisherDA(DisplayAdapter certDa) {
        this.publisherDA = certDa;
    }

    public PublisherDS getPublisherDS() {
        return publisherDS;
    }

    public void setPublisherDS(PublisherDS publisherDatasource) {
        publisherDS = publisherDatasource;
    }

    public PublisherManager getPublisherManager(){
        return this.publisherManager;
    }

    public void setPublisherManager(PublisherManager publisherManager){
        this.publisherManager = publisherManager;
    }

    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor.awl.publisher")
    public Response executeShowPublishers(HttpServletRequest req, HttpServletResponse res) {
        OrionUser user = getUser();

        // Reused from the user's attributes when present; only a newly taken datasource gets the
        // locale, resource and user, so these keep their first values while the attribute stays
        // set.
        PublisherDS pds = (PublisherDS) user.getAttribute(PublisherConstants.PUBLISHER_DATASOURCE_ATTR);
        if (pds == null) {
            logger.debug("Setting datasource attribute in User scope");
            pds = getPublisherDS();
            pds.setLocale(getUserLocale(user));
            pds.setResource(getResource());
            pds.setUser(user);
        }
        // Cleared on every visit, so a filter from an earlier visit does not carry over; the cell
        // renderer is replaced each time as well.
        pds.setFilter("");
        user.setAttribute(PublisherConstants.PUBLISHER_DATASOURCE_ATTR, pds);
        user.setAttribute(PublisherConstants.PUBLISHER_CELL_RENDR_ATTR, new PublisherCR());
        return new Forward("SOLIDCORE_META", PublisherConstants.PUBLISHER_MANAGE_JSP);
    }

    @ConnectionScope
    public Response executeShowUserDefinedGroups(HttpServletRequest req, HttpServletResponse res){
        SelectBeans selectBeans = getPublisherManager().getUserDefinedGroupsForAWL();
        req.setAttribute(PublisherConstants.USER_DEFINED_GROUPS, selectBeans);
        return new Forward("SOLIDCORE_META", PublisherConstants.USER_DEFINED_GROUPS_JSP);
    }

    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response executeShowUploadUI(HttpServletRequest req, HttpServletResponse res) {
        req.setAttribute(PublisherConstants.SCOR_UPLOAD_CERT_HELP_URL_ATTR,"mcc_mac_810/source/pageref/ref_upload_cert.html");
        return new Forward("SOLIDCORE_META", PublisherConstants.PUBLISHER_UPLOAD_JSP);
    }

    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response executeShowExtractUI(HttpServletRequest req, HttpServletResponse res) {
        req.setAttribute(PublisherConstants.SCOR_EXTRACT_PUB_HELP_PATH_ATTR,"mcc_mac_810/source/pageref/ref_extract_cert.html");
        return new Forward("SOLIDCORE_META", PublisherConstants.PUBLISHER_EXTRACT_JSP);
    }

    public Response executeShowPublisherSearchDialog(HttpServletRequest req, HttpServletResponse res) {
        OrionUser user = getUser();
        // Stored under its own attribute name; otherwise it is set up the same way as in
        // executeShowPublishers.
        PublisherDS dialogDS = (PublisherDS) user.getAttribute(PublisherConstants.PUB_DIALOG_DATASOURCE_ATTR);
        if (dialogDS == null) {
            logger.debug("Setting datasource attribute in User scope");
            dialogDS = getPublisherDS();
            dialogDS.setLocale(getUserLocale(user));
            dialogDS.setResource(getResource());
            dialogDS.setUser(user);
        }
        dialogDS.setFilter("");
        user.setAttribute(PublisherConstants.PUB_DIALOG_DATASOURCE_ATTR, dialogDS);
        user.setAttribute(PublisherConstants.PUB_DIALOG_CELL_RENDR_ATTR, new PublisherCR());
        return new Forward("SOLIDCORE_META", PublisherConstants.PUBLISHER_SEARCH_JSP);
    }

    @ConnectionScope
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response executeCheckPublisherAssignments(HttpServletRequest req, HttpServletResponse res) {
        // Only the first selected ID is checked, so the request must carry at least one; the Gson
        // type token keeps the generic Result<CheckAssignmentVO> type, which a plain class literal
        // would lose to erasure.
        String[] pubIds = getUIDList(req);
        String pubId = pubIds[0];
        final Result<CheckAssignmentVO> checkUsageResult = new Result<CheckAssignmentVO>();

        checkUsageResult.setResult(checkPublisherAssignments(PublisherUtil.parsePublisherId(pubId)));
        Type resultType = new TypeToken<Result<CheckAssignmentVO>>() {
        }.getType();

        return prepareResponse(checkUsageResult, resultType);
    }

    @ConnectionScope
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    @AuditLogable
    public Response executeUpdatePublisher(HttpServletRequest req, HttpServletResponse res) {
        String msgKey = PublisherConstants.PUBLISHER_EDIT_SUCCESS;
        MessageType msgType = MessageType.PLAIN;
        ResultCategory category = ResultCategory.NO_CHANGE;

        String[] pubIds = getUIDList(req);
        String pubId = pubIds[0];

        String frdName = req.getParameter(PublisherConstants.PUBLISHER_FRD_NAME);

        // A missing name becomes empty and a present one is trimmed, so a name of spaces alone
        // counts as blank.
        if (null == frdName) {
            frdName = "";
        } else {
            frdName = frdName.trim();
        }

        /* Validate the input parameters */
        Publisher pub = getPublisherManager().findPublisher(PublisherUtil.parsePublisherId(pubId));
        // A blank name leaves the publisher untouched and the category at NO_CHANGE, yet the
        // success key is still returned; only a saved change is audited.
        if (!(null == frdName || frdName.trim().isEmpty())) {
            pub.setFriendlyName(frdName);

            getPublisherManager().savePublisher(pub);
            category = ResultCategory.UPDATE_OCCURRED;
            // write audit
            writeToAuditLog(true, 2,
                    PublisherConstants.AUDIT_UPDATE_MSG, new Object[]{pub.getIssuedTo()});

        } else {
            logger.warn("Friendly Name : " + frdName + " is found invalid in update");
        }
        return createResponse(msgKey, msgType, category);

    }

    @ConnectionScope
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    @AuditLogable
    public Response executeRemovePublisher(HttpServletRequest req, HttpServletResponse res) {
        String[] publisherIds = getUIDList(req);
        String messageKey = PublisherConstants.PUBLISHER_REMOVE_SUCCESS;
        MessageType msgType = MessageType.PLAIN;
        ResultCategory category = ResultCategory.DELETE_OCCURRED;

        String pubId = publisherIds[0];
        // The manager returns the removed publisher, whose issued-to and issued-by values fill the
        // audit message; DELETE_OCCURRED is set up front because no branch here skips the removal.
        Publisher publisher = getPublisherManager().findAndRemovePublisher(PublisherUtil.parsePublisherId(pubId));

        writeToAuditLog(true, 2,
                PublisherConstants.AUDIT_REMOVE_MSG, new Object[]{publisher.getIssuedTo(), publisher.getIssuedBy()});
        return createResponse(messageKey, msgType, category);

    }

    @ConnectionScope
    @ScorActionResponse(responseType = Forward.class)
    @AuditLogable
    public Response executeEditPublisher(HttpServletRequest req, HttpServletResponse res) {
        String[] publisherIds = getUIDList(req);
        String pubId = publisherIds[0];
        Publisher publisher = getPublisherManager().findPublisher(PublisherUtil.parsePublisherId(pubId));
        // The current friendly name goes to the edit page as a request attribute.
        req.setAttribute(PublisherConstants.PUBLISHER_FRD_NAME_ATTR, publisher.getFriendlyName());
        return new Forward("SOLIDCORE_META", PublisherConstants.PUBLISHER_EDIT_JSP);
    }

    /**
     * Gathers the rule group names and policy names that reference the publisher;
     * CheckAssignmentVO takes the policies first, then the rule groups.
     */
    private CheckAssignmentVO checkPublisherAssignments(int publisherId) {
        List<String> ruleGrpNames = getPublisherManager().getRuleGroupUsage(publisherId);
        List<String> policyNames = getPublisherManager().getPolicyUsage(publisherId);
        return new CheckAssignmentVO(policyNames, ruleGrpNames);
    }

    @ConnectionScope
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response executeLoadSelectedPublishers(HttpServletRequest req, HttpServletResponse res) {
        List<PublisherUnitVO> pubList = new ArrayList<PublisherUnitVO>();
        String selectedIds = getRequestParameter(req, PublisherConstants.PUBLISHER_ID_CRITERIA);
        String existingIds = getRequestParameter(req, PublisherConstants.PUBLISHER_ID_EXISTING);
        String isUpdater = getRequestParameter(req, PublisherConstants.PUBLISHER_ID_UPDATER);
        String updaterLabel = getRequestParameter(req, PublisherConstants.PUBLISHER_ID_UPDATER_LABEL);

        String[] emptyArray = new String[0];
        // Null or empty parameters become an empty array rather than being split, so a missing
        // list selects nothing.
        String[] selectedIdsArray = CommonUtilities.isNullOrEmpty(selectedIds) ?
                emptyArray : selectedIds.split(PublisherConstants.BINARY_NAME_SEPARATOR);
        String[] existingIdsArray = CommonUtilities.isNullOrEmpty(existingIds) ?
                emptyArray : existingIds.split(PublisherConstants.BINARY_NAME_SEPARATOR);

        // Example: PUBLISHER_ID "12_ckbox,15_ckbox" with PUBLISHER_EXISTING "12, 20" yields units
        // for 12 and 15, with 12 marked as added. IDs the manager cannot resolve are logged and
        // dropped, and the updater flag and label are passed through as read.
        for (String pubId : selectedIdsArray) {
            if (pubId != null && !pubId.trim().isEmpty()) {
                // strip the checkbox suffix from the UI element id
                pubId = pubId.replace("_ckbox", "");
                PublisherUnitVO pubUnit = getPublisherManager().getPublisherUnitVO(pubId, isUpdater, updaterLabel);
                if (null == pubUnit) {
                    logger.warn("No publisher found for the ID: " + pubId);
                } else {
                    // Existing entries are trimmed before comparison, but the selected ID is
                    // compared as it stands once the suffix is removed.
                    if(containsItem(pubId, existingIdsArray)) {
                        pubUnit.setAdded(true);
                    }
                    pubList.add(pubUnit);
                }
            } else {
                logger.warn("Invalid publisher ID: " + pubId + "It will be ignored.");
            }
        }

        PublishersVO publisherVO = new PublishersVO(pubList);
        Result<PublishersVO> resultObj = new Result<PublishersVO>();
        resultObj.setResult(publisherVO);
        Type resType = new TypeToken<Result<PublishersVO>>() {
        }.getType();
        return prepareResponse(resultObj, resType);
    }

    /**
     * Linear search that skips null entries and stops at the first trimmed match; an empty array
     * gives false.
     */
    private static boolean containsItem(String compare, String[] array) {
        boolean isExist = false;

        for(String item : array) {
            if(null != item) {
                item = item.trim();
                if (item.equals(compare)) {
                    isExist = true;
                    break;
                }
            }
        }

        return isExist;
    }

    @ConnectionScope
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @AuditLogable
    public Response executeUploadCertificate(HttpServletRequest req, HttpServletResponse res){
        // The manager reads the upload from the request and returns the stored publisher, which is
        // audited and then converted to a unit VO for the response.
        final Publisher publisher = getPublisherManager().uploadCertificate(req);
        writeToAuditLog(true, 2,
                PublisherConstants.AUDIT_UPLOAD_MSG, new Object[]{publisher.getIssuedTo()});

        PublisherUnitVO pubVo = getPublisherManager().getPublisherUnitVO(publisher);
        Result<PublisherUnitVO> ret = new Result<PublisherUnitVO>();
        ret.setResult(pubVo);
        return prepareResponse(ret, new TypeToken<Result<PublisherUnitVO>>() {
        }.getType());
    }

    @ConnectionScope
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    public Response executeAddToRuleGroup(HttpServletRequest req, HttpServletResponse res){
        String msgKey = 	PublisherConstants.ADD_TO_RULE_GROUP_SUCCESS;
        MessageType msgType = MessageType.PLAIN;
        ResultCategory resultCategory = ResultCategory.NO_CHANGE;
        String groupName = req.getParameter(PublisherConstants.USER_GROUPS_NAME);
        String[] selectedPublisherIDs = getUIDList(req);
        boolean undoNeeded = false;
        // With no selection the manager is not called and the invalid-selection key is returned.
        // Otherwise the manager's boolean decides whether UPDATE_OCCURRED is reported, and the
        // group name is passed as read, even when absent.
        if(selectedPublisherIDs.length == 0){
            msgKey = PublisherConstants.ADD_TO_RULE_GROUP_INVALID_PARAM;
        } else {
            undoNeeded = getPublisherManager().addToRuleGroup(groupName, Arrays.asList(selectedPublisherIDs));
            if(undoNeeded){
                resultCategory = ResultCategory.UPDATE_OCCURRED;
            }
        }
        return createResponse(msgKey, msgType, resultCategory);
    }


    @ConnectionScope
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @AuditLogable
    public Response executeExtractPublisher(HttpServletRequest req, HttpServletResponse res) {

        final Result<ExtractCertVO> extCertResult = new Result<ExtractCertVO>();
        Type typeCert = new TypeToken<Result<ExtractCertVO>>() {
        }.getType();
        String binaryPath = req.getParameter("BINARY_PATH");
        // A missing or empty binary path returns at once with an error code and no result, so
        // nothing is extracted or audited.
        if (binaryPath == null || binaryPath.isEmpty()) {
            extCertResult.setReturnCode(ScorReturnCodes.PUBLISHER_ERROR_EMPTY_BINARY_PATH);
            return prepareResponse(extCertResult, typeCert);
        }
        // Domain, user and password go to the manager as read; the audit records the value from
        // getCertUploaded together with the binary path.
        String domainName = req.getParameter("DOMAIN");
        String userName = req.getParameter("USER");
        String pwdTxt = req.getParameter("PWD");
        final ExtractCertVO extractVO = getPublisherManager()
                .extractCertificates(binaryPath, domainName, userName, pwdTxt);
        writeToAuditLog(true, 2,
                PublisherConstants.AUDIT_EXTRACT_MSG, new Object[]{extractVO.getCertUploaded(), binaryPath});
        extCertResult.setResult(extractVO);
        return prepareResponse(extCertResult, typeCert);

    }

    /**
     * Grants access only when all three checks pass, in order: the policy feature license,
     * rule-group edit rights for application control, and rights to edit publisher rules.
     * Evaluation stops at the first false, and any exception is logged and denies access.
     */
    public boolean authorizeAppControlRuleGroupPublishersEditAction(HttpServletRequest request)
    {
        boolean bAllowed = false;
        try {
            bAllowed = getLicenseManager().isSupported("scor.awl.policy")
                    && ScorPermissionValidationHelper.isAuthorizedToEditRuleGroupOfType(getUser(), RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL)
                    && ScorPermissionValidationHelper.isUserAllowedToEditRuleGroupPublisherRules(getUser());
        } catch(Exception e) {
            logger.error("Error authorizing PolicyGroupsAction", e);
            bAllowed = false;
        }

        return bAllowed;
    }

}
