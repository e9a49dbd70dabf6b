package com.zenrivio.orion.core.query.display;

/** Stand-in for the host's factory of a named display type. */
public interface DisplayTypeFactory {

    DisplayType createDisplayType();

    String getType();
}
