package com.zenrivio.orion.core.ui;

/**
 * Stand-in for the host's exception for a bean property that cannot be read for display.
 */
public class PropertyAccessException extends Exception {

    private static final long serialVersionUID = 1L;

    public PropertyAccessException(String message) {
        super(message);
    }

    public PropertyAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
