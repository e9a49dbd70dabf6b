/*
 * Shared constants: resource bundle keys for time filters and for boolean and enabled/disabled
 * labels, plus fixed strings, numbers and two enums. BOOLEAN_VALUES converts boolean, string and
 * int inputs to one of its two constants. The static block maps each of those constants to its
 * label keys in read-only maps.
 */
package com.zenrivio.scor.common;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CommonConstants {

    public static final String ENDPOINT_LANGUAGE_STRING = "Language";
    public static final String ENDPOINT_LANGUAGE_VALUE_NEUTRAL = "0000";
    public static final String ENDPOINT_LANGUAGE_VALUE_ENGLISH = "0409";

    /**
     * Resource bundle keys for the time range filters; the all-times key is defined further below.
     */
    public static final String SCOR_TIME_LAST_ONE_HOUR_FILTER = "scor.common.filter.lastonehour";
    public static final String SCOR_TIME_LAST_ONE_DAY_FILTER = "scor.common.filter.lastoneday";
    public static final String SCOR_TIME_LAST_SEVEN_DAYS_FILTER = "scor.common.filter.last7Days";
    public static final String SCOR_TIME_LAST_THIRTY_DAYS_FILTER = "scor.common.filter.last1Month";

    public static final String SCOR_COMMON_RESOURCE_BUNDLE_KEY_TRUE_VALUE = "scor.common.boolean.true";
    public static final String SCOR_COMMON_RESOURCE_BUNDLE_KEY_FALSE_VALUE = "scor.common.boolean.false";

    public static final String SCOR_COMMON_RESOURCE_BUNDLE_KEY_ENABLED_VALUE = "scor.comparator.policy.featureEnabled";
    public static final String SCOR_COMMON_RESOURCE_BUNDLE_KEY_DISABLED_VALUE = "scor.comparator.policy.featureDisabled";

    public static final String SCOR_TIME_ALL_TIMES = "scor.common.filter.allTimes";

    /**
     * Resolved once when the class loads; it is the same charset as StandardCharsets.UTF_8.
     */
    public static final Charset charsetUtf8 = Charset.forName("UTF-8");

    public static final String SCOR_TIME_FILTER_ATTR = "scorTimeFilterAttr";

    public static final String SPACE = " ";

    /**
     * Holds both values in one comma-separated string rather than in a collection.
     */
    public static final String ROOT_NODE_TYPES = "4,7";
    public final static String AEF_INVALID_XML = "<conditions></conditions>";

    /**
     * TimeZone objects are mutable, so changing this shared instance would affect every user of
     * the constant.
     */
    public static final TimeZone TIMEZONE_UTC = TimeZone.getTimeZone("UTC");
    public static final String TEMP_TABLE_USER_FILTERED_AGENT_GUIDS = "[#SCOR_AGENTGUID_TEMP_TABLE_]";

    /**
     * Each constant carries a boolean, a string and an int form; the getValue overloads map any
     * input that is not the TRUE form to FALSE.
     */
    public static enum BOOLEAN_VALUES {
        TRUE(true, "true", 1),
        FALSE(false, "false", 0);

        private boolean booleanValue;
        private String stringValue;
        private int intValue;

        BOOLEAN_VALUES(boolean booleanValue, String stringValue, int intValue) {
            this.booleanValue = booleanValue;
            this.stringValue = stringValue;
            this.intValue = intValue;
        }

        public boolean getBooleanValue() {
            return booleanValue;
        }

        public String getStringValue() {
            return stringValue;
        }

        public int getIntvalue() {
            return intValue;
        }

        public static BOOLEAN_VALUES getValue(boolean nodeValue) {
            if (TRUE.booleanValue == nodeValue)
                return TRUE;
            else
                return FALSE;
        }

        /**
         * Null gives FALSE; otherwise the input is trimmed and compared case-insensitively, so "
         * TRUE " gives TRUE, while "yes" or "1" gives FALSE.
         */
        public static BOOLEAN_VALUES getValue(String nodeValue) {
            if (nodeValue == null)
                return FALSE;
            String trimNodeValue = nodeValue.trim();

            if (TRUE.stringValue.equalsIgnoreCase(trimNodeValue))
                return TRUE;
            else
                return FALSE;
        }

        /**
         * Only 1 maps to TRUE; 0, -1 and 2 all give FALSE.
         */
        public static BOOLEAN_VALUES getValue(int nodeValue) {
            if (TRUE.intValue == nodeValue)
                return TRUE;
            else
                return FALSE;
        }
    }

    /**
     * Both maps are filled in the static block and wrapped as unmodifiable, so put or remove on
     * them throws UnsupportedOperationException.
     */
    public static final Map<BOOLEAN_VALUES, String> BOOLEAN_ENUM_TO_RESOURCE_KEY_MAP;

    public static final Map<BOOLEAN_VALUES, String> BOOLEAN_ENUM_TO_ENABLED_DISABLED_KEY_MAP;

    static {
        Map<BOOLEAN_VALUES, String> TEMP_BOOLEAN_ENUM_TO_RESOURCE_KEY_MAP = new HashMap<BOOLEAN_VALUES, String>();
        TEMP_BOOLEAN_ENUM_TO_RESOURCE_KEY_MAP.put(BOOLEAN_VALUES.TRUE, SCOR_COMMON_RESOURCE_BUNDLE_KEY_TRUE_VALUE);
        TEMP_BOOLEAN_ENUM_TO_RESOURCE_KEY_MAP.put(BOOLEAN_VALUES.FALSE, SCOR_COMMON_RESOURCE_BUNDLE_KEY_FALSE_VALUE);

        BOOLEAN_ENUM_TO_RESOURCE_KEY_MAP = Collections.unmodifiableMap(TEMP_BOOLEAN_ENUM_TO_RESOURCE_KEY_MAP);

        Map<BOOLEAN_VALUES, String> TEMP_BOOLEAN_ENUM_TO_ENABLED_DISABLED_KEY_MAP = new HashMap<BOOLEAN_VALUES, String>();
        TEMP_BOOLEAN_ENUM_TO_ENABLED_DISABLED_KEY_MAP.put(BOOLEAN_VALUES.TRUE,
                SCOR_COMMON_RESOURCE_BUNDLE_KEY_ENABLED_VALUE);
        TEMP_BOOLEAN_ENUM_TO_ENABLED_DISABLED_KEY_MAP.put(BOOLEAN_VALUES.FALSE,
                SCOR_COMMON_RESOURCE_BUNDLE_KEY_DISABLED_VALUE);

        BOOLEAN_ENUM_TO_ENABLED_DISABLED_KEY_MAP = Collections
                .unmodifiableMap(TEMP_BOOLEAN_ENUM_TO_ENABLED_DISABLED_KEY_MAP);
    }

    /**
     * Each constant's value equals its name.
     */
    public enum POLICY_GROUP_OS {
        WIN("WIN"),
        UNIX("UNIX");

        private final String value;

        private POLICY_GROUP_OS(String val) {
            value = val;
        }

        public String getValue() {
            return value;
        }
    }

    public static final String PROPERTY_JAVA_TEMP_DIR = "java.io.tmpdir";
    public static final String TEMP_FOLDER_MAC = "mac";

    public static final int IN_CLAUSE_MARKER_LIMIT = 1900;
    public static final String WINDOWS_PATH_SEPARATOR = "\\";
    /**
     * 24 × 60 × 60 = 86400 seconds, given here in both long and int forms.
     */
    public static final long SECONDS_IN_A_DAY = 86400;
    public static final int SECONDS_IN_A_DAY_INT = 86400;
    public static final String RES_KEY_NOT_AVAILABLE = "scor.common.key.notAvailable";
}
