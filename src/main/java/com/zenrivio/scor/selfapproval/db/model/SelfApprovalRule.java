/*
 * Holds one self-approval rule: the request it belongs to, its event type, its rule type, when it
 * was detected and received, binary checksums and paths, and linked certificate and
 * binary-information objects. The rule type is exposed both as an enum and as a string, and a
 * missing type reads back as the DEFAULT value's string. Setting the binary path also derives
 * binaryPathTrimmed from configuration and path utilities. Setting a binary-information object
 * copies its non-zero id into binaryInformationId. Equality and hash code use only the rule type
 * and event type, so rules with different binaries but the same pair are treated as the same key
 * in sets and maps.
 */
package com.zenrivio.scor.selfapproval.db.model;

import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.db.model.BinaryInformation;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.selfapproval.SelfApprovalRuleType;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.sql.Timestamp;

public class SelfApprovalRule
{

    private Integer             id;
    private Integer             selfApprovalRequestId;
    private String              eventType;
    /**
     * May be null; getApprovalRuleTypeString then reports the DEFAULT type's string instead of
     * failing.
     */
    private SelfApprovalRuleType selfApprovalRuleType;
    private Timestamp           detectedUTC;
    private Timestamp           receivedUTC;
    /**
     * Can be set directly or filled in by setBinaryInformation, and keeps its last value when that
     * setter receives an object without a usable id.
     */
    private Integer             binaryInformationId;
    private String              checksum;
    private String              checksum256;
    private Integer             groupedReqId;
    private String              binaryBaseName;
    private boolean             isNetworkPath;
    private String              binaryPath;
    /**
     * Normally derived by setBinaryPath. An empty binary path leaves whatever value was here
     * before, because derivation is skipped entirely.
     */
    private String              binaryPathTrimmed;
    /**
     * Kept separately from certificateModel; neither setter updates the other field.
     */
    private String              certificate;
    private Certificate         certificateModel;
    private BinaryInformation   binaryInformation;
    /**
     * Not part of equals or hashCode, so a migration rule and an otherwise matching normal rule
     * compare equal.
     */
    private boolean             isMigrationRule;

    public SelfApprovalRule()
    {
        super();
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public String getEventType()
    {
        return eventType;
    }

    public void setEventType(String eventType)
    {
        this.eventType = eventType;
    }

    public String getChecksum256()
    {
        return checksum256;
    }

    public void setChecksum256(String checksum256)
    {
        this.checksum256 = checksum256;
    }

    /**
     * Together with its setter, this forms the bean property approvalRuleTypeString, the name held
     * by PROP_ACTION_STRING, which carries the rule type as text.
     */
    public String getApprovalRuleTypeString()
    {
        SelfApprovalRuleType requestType = getSelfApprovalRuleType();
        if (requestType == null)
            return SelfApprovalRuleType.DEFAULT.getSelfApprovalRuleType();
        else
            return requestType.getSelfApprovalRuleType();
    }

    public void setApprovalRuleTypeString(String ruleType)
    {
        // Parsing is delegated to SelfApprovalRuleType, so what an unrecognised string becomes is
        // decided there.
        setSelfApprovalRuleType(SelfApprovalRuleType.getSelfApprovalRuleTypeValue(ruleType));
    }

    public void setSelfApprovalRequestId(Integer selfApprovalRequestId)
    {
        this.selfApprovalRequestId = selfApprovalRequestId;
    }

    public Integer getSelfApprovalRequestId()
    {
        return selfApprovalRequestId;
    }

    public void setBinaryInformationId(Integer binaryInformationId)
    {
        this.binaryInformationId = binaryInformationId;
    }

    public Integer getBinaryInformationId()
    {
        return binaryInformationId;
    }

    public void setSelfApprovalRuleType(SelfApprovalRuleType selfApprovalRuleType)
    {
        this.selfApprovalRuleType = selfApprovalRuleType;
    }

    public SelfApprovalRuleType getSelfApprovalRuleType()
    {
        return selfApprovalRuleType;
    }

    public void setDetectedUTC(Timestamp detectedUTC)
    {
        this.detectedUTC = detectedUTC;
    }

    public Timestamp getDetectedUTC()
    {
        return detectedUTC;
    }

    public void setReceivedUTC(Timestamp receivedUTC)
    {
        this.receivedUTC = receivedUTC;
    }

    public Timestamp getReceivedUTC()
    {
        return receivedUTC;
    }

    public void setBinaryInformation(BinaryInformation binaryInformation)
    {
        this.binaryInformation = binaryInformation;
        // Copies the id only when it is present and non-zero. A null object or a zero id keeps any
        // id set earlier through setBinaryInformationId.
        if (binaryInformation != null && binaryInformation.getId() != null && binaryInformation.getId() != 0)
            setBinaryInformationId(binaryInformation.getId());
    }

    public BinaryInformation getBinaryInformation()
    {
        return binaryInformation;
    }

    /**
     * Hashes the same two fields that equals compares, which keeps equal rules in the same bucket.
     * When both fields are null the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((selfApprovalRuleType == null) ? 0 : selfApprovalRuleType.hashCode());
        result = prime * result + ((eventType == null) ? 0 : eventType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass never equals a plain
        // SelfApprovalRule.
        if (getClass() != obj.getClass())
            return false;
        SelfApprovalRule other = (SelfApprovalRule) obj;
        if (selfApprovalRuleType == null)
        {
            if (other.selfApprovalRuleType != null)
                return false;
        }
        else if (!selfApprovalRuleType.equals(other.selfApprovalRuleType))
            return false;
        if (eventType == null)
        {
            if (other.eventType != null)
                return false;
        }
        else if (!eventType.equals(other.eventType))
            return false;
        return true;
    }

    public String getChecksum()
    {
        return checksum;
    }

    public void setChecksum(String checksum)
    {
        this.checksum = checksum;
    }

    public Integer getGroupedReqId()
    {
        return groupedReqId;
    }

    public void setGroupedReqId(Integer groupedReqId)
    {
        this.groupedReqId = groupedReqId;
    }

    public String getBinaryBaseName()
    {
        return binaryBaseName;
    }

    public void setBinaryBaseName(String binaryBaseName)
    {
        this.binaryBaseName = binaryBaseName;
    }

    /**
     * The getIs prefix gives the bean property name isNetworkPath, which matches
     * PROP_IS_NETWORK_PATH.
     */
    public boolean getIsNetworkPath()
    {
        return isNetworkPath;
    }

    public void setIsNetworkPath(boolean isNetworkPath)
    {
        this.isNetworkPath = isNetworkPath;
    }

    public String getBinaryPath()
    {
        return binaryPath;
    }

    public void setBinaryPath(String binaryPath)
    {
        this.binaryPath = binaryPath;
        // The trim level is read from configuration on every call, so a configuration change
        // affects only paths set afterwards. The separator is a single backslash, so paths are
        // split in Windows style.
        if (CommonUtilities.isNotEmpty(binaryPath))
        {
            int pathTrimLevel = ScorConfig.ruleDiscoveryTrimmedPathLevel.get();
            String trimmedPath = SelfApprovalRequestUtil
                    .getMaxNLevelTrimmedPathForSeparator(pathTrimLevel, "\\", binaryPath);
            // The Program Files prefix is stripped only from a non-empty trimmed result. An empty
            // or null result is stored as it is, which clears any earlier trimmed value.
            if (CommonUtilities.isNotEmpty(trimmedPath))
            {
                // Remove any Program Files prefix from the trimmed path.
                String pathWithoutProgramFiles = SelfApprovalRequestUtil
                        .removeProgramFilesFromPathFromBeginning(trimmedPath);
                setBinaryPathTrimmed(pathWithoutProgramFiles);
            }
            else
            {
                setBinaryPathTrimmed(trimmedPath);
            }
        }

    }

    public void setCertificate(String certificate)
    {
        this.certificate = certificate;
    }

    public String getCertificate()
    {
        return certificate;
    }

    public String getBinaryPathTrimmed()
    {
        return binaryPathTrimmed;
    }

    public void setBinaryPathTrimmed(String binaryPathTrimmed)
    {
        this.binaryPathTrimmed = binaryPathTrimmed;
    }

    public boolean getIsMigrationRule()
    {
        return isMigrationRule;
    }

    public void setIsMigrationRule(boolean isMigrationRule)
    {
        this.isMigrationRule = isMigrationRule;
    }

    public Certificate getCertificateModel()
    {
        return certificateModel;
    }

    public void setCertificateModel(Certificate certificateModel)
    {
        this.certificateModel = certificateModel;
    }

}
