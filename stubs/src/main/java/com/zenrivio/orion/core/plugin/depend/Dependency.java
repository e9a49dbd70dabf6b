package com.zenrivio.orion.core.plugin.depend;

/** Stand-in for the host's dependency of a plug-in on another (by the other's name). */
public class Dependency {

    private final String name;

    public Dependency(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
