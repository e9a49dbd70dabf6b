/*
 * Collects the string paths the web layer shares: action URLs ending in ".do", JSP page paths,
 * JavaScript file paths, and a few request parameter and attribute names. Most action URLs are
 * built by putting SLASH_WEB_APP_NAME_SLASH in front of an action name, so
 * "getPolicyGroupsList.do" becomes "/SOLIDCORE_META/getPolicyGroupsList.do". Folder constants such
 * as SLASH_JSP_MONPOLICY_FOLDER_SLASH or SLASH_FILE_DIFF_SLASH are joined to page names in the
 * same way. The class has no methods and no mutable state; every field is a static final String.
 * Each field built from others relies on those others being declared earlier in the class.
 */
package com.zenrivio.scor.common;

/**
 * Every field has a constant initializer, so each is a compile-time constant and javac copies its
 * value into each class that reads it. After changing a value here, recompile the classes that use
 * it, or they keep the old string. Java rejects a static initializer that names a field declared
 * later, so keep any new field that is built from other constants below the constants it uses.
 */
public class URLConstants {

    /** The web application name. */
    public static final String WEB_APP_NAME = "SOLIDCORE_META";

    /** The web application name with a leading slash("/"). */
    public static final String SLASH_WEB_APP_NAME = "/"
                                                    + WEB_APP_NAME;

    /** The web application name with a leading slash("/"). */
    public static final String WEB_APP_NAME_WITH_LEADING_SLASH = SLASH_WEB_APP_NAME;

    /** The web application name with a leading and trailing slash("/"). */
    public static final String SLASH_WEB_APP_NAME_SLASH = "/"
                                                          + WEB_APP_NAME
                                                          + "/";

    /** "/widgets/" JSP files under this path are included by other JSP files. */
    public static final String SLASH_JSP_WIDGET_SLASH = "/widgets/";

    /** The core web application path. */
    public static final String SLASH_WEB_APP_CORE = "/core";

    /** Retrieve the groups list. */
    public static final String GET_GROUPS_LIST_URL = SLASH_WEB_APP_NAME_SLASH
                                                     + "getPolicyGroupsList.do";

    /** Retrieve the rules of group specified by the ui */
    public static final String GET_GROUP_RULES_LIST_URL = SLASH_WEB_APP_NAME_SLASH
                                                          + "getPolicyGroupRulesList.do";

    /** Add the group. */
    public static final String ADD_GROUP_URL = SLASH_WEB_APP_NAME_SLASH
                                               + "addPolicyGroup.do";

    /** Update the group's rules. */
    public static final String UPDATE_GROUP_RULES_URL = SLASH_WEB_APP_NAME_SLASH
                                                        + "updatePolicyGroupRules.do";

    /** Delete the group. */
    public static final String DELETE_GROUP_URL = SLASH_WEB_APP_NAME_SLASH
                                                  + "delPolicyGroup.do";

    /** Duplicate the group. */
    public static final String DUPLICATE_GROUP_URL =
                                                     SLASH_WEB_APP_NAME_SLASH
                                                             + "dupPolicyGroup.do";
    /** Update the group user comments. */
    public static final String USER_COMMENTS_GROUP_URL =
                                                         SLASH_WEB_APP_NAME_SLASH
                                                                 + "updateUserCommentsInRuleGroup.do";

    /** Update the group rule name. */
    public static final String RENAME_GROUP_URL = SLASH_WEB_APP_NAME_SLASH
                                                  + "renamePolicyGroup.do";


    /** get Detailed policy group. */
    public static final String GET_DETAILED_POLICY_GROUP = SLASH_WEB_APP_NAME_SLASH
                                                           + "getDetailedPolicyGroup.do";

    /**
     * Resolves to "/SOLIDCORE_META/showSolidcoreConfigurationTabs.do".
     * NAVIGATE_TO_RULE_GROUP_PAGE_WITH_SLASH near the end of the class holds the same action name
     * with only a leading slash, typed as its own literal, so renaming the action means editing
     * both places.
     */
    public static final String SHOW_RULE_GROUPS_TABS_URL = SLASH_WEB_APP_NAME_SLASH
                                                           + "showSolidcoreConfigurationTabs.do";

    /**
     * A full context-relative JSP path written as one literal, not joined from a folder constant,
     * so it does not move if other event page constants change.
     */
    public static final String EVENTS_SHOW_CUSTOM_AWL_RULE_JSP = "/events/showRulesPageForAWLEvents.jsp";



    /**
     * Resolves to "/SOLIDCORE_META/updateUserComments.do". It differs from
     * USER_COMMENTS_FROM_LINK_EVENT_URL only in the "FromLink" suffix of the action name, so
     * callers must choose the constant that matches the page sending the comment.
     */
    public static final String USER_COMMENTS_EVENT_URL =
                                                         SLASH_WEB_APP_NAME_SLASH
                                                                 + "updateUserComments.do";

    /** Update the event user comments from incident link page. */
    public static final String USER_COMMENTS_FROM_LINK_EVENT_URL =
                                                         SLASH_WEB_APP_NAME_SLASH
                                                                 + "updateUserCommentsFromLink.do";

    /** "/monpolicy/" JSP files under this path are for policy page */
    public static final String SLASH_JSP_MONPOLICY_FOLDER_SLASH = "/monpolicy/";

    /**
     * Gives "/monpolicy/PolicyPage.jsp". JSP_AWL is built on the same folder constant, so changing
     * SLASH_JSP_MONPOLICY_FOLDER_SLASH moves both pages together.
     */
    public static final String JSP_POLICY = SLASH_JSP_MONPOLICY_FOLDER_SLASH
                                            + "PolicyPage.jsp";

    /** save monitorings policies. */
    public static final String SAVE_MON_POLICY = SLASH_WEB_APP_NAME_SLASH
                                                 + "savePolicies.do";

    /** import the groups. */
    public static final String IMPORT_RULE_GROUPS_ACTION_URL = SLASH_WEB_APP_NAME_SLASH
                                                               + "importGroups.do";

    /** export the groups. */
    public static final String EXPORT_RULE_GROUPS_ACTION_URL = SLASH_WEB_APP_NAME_SLASH
                                                               + "exportGroups.do";
    /**
     * check whether given list of the groups is used or not.
     */
    public static final String CHECK_RULE_GROUPS_USAGE_URL = SLASH_WEB_APP_NAME_SLASH
                                                             + "checkGroupUsage.do";

    /**
     * the url used to upload the publishers file
     */
    public static final String LOAD_PUBLISHER_URL = SLASH_WEB_APP_NAME_SLASH
                                                    + "uploadPublishers.do";

    /** the url used to load the certificate */
    public static final String LOAD_CERTIFICATE_URL = SLASH_WEB_APP_NAME_SLASH
                                                      + "loadCertificate.do";

    /**
     * the url used to remove the certificate
     */
    public static final String REMOVE_CERTIFICATE_URL = SLASH_WEB_APP_NAME_SLASH
                                                        + "removeCertificate.do";

    /**
     * the url used to check whether certificate is present in the policy group
     */
    public static final String CHECK_CERT_IN_POLICY_URL = SLASH_WEB_APP_NAME_SLASH
                                                          + "checkCertInPolicy.do";

    /** the url used to extract the certificate details */
    public static final String EXTRACT_CERTIFICATE_URL = SLASH_WEB_APP_NAME_SLASH
                                                         + "extractCertificate.do";

    /**
     * the url used to test the connection based on the test connection button
     */
    public static final String TEST_CONNECTION_URL = SLASH_WEB_APP_NAME_SLASH
                                                     + "testConnection.do";

    /**
     * the url used to test the file diff connection
     */
    public static final String FILE_DIFF_TEST_CONNECTION_URL = SLASH_WEB_APP_NAME_SLASH
                                                     + "fileDiffTestConnection.do";

    /**
     * the url used to load the publisher table
     */
    public static final String LOAD_PUBLISHER_TABLE_URL = SLASH_WEB_APP_NAME_SLASH
                                                          + "getPublishers.do";
    /**
     * the url used to update the certificate details
     */
    public static final String UPDATE_CERTIFICATE_URL = SLASH_WEB_APP_NAME_SLASH
                                                        + "updateCertificateDetails.do";

    /**
     * the url used to add the publisher details to rule group
     */
    public static final String ADD_TO_RULEGROUPS_URL = SLASH_WEB_APP_NAME_SLASH
                                                       + "addPublisherToRuleGroup.do";

    /** to show the image dev details*/
    public static final String SHOW_IMAGE_DEV_DETAILS = SLASH_WEB_APP_NAME_SLASH
                                                       + "showImageDevDetails.do";

    /** the url used to load the gold system */
    public static final String LOAD_GOLD_SYSTEM_URL = SLASH_WEB_APP_NAME_SLASH
                                                      + "loadGoldSystem.do";

    /** the url used to load the systems */
    public static final String LOAD_SYSTEM_URL = SLASH_WEB_APP_NAME_SLASH
                                                 + "loadTargetSystems.do";

    /** the url used to load the system Groups */
    public static final String LOAD_SYSTEM_GROUP_URL = SLASH_WEB_APP_NAME_SLASH
                                                       + "loadSystemGroups.do";

    /** the url used to load the Included Tags */
    public static final String LOAD_INCLUDED_TAG_URL = SLASH_WEB_APP_NAME_SLASH
                                                       + "loadIncludedTags.do";

    /** the url used to load the Excluded Tags */
    public static final String LOAD_EXCLUDED_TAG_URL = SLASH_WEB_APP_NAME_SLASH
                                                       + "loadExcludedTags.do";

    /** the url used to load the Diagnostics  */
    public static final String LOAD_DIAGNOSTIC_URL = SLASH_WEB_APP_NAME_SLASH
                                                       + "loadDiagnostics.do";

    /** the url used to load the Diagnostics Attribute */
    public static final String LOAD_DIAGNOSTIC_ATTR_URL = SLASH_WEB_APP_NAME_SLASH
                                                       + "loadDiagnosticsAttr.do";

    /**
     * The application constants that follow (remove, add, update) use the full context prefix, for
     * example "/SOLIDCORE_META/removeApp.do". Their action names do not share one pattern
     * ("removeApp" versus "addApplication"), so none can be derived from another.
     */
    public static final String REMOVE_APP_URL = SLASH_WEB_APP_NAME_SLASH
                                                + "removeApp.do";

    public static final String ADD_APP_URL = SLASH_WEB_APP_NAME_SLASH
                                             + "addApplication.do";

    public static final String UPDATE_APP_URL = SLASH_WEB_APP_NAME_SLASH
                                                + "updateApplication.do";

    /**
     * Resolves to "/SOLIDCORE_META/saveAttrPolicies.do". It is built the same way as the other
     * policy save URLs such as SAVE_MON_POLICY and SAVE_CC_POLICY_URL, each with its own action
     * name.
     */
    public static final String SAVE_ATTR_POLICY_URL = SLASH_WEB_APP_NAME_SLASH
                                                      + "saveAttrPolicies.do";

    /** url used to search the ad users and groups */
    public static final String SEARCH_AD_LIST_URL = SLASH_WEB_APP_NAME_SLASH
                                                    + "searchADList.do";

    /**
     * SEARCH_AD_GROUPS and SEARCH_AD_USERS have no "_URL" suffix but are full context-prefixed
     * URLs, for example "/SOLIDCORE_META/searchADGroups.do", just like SEARCH_AD_LIST_URL.
     */
    public static final String SEARCH_AD_GROUPS = SLASH_WEB_APP_NAME_SLASH
                                                  + "searchADGroups.do";

    public static final String SEARCH_AD_USERS = SLASH_WEB_APP_NAME_SLASH
                                                 + "searchADUsers.do";

    /**
     * The two LDAP search URLs follow the same pattern, giving
     * "/SOLIDCORE_META/searchLdapUsersForUnix.do" and
     * "/SOLIDCORE_META/searchLdapGroupsForUnix.do".
     */
    public static final String SEARCH_LDAP_USERS_FOR_UNIX = SLASH_WEB_APP_NAME_SLASH
                                                            + "searchLdapUsersForUnix.do";

    public static final String SEARCH_LDAP_GROUPS_FOR_UNIX = SLASH_WEB_APP_NAME_SLASH
                                                             + "searchLdapGroupsForUnix.do";

    /**
     * Resolves to "/SOLIDCORE_META/fetchRuleGroupsByOS.do". FETCH_USER_COMMENTS_BY_RULE_GROUP
     * after it uses the same prefix with the plural action name
     * "fetchUserCommentsByRuleGroups.do".
     */
    public static final String FETCH_RULE_GROUPS_BY_OS_URL = SLASH_WEB_APP_NAME_SLASH
                                                             + "fetchRuleGroupsByOS.do";

    public static final String FETCH_USER_COMMENTS_BY_RULE_GROUP = SLASH_WEB_APP_NAME_SLASH
                                                                   + "fetchUserCommentsByRuleGroups.do";

    public static final String ADD_BINARIES_TO_RULE_GROUP_URL = SLASH_WEB_APP_NAME_SLASH
                                                                + "addBinariesToRuleGroup.do";

    /**
     * Four of the allow/ban UI URLs that follow use the "load...Ui.do" form, for example
     * "/SOLIDCORE_META/loadAllowEnterpriseBinariesUi.do". ALLOW_BAN_FROM_BINARY_DETAILS_UI_URL and
     * ALLOW_BAN_BINARIES_CANCEL_UI_URL do not use "load", so they cannot be generated from a
     * common stem.
     */
    public static final String ALLOW_ENTERPRISE_BINARIES_UI_URL = SLASH_WEB_APP_NAME_SLASH
                                                                  + "loadAllowEnterpriseBinariesUi.do";

    public static final String BAN_ENTERPRISE_BINARIES_UI_URL = SLASH_WEB_APP_NAME_SLASH
                                                                + "loadBanEnterpriseBinariesUi.do";

    public static final String ALLOW_SYSTEM_BINARIES_UI_URL = SLASH_WEB_APP_NAME_SLASH
                                                                  + "loadAllowSystemBinariesUi.do";

    public static final String BAN_SYSTEM_BINARIES_UI_URL = SLASH_WEB_APP_NAME_SLASH
                                                            + "loadBanSystemBinariesUi.do";

    public static final String ALLOW_BAN_BINARIES_UI_URL = SLASH_WEB_APP_NAME_SLASH
                                                        + "loadAllowBanBinariesUi.do";

    public static final String ALLOW_BAN_FROM_BINARY_DETAILS_UI_URL = SLASH_WEB_APP_NAME_SLASH
                                                        + "allowBanFromBinaryDetailsUi.do";

    /**
     * Resolves to "/SOLIDCORE_META/cancelAllowBanBinariesUi.do". It is the one constant in this
     * allow/ban set whose action name starts with "cancel".
     */
    public static final String ALLOW_BAN_BINARIES_CANCEL_UI_URL = SLASH_WEB_APP_NAME_SLASH
                                                        + "cancelAllowBanBinariesUi.do";

    // wpGroupsList
    public static final String WP_GROUPS_LIST = "wpGroupsList.do";

    // ccGroupsList
    public static final String CC_GROUPS_LIST = "ccGroupsList.do";

    /** save Change control policies. */
    public static final String SAVE_CC_POLICY_URL = SLASH_WEB_APP_NAME_SLASH
                                                    + "saveCCPolicies.do";

    /** save general policies. */
    public static final String SAVE_GENERAL_POLICY_URL = SLASH_WEB_APP_NAME_SLASH
                                                         + "saveGeneralPolicy.do";

    /**
     * IS registration server configuration page
     */
    public static final String IS_CONFIG_JSP = "/ISRegServerConfig.jsp";

    /**
     * used to validate the IS registration credentials
     */
    public static final String VALIDATE_IS_PARAMS = SLASH_WEB_APP_NAME_SLASH
                                                    + "validateIsParams.do";


    /**
     * folder of the common JSP files
     */
    public static final String SLASH_JSP_COMMON_SLASH = "/common/";

    /**
     * text indicating a successful operation
     */
    public static final String SUCCESS_TEXT = "SUCCESS";

    /**
     * A bare action name with no leading slash and no context prefix, unlike the URLs built on
     * SLASH_WEB_APP_NAME_SLASH; any caller that needs an absolute path has to add the prefix
     * itself.
     */
    public static final String ANALYTICS_SERVER_NAME_URL = "getAnalyticsServerAddress.do";

    /**
     * A root-relative script path with a leading slash but without the "/jsFiles/" folder that
     * JS_VOS_SLASH and JS_AWL_VOS use.
     */
    public static final String SLASH_MAGIC_JS = "/magic.js";

    public static final String SLASH_JS_FILES_SLASH = "/jsFiles/";

    /**
     * Joins the common folder to the page name, giving "/common/commonUtils.jsp".
     */
    public static final String JSP_COMMON_UTILS = SLASH_JSP_COMMON_SLASH
                                                  + "commonUtils.jsp";

    /**
     * Nests one level under the script folder: "/jsFiles/" + "vos/" gives "/jsFiles/vos/".
     * JS_AWL_VOS builds on it to give "/jsFiles/vos/awlvos.js". Because of the chain, a change to
     * SLASH_JS_FILES_SLASH moves both.
     */
    public static final String JS_VOS_SLASH = SLASH_JS_FILES_SLASH + "vos/";

    // Rule group pages under the rulegroups path
    public static final String VIEW_EDIT_GROUP = "/rulegroups/ViewEditRuleGroup.jsp";

    /**
     * The "/rulegroups/" folder is typed into each of VIEW_EDIT_GROUP, SHOW_GROUPS_JSP and
     * EDIT_RULE_GROUP_OWNERSHIP_JSP. No folder constant ties them together, so moving that folder
     * means editing each literal.
     */
    public static final String SHOW_GROUPS_JSP = "/rulegroups/ShowRuleGroups.jsp";

    /**
     * widget used to search policy groups
     */
    public static final String SEARCH_GROUPS_JSP = SLASH_JSP_WIDGET_SLASH
                                                   + "SearchGroups.jsp";

    public static final String EDIT_RULE_GROUP_OWNERSHIP_JSP = "/rulegroups/editRuleGroupOwnership.jsp";

    /**
     * Holds a bare action name, "saveRuleGroupOwnership.do", with no leading slash and no context
     * prefix, not a path to a page.
     */
    public static final String SAVE_RULE_GROUP_OWNERSHIP_JSP = "saveRuleGroupOwnership.do";
    /**
     * widget used to search queries
     */
    public static final String SEARCH_QUERIES_JSP = "/widgets/SearchQueries.jsp";


    /** js vos files */
    public static final String JS_AWL_VOS = JS_VOS_SLASH + "awlvos.js";

    /**
     * The AWL folder constant is used by JSP_UPDATER and JSP_CONFIG_APPS, giving
     * "/awl/Updaters.jsp" and "/awl/configApplications.jsp".
     */
    public static final String SLASH_JSP_AWL_FOLDER_SLASH = "/awl/";

    public static final String JSP_UPDATER = SLASH_JSP_AWL_FOLDER_SLASH
            + "Updaters.jsp";

    public static final String JSP_CONFIG_APPS = SLASH_JSP_AWL_FOLDER_SLASH
            + "configApplications.jsp";

    /**
     * save All Whitelisting policies
     */
    public static final String SAVE_AWL_POLICY_URL = SLASH_WEB_APP_NAME_SLASH
                                                     + "saveAwlPolicies.do";

    /**
     * save the All Whitelisting policy options
     */
    public static final String SAVE_AWL_POLICY_OPTION_URL = SLASH_WEB_APP_NAME_SLASH
                                                     + "saveAwlOptionPolicies.do";

    /** list of all whitelisting groups */
    public static final String AWL_GROUPS_LIST = "awlGroupsList.do";

    /**
     * Although it is an AWL page, its folder is the monitoring-policy folder, so the value is
     * "/monpolicy/AWLPolicyPage.jsp", not a path under "/awl/".
     */
    public static final String JSP_AWL = SLASH_JSP_MONPOLICY_FOLDER_SLASH
                                             + "AWLPolicyPage.jsp";

    /**
     * JSP_CHANGE_CONTROL joins this folder to its page, giving "/ccpolicy/CCPolicyPage.jsp".
     */
    public static final String SLASH_JSP_CC_FOLDER_SLASH = "/ccpolicy/";

    public static final String JSP_CHANGE_CONTROL = SLASH_JSP_CC_FOLDER_SLASH
                                             + "CCPolicyPage.jsp";

    /**
     * Built on the widgets folder, giving "/widgets/addGroup.jsp". SEARCH_GROUPS_JSP uses the same
     * folder, while SEARCH_QUERIES_JSP types "/widgets/" as its own literal.
     */
    public static final String ADD_GROUP_JSP = SLASH_JSP_WIDGET_SLASH
                                               + "addGroup.jsp";

    /**
     * SET_ORGANIZATION_GROUP_ID_URL and SET_ALLOW_EXECTION_ACTION_URL are bare action names with
     * no slash or context, so they resolve relative to wherever the caller places them.
     */
    public static final String SET_ORGANIZATION_GROUP_ID_URL = "setOrganizationGroupId.do";

    public static final String SET_ALLOW_EXECTION_ACTION_URL = "setSessionForAllowExecutionEvent.do";


    /**
     * common event data
     */
    public static final String SLASH_COMMON_EVENTS = "/CommonEvents";

    /**
     * SYSTEM_RELATED_TO_EVENTS_JSP and ASSOCIATED_SYSTEMS are bare file names with no folder and
     * no slash, so the code that uses them has to supply the folder.
     */
    public static final String SYSTEM_RELATED_TO_EVENTS_JSP = "SystemsRelatedToEvents.jsp";

    public static final String ASSOCIATED_SYSTEMS = "AssociatedSystems.jsp";

    public static final String SHOW_QIERY_BUILDER_IN_TABLE = "showQueryBuilderInTable.do";

    /**
     * Holds the same text as SLASH_WEB_APP_CORE, "/core", but as a separate literal, so changing
     * one does not change the other.
     */
    public static final String SLASH_CORE = "/core";

    /** Events */
    public static final String EVENT_FILTER_CRITERIA_JSP = "events/EventFilterCriteria.jsp";

    /**
     * The event action URLs that follow all use the full context prefix, for example
     * "/SOLIDCORE_META/getObservationAndSuggestionsForEvent.do".
     */
    public static final String OBSERVATION_SUGGESTION_FOR_EVENT_ID_URL = SLASH_WEB_APP_NAME_SLASH
                                                                         + "getObservationAndSuggestionsForEvent.do";

    public static final String EVENT_SHOW_SIMILAR_POLICY_DISCOVERY_REQUESTS_URL = SLASH_WEB_APP_NAME_SLASH
                                                                         + "showSimilarPolicyDiscoveryRequestsForEvent.do";
    /**
     * Resolves to "/SOLIDCORE_META/showInventoryForCksum.do", the inventory view opened from an
     * event.
     */
    public static final String EVENT_SHOW_INVENTORY_URL = SLASH_WEB_APP_NAME_SLASH
                                                             + "showInventoryForCksum.do";

    public static final String HANDLE_USER_COMMENT_FOR_EVENT_ID_URL = SLASH_WEB_APP_NAME_SLASH
                                                                      + "handleUserComments.do";

    /**
     * These three are request parameter names, not paths. The parameter behind
     * REQUEST_PARAM_INPUT_PATH is "networkPath", so code that reads the request must use that
     * exact text.
     */
    public static final String REQUEST_PARAM_UIDS = "UIDs";
    public static final String REQUEST_PARAM_SELECTION_TYPE = "selectionType";
    public static final String REQUEST_PARAM_INPUT_PATH = "networkPath";

    /**
     * A six-digit hex color string, kept as text so a page can write it out as is; it takes no
     * part in URL building.
     */
    public static final String MCAFEE_BACKGROUND_COLOR = "#474747";

    /**
     * The publisher and application dialog URLs that follow come in pairs: one opens the dialog
     * ("findPublisherDialog.do", "findAppsDialog.do") and the other loads the chosen items
     * ("loadSelectedPublishers.do", "loadSelectedApps.do"). All four carry the context prefix.
     */
    public static final String PUBLIHSER_DIALOG_URL = SLASH_WEB_APP_NAME_SLASH
                                                      + "findPublisherDialog.do";

    public static final String PUBLIHSER_SEARCH_RESULTS = SLASH_WEB_APP_NAME_SLASH
                                                          + "loadSelectedPublishers.do";

    public static final String APPS_DIALOG_URL = SLASH_WEB_APP_NAME_SLASH
                                                      + "findAppsDialog.do";

    public static final String APPS_SEARCH_RESULTS = SLASH_WEB_APP_NAME_SLASH
                                                          + "loadSelectedApps.do";

    /**
     * Built on SLASH_WEB_APP_CORE, not on the application name, so it resolves to
     * "/core/serverSettingsHome.do" and lies outside "/SOLIDCORE_META/".
     */
    public static final String SERVER_SETTINGS_HOME_URL = SLASH_WEB_APP_CORE
                                                          + "/serverSettingsHome.do";

    /**
     * The constant name speaks of purging, but the action it points to is
     * "/SOLIDCORE_META/getQueryList.do".
     */
    public static final String PURGE_QUERY_DATA_URL = SLASH_WEB_APP_NAME_SLASH
                                                      + "getQueryList.do";

    /**
     * The client task page constants that follow each type the "/clienttasks/" folder into their
     * own literal; none share a folder constant.
     */
    public static final String ENABLE_TASK = "/clienttasks/EnableTask.jsp";

    public static final String DISABLE_TASK = "/clienttasks/DisableTask.jsp";

    public static final String CHANGE_CLI_STATUS_TASK = "/clienttasks/ChangeCliStatusTask.jsp";

    public static final String CHANGE_RUN_COMMANDS_TASK = "/clienttasks/RunCommands.jsp";

    public static final String BEGIN_UPDATE_TASK = "/clienttasks/BeginUpdatetask.jsp";

    public static final String OBSERVATION_MODE_TASK = "/clienttasks/ObservationModeTask.jsp";

    /**
     * Shared page for client tasks that take no settings. It is separate from JSP_NO_CONFIG and
     * SERVER_TASK_NO_CONFIG_JSP, which sit under "/task/".
     */
    public static final String NO_SETTINGS_JSP = "/clienttasks/NoTaskSettings.jsp";

    public static final String CLOSE_INVENTORYMODE_TASK = "/clienttasks/EndInventoryModeTask.jsp";

    /**
     * A bare action name with no leading slash, unlike SHOW_SOLIDCORE_OBSERVATION_TABS_DO and
     * SHOW_SOLIDCORE_SELF_APPROVAL_TABS_DO, which start with "/".
     */
    public static final String SHOW_SOLIDCORE_INVENTORY_TABS_DO = "showInventoryTabs.do";

    public static final String INVENTORY_BINARY_DETAIL_PAGE_URL = "/showBinaryDetail.do";

    /**
     * Joins SLASH_WEB_APP_NAME with "/showBinaryDetail.do", giving
     * "/SOLIDCORE_META/showBinaryDetail.do". This is the same string as a SLASH_WEB_APP_NAME_SLASH
     * join, and it repeats the action name typed into INVENTORY_BINARY_DETAIL_PAGE_URL rather than
     * reusing that constant.
     */
    public static final String WEB_APP_NAME_INVENTORY_BINARY_DETAIL_PAGE_URL =
            SLASH_WEB_APP_NAME + "/showBinaryDetail.do";

    /**
     * filter criteria page included by the inventory pages.
     */
    public static final String INV_ADV_FILTER_CRITERIA_JSP = "inventory/InvAdvancedFilters.jsp";

    public static final String INV_DIALOG_BX_DROP_INV_OF_APPS_JSP = "/inventory/dropInventoryOfAppsOptionMessageDialogBx.jsp";

    /**
     * Resolves to "/SOLIDCORE_META/showSystemInventory.do". SHOW_SYSTEM_INVENTORY_ACTION holds the
     * same action as "/showSystemInventory.do" without the context, typed separately.
     */
    public static final String SHOW_SYSTEM_INVENTORY_URL = SLASH_WEB_APP_NAME_SLASH
                                                           + "showSystemInventory.do";

    public static final String SHOW_INVENTORY_OF_THROTTLING_EVENT = "/showInventoryOfThrottlingEvent.do";

    /**
     * Confirm-then-act pairs follow: FETCH_INVENTORY_CONFIRM_URL goes with
     * FETCH_SYSTEM_INVENTORY_URL, and MARK_SYSTEM_BINARY_GOOD_CONFIRM_URL goes with
     * MARK_SYSTEM_BINARY_GOOD_URL. Each is a separate context-prefixed action.
     */
    public static final String FETCH_INVENTORY_CONFIRM_URL = SLASH_WEB_APP_NAME_SLASH
                                                             + "fetchInventoryConfirm.do";

    public static final String FETCH_SYSTEM_INVENTORY_URL = SLASH_WEB_APP_NAME_SLASH
                                                            + "fetchSystemInventory.do";

    public static final String MARK_SYSTEM_BINARY_GOOD_CONFIRM_URL = SLASH_WEB_APP_NAME_SLASH
                                                            + "markSystemBinaryGoodConfirm.do";
    public static final String MARK_SYSTEM_BINARY_GOOD_URL = SLASH_WEB_APP_NAME_SLASH
                                                            + "markSystemBinaryGood.do";
    /**
     * installed application page
     */
    public static final String SHOW_INV_APPS_URL = "/showInventoryApplications.do";

    public static final String SHOW_SYSTEM_INVENTORY_ACTION = "/showSystemInventory.do";

    public static final String IMPORT_INVENTORY_ACTION_URL = SLASH_WEB_APP_NAME_SLASH
                                                             + "importInventory.do";

    /**
     * Resolves to "/SOLIDCORE_META/doesSavedSearchExist.do". It sits with the inventory constants,
     * but its action name does not mention inventory.
     */
    public static final String INV_DOES_SAVED_SEARCH_EXIST = SLASH_WEB_APP_NAME_SLASH
                                                             + "doesSavedSearchExist.do";

    public static final String SHOW_INVENTORY_BINARIES_OF_APPLICATION = "/showBinariesOfApplication.do";


    /**
     * The two import URLs after this constant follow the same form as IMPORT_INVENTORY_ACTION_URL,
     * giving "/SOLIDCORE_META/importGTIRatings.do" and "/SOLIDCORE_META/importCPEDictionary.do".
     */
    public static final String IMPORT_GTI_RATINGS_ACTION_URL = SLASH_WEB_APP_NAME_SLASH
                                                               + "importGTIRatings.do";

    public static final String IMPORT_CPE_DICTIONARY_ACTION_URL = SLASH_WEB_APP_NAME_SLASH
                                                               + "importCPEDictionary.do";

    /**
     * Inventory search dialog page
     */
    public static final String SHOW_INV_BINARIES_FOR_SHA1_URL = SLASH_WEB_APP_NAME_SLASH
                                                                + "executeShowBinariesForSha1.do";

    /**
     * The SHA-256 counterpart of SHOW_INV_BINARIES_FOR_SHA1_URL. Only the digest name in the
     * action differs: "executeShowBinariesForSha256.do".
     */
    public static final String SHOW_INV_BINARIES_FOR_SHA256_URL = SLASH_WEB_APP_NAME_SLASH
                                                                  + "executeShowBinariesForSha256.do";

    /* -------------------- Observation Mode Jsps ---------------*/
    public static final String SHOW_SOLIDCORE_OBSERVATION_TABS_DO = "/showObservationTabs.do";

    /**
     * Each observation-mode page constant that follows types "/observationmode/" into its own
     * literal. No folder constant joins them, unlike the file diff and self-approval pages.
     */
    public static final String SHOW_OBSERVATION_STATISTICS_JSP = "/observationmode/showObservationStats.jsp";

    public static final String SHOW_ROOT_OBSERVATIONS_DATA_JSP = "/observationmode/showRootObservations.jsp";

    public static final String SHOW_OBSERVATION_FILTER_DATA_JSP = "/observationmode/observationFilter.jsp";

    public static final String SHOW_DETAIL_OBSERVATIONS_SUGGESTIONS_JSP = "/observationmode/showDetailedObservationsAndSuggestions.jsp";

    public static final String SHOW_OBSERVATIONS_JSP = "/observationmode/showObservations.jsp";

    public static final String SHOW_STAT_SUGGESTIONS_JSP = "/observationmode/showStatsSuggestion.jsp";

    public static final String SHOW_SUGGESTIONS_JSP = "/observationmode/showSuggestions.jsp";

    public static final String SHOW_REMARKS_DIALOG_JSP = "/observationmode/dismissRemarks.jsp";

    public static final String SHOW_OBSERVATIONS_DELETE_DIALOG_JSP = "/observationmode/deleteObservations.jsp";

    public static final String SHOW_OBSERVATION_FILTER_DELETE_DIALOG_JSP = "/observationmode/deleteObservationFilters.jsp";

    public static final String SHOW_GROUPED_OBSERVATIONS_FOR_MULTIPLE_PROCESS_JSP = "/observationmode/showGroupedObservationsForMultipleProcess.jsp";

    public static final String SHOW_GROUPED_OBSERVATIONS_FOR_MULTIPLE_BINARY_JSP = "/observationmode/showGroupedObservationsForMultipleBinary.jsp";

    /**
     * The observation action URLs that follow carry the context prefix, for example
     * "/SOLIDCORE_META/showDetailedSuggestionsAndObservations.do". The bare ones mixed in among
     * them, such as OBMODE_SECONDARY_FILTER_WEBURL, do not.
     */
    public static final String SHOW_DETAIL_SUGGESTIONS_URL = SLASH_WEB_APP_NAME_SLASH
                                                      + "showDetailedSuggestionsAndObservations.do";

    public static final String FETCH_BINARY_INFO_URL = SLASH_WEB_APP_NAME_SLASH
                                                      + "getDetailedObsBinaryInfo.do";

    public static final String FETCH_BINARY_INFO_FROM_CLOUD_URL = SLASH_WEB_APP_NAME_SLASH
                                                      + "getBinaryInfoFromCloud.do";

    /**
     * The constant name says "show", but the action it names is "updateObservations.do", so the
     * value is "/SOLIDCORE_META/updateObservations.do".
     */
    public static final String SHOW_OBSERVATIONS_URL = SLASH_WEB_APP_NAME_SLASH
                                                      + "updateObservations.do";


    public static final String OBS_SAVE_SUGGESTIONS_RULE_GROUP_URL = SLASH_WEB_APP_NAME_SLASH
                                                  + "saveSuggestionsRuleGroup.do";

    public static final String OBMODE_SECONDARY_FILTER_WEBURL = "secondaryFilterWebURL.do";

    public static final String REJECT_SUGGESTION_URL = SLASH_WEB_APP_NAME_SLASH
                                                  + "rejectSuggestion.do";

    public static final String SET_DASHBOARDPARAM_INTO_OBSERVATIONDS = "setDashboardParamIntoObDS.do";

    /**
     * The same action appears in two forms: "/SOLIDCORE_META/showObservationFilter.do" here and
     * "/showObservationFilter.do" in SHOW_OBSERVATION_FILTER. They are typed separately.
     */
    public static final String SHOW_OBSERVATION_FILTER_URL = SLASH_WEB_APP_NAME_SLASH
                                                  + "showObservationFilter.do";

    public static final String SHOW_OBSERVATION_FILTER = "/showObservationFilter.do";

    /**
     * SHOW_FILTERED_ROOT_OBSERVATIONS_DATA and SHOW_GROUPED_OBSERVATIONS_DATA are bare action
     * names with no slash or context prefix.
     */
    public static final String SHOW_FILTERED_ROOT_OBSERVATIONS_DATA = "showFilteredRootObservations.do";

    public static final String SHOW_GROUPED_OBSERVATIONS_DATA = "showGroupedObservations.do";

    /* -------------------  Observation Ends ---------------*/

    /* ------------------- Observations Task --------*/
    public static final String CALCULATE_ACTIONABLE_OBSERVATIONS_TASK_CONFIG_URI  =  "/configActionableObservationsTask.do";

    /**
     * The summary URI pairs with the config URI before it. Both start with "/" and carry no
     * context prefix; their pages are the two "/task/" JSP constants that follow.
     */
    public static final String CALCULATE_ACTIONABLE_OBSERVATIONS_TASK_SUMMARY_URI  =  "/summaryActionableObservationsTask.do";

    public static final String CALCULATE_ACTIONABLE_OBSERVATIONS_TASK_CONFIG_JSP = "/task/calculateMostActionableObsTaskConfig.jsp";

    public static final String CALCULATE_ACTIONABLE_OBSERVATIONS_TASK_SUMMARY_JSP = "/task/calculateMostActionableObsTaskSummary.jsp";

    /**
     * The exclusion flow uses three constants: a message URL, a confirmation page, and the URL
     * that performs the exclusion ("/SOLIDCORE_META/excludeObservationsUsingStats.do"). The
     * approval constants after them have a message URL and an action URL.
     */
    public static final String EXCLUDE_OBSERVATIONS_GET_EXCLUSION_MESSAGE_URL = SLASH_WEB_APP_NAME_SLASH
                                                   + "getMessageForExclusion.do";

    public static final String EXCLUDE_OBSERVATIONS_CONFIRMATION_JSP = "/observationmode/confirmObservationsExclusion.jsp";

    public static final String EXCLUDE_OBSERVATIONS_USING_STATS_URL = SLASH_WEB_APP_NAME_SLASH
                                                   + "excludeObservationsUsingStats.do";

    public static final String APPROVE_OBSERVATIONS_GET_MESSAGE_URL = SLASH_WEB_APP_NAME_SLASH
                                                   + "getApprovalMessage.do";

    public static final String APPROVE_OBSERVATIONS_USING_STATS_URL = SLASH_WEB_APP_NAME_SLASH
                                                   + "approveObservationStat.do";

    public static final String ENABLE_OBSERVATIONS_GENERATION_URL = SLASH_WEB_APP_NAME_SLASH
                                                   + "enableObservationGeneration.do";

    /* ---------------- Task pages without settings ---------------------- */

    /**
     * config page used for tasks that have no configuration
     */
    public static final String JSP_NO_CONFIG = "/task/NoConfig.jsp";

    /**
     * JSP_NO_CONFIG and SERVER_TASK_NO_CONFIG_JSP hold the same text, and so do JSP_NO_SUMMARY and
     * SERVER_TASK_NO_SUMMARY_JSP. Each is its own literal, so they stay equal only while both are
     * edited together.
     */
    public static final String JSP_NO_SUMMARY = "/task/NoSummary.jsp";

    public static final String SERVER_TASK_NO_CONFIG_JSP = "/task/NoConfig.jsp";

    public static final String SERVER_TASK_NO_SUMMARY_JSP = "/task/NoSummary.jsp";

    /** *********************************** */
    /* Gti Related Constant */
    /** *********************************** */

    /** jsp page for Gti server configuration. */
    public static final String CLOUD_SERVER_CONFIG_JSP = "/cloud/CloudServerConfig.jsp";

    /**
     * Page under the "/cloud/" folder. Like the other cloud page constants, it types the folder
     * into its own literal.
     */
    public static final String CLOUD_BINARY_DETAIL_JSP = "/cloud/cloudBinaryDetail.jsp";

    /** jsp page of gti task config */
    public static final String CLOUD_FEEDBACK_TASK_CONFIG_JSP = "/cloud/CloudFeedbackTaskConfig.jsp";

    /** jsp page of gti task summary */
    public static final String CLOUD_FEEDBACK_TASK_SUMMARY_JSP = "/cloud/CloudFeedbackTaskSummary.jsp";

    /** validates cloud parameter */
    public static final String CLOUD_PARAMETER_VALIDATION_URL =
                                                                SLASH_WEB_APP_NAME_SLASH
                                                                        + "cloud/validateCloudConfiguration.do";

    /** validates gti rest server parameter */
    public static final String GTI_REST_SERVER_PARAMETER_VALIDATION_URL =
                                                                SLASH_WEB_APP_NAME_SLASH
                                                                        + "cloud/validateGTIRestServerConfiguration.do";

    /**
     * Resolves to "/SOLIDCORE_META/loadExcludeDialogUi.do".
     */
    public static final String EXCLUSION_UI = SLASH_WEB_APP_NAME_SLASH
                                                   + "loadExcludeDialogUi.do";


    /* ---------------- FILE DIFF ---------------------- */
    // The folder containing file diff UI
    private static final String FILE_DIFF = "filediff";
    /**
     * Private, so only this class can build on it. It joins to "/filediff/", and the file diff
     * pages prefix their names with it, for example FILE_REVISIONS_JSP gives
     * "/filediff/fileRevisions.jsp".
     */
    private static final String SLASH_FILE_DIFF_SLASH =
                                                        "/"
                                                                + FILE_DIFF
                                                                + "/";
    /**
     * Declared among the file diff constants but built on the application prefix, not on
     * "/filediff/", so it is an action URL: "/SOLIDCORE_META/showFileRevisions.do".
     */
    public static final String SHOW_FILE_REVISIONS = SLASH_WEB_APP_NAME_SLASH
                                                + "showFileRevisions.do";

    /* ---------------- CPE ---------------------- */
    // The folder containing file cpe UI
    private static final String CPE = "cpe";
    /**
     * Private and joins to "/cpe/". The CPE page constants use it, for example CPE_PAGE gives
     * "/cpe/cpe.jsp".
     */
    private static final String SLASH_CPE_SLASH = "/"
                                                  + CPE + "/";

    /** cpe tabs */
    public static final String SHOW_SOLIDCORE_CPE_TABS_DO = "showCpeTabs.do";

    /**
     * Gives "/filediff/promoteToBaseConfirm.jsp". It uses SLASH_FILE_DIFF_SLASH, which is declared
     * before it, as Java requires for a simple-name reference in a static initializer.
     */
    public static final String PROMOTE_TO_BASE_CONFIRM = SLASH_FILE_DIFF_SLASH
                                              + "promoteToBaseConfirm.jsp";

    public static final String FILE_REVISIONS_JSP = SLASH_FILE_DIFF_SLASH
                                                    + "fileRevisions.jsp";

    public static final String FILE_DIFF_DISPLAY_FILE_REV_JSP =
                                                                SLASH_FILE_DIFF_SLASH
                                                                        + "displayFileRevision.jsp";

    public static final String FILE_DIFF_VIEW_JSP_URL =
                                                        SLASH_FILE_DIFF_SLASH
                                                                + "FileDiffView.jsp";

    public static final String FILE_DIFF_ADVANCED_JSP_URL =
                                                            SLASH_FILE_DIFF_SLASH
                                                                    + "FileDiffAdvanced.jsp";

    public static final String FILE_DIFF_SEND_EMAIL_JSP_URL =
                                                              SLASH_FILE_DIFF_SLASH
                                                                      + "fileDiffSendEmailConfig.jsp";

    /**
     * Resolves to "/SOLIDCORE_META/executeShowComparisionForEvent.do"; the misspelling is part of
     * the action name and must stay as it is to match.
     */
    public static final String SHOW_FILE_DIFF_VIEW_FOR_EVENT_ACTION_URL = SLASH_WEB_APP_NAME_SLASH
                                                                          + "executeShowComparisionForEvent.do";

    public static final String FILE_DIFF_STATUS = SLASH_FILE_DIFF_SLASH
                                                  + "fileDiffStatus.jsp";

    public static final String CPE_PAGE = SLASH_CPE_SLASH
            + "cpe.jsp";

    public static final String CPE_PAGE_APPS_SYSTEM = SLASH_CPE_SLASH
            + "cpeAppsSystems.jsp";

    public static final String CPE_PAGE_MANAGED_CUSTOM_DICTIONARY = SLASH_CPE_SLASH
            + "cpeCustomDictionary.jsp";

    public static final String CPE_PAGE_BY_SYSTEMS = SLASH_CPE_SLASH
            + "cpeBySystems.jsp";

    /**
     * The constant name says "advanced page", but the action it names is "noUpdate.do", giving
     * "/SOLIDCORE_META/noUpdate.do".
     */
    public static final String SHOW_FILE_DIFF_ADVANCED_PAGE_ACTION_URL =
                                                                SLASH_WEB_APP_NAME_SLASH
                                                                        + "noUpdate.do";

    public static final String FILE_DIFF_GET_ENABLED_SYSTEMS = SLASH_WEB_APP_NAME_SLASH
                                           + "getFileDiffEnabledSystems.do";

    public static final String DELETE_REVISION_CONFIRM = SLASH_FILE_DIFF_SLASH
                                                    + "deleteRevisionConfirm.jsp";

    public static final String DELETE_FILES_CONFIRM = SLASH_FILE_DIFF_SLASH
                                                      + "deleteFilesConfirm.jsp";

    /**
     * FILE_DIFF_REPORT_CONFIG_URL and FILE_DIFF_REPORT_SUMMARY_URL start with "/" but have no
     * context prefix, like the observation task URIs.
     */
    public static final String FILE_DIFF_REPORT_CONFIG_URL = "/fileDiffReportConfig.do";

    public static final String FILE_DIFF_REPORT_SUMMARY_URL = "/fileDiffReportSummary.do";

    /**
     * Search dialog URLs for rule groups and queries, plus a query-ID lookup by name. All three
     * follow the "execute...do" form with the context prefix.
     */
    public static final String SEARCH_RULE_GROUP_DIALOG_URL = SLASH_WEB_APP_NAME_SLASH
            + "executeShowRuleGroupSearchDialog.do";


    public static final String SEARCH_QUERIES_DIALOG_URL = SLASH_WEB_APP_NAME_SLASH
            + "executeShowQueriesSearchDialog.do";

    public static final String FETCH_QUERY_ID_FOR_NAME_URL = SLASH_WEB_APP_NAME_SLASH
            + "executeGetQueryIdForName.do";

    /* ---------------- Self Approval  ---------------------- */
    // The folder containing self-approval UI
    private static final String SELF_APPROVAL = "selfapproval";
    /**
     * Public, unlike the file diff and CPE folder constants. It is built from the private
     * SELF_APPROVAL and gives "/selfapproval/", which most self-approval pages after it prefix to
     * their names.
     */
    public static final String SLASH_SELF_APPROVAL_SLASH = "/" + SELF_APPROVAL + "/";

    public static final String SHOW_SELF_APPROVAL_EVENTS_DATA_JSP = SLASH_SELF_APPROVAL_SLASH + "showSelfApprovalRequests.jsp";
    public static final String SHOW_SELF_APPROVAL_REQUESTS_DATA_JSP = SLASH_SELF_APPROVAL_SLASH + "showSelfApprovalRequestsForSystem.jsp";
    public static final String SHOW_CONFIRM_DELETE_DIALOG_JSP = SLASH_SELF_APPROVAL_SLASH + "deleteSelfApprovalEventsConfirm.jsp";
    public static final String SHOW_GLOBAL_ALLOW_WARNING_DIALOG_JSP = SLASH_SELF_APPROVAL_SLASH + "globalAllowChangesWarning.jsp";
    public static final String SHOW_GLOBAL_ALLOW_NETWORK_WARNING_DIALOG_JSP = SLASH_SELF_APPROVAL_SLASH + "globalAllowNetworkPathWarning.jsp";
    public static final String SHOW_GLOBAL_BAN_WARNING_DIALOG_JSP = SLASH_SELF_APPROVAL_SLASH + "globalBanChangesWarning.jsp";
    public static final String SHOW_GLOBAL_UPDATER_WARNING_DIALOG_JSP = SLASH_SELF_APPROVAL_SLASH + "globalUpdaterWarning.jsp";
    public static final String SHOW_SA_REQUEST_DETAILS_JSP = SLASH_SELF_APPROVAL_SLASH + "selfApprovalDetailsPage.jsp";
    public static final String SA_CREATE_CUSTOM_RULE_JSP = SLASH_SELF_APPROVAL_SLASH + "createCustomRuleForSARequest.jsp";
    /**
     * Declared among the self-approval pages but built on the application prefix, so it is an
     * action URL: "/SOLIDCORE_META/showInstalledBinaries.do".
     */
    public static final String SA_SHOW_INSTALLED_BINARIES_URL = SLASH_WEB_APP_NAME_SLASH + "showInstalledBinaries.do";
    public static final String SHOW_SELF_APPROVAL_AUDIT_REQUESTS_JSP = SLASH_SELF_APPROVAL_SLASH + "showSelfApprovalAuditRequests.jsp";
    /**
     * Starts with "/" and carries no context prefix, like SHOW_SOLIDCORE_OBSERVATION_TABS_DO.
     */
    public static final String SHOW_SOLIDCORE_SELF_APPROVAL_TABS_DO = "/showSelfApprovalTabs.do";
    public static final String SHOW_GLOBAL_BYPASS_MEMORY_PROTECTION_WARNING_DIALOG_JSP = SLASH_SELF_APPROVAL_SLASH + "globalBypassMemoryProtectionWarning.jsp";
    /**
     * Resolves to "/SOLIDCORE_META/getAllowLocallyPaths.do". SHOW_ALLOW_LOCALLY_PATHS_DIALOG_JSP
     * after it is the page in the self-approval folder.
     */
    public static final String SA_GET_ALLOW_LOCALLY_PATHS_URL = SLASH_WEB_APP_NAME_SLASH
                                                      + "getAllowLocallyPaths.do";
    public static final String SHOW_ALLOW_LOCALLY_PATHS_DIALOG_JSP = SLASH_SELF_APPROVAL_SLASH + "showPolicyDiscoveryAllowLocallyPaths.jsp";
    public static final String SUGGESTIONS_FOR_SELECTED_PATH = SLASH_SELF_APPROVAL_SLASH + "showSuggestionsForTrustedPath.jsp";
    public static final String SUBDIRECTORY_CONFIRMATION_CUSTOM_POLICY = SLASH_SELF_APPROVAL_SLASH + "confirmationForAllowRequestFromSubDirectories.jsp";
    public static final String NOT_APPROVE_TSCLIENT_DIALOG_JSP = SLASH_SELF_APPROVAL_SLASH + "doNotApproveTsclient.jsp";

    /**
     * Self-approval counterpart of USER_COMMENTS_EVENT_URL. The "FromLink" variant that follows
     * mirrors USER_COMMENTS_FROM_LINK_EVENT_URL, each as a separate action name.
     */
    public static final String USER_COMMENTS_GROUPED_REQUEST_URL = SLASH_WEB_APP_NAME_SLASH
    + "updateUserCommentsInSelfApproval.do";

    public static final String USER_COMMENTS_GROUPED_REQUEST_FROM_LINK_URL = SLASH_WEB_APP_NAME_SLASH
    + "updateUserCommentsInSelfApprovalFromLink.do";

    /**
     * The path to the common error page scor exceptions
     */
    public static final String COMMON_ERROR_PAGE = "/exceptions/commonErrorPage.jsp";
    /**
     * The include-page form of the error page. COMMON_ERROR_MESSAGE_ATTR_NAME, "errorMessage", is
     * an attribute name, not a path.
     */
    public static final String COMMON_ERROR_INCLUDE_PAGE =
                               "/exceptions/commonErrorIncludePage.jsp";
    public static final String COMMON_ERROR_MESSAGE_ATTR_NAME =
                               "errorMessage";

    /**
     * Sys log related UI constants.
     */

    public static final String SYSLOG_SERVER_CONFIG_JSP = "/syslog/syslogConfig.jsp";
    /**
     * Page under "/syslog/", typed as its own literal like SYSLOG_SERVER_CONFIG_JSP.
     */
    public static final String SYSLOG_SEND_EVENT_TO_SYSLOG= "/syslog/sendToSyslog.jsp";

    /** Page that will share a common tab layout across multiple sections */
    public static final String SCOR_COMMON_TAB_PAGE = "/common/scorCommonTabPage.jsp";
    /** the name of the request param indicating the contentURI to be loaded */
    public static final String COMMON_TAB_PAGE_CONTENT_URI_ATTRIB = "contentURI";
    /** the name of the request param indicating the active section */
    public static final String COMMON_TAB_PAGE_SECTION_ID_ATTRIB = "sectionId";
    /** the name of the request param indicating the active tab */
    public static final String COMMON_TAB_PAGE_TAB_ID_ATTRIB = "tabId";
    /** The actions that could be sent to the common tab page */
    public static final String SCOR_ACTION_EVENTS_PAGE =
                               "showEventsData.do";

    /**
     * The SCOR_ACTION_* values are bare action names with no slash or context. Their values do not
     * always match their constant names: the inventory one is "showInventoryApplications.do" and
     * the client task log one is "showCommandResponse.do".
     */
    public static final String  SCOR_ACTION_ALERTS_PAGE = "showEventAlerts.do";

    public  static final String SCOR_ACTION_CLIENT_TASK_LOG_PAGE = "showCommandResponse.do";

    public static final String SCOR_ACTION_FILE_DIFF_PAGE =
                               "showFileDiffStatus.do";

    public static final String SCOR_ACTION_CPE_PAGE =
                                 "showCpePage.do";

    public static final String SCOR_ACTION_IMAGE_DEV_PAGE =
                                 "showImageDevHistoryPage.do";

     /**
      * Has the same action name as SHOW_INV_APPS_URL but without its leading slash, typed
      * separately.
      */
     public static final String SCOR_ACTION_INVENTORY_PAGE =
                                 "showInventoryApplications.do";

    public static final String SCOR_ACTION_OBSERVATIONS_PAGE =
           "showRootObservations.do";

    public static final String SCOR_ACTION_SELF_APPROVAL_PAGE =
            "showSelfApprovalEvents.do";

    /**
     * The NAVIGATE_TO_* values that follow are bare action names. There is no bare form for the
     * CPE page, only NAVIGATE_TO_CPE_PAGE_WITH_SLASH.
     */
    public static final String NAVIGATE_TO_EVENTS_PAGE =
           "navigateToEventsPage.do";

    public static final String NAVIGATE_TO_ALERTS_PAGE =
         "navigateToAlertsPage.do";

    public static final String NAVIGATE_TO_CLIENT_TASK_LOG_PAGE =
     "navigateToClientTaskLogPage.do";

   public static final String  NAVIGATE_TO_FILE_DIFF_PAGE =
      "navigateToFileDiffPage.do";

    public static final String   NAVIGATE_TO_INVENTORY_PAGE =
         "navigateToInventoryPage.do";

    public static final String NAVIGATE_TO_IMAGE_DEV_PAGE =
          "navigateToImageDevPage.do";

    public static final String NAVIGATE_TO_OBSERVATIONS_PAGE =
         "navigateToObservationsPage.do";

    public static final String NAVIGATE_TO_SELFAPPROVAL_PAGE =
         "navigateToSelfApprovalPage.do";

    /**
     * Built by putting "/" in front of the bare constant, so it gives "/navigateToEventsPage.do"
     * and follows any change to NAVIGATE_TO_EVENTS_PAGE. The alerts, client task log, file diff
     * and inventory variants are built the same way.
     */
    public static final String NAVIGATE_TO_EVENTS_PAGE_WITH_SLASH = "/"
            + NAVIGATE_TO_EVENTS_PAGE;

    public static final String NAVIGATE_TO_ALERTS_PAGE_WITH_SLASH = "/"
            + NAVIGATE_TO_ALERTS_PAGE;

    public static final String NAVIGATE_TO_CLIENT_TASK_LOG_PAGE_WITH_SLASH = "/"
           + NAVIGATE_TO_CLIENT_TASK_LOG_PAGE;

    public static final String NAVIGATE_TO_FILE_DIFF_PAGE_WITH_SLASH = "/"
           + NAVIGATE_TO_FILE_DIFF_PAGE;

    /**
     * Typed as a literal with its slash. No bare NAVIGATE_TO_CPE_PAGE exists to build it from.
     */
    public static final String NAVIGATE_TO_CPE_PAGE_WITH_SLASH = "/navigateToCpePage.do";

    public static final String NAVIGATE_TO_INVENTORY_PAGE_WITH_SLASH = "/"
           + NAVIGATE_TO_INVENTORY_PAGE;

    /**
     * This constant and the observation and self-approval variants after it are typed literals.
     * Their text matches "/" plus the bare constant, but a change to the bare constant does not
     * carry over to them.
     */
    public static final String NAVIGATE_TO_IMAGE_DEV_PAGE_WITH_SLASH = "/navigateToImageDevPage.do";

    public static final String NAVIGATE_TO_OBSERVATIONS_PAGE_WITH_SLASH = "/navigateToObservationsPage.do";

    public static final String NAVIGATE_TO_SELFAPPROVAL_PAGE_WITH_SLASH = "/navigateToSelfApprovalPage.do";
    /**
     * Empty page acts as the default content uri for common tab page
     */
    public static final String EMPTY_PAGE = "/common/emptyPage.jsp";

    /**
     * Page in the common folder, typed as its own literal rather than joined from
     * SLASH_JSP_COMMON_SLASH.
     */
    public static final String STACK_TRACE_JSP = "/common/stack.jsp";

    /** observation page urls. */

    public static final String OBSERVATION_ACTION_SHOW_SUGGESTION_WITH_SLASH = "/showSuggestions.do";

    /**
     * Starts with "/" and carries no context prefix, like
     * OBSERVATION_ACTION_SHOW_SUGGESTION_WITH_SLASH.
     */
    public static final String OBSERVATION_STAT_ACTION_SHOW_SUGGESTION_WITH_SLASH = "/showStatSuggestion.do";

    /**
     * Its name says "ACTION", but the value is a JSP page path under "/datachannel/".
     */
    public static final String DATACHANNEL_DASHBOARD_ACTION_CONGESTION_STATUS_WITH_SLASH = "/datachannel/dataChannelCongestionStatus.jsp";


    /**
     * Page under "/events/"; the spelling in "allowExectionEventDialog.jsp" must stay as it is to
     * match the file name.
     */
    public static final String SHOW_ALLOW_EXECUTION_EVENT_DIALOG_JSP ="/events/allowExectionEventDialog.jsp";

    /** Adding To Generic Launcher Warning Dialog Constant  */
    public static final String SHOW_ADDING_TO_GENERIC_LAUNCHER_WARNING_DIALOG_JSP ="/selfapproval//addToCriticalProcessesWarning.jsp";

    /**
     * Holds the same action name as SHOW_RULE_GROUPS_TABS_URL, but with only a leading slash
     * instead of the "/SOLIDCORE_META/" prefix.
     */
    public static final String NAVIGATE_TO_RULE_GROUP_PAGE_WITH_SLASH = "/showSolidcoreConfigurationTabs.do";

    // URL for image dev config
    public static final String IMAGE_DEVIATION_CONFIG_URL = "/imageDevServerTaskConfig.do";
}
