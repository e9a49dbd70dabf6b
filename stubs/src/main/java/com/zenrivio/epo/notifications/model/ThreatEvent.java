/*
 * Holds one event's values as plain nullable fields with unchecked getters and setters, and hands
 * the type name "epoThreatEvent" to EventBase on construction. The threatHandled getter reports
 * false while the flag was never set, since a null Boolean is not TRUE. Its setter takes a
 * primitive, so once the flag is set it cannot go back to null. The IPv6 setters keep the caller's
 * array itself and the getters hand out that same array, so a later change to it shows in the
 * event. Apart from receivedUTC, autoID and autoGUID, every field matches a parameter of
 * ThreatEventStore.insertEvent.
 */
package com.zenrivio.epo.notifications.model;

import com.zenrivio.orion.response.event.EventBase;

import java.sql.Timestamp;

/**
 * Stand-in for the host's threat event (a row of EPOEvents): what was detected, where, by which
 * analyzer and what was done. Stored through the procedure dbo.EPOEvents_InsertEvent2 (see
 * {@link ThreatEventStore}). Addresses: IPv4 as an int, IPv6 as 16 bytes. The host dispatches it to
 * the response rules of its event type "epoThreatEvent".
 */
public class ThreatEvent extends EventBase {

    private Long autoID;
    private String autoGUID;
    private String serverID;
    private Timestamp receivedUTC;
    private Timestamp detectedUTC;
    private String agentGUID;
    private String analyzer;
    private String analyzerName;
    private String analyzerVersion;
    private String analyzerHostName;
    private Integer analyzerIPV4;
    private byte[] analyzerIPV6;
    private String analyzerMAC;
    private String analyzerDATVersion;
    private String analyzerEngineVersion;
    private String analyzerDetectionMethod;
    private String sourceHostName;
    private Integer sourceIPV4;
    private byte[] sourceIPV6;
    private String sourceMAC;
    private String sourceUserName;
    private String sourceProcessName;
    private String sourceURL;
    private String targetHostName;
    private Integer targetIPV4;
    private byte[] targetIPV6;
    private String targetMAC;
    private String targetUserName;
    private Integer targetPort;
    private String targetProtocol;
    private String targetProcessName;
    private String targetFileName;
    private String threatCategory;
    private Integer threatEventID;
    private String threatName;
    private String threatType;
    private Integer threatSeverity;
    private String threatActionTaken;
    private Boolean threatHandled;

    public ThreatEvent() {
        super("epoThreatEvent");
    }

    /** The id of the stored event (set once raised). */
    public Long getAutoID() {
        return autoID;
    }

    public void setAutoID(Long autoID) {
        this.autoID = autoID;
    }

    public String getAutoGUID() {
        return autoGUID;
    }

    public void setAutoGUID(String autoGUID) {
        this.autoGUID = autoGUID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public Timestamp getReceivedUTC() {
        return receivedUTC;
    }

    public void setReceivedUTC(Timestamp receivedUTC) {
        this.receivedUTC = receivedUTC;
    }

    public Timestamp getDetectedUTC() {
        return detectedUTC;
    }

    public void setDetectedUTC(Timestamp detectedUTC) {
        this.detectedUTC = detectedUTC;
    }

    public String getAgentGUID() {
        return agentGUID;
    }

    public void setAgentGUID(String agentGUID) {
        this.agentGUID = agentGUID;
    }

    public String getAnalyzer() {
        return analyzer;
    }

    public void setAnalyzer(String analyzer) {
        this.analyzer = analyzer;
    }

    public String getAnalyzerName() {
        return analyzerName;
    }

    public void setAnalyzerName(String analyzerName) {
        this.analyzerName = analyzerName;
    }

    public String getAnalyzerVersion() {
        return analyzerVersion;
    }

    public void setAnalyzerVersion(String analyzerVersion) {
        this.analyzerVersion = analyzerVersion;
    }

    public String getAnalyzerHostName() {
        return analyzerHostName;
    }

    public void setAnalyzerHostName(String analyzerHostName) {
        this.analyzerHostName = analyzerHostName;
    }

    public Integer getAnalyzerIPV4() {
        return analyzerIPV4;
    }

    public void setAnalyzerIPV4(Integer analyzerIPV4) {
        this.analyzerIPV4 = analyzerIPV4;
    }

    public byte[] getAnalyzerIPV6() {
        return analyzerIPV6;
    }

    public void setAnalyzerIPV6(byte[] analyzerIPV6) {
        this.analyzerIPV6 = analyzerIPV6;
    }

    public String getAnalyzerMAC() {
        return analyzerMAC;
    }

    public void setAnalyzerMAC(String analyzerMAC) {
        this.analyzerMAC = analyzerMAC;
    }

    public String getAnalyzerDATVersion() {
        return analyzerDATVersion;
    }

    public void setAnalyzerDATVersion(String analyzerDATVersion) {
        this.analyzerDATVersion = analyzerDATVersion;
    }

    public String getAnalyzerEngineVersion() {
        return analyzerEngineVersion;
    }

    public void setAnalyzerEngineVersion(String analyzerEngineVersion) {
        this.analyzerEngineVersion = analyzerEngineVersion;
    }

    public String getAnalyzerDetectionMethod() {
        return analyzerDetectionMethod;
    }

    public void setAnalyzerDetectionMethod(String analyzerDetectionMethod) {
        this.analyzerDetectionMethod = analyzerDetectionMethod;
    }

    public String getSourceHostName() {
        return sourceHostName;
    }

    public void setSourceHostName(String sourceHostName) {
        this.sourceHostName = sourceHostName;
    }

    public Integer getSourceIPV4() {
        return sourceIPV4;
    }

    public void setSourceIPV4(Integer sourceIPV4) {
        this.sourceIPV4 = sourceIPV4;
    }

    public byte[] getSourceIPV6() {
        return sourceIPV6;
    }

    public void setSourceIPV6(byte[] sourceIPV6) {
        this.sourceIPV6 = sourceIPV6;
    }

    public String getSourceMAC() {
        return sourceMAC;
    }

    public void setSourceMAC(String sourceMAC) {
        this.sourceMAC = sourceMAC;
    }

    public String getSourceUserName() {
        return sourceUserName;
    }

    public void setSourceUserName(String sourceUserName) {
        this.sourceUserName = sourceUserName;
    }

    public String getSourceProcessName() {
        return sourceProcessName;
    }

    public void setSourceProcessName(String sourceProcessName) {
        this.sourceProcessName = sourceProcessName;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public void setSourceURL(String sourceURL) {
        this.sourceURL = sourceURL;
    }

    public String getTargetHostName() {
        return targetHostName;
    }

    public void setTargetHostName(String targetHostName) {
        this.targetHostName = targetHostName;
    }

    public Integer getTargetIPV4() {
        return targetIPV4;
    }

    public void setTargetIPV4(Integer targetIPV4) {
        this.targetIPV4 = targetIPV4;
    }

    public byte[] getTargetIPV6() {
        return targetIPV6;
    }

    public void setTargetIPV6(byte[] targetIPV6) {
        this.targetIPV6 = targetIPV6;
    }

    public String getTargetMAC() {
        return targetMAC;
    }

    public void setTargetMAC(String targetMAC) {
        this.targetMAC = targetMAC;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public Integer getTargetPort() {
        return targetPort;
    }

    public void setTargetPort(Integer targetPort) {
        this.targetPort = targetPort;
    }

    public String getTargetProtocol() {
        return targetProtocol;
    }

    public void setTargetProtocol(String targetProtocol) {
        this.targetProtocol = targetProtocol;
    }

    public String getTargetProcessName() {
        return targetProcessName;
    }

    public void setTargetProcessName(String targetProcessName) {
        this.targetProcessName = targetProcessName;
    }

    public String getTargetFileName() {
        return targetFileName;
    }

    public void setTargetFileName(String targetFileName) {
        this.targetFileName = targetFileName;
    }

    public String getThreatCategory() {
        return threatCategory;
    }

    public void setThreatCategory(String threatCategory) {
        this.threatCategory = threatCategory;
    }

    public Integer getThreatEventID() {
        return threatEventID;
    }

    public void setThreatEventID(Integer threatEventID) {
        this.threatEventID = threatEventID;
    }

    public String getThreatName() {
        return threatName;
    }

    public void setThreatName(String threatName) {
        this.threatName = threatName;
    }

    public String getThreatType() {
        return threatType;
    }

    public void setThreatType(String threatType) {
        this.threatType = threatType;
    }

    public Integer getThreatSeverity() {
        return threatSeverity;
    }

    public void setThreatSeverity(Integer threatSeverity) {
        this.threatSeverity = threatSeverity;
    }

    public String getThreatActionTaken() {
        return threatActionTaken;
    }

    public void setThreatActionTaken(String threatActionTaken) {
        this.threatActionTaken = threatActionTaken;
    }

    public boolean getThreatHandled() {
        return Boolean.TRUE.equals(threatHandled);
    }

    public void setThreatHandled(boolean threatHandled) {
        this.threatHandled = threatHandled;
    }
}
