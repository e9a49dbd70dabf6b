package com.zenrivio.orion.core.query.sexp;

/** Stand-in for the host's exception for an expression text or condition XML that can't be read. */
public class SerializationException extends Exception {

    private static final long serialVersionUID = 1L;

    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
