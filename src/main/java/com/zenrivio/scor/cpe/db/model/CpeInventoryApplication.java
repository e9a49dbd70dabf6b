package com.zenrivio.scor.cpe.db.model;

/**
 * An inventory application waiting for a CPE name (a row of SCOR_VW_CPE_INVENTORY_APPS).
 */
public class CpeInventoryApplication {

    private Integer appId;
    /**
     * Used as the CPE product when the well-formed name is built.
     */
    private String name;
    private String vendor;
    private String version;
    /**
     * Not used for the well-formed name; only version goes into it.
     */
    private String fullversion;

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFullversion() {
        return fullversion;
    }

    public void setFullversion(String fullversion) {
        this.fullversion = fullversion;
    }

}
