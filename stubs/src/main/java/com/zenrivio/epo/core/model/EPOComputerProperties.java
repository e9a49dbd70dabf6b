package com.zenrivio.epo.core.model;

/**
 * Stand-in for the host's properties of a managed system (a row of EPOComputerProperties);
 * {@link #getParentID()} is the system's EPOLeafNode AutoID.
 */
public class EPOComputerProperties {

    private int autoID;
    private int parentID;
    private String computerName;
    private String domainName;
    private String IPAddress;
    private byte[] IPV6;
    private String OSType;
    private String OSVersion;
    private String OSPlatform;
    private String userName;

    public int getAutoID() {
        return autoID;
    }

    public void setAutoID(int autoID) {
        this.autoID = autoID;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public String getComputerName() {
        return computerName;
    }

    public void setComputerName(String computerName) {
        this.computerName = computerName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public void setIPAddress(String ipAddress) {
        this.IPAddress = ipAddress;
    }

    /** The address as 16 bytes (an IPv4 address as ::ffff:a.b.c.d). */
    public byte[] getIPV6() {
        return IPV6;
    }

    public void setIPV6(byte[] ipv6) {
        this.IPV6 = ipv6;
    }

    public String getOSType() {
        return OSType;
    }

    public void setOSType(String osType) {
        this.OSType = osType;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public void setOSVersion(String osVersion) {
        this.OSVersion = osVersion;
    }

    public String getOSPlatform() {
        return OSPlatform;
    }

    public void setOSPlatform(String osPlatform) {
        this.OSPlatform = osPlatform;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
