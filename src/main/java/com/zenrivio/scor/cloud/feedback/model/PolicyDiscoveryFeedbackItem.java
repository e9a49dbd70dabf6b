/*
 * Holds one detected binary's feedback record: file identity and hashes, application details,
 * approval flags, signing certificate data and several nullable trust levels, all filled through
 * setters. toPolicyDiscoveryRequestVO copies most of these into a new PolicyDiscoveryRequestVO.
 * toSigningCertVO builds a SigningCertVO from the certificate fields, or returns null when they
 * are absent. Identity rests on autoid alone, so equals and hashCode treat two records with the
 * same autoid as the same item, whatever their other fields hold.
 */
package com.zenrivio.scor.cloud.feedback.model;

import com.zenrivio.scor.cloud.feedback.PolicyDiscoveryRequestVO;
import com.zenrivio.scor.cloud.feedback.SigningCertVO;
import com.zenrivio.scor.common.CommonUtilities;

import java.sql.Timestamp;

public class PolicyDiscoveryFeedbackItem {
    /**
     * Row key; the only field equals and hashCode look at, and it is copied into neither value
     * object.
     */
    private long autoid;
    private String binarySHA1;
    /**
     * Detection time; toPolicyDiscoveryRequestVO reads its epoch milliseconds, so it must be
     * non-null before that call.
     */
    private Timestamp detectedUTC;
    private String activity;
    private String fileName;
    private int prevalence;

    /**
     * Three independent flags; nothing here keeps them exclusive, so more than one can be true,
     * and all three pass through to the request unchanged.
     */
    private boolean approvalStatusAllowed;
    private boolean approvalStatusBanned;
    private boolean approvalStatusPending;

    /**
     * Kept only on this record; neither conversion method copies it.
     */
    private long binaryInfoId;
    private String binaryMD5;
    private String binaryType;
    private String appName;
    private String appVendor;
    private String appVersion;
    private String binaryVersion;
    private long binarySize;

    /**
     * Certificate fields. issuedTo becomes the request's signer, while the encoded cert and the
     * issuer key decide whether toSigningCertVO returns anything.
     */
    private Integer publisherId;
    private String issuedTo;
    private String issuedBy;
    private String issuerKey;
    private String base64EncodedCert;

    /**
     * Stored here only; neither conversion carries the expiry over.
     */
    private Timestamp certExpiryTimestamp;

    /**
     * Boxed so each level can be null when unknown; nulls pass straight through to the request as
     * they are.
     */
    private Integer macTrustLevel;
    private Integer tieETL;
    private Integer gtiTrustLevel;
    private Integer atdTrustLevel;
    private Integer effectiveTrustLevel;
    private String gtiClassification;

    public long getAutoid() {
        return autoid;
    }
    public void setAutoid(long autoid) {
        this.autoid = autoid;
    }
    public String getBinarySHA1() {
        return binarySHA1;
    }
    public void setBinarySHA1(String binarySHA1) {
        this.binarySHA1 = binarySHA1;
    }
    public Timestamp getDetectedUTC() {
        return detectedUTC;
    }
    public void setDetectedUTC(Timestamp detectedUTC) {
        this.detectedUTC = detectedUTC;
    }
    public String getActivity() {
        return activity;
    }
    public void setActivity(String activity) {
        this.activity = activity;
    }
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public int getPrevalence() {
        return prevalence;
    }
    public void setPrevalence(int prevalence) {
        this.prevalence = prevalence;
    }
    public long getBinaryInfoId() {
        return binaryInfoId;
    }
    public void setBinaryInfoId(long binaryInfoId) {
        this.binaryInfoId = binaryInfoId;
    }
    public String getBinaryMD5() {
        return binaryMD5;
    }
    public void setBinaryMD5(String binaryMD5) {
        this.binaryMD5 = binaryMD5;
    }
    public String getBinaryType() {
        return binaryType;
    }
    public void setBinaryType(String binaryType) {
        this.binaryType = binaryType;
    }
    public String getAppName() {
        return appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public String getAppVendor() {
        return appVendor;
    }
    public void setAppVendor(String appVendor) {
        this.appVendor = appVendor;
    }
    public String getAppVersion() {
        return appVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public String getBinaryVersion() {
        return binaryVersion;
    }
    public void setBinaryVersion(String binaryVersion) {
        this.binaryVersion = binaryVersion;
    }
    public long getBinarySize() {
        return binarySize;
    }
    public void setBinarySize(long binarySize) {
        this.binarySize = binarySize;
    }
    public Integer getPublisherId() {
        return publisherId;
    }
    public void setPublisherId(Integer publisherId) {
        this.publisherId = publisherId;
    }
    public String getIssuedTo() {
        return issuedTo;
    }
    public void setIssuedTo(String issuedTo) {
        this.issuedTo = issuedTo;
    }
    public String getIssuedBy() {
        return issuedBy;
    }
    public void setIssuedBy(String issuedBy) {
        this.issuedBy = issuedBy;
    }
    public String getIssuerKey() {
        return issuerKey;
    }
    public void setIssuerKey(String issuerKey) {
        this.issuerKey = issuerKey;
    }
    public String getBase64EncodedCert() {
        return base64EncodedCert;
    }
    public void setBase64EncodedCert(String base64EncodedCert) {
        this.base64EncodedCert = base64EncodedCert;
    }
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by xoring its high and low halves; for autoid 5 the
        // result is 31*1 + 5 = 36.
        result = prime * result + (int) (autoid ^ (autoid >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance is never equal to a plain item.
        if (getClass() != obj.getClass())
            return false;
        PolicyDiscoveryFeedbackItem other = (PolicyDiscoveryFeedbackItem) obj;
        // Only autoid is compared, matching hashCode, so changing any other field of an item held
        // in a HashSet or HashMap key does not move or lose it.
        if (autoid != other.autoid)
            return false;
        return true;
    }
    /**
     * Builds a fresh request from this record's current values; autoid, binaryInfoId, publisherId,
     * issuedBy, the encoded cert and the cert expiry are left out.
     */
    public PolicyDiscoveryRequestVO toPolicyDiscoveryRequestVO() {
        PolicyDiscoveryRequestVO policyDiscoveryRequest = new PolicyDiscoveryRequestVO();
        policyDiscoveryRequest.setActivity(this.getActivity());
        policyDiscoveryRequest.setAppName(this.getAppName());
        policyDiscoveryRequest.setApprovalStatusAllowed(this.isApprovalStatusAllowed());
        policyDiscoveryRequest.setApprovalStatusBanned(this.isApprovalStatusBanned());
        policyDiscoveryRequest.setApprovalStatusPending(this.isApprovalStatusPending());
        policyDiscoveryRequest.setAppVendor(this.getAppVendor());
        policyDiscoveryRequest.setAppVersion(this.getAppVersion());
        policyDiscoveryRequest.setBinaryMD5(this.getBinaryMD5());
        policyDiscoveryRequest.setBinarySHA1(this.getBinarySHA1());
        policyDiscoveryRequest.setBinarySize(this.getBinarySize());
        policyDiscoveryRequest.setBinaryType(this.getBinaryType());
        policyDiscoveryRequest.setBinaryVersion(this.getBinaryVersion());
        policyDiscoveryRequest.setFileName(this.getFileName());
        // Converts the detection Timestamp to epoch milliseconds; a null detectedUTC throws
        // NullPointerException here and no request is returned.
        policyDiscoveryRequest.setGenerationTimestamp(this.getDetectedUTC().getTime());
        policyDiscoveryRequest.setIssuerKey(this.getIssuerKey());
        policyDiscoveryRequest.setRequestPrevalence(this.getPrevalence());
        // The subject the certificate was issued to is sent as the signer.
        policyDiscoveryRequest.setSigner(this.getIssuedTo());
        policyDiscoveryRequest.setMacTrustLevel(this.getMacTrustLevel());
        policyDiscoveryRequest.setTieETL(this.getTieETL());
        policyDiscoveryRequest.setGtiTrustLevel(this.getGtiTrustLevel());
        policyDiscoveryRequest.setAtdTrustLevel(this.getAtdTrustLevel());
        policyDiscoveryRequest.setEffectiveTrustLevel(this.getEffectiveTrustLevel());
        policyDiscoveryRequest.setGtiClassification(this.getGtiClassification());
        return policyDiscoveryRequest;
    }

    /**
     * Returns null rather than a partial object when the encoded cert or the issuer key fails the
     * isNullOrEmpty check; issuedTo and issuedBy may still be null in a returned object.
     */
    public SigningCertVO toSigningCertVO() {
        if (CommonUtilities.isNullOrEmpty(this.getBase64EncodedCert()) 
                || CommonUtilities.isNullOrEmpty(this.getIssuerKey())) {
            return null;
        }
        SigningCertVO signingCert = new SigningCertVO();
        signingCert.setBase64EncodedCert(this.getBase64EncodedCert());
        signingCert.setIssuedTo(this.getIssuedTo());
        signingCert.setIssuedBy(this.getIssuedBy());
        signingCert.setIssuerKey(this.getIssuerKey());
        return signingCert;
    }
    public Timestamp getCertExpiryTimestamp() {
        return certExpiryTimestamp;
    }
    public void setCertExpiryTimestamp(Timestamp certExpiryTimestamp) {
        this.certExpiryTimestamp = certExpiryTimestamp;
    }
    public boolean isApprovalStatusAllowed() {
        return approvalStatusAllowed;
    }
    public void setApprovalStatusAllowed(boolean approvalStatusAllowed) {
        this.approvalStatusAllowed = approvalStatusAllowed;
    }
    public boolean isApprovalStatusBanned() {
        return approvalStatusBanned;
    }
    public void setApprovalStatusBanned(boolean approvalStatusBanned) {
        this.approvalStatusBanned = approvalStatusBanned;
    }
    public boolean isApprovalStatusPending() {
        return approvalStatusPending;
    }
    public void setApprovalStatusPending(boolean approvalStatusPending) {
        this.approvalStatusPending = approvalStatusPending;
    }

    public String getGtiClassification() {
        return gtiClassification;
    }
    public void setGtiClassification(String gtiClassification) {
        this.gtiClassification = gtiClassification;
    }
    public Integer getTieETL() {
        return tieETL;
    }
    public void setTieETL(Integer tieETL) {
        this.tieETL = tieETL;
    }
    public Integer getGtiTrustLevel() {
        return gtiTrustLevel;
    }
    public void setGtiTrustLevel(Integer gtiTrustLevel) {
        this.gtiTrustLevel = gtiTrustLevel;
    }
    public Integer getAtdTrustLevel() {
        return atdTrustLevel;
    }
    public void setAtdTrustLevel(Integer atdTrustLevel) {
        this.atdTrustLevel = atdTrustLevel;
    }
    public Integer getEffectiveTrustLevel() {
        return effectiveTrustLevel;
    }
    public void setEffectiveTrustLevel(Integer effectiveTrustLevel) {
        this.effectiveTrustLevel = effectiveTrustLevel;
    }
    public Integer getMacTrustLevel() {
        return macTrustLevel;
    }
    public void setMacTrustLevel(Integer macTrustLevel) {
        this.macTrustLevel = macTrustLevel;
    }

}
