package com.zenrivio.scor.activedirectory.ui.vo;

/**
 * The attributes read from one Active Directory entry: a group (name and distinguished name) or a
 * user (common name, sAMAccountName, distinguished name, user principal name and NetBIOS domain).
 */
public class ADAttributeVO {

	private String activeDirectoryId;
	private String name;
	private String commonName;
	private String samAccountName;
	private String distinguishedName;
	private String userPrincipalName;
	private String netbiosName;
	/** A group found in the directory starts without its subgroups, as a trusted group does. */
	private String includeSubgroups = "No";

	/**
	 * Group entry; the user fields (common name, sAMAccountName, user principal name, NetBIOS
	 * name) stay null.
	 */
	public ADAttributeVO(String activeDirectoryId, String name, String distinguishedName) {
		this.activeDirectoryId = activeDirectoryId;
		this.name = name;
		this.distinguishedName = distinguishedName;
	}

	/**
	 * User entry; the name stays null, so getName returns null for a user.
	 */
	public ADAttributeVO(String activeDirectoryId, String commonName, String samAccountName,
			String distinguishedName, String userPrincipalName, String netbiosName) {
		this.activeDirectoryId = activeDirectoryId;
		this.commonName = commonName;
		this.samAccountName = samAccountName;
		this.distinguishedName = distinguishedName;
		this.userPrincipalName = userPrincipalName;
		this.netbiosName = netbiosName;
	}

	public String getName() {
		return name;
	}

	public String getCommonName() {
		return commonName;
	}

	public String getSamAccountName() {
		return samAccountName;
	}

	public String getDistinguishedName() {
		return distinguishedName;
	}

	public String getUserPrincipalName() {
		return userPrincipalName;
	}

	public String getNetbiosName() {
		return netbiosName;
	}

	/**
	 * Always "No" for every entry, group or user: nothing in this class changes it.
	 */
	public String getIncludeSubgroups() {
		return includeSubgroups;
	}
}
