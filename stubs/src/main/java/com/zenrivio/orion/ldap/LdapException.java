package com.zenrivio.orion.ldap;

import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

/** Stand-in for the host's (unchecked) failure of a directory-server operation. */
public class LdapException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LdapException(String message) {
        super(message);
    }

    public LdapException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The message is the resource's text for the key, in the default locale. */
    public LdapException(String messageKey, Throwable cause, Resource resource) {
        super(resource == null ? messageKey : resource.getString(messageKey, Locale.getDefault()), cause);
    }
}
