package com.zenrivio.orion.core.event;

/** Stand-in for the host's event listener. */
public interface OrionEventListener {

    Object eventOccurred(OrionEvent event) throws Exception;

    /** The id of the plug-in the listener belongs to; it hears that plug-in's events and the host's. */
    String getPluginID();
}
