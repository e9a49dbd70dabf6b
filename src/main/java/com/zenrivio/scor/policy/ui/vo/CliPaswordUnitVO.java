package com.zenrivio.scor.policy.ui.vo;

/**
 * The command line interface access password of a general policy (a policy section of type
 * "local-access-passwd"): the password, its SHA-512 form, and the salt used for it, which is the
 * server's GUID.
 */
public class CliPaswordUnitVO {

	private String password;

	/**
	 * The plain password and its hash are set separately; nothing in this class derives one from
	 * the other, so callers must keep the two consistent.
	 */
	private String passwordSHA512;

	/** The salt of the password hash. */
	private String ePOGuid;

	public CliPaswordUnitVO() {
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPasswordSHA512(String passwordSHA512) {
		this.passwordSHA512 = passwordSHA512;
	}

	public void setePOGuid(String ePOGuid) {
		this.ePOGuid = ePOGuid;
	}
}
