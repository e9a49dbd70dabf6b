package com.zenrivio.orion.core.cmd;

import com.zenrivio.orion.core.auth.OrionUser;

/**
 * Stand-in for the host's base of visible commands: commands with a {@link CommandSpec} (name and
 * arguments) that users may run by name, e.g. over HTTP.
 */
public abstract class VisibleCommandBase implements Command {

    /** The user the command runs as (set when it is authorized). */
    protected OrionUser user;

    private CommandSpec spec;

    protected abstract CommandSpec createSpec();

    /** The message shown after the command ran (null: none). */
    public abstract String getStatusMessage();

    public synchronized CommandSpec getSpec() {
        if (spec == null) {
            spec = createSpec();
        }
        return spec;
    }

    @Override
    public String getDisplayName() {
        return getSpec().getName();
    }

    @Override
    public String getDescription() {
        return getSpec().getName();
    }

    /** The message reported when the command failed with the exception. */
    protected String getLocalizedMessage(Exception ex) {
        return ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ex.toString();
    }

    /** {@link #getLocalizedMessage(Exception)} for the invoker. */
    final String messageFor(Exception ex) {
        return getLocalizedMessage(ex);
    }
}
