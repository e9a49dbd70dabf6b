/*
 * Holds one connection and one security context as a pair. The executor fills one with whatever
 * the holders contain before running work and restores from it afterward, so either field may be
 * null.
 */
package com.zenrivio.scor.connection.entry;

import com.zenrivio.scor.common.security.SecurityContext;

import java.sql.Connection;

public class ContextDataVO
{
	private Connection connection;
	private SecurityContext securityContext;

	public ContextDataVO(Connection connection, SecurityContext securityContext)
	{
		super();
		this.connection = connection;
		this.securityContext = securityContext;
	}

	public Connection getConnection()
	{
		return connection;
	}

	public void setConnection(Connection connection)
	{
		this.connection = connection;
	}

	public SecurityContext getSecurityContext()
	{
		return securityContext;
	}

	public void setSecurityContext(SecurityContext securityContext)
	{
		this.securityContext = securityContext;
	}

}
