/*
 * Turns raw status values reported for endpoints into resource-bundle keys, so that report code
 * can show localized text. Each status family is an enum whose code holds the raw value. Some of
 * these enums also carry their own resource key and offer a case-insensitive lookup that throws
 * ScorException on an unknown value. Others are paired with a read-only map from code to key,
 * built once in the static initializer at the end of the class. Callers either read a raw string
 * from one of the maps, which gives null when the string is absent, or resolve it to an enum and
 * call getResourceKey. Several families share the same key strings, so different statuses can
 * render identical text.
 */
package com.zenrivio.scor.report;

import com.zenrivio.scor.exception.ScorException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static. Every map field is final and assigned exactly once in the trailing
 * static block, so a map is fully built before any other class can read it.
 */
public class ReportConstants {

    /**
     * Keys for the two enabled variants. Both the client map and the AC client map send their
     * Enabled-Full and Enabled-Limited codes here, while their other codes fall back to the
     * generic solidifier keys below.
     */
    public static final String RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_CLIENT_STATUS_ENABLED_FULL = "prodprops.Enabled.full";
    public static final String RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_CLIENT_STATUS_ENABLED_LIMITED = "prodprops.Enabled.limited";
    /**
     * Generic enabled, disabled, update and observe keys. They are shared by the client, AC
     * client, CC client, solidifier and on-reboot maps, and the first two also by
     * ATD_SUBMISSION_STATUS, so editing one string changes the text in all of those places at
     * once.
     */
    public static final String RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_ENABLED = "prodprops.Enabled";
    public static final String RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_DISABLED = "prodprops.Disabled";
    public static final String RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_UPDATE = "prodprops.Update";
    public static final String RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_OBSERVE = "prodprops.Observe";
    /**
     * Read by CLI_STATUS_MAP for the Recovered and Lockdown codes.
     */
    public static final String RESOURCE_KEY_SCOR_PROP_CLI_STATUS_RECOVERED = "prodprops.Recovered";
    public static final String RESOURCE_KEY_SCOR_PROP_CLI_STATUS_LOCKDOWN = "prodprops.Lockdown";
    /**
     * Keys for SO_STATUS_MAP. The initial-scan keys further down use a separate
     * prodprops.initialScanStatus prefix for the same three codes, so the same raw value renders
     * through different bundle entries depending on which map is consulted.
     */
    public static final String RESOURCE_KEY_SCOR_PROP_SO_STATUS_SOLIDIFIED = "prodprops.Solidified";
    public static final String RESOURCE_KEY_SCOR_PROP_SO_STATUS_UNSOLIDIFIED = "prodprops.Unsolidified";
    public static final String RESOURCE_KEY_SCOR_PROP_SO_STATUS_SOLIDIFYING = "prodprops.Solidifying";
    /**
     * Activation keys sit under the scor.task.status prefix rather than prodprops.
     * ACTIVATION_STATUS_MAP pairs them with the codes Full and Limited.
     */
    public static final String RESOURCE_KEY_SCOR_PROP_FULL_ACTIVATION = "scor.task.status.enable.fullActivation";
    public static final String RESOURCE_KEY_SCOR_PROP_LIMITED_ACTIVATION = "scor.task.status.enable.limitedActivation";
    /**
     * Paired by INITIAL_SCAN_STATUS_MAP with the codes Solidified, Unsolidified and Solidifying.
     * These are the same codes SO_STATUS uses, but the entries are distinct.
     */
    public static final String RESOURCE_KEY_SCOR_INTIAL_SCAN_STATUS_SOLIDIFIED = "prodprops.initialScanStatus.solidified";
    public static final String RESOURCE_KEY_SCOR_INTIAL_SCAN_STATUS_UNSOLIDIFIED = "prodprops.initialScanStatus.unsolidified";
    public static final String RESOURCE_KEY_SCOR_INTIAL_SCAN_STATUS_SOLIDIFYING = "prodprops.initialScanStatus.solidifying";
    /**
     * Short yes and no keys. They are separate from the prodprops.Yes and prodprops.No keys that
     * REBOOT_REQUIRED_FOR_UNINSTALL resolves to.
     */
    public static final String RESOURCE_KEY_SCOR_YES = "scor.y";
    public static final String RESOURCE_KEY_SCOR_NO = "scor.n";
    /**
     * Plain enabled and disabled keys for MEMORY_PROTECTION_MAP. The two on-reboot constants below
     * hold the same strings as the private features constants, and the map itself uses those
     * private ones, so either name yields the same bundle entry.
     */
    public static final String RESOURCE_KEY_SCOR_PROP_MEMORY_PROTECTION_ENABLED = "prodprops.memoryProtection.Enabled";
    public static final String RESOURCE_KEY_SCOR_PROP_MEMORY_PROTECTION_DISABLED = "prodprops.memoryProtection.Disabled";
    public static final String RESOURCE_KEY_SCOR_PROP_MEMORY_PROTECTION_ENABLED_DISABLED_ON_REBOOT = "prodprops.Enabled_DisabledOnReboot";
    public static final String RESOURCE_KEY_SCOR_PROP_MEMORY_PROTECTION_DISABLED_ENABLED_ON_REBOOT = "prodprops.Disabled_EnabledOnReboot";
    /**
     * One key per service state, each formed as prodprops. followed by the matching
     * SOLIDCORE_SERVICE_STATUS code. For example, SERVICE_RUNNING pairs with
     * prodprops.SERVICE_RUNNING.
     */
    public static final String RESOURCE_KEY_SERVICE_CONTINUE_PENDING = "prodprops.SERVICE_CONTINUE_PENDING";
    public static final String RESOURCE_KEY_SERVICE_PAUSE_PENDING = "prodprops.SERVICE_PAUSE_PENDING";
    public static final String RESOURCE_KEY_SERVICE_PAUSED = "prodprops.SERVICE_PAUSED";
    public static final String RESOURCE_KEY_SERVICE_RUNNING = "prodprops.SERVICE_RUNNING";
    public static final String RESOURCE_KEY_SERVICE_START_PENDING = "prodprops.SERVICE_START_PENDING";
    public static final String RESOURCE_KEY_SERVICE_STOP_PENDING = "prodprops.SERVICE_STOP_PENDING";
    public static final String RESOURCE_KEY_SERVICE_STOPPED = "prodprops.SERVICE_STOPPED";
    public static final String RESOURCE_KEY_INDETERMINABLE = "prodprops.INDETERMINABLE";
    /**
     * License-type keys. No map or enum in this class refers to them, so callers use them directly
     * by name.
     */
    public static final String RESOURCE_KEY_SCOR_LICENSE_CHANGE_CONTROL = "prodprops.license_change_control";
    public static final String RESOURCE_KEY_SCOR_LICENSE_RUNTIME_CONTROL = "prodprops.license_runtime_control";
    public static final String RESOURCE_KEY_SCOR_LICENSE_MACLITE = "prodprops.license_mac_lite";
    /**
     * Policy monitoring keys. The advanced, include and exclude keys begin with policy. rather
     * than scor.policy., so they resolve under a different key prefix from the file, extension,
     * program, registry and user keys.
     */
    public static final String RESOURCE_KEY_SCOR_POLICY_MON_FILE = "scor.policy.mon.file";
    public static final String RESOURCE_KEY_SCOR_POLICY_MON_EXTENSION = "scor.policy.mon.extension";
    public static final String RESOURCE_KEY_SCOR_POLICY_MON_PROGRAM = "scor.policy.mon.program";
    public static final String RESOURCE_KEY_SCOR_POLICY_MON_REGISTRY = "scor.policy.mon.registry";
    public static final String RESOURCE_KEY_SCOR_POLICY_MON_USER = "scor.policy.mon.user";
    public static final String RESOURCE_KEY_SCOR_POLICY_MON_ADVANCED = "policy.mon.advanced";
    /**
     * Change-control policy keys. The registry variant extends the wp key with a .reg suffix.
     */
    public static final String RESOURCE_KEY_SCOR_POLICY_CC_RP = "scor.policy.cc.rp";
    public static final String RESOURCE_KEY_SCOR_POLICY_CC_WP = "scor.policy.cc.wp";
    public static final String RESOURCE_KEY_SCOR_POLICY_CC_WP_REG = "scor.policy.cc.wp.reg";
    public static final String RESOURCE_KEY_SCOR_POLICY_MON_INCLUDE = "policy.mon.include";
    public static final String RESOURCE_KEY_SCOR_POLICY_MON_EXCLUDE = "policy.mon.exclude";


    /**
     * Private keys for the combined feature states, read only by the features map and the memory
     * protection map in the static block. The first two hold the same strings as the public
     * memory-protection on-reboot constants.
     */
    private static final String RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_DISABLED_ENABLEDONREBOOT = "prodprops.Disabled_EnabledOnReboot";
    private static final String RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_ENABLED_DISABLEDONREBOOT = "prodprops.Enabled_DisabledOnReboot";
    private static final String RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_DISABLED_CONFIGBLOCKED = "prodprops.Disabled_ConfigBlocked";
    private static final String RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_ENABLED_CONFIGBLOCKED = "prodprops.Enabled_ConfigBlocked";
    private static final String RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_DISABLED_ENABLEDONREBOOT_CONFIGBLOCKED = "prodprops.Disabled_EnabledOnReboot_ConfigBlocked";
    private static final String RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_ENABLED_DISABLEDONREBOOT_CONFIGBLOCKED = "prodprops.Enabled_DisabledOnReboot_ConfigBlocked";

    /**
     * Keys returned by BUILD_VALIDATION_STATUS.getResourceKey for the Passed and Failed codes.
     */
    public static final String RESOURCE_KEY_SCOR_PROP_BUILD_VALIDATION_STATUS_PASSED = "prodprops.Passed";
    public static final String RESOURCE_KEY_SCOR_PROP_BUILD_VALIDATION_STATUS_FAILED = "prodprops.Failed";

    /**
     * Keys returned by BUILD_STATUS.getResourceKey. Each key reuses the code's capitalization
     * after the prodprops. prefix.
     */
    public static final String RESOURCE_KEY_SCOR_PROP_BUILD_STATUS_COMPILED = "prodprops.Compiled";
    public static final String RESOURCE_KEY_SCOR_PROP_BUILD_STATUS_UNSUPPORTED = "prodprops.Unsupported";
    public static final String RESOURCE_KEY_SCOR_PROP_BUILD_STATUS_PRECOMPILED = "prodprops.PreCompiled";

    /**
     * Keys returned by REBOOT_REQUIRED_FOR_UNINSTALL. Their codes are Yes and No.
     */
    public static final String RESOURCE_KEY_SCOR_PROP_REBOOT_REQD_FOR_UNINSTALL_YES = "prodprops.Yes";
    public static final String RESOURCE_KEY_SCOR_PROP_REBOOT_REQD_FOR_UNINSTALL_NO = "prodprops.No";

    /**
     * Keys returned by UPGRADE_STATUS for the Reboot_Pending and Success codes.
     */
    public static final String RESOURCE_KEY_SCOR_PROP_UPGRADE_STATUS_REBOOT_PENDING = "prodprops.Reboot_Pending";
    public static final String RESOURCE_KEY_SCOR_PROP_UPGRADE_STATUS_SUCCESS = "prodprops.Success";

    /**
     * Keys returned by DEP. The not-supported constant holds prodprops.Error and is paired with
     * the ERROR constant, whose code is Error.
     */
    public static final String RESOURCE_KEY_SCOR_PROP_DEP_DEFAULT_ENABLED = "prodprops.Default_Enabled";
    public static final String RESOURCE_KEY_SCOR_PROP_DEP_DEFAULT_DISABLED = "prodprops.Default_Disabled";
    public static final String RESOURCE_KEY_SCOR_PROP_DEP_ENABLED = "prodprops.Dep.Enabled";
    public static final String RESOURCE_KEY_SCOR_PROP_DEP_DISABLED = "prodprops.Dep.Disabled";
    public static final String RESOURCE_KEY_SCOR_PROP_DEP_NOT_SUPPORTED = "prodprops.Error";

    /**
     * The ASLR enabled and disabled keys hold the same strings as the generic solidifier and
     * SCOR_STATUS keys, so all of them render the same text. Only the partially enabled key is
     * unique to ASLR.
     */
    public static final String RESOURCE_KEY_SCOR_PROP_ASLR_ENABLED = "prodprops.Enabled";
    public static final String RESOURCE_KEY_SCOR_PROP_ASLR_DISABLED = "prodprops.Disabled";
    public static final String RESOURCE_KEY_SCOR_PROP_ASLR_ENABLED_PARTIAL = "prodprops.Partially_Enabled";

    /**
     * Throttle keys used by SOLIDIFIER_THROTTLE_STATUS_MAP. The not-yet-hit constant holds the
     * same string as the now key. The map itself pairs the code 0 with the now constant, so a raw
     * 0 and a raw now render the same text.
     */
    public static final String RESOURCE_KEY_SCOR_PROP_THROTTLE_VAL_NOT_SET = "prodprops.val_not_set";
    public static final String RESOURCE_KEY_SCOR_PROP_THROTTLE_RESET = "prodprops.reset";
    public static final String RESOURCE_KEY_SCOR_PROP_THROTTLE_DEFAULT = "prodprops.default";
    public static final String RESOURCE_KEY_SCOR_PROP_THROTTLE_NOW = "prodprops.now";
    public static final String RESOURCE_KEY_SCOR_PROP_THROTTLE_NOT_YET_HIT = "prodprops.now";
            
    /**
     * Keys for SCOR_STATUS. They are equal in value to the generic solidifier enabled and disabled
     * keys.
     */
    public static final String RESOURCE_KEY_SCOR_STATUS_ENABLED = "prodprops.Enabled";
    public static final String RESOURCE_KEY_SCOR_STATUS_DISABLED = "prodprops.Disabled";

    /**
     * Maps SOLIDIFIER_CLIENT_STATUS codes to keys. Like every map here it is read-only, matches
     * keys with String.equals, which is case-sensitive unlike the enum getType methods, and
     * returns null for an unknown or null code instead of throwing.
     */
    public static final Map<String, String> SOLIDIFIER_CLIENT_STATUS_MAP;

    /**
     * Holds the same five code-to-key pairs as SOLIDIFIER_CLIENT_STATUS_MAP, because both enums
     * declare identical codes and the static block pairs them with the same keys.
     */
    public static final Map<String, String> SOLIDIFIER_AC_CLIENT_STATUS_MAP;

    /**
     * Unlike the two client maps, it has a single Enabled code paired with the generic enabled key
     * and no Full or Limited entries. A raw Enabled-Full therefore returns null here.
     */
    public static final Map<String, String> SOLIDIFIER_CC_CLIENT_STATUS_MAP;

    /**
     * Four codes (Enabled, Disabled, Update, Observe), each paired with its generic solidifier
     * key.
     */
    public static final Map<String, String> SOLIDIFIER_STATUS_MAP;

    /**
     * Holds eight entries. Plain Enabled and Disabled use the generic keys, and each combined
     * on-reboot or config-blocked code uses the private key with the matching name.
     */
    public static final Map<String, String> SOLIDIFIER_FEATURES_STATUS_MAP;
    
    /**
     * Holds five entries but only four distinct keys, because the codes 0 and now both map to the
     * now key.
     */
    public static final Map<String, String> SOLIDIFIER_THROTTLE_STATUS_MAP;

    /**
     * Same four codes and keys as SOLIDIFIER_STATUS_MAP, built from the separate on-reboot enum.
     */
    public static final Map<String, String> SOLIDIFIER_STATUS_ON_REBOOT_MAP;

    /**
     * Two entries, Recovered and Lockdown.
     */
    public static final Map<String, String> CLI_STATUS_MAP;

    /**
     * Three entries keyed by the SO_STATUS codes.
     */
    public static final Map<String, String> SO_STATUS_MAP;

    /**
     * Three entries with the same codes as SO_STATUS_MAP but pointing to the initial-scan keys.
     */
    public static final Map<String, String> INITIAL_SCAN_STATUS_MAP;

    /**
     * Keyed by Full and Limited, without the Enabled- prefix the client status codes carry.
     */
    public static final Map<String, String> ACTIVATION_STATUS_MAP;

    /**
     * Four entries. The two on-reboot codes resolve to the private features keys.
     */
    public static final Map<String, String> MEMORY_PROTECTION_MAP;

    /**
     * The only map keyed by Integer. The keys are EXECUTION_STATUS ordinals, so lookups must pass
     * an int or Integer; a Long key would never match.
     */
    public static final Map<Integer, String> EXECUTION_STATUS_MAP;

    /**
     * Pairs the integer codes 1 and 0 with the generic enabled and disabled keys. getStatusFor
     * turns a stored number into the constant whose key the report shows.
     */
    public enum ATD_SUBMISSION_STATUS {

        ENABLED(1, RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_ENABLED),
        DISABLED(0, RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_DISABLED);

        private final Integer code;
        private final String resourceKey;

        private ATD_SUBMISSION_STATUS(Integer code, String resourceKey) {
            this.code = code;
            this.resourceKey = resourceKey;
        }

        public Integer getCode() {
            return code;
        }

        public String getResourceKey() {
            return resourceKey;
        }

        /**
         * Scans both constants and compares with Integer.equals, so any Integer holding 1 matches
         * ENABLED, whether boxed from a literal or not. A null argument or any value other than 1
         * and 0 matches nothing and ends in ScorException, whose message includes the value. For
         * example, getStatusFor(0) returns DISABLED, whose key is prodprops.Disabled.
         */
        public static ATD_SUBMISSION_STATUS getStatusFor(Integer code) {
            for (ATD_SUBMISSION_STATUS status : ATD_SUBMISSION_STATUS.values()) {
                if (status.getCode() != null && status.getCode().equals(code)) {
                    return status;
                }
            }
            throw new ScorException("Invalid Status: " + code);
        }
    }

    /**
     * Resolves the text values Enabled and Disabled to SCOR_STATUS keys, which are equal to the
     * generic solidifier keys.
     */
    public enum SCOR_STATUS {

        ENABLED("Enabled", RESOURCE_KEY_SCOR_STATUS_ENABLED),
        DISABLED("Disabled", RESOURCE_KEY_SCOR_STATUS_DISABLED);

        private final String code;
        private final String resourceKey;

        private SCOR_STATUS(String code, String resourceKey) {
            this.code = code;
            this.resourceKey = resourceKey;
        }

        public String getCode() {
            return code;
        }

        public String getResourceKey() {
            return resourceKey;
        }

        /**
         * Matching uses equalsIgnoreCase, so ENABLED, enabled and Enabled all return ENABLED. A
         * null code makes equalsIgnoreCase return false for every constant, so it ends in
         * ScorException rather than a NullPointerException.
         */
        public static SCOR_STATUS getStatusFor(String code) {
            for (SCOR_STATUS status : SCOR_STATUS.values()) {
                if (status.getCode().equalsIgnoreCase(code)) {
                    return status;
                }
            }
            throw new ScorException("Invalid Status: " + code);
        }
    }

    /**
     * Raw client status values. There is no lookup method; the codes serve only as the keys of
     * SOLIDIFIER_CLIENT_STATUS_MAP. They use a hyphen (Enabled-Full), while feature codes join
     * their parts with underscores.
     */
    public enum SOLIDIFIER_CLIENT_STATUS {
        SCOR_ENABLED_FULL("Enabled-Full"),
        SCOR_ENABLED_LIMITED("Enabled-Limited"),
        SCOR_DISABLED("Disabled"),
        SCOR_UPDATED("Update"),
        SCOR_OBSERVE("Observe");

        String code;

        SOLIDIFIER_CLIENT_STATUS(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    };

    /**
     * Declares the same five codes as SOLIDIFIER_CLIENT_STATUS and backs
     * SOLIDIFIER_AC_CLIENT_STATUS_MAP.
     */
    public enum SOLIDIFIER_AC_CLIENT_STATUS {
        SCOR_ENABLED_FULL("Enabled-Full"),
        SCOR_ENABLED_LIMITED("Enabled-Limited"),
        SCOR_DISABLED("Disabled"),
        SCOR_UPDATED("Update"),
        SCOR_OBSERVE("Observe");

        String code;

        SOLIDIFIER_AC_CLIENT_STATUS(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    };

    /**
     * Four codes, with a single Enabled in place of the Full and Limited variants. These codes are
     * the keys of SOLIDIFIER_CC_CLIENT_STATUS_MAP.
     */
    public enum SOLIDIFIER_CC_CLIENT_STATUS {
        SCOR_ENABLED("Enabled"),
        SCOR_DISABLED("Disabled"),
        SCOR_UPDATED("Update"),
        SCOR_OBSERVE("Observe");

        String code;

        SOLIDIFIER_CC_CLIENT_STATUS(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    };

    /**
     * Codes that key SOLIDIFIER_STATUS_MAP.
     */
    public enum SOLIDIFIER_STATUS {
        SCOR_ENABLED("Enabled"),
        SCOR_DISABLED("Disabled"),
        SCOR_UPDATED("Update"),
        SCOR_OBSERVE("Observe");

        String code;

        SOLIDIFIER_STATUS(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    };

    /**
     * Eight codes built from Enabled or Disabled, an optional opposite state on reboot, and an
     * optional ConfigBlocked suffix, all joined by underscores. Each code keys one entry of
     * SOLIDIFIER_FEATURES_STATUS_MAP.
     */
    public enum SOLIDIFIER_FEATURES_STATUS {
        SCOR_ENABLED("Enabled"),
        SCOR_DISABLED("Disabled"),
        SCOR_ENABLED_DISABLEDONREBOOT("Enabled_DisabledOnReboot"),
        SCOR_DISABLED_ENABLEDONREBOOT("Disabled_EnabledOnReboot"),
        SCOR_DISABLED_CONFIGBLOCKED("Disabled_ConfigBlocked"),
        SCOR_ENABLED_CONFIGBLOCKED("Enabled_ConfigBlocked"),
        SCOR_DISABLED_ENABLEDONREBOOT_CONFIGBLOCKED("Disabled_EnabledOnReboot_ConfigBlocked"),
        SCOR_ENABLED_DISABLEDONREBOOT_CONFIGBLOCKED("Enabled_DisabledOnReboot_ConfigBlocked");
        String code;

        SOLIDIFIER_FEATURES_STATUS(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    };
 
    /**
     * The codes are strings, including SCOR_NOTYETHIT whose code is the text 0, so a numeric value
     * has to be turned into the string 0 before it can be looked up in the throttle map.
     */
    public enum SOLIDIFIER_THROTTLE_STATUS {
        SCOR_VAL_NOT_SET("val_not_set"),
        SCOR_DEFAULT("default"),
        SCOR_RESET("reset"),
        SCOR_NOTYETHIT("0"),
        SCOR_NOW("now");
        String code;

        SOLIDIFIER_THROTTLE_STATUS(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    };

    /**
     * Same four codes as SOLIDIFIER_STATUS. They key SOLIDIFIER_STATUS_ON_REBOOT_MAP.
     */
    public enum SOLIDIFIER_STATUS_ON_REBOOT {
        SCOR_ENABLED("Enabled"),
        SCOR_DISABLED("Disabled"),
        SCOR_UPDATED("Update"),
        SCOR_OBSERVE("Observe");

        String code;

        SOLIDIFIER_STATUS_ON_REBOOT(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    };

    /**
     * Codes that key SO_STATUS_MAP.
     */
    public enum SO_STATUS {
        SCOR_SOLIDIFIED("Solidified"),
        SCOR_UNSOLIDIFIED("Unsolidified"),
        SCOR_SOLIDIFYING("Solidifying");

        String code;

        SO_STATUS(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    };

    /**
     * Same codes as SO_STATUS, but they key INITIAL_SCAN_STATUS_MAP and so resolve to the
     * initial-scan keys.
     */
    public enum INITIAL_SCAN_STATUS {
        SCOR_SOLIDIFIED("Solidified"),
        SCOR_UNSOLIDIFIED("Unsolidified"),
        SCOR_SOLIDIFYING("Solidifying");

        String code;

        INITIAL_SCAN_STATUS(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    };

    /**
     * Codes that key CLI_STATUS_MAP.
     */
    public enum CLI_STATUS {
        SCOR_RECOVERED("Recovered"),
        SCOR_LOCKDOWN("Lockdown");

        String code;

        CLI_STATUS(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    };

    /**
     * Codes Full and Limited, which key ACTIVATION_STATUS_MAP.
     */
    public enum ACTIVATION_STATUS {
        FULL("Full"),
        LIMITED("Limited");

        String code;

        ACTIVATION_STATUS(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    };

    /**
     * Codes that key MEMORY_PROTECTION_MAP. The two combined values use the same spelling as the
     * matching SOLIDIFIER_FEATURES_STATUS codes.
     */
    public enum MEMORY_PROTECTION {
        ENABLED("Enabled"),
        DISABLED("Disabled"),
        ENABLED_DISABLED_ON_REBOOT("Enabled_DisabledOnReboot"),
        DISABLED_ENABLED_ON_REBOOT("Disabled_EnabledOnReboot");

        String code;

        MEMORY_PROTECTION(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    };

    /**
     * Has no code or key. Its ordinals follow declaration order, NO being 0 and YES being 1, so
     * reordering the constants changes any ordinal a caller relies on.
     */
    public enum DISMISSED {
        NO, YES;
    }

    /**
     * Numeric codes 1 to 3 follow declaration order, with CRITICAL lowest. There is no reverse
     * lookup from a number back to a constant.
     */
    public enum SEVERITY {

        CRITICAL(1), WARNING(2), INFO(3);
        private int code;

        SEVERITY(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    };

    /**
     * Lowercase codes include and exclude. These are separate from the policy.mon.include and
     * policy.mon.exclude resource keys.
     */
    public enum POLICY_FILTER {

        INCLUDE("include"), EXCLUDE("exclude");
        String code;

        POLICY_FILTER(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    };

    /**
     * Its ordinals are the keys of EXECUTION_STATUS_MAP, BAN being 0 and ALLOW being 1. Inserting
     * or reordering constants would shift those keys and change which text a stored number
     * renders.
     */
    public enum EXECUTION_STATUS {
        BAN, ALLOW
    };

    /**
     * Each constant carries both its raw code and its resource key, so no separate map is needed.
     */
    public enum BUILD_VALIDATION_STATUS {
        PASSED("Passed", RESOURCE_KEY_SCOR_PROP_BUILD_VALIDATION_STATUS_PASSED),
        FAILED("Failed", RESOURCE_KEY_SCOR_PROP_BUILD_VALIDATION_STATUS_FAILED);
        String code;
        String resourceKey;

        BUILD_VALIDATION_STATUS(String code, String resourceKey) {
            this.code = code;
            this.resourceKey = resourceKey;
        }

        public String getCode() {
            return code;
        }

        public String getResourceKey() {
            return resourceKey;
        }

        /**
         * Case-insensitive scan over Passed and Failed. For example, getType("passed") returns
         * PASSED with key prodprops.Passed. A null or unmatched value throws ScorException naming
         * the value.
         */
        public static BUILD_VALIDATION_STATUS getType(String code) {
            for (BUILD_VALIDATION_STATUS buildStatus : BUILD_VALIDATION_STATUS.values()) {
                if (buildStatus.getCode().equalsIgnoreCase(code)) {
                    return buildStatus;
                }
            }
            throw new ScorException("Build validation status property not present for value : " + code);
        }
    };

    /**
     * Three build states, each bound to its own key.
     */
    public enum BUILD_STATUS {

        PRECOMPILED("PreCompiled", RESOURCE_KEY_SCOR_PROP_BUILD_STATUS_PRECOMPILED),
        COMPILED("Compiled", RESOURCE_KEY_SCOR_PROP_BUILD_STATUS_COMPILED),
        UNSUPPORTED("Unsupported", RESOURCE_KEY_SCOR_PROP_BUILD_STATUS_UNSUPPORTED);
        String code;
        String resourceKey;

        BUILD_STATUS(String code, String resourceKey) {
            this.code = code;
            this.resourceKey = resourceKey;
        }

        public String getCode() {
            return code;
        }

        public String getResourceKey() {
            return resourceKey;
        }

        /**
         * Matches ignoring case, so getType("precompiled") returns PRECOMPILED, whose key is
         * prodprops.PreCompiled. Any other value, null included, throws ScorException.
         */
        public static BUILD_STATUS getType(String code) {
            for (BUILD_STATUS buildStatus : BUILD_STATUS.values()) {
                if (buildStatus.getCode().equalsIgnoreCase(code)) {
                    return buildStatus;
                }
            }
            throw new ScorException("BUILD STATUS property not present for value : " + code);
        }
    }

    ;
    
 /**
  * Codes Yes and No, bound to the prodprops.Yes and prodprops.No keys.
  */
 public enum REBOOT_REQUIRED_FOR_UNINSTALL {
        YES("Yes", RESOURCE_KEY_SCOR_PROP_REBOOT_REQD_FOR_UNINSTALL_YES),
        NO("No", RESOURCE_KEY_SCOR_PROP_REBOOT_REQD_FOR_UNINSTALL_NO);
        String code;
        String resourceKey;

        REBOOT_REQUIRED_FOR_UNINSTALL(String code, String resourceKey) {
            this.code = code;
            this.resourceKey = resourceKey;
        }

        public String getCode() {
            return code;
        }

        public String getResourceKey() {
            return resourceKey;
        }

        /**
         * Case-insensitive match. For example, getType("YES") returns YES, and an empty string or
         * null throws ScorException.
         */
        public static REBOOT_REQUIRED_FOR_UNINSTALL getType(String code) {
            for (REBOOT_REQUIRED_FOR_UNINSTALL uninstall : REBOOT_REQUIRED_FOR_UNINSTALL.values()) {
                if (uninstall.getCode().equalsIgnoreCase(code)) {
                    return uninstall;
                }
            }
            throw new ScorException("Reboot required for uninstall property not present for value : " + code);
        }
    };
    
  /**
   * Upgrade outcomes. The code Reboot_Pending contains an underscore that callers must supply.
   */
  public enum UPGRADE_STATUS {

        REBOOTPENDING("Reboot_Pending", RESOURCE_KEY_SCOR_PROP_UPGRADE_STATUS_REBOOT_PENDING),
        SUCCESS("Success", RESOURCE_KEY_SCOR_PROP_UPGRADE_STATUS_SUCCESS);
        String code;
        String resourceKey;

        UPGRADE_STATUS(String code, String resourceKey) {
            this.code = code;
            this.resourceKey = resourceKey;
        }

        public String getCode() {
            return code;
        }

        public String getResourceKey() {
            return resourceKey;
        }

        /**
         * Case-insensitive but otherwise exact. reboot_pending returns REBOOTPENDING, while the
         * text Reboot Pending with a space matches nothing and throws ScorException.
         */
        public static UPGRADE_STATUS getType(String code) {
            for (UPGRADE_STATUS upgradeStatus : UPGRADE_STATUS.values()) {
                if (upgradeStatus.getCode().equalsIgnoreCase(code)) {
                    return upgradeStatus;
                }
            }
            throw new ScorException("Upgrade status property not present for value : " + code);
        }
    };
    
   
    /**
     * Five DEP states. Enabled and Disabled use the prodprops.Dep. keys, the default states have
     * their own keys, and Error resolves to prodprops.Error.
     */
    public enum DEP {

        ENABLED("Enabled", RESOURCE_KEY_SCOR_PROP_DEP_ENABLED),
        DISABLED("Disabled", RESOURCE_KEY_SCOR_PROP_DEP_DISABLED),
        DEFAULT_ENABLED("Default_Enabled", RESOURCE_KEY_SCOR_PROP_DEP_DEFAULT_ENABLED),
        DEFAULT_DISABLED("Default_Disabled", RESOURCE_KEY_SCOR_PROP_DEP_DEFAULT_DISABLED),
        ERROR("Error", RESOURCE_KEY_SCOR_PROP_DEP_NOT_SUPPORTED);
        String code;
        String resourceKey;

        DEP(String code, String resourceKey) {
            this.code = code;
            this.resourceKey = resourceKey;
        }

        public String getCode() {
            return code;
        }

        public String getResourceKey() {
            return resourceKey;
        }

        /**
         * Scans the five constants in declaration order, ignoring case. For example,
         * getType("default_enabled") returns DEFAULT_ENABLED, and an unmatched value throws
         * ScorException.
         */
        public static DEP getType(String code) {
            for (DEP depStatus : DEP.values()) {
                if (depStatus.getCode().equalsIgnoreCase(code)) {
                    return depStatus;
                }
            }
            throw new ScorException("Dep status property not present for value : " + code);
        }
    };
    
    /**
     * ENABLED and DISABLED share their key strings with the generic status keys. Only
     * PARTIALLY_ENABLED has its own key, prodprops.Partially_Enabled.
     */
    public enum ASLR {

        ENABLED("Enabled", RESOURCE_KEY_SCOR_PROP_ASLR_ENABLED),
        DISABLED("Disabled", RESOURCE_KEY_SCOR_PROP_ASLR_DISABLED),
        PARTIALLY_ENABLED("Partially_Enabled", RESOURCE_KEY_SCOR_PROP_ASLR_ENABLED_PARTIAL);
        String code;
        String resourceKey;

        ASLR(String code, String resourceKey) {
            this.code = code;
            this.resourceKey = resourceKey;
        }

        public String getCode() {
            return code;
        }

        public String getResourceKey() {
            return resourceKey;
        }

        /**
         * Ignores case, so getType("partially_enabled") returns PARTIALLY_ENABLED. A null or
         * unmatched value throws ScorException.
         */
        public static ASLR getType(String code) {
            for (ASLR aslrStatus : ASLR.values()) {
                if (aslrStatus.getCode().equalsIgnoreCase(code)) {
                    return aslrStatus;
                }
            }
            throw new ScorException("Aslr status property not present for value : " + code);
        }
    }; 
    
    /**
     * Every code equals its constant's name, and every key is prodprops. followed by that code, so
     * the raw value, the enum name and the key suffix all line up.
     */
    public enum SOLIDCORE_SERVICE_STATUS {

        SERVICE_CONTINUE_PENDING("SERVICE_CONTINUE_PENDING", RESOURCE_KEY_SERVICE_CONTINUE_PENDING),
        SERVICE_PAUSE_PENDING("SERVICE_PAUSE_PENDING", RESOURCE_KEY_SERVICE_PAUSE_PENDING),
        SERVICE_PAUSED("SERVICE_PAUSED", RESOURCE_KEY_SERVICE_PAUSED),
        SERVICE_RUNNING("SERVICE_RUNNING", RESOURCE_KEY_SERVICE_RUNNING),
        SERVICE_START_PENDING("SERVICE_START_PENDING", RESOURCE_KEY_SERVICE_START_PENDING),
        SERVICE_STOP_PENDING("SERVICE_STOP_PENDING", RESOURCE_KEY_SERVICE_STOP_PENDING),
        SERVICE_STOPPED("SERVICE_STOPPED", RESOURCE_KEY_SERVICE_STOPPED),
        INDETERMINABLE("INDETERMINABLE", RESOURCE_KEY_INDETERMINABLE);
        
        String code;
        String resourceKey;

        SOLIDCORE_SERVICE_STATUS(String code, String resourceKey) {
            this.code = code;
            this.resourceKey = resourceKey;
        }

        public String getCode() {
            return code;
        }

        public String getResourceKey() {
            return resourceKey;
        }

        /**
         * Ignores case, so getType("service_stopped") returns SERVICE_STOPPED. An unlisted state
         * throws ScorException instead of falling back to INDETERMINABLE, so callers wanting that
         * fallback must catch the exception.
         */
        public static SOLIDCORE_SERVICE_STATUS getType(String code) {
            for (SOLIDCORE_SERVICE_STATUS serviceStatus : SOLIDCORE_SERVICE_STATUS.values()) {
                if (serviceStatus.getCode().equalsIgnoreCase(code)) {
                    return serviceStatus;
                }
            }
            throw new ScorException("Solidcore service status property not present for value : " + code);
        }
    };

    static {

        // Each map is built the same way: fill a local HashMap, then assign an unmodifiable view
        // of it to the final field. The local goes out of scope when the block ends. Reading
        // getCode here also triggers initialization of each nested enum on first use.
        Map<String, String> TEMP_SOLIDIFIER_CLIENT_STATUS_MAP = new HashMap<String, String>();
        TEMP_SOLIDIFIER_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_CLIENT_STATUS.SCOR_ENABLED_FULL.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_CLIENT_STATUS_ENABLED_FULL);
        TEMP_SOLIDIFIER_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_CLIENT_STATUS.SCOR_ENABLED_LIMITED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_CLIENT_STATUS_ENABLED_LIMITED);
        TEMP_SOLIDIFIER_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_CLIENT_STATUS.SCOR_DISABLED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_DISABLED);
        TEMP_SOLIDIFIER_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_CLIENT_STATUS.SCOR_UPDATED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_UPDATE);
        TEMP_SOLIDIFIER_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_CLIENT_STATUS.SCOR_OBSERVE.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_OBSERVE);

        // Wrapping makes put, remove and clear on the public field throw
        // UnsupportedOperationException, while get, containsKey and iteration still work.
        SOLIDIFIER_CLIENT_STATUS_MAP =
                Collections.unmodifiableMap(TEMP_SOLIDIFIER_CLIENT_STATUS_MAP);

        // Puts the same five code-to-key pairs as the client map, read from the AC enum's
        // identical codes.
        Map<String, String> TEMP_SOLIDIFIER_AC_CLIENT_STATUS_MAP = new HashMap<String, String>();
        TEMP_SOLIDIFIER_AC_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_AC_CLIENT_STATUS.SCOR_ENABLED_FULL.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_CLIENT_STATUS_ENABLED_FULL);
        TEMP_SOLIDIFIER_AC_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_AC_CLIENT_STATUS.SCOR_ENABLED_LIMITED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_CLIENT_STATUS_ENABLED_LIMITED);
        TEMP_SOLIDIFIER_AC_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_AC_CLIENT_STATUS.SCOR_DISABLED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_DISABLED);
        TEMP_SOLIDIFIER_AC_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_AC_CLIENT_STATUS.SCOR_UPDATED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_UPDATE);
        TEMP_SOLIDIFIER_AC_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_AC_CLIENT_STATUS.SCOR_OBSERVE.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_OBSERVE);

        SOLIDIFIER_AC_CLIENT_STATUS_MAP =
                Collections.unmodifiableMap(TEMP_SOLIDIFIER_AC_CLIENT_STATUS_MAP);


        // Four entries. Enabled maps to the generic enabled key, not to either of the Full or
        // Limited keys.
        Map<String, String> TEMP_SOLIDIFIER_CC_CLIENT_STATUS_MAP = new HashMap<String, String>();
        TEMP_SOLIDIFIER_CC_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_CC_CLIENT_STATUS.SCOR_ENABLED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_ENABLED);
        TEMP_SOLIDIFIER_CC_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_CC_CLIENT_STATUS.SCOR_DISABLED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_DISABLED);
        TEMP_SOLIDIFIER_CC_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_CC_CLIENT_STATUS.SCOR_UPDATED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_UPDATE);
        TEMP_SOLIDIFIER_CC_CLIENT_STATUS_MAP.put(ReportConstants.SOLIDIFIER_CC_CLIENT_STATUS.SCOR_OBSERVE.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_OBSERVE);

        SOLIDIFIER_CC_CLIENT_STATUS_MAP =
                Collections.unmodifiableMap(TEMP_SOLIDIFIER_CC_CLIENT_STATUS_MAP);

        // Four entries pairing each SOLIDIFIER_STATUS code with its generic key.
        Map<String, String> TEMP_SOLIDIFIER_STATUS_MAP = new HashMap<String, String>();
        TEMP_SOLIDIFIER_STATUS_MAP.put(ReportConstants.SOLIDIFIER_STATUS.SCOR_ENABLED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_ENABLED);
        TEMP_SOLIDIFIER_STATUS_MAP.put(ReportConstants.SOLIDIFIER_STATUS.SCOR_DISABLED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_DISABLED);
        TEMP_SOLIDIFIER_STATUS_MAP.put(ReportConstants.SOLIDIFIER_STATUS.SCOR_UPDATED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_UPDATE);
        TEMP_SOLIDIFIER_STATUS_MAP.put(ReportConstants.SOLIDIFIER_STATUS.SCOR_OBSERVE.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_OBSERVE);

        SOLIDIFIER_STATUS_MAP =
                Collections.unmodifiableMap(TEMP_SOLIDIFIER_STATUS_MAP);

        // Plain Enabled and Disabled reuse the generic solidifier keys. The six combined codes
        // each map to the private key of the same name; for example, Disabled_ConfigBlocked maps
        // to prodprops.Disabled_ConfigBlocked.
        Map<String, String> TEMP_SOLIDIFIER_FEATURES_STATUS_MAP = new HashMap<String, String>();
        TEMP_SOLIDIFIER_FEATURES_STATUS_MAP.put(ReportConstants.SOLIDIFIER_FEATURES_STATUS.SCOR_ENABLED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_ENABLED);
        TEMP_SOLIDIFIER_FEATURES_STATUS_MAP.put(ReportConstants.SOLIDIFIER_FEATURES_STATUS.SCOR_DISABLED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_DISABLED);
        TEMP_SOLIDIFIER_FEATURES_STATUS_MAP.put(ReportConstants.SOLIDIFIER_FEATURES_STATUS.SCOR_DISABLED_ENABLEDONREBOOT.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_DISABLED_ENABLEDONREBOOT);
        TEMP_SOLIDIFIER_FEATURES_STATUS_MAP.put(ReportConstants.SOLIDIFIER_FEATURES_STATUS.SCOR_ENABLED_DISABLEDONREBOOT.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_ENABLED_DISABLEDONREBOOT);
        TEMP_SOLIDIFIER_FEATURES_STATUS_MAP.put(ReportConstants.SOLIDIFIER_FEATURES_STATUS.SCOR_DISABLED_CONFIGBLOCKED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_DISABLED_CONFIGBLOCKED);
        TEMP_SOLIDIFIER_FEATURES_STATUS_MAP.put(ReportConstants.SOLIDIFIER_FEATURES_STATUS.SCOR_ENABLED_CONFIGBLOCKED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_ENABLED_CONFIGBLOCKED);
        TEMP_SOLIDIFIER_FEATURES_STATUS_MAP.put(ReportConstants.SOLIDIFIER_FEATURES_STATUS.SCOR_DISABLED_ENABLEDONREBOOT_CONFIGBLOCKED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_DISABLED_ENABLEDONREBOOT_CONFIGBLOCKED);
        TEMP_SOLIDIFIER_FEATURES_STATUS_MAP.put(ReportConstants.SOLIDIFIER_FEATURES_STATUS.SCOR_ENABLED_DISABLEDONREBOOT_CONFIGBLOCKED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_ENABLED_DISABLEDONREBOOT_CONFIGBLOCKED);
        SOLIDIFIER_FEATURES_STATUS_MAP =
                Collections.unmodifiableMap(TEMP_SOLIDIFIER_FEATURES_STATUS_MAP);
 
        // Five entries over four keys. get("0") and get("now") both return prodprops.now, while
        // get("default") returns prodprops.default, and a value not listed returns null.
        Map<String, String> TEMP_SOLIDIFIER_THROTTLE_STATUS_MAP = new HashMap<String, String>();
        TEMP_SOLIDIFIER_THROTTLE_STATUS_MAP.put(ReportConstants.SOLIDIFIER_THROTTLE_STATUS.SCOR_VAL_NOT_SET.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_THROTTLE_VAL_NOT_SET);
        TEMP_SOLIDIFIER_THROTTLE_STATUS_MAP.put(ReportConstants.SOLIDIFIER_THROTTLE_STATUS.SCOR_DEFAULT.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_THROTTLE_DEFAULT);
        TEMP_SOLIDIFIER_THROTTLE_STATUS_MAP.put(ReportConstants.SOLIDIFIER_THROTTLE_STATUS.SCOR_RESET.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_THROTTLE_RESET);
        TEMP_SOLIDIFIER_THROTTLE_STATUS_MAP.put(ReportConstants.SOLIDIFIER_THROTTLE_STATUS.SCOR_NOW.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_THROTTLE_NOW);
        TEMP_SOLIDIFIER_THROTTLE_STATUS_MAP.put(ReportConstants.SOLIDIFIER_THROTTLE_STATUS.SCOR_NOTYETHIT.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_THROTTLE_NOW);
        SOLIDIFIER_THROTTLE_STATUS_MAP =
                Collections.unmodifiableMap(TEMP_SOLIDIFIER_THROTTLE_STATUS_MAP);
        
        // Same pairs as SOLIDIFIER_STATUS_MAP, read from the on-reboot enum's codes.
        Map<String, String> TEMP_SOLIDIFIER_STATUS_ON_REBOOT_MAP = new HashMap<String, String>();
        TEMP_SOLIDIFIER_STATUS_ON_REBOOT_MAP.put(ReportConstants.SOLIDIFIER_STATUS_ON_REBOOT.SCOR_ENABLED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_ENABLED);
        TEMP_SOLIDIFIER_STATUS_ON_REBOOT_MAP.put(ReportConstants.SOLIDIFIER_STATUS_ON_REBOOT.SCOR_DISABLED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_DISABLED);
        TEMP_SOLIDIFIER_STATUS_ON_REBOOT_MAP.put(ReportConstants.SOLIDIFIER_STATUS_ON_REBOOT.SCOR_UPDATED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_UPDATE);
        TEMP_SOLIDIFIER_STATUS_ON_REBOOT_MAP.put(ReportConstants.SOLIDIFIER_STATUS_ON_REBOOT.SCOR_OBSERVE.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_STATUS_OBSERVE);

        SOLIDIFIER_STATUS_ON_REBOOT_MAP =
                Collections.unmodifiableMap(TEMP_SOLIDIFIER_STATUS_ON_REBOOT_MAP);

        // Two entries; any other CLI value returns null.
        Map<String, String> TEMP_CLI_STATUS_MAP = new HashMap<String, String>();
        TEMP_CLI_STATUS_MAP.put(ReportConstants.CLI_STATUS.SCOR_RECOVERED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_CLI_STATUS_RECOVERED);
        TEMP_CLI_STATUS_MAP.put(ReportConstants.CLI_STATUS.SCOR_LOCKDOWN.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_CLI_STATUS_LOCKDOWN);

        CLI_STATUS_MAP =
                Collections.unmodifiableMap(TEMP_CLI_STATUS_MAP);

        // Three entries keyed by the SO_STATUS codes and pointing to the
        // prodprops.Solidified-style keys.
        Map<String, String> TEMP_SO_STATUS_MAP = new HashMap<String, String>();
        TEMP_SO_STATUS_MAP.put(ReportConstants.SO_STATUS.SCOR_SOLIDIFIED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SO_STATUS_SOLIDIFIED);
        TEMP_SO_STATUS_MAP.put(ReportConstants.SO_STATUS.SCOR_UNSOLIDIFIED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SO_STATUS_UNSOLIDIFIED);
        TEMP_SO_STATUS_MAP.put(ReportConstants.SO_STATUS.SCOR_SOLIDIFYING.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SO_STATUS_SOLIDIFYING);

        SO_STATUS_MAP =
                Collections.unmodifiableMap(TEMP_SO_STATUS_MAP);

        // Same three codes as the SO map, but they point to the prodprops.initialScanStatus keys,
        // so the two maps give different keys for the same raw value.
        Map<String, String> TEMP_INITIAL_SCAN_STATUS_MAP = new HashMap<String, String>();
        TEMP_INITIAL_SCAN_STATUS_MAP.put(ReportConstants.INITIAL_SCAN_STATUS.SCOR_SOLIDIFIED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_INTIAL_SCAN_STATUS_SOLIDIFIED);
        TEMP_INITIAL_SCAN_STATUS_MAP.put(ReportConstants.INITIAL_SCAN_STATUS.SCOR_UNSOLIDIFIED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_INTIAL_SCAN_STATUS_UNSOLIDIFIED);
        TEMP_INITIAL_SCAN_STATUS_MAP.put(ReportConstants.INITIAL_SCAN_STATUS.SCOR_SOLIDIFYING.getCode(), ReportConstants.RESOURCE_KEY_SCOR_INTIAL_SCAN_STATUS_SOLIDIFYING);

        INITIAL_SCAN_STATUS_MAP =
                Collections.unmodifiableMap(TEMP_INITIAL_SCAN_STATUS_MAP);

        // Full maps to the full-activation key and Limited to the limited one, both under
        // scor.task.status.enable.
        Map<String, String> TEMP_ACTIVATION_STATUS_MAP = new HashMap<String, String>();
        TEMP_ACTIVATION_STATUS_MAP.put(ReportConstants.ACTIVATION_STATUS.FULL.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_FULL_ACTIVATION);
        TEMP_ACTIVATION_STATUS_MAP.put(ReportConstants.ACTIVATION_STATUS.LIMITED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_LIMITED_ACTIVATION);

        ACTIVATION_STATUS_MAP =
                Collections.unmodifiableMap(TEMP_ACTIVATION_STATUS_MAP);

        // The two on-reboot entries use the private features keys. Their strings are equal to the
        // public memory-protection on-reboot constants, so a caller comparing against either gets
        // a match.
        Map<String, String> TEMP_MEMORY_PROTECTION_MAP = new HashMap<String, String>();
        TEMP_MEMORY_PROTECTION_MAP.put(ReportConstants.MEMORY_PROTECTION.ENABLED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_MEMORY_PROTECTION_ENABLED);
        TEMP_MEMORY_PROTECTION_MAP.put(ReportConstants.MEMORY_PROTECTION.DISABLED.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_MEMORY_PROTECTION_DISABLED);
        TEMP_MEMORY_PROTECTION_MAP.put(ReportConstants.MEMORY_PROTECTION.ENABLED_DISABLED_ON_REBOOT.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_ENABLED_DISABLEDONREBOOT);
        TEMP_MEMORY_PROTECTION_MAP.put(ReportConstants.MEMORY_PROTECTION.DISABLED_ENABLED_ON_REBOOT.getCode(), ReportConstants.RESOURCE_KEY_SCOR_PROP_SOLIDIFIER_FEATURES_STATUS_DISABLED_ENABLEDONREBOOT);

        MEMORY_PROTECTION_MAP =
                Collections.unmodifiableMap(TEMP_MEMORY_PROTECTION_MAP);

        // Keys are ordinals and the key strings are written inline. For example, BAN.ordinal() is
        // 0, so get(0) returns scor.inventory.executionStatus.banned and get(1) returns the
        // allowed key.
        Map<Integer, String> TEMP_EXECUTION_STATUS_MAP = new HashMap<Integer, String>();
        TEMP_EXECUTION_STATUS_MAP.put(ReportConstants.EXECUTION_STATUS.BAN.ordinal(), "scor.inventory.executionStatus.banned");
        TEMP_EXECUTION_STATUS_MAP.put(ReportConstants.EXECUTION_STATUS.ALLOW.ordinal(), "scor.inventory.executionStatus.allowed");

        EXECUTION_STATUS_MAP =
                Collections.unmodifiableMap(TEMP_EXECUTION_STATUS_MAP);

    }
}
