package com.zenrivio.epo.core;

/**
 * Stand-in for the host's checked exception thrown when a host service rejects invalid input
 * (an unknown object, a missing or bad value).
 */
public class EpoValidateException extends Exception {

    private static final long serialVersionUID = 1L;

    public EpoValidateException(String message) {
        super(message);
    }

    public EpoValidateException(String message, Throwable cause) {
        super(message, cause);
    }
}
