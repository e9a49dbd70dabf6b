package com.zenrivio.orion.core.util;

/**
 * Stand-in for the host's exception for saving an object under a name that another object of
 * its kind already has.
 */
public class NameCollisionException extends Exception {

    private static final long serialVersionUID = 1L;

    public NameCollisionException(String message) {
        super(message);
    }
}
