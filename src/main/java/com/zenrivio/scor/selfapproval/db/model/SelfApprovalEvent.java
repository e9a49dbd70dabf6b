/*
 * Holds one self-approval event reported by an agent and turns it into the server's request, rule
 * and binary-information models. Some setters normalize their input: two event types are renamed,
 * SHA1 and MD5 are lowercased, and null system-file or installer flags become false.
 * toSelfApprovalRequest and toSelfApprovalRule both build a BinaryInformation through
 * toBinaryInformation. Both then key the result either by a checksum of the binary's parent folder
 * (network events that are not memory-protection events) or by the file's own hashes, and both
 * write that folder checksum back into this object. equals and hashCode use only a fixed subset of
 * the fields.
 */
package com.zenrivio.scor.selfapproval.db.model;

import com.zenrivio.scor.cert.CertificateConstants;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.model.BinaryInformation;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.io.File;
import java.sql.Timestamp;
import java.util.Map;

/**
 * Represents a Self Approval event entity.
 *
 */
public class SelfApprovalEvent {

    private String eventXmlType;
    /**
     * Stored already normalized by setEventType; toSelfApprovalRequest reads it for the ActiveX,
     * memory-protection and activity checks.
     */
    private String eventType;
    private Timestamp detectedUTC;
    private Timestamp receivedUTC; //the date time this is received by the server.
    private String approvalTag;
    private String agentGuid;
    private String parentProcessName;
    private int mode;

    //user information
    private String userName;
    private String usersComments;

    //user action
    private boolean isCriticalProcess;
    private String userAction;
    private String filesChanged;

    private boolean isAutoApproved;
    private boolean isPotentialUpdater;
    /**
     * Selects the folder-checksum branch in both conversions; isNetworkPath below does not take
     * part in that choice.
     */
    private boolean isFromNetwork;
    private boolean isReputationBasedUpdater;

    //binary information
    private String binaryAppName;
    private String binaryAppVendor;
    private String binaryAppVersion;
    private String binaryBaseName;
    private Long binarySize;
    private String binarySHA1;
    private String binarySHA256;
    private String binaryMD5;
    private String binaryPath;
    private String binaryType;
    private String binaryVersion;
    private String certificatePem;//base64 encoded
    private Boolean isSystemFile;
    private Boolean isInstaller;


    /**
     * Copied into BinaryInformation and compared in equals and hashCode, but never used to pick
     * the checksum branch.
     */
    private boolean isNetworkPath;//UNC path to File Server path information.
    private String featureName;
    private int customTrustLevelInt;
    /**
     * Overwritten by toSelfApprovalRequest and toSelfApprovalRule with the SHA1 of the binary's
     * parent folder on network events, so its value depends on which conversion ran last.
     */
    private String networkFolderPathChecksum;
    /**
     * Keyed by certificate hash; toBinaryInformation passes the whole map along and also uses the
     * entry named by certHashForCertWithPem as the certificate model.
     */
    private Map<String, CertificateDetailed> certHashToCertificate;
	private Map<String, CertificateConstants.CERT_SIGNING_TYPE> fileCertHashToSigningType;
	/**
	 * Hash used to look up, in certHashToCertificate, the certificate that matches certificatePem.
	 */
	private String certHashForCertWithPem;
	private Integer certificateStatus;
    private String selfApprovalAction; //Self Approval Handler action

    private String activexName;

    /**
     * Null until it is set directly or a conversion computes a folder checksum.
     */
    public String getNetworkPathChecksum() {
        return networkFolderPathChecksum;
    }
    public void setNetworkPathChecksum(String networkFolderPathChecksum) {
        this.networkFolderPathChecksum = networkFolderPathChecksum;
    }
    //is this event triggered from a network location
    public boolean isFromNetwork() {
        return isFromNetwork;
    }

    public void setFromNetwork(boolean isFromNetwork) {
        this.isFromNetwork = isFromNetwork;
    }



    public String getEventType() {
        return eventType;
    }

    /**
     * Renames two agent event types so that later lookups see a single name, comparing
     * case-insensitively: "msi_installation_prevented" in any casing is stored as the
     * PKG_MODIFICATION_PREVENTED value, and ACTX_BLOCKED becomes ACTX_INSTALL_PREVENTED. Any other
     * value, null included, is stored unchanged.
     */
    public void setEventType(String eventType) {
        if (SelfApprovalConstants.SA_EVENT_TYPE.MSI_INSTALLATION_PREVENTED.getValue().equalsIgnoreCase(eventType)) {
            this.eventType = SelfApprovalConstants.SA_EVENT_TYPE.PKG_MODIFICATION_PREVENTED.getValue();
        }else if (SelfApprovalConstants.SA_EVENT_TYPE.ACTX_BLOCKED.getValue().equalsIgnoreCase(eventType)) {
			this.eventType = SelfApprovalConstants.SA_EVENT_TYPE.ACTX_INSTALL_PREVENTED.getValue();
	    } else {
            this.eventType = eventType;
        }
    }

    public Timestamp getDetectedUTC() {
        return detectedUTC;
    }

    public void setDetectedUTC(Timestamp detectedUTC) {
        this.detectedUTC = detectedUTC;
    }

    public String getApprovalTag() {
        return approvalTag;
    }

    public void setApprovalTag(String approvalTag) {
        this.approvalTag = approvalTag;
    }

    public String getAgentGuid() {
        return agentGuid;
    }

    public void setAgentGuid(String agentGuid) {
        this.agentGuid = agentGuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUsersComments() {
        return usersComments;
    }

    public void setUsersComments(String usersComments) {
        this.usersComments = usersComments;
    }

    public String getBinaryAppName() {
        return binaryAppName;
    }

    public void setBinaryAppName(String binaryAppName) {
        this.binaryAppName = binaryAppName;
    }

    public String getBinaryAppVendor() {
        return binaryAppVendor;
    }

    public void setBinaryAppVendor(String binaryAppVendor) {
        this.binaryAppVendor = binaryAppVendor;
    }

    public String getBinaryAppVersion() {
        return binaryAppVersion;
    }

    public void setBinaryAppVersion(String binaryAppVersion) {
        this.binaryAppVersion = binaryAppVersion;
    }

    public String getBinaryBaseName() {
        return binaryBaseName;
    }

    public void setBinaryBaseName(String binaryBaseName) {
        this.binaryBaseName = binaryBaseName;
    }

    public Long getBinarySize() {
        return binarySize;
    }

    public void setBinarySize(Long binarySize) {
        this.binarySize = binarySize;
    }

    public String getBinarySHA1() {
        return binarySHA1;
    }

    //return lowercase SHA1
    public String getBinarySHA1LowerCase() {
        // Null and empty values come back unchanged, so callers still have to handle both.
        if (CommonUtilities.isNotEmpty(this.binarySHA1)) {
            return this.binarySHA1.toLowerCase();
        }
        return this.binarySHA1;
    }
    
    //return lowercase SHA256
    public String getBinarySHA256LowerCase() {
        // setBinarySHA256 keeps the caller's casing, so this getter is where SHA256 gets
        // lowercased, e.g. "AB12" becomes "ab12".
        if (CommonUtilities.isNotEmpty(this.binarySHA256)) {
            return this.binarySHA256.toLowerCase();
        }
        return this.binarySHA256;
    }

    //return lowercase MD5
    public String getBinaryMD5LowerCase() {
        if (CommonUtilities.isNotEmpty(this.binaryMD5)) {
            return this.binaryMD5.toLowerCase();
        }
        return this.binaryMD5;
    }

    public void setBinarySHA1(String binarySHA1) {
        // Lowercasing at set time means "ABC" and "abc" end up as the same field value, so equals
        // and hashCode match whatever casing the agent sent.
        if (CommonUtilities.isNotEmpty(binarySHA1)) {
            this.binarySHA1 = binarySHA1.toLowerCase();
        } else {
            this.binarySHA1 = binarySHA1;
        }
    }

    public String getBinaryMD5() {
        return binaryMD5;
    }

    public void setBinaryMD5(String binaryMD5) {
        // Lowercased on set for the same reason as SHA1, since MD5 also takes part in equals and
        // hashCode.
        if (CommonUtilities.isNotEmpty(binaryMD5)) {
            this.binaryMD5 = binaryMD5.toLowerCase();
        } else {
            this.binaryMD5 = binaryMD5;
        }
    }

    public String getBinaryPath() {
        return binaryPath;
    }

    public void setBinaryPath(String binaryPath) {
        this.binaryPath = binaryPath;
    }

    public String getBinaryType() {
        return binaryType;
    }

    public void setBinaryType(String binaryType) {
        this.binaryType = binaryType;
    }

    public String getBinaryVersion() {
        return binaryVersion;
    }

    public void setBinaryVersion(String binaryVersion) {
        this.binaryVersion = binaryVersion;
    }

    public String getCertificatePem() {
        return certificatePem;
    }

    public void setCertificatePem(String certificatePem) {
        this.certificatePem = certificatePem;
    }

    /**
     * Returns null if setSystemFile was never called, because only the setter turns null into
     * false.
     */
    public Boolean isSystemFile() {
        return isSystemFile;
    }

    public void setSystemFile(Boolean isSystemFile) {
        // Turning null into false gives toBinaryInformation and equals a definite flag once the
        // setter has run.
        if (isSystemFile == null) {
            this.isSystemFile = Boolean.FALSE;
        } else {
            this.isSystemFile = isSystemFile;
        }
    }

    public Boolean isInstaller() {
        return isInstaller;
    }

    public void setInstaller(Boolean isInstaller) {
        // Same null-to-false rule as setSystemFile.
        if (isInstaller == null) {
            this.isInstaller = Boolean.FALSE;
        } else {
            this.isInstaller = isInstaller;
        }
    }

    public boolean isNetworkPath() {
        return isNetworkPath;
    }

    public void setNetworkPath(boolean isNetworkPath) {
        this.isNetworkPath = isNetworkPath;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getSelfApprovalAction() {
        return selfApprovalAction;
    }

    public void setSelfApprovalAction(String selfApprovalAction) {
        this.selfApprovalAction = selfApprovalAction;
    }

    public void setReceivedUTC(Timestamp receivedUTC) {
        this.receivedUTC = receivedUTC;
    }

    public Timestamp getReceivedUTC() {
        return receivedUTC;
    }

    @Override
    public int hashCode() {
        // Mixes exactly the fields that equals compares. 1231 and 1237 are the hash codes of
        // Boolean true and false. A null flag hashes like false, which is consistent because equal
        // objects still get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.approvalTag == null) ? 0 : this.approvalTag.hashCode());
        result = prime * result + ((this.binaryBaseName == null) ? 0 : this.binaryBaseName.hashCode());
        result = prime * result + ((this.binaryMD5 == null) ? 0 : this.binaryMD5.hashCode());
        result = prime * result + ((this.binaryPath == null) ? 0 : this.binaryPath.hashCode());
        result = prime * result + ((this.binarySHA1 == null) ? 0 : this.binarySHA1.hashCode());
        result = prime * result + ((this.isInstaller == null || !this.isInstaller) ? 1237 : 1231);
        result = prime * result + (this.isNetworkPath ? 1231 : 1237);
        result = prime * result + ((this.isSystemFile == null || !this.isSystemFile) ? 1237 : 1231);
        result = prime * result + ((this.eventType == null) ? 0 : this.eventType.hashCode());
        result = prime * result + ((this.selfApprovalAction == null) ? 0 : this.selfApprovalAction.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        // Two events are equal when tag, base name, MD5, path, SHA1, both nullable flags, the
        // network-path flag, event type and action all match. Timestamps, agent, user and SHA256
        // are ignored. The getClass check means a subclass instance never equals a plain one.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final SelfApprovalEvent other = (SelfApprovalEvent) obj;
        if (this.approvalTag == null) {
            if (other.approvalTag != null) {
                return false;
            }
        } else if (!this.approvalTag.equals(other.approvalTag)) {
            return false;
        }
        if (this.binaryBaseName == null) {
            if (other.binaryBaseName != null) {
                return false;
            }
        } else if (!this.binaryBaseName.equals(other.binaryBaseName)) {
            return false;
        }
        if (this.binaryMD5 == null) {
            if (other.binaryMD5 != null) {
                return false;
            }
        } else if (!this.binaryMD5.equals(other.binaryMD5)) {
            return false;
        }
        if (this.binaryPath == null) {
            if (other.binaryPath != null) {
                return false;
            }
        } else if (!this.binaryPath.equals(other.binaryPath)) {
            return false;
        }
        if (this.binarySHA1 == null) {
            if (other.binarySHA1 != null) {
                return false;
            }
        } else if (!this.binarySHA1.equals(other.binarySHA1)) {
            return false;
        }
        if (this.isInstaller == null) {
            if (other.isInstaller != null) {
                return false;
            }
        } else if (!this.isInstaller.equals(other.isInstaller)) {
            return false;
        }
        // A primitive flag with no null case, so it is compared directly.
        if (this.isNetworkPath != other.isNetworkPath) {
            return false;
        }
        if (this.isSystemFile == null) {
            if (other.isSystemFile != null) {
                return false;
            }
        } else if (!this.isSystemFile.equals(other.isSystemFile)) {
            return false;
        }
        if (this.eventType == null) {
            if (other.eventType != null) {
                return false;
            }
        } else if (!this.eventType.equals(other.eventType)) {
            return false;
        }
        if (this.selfApprovalAction == null) {
            if (other.selfApprovalAction != null) {
                return false;
            }
        } else if (!this.selfApprovalAction.equals(other.selfApprovalAction)) {
            return false;
        }
        return true;
    }

    /**
     * 
     * Transforms this object to a SelfApprovalRequest object
     * 
     * @return SelfApprovalRequest
     */
    public SelfApprovalRequest toSelfApprovalRequest() {
        SelfApprovalRequest request = new SelfApprovalRequest();

        // Plain fields are copied first because determineSAActivity, further down, reads them from
        // the request.
        request.setAgentGuid(agentGuid);
        request.setApprovalTag(approvalTag);
        request.setDetectedUTC(detectedUTC);
        request.setUserName(userName);
        request.setBinaryInformation(toBinaryInformation());
        request.setReceivedUTC(receivedUTC);
        request.setUsersComments(usersComments);
        request.setParentProcessName(parentProcessName);
        request.setEventType(eventType);
        
        // The ActiveX name is sent as the object name only for ActiveX events; the network branch
        // below overwrites the object name if it also applies.
        if (SelfApprovalRequestUtil.isActivexRequest(eventType)) {
        	request.setObjectName(activexName);
        }
        request.setIsCriticalProcess(isCriticalProcess);
        request.setIsAutoApproved(isAutoApproved);
        request.setUserAction(userAction);
        request.setFilesChanged(filesChanged);
        request.setMode(mode);

        // Network events, except memory-protection ones, are keyed by the folder the binary sits
        // in rather than by the file's own hash, so the checksum becomes a SHA1 of the parent
        // directory path.
        if (isFromNetwork && !SelfApprovalConstants.SA_EVENT_TYPE.isMemoryProtectionTypeEvent(request.getEventType())) {
            // For example, "/mnt/share/tools/setup.exe" gives "/mnt/share/tools", and that string
            // is what gets hashed.
            String parentDirectoryPath = getParentDirectoryPath(binaryPath);
            // When there is no parent the checksum is not recomputed, so the request receives
            // whatever networkFolderPathChecksum already held, possibly null.
            if(null != parentDirectoryPath){
                setNetworkPathChecksum(ScorUtilities.generateSha1Hash(parentDirectoryPath));
            }
            // Replaces any ActiveX object name set above with the folder path, which may be null.
            request.setObjectName(parentDirectoryPath);
            request.setChecksum(networkFolderPathChecksum);
            request.setIsNetworkPath(isFromNetwork);
        } else {
            // Local binaries are keyed by their lowercased SHA1 and SHA256.
            request.setChecksum(this.getBinarySHA1LowerCase());
            request.setChecksum256(this.getBinarySHA256LowerCase());
        }
        request.setBinaryBaseName(binaryBaseName);
        request.setBinaryPath(this.binaryPath);
        request.setIsPotentialUpdater(isPotentialUpdater);
        request.setIsReputationBasedUpdater(isReputationBasedUpdater);

        // Must come after every field is filled in, since the activity is worked out from the
        // finished request.
        SelfApprovalConstants.SA_ACTIVITY activity = SelfApprovalRequestUtil.determineSAActivity(request);
        request.setActivity(activity);
        
        //if audit event, set status to AUDITED
        if (SelfApprovalRequestUtil.isAuditEvent(request)) {
            request.setApprovalStatus(SelfApprovalConstants.SA_APPROVAL_STATUS.AUDITED.getSaStatusCode());
        } //if reputation based updater, set status to AUTO_APPROVED_AT_CLIENT
        else if(SelfApprovalConstants.SA_ACTIVITY.REPUTATION_BASED_UPDATER.equals(activity)){
        	request.setApprovalStatus(SelfApprovalConstants.SA_APPROVAL_STATUS.AUTO_APPROVED_AT_CLIENT.getSaStatusCode());
        }

        return request;
    }

    /**
     * Retrieves the parent directory path
     * @param path the path 
     * @return path of the parent directory, or null if there is none
     */
    public String getParentDirectoryPath(String path) {
        // File.getParent only splits the string and does not touch the file system, so paths on
        // unreachable shares still work. A path with no separator, such as "setup.exe", returns
        // null, and a null path makes the File constructor throw NullPointerException.
        String parentDirectoryPath = null;
        File filePath = new File(path);
        parentDirectoryPath = filePath.getParent();
        return parentDirectoryPath;
    }

    /**
     * Returns a populated BinaryInformation object
     * 
     * @return BinaryInformation
     */
    public BinaryInformation toBinaryInformation() {
        // Hashes go through the lowercase getters, and the installer and system-file flags may
        // still be null if their setters were never called.
        BinaryInformation binaryInformation = new BinaryInformation();
        binaryInformation.setBinaryAppName(binaryAppName);
        binaryInformation.setBinaryAppVendor(binaryAppVendor);
        binaryInformation.setBinaryAppVersion(binaryAppVersion);
        binaryInformation.setBinaryMD5(this.getBinaryMD5LowerCase());
        binaryInformation.setBinarySHA1(getBinarySHA1LowerCase());
        binaryInformation.setBinarySHA256(getBinarySHA256LowerCase());
        binaryInformation.setBinarySize(binarySize);
        binaryInformation.setBinaryType(binaryType);
        binaryInformation.setBinaryVersion(binaryVersion);
        binaryInformation.setCertificate(certificatePem);
        binaryInformation.setIsInstaller(isInstaller);
        binaryInformation.setIsNetworkPath(isNetworkPath);
        binaryInformation.setIsSystemFile(isSystemFile);
        // Passes the stored map itself, not a copy.
        binaryInformation.setCertHashToCertificate(getCertHashToCertificate());
        binaryInformation.setCertificateStatus(certificateStatus);
        // Both the map and the hash must be non-empty; if the hash has no entry in the map, the
        // model is set to null.
        if (CommonUtilities.isNotEmpty(certHashToCertificate) && CommonUtilities.isNotEmpty(certHashForCertWithPem)) {
    	    binaryInformation.setCertificateModel(certHashToCertificate.get(certHashForCertWithPem));
        }
        binaryInformation.setFileCertHashToSigningType(getFileCertHashToSigningType());
        return binaryInformation;
    }

    /**
     * Returns a populated SelfApprovalRule object
     * 
     * @return SelfApprovalRule
     */
    public SelfApprovalRule toSelfApprovalRule() {
        // Builds a rule from the same data as toSelfApprovalRequest, but without user, agent or
        // activity fields.
        SelfApprovalRule rule = new SelfApprovalRule();

        //Common attributes to the request itself
        rule.setApprovalRuleTypeString(selfApprovalAction);
        rule.setDetectedUTC(detectedUTC);
        rule.setReceivedUTC(receivedUTC);
        rule.setEventType(eventType);
        rule.setBinaryInformation(toBinaryInformation());
        rule.setCertificate(certificatePem);

        // Same folder-versus-file choice as the request. Here the rule's binary path also becomes
        // the parent folder, so a network rule targets the whole folder.
        if (isFromNetwork && !SelfApprovalConstants.SA_EVENT_TYPE.isMemoryProtectionTypeEvent(rule.getEventType())) {
            rule.setIsNetworkPath(isFromNetwork);
            String parentDirectoryPath = getParentDirectoryPath(binaryPath);
            // Computed and written back into this object before it is copied into the rule, as in
            // the request conversion.
            setNetworkPathChecksum(ScorUtilities.generateSha1Hash(parentDirectoryPath));
            rule.setChecksum(networkFolderPathChecksum);
            rule.setBinaryPath(parentDirectoryPath);
        } else {
            // Non-network rules keep the full file path together with the lowercased file hashes.
            rule.setChecksum(this.getBinarySHA1LowerCase());
            rule.setChecksum256(this.getBinarySHA256LowerCase());
            rule.setBinaryPath(this.binaryPath);
        }

        rule.setBinaryBaseName(binaryBaseName);


        return rule;
    }

    public int getCustomTrustLevelInt() {
        return customTrustLevelInt;
    }

    public void setParentProcessName(String parentProcessName) {
        this.parentProcessName = parentProcessName;
    }

    public String getParentProcessName() {
        return parentProcessName;
    }

    public void setCustomTrustLevelInt(int customTrustLevelInt) {
        this.customTrustLevelInt = customTrustLevelInt;
    }

    @Override
    public String toString() {
        // Leaves out SHA256, certificate data and the updater and network-origin flags; eventType
        // is printed a second time under the ruleEventType label.
        return "SelfApprovalEvent [" + "eventType=" + eventType + ", detectedUTC=" + detectedUTC + ", approvalTag="
                + approvalTag + ", agentGuid=" + agentGuid
                + ", userName=" + userName + ", usersComments=" + usersComments + ", parentProcessName=" + parentProcessName
                + ", binaryAppName=" + binaryAppName + ", binaryAppVendor=" + binaryAppVendor + ", binaryAppVersion="
                + binaryAppVersion + ", binaryBaseName=" + binaryBaseName + ", binarySize=" + binarySize
                + ", binarySHA1=" + binarySHA1 + ", binaryMD5=" + binaryMD5 + ", binaryPath=" + binaryPath
                + ", binaryType=" + binaryType + ", binaryVersion=" + binaryVersion + ", isSystemFile=" + isSystemFile
                + ", isInstaller=" + isInstaller + ", isNetworkPath=" + isNetworkPath + ", featureName=" + featureName
                + ", customTrustLevelInt=" + customTrustLevelInt + ", ruleEventType=" + eventType
                + ", selfApprovalAction=" + selfApprovalAction + "]";
    }

    public String getActivexName() {
        return activexName;
    }

    public void setActivexName(String activexName) {
        this.activexName = activexName;
    }

    public String getEventXmlType() {
        return eventXmlType;
    }

    public void setEventXmlType(String eventXmlType) {
        this.eventXmlType = eventXmlType;
    }

    /**
     * @return the isCriticalProcess
     */
    public boolean getIsCriticalProcess() {
        return isCriticalProcess;
    }

    public void setIsCriticalProcess(boolean isCriticalProcess) {
        this.isCriticalProcess = isCriticalProcess;
    }

    public String getUserAction() {
        return userAction;
    }

    public void setUserAction(String userAction) {
        this.userAction = userAction;
    }

    public String getFilesChanged() {
        return filesChanged;
    }

    public void setFilesChanged(String filesChanged) {
        this.filesChanged = filesChanged;
    }

    public void setIsAutoApproved(boolean isAutoApproved){
        this.isAutoApproved = isAutoApproved;
    }

    public boolean getIsAutoApproved(){
        return isAutoApproved;
    }

    public int getMode(){
        return mode;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    public void setIsPotentialUpdater(boolean isPotentialUpdater) {
        this.isPotentialUpdater = isPotentialUpdater;
    }

    public boolean getIsPotentialUpdater() {
        return isPotentialUpdater;
    }

	public Map<String, CertificateDetailed> getCertHashToCertificate() {
		// Returns the stored map itself, so changes a caller makes show up in later conversions.
		return certHashToCertificate;
	}

	public void setCertHashToCertificate(Map<String, CertificateDetailed> certHashToCertificate) {
		this.certHashToCertificate = certHashToCertificate;
	}
	
	public Map<String, CertificateConstants.CERT_SIGNING_TYPE> getFileCertHashToSigningType() {
	        // Passed unchanged to BinaryInformation by toBinaryInformation.
	        return fileCertHashToSigningType;
	 }
	 
	 public void setFileCertHashToSigningType(Map<String, CertificateConstants.CERT_SIGNING_TYPE> fileCertHashToSigningType) {
	        this.fileCertHashToSigningType = fileCertHashToSigningType;
	 }
	
	public String getCertHashForCertWithPem() {
		return certHashForCertWithPem;
	}

	public void setCertHashForCertWithPem(String certHashForCertWithPem) {
		this.certHashForCertWithPem = certHashForCertWithPem;
	}

    public boolean getIsReputationBasedUpdater() {
        return isReputationBasedUpdater;
    }

    public void setIsReputationBasedUpdater(boolean isReputationBasedUpdater) {
        this.isReputationBasedUpdater = isReputationBasedUpdater;
    }
   

	public Integer getCertificateStatus() {
		return certificateStatus;
	}

	public void setCertificateStatus(Integer certificateStatus) {
		this.certificateStatus = certificateStatus;
	}

    public String getBinarySHA256() {
        // Returns the casing the caller supplied; use getBinarySHA256LowerCase for comparisons.
        return binarySHA256;
    }

    public void setBinarySHA256(String binarySHA256) {
        // Stored as given, unlike setBinarySHA1 and setBinaryMD5, which lowercase their input.
        this.binarySHA256 = binarySHA256;
    }

}
