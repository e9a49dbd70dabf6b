package com.zenrivio.orion.core.cmd;

/** Stand-in for the host's (checked) failure of a command. */
public class CommandException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommandException(String message) {
        super(message);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
