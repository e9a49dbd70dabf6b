/*
 * Handles the web actions for installer records. These cover showing the list and a search dialog,
 * adding, renaming and removing installers, loading selected installers, checking where an
 * installer's checksum is used, and adding installers to a rule group. Each action reads request
 * parameters or selected IDs and hands storage work to the injected InstallerManager or
 * RuleGroupService. It answers with a JSP forward, an async message response or a JSON bean built
 * by prepareResponse. Changes that succeed are written to the audit log with keys from
 * InstallerConstants. The two list views keep a configured InstallerDS and a new InstallerCR in
 * the user's attributes.
 */
package com.zenrivio.scor.installer.action;

import com.google.gson.Gson;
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
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.common.log.AuditLogable;
import com.zenrivio.scor.common.vo.CheckAssignmentVO;
import com.zenrivio.scor.installer.InstallerConstants;
import com.zenrivio.scor.installer.datasource.InstallerDS;
import com.zenrivio.scor.installer.db.model.Installer;
import com.zenrivio.scor.installer.manager.InstallerManager;
import com.zenrivio.scor.installer.manager.InstallerUtil;
import com.zenrivio.scor.installer.ui.cr.InstallerCR;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.installer.ui.vo.InstallersVO;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.publisher.manager.PublisherUtil;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Action methods are named executeX. Their annotations declare the response type and, where
 * present, the license feature, connection scope and audit logging.
 */
public class InstallerActions extends ScorAction {
    // Logger
    private static final Logger logger = Logger.getLogger(InstallerActions.class);

    private DisplayAdapter installerDA = null;
    private InstallerDS installerDS = null;
    /**
     * Set through setInstallerManager and reached through getInstallerManager by each action that
     * reads or changes installers.
     */
    private InstallerManager installerManager;
    
    private RuleGroupService ruleGroupService;

    public DisplayAdapter getInstallerDA() {
        return installerDA;
    }

    public void setInstallerDA(DisplayAdapter appDisplayAdapter) {
        this.installerDA = appDisplayAdapter;
    }

    public InstallerDS getInstallerDS() {
        return installerDS;
    }

    public void setInstallerDS(InstallerDS installerDS) {
        this.installerDS = installerDS;
    }

    public InstallerManager getInstallerManager() {
        return this.installerManager;
    }

    public void setInstallerManager(InstallerManager installerManager) {
        this.installerManager = installerManager;
    }

    /**
     * Reuses the datasource already in the user's scope. Only on the first visit is the injected
     * InstallerDS given the user's locale, resource and user before it is stored.
     */
    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor.awl.application")
    public Response executeShowInstallers(HttpServletRequest req, HttpServletResponse res) {
        OrionUser user = getUser();

        //Retrieve Application Datasource from user scope
        InstallerDS ads = (InstallerDS) user.getAttribute(InstallerConstants.APPS_DATASOURCE_ATTR);

        if (ads == null) {
            //Place datasource class implementation to user scope
            logger.debug("Setting datasource attribute in User scope");
            ads = getInstallerDS();
            //Set user specific information
            ads.setLocale(getUserLocale(user));
            ads.setResource(getResource());
            ads.setUser(getUser());
        }
        // Cleared on every visit, including reuse, so a filter left from an earlier search does
        // not narrow the list shown now.
        ads.setFilter("");
        user.setAttribute(InstallerConstants.APPS_DATASOURCE_ATTR, ads);

        // A new cell renderer replaces any earlier one each time the page is shown.
        user.setAttribute(InstallerConstants.APPS_CELL_RENDR_ATTR, new InstallerCR());
        return new Forward("SOLIDCORE_META", InstallerConstants.APPS_MANAGE_JSP);
    }

    @ConnectionScope
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    @AuditLogable
    public Response executeRemoveInstaller(HttpServletRequest req, HttpServletResponse res) {
        String[] installerIds = getUIDList(req);
        String messageKey = InstallerConstants.INSTALLER_REMOVE_SUCCESS;
        MessageType msgType = MessageType.PLAIN;
        // DELETE_OCCURRED is reported whenever findAndRemoveInstaller returns.
        ResultCategory category = ResultCategory.DELETE_OCCURRED;

        AsyncUIActionMessageResponse response = null;
        // Only the first selected ID is used; any further selections are ignored.
        String installerId = installerIds[0];
        Installer app = getInstallerManager().findAndRemoveInstaller(
                InstallerUtil.parseInstallerId(installerId));
        // Logged after removal, using the name and vendor of the installer object the manager
        // returned.
        writeToAuditLog(true, 2,
                InstallerConstants.AUDIT_REMOVE_MSG, new Object[] {app.getAppName(), app.getVendor()});
        response = createResponse(messageKey, msgType, category);
        return response;
    }

    @ConnectionScope
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    @AuditLogable
    public Response executeAddInstaller(HttpServletRequest req, HttpServletResponse res) {
        String data = req.getParameter(InstallerConstants.APP_JSON_CRIT);
        Gson gson = new Gson();
        Result<String> resultObj = new Result<String>();
        
        // Parses the JSON from the app parameter into an InstallerUnitVO. InstallerUtil turns it
        // into the Installer entity that is then added.
        InstallerUnitVO appVo = gson.fromJson(data, InstallerUnitVO.class);
        Installer app = InstallerUtil.createInstaller(appVo);
        // The audit entry below is written only after addInstaller returns.
        getInstallerManager().addInstaller(app);

        writeToAuditLog(true, 2,
                InstallerConstants.AUDIT_ADD_MSG, new Object[] {app.getAppName(), app.getVendor()});
        
        // The anonymous TypeToken subclass keeps the generic Result<String> type that erasure
        // would drop, so prepareResponse can serialize it. resultObj goes back with no result set.
        Type resType = new TypeToken<Result<String>>(){}.getType();

        return prepareResponse(resultObj, resType);
    }

    @ConnectionScope
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    @AuditLogable
    public Response executeUpdateInstaller(HttpServletRequest req, HttpServletResponse res) {
        String[] appIds = getUIDList(req);
        String appId = appIds[0];
        // Trims the first selected ID and turns null into an empty string before parsing.
        appId = (appId == null) ? "" : appId.trim();
        
        String prodName = getRequestParameter(req, InstallerConstants.APP_PROD_NAME);
        String msgKey = InstallerConstants.INSTALLER_EDIT_SUCCESS;
        MessageType msgType = MessageType.PLAIN;
        ResultCategory category = ResultCategory.NO_CHANGE;

        AsyncUIActionMessageResponse response = null;
        Installer app = getInstallerManager().findInstaller(
                InstallerUtil.parseInstallerId(appId));
        // Captured before setAppName so the audit entry can record both names. For example,
        // renaming 'Editor' to 'Editor Pro' logs {Editor, Editor Pro, vendor}.
        String oldName = app.getAppName();
        // A null or blank name only logs a warning. Nothing is saved, and the response keeps the
        // edit-success key with NO_CHANGE as its category.
        if (prodName == null || prodName.trim().isEmpty()) {
            logger.warn("Product Name : "+ prodName + " is found invalid in update");
        } else {
            app.setAppName(prodName);
            getInstallerManager().saveInstaller(app);
            category = ResultCategory.UPDATE_OCCURRED;
            writeToAuditLog(true, 2,
                    InstallerConstants.AUDIT_UPDATE_MSG, new Object[] {oldName, app.getAppName(), app.getVendor()});
        }
        response = createResponse(msgKey, msgType, category);
        return response;
    }

    /**
     * Mirrors executeShowInstallers but uses the dialog attribute keys and forwards to the search
     * page. The dialog's datasource and renderer are therefore stored apart from the main list's.
     */
    public Response executeShowInstallerSearchDialog(HttpServletRequest req, HttpServletResponse res) {
        OrionUser user = getUser();

        //Retrieve Application Datasource from user scope
        InstallerDS ads = (InstallerDS) user.getAttribute(InstallerConstants.APPS_DIALOG_DATASOURCE_ATTR);

        if (ads == null) {
            //Place datasource class implementation to user scope
            logger.debug("Setting datasource attribute in User scope");
            ads = getInstallerDS();
            //Set user specific information
            ads.setLocale(getUserLocale(user));
            ads.setResource(getResource());
            ads.setUser(getUser());
        }
        ads.setFilter("");
        user.setAttribute(InstallerConstants.APPS_DIALOG_DATASOURCE_ATTR, ads);

        user.setAttribute(InstallerConstants.APPS_DIALOG_CELL_RENDR_ATTR, new InstallerCR());
        return new Forward("SOLIDCORE_META", InstallerConstants.APPS_SEARCH_JSP);
    }

    @ConnectionScope
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response executeLoadSelectedInstallers(HttpServletRequest req, HttpServletResponse res) {

        String idsToAdd = req.getParameter(InstallerConstants.APP_ID_CRIT);
        // Splits the ID list on commas; null or empty input yields no IDs.
        String[] idsToAddArray = (CommonUtilities.isNullOrEmpty(idsToAdd))? 
                new String[0] : idsToAdd.split(",");
        List<Integer> appIdList = new ArrayList<Integer>();
        for(String appIdStr : idsToAddArray) {
            try{
                // Strips the checkbox suffix, then skips with a warning any entry that still isn't
                // an integer. For example, '12_ckbox,abc,7' gives [12, 7]. ' 7' with a leading
                // space is also skipped, because parseInt does not trim.
                appIdStr = appIdStr.replace("_ckbox", "");
                appIdList.add(Integer.parseInt(appIdStr));
            } catch(NumberFormatException ex) {
                logger.warn("Invalid installer ID : " + appIdStr + 
                        " found while adding app to the policy/rulegroup", ex);
            }
        }
        String tagValue = getRequestParameter(req, InstallerConstants.APP_TAG);

        Result<InstallersVO> resultObj = new Result<InstallersVO>();
        // Passes the parsed IDs and the APP_TAG value to the manager, which builds the
        // InstallersVO returned as JSON.
        InstallersVO installersVO = getInstallerManager().getSelectedInstallers(appIdList, tagValue);
        resultObj.setResult(installersVO);
        
        Type resType = new TypeToken<Result<InstallersVO>>(){}.getType();

        return prepareResponse(resultObj, resType);
    }

    @ConnectionScope
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response executeCheckInstallerAssignments(HttpServletRequest req, HttpServletResponse res) {

        String[] installerIds = getUIDList(req);
        String installerId = installerIds[0];
        Installer app = getInstallerManager().findInstaller(
                InstallerUtil.parseInstallerId(installerId));
        // Usage is looked up by the installer's checksum, not by its ID.
        String checksum = app.getChecksum();
        
        Result<CheckAssignmentVO> checkUsageResult = new Result<CheckAssignmentVO>();
        checkUsageResult.setResult(this.checkAppAssignments(checksum));
        Type resultType = new TypeToken<Result<CheckAssignmentVO>>(){}.getType();
        
        return prepareResponse(checkUsageResult, resultType);
    }

    /**
     * Runs two manager queries on the checksum. CheckAssignmentVO takes policy names first and
     * rule group names second.
     */
    private CheckAssignmentVO checkAppAssignments(String appCheckSum) {
        List<String> ruleGrpNames = getInstallerManager().getRuleGroupUsage(appCheckSum);
        List<String> policyNames = getInstallerManager().getPolicyUsage(appCheckSum);
        return new CheckAssignmentVO(policyNames, ruleGrpNames);
    }

    @ScorActionResponse(responseType = ScorBeanResponse.class, errorPageType=1)
    public Response executeShowAddInstallerUI(HttpServletRequest req, HttpServletResponse res) {
        // Sets a relative help page path for the add-installer JSP to read.
        req.setAttribute(InstallerConstants.SCOR_ADD_INSTALLER_HELP_URL_ATTR, 
                "mcc_mac_810/source/pageref/ref_add_installer.html");
        return new Forward("SOLIDCORE_META", InstallerConstants.APPS_ADD_JSP);
    }

    @ConnectionScope
    @ScorActionResponse(responseType = AsyncUIActionMessageResponse.class)
    public Response executeAddToRuleGroup(HttpServletRequest req, HttpServletResponse res) {
        String msgKey = InstallerConstants.ADD_TO_RULE_GROUP_SUCCESS;
        MessageType msgType = MessageType.PLAIN;
        ResultCategory resultCategory = ResultCategory.NO_CHANGE;
        String groupName = req.getParameter(InstallerConstants.USER_GROUPS_NAME);
        String []selectedAppIds = getUIDList(req);;
        
        // An empty selection skips the manager and returns the invalid-selection key. If
        // addToRuleGroup returns false, the success key stays but the category is NO_CHANGE.
        if (selectedAppIds.length == 0) {
            msgKey = InstallerConstants.ADD_TO_RULE_GROUP_INVALID_PARAM;
        } else if (getInstallerManager().addToRuleGroup(groupName, 
                Arrays.asList(selectedAppIds))) {
            resultCategory = ResultCategory.UPDATE_OCCURRED;
        }
        
        // The message type is always PLAIN; only the key and the category vary.
        return createResponse(msgKey, msgType, resultCategory);
    }

    @ConnectionScope
    public Response executeShowUserDefinedGroups(HttpServletRequest req, HttpServletResponse res) {
        // Loads only the user's own application-control rule groups for Windows. It then sorts
        // them by name so the select list shows them in that order.
        List<RuleGroup> ruleGroups = getRuleGroupService().getRuleGroupsOwnedBy(
                getUser(), RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL, 
                RuleGroupConstants.RULE_GROUP_OS.WIN);
        RuleGroupUtil.sortWithRuleGroupName(ruleGroups);
        SelectBeans selectBeans = PublisherUtil.getSelectListForGroupPlatforms(ruleGroups);
        // Stored under userDefinedGroups for groupListing.jsp to render.
        req.setAttribute("userDefinedGroups", selectBeans);
        return new Forward("SOLIDCORE_META", "/task/groupListing.jsp");
    }

    /**
     * Grants access only when the policy feature is licensed and both permission checks pass. &&
     * stops at the first failing check, and any exception is logged and treated as a denial.
     */
    public boolean authorizeAppControlRuleGroupInstallersEditAction(HttpServletRequest request) {
        boolean bAllowed = false;
        try {
            bAllowed = getLicenseManager().isSupported("scor.awl.policy") && 
                    ScorPermissionValidationHelper.isAuthorizedToEditRuleGroupOfType(
                    getUser(), RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL) &&
                    ScorPermissionValidationHelper.isUserAllowedToEditRuleGroupInstallerRules(
                            getUser());
        } catch (Exception e) {
            logger.error("Error authorizing PolicyGroupsAction", e);
            bAllowed = false;
        }
        return bAllowed;
    }

    public void setRuleGroupService(RuleGroupService ruleGroupService) {
        this.ruleGroupService = ruleGroupService;
    }

    public RuleGroupService getRuleGroupService() {
        return ruleGroupService;
    }
}
