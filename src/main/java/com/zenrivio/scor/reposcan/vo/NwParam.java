package com.zenrivio.scor.reposcan.vo;

/**
 * The credentials used to reach a repository on a network share, and the machine that holds it.
 */
public class NwParam {

	/**
	 * Set once in the constructor; there are no setters.
	 */
	private String userName;
	private String password;
	private String domainName;
	private String machineName;

	public NwParam(String userName, String password, String domainName, String machineName) {
		this.userName = userName;
		this.password = password;
		this.domainName = domainName;
		this.machineName = machineName;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getMachineName() {
		return machineName;
	}

	@Override
	public String toString() {
		// The password is left out of this text.
		return "NwParam [userName=" + userName + ", domainName=" + domainName + ", machineName=" + machineName + "]";
	}
}
