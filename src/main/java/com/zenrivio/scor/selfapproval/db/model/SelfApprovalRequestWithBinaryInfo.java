/*
 * Holds one self-approval request together with descriptive data about the binary it concerns, the
 * reporting host and its group. It is a mutable bean: callers fill it through setters, and a few
 * getters derive values from the stored fields. The derived values are a display host name, a
 * status label, and integer codes for trust level and activity, each backed by an enum field.
 * toSelfApprovalRequest copies the request-level fields into a separate SelfApprovalRequest and
 * leaves the binary, host and group data behind. equals and hashCode compare a fixed subset of
 * fields, so two instances with different ids can still be equal.
 */
package com.zenrivio.scor.selfapproval.db.model;

import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.sql.Timestamp;

/**
 * Only the implicit no-argument constructor exists, so each field starts at its Java default or at
 * the initializer shown (approvalStatus 0, activity UNKNOWN, customTrustLevel UNKNOWN) until a
 * setter runs.
 */
public class SelfApprovalRequestWithBinaryInfo {

    /**
     * Row id; it is not read by equals or hashCode, so two objects that differ only here compare
     * equal.
     */
    private int id;

    private String approvalTag;
    
    private String eventType;

    private String agentGuid;

    private String objectName;
    
    private String userName;

    private String usersComments;

    private Timestamp detectedUTC;

    private Timestamp receivedUTC;

    /** Indicates pending, allowed, banned...etc */
    private Integer approvalStatus = 0;

    private int binaryInfoId;

    /**
     * Nullable wrapper, so an absent rule group can be stored as null rather than 0; copied as-is
     * by toSelfApprovalRequest.
     */
    private Integer ruleGroupId;

    private String parentProcessName;

    /**
     * Carried into toSelfApprovalRequest but left out of equals, hashCode and toString.
     */
    private boolean isCriticalProcess;

    private String userAction;

    /**
     * Starts at UNKNOWN so getActivityCode can be called before any activity is set;
     * setActivity(null) would make that call throw.
     */
    private SelfApprovalConstants.SA_ACTIVITY activity = SelfApprovalConstants.SA_ACTIVITY.UNKNOWN;

    private String filesChanged;

    private String hostNameLeafNode;
    
    /**
     * Host name taken from the request itself; getHostName falls back to it only when
     * hostNameLeafNode is null. It is excluded from equals and hashCode.
     */
    private String hostNameSARequest;

    private String groupName;

    private String binaryAppName;

    private String binaryAppVendor;

    private String binaryAppVersion;

    private String binaryBaseName;

    private Long binarySize;

    private String binarySHA1;

    private String binaryMD5;

    private String binaryPath;

    private String binaryType;

    private String binaryVersion;
    private String certificate;

    /**
     * Remains null until setIsSystemFile is called, because that setter is the only place that
     * swaps null for FALSE.
     */
    private Boolean isSystemFile;

    private Boolean isInstaller;

    private boolean isNetworkPath;

    private String featureName;

    private String checksum;
    
    /**
     * Stored and exposed through its getter and setter only; equals, hashCode, toString and
     * toSelfApprovalRequest do not read it.
     */
    private String checksum256;
    
    /**
     * Plain int, so it defaults to 0; it is passed through unchanged by toSelfApprovalRequest.
     */
    private int mode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public Timestamp getDetectedUTC() {
        return detectedUTC;
    }

    public void setDetectedUTC(Timestamp detectedUTC) {
        this.detectedUTC = detectedUTC;
    }

    public Timestamp getReceivedUTC() {
        return receivedUTC;
    }

    public void setReceivedUTC(Timestamp receivedUTC) {
        this.receivedUTC = receivedUTC;
    }

    public Integer getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(Integer approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getApprovalStatusString() {
        // The label comes from SelfApprovalRequestUtil given the current numeric status, which is
        // 0 unless set, so an untouched object yields whatever label that utility gives for 0.
        return SelfApprovalRequestUtil.toStringApprovalStatus(approvalStatus);
    }

    public int getBinaryInfoId() {
        return binaryInfoId;
    }

    public void setBinaryInfoId(int binaryInfoId) {
        this.binaryInfoId = binaryInfoId;
    }

    /**
     * If the hostNameLeafNode hostName Exists then return the hostName else
     * return hostNameSA
     */
    public String getHostName() {
        // Only a null check is made, so an empty leaf-node name still wins. For example, leaf ""
        // with request "hostA" returns "", while leaf null with request "hostA" returns "hostA".
        // If both are null, the result is null.
        return getHostNameLeafNode() == null ? getHostNameSARequest() : getHostNameLeafNode();
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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

    public void setBinarySHA1(String binarySHA1) {
        this.binarySHA1 = binarySHA1;
    }

    public String getBinaryMD5() {
        return binaryMD5;
    }

    public void setBinaryMD5(String binaryMD5) {
        this.binaryMD5 = binaryMD5;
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

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public Boolean getIsSystemFile() {
        return isSystemFile;
    }

    public void setIsSystemFile(Boolean isSystemFile) {
        // A null argument is stored as FALSE, so after any call to this setter the getter never
        // returns null.
        if (isSystemFile == null) {
            this.isSystemFile = Boolean.FALSE;
        }
        else {
            this.isSystemFile = isSystemFile;
        }
    }

    public Boolean getIsInstaller() {
        return isInstaller;
    }

    public void setIsInstaller(Boolean isInstaller) {
        // Same normalisation as setIsSystemFile: a null argument becomes FALSE, so the getter is
        // non-null after the first set.
        if (isInstaller == null) {
            this.isInstaller = Boolean.FALSE;
        }
        else {
            this.isInstaller = isInstaller;
        }
    }

    public boolean getIsNetworkPath() {
        return isNetworkPath;
    }

    public void setIsNetworkPath(boolean isNetworkPath) {
        this.isNetworkPath = isNetworkPath;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }
    
    public String getChecksum256() {
        return checksum256;
    }
    
    public void setChecksum256(String checksum256) {
        this.checksum256 = checksum256;
    }
    

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold over exactly the fields equals compares, keeping the two
        // consistent. Each null reference contributes 0 at its step.
        final int prime = 31;
        int result = 1;
        result = prime
                * result
                + ((agentGuid == null) ? 0 : agentGuid.hashCode());
        result = prime * result
                + ((approvalStatus == null) ? 0 : approvalStatus.hashCode());
        result = prime * result
                + ((approvalTag == null) ? 0 : approvalTag.hashCode());
        result = prime
                * result
                + ((eventType == null) ? 0 : eventType.hashCode());
        result = prime
                * result
                + ((objectName == null) ? 0 : objectName.hashCode());
        // The primitive id is added directly with no hashing step; for example, with result r at
        // this point, the new value is 31*r + binaryInfoId.
        result = prime * result + binaryInfoId;
        result = prime * result
                + ((binaryMD5 == null) ? 0 : binaryMD5.hashCode());
        result = prime * result
                + ((binaryPath == null) ? 0 : binaryPath.hashCode());
        result = prime * result
                + ((binarySHA1 == null) ? 0 : binarySHA1.hashCode());
        result = prime * result
                + ((binarySize == null) ? 0 : binarySize.hashCode());
        result = prime * result
                + ((binaryType == null) ? 0 : binaryType.hashCode());
        result = prime * result
                + ((certificate == null) ? 0 : certificate.hashCode());
        result = prime * result
                + ((featureName == null) ? 0 : featureName.hashCode());
        result = prime * result
                + ((groupName == null) ? 0 : groupName.hashCode());
        result = prime * result
                + ((hostNameLeafNode == null) ? 0 : hostNameLeafNode.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false. A null wrapper
        // hashes like false here, which still agrees with equals because equals only separates the
        // two, never merges them.
        result = prime * result + (isInstaller != null && isInstaller ? 1231 : 1237);
        result = prime * result + (isNetworkPath ? 1231 : 1237);
        result = prime * result + (isSystemFile != null && isSystemFile ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-circuit, then null and exact-class checks, before any field is read.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass rather than instanceof, so an instance of a subclass is never equal to an
        // instance of this class, in either direction.
        if (getClass() != obj.getClass())
            return false;
        SelfApprovalRequestWithBinaryInfo other = (SelfApprovalRequestWithBinaryInfo) obj;
        // Each nullable field follows the same pattern: both null matches, one null fails,
        // otherwise equals on the two values decides.
        if (this.agentGuid == null) {
            if (other.agentGuid != null)
                return false;
        }
        else if (!this.agentGuid.equals(other.agentGuid))
            return false;
        if (this.approvalStatus == null) {
            if (other.approvalStatus != null)
                return false;
        }
        else if (!this.approvalStatus.equals(other.approvalStatus))
            return false;
        if (this.eventType == null) {
            if (other.eventType != null)
                return false;
        }
        else if (!this.eventType.equals(other.eventType))
            return false;

        if (this.objectName == null) {
            if (other.objectName != null)
                return false;
        }
        else if (!this.objectName.equals(other.objectName))
            return false;
        if (this.approvalTag == null) {
            if (other.approvalTag != null)
                return false;
        }
        else if (!this.approvalTag.equals(other.approvalTag))
            return false;
        if (this.binaryInfoId != other.binaryInfoId)
            return false;
        if (this.binaryMD5 == null) {
            if (other.binaryMD5 != null)
                return false;
        }
        else if (!this.binaryMD5.equals(other.binaryMD5))
            return false;
        if (this.binaryPath == null) {
            if (other.binaryPath != null)
                return false;
        }
        else if (!this.binaryPath.equals(other.binaryPath))
            return false;
        if (this.binarySHA1 == null) {
            if (other.binarySHA1 != null)
                return false;
        }
        else if (!this.binarySHA1.equals(other.binarySHA1))
            return false;
        if (this.binarySize == null) {
            if (other.binarySize != null)
                return false;
        }
        else if (!this.binarySize.equals(other.binarySize))
            return false;
        if (this.binaryType == null) {
            if (other.binaryType != null)
                return false;
        }
        else if (!this.binaryType.equals(other.binaryType))
            return false;
        if (this.certificate == null) {
            if (other.certificate != null)
                return false;
        }
        else if (!this.certificate.equals(other.certificate))
            return false;
        if (this.featureName == null) {
            if (other.featureName != null)
                return false;
        }
        else if (!this.featureName.equals(other.featureName))
            return false;
        if (this.groupName == null) {
            if (other.groupName != null)
                return false;
        }
        else if (!this.groupName.equals(other.groupName))
            return false;
        if (this.hostNameLeafNode == null) {
            if (other.hostNameLeafNode != null)
                return false;
        }
        else if (!this.hostNameLeafNode.equals(other.hostNameLeafNode))
            return false;
        // Unlike hashCode, null and FALSE are told apart here. An object whose setter was never
        // called does not equal one set to false, even though both hash alike.
        if (this.isInstaller == null) {
            if (other.isInstaller != null)
                return false;
        }
        else if (!this.isInstaller.equals(other.isInstaller))
            return false;
        // Primitive flag compared directly; the Boolean-wrapper null handling above does not apply
        // here.
        if (this.isNetworkPath != other.isNetworkPath)
            return false;
        if (this.isSystemFile == null) {
            if (other.isSystemFile != null)
                return false;
        }
        else if (!this.isSystemFile.equals(other.isSystemFile))
            return false;

        // Reached only when every compared field matched.
        return true;
    }

    // -------------------------------- custom trust support
    // --------------------------------------

    private InventoryConstants.TRUST_LEVEL customTrustLevel = InventoryConstants.TRUST_LEVEL.UNKNOWN;

    /**
     * @return the customTrustLevel
     */
    public InventoryConstants.TRUST_LEVEL getCustomTrustLevel() {
        return customTrustLevel;
    }

    /**
     * @param customTrustLevel
     *            the customTrustLevel to set
     */
    public void setCustomTrustLevel(InventoryConstants.TRUST_LEVEL customTrustLevel) {
        this.customTrustLevel = customTrustLevel;
    }
    
    public int getCustomTrustLevelInt() {
        // getCode is called on the stored enum, so passing null to setCustomTrustLevel makes this
        // throw NullPointerException.
        return this.customTrustLevel.getCode();
    }
    
    public void setCustomTrustLevelInt(int customTrustLevelInt) {
        // Converts an integer code back through TRUST_LEVEL.valueOf(int), a static method taking
        // an int rather than the built-in name lookup. It routes through setCustomTrustLevel, so
        // both setters store the same way.
        setCustomTrustLevel(InventoryConstants.TRUST_LEVEL.valueOf(customTrustLevelInt));
    }

    // -------------------------------------- rule support code
    // --------------------------------------

    public void setRuleGroupId(Integer ruleGroupId) {
        this.ruleGroupId = ruleGroupId;
    }

    public Integer getRuleGroupId() {
        return this.ruleGroupId;
    }

    // -------------------------------------- parent process name
    // --------------------------------------

    public void setParentProcessName(String parentProcessName) {
        this.parentProcessName = parentProcessName;
    }

    public String getParentProcessName() {
        return this.parentProcessName;
    }

    // ------------------------------ hostNameLeafNode and hostNameSA request
    // --------------------------------
    /**
     * @param hostNameLeafNode
     *            the hostNameLeafNode to set
     */
    public void setHostNameLeafNode(String hostNameLeafNode) {
        this.hostNameLeafNode = hostNameLeafNode;
    }

    /**
     * @return the hostNameLeafNode
     */
    public String getHostNameLeafNode() {
        return this.hostNameLeafNode;
    }

    /**
     * @param hostNameSARequest
     *            the hostName to set
     */
    public void setHostNameSARequest(String hostNameSARequest) {
        this.hostNameSARequest = hostNameSARequest;
    }

    /**
     * @return the hostName
     */
    public String getHostNameSARequest() {
        return this.hostNameSARequest;
    }

    @Override
    public String toString() {

        // Includes most fields for logging, but eventType, objectName, certificate,
        // isCriticalProcess, userAction, activity, filesChanged, checksum, checksum256 and mode
        // are not printed.
        return "SelfApprovalRequestWithBinaryInfo [id=" + id
                + ", approvalTag=" + approvalTag + ", agentGuid=" + agentGuid
                + ", userName=" + userName + ", usersComments="
                + usersComments + ", detectedUTC=" + detectedUTC
                + ", receivedUTC=" + receivedUTC + ", approvalStatus="
                + approvalStatus + ", binaryInfoId=" + binaryInfoId
                + ", ruleGroupId=" + ruleGroupId + ", parentProcessName="
                + parentProcessName + ", hostNameLeafNode=" + hostNameLeafNode+ 
                ", hostNameSA=" + hostNameSARequest + ", groupName=" + groupName
                + ", binaryAppName=" + binaryAppName + ", binaryAppVendor="
                + binaryAppVendor + ", binaryAppVersion=" + binaryAppVersion
                + ", binaryBaseName=" + binaryBaseName + ", binarySize="
                + binarySize + ", binarySHA1=" + binarySHA1 + ", binaryMD5="
                + binaryMD5 + ", binaryPath=" + binaryPath + ", binaryType="
                + binaryType + ", binaryVersion=" + binaryVersion
                + ", isSystemFile=" + isSystemFile + ", isInstaller="
                + isInstaller + ", isNetworkPath=" + isNetworkPath
                + ", featureName=" + featureName + ", customTrustLevel=" + customTrustLevel + "]";

    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
    
    /**
     * Builds a new SelfApprovalRequest from the request-level fields only. Binary metadata, host
     * names, group name, feature name, checksum256 and customTrustLevel are not carried over, and
     * reference fields such as the Timestamps are passed as the same objects.
     */
    public SelfApprovalRequest toSelfApprovalRequest() {
        SelfApprovalRequest approvalRequest = new SelfApprovalRequest();
        approvalRequest.setId(this.id);
        approvalRequest.setAgentGuid(this.agentGuid);
        approvalRequest.setApprovalStatus(this.approvalStatus);
        approvalRequest.setApprovalTag(this.approvalTag);
        approvalRequest.setBinaryInfoId(this.binaryInfoId);
        approvalRequest.setDetectedUTC(this.detectedUTC);
        approvalRequest.setReceivedUTC(this.receivedUTC);        
        approvalRequest.setUsersComments(this.usersComments);
        approvalRequest.setUserName(this.userName);
        approvalRequest.setRuleGroupId(this.ruleGroupId);
        approvalRequest.setEventType(this.eventType);
        approvalRequest.setParentProcessName(this.parentProcessName);
        approvalRequest.setObjectName(this.objectName);
        approvalRequest.setEventType(this.eventType);
        approvalRequest.setIsCriticalProcess(this.isCriticalProcess);
        approvalRequest.setUserAction(this.userAction);
        approvalRequest.setFilesChanged(this.filesChanged);
        // The enum itself is passed, so the target sees UNKNOWN when no activity was set here.
        approvalRequest.setActivity(this.activity);
        approvalRequest.setChecksum(this.checksum);
        approvalRequest.setMode(this.mode);
        return approvalRequest;
    }
    
    public boolean isActivexRequest() {
        // The decision depends only on eventType, so a request whose eventType was never set is
        // judged on a null value.
        return SelfApprovalRequestUtil.isActivexRequest(eventType);
    }
    
    /* Allow and ban binary actions are applicable only to requests whose
     * event type is not ActiveX.
     */
    public boolean isAllowBanBinaryActionsApplicable() {
        // Always the exact negation of isActivexRequest, so the two can never both be true for the
        // same eventType.
        return !isActivexRequest();
    }

    public boolean getIsCriticalProcess() 
    {
        return isCriticalProcess;
    }

    public void setIsCriticalProcess(boolean isCriticalProcess) 
    {
        this.isCriticalProcess = isCriticalProcess;
    }

    public String getUserAction()
    {
        return userAction;
    }

    public void setUserAction(String userAction)
    {
        this.userAction = userAction;
    }

    public int getActivityCode()
    {
        // Reads the code from the stored enum; it works on a fresh object because activity starts
        // at UNKNOWN.
        return this.activity.getActivityCode();
    }

    public void setActivityCode(int activityCode)
    {
        // Replaces the enum by looking up the integer through SA_ACTIVITY.valueOf(int). Whatever
        // that lookup returns is stored, and getActivityCode later reads from it.
        this.activity = SelfApprovalConstants.SA_ACTIVITY.valueOf(activityCode);
    }

    public String getFilesChanged() {
        return filesChanged;
    }

    public void setFilesChanged(String filesChanged) {
        this.filesChanged = filesChanged;
    }

    public SelfApprovalConstants.SA_ACTIVITY getActivity() {
        return activity;
    }

    public void setActivity(SelfApprovalConstants.SA_ACTIVITY activity) {
        this.activity = activity;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
    
    public int getMode() {
        return mode;
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
}
