/*
 * Holds the seven text values shown on one self-approval request's details page, as a plain bean
 * whose getters and setters read and write the fields with no checks, so any field is null until
 * it is set.
 */
package com.zenrivio.scor.selfapproval.ui.vo;

/**
 * What the details page of one self-approval request shows.
 */
public class SelfApprovalDetailPageDataVO {

	private String binaryPath;

	private String hostName;

	private String userName;

	private String processName;

	/**
	 * Kept as a single string, not a list; the class gives it no format of its own.
	 */
	private String filesChanged;

	private String binaryName;

	/**
	 * Stored exactly as given; the bean checks neither the length nor the case of the hash text.
	 */
	private String binarySHA256;

	public String getBinaryPath() {
		return binaryPath;
	}

	public void setBinaryPath(String binaryPath) {
		this.binaryPath = binaryPath;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getFilesChanged() {
		return filesChanged;
	}

	public void setFilesChanged(String filesChanged) {
		this.filesChanged = filesChanged;
	}

	public String getBinaryName() {
		return binaryName;
	}

	public void setBinaryName(String binaryName) {
		this.binaryName = binaryName;
	}

	public String getBinarySHA256() {
		return binarySHA256;
	}

	public void setBinarySHA256(String binarySHA256) {
		this.binarySHA256 = binarySHA256;
	}
}
