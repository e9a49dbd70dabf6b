package com.zenrivio.scor.inventory.db.model;

/**
 * An application named in the version information of an application's binaries: its name,
 * version and vendor.
 */
public class InventoryEmbeddedApplication {

    private final String name;
    private final String version;
    private final String vendor;

    /**
     * Immutable: the fields are final and there are no setters. None of the three is checked for
     * null.
     */
    public InventoryEmbeddedApplication(String name, String version, String vendor) {
        this.name = name;
        this.version = version;
        this.vendor = vendor;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getVendor() {
        return vendor;
    }
}
