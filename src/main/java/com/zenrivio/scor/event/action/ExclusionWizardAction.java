/*
 * Walks a user through a multi-step wizard that turns selected events into exclusion filter rules
 * and saves them into an owned rule group. Between requests the wizard keeps its state in
 * attributes of the current user: the event IDs, the OS type, the group type, the rules JSON, the
 * group choice and the new group name. The steps run in order: load the platform and type lists,
 * record them, build or reload the filter rules, store the edited rules, pick or name a group,
 * then save. The save step creates or updates the group and writes its rules, and syncs an
 * existing group to its policies. authorizeExclusionActions gates the whole flow on edit
 * permission and on a license for either group type.
 */
package com.zenrivio.scor.event.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.WizardAction;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.util.resource.LocaleAware;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.common.log.AuditLogable;
import com.zenrivio.scor.common.log.ScorAuditLogManager;
import com.zenrivio.scor.event.EventConstants;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.db.model.EventInfo;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.license.manager.LicenseManager;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.MonAefItemVO;
import com.zenrivio.scor.policy.ui.vo.MonAefVO;
import com.zenrivio.scor.policy.ui.vo.MonPolicyDetailedVO;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.rulegroup.ui.vo.RuleGroupVO;
import com.zenrivio.scor.rulegroup.util.RuleGroupFactory;
import com.zenrivio.scor.rulegroup.util.RuleGroupOperationType;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.rulegroup.util.RuleGroupsInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ExclusionWizardAction extends WizardAction implements UserAware,
        LocaleAware {
    private final static Logger logger = SCLogger.getLogger();

    /**
     * Request attribute key under which updateExclusionSelectRuleGroup reports a problem with the
     * new group name. The two constants that follow are its possible values.
     */
    private static final String RULE_GROUP_NAME_VALIDATION = "scorRuleGroupNameValidationResult";
    private static final String RULE_GROUP_NAME_VALIDATION_EMPTY_NAME = "emptyName";
    private static final String RULE_GROUP_NAME_VALIDATION_DUPLICATE_NAME = "duplicateName";

    private Resource resource;
    private EventManager eventManager;
    private RuleGroupManager ruleGroupManager;
    private RuleGroupService ruleGroupService;
    
    /**
     * Starts as null and is only set through setRuleGroupFactory. saveExclusion dereferences it
     * with no check, so it must be injected before a save.
     */
    private RuleGroupFactory ruleGroupFactory = null;

    private OrionUser user;
    private Locale locale;
    private ScorAuditLogManager auditLogManager;
    private LicenseManager licenseManager;
    /**
     * getServerLocale and getUserLocale call this with no null check, so it must be injected
     * before either is used.
     */
    private LocaleService localeService = null; 

    public LocaleService getLocaleService() {
        return localeService;
    }

    public void setLocaleService(LocaleService localeService) {
        this.localeService = localeService;
    }
    /**
     * saveExclusion and writeToAuditLog use this locale for the group-type label and audit text,
     * so audit messages do not follow each user's language.
     */
    protected Locale getServerLocale(){
        return getLocaleService().resolveLocale();
    }
    /**
     * Used only to localise the event names in the define-rules dropdown.
     */
    protected Locale getUserLocale(OrionUser user){
        return getLocaleService().resolveLocale(user);
    }


    /**
     * First wizard step. UIDs carries a comma-separated list of event IDs, which
     * displayExclusionDefineRules later splits into longs. The IDs are stored only when the
     * parameter is present, so a request without it keeps any earlier selection.
     */
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    @ConnectionScope
    @License(featureURI = "scor")
    public Response loadExcludeDialogUi(HttpServletRequest req,
            HttpServletResponse res) throws Exception {

        String eventIds = req.getParameter("UIDs");
        if (eventIds != null) {
            getUser().setAttribute("SCOR_exclusionEventIds", eventIds);
        }

        SelectBeans groupPlatforms = RuleGroupUtil
                .getSelectListForGroupPlatforms(getResource(), getLocale());

        // The group-type list depends on the user and the license manager, so only types the user
        // may see are offered.
        SelectBeans groupTypes = RuleGroupUtil.getSelectListForGroupInAef(
                getUser(), getLicenseManager(), getResource(), getLocale());

        // Check if there's an existing selected OS in session
        String osType = (String) getUser()
                .getAttribute(EventConstants.USER_ATTR_EVENT_EXCLUSION_WIZARD_OSTYPE);
        // When the user comes back to this step, the OS stored by updateExclusionSelectOs is
        // reselected. Whatever selection the list was built with is cleared first.
        if (osType != null) {
            groupPlatforms.resetSelection();
            groupPlatforms.setSelected(osType);
        }

        req.setAttribute("groupPlatformList", groupPlatforms);
        req.setAttribute("groupTypeList", groupTypes);
        req.setAttribute("exclusionWizardInfo", getWizardInfo());
        req.setAttribute("helpPageId",
                "mcc_mac_810/source/pageref/ref_event_excl_wiz_sel_plat.html");

        return ActionResponse.forward("SOLIDCORE_META",
                "/events/exclusion.jsp");
    }

    /**
     * Sends the browser back to loadExcludeDialogUi and appends the current user's security token
     * parameter, so this display step reuses that loader rather than rendering itself.
     */
    public Response displayExclusionSelectOs(HttpServletRequest req,
            HttpServletResponse res) {
        return ActionResponse.redirect("/SOLIDCORE_META"
                + "/loadExcludeDialogUi.do"
                + CommonUtilities.getSecTokenParamLq(this.user));

    }

    /**
     * Stores both request parameters unvalidated, and null if absent. The define-rules,
     * select-group and save steps all read these two attributes, and the save step resolves them
     * through RULE_GROUP_TYPES and RULE_GROUP_OS.
     */
    public Response updateExclusionSelectOs(HttpServletRequest req,
            HttpServletResponse res) throws ServletException {

        getUser().setAttribute(EventConstants.USER_ATTR_EVENT_EXCLUSION_WIZARD_OSTYPE,
                req.getParameter("osType"));
        getUser().setAttribute(EventConstants.USER_ATTR_EVENT_EXCLUSION_WIZARD_GROUP_TYPE,
                req.getParameter("groupType"));

        return nextDisplayPage(req);
    }

    /**
     * Builds the JSON for the rules editor from one of two sources. Fresh event IDs produce one
     * filter set per event; otherwise the JSON that updateExclusionDefineRules saved is reused.
     */
    @ConnectionScope
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response displayExclusionDefineRules(HttpServletRequest req,
            HttpServletResponse res) throws ServletException {

        String eventIds = (String) getUser().getAttribute(
                "SCOR_exclusionEventIds");
        String ruleGroupType = (String) getUser().getAttribute(
                EventConstants.USER_ATTR_EVENT_EXCLUSION_WIZARD_GROUP_TYPE);

        // updateExclusionDefineRules clears the event IDs. After the first pass the IDs are gone,
        // so going back to this page shows the user's edited rules rather than rebuilding them
        // from the events.
        if (CommonUtilities.isNotEmpty(eventIds)) {
            List<Event> events = getEventManager().getEventsForIds(
                    CommonUtilities.commaSepStringToLongList(eventIds));

            List<MonAefVO> advancedList = new ArrayList<MonAefVO>();
            // Every item uses the criterion "equals", and items are added in the order Event,
            // File/Reg, Process, User. Example: an event with a display key, a name containing
            // "REG", a file name, a program and a user yields four items: Event, Reg, Process,
            // User. A THROTTLING_STARTED event yields at most the Event item, because the other
            // three helpers skip the throttling names.
            for (Event event : events) {
                String criteria = "equals";
                List<MonAefItemVO> advancedItems = new ArrayList<MonAefItemVO>();
                checkAndCreateFilterOnEventName(event, criteria, advancedItems);
                checkAndCreateFilterOnFileOrRegName(event, criteria,
                        advancedItems);
                checkAndCreateFilterOnProgramName(event, criteria, advancedItems);
                checkAndCreateFilterOnUserName(event, criteria, advancedItems);
                MonAefVO advancedVO = new MonAefVO(advancedItems);
                // The flags are set only for the application-control and MON types. For any other
                // group type the VO keeps whatever defaults its constructor gives.
                setIsEventAndIsObFilter(ruleGroupType, advancedVO);
                advancedList.add(advancedVO);
            }

            Gson gson = new Gson();
            // TypeToken keeps the generic List<MonAefVO> type, which Gson needs to serialise the
            // element type correctly.
            Type collectionType = new TypeToken<List<MonAefVO>>() {
            }.getType();
            String json = gson.toJson(advancedList, collectionType);
            req.setAttribute("exclusionJson", json);
        } else {//use the existing rules
            // If the define-rules step has never been submitted, this attribute is absent and the
            // page receives null.
            String json = (String) getUser().getAttribute(
                    "SCOR_exclusionRulesGson");
            req.setAttribute("exclusionJson", json);
        }

        // Feeds an event dropdown with values taken from each entry's id and labels from its name,
        // localised for the current user.
        List<EventInfo> eventInfoList = getEventManager().getAllEventInfos();
        SelectBeans beansForSelect = new SelectBeans(
                RuleGroupUtil.getdisplayEventsForSelectTag(
                        getUserLocale(getUser()), getResource(), eventInfoList),
                "id", "name");

        req.setAttribute("eventDisplayKeys", beansForSelect);
        req.setAttribute("exclusionWizardInfo", getWizardInfo());
        req.setAttribute("req_exclusionGroupType",
                ruleGroupType);
        req.setAttribute("req_exclusionOs",
                getUser().getAttribute(EventConstants.USER_ATTR_EVENT_EXCLUSION_WIZARD_OSTYPE));
        req.setAttribute("helpPageId",
                "mcc_mac_810/source/pageref/ref_event_excl_wiz_def_rul.html");

        // The OS type goes to the JSP both as a request attribute and as an osType query parameter
        // on the forward path.
        return ActionResponse.forward("SOLIDCORE_META",
                "/events/exclusionDefineRules.jsp?osType="
                        + getUser().getAttribute(
                                EventConstants.USER_ATTR_EVENT_EXCLUSION_WIZARD_OSTYPE));
    }

    /**
     * A User item is added only when the event has an original user name and the event name is
     * neither throttling name. The comparison ignores case.
     */
    private void checkAndCreateFilterOnUserName(Event event, String criteria,
            List<MonAefItemVO> advancedItems) {
        String eventName = event.getEvtName();
        if (!CommonUtilities.isNullOrEmpty(event.getEvtOrigUserName())
                && !("THROTTLING_STARTED"
                        .equalsIgnoreCase(eventName) || "THROTTLING_CACHE_FULL"
                        .equalsIgnoreCase(eventName))) {
            MonAefItemVO user = new MonAefItemVO("User", criteria,
                    event.getEvtOrigUserName());
            advancedItems.add(user);
        }
    }

    /**
     * The same rule as the user filter, applied to the program name: the item is keyed "Process".
     */
    private void checkAndCreateFilterOnProgramName(Event event,
            String criteria, List<MonAefItemVO> advancedItems) {
        String eventName = event.getEvtName();
        if (!CommonUtilities.isNullOrEmpty(event.getEvtProgName())
                && !("THROTTLING_STARTED"
                        .equalsIgnoreCase(eventName) || "THROTTLING_CACHE_FULL"
                        .equalsIgnoreCase(eventName))) {
            MonAefItemVO prog = new MonAefItemVO("Process", criteria,
                    event.getEvtProgName());
            advancedItems.add(prog);
        }
    }

    /**
     * Events with no name, and COMMAND_EXECUTED or throttling events, get no path item, and so do
     * names starting with USER or ACTX in any case. Otherwise an item is added only when the event
     * has a file name.
     */
    private void checkAndCreateFilterOnFileOrRegName(Event event,
            String criteria, List<MonAefItemVO> advancedItems) {
        String eventName = event.getEvtName();
        if (!(CommonUtilities.isNullOrEmpty(eventName)
                || "COMMAND_EXECUTED".equalsIgnoreCase(eventName)
                || "THROTTLING_STARTED".equalsIgnoreCase(eventName)
                || "THROTTLING_CACHE_FULL".equalsIgnoreCase(eventName)
                || eventName.toUpperCase().startsWith("USER") || eventName
                    .toUpperCase().startsWith("ACTX"))) {
            String matchKey = null;
            // This test is case-sensitive, unlike the checks above. A name containing "REG" gives
            // a Reg item, while one containing only "reg" falls through to File.
            if (eventName.contains("REG")) {
                matchKey = "Reg";

            } else {
                matchKey = "File";

            }
            if (!CommonUtilities.isNullOrEmpty(matchKey)
                    && !CommonUtilities.isNullOrEmpty(event.getEvtFileName())) {
                MonAefItemVO monAefItemVOFileOrReg = new MonAefItemVO(matchKey,
                        criteria, event.getEvtFileName());
                advancedItems.add(monAefItemVOFileOrReg);
            }

        }
    }

    /**
     * Keys the filter on the event's display key, not its raw name, so an event without a display
     * key gets no Event item.
     */
    private void checkAndCreateFilterOnEventName(Event event, String criteria,
            List<MonAefItemVO> advancedItems) {
        if (CommonUtilities.isNullOrEmpty(event.getEvtDisplayKey())) {
            return;
        }
        MonAefItemVO monAefItemVOEvt = new MonAefItemVO("Event", criteria,
                event.getEvtDisplayKey());
        advancedItems.add(monAefItemVOEvt);
    }

    /**
     * Application-control groups mark the set as both an event filter and an ob filter. MON groups
     * mark it as an event filter only. The group type is compared without regard to case.
     */
    private void setIsEventAndIsObFilter(String ruleGroupType,
            MonAefVO advancedVO) {
        if (RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue()
                .equalsIgnoreCase(ruleGroupType)) {
            advancedVO.setIsEventFilter(true);
            advancedVO.setIsObFilter(true);
        } else if (RuleGroupConstants.RULE_GROUP_TYPES.MON.getValue()
                .equalsIgnoreCase(ruleGroupType)) {
            advancedVO.setIsEventFilter(true);
            advancedVO.setIsObFilter(false);
        }
    }

    /**
     * Stores the editor's JSON exactly as submitted; saveExclusion later parses it into MonAefVO
     * objects.
     */
    public Response updateExclusionDefineRules(HttpServletRequest req,
            HttpServletResponse res) throws ServletException {

        // put these rules in session and continue
        String rulesGson = req.getParameter("exclusionRulesJson");
        getUser().setAttribute("SCOR_exclusionRulesGson", rulesGson);
        // user defined filters supercede any existing associated events.
        getUser().setAttribute("SCOR_exclusionEventIds", null);

        return nextDisplayPage(req);
    }


    /**
     * Lists only the groups the user owns that match the chosen type and OS. isOwnedRuleGroup
     * repeats this same query at save time.
     */
    @ConnectionScope
    public Response displayExclusionSelectRuleGroup(HttpServletRequest req,
            HttpServletResponse res) {

        String osType = (String) getUser().getAttribute(
                EventConstants.USER_ATTR_EVENT_EXCLUSION_WIZARD_OSTYPE);
        String groupType = (String) getUser().getAttribute(
                EventConstants.USER_ATTR_EVENT_EXCLUSION_WIZARD_GROUP_TYPE);

        List<RuleGroup> ruleGroups = getRuleGroupService()
                .getRuleGroupsOwnedBy(getUser(),
                        RuleGroupConstants.RULE_GROUP_TYPES
                                .getByValue(groupType),
                                RuleGroupConstants.RULE_GROUP_OS
                                .getByValue(osType));
        SelectBeans selectListForGroupNames = RuleGroupUtil
                .getSelectListForGroupNames(ruleGroups);
        req.setAttribute("scorSelectListForGroupNames",
                selectListForGroupNames);
        req.setAttribute("exclusionWizardInfo", getWizardInfo());

        String ruleGroupOption = (String) getUser().getAttribute(
                "SCOR_addToRuleGroupOption");
        String selectedGroupId = (String) getUser().getAttribute(
                "SCOR_selectedGroupId");
        String newGroupName = (String) getUser().getAttribute(
                "SCOR_newGroupName");

        // On a first visit all three attributes are absent, so nothing is set. After a return
        // visit the page gets the option, selected ID and name chosen before.
        if (CommonUtilities.isNotEmpty(ruleGroupOption)
                || CommonUtilities.isNotEmpty(selectedGroupId)
                || CommonUtilities.isNotEmpty(newGroupName)) {
            req.setAttribute("scorRuleGroupOption", ruleGroupOption);
            req.setAttribute("scorSelectedGroupId", selectedGroupId);
            req.setAttribute("scorNewGroupName", newGroupName);
        }

        // The group-type label is localised with the injected locale field, not the server locale
        // or the user's resolved locale.
        req.setAttribute("scorRuleGroupType",
                getResource()
                        .getString(
                                RuleGroupConstants.RULE_GROUP_TYPES
                                        .getDisplayKeyByValue(groupType),
                                locale));

        req.setAttribute("helpPageId",
                "mcc_mac_810/source/pageref/ref_event_excl_wiz_sel_rul_grp.html");

        return ActionResponse.forward("SOLIDCORE_META",
                "/events/exclusionSelectRuleGroup.jsp");
    }

    
    /**
     * Checks a new group name only when the option is createNew. An empty name reports emptyName
     * and blanks the stored name. A name that already exists for this type and OS reports
     * duplicateName, and the name is kept as typed.
     */
    @ConnectionScope
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response updateExclusionSelectRuleGroup(HttpServletRequest req,
            HttpServletResponse res) throws ServletException {

        String addToRuleGroupOption = req.getParameter("addToRuleGroupOption");

        String newGroupName = req.getParameter("newGroupName");
        if ("createNew".equals(addToRuleGroupOption)) {
            boolean curPage = false;
            if (CommonUtilities.isNullOrEmpty(newGroupName)) {
                curPage = true;
                req.setAttribute(RULE_GROUP_NAME_VALIDATION,
                        RULE_GROUP_NAME_VALIDATION_EMPTY_NAME);
            } else if (getRuleGroupManager().isRuleGroupExists(newGroupName,
                    (String) getUser().getAttribute(
                            EventConstants.USER_ATTR_EVENT_EXCLUSION_WIZARD_GROUP_TYPE),
                    (String) getUser().getAttribute(
                            EventConstants.USER_ATTR_EVENT_EXCLUSION_WIZARD_OSTYPE))) {
                req.setAttribute(RULE_GROUP_NAME_VALIDATION,
                        RULE_GROUP_NAME_VALIDATION_DUPLICATE_NAME);
            }

            if (curPage) {
                newGroupName = "";
            }
        }

        // All three values are stored whatever the option, so a stale selectedGroupId remains when
        // createNew is chosen.
        getUser().setAttribute("SCOR_addToRuleGroupOption",
                addToRuleGroupOption);
        getUser().setAttribute("SCOR_selectedGroupId",
                req.getParameter("selectedGroupId"));
        getUser().setAttribute("SCOR_newGroupName",
                newGroupName);

        return nextDisplayPage(req);
    }

    /**
     * Final step: it reads all wizard state from the user's attributes and turns the stored JSON
     * rules into the chosen group's rules.
     */
    @ConnectionScope
    @AuditLogable
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response saveExclusion(HttpServletRequest req,
            HttpServletResponse res) {

        String ruleGroupOption = (String) user
                .getAttribute("SCOR_addToRuleGroupOption");
        String existingGroupId = (String) user
                .getAttribute("SCOR_selectedGroupId");
        String newGroupName = (String) user
                .getAttribute("SCOR_newGroupName");
        String advancedJson = (String) user
                .getAttribute("SCOR_exclusionRulesGson");
        String groupType = (String) user.getAttribute(
                EventConstants.USER_ATTR_EVENT_EXCLUSION_WIZARD_GROUP_TYPE);

        RuleGroup group = null;
        // Localised group-type label used as an argument in both audit messages.
        String grpType = getResource().getString(
                RuleGroupConstants.RULE_GROUP_TYPES
                        .getDisplayKeyByValue(groupType), getServerLocale());

        // Integer.parseInt throws on a null or non-numeric ID. The ownership check runs before any
        // read or write, so a group outside the user's owned list for this type and OS is rejected
        // with a RuntimeException.
        if ("addToexisting".equals(ruleGroupOption)) {

            int groupId = Integer.parseInt(existingGroupId);
            if (!isOwnedRuleGroup(groupId, groupType)) {
                throw new RuntimeException("Unexpected value for selectedGroupId:" + existingGroupId);
            }
            group = ruleGroupManager.getRuleGroupDetailed(groupId);
            // The update audit entry is written before the rules are changed.
            writeToAuditLog(true, 2,
                    "scor.policy.groups.update.audit", grpType,
                    group.getGroupName());

        } else if ("createNew".equals(ruleGroupOption)) {
            // The new group takes the OS and type chosen earlier in the wizard.
            group = new RuleGroup(newGroupName, (String) getUser()
                    .getAttribute(EventConstants.USER_ATTR_EVENT_EXCLUSION_WIZARD_OSTYPE),
                    groupType, "false");

            ruleGroupManager.addRuleGroup(group);

            writeToAuditLog(true, 2, "scor.policy.groups.add.audit", grpType, group.getGroupName());
        } else {
            // Any other option, including null when the select-group step was never submitted,
            // aborts the save.
            throw new RuntimeException("Unexpected value for ruleGroupOption:"+ruleGroupOption);
        }

        RuleGroupsInterface ruleGroupsInterface = ruleGroupFactory.getPolicyGroup(groupType);
        
        Type listType = new TypeToken<List<MonAefVO>>() {
        }.getType();

        // Gson returns null when no rules JSON was stored.
        List<MonAefVO> advancedVos = new Gson().fromJson(advancedJson, listType);

        PolicyGroupVO policyGroupVO = null;
        // Only MON and application-control groups get a policy VO. The application-control case
        // has no break and falls into default, which only breaks. For any other type policyGroupVO
        // stays null when it is passed to convertToRuleGroupVO.
        switch (RuleGroupConstants.RULE_GROUP_TYPES.getByValue(groupType)) {
            case MON:
                
                // The cast assumes the factory's interface for MON returns a MonPolicyDetailedVO.
                // The next case makes the same assumption for ApplicationControlPolicyVO.
                policyGroupVO = ruleGroupsInterface.convertToPolicyGroupVO(group, getUser(), getResource() );
                ((MonPolicyDetailedVO) policyGroupVO).addToAdvancedVos(advancedVos); 

                break;
            case APPLICATION_CONTROL:
                
                policyGroupVO = ruleGroupsInterface.convertToPolicyGroupVO(group, getUser(), getResource() );
                ((ApplicationControlPolicyVO) policyGroupVO).addToAdvancedVos(advancedVos); 
                
            default:
                break;
        }

        RuleGroupVO ruleGroupVO = ruleGroupsInterface.convertToRuleGroupVO(policyGroupVO);
        
        // Writes the rule list produced from the merged policy VO to the group's ID.
        getRuleGroupManager().updateGroupRules(group.getId(),
                ruleGroupVO.getRules());

        // Only groups that already existed are synced to policies. A failed sync is only logged,
        // and the redirect still happens.
        if ("addToexisting".equals(ruleGroupOption)) {
            boolean grpSyncResult = getRuleGroupManager()
                    .syncRuleGroupToPolicies(group.getId(),
                            RuleGroupOperationType.EDIT);
            if (!grpSyncResult) {
                logger.error("Could not Sync Group with policy");
            }
        }

        // Returns to the events page, carrying the current user's security token parameter.
        return new Redirect("SOLIDCORE_META" + "/"
                + "navigateToEventsPage.do"
                + CommonUtilities.getSecTokenParamLq(this.user));
    }

    /**
     * Compares IDs as strings, so a group whose ID prints as "42" matches groupId 42. A null list
     * from the service counts as not owned.
     */
    private boolean isOwnedRuleGroup(int groupId, String groupType) {
        String osType = (String) getUser().getAttribute(EventConstants.USER_ATTR_EVENT_EXCLUSION_WIZARD_OSTYPE);
        List<RuleGroup> ruleGroups = getRuleGroupService()
                .getRuleGroupsOwnedBy(getUser(),
                        RuleGroupConstants.RULE_GROUP_TYPES
                                .getByValue(groupType),
                                RuleGroupConstants.RULE_GROUP_OS
                                .getByValue(osType));
        if (ruleGroups == null) {
            return false;
        }
        for (RuleGroup ruleGroup : ruleGroups) {
            if (String.valueOf(ruleGroup.getId()).equals(String.valueOf(groupId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Denies access when there is no user or the user may not edit rule-group filter rules.
     * Otherwise it grants access if either of two pairs holds: the scor.awl.policy license plus
     * edit rights on application-control groups, or the scor.mon.policy license plus edit rights
     * on MON groups. Any exception is logged and treated as a denial.
     */
    public boolean authorizeExclusionActions(HttpServletRequest request) {
        if (getUser() == null) {
            logger.debug("null value encountered for orion user.");
            return false;
        }

        try {
            if (!ScorPermissionValidationHelper
                    .isUserAllowedToEditRuleGroupFilterRules(getUser())) {
                return false;
            }

            return ((getLicenseManager()
                    .isSupported("scor.awl.policy") && ScorPermissionValidationHelper
                    .isAuthorizedToEditRuleGroupOfType(getUser(),
                            RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL)) || (getLicenseManager()
                    .isSupported("scor.mon.policy") && ScorPermissionValidationHelper
                    .isAuthorizedToEditRuleGroupOfType(getUser(),
                            RuleGroupConstants.RULE_GROUP_TYPES.MON)));
        } catch (Exception e) {
            logger.error(
                    "An Exception occurred while authorizing PolicyGroupsAction",
                    e);
            return false;
        }
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    /**
     * saveExclusion reads the user field directly, while the other methods go through this getter.
     */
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
     * Formats the message for auditKey in the server locale with the given arguments, then passes
     * the key, the text, the success flag and the priority to the audit manager. Both calls in
     * saveExclusion pass true and 2.
     */
    public void writeToAuditLog(boolean success, int priority, String auditKey, Object... cmdMsgArgs){
        String message = getResource().formatString(auditKey, getServerLocale(), cmdMsgArgs);       
        getAuditLogManager().writeToAuditLog(auditKey, message, success, priority);
    }

    public ScorAuditLogManager getAuditLogManager() {
        return auditLogManager;
    }

    public void setAuditLogManager(ScorAuditLogManager auditLogManager) {
        this.auditLogManager = auditLogManager;
    }

   

    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /**
     * Used both to build the group-type list and in authorizeExclusionActions.
     */
    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    /**
     * Used in displayExclusionSelectRuleGroup and isOwnedRuleGroup for the ownership-filtered
     * group lookup.
     */
    public RuleGroupService getRuleGroupService() {
        return ruleGroupService;
    }

    public void setRuleGroupService(RuleGroupService ruleGroupService) {
        this.ruleGroupService = ruleGroupService;
    }
}
