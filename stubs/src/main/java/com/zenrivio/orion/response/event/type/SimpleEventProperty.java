package com.zenrivio.orion.response.event.type;

import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

/** Stand-in for the host's property of an event type: name, data type, display name, filterable. */
public class SimpleEventProperty {

    private final String name;
    private final String type;
    private String displayNameKey;
    private boolean filterable;
    private Resource resource;

    /**
     * @param name the property's name
     * @param type its data type: {@code string}, {@code int}, {@code boolean}, {@code enum} ...
     */
    public SimpleEventProperty(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDisplayNameKey() {
        return displayNameKey;
    }

    public void setDisplayNameKey(String displayNameKey) {
        this.displayNameKey = displayNameKey;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    /** The resource the display name is read from. */
    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /** The display name: the resource's text for the display-name key (the key, or the name, without one). */
    public String getDisplayName(Locale locale) {
        String key = displayNameKey != null ? displayNameKey : name;
        return resource == null ? key : resource.getString(key, locale);
    }
}
