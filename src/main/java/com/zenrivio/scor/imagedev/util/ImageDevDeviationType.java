/*
 * Lists the four deviation kinds. Each constant is built with a fixed resource key string, and
 * getResourceKey returns that key unchanged.
 */
package com.zenrivio.scor.imagedev.util;

public enum ImageDevDeviationType {
    ADDED("scor.imgdev.added"),

    MODIFIED("scor.imgdev.modified"),
    EXEC_ALLOWED_MISMATCH("scor.imagedev.execmismatch"),

    DELETED("scor.imgdev.deleted");

    private String resourceKey;
    private ImageDevDeviationType(String resourceKey) {
        this.resourceKey = resourceKey;
    }
    public String getResourceKey() {
        return resourceKey;
    }
}
