package com.zenrivio.orion.core.auth;

import com.zenrivio.orion.core.cmd.CommandException;

/** Stand-in for the host's failure raised when a user may not run a command. */
public class AuthorizationException extends CommandException {

    private static final long serialVersionUID = 1L;

    public AuthorizationException(String message) {
        super(message);
    }
}
