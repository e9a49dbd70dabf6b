/*
 * Central constants for observation statistics: time windows and their resource keys, request,
 * model and data-source attribute names, rule-group names, and resource keys for exclusion and
 * approval screens. ACTION_TAKEN, SUGGESTION and TIME_LIMIT pair each constant with a stored
 * integer. The first two also carry a resource key and keep a static map from that integer back to
 * the constant. ALLOWED_TIME_INTERVALS ties the integer day counts to their display keys in
 * ascending order, and the collection constants are read-only views.
 */
package com.zenrivio.scor.observationmode;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ObservationStatisticsConstants {

    // Maximum minutes in a day
    public static final int NUMBER_OF_MINUTES_IN_ONE_DAY            = 1440;

    // User Configurable time interval to use while calculating
    // the most Actionable observations.
    public static final int LAST_1DAY                               = 1;
    public static final int LAST_2DAY                               = 2;
    public static final int LAST_7DAY                               = 7;
    public static final int LAST_15DAY                              = 15;
    /**
     * Evaluates to 30: 1440/60 is 24, 24/24 is 1, and 1*30 is 30, so one month counts as thirty
     * days like the other day-count values.
     */
    public static final int LAST_1MONTH                             = NUMBER_OF_MINUTES_IN_ONE_DAY/60/24*30; // there are 24 hours in a day
    /**
     * Paired with KEY_ALL_DATA in ALLOWED_TIME_INTERVALS. As the largest key, it sorts last there.
     */
    public static final int ALL_DATA                                = 9999;

    // Resource Key's for the user Configurable time interval
    public static final String KEY_LAST_1DAY                        = "scor.observationmode.calculateactionableobservations.servertask.timeinterval.last1day";
    public static final String KEY_LAST_2DAY                        = "scor.observationmode.calculateactionableobservations.servertask.timeinterval.last2days";
    public static final String KEY_LAST_7DAY                        = "scor.observationmode.calculateactionableobservations.servertask.timeinterval.last7days";
    public static final String KEY_LAST_15DAY                       = "scor.observationmode.calculateactionableobservations.servertask.timeinterval.last15days";
    public static final String KEY_LAST_1MONTH                      = "scor.observationmode.calculateactionableobservations.servertask.timeinterval.last1month";
    public static final String KEY_ALL_DATA                         = "scor.observationmode.calculateactionableobservations.servertask.timeinterval.alldata";
    /**
     * Unlike the per-interval keys above, this key is not an entry in ALLOWED_TIME_INTERVALS.
     */
    public static final String KEY_DATA_TO_CALCULATE_MOST_ACTIONABLE_OBSERVATIONS = "scor.observationmode.calculateactionableobservations.servertask.intervalOfMostActionableObservation";

    /**
     * Read-only map from each allowed day count to its resource key. Calling put or remove through
     * it throws UnsupportedOperationException.
     */
    public static final Map<Integer,String> ALLOWED_TIME_INTERVALS;
    static
    {
        // A TreeMap keeps keys sorted, so iteration yields 1, 2, 7, 15, 30, 9999 and any list
        // built from it shows intervals shortest first.
        Map<Integer,String> TEMP_ALLOWED_TIME_INTERVALS = new TreeMap<Integer, String>();
        TEMP_ALLOWED_TIME_INTERVALS.put(LAST_1DAY, KEY_LAST_1DAY);
        TEMP_ALLOWED_TIME_INTERVALS.put(LAST_2DAY, KEY_LAST_2DAY);
        TEMP_ALLOWED_TIME_INTERVALS.put(LAST_7DAY, KEY_LAST_7DAY);
        TEMP_ALLOWED_TIME_INTERVALS.put(LAST_15DAY, KEY_LAST_15DAY);
        TEMP_ALLOWED_TIME_INTERVALS.put(LAST_1MONTH, KEY_LAST_1MONTH);
        TEMP_ALLOWED_TIME_INTERVALS.put(ALL_DATA, KEY_ALL_DATA);
        // Only the unmodifiable wrapper is published, and the TreeMap stays local to this block,
        // so nothing else can change the entries.
        ALLOWED_TIME_INTERVALS =  Collections.unmodifiableMap(TEMP_ALLOWED_TIME_INTERVALS);
    }

    // Data-source related constant attributes
    public static final String OBSERVATION_STATS_DATASOURCE_ATTR   = "scor_observationStatsDataSourceAttr";
    public static final String OBSERVATION_STATS_CELLRENDERER_ATTR   = "scor_observatonStatsCellRendererAttr";

    // Rule Group related attributes
    public static final String RULE_GROUP_GLOBAL_OBSERVATION_RULES = "Global Observation Rules";
    /**
     * Deprecated groups differ only by their suffix, so lookups by name must use the exact string,
     * suffix included.
     */
    public static final String RULE_GROUP_GLOBAL_OBSERVATION_RULES_DEPRECATED = "Global Observation Rules (Deprecated)";
    public final static String RULE_GROUP_OBSERVATION_FILTER_RULES_DEPRECATED = "Observation Filter Rules (Deprecated)";
    public final static String RULE_GROUP_OBSERVATION_FILTER_RULES = "Observation Filter Rules";

    // Binary information webflow Model attributes and View-ToState mapped attributes
    public static final String OBSERVATION_STATS_AUTO_ID        = "autoId";
    public static final String OBSERVATION_STATS_CONFIRM_PURGE        = "confirmPurge";
    public static final String OBSERVATION_STATS_EXCLUDE_OBSERVATION_LINK_KEY  = "scor.observationstats.excludeObservations.link";
    public static final String OBSERVATION_STATS_ACTION_ALREADY_TAKEN_KEY= "scor.observationstats.action.alreadyTaken";
    public static final String OBSERVATION_STATS_EXCLUDE_OBSERVATION_FOR_BINARY_KEY = "scor.observationstats.excludeObservationsForBinary";
    public static final String OBSERVATION_STATS_EXCLUDE_OBSERVATION_FOR_PARENT_KEY = "scor.observationstats.excludeObservationsForParent";
    public static final String OBSERVATION_STATS_EXCLUDE_OBSERVATION_FOR_PARENT_AND_CHILD_KEY = "scor.observationstats.excludeObservationsForParentAndChild";
    public static final String OBSERVATION_STATS_EXCLUDE_GENERIC_PROCESS_WARNING = "scor.observationstats.excludeGenericProcessWarning";

    // Resource key to be used with WHITELIST/CKSUM screen
    public static final String RESOURCE_KEY_OBSTAT_APPROVE_PARENT_PROCESS_CREATED_UPDATER = "scor.observationstats.approveObservationsForParentAndChild";
    public static final String RESOURCE_KEY_OBSTAT_APPROVE_PARENT_PROCESS_UPDATER = "scor.observationstats.approveObservationsForParent";
    public static final String RESOURCE_KEY_OBSTAT_APPROVE_ORPHAN_PROCESS_CREATED_UPDATER = "scor.observationstats.approveObservationsForOrphanProcessCreated";
    public static final String RESOURCE_KEY_OBSTAT_APPROVE_NONPC_NONACTX_INSTALLER = "scor.observationstats.approveNonPcNonActcx.installer";
    public static final String RESOURCE_KEY_OBSTAT_APPROVE_NONPC_NONACTX_CKSUM = "scor.observationstats.approveNonPcNonActcx.cksum";
    public static final String RESOURCE_KEY_OBSTAT_APPROVE_NONPC_NONACTX_EXCEPTION = "scor.observationstats.approveNonPcNonActcx.exception";
    public static final String RESOURCE_KEY_OBSTAT_APPROVE_NONPC_NONACTX_NOSUGGESTION = "scor.observationstats.approveNonPcNonActcx.noSuggestion";
    public static final String RESOURCE_KEY_OBSTAT_APPROVE_NONPC_NONACTX_DEFAULT = "scor.observationstats.approveNonPcNonActcx.default";
    public static final String RESOURCE_KEY_OBSTAT_APPROVE_ACTX = "scor.observationstats.approveActxObservation";

    // Resource key to be used with WHITELIST/CKSUM screen for approve observation
    // Message attribute
    public static final String OBSERVATION_STATS_APPROVE_MESSAGE_ATTR = "scorApproveConfirmationMessage";
    public static final String OBSERVATION_STATS_APPROVE_ACTION_NEEDED_ATTR = "scorApproveActionNeeded";
    public static final String OBSERVATION_STATS_CONFIRM_EXCLUSION_MESSAGE_ATTR = "scorConfirmationMessage";
    public static final String OBSERVATION_STATS_ACTION_NEEDED_ATTR = "scorActionNeeded";
    public static final String OBSERVATION_STATS_IS_CRITICAL_PROCESS_ATTR = "scorCriticalProcess";
    public static final String OBSERVATION_STATS_CRITICAL_PROCESS_WARNING_MESSAGE_ATTR = "scorCriticalProcessExclusionWarning";
    public static final String OBSERVATION_STATS_OBS_STATS_OBJECT_ATTR = "scorObservationStats";

    // Resource Keys for headings that would be used frequently
    public static final String RESOURCE_KEY_HEADING_PARENT_PROCESS_NAME = "scor.observationstats.da.parentProcessName";
    public static final String RESOURCE_KEY_HEADING_BINARY_NAME = "scor.observationstats.da.binaryName";
    public static final String RESOURCE_KEY_HEADING_OBSERVATION_TYPE = "scor.observationstats.da.observationType";
    public static final String RESOURCE_KEY_STR_PARENT_PROCESS_NOT_AVAILABLE = "scor.observationstats.multipleParentProcessOrInfoNotAvailable";
    public static final String RESOURCE_KEY_STR_AFFECTS_MULTIPLE_BINARIES = "scor.observationstats.multipleChildObservations";
    public static final String RESOURCE_KEY_STR_MULTIPLE_OBSERVATION_TYPES = "scor.observationstats.multipleFileRelatedObservationTypes";

    // Request attribute generic attributes
    public static final String REQ_ATTR_FROM_STATE_PAGE = "fromStatPage";
    public static final String REQ_ATTR_OBSERVATION_BINARY_INFO_VO = "obsBinaryInfoVO";
    public static final String REQ_ATTR_OBSERVATION_STAT_SUGGESTION_VALUE = "obsSuggestionValue";
    public static final String REQ_ATTR_OBSERVATION_STAT_AUTOID = "obStatAutoId";
    public static final String REQ_SHOW_STAT_SUGGESTION_HELP_ATTR = "scorObStatSuggestionHelpPageAttr";

    // Request attribute for drill down page
    public static final String REQ_ATTR_OBSERVATION_STATS_BINARY_NAME   = "obsBinaryName";
    public static final String REQ_ATTR_OBSERVATION_STATS_PARENT_NAME   = "obsParentProcessName";
    public static final String REQ_ATTR_DRILL_DOWN_PAGE_TITLE  = "obStatDrillDownPageTitle";

    // Enumerations for Actions taken when excluding or approving observations
    public enum ACTION_TAKEN {
        /**
         * The number beside each constant is the value stored and looked up through
         * getActionTakenByValue. Keep the numbers unique, or the later constant replaces the
         * earlier one in the map.
         */
        PENDING (0, "scor.observationStatistics.actionTaken.0"),
        MARKED_FOR_EXCLUSION (1, "scor.observationStatistics.actionTaken.1"),
        EXCLUDED (2, "scor.observationStatistics.actionTaken.2"),
        MARKED_FOR_APPROVAL (3, "scor.observationStatistics.actionTaken.3"),
        APPROVED (4, "scor.observationStatistics.actionTaken.4"),
        MARKED_FOR_EXCLUSION_AND_PURGE (5, "scor.observationStatistics.actionTaken.5"),
        MARKED_FOR_APPROVAL_AND_PURGE (6, "scor.observationStatistics.actionTaken.6");

        private int value;
        private String resourceKey;
        /**
         * Each resource key ends in actionTaken.<value>, so key and number stay aligned; keep that
         * pattern when adding constants.
         */
        private ACTION_TAKEN(int value, String resourceKey) {
            this.value = value;
            this.resourceKey = resourceKey;
        }
        public int getValue() {
            return value;
        }

        public String getResourceKey() {
            return resourceKey;
        }

        /**
         * Declared after the constants and filled by the following static block, which runs once
         * all seven constants are constructed, so the map holds seven entries.
         */
        private static final Map<Integer, ACTION_TAKEN> actionTakenMapByValue = new HashMap<Integer,ACTION_TAKEN>();
        static{for(ACTION_TAKEN action :EnumSet.allOf(ACTION_TAKEN.class)) actionTakenMapByValue.put(action.getValue(), action);}

        /**
         * Returns null for a value with no constant, such as 7 or -1, because HashMap.get finds no
         * entry. Callers must handle null.
         */
        public static ACTION_TAKEN getActionTakenByValue(int value) {
            return actionTakenMapByValue.get(value);
        }
    }

    /**
     * Values are day counts except ALL, which stores 0. Unlike the other two value-carrying enums,
     * this one has no map from value back to constant.
     */
    public enum TIME_LIMIT {

        LAST1DAY(1),
        LAST2DAYS(2),
        LAST7DAYS(7),
        LAST15DAYS(15),
        LAST30DAYS(30),
        ALL(0);

        private int value;


        /**
         * Enum constructors are implicitly private, so only the six listed constants can exist.
         */
        TIME_LIMIT(int value){
            this.value=value;
        }

        public int getValue(){
            return value;
        }


    }

    /**
     * Carries no values or keys, so constants differ only by name and declaration order. ordinal()
     * changes if they are reordered.
     */
    public enum OBSERVATION_STATISTIC_TYPE
    {
        PARENT_PROCESS_CREATED,
        NON_PC_AND_NON_ACTX,
        PARENT_PROCESS,
        TOP_OR_ORPHAN_PROCESS_CREATED,
        ACTIVEX,
        UNKNOWN;
    }

    /**
     * Codes 1 to 7 all share one link resource key, and only NO_SUGGESTION (0) has its own. The
     * key alone cannot tell which suggestion applies; use getValue or the constant itself.
     */
    public enum SUGGESTION {
        NO_SUGGESTION       (0, "scor.observationmode.detail.suggestions.noSuggestion"),
        UPDATER             (1, "scor.observationstats.suggestionObservations.link"),
        INSTALLER           (2, "scor.observationstats.suggestionObservations.link"),
        PUBLISHER           (3, "scor.observationstats.suggestionObservations.link"),
        EXCEPTION           (4, "scor.observationstats.suggestionObservations.link"),
        ADD_TO_WHITELIST    (5, "scor.observationstats.suggestionObservations.link"),
        ADD_BY_CHECKSUM     (6, "scor.observationstats.suggestionObservations.link"),
        TRUSTED_DIRECTORIES (7, "scor.observationstats.suggestionObservations.link");

        private int value;
        private String resourceKey;

        private SUGGESTION(int value, String resourceKey) {
            this.value = value;
            this.resourceKey = resourceKey;
        }

        public int getValue() {
            return value;
        }

        public String getResourceKey() {
            return resourceKey;
        }

        /**
         * Filled once all constants exist, so getSuggestions returns null only for a value outside
         * 0 to 7.
         */
        private static final Map<Integer, SUGGESTION> suggestionsMappedByValue = new HashMap<Integer,SUGGESTION>();
        static {
            for(SUGGESTION evt :EnumSet.allOf(SUGGESTION.class)) {
                // Keyed by value, so a duplicated value would leave only the later constant
                // reachable.
                suggestionsMappedByValue.put(evt.getValue(), evt);
            }
        }

        public static SUGGESTION getSuggestions(int value) {
            return suggestionsMappedByValue.get(value);
        }
    }

    /**
     * Read-only list of five upper-case type names. Reads and contains work, while add or remove
     * throw UnsupportedOperationException. A contains check is case-sensitive, unlike
     * getDisplayStringFromObservationType, so a lower-case type is not found.
     */
    public static final List<String> OBSERVATION_TYPE_FOR_PARENT_PROCESS = Collections.unmodifiableList(
                                                                                Arrays.asList("FILE_CREATED",
                                                                                              "FILE_MODIFIED",
                                                                                              "FILE_DELETED",
                                                                                              "EXECUTION_DENIED",
                                                                                              "WRITE_DENIED"));

    public static final String RESOURCE_KEY_PROCESS_OBSTAT_AUDIT_EXCLUDE_ACTION = "scor.obStat.processObservationsStatistics.audit.exclude.action";
    public static final String RESOURCE_KEY_PROCESS_OBSTAT_AUDIT_APPROVE_ACTION = "scor.obStat.processObservationsStatistics.audit.approve.action";
}
