package com.zenrivio.epo.policy.comparison.exception;

/** Stand-in for the host's checked exception thrown when two policies cannot be compared. */
public class PolicyComparisonException extends Exception {

    private static final long serialVersionUID = 1L;

    public PolicyComparisonException(String message) {
        super(message);
    }

    public PolicyComparisonException(String message, Throwable cause) {
        super(message, cause);
    }

    public PolicyComparisonException(Throwable cause) {
        super(cause);
    }
}
