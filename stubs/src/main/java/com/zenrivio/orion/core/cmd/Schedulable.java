package com.zenrivio.orion.core.cmd;

/** Stand-in for the host's marker of commands that can run as scheduled server tasks. */
public interface Schedulable {

    /** The web context of the plug-in the command belongs to, e.g. {@code /PLUGIN_META}. */
    String getContext();

    /** The logger of the current run (set through {@link TaskLoggable#setLogger}). */
    SchedulableLogger getTaskLogger();
}
