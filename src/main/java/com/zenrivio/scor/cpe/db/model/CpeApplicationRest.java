package com.zenrivio.scor.cpe.db.model;

/**
 * An application of a system with its CPE name, as the CPE lookup command returns it.
 */
public class CpeApplicationRest {

    private String name;
    private String version;
    private String vendor;
    private String cpeName;
    /**
     * The same Integer code of how the name was found as in CpeApplication; null when not set.
     */
    private Integer foundMethod;
    /**
     * Identifies the system the application belongs to, so rows of several systems can be told
     * apart.
     */
    private String agentGuid;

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

    public String getAgentGuid() {
        return agentGuid;
    }

    public void setAgentGuid(String agentGuid) {
        this.agentGuid = agentGuid;
    }

}
