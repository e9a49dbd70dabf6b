package com.zenrivio.orion.core.util;

/**
 * Stand-in for the host's exception for text that is not an IP address.
 */
public class IPFormatException extends Exception {

    private static final long serialVersionUID = 1L;

    public IPFormatException(String message) {
        super(message);
    }
}
