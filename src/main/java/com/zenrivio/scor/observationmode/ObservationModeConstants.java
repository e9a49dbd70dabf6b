/*
 * Defines the fixed names, labels, event codes and lookup tables that the observation-mode UI code
 * shares: attribute and parameter names, resource-bundle keys, raw event-type codes with their
 * lowercase display strings, and deny-reason strings. Three enums tie these values together.
 * OBSERVATION_EVENTS pairs event names with display strings. OBSERVATION_TYPE_OPTIONS gives
 * numeric filter codes, and getObservationTypeByCode turns them back into raw event codes.
 * OBSERVATION_SEARCH_OPERATORS pairs operator codes taken from Constants with label keys, while
 * propToColMap turns search-option ids into column names. All state is static and set once at
 * class load, and the one array is copied before it is handed out.
 */
package com.zenrivio.scor.observationmode;

import com.zenrivio.scor.common.Constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class defines constants used in the UI code for ObservationMode.
 */
public class ObservationModeConstants {

	/**
	 * Serves as the resource key of OBSERVATION_TYPE_OPTIONS.ALL, the code-0 entry that stands for
	 * no type restriction.
	 */
	public static final String RESOURCE_KEY_OBSERVATIONS_ALL_EVENTS = ""; // empty resource key for All events tab

    public static final String GROUPED_OBSERVATION_DATA_SOURCE_ATTR =
		"scorGroupedObDataSource";

	public static final String GROUPED_OBSERVATION_CELL_RENDERER_ATTR =
		"scorGroupedObCellRenderer";

	public static final String ROOT_OBSERVATION_DATA_SOURCE_ATTR =
		"scorRootObModeDataSource";

	public static final String ROOT_OBSERVATION_CELL_RENDERER_ATTR =
		"scorRootObModeCellRenderer";

    public static final String OBSERVATION_BINARY_TREE_DATA_PROVIDER_ATTR =
        "scorObModeBinaryTreeDataProvider";

    public static final String OBSERVATION_DATA_SOURCE_ATTR =
        "scorObModeDataSource";

    public static final String HIDE_THINGS_NOT_IN_SUGGESTIONS_ATTR =
        "hideThingsNotRequiredInSuggestions";

    /**
     * The value equals the constant's own name and is not the same string as
     * ROOT_OBSERVATION_ID_ATTR, so the two cannot be swapped.
     */
    public static final String ROOT_OBSERVATION_ID = "ROOT_OBSERVATION_ID";

	public static final String RULE_GROUP_PAGE_URL_ATTR = "scorRuleGroupPageUrlAttr";

    public static final String BINARY_INFO_ATTR  = "obsBinaryInfo";

    public static final String SHOW_ROOT_NODE = "scorShowRootNodeParam";

	/**
	 * Display labels for binary and publisher detail fields; they are plain text, not resource
	 * keys.
	 */
	public final static String BINARY_NAME_LABEL = "Binary Name";

	public final static String BINARY_PATH_LABEL = "Binary Path";

	public static final String BINARY_VERSION_LABEL = "Version";

	public static final String BINARY_VENDOR_LABEL = "Vendor";

	public static final String BINARY_CKSUM_LABEL = "Checksum";

    public static final String PUBLISHER_ISSUED_TO_LABEL = "Issued To";

    public static final String PUBLISHER_ISSUED_BY_LABEL = "Issued By";

    public static final String PUBLISHER_LAST_MODIFIED_LABEL = "Last Modified";

    public static final String PUBLISHER_FRIENDLY_NAME_LABEL = "Friendly Name";

    public static final String ROOT_OBSERVATION_ID_ATTR = "scorRootObsIdAttr";

    public static final String INIT_NODE_SELECTED_ATTR = "scorFirstNodeSelectedAttr";

    /**
     * Raw event-type codes; the constant name can differ from the value, as here, where DENY_EXEC
     * holds EXECUTION_DENIED. Most of these values match OBSERVATION_EVENTS constant names, so
     * OBSERVATION_EVENTS.valueOf works for them, but PROCESS_TERMINATED, PROCESS_STARTED and
     * REGISTRY_WRITE_DENIED have no enum constant, and valueOf would throw
     * IllegalArgumentException for them.
     */
    public static final String DENY_EXEC = "EXECUTION_DENIED";

    public static final String FILE_CREATED = "FILE_CREATED";

    public static final String FILE_MODIFIED = "FILE_MODIFIED";

    public static final String FILE_DELETED = "FILE_DELETED";

    public static final String PACKAGE_CONTROL = "PKG_MODIFICATION_PREVENTED";

    public static final String DENY_WRITE = "WRITE_DENIED";

    public static final String ACTIVEX = "ACTX_INSTALL_PREVENTED";

    public static final String PROCESS_HIJACKED = "PROCESS_HIJACKED";

    /**
     * PROCESS_CREATED and PROCESS_STARTED are separate codes with different values, even though
     * PROCESS_CREATED's display string reads process_started.
     */
    public static final String PROCESS_CREATED = "PROCESS_CREATED";

    public static final String PROCESS_TERMINATED = "PROCESS_TERMINATED";

    // STOP additional observations
    public static final String NX_VIOLATION_DETECTED = "NX_VIOLATION_DETECTED";

    public static final String REGISTRY_WRITE_DENIED = "REGISTRY_WRITE_DENIED";

    public static final String VASR_VIOLATION_DETECTED = "VASR_VIOLATION_DETECTED";

    public static final String PROCESS_STARTED = "PROCESS_STARTED";


    /**
     * Lowercase display forms of the raw codes; OBSERVATION_TYPE_OPTIONS builds its resource keys
     * by joining a fixed prefix to several of these.
     */
    public static final String DENY_EXEC_DISPLAY_STRING = "execution_denied";

    public static final String FILE_CREATED_DISPLAY_STRING = "file_created";

    public static final String FILE_MODIFIED_DISPLAY_STRING = "file_modified";

    public static final String FILE_DELETED_DISPLAY_STRING = "file_deleted";

    public static final String DENY_WRITE_DISPLAY_STRING = "write_denied";

    public static final String PROCESS_HIJACKED_DISPLAY_STRING = "process_hijacked";

    /**
     * Maps the PROCESS_CREATED code to the text process_started, which matches
     * OBSERVATION_EVENTS.PROCESS_CREATED; no display string is defined for the PROCESS_STARTED
     * code.
     */
    public static final String PROCESS_CREATED_DISPLAY_STRING = "process_started";

    public static final String PROCESS_TERMINATED_DISPLAY_STRING = "process_terminated";

    public static final String PACKAGE_CONTROL_DISPLAY_STRING = "package_modification_prevented";

    public static final String ACTIVEX_DISPLAY_STRING = "activex_install_prevented";

    // STOP additional observations display strings
    public static final String NX_VIOLATION_DETECTED_DISPLAY_STRING = "nx_violation_detected";

    public static final String VASR_VIOLATION_DETECTED_DISPLAY_STRING = "vasr_violation_detected";

    public static final String REGISTRY_WRITE_DENIED_DISPLAY_STRING = "registry_write_denied";

    /**
     * Deny-reason values differ in capital letters (File-Unsolidified against File-solidified), so
     * String.equals comparisons against them must keep the exact spelling.
     */
    public static final String DENY_REASON_FILE_UNSOLIDIFIED = "File-Unsolidified";
	
	public static final String DENY_REASON_FILE_SOLIDIFIED = "File-solidified";
	
	public static final String DENY_REASON_FILE_WRITE_PROTECTED = "File-write-protected";

	public static final String DENY_REASON_FILE_BAN_BY_NAME = "File-ban-by-name";
	
	public static final String DENY_REASON_FILE_ON_NETWORK_SHARE = "File-on-network-share";
	
	public static final String DENY_REASON_FILE_ON_REMOVABLE_MEDIA = "File-on-removable-media";
	
	public static final String DENY_REASON_FILE_INTEGRITY_PROTECTED = "File-integrity-protected";
	
	public static final String DENY_REASON_FILE_BAN_BY_CKSUM = "File-ban-by-cksum";

    /**
     * Resource keys for deny-reason messages; only ban-by-name, ban-by-checksum, write-protected
     * and integrity-protected have one here.
     */
    public static final String DENY_REASON_BAN_BY_NAME_KEY = 
        "scor.observationmode.banby.name";

    public static final String DENY_REASON_BAN_BY_CKSUM_KEY = 
        "scor.observationmode.banby.cksum";
        
    public static final String DENY_REASON_WRITE_PROTECTED_KEY =
        "scor.observationmode.write.protected";
        
    public static final String DENY_REASON_INTEGRITY_PROTECTED_KEY =
        "scor.observationmode.integrity.protected";
        
    public static final String SHOW_OBSERVATION_DISABLED_MESSAGE_ATTR_KEY = 
    	"scorShowObservationDisabledMsg";
	
	/**
	 * The names come in PARAM / ATTR / REQ_ATTR families with different values, so a value written
	 * under one name is not found under another.
	 */
	public static final String OBSERVATION_ID_PARAM = "scorObsIdParam";

	public static final String OBSERVATION_ID_REQ_ATTR = "scorObsIdReqAttr";

	public static final String SELECTED_NODE_OBSERVATION_ID_ATTR = "scorObsIdSelectedNodeAttr";

	public static final String SELECTED_NODE_OBSERVATION_ID_REQ_ATTR = "scorObsIdSelectedNodeReqAttr";

	public static final String SUGGESTIONS_SOURCE_ATTR = "scorSuggestionSourceAttr";

	public static final String SUGGESTIONS_SOURCE_PARAM = "scorSuggestionSourceParam";

    public static final String SYSTEM_NAME_ATTR = "systemNameAttr";

    public static final String OBSERVATION_DESKTOP_DRILLDOWN_KEY_ATTR = "drillDownKey";

    public static final String PATH_TO_EXPAND_ATTR = "scorPathToExpandAttr";

    public static final String PATH_TO_EXPAND_REQ_ATTR = "scorPathToExpandReqAttr";

    public static final String FROM_SCOR_EVENTS_PAGE_SRC = "fromScorEventsPage";

    public static final String SCOR_TIME_FILTER_ATTR = "scorTimeFilterAttr";

    public static final String SCOR_APPROVAL_STATUS_FILTER_ATTR = "scorApproveFilterAttr";

    /**
     * Request attribute constants for observation search parameter
     */
	public static final String REQ_ATTR_OB_SEARCH_PARAMETER = "obSearchParamter";
	
	/**
	 * The operator, value and criteria names sit together with the search-parameter name as one
	 * set of observation search request attributes.
	 */
	public static final String REQ_ATTR_OB_SEARCH_OPERATOR = "obSearchOperator";
	
	public static final String REQ_ATTR_OB_SEARCH_VALUE = "obSearchValue";
	
	public static final String REQ_ATTR_OB_SEARCH_CRITERIA = "obSearchCriteria";
    
    /**
     * Five status values; the string keys APPROVAL_STATUS_* further down cover only approved,
     * dismissed, pending and all, so FILTERED and SIMILAR have no filter key.
     */
    public enum APPROVAL_STATUS { PENDING, APPROVED, DISMISSED, FILTERED, SIMILAR };
	/**
	 * Error message handling constants
	 */
	private static final String[] EXCEPTION_HANDLING_EVENTS =
	{ "EXECUTION_DENIED",
		"WRITE_DENIED",
		"PKG_MODIFICATION_PREVENTED",
        "PROCESS_HIJACKED",
        "NX_VIOLATION_DETECTED",
        "ACTX_INSTALL_PREVENTED",
        "VASR_VIOLATION_DETECTED"};

		/**
		 * Returns a fresh copy of the seven denial, prevention, violation and hijack codes on each
		 * call, so a caller that changes the returned array cannot change the shared one. The
		 * file-created/modified/deleted, process created/terminated/started and
		 * registry-write-denied codes are not in it. The array holds literals, not references to
		 * the constants above, so changing a code constant leaves this list as it was.
		 */
		public static String[] getExceptionHandlingEvents() {
			return EXCEPTION_HANDLING_EVENTS.clone();
		}

		/**
		 * Plain outcome words, separate from the APPROVAL_STATUS_* resource keys below.
		 */
		public static final String APPROVED = "Approved";
		public static final String REJECTED = "Rejected";
		
		/**
		 * Form parameter names for the approve or dismiss action: remarks, similar-suggestion
		 * choice, future-filter choice and list choice.
		 */
		public static final String REMARKS = "scorObModeRemarksParam";
		public static final String SIMILAR_SUGGESTION_CHOICE = "scorObModeSimilarSuggestionChoice";
		public static final String FILTER_FUTURE_OCCURENCE_CHOICE = "scorObModeFilterFutureChoice";
		public static final String ADD_TO_WHITELIST = "scorObModebinaryListParam";
		/**
		 * Resource keys for the approval-status filter choices.
		 */
		public static final String APPROVAL_STATUS_APPROVED = "scor.observationmode.approvalfilter.approved";
		public static final String APPROVAL_STATUS_DISMISSED = "scor.observationmode.approvalfilter.dismissed";
		public static final String APPROVAL_STATUS_ALL = "scor.observationmode.approvalfilter.all";
		public static final String APPROVAL_STATUS_PENDING = "scor.observationmode.approvalfilter.pending";
		public static final String DELETE_SIMILAR_OBSERVATIONS_CHOICE =
			"scorObModeDeleteSimilarObservationsChoice";
		
		/**
		 * Link label keys; the deprecated variant has its own key so the two links can read
		 * differently.
		 */
		public static final String SHOW_SUGGESTIONS_LINK = "scor.observationmode.link.showsuggestions";
		public static final String SHOW_SUGGESTIONS_LINK_DEPRECATED = "scor.observationmode.link.showsuggestionsdeprecated"; 
		
		/**
		 * Tab identifiers whose values equal their own names.
		 */
		public static final String ruleGroupTabId = "ruleGroupTabId";
        public static final String solidificationTabId = "solidificationTabId";
        public static final String ruleGroupAndSolidificationTab = "ruleGroupAndSolidificationTab";

        public static final String AUTO_DISMISS_REMARKS = "scor.observationmode.auto.dismiss.remarks";
        
        /**
         * Resource keys for root-observation display text; each resource string has a matching raw
         * code above, but FILE_* and PROCESS_TERMINATED have no resource key here.
         */
        public static final String DENY_EXEC_RESOURCE_STRING = "scor.obmode.rootobservation.display.deny.exec";

        public static final String PACKAGE_CONTROL_RESOURCE_STRING = "scor.obmode.rootobservation.display.pkg.control";

        public static final String DENY_WRITE_RESOURCE_STRING = "scor.obmode.rootobservation.display.deny.write";

        public static final String ACTIVEX_RESOURCE_STRING = "scor.obmode.rootobservation.display.activex";

        public static final String PROCESS_HIJACKED_RESOURCE_STRING = "scor.obmode.rootobservation.display.process.hijacked";
        public static final String PROCESS_CREATED_RESOURCE_STRING = "scor.obmode.rootobservation.display.process.created";

        // STOP additional observations
        public static final String NX_VIOLATION_DETECTED_RESOURCE_STRING = "scor.obmode.rootobservation.display.nx.violation";

        public static final String VASR_VIOLATION_DETECTED_RESOURCE_STRING = "scor.obmode.rootobservation.display.vasr.violation";
        /**
         * Prefix and suffix strings kept as a pair for ActiveX-related names.
         */
        public static final String ACTIVEX_PREFIX_STRING = "CN=";
        public static final String ACTIVEX_SUFFIX_STRING = "_solid_actx";
        
        /**
         * Keys for the observations data-source display name and for the attributes that carry the
         * detail and exclusion help pages.
         */
        public static final String OBSERVATIONS_DS_DISPLAY_NAME = "scor.obmode.observations.ds.displayname";
        public static final String DETAIL_HELP_ATTR = "scorObDetailHelpPageAttr";
        public static final String FILTER_HELP_ATTR = "scorObExclusionHelpPageAttr";

        // display key for all observations
        public static final String OBSERVATION_DISPLAY_KEYS_ATTR = "observationDisplayKeyAttr";
        /**
         * Identifier of the observations tab.
         */
        public static final String OBSERVATION_TABS_OBSERVATION = "ObservationsTab";
        
        /**
         * Keys used to keep the search and filter state; OBSERVATION_PARENT_NAME_STR and
         * OBSERVATION_BINARY_NAME_STR have the same values as the option ids below, so either
         * constant finds the same propToColMap entry.
         */
        public static final String SEARCH_BY_BINARY_NAME = "serachByBinary";
        public static final String SEARCH_BY_PARENT_NAME = "searchByParentName";
        public static final String OBSERVATION_TIME_FILTER_KEY = "scorObTimeFilter";
        public static final String OBSERVATION_APPROVAL_STATUS_FILTER_KEY = "scorObApprovalStatusFilter";
        public static final String OBSERVATION_SEARCH_CRITERIA_FILTER_KEY = "scorObSearchFilterCriteria";
        public static final String OBSERVATION_PARENT_NAME_STR = "parentName";
        public static final String OBSERVATION_BINARY_NAME_STR = "binaryName";
        public static final String REQ_ATTR_OB_IS_LAST_ACTION_DRILLDOWN = "scorObIsLastActionDrilldown";
        /**
         * Constants to display in Select and Match boxes
         */
        public static final String OBSERVATION_OPTION_PARENT_NAME = "scor.observation.select.option.parentName";
        /**
         * Resource keys for the labels of the search Select box options, followed by the request
         * attribute names that carry the option lists.
         */
        public static final String OBSERVATION_OPTION_BINARY_NAME = "scor.observation.select.option.binaryName";
        public static final String OBSERVATION_OPTION_OBSERVATION_TYPE = "scor.observation.select.option.observationType";
        public static final String REQ_ATTR_SEARCH_OPTION_ITEMS = "searchOptions";
        public static final String REQ_ATTR_MATCH_OPTION_ITEMS = "searchOperators";
        public static final String REQ_ATTR_OBSERVATION_TYPE_OPTION_ITEMS = "observationTypes";
        /**
         * Option ids; they are also the keys of propToColMap, so renaming one without the map
         * breaks the column lookup.
         */
        public static final String OBSERVATION_OPTION_PARENT_NAME_ID = "parentName";
        public static final String OBSERVATION_OPTION_BINARY_NAME_ID = "binaryName";
        public static final String OBSERVATION_OPTION_OBSERVATION_TYPE_ID = "observationType";
        
        /**
         * Property names read from each option entry when a select box is filled.
         */
        public static final String SELECT_BOX_OPTION_ID = "id";
        public static final String SELECT_BOX_OPTION_NAME = "name";
        /**
         * Mapping of the property name to the table column name.
         * When Select option in the Observations search box is changed from 
         * BINARY-NAME to PARENT-NAME, iterate through this map to get the 
         * corresponding table column value for PARENT-NAME.
         */
        public static final Map<String, String> propToColMap;
        
        static {
            // The map is filled through a local HashMap. Example: looking up binaryName gives
            // BINARY_NAME, and an id that is not in the map gives null.
            Map<String, String> tempPropToColMap = new HashMap<String, String>();
            tempPropToColMap.put(OBSERVATION_OPTION_PARENT_NAME_ID, "PARENT_PROCESS_NAME");
            tempPropToColMap.put(OBSERVATION_OPTION_BINARY_NAME_ID, "BINARY_NAME");
            tempPropToColMap.put(OBSERVATION_OPTION_OBSERVATION_TYPE_ID, "OBSERVATION_TYPE");
            // The map is wrapped only after all three puts, and nothing else holds the local map,
            // so the public view cannot change; put or remove on propToColMap throws
            // UnsupportedOperationException.
            propToColMap = Collections.unmodifiableMap(tempPropToColMap);
        }
        
        /**
         * Each operator takes its code from Constants.SEARCH_OPERATORS when this enum is first
         * used and pairs it with the resource key of its Match box label.
         */
        public enum OBSERVATION_SEARCH_OPERATORS {
        	EQUALS(Constants.SEARCH_OPERATORS.MATCH_TYPE_EQUALS.getValue(), "scor.observation.select.match.equals"),
        	BEGINS_WITH(Constants.SEARCH_OPERATORS.MATCH_TYPE_BEGINS_WITH.getValue(),"scor.observation.select.match.beginsWith"),
        	ENDS_WITH(Constants.SEARCH_OPERATORS.MATCH_TYPE_ENDS_WITH.getValue(), "scor.observation.select.match.endsWith"),
        	CONTAINS(Constants.SEARCH_OPERATORS.MATCH_TYPE_CONTAINS.getValue(), "scor.observation.select.match.contains"),
        	DOES_NOT_CONTAIN(Constants.SEARCH_OPERATORS.MATCH_TYPE_DOES_NOT_CONTAIN.getValue(), "scor.observation.select.match.doesNotContain");
        	
        	private String code;
        	private String resourceKey;
        	/**
        	 * The arguments come in the order code, then resourceKey, as in the constant list
        	 * above.
        	 */
        	OBSERVATION_SEARCH_OPERATORS(
        			String code, 
            		String resourceKey) {
        		
        		this.resourceKey = resourceKey;
        		this.code = code;
        	}
        	public String getResourceKey() {
    			return resourceKey;
    		}
        	public String getCode() {
    			return code;
    		}       	
        }
		/**
		 * Observation event types which get a display value at the UI
		 */
		public enum OBSERVATION_EVENTS {
			/**
			 * Each display string repeats the matching *_DISPLAY_STRING literal rather than
			 * referring to it, so a change in one place must be made in the other.
			 */
			EXECUTION_DENIED("execution_denied"),
			FILE_CREATED("file_created"),
			FILE_MODIFIED("file_modified"),
			FILE_DELETED("file_deleted"),
			WRITE_DENIED("write_denied"),
			PROCESS_HIJACKED("process_hijacked"),
	        PROCESS_CREATED("process_started"),
	     	PKG_MODIFICATION_PREVENTED("package_modification_prevented"),
			ACTX_INSTALL_PREVENTED("activex_install_prevented"),
    	    // STOP additional observations
            NX_VIOLATION_DETECTED("nx_violation_detected"),
            VASR_VIOLATION_DETECTED("vasr_violation_detected");

			String displayString;

			OBSERVATION_EVENTS(String displayString) {
				this.displayString = displayString;
			}
			/**
			 * Returns the lowercase display string, for example execution_denied for
			 * EXECUTION_DENIED.
			 */
			public String getDisplayString() {
				return this.displayString;
			}
		}
        
        public static final int FILE_PATH_MAX_DISPLAY_LENGTH = 40;

        public static final String TRUST_LEVEL_NOT_IN_INV_KEY = "scor.groupedObservations.trustLevel.notInInv";

        /**
         * Rule group and policy names for observation throttling, each with a separate deprecated
         * counterpart.
         */
        public static final String OBSERVATION_STOP_THROTTLING_RULE_GROUP_NAME = "Stop Observation Requests";
        public static final String OBSERVATION_STOP_THROTTLING_DEPRECATED_RULE_GROUP_NAME =
            "Stop Observations (Deprecated)";

        public static final String POLICY_NAME_DEPRECATED_OBS_THROTTLING =
            "Throttling Rules (Deprecated)";

        public static final String POLICY_NAME_POLICY_DISCOVERY_OBS_THROTTLING =
            "Throttling Rules";
        
        /**
         * Codes 0 to 7 match the declaration order, so code equals ordinal. Every entry but ALL
         * builds its resource key by joining the same prefix to a display string, for example the
         * prefix followed by execution_denied for EXECUTION_DENIED.
         */
        public enum OBSERVATION_TYPE_OPTIONS {
        	ALL(0,ObservationModeConstants.RESOURCE_KEY_OBSERVATIONS_ALL_EVENTS),
        	ACTX_INSTALL_PREVENTED(1, "scor.evtDisplayKey." + ObservationModeConstants.ACTIVEX_DISPLAY_STRING),
        	EXECUTION_DENIED(2, "scor.evtDisplayKey." + ObservationModeConstants.DENY_EXEC_DISPLAY_STRING),
        	NX_VIOLATION(3, "scor.evtDisplayKey." + ObservationModeConstants.NX_VIOLATION_DETECTED_DISPLAY_STRING),
        	PKG_MODIFICATION_PREVENTED(4, "scor.evtDisplayKey." + ObservationModeConstants.PACKAGE_CONTROL_DISPLAY_STRING),
        	PROCESS_HIJACK(5, "scor.evtDisplayKey." + ObservationModeConstants.PROCESS_HIJACKED_DISPLAY_STRING),
        	VASR_VIOLATION(6, "scor.evtDisplayKey." + ObservationModeConstants.VASR_VIOLATION_DETECTED_DISPLAY_STRING),
        	WRITE_DENIED(7, "scor.evtDisplayKey." + ObservationModeConstants.DENY_WRITE_DISPLAY_STRING);
        	
            private int code;
            private String resourceKey;
            OBSERVATION_TYPE_OPTIONS(
            		int code, 
            		String resourceKey) {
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
             * Turns a filter code back into a raw event code through a switch written by hand to
             * match the constant list, so a new constant also needs a new case. Example: 2 gives
             * DENY_EXEC, whose value is EXECUTION_DENIED, and 7 gives WRITE_DENIED.
             */
            public static String getObservationTypeByCode(int code) {
            	String observationType;
            	switch(code) {
            	case 1: observationType = ObservationModeConstants.ACTIVEX;
            		break;
            	case 2: observationType = ObservationModeConstants.DENY_EXEC;
            		break;
            	case 3: observationType = ObservationModeConstants.NX_VIOLATION_DETECTED;
            		break;
            	case 4: observationType = ObservationModeConstants.PACKAGE_CONTROL;
            		break;
            	case 5: observationType = ObservationModeConstants.PROCESS_HIJACKED;
            		break;
            	case 6: observationType = ObservationModeConstants.VASR_VIOLATION_DETECTED;
            		break;
            	case 7: observationType = ObservationModeConstants.DENY_WRITE;
            		break;
            	// Code 0 (ALL) and any code outside 1 to 7 return an empty string instead of
            	// throwing, so callers cannot tell ALL apart from an unknown code by the result
            	// alone.
            	default: observationType = "";
            		break;
            	}
            	return observationType;
            }
        }
}
