/*
 * Holds the fixed catalogue of event-procedure parameters and maps each one to a property name and
 * a value type. The ordered list of parameter names comes from initProcParams, and the keyed
 * lookup from initProcParamToPropertiesMap. Both are built once, when the class initializes, and
 * wrapped as read-only views. The public getters hand out those same shared instances. Callers can
 * walk the list for a stable parameter order and then look each name up in the map to get its type
 * and property name. The public name constants give the same keys as literals.
 */
package com.zenrivio.scor.epoevent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This Constants class includes ePO event properties, the ePO stored procedure
 * parameters and their mapping to those properties, and getter functions.
 */
public class EPOEventConstants {

    /**
     * Value types a parameter can carry. Each constant's code equals its declaration position,
     * from INT=0 to BIG_INT=5, so reordering or inserting constants changes the codes unless the
     * numbers are edited to match.
     */
    public enum PARAM_TYPE {
        INT(0),
        STRING(1),
        DATETIME(2),
        BINARY(3),
        BIT(4),
        BIG_INT(5);

        /**
         * Set only by the constructor and never reassigned in this class, so a constant's code is
         * fixed for the life of the program.
         */
        private int code;

        PARAM_TYPE(int Id) {
            code = Id;
        }

        /**
         * Returns the explicit numeric code rather than ordinal(); here the two agree, for example
         * BIT gives 4.
         */
        public int getCodeId() {
            return code;
        }
    }

    // epo event properties
    private static final String EPO_EVENT_PROP_THREAT_ACTION_TAKEN = "threatActionTaken";
    /**
     * These lowerCamel names are used only as the propertyName values in the parameter map, so
     * changing one changes what the map reports for its parameter.
     */
    private static final String EPO_EVENT_PROP_THREAT_SEVERITY = "threatSeverity";
    private static final String EPO_EVENT_PROP_THREAT_TYPE = "threatType";
    private static final String EPO_EVENT_PROP_THREAT_NAME = "threatName";
    private static final String EPO_EVENT_PROP_THREAT_EVENT_ID = "threatEventID";
    private static final String EPO_EVENT_PROP_THREAT_CATEGORY = "threatCategory";
    private static final String EPO_EVENT_PROP_TARGET_FILE_NAME = "targetFileName";
    private static final String EPO_EVENT_PROP_TARGET_PROCESS_NAME = "targetProcessName";
    private static final String EPO_EVENT_PROP_TARGET_PROTOCOL = "targetProtocol";
    private static final String EPO_EVENT_PROP_TARGET_PORT = "targetPort";
    private static final String EPO_EVENT_PROP_TARGET_USER_NAME = "targetUserName";
    private static final String EPO_EVENT_PROP_TARGET_MAC = "targetMAC";
    private static final String EPO_EVENT_PROP_TARGET_IPV6 = "targetIPV6";
    private static final String EPO_EVENT_PROP_TARGET_IPV4 = "targetIPV4";
    private static final String EPO_EVENT_PROP_TARGET_HOST_NAME = "targetHostName";
    private static final String EPO_EVENT_PROP_THREAT_HANDLED = "threatHandled";
    private static final String EPO_EVENT_PROP_AUTO_ID = "autoID";
    private static final String EPO_EVENT_PROP_AUTO_GUID = "autoGUID";
    private static final String EPO_EVENT_PROP_SOURCE_URL = "sourceURL";
    private static final String EPO_EVENT_PROP_SOURCE_PROCESS_NAME = "sourceProcessName";
    private static final String EPO_EVENT_PROP_SOURCE_USER_NAME = "sourceUserName";
    private static final String EPO_EVENT_PROP_SOURCE_MAC = "sourceMAC";
    private static final String EPO_EVENT_PROP_SOURCE_IPV6 = "sourceIPV6";
    private static final String EPO_EVENT_PROP_SOURCE_IPV4 = "sourceIPV4";
    private static final String EPO_EVENT_PROP_SOURCE_HOST_NAME = "sourceHostName";
    private static final String EPO_EVENT_PROP_ANALYZER_DETECTION_METHOD = "analyzerDetectionMethod";
    private static final String EPO_EVENT_PROP_ANALYZER_ENGINE_VERSION = "analyzerEngineVersion";
    private static final String EPO_EVENT_PROP_ANALYZER_DAT_VERSION = "analyzerDATVersion";
    private static final String EPO_EVENT_PROP_ANALYZER_MAC = "analyzerMAC";
    private static final String EPO_EVENT_PROP_ANALYZER_IPV6 = "analyzerIPV6";
    private static final String EPO_EVENT_PROP_ANALYZER_IPV4 = "analyzerIPV4";
    private static final String EPO_EVENT_PROP_ANALYZER_HOST_NAME = "analyzerHostName";
    private static final String EPO_EVENT_PROP_ANALYZER_VERSION = "analyzerVersion";
    private static final String EPO_EVENT_PROP_ANALYZER_NAME = "analyzerName";
    private static final String EPO_EVENT_PROP_ANALYZER = "analyzer";
    private static final String EPO_EVENT_PROP_AGENT_GUID = "agentGUID";
    private static final String EPO_EVENT_PROP_DETECTED_UTC = "detectedUTC";
    private static final String EPO_EVENT_PROP_SERVER_ID = "serverID";

    /**
     * These public names are character-for-character the same strings used as list entries and map
     * keys, so AUTO_ID equals "AutoID" and can be passed directly to the map's get.
     */
    public static final String AUTO_GUID = "AutoGUID";
    public static final String AUTO_ID = "AutoID";
    /**
     * TenantID appears in neither the parameter list nor the map, so a map lookup with it returns
     * null, as HashMap.get does for any absent key.
     */
    public static final String TENANT_ID = "TenantID";
    public static final String THREAT_HANDLED = "ThreatHandled";
    public static final String THREAT_ACTION_TAKEN = "ThreatActionTaken";
    public static final String THREAT_SEVERITY = "ThreatSeverity";
    public static final String THREAT_TYPE = "ThreatType";
    public static final String THREAT_NAME = "ThreatName";
    public static final String THREAT_EVENT_ID = "ThreatEventID";
    public static final String THREAT_CATEGORY = "ThreatCategory";
    public static final String TARGET_FILE_NAME = "TargetFileName";
    public static final String TARGET_PROCESS_NAME = "TargetProcessName";
    public static final String TARGET_PROTOCOL = "TargetProtocol";
    public static final String TARGET_PORT = "TargetPort";
    public static final String TARGET_USER_NAME = "TargetUserName";
    public static final String TARGET_MAC = "TargetMAC";
    public static final String TARGET_IPV6 = "TargetIPV6";
    public static final String TARGET_IPV4 = "TargetIPV4";
    public static final String TARGET_HOST_NAME = "TargetHostName";
    public static final String SOURCE_URL = "SourceURL";
    public static final String SOURCE_PROCESS_NAME = "SourceProcessName";
    public static final String SOURCE_USER_NAME = "SourceUserName";
    public static final String SOURCE_MAC = "SourceMAC";
    public static final String SOURCE_IPV6 = "SourceIPV6";
    public static final String SOURCE_IPV4 = "SourceIPV4";
    public static final String SOURCE_HOST_NAME = "SourceHostName";
    public static final String ANALYZER_DETECTION_METHOD = "AnalyzerDetectionMethod";
    public static final String ANALYZER_ENGINE_VERSION = "AnalyzerEngineVersion";
    public static final String ANALYZER_DAT_VERSION = "AnalyzerDATVersion";
    public static final String ANALYZER_MAC = "AnalyzerMAC";
    public static final String ANALYZER_IPV6 = "AnalyzerIPV6";
    public static final String ANALYZER_IPV4 = "AnalyzerIPV4";
    public static final String ANALYZER_HOST_NAME = "AnalyzerHostName";
    public static final String ANALYZER_VERSION = "AnalyzerVersion";
    public static final String ANALYZER_NAME = "AnalyzerName";
    public static final String ANALYZER = "Analyzer";
    public static final String AGENT_GUID = "AgentGUID";
    public static final String DETECTED_UTC = "DetectedUTC";
    public static final String SERVER_ID = "ServerID";


    //ePO stored procedure parameters form all their events' properties
    private static final List<String> EPO_EVENT_PROC_PARAMS = initProcParams();
    /**
     * The list field is declared before this one, so it is built first. Both initializers read
     * only compile-time String constants, so the declaration order does not affect their contents.
     */
    private static final Map<String, EPOEventProcParamsProperties> EPO_EVENT_PROC_PARAM_TO_PROPERTIES_MAP = initProcParamToPropertiesMap();

    /**
     * Builds the ordered parameter sequence of 38 names, grouped as server and time, analyzer,
     * source, target, threat and auto fields. This order is the one callers see when they iterate.
     */
    private static List<String> initProcParams() {
        // The literals are copied into an ArrayList so that no other reference to the backing list
        // exists once it is wrapped below.
        List<String> procParams = new ArrayList<String>(
                Arrays.asList("ServerID",
                        "DetectedUTC",
                        "AgentGUID",
                        "Analyzer",
                        "AnalyzerName",
                        "AnalyzerVersion",
                        "AnalyzerHostName",
                        "AnalyzerIPV4",
                        "AnalyzerIPV6",
                        "AnalyzerMAC",
                        "AnalyzerDATVersion",
                        "AnalyzerEngineVersion",
                        "AnalyzerDetectionMethod",
                        "SourceHostName",
                        "SourceIPV4",
                        "SourceIPV6",
                        "SourceMAC",
                        "SourceUserName",
                        "SourceProcessName",
                        "SourceURL",
                        "TargetHostName",
                        "TargetIPV4",
                        "TargetIPV6",
                        "TargetMAC",
                        "TargetUserName",
                        "TargetPort",
                        "TargetProtocol",
                        "TargetProcessName",
                        "TargetFileName",
                        "ThreatCategory",
                        "ThreatEventID",
                        "ThreatName",
                        "ThreatType",
                        "ThreatSeverity",
                        "ThreatActionTaken",
                        "ThreatHandled",
                        "AutoID",
                        "AutoGUID"));
        // Read-only view: add, remove or set on the returned list throws
        // UnsupportedOperationException, so every caller shares one unchanging order.
        return Collections.unmodifiableList(procParams);
    }

    /**
     * Package-private and builds a fresh map on every call; the static field keeps the one
     * instance created at class initialization. Its 38 keys match the list entries one for one, so
     * any name taken from the list finds an entry here.
     */
    static Map<String, EPOEventProcParamsProperties> initProcParamToPropertiesMap() {
        // A HashMap keeps no key order, which is why iteration order has to come from the separate
        // list and not from this map.
        Map<String, EPOEventProcParamsProperties> procParams = new HashMap<String, EPOEventProcParamsProperties>();
        procParams.put("ServerID", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_SERVER_ID));
        procParams.put("DetectedUTC", new EPOEventProcParamsProperties(PARAM_TYPE.DATETIME, EPO_EVENT_PROP_DETECTED_UTC));
        procParams.put("AgentGUID", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_AGENT_GUID));
        procParams.put("Analyzer", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_ANALYZER));
        procParams.put("AnalyzerName", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_ANALYZER_NAME));
        procParams.put("AnalyzerVersion", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_ANALYZER_VERSION));
        procParams.put("AnalyzerHostName", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_ANALYZER_HOST_NAME));
        // IPv4 addresses are typed INT and IPv6 addresses BINARY, a pattern repeated for the
        // source and target addresses below. A caller has to supply values in those forms.
        procParams.put("AnalyzerIPV4", new EPOEventProcParamsProperties(PARAM_TYPE.INT, EPO_EVENT_PROP_ANALYZER_IPV4));
        procParams.put("AnalyzerIPV6", new EPOEventProcParamsProperties(PARAM_TYPE.BINARY, EPO_EVENT_PROP_ANALYZER_IPV6));
        procParams.put("AnalyzerMAC", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_ANALYZER_MAC));
        procParams.put("AnalyzerDATVersion", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_ANALYZER_DAT_VERSION));
        procParams.put("AnalyzerEngineVersion", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_ANALYZER_ENGINE_VERSION));
        procParams.put("AnalyzerDetectionMethod", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_ANALYZER_DETECTION_METHOD));
        procParams.put("SourceHostName", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_SOURCE_HOST_NAME));
        procParams.put("SourceIPV4", new EPOEventProcParamsProperties(PARAM_TYPE.INT, EPO_EVENT_PROP_SOURCE_IPV4));
        procParams.put("SourceIPV6", new EPOEventProcParamsProperties(PARAM_TYPE.BINARY, EPO_EVENT_PROP_SOURCE_IPV6));
        procParams.put("SourceMAC", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_SOURCE_MAC));
        procParams.put("SourceUserName", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_SOURCE_USER_NAME));
        procParams.put("SourceProcessName", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_SOURCE_PROCESS_NAME));
        procParams.put("SourceURL", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_SOURCE_URL));
        procParams.put("TargetHostName", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_TARGET_HOST_NAME));
        procParams.put("TargetIPV4", new EPOEventProcParamsProperties(PARAM_TYPE.INT, EPO_EVENT_PROP_TARGET_IPV4));
        procParams.put("TargetIPV6", new EPOEventProcParamsProperties(PARAM_TYPE.BINARY, EPO_EVENT_PROP_TARGET_IPV6));
        procParams.put("TargetMAC", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_TARGET_MAC));
        procParams.put("TargetUserName", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_TARGET_USER_NAME));
        // Example: a lookup of "TargetPort" yields type INT, code 0, with property name
        // "targetPort".
        procParams.put("TargetPort", new EPOEventProcParamsProperties(PARAM_TYPE.INT, EPO_EVENT_PROP_TARGET_PORT));
        procParams.put("TargetProtocol", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_TARGET_PROTOCOL));
        procParams.put("TargetProcessName", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_TARGET_PROCESS_NAME));
        procParams.put("TargetFileName", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_TARGET_FILE_NAME));
        procParams.put("ThreatCategory", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_THREAT_CATEGORY));
        procParams.put("ThreatEventID", new EPOEventProcParamsProperties(PARAM_TYPE.INT, EPO_EVENT_PROP_THREAT_EVENT_ID));
        procParams.put("ThreatName", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_THREAT_NAME));
        procParams.put("ThreatType", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_THREAT_TYPE));
        // Severity is typed INT, unlike the other threat descriptors around it, which are STRING
        // (ThreatEventID is also INT).
        procParams.put("ThreatSeverity", new EPOEventProcParamsProperties(PARAM_TYPE.INT, EPO_EVENT_PROP_THREAT_SEVERITY));
        procParams.put("ThreatActionTaken", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_THREAT_ACTION_TAKEN));
        // ThreatHandled is the only BIT parameter, and AutoID on the next line is the only BIG_INT
        // parameter.
        procParams.put("ThreatHandled", new EPOEventProcParamsProperties(PARAM_TYPE.BIT, EPO_EVENT_PROP_THREAT_HANDLED));
        procParams.put("AutoID", new EPOEventProcParamsProperties(PARAM_TYPE.BIG_INT, EPO_EVENT_PROP_AUTO_ID));
        procParams.put("AutoGUID", new EPOEventProcParamsProperties(PARAM_TYPE.STRING, EPO_EVENT_PROP_AUTO_GUID));
        // Read-only view over the HashMap: put or remove through it throws
        // UnsupportedOperationException, so the shared mapping cannot be altered by callers.
        return Collections.unmodifiableMap(procParams);
    }

    /**
     * Immutable pairing of a parameter's value type with the property name it is read from. Both
     * fields are final and have no setters.
     */
    public static class EPOEventProcParamsProperties {
        private final PARAM_TYPE paramType;
        private final String propertyName;

        /**
         * No null checks are made, so whatever is passed is stored as given; every instance built
         * in this class receives a non-null type and name.
         */
        public EPOEventProcParamsProperties(PARAM_TYPE paramType, String propertyName) {
            this.paramType = paramType;
            this.propertyName = propertyName;
        }

        public PARAM_TYPE getParamType() {
            return paramType;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Returns the same shared read-only map on each call. Keys are case-sensitive, so "serverid"
     * finds nothing while "ServerID" or SERVER_ID does.
     */
    public static Map<String, EPOEventProcParamsProperties> getEPOEventProcParamToPropertiesMap() {
        return EPO_EVENT_PROC_PARAM_TO_PROPERTIES_MAP;
    }

    /**
     * Returns the same shared read-only list on each call. Pair it with the map getter to get each
     * parameter's type and property name in a stable order.
     */
    public static List<String> getEPOEventProcParams() {
        return EPO_EVENT_PROC_PARAMS;
    }

}
