/*
 * Models one row of the scor_observation_statistics table and classifies it from its parent
 * process name, binary name and observation type. equals and hashCode compare only the descriptive
 * fields (binaryInfo, binaryName, observationType, parentProcessName, suggestion), so rows that
 * differ only in id, count, action or timestamp count as equal. The classification is computed
 * lazily on first request and then cached, so a later change to the three input fields does not
 * change it unless setObservationStatisticType is called.
 */
package com.zenrivio.scor.observationmode.db.model;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;

import java.sql.Timestamp;

/**
 * This class represents the scor_observation_statistics table.
 *
 */
public class ObservationStatistics {

	private int autoId;
	private String parentProcessName;
	private String binaryName;
	private String observationType;
	private int count;
	/**
	 * Takes part in equals and hashCode, unlike count and actionTaken.
	 */
	private int suggestion;
	/**
	 * Compared in equals and hashCode but not read by the classification logic.
	 */
	private String binaryInfo;
	private int actionTaken;
	private Timestamp lastModifiedUTC;
	/**
	 * Null until getObservationStatisticType first runs or the setter assigns it; once set, it is
	 * returned as is.
	 */
	private ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE observationStatisticType;

	
	public int getAutoId() {
		return autoId;
	}

	public void setAutoId(int autoId) {
		this.autoId = autoId;
	}

	public String getBinaryName() {
		return binaryName;
	}

	public void setBinaryName(String binaryName) {
		this.binaryName = binaryName;
	}

	public String getObservationType() {
		return observationType;
	}

	public void setObservationType(String observationType) {
		this.observationType = observationType;
	}

	public String getParentProcessName() {
		return parentProcessName;
	}

	public void setParentProcessName(String parentProcessName) {
		this.parentProcessName = parentProcessName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getActionTaken() {
		return actionTaken;
	}
	
	public void setActionTaken(int actionTaken) {
		this.actionTaken = actionTaken;
	}

	public Timestamp getLastModifiedUTC() {
		return lastModifiedUTC;
	}

	public void setLastModifiedUTC(Timestamp lastModifiedUTC) {
		this.lastModifiedUTC = lastModifiedUTC;
	}

	/**
	 * Combines the same five fields equals compares, with null fields contributing 0, so equal
	 * objects get equal hashes; autoId, count, actionTaken, lastModifiedUTC and the cached type
	 * are left out.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((binaryInfo == null) ? 0 : binaryInfo.hashCode());
		result = prime * result
				+ ((binaryName == null) ? 0 : binaryName.hashCode());
		result = prime * result
				+ ((observationType == null) ? 0 : observationType.hashCode());
		result = prime
				* result
				+ ((parentProcessName == null) ? 0 : parentProcessName
						.hashCode());
		result = prime * result + suggestion;
		return result;
	}

	/**
	 * Uses exact class match, not instanceof, so a subclass instance never equals an
	 * ObservationStatistics.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ObservationStatistics other = (ObservationStatistics) obj;
		if (binaryInfo == null) {
			if (other.binaryInfo != null)
				return false;
		} else if (!binaryInfo.equals(other.binaryInfo))
			return false;
		if (binaryName == null) {
			if (other.binaryName != null)
				return false;
		} else if (!binaryName.equals(other.binaryName))
			return false;
		if (observationType == null) {
			if (other.observationType != null)
				return false;
		} else if (!observationType.equals(other.observationType))
			return false;
		if (parentProcessName == null) {
			if (other.parentProcessName != null)
				return false;
		} else if (!parentProcessName.equals(other.parentProcessName))
			return false;
		if (suggestion != other.suggestion)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The cached classification is not included in this text.
		return "ObservationStatistics [autoId=" + autoId + ", binaryName="
				+ binaryName + ", observationType=" + observationType
				+ ", parentProcessName=" + parentProcessName + ", count="
				+ count + ", suggestion=" + suggestion + ", binaryInfo="
				+ binaryInfo + ", actionTaken=" + actionTaken
				+ ", lastModifiedUTC=" + lastModifiedUTC + "]";
	}

	/**
	 * Classifies once and caches the result, including UNKNOWN, in observationStatisticType; the
	 * first matching rule wins. Example: parent "NA", binary "a.exe", type "PROCESS_CREATED" gives
	 * TOP_OR_ORPHAN_PROCESS_CREATED, while parent "p.exe", binary "a.exe", type "FILE_WRITE"
	 * matches no rule and gives UNKNOWN.
	 */
	public ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE getObservationStatisticType() {
		if(observationStatisticType==null){
			String parent = getParentProcessName();
			String binary = getBinaryName();
			String obType = getObservationType();
			boolean isParent = false;
			boolean isBinary = false;
			boolean isObType = false;
			
			// "NA" in any letter case counts the same as an absent value.
			if(CommonUtilities.isNotEmpty(parent) && !"NA".equalsIgnoreCase(parent)){
				isParent =  true;
			}
			if(CommonUtilities.isNotEmpty(binary) && !"NA".equalsIgnoreCase(binary)){
				isBinary =  true;
			}
			if(CommonUtilities.isNotEmpty(obType) && !"NA".equalsIgnoreCase(obType)){
				isObType =  true;
			}

			// The type test is case sensitive, so "process_created" does not match here even
			// though "na" is treated as absent above.
			if(isParent && isBinary && isObType && obType.equals("PROCESS_CREATED")){
				observationStatisticType = ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.PARENT_PROCESS_CREATED;
				return observationStatisticType;
			}
			if(!isParent && isBinary && isObType && obType.equals("PROCESS_CREATED")){
				observationStatisticType = ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.TOP_OR_ORPHAN_PROCESS_CREATED;
				return observationStatisticType;
			}
			
			// Applies only when the parent name is the sole present field.
			if(isParent && !isBinary && !isObType){
				observationStatisticType = ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.PARENT_PROCESS;
				return observationStatisticType;
			}
			if(!isParent && isBinary && isObType && obType.equals("ACTX_INSTALL_PREVENTED")){
				observationStatisticType = ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.ACTIVEX;
				return observationStatisticType;
			}	
			// Any present type other than ACTX_INSTALL_PREVENTED lands here, including
			// PROCESS_CREATED only if the earlier rule did not already return, which it always
			// does for that combination.
			if(!isParent && isBinary && isObType && !obType.equals("ACTX_INSTALL_PREVENTED")){
				observationStatisticType = ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.NON_PC_AND_NON_ACTX;
				return observationStatisticType;
			}
			
			// Reached whenever a parent is present alongside a binary or type not covered above,
			// or when all three fields are absent.
			observationStatisticType = ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.UNKNOWN;
			
		}
		
		return observationStatisticType;
	}

	public void setObservationStatisticType(ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE observationStatisticType) {
		this.observationStatisticType = observationStatisticType;
	}

	public void setSuggestion(int suggestion) {
		this.suggestion = suggestion;
	}

	public int getSuggestion() {
		return suggestion;
	}

	public void setBinaryInfo(String binaryInfo) {
		this.binaryInfo = binaryInfo;
	}

	public String getBinaryInfo() {
		return binaryInfo;
	}
	
}
