package com.zenrivio.orion.core.cmd;

/** Stand-in for the host's marker of commands that can be stopped while they run. */
public interface Cancelable {

    /** Asks the command to stop; true when it has stopped. */
    boolean terminate();
}
