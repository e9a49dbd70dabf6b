/*
 * Runs a multi-page wizard that adds inventory binaries to an application-control rule group as
 * allow or ban rules, or adds system binaries to a whitelist. The entry actions set the page
 * source and the action type as request attributes and then call loadAllowBanBinariesUi, which
 * copies that first-step data into user attributes. updateRuleGroupType records the rule group
 * choice, defineRules builds the JSON the rules page edits, updateRules stores the edited JSON,
 * and saveAction persists it and writes audit entries. All state between pages lives in attributes
 * on the injected user, under keys prefixed with "scor". defineRules refuses to run unless the
 * first page has stored the action type, and cancelAllowBanBinariesUi ends every run by
 * redirecting back to the source page and clearing the per-run attributes.
 */
package com.zenrivio.scor.inventory.action;

import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.WizardAction;
import com.zenrivio.orion.core.ui.js.json.JsonUtil;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.util.resource.LocaleAware;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.common.log.AuditLogable;
import com.zenrivio.scor.common.log.ScorAuditLogManager;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.inventory.ui.vo.InventoryAllowBanBinaryVO;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.license.manager.LicenseManager;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupFactory;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.rulegroup.util.RuleGroupsInterface;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Keeps its progress in user attributes rather than in fields, so each step reads what earlier
 * requests stored; the user and the locale are supplied through UserAware and LocaleAware.
 */
public class InventoryAllowBanBinaryWizardActions extends WizardAction implements UserAware, LocaleAware {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Prepended to every key this class writes to or reads from the user, for example "scorUIDs";
     * request attributes use the bare names.
     */
    private static final String SCOR_USER_ATTR_PREFIX = "scor";

    private Resource resource;
    private InventoryManager inventoryManager;
    private RuleGroupManager ruleGroupManager;
    private RuleGroupFactory ruleGroupFactory = null;

    private OrionUser user;
    private Locale locale;

    private ScorAuditLogManager auditLogManager;

    private EventManager eventManager;
    private LicenseManager licenseManager;

    private LocaleService localeService = null;

    /**
     * Attributes removed when a wizard run ends. Keys not listed here, such as ruleGroupRadio,
     * selectedRuleGroupId, existingRuleGroupOS, newRuleGroupOS, allowBanAgentGUID and
     * binaryDetailsPageUrl, stay on the user, so the next run can preselect the earlier choices.
     */
    private static final String[] nonCachedUserAttrs = {
        SCOR_USER_ATTR_PREFIX + "allowBanHostBinaryAssocId",
        SCOR_USER_ATTR_PREFIX + "UIDs",
        SCOR_USER_ATTR_PREFIX + "invPageSource",
        SCOR_USER_ATTR_PREFIX + "allowBanActionType",
        SCOR_USER_ATTR_PREFIX + "newRuleGroupName",
        SCOR_USER_ATTR_PREFIX + "allowBanBinaryValidationResult",
        SCOR_USER_ATTR_PREFIX + "binariesJson",
        SCOR_USER_ATTR_PREFIX + "groupData"};

    public LocaleService getLocaleService() {
        return localeService;
    }

    public void setLocaleService(LocaleService localeService) {
        this.localeService = localeService;
    }

    /**
     * Used for audit text, so audit messages are formatted in the server's locale and not in the
     * user's.
     */
    protected Locale getServerLocale() {
        return getLocaleService().resolveLocale();
    }

    protected Locale getUserLocale(OrionUser user) {
        return getLocaleService().resolveLocale(user);
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory.action.allowban")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response loadAllowEnterpriseBinariesUi(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // Marks the run as started from the enterprise application inventory;
        // loadAllowBanBinariesUi saves this only when no run is already in progress.
        req.setAttribute("invPageSource", "invPageSourceApp");
        req.setAttribute("allowBanActionType", "allow");
        return loadAllowBanBinariesUi(req, res);
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory.action.allowban")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response loadBanEnterpriseBinariesUi(HttpServletRequest req, HttpServletResponse res) throws IOException {
        req.setAttribute("invPageSource", "invPageSourceApp");
        req.setAttribute("allowBanActionType", "ban");
        return loadAllowBanBinariesUi(req, res);
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory.action.allowban")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response loadAllowSystemBinariesUi(HttpServletRequest req, HttpServletResponse res) throws IOException {
        req.setAttribute("invPageSource", "invPageSourceAppSystem");
        req.setAttribute("allowBanActionType", "allow");
        // Copies the inventory agent GUID stored for the system inventory page into the key that
        // later steps use to look up binaries and to build the return URL.
        user.setAttribute(SCOR_USER_ATTR_PREFIX + "allowBanAgentGUID",
                user.getAttribute(SCOR_USER_ATTR_PREFIX + "InventoryAgentGuid"));
        return loadAllowBanBinariesUi(req, res);
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory.action.allowban")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response loadBanSystemBinariesUi(HttpServletRequest req, HttpServletResponse res) throws IOException {
        req.setAttribute("invPageSource", "invPageSourceAppSystem");
        req.setAttribute("allowBanActionType", "ban");
        user.setAttribute(SCOR_USER_ATTR_PREFIX + "allowBanAgentGUID",
                user.getAttribute(SCOR_USER_ATTR_PREFIX + "InventoryAgentGuid"));
        return loadAllowBanBinariesUi(req, res);
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory.action.allowban", errorCode = 2000)
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response allowBanFromBinaryDetailsUi(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // The binary details page passes one host-binary association id in place of a UID list;
        // the later steps branch on whether this id is present.
        req.setAttribute("invPageSource", "invPageSourceBinaryDetails");
        req.setAttribute("allowBanHostBinaryAssocId", req.getParameter("allowBanHostBinaryAssocId"));
        user.setAttribute(SCOR_USER_ATTR_PREFIX + "allowBanAgentGUID",
                req.getParameter("allowBanAgentGUID"));
        // The parameter carries a boolean string: "true" or "TRUE" maps to allow and "false" maps
        // to ban, while anything else, including a missing parameter, throws before any state is
        // saved.
        String execAllowed = req.getParameter("allowBanActionType");
        if (Boolean.TRUE.toString().equalsIgnoreCase(execAllowed)) {
            req.setAttribute("allowBanActionType", "allow");
        } else if (Boolean.FALSE.toString().equalsIgnoreCase(execAllowed)) {
            req.setAttribute("allowBanActionType", "ban");
        } else {
            throw new ScorException("Invalid action (Allow | Ban): " + execAllowed);
        }
        // Stored so that cancelAllowBanBinariesUi can send the user back to the same details page
        // when the wizard ends.
        user.setAttribute(SCOR_USER_ATTR_PREFIX + "binaryDetailsPageUrl", req.getParameter("binaryDetailsPageUrl"));
        return loadAllowBanBinariesUi(req, res);
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory.action.allowban")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response loadAllowBanBinariesUi(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // Select Rule Group UI page
        String existingRuleGroupOS = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "existingRuleGroupOS");
        // Lists the user-defined application-control rule groups for the OS chosen in an earlier
        // visit, or for Windows when none is stored yet.
        SelectBeans ruleGroupBeans = RuleGroupUtil.getBeansForRuleGroupList(
                getRuleGroupManager().getUserDefinedRuleGroups(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL, (existingRuleGroupOS == null) ? RuleGroupConstants.RULE_GROUP_OS.WIN
                        : RuleGroupConstants.RULE_GROUP_OS.getByValue(existingRuleGroupOS)));
        // Two separate bean lists are built because the new-group and existing-group selectors
        // each get their own preselected OS.
        SelectBeans ruleGroupOSBeans = RuleGroupUtil.getBeansForRuleGroupOSList(getResource(), getLocale());
        SelectBeans existingRuleGroupOSBeans = RuleGroupUtil.getBeansForRuleGroupOSList(getResource(), getLocale());
        String ruleGroupRadio = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "ruleGroupRadio");

        String invPageSrc = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "invPageSource");
        // A missing page source on the user means a new run, because clearNonCachedUserAttrs
        // removes it at the end of each run. On back navigation it is still set, so the stored
        // first-step data is kept.
        if (invPageSrc == null) {
            invPageSrc = (String) req.getAttribute("invPageSource");
            // A whitelist choice remembered from an earlier run is dropped when the run starts
            // from the enterprise application page, so the page does not preselect it.
            if ("invPageSourceApp".equals(invPageSrc) && "addBinariesToWhitelist".equals(ruleGroupRadio)) {
                ruleGroupRadio = null;
            }
            Map<String, String> prevStepData = new LinkedHashMap<String, String>();
            prevStepData.put("invPageSource", invPageSrc);
            prevStepData.put("allowBanActionType", (String) req.getAttribute("allowBanActionType"));
            String selectedUIDs = null;
            String assocId = (String) req.getAttribute("allowBanHostBinaryAssocId");
            // UIDs are read from the request only when there is no single association id. For
            // example, when assocId is "42" the UIDs value stays null and savePrevStepData leaves
            // any stored "scorUIDs" unchanged.
            if (assocId == null) {
                selectedUIDs = getInventoryManager().normalizeUIDs(user, invPageSrc, req.getParameter("UIDs"));
            }
            prevStepData.put("allowBanHostBinaryAssocId", assocId);
            prevStepData.put("UIDs", selectedUIDs);
            savePrevStepData(user, prevStepData);
        }

        // Refills the form from the remembered choice: an existing group restores its OS and group
        // selections, and a new group restores its name and OS.
        if ("existingRuleGroup".equals(ruleGroupRadio)) {
            ScorUtilities.setSelected(existingRuleGroupOSBeans, existingRuleGroupOS);
            String selectedRuleGroupId = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "selectedRuleGroupId");
            ScorUtilities.setSelected(ruleGroupBeans, selectedRuleGroupId);
        } else if ("newRuleGroup".equals(ruleGroupRadio)) {
            String newRuleGroupName = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "newRuleGroupName");
            req.setAttribute("newRuleGroupName", newRuleGroupName);
            String newRuleGroupOS = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "newRuleGroupOS");
            ScorUtilities.setSelected(ruleGroupOSBeans, newRuleGroupOS);
        }
        req.setAttribute("ruleGroupRadio", ruleGroupRadio);
        req.setAttribute("ruleGroups", ruleGroupBeans);
        req.setAttribute("platforms", ruleGroupOSBeans);
        req.setAttribute("existingRuleGroupPlatforms", existingRuleGroupOSBeans);
        // Shows the outcome of the last duplicate-name check; updateRuleGroupType sets it to
        // "ruleGroupAlreadyExists" or removes it.
        req.setAttribute("allowBanBinaryValidationResult",
                user.getAttribute(SCOR_USER_ATTR_PREFIX + "allowBanBinaryValidationResult"));
        req.setAttribute("allowBanBinaryWizardInfo", getWizardInfo());
        req.setAttribute("scorInvAllowBanBinaryHelpPageId",
                "mcc_mac_810/source/pageref/ref_allow_ban_binaries.html");
        return ActionResponse.forward("SOLIDCORE_META", "/inventory/allowBanBinaryWizardSelectRuleGroup.jsp");
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory.action.allowban")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response selectRuleGroup(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // Back navigation to this page
        restoreReqAttrFromUserAttr(req, user, "invPageSource");
        restoreReqAttrFromUserAttr(req, user, "allowBanActionType");
        return loadAllowBanBinariesUi(req, res);
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory.action.allowban")
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response fetchRuleGroupsByOS(HttpServletRequest req, HttpServletResponse res) {
        // Serves the asynchronous reload of the group list when the user changes the OS: the
        // select beans are turned into a JSON string and wrapped in a Result.
        RuleGroupConstants.RULE_GROUP_OS existingRuleGroupOS = RuleGroupConstants.RULE_GROUP_OS.getByValue(req.getParameter("existingRuleGroupOS"));
        SelectBeans ruleGroupBeans = RuleGroupUtil.getBeansForRuleGroupList(
                getRuleGroupManager().getUserDefinedRuleGroups(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL, existingRuleGroupOS));
        String ruleGroupsJson = JsonUtil.toJsonString(ruleGroupBeans);
        Result<String> result = new Result<String>(ruleGroupsJson);
        return new ScorBeanResponse(result, new TypeToken<Result<String>>() {}.getType());
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory.action.allowban")
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    public Response updateRuleGroupType(HttpServletRequest req, HttpServletResponse res) throws ServletException {
        // Overwrites the stored radio choice on each submit, even with null, so a missing
        // parameter clears the earlier choice.
        String ruleGroupRadio = (String) saveReqParamAsUserAttr(req, user, "ruleGroupRadio");
        if ("existingRuleGroup".equals(ruleGroupRadio)) {
            saveReqParamAsUserAttr(req, user, "selectedRuleGroupId");
            saveReqParamAsUserAttr(req, user, "existingRuleGroupOS");
        } else if ("newRuleGroup".equals(ruleGroupRadio)) {
            String newRuleGroupName = (String) saveReqParamAsUserAttr(req, user, "newRuleGroupName");
            String newRuleGroupOS = (String) saveReqParamAsUserAttr(req, user, "newRuleGroupOS");
            // For a new group, a name that already exists for the same type and OS stores a
            // validation flag and redisplays the current page instead of moving on.
            if (getRuleGroupManager().isRuleGroupExists(newRuleGroupName, RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(),
                    newRuleGroupOS)) {
                user.setAttribute(SCOR_USER_ATTR_PREFIX + "allowBanBinaryValidationResult", "ruleGroupAlreadyExists");
                return currentDisplayPage(req);
            }
        }
        // Clears any earlier duplicate-name flag so the first page does not show a stale error
        // when the user returns to it.
        user.removeAttribute(SCOR_USER_ATTR_PREFIX + "allowBanBinaryValidationResult");
        return nextDisplayPage(req);
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory.action.allowban")
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response defineRules(HttpServletRequest req, HttpServletResponse res) throws ServletException {
        // Precondition: the first page must have stored the action type; a direct request to this
        // step fails with INVALID_NAVIGATION.
        String allowBan = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "allowBanActionType");
        if (allowBan == null) {
            // Last page of the wizard reached without going through the first page.
            throw new ScorException("Invalid navigation: Allow Ban Binary Wizard's last page reached without first page.",
                    ScorReturnCodes.INVALID_NAVIGATION);
        }
        RuleGroupUtil.ALLOW_BAN_TYPE allowBanType = RuleGroupUtil.ALLOW_BAN_TYPE.getByValue(allowBan);
        String ruleGroupRadio = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "ruleGroupRadio");
        req.setAttribute("ruleGroupRadio", ruleGroupRadio);
        // The whitelist path is accepted only for the allow action and needs no rule-edit
        // permission; every other choice needs that permission.
        if ("addBinariesToWhitelist".equals(ruleGroupRadio)) {
            if (!allowBanType.equals(RuleGroupUtil.ALLOW_BAN_TYPE.ALLOW)) {
                throw new ScorException("Add to Whitelist is applicable only for Allow action for System Binaries",
                        ScorReturnCodes.ADD_TO_WHITELIST_ACTION_NOT_APPLICABLE);
            }
            defineRulesForWhiteList(req);
        } else {
            if (!isUserAuthorizeToEditBinaryRules()) {
                throw new ScorException("User not authorized to edit binary rules",
                        ScorReturnCodes.NOT_AUTHORIZED_FOR_ACTION_ERROR);
            }
            defineRulesForRuleGroup(req, allowBanType, ruleGroupRadio);
        }
        req.setAttribute("allowBanBinaryWizardInfo", getWizardInfo());
        return ActionResponse.forward("SOLIDCORE_META", "/inventory/allowBanBinaryWizardDefineRules.jsp");
    }

    private void defineRulesForWhiteList(HttpServletRequest req) {
        // The binaries come from the single association when one was given, and otherwise from the
        // comma-separated UID list resolved against the stored agent GUID.
        String assocIdStr = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "allowBanHostBinaryAssocId");
        List<String> binaryPaths;
        if (assocIdStr == null) {
            int[] binaryIds = ScorUtilities.commaSepStringToIntArray(
                    (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "UIDs"));
            binaryPaths = getInventoryManager().getBinaryPaths(binaryIds, (String) user
                    .getAttribute(SCOR_USER_ATTR_PREFIX + "allowBanAgentGUID"));
        } else {
            binaryPaths = Arrays.asList(getInventoryManager().getBinaryPathFromAssoc(Integer.parseInt(assocIdStr)));
        }
        // The page receives the paths as a JSON array of strings and posts it back later as
        // binariesJson.
        String binariesJson = ScorUtilities.getJsonStr(binaryPaths, new TypeToken<List<String>>() {
        }.getType());
        req.setAttribute("binariesJson", binariesJson);
        req.setAttribute("scorInvAllowBanBinaryWhitelistRulesHelpPageId",
                "mcc_mac_810/source/pageref/ref_allow_ban_binaries_whitelist.html");
    }

    private void defineRulesForRuleGroup(HttpServletRequest req, RuleGroupUtil.ALLOW_BAN_TYPE allowBanType,
            String ruleGroupRadio) {
        RuleGroup ruleGroup = null;
        ApplicationControlPolicyVO polVo = null;
        List<AllowBanBinaryVO> binaryVOs = null;
        String ruleGroupType = RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue();

        // A newly created group is marked as not read-only.
        final String readOnly = Boolean.FALSE.toString();

        // An existing group is loaded in full from the stored id, while a new group is only built
        // in memory here; saveRuleGroupData adds it to the store.
        if ("existingRuleGroup".equals(ruleGroupRadio)) {
            ruleGroup = getRuleGroupManager().getRuleGroupDetailed(
                    Integer.parseInt((String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "selectedRuleGroupId")));
        } else if ("newRuleGroup".equals(ruleGroupRadio)) {
            ruleGroup = new RuleGroup((String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "newRuleGroupName"),
                    (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "newRuleGroupOS"), ruleGroupType,
                    readOnly);
        } else {
            throw new ScorException("Invalid value for Radio Option: " + ruleGroupRadio, ScorReturnCodes.VALIDATION_FAILURE);
        }
        // The rule type follows the group's platform: Windows groups get checksum rules and every
        // other platform gets file rules.
        PolicyConstants.Type binaryRuleType = getBinaryRuleType(ruleGroup.getPlatform());
        RuleGroupsInterface ruleGroupsIntf = getRuleGroupFactory().getPolicyGroup(ruleGroupType);
        polVo = (ApplicationControlPolicyVO) ruleGroupsIntf.convertToPolicyGroupVO(ruleGroup, getUser(), getResource());
        binaryVOs = polVo.getBinaries();
        String assocIdStr = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "allowBanHostBinaryAssocId");
        List<InventoryAllowBanBinaryVO> inventoryBinaryVOs = null;
        if (assocIdStr == null) {
            int[] binaryIds = ScorUtilities.commaSepStringToIntArray(
                    (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "UIDs"));
            inventoryBinaryVOs = getInventoryManager().getInventoryBinaryVOs(binaryIds, (String) user
                    .getAttribute(SCOR_USER_ATTR_PREFIX + "allowBanAgentGUID"));
        } else {
            inventoryBinaryVOs = Arrays.asList(getInventoryManager().getInventoryBinaryVOFromAssocId(Integer.parseInt(assocIdStr)));
        }
        // The selected binaries become allow or ban rules that are appended after the group's
        // current binaries, so existing rules are kept and shown together with the new ones.
        List<AllowBanBinaryVO> newBinaryVOs = RuleGroupUtil.getAllowBanBinaryVOsForBinaries(inventoryBinaryVOs, binaryRuleType,
                allowBanType);
        binaryVOs.addAll(newBinaryVOs);
        polVo.setBinaries(binaryVOs);
        // The combined group is sent to the page as JSON; the edited version comes back as
        // groupData through updateRules.
        String grpJson = ScorUtilities.getJsonStr(polVo, new TypeToken<ApplicationControlPolicyVO>() {
        }.getType());
        req.setAttribute("groupJson", grpJson);
        req.setAttribute("groupType", ruleGroupType);
        req.setAttribute("scorRuleGroupName", ruleGroup.getGroupName());

        RuleGroupUtil.setAttributesForSelectBeansForPolicy(getUser(), getEventManager(), getResource(), req, getUserLocale(getUser()));
        // Passes the group's platform to the embedded rule group editor page as the osType query
        // value.
        String ruleGroupOSReqParam = "?osType=" + ruleGroup.getPlatform();
        req.setAttribute("editRuleGroupUrl", "/rulegroups/ViewEditRuleGroup.jsp" + ruleGroupOSReqParam);
        req.setAttribute("hideFooterInRuleGroup", "true");
    }

    @License(featureURI = "scor.awl.inventory.action.allowban")
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    public Response updateRules(HttpServletRequest req, HttpServletResponse res) throws ServletException {
        // Stores the edited JSON under the key that saveAction reads for the same radio choice:
        // binariesJson for the whitelist and groupData for a rule group.
        String ruleGroupRadio = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "ruleGroupRadio");
        if ("addBinariesToWhitelist".equals(ruleGroupRadio)) {
            saveReqParamAsUserAttr(req, user, "binariesJson");
        } else {
            if (!isUserAuthorizeToEditBinaryRules()) {
                throw new ScorException("User not authorized to edit binary rules",
                        ScorReturnCodes.NOT_AUTHORIZED_FOR_ACTION_ERROR);
            }
            saveReqParamAsUserAttr(req, user, "groupData");
        }
        return nextDisplayPage(req);
    }

    @ConnectionScope
    @AuditLogable
    @License(featureURI = "scor.awl.inventory.action.allowban")
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    public Response saveAction(HttpServletRequest req, HttpServletResponse res) {
        List<String> binaryPaths = null;
        String ruleGroupRadio = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "ruleGroupRadio");
        // Whitelist path: the stored JSON array is read back into a list of paths, which are added
        // for the stored agent GUID.
        if ("addBinariesToWhitelist".equals(ruleGroupRadio)) {
            binaryPaths = (List<String>) ScorUtilities.fromJsonStr(
                    (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "binariesJson"),
                    new TypeToken<List<String>>() {}.getType());
            getInventoryManager().addBinariesToWhitelist(binaryPaths, (String) user
                    .getAttribute(SCOR_USER_ATTR_PREFIX + "allowBanAgentGUID"));
        } else {
            if (!isUserAuthorizeToEditBinaryRules()) {
                throw new ScorException("User not authorized to edit binary rules",
                        ScorReturnCodes.NOT_AUTHORIZED_FOR_ACTION_ERROR);
            }
            // The permission check is repeated at save time, so the rule group changes are not
            // written unless the check passes again.
            saveRuleGroupData();
        }
        // Reuses the cancel action so that a successful save also redirects back to the source
        // page and clears the per-run attributes.
        return cancelAllowBanBinariesUi(req, res);
    }

    private void saveRuleGroupData() {
        String data = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "groupData");

        String type = RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue();

        // Rebuilds the policy group from the JSON the page posted, using the factory for the
        // application-control type.
        PolicyGroupVO policyGroupVO = RuleGroupUtil.convertToPolicyGroupVO(ruleGroupFactory, data, type);
        String ruleGroupRadio = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "ruleGroupRadio");
        // A new group is added first, and the id read from ruleGroup afterwards is copied into the
        // VO, so the update below is applied to that group.
        if ("newRuleGroup".equals(ruleGroupRadio)) {
            final RuleGroup ruleGroup = new RuleGroup(
                    (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "newRuleGroupName"),
                    (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "newRuleGroupOS"),
                    RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), Boolean.FALSE.toString());
            getRuleGroupManager().addRuleGroup(ruleGroup);
            if (null != policyGroupVO) {
                policyGroupVO.setId(ruleGroup.getId());
            }
        }
        // A false result logs an error and throws SYNC_POLICY_ERROR, so no audit entries are
        // written.
        boolean bRuleGroupUpdated = getRuleGroupManager().updatePolicyGroupVOToRuleGroup(policyGroupVO, type);
        if (bRuleGroupUpdated) {
            List<InventoryAllowBanBinaryVO> inventoryBinaryVOs = null;
            String binaryName = "";
            String binaryName2 = "";
            // The binary list is rebuilt the same way as in defineRulesForRuleGroup, but here it
            // is used only to name the binaries in the audit entries.
            String assocIdStr = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "allowBanHostBinaryAssocId");
            if (assocIdStr == null) {
                int[] binaryIds = ScorUtilities.commaSepStringToIntArray(
                        (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "UIDs"));
                inventoryBinaryVOs = getInventoryManager().getInventoryBinaryVOs(binaryIds, (String) user
                        .getAttribute(SCOR_USER_ATTR_PREFIX + "allowBanAgentGUID"));
            } else {
                inventoryBinaryVOs = new ArrayList<InventoryAllowBanBinaryVO>();
                inventoryBinaryVOs.add(getInventoryManager().getInventoryBinaryVOFromAssocId(Integer.parseInt(assocIdStr)));
            }
            String allowBan = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "allowBanActionType");
            // With more than two binaries a single summary entry names the first two plus a count
            // of the rest. For example, 5 binaries give the names at positions 0 and 1 and the
            // number 3.
            if (inventoryBinaryVOs.size() > 2) {
                binaryName = inventoryBinaryVOs.get(0).getBinaryName();
                binaryName2 = inventoryBinaryVOs.get(1).getBinaryName();
                if (CommonUtilities.isNotEmpty(binaryName) && CommonUtilities.isNotEmpty(binaryName2)
                        && allowBan.equalsIgnoreCase("allow")) {
                    writeToAuditLog(true, 2, "scor.inventory.binaries.added.rulegroup.success.allow", binaryName,
                            binaryName2, inventoryBinaryVOs.size() - 2, policyGroupVO.getGroupName());
                } else if (CommonUtilities.isNotEmpty(binaryName) && CommonUtilities.isNotEmpty(binaryName2)
                        && allowBan.equalsIgnoreCase("ban")) {
                    writeToAuditLog(true, 2, "scor.inventory.binaries.added.rulegroup.success.ban", binaryName,
                            binaryName2, inventoryBinaryVOs.size() - 2, policyGroupVO.getGroupName());
                }
            } else {

                // With two binaries or fewer, one entry is written for each binary. Binaries with
                // an empty name, and action types other than allow or ban, produce no entry.
                for (int i = 0; i < inventoryBinaryVOs.size(); i++) {
                    binaryName = inventoryBinaryVOs.get(i).getBinaryName();
                    if (CommonUtilities.isNotEmpty(binaryName) && allowBan.equalsIgnoreCase("allow")) {
                        writeToAuditLog(true, 2, "scor.inventory.binary.added.rulegroup.success.allow", binaryName,
                                policyGroupVO.getGroupName());
                    } else if (CommonUtilities.isNotEmpty(binaryName) && allowBan.equalsIgnoreCase("ban")) {
                        writeToAuditLog(true, 2, "scor.inventory.binary.added.rulegroup.success.ban", binaryName,
                                policyGroupVO.getGroupName());
                    }

                }
            }
        } else {
            logger.error("Could not Sync Group with policy");
            throw new ScorException(ScorReturnCodes.SYNC_POLICY_ERROR);
        }
    }

    @ConnectionScope
    @License(featureURI = "scor.awl.inventory.action.allowban")
    @ScorActionResponse(responseType = Redirect.class, errorPageType = 1)
    public Response cancelAllowBanBinariesUi(HttpServletRequest req, HttpServletResponse res) {
        // The page source is read before clearNonCachedUserAttrs runs, because that attribute is
        // one of the keys it removes.
        String pageSource = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "invPageSource");
        String redirectUri = null;
        if ("invPageSourceApp".equals(pageSource)) {
            redirectUri = "navigateToInventoryPage.do" + CommonUtilities.getSecTokenParamLq(getUser());
        } else if ("invPageSourceAppSystem".equals(pageSource)) {
            // Returns to the system inventory of the agent stored when the wizard started.
            redirectUri = "/SOLIDCORE_META/showSystemInventory.do?agentGuid="
                    + (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "allowBanAgentGUID")
                    + CommonUtilities.getSecTokenParamLa(getUser());
        } else if ("invPageSourceBinaryDetails".equals(pageSource)) {
            String binaryDetailsPageUrl = (String) user.getAttribute(SCOR_USER_ATTR_PREFIX + "binaryDetailsPageUrl");
            // Keeps the part of the stored URL after "/SOLIDCORE_META" and prefixes it again. For
            // example, "/ctx/SOLIDCORE_META/x.do?id=7" becomes
            // "/SOLIDCORE_META/x.do?id=7&isBinaryDetailsBackButtonDisabled=true" followed by the
            // token parameter.
            redirectUri = "/SOLIDCORE_META" + binaryDetailsPageUrl.split("/SOLIDCORE_META")[1]
                    + "&" + "isBinaryDetailsBackButtonDisabled" + "=" + true
                    + CommonUtilities.getSecTokenParamLa(getUser());
        }
        clearNonCachedUserAttrs(user);
        return ActionResponse.redirect(redirectUri);
    }

    /**
     * Null values are skipped, so an absent value never overwrites or removes an attribute that is
     * already stored.
     */
    private void savePrevStepData(OrionUser user, Map<String, String> paramData) {
        for (Map.Entry<String, String> entry : paramData.entrySet()) {
            if (entry.getValue() != null) {
                user.setAttribute(SCOR_USER_ATTR_PREFIX + entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Unlike savePrevStepData, stores the parameter even when it is null and returns the raw value
     * to the caller.
     */
    private Object saveReqParamAsUserAttr(HttpServletRequest req, OrionUser user, String reqParam) {
        Object paramValue = req.getParameter(reqParam);
        user.setAttribute(SCOR_USER_ATTR_PREFIX + reqParam, paramValue);
        return paramValue;
    }

    /**
     * Copies a stored wizard value under its unprefixed name, where the JSP and
     * loadAllowBanBinariesUi look for it.
     */
    private Object restoreReqAttrFromUserAttr(HttpServletRequest req, OrionUser user, String attrName) {
        Object paramValue = user.getAttribute(SCOR_USER_ATTR_PREFIX + attrName);
        req.setAttribute(attrName, paramValue);
        return paramValue;
    }

    private void clearNonCachedUserAttrs(OrionUser user) {
        for (String attr : nonCachedUserAttrs) {
            user.removeAttribute(attr);
        }
    }

    /**
     * Maps the platform string to its OS constant and compares it with Windows; every other OS
     * falls through to file rules.
     */
    private PolicyConstants.Type getBinaryRuleType(String platform) {
        RuleGroupConstants.RULE_GROUP_OS ruleGroupOS = RuleGroupConstants.RULE_GROUP_OS.getByValue(platform);
        if (ruleGroupOS.equals(RuleGroupConstants.RULE_GROUP_OS.WIN))
            return PolicyConstants.Type.BINARY_CHKSUM;
        else // MAC or other OS
            return PolicyConstants.Type.BINARY_FILE;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public OrionUser getUser() {
        return user;
    }

    public void setUser(OrionUser user) {
        this.user = user;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public RuleGroupManager getRuleGroupManager() {
        return ruleGroupManager;
    }

    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
        this.ruleGroupManager = ruleGroupManager;
    }

    public RuleGroupFactory getRuleGroupFactory() {
        return ruleGroupFactory;
    }

    public void setRuleGroupFactory(RuleGroupFactory ruleGroupFactory) {
        this.ruleGroupFactory = ruleGroupFactory;
    }

    /**
     * The arguments are formatted into the message for auditKey in the server locale, and the key
     * is logged together with the message.
     */
    public void writeToAuditLog(boolean success, int priority, String auditKey, Object... cmdMsgArgs) {
        final String message = getResource().formatString(auditKey, getServerLocale(), cmdMsgArgs);
        getAuditLogManager().writeToAuditLog(auditKey, message, success, priority);
    }

    public ScorAuditLogManager getAuditLogManager() {
        return auditLogManager;
    }

    public void setAuditLogManager(ScorAuditLogManager auditLogManager) {
        this.auditLogManager = auditLogManager;
    }

    /**
     * With no arguments the plain string is looked up, and otherwise the arguments are formatted
     * into it, both in the user's locale.
     */
    protected String getLocalizedMessage(String displayKey, Object... messageValues) {
        String localizedMessage;
        if (messageValues.length > 0) {
            localizedMessage = getResource().formatString(displayKey, getLocale(), messageValues);
        } else {
            localizedMessage = getResource().getString(displayKey, getLocale());
        }
        return localizedMessage;
    }

    /**
     * Same choice as getLocalizedMessage, but uses the HTML-escaping lookups of the resource.
     */
    protected String getHTMLEscapedLocalizedMessage(String displayKey, Object... messageValues) {
        String localizedMessage;
        if (messageValues.length > 0) {
            localizedMessage = getResource().formatHtmlString(displayKey, getLocale(), messageValues);
        } else {
            localizedMessage = getResource().getHtmlString(displayKey, getLocale());
        }
        return localizedMessage;
    }

    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }

    public void setInventoryManager(InventoryManager inventoryManager) {
        this.inventoryManager = inventoryManager;
    }

    /**
     * Requires both the "scor.awl.policy" license feature and the user's allow/ban permissions.
     */
    public boolean authorizeAllowBan(HttpServletRequest req) {
        return getLicenseManager().isSupported("scor.awl.policy") && InventoryUtil.doesUserHaveAllowBanPerms(getUser());
    }

    /**
     * A URISyntaxException during the permission check is logged and treated as not allowed, so
     * callers throw NOT_AUTHORIZED_FOR_ACTION_ERROR.
     */
    public boolean isUserAuthorizeToEditBinaryRules() {
        try {
            return ScorPermissionValidationHelper.isUserAllowedToEditRuleGroupBinaryRules(getUser());
        } catch (URISyntaxException e) {
            logger.error("Error while validating user permissions", e);
            return false;
        }
    }

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }
}
