/*
 * Holds the general policy settings as strings: file diff limits, inventory diff configuration,
 * throttle limits and cache sizes, log file size and count, inventory merge timing, certificate
 * trust and extraction switches, and the CLI password and access lockout values. Every field
 * starts null apart from the four CLI access fields, which start at "0", "3", "30" and "30". No
 * setter parses or checks its value, so any string, including null or an empty one, is stored as
 * given. The static map ties external setting names to the names of the properties exposed here by
 * getter and setter.
 */
package com.zenrivio.scor.policy.ui.vo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GeneralPolicyVO {

    /**
     * Every value is a String, so numeric or on/off settings reach callers unparsed; any
     * conversion or range check is left to the code that reads them.
     */
    private String cliPassword;

    private String fileDiffMaxSize;

    private String fileDiffAttrOnlyTypes;

    private String fileDiffMaxFilesPerRule;

    private String invDiffConfig;

    private String invDiffConfig2;

    /**
     * The explicit null initialisers match the default, and a getter that returns null means the
     * setting was never set on this object or was set to null.
     */
    private String eventThrottleLimit = null;

    private String eventThrottleCacheSize = null;

    private String invDiffThrottleLimit = null;

    private String invDiffThrottleCacheSize = null;

    private String policyDiscoveryThrottleLimit = null;

    private String policyDiscoveryThrottleCacheSize = null;

    private String throttleStatus = null;

    private String throttleEvt = null;

    private String throttleOb = null;

    private String throttleInv = null;

    private String logFileSize = null;

    private String logFileNum = null;

    private String invMergeTimeout = null;

    private String invMergeBySizePeriod = null;

    private String checkCertTrustWithVTP = null;

    private String allowFailedCertTrustWithVTP = null;

    private String catalogCertExtractionDisabled = null;

    private String embeddedCertExtractionDisabled = null;

    /**
     * Each accessor here and below reads or writes one field directly with no other effect, so the
     * order of calls does not matter.
     */
    public String getInvMergeTimeout() {
        return invMergeTimeout;
    }

    public void setInvMergeTimeout(String invMergeTimeout) {
        this.invMergeTimeout = invMergeTimeout;
    }

    public String getInvMergeBySizePeriod() {
        return invMergeBySizePeriod;
    }

    public void setInvMergeBySizePeriod(String invMergeBySizePeriod) {
        this.invMergeBySizePeriod = invMergeBySizePeriod;
    }

    public String getCheckCertTrustWithVTP() {
        return checkCertTrustWithVTP;
    }

    public void setCheckCertTrustWithVTP(String checkCertTrustWithVTP) {
        this.checkCertTrustWithVTP = checkCertTrustWithVTP;
    }

    public String getAllowFailedCertTrustWithVTP() {
        return allowFailedCertTrustWithVTP;
    }

    public void setAllowFailedCertTrustWithVTP(String allowFailedCertTrustWithVTP) {
        this.allowFailedCertTrustWithVTP = allowFailedCertTrustWithVTP;
    }

    public String getCatalogCertExtractionDisabled() {
        return catalogCertExtractionDisabled;
    }

    public void setCatalogCertExtractionDisabled(String catalogCertExtractionDisabled) {
        this.catalogCertExtractionDisabled = catalogCertExtractionDisabled;
    }

    public String getEmbeddedCertExtractionDisabled() {
        return embeddedCertExtractionDisabled;
    }

    public void setEmbeddedCertExtractionDisabled(String embeddedCertExtractionDisabled) {
        this.embeddedCertExtractionDisabled = embeddedCertExtractionDisabled;
    }

    /**
     * Unlike the other fields, the four CLI access values have defaults. A new object returns "0"
     * from getCliAccessCkbox, "3" from getCliAccessNumFailedAttempts and "30" from both minute
     * getters until a setter replaces them.
     */
    private String cliAccessCkbox = "0";

    private String cliAccessNumFailedAttempts = "3";

    private String cliAccessLockdownMinutes = "30";

    private String cliAttemptsWithinMinutes = "30";

    /**
     * Maps a setting name to the name of the property in this class that carries it, and a lookup
     * with an unlisted name returns null. Keys are matched exactly and case-sensitively, so
     * "throttle-evt" and "FileDiffMaxSize" must be spelled just as written.
     */
    public static final Map<String, String> generalPolicySettingNameToPropertyNameMap;

    static {
        // The map is filled privately and then wrapped as unmodifiable, so after class
        // initialisation the public map cannot change; any put or remove on it throws
        // UnsupportedOperationException.
        Map<String, String> tempGeneralPolicySettingNameToPropertyNameMap = new HashMap<String, String>();
        tempGeneralPolicySettingNameToPropertyNameMap.put("FileDiffMaxSize", "fileDiffMaxSize");
        tempGeneralPolicySettingNameToPropertyNameMap.put("FileDiffAttrOnlyTypes", "fileDiffAttrOnlyTypes");
        // Several keys differ from their property names; for example, FileDiffMaxFiles maps to
        // fileDiffMaxFilesPerRule and AgentEventsThresholdOnWakeup maps to eventThrottleLimit, so
        // callers must translate through the map rather than reuse the key.
        tempGeneralPolicySettingNameToPropertyNameMap.put("FileDiffMaxFiles", "fileDiffMaxFilesPerRule");
        tempGeneralPolicySettingNameToPropertyNameMap.put("InvDiffConfig", "invDiffConfig");
        tempGeneralPolicySettingNameToPropertyNameMap.put("InvDiffConfig2", "invDiffConfig2");
        // Each value names a property that has a getter and setter here. The compiler does not
        // check these strings, so renaming a property's accessors without updating its value here
        // leaves the entry naming a property that no longer exists.
        tempGeneralPolicySettingNameToPropertyNameMap.put("AgentEventsThresholdOnWakeup", "eventThrottleLimit");
        tempGeneralPolicySettingNameToPropertyNameMap.put("SupplierCacheSizeOnWakeup", "eventThrottleCacheSize");
        tempGeneralPolicySettingNameToPropertyNameMap.put("InvDiffAgentEventsThreshold", "invDiffThrottleLimit");
        // The Ob-prefixed keys map to the policyDiscovery properties, not to throttleOb, which has
        // its own key throttle-ob.
        tempGeneralPolicySettingNameToPropertyNameMap.put("ObAgentEventsThresholdOnWakeup", "policyDiscoveryThrottleLimit");
        tempGeneralPolicySettingNameToPropertyNameMap.put("ObSupplierCacheSizeOnWakeup", "policyDiscoveryThrottleCacheSize");
        tempGeneralPolicySettingNameToPropertyNameMap.put("throttle-evt", "throttleEvt");
        tempGeneralPolicySettingNameToPropertyNameMap.put("throttle-ob", "throttleOb");
        tempGeneralPolicySettingNameToPropertyNameMap.put("throttle-inv", "throttleInv");
        tempGeneralPolicySettingNameToPropertyNameMap.put("logFileSize", "logFileSize");
        tempGeneralPolicySettingNameToPropertyNameMap.put("logFileNum", "logFileNum");
        tempGeneralPolicySettingNameToPropertyNameMap.put("invMergeTimeout", "invMergeTimeout");
        tempGeneralPolicySettingNameToPropertyNameMap.put("invMergeBySizePeriod", "invMergeBySizePeriod");
        tempGeneralPolicySettingNameToPropertyNameMap.put("checkCertTrustWithVTP", "checkCertTrustWithVTP");
        tempGeneralPolicySettingNameToPropertyNameMap.put("allowFailedCertTrustWithVTP", "allowFailedCertTrustWithVTP");
        tempGeneralPolicySettingNameToPropertyNameMap.put("catalogCertExtractionDisabled", "catalogCertExtractionDisabled");
        tempGeneralPolicySettingNameToPropertyNameMap.put("embeddedCertExtractionDisabled", "embeddedCertExtractionDisabled");
        // The map holds 21 entries. cliPassword, invDiffThrottleCacheSize, throttleStatus and the
        // four CLI access properties have none, so a setting-name lookup cannot reach them.
        generalPolicySettingNameToPropertyNameMap = Collections.unmodifiableMap(tempGeneralPolicySettingNameToPropertyNameMap);
    }

    public String getCliAttemptsWithinMinutes() {
        return cliAttemptsWithinMinutes;
    }

    public void setCliAttemptsWithinMinutes(String cliAttemptsWithinMinutes) {
        this.cliAttemptsWithinMinutes = cliAttemptsWithinMinutes;
    }

    public String getLogFileSize() {
        return logFileSize;
    }

    public void setLogFileSize(String logFileSize) {
        this.logFileSize = logFileSize;
    }

    public String getLogFileNum() {
        return logFileNum;
    }

    public void setLogFileNum(String logFileNum) {
        this.logFileNum = logFileNum;
    }

    public String getThrottleEvt() {
        return throttleEvt;
    }

    public void setThrottleEvt(String throttleEvt) {
        this.throttleEvt = throttleEvt;
    }

    public String getThrottleOb() {
        return throttleOb;
    }

    public void setThrottleOb(String throttleOb) {
        this.throttleOb = throttleOb;
    }

    public String getThrottleInv() {
        return throttleInv;
    }

    public void setThrottleInv(String throttleInv) {
        this.throttleInv = throttleInv;
    }

    public String getInvDiffConfig2() {
        return invDiffConfig2;
    }

    public void setInvDiffConfig2(String invDiffConfig2) {
        this.invDiffConfig2 = invDiffConfig2;
    }

    public void setCliPassword(String cliPassword) {
        this.cliPassword = cliPassword;
    }

    public String getCliPassword() {
        return cliPassword;
    }

    public void setFileDiffMaxSize(String fileDiffMaxSize) {
        this.fileDiffMaxSize = fileDiffMaxSize;
    }

    public String getFileDiffMaxSize() {
        return fileDiffMaxSize;
    }

    public void setFileDiffAttrOnlyTypes(String fileDiffAttrOnlyTypes) {
        this.fileDiffAttrOnlyTypes = fileDiffAttrOnlyTypes;
    }

    public String getFileDiffAttrOnlyTypes() {
        return fileDiffAttrOnlyTypes;
    }

    public void setFileDiffMaxFilesPerRule(String fileDiffMaxFilesPerRule) {
        this.fileDiffMaxFilesPerRule = fileDiffMaxFilesPerRule;
    }

    public String getFileDiffMaxFilesPerRule() {
        return fileDiffMaxFilesPerRule;
    }

    public String getInvDiffConfig() {
        return invDiffConfig;
    }

    public void setInvDiffConfig(String invDiffConfig) {
        this.invDiffConfig = invDiffConfig;
    }

    public String getEventThrottleLimit() {
        return eventThrottleLimit;
    }

    public void setEventThrottleLimit(String eventThrottleLimit) {
        this.eventThrottleLimit = eventThrottleLimit;
    }

    public String getEventThrottleCacheSize() {
        return eventThrottleCacheSize;
    }

    public void setEventThrottleCacheSize(String eventThrottleCacheSize) {
        this.eventThrottleCacheSize = eventThrottleCacheSize;
    }

    public String getInvDiffThrottleLimit() {
        return invDiffThrottleLimit;
    }

    public void setInvDiffThrottleLimit(String invDiffThrottleLimit) {
        this.invDiffThrottleLimit = invDiffThrottleLimit;
    }

    public String getInvDiffThrottleCacheSize() {
        return invDiffThrottleCacheSize;
    }

    public void setInvDiffThrottleCacheSize(String invDiffThrottleCacheSize) {
        this.invDiffThrottleCacheSize = invDiffThrottleCacheSize;
    }

    public String getPolicyDiscoveryThrottleLimit() {
        return policyDiscoveryThrottleLimit;
    }

    public void setPolicyDiscoveryThrottleLimit(String policyDiscoveryThrottleLimit) {
        this.policyDiscoveryThrottleLimit = policyDiscoveryThrottleLimit;
    }

    public String getPolicyDiscoveryThrottleCacheSize() {
        return policyDiscoveryThrottleCacheSize;
    }

    public void setPolicyDiscoveryThrottleCacheSize(String policyDiscoveryThrottleCacheSize) {
        this.policyDiscoveryThrottleCacheSize = policyDiscoveryThrottleCacheSize;
    }

    public String getThrottleStatus() {
        return throttleStatus;
    }

    public void setThrottleStatus(String throttleStatus) {
        this.throttleStatus = throttleStatus;
    }

    /**
     * Returns "0" on a new object rather than null, so callers cannot tell the default from an
     * explicitly set "0".
     */
    public String getCliAccessCkbox() {
        return cliAccessCkbox;
    }

    public void setCliAccessCkbox(String cliAccessCkbox) {
        this.cliAccessCkbox = cliAccessCkbox;
    }

    public String getCliAccessNumFailedAttempts() {
        return cliAccessNumFailedAttempts;
    }

    public void setCliAccessNumFailedAttempts(String cliAccessNumFailedAttempts) {
        this.cliAccessNumFailedAttempts = cliAccessNumFailedAttempts;
    }

    public String getCliAccessLockdownMinutes() {
        return cliAccessLockdownMinutes;
    }

    public void setCliAccessLockdownMinutes(String cliAccessLockdownMinutes) {
        this.cliAccessLockdownMinutes = cliAccessLockdownMinutes;
    }
}
