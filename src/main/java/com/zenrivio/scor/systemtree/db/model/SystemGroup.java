/*
 * Holds one group row as a mutable bean with a numeric key, a display name and a node text path,
 * set either through the three-argument constructor or the setters. Equality and hashing cover all
 * three fields, so two instances with the same values are interchangeable in sets and maps.
 */
package com.zenrivio.scor.systemtree.db.model;

public class SystemGroup {
    private int    autoID;
    private String systemGroupName;
    private String systemGroupNodeTextPath;

    public SystemGroup() {
    }

    public SystemGroup(int autoID, String systemGroupName, String systemGroupNodeTextPath) {
        super();
        this.autoID = autoID;
        this.systemGroupName = systemGroupName;
        this.systemGroupNodeTextPath = systemGroupNodeTextPath;
    }

    public void setAutoID(int autoID) {
        this.autoID = autoID;
    }

    public int getAutoID() {
        return autoID;
    }

    public void setSystemGroupName(String systemGroupName) {
        this.systemGroupName = systemGroupName;
    }

    public String getSystemGroupName() {
        return systemGroupName;
    }

    public void setSystemGroupNodeTextPath(String systemGroupNodeTextPath) {
        this.systemGroupNodeTextPath = systemGroupNodeTextPath;
    }

    public String getSystemGroupNodeTextPath() {
        return systemGroupNodeTextPath;
    }

    /**
     * Combines all three fields with the usual 31 multiplier and treats a null string as 0. For
     * autoID 5 with both strings null the result is ((31+5)*31)*31 = 34596. The fields are
     * mutable, so changing one after the object is stored in a hash collection leaves it filed
     * under its old hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + autoID;
        result = prime * result + ((systemGroupName == null) ? 0 : systemGroupName.hashCode());
        result = prime * result + ((systemGroupNodeTextPath == null) ? 0 : systemGroupNodeTextPath.hashCode());
        return result;
    }

    /**
     * Because of the getClass test, a subclass instance is never equal to a plain SystemGroup, and
     * a null string is equal only to another null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SystemGroup other = (SystemGroup) obj;
        if (autoID != other.autoID)
            return false;
        if (systemGroupName == null) {
            if (other.systemGroupName != null)
                return false;
        } else if (!systemGroupName.equals(other.systemGroupName))
            return false;
        if (systemGroupNodeTextPath == null) {
            if (other.systemGroupNodeTextPath != null)
                return false;
        } else if (!systemGroupNodeTextPath.equals(other.systemGroupNodeTextPath))
            return false;
        return true;
    }
}
