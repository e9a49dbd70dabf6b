package com.zenrivio.orion.ldap;

/** Stand-in for the host's failure raised when no directory server is registered. */
public class LdapServerMissingException extends LdapException {

    private static final long serialVersionUID = 1L;

    public LdapServerMissingException(String message) {
        super(message);
    }
}
