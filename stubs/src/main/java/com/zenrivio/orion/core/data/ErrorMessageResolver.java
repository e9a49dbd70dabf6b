package com.zenrivio.orion.core.data;

/** Stand-in for the host's data source that reports an error message instead of rows. */
public interface ErrorMessageResolver {

    /** The error to show, or null. */
    ErrorMessage getErrorMessage();
}
