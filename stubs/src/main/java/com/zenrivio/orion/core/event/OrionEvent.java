package com.zenrivio.orion.core.event;

/** Stand-in for the host's event: a named event of a plug-in (or of the host) with properties. */
public interface OrionEvent {

    /** The id of the plug-in that raised the event ({@code core} for the host's own events). */
    String getPluginID();

    String getName();

    Object getProperty(String name);
}
