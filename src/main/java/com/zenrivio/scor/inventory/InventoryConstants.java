/*
 * Gathers the string keys, page routes, SQL fragments, filter XML snippets and coded enums that
 * the inventory screens and queries share, so that whoever writes a request attribute, request
 * parameter, resource-bundle entry or tree node key and whoever reads it use one spelling. Most
 * members are plain string or int constants, and several tree node keys and paths are built by
 * joining simpler keys with ':' and '|'. The class's own static blocks run in declaration order
 * when the class is first initialized; each fills a HashMap and then wraps it read-only, mapping
 * enum codes or ordinals to resource keys, tree keys or view names. The nested enums carry the
 * numeric, boolean or string codes that those maps and lookups rely on.
 */
package com.zenrivio.scor.inventory;

import com.zenrivio.scor.reputation.ReputationConstants;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field here is public static final, and those set from literals or from concatenations of
 * other such constants are compile-time constants that javac copies into each using class, so
 * changing a value needs the using classes recompiled as well.
 */
public class InventoryConstants {
	
	public static final String INV_SYSTEM_UID = "selectedSystemId";

	/**
	 * Unlike the camel-case attribute names around it, this value has the dotted scor.inv.* form
	 * that the resource-key constants further down use.
	 */
	public static final String UNSAVED_SEARCH_NAME = "scor.inv.aef.unsavedSearchName";

	/**
	 * The saved-search id and the editable flag use separate keys, so setting one never overwrites
	 * the other.
	 */
	public static final String INV_SAVED_SEARCH_ID = "scorInvSavedSearchId";

	public static final String IS_INV_SAVED_SEARCH_EDITABLE = "scorIsSavedSearchEditable";

	/**
	 * The four view values are distinct strings; INVENTORY_VIEW_MAP maps option ids onto the app,
	 * binary and vendor views, and no entry in it maps to the system view value.
	 */
	public static final String INV_VIEW_APP = "invAppView";

	public static final String INV_VIEW_BINARY = "invBinaryView";

	public static final String INV_VIEW_VENDOR = "invVendorView";

	public static final String INV_VIEW_SYSTEM = "invSystemView";

	/**
	 * The four page-source values are distinct, so a stored page source matches at most one of
	 * them when compared with equals.
	 */
	public static final String INV_PAGE_SOURCE_APP = "invPageSourceApp";

	public static final String INV_PAGE_SOURCE_SYSTEM = "invPageSourceSystem";

	public static final String INV_PAGE_SOURCE_APP_SYSTEM = "invPageSourceAppSystem";

	public static final String INV_PAGE_SOURCE_BINARY_DETAILS = "invPageSourceBinaryDetails";

	/**
	 * Key name under which a page-source value is kept, as opposed to the INV_PAGE_SOURCE_*
	 * constants above, which are the values themselves.
	 */
	public static final String INV_PAGE_SOURCE = "invPageSource";

	public static final String INV_VIEW_TYPE = "invViewType";

	public static final String INV_SEARCH_NAME = "invSearchName";

	/**
	 * Has the same text as INV_SAVED_SEARCH_ID_PARAM, so both constants address the same parameter
	 * or attribute at run time.
	 */
	public static final String INV_SEARCH_ID = "invSavedSearchId";

	public static final String INV_SEARCH_DISPLAY_NAME = "invSearchDisplayName";

	/**
	 * Three flag names; the literal values are shorter than the constant names, so search for the
	 * quoted text when tracing who reads them.
	 */
	public static final String INV_IGNORE_MESSAGE = "ignoreMessage";
	public static final String INV_IS_GROUPED_APP = "isGroupedApp";
	public static final String INV_IS_HIDE_ACTION = "isHide"; 

	/**
	 * The base, ForSystem and ForAppSystem variants of the filter XML, saved-search name and
	 * view-type keys are all different strings, so values stored for one view never overwrite
	 * those stored for another.
	 */
	public static final String INV_ADVANCED_FILTER_FOR_SYSTEM_XML_ATTR = "scorInvAdvancedFilterForSystemXML";

	public static final String INV_ADVANCED_FILTER_FOR_APP_SYSTEM_XML_ATTR = "scorInvAdvancedFilterForAppSystemXML";

	public static final String INV_SAVED_SEARCH_NAME_ATTR = "scorInvSavedSearchName";

	public static final String INV_SAVED_SEARCH_NAME_FOR_SYSTEM_ATTR = "scorInvSavedSearchNameForSystem";

	public static final String INV_SAVED_SEARCH_NAME_FOR_APP_SYSTEM_ATTR = "scorInvSavedSearchNameForAppSystem";

	public static final String INV_VIEW_TYPE_ATTR = "scorInvViewType";	

	public static final String INV_ADVANCED_FILTER_XML_ATTR = "scorInvAdvancedFilterXML";

	public static final String INV_VIEW_TYPE_FOR_SYSTEM_ATTR = "scorInvViewTypeForSystem";

	public static final String INV_VIEW_TYPE_FOR_APP_SYSTEM_ATTR = "scorInvViewTypeForAppSystem";

	/**
	 * Key for a flag kept apart from the plain app-system filter key, so the flag and the filter
	 * XML can be stored side by side.
	 */
	public static final String INV_ADVANCED_FILTER_FOR_APP_SYSTEM_DASHBOARD = "scorIsAdvancedFilterForAppSystemFromDashBoard";

	/**
	 * The last-accessed saved search id and page source use their own keys, so they survive
	 * alongside the current INV_SAVED_SEARCH_ID value.
	 */
	public static final String LAST_INV_SAVED_SEARCHED_ID = "scorInvLastAccessedSavedSearchedId";

	public static final String LAST_INV_PAGE_SOURCE = "scorInvLastAccessedPageSource";

	public static final String EMPTY_STRING = "";

	/**
	 * Request parameter names, which must match the field names sent by the pages that submit to
	 * the inventory actions.
	 */
	public static final String INV_CONDITION_XML_PARAM = "conditionXML";

	public static final String SHOULD_DO_IT_PARAM = "shouldDoIt";

	public static final String INV_SAVED_SEARCH_ID_PARAM = "invSavedSearchId";

	public static final String INV_SAVED_SEARCHES_ATTR = "scorInvSavedSeraches";

	/**
	 * Parameter name for a flag; its value is read as text, so callers compare the submitted
	 * string rather than a boolean.
	 */
	public static final String INV_IS_AEF_APPLICABLE_PARAM = "isAefApplicable";

	public static final String FWD_FROM_AEF = "fwdFromAef";

	public static final String SHOULD_IGNORE_AGENT_GUID = "shouldIgnoreAgentGUID";

	public static final String SHOULD_SAVE_AEF = "shouldSaveAef";

	public static final String EDIT_SAVED_SEARCH = "editSavedSearch";

	public static final String SHOULD_EDIT = "shouldEdit";
	/**
	 * Parameter names and values for the binary listing; the three value strings all, allowed and
	 * banned are distinct, so a submitted filter matches at most one.
	 */
	public static final String INVENTORY_BINARY_UID = "uid";
	
	public static final String INVENTORY_BINARY_FILTER = "filter";
	
	public static final String INVENTORY_BINARY_ALL = "all";
	
	public static final String INVENTORY_BINARY_ALLOWED = "allowed";
	
	public static final String INVENTORY_BINARY_BANNED = "banned";
	
	/**
	 * The two selected-node flags use different keys, so a request can carry both an application
	 * flag and a vendor flag at once.
	 */
	public static final String INV_APP_TREE_SELECTED_NODE_IS_APPLICATION = "selectedTreeNodeIsApplication";
	
	public static final String INV_APP_TREE_SELECTED_NODE_IS_VENDOR = "selectedTreeNodeIsVendor";
	
	public static final String INV_DROP_INVENTORY_OF_APP = "dropInventoryOfApps";
	
	/**
	 * Joins a node type and its value inside one tree node key; for example the group key and the
	 * good key form "group:good" in INV_APP_TREE_GOOD_NODE_KEY.
	 */
	public static final String INV_APP_TREE_KEY_DELIMITER = ":";

	/**
	 * Separates whole node keys within a node path; keys built here contain ':' but never '|'.
	 * When splitting a path with String.split, pass "\\|", because split takes a regular
	 * expression in which a bare | matches the empty string.
	 */
	public static final String INV_APP_TREE_NODE_PATH_DELIMITER = "|";
	
	/**
	 * Has the same text as INVENTORY_OPTION_VENDOR_ID, so both constants compare equal.
	 */
	public static final String INV_APP_TREE_VENDOR_KEY = "vendor";
	
	/**
	 * Used as the prefix of the other-binaries node keys below, for example "appId:goodBinaries".
	 */
	public static final String INV_APP_TREE_APP_ID_KEY = "appId";
	
	public static final String INV_APP_TREE_APPS_ID_KEY = "appIds";
	
	/**
	 * Key names for the selected vendor label and selected app node; each value is a distinct
	 * string.
	 */
	public static final String INV_APP_TREE_SELECTED_VENDOR_NODE = "selectedVendorLabel";
	
	public static final String INV_TREE_SELECTED_APP_NODE = "selectedAppNode";
	
	public static final String INV_TREE_SELECTED_APP_VENDOR_NODE = "selectedAppVendorNode";
	
	/**
	 * Key for the selected node's full path, which is a '|' separated chain like
	 * INV_APP_TREE_DEFAULT_GOOD_APPLICATION_NODE_PATH.
	 */
	public static final String INV_TREE_SELECTED_APP_NODE_PATH = "selectedAppNodePath";
	
	public static final String INV_TREE_APP_NAME_FROM_SELECTED_APP_NODE = "appNameFromSelectedAppNode";
	
	public static final String INV_TREE_VENDOR_NAME_FROM_SELECTED_APP_NODE = "vendorNameFromSelectedAppNode";
	
	public static final String INV_TREE_VENDOR_NAME_FROM_SELECTED_VENDOR_NODE = "vendorNameFromSelectedVendorNode";
	
	/**
	 * Group suffixes placed after "group:" in node keys; INV_APP_TREE_TRUST_LEVEL_KEY_MAP maps
	 * trust codes onto these three values.
	 */
	public static final String INV_APP_TREE_GOOD_KEY = "good";
	
	public static final String INV_APP_TREE_BAD_KEY = "bad";
	
	public static final String INV_APP_TREE_UNCLASSIFIED_KEY = "unclassified";
	
	/**
	 * Suffixes placed after "appId:" to form the other-binaries node keys below.
	 */
	public static final String INV_APP_TREE_OTHER_BINARY_GOOD_KEY = "goodBinaries";
	
	public static final String INV_APP_TREE_OTHER_BINARY_BAD_KEY = "badBinaries";
	
	public static final String INV_APP_TREE_OTHER_BINARY_UNCLASSIFIED_KEY = "unclassifiedBinaries";
	
	/**
	 * Lower-case key, distinct from the "all_bin:all_bin" node key used for the other-binaries
	 * node.
	 */
	public static final String INV_APP_TREE_OTHER_BINARIES_KEY = "otherbinaries";

	public static final String NOT_AN_APP_ID = "notAppId";

	public static final String INV_APP_TREE_GROUP_KEY = "group";
	
	/**
	 * Has the same text as ENT_TRUST_LEVEL_SELECT_BOX_NAME, so both constants address one field.
	 */
	public static final String INVENTORY_ENT_TRUST_LEVEL = "entTrustLevel";
	
	/**
	 * Concatenation of constants, so it is itself a compile-time constant with the value
	 * "all_app:all_app".
	 */
	public static final String INV_APP_TREE_All_APPLICATIONS_NODE_KEY = "all_app"
			+ INV_APP_TREE_KEY_DELIMITER + "all_app";
	
	/**
	 * Evaluates to "root:root".
	 */
	public static final String INV_APP_TREE_ROOT_NODE_KEY = "root"
			+ INV_APP_TREE_KEY_DELIMITER + "root";
	
	/**
	 * Evaluates to "root:root" as well, so it is equal to INV_APP_TREE_ROOT_NODE_KEY and the two
	 * root keys cannot be told apart by value.
	 */
	public static final String INV_VENDOR_ROOT_NODE_KEY = "root"
			+ INV_APP_TREE_KEY_DELIMITER + "root";
	
	/**
	 * Evaluates to "group:good"; the bad and unclassified keys below follow the same pattern,
	 * giving "group:bad" and "group:unclassified".
	 */
	public static final String INV_APP_TREE_GOOD_NODE_KEY = INV_APP_TREE_GROUP_KEY
			+ INV_APP_TREE_KEY_DELIMITER + INV_APP_TREE_GOOD_KEY;
	
	public static final String INV_APP_TREE_BAD_NODE_KEY = INV_APP_TREE_GROUP_KEY
			+ INV_APP_TREE_KEY_DELIMITER + INV_APP_TREE_BAD_KEY;
	
	public static final String INV_APP_TREE_UNCLASSIFIED_NODE_KEY = INV_APP_TREE_GROUP_KEY
			+ INV_APP_TREE_KEY_DELIMITER + INV_APP_TREE_UNCLASSIFIED_KEY;
	
	/**
	 * Evaluates to "all_bin:all_bin".
	 */
	public static final String INV_APP_TREE_OTHER_BINARIES_NODE_KEY = "all_bin"
			+ INV_APP_TREE_KEY_DELIMITER + "all_bin";
	
	/**
	 * Uses the appId prefix rather than the group prefix, so the value is "appId:goodBinaries" and
	 * the part after ':' is not numeric; the bad and unclassified variants give
	 * "appId:badBinaries" and "appId:unclassifiedBinaries".
	 */
	public static final String INV_APP_TREE_GOOD_OTHER_BINARIES_NODE_KEY = INV_APP_TREE_APP_ID_KEY
			+ INV_APP_TREE_KEY_DELIMITER + INV_APP_TREE_OTHER_BINARY_GOOD_KEY;

	public static final String INV_APP_TREE_BAD_OTHER_BINARIES_NODE_KEY = INV_APP_TREE_APP_ID_KEY
			+ INV_APP_TREE_KEY_DELIMITER + INV_APP_TREE_OTHER_BINARY_BAD_KEY;
	
	public static final String INV_APP_TREE_UNCLASSIFIED_OTHER_BINARIES_NODE_KEY = INV_APP_TREE_APP_ID_KEY
			+ INV_APP_TREE_KEY_DELIMITER + INV_APP_TREE_OTHER_BINARY_UNCLASSIFIED_KEY;

	/**
	 * Joins a trust-group key with a fixed vendor label, so the three variants begin with "good:",
	 * "bad:" and "unclassified:" respectively.
	 */
	public static final String INV_APP_TREE_MICROSOFT_GOOD_KEY = INV_APP_TREE_GOOD_KEY
			+ INV_APP_TREE_KEY_DELIMITER + "microsoft";
	
	public static final String INV_APP_TREE_MICROSOFT_BAD_KEY = INV_APP_TREE_BAD_KEY
			+ INV_APP_TREE_KEY_DELIMITER + "microsoft";
	
	public static final String INV_APP_TREE_MICROSOFT_UNCLASSIFIED_KEY = INV_APP_TREE_UNCLASSIFIED_KEY
			+ INV_APP_TREE_KEY_DELIMITER + "microsoft";
	
	/**
	 * Chains three node keys with '|', giving "root:root|all_app:all_app|group:good", the path
	 * from the root through the all-applications node to the good group.
	 */
	public static final String INV_APP_TREE_DEFAULT_GOOD_APPLICATION_NODE_PATH = INV_APP_TREE_ROOT_NODE_KEY
			+ INV_APP_TREE_NODE_PATH_DELIMITER
			+ INV_APP_TREE_All_APPLICATIONS_NODE_KEY
			+ INV_APP_TREE_NODE_PATH_DELIMITER
			+ INV_APP_TREE_GOOD_NODE_KEY;
	
	/**
	 * Key names for whether the tree shows its root node, its title and the tree itself.
	 */
	public static final String SHOW_ROOT_NODE = "showRootNode";
	
	public static final String TREE_TITLE = "treeTitle";
	
	public static final String SHOW_TREE = "showTree";
	
	/**
	 * Attribute name for an agent GUID, distinct from AGENT_GUID and ALLOW_BAN_AGENTGUID, so the
	 * three never overwrite each other.
	 */
	public static final String SCOR_INVENTORY_AGENTGUID = "scorInventoryAgentGuid";
	
	/**
	 * Capitalised trust words, distinct from the dotted TRUST_LEVEL_* resource keys further down,
	 * so a comparison between one of these and a resource key never matches.
	 */
	public static final String TRUST_LEVEL_GOOD_BINARY = "Good";

	public static final String TRUST_LEVEL_BAD_BINARY = "Bad";

	public static final String TRUST_LEVEL_UNKNOWN_BINARY = "Unknown";
	
	/**
	 * The FromDashboard keys are separate from SAVED_TREE_NODE_KEY, so a selection pushed by a
	 * dashboard does not replace the saved selection until code copies it over.
	 */
	public static final String SET_TREE_NODE_KEY = "scorSelectedTreeNodeKeyFromDashboard";
	
	public static final String SET_TREE_APPLICATION_CLASSIFICATION_LEVEL = "scorSelectedApplicationClassficationLevelFromDashboard";
	
	public static final String SAVED_TREE_NODE_KEY = "scorSelectedTreeNodeKey";
	
	public static final String SAVED_TREE_ID = "scorSelectedTreeID";
			
	public static final String SAVED_TREE_NODE_PATH = "scorSelectedNodePath";
	
	/**
	 * Holds the attribute name under which a delimiter is stored, not a delimiter character
	 * itself.
	 */
	public static final String SAVED_TREE_NODE_PATH_DELIMITER = "scorSelectedNodePathDelimiter";
			
	/**
	 * The computed and default path keys are distinct, so both paths can be kept at once.
	 */
	public static final String INV_APP_TREE_COMPUTED_NODE_PATH = "scorComputedNodePath";
	
	public static final String INV_APP_TREE_DEFAULT_NODE_PATH = "scorDefaultNodePath";
	
	public static final String INV_APP_TREE_WIDTH = "scorInventoryAppTreeWidth";
	
	/**
	 * Key name for the current tree id; TREE_ID_IDENTIFIER is a separate value that such a key may
	 * hold.
	 */
	public static final String CURRENT_TREE_ID = "treeID";
	
	public static final String TREE_ID_IDENTIFIER = "invAppTree";
	
	/**
	 * The vendor constant and the app constant share one value, so an equals test cannot tell
	 * which of the two was meant.
	 */
	public static final String INV_VENDOR_MICROSOFT = "microsoft";

	public static final String INV_APP_MICROSOFT = "microsoft";
	
	public static final int MAX_NUMBER_OF_SHA1S_IN_AUDIT_LOG = 5;
	
	// The route to the inventory pages
	public static final String INVENTORY_APPLICATIONS_JSP = "/inventory/showInventoryApplications.jsp";

	/**
	 * The full-page applications route is a separate JSP from INVENTORY_APPLICATIONS_JSP.
	 */
	public static final String INVENTORY_APPLICATIONS_JSP_FULL_PAGE = "/inventory/showInventoryByApplicationsInFullPage.jsp";

	public static final String INVENTORY_SYSTEMS_JSP = "/inventory/showInventorySystems.jsp";
	

	/**
	 * The two allow/ban wizard steps have separate JSPs, one to select a rule group and one to
	 * define rules.
	 */
	public static final String ALLOW_BAN_BINARY_WIZARD_SELECT_RULE_GROUP_JSP = "/inventory/allowBanBinaryWizardSelectRuleGroup.jsp";
	
	public static final String ALLOW_BAN_BINARY_WIZARD_DEFINE_RULES_JSP = "/inventory/allowBanBinaryWizardDefineRules.jsp";

	public static final String BINARY_DETAILS_JSP = "/inventory/binaryDetail.jsp";

	public static final String APP_DETAILS_JSP = "/inventory/showApplicationDetails.jsp";
	
	public static final String BINARY_FULL_DETAILS_JSP = "/inventory/showFullBinaryDetails.jsp";
	
	public static final String SYSTEM_LIST_JSP = "/inventory/showSystemList.jsp";

	public static final String BINARY_LIST_JSP = "/inventory/showBinaryList.jsp";
	
	public static final String SHOW_SYSTEM_INVENTORY_JSP = "/inventory/showSystemInventory.jsp";
	
	/**
	 * Unlike the JSP routes, these two paths sit at the root and end in .do, so they name action
	 * mappings rather than pages.
	 */
	public static final String UPDATE_INVENTORY_FILTER = "/updateInvAdvFilterCriteria.do";
	
	public static final String UPDATE_INVENTORY_FILTER_FOR_DASHBOARDS = "/updateInvAdvFilterCriteriaForDashboards.do";

	public static final String CHANGE_TRUST_LEVEL_DIALOG_JSP = "/inventory/showChangeTrustLevelDialog.jsp";
	
	public static final String FETCH_INVENTORY_CONFIRM_JSP = "/inventory/fetchInventoryConfirm.jsp";
	
	public static final String MARK_SYSTEM_BINARY_GOOD_CONFIRM_JSP = "/inventory/markSystemBinaryGoodConfirm.jsp";
	
	/**
	 * Attribute names come in DS and CR pairs for the binary and system tables; the system-binary
	 * table has a DS name but no matching CR name.
	 */
	public static final String INVENTORY_BINARY_DATASOURCE_ATTR = "scorInventoryBinaryDS";
	
	public static final String INVENTORY_BINARY_CELL_RENDR_ATTR = "scorInventoryBinaryCR";
	
	public static final String INVENTORY_SYSTEM_DATASOURCE_ATTR = "scorInventorySystemDS";
	
	public static final String INVENTORY_SYSTEM_CELL_RENDR_ATTR = "scorInventorySystemCR";
	
	public static final String INVENTORY_SYSTEM_BINARY_DATASOURCE_ATTR = "scorInventorySystemBinaryDS";
	
	/**
	 * Three separate tree data provider attribute names, so the generic tree, the app tree and the
	 * system-app tree can each hold their own provider at once.
	 */
	public static final String INVENTORY_TREE_DATA_PROVIDER_ATTR = "scorTreeDataProvider";

	public static final String INVENTORY_APP_TREE_DATA_PROVIDER_ATTR = "scorAppTreeDataProvider";
	
	public static final String INVENTORY_SYS_APP_TREE_DATA_PROVIDER_ATTR = "scorSysAppTreeDataProvider";
	
	/**
	 * Plain agentGuid key, distinct from the prefixed SCOR_INVENTORY_AGENTGUID attribute.
	 */
	public static final String AGENT_GUID = "agentGuid";
	
	/**
	 * Key names for select-box data: the list of items and, inside each option, its id and name
	 * fields.
	 */
	public static final String SELECT_BOX_ITEMS = "items";
	
	public static final String REPUTATION_SELECT_BOX_ITEMS = "reputationSelectItems";
	
	public static final String SELECT_BOX_OPTION_ID = "id";
	
	public static final String SELECT_BOX_OPTION_NAME = "name";
	
	public static final String ENT_TRUST_LEVEL_SELECT_BOX_NAME = "entTrustLevel";
	
	/**
	 * Key names for the text typed into a search and for a filter string; the values differ, so
	 * they are stored separately.
	 */
	public static final String SEARCH_STRING = "searchString";
	
	/**
	 * The raw and localized binary property maps use separate keys, so a page can hold both.
	 */
	public static final String BINARY_PROP_MAP = "scorInventoryBinaryPropMap";

	public static final String LOCALIZED_BINARY_PROP_MAP = "scorInventoryLocBinaryPropMap";
	
	/**
	 * Request attribute names for the effective certificate detail, its reputation colour and
	 * reputation source key, all kept distinct.
	 */
	public static final String REQ_ATTR_EFFECTIVE_CERT_DETAIL = "scorEffectiveCertDetail";
	
	public static final String REQ_ATTR_EFFECTIVE_CERT_REPUTATION_COLOR = "scorEffectiveCertReputationColor";
	
	public static final String REQ_ATTR_EFFECTIVE_CERT_REPUTATION_SOURCE_KEY = "scorEffectiveCertReputationSourceKey";
	
	public static final String REQ_ATTR_BINARY_FIRST_SEEN_TIME = "scorBinaryFirstSeenTime";
	
	public static final String REQ_ATTR_BINARY_FIRST_SEEN_HOST = "scorBinaryFirstSeenHost";
	
	/**
	 * Unprefixed, unlike the effective-certificate colour key above, so the two colours are stored
	 * separately.
	 */
	public static final String REQ_ATTR_REPUTATION_COLOR = "reputationColor";
	
	public static final String REQ_ATTR_CERT_TOOLTIP_KEY_FOR_NOT_AVAILABLE = "reqCertificateToolTipKeyForNotAvailable";
		
	public static final String LOCALIZED_APP_PROP_MAP = "scorInventoryLocAppPropMap";
	
	/**
	 * The chart data source object and its string form use separate keys.
	 */
	public static final String CHART_DATA_SOURCE = "scorInvChartDataSource";
	
	public static final String CHART_DATA_SOURCE_STR = "invChartDataSourceStr";
	
	public static final String TRUST_LEVEL_SELECT_BOX = "trustLevelItems";
	
	public static final String FILTER_STR = "filterString";
	
	/**
	 * Key names for permission and admin flags that pages read to decide which actions to show.
	 */
	public static final String DOES_USER_HAVE_INVENTORY_EDIT_PERMS = "doesUserHaveInventoryEditPerms";
	
	public static final String IS_BINARY_DETAILS_BACK_BUTTON_DISABLED = "isBinaryDetailsBackButtonDisabled";
	
	public static final String IS_USER_ADMIN = "isUserAdmin";
	
	//Help page ID for the binary details page.
	public static final String BINARY_DETAIL_HELP_PAGE_ID = "scorInvBinaryDetailHelpPageId";
	
	//Help page ID for the application details page.
	public static final String APP_DETAIL_HELP_PAGE_ID = "scorInvAppDetailHelpPageId";
	
	//Allowblock Binary Help ID
	public static final String ALLOW_BAN_BINARY_HELP_PAGE_ID = "scorInvAllowBanBinaryHelpPageId";
	
	/**
	 * Separate help page id for the whitelist-rules step of the allow/ban flow.
	 */
	public static final String ALLOW_BAN_BINARY_WHITELISTING_RULES_HELP_PAGE_ID = "scorInvAllowBanBinaryWhitelistRulesHelpPageId";
	
	/**
	 * Keys for a system name with path, a host name and a binary path, each a distinct attribute.
	 */
	public static final String SYTEM_NAME_WITH_PATH = "systemNameWithPath";
	
	public static final String HOST_NAME = "hostName";
	
	public static final String BINARY_PATH = "binaryPath";
	
	/**
	 * Keys for where the binary detail page returns to: the last anchor page and the URI to use on
	 * close.
	 */
	public static final String INV_BINARY_DETAIL_LAST_ANCHOR_PAGE = "scorInvLastAnchorPage";
	
	public static final String INV_BINARY_DETAIL_ON_CLOSE_URI = "scorCloseURI";
	
	public static final String BINARY_DETAIL_PROPERTY_PANE_SIZE = "binaryDetailPropertyPaneSize";
	
	/**
	 * Flag key for whether the hidden property is among the selected advanced filters.
	 */
	public static final String INV_IS_HIDE_FILTER_SELECTED = "isHiddenPropertySelectedInAdvFilters";
	
    public static final String INV_ENABLE_SHOW_APP_ACTION = "enableShowAction";
	
	//Binary details hosts 
	public static final String INVENTORY_HOST_BINARY_DETAILES_DATASOURCE_ATTR = "scorInventoryHostBinaryDetailsDS";
	
	/**
	 * Cell renderer counterpart of the host-binary details data source key above.
	 */
	public static final String INVENTORY_HOST_BINARY_DETAILES_CELLRENERER_ATTR = "scorInventoryHostBinaryDetailsCR";
	
	
	/**
	 * Attribute name shared by the inventory pages for one object; its meaning is set by the code
	 * that stores it.
	 */
	public static final String INVENTORY_DA_ATTR = "scorInventoryDAAttr";
	
	
	//Application Details Attr
	public static final String INVENTORY_APP_DETAILS_SYSTEM_DATASOURCE_ATTR = "scorInventoryAppDetailsSystemDS";
	
	/**
	 * Binary table counterpart of the application-details system data source key.
	 */
	public static final String INVENTORY_APP_DETAILS_BINARY_DATASOURCE_ATTR = "scorInventoryAppDetailsBinaryDS";
	
	/**
	 * Keys used across the allow/ban binary wizard; each is a distinct string so wizard state
	 * fields do not overwrite one another.
	 */
	public static final String ALLOW_BAN_BINARY_WIZARD_INFO = "allowBanBinaryWizardInfo";
	
	public static final String EDIT_RULE_GROUP_URL = "editRuleGroupUrl";
	
	/**
	 * The constant name and its value differ, so search for "binariesJson" when tracing readers.
	 */
	public static final String BINARIES_FOR_WHITELIST = "binariesJson";
	
	public static final String SEARCH_CRITERIA = "searchCriteria";
	
	/**
	 * Value is the upper-case "UIDs", which differs in case from INVENTORY_BINARY_UID ("uid").
	 */
	public static final String SELECTED_BINARY_UIDS = "UIDs";
	
	public static final String ALLOW_BAN_ACTION_TYPE = "allowBanActionType";
	
	/**
	 * The two action values are lower-case words; comparisons with equals are case-sensitive, so
	 * "Allow" would match neither.
	 */
	public static final String ALLOW_BAN_ACTION_ALLOW = "allow";
	
	public static final String ALLOW_BAN_ACTION_BAN = "ban";
	
	/**
	 * The host-binary association id and agent GUID keys carry the identifiers for a single-binary
	 * allow or ban.
	 */
	public static final String ALLOW_BAN_HOST_BINARY_ASSOC_ID = "allowBanHostBinaryAssocId";
	
	public static final String ALLOW_BAN_AGENTGUID = "allowBanAgentGUID";
	
	public static final String ALLOW_BAN_HOST_BINARY_DETAILS_URL = "binaryDetailsPageUrl";
	
	public static final String ALLOW_BAN_BINARY_VALIDATION_RESULT = "allowBanBinaryValidationResult";
	
	/**
	 * Key for a flag set when a rule group name is already taken.
	 */
	public static final String RULE_GROUP_ALREADY_EXISTS = "ruleGroupAlreadyExists";
	
	public static final String RULE_GROUP_RADIO = "ruleGroupRadio";
	
	/**
	 * The existing and new rule-group choices are distinct strings, so a submitted choice matches
	 * at most one of them.
	 */
	public static final String ADD_BINARIES_TO_EXISTING_RULE_GROUP = "existingRuleGroup";
	
	public static final String ADD_BINARIES_TO_NEW_RULE_GROUP = "newRuleGroup";
	
	public static final String ADD_BINARIES_TO_WHITELIST = "addBinariesToWhitelist";
	
	/**
	 * The existing-group id and OS, and the new-group name and OS, use separate keys.
	 */
	public static final String SELECTED_RULE_GROUP_ID = "selectedRuleGroupId";
	
	public static final String EXISTING_RULE_GROUP_OS = "existingRuleGroupOS";
	
	public static final String NEW_RULE_GROUP_NAME = "newRuleGroupName";
	
	public static final String NEW_RULE_GROUP_OS = "newRuleGroupOS";
	
	/**
	 * Key names for the lists offered in the wizard: rule groups, platforms and existing-group
	 * platforms.
	 */
	public static final String RULE_GROUP_LIST = "ruleGroups";
	
	public static final String RULE_GROUP_OS_LIST = "platforms";
	
	public static final String EXISTING_RULE_GROUP_OS_LIST = "existingRuleGroupPlatforms";
	
	/**
	 * Attribute name for an application id.
	 */
	public static final String INVENTORY_APP_ID_ATTR = "scorAppId";
	
	public static final String TABLE_TITLE = "tableTitle";
	
	/**
	 * Flag key marking navigation from a dashboard to the applications view.
	 */
	public static final String DASHBOARD_TO_APPLICATION_FLAG = "navDashBoardToApplications" ;
	
	/**
	 * Display resource keys for the search options; each has an id counterpart below, such as this
	 * one pairing with "app_name".
	 */
	public static final String INVENTORY_OPTION_APP_NAME = "scor.inventory.select.option.app";
	
	public static final String INVENTORY_OPTION_BINARY_NAME = "scor.inventory.select.option.binaryName";
	
	public static final String INVENTORY_OPTION_BINARY_SHA1 = "scor.inventory.select.option.binarySHA1";
	
	public static final String INVENTORY_OPTION_BINARY_SHA256 = "scor.inventory.select.option.binarySHA256";
	
	public static final String INVENTORY_OPTION_BINARY_MD5 = "scor.inventory.select.option.binaryMD5";
	
	public static final String INVENTORY_OPTION_VENDOR = "scor.inventory.select.option.vendor";
	
	public static final String INVENTORY_OPTION_SYSTEM = "scor.inventory.select.option.system";
	
	public static final String INVENTORY_OPTION_ENT_TRUST_LEVEL = "scor.inventory.select.option.entTrustLevel";
	
	/**
	 * Resource key for the option shown when no saved search is selected.
	 */
	public static final String INVENTORY_NONE_SAVED_SEARCH_NAME = "scor.inventory.select";
	
	/**
	 * Option ids submitted by the search select box; INVENTORY_VIEW_MAP looks them up to choose a
	 * view.
	 */
	public static final String INVENTORY_OPTION_APP_NAME_ID = "app_name";
	
	public static final String INVENTORY_OPTION_BINARY_NAME_ID = "binary_name";
	
	public static final String INVENTORY_OPTION_BINARY_SHA1_ID = "binary_sha1";
	
	public static final String INVENTORY_OPTION_BINARY_SHA256_ID = "binary_sha256";
	
	public static final String INVENTORY_OPTION_BINARY_MD5_ID = "binary_md5";
	
	public static final String INVENTORY_OPTION_VENDOR_ID = "vendor";
	
	/**
	 * The system option id has no entry in INVENTORY_VIEW_MAP, so a lookup with it returns null.
	 */
	public static final String INVENTORY_OPTION_SYSTEM_ID = "system";
	
	public static final String INVENTORY_OPTION_ENT_TRUST_LEVEL_ID = "ent_trust_level";
	
	public static final String INVENTORY_RESOURCE_STRING = "scor.inventory.da";
	
	/**
	 * TRUST_LEVEL pairs its constants with the not-applicable, good, bad and unknown keys; the
	 * unclassified, not-set and not-available keys are not used by that enum.
	 */
	public static final String TRUST_LEVEL_NOT_APPLICABLE = "scor.inventory.trustlevel.notapplicable";

	public static final String TRUST_LEVEL_GOOD = "scor.inventory.trustlevel.good";
	
	public static final String TRUST_LEVEL_BAD = "scor.inventory.trustlevel.bad";
	
	public static final String TRUST_LEVEL_UNKNOWN = "scor.inventory.trustlevel.unknown";
	
	public static final String TRUST_LEVEL_UNCLASSIFIED = "scor.inventory.trustlevel.unclassified";
	
	public static final String TRUST_LEVEL_NOT_SET = "scor.inventory.trustlevel.notset";
	
	public static final String TRUST_LEVEL_NOT_AVAILABLE = "scor.inventory.trustlevel.notavailable";
	
	public static final String TRUST_SCORE_UNAVAILABLE = "scor.inventory.trustScore.unavailable";
	
	/**
	 * Resource keys for the app tree's group labels.
	 */
	public static final String APP_TREE_GROUP_GOOD_APPS = "scor.reporting.inventory.appView.appTreeGroup.goodApps";
	
	public static final String APP_TREE_GROUP_BAD_APPS = "scor.reporting.inventory.appView.appTreeGroup.badApps";
	
	public static final String APP_TREE_GROUP_UNCLASSIFIED_APPS = "scor.reporting.inventory.appView.appTreeGroup.unclassifiedApps";
	
	public static final String  APP_TREE_GROUP_OTHER_BINARIES= "scor.reporting.inventory.appView.appTreeGroup.otherBinaries";
	
	public static final String APP_TREE_NO_VENDOR = "scor.reporting.inventory.appView.appTree.vendor.none";
	
	public static final String INV_APP_TREE_ROOT_NODE_LABEL = "scor.reporting.inventory.appView.appTree.rootNode.label";
	
	/**
	 * Has the same resource key as INV_APP_TREE_ROOT_NODE_LABEL, so both nodes show the same text.
	 */
	public static final String INV_APP_TREE_ALL_APPLICATIONS_NODE_LABEL = "scor.reporting.inventory.appView.appTree.rootNode.label";

	/**
	 * Labels for the good, bad and unclassified other-binaries groups under the app tree.
	 */
	public static final String APP_TREE_GROUP_GOOD_OTHER_BINARIES= "scor.reporting.inventory.appView.appTreeGroup.goodBinaries";
	
	public static final String APP_TREE_GROUP_BAD_OTHER_BINARIES = "scor.reporting.inventory.appView.appTreeGroup.badBinaries";
	
	public static final String APP_TREE_GROUP_UNCLASSIFIED_GOOD_OTHER_BINARIES = "scor.reporting.inventory.appView.appTreeGroup.unclassifiedBinaries";
	
	public static final String INV_VENDOR_TREE_TITLE = "scor.reporting.inventory.appView.vendorTreeTitle";
	
	public static final String INV_APP_TREE_TITLE = "scor.reporting.inventory.appView.appTreeTitle";
	
	/**
	 * EXECUTION_STATUS pairs ALLOW with the allowed key and BAN with the banned key; the all key
	 * is not used by that enum.
	 */
	public static final String EXECUTION_STATUS_ALL = "scor.inventory.executionStatus.all";
	
	public static final String EXECUTION_STATUS_ALLOWED = "scor.inventory.executionStatus.allowed";
	
	public static final String EXECUTION_STATUS_BANNED = "scor.inventory.executionStatus.banned";

	/**
	 * Link, hover and action labels for system rows in the inventory view.
	 */
	public static final String INV_VIEW_SYTEM_INVENTORY = "scor.inventory.system.link.viewInventory";

	public static final String INV_FETCH_SYTEM_INVENTORY = "scor.inventory.system.link.fetchInventory";

	public static final String INV_FETCH_SYTEM_INVENTORY_HOVER_MESSAGE = "scor.inventory.system.hover.fetchInventory";

	public static final String MARK_SYSTEM_BINARY_GOOD_INVENTORY = "scor.inventory.system.link.markGood";

	public static final String INV_APP_NAME_MICROSOFT ="scor.inventory.appTree.appName.microsoft";
	
	/**
	 * Audit message keys; the import key has a separate failure variant.
	 */
	public static final String RESOURCE_KEY_MARK_SYSTEM_BINARY_GOOD_AUDIT_MESSAGE = "scor.inventory.markSystemBinaryGoodAction.audit.message";
	
	public static final String RESOURCE_KEY_IMPORT_INVENTORY_AUDIT_MESSAGE = "scor.inventory.importInventory.audit.message";
	
	public static final String RESOURCE_KEY_IMPORT_INVENTORY_AUDIT_FAILED_MESSAGE = "scor.inventory.importInventory.audit.failed.message";

	/**
	 * A second pair of allow and ban labels, under the execution.status path rather than
	 * executionStatus.
	 */
	public static final String EXECUTION_STATUS_ALLOW = "scor.inventory.execution.status.allow";

	public static final String EXECUTION_STATUS_BAN = "scor.inventory.execution.status.ban";

	public static final String VIEW_EVENTS = "scor.inventory.hostBinaryAssoc.viewEvents";

	/**
	 * Ends with a period, so it is a prefix that needs a suffix appended to form a full resource
	 * key; the banned-by prefix below works the same way.
	 */
	public static final String EXECUTION_STATUS_ALLOWED_BY = "scor.inventory.execution.permission.allowBy.";

	public static final String EXECUTION_STATUS_BANNED_BY = "scor.inventory.execution.permission.banBy.";

	/**
	 * Title key shown when an advanced filter is in effect.
	 */
	public static final String INV_ADVANCED_FILTERED_TITLE = "scor.inventory.filter.advanced.filtered";
	
	public static final String INV_BINARY_TABLE_TITLE_KEY = "scor.reporting.inventory.appView.binaryTableTitle";
	
	public static final String INV_SYSTEMS_TABLE_TITLE_KEY = "scor.reporting.inventory.systemView.systemTableTitle";
	
	/**
	 * Success message keys for adding binaries to a rule group or whitelist and for changing trust
	 * levels.
	 */
	public static final String ADDED_BINARIES_TO_RULE_GROUP_SUCCESS = "scor.inventory.binaries.msg.added.rulegroup.success";
	
	public static final String ADDED_BINARIES_TO_WHITELIST_SUCCESS = "scor.inventory.binaries.added.rulegroup";
	
	public static final String UPDATE_ENT_TRUST_LEVEL_SUCCESS = "scor.uia.inventory.binaries.changeTrustLevel.success";
	
	/**
	 * Allow and ban have separate success keys, in singular (binary) and plural (binaries) forms.
	 */
	public static final String ALLOW_BINARY_RULE_ADDED_TO_RULEGROUP_SUCCESS = "scor.inventory.binary.added.rulegroup.success.allow";
	
	public static final String BAN_BINARY_RULE_ADDED_TO_RULEGROUP_SUCCESS = "scor.inventory.binary.added.rulegroup.success.ban";
	
	public static final String ALLOW_BINARIES_RULE_ADDED_TO_RULEGROUP_SUCCESS = "scor.inventory.binaries.added.rulegroup.success.allow";
	
	public static final String BAN_BINARIES_RULE_ADDED_TO_RULEGROUP_SUCCESS = "scor.inventory.binaries.added.rulegroup.success.ban";
	
	/**
	 * Two audit log variants for trust-level changes, one for few files and one for many.
	 */
	public static final String UPDATE_ENT_TRUST_LEVEL_OF_BINARIES_AUDIT_LOG_FEW_FILES = "scor.uia.inventory.binaries.changeTrustLevel.auditlog.fewFiles";
	
	public static final String UPDATE_ENT_TRUST_LEVEL_OF_BINARIES_AUDIT_LOG_MANY_FILES = "scor.uia.inventory.binaries.changeTrustLevel.auditlog.manyFiles";
	
	/**
	 * The numeric suffix matches the AUTH_BY_CKSUM ordinal mapped to it in ALLOW_BY_CKSUM_MAP: NO
	 * is 0, YES is 1, NA is 2.
	 */
	public static final String RESOURCE_KEY_IS_ALLOWED_BY_CHKSUM_YES = "scor.inventory.isAllowedByChksum.1";
	
	public static final String RESOURCE_KEY_IS_ALLOWED_BY_CHKSUM_NO = "scor.inventory.isAllowedByChksum.0";
	
	public static final String RESOURCE_KEY_IS_ALLOWED_BY_CHKSUM_NA = "scor.inventory.isAllowedByChksum.2";
	
	/**
	 * Suffixes follow AUTH_BY_NAME ordinals the same way.
	 */
	public static final String RESOURCE_KEY_IS_ALLOWED_BY_NAME_YES = "scor.inventory.isAllowedByName.1";
	
	public static final String RESOURCE_KEY_IS_ALLOWED_BY_NAME_NO = "scor.inventory.isAllowedByName.0";
	
	public static final String RESOURCE_KEY_IS_ALLOWED_BY_NAME_NA = "scor.inventory.isAllowedByName.2";
	
	/**
	 * Only two certificate keys exist, matching ALLOWED_BY_CERT ordinals NA as 0 and YES as 1.
	 */
	public static final String RESOURCE_KEY_IS_ALLOWED_BY_CERT_YES = "scor.inventory.isAllowedByCert.1";
	
	public static final String RESOURCE_KEY_IS_ALLOWED_BY_CERT_NA = "scor.inventory.isAllowedByCert.0";
	
	/**
	 * Trusted-path keys follow ALLOWED_BY_TRUSTEDPATH ordinals NA as 0 and YES as 1.
	 */
	public static final String RESOURCE_KEY_IS_ALLOWED_BY_TRUSTEDPATH_YES = "scor.inventory.isAllowedByTrustedPath.1";
	
	public static final String RESOURCE_KEY_IS_ALLOWED_BY_TRUSTEDPATH_NA = "scor.inventory.isAllowedByTrustedPath.0";
	
	/**
	 * Suffixes match the IS_SOLIDIFIED codes: SOLIDIFIED 0, UNSOLIDIFIED 1, PENDING 2.
	 */
	public static final String RESOURCE_KEY_IS_SOLIDIFIED_SOLIDIFIED = "scor.inventory.isSolidified.0";
	
	public static final String RESOURCE_KEY_IS_SOLIDIFIED_UNSOLIDIFIED = "scor.inventory.isSolidified.1";
	
	public static final String RESOURCE_KEY_IS_SOLIDIFIED_PENDING = "scor.inventory.isSolidified.2";
	
	/**
	 * Messages for the fetch-inventory task and the mark-good action.
	 */
	public static final String FETCH_INVENTORY_TASK_CREATE_SUCCESS = "scor.inventory.fetchTaskSuccess";
	
	public static final String FETCH_INVENTORY_TASK_CREATE_FAIL = "scor.inventory.fetchTaskFail";
	
	public static final String MARK_SYSTEM_BINARY_GOOD_SUCCESS = "scor.inventory.markBinaryGoodSuccess";
	
	/**
	 * Display and description keys for inventory commands.
	 */
	public static final String INVENTORY_CLEAN_UP_COMMAND_DESCRIPTION = "scor.inventory.command.CleanUp.description";
	
	public static final String INVENTORY_CLEAN_UP_COMMAND_DISPLAY_NAME = "scor.inventory.command.CleanUp.displayname";
	
	public static final String INVENTORY_MARK_HOST_BINARY_GOOD_COMMAND_DESCRIPTION = "scor.inventory.command.markHostBinaryGood.description";
	
	public static final String INVENTORY_MARK_HOST_BINARY_GOOD_COMMAND_DISPLAY_NAME = "scor.inventory.command.markHostBinaryGood.displayname";
	
	public static final String INVENTORY_IMPORT_COMMAND_DISPLAY_NAME = "scor.inventory.import.displayname";
	
	/**
	 * Resource keys for named saved searches and a shared not-available label.
	 */
	public static final String RESOURCE_KEY_BINARIES_DISCOVERED_IN_LAST_WEEK = "scor.inv.savedsearch.binaryDiscoveredInLastOneWeek";
	
	public static final String RESOURCE_KEY_NOT_AVAILABLE = "scor.common.notavailable";
	
	public static final String RESOURCE_KEY_DEFAULT_AEF_ENTERPRISE = "scor.inv.savedsearch.defaultFilter";
	
	public static final String RESOURCE_KEY_HIDDEN_AEF_ENTERPRISE = "scor.inv.savedsearch.hiddenApps";
	
	/**
	 * Bracket strings kept separate for app nodes and vendor counts, so either can be changed
	 * without affecting the other.
	 */
	public static final String OPENING_BRACKET_FOR_APP_NODE = "(";
	
	public static final String CLOSING_BRACKET_FOR_APP_NODE = ")";
	
	public static final String OPENING_BRACKET_FOR_APP_COUNT_IN_VENDOR_NODE = "(";
	
	public static final String CLOSING_BRACKET_FOR_APP_COUNT_IN_VENDOR_NODE = ")";
	
	/**
	 * Maximum lengths for detail values; binary names get the shorter limit of 31 against 75 for
	 * other fields.
	 */
	public static final int INV_DETAIL_VALUE_FIELD_MAX_LENGTH = 75;
	
	public static final int INV_DETAIL_VALUE_FIELD_MAX_LENGTH_FOR_BINARY_NAME = 31;
	
	
	//SQL Constants
	public static final String INVENTORY_IMPORT_XML_IDENTIFIED_TAG = "<?xml";
	
	/**
	 * Column list only, with no FROM; a caller appends a FROM built from one of the app join
	 * fragments below or the non-admin clause. DISTINCT folds duplicate rows that the one-to-many
	 * left joins produce.
	 */
	public static final String SELECT_APPS_COL = "SELECT DISTINCT SCOR_INV_APPS.APP_ID,SCOR_INV_APPS.APP_NAME,SCOR_INV_APPS.APP_VERSION,SCOR_INV_APPS.APP_VENDOR,SCOR_INV_APPS.APP_DISP_NAME,SCOR_INV_APPS.APP_DISP_VERSION,SCOR_INV_APPS.APP_DISP_VENDOR,SCOR_INV_APPS.CUSTOM_TRUST_LEVEL";
	
	/**
	 * Begins with its own FROM and ends with "where " after opening two parentheses, so the caller
	 * must append a condition on the host-binary view and then close both parentheses.
	 */
	public static final String INV_APP_NON_ADMIN_USER_FROM_CLAUSE = "  from SCOR_INV_APPS where APP_ID IN (select APP_ID from SCOR_INV_BINARIES " +
			" where BINARY_ID IN (select BINARY_ID from SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH " +
			" where ";
	
	/**
	 * A FROM-clause body with no FROM keyword; it starts with a space so it can be appended
	 * directly after "from". LEFT JOINs keep apps that have no binaries, with the joined columns
	 * set to NULL.
	 */
	public static final String INV_APP_WITH_BINARY_WITH_ASSOC_JOIN_SQL = " SCOR_INV_APPS LEFT JOIN SCOR_INV_BINARIES " +
			" ON SCOR_INV_APPS.APP_ID = "
			+ " SCOR_INV_BINARIES.APP_ID "
			+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID "
			+ " LEFT JOIN  SCOR_HOST_BINARY_ASSOC ON SCOR_INV_BINARIES.BINARY_ID = SCOR_HOST_BINARY_ASSOC.BINARY_ID "
			+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
			+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID ";
	
	/**
	 * Same join chain as INV_APP_WITH_BINARY_WITH_ASSOC_JOIN_SQL except that the host-binary
	 * association comes from SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH.
	 */
	public static final String INV_APP_WITH_BINARY_WITH_ASSOC_WITH_PATH_JOIN_SQL = " SCOR_INV_APPS LEFT JOIN SCOR_INV_BINARIES " +
			" ON SCOR_INV_APPS.APP_ID = "
			+ " SCOR_INV_BINARIES.APP_ID "
			+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID"
			+ " LEFT JOIN  SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH ON SCOR_INV_BINARIES.BINARY_ID = SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH.BINARY_ID "
			+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
			+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID ";

	/**
	 * Binaries come first here, so every binary row survives even without an app, association,
	 * reputation or certificate.
	 */
	public static final String INV_BINARY_WITH_ASSOC_JOIN_SQL = " SCOR_INV_BINARIES LEFT JOIN SCOR_INV_APPS"
			+ " ON SCOR_INV_BINARIES.APP_ID "
			+ " = SCOR_INV_APPS.APP_ID LEFT JOIN SCOR_HOST_BINARY_ASSOC"
			+ " ON SCOR_INV_BINARIES.BINARY_ID = SCOR_HOST_BINARY_ASSOC.BINARY_ID"
			+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID"
			+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
			+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID";

	/**
	 * Omits the apps and host-association tables, so conditions on those tables cannot be used
	 * with this fragment.
	 */
	public static final String INV_BINARY_WITH_REPUTATION_JOIN_SQL = " SCOR_INV_BINARIES "
			+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID"
			+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
			+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID";

	/**
	 * Binaries-first counterpart of INV_BINARY_WITH_ASSOC_JOIN_SQL that joins the path view
	 * instead of the association table.
	 */
	public static final String INV_BINARY_WITH_ASSOC_WITH_PATH_JOIN_SQL = " SCOR_INV_BINARIES LEFT JOIN SCOR_INV_APPS"
			+ " ON SCOR_INV_BINARIES.APP_ID "
			+ " = SCOR_INV_APPS.APP_ID LEFT JOIN SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH"
			+ " ON SCOR_INV_BINARIES.BINARY_ID = SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH.BINARY_ID"
			+ " LEFT JOIN SCOR_BINARY_REPUTATION ON SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID"
			+ " LEFT JOIN SCOR_CERTIFICATE ON SCOR_BINARY_REPUTATION.CERT_ID = SCOR_CERTIFICATE.ID"
			+ " LEFT JOIN SCOR_CERT_REPUTATION ON SCOR_CERTIFICATE.CERT_REPUTATION_ID = SCOR_CERT_REPUTATION.AUTO_ID";

	/**
	 * Reads columns from SCOR_BINARY_REPUTATION, SCOR_CERTIFICATE and SCOR_CERT_REPUTATION, so the
	 * FROM it is paired with must include those joins, as the binary join fragments above do.
	 */
	public static final String SELECT_BINARY_WITH_REPUTATION_COL = "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID,SCOR_INV_BINARIES.BINARY_EMBED_NAME,SCOR_INV_BINARIES.BINARY_EMBED_VERSION,SCOR_INV_BINARIES.BINARY_EMBED_APP_NAME,"
			+ "SCOR_INV_BINARIES.BINARY_EMBED_APP_VERSION,SCOR_INV_BINARIES.BINARY_EMBED_APP_VENDOR,SCOR_INV_BINARIES.BINARY_BASE_NAME,"
			+ "SCOR_INV_BINARIES.BINARY_SHA1,SCOR_INV_BINARIES.BINARY_SHA256,SCOR_INV_BINARIES.BINARY_MD5,SCOR_INV_BINARIES.BINARY_SIZE,"
			+ "SCOR_INV_BINARIES.BINARY_TYPE,SCOR_INV_BINARIES.IS_INSTALLER,SCOR_INV_BINARIES.HAS_CERTS,SCOR_INV_BINARIES.FIRST_SEEN_TIME,"
			+ "SCOR_INV_BINARIES.FIRST_SEEN_HOST,SCOR_INV_BINARIES.APP_ID,SCOR_INV_BINARIES.HIDDEN, SCOR_INV_BINARIES.BINARY_REPUTATION_ID, "
			+ "SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED, SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL," 		
			+ "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL, SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL_REASON,"
			+ "SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION, SCOR_BINARY_REPUTATION.GTI_IS_INSTALLER, "
			+ "SCOR_BINARY_REPUTATION.GTI_IS_SYSTEM_FILE, SCOR_BINARY_REPUTATION.GTI_TTL_EXPIRY_UTC, "
			+ "SCOR_BINARY_REPUTATION.CERT_ID, "
			+ "SCOR_BINARY_REPUTATION.MAC_ETL, SCOR_CERTIFICATE.SUBJECT, SCOR_CERT_REPUTATION.EFFECTIVE_REPUTATION";

	/**
	 * Reduced column list that still reads SCOR_CERT_REPUTATION, so it needs a FROM that joins the
	 * certificate tables.
	 */
	public static final String SELECT_FEW_BINARY_DETAILS_WITH_REPUTATION_COL = "SELECT DISTINCT SCOR_INV_BINARIES.BINARY_ID,SCOR_INV_BINARIES.BINARY_EMBED_NAME,SCOR_INV_BINARIES.BINARY_EMBED_APP_NAME,SCOR_INV_BINARIES.APP_ID,SCOR_INV_BINARIES.BINARY_REPUTATION_ID, SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL,SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL, SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL_REASON,SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION,SCOR_CERT_REPUTATION.EFFECTIVE_REPUTATION";
	
	/**
	 * Reads from SCOR_HOST_BINARY_ASSOC and an unqualified AGENTGUID, so the FROM must include
	 * that table, and AGENTGUID must resolve to a single column or the database rejects the query
	 * as ambiguous.
	 */
	public static final String SELECT_ASSOC_COL = "SELECT DISTINCT SCOR_HOST_BINARY_ASSOC.ID, "
			+ "SCOR_HOST_BINARY_ASSOC.BINARY_PATH, SCOR_HOST_BINARY_ASSOC.EXECUTION_STATUS, "
			+ "SCOR_HOST_BINARY_ASSOC.FETCH_TIME, SCOR_HOST_BINARY_ASSOC.IS_ALLOWED_BY_CHECKSUM,"
			+ "SCOR_HOST_BINARY_ASSOC.IS_ALLOWED_BY_CERT, SCOR_HOST_BINARY_ASSOC.IS_ALLOWED_BY_NAME, "
			+ "SCOR_HOST_BINARY_ASSOC.IS_ALLOWED_BY_TRUSTED_PATH, SCOR_HOST_BINARY_ASSOC.IS_SOLIDIFIED,"
			+ "SCOR_HOST_BINARY_ASSOC.IS_UPDATER, SCOR_HOST_BINARY_ASSOC.IS_SYSTEM_FILE, SCOR_HOST_BINARY_ASSOC.BINARY_ID, AGENTGUID";
	
	/**
	 * Comma-style join that ends with "APP_ID =", so the caller appends an app id and then
	 * SELECT_BINARY_COUNT_WHERE_CONDITION; with id 12 the text reads "...APP_ID =12 and
	 * SCOR_INV_BINARIES.BINARY_REPUTATION_ID = ...".
	 */
	public static final String SELECT_BINARY_COUNT_COL = "select SCOR_INV_BINARIES.BINARY_ID,SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL from SCOR_INV_BINARIES," +
		     "SCOR_BINARY_REPUTATION, SCOR_INV_APPS where SCOR_INV_BINARIES.APP_ID =";
	
	/**
	 * Begins with a space so it can follow the appended id directly; unquoted SQL identifiers are
	 * case-insensitive, so APP_Id names the same column as APP_ID.
	 */
	public static final String SELECT_BINARY_COUNT_WHERE_CONDITION = " and SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID and SCOR_INV_APPS.APP_Id = SCOR_INV_BINARIES.APP_ID";
			
	/**
	 * Begins with "AND" and no leading space, so the text before it must end in whitespace; it
	 * opens one parenthesis that the caller closes after appending its condition.
	 */
	public static final String INV_BINARY_NON_ADMIN_USER_WHERE_CLAUSE = "AND SCOR_INV_BINARIES.BINARY_ID IN (select BINARY_ID from SCOR_HOST_BINARY_ASSOC where ";
	
	/**
	 * Same as INV_BINARY_NON_ADMIN_USER_WHERE_CLAUSE but selects from the path view.
	 */
	public static final String  INV_BINARY_NON_ADMIN_USER_WHERE_CLAUSE_WITH_PATH = "AND SCOR_INV_BINARIES.BINARY_ID IN (select BINARY_ID from SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH " +
			" where ";
	
	//SQL End
	
	public static final String INVENTORY_URGENT_COLLECT_FROM_ENDPOINTS_COMMAND_ID = "scor.inventory.command.inventoryUrgentCollectFromEndpointsCmd";
	
	//Map
	public static final Map<Integer, TRUST_LEVEL> TRUST_CODE_TRUST_LEVEL_MAP;

	static {
		// Reverses the TRUST_LEVEL codes: 999 to NOT_APPLICABLE, 0 to BAD, 1 to UNKNOWN and 2 to
		// GOOD. A code outside these gives null from get, whereas TRUST_LEVEL.valueOf(int) falls
		// back to UNKNOWN.
		Map<Integer, TRUST_LEVEL> TEMP_TRUST_CODE_TRUST_LEVEL_MAP = new HashMap<Integer, TRUST_LEVEL>();

		TEMP_TRUST_CODE_TRUST_LEVEL_MAP.put(TRUST_LEVEL.NOT_APPLICABLE
				.getCode(), TRUST_LEVEL.NOT_APPLICABLE);
		TEMP_TRUST_CODE_TRUST_LEVEL_MAP.put(TRUST_LEVEL.BAD.getCode(),
				TRUST_LEVEL.BAD);
		TEMP_TRUST_CODE_TRUST_LEVEL_MAP.put(TRUST_LEVEL.UNKNOWN.getCode(),
				TRUST_LEVEL.UNKNOWN);
		TEMP_TRUST_CODE_TRUST_LEVEL_MAP.put(TRUST_LEVEL.GOOD.getCode(),
				TRUST_LEVEL.GOOD);

		// The temporary map is never stored elsewhere, so the read-only view is the only way to
		// reach it; a put through the view throws UnsupportedOperationException.
		TRUST_CODE_TRUST_LEVEL_MAP = Collections
				.unmodifiableMap(TEMP_TRUST_CODE_TRUST_LEVEL_MAP);

	}
	
	public static final Map<Integer, String> REPUTATION_RESOURCE_KEY_MAP;

	static {
		// Mixes the not-applicable trust code with reputation codes, so one map can label either
		// kind of value.
		Map<Integer, String> TEMP_REPUTATION_RESOURCE_KEY_MAP = new HashMap<Integer, String>();

		TEMP_REPUTATION_RESOURCE_KEY_MAP.put(TRUST_LEVEL.NOT_APPLICABLE
				.getCode(), TRUST_LEVEL.NOT_APPLICABLE.getResourceKey());
		// Codes here come from ReputationConstants; HashMap.put replaces an existing entry, so if
		// two of these codes were equal, the later resource key would win.
		TEMP_REPUTATION_RESOURCE_KEY_MAP.put(
				ReputationConstants.REPUTATION.KNOWN_MALICIOUS.getCode(),
				ReputationConstants.REPUTATION.KNOWN_MALICIOUS.getResourceKey());
		TEMP_REPUTATION_RESOURCE_KEY_MAP.put(
				ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode(),
				ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getResourceKey());
		TEMP_REPUTATION_RESOURCE_KEY_MAP.put(
				ReputationConstants.REPUTATION.MOST_LIKELY_MALICIOUS.getCode(),
				ReputationConstants.REPUTATION.MOST_LIKELY_MALICIOUS.getResourceKey());
		TEMP_REPUTATION_RESOURCE_KEY_MAP.put(
				ReputationConstants.REPUTATION.UNKNOWN.getCode(),
				ReputationConstants.REPUTATION.UNKNOWN.getResourceKey());
		TEMP_REPUTATION_RESOURCE_KEY_MAP.put(
				ReputationConstants.REPUTATION.MOST_LIKELY_TRUSTED.getCode(),
				ReputationConstants.REPUTATION.MOST_LIKELY_TRUSTED.getResourceKey());
		TEMP_REPUTATION_RESOURCE_KEY_MAP.put(
				ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getCode(),
				ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getResourceKey());
		TEMP_REPUTATION_RESOURCE_KEY_MAP.put(
				ReputationConstants.REPUTATION.KNOWN_TRUSTED.getCode(),
				ReputationConstants.REPUTATION.KNOWN_TRUSTED.getResourceKey());

		// Wrapped read-only like the other maps, so callers can share it without copying.
		REPUTATION_RESOURCE_KEY_MAP = Collections
				.unmodifiableMap(TEMP_REPUTATION_RESOURCE_KEY_MAP);

	}
	
	public static final Map<Integer, String> TRUST_LEVEL_RESOURCE_KEY_MAP;

	static {
		// Holds three entries, with no NOT_APPLICABLE: get(999) returns null here but returns the
		// not-applicable key from TRUST_LEVEL.getTrustLevelCodeToResourceKeyMap(). For codes 0, 1
		// and 2 the two maps agree.
		Map<Integer, String> TEMP_TRUST_LEVEL_RESOURCE_KEY_MAP = new HashMap<Integer, String>();
		TEMP_TRUST_LEVEL_RESOURCE_KEY_MAP.put(TRUST_LEVEL.GOOD.getCode(),
				TRUST_LEVEL_GOOD);
		TEMP_TRUST_LEVEL_RESOURCE_KEY_MAP.put(TRUST_LEVEL.BAD.getCode(),
				TRUST_LEVEL_BAD);
		TEMP_TRUST_LEVEL_RESOURCE_KEY_MAP.put(TRUST_LEVEL.UNKNOWN.getCode(),
				TRUST_LEVEL_UNKNOWN);

		TRUST_LEVEL_RESOURCE_KEY_MAP = Collections
				.unmodifiableMap(TEMP_TRUST_LEVEL_RESOURCE_KEY_MAP);

	}
	
	public static final Map<String, String> INVENTORY_VIEW_MAP;

	static {
		// Maps seven search option ids to views: the app name goes to the app view, the vendor to
		// the vendor view, and the four binary ids plus the trust-level id to the binary view. The
		// system id is absent, so get returns null for it.
		Map<String, String> TEMP_INVENTORY_VIEW_MAP = new HashMap<String, String>();

		TEMP_INVENTORY_VIEW_MAP.put(INVENTORY_OPTION_APP_NAME_ID,
				INV_VIEW_APP);
		TEMP_INVENTORY_VIEW_MAP.put(INVENTORY_OPTION_BINARY_NAME_ID,
				INV_VIEW_BINARY);
		TEMP_INVENTORY_VIEW_MAP.put(INVENTORY_OPTION_BINARY_SHA1_ID,
				INV_VIEW_BINARY);
		TEMP_INVENTORY_VIEW_MAP.put(INVENTORY_OPTION_BINARY_SHA256_ID,
				INV_VIEW_BINARY);
		TEMP_INVENTORY_VIEW_MAP.put(INVENTORY_OPTION_BINARY_MD5_ID,
				INV_VIEW_BINARY);
		TEMP_INVENTORY_VIEW_MAP.put(INVENTORY_OPTION_VENDOR_ID,
				INV_VIEW_VENDOR);
		// A search by enterprise trust level is shown in the binary view.
		TEMP_INVENTORY_VIEW_MAP.put(INVENTORY_OPTION_ENT_TRUST_LEVEL_ID,
				INV_VIEW_BINARY);

		INVENTORY_VIEW_MAP = Collections
				.unmodifiableMap(TEMP_INVENTORY_VIEW_MAP);

	}
	
	/**
	 * Zero and -1 are the two sentinel app ids; a real app id equal to either would be taken as
	 * the sentinel.
	 */
	public static final int NULL_APP_ID = 0;

	public static final int APP_GROUP_NODE_ID = -1;
	
	public static final Map<Integer, String> ALLOW_BY_CKSUM_MAP;

	static {
		// Keys by ordinal, so NO, YES and NA become 0, 1 and 2, matching the .0, .1 and .2
		// resource keys; for example get(2) returns the isAllowedByChksum.2 key. Reordering
		// AUTH_BY_CKSUM would shift the ordinals and pair codes with the wrong keys.
		Map<Integer, String> TEMP_ALLOW_BY_CKSUM_MAP = new HashMap<Integer, String>();

		TEMP_ALLOW_BY_CKSUM_MAP.put(AUTH_BY_CKSUM.NO.ordinal(),
				RESOURCE_KEY_IS_ALLOWED_BY_CHKSUM_NO);
		TEMP_ALLOW_BY_CKSUM_MAP.put(AUTH_BY_CKSUM.YES.ordinal(),
				RESOURCE_KEY_IS_ALLOWED_BY_CHKSUM_YES);
		TEMP_ALLOW_BY_CKSUM_MAP.put(AUTH_BY_CKSUM.NA.ordinal(),
				RESOURCE_KEY_IS_ALLOWED_BY_CHKSUM_NA);

		ALLOW_BY_CKSUM_MAP = Collections
				.unmodifiableMap(TEMP_ALLOW_BY_CKSUM_MAP);

	}
	
	public static final Map<Integer, String> ALLOW_BY_NAME_MAP;

	static {
		// Same ordinal scheme as the checksum map, tied to the order of AUTH_BY_NAME.
		Map<Integer, String> TEMP_ALLOW_BY_NAME_MAP = new HashMap<Integer, String>();

		TEMP_ALLOW_BY_NAME_MAP.put(AUTH_BY_NAME.NO.ordinal(),
				RESOURCE_KEY_IS_ALLOWED_BY_NAME_NO);
		TEMP_ALLOW_BY_NAME_MAP.put(AUTH_BY_NAME.YES.ordinal(),
				RESOURCE_KEY_IS_ALLOWED_BY_NAME_YES);
		TEMP_ALLOW_BY_NAME_MAP.put(AUTH_BY_NAME.NA.ordinal(),
				RESOURCE_KEY_IS_ALLOWED_BY_NAME_NA);

		ALLOW_BY_NAME_MAP = Collections
				.unmodifiableMap(TEMP_ALLOW_BY_NAME_MAP);

	}
	
	public static final Map<Integer, String> ALLOW_BY_CERT_MAP;

	static {
		// Two entries keyed by ALLOWED_BY_CERT ordinals, NA as 0 and YES as 1; any other value
		// returns null.
		Map<Integer, String> TEMP_ALLOW_BY_CERT_MAP = new HashMap<Integer, String>();

		TEMP_ALLOW_BY_CERT_MAP.put(ALLOWED_BY_CERT.NA.ordinal(),
				RESOURCE_KEY_IS_ALLOWED_BY_CERT_NA);
		TEMP_ALLOW_BY_CERT_MAP.put(ALLOWED_BY_CERT.YES.ordinal(),
				RESOURCE_KEY_IS_ALLOWED_BY_CERT_YES);

		ALLOW_BY_CERT_MAP = Collections
				.unmodifiableMap(TEMP_ALLOW_BY_CERT_MAP);

	}
	
	public static final Map<Integer, String> ALLOW_BY_TRUSTEDPATH_MAP;

	static {
		// Two entries keyed by ALLOWED_BY_TRUSTEDPATH ordinals, NA as 0 and YES as 1.
		Map<Integer, String> TEMP_ALLOW_BY_TRUSTEDPATH_MAP = new HashMap<Integer, String>();

		TEMP_ALLOW_BY_TRUSTEDPATH_MAP.put(ALLOWED_BY_TRUSTEDPATH.NA.ordinal(),
				RESOURCE_KEY_IS_ALLOWED_BY_TRUSTEDPATH_NA);
		TEMP_ALLOW_BY_TRUSTEDPATH_MAP.put(ALLOWED_BY_TRUSTEDPATH.YES.ordinal(),
				RESOURCE_KEY_IS_ALLOWED_BY_TRUSTEDPATH_YES);

		ALLOW_BY_TRUSTEDPATH_MAP = Collections
				.unmodifiableMap(TEMP_ALLOW_BY_TRUSTEDPATH_MAP);

	}
	
	public static final Map<Integer, String> IS_SOLIDIFIED_MAP;

	static {
		// Keys by the explicit getCode() values rather than ordinals, so reordering IS_SOLIDIFIED
		// would not change this map.
		Map<Integer, String> TEMP_IS_SOLIDIFIED_MAP = new HashMap<Integer, String>();

		TEMP_IS_SOLIDIFIED_MAP.put(IS_SOLIDIFIED.SOLIDIFIED.getCode(),
				RESOURCE_KEY_IS_SOLIDIFIED_SOLIDIFIED);
		TEMP_IS_SOLIDIFIED_MAP.put(IS_SOLIDIFIED.UNSOLIDIFIED.getCode(),
				RESOURCE_KEY_IS_SOLIDIFIED_UNSOLIDIFIED);
		TEMP_IS_SOLIDIFIED_MAP.put(IS_SOLIDIFIED.PENDING.getCode(),
				RESOURCE_KEY_IS_SOLIDIFIED_PENDING);

		IS_SOLIDIFIED_MAP = Collections
				.unmodifiableMap(TEMP_IS_SOLIDIFIED_MAP);

	}
	
	public static final Map<Integer, String> INV_APP_TREE_TRUST_LEVEL_KEY_MAP;

	static {
		// Turns a trust code into a tree group key: 2 gives "good", 1 gives "unclassified" and 0
		// gives "bad". UNKNOWN goes to the unclassified key, and 999 has no entry.
		Map<Integer, String> TEMP_INV_APP_TREE_TRUST_LEVEL_KEY_MAP = new HashMap<Integer, String>();
		TEMP_INV_APP_TREE_TRUST_LEVEL_KEY_MAP.put(TRUST_LEVEL.GOOD.getCode(),
				INV_APP_TREE_GOOD_KEY);
		TEMP_INV_APP_TREE_TRUST_LEVEL_KEY_MAP.put(TRUST_LEVEL.UNKNOWN.getCode(),
				INV_APP_TREE_UNCLASSIFIED_KEY);
		TEMP_INV_APP_TREE_TRUST_LEVEL_KEY_MAP.put(TRUST_LEVEL.BAD.getCode(),
				INV_APP_TREE_BAD_KEY);

		INV_APP_TREE_TRUST_LEVEL_KEY_MAP = Collections
				.unmodifiableMap(TEMP_INV_APP_TREE_TRUST_LEVEL_KEY_MAP);

	}

	/**
	 * The ordinals of this enum and the three after it are used as integer keys in the ALLOW_BY_*
	 * maps, so constant order is part of their meaning.
	 */
	public static enum AUTH_BY_CKSUM {
		NO, YES, NA;
	}
	
	public static enum AUTH_BY_NAME {
		NO, YES, NA;
	}
	
	public static enum ALLOWED_BY_CERT {
		NA, YES;
	}

	public static enum ALLOWED_BY_TRUSTEDPATH {
		NA, YES;
	}

	/**
	 * Codes are explicit and happen to equal the ordinals; IS_SOLIDIFIED_MAP reads getCode().
	 */
	public static enum IS_SOLIDIFIED {
		SOLIDIFIED(0), UNSOLIDIFIED(1), PENDING(2);

		int code;

		IS_SOLIDIFIED(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
	/**
	 * Two fixed widths, 250 and 275, read through getWidth().
	 */
	public static enum INV_APP_TREE_WIDTH_SIZE {
		SMALL(250), BIG(275);
		
		int width;
		INV_APP_TREE_WIDTH_SIZE(int width) {
			this.width = width;
		}
		
		public int getWidth() {
			return width;
		}
	}
	
	/**
	 * Pairs each trust level with an integer code and a resource key, and offers lookups by code
	 * and by key.
	 */
	public static enum TRUST_LEVEL {
		/**
		 * Codes are 999, 0, 1 and 2, so the declaration order differs from the numeric order. The
		 * resource-key arguments are compile-time constants of the outer class, so the
		 * constructors see their values without waiting on outer class initialization.
		 */
		NOT_APPLICABLE(999, TRUST_LEVEL_NOT_APPLICABLE), BAD(0, TRUST_LEVEL_BAD), UNKNOWN(
				1, TRUST_LEVEL_UNKNOWN), GOOD(2, TRUST_LEVEL_GOOD);

		private int code;

		private String resourceKey;

		
		
		TRUST_LEVEL(int code, String resourceKey) {
			this.code = code;
			this.resourceKey = resourceKey;
		}

		public int getCode() {
			return code;
		}

		public String getResourceKey() {
			return resourceKey;
		}

		
		/**
		 * Overloads the compiler-generated valueOf(String): a linear scan over the four constants
		 * returns the one whose code matches and otherwise UNKNOWN, so valueOf(2) gives GOOD and
		 * valueOf(7) gives UNKNOWN, where valueOf(String) would throw for an unknown name.
		 */
		public static TRUST_LEVEL valueOf(int code) {
			TRUST_LEVEL retVal = UNKNOWN;
			for (TRUST_LEVEL trustLevel : TRUST_LEVEL.values()) {
				if (trustLevel.getCode() == code) {
					retVal = trustLevel;
					break;
				}
			}
			return retVal;
		}

		/**
		 * Holds four entries, one per constant, from code to resource key, including 999 for
		 * NOT_APPLICABLE.
		 */
		public static Map<Integer, String> getTrustLevelCodeToResourceKeyMap() {
			return trustLevelCodeToResourceKeyMap;
		}
		
		/**
		 * Inverse of the code map; the four resource keys are distinct, so no entry is lost.
		 */
		public static Map<String, Integer> getResourceKeyToTrustLevelCodeMap() {
			return resourceKeyToTrustLevelCodeMap;
		}

		private static final Map<String, Integer> resourceKeyToTrustLevelCodeMap;
		private static final Map<Integer, String> trustLevelCodeToResourceKeyMap;
		
		static {
			// Filled in a static block because enum constructors may not read the enum's static
			// fields; by the time it runs, all four constants have been built.
			resourceKeyToTrustLevelCodeMap = new HashMap<String, Integer>();

			trustLevelCodeToResourceKeyMap = new HashMap<Integer, String>();

			for (TRUST_LEVEL trustLevel : EnumSet.allOf(TRUST_LEVEL.class)) {
				resourceKeyToTrustLevelCodeMap.put(trustLevel.getResourceKey(),
						trustLevel.getCode());
			}
			
			for (TRUST_LEVEL trustLevel : EnumSet.allOf(TRUST_LEVEL.class)) {
				trustLevelCodeToResourceKeyMap.put(trustLevel.getCode(),
						trustLevel.getResourceKey());
			}
		}

	}
	
	/**
	 * Each constant overrides toString with a lower or camel-case word, while name() still returns
	 * the upper-case constant name. Enum.valueOf matches on name(), so valueOf("trustedPath")
	 * throws IllegalArgumentException while valueOf("TRUSTEDPATH") works.
	 */
	public static enum EXECUTION_PERMISSION {
		CKSUM {
			@Override
			public String toString() {
				return "cksum";
			}
		},
		CERT {
			@Override
			public String toString() {
				return "cert";
			}
		},
		NAME {
			@Override
			public String toString() {
				return "name";
			}
		},
		TRUSTEDPATH {
			@Override
			public String toString() {
				return "trustedPath";
			}
		},
		SOLIDIFICATION {
			@Override
			public String toString() {
				return "solidification";
			}
		},
		OBSERVEMODE {
			@Override
			public String toString() {
				return "observeMode";
			}
		},
		NA {
			@Override
			public String toString() {
				return "na";
			}
		}
	}

	/**
	 * Maps the boolean execution flag to a status: true is ALLOW and false is BAN, each with its
	 * resource key.
	 */
	public static enum EXECUTION_STATUS {
		ALLOW(true, EXECUTION_STATUS_ALLOWED), BAN(false,
				EXECUTION_STATUS_BANNED);

		private boolean code;

		private String resourceKey;

		EXECUTION_STATUS(boolean code, String resourceKey) {
			this.code = code;
			this.resourceKey = resourceKey;
		}

		/**
		 * The boolean is autoboxed for the map lookup; true returns ALLOW and false returns BAN.
		 */
		public static EXECUTION_STATUS getStatusForCode(boolean code) {
			return flagResourceKeyMap.get(code);
		}

		/**
		 * Both boolean values are keys in the map, so this returns true for either argument.
		 */
		public static boolean checkForValidFlag(boolean code) {
			return flagResourceKeyMap.containsKey(code);
		}

		private static final Map<Boolean, EXECUTION_STATUS> flagResourceKeyMap;

		public boolean getCode() {
			return code;
		}

		public String getResourceKey() {
			return resourceKey;
		}

		static {
			// Built after both constants exist; the two codes differ, so the map ends with two
			// entries.
			flagResourceKeyMap = new HashMap<Boolean, EXECUTION_STATUS>();
			for (EXECUTION_STATUS status : EnumSet
					.allOf(EXECUTION_STATUS.class)) {
				flagResourceKeyMap.put(status.getCode(), status);
			}
		}

	}
	
	/**
	 * getValue returns 2 for ENABLED and 1 for DISABLED, while the ordinals are 0 and 1, so code
	 * that stores or compares this setting must use getValue, not ordinal().
	 */
	public enum InvDiffConfig {
		ENABLED(2), DISABLED(1);
		
		private InvDiffConfig(int value)
		{
			this.value = value;
		}
		
		private int value;
		
		public int getValue() {
			return value;
		}
	}
		
	/**
	 * The operator strings differ from the constant names, for example STARTS_WITH carries
	 * "begins", so look up by getValue() rather than name().
	 */
	public static enum INV_AEF_OPERATORS {
	     EQUALS("equals"),
	     STARTS_WITH("begins"),
	     ENDS_WITH("ends"),
	     CONTAINS("contains");
	     
	     private INV_AEF_OPERATORS(String value) {
	         this.value = value;
	     }
	     private final String value;

		public String getValue() {
			return value;
		}
	} 
	
	/**
	 * Status values 0 to 3 set explicitly through the constructor; read them with getValue().
	 */
	public static enum INV_PROCESSING_STATUS {
		COMPLETED(0), FAILED(1), COMPLETED_IGNORE(2), COMPLETED_EMPTY(3);
		private INV_PROCESSING_STATUS(int value) {
	         this.value = value;
	     }
	     private final int value;

		public int getValue() {
			return value;
		}
	}
	/**
	 * Resource keys for the chart title and the display names of the inventory data sources.
	 */
	public static final String EXEC_STATUS_CHART_TITLE = "scor.reporting.inventory.binaryDetails.chartTitle";
	
	public static final String INVENTORY_BINARY_DS_DISPLAY_NAME = "scor.inventory.binaries.ds.displayname";
	
	public static final String INVENTORY_BINARY_DETAILS_HOSTS_DS_DISPLAY_NAME = "scor.inventory.binaryDetails.hosts.ds.displayname";
	
	public static final String INVENTORY_APP_DETAILS_BINARIES_DS_DISPLAY_NAME = "scor.inventory.appDetails.binaries.ds.displayname";
	
	public static final String INVENTORY_APP_DETAILS_SYSTEMS_DS_DISPLAY_NAME = "scor.inventory.appDetails.systems.ds.displayname";
	
	public static final String INVENTORY_SYSTEMS_DS_DISPLAY_NAME = "scor.inventory.systems.ds.displayname";
	
	/**
	 * Upper limit for one batch of inserts into the temporary SHA-1 table.
	 */
	public static final int TEMP_TABLE_INV_SHA1S_INSERT_BATCH_SIZE = 10000;

	/**
	 * The fast batch size of 1000 is ten times the normal size of 100.
	 */
	public static final int BATCH_SIZE_DC_TO_SDC_FAST = 1000;
	public static final int BATCH_SIZE_DC_TO_SDC_NORMAL = 100;

	/**
	 * Type names distinguishing a diff document from a pull.
	 */
	public static final String INVENTORY_DIFF_XML_TYPE = "diff";
	public static final String INVENTORY_PULL_TYPE = "pull";
	
	/**
	 * The two action words expected for entries in a diff.
	 */
	public static final String INVENTORY_DIFF_ACTION_DELETE = "delete";
	public static final String INVENTORY_DIFF_ACTION_MODIFY = "modify";
	
	/**
	 * OS type marker for Windows.
	 */
	public static final String WIN_OS_TYPE = "win";
	
	/**
	 * The Java literal "\\" is a single backslash, so this string has length 1.
	 */
	public static final String WINDOWS_PATH_SEPARATOR = "\\";
	
	/**
	 * Request attribute names for app name, vendor and version, and two flags for full-page
	 * forwarding and search actions.
	 */
	public static final String REQUEST_ATTR_APPNAME = "scorAppName";
	public static final String REQUEST_ATTR_APPVENDOR = "scorAppVendor";
	public static final String REQUEST_ATTR_APPVERSION = "scorAppVersion";
	public static final String REQUEST_ATTR_FORWARD_TO_FULL_PAGE = "scorForwardToFullPage";
	public static final String REQUEST_ATTR_IS_SEARCH_ACTION = "isSearchAction";
	/**
	 * 65536 is 2 to the 16th, that is 64 KiB per chunk.
	 */
	public static final int DATA_SIZE_PER_INV_CHUNK = 65536;
	/**
	 * Base names for export files; the certificate export name sits with them.
	 */
	public static final String FILE_NAME_EXPORT_SHA1S = "sha1s";
	public static final String FILE_NAME_EXPORT_MD5S = "md5s";
	public static final String CERT_EXPORT_SHA1S = "cert";
	/**
	 * Both delimiters are CR LF, so exported lists use Windows-style line ends.
	 */
	public static final String SHA1_DELIMITER = "\r\n";
	public static final String MD5_DELIMITER = "\r\n";
	public static final String DEFERRED_CHECKSUM = "4445464552524544000000000000000000000000";
	/**
	 * Same character as INV_APP_TREE_KEY_DELIMITER, but typed as a char, so it suits indexOf(char)
	 * and StringBuilder.append(char).
	 */
	public static final char BINARY_KEY_SEPARATOR = ':';
	/**
	 * Equals AEF_XML_CONDITIONS_START_TAG + HIDDEN_EQ_FALSE_AEF_CLAUSE +
	 * AEF_XML_CONDITIONS_END_TAG character for character, so it filters on HIDDEN equal to 0.
	 */
	public static final String DEFAULT_INV_ADVANCED_FILTER_XML = "<conditions><condition grouping=\"or\">" +
			"<prop-key>SCOR_INV_BINARIES.HIDDEN</prop-key>" +
			"<op-key>eq</op-key>" +
			"<value><![CDATA[0]]></value></condition></conditions>";
	
	/**
	 * Single condition without the conditions wrapper, so it can be spliced into an existing
	 * conditions block; the value sits in CDATA, so it is read as text rather than markup.
	 */
	public static final String HIDDEN_EQ_FALSE_AEF_CLAUSE = "<condition grouping=\"or\">" +
			"<prop-key>SCOR_INV_BINARIES.HIDDEN</prop-key>" +
			"<op-key>eq</op-key>" +
			"<value><![CDATA[0]]></value></condition>";
	/**
	 * Identical to HIDDEN_EQ_FALSE_AEF_CLAUSE except that the value is 1 instead of 0.
	 */
	public static final String HIDDEN_EQ_TRUE_AEF_CLAUSE = "<condition grouping=\"or\">" +
			"<prop-key>SCOR_INV_BINARIES.HIDDEN</prop-key>" +
			"<op-key>eq</op-key>" +
			"<value><![CDATA[1]]></value></condition>";
	
	/**
	 * Wrapper tags for assembling a filter document from single-condition clauses such as the two
	 * HIDDEN clauses above.
	 */
	public static final String AEF_XML_CONDITIONS_END_TAG = "</conditions>";
	public static final String AEF_XML_CONDITIONS_START_TAG = "<conditions>";
	
	/**
	 * Filters on CUSTOM_TRUST_LEVEL equal to 0, the same number as TRUST_LEVEL.BAD's code.
	 */
	public static final String ALL_BAD_BINARIES_AEF_XML = "<conditions><condition grouping=\"or\">" +
			"<prop-key>SCOR_INV_BINARIES.CUSTOM_TRUST_LEVEL</prop-key>" +
			"<op-key>eq</op-key>" +
			"<value><![CDATA[0]]></value></condition></conditions>";
	
	/**
	 * The CUSTOM_TRUST_LEVEL condition from ALL_BAD_BINARIES_AEF_XML plus a second condition on
	 * the association's EXECUTION_STATUS equal to 1, both marked grouping "or".
	 */
	public static final String ALLOWED_BAD_BINARIES_AEF_XML = "<conditions><condition grouping=\"or\">" +
			"<prop-key>SCOR_INV_BINARIES.CUSTOM_TRUST_LEVEL</prop-key>" +
			"<op-key>eq</op-key>" +
			"<value><![CDATA[0]]></value></condition>"+
			"<condition grouping=\"or\">" +
			"<prop-key>SCOR_HOST_BINARY_ASSOC.EXECUTION_STATUS</prop-key>" +
			"<op-key>eq</op-key>" +
			"<value><![CDATA[1]]></value></condition></conditions>";

	/**
	 * Request parameter names for a binary's SHA-1 and SHA-256 values.
	 */
	public static final String REQUEST_PARAM_BINARY_SHA1 = "binarySha1";
	public static final String REQUEST_PARAM_BINARY_SHA256 = "binarySha256";
	
	/**
	 * Tab identifier and the key under which the current tab is stored.
	 */
	public static final String INV_APPS_TAB = "InventoryApplicationsTab";
	public static final String CURRENT_TAB = "currentTab";
	
}
