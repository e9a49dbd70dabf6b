/*
 * A mutable bean describing one self-approval request. Its identity in equals and hashCode rests
 * only on approvalTag and agentGuid. Some setters also set other fields: setBinaryInformation
 * copies a non-zero id into binaryInfoId, setActivity rewrites isMpViolation, and setActivityCode
 * goes through setActivity. Some getters compute their result: getHostName picks between two host
 * names, getReceivedUTC falls back to the current time, and getIsAllowLocallyActionApplicable
 * combines binaryPath with the event type. The order of setter calls matters wherever a setter
 * writes a second field.
 */
package com.zenrivio.scor.selfapproval.db.model;

import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.db.model.BinaryInformation;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class SelfApprovalRequest {

	private Integer id;
	private String approvalTag;
	private String eventType;
	private String agentGuid;
	private String userName;
	private String usersComments;
	private Timestamp detectedUTC;
	private Timestamp receivedUTC;

	/**
	 * Starts at 0 rather than null, so getApprovalStatus returns 0 until it is set.
	 * setApprovalStatus(null) can still make it null.
	 */
	private Integer approvalStatus = 0;
	private Integer binaryInfoId;
	private Integer ruleGroupId;
	private String hostNameLeafNode;
	private String hostNameSARequest;
	private String groupName;
	private String parentProcessName;
	private String objectName;
	/**
	 * Primitive flags start false and mode starts at 0 until their setters are called.
	 */
	private boolean isCriticalProcess;
	private boolean isAutoApproved;
	private boolean isMpViolation;
	private String userAction;
	private int mode;

	/**
	 * Starts as UNKNOWN so getActivityCode works on a new object. It stays non-null only as long
	 * as setActivity is never given null.
	 */
	private SelfApprovalConstants.SA_ACTIVITY activity = SelfApprovalConstants.SA_ACTIVITY.UNKNOWN;
	private String filesChanged;
	private String checksum;
	private String checksum256;
	/**
	 * Both flags are only stored and returned. getIsAllowLocallyActionApplicable reads the event
	 * type instead and does not consult them.
	 */
	private boolean isPotentialUpdater;
	private boolean isReputationBasedUpdater;

	/**
	 * A null value here is what marks a dummy request in isDummyRequest.
	 */
	private BinaryInformation binaryInformation;
	private List<SelfApprovalRule> selfApprovalRules;

	private Integer groupedReqId;
	private String binaryBaseName;
	private String binaryPath;
	/**
	 * Stored independently of binaryPath. getIsAllowLocallyActionApplicable checks the path prefix
	 * itself rather than this flag.
	 */
	private boolean isNetworkPath;
	private boolean isMigrationRequest;
	private String description;
	private CommonConstants.POLICY_GROUP_OS policyGroupOS;

	/**
	 * @return the checksum256
	 */
	public String getChecksum256() {
		return checksum256;
	}

	/**
	 * @param checksum256 the checksum256 to set
	 */
	public void setChecksum256(String checksum256) {
		this.checksum256 = checksum256;
	}

	// Getters/Setters

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public String getHostName() {
		// The leaf-node name wins whenever it is non-null, even if it is empty. For example, leaf
		// null and request name "host1" returns "host1"; leaf "" and request "host1" returns "".
		return getHostNameLeafNode() == null ? getHostNameSARequest() : getHostNameLeafNode();
	}

	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	public Integer getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(Integer approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public String getApprovalTag() {
		return approvalTag;
	}

	public void setApprovalTag(String approvalTag) {
		this.approvalTag = approvalTag;
	}

	/**
	 * @return the agentGuid
	 */
	public String getAgentGuid() {
		return agentGuid;
	}

	/**
	 * @param agentGuid the agentGuid to set
	 */
	public void setAgentGuid(String agentGuid) {
		this.agentGuid = agentGuid;
	}

	public void setBinaryInfoId(Integer binaryId) {
		this.binaryInfoId = binaryId;
	}

	public Integer getBinaryInfoId() {
		return binaryInfoId;
	}

	public void setBinaryInformation(BinaryInformation binaryInformation) {
		this.binaryInformation = binaryInformation;
		// binaryInfoId is replaced only when the new object has a non-null, non-zero id. Passing
		// null, or an object with id 0, keeps the previous binaryInfoId while still replacing
		// binaryInformation. A later setBinaryInfoId call overrides the copied id.
		if(binaryInformation != null && binaryInformation.getId() != null && binaryInformation.getId().intValue() != 0){
			setBinaryInfoId(binaryInformation.getId());
		}
	}

	public BinaryInformation getBinaryInformation() {
		return this.binaryInformation;
	}

	public void setSelfApprovalRules(List<SelfApprovalRule> selfApprovalRules) {
		this.selfApprovalRules = selfApprovalRules;
	}
	
	public List<SelfApprovalRule> getSelfApprovalRules() {
		return this.selfApprovalRules;
	}

	/**
	 * @param detectedUTC the detectedUTC to set
	 */
	public void setDetectedUTC(Timestamp detectedUTC) {
		this.detectedUTC = detectedUTC;
	}

	/**
	 * @return the detectedUTC
	 */
	public Timestamp getDetectedUTC() {
		return detectedUTC;
	}

	/**
	 * @param receivedUTC the receivedUTC to set
	 */
	public void setReceivedUTC(Timestamp receivedUTC) {
		this.receivedUTC = receivedUTC;
	}

	/**
	 * @return the receivedUTC, or the current time if it was not set
	 */
	public Timestamp getReceivedUTC() {

		// A fresh timestamp is built on every call and never stored, so two calls on an unset
		// request can return different times.
		if(receivedUTC == null) {
			return new Timestamp((new Date()).getTime());
		}

		return receivedUTC;
	}

	/**
	 * @param ruleGroupId the ruleGroupId to set
	 */
	public void setRuleGroupId(Integer ruleGroupId) {
		this.ruleGroupId = ruleGroupId;
	}

	/**
	 * @return the ruleGroupId
	 */
	public Integer getRuleGroupId() {
		return ruleGroupId;
	}

	@Override
	public int hashCode() {
		// Uses exactly the two fields that equals compares, keeping equal objects' hash codes
		// equal. Changing approvalTag or agentGuid while the object is a key in a hash-based
		// collection leaves it under the old hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((approvalTag == null) ? 0 : approvalTag.hashCode());
		result = prime * result + ((agentGuid == null) ? 0 : agentGuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Requests are equal when approvalTag and agentGuid both match, with two nulls counting as
		// a match; id and every other field are ignored. The getClass test means a subclass
		// instance never equals a plain instance.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SelfApprovalRequest other = (SelfApprovalRequest) obj;
		if (approvalTag == null) {
			if (other.approvalTag != null) {
				return false;
			}
		}
		else if (!approvalTag.equals(other.approvalTag)) {
			return false;
		}
		if (agentGuid == null) {
			if (other.agentGuid != null) {
				return false;
			}
		}
		else if (!agentGuid.equals(other.agentGuid)) {
			return false;
		}
		return true;
	}
	
	/**
	 * A dummy request will have null {@link BinaryInformation}
	 * 
	 * @return true or false
	 */
	public boolean isDummyRequest(){
		return getBinaryInformation() == null;
	}

	@Override
	public String toString() {
		// Prints only a subset of fields; host names, binary information and rules are left out.
		return "SelfApprovalRequest [id=" + id + ", approvalTag=" + approvalTag + ", eventType=" + eventType
				+ ", agentGuid=" + agentGuid + ", approvalStatus=" + approvalStatus + ", isMpViolation=" + isMpViolation
				+ ", checksum=" + checksum + ", binaryPath=" + binaryPath + "]";
	}

	/**
	 * @param hostNameSARequest
	 *            the hostNameSARequest to set
	 */
	public void setHostNameSARequest(String hostNameSARequest) {
		this.hostNameSARequest = hostNameSARequest;
	}

	/**
	 * @return the hostNameSARequest
	 */
	public String getHostNameSARequest() {
		return hostNameSARequest;
	}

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
		return hostNameLeafNode;
	}

	/**
	 * @param parentProcessName
	 *            the parentProcessName to set
	 */
	public void setParentProcessName(String parentProcessName) {
		this.parentProcessName = parentProcessName;
	}

	/**
	 * @return the parentProcessName
	 */
	public String getParentProcessName() {
		return parentProcessName;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	/**
	 * @param isCriticalProcess
	 *            the isCriticalProcess to set
	 */
	public void setIsCriticalProcess(boolean isCriticalProcess) {
		this.isCriticalProcess = isCriticalProcess;
	}

	/**
	 * getIsCriticalProcess
	 * 
	 * @return boolean
	 */
	public boolean getIsCriticalProcess() {
		return isCriticalProcess;
	}

	/**
	 * @param userAction the userAction to set
	 */
	public void setUserAction(String userAction) {
		this.userAction = userAction;
	}

	/**
	 * @return the userAction
	 */
	public String getUserAction() {
		return userAction;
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
		// Always overwrites isMpViolation: it becomes true only for MEMORY_PROTECTION_VIOLATION,
		// and false for any other value including null. To set the flag differently, call
		// setIsMpViolation after setActivity, not before.
		if(SelfApprovalConstants.SA_ACTIVITY.MEMORY_PROTECTION_VIOLATION.equals(activity)){
			setIsMpViolation(true);
		}else{
			setIsMpViolation(false);
		}
	}

	public int getActivityCode() {
		return activity.getActivityCode();
	}

	public void setActivityCode(int activityCode) {
		// Routed through setActivity, so setting a code also updates isMpViolation.
		this.setActivity(SelfApprovalConstants.SA_ACTIVITY.valueOf(activityCode));
	}

	public boolean isActivexRequest() {
		// Decided from eventType alone through SelfApprovalRequestUtil; the activity field plays
		// no part.
		return SelfApprovalRequestUtil.isActivexRequest(this.eventType);
	}

	public boolean isBypassMemoryProtectionRequest() {
		return SelfApprovalRequestUtil.isBypassMemoryProtectionRequest(this.eventType);
	}

	public boolean isAllowBanBinaryActionsApplicable(){
		// True unless eventType is classified as either an ActiveX request or a
		// bypass-memory-protection request.
		return !isActivexRequest() && !isBypassMemoryProtectionRequest();
	}
	
	public void setIsAutoApproved(boolean isAutoApproved) {
		this.isAutoApproved = isAutoApproved;
	}

	public boolean getIsAutoApproved() {
		return isAutoApproved;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * @return the checksum
	 */
	public String getChecksum() {
		return checksum;
	}

	/**
	 * @param checksum the checksum to set
	 */
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

    /**
     * @param groupedReqId the groupedReqId to set
     */
    public void setGroupedReqId(Integer groupedReqId) {
        this.groupedReqId = groupedReqId;
    }

    /**
     * @return the groupedReqId
     */
    public Integer getGroupedReqId() {
        return groupedReqId;
    }

    /**
     * @param binaryBaseName the binaryBaseName to set
     */
    public void setBinaryBaseName(String binaryBaseName) {
        this.binaryBaseName = binaryBaseName;
    }

    /**
     * @return the binaryBaseName
     */
    public String getBinaryBaseName() {
        return binaryBaseName;
    }

    /**
     * @param binaryPath the binaryPath to set
     */
    public void setBinaryPath(String binaryPath) {
        this.binaryPath = binaryPath;
    }

    /**
     * @return the binaryPath
     */
    public String getBinaryPath() {
        return binaryPath;
    }

    /**
     * @param isNetworkPath the isNetworkPath to set
     */
    public void setIsNetworkPath(boolean isNetworkPath) {
        this.isNetworkPath = isNetworkPath;
    }

    /**
     * @return the isNetworkPath
     */
    public boolean getIsNetworkPath() {
        return isNetworkPath;
    }

	/**
	 * @param isMpViolation the isMpViolation to set
	 */
	public void setIsMpViolation(boolean isMpViolation) {
		this.isMpViolation = isMpViolation;
	}

	/**
	 * @return the isMpViolation
	 */
	public boolean getIsMpViolation() {
		return isMpViolation;
	}

	/**
	 * @return whether the allow locally action is applicable
	 */
	public boolean getAction() {
		// Returns the same value as getIsAllowLocallyActionApplicable.
		return getIsAllowLocallyActionApplicable();
	}
	
	public boolean getIsAllowLocallyActionApplicable(){
		// With no binary path there is nothing to allow locally, so null or empty returns false
		// before the event type is looked at.
		if(CommonUtilities.isNullOrEmpty(this.binaryPath)){
			return false;
		}
		SelfApprovalConstants.SA_EVENT_TYPE event = SelfApprovalConstants.SA_EVENT_TYPE.getEventTypeByValue(this.eventType);
		// Memory-protection events, updater events and ActiveX requests all return false; the
		// memory-protection test runs first and short-circuits the rest. Otherwise the result
		// depends on the path: the literal "\\\\" is two backslashes, so a path starting
		// "\\server\share" gives false and "C:\app\a.exe" gives true.
		if(SelfApprovalConstants.SA_EVENT_TYPE.isMemoryProtectionTypeEvent(this.eventType)
				|| event.isUpdaterTypeEvent() || isActivexRequest()){
			return false;
		}else{
			// Binaries on a network (UNC) path cannot be allowed locally
			return !this.binaryPath.startsWith("\\\\");
		}
	}

	/**
	 * @param isPotentialUpdater the isPotentialUpdater to set
	 */
	public void setIsPotentialUpdater(boolean isPotentialUpdater) {
		this.isPotentialUpdater = isPotentialUpdater;
	}

    /**
     * @return the isPotentialUpdater
     */
    public boolean getIsPotentialUpdater() {
        return isPotentialUpdater;
    }

    public boolean getIsMigrationRequest() {
    	return this.isMigrationRequest;
    }

    public void setIsMigrationRequest(boolean migrationRequest) {
    	this.isMigrationRequest = migrationRequest;
    }

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

    /**
     * @param isReputationBasedUpdater the isReputationBasedUpdater to set
     */
    public void setIsReputationBasedUpdater(boolean isReputationBasedUpdater) {
        this.isReputationBasedUpdater = isReputationBasedUpdater;
    }

    /**
     * @return the isReputationBasedUpdater
     */
    public boolean getIsReputationBasedUpdater() {
        return isReputationBasedUpdater;
    }
    
    public CommonConstants.POLICY_GROUP_OS getPolicyGroupOS() {
    	// No default, so this returns null until setPolicyGroupOS is called.
    	return this.policyGroupOS;
    }
    
    public void setPolicyGroupOS(CommonConstants.POLICY_GROUP_OS groupOS) {
    	this.policyGroupOS = groupOS;
    }
}
