package com.zenrivio.orion.core.ui;

/**
 * Stand-in for the host's display adapter: the headers and display texts of the properties of
 * one kind of row object.
 */
public interface DisplayAdapter {

    /** The names of the properties this adapter shows. */
    String[] getPropertyNames();

    /** The localized column header of property {@code propName}. */
    String getHeader(String propName, DisplayContext context);

    /** The display text of property {@code propName} of {@code bean}. */
    String getProperty(String propName, Object bean, DisplayContext context) throws PropertyAccessException;

    /** The display text of the value {@code propValue} of property {@code propName}. */
    String formatPropertyValue(String propName, Object propValue, DisplayContext context);
}
