package com.zenrivio.epo.core;

/** Stand-in for the host's checked exception thrown when the user may not act on a host object. */
public class EpoPermissionException extends Exception {

    private static final long serialVersionUID = 1L;

    public EpoPermissionException(String message) {
        super(message);
    }

    public EpoPermissionException(String message, Throwable cause) {
        super(message, cause);
    }
}
