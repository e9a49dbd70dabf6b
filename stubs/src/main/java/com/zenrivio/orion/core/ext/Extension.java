package com.zenrivio.orion.core.ext;

/** Stand-in for the host's installed extension (a plug-in or the platform itself): its name and version. */
public class Extension {

    private final String name;
    private final String version;

    public Extension(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return name + " " + version;
    }
}
