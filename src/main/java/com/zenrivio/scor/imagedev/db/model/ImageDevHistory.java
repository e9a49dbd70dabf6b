/*
 * Holds one row of image deviation history as a mutable bean: for a gold system and a target
 * system it keeps the name, group node path, agent GUID and inventory fetch time, plus four
 * deviation counts, the run time, a database id and an actions string. It is filled either through
 * the thirteen-argument constructor or through the no-argument constructor followed by setters,
 * and read back through getters. Its field names match the PROP_ strings in
 * ImageDevHistoryModelConstants, except PROP_NUM_DEVIATIONS, which has no field. Equality and
 * hashing cover the thirteen constructor fields but not id or actions, so two rows with different
 * ids can compare equal.
 */
package com.zenrivio.scor.imagedev.db.model;

import java.sql.Timestamp;

public class ImageDevHistory {

	/**
	 * Database id; neither constructor sets it, so it is zero until setId is called, and like
	 * actions it is left out of equals and hashCode.
	 */
	private int id;
	private String goldSystemName;
	private String targetSystemName;
	private String goldSystemGroupNodePath;
	private String targetSystemGroupNodePath;
	private String goldAgentGUID;
	private String targetAgentGUID;
	private Timestamp goldInvFetchTime;
	private Timestamp targetInvFetchTime;
	private int numAdded;
	private int numDeleted;
	private int numModified;
	/**
	 * Its column constant is NUM_EXEC_ALLOWED_DEVIATIONS, so the field and column names do not
	 * line up word for word.
	 */
	private int numExecAllowedMismatch;
	private Timestamp imageDevRunTime;
	/**
	 * Neither constructor sets this field, so it stays null until setActions is called; its name
	 * matches DISPLAY_PROP_ACTION rather than a PROP_ constant.
	 */
	private String actions;
	
	
	public String getActions() {
		return actions;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

	/**
	 * Leaves every reference field null and every int at zero, for callers that fill the bean
	 * through setters.
	 */
	public ImageDevHistory(){
		
	}

	/**
	 * Counts come in the order added, modified, exec-allowed mismatch, deleted, which differs from
	 * the field order, so positional callers must follow this list; id and actions are left for
	 * setters.
	 */
	public ImageDevHistory(String goldSystemName, String targetSystemName, String goldSystemGroupNodePath, String targetSystemGroupNodePath,
			String goldAgentGUID, String targetAgentGUID, Timestamp goldInvFetchTime,
			Timestamp targetInvFetchTime, int numAdded, int numModified,
			int numExecAllowedMismatch, int numDeleted, Timestamp imageDevRunTime) {
		 
		this.goldSystemName = goldSystemName;
		this.targetSystemName = targetSystemName;
		this.goldSystemGroupNodePath= goldSystemGroupNodePath;
		this.targetSystemGroupNodePath = targetSystemGroupNodePath;
		this.goldAgentGUID = goldAgentGUID;
		this.targetAgentGUID = targetAgentGUID;
		this.goldInvFetchTime = goldInvFetchTime;
		this.targetInvFetchTime = targetInvFetchTime;
		this.numAdded = numAdded;
		this.numModified = numModified;
		this.numExecAllowedMismatch = numExecAllowedMismatch;
		this.numDeleted = numDeleted;
		this.imageDevRunTime = imageDevRunTime;
	}

	public String getGoldSystemName() {
		return goldSystemName;
	}

	public void setGoldSystemName(String gold) {
		this.goldSystemName = gold;
	}

	public String getTargetSystemName() {
		return targetSystemName;
	}

	public void setTargetSystemName(String target) {
		this.targetSystemName = target;
	}

	
	public String getGoldSystemGroupNodePath() {
		return goldSystemGroupNodePath;
	}

	public void setGoldSystemGroupNodePath(String goldSystemGroupNodePath) {
		this.goldSystemGroupNodePath = goldSystemGroupNodePath;
	}

	public String getTargetSystemGroupNodePath() {
		return targetSystemGroupNodePath;
	}

	public void setTargetSystemGroupNodePath(String targetSystemGroupNodePath) {
		this.targetSystemGroupNodePath = targetSystemGroupNodePath;
	}

	public int getNumAdded() {
		return numAdded;
	}

	public void setNumAdded(int numAdded) {
		this.numAdded = numAdded;
	}

	public int getNumDeleted() {
		return numDeleted;
	}

	public void setNumDeleted(int numDeleted) {
		this.numDeleted = numDeleted;
	}

	public int getNumModified() {
		return numModified;
	}

	public void setNumModified(int numModified) {
		this.numModified = numModified;
	}

	public int getNumExecAllowedMismatch() {
		return numExecAllowedMismatch;
	}

	public void setNumExecAllowedMismatch(int numExecAllowedMismatch) {
		this.numExecAllowedMismatch = numExecAllowedMismatch;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGoldAgentGUID() {
		return goldAgentGUID;
	}

	public void setGoldAgentGUID(String goldAgentGUID) {
		this.goldAgentGUID = goldAgentGUID;
	}

	public String getTargetAgentGUID() {
		return targetAgentGUID;
	}

	public void setTargetAgentGUID(String targetAgentGUID) {
		this.targetAgentGUID = targetAgentGUID;
	}

	public Timestamp getGoldInvFetchTime() {
		return goldInvFetchTime;
	}

	public void setGoldInvFetchTime(Timestamp goldInvFetchTime) {
		this.goldInvFetchTime = goldInvFetchTime;
	}

	public Timestamp getTargetInvFetchTime() {
		return targetInvFetchTime;
	}

	public void setTargetInvFetchTime(Timestamp lastFetchTimeTarget) {
		this.targetInvFetchTime = lastFetchTimeTarget;
	}

	public Timestamp getImageDevRunTime() {
		return imageDevRunTime;
	}

	public void setImageDevRunTime(Timestamp lastRunTime) {
		this.imageDevRunTime = lastRunTime;
	}

	@Override
	public int hashCode() {
		// Folds in the same thirteen fields that equals compares, each step being result = 31 *
		// result + fieldHash, starting from 1 with null references adding 0; for example, a null
		// goldAgentGUID gives 31 * 1 + 0 = 31, then a null goldInvFetchTime gives 31 * 31 + 0 =
		// 961.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((goldAgentGUID == null) ? 0 : goldAgentGUID.hashCode());
		result = prime * result
				+ ((goldInvFetchTime == null) ? 0 : goldInvFetchTime.hashCode());
		result = prime
				* result
				+ ((goldSystemGroupNodePath == null) ? 0 : goldSystemGroupNodePath.hashCode());
		result = prime * result + ((goldSystemName == null) ? 0 : goldSystemName.hashCode());
		result = prime * result
				+ ((imageDevRunTime == null) ? 0 : imageDevRunTime.hashCode());
		// Each int count is added as its own value; large sums simply wrap around in int
		// arithmetic.
		result = prime * result + numAdded;
		result = prime * result + numDeleted;
		result = prime * result + numExecAllowedMismatch;
		result = prime * result + numModified;
		result = prime * result
				+ ((targetAgentGUID == null) ? 0 : targetAgentGUID.hashCode());
		result = prime
				* result
				+ ((targetInvFetchTime == null) ? 0 : targetInvFetchTime.hashCode());
		result = prime
				* result
				+ ((targetSystemGroupNodePath == null) ? 0 : targetSystemGroupNodePath.hashCode());
		result = prime * result
				+ ((targetSystemName == null) ? 0 : targetSystemName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity is checked first, then null, then the exact runtime class; using getClass
		// rather than instanceof means a subclass instance never equals a plain ImageDevHistory.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ImageDevHistory other = (ImageDevHistory) obj;
		// Each reference field is compared null-safely: two nulls match, a single null fails, and
		// otherwise the field's own equals decides; the first difference returns false.
		if (goldAgentGUID == null) {
			if (other.goldAgentGUID != null)
				return false;
		} else if (!goldAgentGUID.equals(other.goldAgentGUID))
			return false;
		// Timestamp.equals also compares nanoseconds, so two fetch times that fall in the same
		// millisecond can still differ.
		if (goldInvFetchTime == null) {
			if (other.goldInvFetchTime != null)
				return false;
		} else if (!goldInvFetchTime.equals(other.goldInvFetchTime))
			return false;
		if (goldSystemGroupNodePath == null) {
			if (other.goldSystemGroupNodePath != null)
				return false;
		} else if (!goldSystemGroupNodePath.equals(other.goldSystemGroupNodePath))
			return false;		
		if (goldSystemName == null) {
			if (other.goldSystemName != null)
				return false;
		} else if (!goldSystemName.equals(other.goldSystemName))
			return false;
		if (imageDevRunTime == null) {
			if (other.imageDevRunTime != null)
				return false;
		} else if (!imageDevRunTime.equals(other.imageDevRunTime))
			return false;
		// Counts are compared directly, and id and actions are never checked.
		if (numAdded != other.numAdded)
			return false;
		if (numDeleted != other.numDeleted)
			return false;
		if (numExecAllowedMismatch != other.numExecAllowedMismatch)
			return false;
		if (numModified != other.numModified)
			return false;
		if (targetAgentGUID == null) {
			if (other.targetAgentGUID != null)
				return false;
		} else if (!targetAgentGUID.equals(other.targetAgentGUID))
			return false;
		if (targetInvFetchTime == null) {
			if (other.targetInvFetchTime != null)
				return false;
		} else if (!targetInvFetchTime.equals(other.targetInvFetchTime))
			return false;
		if (targetSystemGroupNodePath == null) {
			if (other.targetSystemGroupNodePath != null)
				return false;
		} else if (!targetSystemGroupNodePath.equals(other.targetSystemGroupNodePath))
			return false;		
		if (targetSystemName == null) {
			if (other.targetSystemName != null)
				return false;
		} else if (!targetSystemName.equals(other.targetSystemName))
			return false;
		return true;
	}

}
