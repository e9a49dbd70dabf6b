package com.zenrivio.orion.core.data;

/** Stand-in for the host's data source failure. */
public class DataSourceException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataSourceException() {
    }

    public DataSourceException(String message) {
        super(message);
    }

    public DataSourceException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataSourceException(Throwable cause) {
        super(cause);
    }
}
