package com.zenrivio.orion.core.query;

/** Stand-in for the host's exception of the saved-query service. */
public class QueryServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public QueryServiceException(String message) {
        super(message);
    }

    public QueryServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
