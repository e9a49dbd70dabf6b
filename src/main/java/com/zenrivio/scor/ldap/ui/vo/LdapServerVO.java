package com.zenrivio.scor.ldap.ui.vo;

/**
 * A registered directory server as the trusted-user pages list it: its id, name and server type
 * (the registered server's archetype).
 */
public class LdapServerVO {

	/**
	 * All three are plain strings, null until set. Nothing checks serverType against known
	 * archetypes.
	 */
	private String id;
	private String name;
	private String serverType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}
}
