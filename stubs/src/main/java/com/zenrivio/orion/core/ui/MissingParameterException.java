package com.zenrivio.orion.core.ui;

/**
 * Stand-in for the host's exception for a required setting or parameter that was not given.
 */
public class MissingParameterException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MissingParameterException(String message) {
        super(message);
    }
}
