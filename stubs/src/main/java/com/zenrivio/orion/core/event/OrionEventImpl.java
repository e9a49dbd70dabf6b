package com.zenrivio.orion.core.event;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the host's plain event. */
public class OrionEventImpl implements OrionEvent {

    /** The plug-in id of the host's own events (e.g. a user removed: property {@code orionUserRemoved}). */
    public static final String CORE_PLUGIN_ID = "core";

    private final String pluginID;
    private final String name;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public OrionEventImpl(String pluginID, String name) {
        this.pluginID = pluginID;
        this.name = name;
    }

    @Override
    public String getPluginID() {
        return pluginID;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    @Override
    public String toString() {
        return pluginID + ":" + name + properties;
    }
}
