package com.zenrivio.dxl.client.exception;

/**
 * Stand-in for the host's message-fabric client exception: thrown when a request cannot be
 * delivered or answered.
 */
public class DxlException extends Exception {

    private static final long serialVersionUID = 1L;

    public DxlException(String message) {
        super(message);
    }

    public DxlException(String message, Throwable cause) {
        super(message, cause);
    }
}
