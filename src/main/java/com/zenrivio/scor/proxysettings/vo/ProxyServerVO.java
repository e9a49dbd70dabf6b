/*
 * Holds the proxy's host name, port, address type and optional user name and password as a plain
 * bean. The setters store values as given, with no checks, and unset fields keep the Java
 * defaults: null for strings, 0 for the port and address type, false for authentication.
 */
package com.zenrivio.scor.proxysettings.vo;

/**
 * The HTTP proxy the server reaches outside servers (the cloud) through, as configured in the
 * host's proxy settings.
 */
public class ProxyServerVO {

	private String serverName;
	private int port;
	/** The host's address type of the server name. */
	private int serverType;
	private boolean authenticationNeeded;
	private String userName;
	/**
	 * Stored and returned exactly as set; nothing here encodes it.
	 */
	private String password;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getServerType() {
		return serverType;
	}

	public void setServerType(int serverType) {
		this.serverType = serverType;
	}

	public boolean getAuthenticationNeeded() {
		return authenticationNeeded;
	}

	public void setAuthenticationNeeded(boolean authenticationNeeded) {
		this.authenticationNeeded = authenticationNeeded;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		// Prints name, port, the authentication flag and the user name only, so logging this
		// object shows neither the password nor the address type.
		return "ProxyServerVO [serverName=" + serverName + ", port=" + port + ", authenticationNeeded="
				+ authenticationNeeded + ", userName=" + userName + "]";
	}
}
