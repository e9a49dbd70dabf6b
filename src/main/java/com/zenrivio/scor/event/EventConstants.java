/*
 * Gathers the string keys, numeric ids and lookup tables that the event code shares, together with
 * four nested enums that turn raw codes into meaning. Two tables are built once, at class load:
 * eventAttributesMap, which pairs each event attribute name with a SCOR_EVENTS-qualified name and
 * a value type, and a private DENY_REASON map that groups deny codes by resource key. DENY_REASON
 * looks up display strings and resource keys by exact code, and sorts codes into malicious,
 * malicious-file and ban groups. THROTTLING_EVENT_TYPE pairs throttling event ids with names and
 * display keys, and THROTTLING_EVENTS_OBJECTS checks an Event against a named throttled object
 * through EventUtil. No method needs any call order, because every table is filled before any
 * caller can reach it.
 */
package com.zenrivio.scor.event;

import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.ui.vo.EventAttributesVO;
import com.zenrivio.scor.event.util.EventUtil;
import com.zenrivio.scor.exception.ScorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The class holds only static members and nested enums, which are implicitly static, so it keeps
 * no instance state and every member is read through the class name.
 */
public class EventConstants {

    public static final String EMPTY_STRING             = "";

    /**
     * EVENT_TABLE_LOC_PREFIX has the same text as SCOR_EVENT_DA_PREFIX, so a key built from either
     * one is the same string, and EVENT_DISPLAY_KEY_LOC_PREFIX is the start of
     * RESOURCE_KEY_PREFIX_THROTTLING_CATEGORY.
     */
    public static final String EVENT_DISPLAY_KEY_LOC_PREFIX = "scor.evtDisplayKey.";
    public static final String EVENT_REASON_KEY_LOC_PREFIX  = "scor.evtReason.";
    public static final String EVENT_TABLE_LOC_PREFIX       = "scor.SCOR_EVENTS.da.";

    public static final String SCOR_EVENT_NAME_DISPLAY_TYPE   = "scor_eventNameDisplayType";
    public static final String SCOR_EVENT_NAME_PROPERTY_TYPE  = "scor_eventNamePropertyType";
    public static final String SCOR_DENY_REASON_DISPLAY_TYPE  = "scor_denyReasonDisplayType";
    public static final String SCOR_DENY_REASON_PROPERTY_TYPE = "scor_denyReasonPropertyType";
    public static final String SCOR_SOLIDIFIER_EVENTS_TYPE    = "scor_solidifierEventsType";
    public static final String SPACE                          = " ";
    public static final String UIDS                           = "UIDs";
    public static final String UID                            = "uid";
    public static final String NODE_ID                        = "nodeID";

    public static final String EPO_VERSION_4_5           = "4.5";
    public static final String NOT_ADVANCED_FILTERABLE_COLS = "AutoGUID";
    public static final String AEF_INVALID_XML           = "<conditions></conditions>";

    public static final String QUERY_BUILDER_ATTR   = "queryBuilder";
    public static final String TITLE_KEY_ATTR       = "titleKey";
    public static final String DATASOURCE_ATTR      = "datasourceAttr";
    public static final String RENDERER_RESP_ATTR   = "rendererResponse";

    public static final String RESOURCE_KEY_FOR_SHOW_EVENT_RELATED_SYSTEMS_TITLE    = "related.systems.text";
    
	public static final String EVENTS_TABLE_ID = "EventsTable";

    public static final String REQ_PARAM_EVENT_ID           = "reqParamEventId";
    public static final String REQ_PARAM_EVENT_FILE_SHA1    = "sha1";
    public static final String RESOURCE_KEY_SHOW_SIMILAR_POLICY_REQUESTS = "scor.event.view.similarPolicyRequests";

    public static final String RESOURCE_KEY_SHOW_INVENTORY = "scor.event.view.inventory";
    public static final String RESOURCE_KEY_ALLOW_EXECUTION = "scor.event.view.viewAllowExecutionAction";
    public static final String RESOURCE_KEY_SHOW_REPUTATION_ON_TIE = "scor.event.view.viewTIEReputation";
    
    public static final String PROP_NOT_AVAILABLE = "scor.event.prop.notAvailable";
    public static final String PROP_NOT_APPLICABLE = "scor.event.prop.notApplicable";
    
    public static final String CONDITION_XML_PARAM = "conditionXML";
    public static final String SHOULD_DO_IT_PARAM = "shouldDoIt";

    public static final String EVENT_SHOW_RELATED_SYSTEMS_EVENT_IDS = "scorEventRelatedSystems";
    public static final String EVENT_ADVANCED_FILTER_XML_ATTR       = "scorEventAdvancedFilterXML";
    public static final String SCOR_EVENTS_DATASOURCE_ATTR  = "scor-events-datasource";
    public static final String SCOR_EVENTS_CELL_RENDERER_ATTR  = "scor-events-cell-renderer-datasource";
    public static final String SCOR_MONITORING_EVENTS_SYSTEM_TREE_ATTR  = "Scor-MonitoringEvents-SystemTree";
    public static final String SCOR_ORG_GROUP_ID_ATTR               = "scorOrgGroupId";
    public static final String SCOR_REMEMBER_ME_CHKBOX_ATTR         = "scorExecutionAllowedAction";
    public static final String SCOR_SELECTED_NODE_KEY_ATTR          = "scorSelectedNodeKey";
    public static final String SCOR_NODE_EXPAND_PATH_ATTR           = "scorNodeExpandPath";

    public static final String ORG_GROUP_KEY_PARAM          = "orgGroupKey";
    public static final String ALLOW_EXECUTION_KEY_PARAM    = "scorRemberMEForAllowExec";

    public static final String SCOR_TIME_FILTER_ATTR                = "scorTimeFilterAttr";
    public static final String SCOR_GROUP_SUBGROUP_FILTER_ATTR      = "scorGroupSubgroupFilterAttr";
    public static final String TABLE_PAGE_NUMBER	                = "PageNumber";

    public static final String EVENTS_THIS_GROUP_ID_FILTER              = "scor.SCOR_EVENTS.filter.thisgrouponly";
    public static final String EVENTS_THIS_GROUP_AND_SUBGROUPS_ID_FILTER     = "scor.SCOR_EVENTS.filter.thisgroupandallsubgroups";

    public static final String EVENTS_ALL_TIME_FILTER   = "scor.SCOR_EVENTS.timeFilter.all";
    public static final String EVENTS_LAST_ONE_HOUR_FILTER              = "scor.SCOR_EVENTS.timeFitler.lastOneHour";
    public static final String EVENTS_LAST_ONE_DAY_FILTER               = "scor.SCOR_EVENTS.timeFitler.lastOneDay";
    public static final String EVENTS_LAST_SEVEN_DAYS_FILTER            = "scor.SCOR_EVENTS.timeFilter.lastSevenDays";
    public static final String EVENTS_LAST_THIRTY_DAYS_FILTER           = "scor.SCOR_EVENTS.timeFilter.lastThirtyDays";

    public static final String SCOR_EVENT_DA_PREFIX                 = "scor.SCOR_EVENTS.da.";
    public static final String SCOR_EVENT_EXTEND_PRODUCT_PREFIX         = "scor.event.extend.product.prefix";
    public static final String SCOR_EVENT_EXTEND_PROPERTY_PREFIX         = "sc_";
    public static final String EVT_KEY_LOCAL_CLI_ACCESS_DISABLED        = "local_cli_access_disabled";
    public static final String EVT_KEY_LOCAL_CLI_RECOVER_FAILED         = "local_cli_recover_failed";
    public static final String EVT_KEY_INVENTORY_CORRUPT                = "inventory_corrupted";
    public static final String EVT_KEY_INVENTORY_RECOVERED              = "inventory_recovered";
    public static final String EVT_KEY_INVENTORY_RECOVERY_FAILED        = "inventory_recovery_failed";

    /**
     * The names run from emergency at 0 to debug at 7, so a lower number names a more severe
     * level, and a check for "at least as severe as" has to use <= rather than >=.
     */
    public static final int THREAT_SEVERITY_EMERGANCY = 0;
    public static final int THREAT_SEVERITY_ALERT = 1;
    public static final int THREAT_SEVERITY_CRITICAL = 2;
    public static final int THREAT_SEVERITY_ERROR = 3;
    public static final int THREAT_SEVERITY_WARNING = 4;
    public static final int THREAT_SEVERITY_NOTICE = 5;
    public static final int THREAT_SEVERITY_INFORMATION = 6;
    public static final int THREAT_SEVERITY_DEBUG = 7;

    /**
     * Each threat name is paired with the id below it, and THREAT_ID_MALICIOUS_FILE_FOUND and
     * THREAT_ID_MALICIOUS_FILE_IS_TRUSTED hold the same two numbers, 20950 and 20951, as boxed
     * Integers.
     */
    public static final String THREAT_NAME_BAD_FILE_DETECTED = "THREAT_DETECTED";
    public static final String THREAT_NAME_THREAT_NOT_PRESENT = "ASSUMED_THREAT_NOT_PRESENT";
    public static final int THREAT_ID_BAD_FILE_DETECTED = 20950;
    public static final int THREAT_ID_THREAT_NOT_PRESENT = 20951;
    public static final String THREAT_CATEGORY_AV_DETECT = "av.detect";
    public static final String THREAT_CATEGORY_APPCONTROL_MON = "ac.app";
    public static final String THREAT_CATEGORY_SOLIDCORE_OPERATIONS = "ops.scor";
    public static final String THREAT_ACTION_TAKEN_NONE = "none";

    public static final String WORKFLOW_ID_PREFIX_UPDATE_MODE   = "UPDATE_MODE:";

    public static final String EVENT_ATTR_VALUE_HOST_NAME           = "hostName";
    public static final String EVENT_ATTR_VALUE_AGENTGUID           = "agentGuid";
    public static final String EVENT_ATTR_VALUE_BINARY_PATH         = "binaryPath";
    public static final String EVENT_ATTR_VALUE_SEQ_NO              = "seqNo";
    public static final String EVENT_ATTR_VALUE_PROG_NAME           = "progName";
    public static final String EVENT_ATTR_VALUE_WROKFLOW_ID         = "workflowId";
    public static final String EVENT_ATTR_VALUE_EVT_NAME            = "evtName";
    public static final String EVENT_ATTR_VALUE_EVT_ORIG_USER_NAME  = "evtOrigUserName";
    public static final String EVENT_ATTR_VALUE_DETECTEDUTC         = "detectedUTC";
    public static final String EVENT_ATTR_VALUE_FILE_SHA1           = "fileSHA1";
    public static final String EVENT_ATTR_VALUE_PROCESS_SHA1        = "processSHA1";
    public static final String EVENT_ATTR_VALUE_FILE_SHA256         = "fileSHA256";
    public static final String EVENT_ATTR_VALUE_PROCESS_SHA256      = "processSHA256";

    /**
     * Keyed by the EVENT_ATTR_VALUE_* names, and each value also carries that name as its third
     * argument, so a lookup by key and the value's own name always agree for these thirteen
     * entries.
     */
    public static final Map<String, EventAttributesVO> eventAttributesMap;

    static{
        // Entries go into a local map first so that the final public field can be assigned exactly
        // once, after all thirteen puts, as a static final field requires.
        final Map<String, EventAttributesVO> tempEventAttributesMap = new HashMap<String, EventAttributesVO>();
	tempEventAttributesMap.put(EVENT_ATTR_VALUE_HOST_NAME 	, new EventAttributesVO("SCOR_EVENTS.HOST_NAME" 	,EventAttributesVO.TYPE.STRING 	, EVENT_ATTR_VALUE_HOST_NAME	,null));
        tempEventAttributesMap.put(EVENT_ATTR_VALUE_AGENTGUID 	, new EventAttributesVO("SCOR_EVENTS.AGENTGUID" 	,EventAttributesVO.TYPE.STRING 	, EVENT_ATTR_VALUE_AGENTGUID	,null));
	// The binaryPath attribute maps to the EVT_OBJECT name and not to a name derived from the key,
	// so code that builds the qualified name from the key alone would miss this entry.
	tempEventAttributesMap.put(EVENT_ATTR_VALUE_BINARY_PATH	, new EventAttributesVO("SCOR_EVENTS.EVT_OBJECT" 	,EventAttributesVO.TYPE.STRING 	, EVENT_ATTR_VALUE_BINARY_PATH	,null));
        // seqNo is the only LONG entry and detectedUTC the only DATETIME entry, and every other
        // attribute is a STRING.
        tempEventAttributesMap.put(EVENT_ATTR_VALUE_SEQ_NO	, new EventAttributesVO("SCOR_EVENTS.EVT_SEQ_NO" 	,EventAttributesVO.TYPE.LONG 	, EVENT_ATTR_VALUE_SEQ_NO	,null));
	tempEventAttributesMap.put(EVENT_ATTR_VALUE_PROG_NAME	, new EventAttributesVO("SCOR_EVENTS.EVT_PROG_NAME" ,EventAttributesVO.TYPE.STRING 	, EVENT_ATTR_VALUE_PROG_NAME	,null));
	tempEventAttributesMap.put(EVENT_ATTR_VALUE_WROKFLOW_ID	, new EventAttributesVO("SCOR_EVENTS.EVT_WORKFLOW_ID" 	,EventAttributesVO.TYPE.STRING 	, EVENT_ATTR_VALUE_WROKFLOW_ID	,null));
	tempEventAttributesMap.put(EVENT_ATTR_VALUE_EVT_NAME	, new EventAttributesVO("SCOR_EVENTS.EVT_NAME" 		,EventAttributesVO.TYPE.STRING 	, EVENT_ATTR_VALUE_EVT_NAME	,null));
	tempEventAttributesMap.put(EVENT_ATTR_VALUE_EVT_ORIG_USER_NAME,new EventAttributesVO("SCOR_EVENTS.EVT_ORIG_USER_NAME",EventAttributesVO.TYPE.STRING, EVENT_ATTR_VALUE_EVT_ORIG_USER_NAME,null));
	tempEventAttributesMap.put(EVENT_ATTR_VALUE_DETECTEDUTC	, new EventAttributesVO("SCOR_EVENTS.DETECTEDUTC" 	,EventAttributesVO.TYPE.DATETIME, EVENT_ATTR_VALUE_DETECTEDUTC ,null));
		tempEventAttributesMap.put(EVENT_ATTR_VALUE_FILE_SHA1	, new EventAttributesVO("SCOR_EVENTS.EVT_FILE_SHA1"  ,EventAttributesVO.TYPE.STRING, EVENT_ATTR_VALUE_FILE_SHA1,null));
	tempEventAttributesMap.put(EVENT_ATTR_VALUE_PROCESS_SHA1, new EventAttributesVO("SCOR_EVENTS.EVT_PROCESS_SHA1", EventAttributesVO.TYPE.STRING, EVENT_ATTR_VALUE_PROCESS_SHA1, null));
		tempEventAttributesMap.put(EVENT_ATTR_VALUE_FILE_SHA256	, new EventAttributesVO("SCOR_EVENTS.EVT_FILE_SHA256", EventAttributesVO.TYPE.STRING, EVENT_ATTR_VALUE_FILE_SHA256, null));
	tempEventAttributesMap.put(EVENT_ATTR_VALUE_PROCESS_SHA256, new EventAttributesVO("SCOR_EVENTS.EVT_PROCESS_SHA256", EventAttributesVO.TYPE.STRING, EVENT_ATTR_VALUE_PROCESS_SHA256, null));


        // The local map is not stored anywhere else, so the read-only view cannot change after
        // class load, and any put or remove through the public field throws
        // UnsupportedOperationException.
        eventAttributesMap = Collections.unmodifiableMap(tempEventAttributesMap);
    }


    /**
     * Worked values: the margin is 600,000 ms, a day is 86,400,000 ms and a week is 7 × 86,400,000
     * = 604,800,000 ms, and the trailing L makes each product a long.
     */
    public static final long TIME_MARGIN_IN_MILLIS_FOR_EVENT_FILTER = 10*60*1000L;     // 10 minutes
    public static final long TIME_IN_MILLIS_FOR_ONE_DAY             = 24*60*60*1000L;  // 24 hours
    public static final long TIME_IN_MILLIS_FOR_ONE_WEEK            = 7*TIME_IN_MILLIS_FOR_ONE_DAY;
    
    /**
     * The value 0 matches no DENY_REASON code, so isValidDenyReasonId(0) returns false and
     * DENY_REASON.valueOf(0) throws ScorException; a caller holding this default must test for it
     * before looking up a reason.
     */
    public static final Integer DEFAULT_DENY_REASON_ID              = 0;

    public static final String THREAT_NAME_THREAT_FILE_FOUND = "malicious_file_found";
    public static final String THREAT_NAME_THREAT_FILE_IS_TRUSTED = "malicious_file_is_trusted";
    
    
    public static final String EVENT_NAME_VASR_VIOLATION_DETECTED = "VASR_VIOLATION_DETECTED";
    public static final String EVENT_NAME_BEGINSWITH_ACTIVEX = "ACTX";
    public static final String EVENT_NAME_BEGINSWITH_USER = "USER";
    public static final String EVENT_NAME_COMMAND_EXECUTED = "COMMAND_EXECUTED";
    public static final String EVENT_NAME_THROTTLING_STARTED = "THROTTLING_STARTED";
    public static final String EVENT_NAME_THROTTLING_CACHE_FULL = "THROTTLING_CACHE_FULL";

    /**
     * "filename" and "file_name", and "faulting_ip_addr" and "faulting_addr" below, are distinct
     * keys, so the two spellings of each cannot stand in for one another.
     */
    public static final String EVENT_FIELD_WORKFLOW_ID = "workflow_id";
    public static final String EVENT_FIELD_FAULTING_IP_ADDR = "faulting_ip_addr";
    public static final String EVENT_FIELD_FILENAME = "filename";
    public static final String EVENT_FIELD_TARGET_ADDR = "target_addr";

    public static final String EVENT_TYPE_PROCESS_CREATED                       = "PROCESS_CREATED";
    public static final String EVENT_TYPE_PROCESS_STARTED                       = "PROCESS_STARTED";
    public static final String USER_ATTR_EVENT_EXCLUSION_WIZARD_OSTYPE         = "SCOR_exclusionOs";
    public static final String USER_ATTR_EVENT_EXCLUSION_WIZARD_GROUP_TYPE     = "SCOR_exclusionGroupType";
    public static final String REQ_ATTR_EVENT_EXCLUSION_WIZARD_OSTYPE         = "req_exclusionOs";
    public static final String REQ_ATTR_EVENT_EXCLUSION_WIZARD_GROUP_TYPE     = "req_exclusionGroupType";

    public static final String EVENT_FIELD_FAULTING_ADDRESS = "faulting_addr";
    public static final String EVENT_FIELD_FILE_NAME = "file_name";

    public static final String THROTTLING_CATEGORY_EVENTS           = "mac_cc_events";
    public static final String THROTTLING_CATEGORY_POLICY_DISCOVERY = "policy_discovery";
    public static final String THROTTLING_CATEGORY_INVENTORY        = "inventory";
    
    /**
     * The prefix is followed by a throttling category. With THROTTLING_CATEGORY_INVENTORY the key
     * becomes "scor.evtDisplayKey.throttlingcategory.inventory".
     */
    public static final String RESOURCE_KEY_PREFIX_THROTTLING_CATEGORY = "scor.evtDisplayKey.throttlingcategory.";
    
    public static final String THREAT_NAME_OBSERVATION_GENERATION_DISABLED = "OBSERVATION_THRESHOLD_EXCEEDED";
    public static final String THREAT_NAME_OBSERVATION_REQUEST_GENERATION_DISABLED = "OBSERVATION_REQUEST_THRESHOLD_EXCEEDED";
    /**
     * These ids, 20952 and 20953, come between the threat ids 20950/20951 and the congestion ids
     * 20954/20955 used by THROTTLING_EVENT_TYPE.
     */
    public static final int EVENT_ID_OBSERVATION_GENERATION_DISABLED = 20952;
    public static final int EVENT_ID_OBSERVATION_REQUEST_GENERATION_DISABLED = 20953;
    
    public static final String RESOURCE_KEY_CREATE_POLICY_LINK = "scor.event.link.createPolicy";

    public static final String HTML_BOLD_TAG_PREFIX = "REPLACE_WITH_STARTING_HTML_BOLD_TAG";
    public static final String HTML_BOLD_TAG_SUFFIX = "REPLACE_WITH_ENDING_HTML_BOLD_TAG";
    
	/**
	 * THROTTLING_EVENT_TYPE reads these ids and names, so changing them here also changes what
	 * getAllThrottlingEventIds returns.
	 */
	public static final int EVENT_ID_DATA_CONGESTION_DETECTED=20954;
	public static final int EVENT_ID_DATA_DELETED_TO_RESOLVE_CONGESTION=20955;

	public static final String EVENT_NAME_DATA_CONGESTION_DETECTED="DATA_CONGESTION_DETECTED";
	public static final String EVENT_NAME_DATA_DELETED_TO_RESOLVE_CONGESTION="CLOGGED_DATA_DELETED";
    
    /**
     * Each constant bundles an event id, an event name and a display key that differs from the
     * name only in case. For example, CONGESTION_DETECTED carries 20954,
     * "DATA_CONGESTION_DETECTED" and "data_congestion_detected".
     */
    public enum THROTTLING_EVENT_TYPE{
		CONGESTION_DETECTED(EVENT_ID_DATA_CONGESTION_DETECTED,EVENT_NAME_DATA_CONGESTION_DETECTED,"data_congestion_detected"),
		CLOGGED_DATA_DELETED(EVENT_ID_DATA_DELETED_TO_RESOLVE_CONGESTION,EVENT_NAME_DATA_DELETED_TO_RESOLVE_CONGESTION,"clogged_data_deleted");
		;

		private int eventId;
		private String eventName;
		private String displayKey;

		private THROTTLING_EVENT_TYPE(int eventId, String eventName,
				String displayKey) {
			this.eventId = eventId;
			this.eventName = eventName;
			this.displayKey = displayKey;
		}

		public int getEventId() {
			return eventId;
		}

		public String getEventName() {
			return eventName;
		}

		public String getDisplayKey() {
			return displayKey;
		}
		/**
		 * Builds a new list on each call, in declaration order, so the result is [20954, 20955],
		 * and a caller may change it without touching the enum.
		 */
		public static List<Long> getAllThrottlingEventIds(){
			List<Long> ids = new ArrayList<Long>();
			for (THROTTLING_EVENT_TYPE event:THROTTLING_EVENT_TYPE.values()) {
				// Each id is widened from int to long because the list is typed List<Long>; an
				// Integer could not be added to it without the cast.
				ids.add((long)event.getEventId());
			}
			return ids;
		}

	}

    public static final String EVENT_PREFIX       = "evt";
    public static final String EVENT_FROM_NETWORK_PATH       = "EVENT_FROM_NETWORK_PATH";
    public static final String EVENT_REQ_SHA1_PARAM        = "eventReqSha1Param";
    public static final String REQ_ATTR_EFFECTIVE_CERT_DETAIL = "scorEffectiveCertDetail";
    public static final String REQ_ATTR_EFFECTIVE_CERT_REPUTATION_COLOR     = "reqEffectiveCertReputationColor";
    public static final String REQ_ATTR_EFFECTIVE_CERT_REPUTATION_SOURCE_VALUE     = "reqEffectiveCertReputationSourceValue";
    public static final String REQ_ATTR_BINARY_REPUTATION_COLOR     = "reqBinaryReputationColor";
    public static final String REQ_ATTR_BINARY_REPUTATION_VALUE     = "reqBinaryReputationValue";
    public static final String REQ_ATTR_EFFECTIVE_CERT_REPUTATION_VALUE     = "reqEffectiveCertReputationValue";
    public static final String REQ_ATTR_BINARY_REPUTATION_SOURCE     = "reqBinaryReputationSource";
    public static final String REQ_PARAM_APPLY_STARTS_WITH_CONDITION = "applyStartsWithCondition";
    public static final String RESOURCE_KEY_FOR_NOT_AVAILABLE = "scor.event.property.notAvailable";
    public static final Integer EVENT_DETAIL_VALUE_FIELD_MAX_LENGTH = 38;
    public static final Integer EVENT_DETAIL_VALUE_FIELD_WITH_TIE_LINK_MAX_LENGTH = 31;
    public static final String SCOR_ALLOW_ACTION = "scorAllowAction";
    public static final String REQ_PARAM_CERT_SHA1 = "reqCertSha1";

    /**
     * These boxed Integers hold the same values as the int threat ids above. Comparing them with
     * equals or against an int unboxes safely, while == between two Integer objects compares
     * identity.
     */
    public static final Integer THREAT_ID_MALICIOUS_FILE_FOUND              = 20950;
    public static final Integer THREAT_ID_MALICIOUS_FILE_IS_TRUSTED         = 20951;
    public static final String EVENT_TYPE_MALICIOUS_FILE_FOUND              = "MALICIOUS_FILE_FOUND";
    public static final String EVENT_TYPE_MALICIOUS_FILE_IS_TRUSTED         = "MALICIOUS_FILE_IS_TRUSTED";

    public static final String REQ_ATTR_BINARY_REPUTATION_AVAILABLE  = "reqBinaryReputationAvailable";

    /**
     * Concatenates to "epoThreatEvent.sc_", so it changes whenever
     * SCOR_EVENT_EXTEND_PROPERTY_PREFIX does.
     */
    public static final String EPO_THREAT_EVENTS_TYPE = "epoThreatEvent." + SCOR_EVENT_EXTEND_PROPERTY_PREFIX;
    public static final String PROP_DENY_RESON_ID = "evtDenyReasonId";
    /**
     * These resolve to ".evtDenyReason" and ".evtDenyReasonId", the second built from
     * PROP_DENY_RESON_ID so the two stay in step.
     */
    public static final String PROP_DENY_REASON_WITH_DOT_PREFIX = "." + "evtDenyReason";
    public static final String PROP_DENY_REASON_ID_WITH_DOT_PREFIX = "." + PROP_DENY_RESON_ID;

    public static final String SCOR_EVENT_DENY_REASON   = "SCOR_EVENTS.EVT_DENY_REASON";
    public static final String SCOR_EVENT_DENY_REASON_ID    = "SCOR_EVENTS.EVT_DENY_REASON_ID";
    public static final String REQ_ATTR_EFFECTIVE_CERT_VALID_FROM = "reqEffectiveCertValidFromValue";

    public static final String SCOR_EVENT_ARS_PREFIX                 = "scor.ars.epoevent.inventory.";
    public static final String REQ_ATTR_EFFECTIVE_CERT_VALID_TO = "reqEffectiveCertValidToValue";

    public static final String RESOURCE_KEY_HANDLE_USER_COMMENTS = "scor.event.addUserCommnets";
    public static final String RESOURCE_KEY_RULE_STRING_PREFIX = "scor.event.comment.ruleString.prefix";
    public static final String EVENT_TYPE_BLOCKED_PROCESS_INTERACTIVE_MODE = "BLOCKED_PROCESS_INTERACTIVE_MODE";
    /**
     * Maps each numeric deny code to a display string, a resource key and a description key. Every
     * lookup compares the whole code for equality, so a code is matched only as one exact value
     * and never as a combination of others.
     */
    public enum DENY_REASON {

        BAN_BY_BINARY_NAME                      (32,    "Application Control Policy – File banned by name",                     "scor.event.denyReason.banByBinaryName",                    "scor.event.desc.denyReason.banByBinaryName"),
        BAN_BY_CHECKCUM                         (64,    "Application Control Policy – File banned by checksum",                 "scor.event.denyReason.banByChecksum",                      "scor.event.desc.denyReason.banByChecksum"),

        DENIED_BY_USER                          (4096,  "Application Control Policy – File execution denied by user",           "scor.event.denyReason.deniedByUser",                       "scor.event.desc.denyReason.deniedByUser"),
        MALICIOUS_CHECKSUM_TIE                  (131072,"TIE – Malicious Process SHA1",                                         "scor.event.denyReason.maliciousChecksum.tie",              "scor.event.desc.denyReason.maliciousChecksumTIE"),
        MALICIOUS_CHECKSUM_GTI                  (524288,"GTI – Malicious Process SHA1",                                         "scor.event.denyReason.maliciousChecksum.gti",              "scor.event.desc.denyReason.maliciousChecksumGTI"),
        /**
         * This constant shares its resource key and display string with MALICIOUS_CHECKSUM_TIE,
         * and only its description key differs. As a result, one resource key maps back to two
         * codes.
         */
        MALICIOUS_CHECKSUM_ATD                  (786432,"TIE – Malicious Process SHA1",                                         "scor.event.denyReason.maliciousChecksum.tie",              "scor.event.desc.denyReason.maliciousChecksumATD"),
        MALICIOUS_CERTIFICATE_TIE               (65536, "TIE – Malicious Certificate",                                          "scor.event.denyReason.maliciousCertificate.tie",           "scor.event.desc.denyReason.maliciousCertificateTIE"),
        MALICIOUS_CERTIFICATE_GTI               (262144,"GTI – Malicious Certificate",                                          "scor.event.denyReason.maliciousCertificate.gti",           "scor.event.desc.denyReason.maliciousCertificateGTI"),
        FILE_NOT_IN_WHITELIST                   (2,     "Local Whitelist – File not present in whitelist",                      "scor.event.denyReason.fileNotInWhiteList",                 "scor.event.desc.denyReason.fileNotInWhiteList"),
        NETWORK_PATH_NOT_TRUSTED                (256,   "Application Control Policy – Network path not trusted",                "scor.event.denyReason.networkPathNotTrsuted",              "scor.event.desc.denyReason.networkPathNotTrusted"),
        LOCAL_WHITE_LIST_CHECKSUM_MISMATCH      (4,     "Local Whitelist – File checksum mismatch",                             "scor.event.denyReason.localWhiteListChecksumMismatch",     "scor.event.desc.denyReason.localWhiteListChecksumMismatch"),
        REMOVABLE_MEDIA_NOT_TRUSTED             (512,   "Application Control Policy – Removable media not trusted",             "scor.event.denyReason.removableMediaNotTrusted",           "scor.event.desc.denyReason.removableMediaNotTrusted");
        
		private int             code;
		private String          denyReasonString;
		private String          denyReasonResourceKey;
        private String          denyReasonDescResourceKey;

		/**
		 * Declared before the static block, so it is already initialised when the block runs at
		 * enum load, after all constants are built; moving this field below the block would leave
		 * it null there.
		 */
		private static final Map<String, List<Integer>> resourceKeyToDenyReasonCodeMap = new HashMap<String, List<Integer>>();

		static {
			// EnumSet.allOf iterates in declaration order, so each key's code list keeps that
			// order. For example, the checksum TIE key gets [131072, 786432].
			for (final DENY_REASON denyReason : EnumSet.allOf(DENY_REASON.class)) {
                List<Integer> denyReasonCodeList;
                // Add the mapping between resourcekey and deny reason code if not available.
                if (resourceKeyToDenyReasonCodeMap.get(denyReason.getDenyReasonResourceKey()) == null) {
                    denyReasonCodeList = new ArrayList<Integer>();
                    resourceKeyToDenyReasonCodeMap.put(denyReason.getDenyReasonResourceKey(), denyReasonCodeList);
                }
                
                // Get the deny reason code list and add current reason.
                denyReasonCodeList = resourceKeyToDenyReasonCodeMap.get(denyReason.getDenyReasonResourceKey());
                denyReasonCodeList.add(denyReason.getCode());
            }
		}
		DENY_REASON(int code, String denyReasonString, String denyReasonResourceKey, String denyReasonDescResourceKey) {
			this.code = code;
			this.denyReasonString = denyReasonString;
			this.denyReasonResourceKey = denyReasonResourceKey;
            this.denyReasonDescResourceKey = denyReasonDescResourceKey;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Overloads the enum's built-in valueOf(String), so a call with an int or an Integer
		 * reaches this search. The search walks the constants in order and returns the first one
		 * with an equal code.
		 */
		public static DENY_REASON valueOf(Integer code) {
			for (final DENY_REASON denyReasonDesc : DENY_REASON.values()) {
            	// code is unboxed here to compare with the int from getCode().
            	if (denyReasonDesc.getCode() == code) {
            		return denyReasonDesc;
            	} else if (denyReasonDesc.getCode() == code) {
            		return denyReasonDesc;
            	}
            }
            // An unknown code ends in ScorException whose message carries the code.
            // getResourceKeyFor and getDescResourceKeyFor pass that exception on unchanged.
            throw new ScorException("Deny reason not available for code : " + code);
		}

		/**
		 * Example: 786432 finds MALICIOUS_CHECKSUM_ATD and returns
		 * "scor.event.denyReason.maliciousChecksum.tie", the same key that 131072 returns.
		 */
		public static String getResourceKeyFor(int code) {
			final DENY_REASON denyReason = valueOf(code);
			return denyReason.getDenyReasonResourceKey();
        }

        /**
         * Unlike the resource key, the description key tells the two apart. For example, 786432
         * gives "scor.event.desc.denyReason.maliciousChecksumATD" and 131072 gives
         * "...maliciousChecksumTIE".
         */
        public static String getDescResourceKeyFor(int code) {
            final DENY_REASON denyReasonDesc = valueOf(code);
            return denyReasonDesc.getDenyReasonDescResourceKey();
        }
        /**
         * Unlike valueOf, returns false for an unknown code instead of throwing. code.equals boxes
         * each int code before comparing, so the comparison is by value: 4096 gives true and 0
         * gives false.
         */
        public static boolean isValidDenyReasonId(Integer code) {
			for (DENY_REASON reason : DENY_REASON.values()) {
				if (code.equals(reason.getCode())) {
					return true;
				}
			}
			return false;
		}

		/**
		 * True for the three checksum codes and the two certificate codes. A null code returns
		 * false before any equals call is made.
		 */
		public static boolean isMalicious(Integer code) {
            if (code == null) {
                return false;
            }
            
            if (code.equals(DENY_REASON.MALICIOUS_CHECKSUM_TIE.getCode()) ||
                code.equals(DENY_REASON.MALICIOUS_CHECKSUM_GTI.getCode()) ||
                code.equals(DENY_REASON.MALICIOUS_CHECKSUM_ATD.getCode()) ||
                code.equals(DENY_REASON.MALICIOUS_CERTIFICATE_TIE.getCode()) ||
                code.equals(DENY_REASON.MALICIOUS_CERTIFICATE_GTI.getCode())) {
                return true;
            }
            return false;
        }
        
        /**
         * True only for 32 (banned by name) and 64 (banned by checksum), and false for null or any
         * other code.
         */
        public static boolean isBanRuleExists(Integer code) {
            if (code == null) {
                return false;
            }
            
            if (code.equals(DENY_REASON.BAN_BY_BINARY_NAME.getCode()) ||
                code.equals(DENY_REASON.BAN_BY_CHECKCUM.getCode())) {
                return true;
            }
            return false;
        }

        /**
         * Narrower than isMalicious because it leaves out the certificate codes. For example,
         * 65536 makes isMalicious true but isMaliciousFile false, while 131072 makes both true.
         */
        public static boolean isMaliciousFile(Integer code) {
            if (code == null) {
                return false;
            }

            if (code.equals(DENY_REASON.MALICIOUS_CHECKSUM_TIE.getCode()) ||
                code.equals(DENY_REASON.MALICIOUS_CHECKSUM_GTI.getCode()) ||
                code.equals(DENY_REASON.MALICIOUS_CHECKSUM_ATD.getCode())) {
                return true;
            }
            return false;
        }

		public String getDenyReasonString() {
			return denyReasonString;
		}

		public String getDenyReasonResourceKey() {
			return denyReasonResourceKey;
		}

        public String getDenyReasonDescResourceKey() {
            return denyReasonDescResourceKey;
        }

        /**
         * Returns the list held in the static map itself, not a copy. A key missing from every
         * constant throws IllegalArgumentException, which carries no message.
         */
        public static List<Integer> getDenyReasonCodeListFor(String resourceKey) {
            final List<Integer> denyReasonCodeList = resourceKeyToDenyReasonCodeMap.get(resourceKey);
            if (denyReasonCodeList == null) {
                throw new IllegalArgumentException();
            }
            return denyReasonCodeList;
        }
        
        /**
         * Builds a new set on each call. The twelve constants yield eleven keys, because the
         * checksum TIE and ATD constants share one.
         */
        public static HashSet<String> getDenyReasonResourceKeys() {
            final HashSet<String> denyReasonResourceKeys = new HashSet<String>();
            for (final DENY_REASON reason : DENY_REASON.values()) {
                denyReasonResourceKeys.add(reason.getDenyReasonResourceKey());
            }
            return denyReasonResourceKeys;
        }
	}

    /**
     * Ties each setting to an int config code and tests a given code against one setting, using
     * exact equality.
     */
    public enum EVENT_CREATE_POLICY_SETTINGS_CONFIG {
        /**
         * Show AWL policy page for old events.
         */
        SHOW_AWL_POLICY_PAGE_FOR_OLD_EVENTS(0),

        /**
         * Show suggestions filled for old events.
         */
        SHOW_SUGGESTIONS_FILLED_OLD_EVENTS(1);

        private int configCode;

        EVENT_CREATE_POLICY_SETTINGS_CONFIG(int code) {
            this.configCode = code;
        }

        public int getConfigCode() {
            return this.configCode;
        }

        /**
         * Show AWL policy page for old events.
         */
        public static boolean showAWLPolicyPage(int configCode) {
            // Example: 0 returns true. Any other value, including 1, returns false, so the two
            // checks below never both return true for the same code.
            if (EVENT_CREATE_POLICY_SETTINGS_CONFIG.SHOW_AWL_POLICY_PAGE_FOR_OLD_EVENTS.getConfigCode() == configCode) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Show suggestions filled for old events based on the config code.
         */
        public static boolean showSuggestionsFilled(int configCode) {
            // Example: 1 returns true and every other value returns false.
            if (EVENT_CREATE_POLICY_SETTINGS_CONFIG.SHOW_SUGGESTIONS_FILLED_OLD_EVENTS.getConfigCode() == configCode) {
                return true;

            } else {
                return false;
            }
        }
    }

    /**
     * Each constant holds the file-name text that a throttling event carries for one kind of
     * throttled data, such as "Inventory Update (Diff)" for INVENTORY.
     */
    public enum THROTTLING_EVENTS_OBJECTS {
        EVENT("Events"),
        INVENTORY("Inventory Update (Diff)"),
        OBSERVATIONS("Observations");

        private final String eventObjectName;

        THROTTLING_EVENTS_OBJECTS(String name) {
            this.eventObjectName = name;
        }

        public String getEventObjectName() {
            return this.eventObjectName;
        }

        /**
         * Each public check fixes the object and hands the event to isThrottlingEventOf, so all
         * three share one matching rule.
         */
        public static boolean isThrottlingEventOfEvents(Event event) {
            return isThrottlingEventOf(THROTTLING_EVENTS_OBJECTS.EVENT, event);
        }

        public static boolean isThrottlingEventOfInventory(Event event) {
            return isThrottlingEventOf(THROTTLING_EVENTS_OBJECTS.INVENTORY, event);
        }

        public static boolean isThrottlingEventOfObservations(Event event) {
            return isThrottlingEventOf(THROTTLING_EVENTS_OBJECTS.OBSERVATIONS, event);
        }

        /**
         * The name must match getEvtFileName() ignoring case, so "inventory update (diff)" matches
         * INVENTORY. A null file name gives false, because equalsIgnoreCase returns false for
         * null.
         */
        private static boolean isThrottlingEventOf(THROTTLING_EVENTS_OBJECTS object, Event event) {
            // && short-circuits, so EventUtil.isThrottlingEvent runs only when the file name
            // already matches. Both conditions must hold for a true result.
            return object.getEventObjectName().equalsIgnoreCase(event.getEvtFileName()) && EventUtil.isThrottlingEvent(event);
        }
    }

}
