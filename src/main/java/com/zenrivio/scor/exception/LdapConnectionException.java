/*
 * Unchecked exception for LDAP connection failures, so methods need not declare it. Each
 * constructor passes its message and cause straight to RuntimeException.
 */
package com.zenrivio.scor.exception;

/**
 * <p> A Runtime exception class for LDAP connection.</p>
 */
public class LdapConnectionException extends RuntimeException {

	private static final long serialVersionUID = -3164056684091325043L;
	
	
	public LdapConnectionException() {
		super();
	}
	
	public LdapConnectionException(String message) {
		super(message);
	}
	
	public LdapConnectionException(Throwable e) {
		super(e);
	}
	
	public LdapConnectionException(String message, Throwable e) {
		super(message, e);
	}

}
