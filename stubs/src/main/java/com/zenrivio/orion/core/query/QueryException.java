package com.zenrivio.orion.core.query;

/** Stand-in for the host's exception for a query that can't be built or run. */
public class QueryException extends Exception {

    private static final long serialVersionUID = 1L;

    public QueryException(String message) {
        super(message);
    }

    public QueryException(String message, Throwable cause) {
        super(message, cause);
    }
}
