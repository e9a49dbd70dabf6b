package com.zenrivio.orion.ldap;

/** Stand-in for the host's failure raised when a registered directory server can't be used. */
public class LdapRegisteredServerException extends LdapException {

    private static final long serialVersionUID = 1L;

    public LdapRegisteredServerException(String message) {
        super(message);
    }
}
