package com.zenrivio.scor.cpe.db.model;

/**
 * A CPE name given to an inventory application (a row of SCOR_CPE_APPS), with how it was found.
 */
public class CpeApplication {

    /**
     * Boxed fields stay null until set, unlike the int id of Config.
     */
    private Integer id;
    private Integer appId;
    /**
     * cpeId and cpeName are set together when an inventory processor finds a matching dictionary
     * item; cpeId is that item's id.
     */
    private Integer cpeId;
    private String name;
    private String version;
    private String vendor;
    private String displayName;
    private String displayVersion;
    private String displayVendor;
    private String cpeName;
    /**
     * An Integer code, not a name; the lists are filtered by this method (none, canonical, custom,
     * generated, managed custom).
     */
    private Integer foundMethod;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public Integer getCpeId() {
        return cpeId;
    }

    public void setCpeId(Integer cpeId) {
        this.cpeId = cpeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayVersion() {
        return displayVersion;
    }

    public void setDisplayVersion(String displayVersion) {
        this.displayVersion = displayVersion;
    }

    public String getDisplayVendor() {
        return displayVendor;
    }

    public void setDisplayVendor(String displayVendor) {
        this.displayVendor = displayVendor;
    }

    public String getCpeName() {
        return cpeName;
    }

    public void setCpeName(String cpeName) {
        this.cpeName = cpeName;
    }

    public Integer getFoundMethod() {
        return foundMethod;
    }

    public void setFoundMethod(Integer foundMethod) {
        this.foundMethod = foundMethod;
    }

}
