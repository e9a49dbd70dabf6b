package com.zenrivio.scor.inventory.db.dao;

/**
 * The few columns of an inventory binary that the trust-level audit needs: its id, SHA-1, base
 * name and the name of the application embedded in its version information.
 */
public class InventoryBinaryBaseInfo {

    /**
     * A primitive int, so it reads 0 until set, unlike the Integer ids of the other models.
     */
    private int    id;
    private String sha1;
    private String baseName;
    /**
     * The application named in the binary's version information, not the inventory application the
     * binary belongs to.
     */
    private String embeddedAppName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getEmbeddedAppName() {
        return embeddedAppName;
    }

    public void setEmbeddedAppName(String embeddedAppName) {
        this.embeddedAppName = embeddedAppName;
    }
}
