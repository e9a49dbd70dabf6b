package com.zenrivio.orion.core.query.sexp;

/** Stand-in for the host's exception for an expression that can't be built, read or rendered. */
public class SexpException extends Exception {

    private static final long serialVersionUID = 1L;

    public SexpException(String message) {
        super(message);
    }

    public SexpException(String message, Throwable cause) {
        super(message, cause);
    }
}
