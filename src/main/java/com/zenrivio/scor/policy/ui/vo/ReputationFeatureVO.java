/*
 * Carries one feature's reputation settings as plain fields with getters and setters: five on/off
 * choices and four Integer levels or limits. The no-argument constructor fills every field through
 * the full constructor, so both paths leave each field assigned. toString lists all nine fields.
 * There is no equals or hashCode, so instances compare by identity.
 */
package com.zenrivio.scor.policy.ui.vo;

import com.zenrivio.scor.reputation.ReputationConstants;

public class ReputationFeatureVO {

	private boolean isTIESelected;
	private boolean isGTISelected;
	private boolean isAllowBinaries;
	private boolean isBanBinaries;
	private boolean isATDSubmissionAllowed;
	/**
	 * Unlike the booleans, these boxed Integers can be null when set through the full constructor
	 * or the setters. Callers that unbox them must allow for that.
	 */
	private Integer allowReputationLevel;
	private Integer banReputationLevel;
	private Integer ATDReputationLevel;
	private Integer ATDFileSizeLimit;

	/**
	 * Defaults: TIE, GTI, allow-binaries and ATD submission off, and ban-binaries on. The allow
	 * level is MOST_LIKELY_TRUSTED's code, the ban level MIGHT_BE_MALICIOUS's code, the ATD level
	 * UNKNOWN's code, and the ATD file size limit 5.
	 */
	public ReputationFeatureVO() {
		this(false, false, false, true, false, ReputationConstants.REPUTATION.MOST_LIKELY_TRUSTED.getCode(),
				ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode(), ReputationConstants.REPUTATION.UNKNOWN.getCode(), new Integer(5));

	}

	public ReputationFeatureVO(boolean isTIESelected, boolean isGTISelected,
			boolean isAllowBinaries, boolean isBanBinaries,
			boolean isATDSubmissionAllowed, Integer allowReputationLevel,
			Integer banReputationLevel, Integer aTDReputationLevel,
			Integer aTDFileSizeLimit) {
		this.isTIESelected = isTIESelected;
		this.isGTISelected = isGTISelected;
		this.isAllowBinaries = isAllowBinaries;
		this.isBanBinaries = isBanBinaries;
		this.isATDSubmissionAllowed = isATDSubmissionAllowed;
		this.allowReputationLevel = allowReputationLevel;
		this.banReputationLevel = banReputationLevel;
		// Assigned without "this." because these fields start with a capital letter, so their
		// names differ from the lowercase-initial parameters.
		ATDReputationLevel = aTDReputationLevel;
		ATDFileSizeLimit = aTDFileSizeLimit;
	}

	public boolean isTIESelected() {
		return isTIESelected;
	}

	public void setTIESelected(boolean isTIESelected) {
		this.isTIESelected = isTIESelected;
	}

	public boolean isGTISelected() {
		return isGTISelected;
	}

	public void setGTISelected(boolean isGTISelected) {
		this.isGTISelected = isGTISelected;
	}

	public boolean isAllowBinaries() {
		return isAllowBinaries;
	}

	public void setAllowBinaries(boolean isAllowBinaries) {
		this.isAllowBinaries = isAllowBinaries;
	}

	public boolean isBanBinaries() {
		return isBanBinaries;
	}

	public void setBanBinaries(boolean isBanBinaries) {
		this.isBanBinaries = isBanBinaries;
	}

	public boolean isATDSubmissionAllowed() {
		return isATDSubmissionAllowed;
	}

	public void setATDSubmissionAllowed(boolean isATDSubmissionAllowed) {
		this.isATDSubmissionAllowed = isATDSubmissionAllowed;
	}

	public Integer getAllowReputationLevel() {
		return allowReputationLevel;
	}

	public void setAllowReputationLevel(Integer allowReputationLevel) {
		this.allowReputationLevel = allowReputationLevel;
	}

	public Integer getBanReputationLevel() {
		return banReputationLevel;
	}

	public void setBanReputationLevel(Integer banReputationLevel) {
		this.banReputationLevel = banReputationLevel;
	}

	public Integer getATDReputationLevel() {
		return ATDReputationLevel;
	}

	public void setATDReputationLevel(Integer aTDReputationLevel) {
		ATDReputationLevel = aTDReputationLevel;
	}
	
	public Integer getATDFileSizeLimit() {
		return ATDFileSizeLimit;
	}

	public void setATDFileSizeLimit(Integer aTDFileSizeLimit) {
		ATDFileSizeLimit = aTDFileSizeLimit;
	}

	@Override
	public String toString() {
		return "ReputationFeatureVO [isTIESelected=" + isTIESelected
				+ ", isGTISelected=" + isGTISelected + ", isAllowBinaries="
				+ isAllowBinaries + ", isBanBinaries=" + isBanBinaries
				+ ", isATDSubmissionAllowed=" + isATDSubmissionAllowed
				+ ", allowReputationLevel=" + allowReputationLevel
				+ ", banReputationLevel=" + banReputationLevel
				+ ", ATDReputationLevel=" + ATDReputationLevel
				+ ", ATDFileSizeLimit=" + ATDFileSizeLimit + "]";
	}

}
