package com.zenrivio.scor.selfapproval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Constant Holder class for Self Approval
 *
 */
public class SelfApprovalConstants 
{
	/** Data source attribute name for policy discovery grouped selfapproval requests */
	public static final String SELF_APPROVAL_POLICY_DISCOVERY_DATA_SOURCE_ATTR = "scorSelfApprovalPolicyDiscoveryDataSource";
	
	/** Data source attribute name for grouped selfapproval requests  */
	public static final String SELF_APPROVAL_DATA_SOURCE_ATTR = "scorSelfApprovalDataSource";
	
	/** Data source attribute name for self approval requests  */
	public static final String SELF_APPROVAL_REQUEST_DATA_SOURCE_ATTR = "scorSelfApprovalRequestDataSource";
	
	/** Self approval grouped request cell renderer request attribute key */
	public static final String SELF_APPROVAL_CELL_RENDERER_ATTR = "scorSelfApprovalCellRenderer";
	
	/** Self approval grouped request - Similar Requests data source attribute key */
	public static final String SA_SIMILAR_REQUESTS_DATA_SOURCE_ATTR = "scorSASimilarRequestsDataSource";
	/** Self approval grouped request - Similar Requests - Cell Renderer attribute key */
	public static final String SA_SIMILAR_REQUESTS_CELL_RENDERER_ATTR = "scorSASimilarRequestsCellRenderer";
	
	/** Self approval grouped request - Similar Requests for Audited requests data source attribute key */
	public static final String SA_AUDIT_REQUESTS_DATA_SOURCE_ATTR = "scorSAAuditRequestsDataSource";
	/** Self approval grouped request - Similar Requests for Audited requests - Cell Renderer attribute key */
	public static final String SA_AUDIT_REQUESTS_CELL_RENDERER_ATTR = "scorSAAuditRequestsCellRenderer";
	
	/** Self approval requests Datasource name shown on UI*/
	public static final String SELF_APPROVAL_DS_DISPLAY_NAME = "scor.selfApproval.events.ds.displayname";
	/** Self approval Similar requests Datasource name shown on UI*/
	public static final String SA_SIMILAR_REQUESTS_DS_DISPLAY_NAME = "scor.selfApproval.similarRequests.ds.displayname";
	/** Self approval Audited requests Datasource name shown on UI*/
	public static final String SA_AUDIT_REQUESTS_DS_DISPLAY_NAME = "scor.selfApproval.auditRequests.ds.displayname";
	
	/** Enum-Approval status - allowed */
	public static final String APPROVAL_STATUS_ALLOWED = "scor.selfapproval.approvalfilter.allowed";
	/** Enum-Approval status- dismissed */
	public static final String APPROVAL_STATUS_DISMISSED= "scor.selfapproval.approvalfilter.dismissed";
	/** Enum-Approval status - all */
	public static final String APPROVAL_STATUS_ALL = "scor.selfapproval.approvalfilter.all";
	/** Enum-Approval status - pending */
	public static final String APPROVAL_STATUS_PENDING = "scor.selfapproval.approvalfilter.pending";
	/** Enum-Approval status - banned */
	public static final String APPROVAL_STATUS_BANNED = "scor.selfapproval.approvalfilter.banned";
	
	/** Enum-Approval status - approved */
    public static final String APPROVAL_STATUS_APPROVED_GLOBAL = "scor.selfapproval.approvalfilter.approvedGlobal";
    /** Enum-Approval status - approved based on custom */
    public static final String APPROVAL_STATUS_APPROVED_CUSTOM = "scor.selfapproval.approvalfilter.approvedCustom";
    /** Enum-Approval status - approved by trusted certificates */
    public static final String APPROVAL_STATUS_APPROVED_BY_CERTIFICATE_GLOBAL = "scor.selfapproval.approvalfilter.approvedByCertificateGlobal";
    /** Enum-Approval status - approved by trusted certificates based on custom*/
    public static final String APPROVAL_STATUS_APPROVED_BY_CERTIFICATE_CUSTOM = "scor.selfapproval.approvalfilter.approvedByCertificateCustom";
    /** Enum-Approval status - audited */
    public static final String APPROVAL_STATUS_AUDITED = "scor.selfapproval.approvalfilter.audited";
    /** Enum-Approval status - bypassed memory protection */
    public static final String APPROVAL_STATUS_BYPASSED_MEMORY_PROTECTION_GLOBAL = "scor.selfapproval.approvalfilter.bypassedMemoryProtectionGlobal";
    /** Enum-Approval status - bypassed memory protection based on custom*/
    public static final String APPROVAL_STATUS_BYPASSED_MEMORY_PROTECTION_CUSTOM = "scor.selfapproval.approvalfilter.bypassedMemoryProtectionCustom";
	
	/** Enum-Approval status - banned */
    public static final String APPROVAL_STATUS_BANNED_GLOBAL = "scor.selfapproval.approvalfilter.bannedGlobal";
    /** Enum-Approval status - banned based on custom */
    public static final String APPROVAL_STATUS_BANNED_CUSTOM = "scor.selfapproval.approvalfilter.bannedCustom";
	
	/** Enum-Approval status - under construction */
	public static final String APPROVAL_STATUS_UNDER_CONSTRUCTION = "scor.selfapproval.approvalfilter.underConstruction";
	/** Enum-Approval status - unknown */
	public static final String APPROVAL_STATUS_UNKNOWN = "scor.selfapproval.approvalfilter.unknown";
	/** Enum-Approval status - auto approved at client */
	public static final String APPROVAL_STATUS_AUTO_APPROVED_AT_CLIENT = "scor.selfapproval.approvalfilter.autoApprovedAtClient";
	
	/** Activity - unknown */
	public static final String SA_ACTIVITY_UNKNOWN = "scor.selfapproval.activity.unknown";
	/** Activity - application execution */
	public static final String SA_ACTIVITY_APPLICATION_EXECUTION = "scor.selfapproval.activity.applicationexecution";
	/** Activity - script execution */
	public static final String SA_ACTIVITY_SCRIPT_EXECUTION = "scor.selfapproval.activity.scriptexecution";
	/** Activity - software installation */
	public static final String SA_ACTIVITY_SOFTWARE_INSTALLATION = "scor.selfapproval.activity.softwareinstallation";
	/** Activity - software update */
	public static final String SA_ACTIVITY_SOFTWARE_UPDATE = "scor.selfapproval.activity.softwareupdate";
	/** Activity - software uninstallation */
	public static final String SA_ACTIVITY_SOFTWARE_UNINSTALLATION = "scor.selfapproval.activity.softwareuninstallation";
	/** Activity - Binary or script modification */
	public static final String SA_ACTIVITY_BINARY_OR_SCRIPT_MODIFICATION = "scor.selfapproval.activity.binaryorscriptmodification";
	/** Activity - Binary or script deletion*/
	public static final String SA_ACTIVITY_BINARY_OR_SCRIPT_DELETION = "scor.selfapproval.activity.binaryorscriptdeletion";
	/** Activity- Activex installation */
	public static final String SA_ACTIVITY_ACTIVEX_INSTALLATION = "scor.selfapproval.activity.activexinstallation";
	/** Activity- Whitelist update */
	public static final String SA_ACTIVITY_WHITELIST_UPDATE = "scor.selfapproval.activity.whitelistupdate";
	/** Activity- Boot time application execution  */
	public static final String SA_ACTIVITY_BOOT_TIME_APPLICATION_EXECUTION = "scor.selfapproval.activity.boottimeapplicationexecution";
	/** Activity- Boot time application update  */
	public static final String SA_ACTIVITY_BOOT_TIME_APPLICATION_UPDATE = "scor.selfapproval.activity.boottimeapplicationupdate";
	/** Activity- memory protection violation*/
	public static final String SA_ACTIVITY_MEMORY_PROTECTION_VIOLATION = "scor.selfapproval.activity.memoryprotectionviolation";
	/** Activity- potential updater execution*/
	public static final String SA_ACTIVITY_POTENTIAL_UPDATER_EXECUTION = "scor.selfapproval.activity.potentialupdaterexecution";
	
	/** Activity- binary modification*/
	public static final String SA_ACTIVITY_BINARY_MODIFICATION = "scor.selfapproval.activity.binaryModification";
	
	/** Activity - execution from network */
	public static final String SA_ACTIVITY_APPLICATION_EXECUTION_NETWORK = "scor.selfapproval.activity.applicationexecutionfromnetwork";
	
	/** Details for unknown activity - unknown */
	public static final String SA_ACTIVITY_DESC_UNKNOWN = "scor.selfapproval.activity.detail.unknown";
	/** Details for activity - application execution */
	public static final String SA_ACTIVITY_DESC_APPLICATION_EXECUTION = "scor.selfapproval.activity.detail.applicationexecution";
	/** Details for activity - script execution */
	public static final String SA_ACTIVITY_DESC_SCRIPT_EXECUTION = "scor.selfapproval.activity.detail.scriptexecution";
	/** Details for activity - application installation */
	public static final String SA_ACTIVITY_DESC_SOFTWARE_INSTALLATION = "scor.selfapproval.activity.detail.softwareinstallation";
	/** Details for activity - software update */
	public static final String SA_ACTIVITY_DESC_SOFTWARE_UPDATE = "scor.selfapproval.activity.detail.softwareupdate";
	/** Details for activity - software uninstallation */
	public static final String SA_ACTIVITY_DESC_SOFTWARE_UNINSTALLATION = "scor.selfapproval.activity.detail.softwareuninstallation";
	/** Details for activity - binary file or script modification */
	public static final String SA_ACTIVITY_DESC_BINARY_OR_SCRIPT_MODIFICATION = "scor.selfapproval.activity.detail.binaryorscriptmodification";
	/** Details for activity - binary file or script deletion */
	public static final String SA_ACTIVITY_DESC_BINARY_OR_SCRIPT_DELETION = "scor.selfapproval.activity.detail.binaryorscriptdeletion";
	/** Details for activity - activex installation */
	public static final String SA_ACTIVITY_DESC_ACTIVEX_INSTALLATION = "scor.selfapproval.activity.detail.activexinstallation";
	/** Details for activity - whitelist update */
	public static final String SA_ACTIVITY_DESC_WHITELIST_UPDATE = "scor.selfapproval.activity.detail.whitelistupdate";
	/** Details for activity - boot time application execution */
	public static final String SA_ACTIVITY_DESC_BOOT_TIME_APPLICATION_EXECUTION = "scor.selfapproval.activity.detail.boottimeapplicationexecution";
	/** Details for activity - boot time application updater */
	public static final String SA_ACTIVITY_DESC_BOOT_TIME_APPLICATION_UPDATE = "scor.selfapproval.activity.detail.boottimeapplicationupdate";
	/** Details for activity - memory protection violation */
	public static final String SA_ACTIVITY_DESC_MEMORY_PROTECTION_VIOLATION = "scor.selfapproval.activity.detail.memoryprotectionviolation";
	/** Details for activity - potential updater execution*/
	public static final String SA_ACTIVITY_DESC_POTENTIAL_UPDATER_EXECUTION = "scor.selfapproval.activity.detail.potentialupdaterexecution";
	/** Details for activity - Application execution from the network share */
	public static final String SA_ACTIVITY_DESC_APPLICATION_EXECUTION_NETWORK = "scor.selfapproval.activity.detail.applicationexecutionfromnetwork";
	
	
	/** Request/Rules Trust Level - Not Applicable : Text */
	public static final String SA_TRUST_LEVEL_NOT_APPLICABLE_TITLE_RESOURCE_KEY = "scor.selfapproval.trustLevel.notApplicable.title";
	
	/** Event type - process hijacked */
	public static final String SA_EVENT_TYPE_PROCESS_HIJACKED = "scor.selfapproval.eventtype.processhijacked";
	/** Event type - NX violation */
	public static final String SA_EVENT_TYPE_NX_VIOLATION = "scor.selfapproval.eventtype.nxviolation";
	/** Event type - VASR violation*/
	public static final String SA_EVENT_TYPE_VASR_VIOLATION = "scor.selfapproval.eventtype.vasrviolation";
	
	/** Details for Event type - process hijacked */
	public static final String SA_ACTIVITY_DESC_PROCESS_HIJACKED = "scor.selfapproval.activity.detail.processhijacked";
	/** Details for Event type - NX violation */
	public static final String SA_ACTIVITY_DESC_NX_VIOLATION = "scor.selfapproval.activity.detail.nxviolation";
	/** Details for Event type - VASR violation*/
	public static final String SA_ACTIVITY_DESC_VASR_VIOLATION = "scor.selfapproval.activity.detail.vasrviolation";
	
	/** Event type - Execution Denied */
	public static final String SA_EVENT_TYPE_EXEC_DENIED = "scor.selfapproval.eventType.displaykey.EXECUTION_DENIED";
	
	/** Event type - Write Denied */
	public static final String SA_EVENT_TYPE_WRITE_DENIED = "scor.selfapproval.eventType.displaykey.WRITE_DENIED";
	
	/** Event type - MSI Installation Prevented */
	public static final String SA_EVENT_TYPE_MSI_INSTALLATION_PREVENTED = "scor.selfapproval.eventType.displaykey.MSI_INSTALLATION_PREVENTED";
	
	/** Event type - MSI Uninstall */
	public static final String SA_EVENT_TYPE_MSI_UNINSTALL = "scor.selfapproval.eventType.displaykey.MSI_UNINSTALL";
	
	/** Event type - Active-X Blocked */
	public static final String SA_EVENT_TYPE_ACTIVEX_BLOCKED = "scor.selfapproval.eventType.displaykey.ACTX_BLOCKED";
	
	/** Default "ALL" string */
	public static final String DEFAULT_ALL = "";
	
	/** Default "ALL" string static ID*/
    public static final String DEFAULT_ALL_RESOURCE_KEY = "scor.selfapproval.default.all";
	
	/** grouped request attr - activity */
	public static final String SA_GROUP_REQUEST_ACTIVITY = "saGroupedRequestActivity";
	/** grouped request attr - file name */
	public static final String SA_GROUP_REQUEST_FILE_NAME = "saGroupedRequestFileName";
	/** grouped request attr - application name */
	public static final String SA_GROUP_REQUEST_APPLICATION_NAME = "saGroupedRequestApplicationName";
	/** grouped request attr - publisher */
	public static final String SA_GROUP_REQUEST_PUBLISHER = "saGroupedRequestPublishetr";
	/** grouped request attr - checksum */
	public static final String SA_GROUP_REQUEST_CHECKSUM = "saGroupedRequestChecksum";
	/** grouped request attr - checksum256 */
	public static final String SA_GROUP_REQUEST_CHECKSUM256 = "saGroupedRequestChecksum256";
	
	/** Approval Status ON */
	public static final int APPROVAL_STATUS_ON = 1;
	
	/** Approval Status OFF */
	public static final int APPROVAL_STATUS_OFF = 0;
	
	/** Time in millis */
	public static final long TIME_IN_MILLIS_FOR_ONE_DAY = 24 * 60 * 60 * 1000;
	
	/** Throttling dashboard duration in days */
	public static final int THROTTLING_DASHBOARD_DURATION_IN_DAYS = 7;
	
	/** Reputation based updater */
    public static final String SA_ACTIVITY_REPUTATION_BASED_UPDATER = "scor.selfapproval.activity.reputationbasedupdater";
    
    /** Reputation based updater */
    public static final String SA_ACTIVITY_DESC_REPUTATION_BASED_UPDATER = "scor.selfapproval.activity.detail.reputationbasedupdater";
	
	/** grouped request attr - os type */
	public static final String SA_GROUPED_REQUEST_OS_TYPE_ATTR = "saGroupedRequestOSType";
	
	/** self approval binary base name */
	public static final String SCOR_SA_BINARY_BASE_NAME = "scorBinaryBaseName";
	
	/** self approval properties */
	public static final String SCOR_SA_REQUEST_DETAILS_PROP_MAP = "scorRequestDetailsPropertyMap";
	
	/** ReputationColor Attribute for SA events*/
    public static final String REQ_ATTR_REPUTATION_COLOR = "reputationColor";
    
    /** self approval feature name */
    public static final String FEATURE_NAME = "ScorSelfApproval";
    
    /** self approval - request type */
    public static final String TYPE_REQUEST = "Request";
    /** self approval - rule type */
    public static final String TYPE_RULE = "Rule";
    
	/** self approval - text */
	public static final String SA_TEXT_FOR_POLICY = "sadlg";
	
	/** group rule name for policy discovery */
	public static final String GLOBAL_POLICY_DISCOVERY_RULE_GROUP = "Global Rules";
    
	/** self approval group rule name */
    public static final String GLOBAL_SELF_APPROVAL_RULE_GROUP = "Global Self Approval Rules";
	
	/** self approval global rules data attribute */
	public static final String REQUEST_ATTR_ALLOW_SA_RULES_DATA = "scorAllowSARulesData"; //$NON-NLS-1$
	/** self approval global rules data attribute */
	public static final String REQUEST_ATTR_BAN_SA_RULES_DATA = "scorBanSARulesData"; //$NON-NLS-1$
	/** self approval global rules data attribute */
	public static final String REQUEST_ATTR_ALLOW_BY_PUB_SA_RULES_DATA = "scorAllowByPubSARulesData"; //$NON-NLS-1$
	
	/** attribute for SA request ID */
	public static final String REQUEST_ATTR_SA_REQUEST_ID = "scorSARequestIdAttr";
	/** Self approval request parameter - approve sa request ?*/
	public static final String REQUEST_PARAM_APPROVE_SA_REQUEST = "approveSARequest";
	/** Self approval request parameter - self approval request id */
	public static final String REQUEST_PARAM_SA_REQUEST_ID = "saRequestId";
	/** Self Approval Request Parameter-Add approved or Ban changes to policy?*/
	public static final String REQUEST_PARAM_ADD_TO_EXISTING_POLICY = "addToExistingPolicy";
	/** Self Approval Request Parameter- policy ID for policy , if user adds self approved request to the policy*/
	public static final String REQUEST_PARAM_POLICY_ID = "policyId";
	/**
	 * Request parameter carrying the checksum of the request.
	 */
	public static final String REQUEST_PARAM_CHECKSUM = "cksum";
	
	/** Attribute - should custom policy UI be shown through SA events request*/
	public static final String REQUEST_ATTR_SHOW_POLICY_UI_FROM_SA_EVENTS_PAGE = "scorShowCustomPolicyThroughSARequestAttr";
	
	/** Self Approval Custom policy Parameter*/
	public static final String REQUEST_PARAM_IS_ALLOW_BY_PUBLISHER = "scorSAIsAllowByPublisher";
	public static final String REQUEST_PARAM_IS_ALLOW_BAN_BINARY_ACTIONS_ALLOWED = "scorIsAllowBanBinaryActionsAllowed";
	public static final String REQUEST_PARAM_IS_PUBLISHER_UPDATER = "isPublisherAddedAsUpdater";
	public static final String REQUEST_PARAM_BINARY_NAMES = "binaryNames";
	
	
	/** Subtree policy discovery request parameter to indicate that user wants to discover subtree rules*/
	public static final String REQUEST_PARAM_SUB_DIRECTORY_CHECKBOX="subDirectoryCheckbox";
	
	/** Policy Discovery prefix constant for subtree policy discovery*/
	public static final String POLICY_DISCOVERY_PREFIX = "policyDiscovery";
	
	/** Self Approval prefix constant for subtree policy discovery*/
	public static final String SELF_APPROVAL_PREFIX = "selfApproval";
	
	/**
	 * Prefix for rule discovery, next to the policy discovery and self approval prefixes above.
	 */
	public static final String RULE_DISCOVERY_PREFIX = "ruleDiscovery";

	/** self approval policy type map -attr key for setting policy type action map*/
	public static final String REQUEST_PARAM_ACTION_TO_RULES_MAP="scorActionToRulesMap";

	/** Attribute for selected network path */
	public final static String SELECTED_NETWORK_PATH = "selectedNetworkPath";
	/** Attribute for suggested network path list */
	public final static String SUGGESTED_NETWORK_PATH_LIST = "selectedNetworkPathList";
	
	/** Attribute used for Guid. */
	public final static String REQUEST_ATTR_AGENTGUID = "agentGUIDOfSelectedSystem";
	/** Attribute used for time filter. */
	public final static String REQUEST_ATTR_TIME_FILTER_STR = "timeFilter";
	
	/**
	 * Attribute name for a network path.
	 */
	public final static String NETWORK_PATH="networkPath";
		
	/** Certificate tooltip key attribute name for requests ,when no cert attribute is available */
	public static final String REQ_ATTR_CERT_TOOLTIP_KEY_FOR_NOT_AVAILABLE = "reqCertificateToolTipKeyForNotAvailable";
	
	/** Enum-Event type - ACTX BLOCKED */
	public static final String SA_EVENT_TYPE_ACTX_BLOCKED = "ACTX_BLOCKED";
	/** Enum-Event type - EXECUTION_DENIED */
	public static final String SA_EVENT_TYPE_EXECUTION_DENIED= "EXECUTION_DENIED";
	
	/** Expected length for user comments for show in the SA grouped request-Specifies maximum length required for UI text*/
	public static final int USERS_COMMENTS_MAX_LENGTH = 25;
	/** Expected length for files changed in the SA grouped request-Specifies maximum length required for UI text*/
	public static final int FILES_CHANGED_MAX_LENGTH = 25;
	/** Expected length for binary path in the SA grouped request-Specifies maximum length required for UI text*/
	public static final int BINARY_PATH_MAX_LENGTH = 25;
	/** Expected length for process name in the SA grouped request-Specifies maximum length required for UI text*/
	public static final int PROCESS_NAME_MAX_LENGTH = 25;
	/**Expected length for binary names in allow ,ban message */
	public static final int BINARY_NAMES_IN_ALLOWBAN_MESSAGE_MAX_LENGTH = 600;
	
	/**
	 * Prefix of paths starting with \\TSCLIENT (remote desktop client drives)
	 */
	public static final String NETWORK_PATH_TSCLIENT ="\\\\tsclient\\" ;
	/**
	 * Matches a path that starts with two backslashes, "tsclient" in any letter case, and one more
	 * backslash, followed by anything. It is meant for Matcher.matches(), which must cover the
	 * whole string. Unlike the lowercase NETWORK_PATH_TSCLIENT prefix above, it also accepts
	 * "\\TSCLIENT\C\app.exe" and "\\TsClient\x".
	 */
	public static final Pattern NETWORK_PATH_TSCLIENT_PATTERN = Pattern.compile("\\\\\\\\[tT][sS][cC][lL][iI][eE][nN][tT]\\\\.*");

	/**
	 * Binary type value for scripts.
	 */
	public static final String BINARY_TYPE_SCRIPT = "script";
	/**
	 * Attribute that turns on the warning shown before similar requests are deleted.
	 */
	public static final String REQUEST_PARAM_SHOW_DELETE_SIMILAR = "scorShowDeleteSimilarWarning";
	
	/**Self Approval Request Parameter - bypass MP action */
	public static final String REQUEST_PARAM_IS_BYPASS_MP_ACTION_ALLOWED = "scorIsBypassMpActionAllowed";
	
	/** Show message on UI - allow / ban action is not allowed with this type of binary */
	public static final String SHOW_OBSERVATION_REQ_DISABLED_MESSAGE_ATTR_KEY= "scorIsObservationReqDisabled";
	
	/** "Allow locally" resource key*/
	public static final String RESOURCE_KEY_ALLOW_LOCALLY = "scor.selfapproval.events.allowlocally";
	
	/**
	 * Request parameter telling whether the allow action applies only locally.
	 */
	public static final String REQUEST_PARAM_IS_ALLOW_LOCALLY = "isAllowLocally";
	public static final String REQUEST_PARAM_ALLOW_LOCALLY_PATHS = "allowLocallyPaths";
	public static final String REQUEST_PARAM_ADD_TO_WHITELIST_PATHS = "addToWhitelistPaths";
	/**
	 * Request parameter carrying the activity string. Its numeric code is sent under
	 * REQUEST_PARAM_REQUEST_ACTIVITY_CODE.
	 */
	public static final String REQUEST_PARAM_REQUEST_ACTIVITY="activityString";
	public static final String REQUEST_PARAM_IS_ALLOW_BY_PUBLISHER_ACTION_ALLOWED = "scorIsAllowByPublisherApplicable";
	public static final String REQUEST_PARAM_REQUEST_ACTIVITY_CODE="activityCode";
	public static final String REQUEST_PARAM_IS_ALLOW_BY_NETWORK_PATH_ACTION_ALLOWED = "scorIsAllowByNetworkPathApplicable";
	public static final String REQUEST_PARAM_IS_USER_GLOBAL_ADMIN = "scorPDDetailsIsUserGlobalAdmin";
	
	/**
	 * Attribute for the binary drill-down key of a policy discovery request.
	 */
	public static final String POLICY_DISCOVERY_REQUEST_BINARY_DRILLDOWN_KEY_ATTR = "pdRequestBinarydrillDownKey";
	
	public static final String PROP_OBJECT_NAME = "objectName";
	
	/**
	 * Attribute for the link to the inventory lookup of a binary. The next constant is the same
	 * for the 256 checksum.
	 */
	public final static String BINARY_LINK_TO_INV_LOOKUP = "binaryLinkToInvLookup";
	public final static String BINARY256_LINK_TO_INV_LOOKUP = "binary256LinkToInvLookup";
	
	/** Link to inventory lookup resource key*/
	public static final String RESOURCE_KEY_LINK_TO_INV_LOOKUP = "scor.selfapproval.link.inv.lookup";
	
	/**
	 * Display limit for a detail value. Binary names use the shorter limit below.
	 */
	public final static int SA_DETAIL_VALUE_FIELD_MAX_LENGTH = 75;
	public final static int SA_DETAIL_VALUE_FIELD_MAX_LENGTH_FOR_BINARY_NAME = 31;
	
	/** Effective Certificate Details - for grouped requests */
	public final static String REQ_ATTR_EFFECTIVE_CERT_DETAIL = "scorEffectiveCertDetail";
	
	/** Effective Certificate Reputation Color - for grouped requests */
	public final static String REQ_ATTR_EFFECTIVE_CERT_REPUTATION_COLOR = "scorEffectiveCertReputationColor";
	
	/** Effective Certificate source key - for grouped requests */
	public final static String REQ_ATTR_EFFECTIVE_CERT_REPUTATION_SOURCE_KEY = "scorEffectiveCertReputationSourceKey";
    
	/** All Certificates in catalog file - for grouped requests */
	public static final String REQUEST_PARAM_ALL_CATALOG_CERTS = "scorSaAllCatalogCertsFound";
    
	/** Resource key for all certificates in catalog file */
	public static final String KEY_ALL_CATALOG_CERTS = "scor.selfapproval.cert.all.catalog";
	
	/**
	 * Resource key for the tooltip of the reputation resource column value.
	 */
	public static final String SA_REPUTATION_RESOURCE_COLUMN_VALUE_TOOLTIP = "scor.selfapproval.reputationResource.value.tooltip";
	
	/** attribute 'is approve after revoke updater privilege' enabled or disabled on Request & Rule page */
	public final static String REQUEST_PARAM_IS_REVOKE_UPDATER_PRIVILEGE_ACTION_ALLOWED = "scorIsRevokeUpdaterPrivilegeActionAllowed";
	
	/** Enum of possible values for SA grouped request - OS type */
	public enum SA_GROUPED_REQUEST_OS_TYPE
	{
		WIN("WIN"),
		UNIX("UNIX");
		
		/**
		 * The string value equals the constant name, for example WIN maps to "WIN".
		 */
		private final String value;
		
		private SA_GROUPED_REQUEST_OS_TYPE(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}
	}
	
	/**<p>
	 * Enum for Self Approval Approval Status.
	 * </p>
	 * 
	 * */
    public enum SA_APPROVAL_STATUS {
		/**
		 * Several status codes share one grouped resource key, so each grouped filter covers a set
		 * of codes. Allowed covers 1, 5, 7, 8, 10 and 11. Banned covers 4 and 6. Pending covers
		 * only 0. AUDITED and AUTO_APPROVED_AT_CLIENT have keys of their own, so none of those
		 * three groups includes them. Changing a key here moves a code into or out of a group.
		 */
		PENDING(0, "scor.selfapproval.approvalfilter.pending"),
		APPROVED_GLOBAL(1, "scor.selfapproval.approvalfilter.allowed"),
		DISMISSED(2,"scor.selfapproval.approvalfilter.dismissed"),
		UNDER_CONSTRUCTION(3,"scor.selfapproval.approvalfilter.underConstruction"),
		BANNED_GLOBAL(4,"scor.selfapproval.approvalfilter.banned"),
		APPROVED_CUSTOM(5, "scor.selfapproval.approvalfilter.allowed"),
		BANNED_CUSTOM(6,"scor.selfapproval.approvalfilter.banned"),
		APPROVED_BY_CERTIFICATE_GLOBAL(7,"scor.selfapproval.approvalfilter.allowed"),
		APPROVED_BY_CERTIFICATE_CUSTOM(8,"scor.selfapproval.approvalfilter.allowed"),
		AUDITED(9,"scor.selfapproval.approvalfilter.audited"),
		BYPASSED_MEMORY_PROTECTION_GLOBAL(10,"scor.selfapproval.approvalfilter.allowed"),
		BYPASSED_MEMORY_PROTECTION_CUSTOM(11,"scor.selfapproval.approvalfilter.allowed"),
		AUTO_APPROVED_AT_CLIENT(12,"scor.selfapproval.approvalfilter.autoApprovedAtClient");
		
		private final int saStatusCode;
		private final String resourceKeyOfGroupedApprovalStatus;
		private static final Map<Integer, SA_APPROVAL_STATUS> selfApprovalStatusMapping;
		
		static {
			// Every constant must be put here by hand. A new constant left out of this map is
			// missing from valueOf(int), getAllStatusCodes() and the is* checks.
			Map<Integer, SA_APPROVAL_STATUS> mapping = new HashMap<Integer, SA_APPROVAL_STATUS>();
			mapping.put(PENDING.getSaStatusCode(), PENDING);
			mapping.put(APPROVED_GLOBAL.getSaStatusCode(), APPROVED_GLOBAL);
			mapping.put(DISMISSED.getSaStatusCode(), DISMISSED);
			mapping.put(UNDER_CONSTRUCTION.getSaStatusCode(), UNDER_CONSTRUCTION);
			mapping.put(BANNED_GLOBAL.getSaStatusCode(), BANNED_GLOBAL);
			mapping.put(APPROVED_CUSTOM.getSaStatusCode(), APPROVED_CUSTOM);
			mapping.put(BANNED_CUSTOM.getSaStatusCode(), BANNED_CUSTOM);
			mapping.put(APPROVED_BY_CERTIFICATE_GLOBAL.getSaStatusCode(), APPROVED_BY_CERTIFICATE_GLOBAL);
			mapping.put(APPROVED_BY_CERTIFICATE_CUSTOM.getSaStatusCode(),APPROVED_BY_CERTIFICATE_CUSTOM);
			mapping.put(AUDITED.getSaStatusCode(),AUDITED);
			mapping.put(BYPASSED_MEMORY_PROTECTION_GLOBAL.getSaStatusCode(),BYPASSED_MEMORY_PROTECTION_GLOBAL);
			mapping.put(BYPASSED_MEMORY_PROTECTION_CUSTOM.getSaStatusCode(),BYPASSED_MEMORY_PROTECTION_CUSTOM);
			mapping.put(AUTO_APPROVED_AT_CLIENT.getSaStatusCode(),AUTO_APPROVED_AT_CLIENT);
			
			selfApprovalStatusMapping = Collections.unmodifiableMap(mapping);
		};
		
		
		private SA_APPROVAL_STATUS(int saStatusCode, String resourceKeyOfGroupedApprovalStatus) {
			this.saStatusCode = saStatusCode;
			this.resourceKeyOfGroupedApprovalStatus = resourceKeyOfGroupedApprovalStatus;
		}
		
		/**
		 * Returns a fresh copy that the caller may change. Its order follows the HashMap keys, not
		 * the declaration order.
		 */
		public static List<Integer> getAllStatusCodes(){
			return new ArrayList<Integer>(selfApprovalStatusMapping.keySet());
		}
		
		public static List<Integer> getAllowedStatusCodes(){
			return getStatusCodes(APPROVAL_STATUS_ALLOWED);
		}
		
		public static List<Integer> getBannedStatusCodes(){
			return getStatusCodes(APPROVAL_STATUS_BANNED);
		}
		
		public static List<Integer> getPendingStatusCodes(){
			return getStatusCodes(APPROVAL_STATUS_PENDING);
		}
		
		/**
		 * Compares against the grouped resource key, not the constant name. For example,
		 * APPROVAL_STATUS_ALLOWED yields [1, 5, 7, 8, 10, 11]. A key that no constant uses yields
		 * an empty list. A null argument throws NullPointerException.
		 */
		public static List<Integer> getStatusCodes(String approvalStatus){
			List<Integer> statusCodes = new ArrayList<Integer>();
			for(SA_APPROVAL_STATUS status: values()){
				if(approvalStatus.equals(status.getResourceKeyOfGroupedApprovalStatus())){
					statusCodes.add(status.getSaStatusCode());
				}
			}
			return statusCodes;
		}
		
		/**
		 * Overloads the built-in Enum.valueOf(String). It returns null for a code that is not in
		 * the map, such as 13 or -1.
		 */
		public static SA_APPROVAL_STATUS valueOf(int statusCode){
			return selfApprovalStatusMapping.get(statusCode);
		}
		
		/**
		 * The status code must be a known code. For an unknown code valueOf returns null, and the
		 * next line dereferences it. isBanned and isPending follow the same rule.
		 */
		public static boolean isAllowed(int statusCode){
			SA_APPROVAL_STATUS status = valueOf(statusCode);
			if(APPROVAL_STATUS_ALLOWED.equals(status.getResourceKeyOfGroupedApprovalStatus())){
				return true;
			}
			return false;
		}
		
		public static boolean isBanned(int statusCode){
			SA_APPROVAL_STATUS status = valueOf(statusCode);
			if(APPROVAL_STATUS_BANNED.equals(status.getResourceKeyOfGroupedApprovalStatus())){
				return true;
			}
			return false;
		}
		
		public static boolean isPending(int statusCode){
			SA_APPROVAL_STATUS status = valueOf(statusCode);
			if(APPROVAL_STATUS_PENDING.equals(status.getResourceKeyOfGroupedApprovalStatus())){
				return true;
			}
			return false;
		}
		
		/**
		 * Boxes the int code, so callers comparing two results with == compare references, not
		 * values.
		 */
		public final  Integer getSaStatusCode(){
			return saStatusCode;
		}
		
		public final String getResourceKeyOfGroupedApprovalStatus(){
			return resourceKeyOfGroupedApprovalStatus;
		}
		
		
	}
	
    
    /**
     * <p>
     * Holds mapping between Non self approval approval status code to 
     * properties that are convenient to both the View and the Service.
     * </p>
     * 
     *
     */
    public enum REQ_APPROVAL_STATUS {
		PENDING(0, "scor.selfapproval.approvalfilter.pending"),
		APPROVED_GLOBAL(1, "scor.selfapproval.approvalfilter.approvedGlobal"),
		DISMISSED(2,"scor.selfapproval.approvalfilter.dismissed"),
		UNDER_CONSTRUCTION(3,"scor.selfapproval.approvalfilter.underConstruction"),
		BANNED_GLOBAL(4,"scor.selfapproval.approvalfilter.bannedGlobal"),
        APPROVED_CUSTOM(5,"scor.selfapproval.approvalfilter.approvedCustom"),
        BANNED_CUSTOM(6,"scor.selfapproval.approvalfilter.bannedCustom"),
        APPROVED_BY_CERTIFICATE_GLOBAL(7,"scor.selfapproval.approvalfilter.approvedByCertificateGlobal"),
        APPROVED_BY_CERTIFICATE_CUSTOM(8,"scor.selfapproval.approvalfilter.approvedByCertificateCustom"),
        AUDITED(9,"scor.selfapproval.approvalfilter.audited"),
        BYPASSED_MEMORY_PROTECTION_GLOBAL(10,"scor.selfapproval.approvalfilter.bypassedMemoryProtectionGlobal"),
        BYPASSED_MEMORY_PROTECTION_CUSTOM(11,"scor.selfapproval.approvalfilter.bypassedMemoryProtectionCustom"),
        AUTO_APPROVED_AT_CLIENT(12,"scor.selfapproval.approvalfilter.autoApprovedAtClient");
      
    	private final int statusCode;
    	
    	private final String statusFilterString;
        private static final Map<String, REQ_APPROVAL_STATUS> statusMapping;
        
        static {
        	Map<String, REQ_APPROVAL_STATUS> mapping = new HashMap<String, REQ_APPROVAL_STATUS>();
        	mapping.put(PENDING.getStatusFilterString(), PENDING);
        	mapping.put(APPROVED_GLOBAL.getStatusFilterString(), APPROVED_GLOBAL);
        	mapping.put(DISMISSED.getStatusFilterString(), DISMISSED);
        	mapping.put(UNDER_CONSTRUCTION.getStatusFilterString(), UNDER_CONSTRUCTION);
        	mapping.put(BANNED_GLOBAL.getStatusFilterString(), BANNED_GLOBAL);
        	mapping.put(APPROVED_CUSTOM.getStatusFilterString(), APPROVED_CUSTOM);
        	mapping.put(BANNED_CUSTOM.getStatusFilterString(), BANNED_CUSTOM);
        	mapping.put(APPROVED_BY_CERTIFICATE_GLOBAL.getStatusFilterString(), APPROVED_BY_CERTIFICATE_GLOBAL);
        	mapping.put(APPROVED_BY_CERTIFICATE_CUSTOM.getStatusFilterString(),APPROVED_BY_CERTIFICATE_CUSTOM);
        	mapping.put(AUDITED.getStatusFilterString(),AUDITED);
        	mapping.put(BYPASSED_MEMORY_PROTECTION_GLOBAL.getStatusFilterString(),BYPASSED_MEMORY_PROTECTION_GLOBAL);
        	mapping.put(BYPASSED_MEMORY_PROTECTION_CUSTOM.getStatusFilterString(),BYPASSED_MEMORY_PROTECTION_CUSTOM);
        	mapping.put(AUTO_APPROVED_AT_CLIENT.getStatusFilterString(),AUTO_APPROVED_AT_CLIENT);
        	
        	statusMapping = Collections.unmodifiableMap(mapping);
        };
        
        private REQ_APPROVAL_STATUS(int statusCode, String statusFilterString) {
        	this.statusCode = statusCode;
        	this.statusFilterString = statusFilterString;
        }
        
        public int getStatusCode(){
        	return this.statusCode;
        }
        
        public String getStatusFilterString(){
        	return this.statusFilterString;
        }
        
        /**
         * Returns null for a filter string that no constant carries, such as the "all" filter.
         */
        public static REQ_APPROVAL_STATUS getStatusForString(String statusFilter){
        	return statusMapping.get(statusFilter);
        }
    }
    
    public enum SA_ACTIVITY{
    	
    	UNKNOWN(0,SA_ACTIVITY_UNKNOWN, SA_ACTIVITY_DESC_UNKNOWN),
    	APPLICATION_EXECUTION(1,SA_ACTIVITY_APPLICATION_EXECUTION, SA_ACTIVITY_DESC_APPLICATION_EXECUTION),
    	SCRIPT_EXECUTION(2,SA_ACTIVITY_SCRIPT_EXECUTION, SA_ACTIVITY_DESC_SCRIPT_EXECUTION),
    	SOFTWARE_INSTALLATION(3,SA_ACTIVITY_SOFTWARE_INSTALLATION, SA_ACTIVITY_DESC_SOFTWARE_INSTALLATION),
    	/**
    	 * SOFTWARE_UPDATE, BINARY_OR_SCRIPT_MODIFICATION and BINARY_OR_SCRIPT_DELETION all use
    	 * SA_ACTIVITY_BINARY_MODIFICATION as their resource key. Because of this,
    	 * getActivityCodeListFor on that key returns [4, 6, 7], and the three activities show
    	 * under one label.
    	 */
    	SOFTWARE_UPDATE(4,SA_ACTIVITY_BINARY_MODIFICATION, SA_ACTIVITY_DESC_SOFTWARE_UPDATE),
    	SOFTWARE_UNINSTALLATION(5,SA_ACTIVITY_SOFTWARE_UNINSTALLATION, SA_ACTIVITY_DESC_SOFTWARE_UNINSTALLATION),
    	BINARY_OR_SCRIPT_MODIFICATION(6,SA_ACTIVITY_BINARY_MODIFICATION, SA_ACTIVITY_DESC_BINARY_OR_SCRIPT_MODIFICATION),
    	BINARY_OR_SCRIPT_DELETION(7,SA_ACTIVITY_BINARY_MODIFICATION, SA_ACTIVITY_DESC_BINARY_OR_SCRIPT_DELETION),
    	ACTIVEX_INSTALLATION(8,SA_ACTIVITY_ACTIVEX_INSTALLATION, SA_ACTIVITY_DESC_ACTIVEX_INSTALLATION),
    	BOOT_TIME_APPLICATION_EXECUTION(9,SA_ACTIVITY_BOOT_TIME_APPLICATION_EXECUTION, SA_ACTIVITY_DESC_BOOT_TIME_APPLICATION_EXECUTION),
    	BOOT_TIME_APPLICATION_UPDATE(10,SA_ACTIVITY_BOOT_TIME_APPLICATION_UPDATE, SA_ACTIVITY_DESC_BOOT_TIME_APPLICATION_UPDATE),
    	MEMORY_PROTECTION_VIOLATION(11,SA_ACTIVITY_MEMORY_PROTECTION_VIOLATION, SA_ACTIVITY_DESC_MEMORY_PROTECTION_VIOLATION),
    	POTENTIAL_UPDATER_EXECUTION(12,SA_ACTIVITY_POTENTIAL_UPDATER_EXECUTION, SA_ACTIVITY_DESC_POTENTIAL_UPDATER_EXECUTION),
    	/**
    	 * TRUSTED_PATH_UPDATER uses the execution-from-network keys, not keys named after itself.
    	 */
    	TRUSTED_PATH_UPDATER(13, SA_ACTIVITY_APPLICATION_EXECUTION_NETWORK, SA_ACTIVITY_DESC_APPLICATION_EXECUTION_NETWORK),
    	REPUTATION_BASED_UPDATER(14, SA_ACTIVITY_REPUTATION_BASED_UPDATER, SA_ACTIVITY_DESC_REPUTATION_BASED_UPDATER);
    	
    	/** Activity table -  For getting list of activity codes for the activity*/
		private static final Map<String,List<Integer>> resourceKeyToActivityCodeMap;
    	
    	private final int activityCode;
    	private final String resourceKey;
    	private final String detailedResourceKey;
    	
    	
    	static {
    		resourceKeyToActivityCodeMap = new HashMap<String, List<Integer>>();
    		for(SA_ACTIVITY activity:	EnumSet.allOf(SA_ACTIVITY.class)){
    			if(resourceKeyToActivityCodeMap.get(activity.getResourceKey())==null){
    				List<Integer> activityList = new ArrayList<Integer>();
    				resourceKeyToActivityCodeMap.put(activity.getResourceKey(), activityList);
    			}
    			List<Integer> activityList = resourceKeyToActivityCodeMap.get(activity.getResourceKey());
    			activityList.add(activity.getActivityCode());
    		}
    	};
    	
    	private SA_ACTIVITY(int activityCode, String resourceKey,String detailedResourcekey){
    		this.activityCode = activityCode;
    		this.resourceKey = resourceKey;
    		this.detailedResourceKey = detailedResourcekey;
    	}
    	
    	public int getActivityCode(){
    		return activityCode;
    	}
    	
    	public String getResourceKey(){
    		return resourceKey;
    	}
    	
    	
		/**
		 * Returns a fresh list in declaration order, from 0 to 14.
		 */
		public static List<Integer> getAllActivityCodes() {
			
			List<Integer> activityCodes = new ArrayList<Integer>();
			for(SA_ACTIVITY activity : values()){
				activityCodes.add(activity.activityCode);
			}
			return activityCodes;
		}
		
		/**
		 * Overloads Enum.valueOf(String). Unlike SA_APPROVAL_STATUS.valueOf(int), an unmatched
		 * code falls back to UNKNOWN and never returns null.
		 */
		public static SA_ACTIVITY valueOf(int activityCode){
			for(SA_ACTIVITY activity : values()){
				if ( activity.activityCode == activityCode){
					return activity;
				}
			}
			return UNKNOWN;
		}
		/**
		 * <p>Used to decide whether a new activity ranks higher than the existing activity</p>
		 * 
		 * @param newActivity
		 * @param existingActivity
		 * @return
		 */
		public static boolean isNewActivityHigherThanExistingActivity(SA_ACTIVITY newActivity, SA_ACTIVITY existingActivity) {
			
			if(APPLICATION_EXECUTION.equals(existingActivity) && 
					(SOFTWARE_INSTALLATION.equals(newActivity) ||
							SOFTWARE_UPDATE.equals(newActivity) ||
							POTENTIAL_UPDATER_EXECUTION.equals(newActivity))){
				return true;
			}
			
			if(SCRIPT_EXECUTION.equals(existingActivity) && 
					(BINARY_OR_SCRIPT_MODIFICATION.equals(newActivity)||
							SOFTWARE_UPDATE.equals(newActivity))){
				return true;
			}
			return false;
		}
		/**
		 * This is true for SOFTWARE_INSTALLATION, SOFTWARE_UPDATE, BOOT_TIME_APPLICATION_UPDATE
		 * and POTENTIAL_UPDATER_EXECUTION only.
		 */
		public boolean isActivityUpdaterType(){
			if(equals(SA_ACTIVITY.SOFTWARE_INSTALLATION)||
					equals(SA_ACTIVITY.SOFTWARE_UPDATE)||
					equals(SA_ACTIVITY.BOOT_TIME_APPLICATION_UPDATE)||
					equals(SA_ACTIVITY.POTENTIAL_UPDATER_EXECUTION)){
				return true;
			}
			return false;
		}
		
		/**
		 * Null and every activity outside the four listed ones return false.
		 */
		public static boolean isActivityForDenyWriteEvent(SA_ACTIVITY activity){
			if(BOOT_TIME_APPLICATION_UPDATE.equals(activity)|| 
					BINARY_OR_SCRIPT_DELETION.equals(activity)||
					BINARY_OR_SCRIPT_MODIFICATION.equals(activity)||
					SOFTWARE_UPDATE.equals(activity)){
				return true;
			}
			return false;
		}
		/**
		 * Only POTENTIAL_UPDATER_EXECUTION returns true. Null returns false.
		 */
		public static boolean isActivityForDenyWriteAndExecDenied(SA_ACTIVITY activity){
			if(POTENTIAL_UPDATER_EXECUTION.equals(activity)){
			   return true;
			}
			return false;
		}

		public String getDetailedResourceKey() {
			return detailedResourceKey;
		}
		
		/**
		 * Return list of activity codes for the specified activity from resource key
		 * @param resourceKey
		 * @return
		 */
		public static List<Integer> getActivityCodeListFor(String resourceKey){
			 List<Integer> activityList = resourceKeyToActivityCodeMap.get(resourceKey);
			 if(activityList==null){
				 throw new IllegalArgumentException();
			 }
			 return activityList;
		}
		
		/**
		 * Returns the key set of the static map itself. There are 14 distinct keys for 15
		 * activities, because three activities share one key.
		 */
		public static Set<String> getResourceKeysOfAllActivities(){
			return resourceKeyToActivityCodeMap.keySet();
		}
    }
    
    /**
     * The first argument must match the event name exactly as compared in getEventTypeByValue. Two
     * pairs share a display key: ACTX_INSTALL_PREVENTED with ACTX_BLOCKED, and
     * PKG_MODIFICATION_PREVENTED with MSI_INSTALLATION_PREVENTED.
     */
    public enum SA_EVENT_TYPE{
    	ACTX_BLOCKED("ACTX_BLOCKED", SA_EVENT_TYPE_ACTIVEX_BLOCKED),
    	EXECUTION_DENIED("EXECUTION_DENIED", SA_EVENT_TYPE_EXEC_DENIED),
    	WRITE_DENIED("WRITE_DENIED", SA_EVENT_TYPE_WRITE_DENIED),
    	MSI_INSTALLATION_PREVENTED("MSI_INSTALLATION_PREVENTED", SA_EVENT_TYPE_MSI_INSTALLATION_PREVENTED),
    	MSI_UNINSTALL("MSI_UNINSTALL", SA_EVENT_TYPE_MSI_UNINSTALL),
    	PROCESS_HIJACKED("PROCESS_HIJACKED",SA_EVENT_TYPE_PROCESS_HIJACKED),
    	NX_VIOLATION_DETECTED("NX_VIOLATION_DETECTED",SA_EVENT_TYPE_NX_VIOLATION),
    	VASR_VIOLATION_DETECTED("VASR_VIOLATION_DETECTED",SA_EVENT_TYPE_VASR_VIOLATION),
    	ACTX_INSTALL_PREVENTED("ACTX_INSTALL_PREVENTED",SA_EVENT_TYPE_ACTIVEX_BLOCKED),
    	PKG_MODIFICATION_PREVENTED("PKG_MODIFICATION_PREVENTED",SA_EVENT_TYPE_MSI_INSTALLATION_PREVENTED);
    	
    	
    	private final String eventType;
    	private final String resourceKey;
    	
    	private SA_EVENT_TYPE (String eventType, String resourceKey) {
    		this.eventType = eventType;
    		this.resourceKey = resourceKey;
    	}
    	
    	public String getValue(){
    		return eventType;
    	}
    	
    	public String getResourceKey(){
    		return resourceKey;
    	}

		/**
		 * <p>Checks if the event represents a Memory_Protection type of event</p>
		 * 
		 * @param eventType
		 * @return
		 */
		public static boolean isMemoryProtectionTypeEvent(String eventType) {
			if(PROCESS_HIJACKED.getValue().equals(eventType) || NX_VIOLATION_DETECTED.getValue().equals(eventType) || VASR_VIOLATION_DETECTED.getValue().equals(eventType)){
	    		return true;
	    	}
			return false;
		}

		/**
		 * Returns the detail key only for the three memory protection events. Any other name, or
		 * null, returns null, so callers must handle null.
		 */
		public static String getActivityResourceKeyForEventType(String eventType) {
			if(PROCESS_HIJACKED.getValue().equals(eventType)){
				return SA_ACTIVITY_DESC_PROCESS_HIJACKED;
			}else if(NX_VIOLATION_DETECTED.getValue().equals(eventType)){
				return SA_ACTIVITY_DESC_NX_VIOLATION;
			}else if(VASR_VIOLATION_DETECTED.getValue().equals(eventType)){
				return SA_ACTIVITY_DESC_VASR_VIOLATION;
			}
				return null;			
		}
		
		/**
		 * This is a linear scan with an exact, case-sensitive match. An unknown name or null
		 * returns null, not an exception.
		 */
		public static SA_EVENT_TYPE getEventTypeByValue(String eventType){
    		for(SA_EVENT_TYPE eventTypeObj : SA_EVENT_TYPE.values()){
        		if(eventTypeObj.getValue().equals(eventType)){
        			return eventTypeObj;
        		}
        	}
    		return null;
    	}
		
		/**
		 * Gives the same answer as getEventTypeByValue(eventName) != null.
		 */
		public static boolean containsEventTypeFor(String eventName){
    		for(SA_EVENT_TYPE eventTypeObj : SA_EVENT_TYPE.values()){
        		if(eventTypeObj.getValue().equals(eventName)){
        			return true;
        		}
        	}
    		return false;
    	}
		
		/**
		 * A missing previous event always yields the new one. Otherwise only EXECUTION_DENIED is
		 * replaced, and only by WRITE_DENIED, PKG_MODIFICATION_PREVENTED or
		 * MSI_INSTALLATION_PREVENTED. Every other pair returns false.
		 */
		public static boolean isNewEventHigherThanPreviousEvent(SA_EVENT_TYPE newEvent, SA_EVENT_TYPE previousEvent){
			if(previousEvent==null){
				return true;
			}
			if(EXECUTION_DENIED.equals(previousEvent)&&
				(WRITE_DENIED.equals(newEvent)||
				 PKG_MODIFICATION_PREVENTED.equals(newEvent)||
				 MSI_INSTALLATION_PREVENTED.equals(newEvent))){
				return true;
			}
			return false;
		}

		/**
		 * This is true for WRITE_DENIED, MSI_INSTALLATION_PREVENTED and PKG_MODIFICATION_PREVENTED
		 * only.
		 */
		public boolean isUpdaterTypeEvent() {
			if(equals(SA_EVENT_TYPE.WRITE_DENIED)||
					equals(SA_EVENT_TYPE.MSI_INSTALLATION_PREVENTED)||
					equals(SA_EVENT_TYPE.PKG_MODIFICATION_PREVENTED)){
				return true;
			}
			return false;
		}
    	
    }
    
    /**
     * The values "Modify" and "Delete" differ in case from the constant names.
     */
    public enum SA_USER_ACTION
    {
    	MODIFY("Modify"),
    	DELETE("Delete");
    	
    	private final String userAction;
    	
    	private SA_USER_ACTION(String userAction) {
    		this.userAction = userAction;
    	}
    	
    	public String getValue() {
    		return userAction;
    	}
    }
    
    /** Enum-Certificate Status */
	public enum CERTIFICATE_STATUS {
		VALID(1), 
		INVALID(2);
		
		Integer code;
			
		private CERTIFICATE_STATUS(Integer code){
			this.code=code;
			}
		public Integer getCode(){
			return code;
		}
	}
    
    
}
