/*
 * Carries one observation record as a mutable bean, with ids, details of the observed binary, four
 * flags, two timestamps and several name fields, all set and read through plain accessors. The
 * checksum goes through CommonUtilities.toLowerCase on both write and read. equals and hashCode
 * cover 24 of the 31 fields, leaving out isRoot and the six name fields from parentName down, and
 * equals compares the two timestamps with TimeUtil.almostEqual. getHostName chooses between two
 * host-name sources, and toString prints that choice.
 */
package com.zenrivio.scor.observationmode.db.model;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.TimeUtil;

import java.sql.Timestamp;

public class Observation
{
	private int autoId;
	private String agentGuid;

	/**
	 * Holds the value after the setter's CommonUtilities.toLowerCase call; equals, hashCode and
	 * toString read this field directly, so they all see the converted form.
	 */
	private String binaryCksum;
	private String binaryName;
	private String activeXName;
	private String activeXFileNames;
	private Integer binaryParentId;

	private String binaryType;

	private String certificate;
	private String denyReason;

	// compared with a small tolerance in equals
	private Timestamp detectedUTC;
	// compared with a small tolerance in equals
	private Timestamp receivedUTC;

	private boolean isInstaller;
	private boolean isParentInterpreter;
	private boolean isSystemFile;
	private boolean isNetworkPath;

	private String observationType;

	private Integer processId;
	
	/**
	 * Defaults to 0, like approvalStatus and rootAutoId, so a record never given a value hashes
	 * and compares as Integer 0; the null branches in equals and hashCode are reached only after a
	 * setter passes null.
	 */
	private Integer parentAutoId = 0;
	private String exploitType;
	private Integer approvalStatus = 0;
	private String remarks;
	/**
	 * Left out of equals and hashCode, so two records that differ only in this flag are equal and
	 * hash alike.
	 */
	private boolean isRoot = false;
	private Integer rootAutoId = 0;
	
	private String userName;
	/**
	 * This and the five fields below it are left out of equals and hashCode, unlike userName
	 * above, so filling them in after a record is placed in a HashSet or used as a map key doesn't
	 * move it.
	 */
	private String parentName;
	private String obsTableHostName;
	private String epoLeafNodeTableHostName;
	private String groupName;
	private String binaryParentName;
	private String processName;

	public int getAutoId() {
		return autoId;
	}

	public void setAutoId(int autoId) {
		this.autoId = autoId;
	}

	public String getAgentGuid() {
		return agentGuid;
	}

	public void setAgentGuid(String agentGuid) {
		this.agentGuid = agentGuid;
	}

	public String getBinaryCksum() {
		return CommonUtilities.toLowerCase(binaryCksum);
	}

	/**
	 * Storing the converted value means equals and hashCode compare checksums as
	 * CommonUtilities.toLowerCase returns them, not as the caller passed them.
	 */
	public void setBinaryCksum(String binaryCksum) {
		this.binaryCksum = CommonUtilities.toLowerCase(binaryCksum);
	}

	public String getBinaryName() {
		return binaryName;
	}

	public void setBinaryName(String binaryName) {
		this.binaryName = binaryName;
	}

	public Integer getBinaryParentId() {
		return binaryParentId;
	}

	public void setBinaryParentId(Integer binaryParentId) {
		this.binaryParentId = binaryParentId;
	}

	public String getBinaryType() {
		return binaryType;
	}

	public void setBinaryType(String binaryType) {
		this.binaryType = binaryType;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getDenyReason() {
		return denyReason;
	}

	public void setDenyReason(String denyReason) {
		this.denyReason = denyReason;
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

	/**
	 * The get prefix on a boolean makes JavaBeans introspection report the property as
	 * isInstaller, the field's own name; the other boolean accessors follow the same pattern.
	 */
	public boolean getIsInstaller() {
		return isInstaller;
	}

	public void setIsInstaller(boolean isInstaller) {
		this.isInstaller = isInstaller;
	}

	public boolean getIsParentInterpreter() {
		return isParentInterpreter;
	}

	public void setIsParentInterpreter(boolean isParentInterpreter) {
		this.isParentInterpreter = isParentInterpreter;
	}

	public boolean getIsSystemFile() {
		return isSystemFile;
	}

	public void setIsSystemFile(boolean isSystemFile) {
		this.isSystemFile = isSystemFile;
	}

	public String getObservationType() {
		return observationType;
	}

	public void setObservationType(String observationType) {
		this.observationType = observationType;
	}

	public Integer getProcessId() {
		return processId;
	}

	public void setProcessId(Integer processId) {
		this.processId = processId;
	}
	
	public void setExploitType(String exploitType) {
		this.exploitType = exploitType;
	}
	
	public String getExploitType() {
		return exploitType;
	}
	
	public void setApprovalStatus(Integer approvalStatus) {
		this.approvalStatus = approvalStatus;
	}
	
	public Integer getApprovalStatus() {
		return approvalStatus;
	}
	
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
	public String getRemarks() {
		return remarks;
	}

	public Integer getParentAutoId() {
		return parentAutoId;
	}

	public void setParentAutoId(Integer parentAutoId) {
		this.parentAutoId = parentAutoId;
	}

	/**
	 * Chains the same 24 fields that equals checks, multiplying by 31 at each step with nulls
	 * adding 0, so objects whose fields match exactly get the same hash; any field added to one
	 * method must be added to the other.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((activeXFileNames == null) ? 0 : activeXFileNames.hashCode());
		result = prime * result
				+ ((activeXName == null) ? 0 : activeXName.hashCode());
		result = prime * result
				+ ((agentGuid == null) ? 0 : agentGuid.hashCode());
		result = prime * result
				+ ((approvalStatus == null) ? 0 : approvalStatus.hashCode());
		result = prime * result + autoId;
		result = prime * result
				+ ((binaryCksum == null) ? 0 : binaryCksum.hashCode());
		result = prime * result
				+ ((binaryName == null) ? 0 : binaryName.hashCode());
		result = prime * result
				+ ((binaryParentId == null) ? 0 : binaryParentId.hashCode());
		result = prime * result
				+ ((binaryType == null) ? 0 : binaryType.hashCode());
		result = prime * result
				+ ((certificate == null) ? 0 : certificate.hashCode());
		result = prime * result
				+ ((denyReason == null) ? 0 : denyReason.hashCode());
		result = prime * result
				+ ((detectedUTC == null) ? 0 : detectedUTC.hashCode());
		result = prime * result
				+ ((exploitType == null) ? 0 : exploitType.hashCode());
		// Adds 1231 for true and 1237 for false, the same values Boolean.hashCode uses, so each
		// flag shifts the hash even when every other field is equal.
		result = prime * result + (isInstaller ? 1231 : 1237);
		result = prime * result + (isNetworkPath ? 1231 : 1237);
		result = prime * result + (isParentInterpreter ? 1231 : 1237);
		result = prime * result + (isSystemFile ? 1231 : 1237);
		result = prime * result
				+ ((observationType == null) ? 0 : observationType.hashCode());
		result = prime * result
				+ ((parentAutoId == null) ? 0 : parentAutoId.hashCode());
		result = prime * result
				+ ((processId == null) ? 0 : processId.hashCode());
		result = prime * result
				+ ((receivedUTC == null) ? 0 : receivedUTC.hashCode());
		result = prime * result
				+ ((remarks == null) ? 0 : remarks.hashCode());
		result = prime * result
				+ ((rootAutoId == null) ? 0 : rootAutoId.hashCode());
		result = prime * result
				+ ((userName == null) ? 0 : userName.hashCode());
		return result;
	}

	/**
	 * Checks fields in the same order as hashCode and returns false at the first mismatch; a null
	 * field matches only a null on the other side, and each timestamp, when set here, is tested
	 * with TimeUtil.almostEqual and an argument of 1L instead of equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact runtime classes rather than using instanceof keeps an instance of any
		// subclass from equaling a plain Observation, which keeps the relation symmetric.
		if (getClass() != obj.getClass())
			return false;
		Observation other = (Observation) obj;
		if (activeXFileNames == null) {
			if (other.activeXFileNames != null)
				return false;
		} else if (!activeXFileNames.equals(other.activeXFileNames))
			return false;
		if (activeXName == null) {
			if (other.activeXName != null)
				return false;
		} else if (!activeXName.equals(other.activeXName))
			return false;
		if (agentGuid == null) {
			if (other.agentGuid != null)
				return false;
		} else if (!agentGuid.equals(other.agentGuid))
			return false;
		if (approvalStatus == null) {
			if (other.approvalStatus != null)
				return false;
		} else if (!approvalStatus.equals(other.approvalStatus))
			return false;
		// autoId is a primitive int, so there is no null case: two records both left at the
		// default 0 pass this step and can differ only through the remaining fields.
		if (autoId != other.autoId)
			return false;
		if (binaryCksum == null) {
			if (other.binaryCksum != null)
				return false;
		} else if (!binaryCksum.equals(other.binaryCksum))
			return false;
		if (binaryName == null) {
			if (other.binaryName != null)
				return false;
		} else if (!binaryName.equals(other.binaryName))
			return false;
		if (binaryParentId == null) {
			if (other.binaryParentId != null)
				return false;
		} else if (!binaryParentId.equals(other.binaryParentId))
			return false;
		if (binaryType == null) {
			if (other.binaryType != null)
				return false;
		} else if (!binaryType.equals(other.binaryType))
			return false;
		if (certificate == null) {
			if (other.certificate != null)
				return false;
		} else if (!certificate.equals(other.certificate))
			return false;
		if (denyReason == null) {
			if (other.denyReason != null)
				return false;
		} else if (!denyReason.equals(other.denyReason))
			return false;
		if (detectedUTC == null) {
			if (other.detectedUTC != null)
				return false;
		} else if (!TimeUtil.almostEqual(detectedUTC, other.detectedUTC, 1L)) {
			return false;
		}
		if (exploitType == null) {
			if (other.exploitType != null)
				return false;
		} else if (!exploitType.equals(other.exploitType))
			return false;
		if (isInstaller != other.isInstaller)
			return false;
		if (isNetworkPath != other.isNetworkPath)
			return false;
		if (isParentInterpreter != other.isParentInterpreter)
			return false;
		if (isSystemFile != other.isSystemFile)
			return false;
		if (observationType == null) {
			if (other.observationType != null)
				return false;
		} else if (!observationType.equals(other.observationType))
			return false;
		if (parentAutoId == null) {
			if (other.parentAutoId != null)
				return false;
		} else if (!parentAutoId.equals(other.parentAutoId))
			return false;
		if (processId == null) {
			if (other.processId != null)
				return false;
		} else if (!processId.equals(other.processId))
			return false;
		if (receivedUTC == null) {
			if (other.receivedUTC != null)
				return false;
		} else if (!TimeUtil.almostEqual(receivedUTC, other.receivedUTC, 1L)) {
			return false;
		}
		if (remarks == null) {
			if (other.remarks != null)
				return false;
		} else if (!remarks.equals(other.remarks))
			return false;
		if (rootAutoId == null) {
			if (other.rootAutoId != null)
				return false;
		} else if (!rootAutoId.equals(other.rootAutoId))
			return false;
		if (userName == null) {
			if (other.userName != null)
				return false;
		} else if (!userName.equals(other.userName))
			return false;
		return true;
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public String getGroupName() {
		return groupName;
	}

	public String getEpoLeafNodeTableHostName() {
		return epoLeafNodeTableHostName;
	}

	public void setEpoLeafNodeTableHostName(String epoLeafNodeTableHostName) {
		this.epoLeafNodeTableHostName = epoLeafNodeTableHostName;
	}

	public String getObsTableHostName() {
		return obsTableHostName;
	}

	public void setObsTableHostName(String obsTableHostName) {
		this.obsTableHostName = obsTableHostName;
	}
	
	/**
	 * Takes the leaf-node host name when CommonUtilities.isNotEmpty accepts it, else the
	 * observation-table one; e.g. leaf "hostB" with table "hostA" gives "hostB", and a leaf value
	 * that fails the check gives "hostA". Neither source affects equals.
	 */
	public String getHostName() {
		if (CommonUtilities.isNotEmpty(getEpoLeafNodeTableHostName()))
			return getEpoLeafNodeTableHostName();
		else
			return getObsTableHostName();
	}
	
	public void setIsRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}
	
	public boolean getIsRoot() {
		return isRoot;
	}
	
	public void setActiveXName(String activeXName) {
		this.activeXName = activeXName;
	}
	
	public String getActiveXName() {
		return activeXName;
	}
	
	public void setActiveXFileNames(String activeXFileNames) {
		this.activeXFileNames = activeXFileNames;
	}
	
	public String getActiveXFileNames() {
		return activeXFileNames;
	}

	public void setIsNetworkPath(boolean isNetworkPath) {
		this.isNetworkPath = isNetworkPath;
	}
	
	public boolean getIsNetworkPath() {
		return isNetworkPath;
	}

	public Integer getRootAutoId() {
		return rootAutoId;
	}

	public void setRootAutoId(Integer rootAutoId) {
		this.rootAutoId = rootAutoId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBinaryParentName() {
		return binaryParentName;
	}

	public void setBinaryParentName(String binaryParentName) {
		this.binaryParentName = binaryParentName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	
	/**
	 * Prints getHostName's choice in place of the two host-name fields and leaves out parentName;
	 * the checksum shown is the stored, already converted field.
	 */
	@Override
	public String toString() {
		return "Observation [autoId=" + autoId + ", agentGuid=" + agentGuid
				+ ", binaryCksum=" + binaryCksum + ", binaryName="
				+ binaryName + ", activeXName=" + activeXName
				+ ", activeXFileNames=" + activeXFileNames
				+ ", binaryParentId=" + binaryParentId + ", binaryType="
				+ binaryType + ", certificate=" + certificate + ", denyReason="
				+ denyReason + ", detectedUTC=" + detectedUTC
				+ ", receivedUTC=" + receivedUTC + ", isInstaller="
				+ isInstaller + ", isParentInterpreter=" + isParentInterpreter
				+ ", isSystemFile=" + isSystemFile + ", isNetworkPath="
				+ isNetworkPath + ", observationType=" + observationType
				+ ", processId=" + processId + ", parentAutoId="
				+ parentAutoId + ", exploitType=" + exploitType
				+ ", approvalStatus=" + approvalStatus + ", remarks=" + remarks
				+ ", isRoot=" + isRoot + ", rootAutoId=" + rootAutoId
				+ ", userName=" + userName + ", hostName="
				+ getHostName() + ", groupName=" + groupName
				+ ", binaryParentName=" + binaryParentName + ", processName="
				+ processName + "]";
	}
}
