package com.zenrivio.orion.core.servlet;

import javax.servlet.ServletException;

/**
 * Stand-in for the host's exception for a failure while filling an action bean from a request.
 */
public class MvcActionInjectionException extends ServletException {

    private static final long serialVersionUID = 1L;

    public MvcActionInjectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
